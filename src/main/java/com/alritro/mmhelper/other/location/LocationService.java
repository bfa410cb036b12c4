/*
 * Wraps one location client that is configured with a lazily built default option. Callers
 * register BDLocationListener callbacks and then call start, and results arrive through those
 * listeners. A shared lock guards creation, start and stop, and start and stop check isStarted, so
 * repeated calls do nothing.
 */
package com.alritro.mmhelper.other.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

/**
 * 封装百度定位SDK的定位客户端，定位结果通过注册的监听回调
 */
public class LocationService {
	private LocationClient locationClient = null;
	private LocationClientOption defaultOption;
	private LocationClientOption locationOption;
	private Object lock = new Object();

	public LocationService(Context locationContext) {
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(locationContext);
				locationClient.setLocOption(getDefaultLocationClientOption());
			}
		}
	}

	/***
	 * 注册监听函数
	 * 
	 * @param listener
	 * @return 是否注册成功
	 */
	public boolean registerListener(BDLocationListener listener) {

		// Returns true only when a non-null listener was passed; null is ignored.
		boolean isSuccess = false;
		if (listener != null) {
			locationClient.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.unRegisterLocationListener(listener);
		}
	}

	/***
	 * 设置定位参数，正在定位时会先停止定位
	 * 
	 * @param option
	 * @return 始终为false
	 */
	public boolean setLocationOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (option != null) {
			// A running client is stopped and not restarted, so callers must call start again
			// after changing options.
			if (locationClient.isStarted())
				locationClient.stop();
			locationOption = option;
			locationClient.setLocOption(option);
		}
		return isSuccess;
	}

	public LocationClientOption getOption() {
		// Null until setLocationOption receives a non-null option; the default option is never
		// stored here.
		return locationOption;
	}

	/***
	 * 获得默认配置
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so every call returns the same instance and any change made to it
		// is shared.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();

			defaultOption
					.setLocationMode(LocationMode.Hight_Accuracy);// 定位模式：高精度
			defaultOption.setCoorType(Utils.CoorType_BD09LL);
			int span = 86400000;

			defaultOption.setScanSpan(span);// 24小时刷新
			defaultOption.setIsNeedAddress(true);
			defaultOption.setIsNeedLocationDescribe(true);
			defaultOption.setNeedDeviceDirect(false);
			defaultOption.setLocationNotify(false);
			defaultOption.setIgnoreKillProcess(true);
			defaultOption.setIsNeedLocationDescribe(true);
			defaultOption.setIsNeedLocationPoiList(true);
			defaultOption.SetIgnoreCacheException(false);
		}
		return defaultOption;

	}

	/***
	 * 启动定位SDK
	 */
	public void start() {
		synchronized (lock) {
			if (locationClient != null && !locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}

	/***
	 * 停止定位SDK
	 */
	public void stop() {
		synchronized (lock) {
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}
}
