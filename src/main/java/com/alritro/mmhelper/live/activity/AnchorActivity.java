/*
 * Runs the broadcaster's live screen. It gets a push address from the launching Intent or from
 * request 300, hands it to the base class to start streaming, and reacts to the streaming SDK's
 * numeric messages in handleMessage. When message 24 reports the stream is up, the timer starts
 * and request 248 confirms the stream; on success, startChat adds the chat fragment and the 100 ms
 * gift poll, which moves queued gift animations onto a gift layer. Two receivers, registered in
 * initData and released in finish or onDestroy, pause audio during calls and raise the reconnect
 * dialog when the network drops. The normal end paths, request 302 and a force-close chat message,
 * return result code 10.
 */
package com.alritro.mmhelper.live.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.common.model.ChatRoomInfo;
import com.alritro.mmhelper.common.model.LiveEndInfo;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.UserInfo;
import com.alritro.mmhelper.common.widget.HorizontalListView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.base.HttpJSONResponseHandler;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RESTResponse;
import com.alritro.mmhelper.live.adapter.LiveAudienceAdapter;
import com.alritro.mmhelper.live.widget.DanmakuView;
import com.alritro.mmhelper.live.widget.GiftShowAnimation;
import com.alritro.mmhelper.live.widget.HeartView;
import com.alritro.mmhelper.live.widget.LiveChatFragment;
import com.alritro.mmhelper.live.widget.LiveSurfaceView;
import com.alritro.mmhelper.live.widget.UserinfoPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

@SuppressWarnings({
    "NullableProblems", "StatementWithEmptyBody", "deprecation"
})
public class AnchorActivity extends BaseAnchorActivity implements lsMessageHandler {
    public static final String TAG = AnchorActivity.class.getSimpleName();
    // The key is prefixed with the class's simple name; the launcher stores a Serializable
    // AnchorLiveInfo under it, and initData reads it back.
    public static final String EXTRA_DATA_ANCHOR_LIVE_INFO = TAG + ".EXTRA_DATA_ANCHOR_LIVE_INFO";

    private LiveSurfaceView surfaceView;
    private ImageView closeButton;
    private ImageView switchCameraView;
    private ImageView switchFlashView;
    private Chronometer liveTimer;
    TextView scholarshipView;
    TextView viewerCountView;
    private TextView anchorNameView;
    HorizontalListView audienceListView;
    LiveAudienceAdapter audienceAdapter;

    // Each layer shows at most one gift animation at a time, tracked by the matching
    // giftLayerNBusy flag.
    private RelativeLayout giftLayer1;
    private RelativeLayout giftLayer2;
    private RelativeLayout giftLayer3;

    // 弹幕
    DanmakuView danmakuView;
    // 点赞爱心动画
    HeartView heartView;

    // 整合聊天相关View的fragment。
    private LiveChatFragment chatFragment;


    // Set true only in startChat. Once true, the close button and back key ask for confirmation,
    // and requestEndLive does nothing.
    boolean chatFragmentAdded = false;

    // 用户信息弹窗
    UserinfoPopwindow userInfoPopup;

    AnchorLiveInfo liveInfo;

    // 退出直播的对话框
    MaterialDialog stopLiveDialog;
    // 结束直播的对话框
    MaterialDialog endLiveDialog;
    // 网络出错时的对话框
    MaterialDialog networkErrorDialog;

    private LoadingDialog loadingDialog;

    // progressValue rises by 15 on each startProgressTimer call and drops by 1 on every 200 ms
    // tick, not below 0. progressStarted keeps it to a single timer.
    TimerTask progressTask;
    Timer progressTimer;
    Handler progressHandler;
    int progressValue = 0;
    boolean progressStarted = false;
    // 直播的主题、推流地址
    String liveTitle = "";
    // When null or empty, prepareLive must fetch an address with request 300 before the stream can
    // start; getLiveStreamUrl hands this value to the base class.
    String pushUrl;

    // The same list instance is given to the adapter, so positions in the horizontal list index
    // straight into it. The newest viewer is at index 0.
    List<UserInfo> audienceList;

    @Override
    protected void initData() {
        super.initData();
        // The extra may be absent, leaving liveInfo null and pushUrl unset; prepareLive then
        // requests both from the server.
        liveInfo = (AnchorLiveInfo) getIntent().getSerializableExtra(EXTRA_DATA_ANCHOR_LIVE_INFO);
        if (liveInfo != null) {
            pushUrl = liveInfo.getPushUrl();
        }
        audienceList = new ArrayList<>();
        // 注册网络监听器、打电话监听器
        netStateReceiver = new NetStateChangeReceiver(this);
        // Registered before any streaming starts. finish and onDestroy both unregister and null
        // these fields, whichever runs first, so neither unregisters twice.
        netStateReceiver.register();
        phoneStatReceiver = new PhoneStatReceiver(this);
        phoneStatReceiver.register();
    }

    @Override
    protected int bindView() {
        return R.layout.activity_anchor;
    }

