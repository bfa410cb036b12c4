/*
 * Base activity that gives every subclass the same startup order, HTTP calls and loading dialog.
 * onCreate calls setView, injects the annotated views, registers with RootApp and only then calls
 * initDatas, so subclasses can use their injected fields inside initDatas. doRequest posts through
 * one HttpUtils and hands the reply to OnHttpTaskComplete or OnHttpFailure along with the caller's
 * type. Pause and resume are reported to Umeng analytics.
 */
package com.valbenex.superbaby.mobile.root;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbenex.superbaby.mobile.R;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ResultUitl;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public abstract class RootActivity extends FragmentActivity implements IRoot {

	/**
	 * Static, so getHttpInstance creates it once on first use and every RootActivity reuses it.
	 */
	private static HttpUtils mHttpUtils = null;
	
	public Bundle savedInstanceState ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState ;
		setView();
		ViewUtils.inject(this);
		RootApp.getApp().registerActivity(this);
		initDatas();
		
        //umeng统计用到的
        MobclickAgent.setDebugMode(false);
	}

	@Override
	public HttpUtils getHttpInstance() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
		return mHttpUtils;
	}

	public void doRequest(final RequestParams params, String title_url,final String title,final int type, final boolean isDialog) {
		// When checkNet returns false nothing is sent and none of the callbacks run.
		if (NetWorkUtil.checkNet(this)) {
			 // The dialog shows the R.string.wait text and, when isDialog is true, is closed in
			 // both callbacks before the result is handed on.
			 if (isDialog) createDialog(getResources().getString(R.string.wait));
				getHttpInstance().send(HttpRequest.HttpMethod.POST, title_url , params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							 if (isDialog) closeDialog();
							OnHttpTaskComplete(responseInfo.result , type);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							 if (isDialog) closeDialog();
							OnHttpFailure(msg);
							
						}
					});

			
		}
	}

	@Override
	public void doRequest(final RequestParams params,final  int type) {
		if(NetWorkUtil.checkNet(this)){
			getHttpInstance().send(HttpRequest.HttpMethod.POST, "", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					OnHttpTaskComplete(responseInfo.result , type);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					OnHttpFailure(msg);
					
				}
			});
		}
	}
	@Override
	public Map<String, String> getContent(String result) {
		return ResultUitl.getContent(result);
	}

	@Override
	public List<Map> getLists(String result) {
		return ResultUitl.getLists(result);
	}

	@Override
	public boolean isSuccess(String result) {
		return ResultUitl.isSuccess(result);
	}

// ------------------------------------
	
	private LoadingDialog mDialog = null;
	public void createDialog(String title) {
		if (mDialog == null) {
			mDialog = new LoadingDialog(this, title);
		}
		mDialog.show();
	}

	public void closeDialog() {
		try {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				// Clearing the reference makes the next createDialog build a new dialog rather
				// than reshow this one.
				mDialog = null;
			}
		} catch (Exception e) {
			// If dismiss throws, the reference is still dropped, so a later createDialog starts
			// fresh.
			mDialog = null;
		}
	}
	
//------------------------------------------
	@Override
	public void onResume() {
	   super.onResume();
	   //友盟统计集成用到的方法
	   MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	}
}
