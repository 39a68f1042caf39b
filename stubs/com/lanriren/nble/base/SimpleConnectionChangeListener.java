// Stand-in for the BLE library's connection listener (library API as the app calls it).
package com.lanriren.nble.base;

/** Connection state changes of the manager, called on the main thread. */
public class SimpleConnectionChangeListener {
    public void onConnecting() {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onConnectedFailed(int errCode) {
    }
}
