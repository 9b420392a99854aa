// Stand-in for the app's backend: the Live tab. Works on the data file's "text_lives" (newest first,
// 10 a page) and "live_shows" (by start time, with the user's subscription state), keeps the users'
// subscriptions in "subscriptions" {uid,videoid,time} and serves a live show's page (live.php).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class LiveApi implements Api {
	static final int TEXT_PAGE = 10;
	Data d;

	@Override
	public void register(Backend b) {
		d = b.data;
		b.on("/Home/Video/newsletter", this::newsletter);
		b.on("/Home/Video/video_broadcast", this::broadcast);
		b.on("/Home/Video/subscribe", this::subscribe);
		b.on("/live.php", this::livePage);
	}

	/** text live posts, newest first; an empty page is "no more" */
	Reply newsletter(Request req) {
		List<JSONObject> all = items("text_lives");
		all.sort((x, y) -> Long.compare(y.getLongValue("send_time"), x.getLongValue("send_time")));
		List<JSONObject> page = Data.page(all, req.intParam("page", 1), TEXT_PAGE);
		if (page.isEmpty())
			return Reply.status("0", "没有更多数据了");
		return Reply.ok(page);
	}

	/** live shows by start time, each with subscribe "1" when this user subscribed to it */
	Reply broadcast(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		List<JSONObject> all = items("live_shows");
		all.sort((x, y) -> x.getString("time_str").compareTo(y.getString("time_str")));
		List<JSONObject> info = new ArrayList<JSONObject>();
		for (JSONObject show : Data.page(all, req.intParam("page", 1), req.intParam("size", 10))) {
			JSONObject o = new JSONObject(true);
			o.putAll(show);
			o.put("subscribe", subscription(user, show.getString("videoid")) == null ? "0" : "1");
			info.add(o);
		}
		if (info.isEmpty())
			return Reply.status("0", "暂无直播");
		return Reply.ok(info);
	}

	/** "1" subscribed now, "-4" subscribed before */
	Reply subscribe(Request req) {
		JSONObject user = d.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		JSONObject show = d.find("live_shows", "videoid", req.param("videoid"));
		if (show == null)
			return Reply.status("0", "节目不存在");
		if (subscription(user, show.getString("videoid")) != null)
			return Reply.status("-4", "已预约");
		JSONObject s = new JSONObject(true);
		s.put("uid", user.getString("uid"));
		s.put("videoid", show.getString("videoid"));
		s.put("time", req.param("time") == null ? show.getString("time_str") : req.param("time"));
		d.list("subscriptions").add(s);
		return Reply.status("1", "预约成功");
	}

	/** the live show's page, as LiveWebViewActivity opens it */
	Reply livePage(Request req) {
		JSONObject show = d.find("live_shows", "videoid", req.param("videoid"));
		if (show == null)
			return null;
		String title = show.getString("title_sc");
		if (!title.equals(show.getString("title_en")))
			title += " / " + show.getString("title_en");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ "<h3>" + esc(title) + "</h3><p>" + esc(show.getString("time_str")) + " - " + esc(show.getString("time_end"))
				+ ("1".equals(show.getString("is_broadcast")) ? " 直播中" : " 未开始") + "</p>"
				+ "<img src=\"" + esc(show.getString("imgurl")) + "\" style=\"width:100%\"></body></html>";
		return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	JSONObject subscription(JSONObject user, String videoid) {
		if (user == null)
			return null;
		for (Object o : d.list("subscriptions")) {
			JSONObject s = (JSONObject) o;
			if (user.getString("uid").equals(s.getString("uid")) && videoid.equals(s.getString("videoid")))
				return s;
		}
		return null;
	}

	List<JSONObject> items(String kind) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : d.list(kind))
			all.add((JSONObject) o);
		return all;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
