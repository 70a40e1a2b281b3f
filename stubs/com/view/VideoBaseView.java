package com.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the video view's base: the video stream and its renderer can't be had here, so it
 * shows a black area.
 */
public class VideoBaseView extends View {

    public interface OnVideoClickListener {
        void setOnClick(int s32Id, int s32Ch);
    }

    public VideoBaseView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
