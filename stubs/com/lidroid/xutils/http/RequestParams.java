// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: the form fields (and files) of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();
	/**
	 * Never set here, so it is always null; xUtils fills it through addQueryStringParameter, which
	 * this stub lacks.
	 */
	private List<Map.Entry<String, String>> queryStringParams;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.add(new AbstractMap.SimpleEntry<String, File>(name, file));
	}

	/** 查询参数，没有时为 null（与 xUtils 相同） */
	public List<Map.Entry<String, String>> getQueryStringParams() {
		return queryStringParams;
	}

	public List<Map.Entry<String, String>> getBodyParams() {
		return bodyParams;
	}

	public List<Map.Entry<String, File>> getFileParams() {
		return fileParams;
	}
}
