/*
 * Adds a text footer and a pull-up gesture to ListView. When a touch ends more than 50 pixels
 * above where it began and the last row is in view, the listener's onLoad runs. The caller then
 * sets the footer text through changeState.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevia.R;

/** A ListView that asks its OnLoadListener for more when it is pulled up past its end. */
public class PullAbleLoadMoreListView extends ListView {
    /** How far, in pixels, a pull must go. */
    private static final int PULL_DISTANCE = 50;
    private final TextView m_tvFooter;
    private OnLoadListener m_onLoadListener;
    private float m_fDownY;

    public interface OnLoadListener {
        void onLoad(PullAbleLoadMoreListView pullableListView);
    }

    public PullAbleLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_tvFooter = new TextView(context);
        m_tvFooter.setPadding(0, 30, 0, 30);
        m_tvFooter.setGravity(Gravity.CENTER);
        // The footer is added as not selectable and with no data. It counts in getCount, so the
        // end check in onTouchEvent needs the footer itself to be visible.
        addFooterView(m_tvFooter, null, false);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        m_onLoadListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            m_fDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && m_onLoadListener != null
                && m_fDownY - event.getY() > PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
            m_onLoadListener.onLoad(this);
        }
        return super.onTouchEvent(event);
    }

    /** 底部状态：1 加载中，2 上拉加载更多，3 没有更多 */
    public void changeState(int s32State) {
        switch (s32State) {
        case 1:
            m_tvFooter.setText(R.string.pull_loading);
            break;
        case 2:
            m_tvFooter.setText(R.string.pull_up_load_more);
            break;
        case 3:
            m_tvFooter.setText(R.string.pull_no_more);
            break;
        default:
            break;
        }
    }
}
