/*
 * Generic list adapter that holds a List<T> and reports its size and items to the list view.
 * setData, updateData, clear and deleteItem change the list and call notifyDataSetChanged, while
 * the append and add methods change it without notifying, so callers must refresh afterwards.
 * updateItem and updateLR treat items as Map<String,Object> and set their open key so that at most
 * one row stays marked. temp holds the index of the row last marked, and -1 means none.
 */
package com.valbenex.superbaby.mobile.root;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 重新封装 ，泛型方式绚烂注入 List<Map<String, Object>>，List<Book>
 */
public abstract class RootAdapter<T> extends BaseAdapter {

	private List<T> mData;

	protected Context mContext;
	
	protected static final String OPENKEY = "open";
	
	/**
	 * Starts at -1; setTemp lets callers reset or preset it.
	 */
	protected int temp = -1;
	
	public RootAdapter(Context context, List<T> data) {
		if (context == null) {
			context = getContext();
		} else {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			if (data != null) {
				mData = data;
			} else {
				mData = new ArrayList<T>();
			}
		}
	}
	
	public List<T> getData(){
		return mData;
	}

	public RootAdapter(Context context, T[] data) {
		// The array is copied into an ArrayList so items can later be added and removed, which the
		// fixed-size list from Arrays.asList does not allow.
		this(context, new ArrayList<T>(Arrays.asList(data)));
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public void setData(List<T> data) {
		mData = data;
		notifyDataSetChanged();

	}
	
	// 更新数据
	public void updateData(List<T> data){
		// Passing a different list empties the old one first, which the caller sees if it still
		// holds that list.
		if (data != mData) {
			clear();
		}
		this.setData(data);
	}
	// 清除数据
	public void clear(){
		if(mData!=null&&mData.size()>0){
			mData.clear();
			notifyDataSetChanged();
		}
	}

	public void setData(T[] data) {
		this.setData(new ArrayList<T>(Arrays.asList(data)));
	}
	
	//对应listview
	public void updateItem(int pos,boolean isSame){
		// Trace: with temp at -1, pos 2 opens row 2. Pos 2 again with isSame true toggles row 2
		// closed. Then pos 4 closes row 2 and opens row 4. temp becomes pos in every case.
		if(temp<0){
			// Items must be Map<String,Object> here, or the cast throws ClassCastException.
			Map<String,Object> d = (Map<String, Object>) getData().get(pos);
			d.put(OPENKEY, true);
			getData().set(pos, (T) d);
		}else{
			if(temp==pos){
				if(isSame){
					Map<String,Object> item = (Map<String, Object>) getData().get(pos);				
					// The row must already hold an open key, because unboxing a missing value
					// throws NullPointerException.
					boolean op = (Boolean) item.get(OPENKEY);
					if(op){
						op = false;
					}else{
						op = true;
					}
					item.put(OPENKEY, op);
					getData().set(pos, (T) item);
				}
			}else{
				Map<String,Object> t = (Map<String, Object>) getData().get(temp);
				t.put(OPENKEY, false);
				getData().set(temp, (T) t);
				
				Map<String,Object> p = (Map<String, Object>) getData().get(pos);
				p.put(OPENKEY, true);
				getData().set(pos, (T) p);
			}
		}
		
		notifyDataSetChanged();
		temp=pos;
	}
	
 /**
  * 对应结果在redio界面展示的
  * @param pos
  * @param isSame
  */
	public void updateLR(int pos,boolean isSame){
		// With no row marked, pos gets isSame as its open value and is remembered even when isSame
		// is false.
		if(temp<0){
			Map<String,Object> d = (Map<String, Object>) getData().get(pos);
			d.put(OPENKEY, isSame);
			getData().set(pos, (T) d);
			temp=pos;
		}else if(temp!=pos){
			if(isSame){
				Map<String,Object> t = (Map<String, Object>) getData().get(temp);
				t.put(OPENKEY, false);
				getData().set(temp, (T) t);	
				
				Map<String,Object> p = (Map<String, Object>) getData().get(pos);
				p.put(OPENKEY, true);
				getData().set(pos, (T) p);	
				temp=pos;
			}
		}
		else{
			// Unmarking the current row also resets temp to -1.
			if(!isSame){
				Map<String,Object> p = (Map<String, Object>) getData().get(pos);
				p.put(OPENKEY, false);
				getData().set(pos, (T) p);	
				temp=-1;
			}
		}
		notifyDataSetChanged();
	}
	
	public void appendData(List<T> data) {
		mData.addAll(data);
	}
	
	public void addDataInFirst(T data) {
		mData.add(0, data);
	}
	public void addDataInLast(T data) {
		mData.add(data);
	}

	public void appendData(T[] data) {
		this.appendData(Arrays.asList(data));
	}
	
	public void deleteItem(int pos){
		if (mData != null && mData.size()>0) {
			mData.remove(pos);
			this.notifyDataSetChanged();
		}
	}

	// 设置temp
	public void setTemp(int temp) {
		this.temp = temp;
	}
	
	protected LayoutInflater mInflater;

	protected final LayoutInflater getInflater() {
		return mInflater;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
