/*
 * Response with no body fields to keep; bodyReadFrom only logs the raw JSON, and returns at once
 * when it is null.
 */
package com.fentenix.openid.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

public class EchoResponse extends Response
{
  private final String logTag = WaitResponse.class.getSimpleName();

  public void bodyReadFrom(JSONObject json)
  {
    if (json == null)
      return;
    Logger.debug("json :" + json.toString());
  }
}
