/*
 * Shows a bare spinning progress bar as a dialog that neither the back key nor a tap outside can
 * dismiss.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** 等待框 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
