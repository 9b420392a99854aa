/*
 * Shows price bars in a chart inside a fragment: it fetches XML price points over HTTP, parses
 * them into bars, computes 5, 10 and 30 bar moving averages and the change from the previous
 * close, then hands the bars to a KchartsTouchLinearLayout. newInstance packs the URL, start day,
 * scale type, code and detail flag into arguments, and initView reads them back before it starts
 * the first load. When theBottom is called, it requests an earlier range of daily or weekly bars,
 * and onSuccess places them before shownDatas, the bars already on screen. startDay, pageDay,
 * success and failed are shared by the paging request, its callbacks and the reload in
 * setUserVisibleHint.
 */
package com.jalvirel.fintv.kline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.bean.KLine;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.kline.view.KChartView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DateTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KChartsFragment extends Fragment implements KChartView.KChartToBottomListener {
	private Context mContext;
	KchartsTouchLinearLayout kchartsTouch;
	/**
	 * Bars passed to the chart on the last successful load, rebuilt on each success as the new
	 * batch followed by shownDatas.
	 */
	ArrayList<KLineModel.KData> arrayList = new ArrayList<KLineModel.KData>();
	/**
	 * All bars the chart holds, oldest first; each successful page is put in front of them.
	 */
	ArrayList<KLineModel.KData> shownDatas = new ArrayList<KLineModel.KData>();

	private String kLineUrl;
	private String code;
	private MyDialog dialog;
	/**
	 * Chart mode from type and isDetail: h01, day, wek and mon give 1 to 4, or 10 to 40 when
	 * isDetail is set; any other type leaves it unchanged.
	 */
	private int mType;
	NumberFormat percentFormat = NumberFormat.getPercentInstance();
	private String startDay = "20150914";// 默认在数组中开始的Date
	private String sDate = "";
	private String eDate = "";
	public boolean isDetail;
	KChartView.KLineListener lineListener;
	/**
	 * Index in the last processed batch of the first bar on or after startDay; dealData drops the
	 * bars before it.
	 */
	private int startPosition;
	private String type;
	/**
	 * Becomes true on the first response of any status and is never reset, while failed is cleared
	 * at each request start and set only by onFailure.
	 */
	public boolean success = false;
	private boolean failed;// 上次加载失败
	/**
	 * startDay as it was before the latest paging request, so onFailure can put it back.
	 */
	private String pageDay;// 要更早一段K线之前的startDay

	/**
	 * Arguments are kept by the fragment across recreation, and initView reads them back under
	 * these same keys.
	 */
	public static final KChartsFragment newInstance(String kLineUrl,
			String startDay, String type, String code, boolean isDetail) {

		KChartsFragment kChartsFragment = new KChartsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", kLineUrl);
		bundle.putString("startDay", startDay);
		bundle.putString("type", type);
		bundle.putString("code", code);
		bundle.putBoolean("isDetail", isDetail);
		kChartsFragment.setArguments(bundle);
		return kChartsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		LogUtils.i("info--xxx", "zzzzzzzzzzzzzzzzzzzzzzzzzzz");
		// The view's creation makes the first load. Later visibility loads again only after a load
		// failed, until a response has arrived, so no second load runs beside one under way.
		if (isVisibleToUser) {
			if (!success && failed) {
				initKLineData(kLineUrl);
				LogUtils.i("info--nonono", "zzzzzzzzzzzzzzzzzzzzzzzzzzz");
			}
		}
	}

	private View initView(LayoutInflater inflater) {

		// mContext is assigned only here, and initKLineData and its callbacks use it, so no load
		// can start before this view is built.
		mContext = getActivity();
		// A percent instance shows no fractions by default; raising the minimum to 2 also raises
		// the maximum, so 0.2 formats as 20.00% in an English locale.
		percentFormat.setMinimumFractionDigits(2);
		SharedPreferences sp = mContext.getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		boolean isNight = sp.getBoolean("isNight", false);
		View v = null;
		// The layout comes from the isNight flag stored in the my_setting preferences, off by
		// default.
		if (isNight) {
			v = inflater.inflate(R.layout.fragment_k_charts_night, null);
		} else {
			v = inflater.inflate(R.layout.fragment_k_charts, null);

		}
		// Cleared so a recreated view starts without bars from an earlier view.
		this.arrayList.clear();
		this.shownDatas.clear();
		kchartsTouch = (KchartsTouchLinearLayout) v
				.findViewById(R.id.k_chart_touch);
		// Registers this fragment's theBottom for the touch layout to call.
		kchartsTouch.setKChartBottomListener(KChartsFragment.this);
		kLineUrl = getArguments().getString("url");
		startDay = getArguments().getString("startDay");
		code = getArguments().getString("code");
		isDetail = getArguments().getBoolean("isDetail");
		type = getArguments().getString("type");
		if ("h01".equals(type)) {
			if (isDetail)
				mType = 10;
			else
				mType = 1;
		} else if ("day".equals(type)) {
			if (isDetail)
				mType = 20;
			else
				mType = 2;
		} else if ("wek".equals(type)) {
			if (isDetail)
				mType = 30;
			else
				mType = 3;
		} else if ("mon".equals(type)) {
			if (isDetail)
				mType = 40;
			else
				mType = 4;
		}
		// The arguments are read before this call, so kLineUrl and type are set before parsing
		// needs them.
		if (isAdded())
			initKLineData(kLineUrl);
		return v;
	}

	/**
	 * Starts one asynchronous GET; the callbacks run later and read startDay, type and shownDatas
	 * as they are then, not as they were at this call.
	 */
	public void initKLineData(String kLineUrl) {
		// Cleared here so setUserVisibleHint starts no second request while this one is pending.
		failed = false;
		dialog = new MyDialog(mContext);
		// The wait dialog is shown only when the network check returns nonzero, and each callback
		// dismisses it only if it is showing.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}

		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, kLineUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						failed = true;
						// 更早的K线没拿到：startDay 退回原处，下次拖到最左边再要这一段
						if (pageDay != null)
							startDay = pageDay;
						LogUtils.i("info-出错了", msg+error);
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (dialog.isShowing()) {
							dialog.dismissDialog();
						}
						// Set for any response, even a non-200 or empty one, which ends the
						// reloads from setUserVisibleHint.
						success=true;
						if (responseInfo.statusCode == 200) {
							String result = responseInfo.result;
							if (result != null && !result.equals("")) {
								try {
									List<KLine> dayKs = parseKLineData(result);
									// 没有PTs：这一段没有K线
									if (dayKs == null)
										return;
									ArrayList<KLineModel.KData> datas = new ArrayList<KLineModel.KData>();
									KLineModel k = new KLineModel();
									for (int i1 = 0; i1 < dayKs.size(); i1++) {
										KLineModel.KData kData = k.new KData();
										KLine d = dayKs.get(i1);
										float open = Float.valueOf(d.getOpen());
										float better_high = Float.valueOf(d
												.getHigh());
										float close = Float
												.valueOf(d.getLast());
										float better_low = Float.valueOf(d
												.getLow());
										// A bar with any price at or below zero is skipped, so
										// datas can be shorter than dayKs.
										if (open <= 0 || better_high <= 0
												|| close <= 0
												|| better_low <= 0) {
											continue;
										}
										long volume = Long.valueOf(d
												.getVolume());
										float turn = Float
												.valueOf(d.getTrunover());
										kData.open_price = open;
										kData.better_height_price = better_high;
										kData.close_price = close;
										kData.better_low_price = better_low;
										kData.volume = volume;
										kData.turn = turn;
										kData.list_time = d.getDate() + " "
												+ d.getTime();
										datas.add(kData);
									}

									// An empty page changes nothing on screen, and startDay keeps
									// the earlier date theBottom set.
									if (datas != null && datas.size() > 0) {
										arrayList = new ArrayList<KLineModel.KData>();
										// dealData computes averages over this batch alone and
										// keeps the bars from startPosition on; the older
										// shownDatas follow, so the list stays oldest first.
										arrayList.addAll(dealData(datas));
										arrayList.addAll(shownDatas);
										// Only on a page after the first load, the left location
										// passed is the count of bars in datas, taken before
										// dealData keeps only the bars from startPosition on.
										if (shownDatas.size() > 0)
											kchartsTouch
													.setCurrentArrayLeftLocation(datas
															.size());
										kchartsTouch.setKData(arrayList, mType);

										shownDatas = arrayList;
									}
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								CustomToast.showToast(mContext,
										R.string.net_poor, 3);
							}
						} else {
							CustomToast.showToast(mContext, R.string.net_poor, 3);
						}

					}
				});

	}

	/**
	 * Without a PTs element, non-h01 data gives null, which onSuccess treats as no bars, but h01
	 * data gives an empty list.
	 */
	protected List<KLine> parseKLineData(String result)
			throws XmlPullParserException, IOException {
		List<KLine> kLines = null;
		KLine kLine = null;
		// For h01, points in AUCTION_PTs are gathered apart, and each is later put before the
		// first regular point with the same date.
		if (type.equals("h01")) {// 分时图需要竞价时间

			List<KLine> auctionList = null;
			List<KLine> kLines2 = null;
			List<KLine> auctionBList = new ArrayList<KLine>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(result.getBytes()),
					"UTF-8");
			int eventType = pullParser.getEventType();
			// 解析到文件的末尾，则表示推出解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("AUCTION_PTs".equals(nodeName)) {
						auctionList = new ArrayList<KLine>();
					} else if ("PTs".equals(nodeName)) {
						kLines2 = new ArrayList<KLine>();
					} else if ("PT".equals(nodeName)) {
						kLine = new KLine();
						// A point's text holds eight ';'-separated fields: date, time, open, last,
						// high, low, volume, turnover. A point with fewer is left out.
						String text = pullParser.nextText();
						// nextText has already read through the PT end tag, so the END_TAG case
						// never sees PT and next() moves past it.
						String[] split = text.split(";");
						if (split.length < 8) {
							// This break leaves only the switch, so the short point is dropped and
							// parsing goes on.
							break;
						}
						kLine.setDate(split[0]);
						kLine.setTime(split[1]);
						kLine.setOpen(split[2]);
						kLine.setLast(split[3]);
						kLine.setHigh(split[4]);
						kLine.setLow(split[5]);
						kLine.setVolume(split[6]);
						kLine.setTrunover(split[7]);
						// A PT goes into every list open at that moment, so an auction point read
						// after PTs opened also lands in kLines2.
						if (kLines2 != null) {
							kLines2.add(kLine);
						}
						if (auctionList != null) {
							auctionList.add(kLine);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Auction points move to auctionBList when their section closes, and
					// collecting them stops.
					if ("AUCTION_PTs".equals(nodeName)) {
						auctionBList.addAll(auctionList);
						auctionList = null;
					}
					break;
				}
				eventType = pullParser.next();
			}
			kLines = new ArrayList<KLine>();
			int m = 0;
			if (kLines2 == null)
				return kLines;
			// m advances only on a date match: auction dates A1, A2 with regular dates A1, A1, A2
			// give auction A1, A1, A1, auction A2, A2. An auction point whose date matches no
			// later regular point keeps every one after it out.
			for (int i = 0; i < kLines2.size(); i++) {
				if (m < auctionBList.size()) {
					if (auctionBList.get(m).getDate()
							.equals(kLines2.get(i).getDate())) {
						kLines.add(auctionBList.get(m));
						m++;
					}
				}
				kLines.add(kLines2.get(i));
			}
			LogUtils.e("infoo----->", "beforeKLines=" + auctionBList.size()
					+ "  lineDatas2" + kLines2.size() + " kLines" + kLines.size());
		} else {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(result.getBytes()),
					"UTF-8");
			int eventType = pullParser.getEventType();
			// 解析到文件的末尾，则表示推出解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Outside h01, a PT is kept only after a PTs start tag; without one the result
					// stays null.
					if ("PTs".equals(nodeName)) {
						kLines = new ArrayList<KLine>();
					} else if ("PT".equals(nodeName)) {
						kLine = new KLine();
						String text = pullParser.nextText();
						String[] split = text.split(";");
						if (split.length < 8) {
							break;
						}
						kLine.setDate(split[0]);
						kLine.setTime(split[1]);
						kLine.setOpen(split[2]);
						kLine.setLast(split[3]);
						kLine.setHigh(split[4]);
						kLine.setLow(split[5]);
						kLine.setVolume(split[6]);
						kLine.setTrunover(split[7]);
						if (kLines != null) {
							kLines.add(kLine);
						}
					}
					break;
				}
				eventType = pullParser.next();
			}
		}
		return kLines;
	}

	/**
	 * h01 and mon return without paging; day and wek each build an earlier range from DateTools
	 * and request it for the same code.
	 */
	@Override
	public void theBottom() {

		if (type.equals("h01"))
			return;
		if (type.equals("mon"))
			return;
		if (type.equals("day")) {
			try {
				// 获得前一天
				sDate = DateTools.get1dayAgo(startDay);
				// 获得前6个月
				eDate = DateTools.get6MonthsAgo(sDate);
				// pageDay keeps the old startDay for onFailure, and startDay becomes the range
				// start, so dealData keeps every bar of the page from that day on.
				pageDay = startDay;
				startDay = eDate;
				LogUtils.i("info----此时", "sDate=" + sDate + "   eDate=" + eDate);
				// The URL's sdate is the new startDay and its edate is sDate, so the page ends at
				// sDate.
				initKLineData(String
						.format("http://apps.quotes.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s",
								code, startDay, sDate, "day"));
			} catch (Exception e) {
				// A DateTools failure is only logged and no request is sent; startDay changes only
				// if both dates were computed.
				e.printStackTrace();
			}

		} else if (type.equals("wek")) {
			try {
				// 获得前一天
				sDate = DateTools.get1dayAgo(startDay);
				// 获得前3年
				eDate = DateTools.get3YearsAgo(sDate);
				pageDay = startDay;
				startDay = eDate;
				LogUtils.i("info----此时", "sDate=" + sDate + "   eDate=" + eDate);
				initKLineData(String
						.format("http://apps.quotes.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s",
								code, startDay, sDate, "wek"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * kchartsTouch is assigned in initView, so this needs the view created first.
	 */
	public void setOnKLineListener(KChartView.KLineListener listener) {
		this.lineListener = listener;
		kchartsTouch.setOnKLineListener(listener);
	}

	/**
	 * Fills ma5, ma10, ma30 and rise_and_decline in place on list, then returns a copy of the bars
	 * from startPosition to the end.
	 */
	private ArrayList<KLineModel.KData> dealData(ArrayList<KLineModel.KData> list) {

		float total_5 = 0;
		float total_10 = 0;
		float total_30 = 0;
		boolean isSame = true;
		for (int i = 0; i < list.size(); i++) {

			float close_price = list.get(i).close_price;// 收盘价
			if (isSame) {
				// Marks where the visible range starts: the first bar whose date is on or after
				// startDay. Only the leading yyyyMMdd of list_time is compared, so every bar of
				// that day counts. If no bar qualifies, startPosition keeps the value it had before
				// this call.
				if (compareDate(list.get(i).list_time.trim(), startDay) >= 0) {
					isSame = false;
					startPosition = i;
				}
			}
			// Each average is over the i+1 bars so far until n bars exist, then a window of n that
			// adds the new close and drops the one n back: closes 10, 12, 14 give ma5 values 10,
			// 11, 12.
			if ((i) < 5) {
				total_5 += close_price;
				list.get(i).ma5 = total_5 / (i + 1);
			} else {
				total_5 = total_5 + close_price
						- (list.get(i - 5).close_price);
				list.get(i).ma5 = total_5 / 5;
			}
			if ((i) < 10) {
				total_10 += close_price;
				list.get(i).ma10 = total_10 / (i + 1);
			} else {
				total_10 = total_10 + close_price
						- (list.get(i - 10).close_price);
				list.get(i).ma10 = total_10 / 10;
			}
			if ((i) < 30) {
				total_30 += close_price;
				list.get(i).ma30 = total_30 / (i + 1);
			} else {
				total_30 = total_30 + close_price
						- (list.get(i - 30).close_price);
				list.get(i).ma30 = total_30 / 30;
			}
			// Change against the previous close as a percent string: 10 to 12 gives 0.2, shown as
			// 20.00%; the batch's first bar gets none.
			if ((i - 1) >= 0) {
				float f = ((list.get(i).close_price - list.get(i - 1).close_price) / list
						.get(i - 1).close_price);
				String format = percentFormat.format(f);
				list.get(i).rise_and_decline = format;
			}
		}
		// 计算当前显示的k线数据
		return new ArrayList<KLineModel.KData>(list.subList(startPosition, list.size()));
	}

	/**
	 * Returns -2, 0 or 2, and dealData tests only for at least 0. yyyyMMdd parsing reads the
	 * leading date and ignores the rest, so "20150914 0930" against "20150914" gives 0.
	 */
	private int compareDate(String kDate, String day) {

		String formatStyle = "yyyyMMdd";
		SimpleDateFormat df = new SimpleDateFormat(formatStyle);
		int result = 0;
		long kDateLong = 0l;
		long dayLong = 0l;
		try {
			kDateLong = df.parse(kDate.trim()).getTime();
			dayLong = df.parse(day.trim()).getTime();
		} catch (ParseException e) {
			System.err.println("格式不正确");
		}
		if (kDateLong < dayLong) {
			result = -2;
		} else if (kDateLong == dayLong) {
			result = 0;
		} else if (kDateLong > dayLong) {
			result = 2;
		}
		return result;
	}

}
