/*
 * Shows search results for the keyword passed in the "content" extra, fetching them page by page
 * from the server and listing them with that keyword highlighted. onCreate reads night mode and
 * language from the "my_setting" preferences, picks the layout and calls initViews, which sets up
 * the listeners and requests page 1 through initData. initData's callback either builds
 * ResultAdapter over the shared searchs list or appends to that list, while onRefresh and
 * onLoadMore set page before calling initData. Tapping a result records it through HistoryDao and
 * opens a news, topic or video screen chosen by the result's type.
 */
package com.jalvirel.fintv.fragment1;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Search;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SResultActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * "CN" selects the simplified title and summary fields; any other value, including the empty
	 * default, selects the other variants.
	 */
	private String language;
	@ViewInject(R.id.result_keyword)
	private EditText result_keyword;
	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;
	@ViewInject(R.id.head_top_title)
	private TextView topic;
	@ViewInject(R.id.sresult_xlv)
	private XListView sresult_xlv;
	private String content;
	/**
	 * 1-based number of the last requested page: onLoadMore raises it, onRefresh resets it to 1,
	 * and failed or offline load-more requests step it back.
	 */
	private int page = 1;
	/**
	 * Number of results asked for in each request.
	 */
	private int size = 10;
	/**
	 * Backing list handed to ResultAdapter; item clicks index into it, so it must hold exactly
	 * what the adapter shows.
	 */
	private List<Search> searchs = new ArrayList<Search>();

	/**
	 * Null until the first page is parsed; onRefresh sets it back to null so the next page-1
	 * response rebuilds the list.
	 */
	private ResultAdapter adapter;
	private BitmapUtils bitmapUtils;
	private MyDialog dialog;
	private SharedPreferences sp;
	private Context mContext;
	private boolean isNight;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_sresult_night);
		} else {
			setContentView(R.layout.activity_sresult);
		}
		ViewUtils.inject(this);
		language = sp.getString("language", "");
		content = getIntent().getStringExtra("content");
		result_keyword.setText(content);
		mContext = this;
		mHandler = new Handler();
		initViews();
	}

	private void initViews() {
		if (language.equals("CN")) {
			topic.setText("搜索结果");
		} else {
			topic.setText("搜索結果");
		}
		rlBack.setOnClickListener(this);
		// Counts touch events on the keyword field and finishes this screen at the second one. A
		// tap delivers at least a down and an up event, so one tap normally reaches the count.
		// Returning false lets the field still handle the event.
		result_keyword.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					finish();
				}
				return false;
			}
		});
		// Page 1 is requested here and its results arrive later through the callback in initData.
		initData(page);
		sresult_xlv.setXListViewListener(this);
		sresult_xlv.setPullLoadEnable(true);
		sresult_xlv.setPullRefreshEnable(true);
		sresult_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HistoryDao dao = new HistoryDao(mContext);
				String mtitle;
				// Position 0 is not treated as a result: results start at position 1, so position
				// 1 maps to searchs index 0.
				if (position > 0) {
					Search search = searchs.get(position - 1);
					if (language.equals("CN")) {
						mtitle = search.getTitlezhcn();
					} else {
						mtitle = search.getTitlezhtw();
					}
					// 数据库
					ContentValues values = new ContentValues();
					// These values build a history row for the tapped item; summary_tw takes the
					// Summary_sc field and both title variants are stored.
					values.put("nvid", search.getId());
					values.put("comment", search.getComment());
					values.put("create_time", search.getPublish_time());
					values.put("image", search.getImage());
					values.put("praise", search.getPraise());
					values.put("summary", search.getSummary());
					values.put("summary_tw", search.getSummary_sc());
					values.put("title", search.getTitlezhcn());
					values.put("title_tw", search.getTitlezhtw());
					// Type "3" opens the news screen with leibie "1" and an empty type. Type "2"
					// opens the topic screen with leibie "2" and type "2". Any other type opens
					// the video screen with leibie "2" and type "1".
					if (search.getType().equals("3")) {
						values.put("leibie", "1");
						values.put("type", "");
						// 新闻网页
						startActivity(new Intent(mContext,
								NewsDetailActivity.class).putExtra("bean",
								search.getId()).putExtra("title", mtitle));
						// The item id is passed along with the values; the boolean result is only
						// logged.
						boolean add = dao.addHistory(values, search.getId());
						LogUtils.i("info--", "add=" + add);
					} else if (search.getType().equals("2")) {
						values.put("leibie", "2");
						values.put("type", "2");
						// 专题网页
						startActivity(new Intent(mContext,
								ColumnDetailActivity.class).putExtra("bean",
								search.getId()).putExtra("title", mtitle));
						boolean add = dao.addHistory(values, search.getId());
						LogUtils.i("info--", "add=" + add);
					} else {
						values.put("leibie", "2");
						values.put("type", "1");
						// 视频
						startActivity(new Intent(mContext, VideoActivity.class)
								.putExtra("bean", search.getId()).putExtra(
										"title", mtitle));
						boolean add = dao.addHistory(values, search.getId());
						LogUtils.i("info--", "add=" + add);
					}
				}
			}
		});
	}

	/**
	 * 请求服务器
	 * 
	 * @param pageNum
	 */
	private void initData(final int pageNum) {
		String url = "http://apps.newsapp.example/Home/Sync/query";
		dialog = new MyDialog(mContext);
		// The loading dialog is shown only when the network check returns non-zero. With no
		// network, a load-more page is stepped back at once, for example from 3 to 2, and the
		// request below is still sent.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		} else if (pageNum != 1) {
			// 无网络时不发请求，页码退回
			page = pageNum - 1;
		}
		// Form body: the searched text, the requested page and the fixed page size of 10.
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", content);
		params.addBodyParameter("page", String.valueOf(pageNum));
		params.addBodyParameter("size", String.valueOf(size));
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 取消动画对话框
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					// The body is read as a JSON object; status "1" means "info" holds an array
					// that fastjson maps to Search items.
					if (json != null && !json.equals("")) {
						if (JSON.parseObject(json).getString("status")
								.equals("1")) {
							String info = JSON.parseObject(json).getString(
									"info");
							List<Search> results = JSON.parseArray(info,
									Search.class);
							// Page 1 is applied only while no adapter exists, which holds on the
							// first load and after onRefresh. A page-1 response that arrives while
							// an adapter exists changes nothing. Clearing and refilling keeps the
							// same list instance.
							if (adapter == null && pageNum == 1) {
								searchs.clear();
								searchs.addAll(results);
								adapter = new ResultAdapter(mContext, searchs);
								sresult_xlv.setAdapter(adapter);
							} else if (pageNum != 1) {
								searchs.addAll(results);
								// 首页或刷新失败时 adapter 仍为空
								if (adapter == null) {
									adapter = new ResultAdapter(mContext, searchs);
									sresult_xlv.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// Status other than "1" shows the data_none toast; a non-200 code
							// shows net_poor instead.
							CustomToast.showToast(mContext, R.string.data_none,
									3);
						}
					} else {
						CustomToast.showToast(mContext, R.string.data_none,
								3);
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor,
							2);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				// 加载更多失败时页码退回，下次重新请求这一页
				if (pageNum != 1) {
					// For example, if onLoadMore raised page to 3 and this request fails, page
					// drops back to 2, so the next load-more asks for page 3 again.
					page = pageNum - 1;
				}
			}
		});
	}

	/**
	 * Row adapter over searchs; its constructor creates the activity's bitmapUtils, which getView
	 * then uses to load row images.
	 */
	class ResultAdapter extends BasicAdapter<Search> {
		public ResultAdapter(Context context, List<Search> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int snt = 0;
			LogUtils.i("info-->", "执行了" + (snt + 1));
			ViewHolder holder;
			// New rows inflate the night or day layout according to isNight and keep their child
			// views in a ViewHolder stored as the tag.
			if (convertView == null) {
				if (isNight) {
					convertView = View.inflate(mContext,
							R.layout.item_news_night, null);
				} else {
					convertView = View.inflate(mContext, R.layout.item_news,
							null);
				}
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.news_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.news_time);
				holder.summary = (TextView) convertView
						.findViewById(R.id.news_summary);
				holder.commentNum = (TextView) convertView
						.findViewById(R.id.news_comment);
				holder.zan = (TextView) convertView.findViewById(R.id.news_zan);
				holder.type = (ImageView) convertView
						.findViewById(R.id.news_type);
				holder.time = (TextView) convertView
						.findViewById(R.id.news_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Search item = list.get(position);
			String type = item.getType();
			// Type "3" hides the badge but keeps its space, "2" shows the topic badge and any
			// other non-empty type shows the video badge. An empty type leaves the recycled row's
			// badge as it was.
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("3")) {
					holder.type.setVisibility(View.INVISIBLE);
				} else if (type.equals("2")) {
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setImageResource(R.drawable.type_zhuanti);
				} else {
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setImageResource(R.drawable.type_video);
				}
			}
			// Only times longer than 16 characters are written, and they are cut to their first
			// 16.
			if (!TextUtils.isEmpty(item.getPublish_time())) {
				if (item.getPublish_time().length() > 16) {
					holder.time.setText(item.getPublish_time().substring(0, 16));
				}
			}

			String imgUrl = item.getImage();
			// A row with an image hides the summary, and a row without one shows the summary in
			// its place. The language block below hides the summary again when its text is empty.
			if (imgUrl == null || imgUrl.equals("")) {
				holder.img.setVisibility(View.GONE);
				holder.summary.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.GONE);
				bitmapUtils.display(holder.img, imgUrl);
			}

			// 加载数据
			if (language.equals("CN")) {
				if (!TextUtils.isEmpty(item.getTitlezhcn())) {
					holder.title
							.setText(Html.fromHtml(item.getTitlezhcn().replace(
									content,
									"<font color='#ff0014'>" + content + "</font>")));
				}
				if (TextUtils.isEmpty(item.getSummary_sc())) {
					holder.summary.setVisibility(View.GONE);
				} else {
					holder.summary
							.setText(Html.fromHtml(item.getSummary_sc().replace(
									content,
									"<font color='#ff0014'>" + content + "</font>")));
				}

			} else {
				if (!TextUtils.isEmpty(item.getTitlezhtw())) {
					holder.title
							.setText(Html.fromHtml(item.getTitlezhtw().replace(
									content,
									"<font color='#ff0014'>" + content + "</font>")));
				}
				if (TextUtils.isEmpty(item.getSummary())) {
					holder.summary.setVisibility(View.GONE);
				} else {
					holder.summary
							.setText(Html.fromHtml(item.getSummary().replace(
									content,
									"<font color='#ff0014'>" + content + "</font>")));

				}
			}
			// A count of "0" is shown as empty text; an empty value leaves the recycled row's text
			// unchanged.
			if (!TextUtils.isEmpty(item.getPraise())) {
				if (item.getPraise().equals("0")) {
					holder.zan.setText("");
				} else {
					holder.zan.setText(item.getPraise());
				}
			}
			if (!TextUtils.isEmpty(item.getComment())) {
				if (item.getComment().equals("0")) {
					holder.commentNum.setText("");
				} else {
					holder.commentNum.setText(item.getComment());
				}
			}
			holder.time.setVisibility(View.VISIBLE);
			return convertView;
		}

		class ViewHolder {

			TextView title;
			TextView summary;
			TextView time;
			ImageView img;
			TextView commentNum;
			ImageView type;
			TextView zan;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Runs on the handler. Resetting page and adapter sends the page-1 response into the
		// rebuilding branch. onLoad stops both indicators as soon as initData returns, not when
		// the response arrives.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				page = 1;
				adapter = null;
				initData(page);
				onLoad();
			}
		});
	}

	/**
	 * Stops both the load-more and refresh indicators of the list, whichever one is active.
	 */
	private void onLoad() {
		sresult_xlv.stopLoadMore();
		sresult_xlv.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The page is advanced before the request, for example from 1 to 2; initData's
				// callbacks step it back if the request fails.
				++page;
				initData(page);
				onLoad();
			}
		});
	}
}
