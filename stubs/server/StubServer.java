/*
 * Stand-in for the app's backend, which cannot be had here: the video messenger's web service (every
 * host the app names: api.chatapp.example, api.service.example, api.clipchat.example,
 * api.videochat.example, api.groupchat.example, api.video-inbox.example, api.chat-service.example,
 * dev.clipshare.example, dev.videochat.example; the same paths on each) and Google's reverse
 * geocoding (maps.googleapis.com). JDK 17 only. Run: java stubs/server/StubServer.java DIR
 *
 * HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80. At start it makes (or reuses) a self-signed
 * certificate in DIR whose names cover every host, and writes DIR/truststore.jks (password
 * "changeit") for the client JVM's -Djavax.net.ssl.trustStore; the client resolves the hosts with
 * -Djdk.net.hosts.file=stubs/hosts. It prints READY once both ports listen.
 *
 * State is in memory (uploaded files under DIR/uploads): users by phone number with ids and
 * session tokens, verification codes (each is printed as "CODE <phone> <code>", the text message a
 * user would get), profiles, blocks, one-to-one video messages with counts and seen state, groups
 * with members, roles, mute settings and messages, invites. JSON keys are the values of the app's
 * AppHelper constants of the same names.
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import javax.net.ssl.*;

/**
 * Runs as one process that plays the app's backend and Google's reverse geocoding over HTTP and
 * HTTPS. main makes the upload folder, builds the TLS context from a keystore made once with
 * keytool, fills the route table, and starts one accept thread for each port. Each connection is
 * served on a pool thread. Each request is parsed into a Req (query string, then a form, JSON or
 * multipart body). GET or HEAD under /uploads/ is answered from disk; any other path runs its
 * route lambda while holding the class lock, so the shared maps and id counters change for one
 * request at a time. Unknown paths answer 404, and a thrown exception answers 500 with status
 * false. Routes find the user first by the sessionToken parameter, else by an id parameter.
 */
public class StubServer {

	// JSON keys: the values of com.valnovik.files.AppHelper's constants of the same names.
	static final String videoKey = "video", imageFilePathKey = "image", fromUserKey = "from_user",
			fromNumberKey = "from_number", countKey = "count", toUserKey = "to_user", toNumberKey = "to_number",
			messageKey = "message", userKey = "user", fromDetailKey = "from_detail", messageTextKey = "message_text",
			groupIdParamKey = "group_id", userIdKey = "user_id", adminUserIdKey = "admin_id",
			groupNameValueKey = "name", descriptionKey = "description", groupIdResultKey = "group_id",
			groupUserIdKey = "group_user_id", messageCountKey = "message_count", groupKey = "group",
			privateGroupKey = "private_group", privateGroupUserKey = "private_group_user",
			groupUserKey = "group_user", roleKey = "role", privateGroupMessageKey = "private_group_message",
			messageGroupIdKey = "group_id", playCountKey = "count", messageIdKey = "message_id",
			notificationStatusKey = "notification_status", editorIdKey = "editor_id", checkListKey = "check_list",
			myIdKey = "my_id", userPresentKey = "present_users", usersKey = "user",
			blockedUserKey = "blocked_users", blockedKey = "blocked", blockedIdKey = "blocked_id",
			referralCodeKey = "referral_code", promoCodeKey = "promo_code", adminRoleName = "admin",
			userObjectKey = "user";

	static final String[] HOSTS = { "api.chatapp.example", "api.service.example", "api.clipchat.example",
			"api.videochat.example", "api.groupchat.example", "api.video-inbox.example", "api.chat-service.example",
			"dev.clipshare.example", "dev.videochat.example", "maps.googleapis.com", "localhost" };

	static class User {
		int id; String phone, firstName = "", lastName = "", email = "", image = "", status = "", deviceToken = "",
				apnsToken = "", promoCode = "", referralCode, latitude = "", longitude = "", created;
		final Set<Integer> blocked = new TreeSet<>();
	}
	static class Message {
		int id, from, to, count; String video, image, fromDetail, created, seenAt;
	}
	static class Group {
		int id, admin; String name, description, image = "", created;
		final Map<Integer, String> roles = new LinkedHashMap<>();      // member id -> role
		final Map<Integer, String> notify = new HashMap<>();           // member id -> "1" on, "0" muted
	}
	static class GroupMessage {
		int id, group, from, count; String video, image, created; final Set<Integer> viewedBy = new HashSet<>();
	}
	static class Part { String fileName; byte[] data; }

