/*
 * Listens for connectivity broadcasts for AudienceActivity and copies the result into its state.
 * When a network comes up, it closes the loading dialog, clears disconnected and reopens the
 * stream. When none is connected, it shows the dialog and sets disconnected. register and
 * unRegister go in pairs, as the activity does in initData and onDestroy.
 */
package com.alritro.mmhelper.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateChangeReceiver extends BroadcastReceiver{
	ConnectivityManager connectivityManager = null;
	final AudienceActivity activity;
	
	public NetStateChangeReceiver(AudienceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			activity.logI("NetStateChangeReceiver: 网络状态已经改变");
			// 检查系统连接管理类
			if(connectivityManager == null)
				connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// A null active network counts as offline, and so does one that is not both connected
			// and available.
			if(activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable()){
				//网络以连接：关闭等待
				if(activity.loadingDialog.isShowing()){
					activity.loadingDialog.dismiss();
				}
				activity.disconnected = false;
				// 重新连接视频服务器
				if(activity.videoPlayer != null){
					activity.videoPlayer.openVideo();
				}
			}else{
				// 展示等待
				activity.loadingDialog.show();
				activity.disconnected =true;
			}
		}
	}
	
	/**
	 * 注册广播：接收网络变化
	 */
	public void register(){
		IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(this,filter);
	}
	
	/**
	 * 注销网络广播接收器
	 */
	public void unRegister(){
		activity.unregisterReceiver(this);
	}
}
