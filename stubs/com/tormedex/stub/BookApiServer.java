package com.tormedex.stub;

import com.tormedex.net.AccountManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's book API server (not part of this build): a small HTTP server on
 * 127.0.0.1 (a free port) that answers the API calls (POST json=...&call=N, reply
 * {"pub":{"status":"0"},"pri":...}) from its catalogue (stubs/bookapi/catalogue.json, three
 * short books, some chapters charged, the rankings and topics that list them; a test may add
 * books), keeps what is uploaded, and serves chapter zips over plain
 * HTTP (/zip/ids_bookId.zip, /chapter?bookId=&chapterId=). Charged chapters are billing: they
 * stay unpaid, and their text is not served, unless markPaid says otherwise.
 */
public class BookApiServer {

    /** The app version the update check offers, and its (placeholder) package. */
    public static final String APK_VERSION = "9.9";
    public static final byte[] APK = "placeholder package for the update download".getBytes();

    /** Where the chapters' pay URLs point (String.format of bookId, chapterId), e.g. the pay pages stand-in. */
    public volatile String payUrlFormat;

    private final HttpServer server;
    private final JSONObject catalogue;
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> devices = Collections.synchronizedMap(new HashMap<String, String>());
    /** Every call received, as "N" -> the request json, in order. */
    public final List<String[]> calls = Collections.synchronizedList(new ArrayList<String[]>());
    /** Chapter texts uploaded (call 120), by bookId_chapterId. */
    public final Map<String, String> uploadedChapters = Collections.synchronizedMap(new HashMap<String, String>());
    /** Pay records (121), error records (143), chapter error reports (153) and push ids (136) received. */
    public final List<Object> payRecords = Collections.synchronizedList(new ArrayList<Object>());
    public final List<Object> errorRecords = Collections.synchronizedList(new ArrayList<Object>());
    public final List<Object> chapterErrors = Collections.synchronizedList(new ArrayList<Object>());
    public final List<String> pushIds = Collections.synchronizedList(new ArrayList<String>());
    /** Books followed (call followBook). */
    public final List<String> followed = Collections.synchronizedList(new ArrayList<String>());

