// Stand-in for MediaTek's Elian smart-connection library (com.mediatek.elian.ElianNative, a native
// Wi-Fi provisioning sender), which no registry serves. Instead of broadcasting the Wi-Fi name and
// password to boxes nearby, it hands them on to the cloud-box stand-in's SimulatedBoxes.provision.
package com.mediatek.elian;

import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;

public class ElianNative {

    /** Nothing native to load here. */
    public static boolean LoadLib() {
        return true;
    }

    /**
     * Ignores its arguments; the real library uses the send flags to choose which protocol
     * versions it broadcasts.
     */
    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        SimulatedBoxes.provision(ssid, password);
        return 0;
    }

    public int StopSmartConnection() {
        return 0;
    }
}
