/*
 * Builds a signed parameter set for an HTTP request. Values from put go both into a map used for
 * signing and straight into the request body. getParams adds fixed format, client id, version and
 * timestamp fields, signs the whole map in key order with SysUtils.signTopRequestNew, and appends
 * those fields and the sign to the body.
 */
package com.valbenex.superbaby.mobile.sign;

import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SignParam {
	
	private static final String	 format = "json";	//	请求返回的数据格式
	private static final String	 app = "100";		//	访问来源标识
	private static final String	 security = "YOUR_SIGN_SECRET";//	密钥
	
	private static final String  CLIENTID    =        "clientid";
	private static final String  FORMAT    =         "format";
	private static final String  SIGN      =         "sign";
	private static final String  TIMESTAMP =         "timestamp";
	private static final String  VERSION   =         "ver";
	
	
	/**
	 * Holds only the values that get signed. ConcurrentHashMap rejects null keys and values, which
	 * is why put skips nulls.
	 */
	private ConcurrentHashMap<String,String> urlParams = null;//传递给服务器的参数

	private RequestParams mParams = null;

	
	public SignParam(){
		urlParams = new ConcurrentHashMap<String, String>();
		mParams = new RequestParams();
	}
	
	/**
	 * Signs whatever has been put so far, so every put must come before this call.
	 */
	public  RequestParams getParams() {		
		addSign();	
		
		return mParams;
	}
	
	private void addSign(){
		try {
			urlParams.put(FORMAT, format);
			urlParams.put(CLIENTID, app);
			urlParams.put(VERSION, "1.0");			
			// The timestamp is written as year-month-day hours:minutes:seconds in UTC+8, whatever
			// the device time zone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String time = df.format(new Date(System.currentTimeMillis()));
			urlParams.put(TIMESTAMP, time);
			// The signature covers the client values and the fixed fields already placed in
			// urlParams. If signing throws IOException, none of the fixed fields or the sign reach
			// the body, though they stay in urlParams.
			String sign = SysUtils.signTopRequestNew(getAllParams(), security, false);	
			mParams.addBodyParameter(FORMAT, format);
			mParams.addBodyParameter(CLIENTID, app);
			mParams.addBodyParameter(VERSION, "1.0");
			mParams.addBodyParameter(TIMESTAMP, time);
			mParams.addBodyParameter(SIGN, sign);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 添加客户端提交的参数
	 */
	public void put(String key,String value){
		if (key != null && value != null) {
			urlParams.put(key, value);
			mParams.addBodyParameter(key, value);
		}
	}

	
	/**
	 * The TreeMap orders entries by key, so the signer always sees the same order regardless of
	 * the hash map's iteration order.
	 */
	private Map<String,Object> getAllParams(){
		Map<String,Object> params  = new TreeMap<String,Object>();
		params.putAll(urlParams);
		return params;
	}
}
