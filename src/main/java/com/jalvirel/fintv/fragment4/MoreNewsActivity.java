/*
 * Lists news related to a keyword passed in the "key" extra, fetched by POST in pages of 30 and
 * shown in a pull-to-refresh list. initData sends page, size and keyword. Its callback fills the
 * list on page 1 when no adapter exists and appends on later pages, then redraws through the
 * adapter. Refresh drops the adapter and reloads page 1, while load more advances the page.
 * Tapping a row opens the news detail screen with the title in the chosen language and records the
 * item in the history table through HistoryDao.
 */
package com.jalvirel.fintv.fragment4;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.CodeDetailList;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关新闻界面
 *
 */
public class MoreNewsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;
	@ViewInject(R.id.head_top_title)
	private TextView topic;

	@ViewInject(R.id.xlv_more_news)
	private XListView xlv_more_news;

	/**
	 * Next page to request; it starts at 1 and onRefresh resets it to 1.
	 */
	private int page = 1;
	private int size = 30;

	/**
	 * Holds only the last parsed page; mlistdata accumulates pages and is the list handed to the
	 * adapter and read by item clicks.
	 */
	private List<CodeDetailList> listdata; // 数据源
	private List<CodeDetailList> mlistdata = new ArrayList<CodeDetailList>(); // 数据源
	private MyAdapter adapter;
	private MyDialog dialog;
	private Handler mHandler;
	private String key;
	private SharedPreferences sp;
	private Context mContext;
	private boolean isNight;
	private String language;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_more_news_night);
		} else {
			setContentView(R.layout.activity_more_news);
		}
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		language = sp.getString("language", "");
		mContext = this;
		mHandler = new Handler();
		topic.setText(R.string.relate_news);

		key = getIntent().getStringExtra("key");
		rlBack.setOnClickListener(this);
		xlv_more_news.setXListViewListener(this);
		// Pull-up loading starts disabled and nothing in this class enables it, so only
		// pull-to-refresh is offered here.
		xlv_more_news.setPullLoadEnable(false);
		xlv_more_news.setPullRefreshEnable(true);
		initData(page);
		xlv_more_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of mlistdata indices, so position 1 maps to element
				// 0.
				CodeDetailList codeDetailList = mlistdata.get(position - 1);
				String mtitle;
				// Any language setting other than CN, including the empty default, uses the TW
				// title.
				if (language.equals("CN")) {
					mtitle = codeDetailList.getTitlezhcn();
				} else {
					mtitle = codeDetailList.getTitlezhtw();
				}
				startActivity(new Intent(mContext, NewsDetailActivity.class).putExtra("bean",
						codeDetailList.getId()).putExtra("title",mtitle));
				// History is written after the detail screen is started, keyed by the news id
				// passed to addHistory; leibie is fixed to 1 and type is left empty.
				HistoryDao dao = new HistoryDao(mContext);
				ContentValues values = new ContentValues();
				values.put("nvid", codeDetailList.getId());
				values.put("comment", codeDetailList.getComment());
				values.put("create_time", codeDetailList.getPublish_time());
				values.put("image", codeDetailList.getImage());
				values.put("leibie", "1");
				values.put("praise", codeDetailList.getPraise());
				values.put("summary", codeDetailList.getSummary());
				values.put("summary_tw", codeDetailList.getSummary_sc());
				// title is filled from the CN title and title_tw from the TW title, as the columns say.
				values.put("title", codeDetailList.getTitlezhcn());
				values.put("title_tw", codeDetailList.getTitlezhtw());
				values.put("type", "");
				boolean history = dao.addHistory(values, codeDetailList.getId());
				LogUtils.i("info--add", history + " ");
			}
		});
	}

	/**
	 * 网络请求数据
	 *
	 * @param pageNum
	 *            页码
	 */
	private void initData(final int pageNum) {
		String url = "http://apps.stockfeed.example/Home/Sync/Stock_search";
		// A new dialog is built on every request and shown only when the connectivity check
		// returns non-zero; both callbacks dismiss it only if it is showing.
		dialog = new MyDialog(mContext);
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(pageNum));
		params.addBodyParameter("size", String.valueOf(size));
		params.addBodyParameter("keyword", key);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				String json = responseInfo.result;
				// An empty body, or one without a status, lists nothing.
				JSONObject result = JSON.parseObject(json);
				String status = result == null ? null : result.getString("status");
				// Comparing against the literal keeps a null status from throwing; any status
				// other than 1 is only logged and the list stays as it was.
				if ("1".equals(status)) {
					String info = result.getString("info");
					Log.e("TAG", "===info===" + info);
					listdata = JSON.parseArray(info, CodeDetailList.class);
					// On page 1 the list is filled only when no adapter exists; onRefresh nulls
					// the adapter first, so a refresh rebuilds it, while a page-1 response
					// arriving after the adapter is set is dropped.
					if (adapter == null && pageNum == 1) {
						// 防止在网络请求时快速切换，造成重复add
						mlistdata.clear();
						mlistdata.addAll(listdata);
						LogUtils.i("info", mlistdata.size() + "" + "  --");

						adapter = new MyAdapter(mContext, mlistdata);
						xlv_more_news.setAdapter(adapter);
					} else if (pageNum != 1) {
						// 加载更多时调用
						mlistdata.addAll(listdata);
						// This branch needs the adapter created by an earlier page-1 load.
						adapter.notifyDataSetChanged();
					}

				} else {
					Log.e("TAG", "===status===" + status);
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				Log.e("TAG", "===HttpException===" + message.hashCode());

				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_left:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The handler was created on the main thread in initViews, so the reset and the request
		// start run there.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				page = 1;
				// 下拉刷新时，直接把adapter置空，然后重新加载数据
				adapter = null;
				initData(page);
				// onLoad stops both list indicators right after the request is sent, not when its
				// response arrives.
				onLoad();
			}
		});
	}

	private void onLoad() {
		xlv_more_news.stopLoadMore();
		xlv_more_news.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// page is advanced before the request, so the first load-more asks for page 2.
				page++;
				initData(page);
				onLoad();
			}
		});
	}

	/**
	 * 相关新闻的数据适配器
	 */
	private class MyAdapter extends BasicAdapter<CodeDetailList> {

		public MyAdapter(Context context, List<CodeDetailList> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the holder kept in the view tag; the night or day row
			// layout is chosen only when a new row is inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				if (isNight) {
					convertView = getLayoutInflater().inflate(R.layout.code_detail_list_item_night, null);
				} else {
					convertView = getLayoutInflater().inflate(R.layout.code_detail_list_item, null);
				}
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.tv_date);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CodeDetailList news = list.get(position);
			if (language.equals("CN")) {
				holder.name.setText(news.getTitlezhcn());
			}else{
				holder.name.setText(news.getTitlezhtw());
			}
			// A date is set only for publish times longer than 10 characters: characters 2 to 9
			// are kept and dashes become dots, so a yyyy-MM-dd hh:mm:ss value shows as yy.MM.dd;
			// shorter or empty values set no date text.
			if (!TextUtils.isEmpty(news.getPublish_time())) {
				if (news.getPublish_time().length() > 10) {
					holder.time.setText(news.getPublish_time().substring(2, 10).replace("-", "."));
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView name, time;
		}

	}
}