	static final Map<String, User> usersByPhone = new HashMap<>(), usersByToken = new HashMap<>();
	static final Map<Integer, User> usersById = new HashMap<>();
	static final Map<String, String[]> verifyRequests = new HashMap<>(); // request_id -> {phone, code}
	static final Set<String> verifiedPhones = new HashSet<>();
	static final Map<Integer, Message> messages = new LinkedHashMap<>();
	static final Map<Integer, Group> groups = new LinkedHashMap<>();
	static final Map<Integer, GroupMessage> groupMessages = new LinkedHashMap<>();
	static final Map<String, Set<Integer>> groupInvites = new HashMap<>();  // phone -> group ids waiting
	static final Map<String, Set<Integer>> invites = new HashMap<>();       // phone -> inviting user ids
	static int nextUser = 1, nextMessage = 1, nextGroup = 1, nextGroupMessage = 1;
	static final SecureRandom random = new SecureRandom();
	static Path dir, uploads;
	static final Map<String, Function<Req, Object>> routes = new HashMap<>();

	public static void main(String[] args) throws Exception {
		dir = Paths.get(args.length > 0 ? args[0] : "stubserver").toAbsolutePath();
		uploads = dir.resolve("uploads");
		Files.createDirectories(uploads);
		SSLContext ssl = tls();
		routes();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		listen(ssl.getServerSocketFactory().createServerSocket(443, 50, local));
		listen(new ServerSocket(80, 50, local));
		log("READY");
	}

	static synchronized void log(String line) {
		System.out.println(line);
		System.out.flush();
	}

	// ---- certificate and trust store ----

