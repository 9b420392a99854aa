// Stand-in for the app's backend: the home tab (channels, banner, recommended feed, channel news and
// videos, hot keywords, search). Works on the data file's "channels", "banners", "recommends", "news",
// "videos", "columns", "keywords" and on what users send (a user's channels, the words searched).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HomeApi implements Api {
	Data d;

	@Override
	public void register(Backend b) {
		d = b.data;
		b.on("/Home/Index/index", req -> channels(null));
		b.on("/Home/Index/channel", req -> {
			JSONObject user = d.userByToken(req.param("access_token"));
			return user == null ? Reply.status("-1", "access_token invalid") : channels(user);
		});
		b.on("/Home/Index/save_channel", this::saveChannel);
		b.on("/Home/Index/banner", req -> Reply.ok(sorted(d.list("banners"), "ban_sort", false)));
		b.on("/Home/Index/recommend", this::recommend);
		b.on("/Home/News/news", req -> channelList(req, "cate_id", "news", "category_id", "publish_time"));
		b.on("/Home/Index/channel_video", req -> channelList(req, "channelid", "videos", "channelid", "createtime"));
		b.on("/Home/Index/keyword", req -> Reply.ok(Data.page(sorted(d.list("keywords"), "count", true), 1, 10)));
		b.on("/Home/Sync/query", this::query);
	}

	/** my_column: the user's channels in their order (the default ones when none saved); select_column: the rest */
	Reply channels(JSONObject user) {
		JSONArray chosen = user == null ? null : user.getJSONArray("channels");
		JSONArray mine = new JSONArray(), select = new JSONArray();
		if (chosen != null)
			for (Object id : chosen) {
				JSONObject c = d.find("channels", "df_id", (String) id);
				if (c != null)
					mine.add(column(c));
			}
		for (Object o : d.list("channels")) {
			JSONObject c = (JSONObject) o;
			boolean in = chosen == null ? "1".equals(c.getString("default")) : chosen.contains(c.getString("df_id"));
			if (chosen == null && in)
				mine.add(column(c));
			else if (!in)
				select.add(column(c));
		}
		JSONObject o = new JSONObject(true);
		o.put("status", "1");
		o.put("my_column", mine);
		o.put("select_column", select);
		return Reply.json(o);
	}

	static JSONObject column(JSONObject c) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "column_name", "column_fname", "type", "df_id" })
			o.put(k, c.get(k));
		return o;
	}

	/** the user's channels in order, as comma-separated df_ids ("推荐" is the app's own) */
	Reply saveChannel(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "access_token invalid");
		JSONArray chosen = new JSONArray();
		for (String id : String.valueOf(req.param("column")).split(","))
			if (d.find("channels", "df_id", id) != null && !chosen.contains(id))
				chosen.add(id);
		user.put("channels", chosen);
		return Reply.status("1", "ok");
	}

	/** the recommended news ("leibie" 1) and videos ("type" 2: a column's video), newest first, none later than "now" (epoch seconds) */
	Reply recommend(Request req) throws Exception {
		long now = req.param("now") == null ? System.currentTimeMillis() / 1000 : Long.parseLong(req.param("now"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : d.list("recommends")) {
			JSONObject r = (JSONObject) o;
			String id = r.getString("nvid"), time = r.getString("createtime");
			if (seconds(time) > now)
				continue;
			JSONObject n = d.find("news", "newsid", id), v = d.find("videos", "video_id", id);
			if ("1".equals(r.getString("leibie")) && n != null)
				all.add(recommend(id, n.getString("title_sc"), n.getString("title"), n.getString("summary_sc"),
						n.getString("summary"), n.getString("title_img"), n, r, time));
			else if (!"1".equals(r.getString("leibie")) && v != null)
				all.add(recommend(id, v.getString("titlezhcn"), v.getString("titlezhtw"), v.getString("bodyzhcn"),
						v.getString("bodyzhtw"), v.getString("image"), v, r, time));
		}
		return Reply.page(sorted(all, "createtime", true), req, "no data");
	}

	/** the app shows "title" in simplified Chinese and "title_sc" otherwise */
	static JSONObject recommend(String nvid, String title, String titleTw, String summary, String summaryTw,
			String image, JSONObject counts, JSONObject ref, String time) {
		JSONObject o = new JSONObject(true);
		o.put("nvid", nvid);
		o.put("title", title);
		o.put("title_sc", titleTw);
		o.put("summary", summary);
		o.put("summary_sc", summaryTw);
		o.put("image", image);
		o.put("praise", counts.getString("praise"));
		o.put("comment", counts.getString("comment"));
		o.put("leibie", ref.getString("leibie"));
		o.put("type", ref.getString("type"));
		o.put("createtime", time);
		return o;
	}

	/** one channel's items, newest first; "-1" for a channel that does not exist, "0" past the end */
	Reply channelList(Request req, String param, String kind, String field, String timeField) {
		String channel = req.param(param);
		JSONObject c = d.find("channels", "df_id", channel);
		if (c == null)
			return Reply.status("-1", param + " none");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : d.list(kind))
			if (Arrays.asList(String.valueOf(((JSONObject) o).getString(field)).split(",")).contains(channel))
				all.add((JSONObject) o);
		return Reply.page(sorted(all, timeField, true), req, "no data");
	}

	/** news ("3") and videos ("1", "2" for a column's video) whose titles or summaries, or their column's, hold the keyword, newest first; the word is counted */
	Reply query(Request req) {
		String kw = req.param("keyword");
		if (kw == null || kw.trim().isEmpty())
			return Reply.status("0", "keyword none");
		JSONObject word = d.find("keywords", "keyword", kw);
		if (word == null) {
			word = new JSONObject(true);
			word.put("keyword", kw);
			d.list("keywords").add(word);
		}
		word.put("count", word.getIntValue("count") + 1);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : d.list("news")) {
			JSONObject n = (JSONObject) o;
			if (holds(kw, n, "title", "title_sc", "summary", "summary_sc"))
				all.add(result(n.getString("newsid"), "3", n.getString("title_sc"), n.getString("title"),
						n.getString("summary"), n.getString("summary_sc"), n.getString("title_img"),
						n.getString("publish_time"), n));
		}
		for (Object o : d.list("videos")) {
			JSONObject v = (JSONObject) o, c = d.find("columns", "programmeid", v.getString("programmeid"));
			if (holds(kw, v, "titlezhcn", "titlezhtw", "bodyzhcn", "bodyzhtw")
					|| c != null && holds(kw, c, "titlezhcn", "titlezhtw", "contentzhcn", "contentzhtw"))
				all.add(result(v.getString("video_id"), c == null ? "1" : "2",
						v.getString("titlezhcn"), v.getString("titlezhtw"), v.getString("bodyzhtw"),
						v.getString("bodyzhcn"), v.getString("image"), v.getString("createtime"), v));
		}
		return Reply.page(sorted(all, "publish_time", true), req, "no data");
	}

	static boolean holds(String kw, JSONObject o, String... fields) {
		for (String f : fields)
			if (o.getString(f) != null && o.getString(f).contains(kw))
				return true;
		return false;
	}

	static JSONObject result(String id, String type, String titleCn, String titleTw, String summary, String summarySc,
			String image, String time, JSONObject counts) {
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("type", type);
		o.put("titlezhcn", titleCn);
		o.put("titlezhtw", titleTw);
		o.put("summary", summary);
		o.put("summary_sc", summarySc);
		o.put("image", image);
		o.put("publish_time", time);
		o.put("praise", counts.getString("praise"));
		o.put("comment", counts.getString("comment"));
		return o;
	}

	/** by a field, as a number when it is one ("yyyy-MM-dd HH:mm:ss" sorts as text) */
	static List<JSONObject> sorted(List<?> list, final String field, boolean desc) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list)
			out.add((JSONObject) o);
		Comparator<JSONObject> c = new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String x = String.valueOf(a.get(field)), y = String.valueOf(b.get(field));
				try {
					return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					return x.compareTo(y);
				}
			}
		};
		Collections.sort(out, desc ? Collections.reverseOrder(c) : c);
		return out;
	}

	static long seconds(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
	}
}
