/*
 * Stand-in replacement for the insect service, not the real one: a small loopback HTTP server
 * (the JDK's com.sun.net.httpserver, org.json for JSON) that answers every call the app's SDK
 * makes, with the JSON shapes its Response classes read. Data lives in memory, seeded from
 * stubs/service/data/seed.json (paths relative to the working directory, the project root).
 * Start: InsectService.start(port), or main with the port as argument (default 8765).
 */
package stub.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InsectService {

	static final String DATA = "stubs/service/data/";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/* Settings: the newest app version offered by app/version and app/autoupdate. */
	public volatile String appver = "1.0.0"; // equal to the app's versionName: no newer version
	public volatile String apptype = "0"; // "1" = mandatory
	public volatile String appmemo = "";
	public volatile byte[] appfile = "insect app package (stand-in)".getBytes(StandardCharsets.UTF_8); // served at appurl
	public volatile int expiresIn = 7200; // seconds an access token lives

	private HttpServer server;
	private ExecutorService pool;
	private final Random random = new Random();

	/* seed: order, family, genus, species lists and every entry by id */
	private final Map<String, List<JSONObject>> taxa = new LinkedHashMap<>();
	private final Map<String, JSONObject> taxon = new HashMap<>();

	private final Map<String, Long> tokens = new HashMap<>(); // access_token -> expiry millis
	private final Map<String, User> users = new HashMap<>(); // mobile -> user
	private final Map<String, User> userTokens = new HashMap<>(); // user_token -> user
	private final Map<String, String> codes = new HashMap<>(); // mobile -> code waiting for register
	private final Map<String, Long> codeTimes = new HashMap<>(); // mobile -> when the code was sent
	private final Map<String, String> outbox = new HashMap<>(); // mobile -> last code sent
	private final TreeMap<Integer, Image> images = new TreeMap<>();
	private final TreeMap<Integer, Req> requests = new TreeMap<>();
	private final TreeMap<Integer, Notice> notices = new TreeMap<>();
	private final TreeMap<Integer, UFile> files = new TreeMap<>();
	private int lastId = 0; // ids of images, requests, answers and files, increasing with time

	static class User { String mobile, token; JSONObject profile = new JSONObject(); }
	static class Image { int id, reqId; User owner; byte[] data; String key, lat, lng, prec, time, memo = "", accId = "", accType = ""; JSONArray result; }
	static class Req { int id; String key, message, time; Image img; User owner; List<Answer> answers = new ArrayList<>(); }
	static class Answer { int id; User user; String sid, type, message, time; }
	static class Notice { int id, level; String title, content, time; }
	static class UFile { int id; User owner; String key, name, mime, desc, time; byte[] data; }

	/** Thrown to answer with a non-zero errcode. */
	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	public static InsectService start(int port) throws IOException {
		InsectService s = new InsectService();
		try {
			s.seed();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad seed file", e);
		}
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "insect-service"); t.setDaemon(true); return t; });
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		InsectService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("insect service stand-in at " + s.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The last code sent to that mobile (the SMS outbox). */
	public synchronized String codeFor(String mobile) {
		return outbox.get(mobile);
	}

	private void seed() throws Exception {
		JSONObject s = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + "seed.json")), StandardCharsets.UTF_8));
		for (String[] k : new String[][] { { "order", "orders" }, { "family", "families" }, { "genus", "genera" }, { "species", "species" } }) {
			List<JSONObject> list = new ArrayList<>();
			JSONArray a = s.getJSONArray(k[1]);
			for (int i = 0; i < a.length(); i++) {
				list.add(a.getJSONObject(i));
				taxon.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
			}
			taxa.put(k[0], list);
		}
		// Notice times are counted back from now, so "the last day" holds whenever this runs.
		List<JSONObject> ns = new ArrayList<>();
		JSONArray a = s.getJSONArray("notices");
		for (int i = 0; i < a.length(); i++)
			ns.add(a.getJSONObject(i));
		ns.sort((x, y) -> Double.compare(y.optDouble("hoursago"), x.optDouble("hoursago")));
		for (JSONObject j : ns) {
			Notice n = new Notice();
			n.id = notices.size() + 1;
			n.title = j.getString("title");
			n.content = j.getString("content");
			n.level = j.optInt("level", 1);
			n.time = LocalDateTime.now().minusMinutes((long) (j.getDouble("hoursago") * 60)).format(TIME);
			notices.put(n.id, n);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			if ("GET".equals(ex.getRequestMethod())) {
				serve(ex, path);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			JSONObject out;
			synchronized (this) {
				try {
					out = call(path, query(ex.getRequestURI(), "access_token"), type, body);
				} catch (Fail f) {
					out = new JSONObject().put("errcode", f.code).put("errmsg", f.getMessage());
				} catch (Exception e) {
					out = new JSONObject().put("errcode", 400).put("errmsg", "参数错误: " + e.getMessage());
				}
			}
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String query(URI uri, String key) {
		String q = uri.getRawQuery();
		if (q != null)
			for (String p : q.split("&"))
				if (p.startsWith(key + "="))
					return java.net.URLDecoder.decode(p.substring(key.length() + 1), StandardCharsets.UTF_8);
		return "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(bytes);
		}
	}

	/** GET: stored images, uploaded files, share pages, seed images and the app file. */
	private void serve(HttpExchange ex, String path) throws Exception {
		byte[] bytes = null;
		String type = "application/octet-stream";
		synchronized (this) {
			String[] p = path.split("/");
			if (p.length == 2 && p[0].equals("image") && images.containsKey(num(p[1].replace(".jpg", "")))) {
				bytes = images.get(num(p[1].replace(".jpg", ""))).data;
				type = "image/jpeg";
			} else if (p.length >= 2 && p[0].equals("file") && files.containsKey(num(p[1]))) {
				UFile f = files.get(num(p[1]));
				bytes = f.data;
				type = f.mime;
			} else if (p.length == 2 && p[0].equals("share") && images.containsKey(num(p[1]))) {
				Image i = images.get(num(p[1]));
				String id = i.accId.length() > 0 ? i.accId : i.result.getJSONObject(0).getString("id");
				bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + taxon.get(id).getString("name") + "</title></head><body><h1>"
						+ taxon.get(id).getString("name") + "</h1><img src=\"/image/" + i.id + ".jpg\"><p>" + i.time + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (p.length == 2 && p[0].equals("seed") && p[1].matches("[\\w.-]+") && Files.exists(Paths.get(DATA + "images/" + p[1]))) {
				bytes = Files.readAllBytes(Paths.get(DATA + "images/" + p[1]));
				type = "image/png";
			} else if (path.equals("app/insect.apk")) {
				bytes = appfile;
				type = "application/vnd.android.package-archive";
			}
		}
		if (bytes == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, type, bytes);
	}

	// ---------------------------------------------------------------- calls

	private JSONObject call(String path, String accessToken, String contentType, byte[] body) throws Exception {
		if (path.equals("auth"))
			return auth(json(body));
		Long expiry = tokens.get(accessToken);
		if (expiry == null || expiry < System.currentTimeMillis())
			throw new Fail(401, "access_token无效或已过期");
		Object[] file = null;
		JSONObject in;
		if (contentType.startsWith("multipart/form-data")) {
			Map<String, Object> form = multipart(contentType, body);
			file = (Object[]) form.get("file");
			in = new JSONObject();
			for (Map.Entry<String, Object> e : form.entrySet())
				if (e.getValue() instanceof String)
					in.put(e.getKey(), e.getValue());
		} else
			in = json(body);
		switch (path) {
		case "app/version":
		case "app/autoupdate":
			return ok().put("appver", appver).put("apptype", apptype).put("appmemo", appmemo).put("appurl", url() + "app/insect.apk");
		case "user/verifycode":
			return verifycode(in.optString("mobile"));
		case "user/register":
			return register(in.optString("mobile"), in.optString("code"));
		}
		User u = userTokens.get(in.optString("user_token"));
		if (u == null)
			throw new Fail(403, "user_token无效");
		switch (path) {
		case "user/getprofile": {
			JSONObject o = ok();
			for (Iterator<String> k = u.profile.keys(); k.hasNext();) {
				String name = k.next();
				o.put(name, u.profile.get(name));
			}
			return o;
		}
		case "user/setprofile":
			for (Iterator<String> k = in.keys(); k.hasNext();) {
				String name = k.next();
				if (!name.equals("user_token") && !name.equals("errcode") && !name.equals("errmsg"))
					u.profile.put(name, in.get(name));
			}
			return ok();
		case "insect/getlist":
			return getlist(in.optString("type"));
		case "insect/getdetail":
			return ok().put("species", species(in.optString("id")));
		case "insect/image/upload":
			return upload(u, in, file);
		case "insect/image/getlist":
			return imageList(u, in);
		case "insect/image/getdetail":
			return imageDetail(u, image(in.optString("imageid")));
		case "insect/image/delete":
			return imageDelete(u, in);
		case "insect/image/accept": {
			Image i = own(u, image(in.optString("imageid")));
			species(in.optString("id"));
			i.accId = in.optString("id");
			i.accType = in.optString("type", "0");
			i.memo = in.optString("memo");
			return ok();
		}
		case "insect/image/identify": {
			Image i = own(u, image(in.optString("imageid")));
			if (!i.key.equals(in.optString("imagekey")))
				throw new Fail(405, "imagekey不正确");
			i.result = rank(i.data);
			return ranked(i);
		}
		case "insect/identify/request":
			return identifyRequest(u, in);
		case "insect/identify/submit":
			return identifySubmit(u, in);
		case "insect/identify/getlist":
			return identifyList(u, in);
		case "insect/identify/getdetail":
			return identifyDetail(request(in.optString("requestid")));
		case "insect/identify/delete": {
			Req r = request(in.optString("requestid"));
			if (r.owner != u || !r.key.equals(in.optString("requestkey")))
				throw new Fail(405, "requestkey不正确");
			requests.remove(r.id);
			if (r.img.reqId == r.id)
				r.img.reqId = 0;
			return ok();
		}
		case "user/getscore":
			return score(u);
		case "user/getmessage":
			return message(u, in);
		case "user/getnoticelist": {
			List<Integer> ids = new ArrayList<>();
			for (Notice n : notices.values())
				if (within(n.time, in))
					ids.add(n.id);
			return page(ids, in, "next_noticeid", "noticeid");
		}
		case "user/getnoticedetail": {
			Notice n = notices.get(num(in.optString("noticeid")));
			if (n == null)
				throw new Fail(404, "公告不存在");
			return ok().put("noticeid", String.valueOf(n.id)).put("title", n.title).put("content", n.content).put("level", n.level).put("time", n.time);
		}
		case "user/uploadfile":
			return uploadFile(u, in, file);
		case "user/getfilelist": {
			List<Integer> ids = new ArrayList<>();
			for (UFile f : files.values())
				if (f.owner == u && within(f.time, in))
					ids.add(f.id);
			return page(ids, in, "next_fileid", "fileid");
		}
		case "user/getfiledetail": {
			UFile f = file(u, in.optString("fileid"));
			return ok().put("fileid", String.valueOf(f.id)).put("filekey", f.key).put("filesize", String.valueOf(f.data.length)).put("description", f.desc)
					.put("url", url() + "file/" + f.id + "/" + f.name).put("mime", f.mime).put("uploadtime", f.time).put("filename", f.name);
		}
		case "user/deletefile": {
			UFile f = file(u, in.optString("fileid"));
			if (!f.key.equals(in.optString("filekey")))
				throw new Fail(405, "filekey不正确");
			files.remove(f.id);
			return ok();
		}
		}
		throw new Fail(404, "接口不存在: " + path);
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("errcode", 0).put("errmsg", "ok");
	}

	private static JSONObject json(byte[] body) throws Exception {
		String s = new String(body, StandardCharsets.UTF_8).trim();
		return s.isEmpty() ? new JSONObject() : new JSONObject(s);
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private String key() {
		return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private JSONObject auth(JSONObject in) throws Exception {
		if (in.optString("appid").isEmpty() || in.optString("uuid").isEmpty())
			throw new Fail(400, "appid和uuid不能为空");
		String t = key();
		tokens.put(t, System.currentTimeMillis() + expiresIn * 1000L);
		return ok().put("access_token", t).put("expires_in", expiresIn).put("sdk_url", url());
	}

	private JSONObject verifycode(String mobile) throws Exception {
		if (!mobile.matches("\\d{5,15}"))
			throw new Fail(400, "手机号不正确");
		Long last = codeTimes.get(mobile);
		if (last != null && System.currentTimeMillis() - last < 60000)
			throw new Fail(409, "60秒内只能请求一次验证码");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		codeTimes.put(mobile, System.currentTimeMillis());
		outbox.put(mobile, code);
		System.out.println("[insect service SMS] to " + mobile + ": code " + code);
		return ok();
	}

	private JSONObject register(String mobile, String code) throws Exception {
		if (code.isEmpty())
			throw new Fail(400, "请输入验证码");
		if (!code.equals(codes.get(mobile)))
			throw new Fail(400, "验证码错误");
		codes.remove(mobile);
		User u = users.get(mobile);
		if (u == null) {
			u = new User();
			u.mobile = mobile;
			u.token = key();
			u.profile.put("nickname", "").put("gender", "");
			users.put(mobile, u);
			userTokens.put(u.token, u);
		}
		return ok().put("user_token", u.token);
	}

	private JSONObject getlist(String type) throws Exception {
		List<JSONObject> list = taxa.get(type);
		if (list == null)
			throw new Fail(400, "type应为order, family, genus或species");
		// Each entry names its parent as orderid, familyid or genusid.
		String parent = type.equals("family") ? "order" : type.equals("genus") ? "family" : type.equals("species") ? "genus" : "";
		JSONArray a = new JSONArray();
		for (JSONObject t : list) {
			JSONObject e = new JSONObject().put("id", t.getString("id")).put("name", t.getString("name")).put("sciname", t.getString("sciname"));
			a.put(parent.isEmpty() ? e : e.put(parent + "id", t.getString(parent)));
		}
		return ok().put("type", type).put("count", a.length()).put("data", a);
	}

	/** One species with its order, family and genus names; stdimages as full addresses. */
	private JSONObject species(String id) throws Exception {
		JSONObject t = taxon.get(id);
		if (t == null || !t.has("genus"))
			throw new Fail(404, "昆虫不存在: " + id);
		JSONObject g = taxon.get(t.getString("genus")), f = taxon.get(g.getString("family")), o = taxon.get(f.getString("order"));
		JSONObject s = new JSONObject(t.toString());
		s.remove("genus");
		s.put("genusname", g.getString("name")).put("familyname", f.getString("name")).put("ordername", o.getString("name"));
		JSONArray imgs = new JSONArray();
		for (int i = 0; i < t.getJSONArray("stdimages").length(); i++)
			imgs.put(url() + "seed/" + t.getJSONArray("stdimages").getString(i));
		return s.put("stdimages", imgs);
	}

	/**
	 * The recognition model is a plain stand-in: no recognition happens. It ranks the seed species
	 * by a hash of the image's bytes, so the same image always gives the same candidates: the top
	 * three, each with a type ("0" adult, "1" larva) and a percent, best first.
	 */
	private JSONArray rank(byte[] data) throws Exception {
		Random r = new Random(java.util.Arrays.hashCode(data));
		List<JSONObject> sp = new ArrayList<>(taxa.get("species"));
		Collections.shuffle(sp, r);
		int p1 = 50 + r.nextInt(45), p2 = (100 - p1) * 2 / 3;
		int[] percent = { p1, p2, 100 - p1 - p2 };
		JSONArray a = new JSONArray();
		for (int i = 0; i < Math.min(3, sp.size()); i++)
			a.put(new JSONObject().put("id", sp.get(i).getString("id")).put("name", sp.get(i).getString("name")).put("type", String.valueOf(r.nextInt(2)))
					.put("percent", String.valueOf(percent[i])));
		return a;
	}

	private JSONObject ranked(Image i) throws Exception {
		return ok().put("imageid", i.id).put("imagekey", i.key).put("shareurl", url() + "share/" + i.id).put("count", i.result.length()).put("result", i.result);
	}

	private JSONObject upload(User u, JSONObject in, Object[] file) throws Exception {
		if (file == null || ((byte[]) file[2]).length == 0)
			throw new Fail(400, "请上传图片");
		Image i = new Image();
		i.id = ++lastId;
		i.owner = u;
		i.data = (byte[]) file[2];
		i.key = key();
		i.lat = in.optString("latitude");
		i.lng = in.optString("longitude");
		i.prec = in.optString("precision");
		i.time = now();
		i.result = rank(i.data);
		images.put(i.id, i);
		return ranked(i);
	}

	private Image image(String id) {
		Image i = images.get(num(id));
		if (i == null)
			throw new Fail(404, "图片不存在: " + id);
		return i;
	}

	private static Image own(User u, Image i) {
		if (i.owner != u)
			throw new Fail(404, "不是自己的图片: " + i.id);
		return i;
	}

	private JSONObject imageList(User u, JSONObject in) throws Exception {
		boolean all = "all".equals(in.optString("user"));
		boolean box = in.has("latitude1") && in.has("latitude2") && in.has("longitude1") && in.has("longitude2");
		List<Integer> ids = new ArrayList<>();
		for (Image i : images.values()) {
			if (!all && i.owner != u || !within(i.time, in))
				continue;
			if (box && !(between(i.lat, in.optString("latitude1"), in.optString("latitude2")) && between(i.lng, in.optString("longitude1"), in.optString("longitude2"))))
				continue;
			ids.add(i.id);
		}
		return page(ids, in, "next_imageid", "imageid");
	}

	private static boolean between(String v, String a, String b) {
		try {
			double x = Double.parseDouble(v), p = Double.parseDouble(a), q = Double.parseDouble(b);
			return x >= Math.min(p, q) && x <= Math.max(p, q);
		} catch (Exception e) {
			return false;
		}
	}

	/** begintime and endtime, when given, bound the time (texts in the same date format). */
	private static boolean within(String time, JSONObject in) {
		String b = in.optString("begintime"), e = in.optString("endtime");
		return (b.isEmpty() || time.compareTo(b) >= 0) && (e.isEmpty() || time.compareTo(e) <= 0);
	}

	/**
	 * One page of ids (given ascending) in the asked order (desc unless "asc"): it continues after
	 * the cursor, total counts every match, and the cursor handed back is empty on the last page.
	 */
	private static JSONObject page(List<Integer> ids, JSONObject in, String cursorKey, String dataKey) throws Exception {
		boolean asc = "asc".equals(in.optString("order"));
		if (!asc)
			Collections.reverse(ids);
		int max = in.optInt("maxsize", 0) > 0 ? in.optInt("maxsize") : 20;
		int cursor = num(in.optString(cursorKey, "0"));
		List<Integer> rest = new ArrayList<>();
		for (int id : ids)
			if (cursor <= 0 || (asc ? id > cursor : id < cursor))
				rest.add(id);
		JSONArray a = new JSONArray();
		for (int id : rest.subList(0, Math.min(max, rest.size())))
			a.put(String.valueOf(id));
		String next = rest.size() > max ? String.valueOf(rest.get(max - 1)) : "";
		return ok().put("total", ids.size()).put("count", a.length()).put("data", new JSONObject().put(dataKey, a)).put(cursorKey, next);
	}

	private JSONObject imageDetail(User u, Image i) throws Exception {
		JSONArray insect = new JSONArray().put(new JSONObject().put("id", i.accId).put("type", i.accType));
		for (int k = 0; k < i.result.length(); k++)
			insect.put(new JSONObject().put("id", i.result.getJSONObject(k).getString("id")).put("type", i.result.getJSONObject(k).getString("type")));
		JSONObject img = new JSONObject().put("url", url() + "image/" + i.id + ".jpg").put("thumbnail", url() + "image/" + i.id + ".jpg")
				.put("nickname", i.owner.profile.optString("nickname")).put("latitude", i.lat).put("longitude", i.lng).put("precision", i.prec)
				.put("imagekey", i.owner == u ? i.key : "").put("uploadtime", i.time).put("memo", i.memo).put("shareurl", url() + "share/" + i.id)
				.put("requestid", i.reqId).put("insect", insect);
		return ok().put("imageid", String.valueOf(i.id)).put("image", img);
	}

	private JSONObject imageDelete(User u, JSONObject in) throws Exception {
		Image i = own(u, image(in.optString("imageid")));
		if (!i.key.equals(in.optString("imagekey")))
			throw new Fail(405, "imagekey不正确");
		images.remove(i.id);
		requests.values().removeIf(r -> r.img == i);
		return ok();
	}

	private JSONObject identifyRequest(User u, JSONObject in) throws Exception {
		Req r = new Req();
		r.img = own(u, image(in.optString("imageid")));
		r.id = ++lastId;
		r.key = key();
		r.owner = u;
		r.message = in.optString("message");
		r.time = now();
		requests.put(r.id, r);
		r.img.reqId = r.id;
		return ok().put("requestid", r.id).put("requestkey", r.key);
	}

	private Req request(String id) {
		Req r = requests.get(num(id));
		if (r == null)
			throw new Fail(404, "鉴定请求不存在: " + id);
		return r;
	}

	private JSONObject identifySubmit(User u, JSONObject in) throws Exception {
		Req r = request(in.optString("requestid"));
		species(in.optString("id"));
		Answer a = new Answer();
		a.id = ++lastId;
		a.user = u;
		a.sid = in.optString("id");
		a.type = in.optString("type", "0");
		a.message = in.optString("message");
		a.time = now();
		r.answers.add(a);
		return ok().put("requestid", r.id).put("identifyid", a.id);
	}

	private JSONObject identifyList(User u, JSONObject in) throws Exception {
		boolean all = "all".equals(in.optString("user"));
		boolean box = in.has("latitude1") && in.has("latitude2") && in.has("longitude1") && in.has("longitude2");
		List<Integer> ids = new ArrayList<>();
		for (Req r : requests.values()) {
			if (!all && r.owner != u || !within(r.time, in))
				continue;
			if (box && !(between(r.img.lat, in.optString("latitude1"), in.optString("latitude2")) && between(r.img.lng, in.optString("longitude1"), in.optString("longitude2"))))
				continue;
			ids.add(r.id);
		}
		return page(ids, in, "next_requestid", "requestid");
	}

	private JSONObject identifyDetail(Req r) throws Exception {
		JSONArray results = new JSONArray();
		for (Answer a : r.answers)
			results.put(new JSONObject().put("insect", new JSONObject().put("id", a.sid).put("type", a.type)).put("name", a.user.profile.optString("nickname"))
					.put("message", a.message).put("time", a.time));
		return ok().put("requestid", r.id).put("requestkey", r.key).put("imageid", r.img.id).put("requesttime", r.time).put("message", r.message).put("results", results);
	}

	/** One point for each upload and each answer, this week (from Monday) and last week. */
	private JSONObject score(User u) throws Exception {
		String thisWeek = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay().format(TIME);
		String lastWeek = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1).atStartOfDay().format(TIME);
		List<String> times = new ArrayList<>();
		for (Image i : images.values())
			if (i.owner == u)
				times.add(i.time);
		for (Req r : requests.values())
			for (Answer a : r.answers)
				if (a.user == u)
					times.add(a.time);
		int now = 0, last = 0;
		for (String t : times)
			if (t.compareTo(thisWeek) >= 0)
				now++;
			else if (t.compareTo(lastWeek) >= 0)
				last++;
		return ok().put("thisweekscore", String.valueOf(now)).put("lastweekscore", String.valueOf(last));
	}

	/** The answers on one of the caller's requests, as messages to the caller. */
	private JSONObject message(User u, JSONObject in) throws Exception {
		Req r = request(in.optString("requestid"));
		if (r.owner != u)
			throw new Fail(404, "不是自己的鉴定请求: " + r.id);
		JSONArray list = new JSONArray();
		for (Answer a : r.answers)
			list.put(new JSONObject().put("msgid", String.valueOf(a.id)).put("sender", a.user.profile.optString("nickname")).put("receiver", u.profile.optString("nickname"))
					.put("title", taxon.get(a.sid).getString("name")).put("message", a.message).put("time", a.time));
		return ok().put("requestid", String.valueOf(r.id)).put("msgcount", list.length()).put("msglist", list);
	}

	private JSONObject uploadFile(User u, JSONObject in, Object[] file) throws Exception {
		if (file == null)
			throw new Fail(400, "请选择文件");
		UFile f = new UFile();
		f.id = ++lastId;
		f.owner = u;
		f.key = key();
		f.name = ((String) file[0]).replaceAll("[^\\w.-]", "_");
		f.mime = (String) file[1];
		f.data = (byte[]) file[2];
		f.desc = in.optString("description");
		f.time = now();
		files.put(f.id, f);
		return ok().put("finished", 1).put("fileid", String.valueOf(f.id)).put("filekey", f.key);
	}

	private UFile file(User u, String id) {
		UFile f = files.get(num(id));
		if (f == null || f.owner != u)
			throw new Fail(404, "文件不存在: " + id);
		return f;
	}

	/**
	 * multipart/form-data: text fields as String, file fields as {filename, content type, bytes}.
	 */
	private static Map<String, Object> multipart(String contentType, byte[] body) {
		String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Object> form = new HashMap<>();
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), head);
			if (head < 0 || next < 0)
				break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next);
			String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				String type = headers.matches("(?is).*content-type:\\s*([^\\r\\n]+).*") ? headers.replaceFirst("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream";
				form.put(name, new Object[] { headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"), type, content });
			} else
				form.put(name, new String(content, StandardCharsets.UTF_8));
			at = next + 2;
		}
		return form;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
