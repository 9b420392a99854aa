/*
 * Searches stocks by a typed query and lets the user open a result's K-line page or add it to a
 * server-side watchlist. The search result is parsed from XML into CodeSearch items and shown
 * through the inner adapter. The set of already followed stocks comes from a separate request and
 * lives in `codes` as "code.market" strings, which the adapter checks for each row's icon and
 * which grows as stocks are followed. On leaving, result code 11 is set if the watchlist changed,
 * and results from the login and K-line screens update that state and rerun the search.
 */
package com.jalvirel.fintv.fragment5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Bean_My_stocks_Id;
import com.jalvirel.fintv.bean.CodeSearch;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.view.NiftyDialogBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CodeSearchActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences sp;
	private boolean isNight;
	/**
	 * Set whenever a follow succeeds or a login or K-line result arrives; it decides whether
	 * result code 11 is returned on leaving.
	 */
	private boolean watchlistChanged = false;
	/**
	 * Followed stock keys in "code.market" form, filled by getMyStocksId and by successful
	 * follows; never cleared, so repeated loads may add duplicates, which isFollowed tolerates
	 * since it only tests membership.
	 */
	private ArrayList<String> codes = new ArrayList<String>();
	private String access_token;

	/**
	 * Index of the last tapped row, kept so onActivityResult can find the same item after the
	 * K-line screen returns.
	 */
	private int mPosition;
	// 返回
	@ViewInject(R.id.head_top_left)
	private RelativeLayout head_top_left;

	// 标题
	@ViewInject(R.id.head_top_title)
	private TextView head_top_title;
	/**
	 * "CN" selects the first name of an item, any other value the second when present.
	 */
	private String language;

	private MyDialog dialog;

	// 搜索框
	@ViewInject(R.id.code_search_content)
	private EditText code_search_content;
	// 点击列表
	@ViewInject(R.id.ac_lv)
	private ListView ac_lv;
	private MyAdapter adapter;
	private List<CodeSearch> searchs = new ArrayList<CodeSearch>();
	private Context context;
	private List<Bean_My_stocks_Id> mlist;
	/**
	 * Last submitted query, reused by onActivityResult to refresh the list.
	 */
	private String text = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_codesearch_night);
		} else {
			setContentView(R.layout.activity_codesearch);
		}
		// Injection must run before initViews and initListener, which use the @ViewInject fields.
		ViewUtils.inject(this);
		initViews();
		initListener();
		context = this;
		// Loads the followed ids only when a stored access token exists, so a logged-out user
		// starts with an empty `codes`.
		initData();
	}

	private void initViews() {
		head_top_title.setText(getResources().getString(R.string.search));
		language = sp.getString("language", "");
	}

	private void initListener() {
		head_top_left.setOnClickListener(this);
		code_search_content
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// TextUtils.isEmpty already covers both null and "", so the second check
						// adds nothing; empty input shows the code_normal toast instead of
						// searching.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							InputMethodManager manager = (InputMethodManager) code_search_content
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							manager.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							String content = code_search_content.getText()
									.toString();
							// 输入的内容合法
							if (!TextUtils.isEmpty(content)
									&& !content.equals("")) {
								text = content;
								startSearch(content);
							} else {
								CustomToast.showToast(context,
										R.string.code_normal, 3);
							}
						}
						// Returns false in every case, so the editor action is never consumed
						// here.
						return false;
					}
				});

		ac_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CodeSearch codeSearch = searchs.get(position);
				// 跳转到k线页面
				mPosition = position;
				// Only the three market values "HKEX", "SSE" and "SZSE" open KLineOtherActivity,
				// all with request code 222; rows of any other market do nothing on tap.
				if ("HKEX".equals(codeSearch.getMarket())) {
					startActivityForResult(new Intent(context,
							KLineOtherActivity.class).putExtra("code",
							codeSearch.getCode()).putExtra("type", "HKEX"), 222);
				} else if ("SSE".equals(codeSearch.getMarket())) {
					startActivityForResult(new Intent(context,
							KLineOtherActivity.class).putExtra("code",
							codeSearch.getCode()).putExtra("type", "SSE"), 222);
				} else if ("SZSE".equals(codeSearch.getMarket())) {
					startActivityForResult(new Intent(context,
							KLineOtherActivity.class).putExtra("code",
							DataTools.codeSZDeal(codeSearch.getCode()))
							.putExtra("type", "SZSE"), 222);
				}
			}
		});
	}

	protected void startSearch(String content) {

		// The query is URL-encoded with Uri.encode, so spaces and non-ASCII text survive in the
		// criteria parameter.
		String url = String.format(
				"http://apps.stockquotes.example/Search/Stock?criteria[0]=%s", Uri.encode(content));
		dialog = new MyDialog(context);
		// The progress dialog is shown only when the network check returns non-zero; the request
		// is sent either way.
		if (CommonUtil.isNetworkAvailable(context) != 0) {
			dialog.showDialog();
		}
		RequestParams params = new RequestParams();
		loadDataGet(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (!TextUtils.isEmpty(json) && !json.equals("")) {
						LogUtils.i("info", json);
						try {
							// The list is emptied before parsing, so a parse exception leaves no
							// old results in `searchs`.
							searchs.clear();
							List<CodeSearch> tempSearch = parseSearchXml(json);
							// parseSearchXml returns null only when no ASSETs start tag was seen,
							// which gives the search_info toast; an ASSETs root with no kept
							// assets yields an empty list and an empty view instead.
							if (tempSearch != null) {
								searchs.addAll(tempSearch);
								adapter = new MyAdapter(context, searchs);
								ac_lv.setAdapter(adapter);
								LogUtils.i("info--", searchs.toString());
							} else {
								CustomToast
										.showToast(
												context,
												getResources().getString(
														R.string.search_info),
												3);
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						CustomToast.showToast(context, R.string.net_poor, 3);
					}
				} else {
					CustomToast.showToast(context, R.string.data_none, 3);
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				LogUtils.i("info", message + error);
			}
		});
	}

	/**
	 * Walks the XML with a pull parser and builds one CodeSearch per ASSET element. Code, market
	 * and type are read by attribute position 0, 1 and 2, so the attribute order in the response
	 * matters. Each TXT text is appended to the list opened by the most recent NAME start tag, and
	 * that list is attached when NAME closes. Only assets whose type is "EQTY" are added; for
	 * example, an ASSET with attributes ("000001", "SZSE", "EQTY") and two TXT names is kept with
	 * its code passed through codeSZDeal and both names.
	 */
	protected List<CodeSearch> parseSearchXml(String json)
			throws XmlPullParserException, IOException {
		List<CodeSearch> searchs = null;
		CodeSearch search = null;
		List<String> names = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		// The response string is converted with the platform default charset but declared to the
		// parser as UTF-8.
		parser.setInput(new ByteArrayInputStream(json.getBytes()), "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (nodeName.equals("ASSETs")) {
					searchs = new ArrayList<CodeSearch>();
				} else if (nodeName.equals("ASSET")) {
					search = new CodeSearch();
					search.setCode(parser.getAttributeValue(0));
					search.setMarket(parser.getAttributeValue(1));
					search.setType(parser.getAttributeValue(2));
					if ("SZSE".equals(search.getMarket())) {
						search.setCode(DataTools.codeSZDeal(search.getCode()));
					}
				} else if (nodeName.equals("NAME")) {
					names = new ArrayList<String>();
				} else if (nodeName.equals("TXT")) {
					if (names != null) {
						// nextText moves the parser to the TXT end tag, so the following next()
						// continues after it.
						names.add(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (nodeName.equals("NAME")) {
					search.setNames(names);
				} else if (nodeName.equals("ASSET")) {
					//是股票类型才添加
					if(search!=null && "EQTY".equals(search.getType())){
						searchs.add(search);
					}
					// Cleared so a later NAME end tag cannot attach names to an asset already
					// handled.
					search = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return searchs;
	}

	private void initData() {
		access_token = sp.getString("access_token", "");
		if (!access_token.equals("")) {
			getMyStocksId();
		}
		
	}

	/**
	 * Posts the access token and, on status "1", parses the "info" array, reverses it and appends
	 * each stock id to `codes`; other statuses and failures leave `codes` unchanged.
	 */
	private void getMyStocksId() {
		String url = "https://apps.stockquotes.example/Home/Index/my_stock";
		RequestParams params = new RequestParams();
		params.addBodyParameter("access_token", access_token);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				System.out.println("获取自选股数据id:" + json);
				if (JSON.parseObject(json).getString("status").equals("1")) {
					String info = JSON.parseObject(json).getString("info");
					mlist = JSON.parseArray(info, Bean_My_stocks_Id.class);
					if (mlist != null && mlist.size() > 0) {
						Collections.reverse(mlist);
						for (int i = 0; i < mlist.size(); i++) {
							codes.add(mlist.get(i).getStock_id());
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				System.out.println("获取自选股数据id--arg0失败:" + error);
			}
		});
	}

	/**
	 * Linear membership test; for example, an item with code "700" and market "HKEX" is checked as
	 * "700.HKEX".
	 */
	private boolean isFollowed(String id) {
		if (codes != null && codes.size() > 0) {
			for (int i = 0; i < codes.size(); i++) {
				if (id.equals(codes.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Posts the stock id with the current access token and the current time in milliseconds as the
	 * sort value. Status "1" records the id locally, redraws the list, marks the watchlist changed
	 * and switches the icon; status "-4" only switches the icon and toast, without adding to
	 * `codes`.
	 */
	private void followStock(String id, int position, final ImageView imageView) {
		// Reuses the dialog made by startSearch when present.
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		if (CommonUtil.isNetworkAvailable(context) != 0) {
			dialog.showDialog();
		}
		String url = "https://apps.stockquotes.example/Home/Index/stock";
		RequestParams params = new RequestParams();
		params.addBodyParameter("stock_id", id);
		params.addBodyParameter("access_token",
				CommonUtil.getAccess_token(context));
		params.addBodyParameter("sort", "" + System.currentTimeMillis());
		System.out.println("id:" + id);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}

				String json = responseInfo.result;
				System.out.println("关注自选股数据:" + json);
				String status = JSON.parseObject(json).getString("status");
				if (status.equals("1")) {
					CustomToast.showToast(context, R.string.care_success, 0);
					codes.add(id);
					adapter.notifyDataSetChanged();
					watchlistChanged = true;
					imageView.setImageResource(R.drawable.ic_search_added);
				} else if (status.equals("-4")) {
					CustomToast.showToast(context, R.string.cared, 0);
					imageView.setImageResource(R.drawable.ic_search_added);
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				System.out.println("获取自选股数据--arg0失败:" + error.hashCode()
						+ error + message);
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
			}
		});
	}

	/**
	 * Binds each CodeSearch to a row showing its name, prefixed code and a follow icon, using the
	 * night layout when night mode is on.
	 */
	class MyAdapter extends BasicAdapter<CodeSearch> {

		public MyAdapter(Context context, List<CodeSearch> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				if (isNight) {
					convertView = View.inflate(context,
							R.layout.item_search_stock_night, null);
				} else {
					convertView = View.inflate(context,
							R.layout.item_search_stock, null);
				}
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iss_iv_add);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.iss_tv_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.iss_tv_code);
				holder.ll_click = (LinearLayout) convertView
						.findViewById(R.id.ll_click);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CodeSearch item = list.get(position);
			if (isFollowed(item.getCode() + "." + item.getMarket())) {
				holder.imageView
						.setImageResource(R.drawable.ic_search_added);
			} else {
				holder.imageView.setImageResource(R.drawable.ic_search_add);
			}
			// The holder is copied into a final local so the click listener can reach this row's
			// ImageView.
			final ViewHolder clickHolder = holder;
			// The listener is set again on every bind because recycled rows would otherwise keep a
			// previous item's listener.
			holder.ll_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isFollowed(item.getCode() + "." + item.getMarket())) {
						CustomToast.showToast(context,
								getResources().getString(R.string.cared), 3);
					} else {
						// Without an access token the login dialog is shown instead of sending the
						// follow request.
						if (TextUtils.isEmpty(CommonUtil
								.getAccess_token(context))) {
							showLoginDialog();
						} else {
							// 添加关注
							if ("SZSE".equals(item.getMarket())) {
								followStock(
										DataTools.codeSZDeal(item.getCode())
												+ "." + item.getMarket(),
										position, clickHolder.imageView);
							} else {
								followStock(
										item.getCode() + "." + item.getMarket(),
										position, clickHolder.imageView);
							}
						}
					}
				}
			});
			String name;
			// For example, names ["A", "B"] show "A" when the language is "CN" and "B" otherwise;
			// a single name is shown in either case.
			if (language.equals("CN"))
				name = item.getNames().get(0);
			else {
				if (item.getNames().size() > 1) {
					name = item.getNames().get(1);
				} else {
					name = item.getNames().get(0);
				}
			}
			String code = "";
			String ex = item.getMarket();
			// The displayed code gets an "HK", "SH" or "SZ" prefix from the market; any other
			// market leaves it empty.
			if ("HKEX".equals(ex)) {
				code = "HK" + DataTools.codeDeal(item.getCode());
			} else if ("SSE".equals(ex)) {
				code = "SH" + item.getCode();
			} else if ("SZSE".equals(ex)) {
				code = "SZ" + DataTools.codeSZDeal(item.getCode());
			}
			holder.textView1.setText(name);
			holder.textView2.setText(code);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
			LinearLayout ll_click;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_left:// 返回
			LogUtils.i("info", "isFollowed" + watchlistChanged);
			// Result code 11 is set only if the watchlist changed; otherwise the activity finishes
			// with no result set.
			if (watchlistChanged) {
				setResult(11);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		LogUtils.i("info", "isFollowed" + watchlistChanged);
		// When the watchlist changed, result code 11 is set and finish() is called before the
		// default back handling.
		if (watchlistChanged) {
			setResult(11);
			finish();
		}
		super.onBackPressed();
	}

	private void showLoginDialog() {
		// Button 1 only closes the dialog; button 2 opens LoginActivity with request code 111.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);
		dialogBuilder.isCancelableOnTouchOutside(true)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, 111);
						dialogBuilder.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return from login with result code 333 marks the watchlist changed.
		if (requestCode == 111 && resultCode == 333) {// 登录界面返回
			if (codes == null) {
				watchlistChanged = true;
				getMyStocksId();
				access_token = sp.getString("access_token", "");
				LogUtils.i("info--->", "登录成功后的");
			}
			watchlistChanged = true;
		}
		// A return from the K-line screen with result code 444 marks the watchlist changed and
		// updates `codes`: it reloads from the server when empty, else adds the tapped item's
		// "code.market" key.
		if (requestCode == 222 && resultCode == 444) {// K线页面返回
			watchlistChanged = true;
			if (codes.size() < 1) {
				access_token = sp.getString("access_token", "");
				getMyStocksId();
			} else {
				codes.add(searchs.get(mPosition).getCode() + "."
						+ searchs.get(mPosition).getMarket());
			}
			// Rerunning the last query rebuilds the adapter so the row icons reflect the updated
			// `codes`.
			startSearch(text);
		}
	}

}
