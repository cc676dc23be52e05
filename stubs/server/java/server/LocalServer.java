/*
 * Stands in for the app's server: the local replacement, for tests only, of every backend endpoint
 * the code calls. It listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, certificate made
 * by stubs/server/keys.sh during the build), routes by path
 * whatever the host, and keeps its state in memory, seeded from stubs/server/data.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public final class LocalServer {
	/** The state is kept in the system properties (JDK types only), so every Robolectric sandbox of the JVM sees the one server. */
	private static final String KEY = "server.LocalServer.state";
	private static final long DAY = 86400000L;
	private static final int DEVICES = 2;
	private static final String[] TYPES = {"period", "ajkf", "dongbika", "zhibo", "yidong"};
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static LocalServer instance;
	private final Map<String, Object> s;
	private final SecureRandom rnd = new SecureRandom();

	private LocalServer(Map<String, Object> state) {
		s = state;
	}

	/** Starts the server once per JVM (http 127.0.0.1:80, https 127.0.0.1:443) and returns its handle. */
	public static synchronized LocalServer start() {
		if (instance == null) {
			Properties p = System.getProperties();
			synchronized (p) {
				Object st = p.get(KEY);
				LocalServer l = new LocalServer(st != null ? (Map<String, Object>) st : new HashMap<>());
				if (st == null) {
					l.reset();
					l.listen();
					p.put(KEY, l.s);
				}
				instance = l;
			}
		}
		return instance;
	}

	// ---- Java calls for tests ----

	/** Seeds the state again from the data file: sessions, codes, purchases and uploads are dropped. */
	public void reset() {
		try (Reader r = new FileReader(System.getProperty("server.data", "stubs/server/data.json"), UTF_8)) {
			Map<String, Object> d = (Map<String, Object>) tidy(new Gson().fromJson(r, Object.class));
			synchronized (s) {
				s.clear();
				s.putAll(d);
				for (String k : new String[] {"sessions", "codes", "avatars"})
					s.put(k, new HashMap<>());
				for (String k : new String[] {"accounts", "feedback", "errors"})
					s.put(k, new ArrayList<>());
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The verification code last issued to this mobile (the SMS a device would get), or null. */
	public String code(String mobile) {
		synchronized (s) {
			return (String) map(s, "codes").get(mobile);
		}
	}

	/**
	 * Grants a product to a user (name, mobile, e-mail or id): the only way to buy. days > 0: valid for
	 * that many days; 0: permanent; < 0: expired that many days ago. Returns the account id.
	 */
	public String grant(String user, int productId, int days) {
		synchronized (s) {
			Map<String, Object> u = find(user);
			if (u == null)
				throw new IllegalArgumentException("no user " + user);
			product(productId);
			long now = now(), end = days == 0 ? 0 : now + days * DAY;
			String id = String.valueOf(900001 + list(s, "accounts").size());
			list(s, "accounts").add(map("accountId", id, "userId", u.get("userId"), "productId", (long) productId, "status", 1L,
					"activeTime", days >= 0 ? now : end - 30 * DAY, "days", (long) Math.abs(days), "endDate", end, "signed", false,
					"lastUnitId", 0L, "lastCourseId", 0L));
			return id;
		}
	}

	/** Signs a user in as the login call does (device rules aside) and returns the sid. */
	public String login(String user) {
		synchronized (s) {
			return (String) session(find(user)).get("sid");
		}
	}

	/** The live state (users, accounts, sessions, codes, feedback, errors, avatars, ...); lock it while using it. */
	public Map<String, Object> state() {
		return s;
	}

	// ---- transport ----

	private void listen() {
		try {
			InetAddress lo = InetAddress.getLoopbackAddress();
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance(new File(System.getProperty("server.keystore", "target/server/keystore.jks")), pw);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(ks, pw);
			// the first provider's TLS: under Robolectric that is Conscrypt, and SunJSSE's engine fails next to it
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			ssl.createSSLEngine(); // initialises the engine's classes now, before a sandbox may install Conscrypt
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer h : new HttpServer[] {HttpServer.create(new InetSocketAddress(lo, 80), 0), https}) {
				h.createContext("/", this::handle);
				// the dispatcher thread takes the daemon flag of the thread that starts it: it must not keep the JVM alive
				Thread t = new Thread(h::start);
				t.setDaemon(true);
				t.start();
				t.join();
			}
		} catch (Exception e) {
			throw new IllegalStateException("local server: " + e, e);
		}
	}

	private void handle(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath();
			byte[] body = x.getRequestBody().readAllBytes();
			Map<String, String> q = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), q);
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/"))
				multipart(ct, body, q);
			else
				form(new String(body, UTF_8), q);
			Object r;
			synchronized (s) {
				try {
					r = route(x, path, q, body);
				} catch (Fail f) {
					r = map("code", f.code);
				} catch (IllegalArgumentException e) {
					r = map("code", 9802);
				} catch (Exception e) {
					e.printStackTrace();
					r = map("code", 9999);
				}
			}
			int status = 200;
			byte[] out = new byte[0];
			String type = "application/json;charset=utf-8";
			if (r == null || r instanceof Integer)
				status = r == null ? 404 : (Integer) r;
			else if (r instanceof URI) {
				x.getResponseHeaders().set("Location", r.toString());
				status = 302;
			} else if (r instanceof byte[]) {
				out = (byte[]) r;
				type = path.endsWith(".ts") ? "video/mp2t" : path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
						: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			} else if (r instanceof String) {
				out = ((String) r).getBytes(UTF_8);
				type = ((String) r).startsWith("#EXTM3U") ? "application/vnd.apple.mpegurl" : "text/html;charset=utf-8";
			} else
				out = GSON.toJson(r).getBytes(UTF_8);
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			x.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	/** name=value pairs joined with "&": NetworkManager sends them without URL encoding, so they are taken as they are. */
	private static void form(String str, Map<String, String> q) {
		if (str != null)
			for (String p : str.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), p.substring(i + 1));
			}
	}

	/** multipart/form-data: fields by name; a file part goes under "file" (its bytes kept 1:1 as ISO-8859-1 chars). */
	private static void multipart(String ct, byte[] body, Map<String, String> q) {
		String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find() || part.length() < h + 6)
				continue;
			String v = part.substring(h + 4, part.length() - 2);
			q.put(m.group(2) != null ? "file" : m.group(1), m.group(2) != null ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
		}
	}

	// ---- router ----

	private Object route(HttpExchange x, String path, Map<String, String> q, byte[] body) throws Exception {
		String imei = String.valueOf(x.getRequestHeaders().getFirst("imei"));
		if (path.startsWith("/product/video/"))
			return media(path.split("/"), q);
		if (path.startsWith("/img/"))
			return png(path.hashCode());
		if (path.startsWith("/sns/headimage/"))
			return map(s, "avatars").get(path.substring(15).replace(".jpg", ""));
		if (path.startsWith("/app/download/"))
			return path.equals("/app/download/" + apk()) ? zip() : null;
		Map<String, Object> u, a, p;
		switch (path) {
		// ---- accounts: login, registration, codes, passwords, devices ----
		case "/common/login":
			u = find(q.getOrDefault("username", ""));
			if (u == null)
				throw new Fail(9702);
			if (!u.get("password").equals(q.get("password")))
				throw new Fail(9706);
			if (list(u, "devices").size() >= DEVICES && !list(u, "devices").contains(imei))
				throw new Fail(9705);
			return ok(session(u));
		case "/common/newSendVerifyCode":
			if (find(q.getOrDefault("username", "")) != null)
				throw new Fail(9736);
			return sendCode(q.get("mobile"), false);
		case "/common/send_vcode": // use 1 = retrieve password, 2 = register, 3 = bind mobile
			return sendCode(q.get("mobile"), "1".equals(q.get("use")));
		case "/common/verify_code":
			checkCode(q, 9802, false);
			return ok(null);
		case "/findpwd/basemobile":
			if ((u = by("mobile_number", q.get("mobile"))) == null)
				throw new Fail(9717);
			checkCode(q, 9802, true);
			u.put("password", b64(q.get("password")));
			return ok(null);
		case "/common/basemobiregist":
		case "/common/mobiregist":
			boolean encoded = path.contains("base");
			if (find(q.getOrDefault("username", "")) != null)
				throw new Fail(encoded ? 9736 : 9707);
			if (by("mobile_number", q.get("mobile")) != null)
				throw new Fail(9716);
			checkCode(q, 9802, true);
			return ok(session(newUser(q.get("username"), q.get("mobile"), "", encoded ? b64(q.get("password")) : q.get("password"))));
		case "/common/regist":
			if (find(q.getOrDefault("username", "")) != null)
				throw new Fail(9707);
			if (by("email", q.get("email")) != null)
				throw new Fail(9722);
			return ok(session(newUser(q.get("username"), "", q.get("email"), q.get("password"))));
		case "/common/basechange_pwd":
			u = user(q);
			if (!u.get("password").equals(b64(q.get("old_pwd"))))
				throw new Fail(9713);
			u.put("password", b64(q.get("new_pwd")));
			return ok(null);
		case "/common/updateBindMobile":
			u = user(q);
			if (q.getOrDefault("verify_code", "").isEmpty())
				throw new Fail(9801);
			if (by("mobile_number", q.get("mobile")) != null)
				throw new Fail(9716);
			if (!q.getOrDefault("oldMobile", "").equals(String.valueOf(u.getOrDefault("mobile_number", ""))))
				throw new Fail(9802);
			checkCode(q, 9724, true);
			u.put("mobile_number", q.get("mobile"));
			return ok(null);
		case "/common/bindinfo": // bindNum and first at the top level
			u = user(q);
			return map("code", 0, "bindNum", list(u, "devices").size(), "first", list(u, "devices").contains(imei));
		case "/common/bind":
			u = user(q);
			if (!list(u, "devices").contains(imei)) {
				if (list(u, "devices").size() >= DEVICES)
					throw new Fail(9705);
				list(u, "devices").add(imei);
			}
			return ok(null);
		case "/common/unbind":
			if (!list(user(q), "devices").remove(imei))
				throw new Fail(9733);
			return ok(null);
		// ---- profile ----
		case "/sns/get_user_headimage":
			return ok(map("headImage2", user(q).get("headImage2")));
		case "/sns/get_user_info":
			u = user(q);
			return ok(map("user_name", u.get("userName"), "real_name", u.get("real_name"), "sex", u.get("sex"),
					"mobile_number", u.get("mobile_number"), "qq_number", u.get("qq_number"), "email", u.get("email")));
		case "/sns/updatesnscustomer": // one of realname, mobile, qq_number, sex
			u = user(q);
			if (q.containsKey("mobile") && by("mobile_number", q.get("mobile")) != null)
				throw new Fail(9716);
			if (q.containsKey("sex") && !q.get("sex").matches("[12]"))
				throw new Fail(9802);
			String[][] keys = {{"realname", "real_name"}, {"mobile", "mobile_number"}, {"qq_number", "qq_number"}, {"sex", "sex"}};
			boolean changed = false;
			for (String[] k : keys)
				if (q.containsKey(k[0])) {
					u.put(k[1], q.get(k[0]));
					changed = true;
				}
			if (!changed)
				throw new Fail(9801);
			return ok(null);
		case "/sns/upload_headimage": // avatar upload (KooHttpClient.uploadAvatar): multipart, field sid + a file part
			u = user(q);
			if (!q.containsKey("file"))
				throw new Fail(9801);
			map(s, "avatars").put((String) u.get("userId"), q.get("file").getBytes(ISO_8859_1));
			u.put("headImage2", base(x) + "/sns/headimage/" + u.get("userId") + ".jpg?v=" + rnd.nextInt(1000000));
			return ok(map("headImage2", u.get("headImage2")));
		case "/sns/get_study_info_all":
			return ok(user(q).getOrDefault("study", map()));
		// ---- catalogue ----
		case "/sns/advert_info":
			return ok(s.get("ads"));
		case "/product/get_productcategorylist":
			return ok(map("result", cats(category(q.get("category_id")).get("children"), Integer.parseInt(q.getOrDefault("level", "2")))));
		case "/product/get_product_category":
			return ok(oldCats(((Map<String, Object>) list(s, "categories").get(0)).get("children")));
		case "/product/newproductsearchlist": {
			Map<String, Object> c = category(q.get("category_id"));
			List<Object> l = products(pr -> find(c, "id", num(pr.get("categoryId"))) != null, q);
			int n = Integer.parseInt(q.get("rows_per_page"));
			return ok(map("result", map("totalPages", pages(l, n), "count", l.size()), "productChild", page(l, n, q.get("page_num"))));
		}
		case "/product/search_course": {
			String kw = q.getOrDefault("key_word", "");
			List<Object> l = products(pr -> ((String) pr.get("name")).contains(kw), q);
			int n = Integer.parseInt(q.get("rows_per_page"));
			return ok(map("result", map("count", l.size(), "totalPages", String.valueOf(pages(l, n))), "child", page(l, n, q.get("page_num"))));
		}
		case "/pad/index2.jsp":
			p = product(q.get("product_id"));
			return html((String) p.get("name"), "<p>" + p.get("intro") + "</p><p>价格：" + p.get("purchasePrice") + "元</p>");
		case "/product/isproductoraccountacctive":
			return ok(map("productFlag", Boolean.TRUE.equals(product(q.get("product_id")).get("agreement"))));
		// ---- favourites ----
		case "/product/checkhavecollect":
			return ok(list(user(q), "favourites").contains(num(product(q.get("product_id")).get("productId"))));
		case "/product/add_usercollect": {
			List<Object> f = list(user(q), "favourites");
			Long id = num(product(q.get("product_id")).get("productId"));
			return ok(f.contains(id) ? "alreadyCollected" : f.add(id) ? "suc" : "");
		}
		case "/product/delete_usercollect":
			return ok(list(user(q), "favourites").remove(num(product(q.get("product_id")).get("productId"))) ? "suc" : "notCollected");
		case "/product/query_usercollects": {
			List<Object> f = new ArrayList<>();
			for (Object id : list(user(q), "favourites"))
				f.add(view(product(id)));
			return ok(map("productMap", map("0", f), "userCollectList", map("0", "全部收藏")));
		}
		// ---- purchases, course trees, agreement, play ----
		case "/product/get_user_course": {
			u = user(q);
			Map<String, Object> o = new LinkedHashMap<>();
			for (String t : TYPES) {
				o.put(t + "AccountsEnabled", new ArrayList<>());
				o.put(t + "AccountsOverdue", new ArrayList<>());
			}
			for (Map<String, Object> ac : accounts(u))
				list(o, product(ac.get("productId")).get("type") + (expired(ac) ? "AccountsOverdue" : "AccountsEnabled")).add(bought(ac));
			return ok(o);
		}
		case "/product/get_usercount": {
			u = user(q);
			int over = 0;
			for (Map<String, Object> ac : accounts(u))
				over += expired(ac) ? 1 : 0;
			return ok(map("enableCount", accounts(u).size() - over, "disableCount", over, "collectionCount", list(u, "favourites").size()));
		}
		case "/product/getcourselistsforchoosecourse":
			a = account(user(q), q.get("account_id"));
			p = product(a.get("productId"));
			return ok(map("url", p.getOrDefault("selectUrl", ""), "needSelect", p.containsKey("selectUrl"), "lastUnitId", a.get("lastUnitId"),
					"lastCourseId", a.get("lastCourseId"), "categoryList", tree(p.get("courses"), 0, 0)));
		case "/product/ischeckinagreement":
			a = account(user(q), q.get("account_id"));
			return ok(map("accountFlag", !Boolean.TRUE.equals(product(a.get("productId")).get("agreement")) || Boolean.TRUE.equals(a.get("signed")),
					"accountUrl", base(x) + "/product/agreement?account_id=" + a.get("accountId")));
		case "/product/agreement": // the page behind accountUrl: shows the agreement, "agree=1" signs it
			a = account(null, q.get("account_id"));
			if ("1".equals(q.get("agree")))
				a.put("signed", true);
			return html("课程协议", Boolean.TRUE.equals(a.get("signed")) ? "<p>协议已签署。</p>"
					: "<p>请阅读并同意《" + product(a.get("productId")).get("name") + "》学员协议。</p><a href=\"/product/agreement?account_id="
							+ a.get("accountId") + "&amp;agree=1\">同意并签署</a>");
		case "/product/recordlecturelog": {
			a = account(user(q), q.get("account_id"));
			Map<String, Object> unit = unit(a, q.get("unit_id"));
			a.put("lastUnitId", unit.get("cu_id"));
			a.put("lastCourseId", unit.get("cu_course_id"));
			return ok(null);
		}
		case "/product/gettoexam":
		case "/product/getwrongnote":
		case "/product/getexamresult": {
			a = account(user(q), q.get("account_id"));
			Map<String, Object> unit = unit(a, q.get("unit_id"));
			if (num(unit.get("cu_type")) != 3)
				throw new Fail(9802);
			return ok(base(x) + "/product/exam?unit_id=" + unit.get("cu_id") + "&kind=" + path.substring(9));
		}
		case "/product/exam": // the exam pages those URLs name
			return html("在线测试", "<p>" + find(s.get("products"), "cu_id", num(q.get("unit_id"))).get("cu_name") + "（" + q.get("kind") + "）</p>");
		case "/product/play_video": { // GET; an HLS playlist with a key and absolute segment URLs on this host
			u = user(q);
			a = account(u, q.get("account_id"));
			Map<String, Object> unit = unit(a, q.get("unit_id"));
			if (expired(a) || num(a.get("status")) != 1 || Boolean.TRUE.equals(unit.get("cu_isLock")) || num(unit.get("cu_status")) == 0
					|| num(unit.get("video_type")) != 13)
				throw new Fail(9802);
			String v = base(x) + "/product/video/" + unit.get("cu_id") + "/";
			StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
			if (!Boolean.FALSE.equals(unit.get("key"))) // a unit with "key": false answers a playlist without a key
				m.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(v).append("key?sid=").append(q.get("sid")).append("\"\n");
			for (long i = 0, n = unit.containsKey("segments") ? num(unit.get("segments")) : 3; i < n; i++)
				m.append("#EXTINF:10.0,\n").append(v).append("seg").append(i).append(".ts\n");
			return m.append("#EXT-X-ENDLIST\n").toString();
		}
		// ---- orders, coupons ----
		case "/order/query_orders": {
			List<Object> l = new ArrayList<>();
			for (Object o : list(user(q), "orders")) {
				Map<String, Object> order = new LinkedHashMap<>((Map<String, Object>) o);
				List<Object> ps = new ArrayList<>();
				for (Object id : (List<Object>) order.get("products"))
					ps.add(view(product(id)));
				order.put("products", ps);
				l.add(order);
			}
			int n = Integer.parseInt(q.get("page_size"));
			return ok(map("totalPage", pages(l, n), "orders", page(l, n, q.get("page_num"))));
		}
		case "/order/query_coupons": {
			u = user(q);
			List<Object> l = list(u, "coupons");
			int n = Integer.parseInt(q.get("page_size"));
			return ok(map("pageSize", n, "pageNo", Integer.parseInt(q.get("page_num")), "totalPage", pages(l, n), "totalRows", l.size(), "TotalRows", l.size(),
					"userId", u.get("userId"), "datas", page(l, n, q.get("page_num"))));
		}
		// ---- app: version, feedback, error log, web login ----
		case "/app/latest_ver": { // status 1 = up to date, 2 = a newer version (header "version" = the app's)
			Map<String, Object> l = map(s, "latest");
			boolean newer = ver((String) l.get("version")) > ver(x.getRequestHeaders().getFirst("version"));
			return ok(map("status", newer ? 2 : 1, "version", l.get("version"), "description", l.get("description"),
					"downloadPath", newer ? base(x) + "/app/download/" + apk() : ""));
		}
		case "/app/commitfeedback":
			u = q.getOrDefault("sid", "").isEmpty() ? null : user(q);
			if (q.getOrDefault("errorDescription", "").trim().isEmpty())
				throw new Fail(9801);
			list(s, "feedback").add(map("userId", u == null ? null : u.get("userId"), "errorDescription", q.get("errorDescription")));
			return ok(null);
		case "/app/commitclienterror": { // an url-encoded form; code is the string "0" and obj > 0; an upload naming no app is refused
			String d = URLDecoder.decode(q.getOrDefault("errorDescription", ""), UTF_8), app = URLDecoder.decode(q.getOrDefault("app_id", ""), UTF_8);
			if (d.isEmpty() || app.isEmpty())
				return map("code", "9801");
			list(s, "errors").add(map("app_id", app, "error_type", q.get("error_type"),
					"user_name", q.get("user_name"), "errorDescription", d));
			return map("code", "0", "obj", list(s, "errors").size());
		}
		case "/common/local_login": { // a WebView POST of sid and url (URLHelper): signs the page in, then opens url
			String sid = URLDecoder.decode(q.getOrDefault("sid", ""), UTF_8), t = URLDecoder.decode(q.getOrDefault("url", ""), UTF_8);
			if (!map(s, "sessions").containsKey(sid))
				return html("登录失效", "<p>请重新登录。</p>");
			x.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
			return t.startsWith("http") ? URI.create(t) : html("登录", "<p>已登录。</p>");
		}
		case "/pad/play_video.jsp": // the HTML5 player page (video_type 5 units) that URLHelper names
			return html("网页播放", "<p>" + find(s.get("products"), "cu_id", num(q.get("unit_id"))).get("cu_name") + "</p>");
		case "/pad/overdue.jsp": { // the overdue courses page that URLHelper names, for the signed-in page
			String c = String.valueOf(x.getRequestHeaders().getFirst("Cookie"));
			Object id = map(s, "sessions").get(c.replaceAll(".*sid=([0-9a-f]+).*", "$1"));
			StringBuilder l = new StringBuilder();
			for (Map<String, Object> ac : id == null ? List.<Map<String, Object>>of() : accounts(by("userId", id)))
				l.append(expired(ac) ? "<li>" + product(ac.get("productId")).get("name") + "</li>" : "");
			return html("过期课程", id == null ? "<p>请先登录。</p>" : "<ul>" + l + "</ul>");
		}
		case "/sns/openplatform_login": // SNS sign-in: no SNS provider can confirm the token here, so it is refused
		case "/sns/openplatform_bind":
			throw new Fail(9802);
		default:
			return null;
		}
	}

	// ---- helpers ----

	private static Map<String, Object> ok(Object obj) {
		return map("code", 0, "obj", obj);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> map(Map<String, Object> m, String k) {
		return (Map<String, Object>) m.computeIfAbsent(k, k2 -> new LinkedHashMap<>());
	}

	private static List<Object> list(Map<String, Object> m, String k) {
		return (List<Object>) m.computeIfAbsent(k, k2 -> new ArrayList<>());
	}

	private static List<Map<String, Object>> maps(Object l) {
		return l == null ? List.of() : (List<Map<String, Object>>) l;
	}

	private static Long num(Object o) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		try {
			return Long.parseLong(String.valueOf(o));
		} catch (NumberFormatException e) {
			return o == null ? 0L : -1L;
		}
	}

	/** Gson's tree as plain JDK maps and lists, with whole numbers as Long; also a deep copy. */
	private static Object tidy(Object o) {
		if (o instanceof Map) {
			Map<String, Object> r = new LinkedHashMap<>();
			((Map<String, Object>) o).forEach((k, v) -> r.put(k, tidy(v)));
			return r;
		}
		if (o instanceof List) {
			List<Object> r = new ArrayList<>();
			for (Object v : (List<?>) o)
				r.add(tidy(v));
			return r;
		}
		return o instanceof Double && (Double) o == Math.rint((Double) o) ? (Object) ((Double) o).longValue() : o;
	}

	/** The first map under n whose key has the value v. */
	private static Map<String, Object> find(Object n, String key, long v) {
		if (n instanceof Map) {
			Map<String, Object> m = (Map<String, Object>) n;
			if (m.containsKey(key) && num(m.get(key)) == v)
				return m;
			n = m.values();
		}
		if (n instanceof Collection)
			for (Object o : (Collection<?>) n) {
				Map<String, Object> r = find(o, key, v);
				if (r != null)
					return r;
			}
		return null;
	}

	private Map<String, Object> by(String key, Object v) {
		for (Map<String, Object> u : maps(s.get("users")))
			if (v != null && !v.toString().isEmpty() && v.equals(u.get(key)))
				return u;
		return null;
	}

	/** A user by name, mobile, e-mail or id. */
	private Map<String, Object> find(String name) {
		for (String k : new String[] {"userName", "mobile_number", "email", "userId"})
			if (by(k, name) != null)
				return by(k, name);
		return null;
	}

	private Map<String, Object> user(Map<String, String> q) {
		Object id = map(s, "sessions").get(q.getOrDefault("sid", ""));
		if (id == null)
			throw new Fail(9708);
		return by("userId", id);
	}

	private Map<String, Object> session(Map<String, Object> u) {
		if (u == null)
			throw new Fail(9702);
		String sid = new java.math.BigInteger(128, rnd).toString(16);
		map(s, "sessions").put(sid, u.get("userId"));
		return map("userId", u.get("userId"), "userName", u.get("userName"), "email", u.get("email"), "mobile_number", u.get("mobile_number"),
				"head_image", u.get("headImage2"), "sid", sid, "needConnect", false);
	}

	private Map<String, Object> newUser(String name, String mobile, String email, String password) {
		if (name == null || name.isEmpty() || password == null || password.isEmpty())
			throw new Fail(9801);
		long id = 10000;
		for (Map<String, Object> u : maps(s.get("users")))
			id = Math.max(id, num(u.get("userId")));
		Map<String, Object> u = map("userId", String.valueOf(id + 1), "userName", name, "password", password, "mobile_number", mobile,
				"email", email, "real_name", "", "sex", "", "qq_number", "", "headImage2", "http://api.example/img/default_avatar.png");
		list(s, "users").add(u);
		return u;
	}

	/** Issues a code to a mobile: registration and binding want a new mobile, password retrieval a known one. */
	private Map<String, Object> sendCode(String mobile, boolean known) {
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Fail(mobile == null || mobile.isEmpty() ? 9801 : 9802);
		if ((by("mobile_number", mobile) != null) != known)
			throw new Fail(known ? 9717 : 9716);
		// No SMS goes out: the code is only stored here, and tests read it through code(mobile).
		map(s, "codes").put(mobile, String.format("%06d", rnd.nextInt(1000000)));
		return ok(null);
	}

	private void checkCode(Map<String, String> q, int wrong, boolean use) {
		String c = q.getOrDefault("verify_code", "");
		if (c.isEmpty())
			throw new Fail(9801);
		if (!c.equals(map(s, "codes").get(q.get("mobile"))))
			throw new Fail(wrong);
		if (use)
			map(s, "codes").remove(q.get("mobile"));
	}

	/** Base64 passwords (any line breaks of the encoder ignored). */
	private static String b64(String v) {
		return new String(Base64.getMimeDecoder().decode(v == null ? "" : v), UTF_8).trim();
	}

	private Map<String, Object> product(Object id) {
		for (Map<String, Object> p : maps(s.get("products")))
			if (num(p.get("productId")).equals(num(id)))
				return p;
		throw new Fail(9802);
	}

	/** A product as Product, ProductNew and Fav read it. */
	private Map<String, Object> view(Map<String, Object> p) {
		Map<String, Object> v = new LinkedHashMap<>(p);
		v.remove("courses");
		StringBuilder t = new StringBuilder();
		for (Map<String, Object> te : maps(p.get("teachers")))
			t.append(t.length() == 0 ? "" : ",").append(te.get("teacherName"));
		int fans = 0;
		for (Map<String, Object> u : maps(s.get("users")))
			fans += list(u, "favourites").contains(num(p.get("productId"))) ? 1 : 0;
		v.putAll(map("productName", p.get("name"), "verionId", p.get("versionId"), "appIconUrl", p.get("iconFileUrl"), "productImgUrl",
				p.get("iconFileUrl"), "nowPrice", p.get("purchasePrice"), "teacherNames", t.toString(), "collectCount", fans));
		return v;
	}

	/** Products that pass f, sorted as asked (sort_field productPurchasePrice | productOrderNum, sort_type asc | desc), as views. */
	private List<Object> products(Predicate<Map<String, Object>> f, Map<String, String> q) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> p : maps(s.get("products")))
			if (f.test(p))
				l.add(p);
		String field = q.getOrDefault("sort_field", "").equals("productPurchasePrice") ? "purchasePrice" : "orderNum";
		if (!q.getOrDefault("sort_field", "").isEmpty())
			l.sort(Comparator.comparingDouble(p -> ((Number) p.getOrDefault(field, 0)).doubleValue()));
		if ("desc".equals(q.get("sort_type")))
			Collections.reverse(l);
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> p : l)
			r.add(view(p));
		return r;
	}

	private static int pages(List<?> l, int size) {
		return (l.size() + size - 1) / size;
	}

	/** Page num (from 0) of the given size. */
	private static List<Object> page(List<?> l, int size, String num) {
		int from = Math.min(l.size(), size * Integer.parseInt(num == null ? "0" : num));
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private Map<String, Object> category(String id) {
		Map<String, Object> c = find(s.get("categories"), "id", num(id));
		if (c == null)
			throw new Fail(9802);
		return c;
	}

	/** get_productcategorylist's AllProductCategory: id, name, fullPath, parent, selected, subsetList (depth levels). */
	private static List<Object> cats(Object l, int depth) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> c : maps(l))
			r.add(map("id", c.get("id"), "name", c.get("name"), "fullPath", c.get("fullPath"), "parent", c.containsKey("children"),
					"selected", false, "subsetList", depth > 1 && c.containsKey("children") ? cats(c.get("children"), depth - 1) : null));
		return r;
	}

	/** get_product_category's ProductCategory: categoryId, categoryName, children. */
	private static List<Object> oldCats(Object l) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> c : maps(l))
			r.add(map("categoryId", c.get("id"), "categoryName", c.get("name"), "children", c.containsKey("children") ? oldCats(c.get("children")) : null));
		return r;
	}

	private List<Map<String, Object>> accounts(Map<String, Object> u) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> a : maps(s.get("accounts")))
			if (a.get("userId").equals(u.get("userId")))
				r.add(a);
		return r;
	}

	/** The account with this id, of user u (any user when u is null). */
	private Map<String, Object> account(Map<String, Object> u, String id) {
		for (Map<String, Object> a : maps(s.get("accounts")))
			if (a.get("accountId").equals(id) && (u == null || a.get("userId").equals(u.get("userId"))))
				return a;
		throw new Fail(9802);
	}

	private static long now() {
		return new Date().getTime(); // the real clock: Robolectric moves System.currentTimeMillis() in the classes it loads
	}

	private static boolean expired(Map<String, Object> a) {
		return num(a.get("endDate")) != 0 && num(a.get("endDate")) < now();
	}

	/** An account as Bought: usefulLifeType 0 = permanent, 2 = up to a date. */
	private Map<String, Object> bought(Map<String, Object> a) {
		Map<String, Object> p = product(a.get("productId"));
		long end = num(a.get("endDate")), start = num(a.get("activeTime"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return map("appEnabled", Boolean.TRUE.equals(p.get("appEnabled")), "name", p.get("name"), "productId", p.get("productId"),
				"versionId", p.get("versionId"), "iconFileUrl", p.get("iconFileUrl"), "accountId", a.get("accountId"),
				"endDateString", end == 0 ? "" : f.format(new Date(end)), "endDateInt", end == 0 ? 0 : Math.max(0, (end - now()) / DAY),
				"status", a.get("status"), "usefulLifeType", end == 0 ? 0 : 2, "activeTime", f.format(new Date(start)), "costType", 0,
				"activeDay", a.get("days"), "hasStudyedDays", (now() - start) / DAY, "studyStatus", 1, "suspendNum", 0, "accountUrl", "",
				"incoming", 0, "outpay", 0);
	}

	/** A unit of the account's product, as the course tree gives it. */
	private Map<String, Object> unit(Map<String, Object> a, String id) {
		Map<String, Object> u = find(tree(product(a.get("productId")).get("courses"), 0, 0), "cu_id", num(id));
		if (u == null)
			throw new Fail(9802);
		return u;
	}

	/** The data's course tree as Green_Course / Green_CourseUnit read it, with the fields the data leaves out. */
	private static List<Object> tree(Object courses, long pid, int level) {
		List<Object> r = new ArrayList<>();
		for (Object o : maps(courses)) {
			Map<String, Object> c = (Map<String, Object>) tidy(o);
			Object children = c.remove("children"), units = c.remove("units");
			c.putIfAbsent("serviceId", c.get("id"));
			c.putAll(map("pid", pid, "level", level, "isCourse", true, "leaf", children == null));
			if (children != null)
				c.put("children", tree(children, num(c.get("id")), level + 1));
			else
				c.put("courseUnitList", units(units, c, -1));
			r.add(c);
		}
		return r;
	}

	private static List<Object> units(Object units, Map<String, Object> c, long parent) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> u : maps(units)) {
			Object children = u.remove("children");
			long type = num(u.get("video_type"));
			u.putIfAbsent("cu_status", 1L);
			u.putIfAbsent("cu_type", 0L);
			u.putIfAbsent("isVideo", type == 13 || type == 5);
			u.putIfAbsent("knowledgeId", children == null ? u.get("cu_id") : 0L);
			u.putIfAbsent("recordId", u.get("cu_id"));
			u.putAll(map("cu_course_id", c.get("id"), "service_id", c.get("serviceId"), "course_name", c.get("name"), "parent_id", parent));
			if (children != null)
				u.put("courseUnitChildren", units(children, c, num(u.get("cu_id"))));
			r.add(u);
		}
		return r;
	}

	/** /product/video/<unit>/key (with the sid) and /product/video/<unit>/seg<n>.ts: AES-128-CBC, IV = the segment number. */
	private Object media(String[] p, Map<String, String> q) throws Exception {
		if (p.length != 5 || find(s.get("products"), "cu_id", num(p[3])) == null)
			return null;
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(("key:" + p[3]).getBytes(UTF_8)), 16);
		if (p[4].equals("key"))
			return map(s, "sessions").containsKey(q.get("sid")) ? key : (Object) 403;
		if (!p[4].matches("seg\\d+\\.ts"))
			return null;
		// Every segment decrypts to the same four null packets, so a player gets no picture or
		// sound from it.
		byte[] ts = new byte[188 * 4]; // MPEG-TS null packets
		Arrays.fill(ts, (byte) 0xFF);
		for (int i = 0; i < ts.length; i += 188)
			System.arraycopy(new byte[] {0x47, 0x1F, (byte) 0xFF, 0x10}, 0, ts, i, 4);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
				new IvParameterSpec(ByteBuffer.allocate(16).putLong(8, Long.parseLong(p[4].replaceAll("\\D", ""))).array()));
		return c.doFinal(ts);
	}

	/** A placeholder picture: one solid colour, taken from the path. */
	private static byte[] png(int colour) throws Exception {
		BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 160; x++)
				im.setRGB(x, y, colour);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	private String apk() {
		return "ixleria_pad_" + map(s, "latest").get("version") + ".apk";
	}

	/** The update's APK: a zip holding a manifest stand-in. */
	private byte[] zip() throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(o)) {
			// The manifest is plain text rather than the binary form Android reads, and nothing is
			// signed, so the package cannot be installed.
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("<manifest versionName=\"" + map(s, "latest").get("version") + "\"/>").getBytes(UTF_8));
		}
		return o.toByteArray();
	}

	/** "2.10.3" as 2010003; missing parts count as 0. */
	private static long ver(String v) {
		String[] p = String.valueOf(v).split("\\.");
		long r = 0;
		for (int i = 0; i < 3; i++)
			r = r * 1000 + (i < p.length && p[i].matches("\\d{1,3}") ? Long.parseLong(p[i]) : 0);
		return r;
	}

	private static String base(HttpExchange x) {
		return (x instanceof HttpsExchange ? "https://" : "http://") + x.getRequestHeaders().getFirst("Host");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
				+ "</body></html>";
	}

	/** A reply with this code (a ResponseCode value) and no payload. */
	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}
}
