package com.tech.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

public class ButtonUtil {

    /** The Button with that id, its listener set. */
    public static Button setButtonListener(Activity activity, int s32Id, View.OnClickListener listener) {
        Button button = activity.findViewById(s32Id);
        button.setOnClickListener(listener);
        return button;
    }
}
