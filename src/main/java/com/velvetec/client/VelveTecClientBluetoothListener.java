package com.velvetec.client;

/**
 * Listener for the state of Bluetooth; the engine holds it and calls it.
 */
public interface VelveTecClientBluetoothListener {
}
