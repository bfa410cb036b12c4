/*
 * Plays a live stream for a viewer and layers the room's interactions over it: floating hearts,
 * chat danmaku, gift banners in three panels, and the viewer's own gift combos. doBusiness either
 * shows the end screen or starts a VideoPlayer and connects the operation layer, whose callbacks
 * drive gifts, hearts and chat. playState moves between prepare, living, error and end through the
 * player callbacks, the 30-second loading timeout and the replay button. The nested listeners and
 * tasks are static, hold the activity and read or write its package-private fields. Two Timers run
 * off the UI thread: one feeds hearts to the UI through a Handler, and the other settles gift
 * combos with the server.
 */
package com.alritro.mmhelper.live.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.neliveplayer.NELivePlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.VideoPlayer;
import com.alritro.mmhelper.common.util.NetUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.live.util.GiftUtil;
import com.alritro.mmhelper.live.widget.AudienceOperationView;
import com.alritro.mmhelper.live.widget.DanmakuView;
import com.alritro.mmhelper.live.widget.GiftShowAnimation;
import com.alritro.mmhelper.live.widget.HeartView;
import com.alritro.mmhelper.live.widget.LiveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 观众页：画面+聊天+礼物显示+点赞动画
 */
public class AudienceActivity extends BaseActivity implements VideoPlayer.VideoPlayerProxy {
    /**
     * Intent extra key: start() puts the AnchorLiveInfo under it and initData reads it back.
     */
    public static final String ANCHORINFO = "LiveInfo";
    private View endView;
    AnchorLiveInfo liveInfo;
    /*
	 * 显示礼物声音的MediaPlayer对象
	 */
    private MediaPlayer giftSound;
    HeartView heartView;
    DanmakuView danmakuView;
    boolean heartStarted = false;
    private RelativeLayout panelThird;
    private RelativeLayout panelSecond;
    private RelativeLayout panelFirst;
    /**
     * onPrepared sets living, a first player error sets error, and showEndState sets end. Only
     * prepare lets the loading timeout end the page, and once at end onError does nothing.
     */
    PlayState playState = PlayState.prepare;
    private LiveView liveView;
    // 播放器代理，负责播放器控制
    VideoPlayer videoPlayer;
    /**
     * Written both by isDisconnected and by NetStateChangeReceiver, each from the network state it
     * sees at that moment.
     */
    boolean disconnected = false;
    private FrameLayout clickLayout;
    private ImageView backButton;
    private ImageView loadingImage;
    RelativeLayout loadingView;
    private FrameLayout loadingLayout;
    private ImageView anchorAvatar;
    RelativeLayout hiddenView;
    private ImageView giftIcon;
    private ImageView comboDigit1;
    private ImageView comboDigit2;
    private ImageView comboDigit3;
    RelativeLayout giftLayout;
    TimerTask heartTask;
    Timer timer;
    Handler handler;
    /**
     * Set on the first successful prepare and never cleared, so from then on back asks for
     * confirmation instead of leaving at once.
     */
    private boolean livePrepared = false;
    LoadingDialog loadingDialog;
    private NetStateChangeReceiver netStateReceiver;
    MaterialDialog confirmDialog;
    AudienceOperationView operationView;
    /**
     * 礼物的缩放动画
     */
    private ScaleAnimation giftScaleAnimation;
    private Context context;
    /**礼物技数任务*/
    private TimerTask giftTask;
    /**礼物计数*/
    private int giftCombo = 0;
    /**
     * Name and time of the previous gift tap. sendGift counts a tap into the running combo only
     * when it is the same gift within 1000 ms of this time.
     */
    private String lastGiftName = null;
    private long lastGiftTime = 0;
    /**
     * Runs GiftResetTask one second after the latest tap. It is cancelled in onDestroy.
     */
    private Timer giftTimer = new Timer();
	/**
	 * 电源锁
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * 视频直播开始时间
	 */
	private int startPosition = 0;
	/**
	 * Passed as-is, together with startPosition, to the VideoPlayer constructor.
	 */
	private int startOption = 3;
	
    @Override
    protected int bindView() {
        return R.layout.activity_live_audience;
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // Is null when the activity is opened without the extra. showLoading and doBusiness check
        // for that case.
        liveInfo = (AnchorLiveInfo) getIntent().getSerializableExtra(
                ANCHORINFO);
        loadingDialog = new LoadingDialog(this, "");
        // Registered here and unregistered in onDestroy, so connectivity changes reach this
        // activity only for its lifetime.
        netStateReceiver = new NetStateChangeReceiver(this);
        // 注册网络变化广播
        netStateReceiver.register();
    }

