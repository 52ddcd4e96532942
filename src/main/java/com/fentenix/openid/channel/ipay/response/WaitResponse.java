/*
 * Pulls the optional Wait string out of a reply's Body and exposes it through getWait, which
 * returns null when Body or Wait is absent.
 */
package com.fentenix.openid.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitResponse extends Response
{
  private final String logTag = WaitResponse.class.getSimpleName();
  private String wait;

  public void bodyReadFrom(JSONObject json)
  {
    if (json != null)
    {
      Logger.debug("json :" + json.toString());
    }
    try
    {
      if (json.has("Body"))
      {
        JSONObject body = json.getJSONObject("Body");
        if ((body != null) && (body.has("Wait")))
          this.wait = body.getString("Wait");
      }
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public final String getWait()
  {
    return this.wait;
  }
}
