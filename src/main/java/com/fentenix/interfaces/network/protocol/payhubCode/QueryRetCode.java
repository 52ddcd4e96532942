/*
 * Result codes for payment query responses. Many values are the same as OrderRetCode's, with 690x
 * query states added. ORDER_DONT_EXIST is 6902 here but 4101 in OrderRetCode, so a response must
 * be checked against the class matching its command.
 */
package com.fentenix.interfaces.network.protocol.payhubCode;

public class QueryRetCode {
	public static final int PAY_DEALING = 6900;//"处理中"
	public static final int PAYEXECEPTION_EXIT_APP = 6901;//支付或查询异常退出app   清数据从充值页重新开始
	public static final int ORDER_DONT_EXIST = 6902;//订单号不存在
	public static final int INSUFFICIENT_CARDBALANCE__PREPAID_VIRTUALACCOUNT = 6903;
	
	public static final int COMMAND_FORMAT_ERROR = 1001;//"命令格式错误"
	/**
	 * Shares 1001 with COMMAND_FORMAT_ERROR and the next two names.
	 */
	public static final int COMMAND_ID_DONT_EXIST = 1001;//"命令ID不存在"
	public static final int DATA_DECIPHER_ERROR = 1001;//"数据解密出错"
	public static final int DATA_SIGN_ERROR = 1001;//"数据签名验证失败"
	public static final int OPERATION_FREQUENT = 1010;//"数据操作过于频繁，请稍后"
	
	public static final int BINDCARD_EXPIRE_REPAY = 6420;

	/**
	 * Both gateway names are 6010.
	 */
	public static final int GATEWAY_EXCEPTION = 6010;
	public static final int GATEWAY_ERROR = 6010;

	public static final int PASSWD_OR_CARD_INVALID = 6700;//"密码或卡无效,请检查后重新输入"
	public static final int CARD_DENOMINATION_OR_PASSWD_DIFFER = 6701;//"卡面值或卡密与实际不符，请检查后重新输入"
	public static final int NONSUPPORT_CARDTYPE_OR_DENOMINATION= 6702;//"不支持该类型或面值的充值卡"
	public static final int CARD_PASSWORD_REUSE_ERROR = 6703;//"卡密重用错误"
	public static final int CARD_COMMIT_FREQUENTLY = 6705;//"卡密提交频繁，请过段时间再重试"
	public static final int CARD_IN_ONE_DAY_SERIES_COMMIT_ERROR = 6706;//"卡密在当日内连续提交错误"
	/**
	 * Three names share 6707.
	 */
	public static final int CARD_FREEZE = 6707;//"卡暂时被冻结"
	public static final int CARD_INVALID = 6707;//"该卡已废或无效"
	public static final int CARD_USED = 6707;//"该卡已使用"
	public static final int CARDTYPE_OR_DENOMINATION = 6708;//"该类型或面值的充值卡已限制充值"
	
	public static final int CARD_ORDER_REPEAT_ERROR = 305;
	public static final int CARD_USING = 309;//已有对此卡的支付申请处理中
	
	public static final int CHARGE_PRIVATEKEY = 1009;
	
	/**
	 * Unlike the others this is not final, so it cannot be a switch case label and can be
	 * reassigned at run time.
	 */
	public static int SUCCESS = 0;//"成功"
	
	//无支付方式
	public static final int Code_NoPay = 6904;
	/**
	 * Same negative network codes as OrderRetCode. -1 also matches ABSHeader's initial RetCode.
	 */
	public static final int RETCODE_NETWORK_EXCEPTION = -1;  
	public static final int RETCODE_UNNCONNECT = -2;
	public static final int RETCODE_NETWORK_EXCEPTION_NO_RESP = -99;
}
