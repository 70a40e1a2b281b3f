package com.view;

import android.content.Context;
import android.view.View;

import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;

import java.util.Locale;

/**
 * Stand-in for the view that plays a device's recordings: the video stream and its renderer can't
 * be had here. It keeps the play and audio state and logs what it would replay; a tap calls the
 * listener with id 1.
 */
public class RealView extends VideoBaseView {
    private boolean m_bIsPlay;
    private boolean m_bIsAudio;

    public RealView(Context context) {
        super(context);
    }

    public void setNetInfo(StructNetInfo netInfo) {
    }

    public void setShowProgressBar(boolean bShow) {
    }

    public void setShowBorder(boolean bShow) {
    }

    public void setOnVideoClickListener(final OnVideoClickListener listener, final int s32Ch) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnClick(1, s32Ch);
            }
        });
    }

    /** Replays a device's channel from a time, in seconds, of a day. */
    public void startReplay(String strDevId, int s32Ch, int s32Type, boolean bIsNewJson, int s32Year, int s32Mon,
                            int s32Day, int s32Sec) {
        m_bIsPlay = true;
        LogUtil.i(String.format(Locale.US, "replay %s CH%d %d-%d-%d %02d:%02d:%02d", strDevId, s32Ch + 1, s32Year,
                s32Mon, s32Day, s32Sec / 3600, s32Sec / 60 % 60, s32Sec % 60));
    }

    public void stopReplay() {
        m_bIsPlay = false;
        m_bIsAudio = false;
    }

    public boolean isPlay() {
        return m_bIsPlay;
    }

    public boolean isAudio() {
        return m_bIsAudio;
    }

    /** Whether audio was opened: only while playing, and not twice. */
    public boolean openAudio() {
        if (!m_bIsPlay || m_bIsAudio) {
            return false;
        }
        m_bIsAudio = true;
        return true;
    }

    public boolean closeAudio() {
        if (!m_bIsAudio) {
            return false;
        }
        m_bIsAudio = false;
        return true;
    }

    public void destroy() {
        stopReplay();
    }
}
