// Stand-in for the app's backend: the watchlist tab (Fragment5_New, CodeSearchActivity): a user's
// followed stocks ("watchlist": uid, stock_id "code.exchange", sort), their quotes from "stocks" in
// the XML the tab parses, saving the order, deleting, and searching stocks by name or code.
// Following a stock (/Home/Index/stock) is answered by ChartApi.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WatchlistApi implements Api {

	private static final String[] QUOTE_FIELDS = { "OPEN", "PRE_CLOSE", "HIGH", "LOW", "LAST", "CHG", "PCHG",
			"VOLUME", "TURNOVER" };

	private Data data;

	@Override
	public void register(Backend b) {
		data = b.data;
		b.on("/Home/Index/my_stock", this::myStock);
		b.on("/xmlserver-delay/stockWatchQsServlet", this::quotes);
		b.on("/Home/Index/edit_stock", this::editStock);
		b.on("/Home/Index/delete_my_stock", this::delete);
		b.on("/Search/Stock", this::search);
	}

	/** 该用户的自选: [{"stock_id","sort"}], 按 sort 从小到大 (置顶的在前); 没有自选时 status 1 不带 info */
	private Reply myStock(Request req) {
		JSONObject user = data.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		List<JSONObject> mine = watchlist(user);
		mine.sort((x, y) -> Double.compare(num(x.getString("sort")), num(y.getString("sort"))));
		JSONArray info = new JSONArray();
		for (JSONObject w : mine) {
			JSONObject item = new JSONObject(true);
			item.put("stock_id", w.getString("stock_id"));
			item.put("sort", w.getString("sort"));
			info.add(item);
		}
		return Reply.ok(info.isEmpty() ? null : info);
	}

	/** code=00700.HKEX,600519.SSE, : 按所给顺序的行情; ASSET 的属性按位置读: 代码, 交易所, 类别, 停牌, 币种 */
	private Reply quotes(Request req) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ASSETs>");
		String codes = req.param("code");
		for (String id : codes == null ? new String[0] : codes.split(",")) {
			JSONObject s = stock(id.trim());
			if (s == null)
				continue;
			asset(x, s, "SUSPENDED", "currency_code");
			for (String f : QUOTE_FIELDS) {
				if (s.getString(f) != null)
					x.append('<').append(f).append('>').append(esc(s.getString(f))).append("</").append(f).append('>');
			}
			x.append("</ASSET>");
		}
		return Reply.xml(x.append("</ASSETs>").toString());
	}

	/** stock=[{"sort":"0","stock_id":"600519.SSE"},...]: 按所给的 sort 保存顺序 */
	private Reply editStock(Request req) {
		JSONObject user = data.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		JSONArray sent = JSON.parseArray(req.param("stock"));
		List<JSONObject> mine = watchlist(user);
		for (int i = 0; sent != null && i < sent.size(); i++) {
			JSONObject one = sent.getJSONObject(i);
			for (JSONObject w : mine) {
				if (w.getString("stock_id").equals(one.getString("stock_id")))
					w.put("sort", one.getString("sort"));
			}
		}
		return Reply.status("1", "修改成功");
	}

	/** stock_id=00700.HKEX,600519.SSE, */
	private Reply delete(Request req) {
		JSONObject user = data.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		List<String> ids = new ArrayList<String>();
		for (String id : String.valueOf(req.param("stock_id")).split(","))
			ids.add(id.trim());
		List<JSONObject> gone = new ArrayList<JSONObject>();
		for (JSONObject w : watchlist(user)) {
			if (ids.contains(w.getString("stock_id")))
				gone.add(w);
		}
		if (gone.isEmpty())
			return Reply.status("0", "没有要删除的股票");
		data.list("watchlist").removeAll(gone);
		return Reply.status("1", "删除成功");
	}

	/** criteria[0]=名称或代码的一部分; 各类证券都回, 类别在 ASSET 的第三个属性 (属性: 代码, 市场, 类别, 币种) */
	private Reply search(Request req) {
		String word = req.param("criteria[0]");
		word = word == null ? "" : word.trim().toUpperCase(Locale.ROOT);
		StringBuilder x = new StringBuilder();
		for (Object o : data.list("stocks")) {
			JSONObject s = (JSONObject) o;
			boolean hit = !word.isEmpty() && s.getString("code").toUpperCase(Locale.ROOT).contains(word);
			for (Object n : s.getJSONArray("names"))
				hit |= !word.isEmpty() && String.valueOf(n).toUpperCase(Locale.ROOT).contains(word);
			if (hit) {
				asset(x, s, "currency_code");
				x.append("</ASSET>");
			}
		}
		if (x.length() == 0)
			return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT count=\"0\"/>");
		return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ASSETs>" + x + "</ASSETs>");
	}

	/** <ASSET code exchange type 其余属性...><NAME><TXT>简体</TXT><TXT>繁体</TXT></NAME> */
	private static void asset(StringBuilder x, JSONObject s, String... more) {
		x.append("<ASSET code=\"").append(esc(s.getString("code"))).append("\" exchange=\"")
				.append(esc(s.getString("exchange"))).append("\" type=\"").append(esc(s.getString("type"))).append('"');
		for (String m : more)
			x.append(' ').append(m.toLowerCase(Locale.ROOT)).append("=\"").append(esc(s.getString(m))).append('"');
		x.append("><NAME>");
		for (Object n : s.getJSONArray("names"))
			x.append("<TXT>").append(esc(String.valueOf(n))).append("</TXT>");
		x.append("</NAME>");
	}

	private List<JSONObject> watchlist(JSONObject user) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : data.list("watchlist")) {
			JSONObject w = (JSONObject) o;
			if (user.getString("uid").equals(w.getString("uid")))
				mine.add(w);
		}
		return mine;
	}

	/** "00700.HKEX" → the stock, or null */
	private JSONObject stock(String id) {
		for (Object o : data.list("stocks")) {
			JSONObject s = (JSONObject) o;
			if (id.equals(s.getString("code") + "." + s.getString("exchange")))
				return s;
		}
		return null;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
