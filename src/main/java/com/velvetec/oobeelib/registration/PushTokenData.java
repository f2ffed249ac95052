/*
 * Holds a push token with the server URL it belongs to and serializes both into a JSON object
 * keyed by Constant.OOBEE_URL and push_token.
 */
package com.velvetec.oobeelib.registration;

import com.velvetec.oobeelib.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent push token data together with its server url
 */
public class PushTokenData {

    public String server_url;
    public String token;

    public PushTokenData(String server_url, String token) {
        this.server_url = server_url;
        this.token = token;
    }

    public JSONObject getJSONObject()
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constant.OOBEE_URL, server_url);
            jsonObject.put("push_token", token);
            return jsonObject;
        }
        catch (JSONException e)
        {
            // A JSONException is printed and null is returned, so callers must handle a null
            // object.
            e.printStackTrace();
            return null;
        }
    }
}
