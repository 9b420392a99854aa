/*
 * Shows one stock's detail screen: a quote panel, a chart area whose five tabs (intraday, hour,
 * day, week, month) switch between lazily created fragments, and a short list of related news.
 * Startup reads preferences, loads the quote XML in initData, and then opens the current tab.
 * fillData paints the quote and chains two more requests: trading status, unless the stock is
 * suspended, and related news, keyed by the first name. The tab position is mirrored into the
 * static KLineActivity.TYPE and ChartTabView.isMinute fields. The add button follows the stock and
 * falls back to a login dialog when no access token is stored.
 */
package com.jalvirel.fintv.fragment4;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseFragmentActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.CodeDetail;
import com.jalvirel.fintv.bean.CodeDetailList;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.kline.KChartsFragment;
import com.jalvirel.fintv.kline.MinuteChartsFragment;
import com.jalvirel.fintv.kline.view.ChartTabView;
import com.jalvirel.fintv.kline.view.KChartView;
import com.jalvirel.fintv.kline.view.MyFrameLayout;
import com.jalvirel.fintv.kline.view.NewMinuteChartView;
import com.jalvirel.fintv.utils.ArithUtils;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.DateTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.view.CustomListView;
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
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KLineOtherActivity extends BaseFragmentActivity implements ChartTabView.OnTabClickListener,KChartView.KLineListener,View.OnClickListener{

	/**
	 * Quote fields bound by ViewUtils.inject in onCreate, and filled only by fillData once the
	 * quote XML arrives.
	 */
	@ViewInject(R.id.code_last)
	private TextView code_last;
	@ViewInject(R.id.code_chg)
	private TextView code_chg;
	@ViewInject(R.id.code_pchg)
	private TextView code_pchg;
	
	@ViewInject(R.id.code_ask)
	private TextView code_ask;
	@ViewInject(R.id.code_high)
	private TextView code_high;
	@ViewInject(R.id.code_open)
	private TextView code_open;
	@ViewInject(R.id.code_turn)
	private TextView code_turn;
	@ViewInject(R.id.code_market_cap)
	private TextView code_market_cap;
	@ViewInject(R.id.code_pe)
	private TextView code_pe;
	
	@ViewInject(R.id.code_bid)
	private TextView code_bid;
	@ViewInject(R.id.code_low)
	private TextView code_low;
	@ViewInject(R.id.code_volume)
	private TextView code_volume;
	@ViewInject(R.id.code_pre_close)
	private TextView code_pre_close;
	@ViewInject(R.id.code_change)
	private TextView code_change;
	@ViewInject(R.id.code_swing)
	private TextView code_swing;
	
	@ViewInject(R.id.detail_time)
    private TextView date;
	@ViewInject(R.id.detail_hk)
    private TextView hk;
	@ViewInject(R.id.detail_name)
	private TextView name;
	@ViewInject(R.id.chart_tabview)
	private ChartTabView chart_tabview;
	@ViewInject(R.id.frame_layout)
	private MyFrameLayout frame_layout;
	@ViewInject(R.id.ll_back)
	private LinearLayout llBack;
	@ViewInject(R.id.ll_codeshow)
	private LinearLayout ll_codeshow;
	@ViewInject(R.id.iv_add)
	private ImageView ivAdd;
	@ViewInject(R.id.code_detail_list)
	private CustomListView customListView;
	@ViewInject(R.id.rl_news_more)
	private LinearLayout moreNews;
	/**
	 * Each chart fragment stays null until its tab is first chosen, and is then kept and only
	 * shown or hidden.
	 */
	private MinuteChartsFragment minuteFragment;
	private KChartsFragment hourFragment;
	private KChartsFragment dayFragment;
	private KChartsFragment weekFragment;
	private KChartsFragment monthFragment;
	private FragmentManager fm;
	/**
	 * Index of the selected chart tab, from 0 (intraday) to 4 (month), and the value behind
	 * KLineActivity.TYPE.
	 */
	private int position = 0;
	/**
	 * Exchange string taken from the intent, such as SSE, HKEX or SZSE; it is joined to code with
	 * a dot in chart and follow requests.
	 */
	private String type ;
	@ViewInject(R.id.detail_status)
	private TextView status;
	private CodeDetail cDetail;
	private String code;
	private Context mContext;
	private SharedPreferences sp;
	private String stockName = "";
	private String language;
	private MyDialog dialog;
	/**
	 * Colour scheme read from the "code-setting" preference; the value "green-red" swaps which
	 * header background marks a rise and which a fall.
	 */
	private String codeSetting;
	private List<CodeDetailList> listdata;
	private MyAdapter adapter;
	private NiftyDialogBuilder dialogBuilder;
	private String access_token;
	/**
	 * When true, selecting the intraday tab again makes the existing minute fragment call
	 * initData.
	 */
	public boolean minuteLoadFailed = false;
	@ViewInject(R.id.rl_go_full)
	private RelativeLayout rlFullLayout;
	/**
	 * Backing list owned by the news adapter; it is refilled in place so the adapter never needs
	 * replacing.
	 */
	private List<CodeDetailList> mlistdata;
	/**
	 * Set once a follow request reports success or an existing follow; it decides the result code
	 * set on leaving.
	 */
	private boolean isFollowed = false;
	private boolean isNight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 重建(如旋转)时不恢复旧的图表 fragment: 字段为空, 下面会重新添加, 旧的无法隐藏而重叠
		super.onCreate(null);

		// Preferences must be read before setContentView, because isNight picks the day or night
		// layout.
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		codeSetting = sp.getString("code-setting", "");
		if (isNight) {
			setContentView(R.layout.activity_code_detail_night);
		} else {
			setContentView(R.layout.activity_kline_other);
		}

		// Injection has to follow setContentView and come before initViews, which uses the
		// injected views straight away.
		ViewUtils.inject(this);
		

		initViews();
		initListener();
	}

	
