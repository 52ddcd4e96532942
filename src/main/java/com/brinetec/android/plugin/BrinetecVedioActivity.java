package com.brinetec.android.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinetec.android.plugin.config.PluginConstants;

/**
 * 录像：计时显示，点停止或超过最长秒数结束，视频存到PluginConstants.videoFilePath
 */
public class BrinetecVedioActivity extends Activity implements SurfaceHolder.Callback {
    int elapsedSeconds = 0;
    int maxSeconds = 15;
    TextView timerText;
    final Handler handler = new Handler();
    Runnable timerRunnable;
    private MediaRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSeconds = getIntent().getIntExtra("maxSeconds", 15);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview);
        timerText = new TextView(this);
        timerText.setTextColor(Color.WHITE);
        timerText.setBackgroundColor(0x80000000);
        root.addView(timerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        Button stop = new Button(this);
        stop.setText("停止");
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecording(RESULT_OK);
            }
        });
        root.addView(stop, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        timerRunnable = new CountdownTask(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(PluginConstants.videoFilePath);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
            handler.postDelayed(timerRunnable, 1000);
        } catch (Exception e) {
            finishRecording(RESULT_FIRST_USER);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseRecorder();
    }

    void onTimeout() {
        finishRecording(RESULT_OK);
    }

    private void finishRecording(int result) {
        handler.removeCallbacks(timerRunnable);
        boolean ok = releaseRecorder() && result == RESULT_OK;
        setResult(ok ? RESULT_OK : RESULT_FIRST_USER);
        finish();
    }

    private boolean releaseRecorder() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        return ok;
    }
}
