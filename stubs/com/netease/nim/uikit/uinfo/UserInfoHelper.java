// Stand-in for the NetEase IM UI kit: the name shown for an account.
package com.netease.nim.uikit.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class UserInfoHelper {
    /** The notice nick, else the contact alias, else the user's name, else the account. */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        if (account == null) {
            return "";
        }
        if (account.equals(NimUIKit.getNoticeAccount()) && !TextUtils.isEmpty(NimUIKit.getNoticeNick())) {
            return NimUIKit.getNoticeNick();
        }
        ContactProvider contacts = NimUIKit.getContactProvider();
        String name = contacts == null ? null : contacts.getUserDisplayName(account);
        if (TextUtils.isEmpty(name)) {
            UserInfoProvider users = NimUIKit.getUserInfoProvider();
            UserInfoProvider.UserInfo user = users == null ? null : users.getUserInfo(account);
            name = user == null ? null : user.getName();
        }
        return TextUtils.isEmpty(name) ? account : name;
    }
}
