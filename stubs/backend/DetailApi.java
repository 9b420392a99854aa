// Stand-in for the app's backend: news and video detail, related news, praise, collect, comments
// (list, add, praise) and the columns. Works on the data file's "news", "videos", "live_shows",
// "columns", "comments" and keeps what users send in "praises" {uid,type,nid},
// "collects" {id,uid,type,nid,inputtime}, "comment_praises" {uid,id} and "comments".
// Types: "1" news, "2" video, "3" live, "4" column video (a video too).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class DetailApi implements Api {
	Data d;

	@Override
	public void register(Backend b) {
		d = b.data;
		b.on("/Home/News/news_detail", this::newsDetail);
		b.on("/Home/sync/news_search", this::newsSearch);
		b.on("/Home/News/praise", this::praise);
		b.on("/Home/News/collect", this::collect);
		b.on("/Home/News/listComment", this::listComment);
		b.on("/Home/News/comment", this::comment);
		b.on("/Home/News/comment_praise", this::commentPraise);
		b.on("/Home/video/video_detail", this::videoDetail);
		b.on("/Home/Column/subject", req -> {
			List<JSONObject> all = newest(d.list("columns"), "createtime");
			return all.isEmpty() ? Reply.status("0", "no data") : Reply.ok(all);
		});
		b.on("/Home/Column/subject_video", this::subjectVideo);
	}

	/** the item a type and id name: news by newsid, videos (2 and 4) by video_id, live shows by videoid */
	JSONObject target(String type, String id) {
		if ("1".equals(type))
			return d.find("news", "newsid", id);
		if ("2".equals(type) || "4".equals(type))
			return d.find("videos", "video_id", id);
		if ("3".equals(type))
			return d.find("live_shows", "videoid", id);
		return null;
	}

	/** a column video is a video: both types name the same item */
	static String kind(String type) {
		return "4".equals(type) ? "2" : type;
	}

	/** the record of kind that this user left on this item, or null */
	JSONObject mine(String kind, JSONObject user, String type, String id) {
		if (user == null)
			return null;
		for (Object o : d.list(kind)) {
			JSONObject r = (JSONObject) o;
			if (user.getString("uid").equals(r.getString("uid")) && kind(type).equals(kind(r.getString("type")))
					&& id.equals(r.getString("nid")))
				return r;
		}
		return null;
	}

	/** the item with this user's flags: praise and collect "1" when done */
	JSONObject withFlags(JSONObject item, JSONObject user, String type, String id) {
		JSONObject o = new JSONObject(true);
		o.putAll(item);
		o.put("praise", mine("praises", user, type, id) == null ? "0" : "1");
		o.put("collect", mine("collects", user, type, id) == null ? "0" : "1");
		return o;
	}

	Reply newsDetail(Request req) {
		String id = req.param("newsid");
		JSONObject news = d.find("news", "newsid", id);
		if (news == null)
			return Reply.status("0", "news none");
		return Reply.ok(withFlags(news, d.userByToken(req.param("access_token")), "1", id));
	}

	/** news whose keyword, title or summary holds the keyword, newest first */
	Reply newsSearch(Request req) {
		String kw = req.param("keyword");
		if (kw == null || kw.trim().isEmpty())
			return Reply.status("0", "keyword none");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject n : newest(d.list("news"), "publish_time"))
			if ((n.getString("keyword") + n.getString("keyword_sc") + n.getString("title") + n.getString("title_sc")
					+ n.getString("summary") + n.getString("summary_sc")).contains(kw.trim())) {
				found.add(HomeApi.result(n.getString("newsid"), "1", n.getString("title_sc"), n.getString("title"),
						n.getString("summary"), n.getString("summary_sc"), n.getString("title_img"),
						n.getString("publish_time"), n));
			}
		return Reply.page(found, req, "no data");
	}

	Reply praise(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		String type = req.param("type"), id = req.param("id");
		JSONObject item = target(type, id);
		if (item == null)
			return Reply.status("-2", "内容不存在");
		if (mine("praises", user, type, id) != null)
			return Reply.status("0", "已经点过赞了");
		JSONObject r = new JSONObject(true);
		r.put("uid", user.getString("uid"));
		r.put("type", type);
		r.put("nid", id);
		d.list("praises").add(r);
		item.put("praise", String.valueOf(item.getIntValue("praise") + 1));
		JSONObject o = new JSONObject(true);
		o.put("status", "1");
		o.put("praisenum", item.getString("praise"));
		return Reply.json(o);
	}

	/** -3 type none, -2 not logged in, -1 no such item, 0 already collected, 1 done */
	Reply collect(Request req) {
		String type = req.param("type"), id = req.param("id");
		if (!"1".equals(type) && !"2".equals(type) && !"4".equals(type))
			return Reply.status("-3", "type none");
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-2", "uid none");
		if (target(type, id) == null)
			return Reply.status("-1", "id none");
		if (mine("collects", user, type, id) != null)
			return Reply.status("0", "collected already");
		JSONObject r = new JSONObject(true);
		r.put("id", nextId("collects"));
		r.put("uid", user.getString("uid"));
		r.put("type", type);
		r.put("nid", id);
		r.put("inputtime", now());
		d.list("collects").add(r);
		return Reply.status("1", "ok");
	}

	/** an item's comments, newest first, each with is_praise for this user */
	Reply listComment(Request req) {
		String type = req.param("type"), id = req.param("id");
		JSONObject user = d.userByToken(req.param("access_token"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : newest(d.list("comments"), "inputtime"))
			if (String.valueOf(id).equals(c.getString("nid")) && kind(type).equals(kind(c.getString("type")))) {
				JSONObject o = new JSONObject(true);
				o.putAll(c);
				o.put("is_praise", user != null && praised(user, c.getString("id")) ? "1" : "0");
				all.add(o);
			}
		return Reply.page(all, req, "comment none");
	}

	boolean praised(JSONObject user, String commentId) {
		for (Object o : d.list("comment_praises")) {
			JSONObject r = (JSONObject) o;
			if (user.getString("uid").equals(r.getString("uid")) && commentId.equals(r.getString("id")))
				return true;
		}
		return false;
	}

	/** -1 not logged in, -2 no such item, -3 empty content, -4 type none; 1 with the new commentnum */
	Reply comment(Request req) {
		String type = req.param("type"), id = req.param("id"), content = req.param("content");
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "uid none");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type) && !"4".equals(type))
			return Reply.status("-4", "type none");
		JSONObject item = target(type, id);
		if (item == null)
			return Reply.status("-2", "id none");
		if (content == null || content.trim().isEmpty())
			return Reply.status("-3", "content none");
		JSONObject c = new JSONObject(true);
		c.put("id", nextId("comments"));
		c.put("nid", id);
		c.put("type", type);
		c.put("uid", user.getString("uid"));
		c.put("nickname", user.getString("nickname"));
		c.put("head_img", user.getString("head_img"));
		c.put("content", content.trim());
		c.put("position", req.param("position"));
		c.put("title", req.param("title"));
		c.put("title_sc", req.param("title_sc"));
		c.put("inputtime", now());
		c.put("praise", "0");
		d.list("comments").add(c);
		item.put("comment", String.valueOf(item.getIntValue("comment") + 1));
		JSONObject o = new JSONObject(true);
		o.put("status", "1");
		o.put("commentnum", item.getString("comment"));
		return Reply.json(o);
	}

	Reply commentPraise(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		JSONObject c = d.find("comments", "id", req.param("id"));
		if (c == null)
			return Reply.status("-2", "评论不存在");
		if (praised(user, c.getString("id")))
			return Reply.status("0", "已经点过赞了");
		JSONObject r = new JSONObject(true);
		r.put("uid", user.getString("uid"));
		r.put("id", c.getString("id"));
		d.list("comment_praises").add(r);
		c.put("praise", String.valueOf(c.getIntValue("praise") + 1));
		JSONObject o = new JSONObject(true);
		o.put("status", "1");
		o.put("praise", c.getString("praise"));
		return Reply.json(o);
	}

	/** a video with praise_num (count) and this user's praise/collect flags; a live show as it is */
	Reply videoDetail(Request req) {
		String id = req.param("videoid");
		JSONObject user = d.userByToken(req.param("access_token"));
		JSONObject video = d.find("videos", "video_id", id);
		if (video != null) {
			JSONObject o = withFlags(video, user, "2", id);
			o.put("praise_num", video.getString("praise"));
			return Reply.ok(o);
		}
		JSONObject live = d.find("live_shows", "videoid", id);
		return live == null ? Reply.status("0", "video none") : Reply.ok(live);
	}

	/** a column's videos, newest first (size 0 counts as 10), with the column as "program" */
	Reply subjectVideo(Request req) {
		String id = req.param("programmeid");
		JSONObject column = d.find("columns", "programmeid", id);
		if (column == null)
			return Reply.status("-1", "programmeid none");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject v : newest(d.list("videos"), "createtime"))
			if (id.equals(v.getString("programmeid"))) {
				JSONObject o = new JSONObject(true);
				for (String k : new String[] { "video_id", "titlezhcn", "titlezhtw", "mp4urlzhcn", "mp4urlzhtw",
						"createtime", "image", "praise", "comment" })
					o.put(k, v.get(k));
				o.put("contentZhcn", v.get("bodyzhcn"));
				o.put("contentZhtw", v.get("bodyzhtw"));
				all.add(o);
			}
		int size = req.intParam("size", 10);
		List<JSONObject> page = Data.page(all, req.intParam("page", 1), size <= 0 ? 10 : size);
		if (page.isEmpty())
			return Reply.status("0", "no data");
		JSONObject o = new JSONObject(true);
		o.put("status", "1");
		o.put("info", page);
		o.put("program", column);
		return Reply.json(o);
	}

	/** newest first ("yyyy-MM-dd HH:mm:ss" sorts as text) */
	static List<JSONObject> newest(List<?> list, final String timeField) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list)
			out.add((JSONObject) o);
		Collections.sort(out, (a, b) -> String.valueOf(b.getString(timeField)).compareTo(String.valueOf(a.getString(timeField))));
		return out;
	}

	String nextId(String kind) {
		int max = 0;
		for (Object o : d.list(kind))
			max = Math.max(max, ((JSONObject) o).getIntValue("id"));
		return String.valueOf(max + 1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
