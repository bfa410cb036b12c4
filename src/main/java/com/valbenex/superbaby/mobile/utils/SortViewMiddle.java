/*
 * A two-level category picker. The radio group picks one of three top-level entries in
 * Constant.transient_GOODResult.data, the left list shows that entry's node names, and the right
 * list shows the child names of the clicked left item. Both adapters keep references to groups and
 * childrenItem, so those lists are changed in place and the adapters are then notified. On a child
 * click, level1, level2 and the clicked position index back into the data tree to fetch the code
 * passed to the listener. init runs in each constructor, so the adapters exist before
 * updateShowText or setDefaultSelect is called.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.TextAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.SeekGoodLevel2;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 顶部菜单分类菜单类：带偏移的列表(选中 的Item后面有对钩) ,适应区域(二级联动)
 * 
 */
public class SortViewMiddle extends LinearLayout implements ViewBaseAction {

	private RadioGroup rg_level1;// l1顶级目录下的3个单选按钮组：宝宝饮食 宝宝物品 妈咪物品

	private RadioButton rb_Nutrition, rb_thing, rb_mami;// l1顶级目录下的3个单选按钮

	/**************** 区域: 父列表 *****************/
	private ListView regionListView;// 父
	/**
	 * Backing list of the left adapter; it is cleared and refilled rather than replaced so the
	 * adapter keeps seeing the current names.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private TextAdapter earaListViewAdapter;
	private int tEaraPosition = 0;// 选中位置--父--初始的标记
	private int level1 = 0;// 顶级目录的位置
	private int level2;// 父列表中点击的位置
	/**************** 区域: 子列表 *****************/
	private ListView plateListView;
	/**
	 * Backing list of the right adapter; it is always refilled from children rather than
	 * reassigned.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();// 当前显示的子列表
	/**
	 * Keys are dense from 0 to n-1 in parent order, so "index < children.size()" tells whether a
	 * parent index has an entry.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();// 每个父项对应的子列表
	private TextAdapter plateListViewAdapter;
	private int tBlockPosition = 0;// 选中位置--子

	/**
	 * Shown text; it is stripped of "不限" at init, but it takes the raw child text on a click.
	 */
	private String showString = "不限";// 显示String
	private OnSelectListener mOnSelectListener;// 选择监听,点击子列表后回调

