// Stand-in for the app's backend: the stock detail's quote, market status, K-line bars (minute, hour,
// day, week, month), the stock's news and following a stock.
// A stock's daily bars are its "klines" in the data file ("date;time;open;last;high;low;volume;turnover"),
// or, without any, the day of its quote. The dates are moved as a block so the last bar is today.
// Minute points walk through a day's open, low/high, high/low and close over the exchange's session
// (volume heavier at the open and the close); a day without volume has none yet;
// hour bars gather them by hour, week and month bars gather the daily bars. A reply without points
// has no PTs element.
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ChartApi implements Api {
	private static final String[] QUOTE_FIELDS = { "SUSPENDED", "MARKET_CAP", "SHARE_CAP", "OPEN", "PRE_CLOSE", "HIGH",
			"LOW", "LAST", "CHG", "PCHG", "VOLUME", "TURNOVER", "BID", "ASK", "PE" };
	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
	private Data data;

	@Override
	public void register(Backend b) {
		data = b.data;
		for (Object o : data.list("stocks")) {
			JSONObject s = (JSONObject) o;
			b.on("/Quote/getQuote/" + s.getString("code") + "/" + s.getString("exchange"), req -> quote(s));
		}
		b.on("/xmlserver-delay/marketStatusServlet", this::marketStatus);
		b.on("/xmlserver-delay/klineServlet", this::kline);
		b.on("/Home/Sync/Stock_search", this::news);
		b.on("/Home/Index/stock", this::follow);
	}

	/** "00700.HKEX" (leading zeros of the code may differ) */
	private JSONObject stock(String id) {
		if (id == null || id.lastIndexOf('.') < 0)
			return null;
		String code = id.substring(0, id.lastIndexOf('.')).replaceFirst("^0+", "");
		String exchange = id.substring(id.lastIndexOf('.') + 1);
		for (Object o : data.list("stocks")) {
			JSONObject s = (JSONObject) o;
			if (exchange.equals(s.getString("exchange")) && code.equals(s.getString("code").replaceFirst("^0+", "")))
				return s;
		}
		return null;
	}

	/** the stock's daily bars, oldest first, the last one dated today */
	private List<String[]> days(JSONObject s) {
		String id = s.getString("code") + "." + s.getString("exchange");
		List<String[]> bars = new ArrayList<String[]>();
		for (Object o : data.list("klines")) {
			JSONObject k = (JSONObject) o;
			if (id.equals(k.getString("stock_id")) && "day".equals(k.getString("scale")))
				for (Object pt : k.getJSONArray("pts"))
					bars.add(((String) pt).split(";"));
		}
		if (bars.isEmpty()) {
			String mtime = s.getString("MTIME");
			bars.add(new String[] { mtime.substring(0, 10).replace("-", ""), mtime.substring(11, 16), s.getString("OPEN"),
					s.getString("LAST"), s.getString("HIGH"), s.getString("LOW"), s.getString("VOLUME"),
					s.getString("TURNOVER") });
		}
		long shift = ChronoUnit.DAYS.between(LocalDate.parse(bars.get(bars.size() - 1)[0], YMD), LocalDate.now());
		for (String[] bar : bars)
			bar[0] = LocalDate.parse(bar[0], YMD).plusDays(shift).format(YMD);
		return bars;
	}

	/** one point a minute: HKEX 09:30-12:00 and 13:00-16:00, SSE/SZSE 09:30-11:30 and 13:00-15:00 */
	static List<String[]> minutes(String[] day, String exchange) {
		int morning = "HKEX".equals(exchange) ? 150 : 120, n = morning + ("HKEX".equals(exchange) ? 180 : 120);
		double open = Double.parseDouble(day[2]), close = Double.parseDouble(day[3]);
		double high = Double.parseDouble(day[4]), low = Double.parseDouble(day[5]);
		double[] way = close >= open ? new double[] { open, low, high, close } : new double[] { open, high, low, close };
		long volume = Long.parseLong(day[6]), left = volume;
		double weights = 0;
		for (int i = 1; i <= n; i++)
			weights += weight(i, n);
		List<String[]> pts = new ArrayList<String[]>();
		double prev = open;
		for (int i = 1; i <= n; i++) {
			double f = i * 3.0 / n;
			int seg = Math.min((int) f, 2);
			double p = way[seg] + (way[seg + 1] - way[seg]) * (f - seg);
			int minute = i <= morning ? 9 * 60 + 30 + i : 13 * 60 + i - morning;
			long v = i == n ? left : (long) (volume * weight(i, n) / weights);
			left -= v;
			pts.add(new String[] { day[0], String.format("%02d:%02d", minute / 60, minute % 60), price(prev), price(p),
					price(Math.max(prev, p)), price(Math.min(prev, p)), String.valueOf(v), String.format("%.0f", v * p) });
			prev = p;
		}
		return pts;
	}

	/** 成交量开盘和收盘时多、午间少 */
	private static double weight(int i, int n) {
		double t = (i - 0.5) / n * 2 - 1;
		return 1 + 2 * t * t;
	}

	private static String price(double p) {
		return String.format("%.3f", p);
	}

	/** bars of one key become one bar, dated by its last */
	static List<String[]> gather(List<String[]> bars, Function<String[], String> key) {
		Map<String, String[]> out = new LinkedHashMap<String, String[]>();
		for (String[] b : bars) {
			String[] g = out.get(key.apply(b));
			if (g == null) {
				out.put(key.apply(b), b.clone());
				continue;
			}
			g[0] = b[0];
			g[1] = b[1];
			g[3] = b[3];
			g[4] = String.valueOf(Math.max(Double.parseDouble(g[4]), Double.parseDouble(b[4])));
			g[5] = String.valueOf(Math.min(Double.parseDouble(g[5]), Double.parseDouble(b[5])));
			g[6] = String.valueOf(Long.parseLong(g[6]) + Long.parseLong(b[6]));
			g[7] = String.format("%.0f", Double.parseDouble(g[7]) + Double.parseDouble(b[7]));
		}
		return new ArrayList<String[]>(out.values());
	}

	/** code=00700.HKEX&sdate=yyyyMMdd&edate=yyyyMMdd&scale=m01|h01|day|wek|mon */
	private Reply kline(Request req) {
		JSONObject s = stock(req.param("code"));
		String scale = String.valueOf(req.param("scale"));
		String sdate = req.param("sdate") == null ? "" : req.param("sdate");
		String edate = req.param("edate") == null ? "99999999" : req.param("edate");
		List<String[]> pts = new ArrayList<String[]>(), auction = new ArrayList<String[]>();
		if (s != null) {
			String exchange = s.getString("exchange");
			List<String[]> days = new ArrayList<String[]>();
			for (String[] d : days(s))
				if (d[0].compareTo(sdate) >= 0 && d[0].compareTo(edate) <= 0)
					days.add(d);
			if ("m01".equals(scale)) {
				for (String[] d : days)
					if (Long.parseLong(d[6]) > 0)
						pts.addAll(minutes(d, exchange));
			} else if ("h01".equals(scale)) {
				int noon = "HKEX".equals(exchange) ? 12 * 60 : 11 * 60 + 30;
				for (String[] d : days) {
					// 开盘竞价定出开盘价
					auction.add(new String[] { d[0], "HKEX".equals(exchange) ? "09:20" : "09:25", d[2], d[2], d[2], d[2], "0", "0" });
					pts.addAll(gather(minutes(d, exchange), b -> {
						int m = Integer.parseInt(b[1].substring(0, 2)) * 60 + Integer.parseInt(b[1].substring(3));
						return m <= noon ? "a" + (m - 571) / 60 : "p" + (m - 781) / 60;
					}));
				}
			} else if ("day".equals(scale)) {
				pts = days;
			} else if ("wek".equals(scale)) {
				pts = gather(days, b -> {
					LocalDate d = LocalDate.parse(b[0], YMD);
					return d.get(IsoFields.WEEK_BASED_YEAR) + "-" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
				});
			} else if ("mon".equals(scale)) {
				pts = gather(days, b -> b[0].substring(0, 6));
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><KLINE>");
		if (!auction.isEmpty())
			xml.append("<AUCTION_PTs>").append(pts(auction)).append("</AUCTION_PTs>");
		if (!pts.isEmpty())
			xml.append("<PTs>").append(pts(pts)).append("</PTs>");
		return Reply.xml(xml.append("</KLINE>").toString());
	}

	private static String pts(List<String[]> pts) {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pts)
			sb.append("<PT>").append(String.join(";", p)).append("</PT>");
		return sb.toString();
	}

	private static void tag(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>');
		xml.append(text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		xml.append("</").append(name).append('>');
	}

	/** the stock's quote as of its last bar */
	private Reply quote(JSONObject s) {
		List<String[]> days = days(s);
		String date = days.get(days.size() - 1)[0];
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><QUOTE>");
		tag(xml, "GMT", date);
		tag(xml, "CODE", s.getString("code"));
		tag(xml, "MTIME", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6)
				+ s.getString("MTIME").substring(10));
		xml.append("<NAME>");
		for (Object name : s.getJSONArray("names"))
			tag(xml, "TXT", (String) name);
		xml.append("</NAME>");
		for (String f : QUOTE_FIELDS)
			tag(xml, f, s.getString(f));
		String connect = s.getString("connect");
		tag(xml, "ASSET_PROPERTY", "south".equals(connect) ? "CSCSS" : "north".equals(connect) ? "CSCSN" : "");
		return Reply.xml(xml.append("</QUOTE>").toString());
	}

	/** type=non&exchange=HKEX */
	private Reply marketStatus(Request req) {
		JSONObject m = data.find("market_status", "exchange", req.param("exchange"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MARKET>");
		tag(xml, "TRADING_STATUS", m == null ? "" : m.getString("TRADING_STATUS"));
		return Reply.xml(xml.append("</MARKET>").toString());
	}

	/** news naming the keyword (a stock's name), newest first; page, size */
	private Reply news(Request req) {
		String keyword = req.param("keyword") == null ? "" : req.param("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : data.list("news")) {
			JSONObject n = (JSONObject) o;
			for (String f : new String[] { "title_sc", "title", "summary_sc", "summary", "content_sc", "content" }) {
				if (n.getString(f) != null && n.getString(f).contains(keyword)) {
					found.add(n);
					break;
				}
			}
		}
		Collections.sort(found, (a, b) -> String.valueOf(b.getString("publish_time")).compareTo(String.valueOf(a.getString("publish_time"))));
		JSONArray info = new JSONArray();
		for (JSONObject n : Data.page(found, req.intParam("page", 1), req.intParam("size", 10))) {
			JSONObject item = new JSONObject(true);
			item.put("id", n.getString("newsid"));
			item.put("titlezhcn", n.getString("title_sc"));
			item.put("titlezhtw", n.getString("title"));
			item.put("summary", n.getString("summary"));
			item.put("summary_sc", n.getString("summary_sc"));
			item.put("image", n.getString("title_img"));
			item.put("comment", n.getString("comment"));
			item.put("praise", n.getString("praise"));
			item.put("publish_time", n.getString("publish_time"));
			info.add(item);
		}
		return Reply.ok(info);
	}

	/** stock_id=00700.HKEX, access_token, sort: into the user's watchlist */
	private Reply follow(Request req) {
		JSONObject user = data.userByToken(req.param("access_token"));
		if (user == null)
			return Reply.status("-1", "请先登录");
		JSONObject s = stock(req.param("stock_id"));
		if (s == null)
			return Reply.status("0", "没有这只股票");
		String id = s.getString("code") + "." + s.getString("exchange");
		for (Object o : data.list("watchlist")) {
			JSONObject w = (JSONObject) o;
			if (user.getString("uid").equals(w.getString("uid")) && id.equals(w.getString("stock_id")))
				return Reply.status("-4", "已关注");
		}
		JSONObject w = new JSONObject(true);
		w.put("uid", user.getString("uid"));
		w.put("stock_id", id);
		w.put("sort", req.param("sort"));
		data.list("watchlist").add(w);
		return Reply.status("1", "关注成功");
	}
}
