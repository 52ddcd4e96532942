/*
 * Parses the Body object of a login reply into user, account, order, pay-type and view schemas
 * through ABSIO and keeps each one for later reads. Every section is optional: a key missing from
 * Body leaves its field null on a fresh object. A reply without Body leaves all five fields unset.
 */
package com.fentenix.openid.channel.ipay.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoResponse extends Response
{
  /**
   * These keys are public and not final, so any code can change the names looked up in Body, and
   * the change applies to every later parse.
   */
  public static String accountInfoKey = "AccountInfo";
  public static String userKey = "User";
  private Account_Schema accountInfo;
  public Order_Schema orderInfo;
  public View_Schema view;
  public Paytype_Schema[] payTypes;
  private final String logTag = LoginInfoResponse.class.getSimpleName();
  private User_Schema user;

  public final Account_Schema getAccountInfo()
  {
    return this.accountInfo;
  }

  public final Order_Schema getOrderInfo()
  {
    return this.orderInfo;
  }

  public final User_Schema getUser()
  {
    return this.user;
  }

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
        Logger.debug("body :" + body.toString());
        if (body.has(userKey))
          this.user = ((User_Schema)ABSIO.decodeSchema(User_Schema.class, body.getJSONObject(userKey)));
        if (body.has(accountInfoKey))
          this.accountInfo = ((Account_Schema)ABSIO.decodeSchema(Account_Schema.class, body.getJSONObject(accountInfoKey)));
        if (body.has("OrderInfo"))
          this.orderInfo = ((Order_Schema)ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo")));
        // The pay-type list goes to decodeSchemaArray with its key and the enclosing body, while
        // each single section is pulled out as an object first.
        if (body.has("RechrTypeList"))
          this.payTypes = ((Paytype_Schema[])ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body));
        if (body.has("View"))
          this.view = ((View_Schema)ABSIO.decodeSchema(View_Schema.class, body.getJSONObject("View")));
      }
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
