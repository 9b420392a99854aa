/*
 * Shows a market screen made of three index quotes, a grid of hot boards and four ranked stock
 * lists (top gains, top losses, top turnover and top volume), all fetched over HTTP as XML.
 * onCreateView reads night mode, language and the colour scheme from the "my_setting" preferences
 * and picks the day or night layout. initViews then starts every load, and a pull-down reruns them
 * with isRefresh set so list headers are not added twice. Each response callback parses the XML,
 * replaces the backing list and installs a new adapter. onResume redraws colours when the colour
 * scheme changed, and clicks open detail screens with the stock or board code.
 */
package com.jalvirel.fintv.fragment4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.adapter.MyGainsAdapter;
import com.jalvirel.fintv.adapter.MyTurnsAdapter;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Board;
import com.jalvirel.fintv.bean.Gain;
import com.jalvirel.fintv.bean.Index;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.MyGridView;
import com.jalvirel.fintv.helper.NoScrollListview;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.XMLParserUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Also serves as the click listener for the four list headers, their "more" rows and the hot-board
 * "more" row, all dispatched by view id in onClick.
 */
public class HKStocks extends Fragment implements View.OnClickListener {
	@ViewInject(R.id.sc_main)
	private PullToRefreshScrollView sc_main;
	@ViewInject(R.id.hsi_name)
	private TextView hsi_name;
	@ViewInject(R.id.hsi_last)
	private TextView hsi_last;
	@ViewInject(R.id.hsi_chg)
	private TextView hsi_chg;
	@ViewInject(R.id.hsi_pchg)
	private TextView hsi_pchg;

	@ViewInject(R.id.hscei_name)
	private TextView hscei_name;
	@ViewInject(R.id.hscei_last)
	private TextView hscei_last;
	@ViewInject(R.id.hscei_chg)
	private TextView hscei_chg;

	@ViewInject(R.id.hscei_pchg)
	private TextView hscei_pchg;
	@ViewInject(R.id.hscci_name)
	private TextView hscci_name;
	@ViewInject(R.id.hscci_last)
	private TextView hscci_last;

	@ViewInject(R.id.hscci_chg)
	private TextView hscci_chg;
	@ViewInject(R.id.hscci_pchg)
	private TextView hscci_pchg;
	@ViewInject(R.id.hk_hot_board)
	private MyGridView hk_hot_board;

	@ViewInject(R.id.rl_hot_more)
	private LinearLayout rl_hot_more;
	@ViewInject(R.id.hk_gains)
	private LinearLayout hk_gains;
	@ViewInject(R.id.hk_losss)
	private LinearLayout hk_losss;
	@ViewInject(R.id.hk_turns)
	private LinearLayout hk_turns;
	@ViewInject(R.id.hk_vols)
	private LinearLayout hk_vols;
	@ViewInject(R.id.hk_gains_more)
	private LinearLayout hk_gains_more;
	@ViewInject(R.id.hk_losss_more)
	private LinearLayout hk_losss_more;
	@ViewInject(R.id.hk_turns_more)
	private LinearLayout hk_turns_more;
	@ViewInject(R.id.hk_vols_more)
	private LinearLayout hk_vols_more;

	@ViewInject(R.id.iv_gains)
	private ImageView iv_gains;
	@ViewInject(R.id.iv_losses)
	private ImageView iv_losses;
	@ViewInject(R.id.iv_turns)
	private ImageView iv_turns;
	@ViewInject(R.id.iv_vols)
	private ImageView iv_vols;

	@ViewInject(R.id.lv_gains)
	private NoScrollListview lvGains;
	@ViewInject(R.id.lv_losss)
	private NoScrollListview lvLosss;
	@ViewInject(R.id.lv_turns)
	private NoScrollListview lvTurns;
	@ViewInject(R.id.lv_vols)
	private NoScrollListview lvVols;

