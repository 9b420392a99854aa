// Stand-in for the app's backend: the guide pages (GuideActivity).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class GuideApi implements Api {

	@Override
	public void register(final Backend b) {
		// 引导页图片: 先简体(CN)的, 再其他语言的, GuideActivity 按前后两半取用
		b.on("/Home/Index/start", req -> {
			JSONArray info = new JSONArray();
			for (int pass = 0; pass < 2; pass++) {
				for (Object o : b.data.list("guides")) {
					JSONObject g = (JSONObject) o;
					if ("CN".equals(g.getString("language")) == (pass == 0)) {
						JSONObject item = new JSONObject();
						item.put("imgurl", g.getString("imgurl"));
						info.add(item);
					}
				}
			}
			if (info.isEmpty())
				return Reply.status("0", "暂无引导页图片");
			return Reply.ok(info);
		});
	}
}
