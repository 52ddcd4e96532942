/*
 * Verification-code reply whose bodyReadFrom ignores its argument, so no field is ever set from
 * the body.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取验证码应答
 * */
public class GetVerifyCodeRsp extends Response implements Serializable, Cloneable{

	@Override
	public void bodyReadFrom(JSONObject body) {
		
	}

}
