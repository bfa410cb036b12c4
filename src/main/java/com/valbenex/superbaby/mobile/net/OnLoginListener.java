package com.valbenex.superbaby.mobile.net;

import com.alritro.mmhelper.common.model.UserInfo;

import java.util.HashMap;

/**
 * 登陆事件回调接口
 */
public interface OnLoginListener {

	/**
	 * 本地登陆
	 *
	 * @param aliaseName 昵称
	 * @param more 各自的特定信息
	 */
	public boolean onSignin(String aliaseName, HashMap<String, Object> more);

	/**
	 * 本地注册
	 *
	 * @param userInfo 用户信息
	 */
	public boolean onSignUp(UserInfo userInfo);
}
