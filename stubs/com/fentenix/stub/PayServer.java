package com.fentenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment / OpenID server of the payment SDK (com.fentenix), which can't be had.
 * An in-process HTTP server on 127.0.0.1 (port picked by the system) that decrypts the SDK's
 * requests with the private half of the key pair whose public half RSAConfig carries, keeps users,
 * SMS codes, sessions and orders in memory, and answers by the command id (CmdID). Orders stay
 * unpaid unless a test marks one paid with {@link #markPaid}. {@link #start} points the SDK at it
 * through the system property fentenix.server.url.
 */
public final class PayServer implements HttpHandler {
	/** PKCS#8 (Base64) private half of the stand-in's key pair; RSAConfig holds the public half. */
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJdhTRPlLIytT5ixRY5MKZqLcqyUPc0ZMdqKQjqnZDz1iPkW09Q+lWDep7oQgi68YHbGsDdAYrXO7pUYUmA4ue5P5kgWdOwkT+6MLAzrdgL4u6CHzt+KTRp8WH24Hhyea2vcWsEREtvDpA6a8n8Bwt4JNQ+zceKvs+1RqhTG9LWpAgMBAAECgYAa8qDIemMAVffV7DTAHJHJZ6qNy0PnJ2WHDFa230aKTYFJKkWiQlPQL0K3binmjPU1H7CN3WHVEJXLJ82+QErkuPO9ZH8nm05/kl0YHZAVJFb7uA0QsweW/Vq9tjMmaPmf9OQmJr4F0MSz3JNy9G/IHeAiKTFly4IxVgPy/XK0SwJBAOjSV/8/hqq6a6mczfI0plABzp9qZazrAnwbITivc6LTnd63eemfEf1dF1WPR8uh7ncHTUQLaIzICnCragZgL9sCQQCmc1mkoZtbdCkKrdMCgtBd/BN5JTVYW3o7E0MLhT+IOdtBTBjHlCn/+fQYGdvlvuGwQeFvBqbK9maC6wy4RTnLAkBlKzHtym78NTGfbHHZc6NpVL+yagtwjlZwE2HmPedjs80AAH5LVEH+9Lq1BSPPirgSpOugS8zMkAhpWTMjPhzNAkAIO0IeoyNUtXzmG0yJHkEBtNqdrhpiQTvdOgmhwzguG3ZdV08OZ6RgFVNd8cFvLi5pEgj8/Z44AVF2fftGDZ5bAkEAj1u8qdynPenDHH8vjlQhEJMFkEqx3fVP7zsOH442PR5m9L2pclKJnxls4FzGPKh1MPK9NTEtS4xy2/IdqzVuGw==";

	public static final int OK = 0;
	public static final int ERR_SYSTEM = 1000;
	public static final int ERR_FORMAT = 1001;
	public static final int ERR_LOGIN = 2002;
	public static final int ERR_VOUCHER = 2010;
	public static final int ERR_TOKEN = 2020;
	public static final int ERR_USER_EXISTS = 2003;
	public static final int ERR_SMS_CODE = 2004;
	public static final int ERR_PAY_PWD = 2005;
	public static final int ORDER_DONT_EXIST = 4101;
	public static final int PAY_RESULT_UNPAID = 6904;
	public static final int ERR_CARD = 6201;

	/** One account. */
	public static final class User {
		public final String id;
		public final String loginName;
		public String password;
		public String voucher;
		public String token;
		public String payPwd = "";
		public int noPwdLimit;
		/** Coin balance in tenths of a coin (one fen each). */
		public int balance;

		User(String id, String loginName, String password) {
			this.id = id;
			this.loginName = loginName;
			this.password = password;
		}
	}

	/** One order of a pay session. */
	public static final class Order {
		public final String orderId;
		public final JSONObject request;
		public boolean paid;
		User user;
		/** Bank-card fast pay: the card number and the SMS code sent for the order. */
		public String cardNo;
		public String smsCode;

		Order(String orderId, JSONObject request) {
			this.orderId = orderId;
			this.request = request;
		}
	}

	private final HttpServer server;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	/** Every decrypted request, in order of arrival. */
	public final List<JSONObject> requests = new ArrayList<JSONObject>();
	/** Seconds a new SMS code must be waited for, sent as "Wait". */
	public int smsWait = 60;
	/** The pay types (RechrTypeList) a session offers. */
	public JSONArray payTypes = new JSONArray();
	/** The prepaid cards taken (ClientCfg CardCfg): face values in fen, card number and password lengths. */
	public String cardCfg = "[{\"id\":\"CMJFK\",\"name\":\"移动充值卡\",\"deno\":[1000,2000,3000,5000,10000],\"noLen\":[17],\"pswLen\":[18]},"
			+ "{\"id\":\"JUNNET\",\"name\":\"骏网一卡通\",\"noLen\":[16],\"pswLen\":[16]}]";
	/** The banks fast pay takes: the bank list (804) and the page that ClientCfg BankListUrl names. */
	public JSONArray banks = new JSONArray().put("中国工商银行").put("中国建设银行").put("中国农业银行").put("招商银行");
	/** The card details (ElementNameList) the fast-pay card page asks for. */
	public String[] cardInfoNames = { "UserName", "CDTNum", "CardPwd", "PhoneNum" };
	/** The cashier's ad (AD: ImgUrl, LinkUrl) a session shows; none when null. */
	public JSONObject ad;
	/** Promotions (Activities) a session shows. */
	public JSONArray activities = new JSONArray();
	/** Sub-channel (PayChannel_child) an order of a pay type goes to: 103 WeChat H5, 107 UnionPay, 110 PayEco. */
	public final Map<Integer, Integer> channels = new HashMap<Integer, Integer>();
	private int nextId = 1;
	/** The bank-card fast payment (pay type 6) whose pages (ElementCheck) are under way. */
	private Order fastPayOrder;

	private PayServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		channels.put(4, 107);
		channels.put(403, 103);
	}

	/** Starts a server and points the SDK at it. */
	public static PayServer start() throws Exception {
		PayServer payServer = new PayServer();
		payServer.server.start();
		System.setProperty("fentenix.server.url", payServer.getUrl());
		return payServer;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("fentenix.server.url");
	}

	/** Adds an account as the server's own records would hold it (password as the SDK encodes it). */
	public synchronized User addUser(String loginName, String encodedPassword) {
		User user = new User(String.valueOf(100000 + nextId++), loginName, encodedPassword);
		users.put(loginName, user);
		return user;
	}

	public synchronized User getUser(String loginName) {
		return users.get(loginName);
	}

	/** The SMS code last sent to the phone, as the phone's owner would read it. */
	public synchronized String smsCodeFor(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized Order getOrder(String orderId) {
		return orders.get(orderId);
	}

	/** A test's own call: the order is paid from now on. */
	public synchronized void markPaid(String orderId) {
		Order order = orders.get(orderId);
		order.paid = true;
		// A recharge (no FeeID) adds its amount to the user's balance.
		if (order.user != null && !order.request.has("FeeID")) {
			order.user.balance += order.request.optInt("Amount");
		}
		// A prepaid card pays its face value; above the price the rest is credited.
		JSONObject card = cardOf(order);
		if (order.user != null && card != null) {
			int credit = card.optInt("cardamount") - order.request.optInt("Amount");
			order.user.balance += credit > 0 ? credit : 0;
		}
	}

	public synchronized List<Order> getOrders() {
		return new ArrayList<Order>(orders.values());
	}

	@Override
	public void handle(HttpExchange exchange) {
		if (exchange.getRequestURI().getPath().endsWith(".png")) {
			serveImage(exchange);
			return;
		}
		if (exchange.getRequestURI().getPath().endsWith("/banks")) {
			serveBankList(exchange);
			return;
		}
		try {
			JSONObject reply;
			try {
				JSONObject envelope = new JSONObject(read(exchange.getRequestBody()));
				JSONObject request = decrypt(envelope);
				synchronized (this) {
					requests.add(request);
					reply = answer(envelope.getInt("CmdID"), request);
				}
			} catch (Exception e) {
				reply = error(ERR_FORMAT, "命令格式错误");
			}
			send(exchange, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			exchange.close();
		}
	}

	/** The supported-banks page of fast pay: a plain HTML list of {@link #banks}. */
	private void serveBankList(HttpExchange exchange) {
		StringBuilder page = new StringBuilder("<html><body><h3>支持的银行</h3><ul>");
		for (int i = 0; i < banks.length(); i++) {
			page.append("<li>").append(banks.optString(i)).append("</li>");
		}
		try {
			send(exchange, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes("UTF-8"));
		} catch (Exception e) {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, String contentType, byte[] body) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** An image the pages link to (the ad): a small PNG drawn here. */
	private static void serveImage(HttpExchange exchange) {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			send(exchange, "image/png", png.toByteArray());
		} catch (Exception e) {
			exchange.close();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** encryptkey = protocol version (2) + key number (5) + RSA(AES key); data = AES(JSON). */
	public static JSONObject decrypt(JSONObject envelope) throws Exception {
		String encryptKey = envelope.getString("encryptkey");
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, key);
		byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(encryptKey.substring(7)));
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
		byte[] plain = aes.doFinal(Base64.getDecoder().decode(envelope.getString("data")));
		return new JSONObject(new String(plain, "UTF-8"));
	}

	private JSONObject answer(int cmd, JSONObject request) throws JSONException {
		JSONObject body = request.optJSONObject("Body");
		if (body == null) {
			body = new JSONObject();
		}
		switch (cmd) {
		case 11:
			return login(body);
		case 12:
			return register(body);
		case 802:
			return body.has("OrderID") ? sendPayCode(body) : sendSmsCode(body);
		case 805:
			return verifySmsCode(body);
		case 801:
			return elementCheck(body);
		case 803:
			return query(body);
		case 804:
			return ok(new JSONObject().put("BankList", new JSONObject().put("Banks", banks)));
		}
		User user = authUser(request.optJSONObject("Auth"));
		switch (cmd) {
		case 41:
			return beginSession(body, user);
		case 24:
			return order(body, user);
		case 25:
			return query(body);
		case 23:
			return user == null ? error(ERR_TOKEN, "登录已过期，请重新登录") : ok(accountBody(user));
		case 27:
			return setAccountInfo(body, user);
		case 28:
			if (user == null) {
				return error(ERR_TOKEN, "登录已过期，请重新登录");
			}
			return user.payPwd.equals(body.optString("PayPwd")) ? ok(accountBody(user)) : error(ERR_PAY_PWD, "支付密码错误");
		default:
			return error(ERR_FORMAT, "命令ID不存在");
		}
	}

	private JSONObject login(JSONObject body) throws JSONException {
		String name = body.optString("LoginName");
		String secret = body.optString("PassWord");
		User user = users.get(name);
		if (name.length() == 0 || secret.length() == 0) {
			return error(ERR_LOGIN, "用户名或密码不能为空");
		}
		if (body.optInt("LoginType") == 2) {
			if (user == null || user.voucher == null || !user.voucher.equals(secret)) {
				return error(ERR_VOUCHER, "登录凭证已失效，请重新登录");
			}
		} else if (user == null || !user.password.equals(secret)) {
			return error(ERR_LOGIN, "用户名或密码错误");
		}
		return ok(signIn(user));
	}

	private JSONObject register(JSONObject body) throws JSONException {
		String name = body.optString("LoginName");
		String password = body.optString("PassWord");
		if (name.length() == 0 || password.length() == 0) {
			return error(ERR_LOGIN, "用户名或密码不能为空");
		}
		if (users.containsKey(name)) {
			return error(ERR_USER_EXISTS, "该账号已注册");
		}
		String code = smsCodes.get(name);
		if (body.has("SmsCode") && (code == null || !code.equals(body.getString("SmsCode")))) {
			return error(ERR_SMS_CODE, "短信验证码错误");
		}
		smsCodes.remove(name);
		return ok(signIn(addUser(name, password)));
	}

	private JSONObject sendSmsCode(JSONObject body) throws JSONException {
		String phone = body.optString("Phone");
		if (phone.length() != 11 || !phone.startsWith("1")) {
			return error(ERR_FORMAT, "手机号码格式错误");
		}
		if (users.containsKey(phone)) {
			return error(ERR_USER_EXISTS, "该手机号已注册");
		}
		smsCodes.put(phone, String.format("%06d", (int) (Math.random() * 1000000)));
		return ok(new JSONObject().put("Wait", String.valueOf(smsWait)));
	}

	private JSONObject verifySmsCode(JSONObject body) throws JSONException {
		String code = smsCodes.get(body.optString("Phone"));
		if (code == null || !code.equals(body.optString("SmsCode"))) {
			return error(ERR_SMS_CODE, "短信验证码错误");
		}
		return ok(new JSONObject());
	}

	private JSONObject beginSession(JSONObject body, User user) throws JSONException {
		// The app's order (CPOrder) as its server signs it: waresname=..&price=<fen>[&feeid=..]
		// or out_trade_no=..&total_fee=<yuan>.
		Map<String, String> cpOrder = new HashMap<String, String>();
		for (String pair : body.optString("CPOrder").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				cpOrder.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		int price;
		try {
			// price in fen, or total_fee in yuan as the app's recharge server signs it
			price = cpOrder.containsKey("price") ? Integer.parseInt(cpOrder.get("price"))
					: new java.math.BigDecimal(cpOrder.get("total_fee")).movePointRight(2).intValueExact();
		} catch (RuntimeException e) {
			return error(ORDER_DONT_EXIST, "订单信息有误");
		}
		JSONObject fee = new JSONObject().put("FeeID", cpOrder.containsKey("feeid") ? cpOrder.get("feeid") : "1")
				.put("Price", price).put("FeeTip", "按次计费");
		JSONObject reply = new JSONObject();
		reply.put("AccountInfo", accountJson(user));
		reply.put("OrderInfo", new JSONObject().put("CPOrder", body.optString("CPOrder"))
				.put("WaresName", cpOrder.get("waresname")).put("FeeInfo", new JSONArray().put(fee))
				.put("PayTypeList", payTypes));
		reply.put("Activities", activities);
		if (ad != null) {
			reply.put("AD", ad);
		}
		reply.put("ClientCfg", new JSONObject().put("HelpUrl", getUrl() + "/help").put("ServiceTel", "400-000-0000")
				.put("CardCfg", cardCfg).put("BankListUrl", getUrl() + "/banks"));
		if (user != null) {
			// a voucher session signs the user in: a new login token, as on a sign-in
			user.token = UUID.randomUUID().toString();
			reply.put("User", userJson(user));
		}
		reply.put("RechrTypeList", payTypes);
		return ok(reply);
	}

	private JSONObject order(JSONObject body, User user) throws JSONException {
		String orderId = "T" + System.currentTimeMillis() + (nextId++);
		Order order = new Order(orderId, body);
		order.user = user;
		orders.put(orderId, order);
		if (body.optInt("PayType") == 6) {
			fastPayOrder = order;
		}
		JSONObject payOrder = new JSONObject().put("OrderID", orderId);
		Integer child = channels.get(body.optInt("PayType"));
		if (child != null) {
			payOrder.put("PayChannel_child", child.intValue());
			// WeChat H5 opens a pay page; the plug-ins take the order number (tn).
			payOrder.put("PayParam", child.intValue() == 103
					? new JSONObject().put("url", getUrl() + "/wap?order=" + orderId).toString() : orderId);
		}
		return ok(new JSONObject().put("PayOrderInfo", payOrder));
	}

	private JSONObject query(JSONObject body) throws JSONException {
		Order order = orders.get(body.optString("OrderID"));
		if (order == null) {
			return error(ORDER_DONT_EXIST, "订单不存在");
		}
		JSONObject payOrder = new JSONObject().put("OrderID", order.orderId)
				.put("PayResult", order.paid ? OK : PAY_RESULT_UNPAID);
		if (order.paid) {
			payOrder.put("AppRespSign", "paid:" + order.orderId);
		}
		return ok(new JSONObject().put("PayOrderInfo", payOrder).put("AccountInfo", accountJson(order.user)));
	}

	private static JSONObject cardOf(Order order) {
		try {
			return order.request.has("PayInfo") ? new JSONObject(order.request.getString("PayInfo")) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The pages of bank-card fast pay: card number, card details, SMS code. */
	private JSONObject elementCheck(JSONObject body) throws JSONException {
		Map<String, String> values = new HashMap<String, String>();
		JSONArray list = body.optJSONArray("ElementList");
		for (int i = 0; list != null && i < list.length(); i++) {
			values.put(list.getJSONObject(i).optString("Name"), list.getJSONObject(i).optString("Value"));
		}
		Order order = fastPayOrder;
		if (order == null) {
			return error(ORDER_DONT_EXIST, "订单不存在");
		}
		String page = body.optString("PageID");
		JSONObject next = new JSONObject();
		if ("cardno".equals(page)) {
			String cardNo = values.get("CardNum");
			if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
				return pageError(ERR_CARD, "暂不支持该银行卡", "");
			}
			order.cardNo = cardNo;
			next.put("PageID", "cardinfo");
			next.put("ElementNameList", new JSONArray(java.util.Arrays.asList(cardInfoNames)));
			next.put("ElementList", new JSONArray()
					.put(new JSONObject().put("Name", "CardNum").put("Value", cardNo.substring(0, 4) + " **** " + cardNo.substring(cardNo.length() - 4)))
					.put(new JSONObject().put("Name", "CardType").put("Value", "储蓄卡")));
		} else if ("cardinfo".equals(page)) {
			for (String name : cardInfoNames) {
				if (!values.containsKey(name)) {
					return pageError(ERR_CARD, "请填写完整的银行卡信息", "");
				}
			}
			next.put("PageID", "verifycode").put("ElementNameList", new JSONArray().put("VerifyCode"));
		} else if ("verifycode".equals(page)) {
			if (order.smsCode == null || !order.smsCode.equals(values.get("VerifyCode"))) {
				return pageError(ERR_SMS_CODE, "短信验证码错误", "");
			}
			next.put("PageID", "");
		} else {
			return pageError(ERR_FORMAT, "页面不存在", "exit");
		}
		return ok(next);
	}

	private static JSONObject pageError(int retCode, String message, String pageId) throws JSONException {
		return header(retCode, message).put("Body", new JSONObject().put("PageID", pageId));
	}

	/** The SMS code of a fast payment, as the bank sends it to the card's phone. */
	private JSONObject sendPayCode(JSONObject body) throws JSONException {
		Order order = orders.get(body.optString("OrderID"));
		if (order == null) {
			return error(ORDER_DONT_EXIST, "订单不存在");
		}
		order.smsCode = String.format("%06d", (int) (Math.random() * 1000000));
		return ok(new JSONObject());
	}

	private JSONObject setAccountInfo(JSONObject body, User user) throws JSONException {
		if (user == null) {
			return error(ERR_TOKEN, "登录已过期，请重新登录");
		}
		if (body.has("PayPwd")) {
			if (!user.payPwd.equals(body.optString("OldPayPwd"))) {
				return error(ERR_PAY_PWD, "原支付密码错误");
			}
			user.payPwd = body.getString("PayPwd");
		}
		if (body.has("NoPwdLimit")) {
			user.noPwdLimit = body.getInt("NoPwdLimit");
		}
		JSONObject reply = accountBody(user);
		reply.put("User", userJson(user));
		return ok(reply);
	}

	private User authUser(JSONObject auth) {
		if (auth == null) {
			return null;
		}
		for (User user : users.values()) {
			if (auth.has("Token") && auth.optString("Token").equals(user.token)) {
				return user;
			}
			if (auth.optInt("LoginType") == 2 && user.loginName.equals(auth.optString("LoginName"))
					&& auth.optString("PassWord").equals(user.voucher)) {
				return user;
			}
		}
		return null;
	}

	private JSONObject signIn(User user) throws JSONException {
		user.voucher = UUID.randomUUID().toString();
		user.token = UUID.randomUUID().toString();
		JSONObject reply = accountBody(user);
		reply.put("User", userJson(user));
		return reply;
	}

	private JSONObject accountBody(User user) throws JSONException {
		return new JSONObject().put("AccountInfo", accountJson(user));
	}

	/** UserType: Q guest, R signed in without pay password, T with one. */
	private static JSONObject accountJson(User user) throws JSONException {
		if (user == null) {
			return new JSONObject().put("ResrcList", new JSONArray()).put("UserType", "Q");
		}
		return new JSONObject().put("ResrcList", new JSONArray()).put("Balance", user.balance)
				.put("UserType", user.payPwd.length() == 0 ? "R" : "T").put("NoPwdLimit", user.noPwdLimit);
	}

	private static JSONObject userJson(User user) throws JSONException {
		long now = System.currentTimeMillis();
		return new JSONObject().put("LoginName", user.loginName).put("UserDC", user.voucher)
				.put("LoginToken", user.token).put("UserID", user.id)
				.put("TExpire", now + 2 * 3600 * 1000L).put("VoExpire", now + 30 * 24 * 3600 * 1000L);
	}

	private static JSONObject ok(JSONObject body) throws JSONException {
		return header(OK, "").put("Body", body);
	}

	private static JSONObject error(int retCode, String message) {
		try {
			return header(retCode, message);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static JSONObject header(int retCode, String message) throws JSONException {
		return new JSONObject().put("RetCode", retCode).put("ErrMsg", message).put("PlatID", 10000)
				.put("DeviceType", 100).put("Version", "3.4.5");
	}
}
