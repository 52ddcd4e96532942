package com.fentenix.openid.channel.ipay.auth;

import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.callback.RequestCallback;
import com.fentenix.openid.channel.ipay.response.EchoResponse;
import com.fentenix.ui.resource.ResourceLookup;

import org.json.JSONObject;

/**
 * Bridges a network request to a CodeListener. It reports 0 on success, -99 when a response
 * arrives but is rejected, and -2 when the request fails. It also closes the owner's loading
 * dialog.
 */
final class ResultCallback
  implements RequestCallback
{
  final AccountManager.CodeListener listener;
  final AccountManager owner;

  ResultCallback(AccountManager paramAccountManager, AccountManager.CodeListener paramCodeListener)
  {
    this.owner = paramAccountManager;
    this.listener = paramCodeListener;
  }

  public final void dismissPD()
  {
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
  }

  public final void onError(JSONObject paramJSONObject)
  {
    // Starts empty so that, if the header can't be read, the fallback message below is chosen.
    String str = "";
    EchoResponse localEchoResponse = (EchoResponse)EchoResponse.decodeJson(EchoResponse.class, paramJSONObject);
    try
    {
      str = localEchoResponse.getmHeader().ErrMsg;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    if (TextUtils.isEmpty(str))
    {
      // Writes the fallback back into the header as well, so that later readers of this response
      // see the same message the listener got.
      str = ResourceLookup.getString(DeviceInfo.getInstance().getContext(), "ipay_network_error");
      if ((localEchoResponse != null) && (localEchoResponse.getmHeader() != null))
        localEchoResponse.getmHeader().ErrMsg = str;
    }
    // The listener is told before the dialog is dismissed. In onPostExeute the order is reversed.
    this.listener.onResult(-2, str);
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
  }

  public final void onPostExeute(JSONObject paramJSONObject)
  {
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
    EchoResponse localEchoResponse = (EchoResponse)EchoResponse.decodeJson(EchoResponse.class, paramJSONObject);
    // Any nonzero RetCode, or a body that fails to decode, falls through to the -99 path.
    if ((localEchoResponse != null) && (localEchoResponse.getmHeader().RetCode == 0))
    {
      this.listener.onResult(0, "");
      return;
    }
    String str1 = ResourceLookup.getString(DeviceInfo.getInstance().getContext(), "ipay_network_error");
    String str2;
    if ((localEchoResponse != null) && (!TextUtils.isEmpty(localEchoResponse.getmHeader().ErrMsg)))
      str2 = localEchoResponse.getmHeader().ErrMsg;
    else
      str2 = str1;
    this.listener.onResult(-99, str2);
  }

  public final void onPreExecute()
  {
  }
}
