// Stand-in for the app's backend: a reply, always UTF-8.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class Reply {
	public final int code;
	public final byte[] body;
	public final String contentType;
	/** more response headers, e.g. Content-Range */
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	Reply(int code, byte[] body, String contentType) {
		this.code = code;
		this.body = body;
		this.contentType = contentType;
	}

	/** {"status":"1","info":info} */
	public static Reply ok(Object info) {
		JSONObject o = new JSONObject(true);
		o.put("status", "1");
		o.put("info", info);
		return json(o);
	}

	/** the asked page (params page and size, 1 and 10 by default) of all, or status 0 with the message none */
	static Reply page(List<JSONObject> all, Request req, String none) {
		List<JSONObject> page = Data.page(all, req.intParam("page", 1), req.intParam("size", 10));
		return page.isEmpty() ? status("0", none) : ok(page);
	}

	/** {"status":status,"message":message} */
	public static Reply status(String status, String message) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("message", message);
		return json(o);
	}

	/** any JSON value as it is (a String is sent as already written JSON) */
	public static Reply json(Object whole) {
		String s = whole instanceof String ? (String) whole
				: JSON.toJSONString(whole, SerializerFeature.DisableCircularReferenceDetect);
		return text(200, s, "application/json; charset=utf-8");
	}

	public static Reply xml(String xml) {
		return text(200, xml, "text/xml; charset=utf-8");
	}

	public static Reply bytes(byte[] body, String contentType) {
		return new Reply(200, body, contentType);
	}

	static Reply text(int code, String s, String contentType) {
		return new Reply(code, s.getBytes(StandardCharsets.UTF_8), contentType);
	}
}