    @Override
    protected void initView() {
        liveTimer = findViewById(R.id.live_timer);
        scholarshipView = findViewById(R.id.live_info_scholarship);
        viewerCountView = findViewById(R.id.live_num);
        anchorNameView = findViewById(R.id.live_info_name);
        audienceListView = findViewById(R.id.horizontal_list);

        surfaceView = findViewById(R.id.st_surface_view);
        closeButton = findViewById(R.id.close_iv);
        // Close, camera switch and flash stay disabled until message 24 reports that the stream
        // started, so none of them can act on a stream that isn't running.
        closeButton.setEnabled(false);
        switchCameraView = findViewById(R.id.switch_camera);
        switchCameraView.setEnabled(false);
        switchFlashView = findViewById(R.id.switch_flash);
        switchFlashView.setEnabled(false);

        giftLayer1 = findViewById(R.id.gift_layout_1);
        giftLayer2 = findViewById(R.id.gift_layout_2);
        giftLayer3 = findViewById(R.id.gift_layout_3);

        danmakuView = findViewById(R.id.mDanmakuView);
        heartView = findViewById(R.id.heartView);
        heartView.setStartX(0.92f);
        heartView.setStartY(0.92f);
        // The same list is indexed by onLightenHeart, which picks a random position in it.
        heartView.setICONS(Constant.HEART_PIC_LIST);

        // Cancelable, so the viewer can dismiss it while a request is pending. showLoading checks
        // isShowing, so repeated show or hide calls are harmless.
        loadingDialog = new LoadingDialog(this, null);
        loadingDialog.setCancelable(true);
    }

