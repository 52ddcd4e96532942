/*
 * A loading dialog with a message and an optional countdown that blocks cancelling until it ends;
 * the show variants choose the default, light or no background and dim.
 */
package com.tormedex.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.aikan.R;
import com.iss.app.BaseDialog;

public class LoadingDialog extends BaseDialog {
	TextView countDownText;
	CountDownTimer countDownTimer = null;
	private TextView loadingText;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_normal);
		setContentView(R.layout.dialog_load);
		setProperty(1, 1);
	}

	public void showLightBackground() {
		findViewById(R.id.layout).setBackgroundResource(R.drawable.com_progress_bg_light);
		super.show();
	}

	/**
	 * Cancels any running timer first so two never update the text. Under one second nothing is
	 * locked; otherwise the dialog becomes non-cancelable and shows the starting seconds until
	 * LoadingCountDownTimer finishes, e.g. 3000 ms shows "3".
	 */
	public void startCountDown(long millisInFuture) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (millisInFuture < 1000) {
			countDownText.setVisibility(View.GONE);
			setCancelable(true);
			return;
		}
		setCancelable(false);
		countDownTimer = new LoadingCountDownTimer(this, millisInFuture, 1000);
		countDownText.setText(String.valueOf(millisInFuture / 1000));
		countDownText.setVisibility(View.VISIBLE);
		countDownTimer.start();
	}

	/**
	 * @param text 文本
	 */
	public void setLoadingText(CharSequence text) {
		loadingText.setText(text);
	}

	/**
	 * 隐藏加载框并取消背景变暗
	 */
	public void showTransparent() {
		// Only the content layout is hidden and the dim removed; the dialog window itself still
		// shows, and showDimmed undoes both.
		findViewById(R.id.layout).setVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >= 14) {
			this.getWindow().setDimAmount(0f);
		}
		super.show();
	}

	/**
	 * 恢复默认背景
	 */
	public void showDimmed() {
		findViewById(R.id.layout).setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= 14) {
			this.getWindow().setDimAmount(0.5f);
		}
		// The guard lets showDimmed follow showTransparent on a dialog that is already visible.
		if (!super.isShowing()) {
			super.show();
		}
	}

	@Override
	protected void initData() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initView() {
		loadingText = (TextView) findViewById(R.id.loading_text);
		countDownText = (TextView) findViewById(R.id.count_down_text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* 设置Dialog消失监听 */
		this.setOnDismissListener(new LoadingDismissListener(this));
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void show() {
		// The background is reset on each show because showLightBackground changes the background
		// of the same view.
		findViewById(R.id.layout).setBackgroundResource(R.drawable.com_progress_bg);
		super.show();
	}

}
