/*
 * Holds the header fields shared by every protocol message and copies them to and from a
 * JSONObject. readFrom overwrites a field only when its key is present in the incoming object.
 * Some of the fields it sets are static (PlatID, DeviceType, Version), so they are shared by every
 * instance. writeTo puts header fields into the caller's object and returns that same object, so
 * Request can add body and auth to it afterwards. TerminalID and ACID are written from helper
 * classes rather than from the instance fields, and TokenID is written only when it is non-empty.
 */
package com.fentenix.interfaces.network.framwork;

import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.utils.NetworkUtils;
import com.fentenix.utils.TerminalIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ABSHeader extends ABSIO{
	
    
    /**
     * Static, so a readFrom call on any header changes the value that every later writeTo sends.
     */
    public static int PlatID 		= 10000;
    public static int DeviceType 	= 100;
    public static String Version 	= "3.4.5";	
    public static String Version_SDK = "3.4.5_1.0";	
    
    /**
     * Key names shared by both directions. RetCode and ErrMsg are only read, while Token, Country,
     * Lang, Currency, Version_SDK, SDKType and AppID are only written.
     */
    public static String Plat_ID 	= "PlatID";
    public static String Cmd_ID 	= "CmdID";
    public static String Device_Type = "DeviceType";
    public static String Os_Type 	= "OsType";
    public static String Terminal_ID = "TerminalID";
    public static String AC_ID 		= "ACID";
    public static String VERSION 	= "Version";
    public static String VERSION_SDK = "Version_SDK";
    public static String Token_ID 	= "TokenID";
    public static String Ret_Code 	= "RetCode";
    public static String Err_Msg 	= "ErrMsg";
    public static String Country 	= "Country";
    public static String Lang 		= "Lang";
    public static String Currency 	= "Currency";
    public static String APP_ID = "AppID";         // 应用ID
    public static final int RETCODE_NETWORK_EXCEPTION = -1;
    
    public static String SDKType_key= "SDKType";
    
    /**
     * Never assigned in this class, so it holds the int default of 0.
     */
    public static int SUCCESS;
    
    
    public int OsType 			= 1;
    
    
    /**
     * Set only by readFrom. writeTo sends TerminalIdHelper's value instead, and ACID below is
     * handled the same way with NetworkUtils.
     */
    public String TerminalID = null;        // 终端ID
    public String ACID 				= "999";
    
    /**
     * Filled through Request.setToken. While it stays empty, writeTo leaves the TokenID key out.
     */
    public String TokenID 			= "";
    
    /**
     * Starts at -1, so a header that never read a response carrying RetCode reports a network
     * exception.
     */
    public int RetCode				= RETCODE_NETWORK_EXCEPTION;
    public String ErrMsg 			= "";   // 错误消息	
    
    public String mCountry 			= "CHN";
    public String mLang 			= "CHS";
    public String mCurrency 		= "RMB";
    public String SDKType_values = "1001";

	
	@Override
	public void readFrom(JSONObject json) throws JSONException {
		// A null input leaves every field unchanged.
		if (json == null) {
			return;	
		}
		// The direct casts need matching JSON types: a number must have been parsed as Integer and
		// text as String. Otherwise a ClassCastException is thrown, not a JSONException.
		if (json.has(Plat_ID)) PlatID = (Integer) json.get(Plat_ID);
		if (json.has(Device_Type)) DeviceType = (Integer) json.get(Device_Type);
		if (json.has(Os_Type)) OsType = (Integer) json.get(Os_Type);
		if (json.has(Terminal_ID)) TerminalID = (String) json.get(Terminal_ID);
		if (json.has(AC_ID)) ACID = (String) json.get(AC_ID);
		if (json.has(VERSION)) Version = (String) json.get(VERSION);
		if (json.has(Ret_Code)) RetCode = (Integer) json.get(Ret_Code);
		if (json.has(Err_Msg)) ErrMsg = (String) json.get(Err_Msg);
		
	}
	

	@Override
	public JSONObject writeTo(JSONObject json) throws JSONException {
		// A null input returns null, and Request.execute passes that null on to attachBody.
		if (json == null) return null;
		
		json.put(Plat_ID, PlatID);
		json.put(Device_Type, DeviceType);
		json.put(Os_Type, OsType);
		// Sends freshly fetched values, not the TerminalID and ACID fields.
		json.put(Terminal_ID, TerminalIdHelper.getTerminalId());
		json.put(AC_ID, NetworkUtils.getAcId());
		if (!TextUtils.isEmpty(TokenID)) {
			json.put(Token_ID, TokenID);
		}
		json.put(Country, mCountry);
		json.put(Lang, mLang);
		json.put(Currency, mCurrency);
		json.put(VERSION, Version);
		json.put(VERSION_SDK, Version_SDK);
		json.put(SDKType_key, SDKType_values);
		// AppID carries the extra field of the DeviceInfo singleton.
		json.put(APP_ID, DeviceInfo.getInstance().extra);
		return json;
	}

}
