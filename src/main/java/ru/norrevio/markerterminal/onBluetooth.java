/*
 * Callbacks for Bluetooth events: device found, connected, disconnected, and a received response
 * string.
 */
package ru.norrevio.markerterminal;

public interface onBluetooth {
    void onFounded();
    void onConnected();
    void onDisconnected();
    void onResponse(String response);
}
