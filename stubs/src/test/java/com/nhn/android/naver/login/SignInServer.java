/*
 * Imitates the sign-in and N Drive servers in memory: one handler on "/" dispatches on the request
 * path. Accounts, sessions, tokens, pending OTP steps and captcha answers live in maps only as
 * long as this instance does. The RSA key pair is made fresh in the constructor, so encpw must be
 * built from a session key fetched from this same instance. A session key name is accepted for one
 * login only, because login removes it from keyNames.
 */
package com.nhn.android.naver.login;

import com.nhn.android.ncamera.common.config.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stands for the NAVER sign-in server (nid) and the N Drive user-info call, on 127.0.0.1. It holds
 * its own accounts and answers the exchange the login connections make: session keys (an RSA key
 * it made itself; it decrypts encpw and checks the id and password against its accounts),
 * nidlogin.login / nidlogin.logout, naver.oauth (req_ac_xauth, check_ac_xauth, req_xauth,
 * del_xauth), the OTP step, captcha images, GetRegisterUserInfo.ndrive (its cms domain is the host of
 * the ndrive_server_url setting) and plain help pages.
 * A good login sets the NID_AUT / NID_SES session cookies; logout ends the session.
 * start() points the ServerConfig keys login_server_url, help_server_url, naverapp_page_url,
 * base_url and server_url at it.
 */
public final class SignInServer {

	static final class Account {
		final String password;
		String otpCode;
		boolean captcha;
		boolean driveMember = true;

		Account(String password) {
			this.password = password;
		}
	}

	private final HttpServer server;
	private final KeyPair keyPair;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
	private final Map<String, String> captchas = new ConcurrentHashMap<>();
	private final Map<String, String> otpPending = new ConcurrentHashMap<>();
	private final List<String> keyNames = new CopyOnWriteArrayList<>();
	private final AtomicInteger serial = new AtomicInteger();
	/** Paths asked for, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final String base;

	private SignInServer() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keyPair = gen.generateKeyPair();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	private static final String[] KEYS = { "login_server_url", "help_server_url", "base_url", "server_url" };

	public static SignInServer start() throws Exception {
		SignInServer s = new SignInServer();
		for (String key : KEYS) {
			System.setProperty("ncamera." + key, s.base);
		}
		System.setProperty("ncamera.naverapp_page_url", s.base + "/naverapp.html");
		return s;
	}

	public String base() {
		return base;
	}

	/** Stops the server and takes its ServerConfig keys back. */
	public void stop() {
		server.stop(0);
		for (String key : KEYS) {
			System.clearProperty("ncamera." + key);
		}
		System.clearProperty("ncamera.naverapp_page_url");
	}

	public void addAccount(String id, String password) {
		accounts.put(id, new Account(password));
	}

	/** The account's logins then need this OTP code. */
	public void requireOtp(String id, String code) {
		accounts.get(id).otpCode = code;
	}

	/** The account's next login is answered with a captcha demand. */
	public void requireCaptcha(String id) {
		accounts.get(id).captcha = true;
	}

	public void setDriveMember(String id, boolean member) {
		accounts.get(id).driveMember = member;
	}

	/** A token pair for the account, as a simple login done before would have left: {token, secret}. */
	public String[] issueToken(String id) {
		String token = "t" + serial.incrementAndGet();
		String secret = "s" + serial.incrementAndGet();
		tokens.put(token, new String[] { id, secret });
		return new String[] { token, secret };
	}

	public boolean hasToken(String token) {
		return tokens.containsKey(token);
	}

	/** Answer of the last captcha handed out. */
	public String captchaAnswer() {
		String last = null;
		for (String answer : captchas.values()) {
			last = answer;
		}
		return last;
	}

	/** Ids with a live session. */
	public List<String> loggedIn() {
		return new ArrayList<>(sessions.values());
	}

