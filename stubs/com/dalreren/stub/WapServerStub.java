package com.dalreren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormedex.stub.BookApiServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the reading site's wap pages the chapter-pay SDK (com.dalreren.pay.task actions)
 * fetches: login, chapter order and chapter pages, monthly package detail/pay/cancel, username
 * registration with a captcha image, reward ticket, chapter list, login by text message, carrier
 * recharge (verify code, text message, Alipay hand-off). In-process on 127.0.0.1 at a port
 * it picks; the SDK reaches it through the system property dalreren.wap.url (its config's wap
 * host is never called) and through the chapter pay URLs a test hands in ({@link #chapterUrl}).
 * Accounts, balances (book coupons), bought chapters and monthly packages live while it runs.
 * Book coupons are billing: a user has none unless a test's own call adds some
 * ({@link #addBalance}); a login or carrier text reaches the site only when a test hands it on
 * ({@link #smsArrived}), and a carrier recharge credits only with the code the site texted
 * ({@link #lastRechargeCode}). The page markup is what the SDK's config (assets/dalreren/pay.conf) reads.
 */
public class WapServerStub {
    static final int CHAPTER_PRICE = 10;
    static final int MONTHLY_PRICE = 500;
    /** book b1: chapter ids, names, texts and "1" when charged */
    static final String[][] CHAPTERS = {
            {"c1", "第一章 雨夜", "雨下了一整夜，巷口的灯一直亮着。", "0"},
            {"c2", "第二章 来信", "清晨，门缝里多了一封没有署名的信。", "1"},
            {"c3", "第三章 远行", "她收拾好行李，在日出前登上了北去的列车。", "1"},
    };
    /** The book API stand-in whose books these pages sell (null: b1 alone); a chapter bought here is paid there. */
    public volatile BookApiServer books;

    private final HttpServer server;
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
    private final Set<String> bought = ConcurrentHashMap.newKeySet();
    private final Set<String> monthly = ConcurrentHashMap.newKeySet();
    private final Set<String> rewarded = ConcurrentHashMap.newKeySet();
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private volatile String lastCaptcha;
    /** login text session -> user; recharge order -> {user, yuan, verify code, state} */
    private final Map<String, String> smsSessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String[]> recharges = new ConcurrentHashMap<String, String[]>();
    private volatile String lastRechargeCode;

    public WapServerStub() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String chapterUrl(String bookId, String chapterId) {
        return baseUrl() + "/r/p/chapter.jsp?bid=" + bookId + "&cid=" + chapterId + "&vt=9";
    }

    public void addAccount(String uname, String passwd) {
        accounts.put(uname, passwd);
    }

    public void addBalance(String uname, int coupons) {
        balances.merge(uname, coupons, Integer::sum);
    }

    public int balance(String uname) {
        return balances.getOrDefault(uname, 0);
    }

    public boolean hasBought(String uname, String bookId, String chapterId) {
        return bought.contains(uname + ":" + bookId + ":" + chapterId);
    }

    /** The code in the last captcha image served (what a user reads off it). */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** The verify code the site last texted for a carrier recharge. */
    public String lastRechargeCode() {
        return lastRechargeCode;
    }

    /**
     * A text the device sent reached the site from uname's phone: a login text ("DL" + session)
     * logs that session in, a recharge text ("CZ" + order) pays that order.
     */
    public void smsArrived(String uname, String text) {
        if (text.startsWith("DL")) {
            smsSessions.put(text.substring(2), uname);
        } else if (text.startsWith("CZ") && recharges.containsKey(text.substring(2))
                && "unpaid".equals(recharges.get(text.substring(2))[3])) {
            recharges.get(text.substring(2))[3] = "paid";
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = parse(uri.getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(parse(readAll(ex.getRequestBody())));
            }
            Map<String, String> cookies = cookies(ex.getRequestHeaders().getFirst("Cookie"));
            String user = cookies.get("cmuid");
            if (user != null && !accounts.containsKey(user)) {
                user = null;
            }
            String path = uri.getPath();
            String base = baseUrl();
            switch (path) {
                case "/sso/login":
                    if ("POST".equals(ex.getRequestMethod())) {
                        String uname = q.get("uname");
                        if (uname != null && q.getOrDefault("passwd", "").equals(accounts.get(uname))) {
                            ex.getResponseHeaders().add("Set-Cookie", "cmuid=" + uname + "; Path=/");
                            redirect(ex, "/sso/loginok");
                            return;
                        }
                    } else if (user != null || smsSessions.containsKey(cookies.getOrDefault("cmsid", ""))) {
                        if (user == null) {
                            ex.getResponseHeaders().add("Set-Cookie", "cmuid=" + smsSessions.get(cookies.get("cmsid")) + "; Path=/");
                        }
                        redirect(ex, "/sso/loginok");
                        return;
                    }
                    html(ex, loginPage(base, session(ex, cookies)));
                    return;
                case "/sso/loginok":
                    html(ex, "<html><body>" + (user != null ? "欢迎，" + user : "") + "</body></html>");
                    return;
                case "/r/p/chapter.jsp": {
                    String bid = q.get("bid");
                    String cid = q.get("cid");
                    String[][] chapters = chaptersOf(bid);
                    int index = chapterIndex(chapters, cid);
                    if (index < 0) {
                        html(ex, "");
                        return;
                    }
                    boolean charged = "1".equals(chapters[index][3]);
                    if (user == null && charged) {
                        html(ex, loginPage(base, session(ex, cookies)));
                        return;
                    }
                    if (charged && !bought.contains(user + ":" + bid + ":" + cid) && !monthly.contains(user)) {
                        html(ex, "<html><body><div id=\"orderPage\">本章 " + CHAPTER_PRICE + " 书券"
                                + " <a id=\"orderChapter\" href=\"" + base + "/r/p/order.jsp?bid=" + bid + "&amp;cid=" + cid + "&amp;n=1\">订购本章</a>"
                                + " <a id=\"orderTen\" href=\"" + base + "/r/p/order.jsp?bid=" + bid + "&amp;cid=" + cid + "&amp;n=10\">订购10章</a>"
                                + " <a id=\"orderTwenty\" href=\"" + base + "/r/p/order.jsp?bid=" + bid + "&amp;cid=" + cid + "&amp;n=20\">订购20章</a>"
                                + " <a id=\"orderBook\" href=\"" + base + "/r/p/order.jsp?bid=" + bid + "&amp;cid=" + cid + "&amp;n=0\">订购全本</a>"
                                + "</div></body></html>");
                        return;
                    }
                    String[] ch = chapters[index];
                    StringBuilder page = new StringBuilder("<html><body><h1>" + ch[1] + "</h1>");
                    page.append("<div id=\"chapterContent\">").append(ch[1]).append("\n").append(ch[2]).append("</div>");
                    page.append("<span id=\"consumePrice\">").append(charged ? CHAPTER_PRICE : 0).append("</span>");
                    if (index + 1 < chapters.length) {
                        page.append("<a id=\"nextChapter\" href=\"").append(chapterUrl(bid, chapters[index + 1][0])).append("\">下一章</a>");
                    }
                    if (index > 0) {
                        page.append("<a id=\"preChapter\" href=\"").append(chapterUrl(bid, chapters[index - 1][0])).append("\">上一章</a>");
                    }
                    html(ex, page.append("</body></html>").toString());
                    return;
                }
                case "/r/p/order.jsp": {
                    String bid = q.get("bid");
                    String[][] chapters = chaptersOf(bid);
                    int index = chapterIndex(chapters, q.get("cid"));
                    if (user == null) {
                        html(ex, loginPage(base, session(ex, cookies)));
                        return;
                    }
                    int n = Integer.parseInt(q.getOrDefault("n", "1"));
                    int last = n == 0 ? chapters.length : Math.min(chapters.length, index + n);
                    int cost = 0;
                    for (int i = index; i < last; i++) {
                        if ("1".equals(chapters[i][3]) && !bought.contains(user + ":" + bid + ":" + chapters[i][0])) {
                            cost += CHAPTER_PRICE;
                        }
                    }
                    if (balance(user) < cost) {
                        html(ex, rechargePage());
                        return;
                    }
                    balances.put(user, balance(user) - cost);
                    for (int i = index; i < last; i++) {
                        bought.add(user + ":" + bid + ":" + chapters[i][0]);
                        if (books != null) {
                            books.markPaid(bid, chapters[i][0]);
                        }
                    }
                    redirect(ex, chapterUrl(bid, q.get("cid")));
                    return;
                }
                case "/r/p/MonthlyInterface.jsp": {
                    String nid = q.get("nid");
                    if (nid == null || nid.isEmpty()) {
                        html(ex, "");
                    } else if (user == null) {
                        html(ex, loginPage(base, session(ex, cookies)));
                    } else {
                        html(ex, "<html><body><div id=\"monthDetail\"><div id=\"monthDesc\">书包" + nid + "：每月"
                                + MONTHLY_PRICE + "书券，包内书籍畅读</div>"
                                + "<a id=\"monthConfirm\" href=\"" + base + "/r/p/monthly.jsp?op=pay&amp;nid=" + nid + "\">订购</a>"
                                + "<a id=\"monthCancel\" href=\"" + base + "/r/p/monthly.jsp?op=cancel&amp;nid=" + nid + "\">退订</a>"
                                + "</div></body></html>");
                    }
                    return;
                }
                case "/r/p/monthly.jsp": {
                    String op = q.getOrDefault("op", "");
                    if (user == null) {
                        html(ex, loginPage(base, session(ex, cookies)));
                    } else if ("pay".equals(op)) {
                        html(ex, "<html><body><div id=\"monthlyEnsure\"><a id=\"monthlyPay\" href=\"" + base
                                + "/r/p/monthly.jsp?op=dopay&amp;nid=" + q.get("nid") + "\">确认订购</a></div></body></html>");
                    } else if ("dopay".equals(op)) {
                        if (balance(user) < MONTHLY_PRICE) {
                            html(ex, rechargePage());
                        } else {
                            balances.put(user, balance(user) - MONTHLY_PRICE);
                            monthly.add(user);
                            html(ex, "<html><body>包月订购成功</body></html>");
                        }
                    } else if ("cancel".equals(op)) {
                        monthly.remove(user);
                        html(ex, "<html><body>包月退订成功</body></html>");
                    } else {
                        html(ex, "");
                    }
                    return;
                }
                case "/r/p/catalogdata.jsp": {
                    String[] last = CHAPTERS[CHAPTERS.length - 1];
                    html(ex, "b1".equals(q.get("bid")) ? "<html><body><ul id=\"catalogList\"><li data-cid=\"" + last[0]
                            + "\"><span class=\"chapterName\">" + last[1] + "</span></li></ul></body></html>" : "");
                    return;
                }
                case "/sso/p/no_msisdn_register.jsp": {
                    String session = Long.toHexString(random.nextLong());
                    ex.getResponseHeaders().add("Set-Cookie", "regsid=" + session + "; Path=/");
                    html(ex, "<html><body><form action=\"/sso/oauth2/register\">注册</form></body></html>");
                    return;
                }
                case "/sso/vc": {
                    String session = cookies.get("regsid");
                    if (session == null) {
                        html(ex, "");
                        return;
                    }
                    String code = String.valueOf(1000 + random.nextInt(9000));
                    captchas.put(session, code);
                    lastCaptcha = code;
                    BufferedImage img = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = img.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, 60, 20);
                    g.setColor(Color.BLACK);
                    g.drawString(code, 8, 15);
                    g.dispose();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", png);
                    send(ex, 200, "image/png", png.toByteArray());
                    return;
                }
                case "/sso/oauth2/register": {
                    String uname = q.getOrDefault("uname", "");
                    String passwd = q.getOrDefault("passwd", "");
                    String code = captchas.remove(cookies.getOrDefault("regsid", ""));
                    String msg;
                    if (code == null || !code.equals(q.get("verifyNum"))) {
                        msg = "验证码错误";
                    } else if (!uname.matches("[A-Za-z][A-Za-z0-9_]{3,15}")) {
                        msg = "用户名格式不正确";
                    } else if (accounts.containsKey(uname)) {
                        msg = "用户名已被注册";
                    } else if (passwd.length() < 6) {
                        msg = "密码格式不正确";
                    } else {
                        accounts.put(uname, passwd);
                        msg = "注册成功";
                    }
                    html(ex, "<html><body>" + msg + "</body></html>");
                    return;
                }
                case "/r/p/reward.jsp": {
                    String id = q.getOrDefault("id", "");
                    if (user != null && rewarded.contains(user + ":" + id)) {
                        html(ex, "<html><body><div id=\"rewardUsed\">已领取</div></body></html>");
                    } else {
                        html(ex, "<html><body><div id=\"rewardHome\"><a id=\"rewardCommit\" href=\"" + base
                                + "/r/p/reward/commit.jsp?id=" + id + "\">领取书券</a></div></body></html>");
                    }
                    return;
                }
                case "/r/p/reward/commit.jsp": {
                    if (user == null) {
                        html(ex, loginPage(base, session(ex, cookies)));
                        return;
                    }
                    String id = q.getOrDefault("id", "");
                    boolean first = rewarded.add(user + ":" + id);
                    if (first) {
                        addBalance(user, 50);
                    }
                    redirect(ex, "/r/p/reward/result.jsp?ok=" + (first ? 1 : 0));
                    return;
                }
                case "/r/p/reward/result.jsp":
                    html(ex, "<html><body><div id=\"rewardMsg\">" + ("1".equals(q.get("ok")) ? "领取成功，获得50书券" : "您已领取过")
                            + "</div></body></html>");
                    return;
                case "/r/p/recharge/unicom.jsp":
                case "/r/p/recharge/telecom.jsp":
                case "/r/p/recharge/alipay.jsp": {
                    if (user == null) {
                        html(ex, loginPage(base, session(ex, cookies)));
                        return;
                    }
                    String oid = "R" + Long.toHexString(random.nextLong() & 0xffffffL);
                    recharges.put(oid, new String[]{user, q.getOrDefault("amount", "10"), null, "unpaid"});
                    if (path.endsWith("alipay.jsp")) {
                        redirect(ex, base + "/alipay/cashier?oid=" + oid);
                    } else if (path.endsWith("unicom.jsp")) {
                        html(ex, "<html><body><div id=\"rechargeTips\">联通话费充值" + q.getOrDefault("amount", "10")
                                + "元，验证码将发送到您的手机</div><a id=\"getCode\" href=\"" + base + "/r/p/recharge/vc.jsp?oid=" + oid
                                + "\">获取验证码</a></body></html>");
                    } else {
                        html(ex, "<html><body>发送<span id=\"telcomSms\">CZ" + oid + "</span>到<span id=\"telcomPhone\">10659000</span>"
                                + "<a id=\"telcomEnsure\" href=\"" + base + "/r/p/recharge/result.jsp?oid=" + oid + "\">已发送</a></body></html>");
                    }
                    return;
                }
                case "/alipay/cashier":
                    html(ex, "<html><body>支付宝收银台 " + q.get("oid") + "</body></html>");
                    return;
                case "/r/p/recharge/vc.jsp": {
                    String[] order = recharges.get(q.getOrDefault("oid", ""));
                    if (order == null) {
                        html(ex, "");
                        return;
                    }
                    order[2] = String.valueOf(100000 + random.nextInt(900000));
                    lastRechargeCode = order[2];
                    html(ex, "<html><body>验证码已发送</body></html>");
                    return;
                }
                case "/r/p/recharge/commit.jsp": {
                    String oid = q.getOrDefault("oid", "");
                    String[] order = recharges.get(oid);
                    if (order != null && order[2] != null && order[2].equals(q.get("verifyCode"))
                            && "unpaid".equals(order[3])) {
                        order[3] = "paid";
                    }
                    html(ex, "<html><body>正在充值<a id=\"waitNext\" href=\"" + base + "/r/p/recharge/result.jsp?oid=" + oid + "\">刷新</a></body></html>");
                    return;
                }
                case "/r/p/recharge/result.jsp": {
                    String[] order = recharges.get(q.getOrDefault("oid", ""));
                    boolean paid = order != null && "paid".equals(order[3]);
                    if (paid) {
                        order[3] = "credited";
                        addBalance(order[0], Integer.parseInt(order[1]) * 100);
                    }
                    boolean done = order != null && "credited".equals(order[3]);
                    html(ex, "<html><body><div id=\"rechargeResult\">" + (done ? "充值成功" : "充值未完成") + "</div></body></html>");
                    return;
                }
                default:
                    send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** The chapters of a book these pages sell: the book API stand-in's, else b1's; none for another book. */
    private String[][] chaptersOf(String bid) {
        String[][] served = books == null ? null : books.chapters(bid);
        return served != null ? served : "b1".equals(bid) ? CHAPTERS : new String[0][];
    }

    private static int chapterIndex(String[][] chapters, String cid) {
        for (int i = 0; i < chapters.length; i++) {
            if (chapters[i][0].equals(cid)) {
                return i;
            }
        }
        return -1;
    }

    private static String loginPage(String base, String session) {
        return "<html><body><form name=\"loginForm\" action=\"" + base + "/sso/login\" method=\"post\">"
                + "<input name=\"uname\"/><input name=\"passwd\"/></form>"
                + "<p>短信登录：发送<span id=\"smsContent\">DL" + session + "</span>到<span id=\"smsPhone\">10658080</span></p></body></html>";
    }

    /** The visitor's login session (cookie cmsid), given one when it has none. */
    private String session(HttpExchange ex, Map<String, String> cookies) {
        String sid = cookies.get("cmsid");
        if (sid == null) {
            sid = Long.toHexString(random.nextLong() & 0xffffffffL);
            ex.getResponseHeaders().add("Set-Cookie", "cmsid=" + sid + "; Path=/");
        }
        return sid;
    }

    private static String rechargePage() {
        return "<html><body><div id=\"rechargeList\">书券余额不足，请先充值</div></body></html>";
    }

    private static void redirect(HttpExchange ex, String location) throws Exception {
        ex.getResponseHeaders().add("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void html(HttpExchange ex, String body) throws Exception {
        send(ex, 200, "text/html;charset=UTF-8", body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> cookies(String header) {
        Map<String, String> map = new HashMap<String, String>();
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
