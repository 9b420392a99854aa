/*
 * Shows a paged live text feed, fetched by POST from the newsletter URL with a page number, and
 * watches page 1 in the background for changes. Visible loads go through loadDataOther: pull to
 * refresh, load more and a tap on the tv_live_info banner. loadDataOther keeps every row loaded
 * since the last refresh in rawTextLives and rebuilds the shown textLives from it with
 * formatListData. A Handler poll (message 1) runs loadData on page 1 every 5 s. When the reply
 * differs from firstPageJson, the poll sends message 2, which shows the banner and stops polling
 * until a visible load starts it again. isStop pauses polling; it is set by a broadcast or when
 * the view is destroyed.
 */
package com.jalvirel.fintv.fragment2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.TextLive;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DateTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.SpecialCalendar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播——文字直播嵌套在直播里面
 * 
 */
public class TextLiveFrament extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener {
	private Context mContext;
	@ViewInject(R.id.text_live_xlv)
	private XListView text_live_xlv;
	/**
	 * onRefresh sets this to null, and loadDataOther takes a null adapter on page 1 as the signal
	 * to start the list over.
	 */
	private MyAdapter adapter;
	/**
	 * The last page asked for by a visible load. onRefresh resets it to 1, onLoadMore raises it,
	 * and a failed load more lowers it again.
	 */
	private int page = 1;
	/**
	 * The list the adapter shows. The same instance is cleared and refilled, so
	 * notifyDataSetChanged picks up the new rows.
	 */
	private List<TextLive> textLives = new ArrayList<TextLive>();
	/**
	 * Every row loaded since the last refresh, in load order. textLives is rebuilt from it after
	 * each page.
	 */
	private List<TextLive> rawTextLives = new ArrayList<TextLive>();
	/**
	 * Read by the loadDataOther callbacks when they run, so they always dismiss the dialog of the
	 * latest call.
	 */
	private MyDialog dialog;
	private boolean isNight;// 判断是否是夜间模式
	private SharedPreferences sp;// 获取配置文件
	private String language;
	/**
	 * The raw page-1 reply last seen by the poll. It stays null until the first poll answers, and
	 * that poll only stores it.
	 */
	private String firstPageJson;
	@ViewInject(R.id.tv_live_info)
	private TextView tv_live_info;
	/**
	 * Set when the poll has seen a change and stopped. The next successful visible load starts the
	 * poll again and clears this flag.
	 */
	private boolean needRefresh;
	/**
	 * Set by the "com.fintv.textlive.receiver" broadcast, and while the view is gone. While true,
	 * background poll results are ignored and no further poll is scheduled.
	 */
	private boolean isStop;
	private int loadcount=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		View view;
		// The layout follows the night setting, and MyAdapter reads the same isNight for its rows.
		if (isNight) {
			view = inflater.inflate(R.layout.fragment_text_live_night, null);
		} else {
			view = inflater.inflate(R.layout.fragment_text_live, null);
		}
		ViewUtils.inject(this, view);
		mContext = getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		tv_live_info.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so broadcasts are received for the fragment's
		// whole life, also while its view is gone.
		IntentFilter filter = new IntentFilter("com.fintv.textlive.receiver");
		receiver = new MyReceiver();
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view is gone: end the 5 s poll chain. initViews starts it again with a new view.
		isStop = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	private SpecialCalendar sc;

