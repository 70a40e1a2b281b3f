package com.util;

public class DeviceUtil {
    /** The device types that speak the newer JSON protocol. */
    private static final long[] NEW_JSON_TYPES = {0x50, 0x51, 0x52, 0x60};

    public static boolean checkIsNewJson(long s64DevType) {
        for (long s64Type : NEW_JSON_TYPES) {
            if (s64Type == s64DevType) {
                return true;
            }
        }
        return false;
    }
}