    private BookApiServer(JSONObject catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::api);
        server.createContext("/zip/", this::zip);
        server.createContext("/chapter", this::chapter);
        server.createContext("/apk/", this::apk);
        server.start();
    }

    /** Starts the server with the catalogue file (path relative to the project root). */
    public static BookApiServer start() throws IOException {
        try {
            return new BookApiServer(new JSONObject(new String(Files.readAllBytes(
                    new File("stubs/bookapi/catalogue.json").toPath()), "UTF-8")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app at this server (the settings AccountManager reads). */
    public void useForApp() {
        System.setProperty("aikan.api.url", baseUrl() + "/api");
        System.setProperty("aikan.chapter.url", baseUrl() + "/chapter");
        AccountManager.serverUrls = new String[] {baseUrl() + "/api"};
    }

    public void markPaid(String bookId, String chapterId) {
        paid.add(bookId + "_" + chapterId);
    }

    /** Adds a book to the catalogue (the fields of a book of stubs/bookapi/catalogue.json). */
    public void addBook(JSONObject book) {
        catalogue.optJSONArray("books").put(book);
    }

    /** The book's chapters as {chapterId, chapterName, text, "1" when charged else "0"}; null for an unknown book. */
    public String[][] chapters(String bookId) {
        JSONObject book = book(bookId);
        JSONArray list = book == null ? null : book.optJSONArray("chapters");
        String[][] rows = list == null ? null : new String[list.length()][];
        for (int i = 0; rows != null && i < rows.length; i++) {
            JSONObject c = list.optJSONObject(i);
            rows[i] = new String[]{c.optString("chapterId"), c.optString("chapterName"), c.optString("text"),
                    c.optBoolean("charge") ? "1" : "0"};
        }
        return rows;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject book(String bookId) {
        return find(catalogue.optJSONArray("books"), "bookId", bookId);
    }

    /** The entry of the list whose field key is value, or null. */
    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString(key).equals(value)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject chapterOf(String bookId, String chapterId) {
        JSONObject book = book(bookId);
        JSONArray chapters = book == null ? new JSONArray() : book.optJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            if (chapters.optJSONObject(i).optString("chapterId").equals(chapterId)) {
                return chapters.optJSONObject(i);
            }
        }
        return null;
    }

    /** Whether the chapter's text may be handed out: it is free or paid. */
    private boolean readable(String bookId, String chapterId) {
        JSONObject chapter = chapterOf(bookId, chapterId);
        return chapter != null && (!chapter.optBoolean("charge") || paid.contains(bookId + "_" + chapterId));
    }

    private String payUrl(String bookId, String chapterId) {
        if (payUrlFormat != null) {
            return String.format(payUrlFormat, bookId, chapterId);
        }
        return baseUrl() + "/pay?bookId=" + bookId + "&chapterId=" + chapterId;
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String call = String.valueOf(form.get("call"));
        calls.add(new String[]{call, form.get("json")});
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(form.get("json"));
            reply.put("pub", new JSONObject().put("status", "0"));
            Object pri = answer(call, request.opt("pri"));
            if (pri == null) {
                reply.put("pub", new JSONObject().put("status", "1").put("errorDesc", "unknown call " + call));
            } else if (pri != JSONObject.NULL) {
                reply.put("pri", pri);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(zipped);
            out.write(body);
            out.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, 200, "application/json; charset=utf-8", body);
    }

    /** The "pri" of the reply to one call, or null for a call this server does not know. */
    private Object answer(String call, Object pri) throws JSONException {
        JSONObject p = pri instanceof JSONObject ? (JSONObject) pri : new JSONObject();
        switch (call) {
            case "101": {
                String key = p.optString("deviceId") + "/" + p.optString("imei");
                String userId = devices.get(key);
                if (userId == null) {
                    userId = "u" + (10000 + devices.size());
                    devices.put(key, userId);
                }
                return new JSONObject().put("userId", userId).put("basicUrl", baseUrl()).put("reloadNumM", "0")
                        .put("reloadNumS", "0").put("phoneNum", "").put("remainSum", "0").put("priceUnit", "阅点")
                        .put("channelFee", "").put("levelName", "").put("levelNo", "0");
            }
            case "160":
                return rankTop();
            case "131":
                return catalogue.optJSONArray("channels");
            case "110":
                return chapterInfo(p.optString("bookId"));
            case "113":
            case "171":
                return preload(p.optString("bookId"), p.optString("chapterIds"));
            case "120":
                uploadedChapters.put(p.optString("bookId") + "_" + p.optString("chapterId"), p.optString("chapterInfo"));
                return new JSONObject();
            case "121":
                payRecords.add(pri);
                return new JSONObject();
            case "138":
                return uploadStatus(pri instanceof JSONArray ? (JSONArray) pri : new JSONArray());
            case "137":
                return new JSONObject().put("ip", baseUrl() + "/api");
            case "143":
                errorRecords.add(pri);
                return new JSONObject();
            case "153":
                chapterErrors.add(pri);
                return new JSONObject();
            case "136":
                pushIds.add(p.optString("cid"));
                return new JSONObject();
            case "114":
                return bookStatus(p.optString("idStrs"));
            case "129":
                return bookDetail(p.optString("bookId"));
            case "followBook":
                followed.add(p.optString("bookId"));
                return new JSONObject();
            case "170":
                return readBooksNotice(p.optString("idStrs"));
            case "105":
                return new JSONObject().put("isNewVersion", "0").put("mustUpdate", "0").put("rversion", APK_VERSION)
                        .put("downloadUrl", baseUrl() + "/apk/aikan-" + APK_VERSION + ".apk")
                        .put("introduction", "").put("versionSize", String.valueOf(APK.length));
            case "161": {
                JSONObject rank = ranking(p.optString("listValue"));
                return bookRows(rank != null ? booksOf(rank.optJSONArray("books")) : booksOfType(p.optString("listValue")), p);
            }
            case "167":
                return bookRows(booksOfType(p.optString("type")), p);
            case "145": {
                JSONObject topic = find(catalogue.optJSONArray("topics"), "id", p.optString("id"));
                return topic == null ? null : bookRows(booksOf(topic.optJSONArray("books")), p);
            }
            default:
                return null;
        }
    }

    /** The push notice for the books read ("bookId-chapterId," each): the first known book's. */
    private Object readBooksNotice(String countSpec) throws JSONException {
        for (String item : countSpec.split(",")) {
            JSONObject book = book(item.split("-")[0]);
            if (book != null) {
                return new JSONObject().put("action", 1).put("bellType", 3).put("id", book.optString("bookId"))
                        .put("title", book.optString("bookName")).put("noticeTips", book.optString("bookName") + " 有新章节")
                        .put("activityLink", "");
            }
        }
        return JSONObject.NULL;
    }

    private void apk(HttpExchange exchange) throws IOException {
        send(exchange, 200, "application/vnd.android.package-archive", APK);
    }

    private JSONObject rankTop() throws JSONException {
        JSONArray groups = new JSONArray();
        JSONArray ranks = catalogue.optJSONArray("ranks");
        JSONArray hot = new JSONArray();
        for (int g = 0; g < ranks.length(); g++) {
            JSONArray details = new JSONArray();
            JSONArray list = ranks.optJSONObject(g).optJSONArray("ranks");
            for (int r = 0; r < list.length(); r++) {
                JSONArray names = new JSONArray();
                JSONArray ids = list.optJSONObject(r).optJSONArray("books");
                for (int b = 0; b < ids.length() && b < 3; b++) {
                    names.put(new JSONObject().put("bookName", book(ids.optString(b)).optString("bookName")));
                }
                details.put(new JSONObject().put("rankId", list.optJSONObject(r).optString("rankId"))
                        .put("rankName", list.optJSONObject(r).optString("rankName"))
                        .put("imgIcon", "").put("recommendList", names));
            }
            groups.put(new JSONObject().put("rankSupertName", ranks.optJSONObject(g).optString("rankSupertName"))
                    .put("rankTopDetailList", details));
        }
        Set<String> types = new HashSet<String>();
        JSONArray books = catalogue.optJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (types.add(book.optString("type"))) {
                hot.put(new JSONObject().put("rankHotName", book.optString("typeName"))
                        .put("rankHotId", book.optString("type")).put("type", "1"));
            }
        }
        JSONArray topics = catalogue.optJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            hot.put(new JSONObject().put("rankHotName", topics.optJSONObject(i).optString("name"))
                    .put("rankHotId", topics.optJSONObject(i).optString("id")).put("type", "2"));
        }
        return new JSONObject().put("rankList", groups).put("rankHotList", hot);
    }

    /** The ranking of the catalogue with the id, or null. */
    private JSONObject ranking(String rankId) {
        JSONArray groups = catalogue.optJSONArray("ranks");
        JSONObject rank = null;
        for (int g = 0; g < groups.length() && rank == null; g++) {
            rank = find(groups.optJSONObject(g).optJSONArray("ranks"), "rankId", rankId);
        }
        return rank;
    }

    private List<JSONObject> booksOf(JSONArray ids) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(book(ids.optString(i)));
        }
        return list;
    }

    private List<JSONObject> booksOfType(String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray books = catalogue.optJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            if (books.optJSONObject(i).optString("type").equals(type)) {
                list.add(books.optJSONObject(i));
            }
        }
        return list;
    }

    /** One page of the books as list rows: page index (from 1) of totalNum books, all of them when not asked. */
    private JSONArray bookRows(List<JSONObject> books, JSONObject page) throws JSONException {
        int size = page.optInt("totalNum", books.size());
        JSONArray rows = new JSONArray();
        for (int i = (Math.max(page.optInt("index", 1), 1) - 1) * size; i < books.size() && rows.length() < size; i++) {
            JSONObject book = books.get(i);
            rows.put(new JSONObject().put("bookId", book.optString("bookId")).put("bookName", book.optString("bookName"))
                    .put("author", book.optString("author")).put("introduction", book.optString("introduction"))
                    .put("coverWap", book.optString("coverWap")).put("bookTypeId", book.optString("type")));
        }
        return rows;
    }

    /** Each known book of the list ("id,id,") with its market status (0 unless the catalogue says). */
    private JSONArray bookStatus(String ids) throws JSONException {
        JSONArray status = new JSONArray();
        for (String id : ids.split(",")) {
            if (book(id) != null) {
                status.put(new JSONObject().put("bookId", id).put("marketStatus", book(id).optInt("marketStatus")));
            }
        }
        return status;
    }

    private Object bookDetail(String bookId) throws JSONException {
        JSONObject book = book(bookId);
        if (book == null) {
            return null;
        }
        JSONArray chapters = book.optJSONArray("chapters");
        JSONArray list = new JSONArray();
        for (int i = 0; i < chapters.length(); i++) {
            list.put(new JSONObject().put("chapterId", chapters.optJSONObject(i).optString("chapterId"))
                    .put("chapterName", chapters.optJSONObject(i).optString("chapterName")));
        }
        return new JSONObject().put("book", new JSONObject().put("bookId", bookId).put("bookName", book.optString("bookName"))
                .put("author", book.optString("author")).put("introduction", book.optString("introduction"))
                .put("totalChapterNum", String.valueOf(chapters.length())).put("unit", "2"))
                .put("chapterList", list).put("commentList", book.has("comments") ? book.optJSONArray("comments") : new JSONArray());
    }

    private JSONObject chapterInfo(String bookId) throws JSONException {
        JSONObject book = book(bookId);
        JSONArray ids = new JSONArray(), names = new JSONArray(), charge = new JSONArray(), source = new JSONArray(),
                urls = new JSONArray(), newUrls = new JSONArray();
        JSONArray chapters = book == null ? new JSONArray() : book.optJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject c = chapters.optJSONObject(i);
            String id = c.optString("chapterId");
            ids.put(id);
            names.put(c.optString("chapterName"));
            charge.put(c.optBoolean("charge") && !paid.contains(bookId + "_" + id) ? "1" : "0");
            source.put("0");
            urls.put(payUrl(bookId, id));
            newUrls.put("");
        }
        return new JSONObject().put("bookId", bookId).put("chapterIdList", ids).put("chapterNameList", names)
                .put("isChargeList", charge).put("sourceList", source).put("urlList", urls).put("newUrlList", newUrls);
    }

    private JSONObject preload(String bookId, String chapterIds) throws JSONException {
        JSONArray list = new JSONArray();
        StringBuilder served = new StringBuilder();
        for (String id : chapterIds.split(",")) {
            JSONObject c = chapterOf(bookId, id);
            if (c == null) {
                continue;
            }
            list.put(new JSONObject().put("chapterId", id).put("source", "0")
                    .put("isCharge", readable(bookId, id) ? "0" : "1").put("url", payUrl(bookId, id)).put("newUrl", ""));
            if (readable(bookId, id)) {
                served.append(served.length() > 0 ? "-" : "").append(id);
            }
        }
        JSONObject pri = new JSONObject().put("bookId", bookId).put("list", list);
        if (served.length() > 0) {
            pri.put("url", baseUrl() + "/zip/" + served + "_" + bookId + ".zip");
            pri.put("zipLength", zipOf(bookId, served.toString().split("-")).length);
        }
        return pri;
    }

    /** The chapters of the list the server has no text for (source "1" chapters not yet uploaded). */
    private JSONArray uploadStatus(JSONArray asked) throws JSONException {
        JSONArray lacking = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject item = asked.optJSONObject(i);
            String key = item.optString("bookId") + "_" + item.optString("cId");
            if (chapterOf(item.optString("bookId"), item.optString("cId")) == null && !uploadedChapters.containsKey(key)) {
                lacking.put(new JSONObject().put("bookId", item.optString("bookId")).put("cid", item.optString("cId")));
            }
        }
        return lacking;
    }

    private byte[] zipOf(String bookId, String[] chapterIds) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (String id : chapterIds) {
                if (readable(bookId, id)) {
                    zip.putNextEntry(new ZipEntry(id + ".txt"));
                    zip.write(chapterOf(bookId, id).optString("text").getBytes("UTF-8"));
                    zip.closeEntry();
                }
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void zip(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/zip/".length());
        int under = name.indexOf('_');
        if (under < 0 || !name.endsWith(".zip")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/zip",
                zipOf(name.substring(under + 1, name.length() - 4), name.substring(0, under).split("-")));
    }

    private void chapter(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String bookId = query.get("bookId"), chapterId = query.get("chapterId");
        if (!readable(bookId, chapterId)) {
            send(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/zip", zipOf(bookId, new String[]{chapterId}));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
