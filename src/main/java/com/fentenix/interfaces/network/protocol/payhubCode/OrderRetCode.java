/*
 * Named integer result codes for order responses. Several names share one value (1001, 6010 and
 * 6707), so a code cannot be mapped back to a single name, and such names cannot all appear as
 * separate cases in one switch. The negative codes stand for network states, and -1 equals
 * ABSHeader's starting RetCode.
 */
package com.fentenix.interfaces.network.protocol.payhubCode;

public class OrderRetCode {
	public static final int SUCCESS = 0;//"成功"
	public static final int SYSTEM_ERROR = 1000;//"系统错误"
	public static final int COMMAND_FORMAT_ERROR = 1001;//"命令格式错误"
	/**
	 * Same value as COMMAND_FORMAT_ERROR, as are the next two names.
	 */
	public static final int COMMAND_ID_DONT_EXIST = 1001;//"命令ID不存在"
	public static final int DATA_DECIPHER_ERROR = 1001;//"数据解密出错"
	public static final int DATA_SIGN_ERROR = 1001;//"数据签名验证失败"
	public static final int OPERATION_FREQUENT = 1010;//"数据操作过于频繁，请稍后"


	/**
	 * 卡充值params问题
	 */
	public static final int PAYPARAM_EXT_ERROR = 6000;//"extra参数格式错误"
	/**
	 * This name, GATEWAY_ERROR and DONT_SUPPORT_PAYTYPE are all 6010.
	 */
	public static final int GATEWAY_EXCEPTION = 6010;
	public static final int GATEWAY_ERROR = 6010;
	public static final int DONT_SUPPORT_PAYTYPE = 6010;//"暂时不支持该方式支付"
	public static final int BINDCARD_EXPIRE_REPAY = 6420;//"绑卡已过期，需要重新绑定重新输入ATM密码"
	
	public static final int BINDCARD_DONT_SUPPORT_TRUST_REPAY = 6421;//不支持签约绑定快捷支付
	
	public static final int PASSWD_OR_CARD_INVALID = 6700;//"密码或卡无效,请检查后重新输入"
	public static final int CARD_DENOMINATION_OR_PASSWD_DIFFER = 6701;//"卡面值或卡密与实际不符，请检查后重新输入"
	public static final int NONSUPPORT_CARDTYPE_OR_DENOMINATION= 6702;//"不支持该类型或面值的充值卡"
	public static final int CARD_PASSWORD_REUSE_ERROR = 6703;//"卡密重用错误"
	public static final int CARD_COMMIT_FREQUENTLY = 6705;//"卡密提交频繁，请过段时间再重试"
	public static final int CARD_IN_ONE_DAY_SERIES_COMMIT_ERROR = 6706;//"卡密在当日内连续提交错误"
	public static final int CARD_FREEZE = 6707;//"卡暂时被冻结"
	/**
	 * CARD_FREEZE, CARD_INVALID and CARD_USED all equal 6707.
	 */
	public static final int CARD_INVALID = 6707;//"该卡已废或无效"
	public static final int CARD_USED = 6707;//"该卡已使用"
	public static final int CARDTYPE_OR_DENOMINATION = 6708;//"该类型或面值的充值卡已限制充值"
	
	public static final int INSUFFICIENT_CARDBALANCE__PREPAID_VIRTUALACCOUNT = 6903;
	
	public static final int CARD_ORDER_REPEAT_ERROR = 305;
	public static final int CARD_USING = 309;//已有对此卡的支付申请处理中
	
	
	/**
	 * Note the order: ORDER_DEALING is 6111 and ORDER_SUCCESS is 6110.
	 */
	public static final int ORDER_DEALING = 6111;//订单受理中
	public static final int ORDER_SUCCESS = 6110;//订单已处理
	
	public static final int CHARGE_PRIVATEKEY = 1009;
	
	public static final int REBUILD_TOKEN = 2020;//TOKEN过期   需要重新登陆的
	/**
	 * Differs from QueryRetCode.ORDER_DONT_EXIST, which is 6902.
	 */
	public static final int ORDER_DONT_EXIST = 4101;
	

	/**
	 * Equals ABSHeader.RETCODE_NETWORK_EXCEPTION and RetCode's initial value.
	 */
	public static final int RETCODE_NETWORK_EXCEPTION = -1;  
	public static final int RETCODE_UNNCONNECT = -2;
	public static final int RETCODE_NETWORK_EXCEPTION_NO_RESP = -99;

}
