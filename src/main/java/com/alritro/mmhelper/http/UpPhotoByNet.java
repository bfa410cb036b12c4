/*
 * Uploads the member's avatar or album photos as multipart posts through the xUtils HTTP client
 * and reports the result by broadcast. Each upload encrypts a small JSON map holding the member
 * card with AESUtil and signs the ciphertext with MD5Util. Both values go out as the param and
 * sign query values beside the files. An UploadCallback subclass handles the answer: it broadcasts
 * the action's intent with a success flag and, for the avatar, updates the in-memory member.
 * Callers learn the outcome only by registering a receiver for the action constants.
 */
package com.alritro.mmhelper.http;

import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.AESUtil;
import com.alritro.mmhelper.common.util.GsonUtils;
import com.alritro.mmhelper.common.util.MD5Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;
import android.content.Intent;
import android.widget.Toast;
import com.alritro.mmhelper.R;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class UpPhotoByNet {

	/**
	 * Action and extra keys of the avatar broadcast. The PIC extra carries the new avatar path;
	 * the ACTIONFLAG extra carries success.
	 */
	public static final String UPLOAD_HEAD_BROADCAST = "uploadHeadBroadcast";
	public static final String UPLOAD_HEAD_BROADCAST_PIC = "uploadHeadBroadcastPicList";
	public static final String UPLOAD_HEAD_BROADCAST_ACTIONFLAG = "uploadHeadBroadcastActionFlag";

	/**
	 * 上传头像
	 * 
	 */
	public static void upHead(File headImage) {
		// A null file sends nothing and broadcasts nothing.
		if (headImage != null) {
			String uri = Constant.API_URL + "member.replaceMemberImg.action";
			RequestParams pp = new RequestParams(uri);
			Map<String, String> map = new HashMap<>();
			map.put("accid", MemberInfo.getSharedInstance().getMember().getMemCard());
			// The member card is sent as accid inside the encrypted JSON, not as a plain field.
			String jsonStr = GsonUtils.mapToJson(map);

			String key = "PLACEHOLDER_KEY_";
			String param;
			String md5Key;
			try {
				param = AESUtil.encrypt(jsonStr, key, key);
				md5Key = MD5Util.sign(param, key, "UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
				param = null;
				md5Key = null;
			}
			pp.addQueryStringParameter("param", param);
			pp.addQueryStringParameter("sign", md5Key);
			// Multipart mode is needed for the file body part added next.
			pp.setMultipart(true);
			pp.addBodyParameter("file", headImage, null);
			x.http().post(pp, new UploadHeadCallback());
		}
	}

	/**
	 * Action and extra keys of the album broadcast. PICLIST carries the added photos as JSON text.
	 */
	public static final String UPLOADALBUM_BROADCAST = "uploadAlbumBroadcast";
	public static final String UPLOADALBUM_BROADCAST_PICLIST = "uploadAlbumBroadcastPicList";
	public static final String UPLOADALBUM_BROADCAST_ACTIONFLAG = "uploadAlbumBroadcastActionFlag";

	/**
	 * 上传相册
	 * 
	 */
	public static void uploadAlbum(List<File> list) {
		// A null or empty list sends nothing and broadcasts nothing.
		if (list != null && list.size() != 0) {
			String uri = Constant.API_URL + "member.uploadPotots.action";
			RequestParams pp = new RequestParams(uri);
			String key = "PLACEHOLDER_KEY_";
			String param;
			String md5Key;
			Map<String, String> map = new HashMap<>();
			// The member card is sent under the passId key here.
			map.put("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
			String jsonStr = GsonUtils.mapToJson(map);
			try {
				param = AESUtil.encrypt(jsonStr, key, key);
				md5Key = MD5Util.sign(param, key, "UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
				param = "";
				md5Key = "";
			}
			pp.addQueryStringParameter("param", param);
			pp.addQueryStringParameter("sign", md5Key);
			pp.setMultipart(true);
			// Every file is added under the same part name, file.
			for (int i = 0; i < list.size(); i++) {
				pp.addBodyParameter("file", list.get(i), null);
			}
			x.http().post(pp, new UploadAlbumCallback());
		}
	}

	/**
	 * Sends the upload result as a broadcast: ACTIONFLAG true on success, and the server's
	 * message toasted on failure.
	 */
	static abstract class UploadCallback implements Callback.CommonCallback<String> {
		private final String action;
		private final String flagKey;

		UploadCallback(String action, String flagKey) {
			this.action = action;
			this.flagKey = flagKey;
		}

		/** Handles the data of a successful answer and puts what it keeps in the broadcast. */
		abstract void onUploaded(JSONObject object, Intent intent);

		@Override
		public void onSuccess(String result) {
			Intent intent = new Intent(action);
			try {
				JSONObject object = new JSONObject(result);
				// Success means code 200 exactly. A missing code reads as 0 through optInt and
				// counts as failure.
				boolean success = object.optInt("code") == 200;
				if (success) {
					onUploaded(object, intent);
				} else {
					Toast.makeText(x.app(), object.optString("message"), Toast.LENGTH_SHORT).show();
				}
				// Set after onUploaded, so the flag is present on both the success and the failure
				// branch.
				intent.putExtra(flagKey, success);
			} catch (JSONException e) {
				// A body that is not JSON gives a false flag and no toast.
				intent.putExtra(flagKey, false);
			}
			// Sent through the application context once per completed request.
			x.app().sendBroadcast(intent);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Transport errors toast a network error and broadcast a false flag, so receivers
			// always hear back unless the request is cancelled.
			Toast.makeText(x.app(), R.string.network_error, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(action);
			intent.putExtra(flagKey, false);
			x.app().sendBroadcast(intent);
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}

	/** The answer's data is the new avatar's address, which the signed-in member takes. */
	static final class UploadHeadCallback extends UploadCallback {
		UploadHeadCallback() {
			super(UPLOAD_HEAD_BROADCAST, UPLOAD_HEAD_BROADCAST_ACTIONFLAG);
		}

		@Override
		void onUploaded(JSONObject object, Intent intent) {
			// optString yields an empty string when data is missing.
			String avatarPath = object.optString("data");
			// The member is updated before the broadcast goes out, so receivers that read
			// MemberInfo already see the new path.
			MemberInfo.getSharedInstance().getMember().setAvatarPath(avatarPath);
			intent.putExtra(UPLOAD_HEAD_BROADCAST_PIC, avatarPath);
		}
	}

	/** The answer's data is the list of added photos, passed on as JSON text. */
	static final class UploadAlbumCallback extends UploadCallback {
		UploadAlbumCallback() {
			super(UPLOADALBUM_BROADCAST, UPLOADALBUM_BROADCAST_ACTIONFLAG);
		}

		@Override
		void onUploaded(JSONObject object, Intent intent) {
			// If data is not an array, optJSONArray gives null, and String.valueOf turns it into
			// the text "null".
			intent.putExtra(UPLOADALBUM_BROADCAST_PICLIST, String.valueOf(object.optJSONArray("data")));
		}
	}
}
