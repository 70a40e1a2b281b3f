package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tech.struct.StructReplayTimeLine;

import java.util.Locale;

/**
 * A day's recorded segments on a time scale, with a cursor in the middle. The cursor starts at the
 * first segment, and play replays from there.
 */
public class TimeBarScaleView extends View {
    /** The scales: seconds shown across the bar, and their names. */
    private static final int[] SCALES = {86400, 21600, 3600, 600};
    private static final String[] SCALE_NAMES = {"24h", "6h", "1h", "10min"};
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StructReplayTimeLine m_stTimeLine;
    private RealView m_realView;
    private String m_strDevId;
    private int m_s32Ch;
    private int m_s32Type;
    private boolean m_bIsNewJson;
    private int m_s32Scale;
    private int m_s32CursorSec;

    public TimeBarScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setTextSize(30);
    }

    /** Shows a day; the cursor goes to its first segment. */
    public void setVideoTime(StructReplayTimeLine stTimeLine) {
        m_stTimeLine = stTimeLine;
        m_s32CursorSec = stTimeLine.getListTime().isEmpty() ? 0 : stTimeLine.getListTime().get(0)[0];
        invalidate();
    }

    public void reset() {
        m_stTimeLine = null;
        m_s32CursorSec = 0;
        invalidate();
    }

    public void setInfo(String strDevId, int s32Ch, int s32Type) {
        m_strDevId = strDevId;
        m_s32Ch = s32Ch;
        m_s32Type = s32Type;
    }

    public void setIsNewJson(boolean bIsNewJson) {
        m_bIsNewJson = bIsNewJson;
    }

    /** Goes to the next scale and names it on the button. */
    public void setScaleUnit(View button) {
        m_s32Scale = (m_s32Scale + 1) % SCALES.length;
        ((TextView) button).setText(SCALE_NAMES[m_s32Scale]);
        invalidate();
    }

    public void setVideoView(RealView realView) {
        m_realView = realView;
    }

    /** The video view replays the device and channel from the cursor's time on the bar's day. */
    public void play() {
        if (m_realView != null && m_stTimeLine != null) {
            m_realView.startReplay(m_strDevId, m_s32Ch, m_s32Type, m_bIsNewJson, m_stTimeLine.getYear(),
                    m_stTimeLine.getMon(), m_stTimeLine.getDay(), m_s32CursorSec);
        }
    }

    public void stop() {
        if (m_realView != null) {
            m_realView.stopReplay();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fWidth = getWidth();
        float fHeight = getHeight();
        float fPxPerSec = fWidth / SCALES[m_s32Scale];
        float fLeftSec = m_s32CursorSec - SCALES[m_s32Scale] / 2f;
        canvas.drawColor(Color.DKGRAY);
        if (m_stTimeLine != null) {
            m_paint.setColor(Color.GREEN);
            for (int[] segment : m_stTimeLine.getListTime()) {
                canvas.drawRect((segment[0] - fLeftSec) * fPxPerSec, fHeight / 2,
                        (segment[1] - fLeftSec) * fPxPerSec, fHeight, m_paint);
            }
        }
        m_paint.setColor(Color.WHITE);
        canvas.drawText(String.format(Locale.US, "%02d:%02d:%02d", m_s32CursorSec / 3600, m_s32CursorSec / 60 % 60,
                m_s32CursorSec % 60), fWidth / 2 + 6, fHeight / 2 - 6, m_paint);
        m_paint.setColor(Color.RED);
        canvas.drawRect(fWidth / 2 - 2, 0, fWidth / 2 + 2, fHeight, m_paint);
    }
}
