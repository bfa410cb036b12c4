/*
 * Shows a ranked list of contributors in a system alert dialog.
 */
package com.alritro.mmhelper.common.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.http.response.eneity.ContributeListItem;

import java.util.List;

public class SelectDialog {

    /** Shows the ladder list: one row a member, with rank, nickname and points. */
    public static void showTopList(Context context, List<ContributeListItem> items) {
        // A null list gives an empty dialog instead of an exception.
        String[] rows = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < rows.length; i++) {
            ContributeListItem item = items.get(i);
            // Ranks start at 1, so the first row reads "1. " followed by the nickname, two spaces
            // and the points.
            rows[i] = (i + 1) + ". " + item.nickname + "  " + item.totalsPoint;
        }
        // Rows have a null item listener and only show text. The OK button closes the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.ladder_list).setItems(rows, null)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
