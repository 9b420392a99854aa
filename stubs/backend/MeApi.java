// Stand-in for the app's backend: the "me" screens. Profile (nickname, avatar upload served back
// under /img/), my collections (the "collects" that DetailApi writes: {id,uid,type,nid,inputtime},
// type "1" news, "2" video, "4" column video), my comments (the "comments" list), feedback (kept in
// "feedbacks") and the videos' mp4 files for the downloads (a generated file, Range honoured).
package backend;

import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class MeApi implements Api {
	/** size of every video file */
	public static final int VIDEO_SIZE = 1024 * 1024;
	static final byte[] VIDEO = video();

	Backend b;
	Data d;
	/** avatars uploaded so far: each gets a new URL */
	int uploads;

	@Override
	public void register(Backend b) {
		this.b = b;
		d = b.data;
		b.on("/Home/User/updateUserInfo", this::updateUserInfo);
		b.on("/Home/User/updateHeader", this::updateHeader);
		b.on("/Home/User/my_collect", req -> myCollect(req, "2".equals(req.param("type"))));
		b.on("/Home/User/my_collect_video", req -> myCollect(req, true));
		b.on("/Home/User/delete_collect", this::deleteCollect);
		b.on("/Home/User/clere_collect", this::clearCollect);
		b.on("/Home/User/my_comment", this::myComment);
		b.on("/Home/User/advice", this::advice);
		for (Object o : d.list("videos"))
			for (String f : new String[] { "mp4urlzhcn", "mp4urlzhtw" })
				if (((JSONObject) o).getString(f) != null)
					b.on(URI.create(((JSONObject) o).getString(f)).getPath(), MeApi::video);
	}

	/** only the nickname can be changed; -1 not logged in, 0 refused, 1 done */
	Reply updateUserInfo(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		String value = req.param("value");
		if (!"nickname".equals(req.param("key")))
			return Reply.status("0", "不能修改该项");
		if (value == null || value.trim().isEmpty())
			return Reply.status("0", "昵称不能为空");
		user.put("nickname", value.trim());
		return Reply.status("1", "修改成功");
	}

	/** keeps the picture and serves it at a new /img/ URL, which becomes the user's head_img */
	Reply updateHeader(Request req) throws Exception {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		if (req.file("uploadfile") == null)
			return Reply.status("0", "没有图片");
		final byte[] picture = Files.readAllBytes(req.file("uploadfile").toPath());
		String name = "head_" + user.getString("uid") + "_" + ++uploads + ".jpg";
		b.on("/img/" + name, r -> Reply.bytes(picture, "image/jpeg"));
		user.put("head_img", d.image(name));
		JSONObject o = new JSONObject(true);
		o.put("status", "1");
		o.put("path", "/img/" + name);
		o.put("head_img", user.getString("head_img"));
		return Reply.json(o);
	}

	/**
	 * the user's collections, newest first: news (type 1) or videos (types 2 and 4), each with the
	 * item's counts and the item as "news". my_collect's "type" picks them as clere_collect's does:
	 * "1" news, "2" videos.
	 */
	Reply myCollect(Request req, boolean videos) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : newest(mine("collects", user), "inputtime")) {
			String type = c.getString("type");
			if (videos == "1".equals(type))
				continue;
			JSONObject item = videos ? d.find("videos", "video_id", c.getString("nid"))
					: d.find("news", "newsid", c.getString("nid"));
			if (item == null)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("id", c.getString("id"));
			o.put(videos ? "type" : "nid", c.getString(videos ? "type" : "nid"));
			o.put("praise", item.getString("praise"));
			o.put("comment", item.getString("comment"));
			o.put("news", pick(item, videos
					? new String[] { "image", "video_id", "titlezhcn", "titlezhtw", "bodyzhcn", "bodyzhtw",
							"mp4urlzhcn", "mp4urlzhtw" }
					: new String[] { "title", "title_sc", "title_img", "summary", "summary_sc" }));
			all.add(o);
		}
		return Reply.page(all, req, "暂无收藏");
	}

	/** -1 not logged in, 0 no such collection of this user, 1 removed */
	Reply deleteCollect(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		JSONObject c = d.find("collects", "id", req.param("id"));
		if (c == null || !user.getString("uid").equals(c.getString("uid")))
			return Reply.status("0", "没有该收藏");
		d.list("collects").remove(c);
		return Reply.status("1", "已取消收藏");
	}

	/** type "1" clears the news, "2" the videos (types 2 and 4) */
	Reply clearCollect(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		String type = req.param("type");
		if (!"1".equals(type) && !"2".equals(type))
			return Reply.status("0", "type none");
		for (Iterator<Object> it = d.list("collects").iterator(); it.hasNext();) {
			JSONObject c = (JSONObject) it.next();
			if (user.getString("uid").equals(c.getString("uid")) && "1".equals(type) == "1".equals(c.getString("type")))
				it.remove();
		}
		return Reply.status("1", "已清空");
	}

	/** the user's comments, newest first, with the title of what they are on */
	Reply myComment(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : newest(mine("comments", user), "inputtime")) {
			JSONObject o = pick(c, new String[] { "id", "nid", "type", "title", "title_sc", "content", "inputtime" });
			JSONObject item = null;
			if ("1".equals(c.getString("type")))
				item = d.find("news", "newsid", c.getString("nid"));
			else if ("3".equals(c.getString("type")))
				item = d.find("live_shows", "videoid", c.getString("nid"));
			else
				item = d.find("videos", "video_id", c.getString("nid"));
			if (item != null && (o.getString("title") == null || o.getString("title").isEmpty())) {
				o.put("title", first(item, "title", "titlezhtw", "title_en"));
				o.put("title_sc", first(item, "title_sc", "titlezhcn"));
			}
			all.add(o);
		}
		return Reply.page(all, req, "暂无评论");
	}

	/** -2 no advice, -1 no phone, 1 kept */
	Reply advice(Request req) {
		String advice = req.param("advice"), phone = req.param("phone");
		if (advice == null || advice.trim().isEmpty())
			return Reply.status("-2", "反馈内容为空");
		if (phone == null || phone.trim().isEmpty())
			return Reply.status("-1", "联系方式为空");
		JSONObject f = new JSONObject(true);
		f.put("id", String.valueOf(d.list("feedbacks").size() + 1));
		f.put("phone", phone.trim());
		f.put("advice", advice.trim());
		f.put("inputtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		d.list("feedbacks").add(f);
		return Reply.status("1", "提交成功");
	}

	/** the file from the Range's first byte on (206), or whole (200) */
	static Reply video(Request req) {
		String range = req.header("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6)
			from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
		Reply r;
		if (from >= VIDEO_SIZE) {
			r = new Reply(416, new byte[0], "video/mp4");
			r.headers.put("Content-Range", "bytes */" + VIDEO_SIZE);
		} else if (from > 0) {
			byte[] part = new byte[VIDEO_SIZE - from];
			System.arraycopy(VIDEO, from, part, 0, part.length);
			r = new Reply(206, part, "video/mp4");
			r.headers.put("Content-Range", "bytes " + from + "-" + (VIDEO_SIZE - 1) + "/" + VIDEO_SIZE);
		} else {
			r = Reply.bytes(VIDEO, "video/mp4");
		}
		r.headers.put("Accept-Ranges", "bytes");
		return r;
	}

	/** an mp4 with no media: its "ftyp" box, then a "free" box filling the rest with a byte pattern */
	static byte[] video() {
		byte[] v = new byte[VIDEO_SIZE];
		byte[] ftyp = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
		System.arraycopy(ftyp, 0, v, 0, 24);
		int free = VIDEO_SIZE - 24;
		byte[] head = { (byte) (free >>> 24), (byte) (free >>> 16), (byte) (free >>> 8), (byte) free, 'f', 'r', 'e', 'e' };
		System.arraycopy(head, 0, v, 24, 8);
		for (int i = 32; i < VIDEO_SIZE; i++)
			v[i] = (byte) i;
		return v;
	}

	List<JSONObject> mine(String kind, JSONObject user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : d.list(kind))
			if (user.getString("uid").equals(((JSONObject) o).getString("uid")))
				list.add((JSONObject) o);
		return list;
	}

	/** newest first by the time field, then by id */
	static List<JSONObject> newest(List<JSONObject> list, final String time) {
		list.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString(time)))
				.thenComparingInt(o -> o.getIntValue("id")).reversed());
		return list;
	}

	static JSONObject pick(JSONObject from, String[] keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, from.get(k));
		return o;
	}

	static String first(JSONObject o, String... keys) {
		for (String k : keys)
			if (o.getString(k) != null)
				return o.getString(k);
		return null;
	}
}
