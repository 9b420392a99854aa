/*
 * Shows a pull-to-refresh list of recommended items under a 16:9 banner header, loading pages of
 * JSON by POST and opening a news, column or video screen when a row is tapped. onViewCreated
 * builds the header and list, then requests the banner and the first page. Pull-down resets the
 * page to 1, drops the adapter and refetches both; pull-up asks for the next page and appends it.
 * The first page's response is cached in shared preferences and read back when no network is
 * reported. The page counter, the recommends list, the adapter and mPosition are shared by the
 * request callbacks, the click handler and onActivityResult, while the night-mode and no-image
 * settings pick layouts and hide pictures.
 */
package com.jalvirel.fintv.fragment1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Banner;
import com.jalvirel.fintv.bean.Index;
import com.jalvirel.fintv.bean.Recommend;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.helper.BannerViewPager;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as its own refresh listener, so both pull gestures land in onPullDownToRefresh and
 * onPullUpToRefresh at the bottom of the class.
 */
public class IndexFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Context mContext;
	/**
	 * One-based page number sent to the server; pull-up increments it before the request, and
	 * failed or offline loads step it back so the same page is asked for again next time.
	 */
	private int page = 1;
	/**
	 * Rows backing the adapter; row i of this list sits at ListView position i + 2, which the
	 * click handler and onActivityResult both rely on.
	 */
	private List<Recommend> recommends = new ArrayList<Recommend>();
	private RecommendAdapter adapter;
	private BannerViewPager bPager;
	private Handler mHandler;
	private MyDialog dialog;
	@ViewInject(R.id.pull_refresh_index)
	private PullToRefreshListView pull_refresh_index;
	private ListView refreshableView;
	private LinearLayout llBanner;
	private BitmapUtils bitmapUtils;
	/**
	 * List position of the last tapped row, kept so onActivityResult can find the same Recommend
	 * when the detail screen returns.
	 */
	private int mPosition;

	private SharedPreferences sp;
	/**
	 * Last seen value of the noimg setting; onResume compares against it so it reacts only when
	 * the setting has changed.
	 */
	private boolean isNoImg;
	/**
	 * startTime holds whole seconds taken on first load and on pull-down only, so every page of
	 * one scroll sends the same now value.
	 */
	private String language, startTime, access_token;
	/**
	 * Page size sent with every list request.
	 */
	private int size = 10;
	private boolean isRefresh = false;

	private MyReceiver receiver;

	private boolean isNight;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the pair spans the fragment's whole
		// life rather than just its view's.
		IntentFilter filter = new IntentFilter("reloadingIndex");
		receiver = new MyReceiver();
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		sp = mContext.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);

		View view;
		// Night mode is read once per view creation; the header in initTop and every row in the
		// adapter use this same flag, so a change shows only after the view is rebuilt.
		if (isNight) {
			view = inflater.inflate(R.layout.fragment_index_night, null);
		} else {
			view = inflater.inflate(R.layout.fragment_index, null);
		}

		// Injection must run before any use of pull_refresh_index, which initViews needs in
		// onViewCreated.
		ViewUtils.inject(this, view);

		// Only the exact value CN picks the plain title and summary fields; any other value,
		// including the empty default, picks the _sc variants.
		language = sp.getString("language", "");
		access_token = sp.getString("access_token", "");
		isNoImg = sp.getBoolean("noimg", false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment can outlive its view, so each new view starts again from the first page.
		page = 1;
		dialog = new MyDialog(mContext);
		initViews(view);
		// Dividing by 1000 turns milliseconds into whole seconds, e.g. 12345 ms becomes 12.
		startTime = String.valueOf(System.currentTimeMillis() / 1000);

		initData(page, false);
	}

	@Override
	public void onResume() {
		// Work happens only when the no-image setting changed since the last resume: rows are
		// redrawn and the banner area is flipped.
		boolean noImg = sp.getBoolean("noimg", false);
		if (noImg != isNoImg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (llBanner != null) {
				// Flipping assumes the banner's visibility still matches the old setting: hidden
				// while images were off, shown while they were on.
				if (llBanner.getVisibility() == View.VISIBLE) {
					llBanner.setVisibility(View.GONE);
				} else {
					llBanner.setVisibility(View.VISIBLE);
				}
				
				// Images turned back on, so a fresh banner is fetched; loadBannerData replaces any
				// pager already in the header.
				if(!noImg){
					loadBannerData();
				}
			}

		}
		isNoImg = noImg;
		LogUtils.i("infoo----onre", "onresume");
		super.onResume();
	}

	/**
	 * The page and refresh arguments are not read here; loadData uses the page field directly, so
	 * callers must set the field first, as onPullUpToRefresh does with ++page.
	 */
	private void initData(int page, boolean isRefresh) {

		loadData();

	}

	private void loadData() {
		// A non-zero result from CommonUtil.isNetworkAvailable is treated as online; zero takes
		// the offline branch.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		} else {
			// Offline, the cached first-page response fills the list only when no adapter exists
			// yet, so after a pull-down, which clears the adapter, the cache reappears, while an
			// existing list is left as it is.
			String data = sp.getString("index-json", "");
			if (!TextUtils.isEmpty(data)) {

				String info = JSON.parseObject(data).getString("info");
				List<Recommend> news = JSON.parseArray(info, Recommend.class);
				if (adapter == null) {
					recommends.clear();
					recommends.addAll(news);
					adapter = new RecommendAdapter(mContext, recommends);
					pull_refresh_index.setAdapter(adapter);
					LogUtils.i("info-->", "长度" + recommends.size());
				}
			}
			// 无网络时不发请求，也就没有回调：结束下拉或上拉，页码退回
			pull_refresh_index.onRefreshComplete();
			if (page != 1) {
				page--;
			}
		}

		// After either branch the request below is built and posted; access_token is sent only
		// when a non-empty one is stored.
		String url = "https://apps.newsapp.example/Home/Index/recommend";
		RequestParams params = new RequestParams();
		if (!access_token.equals("")) {
			params.addBodyParameter("access_token", access_token);
		}
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(size));
		params.addBodyParameter("now", startTime);

		CommonUtil.loadDataPost(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}

				String json = responseInfo.result;
				LogUtils.i("新闻列表", json);
				// status selects the outcome: 0 shows the no-data toast, 1 carries the list in
				// info, -1 shows the cate_id_none toast, and any other value only ends the
				// refresh.
				String status = JSON.parseObject(json).getString("status");
				if (status.equals("0")) {
					CustomToast.showToast(mContext, R.string.data_none, 1);
				} else if (status.equals("1")) {
					// Only the first page is cached, and it is what the offline branch of loadData
					// reads back.
					if (page == 1) {
						sp.edit().putString("index-json", json).commit();
					}
					String info = JSON.parseObject(json).getString("info");
					List<Recommend> news = JSON.parseArray(info, Recommend.class);

					// 下拉刷新清空了 adapter，第一页重建列表；其后的页接在后面
					if (adapter == null && page == 1) {
						recommends.clear();
						recommends.addAll(news);
						adapter = new RecommendAdapter(mContext, recommends);
						pull_refresh_index.setAdapter(adapter);
						LogUtils.i("info-->", "长度" + recommends.size());
						adapter.notifyDataSetChanged();
					} else {
						recommends.addAll(news);
						showRows();
					}
				} else if (status.equals("-1")) {
					CustomToast.showToast(mContext, R.string.cate_id_none, 1);
				}
				// Ending the refresh after every status branch retracts the pull header or footer
				// once a reply arrives.
				pull_refresh_index.onRefreshComplete();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
				// 上拉加载失败时页码退回，下次重新请求这一页
				if (page != 1) {
					page--;
				}
				LogUtils.i("失败了！", error + "  " + msg);
				pull_refresh_index.onRefreshComplete();
			}
		});
	}

	private void initViews(View view) {

		// Header and item-click setup go through the inner ListView.
		refreshableView = pull_refresh_index.getRefreshableView();
		// initTop must run after refreshableView is set and before loadBannerData, because the
		// banner callback adds its pager into the llBanner created there.
		initTop();

		if (!isNoImg) {
			loadBannerData();
		}

		mHandler = new Handler();

		bitmapUtils = new BitmapUtils(mContext);

		// BOTH enables pull-down refresh and pull-up paging, each routed to this fragment's
		// listener.
		pull_refresh_index.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_index.setOnRefreshListener(this);

		initUI();

		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPosition = position;
				HistoryDao dao = new HistoryDao(mContext);

				// Positions 0 and 1 are treated as header rows and ignored, so the tapped data row
				// is recommends[position - 2]; e.g. position 2 opens the first loaded item.
				if (position > 1) {

					Recommend recommend = recommends.get(position - 2);

					// 判断是否为广告
					if (!recommend.isAd()) {
						String mtitle;
						// Ad rows fall through and do nothing on tap; other rows take their title
						// in the chosen language.
						if (language.equals("CN")) {
							mtitle = recommend.getTitle();
						} else {
							mtitle = recommend.getTitle_sc();
						}

						boolean add;
						// leibie 1 opens the news detail with request 100; otherwise type 2 opens
						// a column (200) and anything else a video (300). The request code tells
						// onActivityResult which result code to expect, and each opened item is
						// added to history.
						if (recommend.getLeibie().equals("1")) {

							startActivityForResult(new Intent(mContext, NewsDetailActivity.class).putExtra("bean", recommend.getNvid()).putExtra("title", mtitle), 100);

							add = dao.addHistory(recommend);
							LogUtils.i("info", "add=" + add);

						} else {
							if (recommend.getType().equals("2")) {

								startActivityForResult(new Intent(mContext, ColumnDetailActivity.class).putExtra("bean", recommend.getNvid()).putExtra("title", mtitle), 200);

								add = dao.addHistory(recommend);
								LogUtils.i("info", "add=" + add);
							} else {

								startActivityForResult(new Intent(mContext, VideoActivity.class).putExtra("bean", recommend.getNvid()).putExtra("title", mtitle), 300);

								add = dao.addHistory(recommend);
								LogUtils.i("info", "add=" + add);

							}

						}
					}
				}
			}
		});
	}

	private void initTop() {
		View top;
		if (isNight) {
			top = LayoutInflater.from(mContext).inflate(R.layout.index_top_night, null);
		} else {
			top = LayoutInflater.from(mContext).inflate(R.layout.index_top, null);
		}
		llBanner = (LinearLayout) top.findViewById(R.id.ll_banner);
		if (isNoImg) {
			llBanner.setVisibility(View.GONE);
		}
		// The banner is sized to the screen width at 16:9; e.g. a 1080-pixel-wide display gives
		// 1080 * 9 / 16 = 607 pixels high, the integer division dropping the half pixel.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(llBanner.getLayoutParams());
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		layoutParams.width = width;
		layoutParams.height = width * 9 / 16;
		llBanner.setLayoutParams(layoutParams);
		// The header is added before loadData sets any adapter on the list.
		refreshableView.addHeaderView(top);
	}

	private void initUI() {
		ILoadingLayout headLoadingLayout = pull_refresh_index.getLoadingLayoutProxy(true, false);
		headLoadingLayout.setPullLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_normal));
		headLoadingLayout.setRefreshingLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_loading));
		headLoadingLayout.setReleaseLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_ready));

		ILoadingLayout footerLoadingLayout = pull_refresh_index.getLoadingLayoutProxy(false, true);
		footerLoadingLayout.setPullLabel(getResources().getString(R.string.pulltorefreshlist_footer_hint_normal));
		// The footer reuses the header's loading text while a page is fetched.
		footerLoadingLayout.setRefreshingLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_loading));
		footerLoadingLayout.setReleaseLabel(getResources().getString(R.string.pulltorefreshlist_footer_hint_ready));
	}

	/**
	 * Parses an INDEXs document whose INDEX elements each give their first attribute as the code
	 * and LAST, CHG and PCHG child text as fields. The list is created only on an INDEXs start
	 * tag, so input without one returns null.
	 */
	protected List<Index> parseXml(String json) throws XmlPullParserException, IOException {
		List<Index> list = null;
		Index info = null;
		// 得到xmlPullParser的工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// 创建xmlPullParser对象
		XmlPullParser xmlPullParser = factory.newPullParser();
		// On Android the default charset of getBytes is UTF-8, matching the encoding handed to
		// setInput below.
		InputStream is = new ByteArrayInputStream(json.getBytes());
		// 输入流:就是传入的数据流
		xmlPullParser.setInput(is, "UTF-8");

		// 获取xml的当前事件类型
		int type = xmlPullParser.getEventType();

		while (type != XmlPullParser.END_DOCUMENT) {
			// getName is null for non-tag events, which is why it is compared only inside the
			// START_TAG and END_TAG cases.
			String nodeName = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:

				if (nodeName.equals("INDEXs")) {
					list = new ArrayList<Index>();
				} else if (nodeName.equals("INDEX")) {
					info = new Index();
					// 获取第一个属性
					String id = xmlPullParser.getAttributeValue(0);
					info.setCode(id);
				} else if (nodeName.equals("LAST")) {

					// nextText reads the element's text and moves to its end tag, so the next() at
					// the loop's end continues after that element.
					String last = xmlPullParser.nextText();
					info.setLAST(last);
				} else if (nodeName.equals("CHG")) {

					String chg = xmlPullParser.nextText();
					info.setCHG(chg);
				} else if (nodeName.equals("PCHG")) {
					String pchg = xmlPullParser.nextText();
					info.setPCHG(pchg);
				}

				break;
			case XmlPullParser.END_TAG:

				// Closing an INDEX commits the filled entry and clears info for the next one.
				if (nodeName.equals("INDEX")) {
					list.add(info);
					info = null;
				}
				break;
			}

			type = xmlPullParser.next();

		}
		return list;
	}

	/**
	 * The banner request sends no parameters; a failure is only logged, leaving any existing pager
	 * in place.
	 */
	private void loadBannerData() {
		String url = "http://apps.newsapp.example/Home/Index/banner";
		RequestParams params = new RequestParams();
		CommonUtil.loadDataPost(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("出错了", msg + error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// Only HTTP 200 is parsed; other codes show the poor-network toast.
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					String status = JSON.parseObject(json).getString("status");
					if (status.equals("1")) {
						String info = JSON.parseObject(json).getString("info");
						List<Banner> banners = JSON.parseArray(info, Banner.class);
						// 换下旧的轮播图，不叠加
						if (bPager != null) {
							bPager.setLoop(false);
							llBanner.removeView(bPager.getView());
						}
						bPager = new BannerViewPager(mContext, banners, language);// 图片轮播器
						bPager.setLoop(true);
						// Index 0 puts the new pager first in the banner container, ahead of any
						// children the header layout already holds.
						llBanner.addView(bPager.getView(), 0);
					} else if (status.equals("0")) {
						CustomToast.showToast(mContext, getResources().getString(R.string.data_none), 3);
					}

				} else {
					CustomToast.showToast(mContext, getResources().getString(R.string.net_poor), 3);
				}

			}
		});
	}

	/**
	 * Builds one news row per Recommend, choosing the day or night layout and hiding the image,
	 * summary and type badge according to the settings and the item's fields.
	 */
	class RecommendAdapter extends BasicAdapter<Recommend> {
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public RecommendAdapter(Context context, List<Recommend> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Recommend item = list.get(position);

			ViewHolder holder = null;
			convertView = inflater.inflate(R.layout.ad_layout, null);
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				if (isNight) {
					convertView = inflater.inflate(R.layout.item_news_night, null);
				} else {
					convertView = inflater.inflate(R.layout.item_news, null);
				}
				// The holder caches the row's child views on the row's tag.
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.news_img);
				holder.title = (TextView) convertView.findViewById(R.id.news_title);
				holder.summary = (TextView) convertView.findViewById(R.id.news_summary);
				holder.commentNum = (TextView) convertView.findViewById(R.id.news_comment);
				holder.zan = (TextView) convertView.findViewById(R.id.news_zan);
				holder.type = (ImageView) convertView.findViewById(R.id.news_type);
				holder.time = (TextView) convertView.findViewById(R.id.news_time);
				convertView.setTag(holder);
			}

			String imgUrl = item.getImage();
			// substring(5, 16) keeps characters 5 to 15, so a value shaped yyyy-MM-dd HH:mm:ss
			// shows as MM-dd HH:mm; the value must be at least 16 characters long.
			if (!TextUtils.isEmpty(item.getCreatetime())) {
				holder.time.setText(item.getCreatetime().substring(5, 16));
			}

			// With an image URL the row shows either the picture (images allowed) or the summary
			// (no-image mode); an empty URL leaves both as the layout inflated them.
			if (!TextUtils.isEmpty(imgUrl)) {
				if (!(imgUrl.equals("") || isNoImg)) {
					holder.img.setVisibility(View.VISIBLE);
					holder.summary.setVisibility(View.GONE);
					bitmapUtils.display(holder.img, imgUrl);
				} else {
					holder.img.setVisibility(View.GONE);
					holder.summary.setVisibility(View.VISIBLE);
				}
			}

			if (!TextUtils.isEmpty(item.getLeibie())) {
				// Rows with any leibie other than 1 get a type badge, video by default and the
				// column icon for type 2, and their summary stays hidden.
				if (item.getLeibie().equals("1")) {
					holder.type.setVisibility(View.INVISIBLE);
				} else {
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setImageResource(R.drawable.type_video);
					if (item.getType().equals("2")) {
						holder.type.setImageResource(R.drawable.type_zhuanti);
					}
					holder.summary.setVisibility(View.GONE);
				}
			}

			if (language.equals("CN")) {
				holder.title.setText(item.getTitle());
				if (TextUtils.isEmpty(item.getSummary())) {
					holder.summary.setVisibility(View.GONE);
				} else {
					// Text is set only while the summary is still visible, so the image and type
					// checks above take precedence over the summary.
					if (holder.summary.getVisibility() == View.VISIBLE) {
						holder.summary.setText(DataTools.replaceHtml(item.getSummary()));
					}
				}
			} else {
				holder.title.setText(item.getTitle_sc());
				if (TextUtils.isEmpty(item.getSummary_sc())) {
					holder.summary.setVisibility(View.GONE);
				} else {
					if (holder.summary.getVisibility() == View.VISIBLE) {
						holder.summary.setText(DataTools.replaceHtml(item.getSummary_sc()));
					}
				}
			}

			if (!TextUtils.isEmpty(item.getPraise())) {
				// A count of 0 is shown as empty text rather than the digit.
				if (item.getPraise().equals("0")) {
					holder.zan.setText("");
				} else {
					holder.zan.setText(recommends.get(position).getPraise());
				}

			}

			if (!TextUtils.isEmpty(item.getComment())) {
				if (item.getComment().equals("0")) {
					holder.commentNum.setText("");
				} else {
					holder.commentNum.setText(recommends.get(position).getComment());
				}
			}

			return convertView;
		}

		class ViewHolder {
			ImageView img, type;
			TextView title, summary, commentNum, zan;
			TextView time;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Switches off the banner's looping when the fragment leaves its activity.
		if (bPager != null) {
			bPager.setLoop(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "df_id = 首页推荐");
		// Dropping the adapter makes the next view build a new one in loadData or showRows instead
		// of reusing the one tied to the destroyed list.
		adapter = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 111 && data != null) {
			String comment = data.getStringExtra("comment");
			String zan = data.getStringExtra("zan");
			Log.e("comment===", comment + "---" + zan);

			if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {
				LogUtils.i("xxxxxxx", "全部未改变");
			} else {
				LogUtils.i("xxxxxxxyyyyyyyyy", "改变------");
				if (!TextUtils.isEmpty(comment)) {
					// Uses the same offset as the click handler; e.g. mPosition 3 updates
					// recommends[1].
					recommends.get(mPosition - 2).setComment(comment);
				}
				if (!TextUtils.isEmpty(zan)) {
					recommends.get(mPosition - 2).setPraise(zan);
				}
				showRows();
			}
		}

		if (requestCode == 300 && resultCode == 333 && data != null) {
			String comment = data.getStringExtra("comment");
			String zan = data.getStringExtra("zan");
			Log.e("comment===video", comment + "---video" + zan);

			if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {
				LogUtils.i("xxxxxxx", "全部未改变");
			} else {
				LogUtils.i("xxxxxxxyyyyyyyyy", "改变------");
				if (!TextUtils.isEmpty(comment)) {
					recommends.get(mPosition - 2).setComment(comment);
				}
				if (!TextUtils.isEmpty(zan)) {
					recommends.get(mPosition - 2).setPraise(zan);
				}
				showRows();
			}
		}

		if (requestCode == 200 && resultCode == 222 && data != null) {
			String comment = data.getStringExtra("comment");
			String zan = data.getStringExtra("zan");
			Log.e("comment===video", comment + "---video" + zan);

			if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {
				LogUtils.i("xxxxxxx", "全部未改变");
			} else {
				LogUtils.i("xxxxxxxyyyyyyyyy", "改变------");
				if (!TextUtils.isEmpty(comment)) {
					recommends.get(mPosition - 2).setComment(comment);
				}
				if (!TextUtils.isEmpty(zan)) {
					recommends.get(mPosition - 2).setPraise(zan);
				}
				showRows();
			}
		}

	}

	/** 刷新列表；下拉刷新失败留下的空 adapter 用现有的行重建 */
	private void showRows() {
		if (adapter == null) {
			adapter = new RecommendAdapter(mContext, recommends);
			pull_refresh_index.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("onDestroy", "channel_id = 首页推荐");
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Receives reloadingIndex broadcasts but takes no action on them.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// Clearing the adapter is what lets onSuccess rebuild the list from page 1 instead of
		// appending to the old rows.
		adapter = null;

		isRefresh = true;

		// A new now value starts a fresh paging run.
		startTime = String.valueOf(System.currentTimeMillis() / 1000);

		initData(page, true);

		boolean noImg = sp.getBoolean("noimg", false);
		if (!noImg) {
			// the banner may not have loaded yet (e.g. its request failed)
			if (bPager != null) {
				bPager.setLoop(false);
			}
			loadBannerData();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pre-increment sets the field before loadData reads it; e.g. from page 2 this requests
		// page 3, and a failure in onFailure steps back to 2.
		initData(++page, false);
	}
}
