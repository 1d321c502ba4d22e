// Stand-in for MediaTek's Elian smart-connection library (com.mediatek.elian.ElianNative, a native
// Wi-Fi provisioning sender), which no registry serves. Instead of broadcasting the Wi-Fi name and
// password to boxes nearby, it keeps them where the simulated box set-up of the cloud-box stand-in
// reads them: getSsid(), getPassword(), isConnecting(), and hands them on to SimulatedBoxes.provision.
package com.mediatek.elian;

import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;

public class ElianNative {

    private static String ssid;
    private static String password;
    private static boolean connecting;

    public ElianNative() {
    }

    /** Nothing native to load here. */
    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        synchronized (ElianNative.class) {
            ElianNative.ssid = ssid;
            ElianNative.password = password;
            connecting = true;
        }
        SimulatedBoxes.provision(ssid, password);
        return 0;
    }

    public int StopSmartConnection() {
        synchronized (ElianNative.class) {
            connecting = false;
        }
        return 0;
    }

    /** The Wi-Fi name last handed to StartSmartConnection, null before any. */
    public static synchronized String getSsid() {
        return ssid;
    }

    /** The Wi-Fi password last handed to StartSmartConnection, null before any. */
    public static synchronized String getPassword() {
        return password;
    }

    /** True from StartSmartConnection until StopSmartConnection: the set-up is being sent. */
    public static synchronized boolean isConnecting() {
        return connecting;
    }
}
