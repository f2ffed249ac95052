package com.velvetec.oobeelib.registration;

/**
 * Data that can be registered to Oobee server
 */
public interface RegistrationData {
    /**
     * Sends this data to the server; the outcome reaches registerService through its result
     * callbacks.
     */
    void register(RegisterService registerService);
}
