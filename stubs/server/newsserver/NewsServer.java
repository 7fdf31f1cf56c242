// Stand-in for the app's news server (not to be had here): a small working replacement on this machine.
// It answers the app's POST /app/* requests from its data file (news-data.json beside it) and keeps
// userkeys, votes, comments and gifts for as long as it runs.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {
	public static final File DATA = new File("stubs/server/news-data.json");
	static final int FEED_PAGE_SIZE = 6, SEARCH_PAGE_SIZE = 5, COMMENT_PAGE_SIZE = 20;

	private final JsonObject data;
	private final Map<String, String> userkeys = new HashMap<>();
	private final Map<String, JsonArray> gifts = new HashMap<>();
	/** shit_id -> (userkey -> dtype) */
	private final Map<String, Map<String, Integer>> votes = new HashMap<>();
	private final List<JsonObject> comments = new ArrayList<>();
	private int nextCommentId = 1;
	private HttpServer http;

	public NewsServer() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Starts on 127.0.0.1 at a free port and returns the base url the app's base_url setting takes. */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/app/", this::handle);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = ex.getRequestURI().getPath().substring("/app/".length());
		JsonObject out;
		synchronized (this) {
			out = answer(path, p);
		}
		byte[] body = (out == null ? "not found" : out.toString()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	JsonObject answer(String path, Map<String, String> p) {
		String userkey = p.getOrDefault("userkey", "");
		switch (path) {
		case "get_userkey": {
			String imei = p.getOrDefault("imei", "");
			String key = userkeys.get(imei);
			if (key == null) {
				key = "uk" + (userkeys.size() + 1);
				userkeys.put(imei, key);
				gifts.put(key, data.getAsJsonArray("gifts").deepCopy());
			}
			JsonObject r = new JsonObject();
			r.addProperty("userkey", key);
			return ok(r);
		}
		case "index2": {
			JsonObject channel = data.getAsJsonObject("channels").getAsJsonObject(p.getOrDefault("channel_id", ""));
			if (channel == null) {
				return fail("频道不存在");
			}
			JsonObject r = page(channel.getAsJsonArray("rows"), p.get("page"), FEED_PAGE_SIZE, userkey);
			r.add("hongbao", channel.get("hongbao"));
			return ok(r);
		}
		case "img_content": {
			JsonArray gallery = data.getAsJsonObject("galleries").getAsJsonArray(p.getOrDefault("img_content_id", ""));
			if (gallery == null) {
				return fail("组图不存在");
			}
			JsonObject r = ok(null);
			r.add("result_data", gallery);
			return r;
		}
		case "ding": {
			String id = p.getOrDefault("shit_id", "");
			Map<String, Integer> byUser = votes.computeIfAbsent(id, k -> new HashMap<>());
			if (byUser.containsKey(userkey)) {
				return fail(byUser.get(userkey) == 1 ? "您已顶过!" : "您已踩过!");
			}
			byUser.put(userkey, "2".equals(p.get("dtype")) ? 2 : 1);
			return ok(null);
		}
		case "content": {
			JsonObject article = article(p.getOrDefault("content_id", ""));
			return article == null ? fail("文章不存在") : ok(item(article, userkey));
		}
		case "comment_list": {
			JsonArray list = new JsonArray();
			for (JsonObject c : comments) {
				if (c.get("content_id").getAsString().equals(p.get("content_id"))) {
					list.add(c);
				}
			}
			return ok(page(list, p.get("page"), COMMENT_PAGE_SIZE, userkey));
		}
		case "comment": {
			String text = p.getOrDefault("comment", "").trim();
			if (text.isEmpty()) {
				return fail("评论内容不能为空");
			}
			JsonObject article = article(p.getOrDefault("content_id", ""));
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(nextCommentId++));
			c.addProperty("userkey", userkey);
			c.addProperty("content_id", p.getOrDefault("content_id", ""));
			c.addProperty("content_title", article == null ? "" : article.get("title").getAsString());
			c.addProperty("type", p.getOrDefault("type", "content"));
			c.addProperty("comment", text);
			c.addProperty("nickname", "网友" + userkey);
			c.addProperty("avatar", "/avatar/default.png");
			c.addProperty("location", "本地");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			c.addProperty("cdate", now);
			c.addProperty("post_time", now);
			comments.add(c);
			JsonObject r = ok(null);
			r.addProperty("info", "评论成功");
			return r;
		}
		case "my_comment_list": {
			JsonArray list = new JsonArray();
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (comments.get(i).get("userkey").getAsString().equals(userkey)) {
					list.add(comments.get(i));
				}
			}
			return ok(page(list, p.get("page"), COMMENT_PAGE_SIZE, userkey));
		}
		case "clear_comment": {
			for (JsonObject c : comments) {
				if (c.get("id").getAsString().equals(p.get("comment_id")) && c.get("userkey").getAsString().equals(userkey)) {
					comments.remove(c);
					JsonObject r = ok(null);
					r.addProperty("info", "删除成功");
					return r;
				}
			}
			return fail("评论不存在");
		}
		case "gift_list": {
			JsonObject r = ok(null);
			r.add("result_data", gifts.getOrDefault(userkey, new JsonArray()));
			return r;
		}
		case "get_keywords": {
			JsonObject r = ok(null);
			r.add("result_data", data.get("keywords"));
			return r;
		}
		case "search": {
			String keyword = p.getOrDefault("keyword", "");
			JsonArray found = new JsonArray();
			for (JsonElement a : data.getAsJsonArray("articles")) {
				if (a.getAsJsonObject().get("title").getAsString().contains(keyword)) {
					found.add(a);
				}
			}
			return ok(page(found, p.get("page"), SEARCH_PAGE_SIZE, userkey));
		}
		case "topic": {
			JsonArray ids = data.getAsJsonObject("topics").getAsJsonArray(p.getOrDefault("topic_id", ""));
			if (ids == null) {
				return fail("专题不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonElement id : ids) {
				list.add(article(id.getAsString()));
			}
			return ok(page(list, "1", Math.max(1, ids.size()), userkey));
		}
		default:
			return null;
		}
	}

	/** One page of a list, with true cur_page and total_page, each item showing the current counts. */
	private JsonObject page(JsonArray list, String pageParam, int size, String userkey) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(pageParam));
		} catch (NumberFormatException e) {
			// no page asked: the first
		}
		int total = Math.max(1, (list.size() + size - 1) / size);
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			rows.add(item(list.get(i).getAsJsonObject(), userkey));
		}
		JsonObject r = new JsonObject();
		r.addProperty("cur_page", String.valueOf(page));
		r.addProperty("total_page", String.valueOf(total));
		r.add("data", rows);
		return r;
	}

	/** A copy of a stored item with its comment count, vote counts and this user's votes filled in. */
	private JsonObject item(JsonObject stored, String userkey) {
		JsonObject it = stored.deepCopy();
		it.remove("userkey");
		if (!it.has("id") || it.has("comment")) {
			return it;
		}
		String id = it.get("id").getAsString();
		int n = it.has("comment_num") ? it.get("comment_num").getAsInt() : 0;
		for (JsonObject c : comments) {
			if (c.get("content_id").getAsString().equals(id)) {
				n++;
			}
		}
		it.addProperty("comment_num", String.valueOf(n));
		if (it.has("ding_num")) {
			Map<String, Integer> byUser = votes.getOrDefault(id, new HashMap<>());
			int ding = it.get("ding_num").getAsInt(), cai = it.get("cai_num").getAsInt();
			for (int v : byUser.values()) {
				if (v == 1) ding++; else cai++;
			}
			it.addProperty("ding_num", String.valueOf(ding));
			it.addProperty("cai_num", String.valueOf(cai));
			it.addProperty("is_ding", Integer.valueOf(1).equals(byUser.get(userkey)) ? 1 : 0);
			it.addProperty("is_cai", Integer.valueOf(2).equals(byUser.get(userkey)) ? 1 : 0);
		}
		return it;
	}

	private JsonObject article(String id) {
		for (JsonElement a : data.getAsJsonArray("articles")) {
			if (a.getAsJsonObject().get("id").getAsString().equals(id)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject ok(JsonObject result) {
		JsonObject r = new JsonObject();
		r.addProperty("result_code", 0);
		r.addProperty("info", "成功");
		if (result != null) {
			r.add("result_data", result);
		}
		return r;
	}

	private static JsonObject fail(String info) {
		JsonObject r = new JsonObject();
		r.addProperty("result_code", 1);
		r.addProperty("info", info);
		return r;
	}
}
