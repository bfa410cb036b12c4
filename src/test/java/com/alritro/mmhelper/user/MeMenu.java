package com.alritro.mmhelper.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** The tests' way into the money and settings screens: the Me tab's menu, as a person taps it. */
public final class MeMenu {
    static final int ACCOUNT = 0, VIP = 1, BENEFIT = 2, GO_LIVE = 6, RECOMMEND = 7, SETTINGS = 8;

    private MeMenu() {
    }

    /** Main, the Me tab, then the menu row; returns the screen the row started. */
    static Activity open(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        ListView list = (ListView) main.findViewById(com.valbenex.superbaby.mobile.R.id.list_view);
        list.performItemClick(null, row, row);
        return Host.startNext();
    }

    /** A person's pause between two taps on the same button (screens ignore taps within 500 ms). */
    public static void pauseForNextTap() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The app's text of the string resource. */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The last dialog still showing, once one shows. */
    static Dialog dialog() {
        return dialog("");
    }

    /** The last dialog still showing whose texts hold the words, once one shows. */
    static Dialog dialog(String words) {
        Dialog[] showing = new Dialog[1];
        Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                boolean fits = d.isShowing() && !(d instanceof LoadingDialog) && texts(d).contains(words);
                showing[0] = fits ? d : showing[0];
            }
            return showing[0] != null;
        });
        return showing[0];
    }

    /** The texts the dialog shows, one line each. */
    static String texts(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.findViewById(android.R.id.content), text, null);
        return text.toString();
    }

    /** Taps the dialog's button that reads the label. */
    static void click(Dialog dialog, String label) {
        StringBuilder unused = new StringBuilder();
        if (!collect(dialog.findViewById(android.R.id.content), unused, label)) {
            throw new AssertionError("no button " + label + " in " + texts(dialog));
        }
    }

    /** Turns the picker dialog's wheels to the indexes, then confirms. */
    static void pick(Dialog dialog, int... indexes) {
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        wheels(dialog.findViewById(android.R.id.content), wheels);
        for (int i = 0; i < indexes.length; i++) {
            wheels.get(i).setValue(indexes[i]);
        }
        click(dialog, "确定");
    }

    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static boolean collect(View view, StringBuilder text, String click) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            text.append(shown).append('\n');
            if (view instanceof Button && shown.equals(click)) {
                view.performClick();
                return true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (collect(((ViewGroup) view).getChildAt(i), text, click)) {
                    return true;
                }
            }
        }
        return false;
    }
}
