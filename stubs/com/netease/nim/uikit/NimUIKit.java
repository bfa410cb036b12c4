// Stand-in for the NetEase IM UI kit: settings and providers the app hands to the kit.
package com.netease.nim.uikit;

import android.content.Context;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NimUIKit {
    private static Context context;
    private static UserInfoProvider userInfoProvider;
    private static ContactProvider contactProvider;
    private static SessionEventListener sessionListener;
    private static LocationProvider locationProvider;
    private static String noticeAccount;
    private static String noticeNick;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>>();

    /** The kit's lists that show names and avatars. */
    private static final List<WeakReference<BaseAdapter>> userLists = new ArrayList<WeakReference<BaseAdapter>>();

    public static void init(Context context, UserInfoProvider userInfoProvider, ContactProvider contactProvider) {
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.userInfoProvider = userInfoProvider;
        NimUIKit.contactProvider = contactProvider;
    }

    public static Context getContext() {
        return context;
    }

    /** The signed-in account. */
    public static String getAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    /** The account whose messages are system notices, shown under the notice nick. */
    public static void setNoticeAccount(String account) {
        noticeAccount = account;
    }

    public static String getNoticeAccount() {
        return noticeAccount;
    }

    /** The kit's rows are text: no avatar is shown. */
    public static void setNoticeAvatar(int resId) {
    }

    public static void setNoticeNick(String nick) {
        noticeNick = nick;
    }

    public static String getNoticeNick() {
        return noticeNick;
    }

    /** Messages whose attachment is of attachmentClass are shown by a new viewHolderClass (public no-argument constructor). */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachmentClass, Class<? extends MsgViewHolderBase> viewHolderClass) {
        viewHolders.put(attachmentClass, viewHolderClass);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attachmentClass) {
        return viewHolders.get(attachmentClass);
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /** This kit offers no forwarding, so there is nothing to filter. */
    public static void setMsgForwardFilter(MsgForwardFilter filter) {
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /** Stand-in internal: a kit list that shows users, redrawn when their info changes. */
    public static synchronized void showsUsers(BaseAdapter list) {
        userLists.add(new WeakReference<BaseAdapter>(list));
    }

    /** The app has new names or avatars of these accounts: the kit's lists show them. */
    public static synchronized void notifyUserInfoChanged(List<String> accounts) {
        for (int i = userLists.size() - 1; i >= 0; i--) {
            BaseAdapter list = userLists.get(i).get();
            if (list == null) {
                userLists.remove(i);
            } else {
                list.notifyDataSetChanged();
            }
        }
    }
}
