/*
 * Robolectric test of the delivery-address screens against the local server, run as one sequence
 * in which each step depends on the list left by the one before. Add forms are reached through a
 * tap on the list plus Host.startNext, filled, given a region from the wheel popup, and saved. The
 * test then waits on the list's own list field rather than on views. Rows are read by inflating
 * them from the adapter, so each check sees the current data.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's delivery addresses: list, add with the region wheels, edit, default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest extends AppTest {

    @Test
    public void addressesAreAddedRefusedEditedMadeDefaultAndDeleted() {
        Host.signIn("13960000101", "addr21");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // A fresh member starts with no addresses, shown as "暂无数据".
        Host.waitFor(() -> "暂无数据".equals(text(list, R.id.tv_network_title)));

        AddressEditActivity add = openAdd(list);
        add.findViewById(R.id.tv_save_newaddres).performClick();
        // Saving an empty form stops at the name check; the form stays open for the next steps.
        assertEquals("收货姓名不为空", ShadowToast.getTextOfLatestToast());
        fill(add, "陈一", "12345");
        // "12345" is a phone the server refuses: with name, street and region filled in, saving
        // ends in "添加失败".
        pickRegion(add);
        add.findViewById(R.id.tv_save_newaddres).performClick();
        Host.waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        setText(add, R.id.et_adderss_phonenumber, "13512345678");
        add.findViewById(R.id.tv_save_newaddres).performClick();
        // Both are waited for: the form finishing and the list reloading to the one new address.
        Host.waitFor(() -> add.isFinishing() && list.list.size() == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        AddressEditActivity second = openAdd(list);
        fill(second, "陈二", "13512345679");
        pickRegion(second);
        second.findViewById(R.id.tv_save_newaddres).performClick();
        Host.waitFor(() -> list.list.size() == 2);
        // The first address stays default ("1") and stays at the top after a second one is added;
        // the newcomer is row 1.
        assertEquals("1", list.list.get(0).def);
        assertEquals("收货人：陈二", text(row(list, 1), R.id.username));

        ((CheckBox) row(list, 1).findViewById(R.id.chx_default)).setChecked(true);
        // Checking row 1 as default makes the server move 陈二 to the top as the new default, so the
        // list reorders.
        Host.waitFor(() -> list.list.size() == 2 && "陈二".equals(list.list.get(0).username) && "1".equals(list.list.get(0).def));
        assertEquals("默认地址", text(row(list, 0), R.id.addresText));

        // Row 1 is now 陈一; editing renames it, and it keeps its place below the default.
        row(list, 1).findViewById(R.id.eidtor_info).performClick();
        ModifyAddressInfo edit = (ModifyAddressInfo) Host.startNext();
        setText(edit, R.id.et_address_Username, "陈一一");
        edit.findViewById(R.id.tv_save_newaddres).performClick();
        Host.waitFor(() -> list.list.size() == 2 && "陈一一".equals(list.list.get(1).username));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Row 0 (陈二) is deleted only after the confirm dialog's OK, leaving 陈一一 alone.
        row(list, 0).findViewById(R.id.delete_address).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> list.list.size() == 1 && "陈一一".equals(list.list.get(0).username));
    }

    private static AddressEditActivity openAdd(AddressListActivity list) {
        list.findViewById(R.id.tv_newaddres).performClick();
        // Host.startNext returns the screen the tap started, here the add form.
        return (AddressEditActivity) Host.startNext();
    }

    private static void fill(Activity form, String name, String phone) {
        setText(form, R.id.et_address_Username, name);
        setText(form, R.id.et_Addrss, "中山路1号");
        setText(form, R.id.et_adderss_phonenumber, phone);
    }

    /** Opens the region wheels, waits for the districts and confirms the first of each. */
    private static void pickRegion(Activity form) {
        form.findViewById(R.id.lb_area).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker districts = (NumberPicker) popup.getContentView().findViewById(R.id.id_district);
        // The district wheel's values arrive after the popup opens; confirming waits until they
        // are there.
        Host.waitFor(() -> districts.getDisplayedValues() != null);
        popup.getContentView().findViewById(R.id.tv_comfirm).performClick();
        // Confirming writes the chosen region into lb_area, so a non-empty label shows the pick
        // took effect.
        Host.waitFor(() -> text(form, R.id.lb_area).length() > 0);
    }

    private static View row(AddressListActivity list, int position) {
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.ptr_listview);
        ListAdapter adapter = view.getRefreshableView().getAdapter();
        // Each call inflates a fresh row from the adapter's current data with no view to reuse, so
        // a row must be fetched again after the list changes.
        return adapter.getView(position + view.getRefreshableView().getHeaderViewsCount(), null, view.getRefreshableView());
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
