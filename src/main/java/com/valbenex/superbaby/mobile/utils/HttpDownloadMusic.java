package com.valbenex.superbaby.mobile.utils;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an audio file into FileUtilsMusic.SDPATH; the handler gets what 0 with the local path
 * when it is complete, or what -1 when the download fails.
 */
public class HttpDownloadMusic {

	public void downFile(Handler handler, String url, String fileName) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				FileUtilsMusic.writeToSDfromInput(handler, fileName, in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
