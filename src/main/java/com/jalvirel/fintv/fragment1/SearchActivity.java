/*
 * Search entry screen: shows hot keywords fetched from the server and the locally stored search
 * history, and sends a chosen or typed keyword to SResultActivity. onResume calls initData, so
 * both grids are reloaded every time the screen comes to the front, and a search saved before
 * leaving appears on return. A tap on a history entry, a tap on a hot keyword and the keyboard's
 * search action all take the same steps: start SResultActivity with the text in the "content"
 * extra, then add that text to history through SearchDao. The delete icon clears both the stored
 * and the displayed history.
 */
package com.jalvirel.fintv.fragment1;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.KeyWord;
import com.jalvirel.fintv.dao.SearchDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyGridView;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 搜索界面
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;
	private String language;
	@ViewInject(R.id.head_top_title)
	private TextView topic;
	@ViewInject(R.id.search_history)
	private MyGridView gvHistory;
	@ViewInject(R.id.search_hot_keyword)
	private MyGridView gvKeyword;
	@ViewInject(R.id.search_delete)
	private ImageView delete;
	/**
	 * Set only by a successful keyword response; taps in the keyword grid index into it.
	 */
	private List<KeyWord> keywords; // 热门搜索关键词
	/**
	 * Replaced by initHistory on each resume; the delete action empties it in place.
	 */
	private List<String> historyList; // 历史记录
	private MyHistoryAdapter historyAdapter;
	@ViewInject(R.id.search_keyword)
	private EditText keyword;
	private Context mContext;
	private String content;
	private SearchDao dao;
	private SharedPreferences sp;
	private boolean isNight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_search_night);
		} else {
			setContentView(R.layout.activity_search);
		}
		ViewUtils.inject(this);
		language = sp.getString("language", "");
		mContext = this;
		initViews();
	}

	private void initViews() {
		rlBack.setOnClickListener(this);
		dao = new SearchDao(mContext);
		delete.setOnClickListener(this);
		if (language.equals("CN")) {
			topic.setText("搜索");
		} else {
			topic.setText("搜索");
		}
		gvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// History positions map straight onto historyList, with no offset.
				String content = historyList.get(position);
				startActivity(new Intent(SearchActivity.this,
						SResultActivity.class).putExtra("content", content));
				ContentValues values = new ContentValues();
				values.put("content", content);
				// The text is passed both in the values and as the second argument; the result is
				// only logged.
				boolean add = dao.addHistory(values, content);
				LogUtils.i("info", "add=" + add);
			}
		});

		gvKeyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only reachable after a successful response, because the grid gets its adapter
				// and keywords together.
				KeyWord keyWord = keywords.get(position);
				startActivity(new Intent(SearchActivity.this,
						SResultActivity.class).putExtra("content",
						keyWord.getKeyword()));
				ContentValues values = new ContentValues();
				values.put("content", keyWord.getKeyword());
				boolean add = dao.addHistory(values, keyWord.getKeyword());
				LogUtils.i("info", "add=" + add);
			}
		});
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search. Returning false lets the
				// editor go on with its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager manager = ((InputMethodManager) keyword
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE));
					// The window token comes from the focused view, so the keyboard is hidden for
					// whichever view currently holds focus.
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// 获取搜索框输入值
					content = keyword.getText().toString();
					// Empty input only hides the keyboard; no screen is opened and nothing is
					// stored.
					if (!TextUtils.isEmpty(content) && !content.equals("")) {
						startActivity(new Intent(SearchActivity.this,
								SResultActivity.class).putExtra("content",
								content));
						ContentValues values = new ContentValues();
						values.put("content", content);
						boolean add = dao.addHistory(values, content);
						LogUtils.i("info", "add=" + add);
					}

				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so the history includes searches added before the result screen
		// opened.
		initData();
	}

	private void initData() {
		// 热门搜索服务器数据
		initKeywords();
		// 搜索历史纪录
		initHistory();
	}

	/**
	 * 本地搜索历史记录
	 */
	private void initHistory() {
		// Each call takes a fresh list from SearchDao and sets a new adapter, so the grid matches
		// the stored history.
		historyList = dao.listSearch();
		historyAdapter = new MyHistoryAdapter(mContext, historyList);
		LogUtils.i("dkkkkd", historyList.toString());
		gvHistory.setAdapter(historyAdapter);
	}

	class MyHistoryAdapter extends BasicAdapter<String> {

		public MyHistoryAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_history, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.history_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String content = list.get(position);
			holder.tv.setText(content);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;

	/**
	 * 服务器获取热门关键词
	 */
	private void initKeywords() {
		String url = "http://apps.newsapp.example/Home/Index/keyword";
		RequestParams params = new RequestParams();
		// The request sends no parameters; the reply has the same status/info shape as the search
		// endpoint.
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json != null && !json.equals("")) {
						if (JSON.parseObject(json).getString("status")
								.equals("1")) {
							String info = JSON.parseObject(json).getString(
									"info");
							// A new list and a new adapter replace the previous ones on each
							// successful response.
							keywords = JSON.parseArray(info, KeyWord.class);
							MyKeywordAdapter adapter = new MyKeywordAdapter(
									mContext, keywords);
							gvKeyword.setAdapter(adapter);
						} else {
							CustomToast.showToast(mContext, R.string.data_none,
									3);
						}
					} else {
						CustomToast.showToast(mContext, R.string.data_none,
								3);
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor,
							3);
				}
			}

			@Override
			public void onFailure(HttpException exception, String error) {
				// Failure is only logged; keywords and the grid keep whatever they held before.
				LogUtils.i("error", error + exception);
			}
		});
	}

	class MyKeywordAdapter extends BasicAdapter<KeyWord> {

		public MyKeywordAdapter(Context context, List<KeyWord> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_keyword, null);
				holder.content = (TextView) convertView
						.findViewById(R.id.keyword_content);
				holder.type = (ImageView) convertView
						.findViewById(R.id.keyword_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			KeyWord content = list.get(position);
			// Only the first keyword shows its type icon. The others are made INVISIBLE rather
			// than GONE, so every cell keeps the same layout.
			if (position == 0) {
				holder.type.setVisibility(View.VISIBLE);
			} else {
				holder.type.setVisibility(View.INVISIBLE);
			}
			// Night mode sets a grey text color; in day mode the layout's own color stays.
			if(isNight) {
				// 設置字體顏色
				holder.content.setTextColor(Color.parseColor("#969696"));
			}
			holder.content.setText(content.getKeyword());
			return convertView;
		}

		class ViewHolder {
			TextView content;
			ImageView type;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_left:
			this.finish();
			break;
		case R.id.search_delete:
			// Clears the stored rows, then empties the shared list in place so the existing
			// adapter shows an empty grid without a reload. This relies on onResume having already
			// set historyList and historyAdapter.
			dao.clearHistory();
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			break;
		}
	}
}
