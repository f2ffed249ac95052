package com.velvetec.oobeelib;

public interface IOobeeClient {
    /**
     * Call this method to init
     */
    void init();

    /**
     * Set the port number list.
     *
     * @param port Must be a integer list and it is not empty
     * @throws InvalidPortException if port is invalid
     */
    void setHttpServerPorts(int[] port) throws InvalidPortException;

    /**
     * Get the current Server Port at the moment
     *
     * @return the current port
     */
    int getCurrentPort();

    /**
     * Stop the Oobee Client
     */
    void stop();

    /**
     * Class implements interface IOobeeCallback to get the callback information from Client
     * @param oobeeCallback class implements IOobeeCallback
     */
    void registerOobeeCallback(IOobeeCallback oobeeCallback);
}