	static SSLContext tls() throws Exception {
		Path keystore = dir.resolve("server.p12"), cert = dir.resolve("server.cer"), trust = dir.resolve("truststore.jks");
		char[] pass = "changeit".toCharArray();
		if (!Files.exists(keystore)) {
			StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
			for (String h : HOSTS) san.append(",dns:").append(h);
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=" + HOSTS[0] + ", O=Stand-in server", "-ext", san.toString(), "-keystore",
					keystore.toString(), "-storetype", "PKCS12", "-storepass", "changeit");
			Files.deleteIfExists(trust);
		}
		if (!Files.exists(trust)) {
			Files.deleteIfExists(cert);
			keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keystore.toString(), "-storepass", "changeit",
					"-file", cert.toString());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-keystore",
					trust.toString(), "-storetype", "JKS", "-storepass", "changeit");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, pass); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
	}

	// ---- requests ----

	static class Req {
		String method, path;
		final Map<String, Object> p = new LinkedHashMap<>();
		final Map<String, Part> files = new LinkedHashMap<>();

		String s(String key) {
			Object v = p.get(key);
			return v == null ? null : v instanceof Double && (Double) v == Math.rint((Double) v) ? "" + ((Double) v).longValue() : v.toString();
		}
		int i(String key) {
			try { return Integer.parseInt(s(key).trim()); } catch (Exception e) { return -1; }
		}
		List<Object> list(String key) {
			Object v = p.get(key);
			if (v instanceof List) return cast(v);
			if (v instanceof String && ((String) v).trim().startsWith("[")) return cast(Json.parse((String) v));
			return v == null ? new ArrayList<>() : new ArrayList<>(List.of(v));
		}
		/** The user of the session token, else the user whose id is given under the first key present. */
		User caller(String... idKeys) {
			User u = s("sessionToken") == null ? null : usersByToken.get(s("sessionToken"));
			for (int k = 0; u == null && k < idKeys.length; k++) if (p.containsKey(idKeys[k])) u = usersById.get(i(idKeys[k]));
			return u;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T cast(Object o) { return (T) o; }

	/*
	 * HTTP/1.1 of its own, since the JDK's com.sun.net.httpserver refuses (400) the header name
	 * "sessionId " with the trailing space that the app's Retrofit interface sends.
	 */
	static final ExecutorService pool = Executors.newCachedThreadPool();

	static void listen(ServerSocket server) {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					pool.execute(() -> connection(s));
				} catch (IOException e) { e.printStackTrace(System.out); }
			}
		});
		t.start();
	}

	static void connection(Socket socket) {
		try (socket) {
			socket.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			for (String line; (line = line(in)) != null;) {
				if (line.isEmpty()) continue;
				String[] start = line.split(" ");
				Map<String, String> headers = new HashMap<>();   // names trimmed and lower-cased
				for (String h; !(h = line(in)).isEmpty();) {
					int c = h.indexOf(':');
					if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
				if ("100-continue".equalsIgnoreCase(headers.get("expect"))) { out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes()); out.flush(); }
				byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? chunked(in)
						: in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0").trim()));
				Object[] answer = handle(start[0], start.length > 1 ? start[1] : "/", headers, body);
				byte[] data = (byte[]) answer[2];
				boolean close = "close".equalsIgnoreCase(headers.get("connection")) || line.endsWith("HTTP/1.0");
				out.write(("HTTP/1.1 " + answer[0] + (answer[0].equals(200) ? " OK" : " Error") + "\r\nContent-Type: " + answer[1]
						+ "\r\nContent-Length: " + data.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				if (!start[0].equals("HEAD")) out.write(data);
				out.flush();
				if (close) return;
			}
		} catch (IOException e) {
			// the client went away or the TLS handshake failed
		}
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) { if (b.size() == 0) return null; break; }
			if (c != '\r') b.write(c);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
		while (!line(in).isEmpty()) { }   // trailers
		return b.toByteArray();
	}

	/** Answers one request: {status code, content type, body}. */
	static Object[] handle(String method, String target, Map<String, String> headers, byte[] body) {
		Req r = new Req();
		try {
			URI uri = new URI(target);
			r.method = method;
			r.path = uri.getPath();
			if (uri.getRawQuery() != null) form(uri.getRawQuery(), r.p);
			String type = headers.getOrDefault("content-type", "");
			String text = new String(body, StandardCharsets.UTF_8);
			if (type.toLowerCase().startsWith("multipart/form-data")) multipart(body, type, r);
			else if (type.toLowerCase().contains("json") || text.trim().startsWith("{")) { if (!text.isBlank()) r.p.putAll(cast(Json.parse(text))); }
			else form(text, r.p);
			log(method + " " + headers.get("host") + r.path + " " + (r.files.isEmpty() ? "" : r.files.keySet() + " ") + r.p);
			if (r.path.startsWith("/uploads/") && (method.equals("GET") || method.equals("HEAD"))) return file(r.path);
			Function<Req, Object> route = routes.get(r.path);
			Object answer;
			int code = 200;
			if (route == null) { code = 404; answer = obj("status", false, "message", "no such path"); }
			else synchronized (StubServer.class) { answer = route.apply(r); }
			String json = Json.write(answer);
			log("  -> " + json);
			return new Object[] { code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8) };
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return new Object[] { 500, "application/json", Json.write(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8) };
		}
	}

	static Object[] file(String path) throws IOException {
		Path f = uploads.resolve(path.substring("/uploads/".length())).normalize();
		if (!f.startsWith(uploads) || !Files.isRegularFile(f)) {
			log("  -> 404");
			return new Object[] { 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8) };
		}
		String n = f.getFileName().toString().toLowerCase();
		String type = n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".png") ? "image/png"
				: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		byte[] data = Files.readAllBytes(f);
		log("  -> " + type + " " + data.length + " bytes");
		return new Object[] { 200, type, data };
	}

	static void form(String text, Map<String, Object> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts go to r.p, file parts (those with a filename) to r.files. */
	static void multipart(byte[] body, String contentType, Req r) {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
		}
		if (boundary == null) return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end) { at = next; continue; }
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attribute(head, "name"), fileName = attribute(head, "filename");
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
			if (name != null) {
				if (fileName != null) { Part part = new Part(); part.fileName = fileName; part.data = data; r.files.put(name, part); }
				else r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	static String attribute(String head, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- helpers ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("status", true);
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> fail(String why) { return obj("status", false, "message", why); }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	/** A number in E.164 form: its digits after "+" (an international "00" prefix dropped). */
	static String e164(String raw) {
		if (raw == null) return null;
		String d = raw.replaceAll("[^0-9]", "");
		if (!raw.trim().startsWith("+") && d.startsWith("00")) d = d.substring(2);
		return d.isEmpty() ? null : "+" + d;
	}

	static String sha1(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
	}

	static boolean empty(String s) { return s == null || s.isEmpty() || s.equals("null"); }

	/** Stores an upload under uploads/SUB with a name of its own (the sent name when free) and returns the name. */
	static String store(String sub, Part part) {
		try {
			String n = part.fileName == null ? "" : Paths.get(part.fileName.replace('\\', '/')).getFileName().toString();
			n = n.replaceAll("[^A-Za-z0-9._-]", "_").replace("VIDD", "vidd");
			if (n.isEmpty() || n.startsWith(".")) n = "upload" + n;
			Path d = Files.createDirectories(uploads.resolve(sub));
			for (int k = 1; Files.exists(d.resolve(n)); k++) n = k + "_" + n.replaceFirst("^\\d+_", "");
			Files.write(d.resolve(n), part.data);
			return n;
		} catch (IOException e) { throw new UncheckedIOException(e); }
	}

	/** A picture given as a file part "image" is stored; a text value (a name or a device path) keeps its last segment. */
	static String image(Req r, String sub, String current) {
		if (r.files.containsKey("image")) return store(sub, r.files.get("image"));
		String v = r.s("image");
		return empty(v) ? current : v.substring(v.lastIndexOf('/') + 1);
	}

	static String nz(String s) { return s == null ? "" : s; }

	static User newUser(String phone) {
		User u = new User();
		u.id = nextUser++;
		u.phone = phone;
		u.created = now();
		do u.referralCode = token(3).toUpperCase(); while (referrer(u.referralCode) != null);
		usersByPhone.put(phone, u);
		usersById.put(u.id, u);
		for (int g : groupInvites.getOrDefault(phone, Set.of())) {   // groups that invited the number
			Group group = groups.get(g);
			if (group != null) { group.roles.put(u.id, userObjectKey); group.notify.put(u.id, "1"); }
		}
		groupInvites.remove(phone);
		return u;
	}

	static User referrer(String code) {
		for (User u : usersById.values()) if (u.referralCode.equalsIgnoreCase(code)) return u;
		return null;
	}

	static Map<String, Object> userPic(User u) { return obj("id", "" + u.id, "profilePic", u.image); }

	// ---- routes ----

	static void routes() {
		// /users
		routes.put("/users/nexmo_verify.json", r -> {
			String phone = e164(r.s("phone"));
			if (phone == null) return fail("phone missing");
			String id = token(16), code = String.format("%04d", random.nextInt(10000));
			verifyRequests.put(id, new String[] { phone, code });
			log("CODE " + phone + " " + code);
			return ok("request_id", id);
		});
		routes.put("/users/verifyMynum.json", r -> {
			String[] req = verifyRequests.get(r.s("request_id"));
			if (req == null || r.s("code") == null || !req[1].equals(r.s("code").trim())) return fail("wrong code");
			verifiedPhones.add(req[0]);
			verifyRequests.remove(r.s("request_id"));
			return ok();
		});
		routes.put("/users/phoneRegister.json", r -> {
			String phone = e164(r.s("contact"));
			if (phone == null || !verifiedPhones.contains(phone)) return fail("number not verified");
			User u = usersByPhone.get(phone);
			int exist = u == null ? 0 : 1;
			if (u == null) u = newUser(phone);
			if (!empty(r.s("deviceToken"))) u.deviceToken = r.s("deviceToken");
			if (!empty(r.s("apnsToken"))) u.apnsToken = r.s("apnsToken");
			if (!empty(r.s("promoCode")) && u.promoCode.isEmpty()) u.promoCode = r.s("promoCode");
			String session = token(16);
			usersByToken.put(session, u);
			return ok("id", "" + u.id, "sessionToken", session, "exist", exist, "firstName", u.firstName);
		});
		routes.put("/users/details.json", r -> {
			User u = r.caller();
			if (u == null) return obj("status", false, "response", obj());
			return ok("response", obj("data", obj("id", "" + u.id, "firstName", u.firstName, "lastName", u.lastName,
					"image", u.image, "email", u.email, "status", u.status, "phone", u.phone)));
		});
		routes.put("/users/updateRegister.json", r -> {
			User u = r.caller("id");
			if (u == null) return fail("unknown user");
			for (String k : new String[] { "firstName", "lastName", "email", "status", "latitude", "longitude", "deviceToken" }) {
				String v = r.s(k);
				if (v == null || v.equals("null")) continue;
				switch (k) {
				case "firstName": u.firstName = v; break;
				case "lastName": u.lastName = v; break;
				case "email": u.email = v; break;
				case "status": u.status = v; break;
				case "latitude": u.latitude = v; break;
				case "longitude": u.longitude = v; break;
				default: u.deviceToken = v;
				}
			}
			u.image = image(r, "images", u.image);
			if (!empty(r.s("promoCode")) && u.promoCode.isEmpty()) u.promoCode = r.s("promoCode");
			return ok("id", "" + u.id, "image", u.image);
		});
		routes.put("/users/checkversion.json", r -> {
			String v = r.s("andVersion");
			return empty(v) ? fail("andVersion missing") : ok("andVersion", v);
		});
		routes.put("/users/getPromoCode.json", r -> {
			User u = r.caller("id");
			if (u == null) return fail("unknown user");
			User by = empty(u.promoCode) ? null : referrer(u.promoCode);
			return ok("response", obj(userKey, obj("id", "" + u.id, referralCodeKey, u.referralCode, promoCodeKey, u.promoCode,
					"referredBy", by == null ? "" : "" + by.id)));
		});
		routes.put("/users/userList.json", r -> {
			User me = r.caller(myIdKey);
			if (me == null) return fail("unknown user");
			Map<String, String> sent = new HashMap<>();
			for (Object o : r.list(checkListKey)) sent.put(String.valueOf(o).toLowerCase(), String.valueOf(o));
			List<Object> present = new ArrayList<>(), blocked = new ArrayList<>();
			for (User u : usersById.values()) {
				String h = sent.get(sha1(u.phone));
				if (h != null && u != me)
					present.add(obj(usersKey, obj("id", "" + u.id, "profilePic", u.image, "phone", h, "status", u.status)));
			}
			for (int b : me.blocked) blocked.add(obj(blockedKey, obj(blockedIdKey, "" + b)));
			return ok(userPresentKey, present, blockedUserKey, blocked);
		});
		routes.put("/users/invite.json", r -> {   // settings.InviteContactsTask: a text message to each number
			User me = r.caller("id");
			List<Object> numbers = r.list("userNumber");
			if (me == null || numbers.isEmpty()) return fail("unknown user or no numbers");
			List<Object> invited = new ArrayList<>();
			for (Object o : numbers) {
				String n = e164(String.valueOf(o));
				if (n == null) continue;
				invites.computeIfAbsent(n, x -> new TreeSet<>()).add(me.id);
				log("INVITE " + n + " " + me.phone + " " + me.referralCode);
				invited.add(n);
			}
			return invited.isEmpty() ? fail("no numbers") : ok("invited", invited);
		});
		routes.put("/users/blockUser.json", r -> block(r, true));
		routes.put("/users/unblockUser.json", r -> block(r, false));

		// /messages
		routes.put("/messages/androidSend1.json", r -> {
			User u = r.caller("id");
			if (u == null) return fail("unknown user");
			String name;
			if (r.files.containsKey(videoKey)) name = store("videos", r.files.get(videoKey));
			else {   // a video named by its path, sent again: the upload of that name
				String v = r.s(videoKey);
				if (empty(v)) return fail("no video");
				name = v.substring(v.lastIndexOf('/') + 1);
				if (!Files.exists(uploads.resolve("videos").resolve(name))) log("  (no upload named " + name + " yet)");
			}
			return ok(videoKey, name);
		});
		routes.put("/messages/androidSend2.json", r -> {
			User from = r.caller(fromUserKey);
			if (from == null) return fail("unknown user");
			if (empty(r.s(videoKey))) return fail("no video");
			List<Object> ids = r.list(toUserKey), numbers = r.list(toNumberKey);
			List<Object> sent = new ArrayList<>();
			for (int k = 0; k < Math.max(ids.size(), numbers.size()); k++) {
				String id = k < ids.size() ? String.valueOf(ids.get(k)) : "", number = k < numbers.size() ? String.valueOf(numbers.get(k)) : "";
				User to = null;
				try { to = usersById.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { }
				if (to == null && !empty(number)) to = usersByPhone.get(e164(number));
				if (to == null || to.blocked.contains(from.id)) continue;   // not a user, or blocks the sender
				Message m = new Message();
				m.id = nextMessage++;
				m.from = from.id;
				m.to = to.id;
				m.count = Math.max(1, r.i(countKey));
				m.video = r.s(videoKey);
				m.image = nz(r.s(imageFilePathKey));
				m.fromDetail = from.phone;
				m.created = now();
				messages.put(m.id, m);
				sent.add("" + m.id);
			}
			return ok("messages", sent);
		});
		routes.put("/messages/reelInbox.json", r -> {
			User me = r.caller();
			if (me == null) return fail("unknown user");
			String since = empty(r.s("date")) ? "" : r.s("date");
			List<Message> list = new ArrayList<>();
			for (Message m : messages.values())
				if (m.to == me.id && m.seenAt == null && m.created.compareTo(since) >= 0 && !me.blocked.contains(m.from)) list.add(m);
			Collections.reverse(list);   // newest first: the app keeps the first one's date for the next call
			List<Object> inbox = new ArrayList<>();
			for (Message m : list) {
				Map<String, Object> msg = obj("id", "" + m.id, countKey, "" + m.count, fromUserKey, "" + m.from, videoKey, m.video,
						fromDetailKey, m.fromDetail, "created", m.created);
				if (!m.image.isEmpty()) msg.put(imageFilePathKey, m.image);
				inbox.add(obj(messageKey, msg, userKey, userPic(usersById.get(m.from))));
			}
			return ok("inbox", inbox);
		});
		routes.put("/messages/count.json", r -> {
			User me = r.caller();
			if (me == null) return fail("unknown user");
			int n = 0;
			for (Message m : messages.values()) if (m.to == me.id && m.seenAt == null && !me.blocked.contains(m.from)) n++;
			return ok(countKey, n);
		});
		routes.put("/messages/seenStatus.json", r -> {
			Message m = messages.get(r.i("messageStatusId"));
			User me = r.caller();
			if (m == null || (me != null && me.id != m.to)) return fail("no such message");
			if (m.seenAt == null) m.seenAt = now();   // the sender's viewed receipt
			return ok("viewId", "" + m.id, "seen", m.seenAt);
		});

		// /PrivateGroupMessages
		routes.put("/PrivateGroupMessages/groupadmin.json", r -> {
			User admin = r.caller(adminUserIdKey);
			String name = r.s(groupNameValueKey);
			if (admin == null || empty(name)) return fail("unknown user or no name");
			Group g = new Group();
			g.id = nextGroup++;
			g.admin = admin.id;
			g.name = name;
			g.description = nz(r.s(descriptionKey));
			g.image = image(r, "groups/images", "");
			g.created = now();
			g.roles.put(admin.id, adminRoleName);
			g.notify.put(admin.id, "1");
			groups.put(g.id, g);
			return ok(groupIdResultKey, "" + g.id);
		});
		routes.put("/PrivateGroupMessages/createGroup.json", r -> {
			Group g = groups.get(r.i(groupIdParamKey));
			User me = r.caller(adminUserIdKey);
			List<Object> ids = r.list(groupUserIdKey), numbers = r.list("userNumber"), status = new ArrayList<>();
			for (int k = 0; k < Math.max(ids.size(), numbers.size()); k++) {
				String id = k < ids.size() ? String.valueOf(ids.get(k)) : "", number = k < numbers.size() ? String.valueOf(numbers.get(k)) : "";
				boolean done = false;
				if (g != null && me != null && g.roles.containsKey(me.id)) {
					User u = null;
					try { u = usersById.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { }
					if (u == null && e164(number) != null) u = usersByPhone.get(e164(number));
					if (u != null) { g.roles.putIfAbsent(u.id, userObjectKey); g.notify.putIfAbsent(u.id, "1"); done = true; }
					else if (e164(number) != null) { groupInvites.computeIfAbsent(e164(number), x -> new TreeSet<>()).add(g.id); done = true; }
				}
				status.add(obj("status", "" + done));
			}
			return obj("status", status);
		});
		routes.put("/PrivateGroupMessages/usergroup.json", r -> {
			User me = r.caller(userIdKey);
			if (me == null) return obj(messageCountKey, "0", "status", false);
			List<Object> list = new ArrayList<>();
			int unread = 0;
			for (Group g : groups.values()) {
				if (!g.roles.containsKey(me.id)) continue;
				List<Object> msgs = new ArrayList<>();
				for (GroupMessage m : groupMessages.values()) {
					if (m.group != g.id || m.from == me.id || m.viewedBy.contains(me.id) || me.blocked.contains(m.from)) continue;
					User from = usersById.get(m.from);
					msgs.add(obj("id", "" + m.id, fromUserKey, "" + m.from, messageTextKey, m.video, messageGroupIdKey, "" + g.id,
							playCountKey, "" + m.count, imageFilePathKey, m.image, "created", m.created,
							userKey, obj("firstName", from.firstName, "lastName", from.lastName, "profilePic", from.image)));
				}
				unread += msgs.size();
				list.add(obj(privateGroupKey, obj("id", "" + g.id, groupNameValueKey, g.name, imageFilePathKey, g.image,
						descriptionKey, g.description, "created", g.created, "admin", "" + g.admin),
						privateGroupUserKey, obj(groupIdParamKey, "" + g.id, groupUserKey, "" + me.id, roleKey, g.roles.get(me.id),
								notificationStatusKey, g.notify.getOrDefault(me.id, "1")),
						privateGroupMessageKey, msgs));
			}
			return obj(messageCountKey, "" + unread, "status", true, groupKey, list);
		});
		routes.put("/PrivateGroupMessages/viewedGroupMessage.json", r -> {
			User me = r.caller(userIdKey);
			GroupMessage m = groupMessages.get(r.i(messageIdKey));
			if (me == null || m == null) return fail("no such message");
			m.viewedBy.add(me.id);
			return ok();
		});
		routes.put("/PrivateGroupMessages/notifySetting.json", r -> {
			User me = r.caller(userIdKey);
			Group g = groups.get(r.i(groupIdParamKey));
			String v = r.s(notificationStatusKey);
			if (me == null || g == null || !g.roles.containsKey(me.id) || !("0".equals(v) || "1".equals(v))) return fail("not a member");
			g.notify.put(me.id, v);
			return ok(notificationStatusKey, v);
		});
		routes.put("/PrivateGroupMessages/pgroupUser.json", r -> {
			User me = r.caller(userIdKey);
			Group g = groups.get(r.i(groupIdParamKey));
			if (me == null || g == null || !g.roles.containsKey(me.id)) return fail("not a member");
			List<Object> list = new ArrayList<>();
			g.roles.forEach((id, role) -> {
				User u = usersById.get(id);
				list.add(obj(userKey, obj("id", "" + u.id, "firstName", u.firstName, "lastName", u.lastName, "profilePic", u.image),
						privateGroupUserKey, obj(groupIdParamKey, "" + g.id, groupUserKey, "" + u.id, roleKey, role)));
			});
			return ok("response", list);
		});
		routes.put("/PrivateGroupMessages/changeName.json", r -> {
			User me = r.caller(editorIdKey);
			Group g = groups.get(r.i("id"));
			if (me == null || g == null || !g.roles.containsKey(me.id)) return fail("not a member");
			if (!empty(r.s(groupNameValueKey))) g.name = r.s(groupNameValueKey);
			g.image = image(r, "groups/images", g.image);
			return ok(groupNameValueKey, g.name, imageFilePathKey, g.image);
		});
		routes.put("/PrivateGroupMessages/leaveGroup.json", r -> {
			User me = r.caller(groupUserIdKey);
			Group g = groups.get(r.i(groupIdParamKey));
			if (me == null || g == null || g.roles.remove(me.id) == null) return fail("not a member");
			g.notify.remove(me.id);
			if (g.roles.isEmpty()) groups.remove(g.id);
			else if (g.admin == me.id) {   // the longest-standing member takes over
				g.admin = g.roles.keySet().iterator().next();
				g.roles.put(g.admin, adminRoleName);
			}
			return ok();
		});
		routes.put("/PrivateGroupMessages/removeUser.json", r -> {
			User me = r.caller(adminUserIdKey);
			Group g = groups.get(r.i(groupIdParamKey));
			if (me == null || g == null || g.admin != me.id) return fail("not the admin");
			List<Object> removed = new ArrayList<>();
			for (Object o : r.list(groupUserKey)) {
				try {
					int id = Integer.parseInt(String.valueOf(o).trim());
					if (id != me.id && g.roles.remove(id) != null) { g.notify.remove(id); removed.add("" + id); }
				} catch (NumberFormatException e) { }
			}
			return ok("removed", removed);
		});
		routes.put("/PrivateGroupMessages/groupSend.json", r -> {
			User u = r.caller(userIdKey);
			if (u == null) return fail("unknown user");
			if (!r.files.containsKey(videoKey)) return fail("no video");
			return ok(videoKey, store("groups/videos", r.files.get(videoKey)));
		});
		routes.put("/PrivateGroupMessages/groupmessage.json", r -> {
			User from = r.caller(fromUserKey);
			if (from == null || empty(r.s(messageTextKey))) return fail("unknown user or no video");
			List<Object> sent = new ArrayList<>();
			for (Object o : r.list(groupIdParamKey)) {
				Group g = null;
				try { g = groups.get(Integer.parseInt(String.valueOf(o).trim())); } catch (NumberFormatException e) { }
				if (g == null || !g.roles.containsKey(from.id)) continue;
				GroupMessage m = new GroupMessage();
				m.id = nextGroupMessage++;
				m.group = g.id;
				m.from = from.id;
				m.count = Math.max(1, r.i(countKey));
				m.video = r.s(messageTextKey);
				m.image = nz(r.s(imageFilePathKey));
				m.created = now();
				groupMessages.put(m.id, m);
				sent.add("" + m.id);
			}
			return sent.isEmpty() ? fail("not a member of the group") : ok("messages", sent);
		});

		// Google reverse geocoding: the nearest of a few known places.
		routes.put("/maps/api/geocode/json", r -> {
			try {
				String[] ll = r.s("latlng").split(",");
				double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
				String best = null;
				double bestD = Double.MAX_VALUE;
				for (String[] p : PLACES) {
					double dLat = lat - Double.parseDouble(p[1]), dLng = (lng - Double.parseDouble(p[2])) * Math.cos(Math.toRadians(lat));
					if (dLat * dLat + dLng * dLng < bestD) { bestD = dLat * dLat + dLng * dLng; best = p[0]; }
				}
				// Google's answer lists possibly several results, each with address_components,
				// place_id and types. Here there is exactly one result holding only
				// formatted_address and a geometry.location that echoes the request's own lat and
				// lng.
				return obj("status", "OK", "results", List.of(obj("formatted_address", best, "geometry",
						obj("location", obj("lat", lat, "lng", lng)))));
			} catch (Exception e) {
				// Any latlng that is missing or cannot be parsed lands here with an empty result
				// list. That matches Google's status for a malformed request, but Google would
				// also add an error_message.
				return obj("status", "INVALID_REQUEST", "results", List.of());
			}
		});
	}

	static final String[][] PLACES = { { "London, UK", "51.507", "-0.128" }, { "Paris, France", "48.857", "2.352" },
			{ "Berlin, Germany", "52.520", "13.405" }, { "New York, NY, USA", "40.713", "-74.006" },
			{ "San Francisco, CA, USA", "37.775", "-122.419" }, { "Mumbai, Maharashtra, India", "19.076", "72.878" },
			{ "New Delhi, Delhi, India", "28.614", "77.209" }, { "Tokyo, Japan", "35.690", "139.692" },
			{ "Sydney NSW, Australia", "-33.869", "151.209" }, { "Sao Paulo, Brazil", "-23.551", "-46.633" },
			{ "Cairo, Egypt", "30.044", "31.236" }, { "Moscow, Russia", "55.756", "37.617" } };

	static Object block(Req r, boolean block) {
		User me = r.caller(myIdKey);
		User other = usersById.get(r.i(blockedIdKey));
		if (me == null || other == null) return fail("unknown user");
		if (block) me.blocked.add(other.id);
		else me.blocked.remove(other.id);
		return ok(blockedIdKey, "" + other.id);
	}

	// ---- JSON ----

	static class Json {
		final String s;
		int i;

		Json(String s) { this.s = s; }

		static Object parse(String s) {
			Json j = new Json(s);
			Object v = j.value();
			j.ws();
			if (j.i != s.length()) throw j.error();
			return v;
		}

		void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

		IllegalArgumentException error() { return new IllegalArgumentException("bad JSON at " + i); }

		Object value() {
			ws();
			if (i >= s.length()) throw error();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.charAt(i) == '}') { i++; return m; }
				while (true) {
					ws();
					String k = string();
					ws();
					if (s.charAt(i++) != ':') throw error();
					m.put(k, value());
					ws();
					char d = s.charAt(i++);
					if (d == '}') return m;
					if (d != ',') throw error();
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == ']') { i++; return l; }
				while (true) {
					l.add(value());
					ws();
					char d = s.charAt(i++);
					if (d == ']') return l;
					if (d != ',') throw error();
				}
			}
			if (c == '"') return string();
			for (String w : new String[] { "true", "false", "null" })
				if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(st, i);
			if (n.isEmpty()) throw error();
			return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		String string() {
			if (s.charAt(i++) != '"') throw error();
			StringBuilder b = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') return b.toString();
				if (c != '\\') { b.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(e);
				}
			}
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(b, o);
			return b.toString();
		}

		static void write(StringBuilder b, Object o) {
			if (o == null) b.append("null");
			else if (o instanceof Number || o instanceof Boolean) b.append(o);
			else if (o instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(sep);
					write(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
					sep = ",";
				}
				b.append('}');
			} else if (o instanceof Collection) {
				b.append('[');
				String sep = "";
				for (Object x : (Collection<?>) o) { b.append(sep); write(b, x); sep = ","; }
				b.append(']');
			} else {
				b.append('"');
				for (char c : o.toString().toCharArray()) {
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
				b.append('"');
			}
		}
	}
}
