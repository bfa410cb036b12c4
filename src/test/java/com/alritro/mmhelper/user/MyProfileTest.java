/*
 * Walks MyInfoActivity's editors. Each sub-screen is started for a result, built by opened from
 * the captured intent, edited, and its result handed back to the screen that started it. The
 * requestCode field carries the code from opened to handBack, so a nested editor, such as the baby
 * name inside BabyStateActivity, overwrites it, and the test restores the outer code before
 * handing back. After saving, a freshly built MyInfoActivity and BabyStateActivity show what the
 * server kept.
 */
package com.alritro.mmhelper.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.widget.SelectPopup;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit my profile: nickname, slogan and baby state are saved (218) and shown again after a reload. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends AppTest {
    /**
     * Set by every call to opened and read by handBack; it holds only the code of the most recent
     * start.
     */
    private int requestCode;

    /** The screen that from started for a result, as the phone starts it. */
    private Activity opened(Activity from) {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        requestCode = next.requestCode;
        try {
            // Builds the started class by name with the same intent so its extras reach the
            // screen; a class that cannot be loaded becomes an unchecked exception.
            return Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class),
                    next.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void handBack(Activity from, Activity opened) {
        // Passes on the result code and intent the opened screen set, so the caller's
        // onActivityResult sees what a real return would deliver.
        shadowOf(from).callOnActivityResult(requestCode, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first match in child order, or null; a view that is
        // not a ViewGroup ends the loop at once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View pickerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the decor view of the most recent dialog, which is the picker the previous
        // click opened.
        return dialog.getWindow().getDecorView();
    }

    private Activity typed(Activity from, int input, String text, int save) {
        Activity editor = opened(from);
        ((EditText) editor.findViewById(input)).setText(text);
        // The save click has to come before handBack, since it sets the result that handBack
        // reads.
        editor.findViewById(save).performClick();
        handBack(from, editor);
        return editor;
    }

    @Test
    public void editedFieldsAreSavedAndShownAgainAndAnEmptyNicknameIsRefused() {
        Host.signIn("13940000002", "me0002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        main.findViewById(com.valbenex.superbaby.mobile.R.id.layout_avatar).performClick();
        MyInfoActivity info = (MyInfoActivity) Host.startNext();
        TextView nickname = (TextView) info.findViewById(R.id.nickname_text2);
        Host.waitFor(() -> "用户0002".equals(nickname.getText().toString()));

        info.findViewById(R.id.nickname).performClick();
        // Two spaces count as empty: the editor returns them, and the main save turns them down.
        typed(info, R.id.nick_name_input, "  ", R.id.save_button);
        info.findViewById(R.id.save_button).performClick();
        Host.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));

        info.findViewById(R.id.nickname).performClick();
        typed(info, R.id.nick_name_input, "安安妈妈", R.id.save_button);
        info.findViewById(R.id.slogan).performClick();
        typed(info, R.id.slogan_input, "陪你慢慢长大", R.id.submit_button);

        info.findViewById(R.id.baby_state).performClick();
        BabyStateActivity state = (BabyStateActivity) opened(info);
        // Kept because the nested baby-name editor below overwrites requestCode before the
        // baby-state result is handed back.
        int stateRequest = requestCode;
        state.findViewById(R.id.aty_pregnant).performClick();
        state.findViewById(R.id.aty_preg_week_layout).performClick();
        // Picker value 11 shows as week 12, so the displayed week is the picker value plus one.
        find(pickerDialog(), NumberPicker.class).setValue(11);
        find(pickerDialog(), Button.class).performClick();
        assertEquals("12", ((TextView) state.findViewById(R.id.aty_preg_week)).getText().toString());
        state.findViewById(R.id.aty_baby).performClick();
        state.findViewById(R.id.aty_baby_sex_layout).performClick();
        SelectPopup sex = (SelectPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The sex popup reuses the row id that the photo popups use for the gallery; the reloaded
        // screen later shows the sex this row chose.
        sex.getContentView().findViewById(R.id.popup_select_tv_gallery).performClick();
        state.findViewById(R.id.aty_birthday_layout).performClick();
        // DatePicker months start at zero, so month 5 is shown as 06.
        find(pickerDialog(), DatePicker.class).updateDate(2025, 5, 1);
        find(pickerDialog(), Button.class).performClick();
        state.findViewById(R.id.aty_baby_name).performClick();
        typed(state, R.id.nick_name_input, "豆豆", R.id.save_button);
        assertEquals("2025-06-01", ((TextView) state.findViewById(R.id.aty_birthday)).getText().toString());
        state.findViewById(R.id.aty_save).performClick();
        // Restores the outer code before handing BabyStateActivity's result back to the profile
        // screen.
        requestCode = stateRequest;
        handBack(info, state);
        info.findViewById(R.id.save_button).performClick();
        Host.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new visit of the screen shows what the server kept.
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // A newly built screen loads from the server, so these values prove that the save was
        // stored and not just kept on screen.
        Host.waitFor(() -> "安安妈妈".equals(((TextView) again.findViewById(R.id.nickname_text2)).getText().toString()));
        assertEquals("陪你慢慢长大", ((TextView) again.findViewById(R.id.slogan_text2)).getText().toString());
        assertEquals("宝宝已出生", ((TextView) again.findViewById(R.id.baby_state_text2)).getText().toString());
        again.findViewById(R.id.baby_state).performClick();
        BabyStateActivity restored = (BabyStateActivity) opened(again);
        assertEquals("男", ((TextView) restored.findViewById(R.id.aty_baby_sex)).getText().toString());
        assertEquals("豆豆", ((TextView) restored.findViewById(R.id.aty_baby_name_text)).getText().toString());
    }
}