	@ViewInject(R.id.tv_hot_board)
	private TextView tv_hot_board;
	/**
	 * Last parsed index quotes; null until the first index response, and onResume walks it to
	 * recolour the quotes after a scheme change.
	 */
	private List<Index> indexList;
	/**
	 * Backing lists for the four ranked lists; the item click handlers read them with position -
	 * 1, so they must hold what the matching adapter shows.
	 */
	private List<Gain> gains = new ArrayList<Gain>();
	private List<Gain> losses = new ArrayList<Gain>();
	private List<Gain> turns = new ArrayList<Gain>();
	private List<Gain> vols = new ArrayList<Gain>();
	/**
	 * Rebuilt on each hot-board load; the adapter receives the list it is given, so clicks read
	 * items through the grid rather than this field.
	 */
	private List<Board> boards;
	private SharedPreferences sp;
	/**
	 * Read once in onCreateView; it decides both the fragment layout and every header and row
	 * layout inflated later, and nothing here reads it again.
	 */
	private boolean isNight;
	private Context mContext;
	private MyDialog dialog;
	/**
	 * Empty when unset; the hot-board adapter shows simplified names only for "CN" and traditional
	 * names for any other value.
	 */
	private String language;
	/**
	 * False while a view is built for the first time, true once a pull-down has run; the init
	 * methods add list headers only when it is false.
	 */
	private boolean isRefresh = false;
	/**
	 * Colour scheme key; "green-red" and any other value give opposite colours for rises and
	 * falls, and onResume compares the stored value with this copy to detect a change.
	 */
	private String codeSetting;
	/**
	 * Adapters stay null until their first successful response; onResume tests each one for null
	 * before rebuilding or notifying it.
	 */
	private MyGainsAdapter gainsAdapter;
	private MyGainsAdapter lossAdapter;
	private MyTurnsAdapter turnsAdapter;
	private MyTurnsAdapter volsAdapter;
	private MyHotBoardAdapter boardAdapter;

	/**
	 * Header icons kept so onResume can swap them when the colour scheme changes; null until the
	 * matching header has been built.
	 */
	private ImageView iv_show_increase;

