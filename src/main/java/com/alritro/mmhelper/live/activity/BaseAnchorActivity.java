/*
 * Base screen for a live anchor: it builds a capture object from the streaming library, fills one
 * parameter context with fixed audio and video settings, starts the camera preview, initialises
 * the RTMP push to the subclass's URL and, if that succeeds, starts streaming at once. Subclasses
 * supply the preview surface, message handler, switch buttons and URL, and initLive, which this
 * class never calls itself, runs the whole setup. Boolean flags record whether init ran, whether
 * it finished and whether streaming is on, and releaseViedo reads them to choose how to tear down
 * and which stop broadcast to send. A headset receiver registered in initLive routes audio, and a
 * separate path opens the camera directly only to read its preview sizes.
 */
package com.alritro.mmhelper.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.live.widget.LiveSurfaceView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class BaseAnchorActivity extends BaseActivity {

    // 联调log开关（日志级别）
    public static final int  LS_LOG_QUIET    = 0;
    public static final int  LS_LOG_ERROR    = 1;
    public static final int  LS_LOG_WARNING  = 2;
    public static final int  LS_LOG_DEFAULT  = 2;
    public static final int  LS_LOG_INFO     = 4;
    public static final int  LS_LOG_DEBUG    = 8;
    public static final int  LS_LOG_DETAIL   = 16;
    public static final int  LS_LOG_RESV     = 32;
    public static final int  LS_LOG_LEVEL_COUNT = 6;
    /**
     * Passed with logPath to setTraceLevel in initLive; its values are the LS_LOG_* constants
     * above, and the default logs errors only.
     */
    private int traceLevel = LS_LOG_ERROR;
    /**
     * Stays null when external storage is not mounted, because getLogPath only assigns it in that
     * case.
     */
    private String logPath = null;

    //视频和音频采集类，该类主要是采集手机摄像头的数据和音频数据，并推到网易云直播SDK核心层。
    protected lsMediaCapture mLSMediaCapture;

    //录制类型
    public static final int HAVE_AUDIO = 0;//只录制音频
    public static final int HAVE_VIDEO = 1;//只录制视频
    public static final int HAVE_AV    = 2;//录制音视频

    //直播推流上下文，包含编码参数、推流类型等信息
    private lsMediaCapture.LSLiveStreamingParaCtx liveParaCtx ;

    // 视频相关参数
    public static final int LS_VIDEO_CODEC_AVC = 0;//H264
    public static final int LS_VIDEO_CODEC_VP9 = 1;//VP9
    public static final int LS_VIDEO_CODEC_H265= 2;//H265

    //摄像头位置定义
    public static final int CAMERA_POSITION_BACK    = 0; //后置摄像头
    public static final int CAMERA_POSITION_FRONT   = 1; //前置摄像头
    public static final int CAMERA_ORIENTATION_PORTRAIT                 = 0; //竖屏
    public static final int CAMERA_ORIENTATION_LANDSCAPE                = 1; //横屏
    public static final int CAMERA_ORIENTATION_PORTRAIT_UPSIDEDOWN      = 2; //竖屏倒置，反向竖屏
    public static final int CAMERA_ORIENTATION_LANDSCAPE_LEFTSIDERIGHT  = 3; //横屏左右颠倒，反向横屏

    // 音频相关参数
    public static final int LS_AUDIO_CODEC_AAC     = 0;//AAC音频编码类型
    public static final int LS_AUDIO_CODEC_SPEEX   = 1;//SPEEX音频编码类型
    public static final int LS_AUDIO_CODEC_MP3     = 2;//MP3音频编码类型
    public static final int LS_AUDIO_CODEC_G711A   = 3;//G711A音频编码类型
    public static final int LS_AUDIO_CODEC_G711U   = 4;//G711U音频编码类型

    // 直播输出信息
    public static final int FLV     = 0;//直播输出视频类型为本地FLV文件
    public static final int RTMP    = 1;//直播推流类型为rtmp推流

    //音频输出音质选择，
    public static final int  LS_AUDIO_STREAMING_LOW_QUALITY   = 0;//低音质
    public static final int  LS_AUDIO_STREAMING_HIGH_QUALITY  = 1;//高音质

    /*************************** Audio Route Mode  *************************/
    /// earpiece module
    public static final int AUDIO_ROUTE_EARPIECE = 0;
    /// speaker module
    public static final int AUDIO_ROUTE_LOUDERSPEAKER = 1;
    /// bluetooth
    public static final int AUDIO_ROUTE_BLUETOOTH = 2;
    /*************************** Audio Route Mode  *************************/

    // 运行状态
    protected boolean m_liveStreamingOn = false;
    protected boolean m_liveStreamingInit = false;
    protected boolean m_liveStreamingInitFinished = false;
    /**
     * Set only by onBackPressed and cleared by initLive; onPause skips its encoder call while it
     * is true.
     */
    protected boolean m_tryToStopLivestreaming = false;
    /**
     * Set once the preview starts in initLive; releaseViedo stops and destroys the preview only
     * when it is true.
     */
    protected boolean m_startVideoCamera = false;

    /**
     * Created and registered in initLive, unregistered in releaseViedo.
     */
    private BaseAnchorActivity.HeadsetPlugReceiver headsetReceiver = null;
    Looper cameraLooper;

    private int currentCameraId = 0;
    private float aspectRatio = -1;
    /**
     * Default capture size of 640x480: it sizes the capture object, the preview surface and the
     * encoded width and height, so changing it here changes all three.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;

    /**
     * Written by CameraOpenTask on its own thread; the semaphore in openCamera makes the write
     * visible before the caller reads it. It is separate from the camera the capture object
     * drives.
     */
    Camera camera;
    private Thread cameraThread;
    /**
     * Mirrors the flash state last sent to the capture object; only switchFlash changes it.
     */
    private boolean flashOn;

    private Intent stopBroadcastIntent;
    /**
     * Surface the capture object previews into; read during initLive for both the preview size and
     * startVideoCamera.
     */
    protected abstract LiveSurfaceView getLiveSurfaceView();
    /**
     * Handler given to the capture constructor to receive the library's messages.
     */
    protected abstract lsMessageHandler getLSMessageHandler();
    /**
     * 切换摄像头
     */
    protected abstract View getSwitchCameraView();
    /** 关闭或打开闪光灯 */
    protected abstract  View getSwitchFlashView();
    /**
     * 推流地址
     */
    protected abstract String getLiveStreamUrl();

    @Override
    protected void onPause() {
        // Acts only while a capture object exists, streaming is on and no back-press stop is
        // pending; audio-only streams take the else branch. The stream type is read from
        // liveParaCtx as paraSet filled it.
        if ((mLSMediaCapture != null) && (!m_tryToStopLivestreaming) && m_liveStreamingOn) {
            if ((liveParaCtx.eOutStreamType.outputStreamType == HAVE_AV) ||
                    (liveParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO))
            {
                mLSMediaCapture.resumeVideoEncode();
            } else {
                mLSMediaCapture.stopAudioRecord();
            }
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Same split as onPause between streams carrying video and audio-only streams, keyed on
        // the output stream type from paraSet.
        if (mLSMediaCapture != null) {
            if ((liveParaCtx.eOutStreamType.outputStreamType == HAVE_AV) ||
                    (liveParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO))
            {
                mLSMediaCapture.stopVideoEncode();
            } else {
                mLSMediaCapture.stopAudioEncode();
            }
        }
        super.onRestart();
    }

    @Override
    public void finish() {
        // Teardown follows super.finish, so it runs on every finish call, including the one a back
        // press triggers.
        super.finish();
        releaseViedo();
    }

    public void releaseViedo() {
        // Parameters are released first; the branches below need only the capture object and the
        // flags.
        paraRelease();
        if (m_liveStreamingInit) {
            m_liveStreamingInit = false;
        }

        if (headsetReceiver != null) {
            headsetReceiver.unRegister();
        }

        // Three teardown cases, checked in order: streaming on stops the push and sends state 2; a
        // preview without streaming sends state 1; an init that never finished also sends state 1.
        // Example: preview started but initLiveStream failed gives m_liveStreamingOn false and
        // m_startVideoCamera true, so the second branch runs.
        if ((mLSMediaCapture != null) && m_liveStreamingOn) {
            mLSMediaCapture.stopLiveStreaming();
            if (m_startVideoCamera) {
                mLSMediaCapture.stopVideoPreview();
                mLSMediaCapture.destroyVideoPreview();
            }

            mLSMediaCapture.uninitLsMediaCapture(false);
            // With the field null, later switchCamera, switchFlash and headset route calls do
            // nothing.
            mLSMediaCapture = null;

            // Receivers read the state from an extra named like the action itself.
            stopBroadcastIntent = new Intent("LiveStreamingStopFinished");
            stopBroadcastIntent.putExtra("LiveStreamingStopFinished", 2);//直播状态，直播结束
            sendBroadcast(stopBroadcastIntent);

        } else if (mLSMediaCapture != null && m_startVideoCamera) {
            mLSMediaCapture.stopVideoPreview();
            mLSMediaCapture.destroyVideoPreview();
            mLSMediaCapture.uninitLsMediaCapture(true);

            mLSMediaCapture = null;
            stopBroadcastIntent = new Intent("LiveStreamingStopFinished");
            stopBroadcastIntent.putExtra("LiveStreamingStopFinished", 1);//视频预览结束
            sendBroadcast(stopBroadcastIntent);

        }
        else if (!m_liveStreamingInitFinished)
        {
            // Reached when neither a stream nor a preview was running and init had not finished,
            // for example when initLive never ran.
            stopBroadcastIntent = new Intent("LiveStreamingStopFinished");
            stopBroadcastIntent.putExtra("LiveStreamingStopFinished", 1);//视频预览结束
            sendBroadcast(stopBroadcastIntent);

            if (mLSMediaCapture != null) {
                mLSMediaCapture.uninitLsMediaCapture(true);
            }
        }

        if (m_liveStreamingOn) {
            m_liveStreamingOn = false;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both views share one listener, which tells them apart by identity.
        getSwitchCameraView().setOnClickListener( switchClickListener);
        getSwitchFlashView().setOnClickListener( switchClickListener);
    }

    @Override
    protected void doBusiness() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Built during construction, before initEvent attaches it to the views.
     */
    private View.OnClickListener switchClickListener = new SwitchViewClickListener(this);

    /**
     * Runs the full setup in one pass: capture object, parameters, log level, preview, stream
     * init, then start. The stream and back-press flags are reset first so a repeat call does not
     * inherit them.
     */
    public void initLive() {

        m_liveStreamingOn = false;
        m_tryToStopLivestreaming = false;
        //创建视频和音频采集对象。
        mLSMediaCapture = new lsMediaCapture(getLSMessageHandler(),this, previewWidth, previewHeight);

        //设置直播参数
        paraSet();

        //日志目录
        getLogPath();
        if (mLSMediaCapture != null){
            mLSMediaCapture.setTraceLevel(traceLevel, logPath);
        }
        // The surface only gets a preview size when the stream carries video; paraSet always picks
        // HAVE_AV, so with these settings it always does.
        if ((liveParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO) ||
                (liveParaCtx.eOutStreamType.outputStreamType == HAVE_AV) ) {
            getLiveSurfaceView().setPreviewSize(previewWidth, previewHeight);
        }
        if (mLSMediaCapture != null) {

            if ((liveParaCtx.eOutStreamType.outputStreamType == HAVE_VIDEO) ||
                    (liveParaCtx.eOutStreamType.outputStreamType == HAVE_AV) ) {
                //启动视频预览
                mLSMediaCapture.startVideoPreview(getLiveSurfaceView(), liveParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition);
                m_startVideoCamera = true;
            }

            //初始化直播。初始化状态不是马上启动直播，而是作为准备阶段
            boolean ret = mLSMediaCapture.initLiveStream(getLiveStreamUrl(), liveParaCtx);
            logI("初始化直播推流:"+ ret + "  " + getLiveStreamUrl());
            // On success both init flags are set and streaming starts immediately; on failure
            // m_liveStreamingInit is still set but m_liveStreamingInitFinished stays false, which
            // blocks startAV and steers releaseViedo to its preview or unfinished branch.
            if (ret == true) {
                m_liveStreamingInit = true;
                m_liveStreamingInitFinished = true;
                //启动直播
                startAV();
                // Two switches bring the camera back to the front one chosen in paraSet; if the
                // flash was on, the first switch turns it off through switchFlash, so it ends off.
                switchCamera();//切换两次镜头
                switchCamera();
            } else {
                m_liveStreamingInit = true;
                m_liveStreamingInitFinished = false;
            }
        }
        // Registered only once per activity, even if initLive runs again.
        if (headsetReceiver == null){
            headsetReceiver = new BaseAnchorActivity.HeadsetPlugReceiver(this);
            headsetReceiver.register();
        }
    }


    /**
     * 设置音频视频推流参数
     */
    // 直播推流参数设置
    public void paraSet()
    {
        //第一级参数主要包括：硬件编码开关，
        //直播输出流类型，直播推流类型参数，音频编码参数设置，视频编码参数设置。
        liveParaCtx = mLSMediaCapture.new LSLiveStreamingParaCtx();

        // Each nested context must be created through its outer instance before its fields can be
        // set; the codec, camera position and orientation objects hang off the audio and video
        // contexts.
        liveParaCtx.eHaraWareEncType = liveParaCtx.new HardWareEncEnable();
        liveParaCtx.eOutFormatType = liveParaCtx.new OutputFormatType() ;
        liveParaCtx.eOutStreamType = liveParaCtx.new OutputStreamType() ;

        liveParaCtx.sLSAudioParaCtx = liveParaCtx.new LSAudioParaCtx() ;
        liveParaCtx.sLSAudioParaCtx.codec = liveParaCtx.sLSAudioParaCtx.new LSAudioCodecType() ;

        liveParaCtx.sLSVideoParaCtx = liveParaCtx.new LSVideoParaCtx() ;
        liveParaCtx.sLSVideoParaCtx.codec = liveParaCtx.sLSVideoParaCtx.new LSVideoCodecType() ;
        liveParaCtx.sLSVideoParaCtx.cameraPosition = liveParaCtx.sLSVideoParaCtx.new CameraPosition() ;
        liveParaCtx.sLSVideoParaCtx.interfaceOrientation = liveParaCtx.sLSVideoParaCtx.new CameraOrientation() ;

        //设置前置摄像头
        liveParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition = CAMERA_POSITION_FRONT;
        //设置直播输出流类型
        liveParaCtx.eOutStreamType.outputStreamType = HAVE_AV;
        //直播输出以RTMP格式推流
        liveParaCtx.eOutFormatType.outputFormatType = RTMP;
        //设置屏幕方向
        liveParaCtx.sLSVideoParaCtx.interfaceOrientation.interfaceOrientation = CAMERA_ORIENTATION_PORTRAIT;
        //音频参数设置，
        liveParaCtx.sLSAudioParaCtx.samplerate = 44100; //采样率
        liveParaCtx.sLSAudioParaCtx.bitrate = 64000;//音频码率
        liveParaCtx.sLSAudioParaCtx.frameSize = 2048; //缓冲区大小
        // 44100 Hz mono 16-bit PCM encoded as AAC at 64000 bit/s.
        liveParaCtx.sLSAudioParaCtx.audioEncoding = AudioFormat.ENCODING_PCM_16BIT; //采样格式
        liveParaCtx.sLSAudioParaCtx.channelConfig = AudioFormat.CHANNEL_IN_MONO; //单声道
        liveParaCtx.sLSAudioParaCtx.codec.audioCODECType = LS_AUDIO_CODEC_AAC; //编码类型为AAC

        //关闭硬件编码
        liveParaCtx.eHaraWareEncType.hardWareEncEnable = false;

        //视频参数设置
        liveParaCtx.sLSVideoParaCtx.fps = 20; //编码帧率
        //码率设置
        liveParaCtx.sLSVideoParaCtx.bitrate = 600000;
        liveParaCtx.sLSVideoParaCtx.codec.videoCODECType = LS_VIDEO_CODEC_AVC;//编码参数
        //视频编码宽，高
        liveParaCtx.sLSVideoParaCtx.width = previewWidth;//宽
        // Encoding size equals the preview size, so the stream is 640x480 with the defaults.
        liveParaCtx.sLSVideoParaCtx.height = previewHeight;//高

    }


    // 上下文参数释放
    public void paraRelease()
    {
        // Children are nulled before their parents because they are reached through them; this
        // expects the audio and video contexts that paraSet created to still be present.
        if( liveParaCtx != null){

            liveParaCtx.eHaraWareEncType = null;
            liveParaCtx.eOutFormatType = null;
            liveParaCtx.eOutStreamType = null;
            liveParaCtx.sLSAudioParaCtx.codec = null;
            liveParaCtx.sLSAudioParaCtx = null;
            liveParaCtx.sLSVideoParaCtx.codec = null;
            liveParaCtx.sLSVideoParaCtx.cameraPosition = null;
            liveParaCtx.sLSVideoParaCtx.interfaceOrientation = null;
            liveParaCtx.sLSVideoParaCtx = null;
            liveParaCtx = null;
        }
    }

    ///当耳机插入或者拔出时，设置目前的听音模式，拔出耳机使用扬声器模式，插入耳机使用听筒模式
    public static class HeadsetPlugReceiver extends BroadcastReceiver {
        public HeadsetPlugReceiver(BaseAnchorActivity activity) {
            anchorActivity = activity;
        }
        final BaseAnchorActivity anchorActivity;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts as loudspeaker; a state extra of neither 0 nor 1, or a missing one read as 0,
            // also ends as loudspeaker.
            int audioRouteMode = BaseAnchorActivity.AUDIO_ROUTE_LOUDERSPEAKER;
            if (intent.getAction() != null)
            {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
                {
                    if (intent.getIntExtra("state", 0) == 0)
                    {
                        audioRouteMode = BaseAnchorActivity.AUDIO_ROUTE_LOUDERSPEAKER;
                    }
                    else  if (intent.getIntExtra("state", 0) == 1) {
                        audioRouteMode = BaseAnchorActivity.AUDIO_ROUTE_EARPIECE;
                    }

                    // The capture object may already be released, so the route is sent only while
                    // it exists.
                    if (anchorActivity.mLSMediaCapture != null) {
                        anchorActivity.mLSMediaCapture.setAudioRouteMode(audioRouteMode);
                    }
                }
            }
        }

        //注册监听耳机插拔广播
        public void register()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            // Registered on the activity, so unRegister has to run against the same activity.
            anchorActivity.registerReceiver(this, filter);
        }

        //注销监听耳机插拔广播
        public void unRegister()
        {
            anchorActivity.unregisterReceiver(this);
        }

    }

    /** 打开相机 */
    public void openCamera(int id) {
        // The caller blocks until CameraOpenTask releases the semaphore, which it does in a
        // finally block whether Camera.open succeeds or throws; on failure the exception lands in
        // the one-slot array and camera keeps its previous value.
        Semaphore lock = new Semaphore(0);
        RuntimeException[] exception = new RuntimeException[1];
        cameraThread = new Thread(new CameraOpenTask(this,id, exception,lock));
        cameraThread.start();
        lock.acquireUninterruptibly();

    }

    /**
     * 重新锁定相机。
     */
    public void lockCamera() {
        try {
            // Any failure from reconnect is swallowed so releaseCamera still goes on to stop and
            // release.
            camera.reconnect();
        } catch (Exception e) {
        }
    }

    /** 释放资源 */
    public void releaseCamera() {
        // Does nothing when no camera is open; the preview callback is cleared before stopping and
        // releasing, then the reference is dropped.
        if (camera != null) {
            lockCamera();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 获取指定id的摄像头支持的尺寸 */
    public List<Camera.Size> getCameraSupportSize(int id) {

        // Opens the camera only to read its preview sizes and releases it straight away; returns
        // null when camera is null after the open.
        openCamera(id);
        List<Camera.Size> sizes = null;
        if (camera != null) {

            sizes = camera.getParameters().getSupportedPreviewSizes();
            releaseCamera();
        }
        return sizes;

    }

    /** 切换摄像头 */
    public void switchCamera() {
        if (mLSMediaCapture != null ) {
            // The flash is switched off before changing cameras, so flashOn is false after any
            // switch.
            if (flashOn) {
                switchFlash();
            }
            mLSMediaCapture.switchCamera();
        }
    }

    /** 切换闪光灯状态 */
    public void switchFlash() {
        if (mLSMediaCapture != null ) {
            // Toggled only when the capture object exists, so flashOn and the value sent stay in
            // step.
            flashOn = !flashOn;
            mLSMediaCapture.setCameraFlashPara(flashOn);
        }
    }

    public void startAV(){
        // Needs a finished init; otherwise nothing happens and m_liveStreamingOn stays false.
        if(mLSMediaCapture != null && m_liveStreamingInitFinished){
            //直播开始录制
            mLSMediaCapture.startLiveStreaming();
            m_liveStreamingOn = true;
        }
    }

    /**
     * Stops pushing the stream; releaseViedo tears down the rest.
     */
    public void stopLiveStreaming() {
        // Clearing m_liveStreamingOn sends a later releaseViedo to its preview branch instead of
        // stopping the push again.
        if (mLSMediaCapture != null && m_liveStreamingOn) {
            mLSMediaCapture.stopLiveStreaming();
            m_liveStreamingOn = false;
        }
    }

    /**
     * 生成日志文件目录
     */
    public void getLogPath(){
        try {
            //判断SD卡是否存在
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在

            if (sdCardExist) {
                // Directory under the external storage root, created if absent; any exception is
                // only logged and logPath keeps whatever it held.
                logPath = Environment.getExternalStorageDirectory() + "/fbm/live/log/";//获取跟目录
                File file = new File(logPath);
                if(!file.exists()){
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            Log.e(getActivityTag(), "an error occured while writing file...", e);
        }
    }

    public void sendLiveStreamFinishedBroadcast(){
        // Sends the same state 1 that releaseViedo uses for an ended preview, then drops the
        // intent reference.
        stopBroadcastIntent = new Intent("LiveStreamingStopFinished");
        stopBroadcastIntent.putExtra("LiveStreamingStopFinished", 1);
        sendBroadcast(stopBroadcastIntent);
        stopBroadcastIntent = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed; onPause reads it to skip its encoder call.
        m_tryToStopLivestreaming = true;
    }

    /** One listener for the camera and flash switches. */
    static final class SwitchViewClickListener implements View.OnClickListener {
        final BaseAnchorActivity activity;

        SwitchViewClickListener(BaseAnchorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Compared by identity against the subclass's views, so the getters must return the
            // same instances that received this listener.
            if (v == activity.getSwitchCameraView()) {
                activity.switchCamera();
            } else if (v == activity.getSwitchFlashView()) {
                activity.switchFlash();
            }
        }
    }

    /** Opens the camera on its own thread and always releases the waiting caller. */
    static final class CameraOpenTask implements Runnable {
        final BaseAnchorActivity activity;
        final int id;
        final RuntimeException[] exception;
        final Semaphore lock;

        CameraOpenTask(BaseAnchorActivity activity, int id, RuntimeException[] exception, Semaphore lock) {
            this.activity = activity;
            this.id = id;
            this.exception = exception;
            this.lock = lock;
        }

        @Override
        public void run() {
            try {
                // Only RuntimeException is caught, which is what Camera.open throws on failure;
                // the opened camera goes straight into the activity's field.
                activity.camera = Camera.open(id);
            } catch (RuntimeException e) {
                exception[0] = e;
            } finally {
                lock.release();
            }
        }
    }
}
