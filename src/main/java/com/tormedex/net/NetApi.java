package com.tormedex.net;

import android.content.Context;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoBySpecialBlock;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BookListByTypeResBeanInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.bean.ChapterErrorBeanInfo;
import com.tormedex.bean.GeXinResBeanInfo;
import com.tormedex.bean.PayUploadResBean;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.bean.RechargeListBeanInfo;
import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.RegisterParameter;
import com.tormedex.bean.UploadQueryBean;
import com.tormedex.bean.UploadResBean;
import com.tormedex.util.LogUtils;
import com.iss.net.http.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book API as beans: each call goes through ServerApi and its reply
 * ({"pub":{"status":...},"pri":...}) is parsed into the bean the callers read. An empty reply
 * (offline, or no answer) is a JSONException.
 */
public class NetApi {

    private static NetApi instance;

    protected final Context appContext;
    protected final ServerApi serverApi;

    protected NetApi(Context context) {
        appContext = context.getApplicationContext();
        serverApi = new ServerApi(appContext);
    }

    public static synchronized NetApi getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NetApi(context);
        }
        return instance;
    }

    private static JSONObject json(String reply) throws JSONException {
        return new JSONObject(reply);
    }

    /** Anonymous device registration (call 101). */
    public RegisterBean register(RegisterParameter parameter) throws HttpException, JSONException {
        return (RegisterBean) new RegisterBean().parseJSON(json(serverApi.registerDevice(parameter)));
    }

    /** The bookstore ranking (call 160, kept in the HTTP cache under "160"). */
    public RankTopResBeanInfo getRankTop() throws HttpException, JSONException {
        return (RankTopResBeanInfo) new RankTopResBeanInfo().parseJSON(json(serverApi.fetchInitConfig()));
    }

    /** A page of a ranking's or a category's books (call 161, listValue its id). */
    public BookListByTypeResBeanInfo getListPage(String listValue, String index, String totalNum, String listType)
            throws HttpException, JSONException {
        return new BookListByTypeResBeanInfo().parseJSON(json(serverApi.fetchListPage(listValue, index, totalNum,
                listType)));
    }

    /** A page of the books of a type, e.g. the free books (call 167). */
    public BookListByTypeResBeanInfo getListByType(String type, String index, String totalNum)
            throws HttpException, JSONException {
        return new BookListByTypeResBeanInfo().parseJSON(json(serverApi.fetchListByType(type, index, totalNum)));
    }

    /** The books of a special topic (call 145) as BookInfoBySpecialBlock; null when the reply has none. */
    public List getSpecialTopic(String type, String id) throws HttpException, JSONException {
        return BookInfoBySpecialBlock.parseJSONList(json(serverApi.fetchDetailById(type, id)));
    }

    /** The bookstore channels (call 131). */
    public ChannelTypeResBeanInfo requestChannelTypes() throws HttpException, JSONException {
        return new ChannelTypeResBeanInfo().parseJSON(json(serverApi.fetchCategoryConfig()));
    }

    /** Chapter error reports, sent as one list (call 153). */
    public ChapterErrorBeanInfo submitChapterErrors(List<ChapterErrorBeanInfo> errors)
            throws HttpException, JSONException {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (ChapterErrorBeanInfo error : errors) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("bookId", error.bookId);
            item.put("chapterId", error.chapterId);
            item.put("chapterName", error.chapterName);
            item.put("errorCode", error.errorCode);
            item.put("errorDes", error.errorDes);
            list.add(item);
        }
        return new ChapterErrorBeanInfo().parseJSON(json(serverApi.fetchBatchStatus(list)));
    }

    /** Asks one server (call 137) for the address to use; null when it does not answer "0". */
    public String requestAvailableIp(String url) throws HttpException, JSONException {
        JSONObject reply = json(serverApi.fetchIpRegion(url));
        JSONObject pub = reply.optJSONObject("pub");
        if (pub == null || !"0".equals(pub.optString("status"))) {
            return null;
        }
        return reply.optJSONObject("pri") == null ? "" : reply.optJSONObject("pri").optString("ip");
    }

    /** A chapter's buy status and pay URLs, with its neighbours (call 110). */
    public BookInfoResBeanInfo.ChapterInfoResBeanInfo fetchChapterInfo(BookInfo book, String marketId,
            String chapterId, String chapterStatus) throws HttpException, JSONException {
        return new BookInfoResBeanInfo().new ChapterInfoResBeanInfo()
                .parseJSON(json(serverApi.fetchChapterBuyStatus(book, marketId, chapterId, chapterStatus)));
    }

    /** The zip and pay info for the chapters ("id,id,") about to be read (call 113). */
    public PreLoadResBean requestPreload(BookInfo book, String chapterIds, String chapterStatus)
            throws HttpException, JSONException {
        return (PreLoadResBean) new PreLoadResBean().parseJSON(json(serverApi.fetchBookPayInfo(book, chapterIds,
                chapterStatus)));
    }

    public PreLoadResBean preLoadChapters(BookInfo book, String chapterIds, String chapterStatus)
            throws HttpException, JSONException {
        return requestPreload(book, chapterIds, chapterStatus);
    }

    /** The same for a batch paid through recharge (call 171). */
    public PreLoadResBean preLoadBatchChapters(BookInfo book, String chapterIds, String rechargeStatus)
            throws HttpException, JSONException {
        return (PreLoadResBean) new PreLoadResBean().parseJSON(json(serverApi.fetchRechargeInfo(book, chapterIds,
                rechargeStatus)));
    }

    /** Which of the chapters the server lacks the text of (call 138). */
    public UploadQueryBean checkUpload(ArrayList<CatelogInfo> chapters) throws HttpException, JSONException {
        return new UploadQueryBean().parseJSON(json(serverApi.fetchCatalogStatus(chapters)));
    }

    /** Uploads a chapter's text, gzip-compressed (call 120). */
    public UploadResBean uploadCatelog(String bookId, String chapterId, String text) throws HttpException,
            JSONException {
        return new UploadResBean().parseJSON(json(serverApi.uploadChapter(bookId, chapterId, text)));
    }

    /** Pay records (call 121). */
    public PayUploadResBean uploadPay(JSONArray records) throws HttpException, JSONException {
        return (PayUploadResBean) new PayUploadResBean().parseJSON(json(serverApi.uploadJsonArray(records)));
    }

    /** A download error record (call 143); the reply is not read. */
    public void uploadParams(Map params) throws HttpException {
        serverApi.fetchPayInfo(params);
    }

    /** The pay SDK's cookies, as a sign-in (call 128); a failure is logged. */
    public void uploadCookies(Context context, Map params) {
        try {
            serverApi.loginUser(params);
        } catch (HttpException e) {
            LogUtils.printStackTrace(e);
        }
    }

    /** The push client id (call 136). */
    public GeXinResBeanInfo getGexinStatus(String clientId) throws HttpException, JSONException {
        return (GeXinResBeanInfo) new GeXinResBeanInfo().parseJSON(json(serverApi.fetchDeviceCid(clientId)));
    }

    /** Follows the book (call followBook): the server pushes its new chapters to this client. */
    public String followBook(String bookId, String chapterId, String clientId) throws HttpException, JSONException {
        String reply = serverApi.followBook(bookId, chapterId, clientId);
        json(reply);
        return reply;
    }



    /** The recharge ways and amounts the recharge SDK handed on (its recharge_list_json). */
    public RechargeListBeanInfo parseRechargeList(String rechargeListJson) throws JSONException {
        return (RechargeListBeanInfo) new RechargeListBeanInfo().parseJSON(json(rechargeListJson));
    }

    /** A book's detail page data (call 129). */
    public BookInfoResBeanInfo getBookDetail(String bookId) throws HttpException, JSONException {
        return new BookInfoResBeanInfo().parseJSON(json(serverApi.fetchBookDetail(bookId)));
    }
}
