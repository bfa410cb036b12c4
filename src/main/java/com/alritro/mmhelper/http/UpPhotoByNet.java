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

public class UpPhotoByNet {

	public static final String UPLOAD_HEAD_BROADCAST = "uploadHeadBroadcast";
	public static final String UPLOAD_HEAD_BROADCAST_PIC = "uploadHeadBroadcastPicList";
	public static final String UPLOAD_HEAD_BROADCAST_ACTIONFLAG = "uploadHeadBroadcastActionFlag";

	/**
	 * 上传头像
	 * 
	 */
	public static void upHead(File headImage) {
		if (headImage != null) {
			String uri = Constant.API_URL + "member.replaceMemberImg.action";
			RequestParams pp = new RequestParams(uri);
			Map<String, String> map = new HashMap<>();
			map.put("accid", MemberInfo.getSharedInstance().getMember().getMemCard());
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
			pp.setMultipart(true);
			pp.addBodyParameter("file", headImage, null);
			x.http().post(pp, new UploadHeadCallback());
		}
	}

	public static final String UPLOADALBUM_BROADCAST = "uploadAlbumBroadcast";
	public static final String UPLOADALBUM_BROADCAST_PICLIST = "uploadAlbumBroadcastPicList";
	public static final String UPLOADALBUM_BROADCAST_ACTIONFLAG = "uploadAlbumBroadcastActionFlag";

	/**
	 * 上传相册
	 * 
	 */
	public static void uploadAlbum(List<File> list) {
		if (list != null && list.size() != 0) {
			String uri = Constant.API_URL + "member.uploadPotots.action";
			RequestParams pp = new RequestParams(uri);
			String key = "PLACEHOLDER_KEY_";
			String param;
			String md5Key;
			Map<String, String> map = new HashMap<>();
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
			for (int i = 0; i < list.size(); i++) {
				pp.addBodyParameter("file", list.get(i), null);
			}
			x.http().post(pp, new UploadAlbumCallback());
		}
	}
}
