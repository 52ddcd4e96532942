/*
 * Builds the string sent for one request. execute writes the header into a fresh JSONObject, lets
 * the subclass add its body, then adds an Auth object from the cached current account. The result
 * is serialised and either encrypted by the cryptor into "data" and "encryptkey" or placed
 * unencrypted under "data". Any failure along the way makes execute return null.
 */
package com.fentenix.interfaces.network.framwork;

import android.text.TextUtils;

import com.fentenix.interfaces.Cryptor.ABSCryptor;
import com.fentenix.interfaces.Cryptor.Cryptor;
import com.fentenix.interfaces.Cryptor.RSAConfig;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Request {
	private final String TAG = Request.class.getSimpleName();
    /**
     * When this is null, execute sends the serialised text unencrypted.
     */
    protected Cryptor cryptor;
    protected String bodyKey;
    protected String authKey;
    
    protected static int FLAG_ONE = 1;
    protected static int FLAG_TWO = 2;
    protected static int FLAG_FOUR = 4;
    
    /**
     * One header per request. Callers reach it through getmHeader and setToken.
     */
    protected ABSHeader header;
    
    
    public Request() {
		header = new ABSHeader();
    	cryptor = new ABSCryptor();
    	bodyKey = "Body";
    	authKey = "Auth";
    }
    
    /**
     * Receives the object that already holds the header and must return the object to continue
     * with. Returning null makes execute return null.
     */
    protected abstract JSONObject attachBody(JSONObject json);
    
    
	/**
	 * Picks one of three auth forms. With a login token it sends Token and UserID. With only a
	 * voucher it sends LoginType 2, LoginName and the voucher as PassWord. With neither, or with
	 * no cached account, it sends only LoginType 100. The account is dereferenced only when token
	 * or voucher is non-empty, which requires a non-null account.
	 */
	protected JSONObject attachAuth(JSONObject json) throws JSONException {
		if (json == null) return null;
		
		AccountBean account = AccountCacheHelper.getInstance().getCurAccount();
		String voucher = account == null ? "" : account.getVoucher();
		String token = account == null ? "" : account.getLoginToken();
		
		JSONObject auth = new JSONObject();
		
		if (TextUtils.isEmpty(token)) {
			if (TextUtils.isEmpty(voucher)) {
				auth.put("LoginType", 100);				
			}else{
				auth.put("LoginType", 2);
				auth.put("LoginName", account.getLoginName());
				auth.put("PassWord", account.getVoucher());				
			}
		}else{
			auth.put("Token", token);
			auth.put("UserID", account.getUserID());
		}
		
		json.put("Auth", auth);		
		return json;
	}
	
	public String execute() {
    	try{
    		// A new object on each call, so execute can be called again without leftover keys.
    		JSONObject json = new JSONObject(); 
			JSONObject body = header.writeTo(json);
			body = attachBody(body);

			body = attachAuth(body);
			// If attachBody or attachAuth returned null, this throws NullPointerException. The
			// catch below handles it and execute returns null.
			String bodyString = body.toString();
			// The body carries login credentials, so only its size is logged
			Logger.debug("请求数据长度:" + bodyString.length());
    		
        	if (body != null && body.length() > 0 && bodyString != null && bodyString.length() > 0) {
    		
	        	JSONObject jsonParams = null;
	        	if(cryptor != null) {
				    // The map's AES_DATA goes to "data". "encryptkey" concatenates the protocol
				    // version, getPublicKeyNum(5) and RSA_DATA in that order.
				    Map<String, String> data = cryptor.encrypt(bodyString);
					
					jsonParams = new JSONObject();
					jsonParams.put("data", data.get("AES_DATA"));
					jsonParams.put("encryptkey", RSAConfig.instance().getProtocolVer()+RSAConfig.instance().getPublicKeyNum(5)+data.get("RSA_DATA"));	
	        	}else{
	        		jsonParams = new JSONObject();
	        		jsonParams.put("data", bodyString);
	        	}
					
        		return jsonParams.toString();
        	}
    	} 
        catch (JSONException e) {
			e.printStackTrace();
		}
        catch (Exception e) {
			e.printStackTrace();
		}
        catch (Error e) {
        	e.printStackTrace();
		}
    	
    	// Null means nothing was produced: the body was empty or an exception was caught.
    	return null;
    }
	
	public ABSHeader getmHeader() {
		return header;
	}
	
	/**
	 * Must be called before execute, because writeTo adds TokenID only when it is non-empty.
	 */
	public void setToken(String token){
		header.TokenID = token;
	}
}
