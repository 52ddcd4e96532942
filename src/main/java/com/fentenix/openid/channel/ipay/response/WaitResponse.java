package com.fentenix.openid.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the optional "Wait" value from a reply Body.
 */
public class WaitResponse extends Response
{
  private final String logTag = WaitResponse.class.getSimpleName();
  private String wait;

  public void bodyReadFrom(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null)
    {
      String str1 = this.logTag;
      Logger.debug("json :" + paramJSONObject.toString());
    }
    try
    {
      if (paramJSONObject.has("Body"))
      {
        JSONObject localJSONObject = paramJSONObject.getJSONObject("Body");
        if ((localJSONObject != null) && (localJSONObject.has("Wait")))
          this.wait = localJSONObject.getString("Wait");
      }
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }

  /**
   * Null until a Body containing "Wait" has been read.
   */
  public final String getWait()
  {
    return this.wait;
  }
}
