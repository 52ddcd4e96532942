/*
 * Turns countdown ticks and server replies for the verification-code screen into UI changes. Each
 * message passes through two switches in turn: one on what for the resend button's countdown
 * state, and one on arg1 for request outcomes. Failures show either a toast through
 * PayManager.showMessage or a CommonDialog whose button listener later cancels or finishes
 * PayManager.flow, and most branches log a tracking event.
 */
package com.fentenix.fastpay.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.core.PayManager;
import com.fentenix.core.protocol.response.PayResult;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.EventTracker;

import java.util.HashMap;
import java.util.Map;

final class VerificationHandler extends Handler {
	final VerificationCodeActivity activity;

	VerificationHandler(VerificationCodeActivity verificationCodeActivity) {
		super();
		activity = verificationCodeActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		// what and arg1 are checked independently, so one message can both update the button and
		// run a result branch.
		switch (message.what) {
		// Countdown tick: the button stays disabled until a 10002 message arrives.
		case 10001:
			// 更新界面剩余时间
			activity.resendButton.setText("重新获取(" + activity.seconds + ")");
			activity.resendButton
					.setEnabled(false);
			activity.resendButton.setBackgroundResource(ResourceLookup.getDrawableId(activity.context, "ipay_oneclick_confrim_selector"));
			break;

		// Countdown finished: the button is re-enabled and given a fresh ResendCodeClickListener,
		// so resending is possible only after this message.
		case 10002:
			activity.resendButton.setText("重新获取");
			activity.resendButton.setEnabled(true);
			activity.resendButton.setBackgroundResource(ResourceLookup
					.getDrawableId(activity.context,"ipay_oneclick_confrim_selector"));
			activity.resendButton
					.setOnClickListener(new ResendCodeClickListener(this));
			break;

		default:
			break;
		}

		// Unknown arg1 values fall to default, leaving only the what switch's effect.
		switch (message.arg1) {
		// Code sent: disables the button, starts the countdown and toasts that the SMS code was
		// issued.
		case 20510:
			activity.resendButton.setText("重新获取(" + activity.seconds + ")");
			activity.resendButton
					.setEnabled(false);
			activity.startCountdown();
			Toast.makeText(activity, "短信验证码已经下发", Toast.LENGTH_LONG).show();
			break;

		case 20511:
			// arg2 of 1010 retries the send through retrySend; any other arg2 shows obj as a toast
			// and logs event 98.
			if ((message.arg2 == 1010) || (message.arg2 == 1010)) {
				PayManager.retrySend(activity, this);
			} else {
				PayManager.showMessage(activity, (String) message.obj);
				Map map1 = new HashMap();
				map1.put("msg", "-97");
				map1.put("code", "-1");
				EventTracker.trackEvent("98", map1);
			}
			break;

		case 20310:
			PayManager.retrySend(activity, this);
			break;

		// obj is cast to String for the dialog text; ResultMessageDialogListener finishes the flow
		// on confirm.
		case 20311: {
			CommonDialog.Builder builder = new CommonDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage((String) message.obj);
			builder.setNeutralButton("确定", new ResultMessageDialogListener(this,
					message));
			builder.show();
			builder.setPositiveButton_bg(activity,
					"ipay_ui_confirm_disable");

			Map map4 = new HashMap();
			map4.put("msg", "-97");
			map4.put("code", "-1");
			EventTracker.trackEvent("98", map4);
			break;
		}

		// Success: hides loading, dismisses the whole flow and logs event 100 with msg 0.
		case 20410:
			activity.dismissLoading();
			PayManager.flow.dismiss();
			Map map3 = new HashMap();
			map3.put("msg", "0");
			EventTracker.trackEvent("100", map3);
			break;

		case 20411: {
			CommonDialog.Builder builder = new CommonDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage((String) message.obj);
			builder.setNeutralButton("确定", new MessageDialogListener(this,
					message));
			builder.show();
			builder.setPositiveButton_bg(activity,
					"ipay_ui_confirm_disable");

			Map map2 = new HashMap();
			map2.put("msg", "-1");
			EventTracker.trackEvent("100", map2);
			break;
		}

		// Toast only: the flow is left as it is.
		case 20412: {
			PayManager.showMessage(activity, (String) message.obj);
			Map map5 = new HashMap();
			map5.put("msg", "-9");
			EventTracker.trackEvent("100", map5);
			break;
		}

		case 20413: {
			CommonDialog.Builder builder = new CommonDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage((String) message.obj);
			builder.setNeutralButton("确定", new DismissDialogListener(this));
			builder.show();
			builder.setPositiveButton_bg(activity,
					"ipay_ui_confirm_disable");
			break;
		}

		// obj is a PayResult here, not a String. An empty action chooses a dialog or a toast by
		// status code; otherwise action is matched case-insensitively against cardno, cardinfo and
		// exit.
		case 20312: {
			PayResult ret = (PayResult) message.obj;
			if (TextUtils.isEmpty(ret.action)) {
				// Codes 0 to 5 inclusive, e.g. 3, get a dialog that cancels the flow; 6 or -1 only
				// get a toast.
				if ((ret.getStatus().code >= 0)
						&& (ret.getStatus().code <= 5)) {
					CommonDialog.Builder builder2 = new CommonDialog.Builder(
							activity);
					builder2.setTitle("提示");
					builder2.setMessage(ret.getStatus().message);
					builder2.setNeutralButton("确定", new RetryDismissDialogListener(this));
					builder2.show();
					builder2.setPositiveButton_bg(activity,
							"ipay_ui_confirm_disable");
				} else {
					PayManager.showMessage(activity, ret.getStatus().message);
					Map map11 = new HashMap();
					map11.put("msg", "-97");
					map11.put("code", "-1");
					EventTracker.trackEvent("98", map11);
				}
			} else if ((!TextUtils.isEmpty(ret.action))
					&& (ret.action.equalsIgnoreCase("cardno"))) {
				// Returns to card-number entry and shows the status message as a toast; cardinfo
				// below does the same for the extra-info screen.
				Intent intent1 = new Intent(activity, InputBankCarNoActivity.class);
				intent1.addFlags(67108864);
				activity.startActivity(intent1);
				Toast toast1 = Toast.makeText(activity, ret.getStatus().message,
						Toast.LENGTH_LONG);
				toast1.show();
			} else if ((!TextUtils.isEmpty(ret.action))
					&& (ret.action.equalsIgnoreCase("cardinfo"))) {
				Intent intent2 = new Intent(activity, InputBankCarMoreInfoActivity.class);
				intent2.addFlags(67108864);
				activity.startActivity(intent2);
				Toast toast2 = Toast.makeText(activity, ret.getStatus().message,
						Toast.LENGTH_LONG);
				toast2.show();
			} else if ((!TextUtils.isEmpty(ret.action))
					&& (ret.action.equalsIgnoreCase("exit"))) {
				CommonDialog.Builder builder2 = new CommonDialog.Builder(
						activity);
				builder2.setTitle("提示");
				builder2.setMessage(ret.getStatus().message);
				builder2.setNeutralButton("确定", new ErrorResultDialogListener(this, ret));
				builder2.show();
				builder2.setPositiveButton_bg(activity,
						"ipay_ui_confirm_disable");

				// Unlike the other failure events, this one logs the actual status code instead of
				// -1.
				Map map10 = new HashMap();
				map10.put("msg", "-97");
				map10.put("code", ret.getStatus().code + "");
				EventTracker.trackEvent("98", map10);
			} else {
				PayManager.showMessage(activity, ret.getStatus().message);
				Map map = new HashMap();
				map.put("msg", "-97");
				map.put("code", "-1");
				EventTracker.trackEvent("98", map);
			}
			break;
		}

		default:
			break;
		}
		super.handleMessage(message);
	}
}
