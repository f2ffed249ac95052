package com.velvetec.core;

import com.velvetec.client.Error;

import java.util.HashMap;
import java.util.Map;

/**
 * The report text of each client error code: MESSAGES.get(code)[0] is what a report names it.
 */
public final class ErrorCodeTable {
    public static final Map<Integer, String[]> MESSAGES = new HashMap<>();

    static {
        for (Error error : Error.values()) {
            MESSAGES.put(error.getCode(), new String[]{error.name(), error.getMessage()});
        }
    }
}
