package com.util;

import android.content.Context;

import com.MaApplication;

public class AlarmUtil {

    /** The event's name for a Contact ID code (string cid_CODE); a code without a name shows as itself. */
    public static String getAlarmString(String strCid) {
        Context context = MaApplication.getContext();
        int s32Id = context.getResources().getIdentifier("cid_" + strCid, "string", context.getPackageName());
        return s32Id == 0 ? strCid : context.getString(s32Id);
    }
}
