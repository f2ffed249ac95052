package com.velvetec.client;

/**
 * Listener for the end of location updating; the engine holds it and calls it.
 */
public interface VelveTecClientStopUpdatingListener {
}
