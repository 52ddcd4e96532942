/*
 * Turns the outcome of an AccountManager request into a CodeListener result. A reply with RetCode
 * 0 reports 0 and an empty message. Any other reply reports -99, and a transport error reports -2.
 * Failures carry the server's ErrMsg or a localized network-error string, and each result path
 * closes the owner's loading dialog.
 */
package com.fentenix.openid.channel.ipay.auth;

import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.callback.RequestCallback;
import com.fentenix.openid.channel.ipay.response.EchoResponse;
import com.fentenix.ui.resource.ResourceLookup;

import org.json.JSONObject;

final class ResultCallback
  implements RequestCallback
{
  final AccountManager.CodeListener listener;
  final AccountManager owner;

  ResultCallback(AccountManager owner, AccountManager.CodeListener listener)
  {
    this.owner = owner;
    this.listener = listener;
  }

  /**
   * Closes the loading dialog held by the owning AccountManager, and does nothing when none is
   * set.
   */
  public final void dismissPD()
  {
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
  }

  public final void onError(JSONObject json)
  {
    String errMsg = "";
    EchoResponse response = (EchoResponse)EchoResponse.decodeJson(EchoResponse.class, json);
    try
    {
      // A null response or header throws here, and the catch keeps errMsg empty so the fallback
      // below is used.
      errMsg = response.getmHeader().ErrMsg;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (TextUtils.isEmpty(errMsg))
    {
      errMsg = ResourceLookup.getString(DeviceInfo.getInstance().getContext(), "ipay_network_error");
      // The fallback text is also written back into the header, so later readers of this response
      // see the same message.
      if ((response != null) && (response.getmHeader() != null))
        response.getmHeader().ErrMsg = errMsg;
    }
    this.listener.onResult(-2, errMsg);
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
  }

  public final void onPostExeute(JSONObject json)
  {
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
    EchoResponse response = (EchoResponse)EchoResponse.decodeJson(EchoResponse.class, json);
    if ((response != null) && (response.getmHeader().RetCode == 0))
    {
      this.listener.onResult(0, "");
      return;
    }
    String networkError = ResourceLookup.getString(DeviceInfo.getInstance().getContext(), "ipay_network_error");
    String errMsg;
    if ((response != null) && (!TextUtils.isEmpty(response.getmHeader().ErrMsg)))
      errMsg = response.getmHeader().ErrMsg;
    else
      errMsg = networkError;
    // Any reply other than RetCode 0, including one that decoded to null, reports -99, and the
    // dialog was already closed at the start.
    this.listener.onResult(-99, errMsg);
  }

  public final void onPreExecute()
  {
  }
}
