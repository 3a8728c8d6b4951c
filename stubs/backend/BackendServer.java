// Stands in for the app's backend server (main API host and tools host): a local HTTPS server that the
// app reaches through the JVM's https proxy settings (a CONNECT tunnel here), and a plain HTTP one for
// images; it answers from data.json and its own state. Its certificate is made by keytool at start and
// trusted by this JVM's HttpsURLConnection, as a test device trusts its test server's CA.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

	private static final String IMG = "http://www.lendapp.example/img/";
	private static final String[] INFO_INTS = { "companyType", "income", "workingAge", "socialSecurityAge",
			"housingFund", "creditRecord", "car", "house" };
	private static final String[] TEXT_KEYS = { "companyType", "workingAge", "socialSecurityAge", "creditRecord",
			"house", "car" };
	private static final String[] LOAN_INTS = { "productId", "type", "income", "companyType", "workingAge",
			"socialSecurityAge", "creditRecord", "house", "car", "socialSecurityFlag", "housingFund" };

	private static HttpServer server;
	private static ServerSocket tunnel;
	private static JSONObject data;
	private static final Object lock = new Object();
	private static final Random random = new Random();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, String> lastCodes = new HashMap<>();
	private static final Map<String, JSONObject> devices = new HashMap<>();
	private static final Map<String, JSONObject> users = new HashMap<>();
	private static final Map<String, JSONObject> userTokens = new HashMap<>();
	private static final Map<Integer, JSONObject> profiles = new HashMap<>();
	private static final List<JSONObject> loans = new ArrayList<>();
	private static final List<JSONObject> feedbacks = new ArrayList<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static int userSeq, infoSeq, loanSeq, feedbackSeq;

	public static synchronized int start() {
		if (server == null) {
			try {
				String path = System.getProperty("backend.data", "stubs/backend/data.json");
				String text = new String(Files.readAllBytes(Paths.get(path)), UTF_8);
				data = new JSONObject(text.replaceAll("(?m)^\\s*//.*$", ""));
				ExecutorService pool = Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				});
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				s.createContext("/", BackendServer::handle);
				s.setExecutor(pool);
				s.start();
				SSLContext ssl = sslContext();
				HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", BackendServer::handle);
				https.setExecutor(pool);
				https.start();
				ServerSocket t = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
				pool.execute(() -> acceptTunnels(t, https.getAddress().getPort(), pool));
				HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
				server = s;
				tunnel = t;
			} catch (Exception e) {
				throw new IllegalStateException("后台服务启动失败", e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		return port;
	}

	/** A key and self-signed certificate for the app's hosts, made by the JDK's keytool. */
	private static SSLContext sslContext() throws Exception {
		File file = File.createTempFile("backend", ".p12");
		file.delete();
		file.deleteOnExit();
		char[] pass = "backend".toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias",
				"backend", "-keyalg", "EC", "-validity", "30", "-dname", "CN=www.lendapp.example", "-ext",
				"san=dns:www.lendapp.example,dns:test.tools.lendapp.example").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return ssl;
	}

	/** The proxy's side of a CONNECT: answers 200, then relays the bytes both ways to the HTTPS server. */
	private static void acceptTunnels(ServerSocket listener, int httpsPort, ExecutorService pool) {
		while (true) {
			try {
				Socket client = listener.accept();
				pool.execute(() -> {
					try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
						InputStream in = c.getInputStream();
						for (int ends = 0; ends < 4;) {
							int b = in.read();
							if (b < 0) return;
							ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
						}
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
						pool.execute(() -> relay(s, c));
						relay(c, s);
					} catch (IOException e) {
						// the client or the server closed the tunnel
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void relay(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed first
		}
	}

	public static String lastCode(String mobile) {
		synchronized (lock) {
			return lastCodes.get(mobile);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				out = png(path.substring(5));
				type = "image/png";
			} else {
				JSONObject reply;
				synchronized (lock) {
					reply = route(ex, path, body);
				}
				out = reply.toString().getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = ("{\"code\":500,\"data\":{\"message\":\"服务器内部错误\"}}").getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static JSONObject route(HttpExchange ex, String path, byte[] body) throws Exception {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		boolean multipart = ct != null && ct.startsWith("multipart/form-data");
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if (!multipart) {
			p.putAll(form(new String(body, UTF_8)));
		}
		if (!(ex instanceof HttpsExchange)) {
			return fail(403, "请使用HTTPS访问");
		}
		if (path.startsWith("/ios/")) {
			return tools(path.substring(5), p);
		}
		if (!path.startsWith("/api/adr/")) {
			return fail(404, "接口不存在");
		}
		String ep = path.substring(9);
		String token = ex.getRequestHeaders().getFirst("token");
		JSONObject user = token == null ? null : userTokens.get(token);
		if ((ep.startsWith("applyLoan/") || ep.equals("loan/close")) && user == null) {
			return fail(401, "请先登录");
		}
		int uid = user == null ? 0 : user.getInt("id");
		switch (ep) {
		case "device/registerIncludeAppId":
			return registerDevice(str(p, "data"));
		case "userRegister/sendRegCode":
			return sendRegCode(str(p, "mobile"));
		case "userRegister/register":
			return register(str(p, "mobile"), str(p, "verifyCode"));
		case "option/list":
			return optionList();
		case "option/city":
			return optionCity();
		case "applyLoan/getUserLoanInfo": {
			JSONObject info = profiles.get(uid);
			return ok(new JSONObject().put("userLoanInfo", info != null ? info : loanInfo(0, new HashMap<>())));
		}
		case "applyLoan/updateUserLoanInfo":
			return updateLoanInfo(user, p);
		case "applyLoan/add":
			return addLoan(user, p);
		case "applyLoan/list": {
			JSONArray list = new JSONArray();
			for (int i = loans.size() - 1; i >= 0; i--) {
				if (loans.get(i).getInt("userId") == uid) {
					list.put(loans.get(i));
				}
			}
			return ok(new JSONObject().put("list", list));
		}
		case "applyLoan/detail":
		case "applyLoan/progress":
		case "loan/close":
			return loanAction(ep, uid, i(p, "loanId"));
		case "index/list": {
			List<JSONObject> products = sorted(list(data.getJSONArray("productHot")), 1);
			List<JSONObject> services = sorted(bankServices(), 1);
			return ok(new JSONObject().put("productHotList", new JSONArray(products.subList(0, Math.min(3, products.size()))))
					.put("bankServiceList", new JSONArray(services.subList(0, Math.min(3, services.size()))))
					.put("cmsExtendList", data.getJSONArray("banners")));
		}
		case "productHot/list":
			return ok(new JSONObject().put("list",
					page(sorted(filter(list(data.getJSONArray("productHot")), "companyType", i(p, "companyType")), i(p, "weight")), p)));
		case "productHot/detail": {
			JSONObject prod = byId(data.getJSONArray("productHot"), i(p, "id"));
			return prod == null ? fail(404, "产品不存在") : ok(new JSONObject().put("productHot", prod));
		}
		case "bank/service":
			return ok(new JSONObject().put("list", page(sorted(filter(bankServices(), "bankType", i(p, "bankType")), i(p, "weight")), p)));
		case "bank/detail":
			return bankDetail(p);
		case "feedback/add": {
			String content = str(p, "content").trim();
			if (content.isEmpty()) {
				return fail(400, "反馈内容不能为空");
			}
			int id = ++feedbackSeq;
			feedbacks.add(new JSONObject().put("id", id).put("content", content).put("userId", uid)
					.put("createTime", System.currentTimeMillis()));
			return ok(new JSONObject().put("id", id));
		}
		case "check_global_android": {
			JSONObject v = data.getJSONObject("version");
			String current = v.getString("current");
			return ok(new JSONObject().put("update", compareVersion(current, str(p, "ver")) > 0)
					.put("version", current).put("url", v.getString("url")).put("content", v.getString("content")));
		}
		default:
			return multipart ? upload(ct, body) : fail(404, "接口不存在");
		}
	}

	private static JSONObject registerDevice(String value) throws JSONException {
		String b64 = URLDecoder.decode(value, UTF_8).replace(' ', '+');
		JSONObject info;
		try {
			info = new JSONObject(new String(Base64.getMimeDecoder().decode(b64), UTF_8));
		} catch (IllegalArgumentException | JSONException e) {
			return fail(400, "设备信息格式错误");
		}
		String token = UUID.randomUUID().toString();
		devices.put(token, info);
		return ok(new JSONObject().put("token", token));
	}

	private static JSONObject sendRegCode(String mobile) throws JSONException {
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return fail(400, "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		lastCodes.put(mobile, code);
		System.out.println("[sms] " + mobile + " code " + code);
		return ok(new JSONObject().put("message", "验证码已发送").put("mobile", mobile));
	}

	private static JSONObject register(String mobile, String code) throws JSONException {
		String expected = codes.get(mobile);
		if (expected == null || !expected.equals(code)) {
			return fail(400, "验证码错误");
		}
		codes.remove(mobile);
		JSONObject user = users.get(mobile);
		if (user == null) {
			int id = ++userSeq;
			user = new JSONObject().put("id", id).put("mobile", mobile).put("userName", "")
					.put("nickName", "用户" + mobile.substring(mobile.length() - 4)).put("avatar", IMG + "u" + id + ".png")
					.put("type", 1);
			users.put(mobile, user);
		}
		String token = UUID.randomUUID().toString();
		userTokens.put(token, user);
		return ok(new JSONObject().put("user", user).put("token", token));
	}

	private static JSONObject optionList() throws JSONException {
		JSONObject src = data.getJSONObject("options"), options = new JSONObject();
		for (Iterator<String> it = src.keys(); it.hasNext();) {
			String key = it.next();
			JSONArray labels = src.getJSONArray(key), list = new JSONArray();
			for (int n = 0; n < labels.length(); n++) {
				list.put(new JSONObject().put("label", labels.getString(n)).put("value", n + 1));
			}
			options.put(key, new JSONObject().put("list", list));
		}
		return ok(new JSONObject().put("options", options));
	}

	private static JSONObject optionCity() throws JSONException {
		JSONObject src = data.getJSONObject("cities");
		JSONArray rows = src.getJSONArray("list");
		List<JSONObject> cities = new ArrayList<>();
		for (int n = 0; n < rows.length(); n++) {
			JSONArray r = rows.getJSONArray(n);
			cities.add(new JSONObject().put("cityId", r.getInt(0)).put("cityName", r.getString(1)).put("nameSort", r.getString(2)));
		}
		cities.sort(Comparator.comparing((JSONObject c) -> c.optString("nameSort")).thenComparing(c -> c.optString("cityName")));
		JSONArray hot = new JSONArray(), names = src.getJSONArray("hot");
		for (int n = 0; n < names.length(); n++) {
			for (JSONObject c : cities) {
				if (c.getString("cityName").equals(names.getString(n))) {
					hot.put(c);
				}
			}
		}
		return ok(new JSONObject().put("hotList", hot).put("list", new JSONArray(cities)));
	}

	private static JSONObject loanInfo(int id, Map<String, String> p) throws JSONException {
		JSONObject info = new JSONObject().put("id", id).put("city", str(p, "city"))
				.put("companyName", str(p, "companyName")).put("userName", str(p, "userName"));
		for (String k : INFO_INTS) {
			info.put(k, i(p, k));
		}
		for (String k : TEXT_KEYS) {
			info.put(k + "Text", label(k, info.getInt(k)));
		}
		return info;
	}

	private static JSONObject updateLoanInfo(JSONObject user, Map<String, String> p) throws JSONException {
		if (!str(p, "income").matches("\\d{1,9}")) {
			return fail(400, "月收入必须是数字");
		}
		int uid = user.getInt("id");
		JSONObject old = profiles.get(uid);
		JSONObject info = loanInfo(old != null ? old.getInt("id") : ++infoSeq, p);
		profiles.put(uid, info);
		if (!info.getString("userName").isEmpty()) {
			user.put("userName", info.getString("userName"));
		}
		return ok(new JSONObject().put("userLoanInfo", info));
	}

	private static JSONObject addLoan(JSONObject user, Map<String, String> p) throws JSONException {
		int amount = i(p, "amount"), term = i(p, "term");
		if (amount < 1000) {
			return fail(400, "借款金额不能少于1000元");
		}
		if (term < 1) {
			return fail(400, "借款期限至少为1个月");
		}
		int uid = user.getInt("id");
		String city = str(p, "city").isEmpty() ? str(p, "otherCity") : str(p, "city");
		String name = str(p, "userName");
		if (name.isEmpty() && profiles.containsKey(uid)) {
			name = profiles.get(uid).getString("userName");
		}
		JSONObject loan = new JSONObject().put("id", ++loanSeq).put("userId", uid).put("userName", name)
				.put("userMobile", user.getString("mobile")).put("createTime", System.currentTimeMillis())
				.put("amount", amount).put("term", term).put("city", city).put("otherCity", str(p, "otherCity"))
				.put("companyName", str(p, "companyName")).put("applyStatus", "申请中")
				.put("content", "借款" + amount + "元，期限" + term + "个月，城市" + city);
		for (String k : LOAN_INTS) {
			loan.put(k, i(p, k));
		}
		loan.put("companyTypeText", label("companyType", loan.getInt("companyType")));
		JSONObject prod = loan.getInt("productId") > 0 ? byId(data.getJSONArray("productHot"), loan.getInt("productId")) : null;
		loan.put("productName", prod == null ? "" : prod.getString("name"));
		int noticed = noticed(loan).size();
		loan.put("number", noticed).put("viewCount", noticed);
		loans.add(loan);
		return ok(new JSONObject().put("id", loan.getInt("id")));
	}

	private static JSONObject loanAction(String ep, int uid, int loanId) throws JSONException {
		JSONObject loan = null;
		for (JSONObject l : loans) {
			if (l.getInt("id") == loanId && l.getInt("userId") == uid) {
				loan = l;
			}
		}
		if (loan == null) {
			return fail(404, "贷款申请不存在");
		}
		if (ep.equals("loan/close")) {
			loan.put("applyStatus", "已关闭");
			return ok(new JSONObject().put("message", "贷款申请已关闭").put("loanId", loanId));
		}
		JSONArray reads = readList(loan), invests = investList(loan);
		if (ep.equals("applyLoan/progress")) {
			return ok(new JSONObject().put("noticeCount", reads.length()).put("hitCount", invests.length()));
		}
		return ok(new JSONObject().put("userLoan", loan).put("investList", invests).put("readList", reads));
	}

	private static List<JSONObject> noticed(JSONObject loan) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : list(data.getJSONArray("managers"))) {
			if (m.getString("city").equals(loan.getString("city"))) {
				found.add(m);
			}
		}
		return found;
	}

	private static JSONArray readList(JSONObject loan) throws JSONException {
		JSONArray out = new JSONArray();
		List<JSONObject> found = noticed(loan);
		for (int n = 0; n < found.size(); n++) {
			JSONObject m = found.get(n);
			out.put(new JSONObject().put("readUserName", m.getString("name")).put("readUserAvatar", m.getString("avatar"))
					.put("readUserCompanyName", m.getString("companyName")).put("readUserMobile", m.getString("mobile"))
					.put("readTime", loan.getLong("createTime") + n * 60000L));
		}
		return out;
	}

	private static JSONArray investList(JSONObject loan) throws JSONException {
		JSONArray out = new JSONArray();
		int amount = loan.getInt("amount");
		for (JSONObject m : noticed(loan)) {
			if (m.getInt("amountMin") <= amount && amount <= m.getInt("amountMax")) {
				out.put(new JSONObject().put("userName", m.getString("name")).put("userAvatar", m.getString("avatar"))
						.put("companyName", m.getString("companyName")).put("mobile", m.getString("mobile"))
						.put("investStatusText", "已抢单"));
			}
		}
		return out;
	}

	private static List<JSONObject> bankServices() throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject b : list(data.getJSONArray("banks"))) {
			int id = b.getInt("id");
			out.add(new JSONObject().put("id", id).put("bankId", id).put("bankName", b.getString("name"))
					.put("bankIcon", IMG + "b" + id + ".png").put("bankType", b.getInt("bankType"))
					.put("weight", b.getInt("weight")).put("name", b.getString("title"))
					.put("detail", b.getString("detail")).put("phoneNumber", b.getString("phoneNumber")));
		}
		return out;
	}

	private static JSONObject bankDetail(Map<String, String> p) throws JSONException {
		String name = str(p, "bankName");
		int bankId = i(p, "bankId");
		List<JSONObject> services = new ArrayList<>();
		for (JSONObject b : list(data.getJSONArray("banks"))) {
			if (name.isEmpty() ? b.getInt("id") == bankId : b.getString("name").equals(name)) {
				List<JSONObject> rows = list(b.getJSONArray("services"));
				for (int n = 0; n < rows.size(); n++) {
					JSONObject s = rows.get(n);
					services.add(new JSONObject().put("id", b.getInt("id") * 100 + n + 1).put("name", s.getString("name"))
							.put("detail", s.getString("detail")).put("type", s.getInt("type"))
							.put("phoneNumber", s.optString("phoneNumber")).put("smsNumber", s.optString("smsNumber"))
							.put("smsBody", s.optString("smsBody")));
				}
			}
		}
		return ok(new JSONObject().put("list", page(services, p)));
	}

	private static JSONObject tools(String ep, Map<String, String> p) throws JSONException {
		if (ep.equals("fang/sofang")) {
			String city = str(p, "city");
			JSONObject prices = data.getJSONObject("unitPrice");
			if (!prices.has(city)) {
				return fail(404, "暂无该城市房价");
			}
			double area;
			try {
				area = Double.parseDouble(str(p, "build_area"));
			} catch (NumberFormatException e) {
				area = 0;
			}
			if (!(area > 0)) {
				return fail(400, "建筑面积必须是正数");
			}
			int unit = prices.getInt(city);
			return ok(new JSONObject().put("city", city).put("village", str(p, "village")).put("area", area)
					.put("unitPrice", unit).put("totalPrice", Math.round(unit * area)));
		}
		if (ep.equals("shixin/search")) {
			String name = str(p, "exec_name").trim(), card = str(p, "card_num").trim();
			JSONArray out = new JSONArray();
			for (JSONObject r : list(data.getJSONArray("shixin"))) {
				if (r.getString("name").equals(name) && (card.isEmpty() || r.getString("cardNum").contains(card))) {
					out.put(r);
				}
			}
			return ok(new JSONObject().put("list", out));
		}
		return fail(404, "接口不存在");
	}

	private static JSONObject upload(String contentType, byte[] body) throws JSONException {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		String s = new String(body, ISO_8859_1), delim = bm.find() ? "--" + bm.group(1) : "--";
		JSONObject fields = new JSONObject();
		String fileName = null;
		int size = 0;
		int pos = s.indexOf(delim);
		while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
			int headEnd = s.indexOf("\r\n\r\n", pos);
			int next = headEnd < 0 ? -1 : s.indexOf("\r\n" + delim, headEnd);
			if (next < 0) {
				break;
			}
			String head = s.substring(pos + delim.length(), headEnd);
			byte[] content = s.substring(headEnd + 4, next).getBytes(ISO_8859_1);
			String field = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				uploads.put(file, content);
				fileName = file;
				size = content.length;
			} else if (field != null) {
				fields.put(field, new String(content, UTF_8));
			}
			pos = next + 2;
		}
		if (fileName == null) {
			return fail(400, "没有上传文件");
		}
		return ok(new JSONObject().put("name", fileName).put("size", size).put("fields", fields));
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() & 0xFFFFFF;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 8; y++) {
			raw.write(0);
			for (int x = 0; x < 8; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buf = new byte[512];
		int n = deflater.deflate(buf);
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] b) {
		byte[] t = type.getBytes(ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(b);
		out.writeBytes(ByteBuffer.allocate(4).putInt(b.length).array());
		out.writeBytes(t);
		out.writeBytes(b);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static Map<String, String> form(String text) {
		Map<String, String> p = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
			}
		}
		return p;
	}

	// The app sends a missing text as "null".
	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.equals("null") ? "" : v;
	}

	private static int i(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(str(p, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String label(String group, int value) throws JSONException {
		JSONArray labels = data.getJSONObject("options").getJSONArray(group);
		return value >= 1 && value <= labels.length() ? labels.getString(value - 1) : "";
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int n = 0; n < Math.max(x.length, y.length); n++) {
			int d = Integer.compare(part(x, n), part(y, n));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int n) {
		String digits = n < parts.length ? parts[n].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int n = 0; n < array.length(); n++) {
			out.add(array.getJSONObject(n));
		}
		return out;
	}

	private static JSONObject byId(JSONArray array, int id) throws JSONException {
		for (JSONObject o : list(array)) {
			if (o.getInt("id") == id) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> filter(List<JSONObject> rows, String key, int value) {
		if (value > 0) {
			rows.removeIf(o -> o.optInt(key) != value);
		}
		return rows;
	}

	// weight > 0 orders by weight descending, otherwise by id; id breaks ties.
	private static List<JSONObject> sorted(List<JSONObject> rows, int weight) {
		Comparator<JSONObject> byId = Comparator.comparingInt(o -> o.optInt("id"));
		rows.sort(weight > 0 ? Comparator.comparingInt((JSONObject o) -> -o.optInt("weight")).thenComparing(byId) : byId);
		return rows;
	}

	private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
		int size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 20, from = (Math.max(1, i(p, "pageNo")) - 1) * size;
		return new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	private static JSONObject ok(JSONObject d) throws JSONException {
		return new JSONObject().put("code", 200).put("data", d);
	}

	private static JSONObject fail(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("data", new JSONObject().put("message", message));
	}
}
