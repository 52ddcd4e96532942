package com.dalreren.action.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.dalreren.pay.task.PayTask2;
import com.dalreren.util.Logger;

public class SmsStatusReceiver extends BroadcastReceiver
{
	PayTask2 listener;

	int sendResultCode = 0;

	String sendResult = null;

	String deliveredResult = "DELIVERED_INIT";

	String sendAction;

	String deliveredAction;

	IntentFilter sendFilter;

	IntentFilter deliveredFilter;

	IntentFilter resumeFilter;

	public SmsStatusReceiver(PayTask2 listener)
	{
		this.sendAction = "com.dz.sms.send." + System.currentTimeMillis();
		this.deliveredAction = "com.dz.sms.delivered." + System.currentTimeMillis();
		this.sendFilter = new IntentFilter(this.sendAction);
		this.deliveredFilter = new IntentFilter(this.deliveredAction);
		this.resumeFilter = new IntentFilter("com.dz.sms.os.onresume");
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.dz.sms.os.onresume"))
		{
			if (this.listener != null)
			{
				synchronized (this.listener)
				{
					try
					{
						this.listener.notifyAll();
					}
					catch (Exception e)
					{
					}
				}
			}
		}

		else if (intent.getAction().equals(this.sendAction))
		{
			this.sendResultCode = -1 == getResultCode() ? 1 : 2;
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
					this.sendResult = "RESULT_OK";
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					this.sendResult = "RESULT_ERROR_GENERIC_FAILURE";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					this.sendResult = "RESULT_ERROR_RADIO_OFF";
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					this.sendResult = "RESULT_ERROR_NULL_PDU";
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					this.sendResult = "RESULT_ERROR_NO_SERVICE";
					break;
				default:
					this.sendResult = "RESULT_UNKNOWN";
					break;
			}
			Logger.log("sms action send (" + getResultCode() + ") " + this.sendResult);
			if (this.listener != null)
			{
				synchronized (this.listener)
				{
					try
					{
						this.listener.notifyAll();
					}
					catch (Exception e)
					{
					}
				}
			}
		}

		else if (intent.getAction().equals(this.deliveredAction))
		{
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
					this.deliveredResult = "DELIVERED_RESULT_OK";
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					this.deliveredResult = "DELIVERED_RESULT_ERROR_GENERIC_FAILURE";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					this.deliveredResult = "DELIVERED_RESULT_ERROR_RADIO_OFF";
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					this.deliveredResult = "DELIVERED_RESULT_ERROR_NULL_PDU";
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					this.deliveredResult = "DELIVERED_RESULT_ERROR_NO_SERVICE";
					break;
				default:
					this.deliveredResult = "DELIVERED_RESULT_UNKNOWN";
					break;
			}
			Logger.log("sms action delivered (" + getResultCode() + ") " + this.deliveredResult);
		}
	}
}