	public SortViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SortViewMiddle(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Both arguments must be non-null or nothing changes. The first parent equal to showArea is
	 * selected and its children loaded, then the first child matching showBlock is selected. If
	 * showArea matches no parent, the child search runs on whatever childrenItem already holds.
	 */
	public void updateShowText(String showArea, String showBlock) {

		if (showArea != null && showBlock != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).equals(showArea)) {
					earaListViewAdapter.setSelectedPosition(i);

					childrenItem.clear();// 重新设置数据
					if (i < children.size()) {
						childrenItem.addAll(children.get(i));
					}
					tEaraPosition = i;
					level2 = i;
					break;
				}

			}
			for (int j = 0; j < childrenItem.size(); j++) {
				// "不限" is removed before comparing, so a child named exactly "不限" matches a blank
				// or all-space showBlock.
				if (childrenItem.get(j).replace("不限", "").equals(showBlock.trim())) {
					plateListViewAdapter.setSelectedPosition(j);
					tBlockPosition = j;
					break;
				}
			}
			// Scrolls both lists to the positions just recorded.
			setDefaultSelect();

		}
	}

	/**
	 * Inflates the layout into this view, then builds both lists and wires the click and radio
	 * listeners.
	 */
	private void init(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);

		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		rg_level1 = (RadioGroup) findViewById(R.id.rg_level1);
		rb_Nutrition = (RadioButton) findViewById(R.id.rb_Baby_Nutrition);
		rb_thing = (RadioButton) findViewById(R.id.rb_Baby_thing);
		rb_mami = (RadioButton) findViewById(R.id.rb_mami_thing);
		rg_level1.setVisibility(View.VISIBLE);

		// **********************初始化父子list************************//

		if (children.size() <= 0) {
			level1 = 0;
			if (Constant.transient_GOODResult != null && Constant.transient_GOODResult.data.size() > 0) {

				SeekGoodLevel2 temp = Constant.transient_GOODResult.data.get(0);
				for (int i = 0; i < temp.nodes.size(); i++) {
					groups.add(temp.nodes.get(i).name);
					LinkedList<String> tItem = new LinkedList<String>();
					for (int j = 0; j < temp.nodes.get(i).nodes.size(); j++) {
						tItem.add(temp.nodes.get(i).nodes.get(j).name);
					}
					children.put(i, tItem);

				}
			}
		}

		// *************************组件化****************************//
		// 父
		earaListViewAdapter = new TextAdapter(context, groups, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(17.0F);
		// tEaraPosition is 0 here, so the first parent starts highlighted.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);

		// Left click only records level2 and swaps the right list's contents; it does not update
		// tEaraPosition.
		earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				level2 = position;
				if (position < children.size()) {
					childrenItem.clear();// 重新设置数据
					childrenItem.addAll(children.get(position));
					plateListViewAdapter.notifyDataSetChanged();
				}

			}
		});
		// ****************************子**************************//
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}
		plateListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15.0F);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);

		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				showString = childrenItem.get(position);
				// The code path mirrors the display lists: level1 picks the top entry, level2 the
				// parent and position the child. For example, level1=1, level2=3 and position 0
				// give the first child of the fourth parent under the second top entry.
				String id = Constant.transient_GOODResult.data.get(level1).nodes.get(level2).nodes.get(position).code;
				if (mOnSelectListener != null)
					mOnSelectListener.getValue(showString, id);

			}
		});
		// If the right list is empty, showString keeps its default.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}
		// A child named "不限" becomes an empty string here.
		if (showString.contains("不限"))
			showString = showString.replace("不限", "");

		// ********************************************//
		setDefaultSelect();
		// The three cases differ only in the data index (0, 1, 2) stored in level1 and in which
		// button turns blue. Each case rebuilds groups and children from that entry.
		rg_level1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_Baby_Nutrition:// 宝宝饮食
				{
					rb_Nutrition.setTextColor(getResources().getColor(R.color.title_bu_blue));// 设置字体为蓝色
					rb_thing.setTextColor(getResources().getColor(R.color.black));
					rb_mami.setTextColor(getResources().getColor(R.color.black));
					level1 = 0;
					// ****************************更新父子********************************
					if (groups.size() > 0) {
						groups.clear();
					}
					if (children.size() > 0) {
						children.clear();

					}

					SeekGoodLevel2 temp = Constant.transient_GOODResult.data.get(0);
					for (int i = 0; i < temp.nodes.size(); i++) {
						groups.add(temp.nodes.get(i).name);
						LinkedList<String> tItem = new LinkedList<String>();
						for (int j = 0; j < temp.nodes.get(i).nodes.size(); j++) {
							tItem.add(temp.nodes.get(i).nodes.get(j).name);
						}
						children.put(i, tItem);
					}

					earaListViewAdapter.notifyDataSetChanged();
					plateListViewAdapter.notifyDataSetChanged();

					break;
				}
				case R.id.rb_Baby_thing:// 宝宝物品
				{
					rb_Nutrition.setTextColor(getResources().getColor(R.color.black));
					rb_thing.setTextColor(getResources().getColor(R.color.title_bu_blue));// 设置字体为蓝色
					rb_mami.setTextColor(getResources().getColor(R.color.black));
					level1 = 1;
					// ****************************更新父子********************************
					if (groups.size() > 0) {
						groups.clear();
					}
					if (children.size() > 0) {
						children.clear();
					}
					SeekGoodLevel2 temp = Constant.transient_GOODResult.data.get(1);
					for (int i = 0; i < temp.nodes.size(); i++) {
						groups.add(temp.nodes.get(i).name);
						LinkedList<String> tItem = new LinkedList<String>();
						for (int j = 0; j < temp.nodes.get(i).nodes.size(); j++) {
							tItem.add(temp.nodes.get(i).nodes.get(j).name);
						}
						children.put(i, tItem);
					}
					earaListViewAdapter.notifyDataSetChanged();
					plateListViewAdapter.notifyDataSetChanged();
					break;
				}
				case R.id.rb_mami_thing:// 妈咪物品
				{
					rb_Nutrition.setTextColor(getResources().getColor(R.color.black));
					rb_thing.setTextColor(getResources().getColor(R.color.black));
					rb_mami.setTextColor(getResources().getColor(R.color.title_bu_blue));// 设置字体为蓝色
					level1 = 2;
					// ****************************更新父子********************************
					if (groups.size() > 0) {
						groups.clear();
					}
					if (children.size() > 0) {
						children.clear();
					}
					SeekGoodLevel2 temp = Constant.transient_GOODResult.data.get(2);
					for (int i = 0; i < temp.nodes.size(); i++) {
						groups.add(temp.nodes.get(i).name);
						LinkedList<String> tItem = new LinkedList<String>();
						for (int j = 0; j < temp.nodes.get(i).nodes.size(); j++) {
							tItem.add(temp.nodes.get(i).nodes.get(j).name);
						}
						children.put(i, tItem);
					}
					earaListViewAdapter.notifyDataSetChanged();
					plateListViewAdapter.notifyDataSetChanged();
					break;
				}
				}
				// After any switch, the view falls back to the first parent and reloads its
				// children; the right list stays empty if the new entry has no parents.
				level2 = 0;
				earaListViewAdapter.setSelectedPosition(0);
				childrenItem.clear();
				if (children.size() > 0) {
					childrenItem.addAll(children.get(0));
				}
				plateListViewAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * tEaraPosition and tBlockPosition change only in updateShowText, so list clicks do not affect
	 * where this scrolls.
	 */
	public void setDefaultSelect() {

		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}

	public interface OnSelectListener {
		/**
		 * Receives the clicked child's display text first and its code second.
		 */
		public void getValue(String distance, String check);
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

	/**
	 * Returns the init value or the text of the last clicked child.
	 */
	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

}