@Override
protected void onResume()
{
	super.onResume();
	// The description flag and tab flags are static, so any other screen in the process can change
	// them; they are re-applied for this screen on each resume.
	NewMinuteChartView.isShowDiscrption = false;
    if (position==0){
    	ChartTabView.isMinute=true;
    }else {
    	ChartTabView.isMinute=false;
    }
    // Tab index times ten, for example the week tab 3 gives TYPE 30.
    KLineActivity.TYPE = position*10;
}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initListener() {
		
		ivAdd.setOnClickListener(this);
		llBack.setOnClickListener(this);
		moreNews.setOnClickListener(this);
		chart_tabview.setOnTabClickListener(this);
		rlFullLayout.setOnClickListener(this);
	}

	/**
	 * Reads the stock code and exchange from the intent, starts the quote request and then shows
	 * the tab at position, which is 0 on first start.
	 */
	private void initViews() {
		mlistdata = new ArrayList<CodeDetailList>(); 
		mContext = this;
		language = sp.getString("language", "");
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		
		
		chart_tabview.setOnTabClickListener(this);
		chart_tabview.setPosition(position);
		 fm =getSupportFragmentManager();
		
	       
		// Focus goes to the add button when the screen opens.
		ivAdd.setFocusable(true);
		ivAdd.setFocusableInTouchMode(true);
		ivAdd.requestFocus();
		initData();
		changeFragment(position);
	}

	/**
	 * Requests the market status for one exchange and writes the parsed status text into the
	 * status view.
	 */
	private void getTradingStatus(String exchange) {
		String url = String.format("http://apps.marketdata.example/xmlserver-delay/marketStatusServlet?type=non&exchange=%s", exchange);
		RequestParams params = new RequestParams();
		LogUtils.i("info--状态", url);
		loadDataGet(url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info----出错了", error + msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A non-200 reply shows the poor-network toast, an empty body shows the no-data
				// toast, and a failure is only logged.
				if (responseInfo.statusCode == 200) {
					String result = responseInfo.result;
					if (!TextUtils.isEmpty(result)) {
						try {
							String tradeStatu = parseXml(result);
							status.setText(tradeStatu);
							LogUtils.i("此时--status", tradeStatu);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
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
	/**
	 * Pull-parses the status XML and returns the text of the TRADING_STATUS element after
	 * DataTools.statusDeal; with no such element it returns an empty string, and with several the
	 * last one wins.
	 */
	protected String parseXml(String result) throws XmlPullParserException, IOException {
		String status = "";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {

			case XmlPullParser.START_TAG:
				// nextText moves the parser onto the element's end tag, so the next() below
				// continues after it.
				if (nodeName.equals("TRADING_STATUS")) {
					status = DataTools.statusDeal(parser.nextText(), language);
				}
				
				break;
			}
			eventType = parser.next();
		}

		return status;
	}
	/**
	 * Each index from 0 to 4 goes to setTabSecletion; any other value is ignored and no
	 * transaction starts.
	 */
	private void changeFragment(int position) {
		switch (position) {
		case 0:
			setTabSecletion(position);
			break;
		case 1:
			setTabSecletion(position);
			break;
		case 2:
			setTabSecletion(position);
			break;
		case 3:
			setTabSecletion(position);
			break;
		case 4:
			setTabSecletion(position);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the chart for one tab within a single transaction: it first hides every fragment
	 * created so far, then adds the chosen one on first use or shows it again.
	 */
	private void setTabSecletion(int position){
		KLineActivity.TYPE = position*10;
		this.position = position;
	if (fm==null){
		fm =getSupportFragmentManager();
	}
  FragmentTransaction ft=fm.beginTransaction();
  if (position==0){
  	ChartTabView.isMinute=true;
  }else {
  	ChartTabView.isMinute=false;
  }

  switch (position) {
		case 0:
			hideFragment(ft);
			if (minuteFragment == null) {
				// The intraday request uses today as both start and end date with scale m01; code
				// and exchange are joined as code.type.
				minuteFragment = MinuteChartsFragment.getInstance(String.format("http://apps.marketdata.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code+"."+type, DateTools.getNowDate(), DateTools.getNowDate(),"m01") ,type,code);
				ft.add(R.id.frame_layout, minuteFragment);
			} else {
				ft.show(minuteFragment);
				if (minuteLoadFailed){
					minuteFragment.initData();
				}
			}
			break;
		case 1:
			hideFragment(ft);
			if (hourFragment == null) {
				// Chart tabs differ only in the start date and scale: hour uses get1MonthDate with
				// h01, day get6MonthDate with day, week get3YearDate with wek, and month
				// get30YearDate with mon, all ending today.
				hourFragment = KChartsFragment.newInstance(String.format("http://apps.marketdata.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code+"."+type, DateTools.get1MonthDate(), DateTools.getNowDate(),"h01"), DateTools.get1MonthDate(),"h01",code+"."+type,true);
				ft.add(R.id.frame_layout, hourFragment);
			} else {
				ft.show(hourFragment);
			}
			
			break;
		case 2:
			hideFragment(ft);
			if (dayFragment == null) {
				dayFragment = KChartsFragment.newInstance(String.format("http://apps.marketdata.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code+"."+type, DateTools.get6MonthDate(), DateTools.getNowDate(),"day"), DateTools.get6MonthDate(), "day",code+"."+type,true);
				ft.add(R.id.frame_layout, dayFragment);
			} else {
				ft.show(dayFragment);
			}
			break;
		case 3:
			hideFragment(ft);
			if (weekFragment == null) {
				weekFragment = KChartsFragment.newInstance(String.format("http://apps.marketdata.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code+"."+type, DateTools.get3YearDate(), DateTools.getNowDate(),"wek"), DateTools.get3YearDate(), "wek",code+"."+type,true);
				ft.add(R.id.frame_layout, weekFragment);
			} else {
				ft.show(weekFragment);
			}
			break;
		case 4:
			hideFragment(ft);
			if (monthFragment == null) {
				monthFragment = KChartsFragment.newInstance(String.format("http://apps.marketdata.example/xmlserver-delay/klineServlet?code=%s&sdate=%s&edate=%s&scale=%s", code+"."+type, DateTools.get30YearDate(), DateTools.getNowDate(), "mon"), DateTools.get30YearDate(), "mon",code+"."+type,true);
				ft.add(R.id.frame_layout, monthFragment);
			} else {
				ft.show(monthFragment);
			}
			break;
		default:
			break;
		}
		// One commit covers the hides and the add or show, so the swap is applied as a whole.
		ft.commit();
	}
	
	/**
	 * 
	 * 方法描述：隐藏之前的Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (hourFragment != null) {
			transaction.hide(hourFragment);
		}
		if (minuteFragment != null) {
			transaction.hide(minuteFragment);
		}
		if (dayFragment != null) {
			transaction.hide(dayFragment);
		}
		if (weekFragment != null) {
			transaction.hide(weekFragment);
		}
		if (monthFragment != null) {
			transaction.hide(monthFragment);
		}
	}
	/**
	 * Tab clicks from ChartTabView go straight to setTabSecletion, which also updates position.
	 */
	@Override
	public void OnClickedPosition(int position) {
		setTabSecletion(position);
	}

	@Override
	public void KCallBack(float latest_price, long volume) {
		
	}
	
	
	/**
	 * Loads the quote XML for the code and exchange, and keeps a progress dialog up while the
	 * request runs.
	 */
	private void initData() {
		String url = String.format("http://apps.marketdata.example/Quote/getQuote/%s/%s", DataTools.codeDeal(code), type);
		RequestParams params = new RequestParams();
		LogUtils.i("详情url", url);
		dialog = new MyDialog(mContext);
		// The dialog is shown only when CommonUtil.isNetworkAvailable returns non-zero; both
		// callbacks dismiss it only if it is showing.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		loadDataGet(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (!TextUtils.isEmpty(json)) {
						LogUtils.i("info--股票详情", json);
						try {
							// The body is XML despite the variable name; a parse exception is
							// printed and leaves the panel unfilled.
							cDetail = parseDetailXml(json);
							if (cDetail !=null) {
								LogUtils.i("cDetail", cDetail.toString());
								fillData(cDetail);
								
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else {
						CustomToast.showToast(mContext, R.string.data_none, 3);
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				LogUtils.i("info-出错了", msg + error);
			}
		});
	}

	/**
	 * Paints the quote panel from the parsed detail, and chains the status and news requests.
	 */
	protected void fillData(CodeDetail cDetail) {
		String suspended;
		
		// 判断是否停牌
		suspended = cDetail.getSUSPENDED();
		// "N" fetches the live trading status for the exchange, "Y" shows the suspended label, and
		// any other value leaves the status text as it was.
		if (suspended.equals("N")) {
			getTradingStatus(type);
		} else if (suspended.equals("Y")) {
			status.setText(getResources().getString(R.string.suspended));
		}
		
		//设置显示背景
		if (TextUtils.isEmpty(cDetail.getPCHG())) {
			// An empty change percent becomes "0.0" without changing the background; the sign
			// block further down then shows "+0.00%" if CHG is present.
			cDetail.setPCHG("0.0");
		} else {
			// With a leading minus the default scheme uses code_detail_top (or _night), and
			// "green-red" uses top1 (or night2); a rise takes the opposite pair.
			if (cDetail.getPCHG().startsWith("-")) {
				if (codeSetting.equals("green-red")) {
					if (isNight) {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top_night);
					} else {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top);
					}

				} else {
					if (isNight) {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top_night2);
					} else {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top1);
					}

				}
			} else {
				if (codeSetting.equals("green-red")) {
					if (isNight) {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top_night2);
					} else {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top1);
					}

				} else {
					if (isNight) {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top_night);
					} else {
						ll_codeshow.setBackgroundResource(R.drawable.code_detail_top);
					}

				}
			}
		}
		
		//卖出价
		if (!TextUtils.isEmpty(cDetail.getASK())){
			code_ask.setText(String.format("%.2f", Double.valueOf(cDetail.getASK())));
		}
		//买入价
		if (!TextUtils.isEmpty(cDetail.getBID())){
			code_bid.setText(String.format("%.2f", Double.valueOf(cDetail.getBID())));
		}
		//高价 ，低价，昨收，振幅
		if (!TextUtils.isEmpty(cDetail.getHIGH())){
			String high = cDetail.getHIGH();
			code_high.setText(String.format("%.2f", Double.valueOf(high)));
			if (!TextUtils.isEmpty(cDetail.getLOW())){
				String low = cDetail.getLOW();
				code_low.setText(String.format("%.2f", Double.valueOf(low)));
				if (!TextUtils.isEmpty(cDetail.getPRE_CLOSE())){
					String pre_CLOSE = cDetail.getPRE_CLOSE();
					code_pre_close.setText(String.format("%.2f", Double.valueOf(pre_CLOSE)));
					//计算振幅
					double swing = (Double.valueOf(high)-Double.valueOf(low))*100.0/Double.valueOf(pre_CLOSE);
					code_swing.setText(String.format("%.2f", swing)+"%");
				}
			}
		}
		//开盘价
		if (!TextUtils.isEmpty(cDetail.getOPEN())){
			code_open.setText(String.format("%.2f", Double.valueOf(cDetail.getOPEN())));
		}
		//最新价
		if (!TextUtils.isEmpty(cDetail.getLAST())){
			code_last.setText(String.format("%.2f", Double.valueOf(cDetail.getLAST())));
		}
		
		//成交金额 
		if (!TextUtils.isEmpty(cDetail.getTURNOVER())){
			// A zero turnover shows a fixed zero text, whose unit character is simplified when
			// language is CN and traditional otherwise; other values go through
			// ArithUtils.showData.
			if (Double.valueOf(cDetail.getTURNOVER())==0){
				if (language.equals("CN")) {
					code_turn.setText("0.00亿");
				}else {
					code_turn.setText("0.00億");
				}
			}else {
				code_turn.setText(ArithUtils.showData(cDetail.getTURNOVER(),language));
			}
			
		}
		//成交量
		if (!TextUtils.isEmpty(cDetail.getVOLUME())){
			if (Double.valueOf(cDetail.getVOLUME())==0){
				if (language.equals("CN")) {
					code_volume.setText("0.00万");
				}else {
					code_volume.setText("0.00萬");
				}
				
			}else {
				code_volume.setText(ArithUtils.showData(cDetail.getVOLUME(),language));
			}
			
		}
		//总市值
		if (!TextUtils.isEmpty(cDetail.getMARKET_CAP())){
			// Market cap is shown in units of one hundred million, so 2,500,000,000 becomes
			// "25.00" followed by the unit string.
			code_market_cap.setText(String.format("%.2f",Double.valueOf(cDetail.getMARKET_CAP())/100000000)+getResources().getString(R.string.a_hundred_million));
		}

		//市盈率pe
		if (!TextUtils.isEmpty(cDetail.getPE())){
			code_pe.setText(String.format("%.2f", Double.valueOf(cDetail.getPE())));
		}
		
		//涨跌和跌幅 
		if (!TextUtils.isEmpty(cDetail.getPCHG())&&!TextUtils.isEmpty(cDetail.getCHG())){
			// Negative values keep their own minus sign, while zero and positive ones get a "+"
			// prefix, for example CHG 0.3 and PCHG 2.5 give "+0.30" and "+2.50%".
			if (cDetail.getPCHG().startsWith("-")){
				code_chg.setText(String.format("%.2f", Double.valueOf(cDetail.getCHG())));
				code_pchg.setText(String.format("%.2f", Double.valueOf(cDetail.getPCHG()))+"%");
			}else {
				code_chg.setText("+"+String.format("%.2f", Double.valueOf(cDetail.getCHG())));
				code_pchg.setText("+"+String.format("%.2f", Double.valueOf(cDetail.getPCHG()))+"%");
			}
			
			
		}

		// CN uses the first name; any other language prefers a non-empty second name and falls
		// back to the first. With no NAME element, stockName stays empty and no news is loaded.
		List<String> names = cDetail.getNames();
		if (names != null) {
			if (language.equals("CN")){
				stockName = names.get(0);
			}else {
				if (names.size()>1){
					if (!TextUtils.isEmpty(names.get(1))){
						stockName = names.get(1);
					}else {
						stockName = names.get(0);
					}
				}else {

					stockName = names.get(0);
				}

			}
			LogUtils.e("infoo----", stockName);
			// Related news is always searched by the first name, whatever the display language;
			// the request asks for page 1 with 3 items.
			loadRelatedNews("1","3",names.get(0));
		}
		// The label prefix follows the exchange: SH for SSE, HK with the delay note for HKEX, and
		// SZ for SZSE with codeSZDeal; any other exchange leaves the name view unchanged.
		if ("SSE".equals(type)) {
			name.setText(stockName + "(SH" + DataTools.codeDeal(cDetail.getCODE()) + ")");
		} else if ("HKEX".equals(type)) {
			name.setText(stockName + "(HK" + DataTools.codeDeal(cDetail.getCODE()) + "  "+ getResources().getString(R.string.delay)+")");
		} else if ("SZSE".equals(type)) {
			name.setText(stockName + "(SZ" + DataTools.codeSZDeal(cDetail.getCODE()) + ")");
		}
		
		String mtime = cDetail.getMTIME();
		String time = " ";
		if (!TextUtils.isEmpty(mtime)) {
			// Assumes a "yyyy-MM-dd HH:mm..." layout, so the two substrings keep MM-dd and HH:mm.
			time = " "+mtime.substring(5, 10)+ " " +mtime.substring(11, 16);
		}
		String assetProperty = cDetail.getASSET_PROPERTY();
		String result = "";
		// CSCSS shows the south label and CSCSN the north label; any other value, or none, leaves
		// the text blank.
		if(!TextUtils.isEmpty(assetProperty)){
			if("CSCSS".equals(assetProperty)){
				result = getResources().getString(R.string.code_south);
			}else if("CSCSN".equals(assetProperty)){
				result = getResources().getString(R.string.code_north);
			}else{
				result = "";
			}
		}
		 
		hk.setText(result + " ");
		date.setText("  " + time );
		
		//换手率 ：成交量/总股本
		String volume = cDetail.getVOLUME();
		String share_CAP = cDetail.getSHARE_CAP();
		// Turnover rate is volume as a percent of share capital: 2,000,000 over 100,000,000 gives
		// 2.00%, and a zero share capital shows 0.00%.
		if (!TextUtils.isEmpty(volume) && !TextUtils.isEmpty(share_CAP)) {
			double turnoverRate;
			if (Double.valueOf(share_CAP) == 0) {
				turnoverRate = 0;
			} else {
				turnoverRate = Double.valueOf(volume) * 100 / Double.valueOf(share_CAP);
			}
			
			code_change.setText(String.format("%.2f", turnoverRate) + "%");
		}

		
	}


	/**
	 * Builds a CodeDetail from the quote XML: the object is created on START_DOCUMENT, and each
	 * known tag's text is stored through the matching setter.
	 */
	protected CodeDetail parseDetailXml(String json)
			throws XmlPullParserException, IOException {
		CodeDetail codeDetail = null;
		List<String> names = null ;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(json.getBytes()), "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				codeDetail = new CodeDetail();
				break;
			case XmlPullParser.START_TAG:
				if (nodeName.equals("GMT")) {
					codeDetail.setGMT(parser.nextText());
				} else if (nodeName.equals("CODE")) {
					codeDetail.setCODE(parser.nextText());
				} else if (nodeName.equals("MTIME")) {
					codeDetail.setMTIME(parser.nextText());
				} else if (nodeName.equals("NAME")) {
					// A NAME element opens a new list; TXT children are collected only while that
					// list exists, so a TXT outside NAME is skipped.
					names = new ArrayList<String>();
				} else if (nodeName.equals("TXT")) {
					if (names != null) {
						names.add(parser.nextText());
					}
					
				} else if (nodeName.equals("SUSPENDED")) {
					codeDetail.setSUSPENDED(parser.nextText());
				} else if (nodeName.equals("MARKET_CAP")) {
					codeDetail.setMARKET_CAP(parser.nextText());
				} else if (nodeName.equals("SHARE_CAP")) {
					codeDetail.setSHARE_CAP(parser.nextText());
				} else if (nodeName.equals("OPEN")) {
					codeDetail.setOPEN(parser.nextText());
				} else if (nodeName.equals("PRE_CLOSE")) {
					codeDetail.setPRE_CLOSE(parser.nextText());
				} else if (nodeName.equals("HIGH")) {
					codeDetail.setHIGH(parser.nextText());
				} else if (nodeName.equals("LOW")) {
					codeDetail.setLOW(parser.nextText());
				} else if (nodeName.equals("LAST")) {
					codeDetail.setLAST(parser.nextText());
				} else if (nodeName.equals("CHG")) {
					codeDetail.setCHG(parser.nextText());
				}else if (nodeName.equals("PCHG")) {
					codeDetail.setPCHG(parser.nextText());
				}else if (nodeName.equals("VOLUME")) {
					codeDetail.setVOLUME(parser.nextText());
				}else if (nodeName.equals("TURNOVER")) {
					codeDetail.setTURNOVER(parser.nextText());
				}else if (nodeName.equals("BID")){
					codeDetail.setBID(parser.nextText());
				}else if (nodeName.equals("ASK")){
					codeDetail.setASK(parser.nextText());
				}else if(nodeName.equals("BID")){
					codeDetail.setBID(parser.nextText());
				}else if (nodeName.equals("PE")){
					codeDetail.setPE(parser.nextText());
				}else if (nodeName.equals("ASSET_PROPERTY")){
					codeDetail.setASSET_PROPERTY(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Closing NAME hands the collected list to the detail and clears it, so a later
				// NAME starts afresh.
				if (nodeName.equals("NAME")) {
					codeDetail.setNames(names);
					names = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return codeDetail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no stored token the login dialog opens; otherwise the stock is followed unless
		// isFollowed is already set, in which case a toast says so.
		case R.id.iv_add:
			access_token = sp.getString("access_token", "");
			if (access_token.equals("")) {
				showLoginDialog();
			} else {
				if (!isFollowed) {
					if ("SZSE".equals(type)) {
						// For SZSE the code field itself is rewritten by codeSZDeal, so the
						// full-screen intent and any later follow use the rewritten value.
						code = DataTools.codeSZDeal(code);
					}
					followStock(	code+"."+type);
				} else {
					CustomToast.showToast(mContext, getResources().getString(R.string.cared), Toast.LENGTH_SHORT);
				}

			}
			
			break;
			
		case R.id.ll_back:
			LogUtils.i("info", "isFollowed" + isFollowed);
			// A followed stock sets result code 444 before the screen closes.
			if (isFollowed) {
				setResult(444);
				finish();
			}
			finish();
			break;
			case R.id.rl_news_more:
			startActivity(new Intent(mContext,MoreNewsActivity.class).putExtra("key", stockName));
			break;

		case R.id.rl_go_full:
			// Opens the full-screen chart with the same code, exchange and current tab index.
			startActivity(new Intent(mContext, KLineActivity.class)
					.putExtra("code", code)
					.putExtra("type", type)
					.putExtra("pos",position));
			break;

		
		default:
			break;
		}
	}

	/**
	 * Posts the follow request with the token from CommonUtil and the current time in milliseconds
	 * as the sort value.
	 */
	private void followStock(String id) {
		String url = "https://apps.marketdata.example/Home/Index/stock";
		RequestParams params = new RequestParams();
		params.addBodyParameter("stock_id", id);
		params.addBodyParameter("access_token", CommonUtil.getAccess_token(mContext));
		params.addBodyParameter("sort", String.valueOf(System.currentTimeMillis()));
		System.out.println("id:"+id);

		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				System.out.println("关注自选股数据:" + json);
				String status = JSON.parseObject(json).getString("status");
				// Status "1" (followed now) and "-4" (already followed) both mark the stock
				// followed and swap the icon; any other status shows the server message.
				if (status.equals("1")) {
					CustomToast.showToast(mContext, R.string.care_success, Toast.LENGTH_SHORT);
					ivAdd.setImageResource(R.drawable.ic_code_add_night1);
					isFollowed = true;
				}else if (status.equals("-4")){
					isFollowed = true;
					CustomToast.showToast(mContext,R.string.cared,Toast.LENGTH_SHORT);
					ivAdd.setImageResource(R.drawable.ic_code_add_night1);
				} else {
					CustomToast.showToast(mContext, JSON.parseObject(json).getString("message"), 3);
				}

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("获取自选股数据--arg0失败:" + error.hashCode() + error
						+ msg);
			}
		});
	}
	
	/**
	 * Fetches one page of news for the keyword, and wires item clicks to the news detail screen.
	 */
	private void loadRelatedNews(String page,String size,String keyword) {
		Log.e("TAG", "===info111111111===" + keyword);
		String url="http://apps.marketdata.example/Home/Sync/Stock_search";
		RequestParams params=new RequestParams();
		params.addBodyParameter("page", page);
		params.addBodyParameter("size", size);
		params.addBodyParameter("keyword", keyword);
	
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				String status = JSON.parseObject(json).getString("status");

				if (status.equals("1")) {
					String info = JSON.parseObject(json).getString("info");
					Log.e("TAG", "===info===" + info);
					// The new page replaces mlistdata's contents; the adapter is built once over
					// that list and is only notified afterwards.
					listdata = JSON.parseArray(info, CodeDetailList.class);
					if(adapter==null){
						mlistdata.clear();
						mlistdata.addAll(listdata);
						adapter = new MyAdapter(mContext,mlistdata);
						customListView.setAdapter(adapter);
					}else{
						mlistdata.clear();
						mlistdata.addAll(listdata);
						adapter.notifyDataSetChanged();
					}

				} else {
					Log.e("TAG", "===status===" + status);
				}

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "===HttpException===" + msg.hashCode());
			}
		});
		// The click listener is set again on every call and reads mlistdata at click time.
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CodeDetailList codeDetailList = mlistdata.get(position);
				String mtitle;
				if (language.equals("CN")){
					mtitle = codeDetailList.getTitlezhcn();
				}else {
					mtitle = codeDetailList.getTitlezhtw();
				}
				// Opens the detail screen under request code 888, then records a history row
				// through HistoryDao.addHistory with category "1"; the boolean it returns is only
				// logged.
				startActivityForResult(new Intent(mContext, NewsDetailActivity.class).putExtra("bean", codeDetailList.getId()).putExtra("title",mtitle), 888);
				HistoryDao dao = new HistoryDao(mContext);
				ContentValues values = new ContentValues();
				values.put("nvid", codeDetailList.getId());
				values.put("comment", codeDetailList.getComment());
				values.put("create_time",codeDetailList.getPublish_time());
				values.put("image", codeDetailList.getImage());
				values.put("leibie", "1");
				values.put("praise",codeDetailList.getPraise() );
				values.put("summary", codeDetailList.getSummary());
				values.put("summary_tw", codeDetailList.getSummary_sc());
				values.put("title", codeDetailList.getTitlezhcn());
				values.put("title_tw", codeDetailList.getTitlezhtw());
				values.put("type", "");
				boolean add = dao.addHistory(values, codeDetailList.getId());
				LogUtils.i("info--add", add + " ");
			}
		});
	}

	/**
	 * Row adapter for the news list, which picks the night or day item layout and the title
	 * language per row.
	 */
	private class MyAdapter extends BasicAdapter<CodeDetailList> {

		public MyAdapter(Context context, List<CodeDetailList> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and tagged with a ViewHolder; recycled rows reuse the tagged
			// holder.
			if (convertView == null) {
				if (isNight) {
					convertView = getLayoutInflater().inflate(R.layout.code_detail_list_item_night, null);
				} else {
					convertView = getLayoutInflater().inflate(R.layout.code_detail_list_item, null);
				}

				holder = new ViewHolder();
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_name);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CodeDetailList news = list.get(position);
			if (language.equals("CN")){
				holder.name.setText(news.getTitlezhcn());
			}else {
				holder.name.setText(news.getTitlezhtw());
			}
			if(!TextUtils.isEmpty(news.getPublish_time())){
				// Times longer than ten characters show characters 2 to 9 with dots, so
				// "yyyy-MM-dd hh:mm" becomes "yy.MM.dd"; shorter or empty values leave the time
				// view unchanged.
				if(news.getPublish_time().length()>10){

					holder.time.setText(news.getPublish_time().substring(2, 10).replace("-", "."));

				}
			}

			return convertView;
		}
		class ViewHolder {

			TextView name;
			TextView time;

		}
	}
	/**
	 * Button 1 only closes the dialog; button 2 opens the login screen under request code 222.
	 */
	private void showLoginDialog() {

		dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
		dialogBuilder.isCancelableOnTouchOutside(true)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(mContext, LoginActivity.class), 222);
					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		LogUtils.i("info", "isFollowed" + isFollowed);
		// As with the back button, a followed stock sets result code 444 before finishing.
		if (isFollowed) {
			setResult(444);
			finish();
		}
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 333 from the login request, together with a stored token, re-runs the add click
		// so the follow goes through.
		if (requestCode == 222 && resultCode == 333) {
			access_token = sp.getString("access_token", "");
			if (!access_token.equals("")) {
				// 登录成功, 接着关注登录前要关注的股票
				onClick(ivAdd);
				dialogBuilder.dismiss();
			}
		}
		// Result 111 from the news detail request may carry a fresh token, and only a non-empty
		// one replaces the stored field.
		if(requestCode==888&&resultCode==111&&data!=null){
			String login = data.getStringExtra("access_token");
			if (!TextUtils.isEmpty(login)) {
				access_token = login;
			}
		}
		
	}

}
