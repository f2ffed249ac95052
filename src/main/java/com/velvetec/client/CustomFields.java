package com.velvetec.client;

import java.util.HashMap;
import java.util.Set;

public class CustomFields {
    /**
     * Replaced in the constructor, so every instance holds a map from creation.
     */
    private HashMap<String, String> customFields = null;

    /**
     * Creates an empty set of custom fields
     */
    public CustomFields() {
        customFields = new HashMap<String, String>();
    }

    /**
     * Maps the specified key(String) to the specified value(String) into customFields
     * @param key The key to be looked for in the map
     * @param val The value to be mapped to the key in the map
     * @return The previous value mapped to the key if it already exists; otherwise null
     */
    public String put(String key, String val) {
        // HashMap accepts null keys and values, so a null result can also mean the previous value
        // was null.
        return customFields.put(key, val);
    }

    /**
     * Return the value to which the specified key is mapped, or null if this map contains no mapping for the key.
     * @param key The key to be looked for in the map
     * @return Value of the specified key, otherwise null if the key does not exists in the map
     */
    public String get(String key) {
        return customFields.get(key);
    }

    /**
     * Clear the custom fields
     */
    public void clear() {
        customFields.clear();
    }

    /**
     * Removes the specified (key, value) pair if it exists
     * @param key The key whose value to be removed from the map
     * @return The previous value associated with the key or null if no mapping exists for the key
     */
    public String remove(String key) {
        return customFields.remove(key);
    }

    /**
     * Returns a set view of the keys in the customFields
     * @return The set of keys backed by the map, or an empty set if the map is empty
     */
    public Set<String> keySet() {
        // The set is backed by the map: removing a key from it removes that field.
        return customFields.keySet();
    }

    /**
     * Returns the customFields HashMap
     * @return The customFields HashMap if there are any entries; otherwise an empty map
     */
    public HashMap<String, String> getCustomFields() {
        // Returns the live map held by this object, so changes made through it change these
        // fields.
        return customFields;
    }
}
