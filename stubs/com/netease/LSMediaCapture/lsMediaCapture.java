// Stand-in for the NetEase live capture SDK: no camera, microphone or upload; each call reports its state to the handler on the main thread.
package com.netease.LSMediaCapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class lsMediaCapture {
    private static final int MSG_START_PREVIEW_FINISHED = 23;
    private static final int MSG_START_LIVESTREAMING_FINISHED = 24;
    private static final int MSG_STOP_LIVESTREAMING_FINISHED = 25;
    private static final int MSG_STOP_VIDEO_CAPTURE_FINISHED = 26;
    private static final int MSG_STOP_RESUME_VIDEO_CAPTURE_FINISHED = 27;
    private static final int MSG_STOP_AUDIO_CAPTURE_FINISHED = 28;
    private static final int MSG_STOP_RESUME_AUDIO_CAPTURE_FINISHED = 29;
    private static final int MSG_SWITCH_CAMERA_FINISHED = 30;
    private static final int MSG_CAMERA_NOT_SUPPORT_FLASH = 34;

    private final lsMessageHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private int cameraPosition;
    private boolean streaming;

    public lsMediaCapture(lsMessageHandler handler, Context context, int width, int height) {
        this.handler = handler;
    }

    public void setTraceLevel(int level, String path) {
    }

    public void startVideoPreview(lsSurfaceView view, int cameraPosition) {
        this.cameraPosition = cameraPosition;
        report(MSG_START_PREVIEW_FINISHED, null);
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    public void resumeVideoPreview() {
    }

    /** Prepares a push to url; false for an empty one. */
    public boolean initLiveStream(String url, LSLiveStreamingParaCtx para) {
        // Only the URL is kept; the parameter object is ignored, so the bitrate, size and codec
        // set in it have no effect.
        this.url = url;
        return url != null && url.length() > 0;
    }

    public void startLiveStreaming() {
        if (url != null && url.length() > 0) {
            streaming = true;
            Log.i("lsMediaCapture", "streaming to " + url);
            report(MSG_START_LIVESTREAMING_FINISHED, null);
        }
    }

    public void stopLiveStreaming() {
        if (streaming) {
            streaming = false;
            report(MSG_STOP_LIVESTREAMING_FINISHED, null);
        }
    }

    public void uninitLsMediaCapture(boolean uninitCamera) {
        url = null;
    }

    public void stopVideoEncode() {
        report(MSG_STOP_VIDEO_CAPTURE_FINISHED, null);
    }

    public void resumeVideoEncode() {
        report(MSG_STOP_RESUME_VIDEO_CAPTURE_FINISHED, null);
    }

    public void stopAudioEncode() {
        report(MSG_STOP_AUDIO_CAPTURE_FINISHED, null);
    }

    public void resumeAudioEncode() {
        report(MSG_STOP_RESUME_AUDIO_CAPTURE_FINISHED, null);
    }

    public void stopAudioRecord() {
    }

    public void startVideoLiveStream() {
    }

    public void startAudioLiveStream() {
    }

    public void pauseAudioLiveStream() {
    }

    public void resumeAudioLiveStream() {
    }

    public void setAudioRouteMode(int mode) {
    }

    /** Front and back camera swap; the handler gets the new position. */
    public void switchCamera() {
        cameraPosition = 1 - cameraPosition;
        report(MSG_SWITCH_CAMERA_FINISHED, cameraPosition);
    }

    /** There is no flash to turn on. */
    public void setCameraFlashPara(boolean on) {
        // Turning the flash on always reports it as unsupported, whatever the device, and turning
        // it off reports nothing.
        if (on) {
            report(MSG_CAMERA_NOT_SUPPORT_FLASH, null);
        }
    }

    private void report(final int type, final Object obj) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.handleMessage(type, obj);
            }
        });
    }

    /** Parameters of a push; the app fills the fields. */
    public class LSLiveStreamingParaCtx {
        public HardWareEncEnable eHaraWareEncType;
        public OutputFormatType eOutFormatType;
        public OutputStreamType eOutStreamType;
        public LSAudioParaCtx sLSAudioParaCtx;
        public LSVideoParaCtx sLSVideoParaCtx;

        public class HardWareEncEnable {
            public boolean hardWareEncEnable;
        }

        public class OutputFormatType {
            public int outputFormatType;
        }

        public class OutputStreamType {
            public int outputStreamType;
        }

        public class LSAudioParaCtx {
            public int samplerate;
            public int bitrate;
            public int frameSize;
            public int audioEncoding;
            public int channelConfig;
            public LSAudioCodecType codec;

            public class LSAudioCodecType {
                public int audioCODECType;
            }
        }

        public class LSVideoParaCtx {
            public int fps;
            public int bitrate;
            public int width;
            public int height;
            public LSVideoCodecType codec;
            public CameraPosition cameraPosition;
            public CameraOrientation interfaceOrientation;

            public class LSVideoCodecType {
                public int videoCODECType;
            }

            public class CameraPosition {
                public int cameraPosition;
            }

            public class CameraOrientation {
                public int interfaceOrientation;
            }
        }
    }
}
