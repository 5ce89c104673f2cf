/*
 * Stand-in for the game's account server (AlriTra.SERVER: accounts, login, profile, friends, rank,
 * locations, orders, diamonds, crash dumps, the forum page) and for the customer-service host
 * support.example (its /api/ question paths). Plain JDK HTTP server on 127.0.0.1, all state in memory.
 */
package com.alritra.standin;

import com.alritra.gamecenter.android.AlriTraUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The game API answers on 127.0.0.1:&lt;free port&gt; ({@link #url()}), the support host on 127.0.0.1:80
 * (support.example points there through -Djdk.net.hosts.file=stubs/hosts). Requests are forms
 * (query and body) or multipart forms; ids, mobiles, e-mails and passwords arrive in the protocol's
 * encoding and are compared as stored. Replies are {"result":{"code":0,...}}; refusals
 * {"result":{"code":N,"info":".."}} or, on the login paths, {"error":{"code":N,"info":".."}}.
 *
 * <p>Catalog: products (buy's buttonId) "1" 60000 coins 6.00, "2" 300000 coins 30.00; diamonds
 * "1" 10 diamonds 1.00, "2" 60 diamonds 6.00. Orders stay unpaid unless a test marks them paid.
 *
 * <p>Test hooks: {@link #addAccount}, {@link #setDiamonds}, {@link #diamonds}, {@link #markOrderPaid},
 * {@link #markNextOrderPaid}, {@link #lastOrderId}, {@link #lastSmsCode}, {@link #setLocation},
 * {@link #replyQuestion}, {@link #paths}, {@link #dumpCount}, {@link #answerNext}.
 */
public class StandInServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String[][] PRODUCTS = { { "1", "60000金币", "6.00", "60000" }, { "2", "300000金币", "30.00", "300000" } };
	static final String[][] DIAMONDS = { { "1", "10钻石", "1.00", "10" }, { "2", "60钻石", "6.00", "60" } };

	static class Account {
		int id;
		String idEnc, pwd, pwdEnc, mobileEnc, emailEnc, snsIdEnc, deviceId, authCode, authInfo;
		int userType, changePwdCount, sex, diamonds;
		String name = "", truename = "", address = "", idcardno = "", phonenumber = "", purl = "";
		Set<Integer> friends = new LinkedHashSet<Integer>();
		Set<Integer> requests = new LinkedHashSet<Integer>();
		Double lat, lon;
		int lifePics;
	}

	static class Order {
		String id, gameOrderId, name, price;
		int userId, diamonds;
		boolean paid;
	}

	static class Question {
		String id, qcontent, time;
		int uid;
		boolean ended;
		List<String[]> entries = new ArrayList<String[]>(); // type ("1" user, "2" support), text, time
	}

	private HttpServer api, support;
	private final Random random = new Random();
	private int nextId = 100001, nextOrder = 1, nextQuestion = 1, dumps = 0;
	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, Question> questions = new LinkedHashMap<String, Question>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> nextReplies = new HashMap<String, String>();
	private final List<String> paths = new ArrayList<String>();
	private String lastSmsCode, lastOrderId;
	private boolean payNextOrder = false;

	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer();
		s.api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.support = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer h : new HttpServer[] { s.api, s.support }) {
			h.createContext("/", s::handle);
			h.start();
		}
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + api.getAddress().getPort() + "/";
	}

	public void stop() {
		api.stop(0);
		support.stop(0);
	}

	// ---------------- test hooks ----------------

	/** A registered account (userType 1) that logs in by id, mobile or e-mail; returns its id. */
	public synchronized int addAccount(String password, String mobile, String email) {
		Account a = newAccount(password, 1);
		a.mobileEnc = mobile == null ? null : enc(mobile);
		a.emailEnc = email == null ? null : enc(email);
		return a.id;
	}

	public synchronized void setDiamonds(int userId, int diamonds) {
		accounts.get(userId).diamonds = diamonds;
	}

	public synchronized int diamonds(int userId) {
		return accounts.get(userId).diamonds;
	}

	/** The billing service's notification: the order is paid (a diamond order credits its diamonds). */
	public synchronized void markOrderPaid(String orderId) {
		Order o = orders.get(orderId);
		if (!o.paid) {
			o.paid = true;
			accounts.get(o.userId).diamonds += o.diamonds;
		}
	}

	/** The next order created is marked paid at once (the notification comes before the SDK asks). */
	public synchronized void markNextOrderPaid() {
		payNextOrder = true;
	}

	public synchronized String lastOrderId() {
		return lastOrderId;
	}

	/** The verify code of the last SMS the server "sent". */
	public synchronized String lastSmsCode() {
		return lastSmsCode;
	}

	public synchronized void setLocation(int userId, double lat, double lon) {
		accounts.get(userId).lat = lat;
		accounts.get(userId).lon = lon;
	}

	/** Customer service answers question qid. */
	public synchronized void replyQuestion(String qid, String text) {
		questions.get(qid).entries.add(new String[] { "2", text, now() });
	}

	/** Paths requested so far, in order. */
	public synchronized List<String> paths() {
		return new ArrayList<String>(paths);
	}

	/** The next request to path gets this reply instead (null: 404, as when the network fails). */
	public synchronized void answerNext(String path, String reply) {
		nextReplies.put(path, reply);
	}

	/** Crash dumps received. */
	public synchronized int dumpCount() {
		return dumps;
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			String path = ex.getRequestURI().getPath();
			synchronized (this) {
				paths.add(path);
				reply = route(path, p, files);
			}
			if (reply == null) {
				status = 404;
				reply = "not found";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				reply.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String route(String path, Map<String, String> p, Map<String, byte[]> files) {
		if (nextReplies.containsKey(path)) {
			return nextReplies.remove(path);
		}
		switch (path) {
		case "/forum":
			return "<html><head><meta charset=\"utf-8\"><title>论坛</title></head><body><h1>游戏论坛</h1>"
					+ "<p>欢迎来到论坛。</p></body></html>";
		case "/v1/clientPostFile":
			if (!files.containsKey("dump")) {
				return fail(1, "no dump");
			}
			dumps++;
			return ok();
		case "/v1/user/loginGuest":
		case "/v1/user/oneKeyRegister": {
			Account a = newAccount("a" + (1000000 + random.nextInt(9000000)), 0);
			a.deviceId = p("deviceId", p);
			return login(a, true);
		}
		case "/v1/user/deviceAccount": {
			Account found = null;
			for (Account a : accounts.values()) {
				if (!p("deviceId", p).isEmpty() && p("deviceId", p).equals(a.deviceId) && a.pwd != null) {
					found = a;
				}
			}
			return found == null ? error(1, "设备没有账号") : ok("userId", found.id, "userPwd", found.pwd);
		}
		case "/v1/user/loginMobile":
			return passwordLogin(find(p("mobile", p), "mobile"), p);
		case "/v1/user/loginEmail":
			return passwordLogin(find(p("mail", p), "mail"), p);
		case "/v1/user/loginId":
			return passwordLogin(find(p("alritraId", p), "id"), p);
		case "/v1/user/snsLogin": {
			Account a = find(p("snsId", p), "sns");
			boolean created = a == null;
			if (created) {
				a = newAccount("a" + (1000000 + random.nextInt(9000000)), 4);
				a.snsIdEnc = p("snsId", p);
				a.deviceId = p("deviceId", p);
				a.name = p("name", p);
				a.purl = p("url", p);
			}
			return login(a, created);
		}
		case "/v1/user/snsBind": {
			Account a = auth(p);
			if (a == null) {
				return error(-3, "请重新登录");
			}
			Account other = find(p("snsId", p), "sns");
			if (other != null && other != a) {
				return error(3, "该账号已绑定其他用户");
			}
			a.snsIdEnc = p("snsId", p);
			a.userType |= 4;
			return login(a, false);
		}
		case "/v1/user/smsCode":
			lastSmsCode = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(p("mobile", p), lastSmsCode);
			System.out.println("stand-in server: SMS sent, verify code " + lastSmsCode); // what the phone receives
			return GSON.toJson(map("code", 0, "info", "验证码已发送"));
		case "/v1/user/forgetPassword": {
			if (!checkCode(p)) {
				return fail(1, "验证码错误");
			}
			Account a = find(p("mobile", p), "mobile");
			if (a == null) {
				return fail(2, "该手机号未绑定账号");
			}
			a.pwd = null;
			a.pwdEnc = p("newpasswd", p);
			a.changePwdCount++;
			return ok("info", "密码设置成功");
		}
		case "/v1/user/guestPassword": {
			Account a = null;
			for (Account x : accounts.values()) {
				if (x.authInfo != null && x.authInfo.equals(p("authInfo", p))) {
					a = x;
				}
			}
			if (a == null || p("userPwd", p).isEmpty()) {
				return error(1, "密码设置失败");
			}
			a.pwd = p("userPwd", p);
			a.pwdEnc = enc(a.pwd);
			a.changePwdCount++;
			return ok("userId", a.id, "userPwd", a.pwd, "authInfo", a.authInfo, "authorCode", a.authCode,
					"userType", a.userType);
		}
		case "/api/questionList":
			return questionList(p);
		case "/api/askQuestion":
			return askQuestion(p);
		case "/api/userDetail": {
			Question q = questions.get(p("id", p));
			List<Object> data = new ArrayList<Object>();
			for (String[] e : q == null ? Collections.<String[]>emptyList() : q.entries) {
				data.add(map("Id", q.id, "qcontent", q.qcontent, "lcontent", e[1], "type", e[0], "ActionTime", e[2]));
			}
			return GSON.toJson(map("code", q == null ? 1 : 0, "data", data));
		}
		case "/api/endQuestion": {
			Question q = questions.get(p("qid", p));
			boolean mine = q != null && String.valueOf(q.uid).equals(p("uid", p));
			if (mine) {
				q.ended = true;
			}
			return GSON.toJson(map("retcode", mine ? "1" : "-1"));
		}
		default:
			if (!path.startsWith("/v1/")) {
				return null;
			}
		}
		// the calls below need the user's id and authorCode
		Account a = auth(p);
		if (a == null) {
			return knownPath(path) ? fail(-3, "请重新登录") : null;
		}
		return userCall(path, a, p, files);
	}

	private boolean knownPath(String path) {
		return path.startsWith("/v1/user/") || path.startsWith("/v1/friend/") || path.startsWith("/v1/pay/")
				|| path.equals("/v1/rank") || path.equals("/v1/lbs/report");
	}

	private String userCall(String path, Account a, Map<String, String> p, Map<String, byte[]> files) {
		switch (path) {
		case "/v1/user/bindMobile": {
			if (!checkCode(p)) {
				return fail(1, "验证码错误");
			}
			Account other = find(p("mobile", p), "mobile");
			if (other != null && other != a) {
				return fail(2, "该手机号已绑定其他账号");
			}
			a.mobileEnc = p("mobile", p);
			a.userType |= 1;
			return ok("info", "绑定成功");
		}
		case "/v1/user/setInfo":
			a.name = p.getOrDefault("name", a.name);
			a.truename = p.getOrDefault("truename", a.truename);
			a.address = p.getOrDefault("address", a.address);
			a.idcardno = p.getOrDefault("idcardno", a.idcardno);
			a.phonenumber = p.getOrDefault("phonenumber", a.phonenumber);
			a.sex = p("sex", p).matches("\\d+") ? Integer.parseInt(p("sex", p)) : a.sex;
			return userInfo(a);
		case "/v1/user/getInfo":
			return userInfo(a);
		case "/v1/user/uploadHead":
			if (files.containsKey("file")) {
				a.purl = url() + "head/" + a.id + "_" + random.nextInt(100000) + ".jpg";
			} else {
				return fail(1, "没有头像文件");
			}
			return userInfo(a);
		case "/v1/user/uploadLifePic":
			if (!files.containsKey("file")) {
				return fail(1, "没有图片文件");
			}
			a.lifePics++;
			return ok("url", url() + "life/" + a.id + "_" + a.lifePics + ".jpg");
		case "/v1/friend/add": {
			Account f = account(p("friendUid", p));
			if (f == null || f == a) {
				return fail(1, "用户不存在");
			}
			if (a.friends.contains(f.id)) {
				return fail(2, "已经是好友");
			}
			f.requests.add(a.id);
			return ok("info", "好友申请已发送");
		}
		case "/v1/friend/delete": {
			Account f = account(p("friendUid", p));
			if (f == null || !a.friends.remove(f.id)) {
				return fail(1, "不是好友");
			}
			f.friends.remove(a.id);
			return ok("info", "已删除");
		}
		case "/v1/friend/verify": {
			Account f = account(p("friendUid", p));
			if (f == null || !a.requests.remove(f.id)) {
				return fail(1, "没有该好友申请");
			}
			if ("1".equals(p("isAgree", p))) {
				a.friends.add(f.id);
				f.friends.add(a.id);
			}
			return ok("info", "ok");
		}
		case "/v1/friend/list":
			return ok("data", users(a.friends));
		case "/v1/friend/requestList":
			return ok("data", users(a.requests));
		case "/v1/friend/nearby": {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Account o : accounts.values()) {
				if (o != a && a.lat != null && o.lat != null) {
					Map<String, Object> u = user(o);
					u.put("distance", Math.round(distance(a, o)));
					data.add(u);
				}
			}
			data.sort((x, y) -> Long.compare((Long) x.get("distance"), (Long) y.get("distance")));
			return ok("data", data);
		}
		case "/v1/friend/contact": {
			List<Map<String, String>> contacts = GSON.fromJson(p.getOrDefault("contacts", "[]"),
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			List<Object> data = new ArrayList<Object>();
			for (Map<String, String> c : contacts) {
				String digits = String.valueOf(c.get("phone")).replaceAll("\\D", "");
				Account o = find(enc(digits.substring(Math.max(0, digits.length() - 11))), "mobile");
				data.add(map("name", c.get("name"), "phone", c.get("phone"), "userId", o == null ? 0 : o.id,
						"isFriend", o != null && a.friends.contains(o.id) ? 1 : 0));
			}
			return ok("data", data, "sms", "我正在玩这款游戏，快来和我一起玩吧！");
		}
		case "/v1/rank": {
			List<Account> all = new ArrayList<Account>(accounts.values());
			all.sort((x, y) -> y.diamonds - x.diamonds);
			int top = p("top_count", p).matches("\\d+") ? Integer.parseInt(p("top_count", p)) : 10;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < Math.min(top, all.size()); i++) {
				list.add(map("rank", i + 1, "userId", all.get(i).id, "name", all.get(i).name, "score",
						all.get(i).diamonds));
			}
			return ok("data", map("method", p("method", p), "list", list));
		}
		case "/v1/lbs/report":
			try {
				a.lat = Double.valueOf(p("latitude", p));
				a.lon = Double.valueOf(p("longitude", p));
			} catch (NumberFormatException e) {
				return fail(1, "位置无效");
			}
			return ok();
		case "/v1/pay/productList":
			return ok("products", catalog(PRODUCTS, "prodId", "prodName", "prodPrice", "prodCount"));
		case "/v1/pay/diamondList":
			return ok("diamonds", catalog(DIAMONDS, "id", "name", "price", "count"));
		case "/v1/pay/createOrder":
			return createOrder(a, p);
		case "/v1/pay/orderStatus": {
			Order o = orders.get(p("orderId", p));
			if (o == null || o.userId != a.id) {
				return fail(1, "订单不存在");
			}
			if (!o.paid) {
				return GSON.toJson(map("result", map("code", 3, "info", "订单未支付", "orderId", o.id, "status", "unpaid")));
			}
			return ok("orderId", o.id, "status", "paid");
		}
		case "/v1/pay/consumeDiamond":
		case "/v1/pay/buyCoinDirect": {
			int count, price;
			try {
				count = Integer.parseInt(p("prodCount", p));
				price = Integer.parseInt(p("prodPrice", p));
			} catch (NumberFormatException e) {
				return fail(1, "商品数量或价格无效");
			}
			if (count <= 0 || price < 0) {
				return fail(1, "商品数量或价格无效");
			}
			if (a.diamonds < count * price) {
				return fail(2, "钻石不足");
			}
			a.diamonds -= count * price;
			Map<String, Object> record = map("orderId", "C" + (nextOrder++), "leftCoin", a.diamonds, "appInfo",
					p("appInfo", p), "time", now(), "userId", a.id, "prodCount", count, "clientId", p("clientId", p),
					"prodPrice", price, "prodId", p("prodId", p), "appId", p("appId", p).matches("\\d+")
							? Integer.parseInt(p("appId", p)) : 0, "consumeCoin", count * price);
			return path.endsWith("consumeDiamond") ? ok(record) : ok("consumemo", map("result", record));
		}
		default:
			return null;
		}
	}

	private String createOrder(Account a, Map<String, String> p) {
		String[] item = null;
		boolean diamond = p.containsKey("diamondId");
		for (String[] c : diamond ? DIAMONDS : PRODUCTS) {
			if (c[0].equals(p(diamond ? "diamondId" : "buttonId", p))) {
				item = c;
			}
		}
		if (item == null) {
			return fail(1, "商品不存在");
		}
		Order o = new Order();
		o.id = "O" + (nextOrder++);
		o.gameOrderId = p("orderId", p);
		o.userId = a.id;
		o.name = item[1];
		o.price = item[2];
		o.diamonds = diamond ? Integer.parseInt(item[3]) : 0;
		orders.put(o.id, o);
		lastOrderId = o.id;
		if (payNextOrder) {
			payNextOrder = false;
			markOrderPaid(o.id);
		}
		return ok("orderId", o.id, "name", o.name, "price", o.price);
	}

	private String questionList(Map<String, String> p) {
		List<Object> data = new ArrayList<Object>();
		for (Question q : questions.values()) {
			if (String.valueOf(q.uid).equals(p("uid", p))) {
				data.add(map("Id", q.id, "qcontent", q.qcontent, "type", q.ended ? "99" : "0", "ActionTime", q.time));
			}
		}
		return GSON.toJson(map("code", 0, "data", data));
	}

	private String askQuestion(Map<String, String> p) {
		String content = p("content", p);
		Question q = questions.get(p("qid", p));
		if (content.isEmpty() || !p("uid", p).matches("\\d+") || (!p("qid", p).isEmpty() && (q == null || q.ended))) {
			return GSON.toJson(map("code", 1, "info", "提交失败"));
		}
		if (q == null) {
			q = new Question();
			q.id = String.valueOf(nextQuestion++);
			q.uid = Integer.parseInt(p("uid", p));
			q.qcontent = content;
			q.time = now();
			questions.put(q.id, q);
		}
		q.entries.add(new String[] { "1", content, now() });
		return GSON.toJson(map("code", 0, "info", "ok", "qid", q.id));
	}

	// ---------------- accounts ----------------

	private Account newAccount(String password, int userType) {
		Account a = new Account();
		a.id = nextId++;
		a.idEnc = enc(String.valueOf(a.id));
		a.pwd = password;
		a.pwdEnc = enc(password);
		a.userType = userType;
		a.name = "玩家" + a.id;
		accounts.put(a.id, a);
		return a;
	}

	/** The account whose encoded id / mobile / mail / snsId equals value. */
	private Account find(String value, String what) {
		for (Account a : accounts.values()) {
			String v = what.equals("id") ? a.idEnc : what.equals("mobile") ? a.mobileEnc
					: what.equals("mail") ? a.emailEnc : a.snsIdEnc;
			if (!value.isEmpty() && value.equals(v)) {
				return a;
			}
		}
		return null;
	}

	private Account account(String id) {
		return id.matches("\\d+") ? accounts.get(Integer.parseInt(id)) : null;
	}

	private Account auth(Map<String, String> p) {
		Account a = account(p("userId", p));
		return a != null && a.authCode != null && a.authCode.equals(p("authorCode", p)) ? a : null;
	}

	private boolean checkCode(Map<String, String> p) {
		String code = smsCodes.get(p("mobile", p));
		return code != null && code.equals(p("vcode", p));
	}

	private String passwordLogin(Account a, Map<String, String> p) {
		if (a == null || !p("passwd", p).equals(a.pwdEnc)) {
			return error(2, "通行证或密码错误");
		}
		return login(a, false);
	}

	/** A new authorCode / authInfo for a, and the login reply. */
	private String login(Account a, boolean created) {
		a.authCode = UUID.randomUUID().toString().replace("-", "");
		a.authInfo = GSON.toJson(map("userId", a.id, "token", a.authCode));
		return ok("userId", a.id, "userPwd", a.pwd == null ? "" : a.pwd, "authorCode", a.authCode, "authInfo",
				a.authInfo, "userType", a.userType, "userName", a.name, "mobile", a.mobileEnc == null ? "" : a.mobileEnc,
				"userEmail", a.emailEnc == null ? "" : a.emailEnc, "isCreate", created ? 1 : 0, "changePwdCount",
				a.changePwdCount, "tcpsrv", map("ip", "127.0.0.1", "port", 8600), "heartBeat", 6, "connectTimeOut", 35);
	}

	private String userInfo(Account a) {
		return ok("userId", a.id, "name", a.name, "truename", a.truename, "address", a.address, "idcardno",
				a.idcardno, "phonenumber", a.phonenumber, "sex", a.sex, "purl", a.purl);
	}

	private List<Object> users(Set<Integer> ids) {
		List<Object> list = new ArrayList<Object>();
		for (int id : ids) {
			list.add(user(accounts.get(id)));
		}
		return list;
	}

	private static Map<String, Object> user(Account a) {
		return map("userId", a.id, "name", a.name, "purl", a.purl, "sex", a.sex);
	}

	/** Metres between the two accounts' locations. */
	private static double distance(Account a, Account b) {
		double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static List<Object> catalog(String[][] items, String... keys) {
		List<Object> list = new ArrayList<Object>();
		for (String[] item : items) {
			list.add(map(keys[0], item[0], keys[1], item[1], keys[2], item[2], keys[3], Integer.parseInt(item[3])));
		}
		return list;
	}

	/** The protocol's encoding (the server shares it with the SDK). */
	static String enc(String s) {
		return AlriTraUtil.desEncodeString(s);
	}

	// ---------------- small helpers ----------------

	private static String p(String key, Map<String, String> p) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String ok(Object... kv) {
		return ok(map(kv));
	}

	static String ok(Map<String, Object> fields) {
		Map<String, Object> result = map("code", 0);
		result.putAll(fields);
		return GSON.toJson(map("result", result));
	}

	static String fail(int code, String info) {
		return GSON.toJson(map("result", map("code", code, "info", info)));
	}

	static String error(int code, String info) {
		return GSON.toJson(map("error", map("code", code, "info", info)));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void parseForm(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Text parts go to p, file parts (those with a filename) to files. */
	static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			int n = head.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				files.put(name, bytes);
			} else {
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
