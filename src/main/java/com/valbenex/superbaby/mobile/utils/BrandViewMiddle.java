/*
 * Brand filter panel with a brand ListView and a second list that starts hidden. The String
 * constructor requests brands for a stype from the server. When the response code is 200 it
 * inflates the layout and fills the list with "全部" and then each brand name. Tapping a row sends
 * the name and brand code (empty for "全部") to the OnSelectListener. The AttributeSet constructor
 * inflates at once, with brand still null. tEaraPosition, tBlockPosition and showString carry the
 * selection between updateShowText, init and getShowText.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.TextAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.BrandLevel1;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandViewMiddle extends LinearLayout implements ViewBaseAction {

	private ListView regionListView;
	private ListView plateListView;
	/**
	 * After init fills it, index 0 is "全部", so group index i maps to brand.data index i-1.
	 */
	private ArrayList<String> groups=new ArrayList<String>();
	private LinkedList<String> childrenItem=new LinkedList<String>();
	// 存子项
	private SparseArray<LinkedList<String>> children=new SparseArray<LinkedList<String>>();
	private TextAdapter earaListViewAdapter;//父级list适配器
	private TextAdapter plateListViewAdapter;//子级list适配器
	private int tEaraPosition=0;//默认选中第0项
	private int tBlockPosition=0;//进去后快速选中第一个
	/**
	 * Starts as "不限". Later it holds either a tapped group name or the selected child text with
	 * "不限" stripped.
	 */
	private String showString="不限";
	Context mContext;
	private OnSelectListener mOnSelectListener;
	/**
	 * Needs init to have created the adapter. It selects the first group equal to showArea and
	 * loads that group's children. It then picks the first child whose text, minus "不限", equals
	 * the trimmed showBlock. For example, a showBlock of "  " trims to "" and matches the child
	 * "不限". If no group matches, the positions and children stay as they were, and a null argument
	 * changes nothing.
	 */
	public void updateShowText(String showArea, String showBlock) {
		if (showArea!=null&&showBlock!=null) {
			for(int j=0;j<groups.size();j++){
				if (groups.get(j).equals(showArea)) {
					earaListViewAdapter.setSelectedPosition(j);
					childrenItem.clear();
					// Skips copying when the index is past the stored child lists.
					if(j<children.size()){
						childrenItem.addAll(children.get(j));
					}
					tEaraPosition=j;
					break;
				}
			}

			
			for(int k=0;k<childrenItem.size();k++){
				
				if(childrenItem.get(k).replace("不限", "").equals(showBlock.trim())){

					tBlockPosition=k;
					break;
				}
			}
			setDefaultSelect();
		} else {
			return;
		}

	}
	 /**
	  * Inflates immediately; brand is still null here, so the only group row is "全部".
	  */
	 public BrandViewMiddle(Context context, AttributeSet attrs){
		 super(context, attrs);
		 init(context);
	 }
	 

	 private BrandLevel1 brand;
	 /**
	  * No layout yet: the ListViews and adapters stay null until the brand request succeeds with
	  * code 200.
	  */
	 public BrandViewMiddle(Context context,String stype) {
		super(context);
		mContext = context;
		getBrandDate(stype);
	}
	 
    public interface OnSelectListener {
        public void getValue(String name,String code);
    }
    
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);
        plateListView.setVisibility(View.GONE);
        
        // Group rows are added only while no child lists exist; the brand null check leaves just
        // "全部" on the XML path.
        if (children.size()<=0) {
        	groups.add("全部");   //最上边的
            for(int i= 0;brand!=null&&i<brand.data.size();i++){  //取长度
    			groups.add(brand.data.get(i).bname);
    		}
		}
        
        earaListViewAdapter=new TextAdapter(context, groups, R.color.white, R.drawable.choose_eara_item_selector);
        earaListViewAdapter.setTextSize(17f);
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        regionListView.setAdapter(earaListViewAdapter);
        earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					showString = groups.get(position);
					// Requires a listener set beforehand. Row 0 reports an empty code, and row n
					// reports brand.data[n-1].bcode.
					if (position == 0) {
						mOnSelectListener.getValue(showString,"");
					}else {
						mOnSelectListener.getValue(showString,brand.data.get(position-1).bcode);//取品牌的id,传回去
					}
					
				}
			});
        
        if(tEaraPosition<children.size()){
			childrenItem.addAll(children.get(tEaraPosition));
		}
        plateListViewAdapter=new TextAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);

        plateListViewAdapter.setTextSize(15f);
        plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        // The index check prevents reading past the child list when it is shorter than the saved
        // position.
        if (tBlockPosition<childrenItem.size()) {
        	showString = childrenItem.get(tBlockPosition);
		}
        if (showString.contains("不限")) {
        	showString = showString.replace("不限", "");
		}
        setDefaultSelect();
	}
    //默认选中的tab
	public void setDefaultSelect(){
    	// Scrolls the list to the saved group; the adapter's selected position provides the
    	// highlight.
    	regionListView.setSelection(tEaraPosition);  //点击全部后，那个全部就处于选中状态  
    }

    public String getShowText(){
    	return showString;
    }
    
    
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
    
	@Override
	public void hide() {

	}

	@Override
	public void show() {
		
	}
	
	/**
	 * Posts a form field "param" holding a JSON string with fromChannel and stype. It uses the
	 * WebView user agent and a 15000 ms timeout. Creating the WebView means this must run on the
	 * UI thread.
	 */
	public void getBrandDate(String stype){//取品牌接口
		   JSONObject jb = new JSONObject();
		   try {
			   jb.put("fromChannel", "100010");
			   jb.put("stype", stype);
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
		   RequestParams params = new RequestParams();
		   params.put("param", jb.toString());
		   AsyncHttpClient myClient = new AsyncHttpClient();
		   WebSettings settings = new WebView(getContext()).getSettings();
		   String ua = settings.getUserAgentString();
		   myClient.setUserAgent(ua);
		   myClient.setTimeout(15000);
		   String url =Constant.HTTP_URL_HEAD+"prodBrand.qryProdBrandByStype.action?";
		   myClient.post(url, params, new TextHttpResponseHandler() {
		
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				 // A code of 200 builds the view with the context saved by the constructor; any
				 // other code only shows a toast.
				 brand = JsonUtils.parseObjectJSON(responseString, BrandLevel1.class);
				if(brand.code==200){
					init(mContext);					
				}else {
					ToastUtil.show(mContext, "没有数据");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				ToastUtil.show(mContext, "获取失败");
			}
		});
	}
}
