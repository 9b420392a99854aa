/*
 * Shows a paged list of live broadcasts fetched by POST. Users can open a broadcast that is on
 * air, book an upcoming one, or see an in-layout login prompt when no access token is stored.
 * onViewCreated calls initViews, which loads page 1 and wires up the list and the prompt.
 * Pull-to-refresh and load-more go through initData, whose callback either builds the adapter or
 * appends to the liveShows list that the adapter reads. Booking posts through orderProgram and, on
 * success, sets push tags from the video ids of the booked shows. The fields page, adapter,
 * access_token and dialog are shared by all these callbacks.
 */
package com.jalvirel.fintv.fragment2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.LiveShow;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.SpecialCalendar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoLiveFragmen extends Fragment implements XListView.IXListViewListener {
	@ViewInject(R.id.video_live_xlv)
	private XListView video_live_xlv;
	private Handler mHandler;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private MyDialog dialog;
	/**
	 * page is the last page number requested: onLoadMore raises it before the request, onFailure
	 * lowers it again, and onRefresh resets it to 1. size is the number of items per page sent to
	 * the server.
	 */
	private int page = 1;
	private int size = 10;
	private String language;
	private boolean isNight;
	/**
	 * An empty string means no login; the value is read again from preferences on each booking tap
	 * and after the login screen returns.
	 */
	private String access_token;
	@ViewInject(R.id.detail_dialog)
	private RelativeLayout detail_dialog;
	@ViewInject(R.id.dialog_cancel)
	private TextView dialog_cancel;
	@ViewInject(R.id.dialog_sure)
	private TextView dialog_sure;
	@ViewInject(R.id.tv_shadow)
	private TextView tvShadow;
	private MyLiveAdapter adapter;
	/**
	 * The adapter is given this same list instance, so appending to it and calling
	 * notifyDataSetChanged updates the rows. Item clicks and push tags also read from it.
	 */
	private List<LiveShow> liveShows = new ArrayList<LiveShow>();
	private SharedPreferences sp;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// sp must be set here, before initViews reads language and token from it. isNight is read
		// only here, so a theme change applies only when the view is created again.
		sp = getActivity().getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		View view = inflater.inflate(R.layout.fragment_video_live, null);
		// Fills the @ViewInject fields from the inflated view; they are null until this runs.
		ViewUtils.inject(this, view);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	private void initViews() {
		mHandler = new Handler();
		mContext = getActivity();
		language = sp.getString("language", "");
		access_token = sp.getString("access_token", "");
		video_live_xlv.setXListViewListener(this);
		video_live_xlv.setPullLoadEnable(true);
		video_live_xlv.setPullRefreshEnable(true);
		initData(page);
		initDialog();
		video_live_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of liveShows indices here, e.g. position 1 reads
				// liveShows.get(0).
				LiveShow liveShow = liveShows.get(position - 1);
				// Only an is_broadcast of "1" opens the web view, passing the video id under the
				// extra key "bean"; any other value shows a toast.
				if (liveShow.getIs_broadcast().equals("1")) {
					startActivity(new Intent(mContext, LiveWebViewActivity.class)
							.putExtra("bean", liveShow.getVideoid()));
				} else {
					CustomToast.showToast(mContext, R.string.live_info, 3);
				}
			}
		});
	}

	// 弹出登录注册对话框
	private void initDialog() {
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detail_dialog.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
			}
		});
		dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 33 is matched in onActivityResult together with result code 333.
				startActivityForResult(new Intent(mContext,
						LoginActivity.class), 33);
			}
		});
		tvShadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detail_dialog.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
			}
		});
	}

	// 初始化数据
	private void initData(final int page) {
		String url = "https://api.videoapp.example/Home/Video/video_broadcast";
		// A new MyDialog is built on every load, and orderProgram reuses it; the spinner is shown
		// only when isNetworkAvailable returns non-zero.
		dialog = new MyDialog(mContext);
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		RequestParams params = new RequestParams();
		// The token is sent only when one is stored, so an anonymous user still gets the list.
		if (!access_token.equals("")) {
			params.addBodyParameter("access_token", sp.getString("access_token", ""));
		}
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(size));
		CommonUtil.loadDataPost(mContext, url, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json != null && !json.equals("")) {
						LogUtils.i("info", json);
						// Any status other than "1" is dropped without a toast, leaving the list
						// unchanged.
						if (JSON.parseObject(json)
								.getString("status").equals("1")) {
							String info = JSON.parseObject(json).getString("info");
							List<LiveShow> showsTemp = JSON.parseArray(info, LiveShow.class);
							// 第一次加载数据
							if (adapter == null && page == 1) {
								// A refresh sets adapter to null and page to 1, so its response
								// lands here: the list is cleared and a fresh adapter attached. A
								// page 1 response that arrives while an adapter exists matches
								// neither branch and is ignored.
								liveShows.clear();
								liveShows.addAll(showsTemp);
								adapter = new MyLiveAdapter(mContext, liveShows);
								video_live_xlv.setAdapter(adapter);
							} else if (page != 1) {
								// 上拉加载
								liveShows.addAll(showsTemp);
								// After a refresh that failed, the adapter is null while the list
								// still shows the shows loaded before.
								if (adapter == null) {
									adapter = new MyLiveAdapter(mContext, liveShows);
									video_live_xlv.setAdapter(adapter);
								} else {
									// The adapter already holds liveShows, so a notify is enough
									// to show the appended page.
									adapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						CustomToast.showToast(mContext, R.string.net_poor, 2);
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 2);
				}
			}

			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				// The page asked for is not loaded: the next load more asks for it again.
				if (page != 1) {
					// The captured parameter is used, not the field, so the rollback is relative
					// to the failed request: page 3 fails, the field becomes 2, and the next
					// load-more asks for 3.
					VideoLiveFragmen.this.page = page - 1;
				}
				LogUtils.e("info--出错了", msg + error);
			}
		});
	}

	// 下拉刷新
	public void onRefresh() {
		mHandler.post(new Runnable() {
			public void run() {
				// Setting page to 1 and adapter to null together route the response into the
				// first-load branch of initData.
				page = 1;
				adapter = null;
				initData(page);
				// onLoad runs right after the request starts, so the pull indicators stop before
				// the response; the MyDialog spinner covers the wait.
				onLoad();
			}
		});
	}

	// 上拉加载
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			public void run() {
				// Raised before the request; onFailure lowers it if the page does not load.
				page++;
				initData(page);
				onLoad();
			}
		});
	}

	private void onLoad() {
		video_live_xlv.stopLoadMore();
		video_live_xlv.stopRefresh();
	}

	/************************************* 节目预约 **************************************/
	private void orderProgram(final LiveShow liveShow, final String videoid, String time,
			final TextView order, final TextView ordered) {
		String url = "https://api.videoapp.example/Home/Video/subscribe";
		RequestParams params = new RequestParams();
		params.addBodyParameter("videoid", videoid);
		// Uses the token field, which the row click handler has just read again from preferences.
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("time", time);
		// Reuses the dialog from initData when there is one, so both requests share one spinner.
		if (dialog == null) {
			dialog = new MyDialog(mContext);
		}
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		CommonUtil.loadDataPost(mContext, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							if (json != null && !json.equals("")) {
								LogUtils.i("info", json);
								String status = JSON.parseObject(json).getString("status");
								if (status.equals("1")) {
									// Marking the show in the shared list makes getView draw it as
									// booked on the next bind, while the two labels of the tapped
									// row are swapped at once.
									liveShow.setSubscribe("1");
									CustomToast.showToast(
											mContext,
											getResources().getString(R.string.order_success),
											3);
									ordered.setVisibility(View.VISIBLE);
									order.setVisibility(View.GONE);
									// 为极光推送设置不同视频的tag
									Set<String> tags = new HashSet<String>();
									// Collects the id of every loaded show marked "1", which
									// already includes this one because setSubscribe ran above;
									// shows not in the loaded pages are left out.
									for (int i = 0; i < liveShows.size(); i++) {
										if ("1".equals(liveShows.get(i)
												.getSubscribe())) {
											tags.add(liveShows.get(i)
													.getVideoid());
										}
									}
									// 添加视频id
									tags.add(videoid);
									SharedPreferences sp = mContext
											.getSharedPreferences(
													"my_setting",
													Context.MODE_PRIVATE);
									String uid = sp.getString("uid", "");

									System.out.println("id===" + tags.toString());
									System.out.println("uid===" + uid);
									
									// 语言标识
									String alias = "";
									// Alias "1" for language "CN", "2" for any other value
									// including an empty one.
									if("CN".equals(sp.getString("language", "")) ){
										alias = "1";
									}else{
										alias = "2";
									}
									// The result of the tag and alias call is not checked.
									JPushInterface.setAliasAndTags(mContext, alias, tags, new TagAliasCallback() {
										
										@Override
										public void gotResult(int code, String resultAlias,
												Set<String> resultTags) {
										}
									});
								} else if (status.equals("-4")) {
									// Status "-4" updates the row and the show as booked, like
									// "1", but sets no push tags.
									liveShow.setSubscribe("1");
									CustomToast.showToast(
											mContext,
											getResources().getString(R.string.order_success),
											3);
									ordered.setVisibility(View.VISIBLE);
									order.setVisibility(View.GONE);
								} else {
									// Any other status shows the message field from the server
									// response.
									CustomToast.showToast(
											mContext,
											JSON.parseObject(json).getString("message"),
											3);
								}
							} else {
								CustomToast.showToast(mContext, R.string.data_none, 3);
							}
						} else {
							CustomToast.showToast(mContext, R.string.net_poor, 3);
						}
					}

				});
	}

	/************************************* 节目预约 **************************************/
	// 登录异步请求成功后回调到onActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the prompt's request 33 with result 333 counts as a login, and the prompt is hidden
		// only if a token was actually stored.
		if (requestCode == 33 && resultCode == 333) {
			access_token = sp.getString("access_token", "");
			if (!access_token.equals("")) {
				detail_dialog.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inner adapter that reads the fragment's isNight, language, sp and access_token and calls
	 * orderProgram from its rows.
	 */
	class MyLiveAdapter extends BasicAdapter<LiveShow> {

		public MyLiveAdapter(Context context, List<LiveShow> list) {
			super(context, list);
			// Also replaces the fragment's bitmapUtils, so each refresh, which builds a new
			// adapter, builds a new BitmapUtils.
			bitmapUtils = new BitmapUtils(mContext);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The day or night layout is chosen only when a row is inflated; recycled rows
				// keep the layout they were made with.
				if (isNight) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_liveshow_night, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_liveshow, null);
				}
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.live_img);
				holder.order = (RelativeLayout) convertView
						.findViewById(R.id.live_order);
				holder.time = (TextView) convertView
						.findViewById(R.id.live_time);
				holder.title = (TextView) convertView
						.findViewById(R.id.live_title);
				holder.tv_order = (TextView) convertView
						.findViewById(R.id.tv_order);
				holder.tv_ordered = (TextView) convertView
						.findViewById(R.id.tv_ordered);
				holder.tv_foreshow = (TextView) convertView
						.findViewById(R.id.tv_foreshow);
				holder.tv_showing = (TextView) convertView
						.findViewById(R.id.tv_showing);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LiveShow liveShow = list.get(position);
			// 封面图
			String imgurl = liveShow.getImgurl();
			// With no URL the image view is left as it is, so a recycled row keeps whatever image
			// it showed before.
			if (imgurl != null && !imgurl.equals("")) {
				bitmapUtils.display(holder.img, imgurl);
			}
			// 预约状态
			if (liveShow.getSubscribe().equals("1")) {
				// Both branches set both labels, because a recycled row may carry the other state.
				holder.tv_ordered.setVisibility(View.VISIBLE);
				holder.tv_order.setVisibility(View.GONE);
			} else {
				holder.tv_ordered.setVisibility(View.GONE);
				holder.tv_order.setVisibility(View.VISIBLE);
			}
			// 直播时间
			final String time_str = liveShow.getTime_str();
			// The raw time_str is also what orderProgram sends as the booking time.
			holder.time
					.setText(SpecialCalendar.LiveDealTime(time_str));
			// 直播标题
			if (language.equals("CN")) {
				holder.title.setText(liveShow.getTitle_sc());
			} else {
				holder.title.setText(liveShow.getTitle_en());
			}
			// 是否直播
			if (liveShow.getIs_broadcast().equals("1")) {
				// A show on air hides the booking area; any other show displays the upcoming label
				// and the booking area.
				holder.tv_showing.setVisibility(View.VISIBLE);
				holder.tv_foreshow.setVisibility(View.GONE);
				holder.order.setVisibility(View.GONE);
			} else {
				holder.tv_showing.setVisibility(View.GONE);
				holder.tv_foreshow.setVisibility(View.VISIBLE);
				holder.order.setVisibility(View.VISIBLE);
			}
			// 预约直播
			final String videoid = liveShow.getVideoid();
			final ViewHolder itemHolder = holder;
			// A new listener is set on each bind, holding this position's show and holder, so a
			// recycled row books the show it currently displays.
			holder.order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read again so that a login finished since the last tap is seen; with no
					// token the login prompt and its shadow are shown instead.
					access_token = sp.getString("access_token", "");
					if (access_token.equals("")) {
						detail_dialog.setVisibility(View.VISIBLE);
						tvShadow.setVisibility(View.VISIBLE);
					} else {
						if (liveShow.getSubscribe().equals("1")) {
							CustomToast.showToast(mContext, R.string.ordered_once, 3);
						} else {
							// Marked subscribed only when the server says so, so a failed tap can be
							// tried again.
							orderProgram(liveShow, videoid, time_str, itemHolder.tv_order, itemHolder.tv_ordered);
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views, kept with setTag so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			ImageView img;
			RelativeLayout order;
			TextView time;
			TextView title;
			TextView tv_order;
			TextView tv_ordered;
			TextView tv_foreshow;
			TextView tv_showing;
		}
	}
}
