/*
 * Integer command IDs for the request/response protocol. Each response ID equals its request ID
 * plus 8000.
 */
package com.fentenix.interfaces.network.framwork;

public class Command {
    /**
     * The response to command 1 under the +8000 rule.
     */
    public static final int KeyUpdateResp = 8001;

    /**
     * Example of the rule: LoginReq 11 gives LoginResp 8011, and RegisterReq 12 gives 8012.
     */
    public static final int LoginReq = 11;
    public static final int LoginResp = 8011;
    public static final int RegisterReq = 12;   
    public static final int RegisterResp = 8012;
    public static final int BegsessionReq = 21;
    public static final int BegsessionResp = 8021;
    public static final int EndSessionReq = 22;
    public static final int EndSessionResp = 8022;
    public static final int AccountChgReq = 23;
    public static final int AccountChgResp = 8023;
    public static final int OrderReq = 24;
    public static final int OrderResp = 8024;
    public static final int QueryResultReq = 25;
    public static final int QueryResultResp = 8025;
    public static final int SetAccountInfoReq = 27;
    public static final int SetAccountInfoResp = 8027;
    
    public static final int PaypwdCheckReq = 28;
    public static final int PaypwdCheckResp = 8028;
    
    public static final int BeginSessionCardPayReq = 41;
    public static final int BeginSessionCardPayResp = 8041;
    
    /**
     * The 800 range follows the same rule: ElementCheckReq 801 gives 8801, and QueryBankListReq
     * 804 gives 8804.
     */
    public static final int ElementCheckReq = 801;    //元素验证请求
    public static final int ElementCheckResp = 8801;  //返回元素验证请求   
       
    public static final int GetVerifyCodeReq = 802;   //获取验证码
    public static final int GetVerifyCodeResp = 8802; //返回获取验证码   
    
    public static final int OneClickPayQueryResultReq = 803;    //同步查询聚合支付结果请求
    public static final int OneClickPayQueryResultResp = 8803;  //返回同步查询聚合支付结果
    
    public static final int QueryBankListReq = 804;    //查询银行卡列表
    public static final int QueryBankListResp = 8804;  //返回查询银行卡列表    
}
