/*
 * Builds and sends the payment and reading API requests. Every request method except
 * confirmSmsPayment fills a pub map from buildCommonParams, signed or not, and a pri map of
 * call-specific fields. postCall then sends these as JSON in a form field, next to a call code, to
 * the NetConfig service URL through postToUrl and doPost. confirmSmsPayment instead signs its own
 * data map and goes through postJsonToUrl and doPostMap to a separate URL. Both paths share one
 * saved cookie and return the body as a string, or an empty string when there is none.
 */
package com.dalreren.recharge.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.net.core.HttpRequest2;
import com.dalreren.recharge.net.core.HttpResponse2;
import com.dalreren.recharge.net.http.HttpClient2;
import com.dalreren.recharge.netbean.OrderBeanSMSUnionWap;
import com.dalreren.recharge.utils.JsonUtils;
import com.dalreren.recharge.utils.Md5Util;
import com.dalreren.recharge.utils.PayLog;
import com.dalreren.recharge.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 接口调用类
 *
 */
public class ApiClient {
    protected Context context;
    protected HttpClient2 httpClient;

    /**
     * A single cookie shared by both post paths. It is set from the first Set-Cookie header when
     * the flag is true and sent back only on requests where the flag is false.
     */
    private String cookie = null;

    /**
     * Keeps the application context rather than the one passed in; it is used for the network
     * check and device lookups.
     */
    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
        this.httpClient = new HttpClient2();
    }

    /**
     * Signs a map in place. Every non-empty key except sign is sorted with ParamKeyComparator and
     * joined as key=value& pairs, a fixed key entry is appended, and the MD5 of that string is
     * stored under sign. Since sign itself is skipped, signing the same map again replaces the old
     * value instead of folding it in. Values must be Strings, and a null value is written as null.
     * Example: if a sorts before b, {a=1, b=2} gives a=1&b=2& followed by the key entry.
     */
    public static void sign(Map requestParams) {
        List<String> keys = new ArrayList<String>();
        for (String key : (Set<String>) requestParams.keySet()) {
            if (!TextUtils.isEmpty(key) && !"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys, new ParamKeyComparator());
        StringBuffer prestr = new StringBuffer();
        for (String key : keys) {
            String value = (String) requestParams.get(key);

            prestr.append(key).append("=").append(value).append("&");
        }
        prestr.append("key=YOUR_SIGN_KEY");
        requestParams.put("sign", Md5Util.getMD5Str(prestr.toString(), ""));
    }

   /**
    * One map reused by every buildCommonParams call, so every pub map returned is this same object
    * and reflects the latest call.
    */
   private HashMap commonParams;

    /**
     * @param service：服务接口调用
     * @param params：服务参数
     * @param postByHttps：为true时保存响应中的Cookie，为false时携带已保存的Cookie
     * @param needGzip：是否支持GZIP
     * @return 返回byte数组值
     * @throws HttpRequestException
     */
    private byte[] doPost(String strApiHostUrl, String service,
                          HashMap params, boolean postByHttps, boolean needGzip)
            throws HttpRequestException {
        // With no network it returns null without sending anything. Otherwise params goes out as
        // JSON in the json field beside call, and the response body is returned, or null when
        // execute gives no response.
        byte[] body = null;
        HttpResponse2 httpResponse;
        if (SystemUtils.checkNet(context)) {
            HttpRequest2 request = httpClient.newRequest();
            request.add(new HttpRequest2.FormParam("json", JsonUtils.fromHashMap(params)));
            request.add(new HttpRequest2.FormParam("call", service));

            PayLog.d(strApiHostUrl + "?" + "json=" + JsonUtils.fromHashMap(params) + "&" + "call=" + service);
            // postByHttps selects the cookie mode. false sends the saved cookie; true skips it and
            // instead saves the first Set-Cookie value of the response, replacing any earlier one.
            if (cookie != null && !postByHttps) {
                request.add(new HttpRequest2.Header("Cookie", cookie));
            }
            if (needGzip) {
                request.add(new HttpRequest2.Header("Accept-Encoding", "gzip"));
            }
            httpResponse = httpClient.execute(strApiHostUrl, request);

            if (httpResponse != null) {

                body = httpResponse.getBody();
                if (postByHttps) {
                    Map<String, List<String>> header = httpResponse.getHeaders();
                    if (header != null) {
                        List<String> cookies = header.get("Set-Cookie");
                        if (cookies != null && cookies.size() > 0) {
                            cookie = cookies.get(0);
                        }
                    }
                }
            }
        }
        return body;
    }


    /**
     * 以表单方式提交参数，每个参数值编码为JSON
     * @throws HttpRequestException
     * @return 响应内容
     */
    private byte[] doPostMap(String strApiHostUrl, LinkedHashMap paramMap, boolean postByHttps, boolean needGzip)
            throws HttpRequestException {
        // Uses the same network check and cookie rules as doPost, but each top-level entry becomes
        // its own form field holding the JSON of a nested LinkedHashMap.
        if (!SystemUtils.checkNet(context)) {
            return null;
        }
        byte[] body = null;
        HttpResponse2 httpResponse;
        StringBuffer sb = new StringBuffer();
        HttpRequest2 request = httpClient.newRequest();
        if (paramMap != null && paramMap.size() > 0) {
            Set<String> keys = paramMap.keySet();
            for (String key : keys) {
                LinkedHashMap sectionParams = (LinkedHashMap) paramMap.get(key);
                // Entries with a null value are skipped; a value of any other type fails the
                // LinkedHashMap cast.
                if (sectionParams != null) {
                    String json = JsonUtils.fromHashMap(sectionParams);
                    request.add(new HttpRequest2.FormParam(key, json));
                    sb.append(key + "=" + json);
                    sb.append("&");
                }
            }
        }
        // Drops the trailing & for the log line only. Example: {data={...}} is logged as
        // url?data={json}.
        int lastIndex = sb.toString().lastIndexOf("&");
        String substring = lastIndex >= 0 ? sb.toString().substring(0, lastIndex) : sb.toString();
        PayLog.d(strApiHostUrl + "?" + substring);
        if (cookie != null && !postByHttps) {
            request.add(new HttpRequest2.Header("Cookie", cookie));
        }
        if (needGzip) {
            request.add(new HttpRequest2.Header("Accept-Encoding", "gzip"));
        }
        httpResponse = httpClient.execute(strApiHostUrl, request);

        if (httpResponse != null) {
            body = httpResponse.getBody();
            if (postByHttps) {
                Map<String, List<String>> header = httpResponse.getHeaders();
                if (header != null) {
                    List<String> cookies = header.get("Set-Cookie");
                    if (cookies != null && cookies.size() > 0) {
                        cookie = cookies.get(0);
                    }
                }
            }
        }


        return body;
    }

    /**
     * 设备注册
     *
     * @return
     * @throws HttpRequestException
     */

    public String registerDevice() throws HttpRequestException {

        // Device registration sends an unsigned pub map, sends an empty string in place of a
        // missing or empty IMSI, and asks for gzip under call 101.
        HashMap pub = buildCommonParams(false);


        HashMap params = new HashMap();
        HashMap paramsPri = new HashMap();

        // Base Data
        paramsPri.put("rCode", NetConfig.getRCode());
        paramsPri.put("brand", SystemUtils.getBrand());
        paramsPri.put("model", NetConfig.getModel());
        paramsPri.put("screenWidth", SystemUtils.getWidth(context));
        paramsPri.put("screenHeight", SystemUtils.getHeight(context));
        paramsPri.put("osVersion", NetConfig.getOs());
        if (TextUtils.isEmpty(NetConfig.getImsi())) {
            paramsPri.put("imsi", "");
        } else {
            paramsPri.put("imsi", NetConfig.getImsi());
        }
        paramsPri.put("channelCode", NetConfig.getChannelCode());
        paramsPri.put("channelFee", NetConfig.getChannelFee());

        paramsPri.put("imei", NetConfig.getImei());
        paramsPri.put("macAddr", SystemUtils.getMacAddress(context));
        paramsPri.put("deviceId", SystemUtils.getDeviceId(context));
        paramsPri.put("apkversion", "1");

        params.put("pub", pub);
        params.put("pri", paramsPri);
        return postCall("101", params, true, true);
    }

    /**
     * 提交短信订单
     */
    public String confirmSmsPayment(OrderBeanSMSUnionWap order, String code) throws HttpRequestException {
        // Seconds since the epoch as a string. The same value goes into both the map and the
        // signature, so both must come from this one read.
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        LinkedHashMap dataMap = new LinkedHashMap();
        dataMap.put("cptoken", order.cptoken);
        dataMap.put("cpid", order.cpid);
        dataMap.put("timestamp", timeStamp);
        dataMap.put("verifycode", code);
        dataMap.put("transactionid", order.transactionid);
        dataMap.put("userdefined", order.userdefined);
        dataMap.put("typeid", order.typeid);

        // The signature is the MD5 of these values concatenated in this fixed order with cpkey
        // last; cpkey itself is never put into the map. A null field is concatenated as null.
        String signStr = Md5Util.getMD5Str(order.cptoken + order.cpid + timeStamp
                + code + order.transactionid + order.userdefined
                + order.typeid + order.cpkey, "");

        dataMap.put("sign", signStr);

        LinkedHashMap outerMap = new LinkedHashMap();
        outerMap.put("data", dataMap);
        // The URL can be overridden with the dalreren.sms.confirm.url system property. The data
        // map is wrapped under data, the response cookie is saved, and gzip is not requested.
        String result = postJsonToUrl(System.getProperty("dalreren.sms.confirm.url", "https://pay.example:7010/ybksms/api/confirmPayment"), outerMap, true, false);
        return result;
    }

    /**
     * 查询合作活动列表
     *
     * @param type   类型
     * @param action 不为0时才上报
     * @param bookId 列表
     * @throws HttpRequestException
     */
    public String queryActionList(String type, int action, ArrayList bookId) throws HttpRequestException {
        HashMap pub = buildCommonParams(true);
        Map paramsPri = new HashMap();
        paramsPri.put("type", type);
        // list and v are sent in both branches; action is added only when it is non-zero.
        if (action != 0) {
            paramsPri.put("action", action);
            paramsPri.put("list", bookId);
            paramsPri.put("v", "1");
        } else {
            paramsPri.put("list", bookId);
            paramsPri.put("v", "1");
        }
        HashMap params = new HashMap();
        params.put("pub", pub);
        params.put("pri", paramsPri);
        return postCall("193", params, true, false);
    }

    /**
     * 根据手机号码查询用户id
     *
     * @param id       id
     * @param phoneNum 手机号码
     * @throws HttpRequestException
     */
    public String queryUserByPhone(String id, String phoneNum) throws HttpRequestException {
        HashMap pub = buildCommonParams(false);
        Map paramsPri = new HashMap();
        // Null arguments become empty strings, so the pri map always holds both keys.
        if (id == null) {
            id = "";
        }
        paramsPri.put("id", id);
        if (phoneNum == null) {
            phoneNum = "";
        }
        paramsPri.put("phoneNum", phoneNum);
        HashMap params = new HashMap();
        params.put("pub", pub);
        params.put("pri", paramsPri);
        return postCall("192", params, true, false);
    }

    /**
     * 上报阅读进度.
     *
     * @param bookId        书籍Id
     * @param baseChapterId 章节基点ID
     * @param position      阅读位置
     * @param readAction    阅读状态
     * @param lastChapterId 最后章节ID
     * @param marketStatus  marketStatus
     * @throws HttpRequestException
     */
    public String reportReadProgress(String bookId, String baseChapterId, String position, String readAction,
                                     String lastChapterId, String marketStatus) throws HttpRequestException {
        // Sent unsigned and with gzip; hotColor is a fixed value, not a parameter.
        HashMap pub = buildCommonParams(false);
        Map paramsPri = new HashMap();
        paramsPri.put("bookId", bookId);
        paramsPri.put("baseChapterId", baseChapterId);
        paramsPri.put("position", position);
        paramsPri.put("readAction", readAction);
        paramsPri.put("lastChapterId", lastChapterId);
        paramsPri.put("hotColor", "#fe7d00");
        paramsPri.put("marketStatus", marketStatus);
        HashMap params = new HashMap();
        params.put("pub", pub);
        params.put("pri", paramsPri);
        return postCall("196", params, true, true);
    }

    /**
     * 提交购买章节
     *
     * @param bookId        书籍Id
     * @param baseChapterId 章节基点ID
     * @param position      阅读位置
     * @param readAction    阅读状态
     * @param lastChapterId 最后章节ID
     * @param marketStatus  marketStatus
     * @throws HttpRequestException
     */
    public String submitPurchase(String bookId, String baseChapterId, String position, String readAction,
                                 String lastChapterId, String marketStatus,
                                 String totalPrice, String afterNum,
                                 String discountPrice, String discountRate) throws HttpRequestException {
        // Unlike reportReadProgress, this call signs the pub map and adds the four price fields.
        HashMap pub = buildCommonParams(true);
        Map paramsPri = new HashMap();
        paramsPri.put("bookId", bookId);
        paramsPri.put("baseChapterId", baseChapterId);
        paramsPri.put("position", position);
        paramsPri.put("readAction", readAction);
        paramsPri.put("lastChapterId", lastChapterId);
        paramsPri.put("totalPrice", totalPrice);
        paramsPri.put("afterNum", afterNum);
        paramsPri.put("discountPrice", discountPrice);
        paramsPri.put("discountRate", discountRate);
        paramsPri.put("marketStatus", marketStatus);
        HashMap params = new HashMap();
        params.put("pub", pub);
        params.put("pri", paramsPri);
        return postCall("197", params, true, true);
    }

    /**
     * 查询支付通道接口
     *
     * @param supportList 支持列表
     * @throws HttpRequestException
     */
    public String queryPaySupport(ArrayList supportList)
            throws HttpRequestException {
        // Sends the phone number last applied to NetConfig alongside the support list, with an
        // unsigned pub map.
        HashMap pub = buildCommonParams(false);
        Map paramsPri = new HashMap();
        paramsPri.put("supportList", supportList);
        paramsPri.put("phoneNum", NetConfig.getPhoneNum());
        HashMap params = new HashMap();
        params.put("pub", pub);
        params.put("pri", paramsPri);
        return postCall("191", params, true, true);
    }

    private String postCall(String call, HashMap hashMap, boolean cookieFlag,
                            boolean needCompress) throws HttpRequestException {
        // The service URL is read from NetConfig on every call, so a serviceUrl applied later
        // takes effect on the next request.
        return postToUrl(NetConfig.getServiceUrl(), call, hashMap, cookieFlag, needCompress);
    }

    /**
     * @param strFromUrl：请求url地址
     * @param call：服务接口调用
     * @param hashMap：服务参数
     * @param cookieFlag：为true时保存响应中的Cookie，为false时携带已保存的Cookie
     * @param compressedFlag：是否支持GZIP
     * @return 返回服务器响应的内容
     * @throws HttpRequestException
     */
    private String postToUrl(String strFromUrl, String call, HashMap hashMap, boolean cookieFlag, boolean compressedFlag)
            throws HttpRequestException {
        long time = System.currentTimeMillis();
        // An HttpRequestException from doPost propagates. A null body, from no network or no
        // response, makes new String throw; that is caught, and the result stays an empty string.
        byte[] body = doPost(strFromUrl, call, hashMap, cookieFlag, compressedFlag);
        String strResponse = "";
        try {
            // Bytes are decoded with the platform default charset.
            strResponse = new String(body);
            PayLog.d("call=" + call + " result=" + strResponse);
        } catch (Exception e) {
            PayLog.printStackTrace(e);
        }
        // The file log records the call code, the elapsed milliseconds and the body length, which
        // is 0 for a null body.
        int resLen = body == null ? 0 : body.length;
        /**正常日志*/
        PayLog.dFile("c" + call + ",t=" + (System.currentTimeMillis() - time) // 耗时
                + "ms" + ",res=(" + resLen + ")");

        return strResponse;
    }

    /**
     * @param strFromUrl：请求url原地址
     * @param paramMap：参数
     * @param cookieFlag：为true时保存响应中的Cookie，为false时携带已保存的Cookie
     * @param compressedFlag：是否支持GZIP
     * @return 返回服务器响应的内容
     * @throws HttpRequestException
     */
    private String postJsonToUrl(String strFromUrl, LinkedHashMap paramMap, boolean cookieFlag, boolean compressedFlag)
            throws HttpRequestException {
        long time = System.currentTimeMillis();
        // Same decoding and empty-string fallback as postToUrl, but the log is keyed by URL
        // instead of call code.
        byte[] body = doPostMap(strFromUrl, paramMap, cookieFlag, compressedFlag);
        String strResponse = "";
        try {
            strResponse = new String(body);
            PayLog.d("url=" + strFromUrl + " result=" + strResponse);
        } catch (Exception e) {
            PayLog.printStackTrace(e);
        }
        int resLen = body == null ? 0 : body.length;
        PayLog.dFile("c" + strFromUrl + ",t=" + (System.currentTimeMillis() - time) // 耗时
                + "ms" + ",res=(" + resLen + ")");

        return strResponse;
    }

    /**
     * Refreshes the shared map from NetConfig and SystemUtils on each call and returns that same
     * object, so a pub map kept from an earlier call changes as well.
     */
    public HashMap buildCommonParams(boolean isNeedsign) {

        String userId = NetConfig.getUserId();
        if (commonParams == null) {
            commonParams = new HashMap();
        }
        commonParams.put("apiVersion", NetConfig.getApiVersion());
        commonParams.put("userId", userId);
        commonParams.put("channelCode", NetConfig.getChannelCode());
        commonParams.put("channelFee", NetConfig.getChannelFee());
        commonParams.put("appCode", NetConfig.getAppCode());
        commonParams.put("model", NetConfig.getModel());
        commonParams.put("imsi", NetConfig.getImsi());
        commonParams.put("imei", NetConfig.getImei());
        commonParams.put("screen", NetConfig.getScreen());
        commonParams.put("os", NetConfig.getOs());
        commonParams.put("pname", NetConfig.getPname());
        commonParams.put("apn", SystemUtils.getAPNType(context));
        commonParams.put("dalreRenSupport", "2");
        if (!TextUtils.isEmpty(NetConfig.getClientAgent())) {
            commonParams.put("clientAgent", NetConfig.getClientAgent());
        }

        // Unsigned calls remove sign so that a signature left by an earlier signed call is not
        // sent. Signed calls compute it over all the other common fields.
        if (isNeedsign) {
            sign(commonParams);
        } else {
            commonParams.remove("sign");
        }


        return commonParams;
    }
}
