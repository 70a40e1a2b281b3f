/*
 * Checks the event code list. Known codes get names, and a name that repeats gets a number.
 * Unknown codes are shown as they are, and empty codes get no row. Clicking a row opens the
 * single-event screen with the raw code as "CID". With more than seven pages of codes only seven
 * pages load at first. An upward drag at the list's end loads the rest and changes the footer.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cynevia.R;
import com.ndk.api.NetCore;
import com.tech.struct.StructEditItem;
import com.view.PullAbleLoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingAlarmInfoActivityTest {

    /**
     * Fills the device's "Events" with codes cycling 1134, 1130, 1999, so 25 codes give rows 0, 3,
     * 6 and so on for 1134.
     */
    private SettingAlarmInfoActivity open(String strDevId, int s32Codes) throws Exception {
        JSONArray events = new JSONArray();
        for (int i = 0; i < s32Codes; i++) {
            events.put(i % 3 == 0 ? "1134" : i % 3 == 1 ? "1130" : "1999");
        }
        NetCore.putDevice(strDevId, new JSONObject().put("Events", events));
        return Robolectric.buildActivity(SettingAlarmInfoActivity.class, new Intent().putExtra("IT_DEV_ID", strDevId)).setup().get();
    }

    private static String footer(PullAbleLoadMoreListView list) {
        // Renders the list's last row, the footer, through the adapter and returns its text.
        return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
    }

    @Test
    public void showsNamedCodesAndOpensOne() throws Exception {
        SettingAlarmInfoActivity activity = open("events1", 25);
        PullAbleLoadMoreListView list = activity.findViewById(R.id.lv_list);
        // Footer rows are subtracted, so the count covers only the event rows.
        assertEquals(25, list.getCount() - list.getFooterViewsCount());
        assertEquals("Entry/exit", ((StructEditItem) list.getItemAtPosition(0)).getTitle());
        assertEquals("Burglary", ((StructEditItem) list.getItemAtPosition(1)).getTitle());
        assertEquals("1999", ((StructEditItem) list.getItemAtPosition(2)).getTitle());
        // The second 1134 is named "Entry/exit 2", while 1999 has no name and is shown as its
        // code.
        assertEquals("Entry/exit 2", ((StructEditItem) list.getItemAtPosition(3)).getTitle());
        // With every code loaded, the footer reads "Nothing more".
        assertEquals("Nothing more", footer(list));

        shadowOf(list).performItemClick(3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The raw code is passed on, not the shown name.
        assertEquals("1134", intent.getStringExtra("CID"));
        SettingSingleAlarmInfoActivity single = Robolectric.buildActivity(SettingSingleAlarmInfoActivity.class, intent).setup().get();
        assertEquals("Entry/exit 2", ((TextView) single.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1134", ((TextView) single.findViewById(R.id.tv_cid)).getText().toString());

        // An empty code gets no row, so the first row opens the code after it.
        NetCore.putDevice("events3", new JSONObject().put("Events", new JSONArray().put("").put("1130")));
        activity = Robolectric.buildActivity(SettingAlarmInfoActivity.class, new Intent().putExtra("IT_DEV_ID", "events3")).setup().get();
        shadowOf((PullAbleLoadMoreListView) activity.findViewById(R.id.lv_list)).performItemClick(0);
        assertEquals("1130", shadowOf(activity).getNextStartedActivity().getStringExtra("CID"));
    }

    @Test
    public void fetchesSevenPagesThenLoadsMoreWhenPulled() throws Exception {
        // Seven full pages plus 3 codes. The first load stops at seven pages and leaves those 3
        // for the pull.
        int s32Codes = NetCore.EVENT_PAGE * 7 + 3;
        SettingAlarmInfoActivity activity = open("events2", s32Codes);
        PullAbleLoadMoreListView list = activity.findViewById(R.id.lv_list);
        assertEquals(NetCore.EVENT_PAGE * 7, list.getCount() - list.getFooterViewsCount());
        assertEquals("Pull up for more", footer(list));

        // Scrolls half a screen at a time until the footer row is visible, so the drag below
        // starts at the list's end.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        long s64Now = SystemClock.uptimeMillis();
        // A drag from y 300 up to y 100 is a pull upward, which asks for the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(s64Now, s64Now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(s64Now, s64Now + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // All codes are shown now, including the 3 left over.
        assertEquals(s32Codes, list.getCount() - list.getFooterViewsCount());
        assertEquals("Nothing more", footer(list));
    }
}
