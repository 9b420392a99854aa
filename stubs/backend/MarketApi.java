// Stand-in for the app's backend: the markets tab (HKStocks, ShanghaiHKStocks and their lists).
// Indices by code, HK main-board movers sorted by change/turnover/volume, industries with the mean
// change of their HK shares, an industry's HK members, A/H pairs with the premium of A over H
// (H price turned into yuan by the pair's HKD_CNY), and the Connect stocks (north: Shanghai, south: HK), all in the
// XML shapes of utils/XMLParserUtils (and the screens' own parsers).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

public class MarketApi implements Api {
	private static final String[] ASSET_FIELDS = { "OPEN", "PRE_CLOSE", "HIGH", "LOW", "BID", "ASK", "LAST", "IEP",
			"IEV", "CHG", "PCHG", "VOLUME", "TURNOVER" };
	private Data data;

	@Override
	public void register(Backend b) {
		data = b.data;
		b.on("/xmlserver-delay/indicesServlet", req -> indices(req.param("code")));
		// 榜单: GETTOPGAIN 等, 末段为条数
		String[][] movers = { { "GETTOPGAIN", "GAIN", "PCHG" }, { "GETTOPLOSS", "LOSS", "PCHG" },
				{ "GETTOPTURNOVER", "TURN", "TURNOVER" }, { "GETTOPVOLUME", "VOL", "VOLUME" } };
		for (String[] m : movers)
			for (int n = 1; n <= 100; n++) {
				final int count = n;
				b.on("/topmover/" + m[0] + "/main/" + n, req -> movers(m[1], m[2], count));
			}
		b.on("/xml/IndustryOrder", req -> industries("h".equals(req.param("type"))));
		for (Object o : data.list("industries")) {
			String code = ((JSONObject) o).getString("INDUSTRY_TYPE_CODE");
			b.on("/industry/getIndustryList/" + code, req -> members(code));
		}
		b.on("/xmlserver-delay/ahStockServlet", req -> ah());
		Set<String> types = new LinkedHashSet<String>();
		for (JSONObject s : stocks())
			types.add(s.getString("type"));
		for (String type : types) {
			b.on("/Indices/getCSCSHQList/North/" + type, req -> connect("north", type));
			b.on("/Indices/getCSCSHQList/South/" + type, req -> connect("south", type));
		}
	}

	private List<JSONObject> stocks() {
		return data.list("stocks").toJavaList(JSONObject.class);
	}

	private JSONObject stock(String code, String exchange) {
		for (JSONObject s : stocks())
			if (code.equals(s.getString("code")) && exchange.equals(s.getString("exchange")))
				return s;
		return null;
	}

	/** code=HSI.HKEX,000001.SSE: 按请求的顺序 */
	private Reply indices(String codes) {
		StringBuilder x = new StringBuilder("<INDEXs>");
		for (String id : codes == null ? new String[0] : codes.split(",")) {
			String code = id.contains(".") ? id.substring(0, id.lastIndexOf('.')) : id;
			String exchange = id.contains(".") ? id.substring(id.lastIndexOf('.') + 1) : null;
			for (Object o : data.list("indices")) {
				JSONObject i = (JSONObject) o;
				if (code.equals(i.getString("code")) && (exchange == null || exchange.equals(i.getString("exchange")))) {
					x.append("<INDEX code=\"").append(esc(code)).append("\" exchange=\"")
							.append(esc(i.getString("exchange"))).append("\">");
					names(x, "NAME", i);
					fields(x, i, "LAST", "PRE_CLOSE", "OPEN", "CHG", "PCHG", "MTIME");
					x.append("</INDEX>");
					break;
				}
			}
		}
		return Reply.xml(x.append("</INDEXs>").toString());
	}

