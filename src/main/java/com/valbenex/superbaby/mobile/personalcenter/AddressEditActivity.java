/*
 * Collects a new delivery address and posts it to the save-address endpoint. initDatas sets up an
 * UpdatePlaceUtil picker and the default checkbox. The picker's callback stores the chosen area's
 * comma-separated codes in Id and its name in the area label, and the checkbox keeps def at "0" or
 * "1". Tapping save checks the fields in order, packs them into a fixed-order list and calls
 * doRequest with request code 0. OnHttpTaskComplete then branches on Constant.ISFIRST, and on
 * success it broadcasts the addresssucceed action that AddressListActivity listens for.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UpdatePlaceUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontCheckBox;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;
import com.valbenex.superbaby.mobile.widget.LineEditText;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增地址
 * 
 * 
 */
public class AddressEditActivity extends RootActivity{
	@ViewInject(R.id.et_Addrss)
	private LineEditText et_Addrss;
	@ViewInject(R.id.et_adderss_phonenumber)
	private LineEditText et_adderss_phonenumber;
	@ViewInject(R.id.et_address_Username)
	private LineEditText et_name;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView titleTip;
	@ViewInject(R.id.lb_area)
	private CustomFontTextView lbarea;
	private MemberInfo info;
	/**
	 * Holds the picked area codes as one comma-separated string. It stays null until updateArea
	 * runs, and the save check relies on that.
	 */
	private String Id;
	@ViewInject(R.id.chx_default)
	private CustomFontCheckBox cbox;

	private UpdatePlaceUtil mAreaUtil = null;


	/**
	 * Default-address flag sent as "1" or "0". It starts at "0", so an address is not the default
	 * unless the box is ticked.
	 */
	private String def = "0";

	/**
	 * Never changed in this class; it is only passed as the page-number argument of
	 * NetGetAddress.getParams.
	 */
	private int pageNum = 1;


	@Override
	public void setView() {
		setContentView(R.layout.address_edit_activity);
	}

	@Override
	public void initDatas() {

		titleTip.setText("我的地址");
		info = RootApp.getMemberInfo(this);

		lbarea.getText().toString();
	    mAreaUtil = new UpdatePlaceUtil(AddressEditActivity.this, "", "", "");
		mAreaUtil.setOnItemListeners(new UpdatePlaceUtil.OnItemAreaListener() {

			@Override
			public void updateArea(String areaCode, String areaName) {

				// 所在地区编码
				Id = areaCode;
				// 所在地区名字
				lbarea.setText(areaName);

			}

		});


		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					def = "1";
				}else{
					def = "0";
				}
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int requestCode) {

		// Only request code 0, the code the save request passes, is handled. A result that is not
		// valid JSON or has no "code" is printed and otherwise ignored.
		switch (requestCode) {
		case 0:
			try {
				JSONObject object = new JSONObject(result);
				if (object.getInt("code") == 200) {
					// ISFIRST 1 signs the new member in (the program's sign-in, with the phone and
					// password of the registration), which opens MainActivity; 2 shows a toast. Both broadcast
					// addresssucceed so AddressListActivity reloads from page 1. Any other value
					// does nothing after a 200.
					if (Constant.ISFIRST == 1) {
						// putExtras(getIntent()) forwards every extra this screen was started
						// with, including "tokeid", to LoginActivity.
						Intent in = new Intent(AddressEditActivity.this,
								LoginActivity.class).putExtras(getIntent());
						startActivity(in);
						Intent intent = new Intent("com.valbenex.broadcastreceiverregister.addresssucceed");
						sendBroadcast(intent);
						AddressEditActivity.this.finish();
					} else if (Constant.ISFIRST == 2) {
						ToastUtil.show(AddressEditActivity.this, "添加成功");
						Intent intent = new Intent("com.valbenex.broadcastreceiverregister.addresssucceed");
						sendBroadcast(intent);
						AddressEditActivity.this.finish();
					}
				}else{
					ToastUtil.show(AddressEditActivity.this, "添加失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.rlTitle, R.id.ivClearEt, R.id.ivClearAddres,
			R.id.ivClearMobile, R.id.tv_save_newaddres,R.id.lb_area })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			AddressEditActivity.this.finish();
			break;

		case R.id.ivClearEt:
			et_name.setText("");
			break;

		case R.id.ivClearAddres:
			et_Addrss.setText("");
			break;

		case R.id.ivClearMobile:
			et_adderss_phonenumber.setText("");
			break;

		// Fields are checked in a fixed order (name, street address, phone, area label, area
		// codes), and only the first empty one is reported.
		case R.id.tv_save_newaddres:
			if (et_name.getText().toString().trim() == null
					|| et_name.getText().toString().trim().equals("")) {
				ToastUtil.show(AddressEditActivity.this, "收货姓名不为空");
			} else if (et_Addrss.getText().toString().trim() == null
					|| et_Addrss.getText().toString().trim().equals("")) {
				ToastUtil.show(AddressEditActivity.this, "收货地址不为空");
			} else if (et_adderss_phonenumber.getText().toString().trim() == null
					|| et_adderss_phonenumber.getText().toString().trim()
							.equals("")) {
				ToastUtil.show(AddressEditActivity.this, "联系方式不为空");
			} else if (lbarea.getText().toString().trim() == null
					|| lbarea.getText().toString().trim()
					.equals("")) {
				ToastUtil.show(AddressEditActivity.this, "省市不为空");
			} else if (Id==null|| Id.trim()
					.equals("")) {
				ToastUtil.show(AddressEditActivity.this, "省市区不为空");
			} else {

				// Id must hold at least three comma-separated codes. For example,
				// "310000,310100,310101" gives code[0]="310000", code[1]="310100" and
				// code[2]="310101", which enter the list after the area name and street address.
				String[] code = Id.split(",");
				// Entry order as getParams receives it: name, area name, street address, three
				// area codes, phone, token, def, then a trailing null.
				ArrayList<String> arr = new ArrayList<String>();
				arr.add(et_name.getText().toString().trim());
				arr.add(lbarea.getText().toString().trim()	);
				arr.add(et_Addrss.getText().toString().trim());
				arr.add(code[0]);
				arr.add(code[1]);
				arr.add(code[2]);
				arr.add(et_adderss_phonenumber.getText().toString().trim());

				// Right after registration (ISFIRST 1) the token comes from the Intent extra
				// "tokeid"; with ISFIRST 2 it comes from the stored member info. For any other
				// value no token is added, so def moves up one place.
				if (Constant.ISFIRST == 1) {
					arr.add(getIntent().getStringExtra("tokeid"));
				} else if (Constant.ISFIRST == 2) {
					arr.add(info.getTokenid());
				}

				arr.add(def);
				arr.add(null);

				doRequest(NetGetAddress.getParams(pageNum, arr, 41),
						Constant.HTTP_URL_HEAD+"address.saveAddress.action?", "保存中...", 0, true);

			}

			break;

		// Closes the soft keyboard, then opens the area picker for the label; the choice comes
		// back through updateArea.
		case R.id.lb_area:
			RootApp.setCloseKeyboard(AddressEditActivity.this);
			mAreaUtil.showCameraDialog(lbarea);

			break;
		default:
			break;
		}

	}

}
