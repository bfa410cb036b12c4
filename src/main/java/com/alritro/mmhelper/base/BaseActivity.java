/*
 * Base for the app's activities. onCreate runs a fixed set of hooks that subclasses override:
 * initData, then an optional layout, then initView, initEvent and doBusiness. It keeps one shared
 * Toast so a new message replaces the one on screen, and a click timestamp used to skip repeated
 * clicks. A main-looper Handler is built on first use and passes its messages to
 * handleBaseMessage. At most one broadcast receiver passes intents to handleBroadcast and is
 * unregistered in onDestroy.
 */
package com.alritro.mmhelper.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.http.response.base.BaseResp;

/**
 * 封装一些常用方法
 */
public abstract class BaseActivity extends FragmentActivity {
    private Toast toast;
    private long lastClickTime;
    private Handler baseHandler;// 此Handler的所有操作均在主线程中
    private BroadcastReceiver broadcastReceiver;

    /**
     * Returning 0 means no layout is set, for subclasses that build their content another way. It
     * is called twice in onCreate, so it should return the same value both times.
     */
    protected abstract int bindView();// 布局文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before setContentView, so no views can be looked up there. initView runs
        // once the layout is in place, and before initEvent wires listeners to those views.
        initData();
        if (bindView() != 0) {
            setContentView(bindView());
        }
        initView();
        initEvent();
        doBusiness();
    }

    @Override
    protected void onDestroy() {
        // Only the receiver created by registerBroadcast is unregistered here. It is still null if
        // registerBroadcast was never called with actions.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void initEvent() {
    }

    protected void doBusiness() {
    }

    /**
     * I
     */
    public void logI(String text) {
        Log.i(getActivityTag(), text);
    }

    /**
     * W
     */
    public void logW(String text) {
        Log.w(getActivityTag(), text);
    }

    /**
     * E
     */
    public void logE(String text) {
        Log.e(getActivityTag(), text);
    }

    /**
     * 短 Toast
     */
    public void showToastShort(int msgId) {
        showToastShort(getString(msgId));
    }

    /**
     * 短 Toast
     */
    public void showToastShort(String msg) {
        // Cancelling the previous toast makes a rapid call replace the message on screen instead
        // of waiting in line behind it.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

        toast.show();
    }

    /**
     * 长 Toast
     */
    public void showToastLong(int msgId) {
        showToastLong(getString(msgId));

    }

    /**
     * 长 Toast
     */
    public void showToastLong(String msg) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);

        toast.show();
    }

    /**
     * 在屏幕中间展示Toast
     */
    public void toastCenter(int msgId) {
        toastCenter(getString(msgId));
    }

    /**
     * 在屏幕中展示Toast
     */
    public void toastCenter(String msg) {
        // Works like the short toast, but a Toast made with the constructor has no view of its
        // own, so toast_custom is inflated and its text is filled in before showing.
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_custom, null);
        toast.setView(view);
        TextView textView = (TextView) view.findViewById(R.id.txv_toast_content);
        textView.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0); // 居中

        toast.show();
    }

    /**
     * 防止在很短的时间内多次点击一个按钮。
     */
    public boolean isFastClick() {
        // Example: with lastClickTime still 0, the first call returns false. Calls at 1000 ms and
        // then 1300 ms give 300 < 500, so the second returns true. The time is stored even for
        // ignored clicks, so taps every 300 ms keep being ignored until a gap of 500 ms.
        long time = System.currentTimeMillis();
        boolean shouldIgnore = (time - lastClickTime) < 500;
        lastClickTime = time;
        return shouldIgnore;
    }

    /**
     * 获取当前 Activity 的 TAG
     */
    public String getActivityTag() {

        // The subclass's name without its package tags every line written by logI, logW and logE.
        return this.getClass().getSimpleName();
    }

    /**
     * 获取baseHandler，此Handler的所有操作均在主线程中
     *
     * @must call handleBaseMessage
     */
    public Handler getBaseHandler() {
        // Created on the first call and reused afterwards. Because it is bound to the main looper,
        // messages sent from worker threads still reach handleBaseMessage on the UI thread.
        if (null == baseHandler) {
            baseHandler = new MainLooperHandler(this, Looper.getMainLooper());
        }
        return baseHandler;
    }

    /**
     * handle base handler Message
     */
    public void handleBaseMessage(Message msg) {
    }

    /**
     * 注册广播
     *
     * @param actions 需要注册的Action
     */
    public void registerBroadcast(String... actions) {
        // Only the first call that passes actions registers. Later calls are ignored while the
        // receiver exists, so all actions must be given together. A call with no arguments passes
        // an empty array, not null, and registers a filter that matches nothing.
        if (actions != null && broadcastReceiver == null) {
            broadcastReceiver = new BaseBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * handleBroadcast
     *
     * @call registerBroadcast
     */
    public void handleBroadcast(Context context, Intent intent) {
    }

    /** Whether an answer arrived and its code is 200. */
    public static boolean validResponse(BaseResp resp) {
        // Null-safe: a missing response counts as a failure.
        return resp != null && resp.isSuccess();
    }

    /** Hands the actions given to registerBroadcast on to handleBroadcast. */
    static final class BaseBroadcastReceiver extends BroadcastReceiver {
        private final BaseActivity activity;

        BaseBroadcastReceiver(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler is called on the main thread, so
            // handleBroadcast may update views.
            activity.handleBroadcast(context, intent);
        }
    }

    /** Hands the base handler's messages on to handleBaseMessage. */
    static final class MainLooperHandler extends Handler {
        private final BaseActivity activity;

        MainLooperHandler(BaseActivity activity, Looper looper) {
            super(looper);
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handleBaseMessage(msg);
        }
    }
}