	/** 港股主板正股: 涨幅榜只取上涨的, 跌幅榜只取下跌的, 成交额/量从大到小 */
	private Reply movers(String tag, String key, int count) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : stocks()) {
			if (!"HKEX".equals(s.getString("exchange")) || !"EQTY".equals(s.getString("type")))
				continue;
			double v = num(s, key);
			if ("GAIN".equals(tag) && v <= 0 || "LOSS".equals(tag) && v >= 0)
				continue;
			rows.add(s);
		}
		Comparator<JSONObject> byKey = Comparator.comparingDouble(s -> num(s, key));
		rows.sort("LOSS".equals(tag) ? byKey : byKey.reversed());
		StringBuilder x = new StringBuilder("<" + tag + "s>");
		for (JSONObject s : rows.subList(0, Math.min(count, rows.size()))) {
			x.append("<").append(tag).append("><CODE>").append(esc(s.getString("code"))).append("</CODE>");
			names(x, "NAME", s);
			fields(x, s, "LAST", "CHG", "PCHG", "VOLUME", "TURNOVER", "PRE_CLOSE");
			x.append("</").append(tag).append(">");
		}
		return Reply.xml(x.append("</").append(tag).append("s>").toString());
	}

	/**
	 * 行业涨跌幅 = 行业内正股涨跌幅的平均, 从高到低; type=h 只算港股, 没有成员的行业不列出;
	 * 没有涨跌幅的成员(如停牌, "-")不计入, 成员都没有时行业的涨跌幅为 "-"
	 */
	private Reply industries(boolean hk) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Object o : data.list("industries")) {
			JSONObject ind = (JSONObject) o;
			double sum = 0;
			int n = 0, priced = 0;
			for (JSONObject s : stocks())
				if (ind.getString("INDUSTRY_TYPE_CODE").equals(s.getString("industry")) && "EQTY".equals(s.getString("type"))
						&& (!hk || "HKEX".equals(s.getString("exchange")))) {
					n++;
					try {
						sum += Double.parseDouble(s.getString("PCHG"));
						priced++;
					} catch (Exception e) {
						// 没有涨跌幅
					}
				}
			if (n == 0)
				continue;
			JSONObject item = new JSONObject(true);
			item.putAll(ind);
			item.put("CHG", priced == 0 ? "-" : String.format(Locale.ROOT, "%.2f", sum / priced));
			items.add(item);
		}
		items.sort(Comparator.comparingDouble((JSONObject i) -> num(i, "CHG")).reversed());
		StringBuilder x = new StringBuilder("<ITEMs>");
		for (JSONObject i : items) {
			x.append("<ITEM>");
			fields(x, i, "INDUSTRY_TYPE_CODE", "PARENT_ID", "NAME_SC", "NAME_TC", "CHG");
			x.append("</ITEM>");
		}
		return Reply.xml(x.append("</ITEMs>").toString());
	}

	/** 行业内的港股(各类), 数据文件的顺序 */
	private Reply members(String code) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : stocks())
			if (code.equals(s.getString("industry")) && "HKEX".equals(s.getString("exchange")))
				rows.add(s);
		return assets(rows);
	}

	/** 北向(沪股通, 上交所)/南向(港股通, 港交所)的股票, 数据文件的顺序 */
	private Reply connect(String direction, String type) {
		String exchange = "north".equals(direction) ? "SSE" : "HKEX";
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : stocks())
			if (direction.equals(s.getString("connect")) && type.equals(s.getString("type"))
					&& exchange.equals(s.getString("exchange")))
				rows.add(s);
		return assets(rows);
	}

	/** ASSET 的属性按位置读: 代码, 交易所, 币种, 类别 */
	private Reply assets(List<JSONObject> rows) {
		StringBuilder x = new StringBuilder("<ASSETs>");
		for (JSONObject s : rows) {
			x.append("<ASSET code=\"").append(esc(s.getString("code"))).append("\" exchange=\"")
					.append(esc(s.getString("exchange"))).append("\" currency_code=\"")
					.append(esc(s.getString("currency_code"))).append("\" type=\"").append(esc(s.getString("type")))
					.append("\">");
			names(x, "NAME", s);
			fields(x, s, ASSET_FIELDS);
			x.append("<REC_TIME>").append(esc(s.getString("MTIME"))).append("</REC_TIME></ASSET>");
		}
		return Reply.xml(x.append("</ASSETs>").toString());
	}

	/** A/H 比价: RATE = (A价 / (H价 * HKD_CNY) - 1) * 100, 数据文件的顺序(排序由客户端做) */
	private Reply ah() {
		StringBuilder x = new StringBuilder("<ASSETs>");
		for (Object o : data.list("ah_pairs")) {
			JSONObject p = (JSONObject) o;
			JSONObject a = stock(p.getString("acode"), p.getString("aexchange"));
			JSONObject h = stock(p.getString("hcode"), "HKEX");
			if (a == null || h == null)
				continue;
			double rate = (num(a, "LAST") / (num(h, "LAST") * num(p, "HKD_CNY")) - 1) * 100;
			x.append("<ASSET acode=\"").append(esc(a.getString("code"))).append("\" hcode=\"")
					.append(esc(h.getString("code"))).append("\">");
			names(x, "ANAME", a);
			names(x, "HNAME", h);
			x.append("<ALAST>").append(esc(a.getString("LAST"))).append("</ALAST><HLAST>").append(esc(h.getString("LAST")))
					.append("</HLAST><HPCHG>").append(esc(h.getString("PCHG"))).append("</HPCHG><APCHG>")
					.append(esc(a.getString("PCHG"))).append("</APCHG><APE>").append(esc(a.getString("PE")))
					.append("</APE><HPE>").append(esc(h.getString("PE"))).append("</HPE>");
			fields(x, p, "AYIELD");
			x.append("<RATE>").append(String.format(Locale.ROOT, "%.2f", rate)).append("</RATE></ASSET>");
		}
		return Reply.xml(x.append("</ASSETs>").toString());
	}

	private static void names(StringBuilder x, String tag, JSONObject o) {
		x.append("<").append(tag).append(">");
		for (Object n : o.getJSONArray("names"))
			x.append("<TXT>").append(esc(String.valueOf(n))).append("</TXT>");
		x.append("</").append(tag).append(">");
	}

	private static void fields(StringBuilder x, JSONObject o, String... names) {
		for (String f : names)
			x.append("<").append(f).append(">").append(esc(o.getString(f))).append("</").append(f).append(">");
	}

	private static double num(JSONObject o, String field) {
		try {
			return Double.parseDouble(o.getString(field));
		} catch (Exception e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
