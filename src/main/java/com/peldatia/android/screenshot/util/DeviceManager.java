/*
 * Builds one identifier string for the device by trying three sources in order: the telephony
 * device ID, then the Wi-Fi MAC address, then the secure ANDROID_ID setting. All three lookups use
 * the Context given to the constructor.
 */
package com.peldatia.android.screenshot.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceManager {

    public final static String DEVICE_EMPTY_TEXT = "000000000000000";
    public final static String MAC_ADDRESS_EMPTY_TEXT = "FF:FF:FF:FF:FF:FF";

    private Context mContext;

    public DeviceManager(Context context) {
        mContext = context;
    }

    public String getDeviceId() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceID = tm.getDeviceId();
        String macAddress = wm.getConnectionInfo().getMacAddress();
        String myDeviceId = null;

        // This flag is true only when one of the two hardware values is non-null, and only then is
        // the ANDROID_ID lookup skipped. For example, a device with no telephony ID but a MAC
        // address returns the MAC address.
        boolean hasHardwareId = false;

        // device id first, then MAC address
        if (deviceID != null) {
            myDeviceId = deviceID;
            hasHardwareId = true;
        } else if (macAddress != null) {
            myDeviceId = macAddress;
            hasHardwareId = true;
        }

        // fall back to ANDROID_ID
        if (!hasHardwareId) {
            myDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return myDeviceId;
    }
}