	private ImageView iv_show_drop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity is used as the context for every request, inflation, dialog and
		// Intent in this class.
		mContext = getActivity();
		sp = mContext.getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		View view = null;
		if (isNight) {
			view = inflater.inflate(R.layout.fragment_hk_night, null);
		} else {
			view = inflater.inflate(R.layout.fragment_hk, null);
		}
		// Injection has to run after inflation so the @ViewInject fields point into whichever
		// layout was chosen above.
		ViewUtils.inject(this, view);
		language = sp.getString("language", "");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Stored here so onResume has a value to compare against when the user changes the scheme
		// elsewhere and comes back.
		codeSetting = sp.getString("code-setting", "");
		initViews(view);
	}

	/**
	 * 初始化视图
	 */
	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		rl_hot_more.setOnClickListener(this);
		hk_gains.setOnClickListener(this);
		hk_losss.setOnClickListener(this);
		hk_turns.setOnClickListener(this);
		hk_vols.setOnClickListener(this);

		hk_gains_more.setOnClickListener(this);
		hk_losss_more.setOnClickListener(this);
		hk_turns_more.setOnClickListener(this);
		hk_vols_more.setOnClickListener(this);
		// 新建的视图(如视图销毁后重建)里列表还没有表头, 要重新加
		isRefresh = false;

		// Full display size in pixels; the deprecated Display getters are the reason for the
		// SuppressWarnings on this method.
		int mHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		int mWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		ViewGroup.LayoutParams layoutParams = sc_main.getLayoutParams();
		// Scroll view height is screen height minus 90 dp and the status bar; e.g. a 1920 px
		// screen with a 75 px status bar and 90 dp at 270 px gives 1575 px.
		layoutParams.height = mHeight - CommonUtil.dip2px(mContext, 90)
				- this.getStatusBarHeight();
		layoutParams.width = mWidth;
		sc_main.setLayoutParams(layoutParams);

		// The index load runs first and always creates a new dialog; the hot-board load then finds
		// dialog non-null and reuses it, so both callbacks dismiss the same dialog.
		initIndexData();
		initHotBoardData();
		initRealTimeData();

		// Only pulling from the top is enabled, so the pull-up callback below is left empty.
		sc_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sc_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Set before the reloads so that the init methods skip adding list headers again;
				// initViews resets it for a new view, whose lists have no headers yet.
				isRefresh = true;
				initIndexData();
				initHotBoardData();
				initRealTimeData();
				// Called right after the loads are started rather than from their callbacks, so
				// the refresh indicator closes before the responses come back.
				sc_main.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	/**
	 * Looks up the platform "status_bar_height" dimension; an id of 0 means it was not found, and
	 * a 20 dp value is used instead.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		} else {
			result = CommonUtil.dip2px(mContext, 20);
		}
		return result;
	}

	/********************** 初始化实时行情数据 *******************************/
	private void initRealTimeData() {
		initGains();
		initLOSSs();
		initTURNs();
		initVOLs();
	}

	/*
	 * 今日强势股
	 */
	private void initGains() {
		// %S upper-cases its argument, so this becomes .../topmover/GETTOPGAIN/main/20; twenty
		// rows are asked for and at most ten are kept.
		String url = String.format("http://apps.market-feed.example/topmover/%S/main/%d",
				"getTopGain", 20);
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("info--即时行情出错了", msg + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Non-200 responses show the poor-network toast and an empty body shows
						// the no-data toast; parse exceptions are only printed, and the list keeps
						// what it had.
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							if (json != null && !json.equals("")) {
								LogUtils.i("info--即时行情", json);
								try {
									List<Gain> tempGains = XMLParserUtils
											.parseRealTimeGainsXml(json);
									if (tempGains != null) {
										gains.clear();
										// With 20 parsed rows the first 10 are kept; with 7 rows
										// all 7 are copied into the cleared list.
										if (tempGains.size() >= 10)
											gains = tempGains.subList(0, 10);
										else
											gains.addAll(tempGains);
										// The response can arrive after the fragment has been
										// detached, so the adapter is only built while it is still
										// added.
										if (isAdded()) {
											// A new adapter is built on every response because the
											// colour scheme is passed into its constructor;
											// onResume does the same when the scheme changes.
											gainsAdapter = new MyGainsAdapter(
													mContext, gains, isNight,
													language, codeSetting);
											lvGains.setAdapter(gainsAdapter);
										}
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								if (isAdded())
									CustomToast.showToast(mContext,
											R.string.data_none, 3);
							}
						} else {
							if (isAdded())
								CustomToast.showToast(mContext,
										R.string.net_poor, 3);
						}

					}
				});

		// The header is added only on the first load of a view; a pull-to-refresh sets isRefresh
		// and calls this again, and adding another header each time would stack duplicate title
		// rows above the list.
		if (!isRefresh) {
			View head = null;
			if (isNight)
				head = LayoutInflater.from(mContext).inflate(
						R.layout.gains_top_night, null);
			else
				head = LayoutInflater.from(mContext).inflate(
						R.layout.gains_top, null);
			TextView top_show = (TextView) head.findViewById(R.id.top_show);
			if (isAdded())
				top_show
						.setText(getResources().getString(R.string.gains));
			iv_show_increase = (ImageView) head.findViewById(R.id.iv_show);
			// Under "green-red" the rising icon is the green one; any other setting uses the red
			// one, the reverse of the losses header.
			if (codeSetting.equals("green-red")) {
				iv_show_increase
						.setImageResource(R.drawable.code_increase_green);
			} else {
				iv_show_increase.setImageResource(R.drawable.code_increase_red);
			}
			iv_show_increase.setVisibility(View.VISIBLE);
			lvGains.addHeaderView(head);
		}

		lvGains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row; e.g. position 3 opens the third stock,
				// gains.get(2).
				if (position > 0) {
					Gain gain = gains.get(position - 1);
					startActivity(new Intent(mContext, KLineOtherActivity.class)
							.putExtra("type", "HKEX").putExtra("code",
									gain.getCODE()));
				}
			}
		});

	}

	/*
	 * 今日弱势股
	 */
	private void initLOSSs() {
		// Same flow as initGains with the upper-cased path GETTOPLOSS: 20 rows requested, at most
		// 10 shown.
		String url = String.format("http://apps.market-feed.example/topmover/%S/main/%d",
				"getTopLoss", 20);
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("info--即时行情出错了", msg + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							if (json != null && !json.equals("")) {
								LogUtils.i("info--即时行情", json);
								try {
									List<Gain> tempLoss = XMLParserUtils
											.parseRealTimeLOSSsXml(json);
									// Ten or more rows are cut to the first 10; fewer are copied
									// as they are.
									if (tempLoss != null) {
										losses.clear();
										if (tempLoss.size() >= 10)
											losses = tempLoss.subList(0, 10);
										else
											losses.addAll(tempLoss);
										if (isAdded()) {
											lossAdapter = new MyGainsAdapter(
													mContext, losses, isNight,
													language, codeSetting);
											lvLosss.setAdapter(lossAdapter);
										}
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								if (isAdded())
									CustomToast.showToast(mContext,
											R.string.data_none, 3);
							}
						} else {
							if (isAdded())
								CustomToast.showToast(mContext,
										R.string.net_poor, 3);
						}

					}
				});

		if (!isRefresh) {
			View head = null;
			if (isNight)
				head = LayoutInflater.from(mContext).inflate(
						R.layout.gains_top_night, null);
			else
				head = LayoutInflater.from(mContext).inflate(
						R.layout.gains_top, null);
			TextView top_show = (TextView) head.findViewById(R.id.top_show);
			if (isAdded())
				top_show
						.setText(getResources().getString(R.string.losss));
			iv_show_drop = (ImageView) head.findViewById(R.id.iv_show);
			// The falling icon is the red one under "green-red" and the green one otherwise,
			// mirroring the gains header.
			if (codeSetting.equals("green-red")) {
				iv_show_drop.setImageResource(R.drawable.code_drop_red);
			} else {
				iv_show_drop.setImageResource(R.drawable.code_drop_green);
			}
			iv_show_drop.setVisibility(View.VISIBLE);
			lvLosss.addHeaderView(head);
		}

		lvLosss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips the header at position 0 and shifts by one to index into losses.
				if (position > 0) {
					Gain loss = losses.get(position - 1);
					startActivity(new Intent(mContext, KLineOtherActivity.class)
							.putExtra("type", "HKEX").putExtra("code",
									loss.getCODE()));
				}
			}
		});
	}

	/*
	 * 领涨成交股
	 */
	private void initTURNs() {
		// Unlike the gain and loss lists, this header is added before the request is sent, and it
		// carries no icon or title set from code.
		if (!isRefresh) {
			View top = null;
			if (isNight)
				top = LayoutInflater.from(mContext).inflate(
						R.layout.turns_top_night, null);
			else
				top = LayoutInflater.from(mContext).inflate(
						R.layout.turns_top, null);
			lvTurns.addHeaderView(top);
		}

		// Asks for ten turnover rows (path GETTOPTURNOVER) and keeps every parsed row without
		// trimming.
		String url = String.format("http://apps.market-feed.example/topmover/%S/main/%d",
				"getTopTurnover", 10);
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("info--即时行情出错了", msg + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							if (json != null && !json.equals("")) {
								LogUtils.i("info--即时行情", json);
								try {
									List<Gain> tempTurns = XMLParserUtils
											.parseRealTimeTURNsXml(json);
									if (tempTurns != null) {
										turns.clear();
										turns.addAll(tempTurns);
										// The turnover and volume lists share MyTurnsAdapter, told
										// apart only by the last string argument.
										turnsAdapter = new MyTurnsAdapter(
												mContext, turns, isNight,
												language, "turns");
										lvTurns.setAdapter(turnsAdapter);
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								if (isAdded())
									CustomToast.showToast(mContext,
											R.string.data_none, 3);
							}
						} else {
							if (isAdded())
								CustomToast.showToast(mContext,
										R.string.net_poor, 3);
						}
					}
				});

		lvTurns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so the row at position n maps to turns.get(n - 1).
				if (position > 0) {
					Gain turn = turns.get(position - 1);
					startActivity(new Intent(mContext, KLineOtherActivity.class)
							.putExtra("type", "HKEX").putExtra("code",
									turn.getCODE()));
				}
			}
		});
	}

	/*
	 * 领涨成交量
	 */
	private void initVOLs() {
		// Same header handling as initTURNs, with the volume header layout.
		if (!isRefresh) {
			View top = null;
			if (isNight)
				top = LayoutInflater.from(mContext).inflate(
						R.layout.vols_top_night, null);
			else
				top = LayoutInflater.from(mContext).inflate(R.layout.vols_top,
						null);
			lvVols.addHeaderView(top);
		}

		// Path GETTOPVOLUME with ten rows requested; all parsed rows are shown.
		String url = String.format("http://apps.market-feed.example/topmover/%S/main/%d",
				"getTopVolume", 10);
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("info--即时行情出错了", msg + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							if (json != null && !json.equals("")) {
								LogUtils.i("info--即时行情", json);
								try {
									List<Gain> tempVols = XMLParserUtils
											.parseRealTimeVOLsXml(json);
									if (tempVols != null) {
										vols.clear();
										vols.addAll(tempVols);
										volsAdapter = new MyTurnsAdapter(
												mContext, vols, isNight,
												language, "vols");
										lvVols.setAdapter(volsAdapter);
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								if (isAdded())
									CustomToast.showToast(mContext,
											R.string.data_none, 3);
							}
						} else {
							if (isAdded())
								CustomToast.showToast(mContext,
										R.string.net_poor, 3);
						}

					}
				});

		// Row clicks open the detail screen for the stock at position - 1, skipping the header.
		lvVols.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
					Gain vol = vols.get(position - 1);
					startActivity(new Intent(mContext, KLineOtherActivity.class)
							.putExtra("type", "HKEX").putExtra("code",
									vol.getCODE()));
				}
			}
		});

	}

	/********************** 初始化热门版块数据 *******************************/
	private void initHotBoardData() {
		// A new list is made on every load; a click before the response arrives takes the board
		// the grid still shows.
		boards = new ArrayList<Board>();
		// Board ranking feed; at most six boards are kept from its response.
		String url = "http://apps.market-feed.example/xml/IndustryOrder?type=h";
		// 如果加载热门板块的时候，需要用到进度条
		if (dialog == null)
			dialog = new MyDialog(mContext);
		// The dialog is shown only when the network check returns non-zero; the callbacks still
		// call dismiss but guard with isShowing.
		if (CommonUtil.isNetworkAvailable(mContext) != 0)
			dialog.showDialog();
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("info--", error + msg);
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before the status check so the dialog closes on every success
						// path, including bad status codes.
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						// A 200 with an empty body leaves the grid as it was and shows no toast,
						// unlike the list loads.
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							if (json != null && !json.equals("")) {
								LogUtils.i("info--热门板块", json);
								try {
									List<Board> tempBoard = XMLParserUtils
											.parseHotBoardXml(json);
									if (tempBoard != null) {
										// Keeps at most six boards; the adapter hides the divider
										// at positions 2 and 5, which matches two rows of three.
										// boards is replaced, so two loads that overlap (a pull, a
										// new view) don't both add to one list.
										if (tempBoard.size() >= 6)
											boards = tempBoard.subList(0, 6);
										else
											boards = tempBoard;
										boardAdapter = new MyHotBoardAdapter(
												mContext, boards);
										hk_hot_board.setAdapter(boardAdapter);
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						} else {
							if (isAdded())
								CustomToast.showToast(mContext,
										R.string.net_poor, 3);
						}

					}
				});

		hk_hot_board.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid has no header; the board is the one the grid shows at the position.
				Board board = (Board) parent.getItemAtPosition(position);
				startActivity(new Intent(mContext,
						HotBoardIndustryActivity.class).putExtra("code",
						board.getINDUSTRY_TYPE_CODE()).putExtra("scName",
						board.getNAME_SC()).putExtra("tcName",
						board.getNAME_TC()));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		String setting = sp.getString("code-setting", "");
		LogUtils.i("info----改变与否", "xxxxxxxxxx" + setting.equals(codeSetting));
		if (!setting.equals(codeSetting)) {
			codeSetting = setting;
			// Gain and loss adapters receive the scheme in their constructors, so they are rebuilt
			// over the same lists instead of notified.
			if (gainsAdapter != null)
				lvGains.setAdapter(gainsAdapter = new MyGainsAdapter(mContext, gains, isNight, language, codeSetting));
			if (lossAdapter != null)
				lvLosss.setAdapter(lossAdapter = new MyGainsAdapter(mContext, losses, isNight, language, codeSetting));
			// Turnover, volume and board adapters are only notified; the board adapter reads
			// codeSetting from this fragment on each getView.
			if (turnsAdapter != null)
				turnsAdapter.notifyDataSetChanged();
			if (volsAdapter != null)
				volsAdapter.notifyDataSetChanged();
			if (boardAdapter != null)
				boardAdapter.notifyDataSetChanged();
			// Recolours the three quotes from the last parsed data without a new request; codes
			// other than HSI, HSCEI and HSCCI are ignored.
			if (indexList != null) {
				for (int i = 0; i < indexList.size(); i++) {
					Index index = indexList.get(i);
					if (isAdded()) {
						if ("HSI".equals(index.getCode())) {
							codeShow(index.getPCHG(), hsi_last, hsi_chg, hsi_pchg,
									index);
						} else if ("HSCEI".equals(index.getCode())) {
							codeShow(index.getPCHG(), hscei_last, hscei_chg,
									hscei_pchg, index);
						} else if ("HSCCI".equals(index.getCode())) {
							codeShow(index.getPCHG(), hscci_last, hscci_chg,
									hscci_pchg, index);
						}
					}
				}
			}
			
			// Header icons are swapped with the same mapping used when the headers were built.
			if(iv_show_drop!=null){
				if (codeSetting.equals("green-red"))
					iv_show_drop.setImageResource(R.drawable.code_drop_red);
				else
					iv_show_drop.setImageResource(R.drawable.code_drop_green);
			}
			if(iv_show_increase!=null){
				if (codeSetting.equals("green-red"))
					iv_show_increase
							.setImageResource(R.drawable.code_increase_green);
				else
					iv_show_increase.setImageResource(R.drawable.code_increase_red);
			}
		}
	}

	/*******************3大股指*******************/
	private void initIndexData() {
		// One request fetches all three indices, named by code in the query string.
		String url = "http://apps.market-feed.example/xmlserver-delay/indicesServlet?code=HSI.HKEX,HSCEI.HKEX,HSCCI.HKEX";
		RequestParams params = new RequestParams();
		// Replaces any previous dialog on each call; initHotBoardData then reuses this instance
		// because the field is no longer null.
		dialog = new MyDialog(mContext);
		if (CommonUtil.isNetworkAvailable(mContext) != 0)
			dialog.showDialog();
		CommonUtil.loadDataGet(mContext, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						if (responseInfo.statusCode == 200) {
							String json = responseInfo.result;
							if (!TextUtils.isEmpty(json)) {
								try {
									// The field is replaced by whatever the parser returns, so
									// onResume later recolours from this result.
									indexList = XMLParserUtils.parseBoardXml(json);
									if (indexList != null) {
										for (int i = 0; i < indexList.size(); i++) {
											Index index = indexList.get(i);
											// Null entries are skipped, and each known code is
											// routed to its own three TextViews.
											if (index != null && isAdded()) {
												if ("HSI".equals(index.getCode())) {
													if (isAdded())
														codeShow(
																index.getPCHG(),
																hsi_last,
																hsi_chg,
																hsi_pchg, index);
												} else if ("HSCEI".equals(index
														.getCode())) {
													if (isAdded())
														codeShow(
																index.getPCHG(),
																hscei_last,
																hscei_chg,
																hscei_pchg, index);
												} else if ("HSCCI".equals(index
														.getCode())) {
													if (isAdded())
														codeShow(
																index.getPCHG(),
																hscci_last,
																hscci_chg,
																hscci_pchg, index);
												}

											}
										}
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								if (isAdded())
									CustomToast.showToast(mContext,
											R.string.data_none, 3);
							}
						} else {
							if (isAdded())
								CustomToast.showToast(mContext,
										R.string.net_poor, 3);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure only closes the dialog and logs; the quotes keep their previous
						// text.
						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						LogUtils.i("info-三大指数出错", error + msg);
					}
				});
	}

	/**
	 * Writes last, change and percent change to two decimals and colours all three by the sign of
	 * PCHG; every caller passes index.getPCHG() as PCHG. The values must be numeric strings for
	 * Double.valueOf.
	 */
	private void codeShow(String PCHG, TextView lastView, TextView chgView,
			TextView pchgView, Index index) {
		lastView.setText(String.format("%.2f", Double.valueOf(index.getLAST())));
		chgView.setText(String.format("%.2f", Double.valueOf(index.getCHG())));
		pchgView.setText(String.format("%.2f", Double.valueOf(index.getPCHG())) + "%");
		// Rises get a "+" prefix: CHG "123.456" and PCHG "0.5" show "+123.46" and "+0.50%"; PCHG
		// "0" also counts as a rise and shows "+0.00%".
		if (isNight) {
			// Under "green-red" a value starting with "-" takes codeshow1_night at night, and a
			// rise takes codeshow2.
			if (codeSetting.equals("green-red")) {
				if (PCHG.startsWith("-")) {
					lastView.setTextColor(getResources()
							.getColor(R.color.codeshow1_night));
					chgView.setTextColor(getResources()
							.getColor(R.color.codeshow1_night));
					pchgView.setTextColor(getResources()
							.getColor(R.color.codeshow1_night));
				} else {
					lastView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					chgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					pchgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					chgView.setText("+" + String.format("%.2f", Double.valueOf(index.getCHG())));
					pchgView.setText("+" + String.format("%.2f", Double.valueOf(index.getPCHG()))
							+ "%");
				}
			} else {
				// Other schemes swap the two colours: falls take codeshow2, rises take
				// codeshow1_night.
				if (PCHG.startsWith("-")) {
					lastView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					chgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					pchgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
				} else {
					lastView.setTextColor(getResources().getColor(
							R.color.codeshow1_night));
					chgView.setTextColor(getResources().getColor(
							R.color.codeshow1_night));
					pchgView.setTextColor(getResources().getColor(
							R.color.codeshow1_night));
					chgView.setText("+" + String.format("%.2f", Double.valueOf(index.getCHG())));
					pchgView.setText("+" + String.format("%.2f", Double.valueOf(index.getPCHG()))
							+ "%");
				}
			}
		} else {
			// Day mode follows the same mapping with codeshow1 in place of codeshow1_night;
			// codeshow2 is the same in both modes.
			if (codeSetting.equals("green-red")) {
				if (PCHG.startsWith("-")) {
					lastView.setTextColor(getResources()
							.getColor(R.color.codeshow1));
					chgView.setTextColor(getResources()
							.getColor(R.color.codeshow1));
					pchgView.setTextColor(getResources()
							.getColor(R.color.codeshow1));
				} else {
					lastView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					chgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					pchgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					chgView.setText("+" + String.format("%.2f", Double.valueOf(index.getCHG())));
					pchgView.setText("+" + String.format("%.2f", Double.valueOf(index.getPCHG()))
							+ "%");
				}
			} else {
				// E.g. PCHG "-1.234" under a non-"green-red" scheme shows "-1.23%" in codeshow2
				// and gets no "+" prefix.
				if (PCHG.startsWith("-")) {
					lastView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					chgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
					pchgView.setTextColor(getResources()
							.getColor(R.color.codeshow2));
				} else {
					lastView.setTextColor(getResources()
							.getColor(R.color.codeshow1));
					chgView.setTextColor(getResources()
							.getColor(R.color.codeshow1));
					pchgView.setTextColor(getResources()
							.getColor(R.color.codeshow1));
					chgView.setText("+" + String.format("%.2f", Double.valueOf(index.getCHG())));
					pchgView.setText("+" + String.format("%.2f", Double.valueOf(index.getPCHG()))
							+ "%");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hk_gains:
			if (lvGains.getVisibility() == View.VISIBLE) {
				lvGains.setVisibility(View.GONE);
				iv_gains.setImageResource(R.drawable.code);
			} else {
				lvGains.setVisibility(View.VISIBLE);
				iv_gains.setImageResource(R.drawable.code1);
			}
			break;
		case R.id.hk_gains_more:
			startActivity(new Intent(mContext, TopGainActivity.class).putExtra(
					"type", "Gain"));
			break;
		case R.id.hk_losss:
			if (lvLosss.getVisibility() == View.VISIBLE) {
				lvLosss.setVisibility(View.GONE);
				iv_losses.setImageResource(R.drawable.code);
			} else {
				lvLosss.setVisibility(View.VISIBLE);
				iv_losses.setImageResource(R.drawable.code1);
			}
			break;
		case R.id.hk_losss_more:
			startActivity(new Intent(mContext, TopGainActivity.class).putExtra(
					"type", "Loss"));
			break;
		case R.id.hk_turns:
			if (lvTurns.getVisibility() == View.VISIBLE) {
				lvTurns.setVisibility(View.GONE);
				iv_turns.setImageResource(R.drawable.code);
			} else {
				lvTurns.setVisibility(View.VISIBLE);
				iv_turns.setImageResource(R.drawable.code1);
			}
			break;
		case R.id.hk_turns_more:
			startActivity(new Intent(mContext, TopGainActivity.class).putExtra(
					"type", "Turnover"));
			break;
		case R.id.hk_vols:
			if (lvVols.getVisibility() == View.VISIBLE) {
				lvVols.setVisibility(View.GONE);
				iv_vols.setImageResource(R.drawable.code);
			} else {
				lvVols.setVisibility(View.VISIBLE);
				iv_vols.setImageResource(R.drawable.code1);
			}
			break;
		case R.id.hk_vols_more:
			startActivity(new Intent(mContext, TopGainActivity.class).putExtra(
					"type", "Volume"));
			break;
		case R.id.rl_hot_more:
			startActivity(new Intent(mContext, HotBoardActivity.class));
			break;
		}
	}

	/**
	 * Inner class, so each getView reads the fragment's current isNight, language and codeSetting;
	 * notifying it is enough to pick up a scheme change.
	 */
	class MyHotBoardAdapter extends BasicAdapter<Board> {
		public MyHotBoardAdapter(Context mContext, List<Board> list) {
			super(mContext, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their holder; a new row's layout follows the night flag at the
			// moment it is inflated.
			if (convertView == null) {
				if (isNight)
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_hot_board_night, null);
				else
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_hot_board, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.item_hot_board_name);
				holder.percent = (TextView) convertView
						.findViewById(R.id.item_hot_board_percent);
				holder.line = convertView.findViewById(R.id.hk_tv_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set in both branches because a recycled row may still have the divider hidden from
			// an earlier position.
			if (position == 2 || position == 5) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}

			// list is the BasicAdapter field holding the boards passed to the constructor.
			Board board = list.get(position);
			if (board != null)
				if (isAdded()) {
					if (language.equals("CN"))
						holder.content.setText(board.getNAME_SC());
					else
						holder.content.setText(board.getNAME_TC());
					// 没有涨跌幅(空或"-")时原样显示
					if (TextUtils.isEmpty(board.getCHG()) || board.getCHG().equals("-")) {
						holder.percent.setText(board.getCHG());
						return convertView;
					}
					// E.g. CHG "-2.345" shows "-2.35%" in the falling colour, and "1.2" shows
					// "+1.20%" in the rising colour.
					double chg = Double.valueOf(board.getCHG());
					holder.percent.setText(String.format("%.2f", chg) + "%");

					// Same rise and fall colour mapping as codeShow, with codeshow1_night
					// replacing codeshow1 at night.
					if (codeSetting.equals("green-red")) {
						if (board.getCHG().startsWith("-")) {
							if (isNight)
								holder.percent
										.setTextColor(getResources()
												.getColor(
														R.color.codeshow1_night));
							else
								holder.percent.setTextColor(getResources()
										.getColor(R.color.codeshow1));
						} else {
							holder.percent.setTextColor(getResources().getColor(
									R.color.codeshow2));
							holder.percent.setText("+" + String.format("%.2f", chg)
									+ "%");
						}
					} else {
						if (board.getCHG().startsWith("-")) {
							holder.percent.setTextColor(getResources().getColor(
									R.color.codeshow2));
						} else {
							if (isNight)
								holder.percent
										.setTextColor(getResources()
												.getColor(
														R.color.codeshow1_night));
							else
								holder.percent.setTextColor(getResources()
										.getColor(R.color.codeshow1));
							holder.percent.setText("+" + String.format("%.2f", chg)
									+ "%");
						}
					}
				}
			return convertView;
		}

		/**
		 * Caches the name, percent and divider views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView content;
			TextView percent;
			View line;
		}
	}
}
