/*
 * Contract shared by RootActivity and RootFragment: subclasses supply setView and initDatas and
 * receive HTTP results through the three On callbacks, where type tells which request a result
 * belongs to.
 */
package com.valbenex.superbaby.mobile.root;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

public interface IRoot {

	/** 回调处理 */
	public void OnHttpNetWork(String msg);
	public void OnHttpFailure(String msg);
	public void OnHttpTaskComplete(String result, int type);
	public HttpUtils getHttpInstance();
	public Map<String, String> getContent(String result);
	
	public List<Map> getLists(String result);
	
	public boolean isSuccess(String result);
	public void doRequest(final RequestParams params,final int type) ;
	
	public void initDatas();
	public void setView();
}
