/*
 * Lists the fourth-level items of one category and opens a merchant screen for the tapped item.
 * getInstance stores the items in the argument bundle, setView reads them back, and initDatas
 * hands them to the list adapter and registers this fragment as the click listener, so the same
 * list backs both the rows and the click lookup.
 */
package com.valbenex.superbaby.mobile.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.GoodPicturenAdapter;
import com.valbenex.superbaby.mobile.entity.SeekGoodLevel4;
import com.valbenex.superbaby.mobile.root.RootFragment;

import java.util.ArrayList;

/**
 * 查找商品-婴儿类别-营养辅食
 * 
 */
public class Fragment_BabyPabulum_Milk extends RootFragment implements AdapterView.OnItemClickListener{
	private boolean hadIntercept;
	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	private ArrayList<SeekGoodLevel4> arr;

	public static Fragment_BabyPabulum_Milk getInstance(ArrayList<SeekGoodLevel4> arr) {
		Fragment_BabyPabulum_Milk findgoods_adult_fruit = new Fragment_BabyPabulum_Milk();
		findgoods_adult_fruit.arr=arr;
		Bundle arguments = new Bundle();
		arguments.putSerializable("arr", arr);
		findgoods_adult_fruit.setArguments(arguments);
		return findgoods_adult_fruit;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setView() {
		setContentView(R.layout.babything_diapers_view);
		// Read from the arguments, which the system keeps when it rebuilds this page.
		arr = (ArrayList<SeekGoodLevel4>) getArguments().getSerializable("arr");
	}

	@Override
	public void initDatas() {
		// The adapter receives arr as read in setView, so initDatas expects setView to have run
		// first.
		GoodPicturenAdapter adapter=new GoodPicturenAdapter(getActivity(),arr);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String json, int whichOne) 
	{
	
	}

	@Override
	public void OnHttpNetWork(String json) 
	{
	
	}

	@Override
	public void OnHttpFailure(String json) 
	{
	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent intent=new Intent(getActivity(),Activity_merchants.class);
		// Position maps straight onto arr because this ListView has no header row; the item's code
		// is sent as ctype together with a fixed type of "0".
		intent.putExtra("ctype", arr.get(position).code);
		intent.putExtra("type", "0");
		startActivity(intent);
	}
}