    @Override
    protected void initView() {
        super.initView();
        heartView = (HeartView) findViewById(R.id.heart_view);
        heartView.setStartX(0.92f);
        heartView.setStartY(0.92f);
        heartView.setICONS(Constant.HEART_PIC_LIST);

        clickLayout = (FrameLayout) findViewById(R.id.fl_click);
        anchorAvatar = (ImageView) findViewById(R.id.video_avatar);

        loadingLayout = (FrameLayout) findViewById(R.id.rl_video_loading);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        loadingView = (RelativeLayout) findViewById(R.id.video_loading);
        hiddenView = (RelativeLayout) findViewById(R.id.video_hidden);
        backButton = (ImageView) findViewById(R.id.iv_live_back);
        operationView = (AudienceOperationView) findViewById(R.id.audience_operation);
        liveView = (LiveView) findViewById(R.id.live_view);
        // 添加面板：管理弹出
        panelFirst = (RelativeLayout) findViewById(R.id.panel_first);
        panelSecond = (RelativeLayout) findViewById(R.id.panel_second);
        panelThird = (RelativeLayout) findViewById(R.id.panel_third);

        danmakuView = (DanmakuView) findViewById(R.id.d_danmakuView);
        giftLayout = (RelativeLayout) findViewById(R.id.anim_layout);
        giftIcon = (ImageView) findViewById(R.id.gift_icon);
        comboDigit1 = (ImageView) findViewById(R.id.combo_digit1);
        comboDigit2 = (ImageView) findViewById(R.id.combo_digit2);
        comboDigit3 = (ImageView) findViewById(R.id.combo_digit3);
        endView = findViewById(R.id.audience_end);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // A click anywhere over the video toggles the operation layer.
        clickLayout.setOnClickListener(new ScreenClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here but acquired in onResume and released in onPause, so it must exist before
		// the first onResume.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyLock");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showLoading();
        // 播放直播视频
        if(liveInfo == null || liveInfo.getOnlineState().equals("0")){
        	showEndState();
        }else{
            startPlayer(liveInfo.getRtmpPullUrl());
            setupPanels();
        }   
        
    }

    /**
     * 显示视频加载界面
     */
    private void showLoading() {
        // 显示视频加载图
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.GONE);
        // One full turn per second around the image centre, repeated without end until
        // loadingLayout is hidden.
        RotateAnimation rAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rAnimation.setDuration(1000);
        rAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.startAnimation(rAnimation);
        if (liveInfo != null) {
            ImageLoader.getInstance().loadImageSync(
                    liveInfo.getAvatarPath());
            ImageLoader.getInstance().displayImage(
                    liveInfo.getAvatarPath(), anchorAvatar,
                    BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        }
        // Each call posts its own 30 s check. LoadingTimeoutTask ends the page only if playState
        // is still prepare by then, for example when onPrepared never arrives.
        new Handler().postDelayed(new LoadingTimeoutTask(this), 30 * 1000);
    }

    /**
     * 装入底部的面板：添加点赞等元素
     */
    private void setupPanels() {
        // The order matters because onGiftShow uses the gift animation type as an index: 0 is
        // panelFirst, 1 is panelSecond and 2 is panelThird.
        panels.add(panelFirst);
        panels.add(panelSecond);
        panels.add(panelThird);
        operationView.setOnOperationCallBack(new OperationCallback(this));
        operationView.refreshView(liveInfo);
    }

    /**
     * Player callback for when the stream is ready: it removes the loading cover and records the
     * live as playing.
     */
    public void onPrepared() {
        loadingLayout.setVisibility(View.GONE);
        // 设置播放状态标识为播放
        markLiving();
    }

    /**
     * A first error only toasts and marks error, and a second error while still in error ends the
     * page. Because onPrepared sets living again, an error followed by a recovery starts the count
     * over.
     */
    public void onError() {
        if (playState == PlayState.end) {
            return;
        }
        if (playState == PlayState.error) {
			showEndState();
        } else {
            toastCenter(R.string.live_player_video_error);
            playState = PlayState.error;
        }
    }

    /**
     * A finished stream goes straight to the end screen with its replay and home buttons.
     */
    public void onCompletion() {
		showEndState();
    }

    public void onInfo(NELivePlayer mp, int arg1, int arg2) {
    }

    private void markLiving() {
        playState = PlayState.living;
        if (!livePrepared) {
            livePrepared = true;
        }
    }

    List<RelativeLayout> panels = new ArrayList<RelativeLayout>();
    boolean heartTimerStarted = false;
    // 需要发出心的数量
    int heartCount = 0;

    /**
     * Runs after the exit confirmation and sends request 305 with the video id and the member
     * card. The page closes only when LiveInfoCallback gets an answer, whether success or failure.
     */
    final void requestLiveInfo() {
        Map<String, String> loadMap = new HashMap<String, String>();
        loadMap.put("videoId", liveInfo.getVideoId());
        loadMap.put("passId", MemberInfo
                .getSharedInstance().getMember().getMemCard());
        HttpManager.request(305, loadMap, new LiveInfoCallback(this));
    }

    final void showEndState() {
        // Set first, so that player errors during the reset below return early in onError.
        playState = PlayState.end;
		if (videoPlayer != null) {
			videoPlayer.resetVideo();
		}
        TextView homeTV = (TextView) findViewById(R.id.end_home);
        TextView followTV = (TextView) findViewById(R.id.end_follw);
        TextView end_word = (TextView) findViewById(R.id.end_word);
        followTV.setText(R.string.live_player_end_replay);
        followTV
                .setBackgroundResource(R.drawable.dr_bg_important_radius_time);
		// Listeners are attached again on each call. Replay sends the page back to prepare with a
		// new player.
		followTV.setOnClickListener(new ReplayClickListener(this));
        homeTV.setOnClickListener(new ExitClickListener(this));
        String[] end_wordlist = context.getResources().getStringArray(R.array.audience_end_word);
        // Math.random() lies in [0, 1), so the cast gives an index from 0 to length−1; with 4
        // phrases, 0.99 gives index 3.
        end_word.setText(end_wordlist[(int) (Math.random() * end_wordlist.length)]);
        endView.setVisibility(View.VISIBLE);
    }

    /**
     * 播放画面之前需要先设置播放器地址
     *
     * @param uri 播放器路径
     */
    private void startPlayer(String uri) {
        // Each call builds a new VideoPlayer for the uri, which is how replay restarts playback.
        // An empty or null uri shows a toast and closes the page.
        if (!TextUtils.isEmpty(uri)) {
            videoPlayer = new VideoPlayer(this, liveView, uri, startPosition,this, startOption);

            videoPlayer.openVideo();
        } else {
            showToastShort(2131100373);
            finish();
        }
    }

    /**
     * 关注操作
     */
    final void follow(String userId) {
        // FollowCallback handles the answer.
        UserByNet.addConcern(userId,new FollowCallback(this));
    }

    // 启动心跳运动
    final void startHeartbeat() {
        // 添加新的点赞
        heartCount += 15;
        // The handler has to exist before the timer starts, because HeartTask posts through
        // activity.handler on its first tick at delay 0.
        if (handler == null) {
            handler = new HeartHandler(this);
        }
        // Only one heart timer is ever started. It keeps ticking every 200 ms, doing nothing while
        // heartCount is 0, until onDestroy cancels it.
        if (!heartTimerStarted) {
            timer = new Timer();
            heartTask = new HeartTask(this);
            timer.schedule(heartTask, 0, 200);
            heartTimerStarted = true;
        }
    }

    /**
     * The balance is only checked here, not lowered. GiftResetTask later copies the server's point
     * value into the member after it settles the combo.
     */
    protected void sendGift(int positoin) {
        // 获取对应位置的礼物信息
        int currentGift = GiftUtil.getGiftList().get(positoin).getImgId();
        String giftName = GiftUtil.getGiftList().get(positoin)
                .getGiftName();
        int currenPrice = GiftUtil.getGiftList().get(positoin)
                .getAcerCount();
        // The member's point is kept as a string and parsed as an int for the price comparison.
        int money = Integer.parseInt(MemberInfo.getSharedInstance()
                .getMember().getPoint());
        if (money < currenPrice) {
            this.showToastShort(R.string.dialog_chat_gift_costgold);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            giftIcon.setBackgroundResource(currentGift);
            // On the first gift lastGiftTime is 0, so the time test fails and && never reaches
            // lastGiftName.equals while the name is still null. Inside the window, the pending
            // settlement is cancelled so that only the last tap's task reaches the server. For
            // example, three taps 400 ms apart give counts 1, 2 and 3, and one request with
            // payNumber 3.
            if (System.currentTimeMillis() - lastGiftTime <= 1000 && lastGiftName.equals(giftName)) {
                giftCombo++;
                giftTask.cancel();
                Log.d(this.getActivityTag(), "payNumber++--->"+giftCombo);
            }else {
                giftCombo = 1;
                Log.d(this.getActivityTag(), "payNumber--->"+giftCombo);
            }
            lastGiftName = giftName;
            // Shows the count one decimal digit per image: 7 is shown as 7; 47 as 4 and 7; 347 as
            // 3, 4 and 7. A count of 1000 or more matches no branch and leaves the digits as they
            // were.
            if (giftCombo < 10) {
                comboDigit2.setVisibility(View.GONE);
                comboDigit3.setVisibility(View.GONE);
                GiftUtil.setSendGiftAnimation(giftCombo, comboDigit1);
            } else if (giftCombo >= 10 && giftCombo < 100) {
                comboDigit2.setVisibility(View.VISIBLE);
                comboDigit3.setVisibility(View.GONE);
                int a = (giftCombo / 10) % 10;
                int b = giftCombo % 10;
                GiftUtil.setSendGiftAnimation(a, comboDigit1);
                GiftUtil.setSendGiftAnimation(b, comboDigit2);
            } else if (giftCombo >= 100 && giftCombo < 1000){
                comboDigit3.setVisibility(View.VISIBLE);
                int a = (giftCombo/100)%10;
                int b = (giftCombo/10)%10;
                int c = giftCombo%10;
                GiftUtil.setSendGiftAnimation(a, comboDigit1);
                GiftUtil.setSendGiftAnimation(b, comboDigit2);
                GiftUtil.setSendGiftAnimation(c, comboDigit3);
            }
            // Built once and reused, so every tap restarts the same 300 ms shrink from 1.3× to
            // 0.6× around the centre.
            if (giftScaleAnimation == null) {
                giftScaleAnimation = new ScaleAnimation(1.3F, 0.6F, 1.3F,
                        0.6F, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                giftScaleAnimation.setDuration(300);
                giftScaleAnimation.setAnimationListener(new GiftAnimationListener(this));
            }
            giftLayout.startAnimation(giftScaleAnimation);
            // The previous sound player is released before a new one is created, so at most one is
            // held and onDestroy releases the latest.
            if (giftSound != null) {
                giftSound.release();
            }
            giftSound = MediaPlayer.create(context, R.raw.sound_gift);
            giftSound.start();

            // Set after the combo test, so the 1000 ms window is counted from this tap.
            lastGiftTime = System.currentTimeMillis();

            // The new task captures the current giftCombo and the gift's list position when it is
            // built.
            giftTask = new GiftResetTask(this, positoin);
            giftTimer.schedule(giftTask, 1000);
        }
    }

    /**
     * 操作界面的渐变动画
     *
     * @param disVisible true 淡出，false 淡入
     */
    private void animateOperationView(boolean disVisible) {
        // New animations are built on each call. The fade-out listener hides the view when the
        // fade ends, and the fade-in listener shows it when the fade starts.
        AlphaAnimation operationAlphaIn = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation operationAlpheDis = new AlphaAnimation(1.0f, 0.0f);
        operationAlpheDis.setDuration(500);
        operationAlphaIn.setDuration(500);
        operationAlpheDis.setAnimationListener(new FadeOutListener(this));
        operationAlphaIn.setAnimationListener(new FadeInListener(this));
        if (disVisible) {
            operationView
                    .startAnimation(operationAlpheDis);
        } else {
            operationView
                    .startAnimation(operationAlphaIn);
        }
    }

    final void showExitDialog() {
        // The dialog is built on first use and reused afterwards.
        if (confirmDialog == null) {
            confirmDialog = new MaterialDialog(this);
            confirmDialog.setMessage(R.string.audience_exit_confirm);
            confirmDialog.setPositiveButton(R.string.recharge_dialog_positive, new ConfirmExitListener(this))
                    .setNegativeButton(R.string.recharge_dialog_negative, new CancelExitListener(this));
        }
        confirmDialog.show();
    }

    @Override
    public boolean isDisconnected() {
        if (!NetUtil.isNetworkAvailable()) {
            // 显示加载动画
            loadingDialog.show();
            disconnected = true;
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            disconnected = false;
        }
        return disconnected;
    }

    @Override
    protected void onResume() {
        super.onResume();
		Log.d(getActivityTag(), "onResume()");
		// Paired with the release in onPause, so the full wake lock is held only while the page is
		// in the foreground.
		wakeLock.acquire();
        if (videoPlayer != null) {
            videoPlayer.onActivityResume();
        }
        //恢复完成后刷新一次余额
        operationView.refreshGold();
    }

    @Override
    public void onBackPressed() {
        // Before the stream has ever been prepared, back leaves without asking.
        if (livePrepared) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
		wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(getActivityTag(), "onDestroy()");
        // Cancelling the timers stops tasks from reaching this activity after it is destroyed. It
        // also drops a gift settlement still waiting out its second.
        if (giftTimer != null) {
            giftTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (giftSound != null) {
            giftSound.release();
            giftSound = null;
        }
        if (videoPlayer != null) {
            videoPlayer.resetVideo();
        }
        operationView.destroyResource();
        if (netStateReceiver != null) {
            netStateReceiver.unRegister();
        }
    }

    /**
     * Opens the live room of the given anchor.
     */
    public static void start(Context context, AnchorLiveInfo liveInfo) {
        Intent intent = new Intent(context, AudienceActivity.class);
        // AnchorLiveInfo travels as a Serializable extra.
        intent.putExtra(ANCHORINFO, liveInfo);
        context.startActivity(intent);
    }

    enum PlayState {
        prepare, living, error, end
    }

    /** Shows or hides the operation layer with a fade. */
    static final class ScreenClickListener implements View.OnClickListener {
        final AudienceActivity activity;

        ScreenClickListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.operationView.getVisibility() == View.VISIBLE) {
                activity.animateOperationView(true);
            } else {
                // The view is made visible before the fade-in starts so the animation can be seen.
                activity.operationView.setVisibility(View.VISIBLE);
                activity.animateOperationView(false);
            }
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        final AudienceActivity activity;

        BackClickListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /** End screen: plays the stream again. */
    static final class ReplayClickListener implements View.OnClickListener {
        final AudienceActivity activity;

        ReplayClickListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Hides the end screen and returns to prepare, so the new loading timeout from
            // showLoading applies. A fresh player is then built for the same pull url.
            activity.endView.setVisibility(View.GONE);
            activity.playState = PlayState.prepare;
            activity.showLoading();
            activity.startPlayer(activity.liveInfo.getRtmpPullUrl());
        }
    }

    static final class ExitClickListener implements View.OnClickListener {
        final AudienceActivity activity;

        ExitClickListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Leaves the live: tells the server, then closes. */
    static final class ConfirmExitListener implements View.OnClickListener {
        final AudienceActivity activity;

        ConfirmExitListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes at once, while the page itself closes when request 305 answers.
            activity.confirmDialog.dismiss();
            activity.requestLiveInfo();
        }
    }

    static final class CancelExitListener implements View.OnClickListener {
        final AudienceActivity activity;

        CancelExitListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmDialog.dismiss();
        }
    }

    /** A stream that has not started after 30 s ends the live view. */
    static final class LoadingTimeoutTask implements Runnable {
        final AudienceActivity activity;

        LoadingTimeoutTask(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Ends the page only if it is not already closing and the stream is still in prepare
            // after 30 s.
            if (!activity.isFinishing() && activity.playState == PlayState.prepare) {
                activity.toastCenter(R.string.live_player_video_error);
                activity.showEndState();
            }
        }
    }

    /** Answer of the leave-live request (305): the page closes either way. */
    static final class LiveInfoCallback implements RequestListener {
        final AudienceActivity activity;

        LiveInfoCallback(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            activity.finish();
        }

        @Override
        public void onFail(String error) {
            activity.finish();
        }
    }

    static final class FollowCallback implements RequestListener {
        final AudienceActivity activity;

        FollowCallback(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // On code 200 it broadcasts CONCERN_ADDCONCERN_BROADCAST so receivers elsewhere can
            // update; any other code shows the server's message.
            if (object.optInt("code") == 200) {
                activity.sendBroadcast(new Intent(UserByNet.CONCERN_ADDCONCERN_BROADCAST));
            } else {
                activity.showToastShort(object.optString("message"));
            }
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(error);
        }
    }

    /** Carries out what the operation layer asks for. */
    static final class OperationCallback implements AudienceOperationView.OperationCallBack {
        final AudienceActivity activity;

        OperationCallback(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onInitFail() {
            activity.showToastShort(R.string.network_error);
        }

        @Override
        public void onClose() {
            activity.onBackPressed();
        }

        @Override
        public void onGiftShow(int giftAnimationType, GiftShowAnimation giftShowAnimation) {
            // The type picks one of the three panels. Clearing the panel first means each panel
            // shows one gift animation at a time, and the newest replaces the old one.
            ViewGroup panel = activity.panels.get(giftAnimationType);
            panel.removeAllViews();
            panel.addView(giftShowAnimation);
            giftShowAnimation.beginAnimation();
        }

        @Override
        public void onGiftSend(int position) {
            activity.sendGift(position);
        }

        @Override
        public void onAddHeart(boolean isSelf) {
            // Each heart event, the viewer's own or another's, queues 15 more hearts.
            activity.startHeartbeat();
        }

        @Override
        public void onDanmakuShow(String avatarPath, String nickname, String message) {
            activity.danmakuView.newDanmaku(nickname, message, avatarPath);
        }
    }

    /** Sends one heart per tick on the main thread while hearts are pending. */
    static final class HeartHandler extends Handler {
        final AudienceActivity activity;

        HeartHandler(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Picks a random icon index from 0 to HEART_PIC_LIST.length−1.
            activity.heartView.addHeart((int) (Math.random() * Constant.HEART_PIC_LIST.length));
        }
    }

    static final class HeartTask extends TimerTask {
        final AudienceActivity activity;

        HeartTask(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the Timer thread. The heart itself is added in HeartHandler, reached through
            // a message, not from here.
            if (activity.heartCount > 0) {
                activity.heartCount--;
                activity.handler.sendEmptyMessage(0);
            }
        }
    }

    static final class GiftAnimationListener implements Animation.AnimationListener {
        final AudienceActivity activity;

        GiftAnimationListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Makes sure the banner is visible when the shrink starts.
            activity.giftLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs 1 s after the last tap of a combo: hides the combo and pays the gifts of the combo at
     * the server (304); the answer's point balance becomes the member's.
     */
    static final class GiftResetTask extends TimerTask implements RequestListener {
        final AudienceActivity activity;
        final int position;
        /** The combo's count when it was scheduled: the next gift resets giftCombo before this runs. */
        final int count;

        GiftResetTask(AudienceActivity activity, int position) {
            this.activity = activity;
            this.position = position;
            // Captured at construction because the next gift may reset or raise giftCombo before
            // this task runs.
            this.count = activity.giftCombo;
        }

        @Override
        public void run() {
            // Called on the gift Timer's thread. The parameters are built here, while hiding the
            // banner and sending request 304 happen on the UI thread.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
            params.put("anchorMemcard", activity.liveInfo.getPassId());
            params.put("videoId", activity.liveInfo.getVideoId());
            // presentId is the gift's position in GiftUtil's list, not its image id.
            params.put("presentId", String.valueOf(position));
            params.put("payNumber", String.valueOf(count));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.giftLayout.setVisibility(View.GONE);
                    HttpManager.request(304, params, GiftResetTask.this);
                }
            });
        }

        @Override
        public void onSuccess(JSONObject object) {
            JSONObject data = object.optJSONObject("data");
            // A code other than 200, or a missing data object, shows the server's message and
            // leaves the local balance unchanged.
            if (object.optInt("code") != 200 || data == null) {
                activity.showToastShort(object.optString("message"));
                return;
            }
            Member member = MemberInfo.getSharedInstance().getMember();
            // Falls back to the current point when the answer has no point field, then refreshes
            // the balance shown in the operation layer.
            member.setPoint(data.optString("point", member.getPoint()));
            activity.operationView.refreshGold();
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(error);
        }
    }

    static final class FadeInListener implements Animation.AnimationListener {
        final AudienceActivity activity;

        FadeInListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Shows the layer as the fade-in starts.
            activity.operationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    static final class FadeOutListener implements Animation.AnimationListener {
        final AudienceActivity activity;

        FadeOutListener(AudienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the layer only once the 500 ms fade-out has finished.
            activity.operationView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
