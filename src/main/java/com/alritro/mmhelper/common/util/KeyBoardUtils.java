/*
 * Shows or hides the soft keyboard for an edit field through the input method service.
 */
package com.alritro.mmhelper.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public static void openKeyboard(Context context, EditText editText) {
        // The field takes focus first, because the input method shows itself only for the focused
        // view.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hiding needs only the field's window token. Flag 0 sets no restriction, so the keyboard is
     * hidden however it was opened.
     */
    public static void closeKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