	private void initViews() {
		// formatListData uses sc, so it must exist before the first load, which onRefresh starts
		// below.
		sc = new SpecialCalendar();
		// A new Handler for each view. onDestroyView clears the messages of the old one.
		mHandler = new Handler() {
			// A poll replaces one already due, so a restart or a refresh never starts a second
			// chain of polls.
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				if (msg.what == 1) {
					removeMessages(1);
				}
				return super.sendMessageAtTime(msg, uptimeMillis);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// A background poll of page 1. With isBack true, no dialog is shown and the
					// list is not changed.
					initData(1, true);
					break;
				case 2:
					// The reply changed: show the banner, which refreshes on tap, and let the next
					// visible load start the poll again.
					tv_live_info.setVisibility(View.VISIBLE);
					needRefresh = true;
					break;
				default:
					break;
				}
			}
		};
		// Polling runs again for this view, even if a broadcast stopped it earlier.
		isStop = false;
		tv_live_info.setVisibility(View.GONE);
		text_live_xlv.setPullLoadEnable(true);
		text_live_xlv.setPullRefreshEnable(true);
		text_live_xlv.setXListViewListener(this);
		language = sp.getString("language", "");
		// The visible first load runs now. The first poll follows 5 s later and only records
		// firstPageJson.
		onRefresh();
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, 5000);
	}

	private void initData(int page, boolean isBack) {
		loadData(page, isBack);
	}

	public Handler mHandler;

	/**
	 * Called from message 1 with page 1 and isBack true. No dialog is shown, and the reply is
	 * compared with firstPageJson.
	 */
	private void loadData(final int page, final boolean isBack) {
		String url = "http://apps.share-host.example/Home/Video/newsletter";
		RequestParams params = new RequestParams();
		// Its own dialog: a poll must not take the field from a refresh that is showing it.
		final MyDialog dialog = new MyDialog(mContext);
		if (!isBack) {
			if (CommonUtil.isNetworkAvailable(mContext) != 0) {
				dialog.showDialog();
			}
		}
		LogUtils.i("info", "cishu");
		params.addBodyParameter("page", String.valueOf(page));
		CommonUtil.loadDataPost(mContext, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before the isStop check, so a reply that arrives
						// after a stop still closes it.
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						if (!isStop) {
							tv_live_info.setVisibility(View.GONE);
							if (responseInfo.statusCode == 200) {
								String json = responseInfo.result;
								// Only page 1 feeds change detection. Each branch here must
								// schedule exactly one follow-up message, or polling stops.
								if (page == 1) {
									if (firstPageJson == null) {
										firstPageJson = json;
										Message msg = new Message();
										msg.what = 1;
										mHandler.sendMessageDelayed(msg, 5000);
									} else {
										// Example: poll replies A, A, B. The first stores A. The
										// second matches and polls again after 5 s. The third
										// stores B, sends message 2 after 500 ms and schedules no
										// further poll.
										if (!firstPageJson.equals(json)) {
											firstPageJson = json;
											Message msg = new Message();
											msg.what = 2;
											mHandler.sendMessageDelayed(msg,
													500);
											return;
										} else {
											Message msg = new Message();
											msg.what = 1;
											mHandler.sendMessageDelayed(msg,
													5000);
										}
									}
								}
								if (!isBack) {
									if (json != null && !json.equals("")) {
										LogUtils.i("文字直播", json);
										if (JSON.parseObject(json)
												.getString("status")
												.equals("1")) {
											String info = JSON.parseObject(json)
													.getString("info");
											List<TextLive> textLivesTemp = JSON
													.parseArray(info,
															TextLive.class);
											textLivesTemp = formatListData(textLivesTemp);
											if (adapter == null && page == 1) {
												System.out
														.println("textLives.size===="
																+ textLives
																		.size());
												textLives.clear();
												textLives
														.addAll(textLivesTemp);
												adapter = new MyAdapter(
														mContext, textLives);
												text_live_xlv
														.setAdapter(adapter);
											} else if (page != 1) {
												textLives
														.addAll(textLivesTemp);
												adapter.notifyDataSetChanged();
											}
										} else {
											CustomToast
													.showToast(
															mContext,
															getResources()
																	.getString(
																			R.string.data_nomore),
															3);
										}
									}
								}
							} else {
								CustomToast.showToast(mContext, R.string.net_poor,
										3);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						tv_live_info.setVisibility(View.GONE);
						// A failed poll is followed by the next one, as a successful one is.
						if (!isStop) {
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessageDelayed(message, 5000);
						}
					}
				});
	}

	/**
	 * A visible load of one page for refresh or load more. It shows the loading dialog when a
	 * network is available, then merges the reply into rawTextLives and textLives.
	 */
	private void loadDataOther(final int page, final boolean isBack) {
		String url = "http://apps.share-host.example/Home/Video/newsletter";
		RequestParams params = new RequestParams();
		dialog = new MyDialog(mContext);
		if (!isBack) {
			if (CommonUtil.isNetworkAvailable(mContext) != 0) {
				dialog.showDialog();
			}
		}
		LogUtils.i("info", "cishu");
		params.addBodyParameter("page", String.valueOf(page));
		CommonUtil.loadDataPost(mContext, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						tv_live_info.setVisibility(View.GONE);
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							// A change seen by the poll stopped polling. Any successful visible
							// load starts it again in 5 s, even when the reply holds no rows.
							if (needRefresh) {
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessageDelayed(msg, 5000);
								needRefresh = false;
							}
							if (json != null && !json.equals("")) {
								LogUtils.i("文字直播", json);
								// Status "1" carries the rows as a JSON array in info. Any other
								// status is treated as no more data.
								if (JSON.parseObject(json).getString("status")
										.equals("1")) {
									String info = JSON.parseObject(json)
											.getString("info");
									List<TextLive> textLivesTemp = JSON
											.parseArray(info, TextLive.class);
									// Refresh: the page-1 rows start rawTextLives over and get a
									// new adapter.
									if (adapter == null && page == 1) {
										System.out
												.println("textLives.size===="
														+ textLives.size());
										textLives.clear();
										TextLive textLive = textLivesTemp.get(textLivesTemp.size()-1);
										rawTextLives.clear();
										rawTextLives.addAll(textLivesTemp);
										
										textLives.addAll(formatListData(rawTextLives));
										adapter = new MyAdapter(mContext,
												textLives);
										text_live_xlv.setAdapter(adapter);
									} else if (page != 1) {
										TextLive textLive = textLivesTemp.get(textLivesTemp.size()-1);
										// Load more: the new page is appended and all raw rows are
										// formatted again. This hides the date of a page's first
										// row when it falls on the same day as the previous page's
										// last row.
										rawTextLives.addAll(textLivesTemp);
										textLives.clear();
										textLives.addAll(formatListData(rawTextLives));
										// After a refresh that failed, the adapter is null while the
										// list still shows the rows loaded before.
										if (adapter == null) {
											adapter = new MyAdapter(mContext,
													textLives);
											text_live_xlv.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
									}
								} else {
									CustomToast.showToast(
											mContext,
											getResources().getString(
													R.string.data_nomore), 3);
								}
							}
						} else {
							CustomToast.showToast(mContext, R.string.net_poor,
									3);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						tv_live_info.setVisibility(View.GONE);
						// The page asked for is not loaded: the next load more asks for it again.
						if (page != 1) {
							TextLiveFrament.this.page = page - 1;
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		tv_live_info.setVisibility(View.GONE);
		loadcount=0;
		// A null adapter makes loadDataOther rebuild from page 1 rather than append.
		adapter = null;
		page = 1;
		loadDataOther(page, false);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		System.out.println("獲取下一頁數據");
		// Pre-increment, so the request asks for the next page. A failed request puts page back.
		loadDataOther(++page, false);
		LogUtils.i("獲取下一頁數據","page"+page);
		onLoad();
	}

	private void onLoad() {
		// The pull header and footer stop as soon as the request is sent, not when it answers.
		text_live_xlv.stopLoadMore();
		text_live_xlv.stopRefresh();
	}

	class MyAdapter extends BasicAdapter<TextLive> {

		public MyAdapter(Context mContext, List<TextLive> listData) {
			super(mContext, listData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TextLive textLive = list.get(position);
			// Reuses the holder tagged on a recycled row. A row without a tag is inflated for the
			// current night setting.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				if (isNight) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_live_night, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_live, null);
				}
				holder = new ViewHolder();
				holder.tvBefore = (TextView) convertView
						.findViewById(R.id.text_live_time_bofore);
				holder.tvAfter = (TextView) convertView
						.findViewById(R.id.text_live_time_after);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.text_live_content);
				holder.ivLine = (ImageView) convertView
						.findViewById(R.id.text_live_point);
				convertView.setTag(holder);
			}
			// "CN" shows content_sim, and any other language shows content_tra. Null text shows as
			// empty.
			if (language.equals("CN")) {
				holder.tvContent
						.setText(textLive.getContent_sim() == null ? ""
								: textLive.getContent_sim());
			} else {
				holder.tvContent
						.setText(textLive.getContent_tra() == null ? ""
								: textLive.getContent_tra());
			}

			String type = textLive.getType();

			// before is the date label, blank on all but the first row of a day. after is the
			// time.
			holder.tvBefore.setText(textLive.getBefore());
			holder.tvAfter.setText(textLive.getAfter());
			// Rows of type "1" are highlighted. Each branch sets the point image, the colour and
			// the bold state, because a recycled row keeps what the previous row set.
			if (type.equals("1")) {
				holder.ivLine.setImageResource(R.drawable.live_point_selected);
				holder.tvContent.setTextColor(getResources().getColor(
						R.color.live_conetnt_imporment));
				TextPaint tp = holder.tvBefore.getPaint();
				tp.setFakeBoldText(true);
				tp = holder.tvAfter.getPaint();
				tp.setFakeBoldText(true);
			} else {
				if (isNight) {
					holder.tvContent.setTextColor(Color.parseColor("#999999"));
				} else {
					holder.tvContent.setTextColor(getResources().getColor(
							R.color.live_conetnt_unimporment));
				}
				holder.ivLine.setImageResource(R.drawable.live_point_normal);
				TextPaint tp = holder.tvBefore.getPaint();
				tp.setFakeBoldText(false);
				tp = holder.tvAfter.getPaint();
				tp.setFakeBoldText(false);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvBefore, tvAfter, tvContent;
			ImageView ivLine;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_live_info:
			onRefresh();
			break;

		default:
			break;
		}
	}

	private MyReceiver receiver;

	public class MyReceiver extends BroadcastReceiver {
		private Message msg;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to false, so a broadcast without the extra resumes polling.
			isStop = intent.getBooleanExtra("isStop", false);
			msg = new Message();
			if (!isStop) {
				msg.what = 1;
				// Polls almost at once. The Handler drops any poll already due, so this one
				// replaces it rather than adding a second.
				mHandler.sendMessageDelayed(msg, 100);
			}
		}
	}

	/**
	 * Writes after and before into the rows themselves. temp is a new list holding the same
	 * objects, so the rows in the list passed in change too. Long.valueOf throws
	 * NumberFormatException if send_time is not a decimal number.
	 */
	private List<TextLive> formatListData(List<TextLive> list) {
		List<TextLive> temp = new ArrayList<TextLive>();
		temp.clear();
		temp.addAll(list);
		// Every before label is set again from send_time first, so labels blanked by an earlier
		// call come back before the pass below.
		for (int i = 0; i < temp.size(); i++) {
			String tempTime = temp.get(i).getSend_time();
			temp.get(i).setAfter(DateTools.getStrTime_hm(tempTime));
			temp.get(i).setBefore(sc.getUploadDate(Long.valueOf(tempTime)));
			System.out.println(i + temp.get(i).getSend_time());
		}
		// 同一天的条目只在第一条显示日期
		for (int i = temp.size() - 1; i > 0; i--) {
			if (temp.get(i - 1).getBefore().equals(temp.get(i).getBefore())) {
				temp.get(i).setBefore("");
			}
		}
		return temp;
	}
}
