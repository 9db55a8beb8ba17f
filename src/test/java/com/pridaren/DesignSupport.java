package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import cn.jalreza.engine.HouseStore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the design and calculation tests share. */
public class DesignSupport {
    static String houseId() throws Exception {
        // Tests log in with a single house, so the first one is it.
        return HouseStore.houses().get(0).getString("_id");
    }

    /** Taps a view and follows the screens it opens; returns the one it rests on. */
    static Activity tap(Activity activity, View view) throws Exception {
        view.performClick();
        return AppLauncher.follow(activity, 1000);
    }

    static Activity tap(Activity activity, int id) throws Exception {
        return tap(activity, activity.findViewById(id));
    }

    /** Picks an item of the more popup of one of Home's tiles. */
    static Activity more(Activity home, int tile, int item) throws Exception {
        home.findViewById(tile).findViewById(R.id.img_more).performClick();
        // Let the click's posted work run, so the popup is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return tap(home, popup.getContentView().findViewById(item));
    }

    /** Leaves an engine view as the user would (back); the engine closes it. */
    static void close(Activity view) throws Exception {
        view.finish();
        // Lets the engine handle its closing before the check.
        AppLauncher.follow(view, 1000);
        assertTrue(view.isFinishing());
    }

    /** The dialog on top, if one is showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so callers can assert that no question is up.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Chooses a value of the text picker on top. */
    static void pick(String value) throws Exception {
        Dialog picker = dialog();
        NumberPicker values = picker.findViewById(R.id.pv_content);
        String[] shown = values.getDisplayedValues();
        // A value not on offer leaves the picker where it was, and that value is then confirmed.
        // The index is set as the value, which matches only when the picker starts at 0.
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].equals(value)) {
                values.setValue(i);
            }
        }
        picker.findViewById(R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown under a view, one a line. */
    static String texts(View view) {
        if (view instanceof TextView) {
            // TextView subclasses count as leaves. Views that are neither text nor groups add
            // nothing.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** A list's row as shown, laid out first if need be. */
    static View row(ListView list, int position) {
        // Rows exist only once the list is laid out. Rows below 1920 px of height stay absent, and
        // getChildAt gives null for them.
        if (list.getChildCount() <= position) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.getChildAt(position);
    }
}