	// ---- exchange ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(path);
		Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
		try {
			switch (path) {
			case "/login/ext/keys.nhn":
				text(ex, sessionKeys());
				break;
			case "/enclogin/keys.nhn":
				text(ex, sessionKeys() + "\n");
				break;
			case "/nidlogin.login":
				login(ex, first(q, "encpw"), first(q, "ca"), false, false);
				break;
			case "/nidlogin.otp":
				otp(ex, q);
				break;
			case "/nidlogin.logout":
				sessions.remove(cookie(ex, "NID_SES"));
				text(ex, "");
				break;
			case "/naver.oauth":
				oauth(ex, q);
				break;
			case "/captcha":
				captchaImage(ex);
				break;
			case "/GetRegisterUserInfo.ndrive":
				userInfo(ex, first(q, "userid"));
				break;
			default:
				html(ex, "<html><head><title>" + path + "</title></head><body>" + path + "</body></html>");
			}
		} catch (Exception e) {
			byte[] body = e.toString().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		}
	}

	private String sessionKeys() {
		RSAPublicKey pub = (RSAPublicKey) keyPair.getPublic();
		String keyName = "k" + serial.incrementAndGet();
		keyNames.add(keyName);
		return keyName + ",enc" + keyName + "," + pub.getModulus().toString(16) + "," + pub.getPublicExponent().toString(16);
	}

	/** Decrypts encpw into {keyName, id, password}; each value was sent after a one-char length. */
	private String[] credentials(String encpw) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		byte[] raw = new BigInteger(encpw, 16).toByteArray();
		int size = (((RSAPublicKey) keyPair.getPublic()).getModulus().bitLength() + 7) / 8;
		byte[] block = new byte[size];
		int n = Math.min(raw.length, size);
		System.arraycopy(raw, raw.length - n, block, size - n, n);
		String plain = new String(cipher.doFinal(block), StandardCharsets.UTF_8);
		String[] out = new String[3];
		int at = 0;
		for (int i = 0; i < 3; i++) {
			int len = plain.charAt(at);
			out[i] = plain.substring(at + 1, at + 1 + len);
			at += 1 + len;
		}
		return out;
	}

	/** The login of nidlogin.login and naver.oauth: answers the reply XML; returns the id when logged in. */
	private String login(HttpExchange ex, String encpw, String ca, boolean oauth, boolean checkOnly) throws Exception {
		String[] c = credentials(encpw);
		String id = c[1];
		Account account = accounts.get(id);
		if (!keyNames.remove(c[0]) || account == null || !account.password.equals(c[2])) {
			xml(ex, "<code>LoginFail</code>\n<title>Login failed</title>\n<text>The ID or password is wrong.</text>", null);
			return null;
		}
		if (account.captcha) {
			String key = "c" + serial.incrementAndGet();
			if (ca == null || !captchas.containsValue(ca)) {
				captchas.put(key, "A" + key.toUpperCase());
				xml(ex, "<code>RequireInfo</code>\n<title>Security check</title>\n<text>Type the characters in the picture.</text>\n"
						+ "<list>\n<r_info><r_info_name>captcha</r_info_name><r_info_value>/captcha?key=" + key
						+ "</r_info_value></r_info>\n</list>", null);
				return null;
			}
			account.captcha = false;
		}
		if (account.otpCode != null) {
			String key = "o" + serial.incrementAndGet();
			otpPending.put(key, id);
			xml(ex, "<code>RequireInfo</code>\n<title>OTP</title>\n<text>Enter the OTP code.</text>\n"
					+ "<list>\n<r_info><r_info_url>" + base + "/nidlogin.otp?key=" + key
					+ "</r_info_url><r_info_name>otp</r_info_name></r_info>\n</list>", null);
			return null;
		}
		String extra = "";
		if (oauth) {
			String token = "t" + serial.incrementAndGet();
			String secret = "s" + serial.incrementAndGet();
			tokens.put(token, new String[] { id, secret });
			extra = "<token>" + token + "</token>\n<token_secret>" + secret + "</token_secret>\n";
		}
		xml(ex, "<code>Success</code>\n<id>" + id + "</id>\n" + extra + "<me2day>" + id + "_me2</me2day>",
				checkOnly ? null : id);
		return id;
	}

	private void otp(HttpExchange ex, Map<String, List<String>> q) throws IOException {
		String id = otpPending.get(first(q, "key"));
		List<String> codes = q.getOrDefault("otp", new ArrayList<>());
		if (id == null) {
			xml(ex, "<code>OtpFail</code>\n<title>OTP</title>\n<text>The OTP step has expired.</text>", null);
			return;
		}
		if (!codes.contains(accounts.get(id).otpCode)) {
			xml(ex, "<code>RequireInfo</code>\n<title>OTP</title>\n<text>The OTP code is wrong.</text>\n"
					+ "<list>\n<r_info><r_info_url>" + base + "/nidlogin.otp?key=" + first(q, "key")
					+ "</r_info_url><r_info_name>otp</r_info_name></r_info>\n</list>", null);
			return;
		}
		otpPending.remove(first(q, "key"));
		xml(ex, "<code>Success</code>\n<id>" + id + "</id>\n<auto>auto_" + id + "</auto>", id);
	}

	private void oauth(HttpExchange ex, Map<String, List<String>> q) throws Exception {
		String mode = first(q, "mode");
		if ("req_ac_xauth".equals(mode) || "check_ac_xauth".equals(mode)) {
			login(ex, first(q, "encpw"), first(q, "ca"), true, "check_ac_xauth".equals(mode));
		} else if ("req_xauth".equals(mode)) {
			String[] t = tokens.get(URLDecoder.decode(first(q, "oauth_token"), "UTF-8"));
			if (t == null) {
				xml(ex, "<code>oauthfault</code>\n<title>Login failed</title>\n<text>The token is not valid.</text>", null);
			} else {
				xml(ex, "<code>Success</code>\n<id>" + t[0] + "</id>\n<me2day>" + t[0] + "_me2</me2day>", t[0]);
			}
		} else if ("del_xauth".equals(mode)) {
			tokens.remove(URLDecoder.decode(first(q, "oauth_token"), "UTF-8"));
			xml(ex, "<code>TokenDelete</code>", null);
		} else {
			xml(ex, "<code>badrequest</code>", null);
		}
	}

	/**
	 * Unlike a real captcha, the picture is a fixed diagonal line of white pixels on black and
	 * does not show the answer; a test reads the answer from captchaAnswer() instead.
	 */
	private void captchaImage(HttpExchange ex) throws IOException {
		BufferedImage image = new BufferedImage(40, 12, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			image.setRGB(x, x % 12, 0xffffff);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private void userInfo(HttpExchange ex, String userId) throws IOException {
		String id = sessions.get(String.valueOf(cookie(ex, "NID_SES")));
		String body;
		if (id == null || !id.equals(userId)) {
			body = "<result><resultcode>68</resultcode></result>";
		} else if (userId.contains(".")) {
			body = "<result><resultcode>2002</resultcode></result>";
		} else if (!accounts.get(id).driveMember) {
			body = "<result><resultcode>28</resultcode></result>";
		} else {
			body = "<result><resultcode>0</resultcode><cmsdomain>" + ServerConfig.getNdriveServerUrl().replaceFirst("^http://", "")
					+ "</cmsdomain><useridx>"
					+ Math.abs(id.hashCode()) + "</useridx><reservedid></reservedid></result>";
		}
		send(ex, 200, "text/xml", body.getBytes(StandardCharsets.UTF_8));
	}

	// ---- plumbing ----

	/** Sends the reply XML; with a logged-in id it opens a session and sets its cookies. */
	private void xml(HttpExchange ex, String resultBody, String loggedInId) throws IOException {
		if (loggedInId != null) {
			String ses = "ses" + serial.incrementAndGet();
			sessions.put(ses, loggedInId);
			ex.getResponseHeaders().add("Set-Cookie", "NID_AUT=aut" + ses + "; Path=/");
			ex.getResponseHeaders().add("Set-Cookie", "NID_SES=" + ses + "; Path=/");
		}
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n<result>\n" + resultBody + "\n</result>\n</data>\n";
		send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void text(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/plain", body.getBytes(StandardCharsets.US_ASCII));
	}

	private static void html(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String part : header.split(";\\s*")) {
				if (part.startsWith(name + "=")) {
					return part.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static String first(Map<String, List<String>> q, String key) {
		List<String> values = q.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static Map<String, List<String>> query(String raw) throws IOException {
		Map<String, List<String>> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				// oauth values are sent raw (see OAuthRequestBuilder); only %-escapes are decoded.
				map.computeIfAbsent(key, k -> new ArrayList<>()).add(
						key.equals("oauth_token") ? value : URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
			}
		}
		return map;
	}
}
