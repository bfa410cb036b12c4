package com.valbenex.superbaby.mobile.root;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.valbenex.superbaby.mobile.entity.AreaEntity;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SettingInfo;
import com.valbenex.superbaby.mobile.utils.Activity_ZoomPicture;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The older screens' access to the program's state: the member the program signed in (one
 * session), its location (BaseApplication's fields) and version, and the local settings.
 */
public class RootApp {

	private static final RootApp app = new RootApp();

	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static RootApp getApp() {
		return app;
	}

	/**
	 * Keeps the open screens of this package (weakly, so a closed one goes).
	 */
	public void registerActivity(Activity activity) {
		for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext();) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * The member the program signed in, with its token (kept as the row of user.db); null when
	 * signed out, and then the caller sends the user to sign in.
	 */
	public static MemberInfo getMemberInfo(Activity activity) {
		Member member = signedIn();
		if (member == null) {
			return null;
		}
		MemberInfo info = new MemberInfo();
		info.setTokenid(member.token);
		info.setNickname(member.getNickname());
		info.setAvatarPath(member.getAvatarPath());
		try {
			DbUtils.create(activity, "user.db").saveOrUpdate(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return info;
	}

	private static Member signedIn() {
		com.alritro.mmhelper.common.model.MemberInfo session = com.alritro.mmhelper.common.model.MemberInfo.getSharedInstance();
		return session == null ? null : session.getMember();
	}

	public static void setMemberNick(Context context, String nickname) {
		Member member = signedIn();
		if (member != null) {
			member.setNickname(nickname);
		}
	}

	public static void setMemberPhoto(Context context, String avatarPath) {
		Member member = signedIn();
		if (member != null) {
			member.setAvatarPath(avatarPath);
		}
	}

	/**
	 * No screen keeps a chosen area, so there is none: the callers then use the located one
	 * (prov, city, dist of BaseApplication).
	 */
	public static AreaEntity getAreaInfo(Activity activity) {
		return null;
	}

	/**
	 * The located [longitude, latitude]: BaseApplication's list itself.
	 */
	public static ArrayList<String> getLongitudeLatitude() {
		return BaseApplication.long_lat_itude;
	}

	public static String getVersion(Context context) {
		if (BaseApplication.versionInfo != null) {
			return BaseApplication.versionInfo.versionName;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Closes the pushed page on top of the host's back stack.
	 */
	public static void getCloseFragment(FragmentManager fragmentManager) {
		fragmentManager.popBackStack();
	}

	/**
	 * Shows the photo at position of urls full screen.
	 */
	public static void imageBrower(Context context, int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, Activity_ZoomPicture.class);
		intent.putExtra("url", urls.get(position));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void setCloseKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
	}

	/**
	 * Turns html into text with its pictures (fetched off the main thread) and hands it to the
	 * handler as message 1.
	 */
	public static void setLoadPhoto(final Handler handler, final String html) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CharSequence text = Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						InputStream in = null;
						try {
							in = new URL(source).openStream();
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							if (bitmap == null) {
								return null;
							}
							Drawable d = new BitmapDrawable(bitmap);
							d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							return d;
						} catch (Exception e) {
							return null;
						} finally {
							try {
								if (in != null) {
									in.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, null);
				handler.sendMessage(handler.obtainMessage(1, text));
			}
		}).start();
	}

	/**
	 * Keeps a switch of the settings screen (1 on, 2 off) in setting.db.
	 */
	public static void settingStatue(Context context, int state, String key) {
		DbUtils db = DbUtils.create(context, "setting.db");
		try {
			SettingInfo setting = db.findById(SettingInfo.class, 1);
			if (setting == null) {
				setting = new SettingInfo();
			}
			if ("net_download".equals(key)) {
				setting.setmNetDownLoad(state);
			} else if ("no_bardon".equals(key)) {
				setting.setmNObardon(state);
			} else if ("post_reply".equals(key)) {
				setting.setmPostReply(state);
			} else if ("reply_post".equals(key)) {
				setting.setmReplyPost(state);
			}
			db.saveOrUpdate(setting);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
