/*
 * Lets the user edit an existing address. setView takes the address object from the launching
 * intent. initDatas fills the form and keeps two pieces of state, def and Id, in step with the
 * checkbox and the region picker. The save click checks the fields and posts them with request
 * type 0. OnHttpTaskComplete handles that type-0 reply; on code 200 it sends a broadcast and
 * closes the screen.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyAddressLevel3;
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

public class ModifyAddressInfo extends RootActivity
{

	@ViewInject(R.id.et_address_Username)
	private LineEditText et_userName;
	@ViewInject(R.id.et_adderss_phonenumber)
	private LineEditText et_adderss_phonenumber;
	@ViewInject(R.id.et_Addrss)
	private LineEditText et_addrss;
	@ViewInject(R.id.lb_area)
	private CustomFontTextView tv_lb_area;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.chx_default)
	private CustomFontCheckBox cc_box;

	/**
	 * Region picker, created in initDatas; the area label click needs it to be set by then.
	 */
	private UpdatePlaceUtil mAreaUtil = null;
	private int pageNum = 1;
	/**
	 * "1" when the address is the default and "0" otherwise; it is sent as-is with the save
	 * request.
	 */
	private String def;
	/**
	 * Comma-joined region ids, which the save step always reads back as three parts.
	 */
	private String Id;
	MyAddressLevel3 level3;

	@Override
	public void setView()
	{
		setContentView(R.layout.address_edit_activity);
		// Stored here because initDatas reads every form value from level3; if the "data" extra is
		// missing, level3 stays null.
		level3 = (MyAddressLevel3) getIntent().getSerializableExtra("data");
	}

	@Override
	public void initDatas()
	{
		tvTitle.setText("修改地址");
		et_userName.setText(level3.username);
		et_addrss.setText(level3.addressDetail);
		et_adderss_phonenumber.setText(level3.mobileno);
		tv_lb_area.setText(level3.areaName);
		def = level3.def;
		// Example: provinceId 11, cityId 1101 and countyId 110101 give "11,1101,110101", which the
		// save step splits back into code[0], code[1] and code[2].
		Id = level3.provinceId + "," + level3.cityId + "," + level3.countyId;
		// def must be non-null here; only the exact string "1" ticks the box, and any other value
		// leaves it unticked.
		if (def.equals("1"))
		{
			cc_box.setChecked(true);
		}
		// areaName must hold at least three comma-separated parts, since parts 0 to 2 seed the
		// picker's first selection; fewer parts throw ArrayIndexOutOfBoundsException.
		mAreaUtil = new UpdatePlaceUtil(this, level3.areaName.split(",")[0], level3.areaName.split(",")[1],
				level3.areaName.split(",")[2]);
		mAreaUtil.setOnItemListeners(new UpdatePlaceUtil.OnItemAreaListener()
		{

			@Override
			public void updateArea(String id, String area)
			{
				// The picker's id replaces the one built from level3, so the save sends the newly
				// chosen region. The save splits it on commas and indexes parts 0 to 2, so it also
				// needs three parts.
				Id = id;
				tv_lb_area.setText(area);
			}
		});
		cc_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Keeps def matching the box, so the save sends the current choice rather than the
				// one that was loaded.
				if (isChecked)
				{
					def = "1";
				} else
				{
					def = "0";
				}
			}
		});
	}

	@Override
	public void OnHttpNetWork(String msg)
	{

	}

	@Override
	public void OnHttpTaskComplete(String result, int type)
	{
		// Type 0 is the tag the save click passes to doRequest; any other type is ignored.
		switch (type)
		{
		case 0:
			try
			{
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("code") == 200)
				{
					ToastUtil.show(this, "修改成功");
					// The broadcast tells other receivers that the address changed, before this
					// screen closes.
					Intent intent = new Intent("com.valbenex.broadcastreceiverregister.addresssucceed");
					sendBroadcast(intent);
					finish();
				} else
				{
					ToastUtil.show(this, "修改失败");
				}
			} catch (JSONException e)
			{
				// A reply that is not valid JSON is only logged; no toast appears and the screen
				// stays open.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnHttpFailure(String msg)
	{

	}

	@OnClick({ R.id.ivClearEt, R.id.lb_area, R.id.ivClearAddres, R.id.ivClearMobile, R.id.tv_save_newaddres, R.id.rlTitle })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivClearEt:
			et_userName.setText("");
			break;
		case R.id.lb_area:
			// Hides the soft keyboard first so it does not cover the picker dialog.
			RootApp.setCloseKeyboard(this);
			mAreaUtil.showCameraDialog(tv_lb_area);
			break;
		case R.id.ivClearAddres:
			et_addrss.setText("");
			break;
		case R.id.ivClearMobile:
			et_adderss_phonenumber.setText("");
			break;
		case R.id.tv_save_newaddres:
			// Fields are checked in the order name, address, phone. The first one that is empty
			// after trimming shows its own toast, and nothing is sent.
			if (et_userName.getText().toString().trim() != null
					&& !et_userName.getText().toString().trim().equals(""))
			{
				if (et_addrss.getText().toString().trim() != null
						&& !et_addrss.getText().toString().trim().equals(""))
				{
					if (et_adderss_phonenumber.getText().toString().trim() != null
							&& !et_adderss_phonenumber.getText().toString().trim().equals(""))
					{
						// A stored member must exist, because info is dereferenced for its token.
						MemberInfo info = RootApp.getMemberInfo(this);
						// Id holds "provinceId,cityId,countyId"
						String[] code = Id.split(",");
						// The values go by position: name, area label, street detail, province,
						// city, county, phone, token, default flag, address id. Moving one changes
						// which field it fills in the request that getParams builds with 41.
						ArrayList<String> arr = new ArrayList<String>();
						arr.add(et_userName.getText().toString().trim());
						arr.add(tv_lb_area.getText().toString().trim());
						arr.add(et_addrss.getText().toString().trim());
						arr.add(code[0]);
						arr.add(code[1]);
						arr.add(code[2]);
						arr.add(et_adderss_phonenumber.getText().toString().trim());
						arr.add(info.getTokenid());
						arr.add(def);
						arr.add(level3.addressId);
						// Tag 0 sends the reply to the first case of OnHttpTaskComplete.
						doRequest(NetGetAddress.getParams(pageNum, arr, 41),
								Constant.HTTP_URL_HEAD+"address.saveAddress.action?", "保存中...", 0, true);
					} else
					{
						ToastUtil.show(this, "联系方式不为空");
					}
				} else
				{
					ToastUtil.show(this, "收货地址不为空");
				}
			} else
			{
				ToastUtil.show(this, "收货姓名不为空");
			}
			break;
		case R.id.rlTitle:
			finish();
			break;
		default:
			break;
		}

	}
}
