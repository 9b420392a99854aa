// Stand-in for the app's backend: its content (the data file) plus what users send, in memory.
// data.json holds one array per kind, with the fields named as the app reads them: guides (CN first),
// channels, news, videos, banners, recommends (nvid → news if leibie "1", else videos; type "2" →
// columns), columns, live_shows, text_lives, keywords, service, stocks (code, exchange, names
// [simplified, traditional], quote fields as the XML elements), ah_pairs, indices, industries,
// market_status, klines, users, comments; and lists for what users send (collects, praises,
// comment_praises, subscriptions, watchlist, feedbacks, codes), all keyed by uid.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class Data {
	/** the host of the URLs of images the backend holds (any host reaches it through the proxy) */
	static final String IMAGE_BASE = "http://images.fintv.example/img/";

	public final JSONObject root;

	Data(File file) throws IOException {
		root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
	}

	/** root's array of that kind, created empty if absent */
	public JSONArray list(String kind) {
		JSONArray a = root.getJSONArray(kind);
		if (a == null) {
			a = new JSONArray();
			root.put(kind, a);
		}
		return a;
	}

	/** first item whose field equals value, or null */
	public JSONObject find(String kind, String field, String value) {
		for (Object o : list(kind)) {
			JSONObject item = (JSONObject) o;
			if (value != null && value.equals(item.getString(field)))
				return item;
		}
		return null;
	}

	/** page counts from 1 */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		if (size <= 0 || from >= all.size())
			return new ArrayList<T>();
		return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
	}

	/** from list("users"), null if none */
	public JSONObject userByToken(String token) {
		if (token == null || token.isEmpty())
			return null;
		return find("users", "access_token", token);
	}

	/** the URL of an image the backend holds (stubs/backend/img/NAME) */
	public String image(String name) {
		return IMAGE_BASE + name;
	}
}
