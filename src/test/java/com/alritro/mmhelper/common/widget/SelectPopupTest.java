/*
 * Shows the two-choice popup over a plain activity, clicks each row in turn and records which
 * index the select listener reports. Each round builds a fresh popup, because the check after each
 * click expects the popup to be dismissed.
 */
package com.alritro.mmhelper.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alritro.mmhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The two-choice popup of the profile screen (sex, avatar source): what each row reports. */
@RunWith(RobolectricTestRunner.class)
public class SelectPopupTest {

    /**
     * Collects every index reported across all rounds, in click order.
     */
    private final List<Integer> picked = new ArrayList<Integer>();

    /**
     * Builds the popup with the camera and gallery labels, sends each selection into picked, and
     * shows it at the bottom of the decor view.
     */
    private SelectPopup show(Activity activity) {
        SelectPopup popup = new SelectPopup(activity, "相机", "相册");
        popup.setOnSelectListener(new SelectPopup.OnSelectListener() {
            @Override
            public void OnSelect(int which) {
                picked.add(which);
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }

    @Test
    public void eachOptionReportsItsIndexAndCancelReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] rows = {R.id.popup_select_tv_camera, R.id.popup_select_tv_gallery, R.id.popup_select_tv_cancel};
        // Rows run camera, gallery, cancel: the first reports 0 and the second 1. Cancel closes
        // the popup without calling the listener, so picked ends as [0, 1].
        for (int row : rows) {
            SelectPopup popup = show(activity);
            assertTrue(popup.isShowing());
            View view = popup.getContentView().findViewById(row);
            view.performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals("[0, 1]", picked.toString());
        // A new popup checks that the second row shows the second text given to the constructor.
        SelectPopup popup = show(activity);
        assertEquals("相册", ((TextView) popup.getContentView().findViewById(R.id.popup_select_tv_gallery)).getText().toString());
    }
}