    /* init event
    ------------------------------------------*/
    @Override
    protected void initEvent() {
        super.initEvent();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close does nothing unless streaming is on. With the chat open it asks for
                // confirmation; otherwise it retries the stream confirmation (248).
                if (m_liveStreamingOn) {
                    if (chatFragmentAdded) {
                        showStopLiveDialog();
                    } else {
                        requestEndLive();
                    }
                }
            }
        });
        scholarshipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnchorActivity.this, LiveContributionListActivity.class);
                // Relies on liveInfo already being set, either from the Intent or from request
                // 300.
                intent.putExtra(LiveContributionListActivity.MEMBERCARD, liveInfo.getPassId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // The adapter must exist before startChat, because onReceiveUserInfo calls it. The chat
        // broadcast is registered last, after prepareLive has started the stream setup.
        initAudienceList();
        prepareLive();
        registerBroadcast("NIM_BROADCAST_RECEIVE_MSG");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        // Only messages whose remote extension has type "10" are acted on. Messages without an
        // extension are skipped, and any other type is ignored.
        if ("NIM_BROADCAST_RECEIVE_MSG".equals(action)) {
            ArrayList<IMMessage> msgs = (ArrayList<IMMessage>) intent.getSerializableExtra("NIM_KEY_RECEIVE_MSG_LIST");
            if (null == msgs) {
                return;
            }
            for (IMMessage msg : msgs) {
                String content = null;
                Map<String, Object> ext = msg.getRemoteExtension();
                if (null == ext) continue;
                String msgType = (String) ext.get("type");
                if ("10".equals(msgType)) {
                    Map<String, Object> data = (Map<String, Object>) ext.get("data");
                    Map<String, Object> closeInfo = (Map<String, Object>) data.get("videoForceCloseInfo");
                    // String.valueOf turns a numeric id such as 123 into "123" for the comparison
                    // below. A missing entry becomes "null" and matches no real videoId.
                    String msgVideoId = String.valueOf(closeInfo.get("videoId"));
                    // A force-close aimed at another video is ignored. For a match, each statistic
                    // is read with String.valueOf, so a missing field becomes "null" rather than
                    // null.
                    if (liveInfo.videoId.equals(msgVideoId)) {
                        content = String.valueOf(ext.get("msg"));
                        String money = String.valueOf(closeInfo.get("money"));
                        String scholarship = String.valueOf(closeInfo.get("scholarship"));
                        String concern = String.valueOf(closeInfo.get("concern"));
                        String audience = String.valueOf(closeInfo.get("audience"));
                        String liveTime = String.valueOf(closeInfo.get("liveTime"));
                        // The constructor takes money, audience, concern, scholarship, liveTime in
                        // that order, which differs from the order the values are read above.
                        LiveEndInfo endInfo = new LiveEndInfo(money, audience, concern, scholarship, liveTime);
                        Intent newIntent = new Intent().putExtra("forceCloseMsg", content);
                        newIntent.putExtra("LiveEndInfo", endInfo);
                        // Uses result code 10, the same as requestLiveInfo, so the caller reads
                        // "LiveEndInfo" in both cases, plus "forceCloseMsg" here.
                        setResult(10, newIntent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        // Nulling the field here stops onDestroy from unregistering it again.
        if (netStateReceiver != null) {
            netStateReceiver.unRegister();
            netStateReceiver = null;
        }
        if (phoneStatReceiver != null) {
            phoneStatReceiver.unRegister();
            phoneStatReceiver = null;
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAudio();
    }

    @Override
    protected void onDestroy() {
        if (netStateReceiver != null) {
            netStateReceiver.unRegister();
            netStateReceiver = null;
        }
        if (phoneStatReceiver != null) {
            phoneStatReceiver.unRegister();
            phoneStatReceiver = null;
        }
        // giftTimer is created with the activity, so cancel is valid even if startGiftTimer never
        // ran. Clearing mainHandler drops queued poll ticks and any posted reconnect work once the
        // activity is gone.
        giftTimer.cancel();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once the chat is up, back asks first and leaves through request 302 so end-of-live data
        // is returned. Before that, the default back behaviour closes the screen.
        if (chatFragmentAdded) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    private void initAudienceList() {
        audienceAdapter = new LiveAudienceAdapter(audienceList);
        audienceListView.setAdapter(audienceAdapter);
        audienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks against the adapter's count, which is safe to use for audienceList
                // because both share one list.
                if (position >= 0 && position < parent.getCount()) {
                    showUserInfo(audienceList.get(position));
                }
            }
        });
    }

    final void startLiveTimer() {
        // Setting the base to the current elapsed time makes the display count up from zero at the
        // moment streaming starts.
        liveTimer.setBase(SystemClock.elapsedRealtime());
        liveTimer.start();
    }

    final void stopLiveTimer() {
        liveTimer.stop();
    }

    final void refreshAnchorInfo() {
        scholarshipView.setText(liveInfo.getScholarShip());
        anchorNameView.setText(liveInfo.hName);
    }

    final void prepareLive() {
        // TextUtils.isEmpty is true for both null and "", so either case triggers the request.
        if (TextUtils.isEmpty(pushUrl)) {
            // 外界Intent没有提供推流地址，需要先向服务器发出请求，获取相应的地址。
            showLoading(true);
            // This local variable shadows the liveTitle field. The field is not assigned here, and
            // it is the field that startChat passes as "announce".
            String liveTitle = getIntent().getStringExtra("title");
            String userId = MemberInfo.getSharedInstance().getMember().getMemCard();
            Map<String, String> headers = new HashMap<>();
            headers.put("passId", userId);
            // The same title is sent as both nickname and videoDesc.
            headers.put("nickname", liveTitle);
            headers.put("videoDesc", liveTitle);
            HttpManager.request(300, headers, new HttpJSONResponseHandler() {
                @Override
                protected void onReqSuccess(RESTResponse restResponse) {
                    // The server's AnchorLiveInfo replaces any Intent data. The loading dialog
                    // stays up through initLive until message 24 or an error hides it.
                    liveInfo = (AnchorLiveInfo) restResponse.getDataPojo(AnchorLiveInfo.class);
                    pushUrl = liveInfo.getPushUrl();
                    refreshAnchorInfo();
                    initLive();
                }

                @Override
                protected void onReqFailed(String errorMsg) {
                    showLoading(false);
                    showReconnectDialog();
                }
            });
        } else {
            initLive();
        }
    }

    /**
     * 显示停止直播对话框
     */
    final void showStopLiveDialog() {
        // Built once and reused, so its listeners always refer to this same dialog instance.
        if (stopLiveDialog == null) {
            stopLiveDialog = new MaterialDialog(AnchorActivity.this);
            stopLiveDialog.setCanceledOnTouchOutside(false)
                .setMessage(R.string.stop_live_confirm)
                .setTitle(R.string.tips)
                .setNegativeButton(R.string.give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopLiveDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Streaming is stopped before request 302 asks for the live's totals. The
                        // loading dialog stays up until that request returns and the activity
                        // finishes.
                        showLoading(true);
                        stopLiveStreaming();
                        stopLiveDialog.dismiss();
                        requestLiveInfo();
                    }
                });
        }
        stopLiveDialog.show();
    }

    /**
     * 请求提前结束直播
     */
    final void requestEndLive() {
        // Confirms the stream (248), only before the chat is added. Success opens the chat;
        // failure stops the stream and hides the loading dialog.
        if (!chatFragmentAdded) {
            showLoading(true);
            Map<String, String> headers = new HashMap<>();
            headers.put("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
            // Needs liveInfo's videoId, so this can only run after liveInfo is set. That holds
            // once message 24 arrives, since the push address came from it.
            headers.put("videoId", liveInfo.getVideoId());
            HttpManager.request(248, headers, new HttpJSONResponseHandler() {
                @Override
                protected void onReqSuccess(RESTResponse restResponse) {
                    showLoading(false);
                    startChat(liveInfo);
                }

                @Override
                protected void onReqFailed(String errorMsg) {
                    stopLiveStreaming();
                    showLoading(false);
                }
            });
        }
    }

    /**
     * 显示结束直播对话框
     */
    final void showEndLiveDialog() {
        // Builds the same confirmation as showStopLiveDialog, but in its own separately cached
        // instance.
        if (endLiveDialog == null) {
            endLiveDialog = new MaterialDialog(AnchorActivity.this);
            endLiveDialog.setCanceledOnTouchOutside(false)
                .setMessage(R.string.stop_live_confirm)
                .setTitle(R.string.tips)
                .setNegativeButton(R.string.give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endLiveDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(true);
                        stopLiveStreaming();
                        endLiveDialog.dismiss();
                        requestLiveInfo();
                    }
                });
        }
        endLiveDialog.show();
    }

    /**
     * 直播结束，请求直播相关信息。主要用于直播结束时显示直播收获。
     */
    final void requestLiveInfo() {
        // Both outcomes end the activity with result code 10. On failure there is no LiveEndInfo
        // extra, so the caller must handle its absence.
        showLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
        HttpManager.request(302, params, new HttpJSONResponseHandler() {
            @Override
            protected void onReqSuccess(RESTResponse restResponse) {
                showLoading(false);
                LiveEndInfo info = (LiveEndInfo) restResponse.getDataPojo(LiveEndInfo.class);
                Intent intent = new Intent();
                intent.putExtra("LiveEndInfo", info);
                setResult(10, intent);
                finish();
            }

            @Override
            protected void onReqFailed(String errorMsg) {
                showLoading(false);
                setResult(10);
                finish();
            }
        });

    }

    final void showReconnectDialog() {
        // Clearing liveStarted stops QoS message 17 from raising this dialog again until message
        // 24 marks the stream started anew.
        liveStarted = false;
        if (networkErrorDialog == null) {
            networkErrorDialog = new MaterialDialog(AnchorActivity.this);
            networkErrorDialog.setCanceledOnTouchOutside(false)
                .setMessage(R.string.net_work_kaptainInvalid)
                .setTitle(R.string.tips)
                .setNegativeButton(R.string.quit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkErrorDialog.dismiss();
                        requestLiveInfo();
                    }
                })
                .setPositiveButton(R.string.give_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with the same pushUrl. The loading dialog stays shown until
                        // message 24 or an error message hides it.
                        showLoading(true);
                        // 尝试重新连接
                        initLive();
                        networkErrorDialog.dismiss();
                    }
                });
        }
        networkErrorDialog.show();
    }

    final void showExitConfirm() {
        // Unlike the other dialogs, this one is built fresh on every call, so each back press
        // creates a new dialog.
        final MaterialDialog materialDialog = new MaterialDialog(AnchorActivity.this);
        materialDialog.setMessage(R.string.exit_confirm)
            .setPositiveButton(R.string.exit_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        requestLiveInfo();
                    }
                }
            )
            .setNegativeButton(R.string.give_continue,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                }
            )
            .show();
    }

    // Toggles only when the state actually changes, so nested show and hide calls from requests
    // and SDK messages don't stack.
    private void showLoading(boolean show) {
        if (show) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    /**
     * 开启聊天室，添加聊天Fragment
     *
     * @param liveInfo 网络端获取的推流信息
     */
    private void startChat(AnchorLiveInfo liveInfo) {
        // This guard makes startChat one-shot, so only one fragment and one gift poll are ever
        // created per activity.
        if (!chatFragmentAdded) {
            chatFragmentAdded = true;
            chatFragment = new LiveChatFragment();
            // 将直播信息交给Fragment
            Bundle bundle = new Bundle();
            // These keys are what LiveChatFragment reads from its arguments. chartRoomId comes
            // straight from the server's live info.
            bundle.putString("passId", liveInfo.getPassId());
            bundle.putString("nickname", liveInfo.getNickname());
            bundle.putString("chartRoomId", liveInfo.chartRoomId);
            bundle.putString("announce", liveTitle);
            chatFragment.setArguments(bundle);
            // 设置消息接受监听器
            chatFragment.setOnMessageReceiveListener(new LiveChatFragment.OnMessageReceiveListener() {
                @Override
                public void onReceiveGift(String userScholarShip) {
                    // The gift callback carries the anchor's updated total, which replaces the
                    // scholarship label.
                    scholarshipView.setText(userScholarShip);
                    // Each received gift re-checks gift layer 1 after 1200 ms, on top of the
                    // 100 ms poll.
                    getBaseHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGiftAnimation(1);
                        }
                    }, 1200);
                    // 随机添加几颗爱心
                    int heartNum = (int) ((Math.random() * 5 + 1));
                    for (int i = 0; i < heartNum; i++)
                        heartView.addHeart(i);
                }

                @Override
                public void onDanmakuShow(String avatarPath, String NickName, String content) {
                    danmakuView.newDanmaku(NickName, content, avatarPath);
                }

                @Override
                public void onLightenHeart() {
                    // Picks a position from 0 to length - 1 in HEART_PIC_LIST, the list given to
                    // setICONS in initView.
                    heartView.addHeart((int) (Math.random() * Constant.HEART_PIC_LIST.length));
                }

                @Override
                public void onReceiveUserInfo(UserInfo userInfo, String count) {
                    // Joiners are added at the front without checking for duplicates, so a viewer
                    // who re-enters appears again. The displayed count comes from the message, not
                    // from the list size.
                    audienceList.add(0, userInfo);
                    audienceAdapter.updateData(audienceList);
                    viewerCountView.setText(count);
                }

                @Override
                public void onChatClicked(ChatRoomInfo chatInfo) {
                    // Builds the profile from the member map attached to the clicked chat line,
                    // then shows it the same way as a tapped audience avatar.
                    showUserInfo(new UserInfo(chatInfo.mMemberMap));
                }
            });
            // 添加聊天Fragment
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.chat_content, chatFragment, "LiveChat");
            fragmentTransaction.commit();

            // The poll starts only after the fragment exists, because showGiftAnimation reads
            // chatFragment's queue on every tick.
            startGiftTimer();
        }
    }

    /**
     * 开始进度条控制定时器
     */
    final void startProgressTimer() {
        // 每次调用进度增加15
        progressValue += 15;
        // Example: three calls in quick succession give 45, which the 200 ms ticks drain in 45 ×
        // 200 ms = 9 s.
        if (progressHandler == null) {
            // A Handler created without a Looper binds to the calling thread's looper, so this
            // method must be called from a thread that has one, such as the main thread.
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                }
            };
        }
        if (!progressStarted) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    if (progressValue > 0) {

                        progressValue--;
                    }
                    // 通知UI线程
                    progressHandler.sendEmptyMessage(0x01);
                }
            };
            // The first tick runs immediately, then every 200 ms on the Timer's own thread. That
            // is why it signals through progressHandler instead of touching views.
            progressTimer.schedule(progressTask, 0, 200);
            progressStarted = true;
        }
    }

    // Written only by NetStateChangeReceiver and false until its first broadcast. QoS message 17
    // reacts only while this is true.
    boolean networkAvailable;
    // True from message 24 until showReconnectDialog clears it. It keeps message 17 from raising
    // the reconnect dialog on a stream that was never up.
    private boolean liveStarted;

    private final int maxAnimations = 100;
    // Created with the activity and cancelled in onDestroy. A cancelled Timer rejects new
    // schedules, so startGiftTimer must run before onDestroy.
    private Timer giftTimer = new Timer();
    private TimerTask giftPollTask;

    // Null until startGiftTimer runs. Message 17 and the network receiver check for null, so they
    // do nothing before the chat is open.
    Handler mainHandler;

    private void startGiftTimer() {
        // Bound to the main looper, so gift views are added on the UI thread even though the Timer
        // runs on a background thread.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 在主线程中显示礼物动画
                showGiftAnimation(msg.what);
            }
        };

        giftPollTask = new TimerTask() {
            @Override
            public void run() {
                // Every tick sends what = 1, so the poll drives gift layer 1.
                mainHandler.sendEmptyMessage(0x01);
            }
        };
        // Checks the queue ten times a second. A gift that arrives while layer 1 is free starts
        // within about 100 ms.
        giftTimer.schedule(giftPollTask, 0, 100);
    }


    // 0 means the layer is free and 1 means an animation is running. The flags are read and
    // written only on the main thread.
    int giftLayer1Busy = 0;
    int giftLayer2Busy = 0;
    int giftLayer3Busy = 0;

    /**
     * 礼物动画
     */
    private void showGiftAnimation(int id) {
        // 如果没有忙，则查看有没有礼物消息。
        switch (id) {
            case 1:
                // A new gift starts only when the layer is idle and chatFragment's queue is
                // non-empty. Otherwise the call does nothing and the next poll or completion
                // retries.
                if (giftLayer1Busy == 0 && chatFragment.giftShowAnimationList.size() != 0) {
                    // 取出队列中的第一个礼物动画
                    final GiftShowAnimation giftShowAnimation = chatFragment.giftShowAnimationList.get(0);
                    // The listener is attached before the animation begins, so completion is
                    // always caught. It frees the layer and re-checks the queue 200 ms later,
                    // which lets back-to-back gifts follow without waiting for the poll.
                    giftShowAnimation.setOnCompeleteListener(new GiftShowAnimation.OnCompeleteListener() {
                        @Override
                        public void onComplete() {
                            giftLayer1.removeView(giftShowAnimation);
                            giftLayer1Busy = 0;
                            getBaseHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showGiftAnimation(1);
                                }
                            }, 200);
                        }
                    });
                    // The view is shown, the layer is marked busy, and then the head of the queue
                    // is removed, so gifts play in arrival order.
                    giftLayer1.addView(giftShowAnimation);
                    giftShowAnimation.beginAnimation();
                    giftLayer1Busy = 1;
                    // 取出后移除队列
                    chatFragment.giftShowAnimationList.remove(0);
                    // Passes the shown gift's chat entry to the fragment, which updates the chat
                    // in step with the animation.
                    chatFragment.showChatInfo(giftShowAnimation.getChatRoomInfo()); // 刷新整体的礼物
                    playGiftSound();
                }
                break;

            case 2:
                // Same steps as case 1, for layer 2. This case runs again when its own animation
                // completes.
                if (giftLayer2Busy == 0 && chatFragment.giftShowAnimationList.size() != 0) {
                    // 取出队列中的第一个礼物动画
                    final GiftShowAnimation giftShowAnimation = chatFragment.giftShowAnimationList.get(0);
                    giftShowAnimation.setOnCompeleteListener(new GiftShowAnimation.OnCompeleteListener() {
                        @Override
                        public void onComplete() {
                            giftLayer2.removeView(giftShowAnimation);
                            giftLayer2Busy = 0;
                            getBaseHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showGiftAnimation(2);
                                }
                            }, 200);
                        }
                    });
                    giftLayer2.addView(giftShowAnimation);
                    giftShowAnimation.beginAnimation();
                    giftLayer2Busy = 1;
                    // 取出后移除队列
                    chatFragment.giftShowAnimationList.remove(0);
                    chatFragment.showChatInfo(giftShowAnimation.getChatRoomInfo());// 刷新整体的礼物
                    playGiftSound();
                }
                break;

            case 3:
                // Same steps as case 1, for layer 3. Its completion listener re-enters with id 3.
                if (giftLayer3Busy == 0 && chatFragment.giftShowAnimationList.size() != 0) {
                    // 取出队列中的第一个礼物动画
                    final GiftShowAnimation giftShowAnimation = chatFragment.giftShowAnimationList.get(0);
                    giftShowAnimation.setOnCompeleteListener(new GiftShowAnimation.OnCompeleteListener() {
                        @Override
                        public void onComplete() {
                            // 删除动画
                            giftLayer3.removeView(giftShowAnimation);
                            giftLayer3Busy = 0;
                            getBaseHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showGiftAnimation(3);
                                }
                            }, 200);
                        }
                    });
                    giftLayer3.addView(giftShowAnimation);
                    giftShowAnimation.beginAnimation();
                    giftLayer3Busy = 1;
                    // 取出后移除队列
                    chatFragment.giftShowAnimationList.remove(0);
                    chatFragment.showChatInfo(giftShowAnimation.getChatRoomInfo());// 刷新整体的礼物
                    playGiftSound();
                }
                break;
        }
    }

    private void playGiftSound() {
        // Each gift gets its own player, so sounds can overlap. MediaPlayer.create returns null
        // when the resource can't be prepared, and then no sound plays.
        MediaPlayer player = MediaPlayer.create(this, R.raw.give_off);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releases the player when it finishes, since nothing else holds a reference to
                // it.
                mp.release();
            }
        });
        player.start();
    }

    /**
     * 显示用户信息弹窗
     *
     * @param userInfo 被点击的用户
     */
    private void showUserInfo(UserInfo userInfo) {
        // One popup is kept and refreshed, so tapping a second user replaces the first user's
        // details.
        if (userInfoPopup == null) {
            userInfoPopup = new UserinfoPopwindow(AnchorActivity.this, userInfo, false);
        } else {
            userInfoPopup.refresh(userInfo, false);
        }
        // The popup first shows the data already at hand, then request 501 refreshes it with full
        // details.
        requestUserInfo(userInfo.getMemCard());
        userInfoPopup.showAtLocation(surfaceView, Gravity.TOP, 0, BaseApplication.STATUSBAR_HEIGHT);
    }

    /**
     * 请求用户的详情
     *
     * @param accid 用户的账号
     */
    private void requestUserInfo(String accid) {
        Map<String, String> params = new HashMap<>();
        // accid is the tapped user; faccid is the logged-in member, whose relation to that user
        // the server can report.
        params.put("accid", accid);
        params.put("faccid", MemberInfo.getSharedInstance().getMember().getMemCard());
        HttpManager.request(501, params, new HttpJSONResponseHandler() {
            @Override
            protected void onReqSuccess(RESTResponse restResponse) {
                UserInfo info = (UserInfo) restResponse.getDataPojo(UserInfo.class);
                // 刷新对应的PopWindow
                userInfoPopup.refresh(info, false);
            }

            @Override
            protected void onReqFailed(String errorMsg) {
            }
        });
    }


    final void pauseAudio() {
        // Both checks are needed: calls can arrive from the phone receiver before capture exists
        // or after streaming stopped.
        if (m_liveStreamingOn && mLSMediaCapture != null) {
            mLSMediaCapture.pauseAudioLiveStream();
        }
    }

    final void resumeAudio() {
        if (m_liveStreamingOn && mLSMediaCapture != null) {
            mLSMediaCapture.resumeAudioLiveStream();
        }
    }

    ///////////////////////////////////////////////////
    //                L S    代   码                  //
    ///////////////////////////////////////////////////
    @Override
    protected LiveSurfaceView getLiveSurfaceView() {
        return surfaceView;
    }

    @Override
    protected View getSwitchCameraView() {
        return switchCameraView;
    }

    @Override
    protected View getSwitchFlashView() {
        return switchFlashView;
    }

    /////////////////////////////////////////////////
    // LS Message handler                          //
    /////////////////////////////////////////////////
    private NetStateChangeReceiver netStateReceiver;
    private PhoneStatReceiver phoneStatReceiver;

    @Override
    protected String getLiveStreamUrl() {
        // May be null until request 300 returns. prepareLive calls initLive only once this is set.
        return pushUrl;
    }

    @Override
    protected lsMessageHandler getLSMessageHandler() {
        // Routes the SDK's status codes to handleMessage below.
        return this;
    }

    @Override
    public void handleMessage(int type, Object obj) {

        // Codes not listed here, such as 10, 11 or 19, match no case and are ignored.
        switch (type) {
            case 0:
                logI("MSG_INIT_LIVESTREAMING_OUTFILE_ERROR");
                // isDestroyed and isFinishing stop a second finish or toast when several fatal
                // codes arrive together.
                if (!isDestroyed() && !isFinishing()) {
                    toastCenter(getString(R.string.network_error) + "  [3]");
                    finish();
                }
                break;
            // 摄像头方面的故障，直接停止
            case 1:
                logI("MSG_INIT_LIVESTREAMING_VIDEO_ERROR");
                if (!isDestroyed() && !isFinishing()) {
                    toastCenter(getString(R.string.network_error) + "  [3]");
                    finish();
                }
                break;
            // 音频初始化故障，直接停止
            case 2:
                logI("MSG_INIT_LIVESTREAMING_AUDIO_ERROR");
                if (!isDestroyed() && !isFinishing()) {
                    toastCenter(getString(R.string.network_error) + "  [3]");
                    finish();
                }
                break;
            // 启动直播失败
            case 3:
                logI("MSG_START_LIVESTREAMING_ERROR");
                // A start failure before streaming is on ends the activity. After streaming is on,
                // it offers a reconnect instead.
                if (!m_liveStreamingOn) {
                    if (!isDestroyed() && !isFinishing()) {
                        toastCenter(getString(R.string.network_error) + "  [3]");
                        finish();
                    }
                } else {
                    showLoading(false);
                    showReconnectDialog();
                }
                break;
            // 停止直播失败
            case 4:
                logI("MSG_STOP_LIVESTREAMING_ERROR");
                // Offers a reconnect only if streaming is still flagged as on.
                if (m_liveStreamingOn) {
                    showReconnectDialog();
                }
                break;
            // 声音处理故障
            case 5:
                logI("MSG_AUDIO_PROCESS_ERROR");
                if (m_liveStreamingOn) {
                }
                break;
            // 视频处理故障
            case 6:
                logI("MSG_VIDEO_PROCESS_ERROR");
                if (m_liveStreamingOn) {
                }
                break;
            case 7:
                logI("MSG_START_PREVIEW_ERROR");
                break;

            // 推流地址不正确或者无效
            case 8:
                logI("MSG_RTMP_URL_ERROR");
                showReconnectDialog();
                break;
            // 推流地址未授权
            case 9:
                logI("MSG_URL_NOT_AUTH");
                if (m_liveStreamingInit) {
                }
                break;
            case 12:
                logI("MSG_AUDIO_RECORD_ERROR");
                break;
            case 13:
                logI("MSG_AUDIO_SAMPLE_RATE_NOT_SUPPORT_ERROR");
                break;
            case 14:
                logI("MSG_AUDIO_PARAMETER_NOT_SUPPORT_BY_HARDWARE_ERROR");
                break;
            case 15:
                logI("MSG_NEW_AUDIORECORD_INSTANCE_ERROR");
                break;
            case 16:
                logI("MSG_AUDIO_START_RECORDING_ERROR");
                break;
            case 17:
                logI("MSG_QOS_TO_STOP_LIVESTREAMING");
                toastCenter(R.string.network_error);
                // Acts only after message 24 (liveStarted), with the network up and the gift
                // handler in place. Streaming stops and the reconnect dialog appears, posted
                // through mainHandler so the dialog work runs on the main looper.
                if (liveStarted) {
                    if (networkAvailable && mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(true);
                                stopLiveStreaming();
                                showLoading(false);
                                showReconnectDialog();
                            }
                        });
                    }
                }
                break;
            case 18:
                logI("MSG_HW_VIDEO_PACKET_ERROR");
                if (m_liveStreamingOn) {
                }
                break;
            case 22:
                logI("MSG_CAMERA_PREVIEW_SIZE_NOT_SUPPORT_ERROR");
                break;
            case 23:
                logI("MSG_START_PREVIEW_FINISHED");
                break;
            case 24:
                logI("MSG_START_LIVESTREAMING_FINISHED");
                // Marks the stream live, enables the controls disabled in initView, hides the
                // loading dialog and starts the on-air timer.
                liveStarted = true;
                closeButton.setEnabled(true);
                switchCameraView.setEnabled(true);
                switchFlashView.setEnabled(true);
                showLoading(false);
                startLiveTimer();
                // The stream is on air: confirmed to the server (248), which opens the room's chat.
                requestEndLive();
                break;
            case 25:
                logI("MSG_STOP_LIVESTREAMING_FINISHED");
                // 发出直播结束广播
                sendLiveStreamFinishedBroadcast();
                break;
            case 26:
                logI("MSG_STOP_VIDEO_CAPTURE_FINISHED");
                // Video capture resumes encoding unless a stop was requested, so a capture pause
                // doesn't end the live.
                if (!m_tryToStopLivestreaming) {
                    if (mLSMediaCapture != null) {
                        mLSMediaCapture.resumeVideoEncode();
                    }
                }
                break;
            case 27:
                logI("MSG_STOP_RESUME_VIDEO_CAPTURE_FINISHED");
                // Once capture resumes, preview and video streaming restart and the streaming flag
                // is set again.
                if (mLSMediaCapture != null) {
                    mLSMediaCapture.resumeVideoPreview();
                    m_liveStreamingOn = true;
                    mLSMediaCapture.startVideoLiveStream();
                }
                break;
            case 28:
                logI("MSG_STOP_AUDIO_CAPTURE_FINISHED");
                if (!m_tryToStopLivestreaming) {
                    if (mLSMediaCapture != null) {
                        mLSMediaCapture.resumeAudioEncode();
                    }
                }
                break;
            case 29:
                logI("MSG_STOP_RESUME_AUDIO_CAPTURE_FINISHED");
                mLSMediaCapture.startAudioLiveStream();
                break;
            case 30:
                logI("MSG_SWITCH_CAMERA_FINISHED");
                int cameraId = (Integer) obj;
                break;
            case 32:
                logI("MSG_SERVER_COMMAND_STOP_LIVESTREAMING");
                break;
            case 34:
                logI("MSG_CAMERA_NOT_SUPPORT_FLASH");
                break;
            case 36:
                logI("MSG_BAD_NETWORK_DETECT");
                // A bad-network report goes straight to the reconnect choice, even while the
                // stream is still up.
                showReconnectDialog();
                break;
            case 38:
                logI("MSG_SET_CAMERA_ID_ERROR");
                // Only a toast: the live continues with the current camera.
                toastCenter(R.string.sdk_camera_bad_status);
                break;
        }
    }

    // Tracks connectivity for the activity. networkAvailable gates message 17, and a loss of
    // connection while streaming raises the reconnect dialog.
    public static class NetStateChangeReceiver extends BroadcastReceiver {

        final AnchorActivity activity;
        ConnectivityManager connectivityManager = null;

        public NetStateChangeReceiver(AnchorActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 连接状态变化的广播
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                activity.logI("NetStateChangeReceiver: 网络状态已经改变");
                // Fetched once and cached for later broadcasts.
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // Counts as online only when an active network exists and reports both connected
                // and available.
                if (info != null && info.isConnected() && info.isAvailable()) {
                    if (activity.networkAvailable) {
                        // 之前已经有网络连接，此次为网络切换。
                        if (activity.m_liveStreamingOn && activity.mLSMediaCapture != null && activity.mainHandler != null) {
                            activity.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                    activity.networkAvailable = true;
                    String connType = info.getTypeName();
                    activity.logI("NetStateChangeReceiver: 当前网络名称：" + connType);
                } else {
                    // Losing the network clears the flag. If streaming with an active capture, it
                    // also asks the anchor to retry or quit.
                    activity.networkAvailable = false;
                    activity.logI("NetStateChangeReceiver: 没有可用网络");
                    if (activity.m_liveStreamingOn && activity.mLSMediaCapture != null) {
                        activity.showReconnectDialog();
                    }
                }
            }
        }

        public void register() {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(this, mFilter);
        }

        public void unRegister() {
            activity.unregisterReceiver(this);
        }
    }

    // Pauses the stream's audio while the phone rings, is off-hook or places a call, and resumes
    // it when the line goes idle.
    public static class PhoneStatReceiver extends BroadcastReceiver {

        final AnchorActivity activity;

        public PhoneStatReceiver(AnchorActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String ACTION_NEW_OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
            // An outgoing call pauses audio at once. The following phone-state broadcasts resume
            // it when the call ends.
            if (action.equals(ACTION_NEW_OUTGOING_CALL_ACTION)) {
                activity.pauseAudio();
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Reads the current state from TelephonyManager rather than the broadcast's
                // extras, so each broadcast acts on the phone's state at that moment.
                switch (tm.getCallState()) {
                    // 通话结束，恢复推流声音
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 取得电话号码
                        String bundle = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        // The number is only logged, and it may be null.
                        activity.logI("incoming IDLE: " + bundle);
                        activity.resumeAudio();
                        break;

                    // 来电响铃，暂停推流声音
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 取得电话号码
                        String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        activity.logI("RINGING :" + incoming_number);
                        activity.pauseAudio();
                        break;
                    // 通话中(接听或拨出)，暂停推流声音
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 取得电话号码
                        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        activity.logI("incoming ACCEPT: " + number);
                        activity.pauseAudio();
                        break;
                }
            }
        }

        /**
         * Both actions are needed: outgoing calls arrive as NEW_OUTGOING_CALL, and ringing,
         * off-hook and idle arrive as PHONE_STATE_CHANGED.
         */
        public void register() {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            mFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            activity.registerReceiver(this, mFilter);
        }

        public void unRegister() {
            activity.unregisterReceiver(this);
        }
    }
}
