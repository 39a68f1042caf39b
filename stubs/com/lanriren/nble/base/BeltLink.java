// Stand-in for the BLE link layer between the library (central) and the simulated belt (peripheral).
package com.lanriren.nble.base;

import java.util.UUID;

/** The central's end of a connection, called by the belt on the main thread. */
interface BeltLink {
    void onNotify(UUID charUuid, byte[] value);

    void onLinkLost();
}
