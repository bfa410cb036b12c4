/*
 * Fragment counterpart of RootActivity, with the same IRoot callbacks, lazily created HttpUtils,
 * request methods and loading dialog. onCreateView stores the inflater, calls setView and then
 * initDatas, and returns v. setView must therefore call setContentView to inflate the layout and
 * inject views before initDatas uses them. Its HttpUtils is a static separate from RootActivity's
 * and is shared by all these fragments. Unlike the five-argument doRequest, the two-argument one
 * reports a missing network through OnHttpNetWork.
 */
package com.valbenex.superbaby.mobile.root;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class RootFragment extends Fragment implements IRoot {

	/**
	 * Set in onCreateView before setView runs, which setContentView depends on.
	 */
	public LayoutInflater inflater = null;
	/**
	 * Null until setContentView runs; onCreateView returns it as the fragment's view.
	 */
	public View v ;
	
	private static HttpUtils mHttpUtils = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		setView();
		initDatas();
		
		//umeng统计用到的
        MobclickAgent.setDebugMode(false);
		
		return v;
	}

	public void setContentView(int resourId) {
		// Inflated with no parent; injection then binds the @ViewInject fields from this view
		// rather than from the activity.
		v = inflater.inflate(resourId, null);
		ViewUtils.inject(this, v);
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}
	
	public View getRootView() {
		return v;
	}

	@Override
	public HttpUtils getHttpInstance() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
		return mHttpUtils;
	}

	public void doRequest(final RequestParams params,String title_url, final String title, final int type,final boolean isDialog) {
		// The network check and the dialog both use the host activity from getActivity.
		if (NetWorkUtil.checkNet(getActivity())) {
			 if (isDialog) createDialog(getResources().getString(R.string.wait));
				getHttpInstance().send(HttpRequest.HttpMethod.POST,  title_url, params, new RequestCallBack<String>() {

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
	public void doRequest(final RequestParams params,final int type) {
		if (NetWorkUtil.checkNet(getActivity())) {
			getHttpInstance().send(HttpRequest.HttpMethod.POST,"", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					OnHttpTaskComplete(responseInfo.result , type);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					OnHttpFailure(msg);
				}
			});
		} else {
			// Called with the R.string.check_network text when checkNet returns false.
			OnHttpNetWork(getActivity().getResources().getString(R.string.check_network));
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

// ----------------------------------------
	
	private LoadingDialog mDialog = null;
	public void createDialog(String title) {
		if (mDialog == null) {
			mDialog = new LoadingDialog(getActivity(),title);
		}
		mDialog.show();
	}

	public void closeDialog() {
		try {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				// Dropped after dismiss so the next createDialog builds a new one; an exception
				// while dismissing also drops it.
				mDialog = null;
			}
		} catch (Exception e) {
			mDialog = null;
		}
	}
	
//------------------------------------------
	@Override
	public void onStart() {		
		super.onStart();
	}
	
	@Override
	public void onResume() {
	   super.onResume();
	   //友盟统计集成用到的方法
	   MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
	  super.onPause();
	  // Reports the pause against the host activity, pairing with the onResume call above.
	  MobclickAgent.onPause(getActivity());
	}
}
