/*
 * Shows a market screen with three index quotes, a northbound quota amount and three top-ten lists
 * (north stocks, south stocks and AH rows), each fetched by an HTTP GET and parsed from XML.
 * onCreateView picks a day or night layout from the saved isNight flag and injects the annotated
 * views. onViewCreated caches the color setting and language, then initViews wires clicks, fires
 * the five loaders and sets up a pull-to-refresh that fires them again. Each list loader adds a
 * header row only while isRefresh is false, sorts rows by a float key in descending order, keeps
 * the first ten and installs a new adapter. onResume rebuilds adapters and recolors indices when
 * the saved color setting has changed.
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.adapter.MyAHAdapter;
import com.jalvirel.fintv.adapter.MyNorthAdapter;
import com.jalvirel.fintv.bean.AHData;
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.bean.Index;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ShanghaiHKStocks extends Fragment implements View.OnClickListener{
	@ViewInject(R.id.iv_north)
	private ImageView iv_north;
	@ViewInject(R.id.shk_north)
	private LinearLayout shk_north;
	@ViewInject(R.id.lv_north)
	private ListView lvNorth;
	@ViewInject(R.id.shk_north_more)
	private LinearLayout shk_north_more;
	@ViewInject(R.id.iv_south)
	private ImageView iv_south;
	@ViewInject(R.id.shk_south)
	private LinearLayout shk_south;
	@ViewInject(R.id.lv_south)
	private ListView lvSouth;
	@ViewInject(R.id.shk_south_more)
	private LinearLayout shk_south_more;
	@ViewInject(R.id.iv_ah)
	private ImageView iv_ah;
	@ViewInject(R.id.shk_ah)
	private LinearLayout shk_ah;
	@ViewInject(R.id.lv_ah)
	private ListView lvAh;
	@ViewInject(R.id.shk_ah_more)
	private LinearLayout shk_ah_more;
	
	/**
	 * Replaced by a new dialog on every loadIndexData call; the callbacks dismiss whichever dialog
	 * the field holds when they run.
	 */
	private MyDialog dialog;
	private Context mContext;
	/**
	 * Both lists use the same adapter type; each stays null until its first successful load, which
	 * onResume checks before rebuilding.
	 */
	private MyNorthAdapter northAdapter,southAdapter;
	/**
	 * Assigned only in onCreateView, so layouts, headers, adapters and colors keep the theme the
	 * view was built with until the view is created again.
	 */
	private boolean isNight;
	private SharedPreferences sp;
	/**
	 * After a load these hold at most ten rows; the click listeners read the same list object that
	 * was handed to the adapter, so row n maps to position n+1.
	 */
	private List<Asset> norths = new ArrayList<Asset>();
	private List<Asset> souths = new ArrayList<Asset>();
	private List<AHData> ahs = new ArrayList<AHData>();
	private MyAHAdapter ahAdapter;
	
	//三大指数
	@ViewInject(R.id.ssci_name)
	private TextView ssci_name;
	
	@ViewInject(R.id.ssci_last)
	private TextView ssci_last;//指数价格
	@ViewInject(R.id.ssci_chg)
	private TextView ssci_chg;//涨跌额
	@ViewInject(R.id.ssci_pchg)
	private TextView ssci_pchg;//涨跌幅

	@ViewInject(R.id.sasi_name)
	private TextView sasi_name;
	
	@ViewInject(R.id.sasi_last)
	private TextView sasi_last;
	@ViewInject(R.id.sasi_chg)
	private TextView sasi_chg;
	@ViewInject(R.id.sasi_pchg)
	private TextView sasi_pchg;

	@ViewInject(R.id.csi_name)
	private TextView csi_name;
	
	@ViewInject(R.id.csi_last)
	private TextView csi_last;
	@ViewInject(R.id.csi_chg)
	private TextView csi_chg;
	@ViewInject(R.id.csi_pchg)
	private TextView csi_pchg;
	
	//北向/南向资金
	@ViewInject(R.id.north_last)
	private TextView north_last;
	@ViewInject(R.id.south_last)
	private TextView south_last;

	/**
	 * Last parsed index list, kept so onResume can recolor the three quotes without a new request;
	 * null until loadIndexData succeeds.
	 */
	private List<Index> indexList;
	/**
	 * Read with an empty default, which codeShow treats like any value other than "green-red".
	 */
	private String codeSetting;
	private String language;
	
	@ViewInject(R.id.shk_main)
	private PullToRefreshScrollView shk_main;
	/**
	 * False while the current view's lists have no header rows; set true on the first pull and
	 * left true until initViews runs for a new view.
	 */
	private boolean isRefresh = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity serves as the context for preferences, inflation, requests, dialogs and
		// toasts for the rest of the fragment's life.
		mContext = getActivity();
		sp = mContext.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		View view;
		// The header layouts inflated by the loaders follow this same isNight choice.
		if (isNight==true) {
			view = inflater.inflate(R.layout.fragment_shanghaihk_night, null);
		}else{
			view = inflater.inflate(R.layout.fragment_shanghaihk, null);
		}
		// Fills every @ViewInject field from this view, so both layouts must carry the same ids;
		// the fields are usable only after this call.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Cached here so onResume can compare the saved value against this copy and detect a
		// change made on another screen.
		codeSetting = sp.getString("code-setting", "");
		language = sp.getString("language", "");
		initViews();
	}

	private void initViews() {
		// 新建的视图(如视图销毁后重建)里列表还没有表头, 要重新加
		isRefresh = false;
		shk_north.setOnClickListener(this);
		shk_north_more.setOnClickListener(this);
		shk_south.setOnClickListener(this);
		shk_south_more.setOnClickListener(this);
		shk_ah.setOnClickListener(this);
		shk_ah_more.setOnClickListener(this);
		
		// Each loader's callback writes only its own views and list fields, so the five loads do
		// not depend on one another's order.
		loadIndexData();
		loadNorthQuotaData();
		loadNorthListData();
		loadSouthListData();
		initAHData();
		
		//实现下拉刷新
		shk_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//获取屏幕宽高
		int mHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		//动态设置ScrollView的高度
		android.view.ViewGroup.LayoutParams layoutParams=shk_main.getLayoutParams();
		// For example, a 1920-pixel screen with 270 pixels from dip2px for 90dp and a 72-pixel
		// status bar gives the ScrollView a height of 1578.
		layoutParams.height = mHeight-CommonUtil.dip2px(mContext, 90)-getStatusBarHeight();
		layoutParams.width = mWidth;
		shk_main.setLayoutParams(layoutParams);
		// Only PULL_FROM_START is enabled, so only onPullDownToRefresh does work.
		shk_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Must be set before the loaders run so they skip adding header views again. It is
				// reset when a new view is built (initViews), whose lists have no headers yet.
				isRefresh = true;
				loadIndexData();
				loadNorthQuotaData();
				loadNorthListData();
				loadSouthListData();
				initAHData();
				// Called as soon as the requests are issued, without waiting for their callbacks.
				shk_main.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	//得到系统的状态栏的高度
	public int getStatusBarHeight(){
		// Looks up the platform dimension named status_bar_height; when the lookup returns id 0 it
		// falls back to 20dp converted by dip2px.
		int result = 0;  
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
		if (resourceId > 0) {  
		    result = getResources().getDimensionPixelSize(resourceId);  
		}else {
			result = CommonUtil.dip2px(mContext, 20);
		}
		return result;
	}

	/**
	 * AH数据
	 */
	private void initAHData() {
		// Header views are added only on the first load of a view. A pull-to-refresh sets
		// isRefresh, so reloading does not stack a second header above the list.
		if (!isRefresh) {
			View head;
			if (isNight==true) {
				head = LayoutInflater.from(mContext).inflate(R.layout.ah_top_night, null);
			}else {
				head = LayoutInflater.from(mContext).inflate(R.layout.ah_top, null);
			}
			lvAh.addHeaderView(head);
		}
		
		// Each call issues a fresh request and, on success, replaces both ahs and the adapter.
		String url = "http://apps.quotes-service.example/xmlserver-delay/ahStockServlet?&type=rata";
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only logs, so the list keeps its previous adapter and rows.
				LogUtils.i("info", msg+error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode ==200) {
					String json = response.result;
					if (json!=null&&!json.equals("")) {
						try {
							List<AHData> ahDatas = XMLParserUtils.parseAHXml(json);
							if (ahDatas!=null) {
								LogUtils.i("ah---",ahDatas.toString());
								LogUtils.i("info", "改变前---"+ahDatas.toString());
								// A blank RATE gets sort key 0; any other RATE is parsed as a
								// float.
								for (int i = 0; i < ahDatas.size(); i++) {
									if (TextUtils.isEmpty(ahDatas.get(i).getRATE())) {
										ahDatas.get(i).setRateSort(0);
									}else{
										ahDatas.get(i).setRateSort(Float.valueOf(ahDatas.get(i).getRATE()));
									}
								}
								 // Descending by rate: keys 0, 5.1 and -2.3 come out as 5.1, 0,
								 // -2.3.
								 Collections.sort(ahDatas, new Comparator<AHData>() {
                                             public int compare(AHData lhs,
                                                                AHData rhs) {
                                                 Float lhsRate = lhs.getRateSort();
                                                 Float rhsRate = rhs.getRateSort();
                                                 return rhsRate.compareTo(lhsRate);
                                             }
								 });
								 // subList is a view of the first ten sorted rows backed by
								 // ahDatas; with 25 rows ahs holds ranks 1 to 10, and with 6 rows
								 // it is the whole list.
								 if (ahDatas.size()>=10) {
									 ahs = ahDatas.subList(0, 10);
								 }else{
									 ahs = ahDatas;
								 }
								 LogUtils.i("info", "改变后---"+ahs.toString());
								 ahAdapter = new MyAHAdapter(mContext, ahs, isNight, language, codeSetting);
								 lvAh.setAdapter(ahAdapter);
							}
						} catch (XmlPullParserException e) {
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}else {
					if (isAdded()) {
						CustomToast.showToast(mContext, R.string.net_poor, 3);
					}
				}
			}
		});
		// setOnItemClickListener replaces any earlier listener, so unlike the header this step
		// needs no refresh guard.
		lvAh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row, so row n of ahs sits at position n+1; the chart
				// screen opens with type HKEX and the row's Hcode.
				if (position>0) {
					AHData ahData = ahs.get(position-1);
					startActivity(new Intent(mContext,KLineOtherActivity.class)
					.putExtra("type", "HKEX").putExtra("code", ahData.getHcode()));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after onViewCreated reads the same value, so only a return after a
		// different color setting was saved does any work.
		String setting = sp.getString("code-setting", "");
		LogUtils.i("info----改变与否", "xxxxxxxxxx"+setting.equals(codeSetting));
		// Only acts when the saved color scheme differs from the one cached at view creation.
		if (!(setting.equals(codeSetting))) {
			codeSetting = setting;
			// New adapters are built only for lists that have already loaded, and they reuse the
			// existing row lists, so no request is made.
			if (northAdapter!=null) {
				lvNorth.setAdapter(northAdapter = new MyNorthAdapter(mContext, norths, isNight, language, codeSetting));
			}
			if (southAdapter!=null) {
				lvSouth.setAdapter(southAdapter = new MyNorthAdapter(mContext, souths, isNight, language, codeSetting));
			}
			if (ahAdapter!=null) {
				lvAh.setAdapter(ahAdapter = new MyAHAdapter(mContext, ahs, isNight, language, codeSetting));
			}
			
			// Repeats the index-drawing loop from loadIndexData so the index colors follow the new
			// setting.
			if (indexList!=null&&isAdded()) {
				for (int i = 0; i < indexList.size(); i++) {
					Index index = indexList.get(i);
					if (index!=null&&isAdded()) {
						if ("000001".equals(index.getCode())) {
							
							codeShow(index.getPCHG(), ssci_last, ssci_chg, ssci_pchg, index);
							
						} else if ("399001".equals(index.getCode())) {
							
							codeShow(index.getPCHG(), sasi_last, sasi_chg, sasi_pchg, index);
							 
						} else if ("CSI300".equals(index.getCode())) {
							
							codeShow(index.getPCHG(), csi_last, csi_chg, csi_pchg, index);
							 
						}
					}
					
				}
			}
		}
	}

	/**
	 * 北向股票列表
	 */
	private void loadNorthListData() {
		// Same header guard as initAHData; the header takes position 0 of lvNorth.
		if (!isRefresh) {
			View north_top;
			if (isNight==true) {
				north_top = LayoutInflater.from(mContext).inflate(R.layout.gains_top_night, null);
			}else{
				north_top = LayoutInflater.from(mContext).inflate(R.layout.gains_top, null);
			}
			lvNorth.addHeaderView(north_top);
		}
		String url = "http://apps.quotes-service.example/Indices/getCSCSHQList/North/EQTY";
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info-north", msg+error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode ==200) {
					String json = response.result;
					if (json!=null&&!json.equals("")) {
						try {
							List<Asset> northData = XMLParserUtils.parseNorthData(json);
							if (northData!=null) {
								LogUtils.i("northData--",northData.toString());
								// Blank PCHG, or the "-" of a stock without a change, counts as 0
								// for sorting. The sort key is parsed separately from the displayed
								// string, so the text shown is left unchanged.
								for (int i = 0; i < northData.size(); i++) {
									if (TextUtils.isEmpty(northData.get(i).getPCHG())||northData.get(i).getPCHG().equals("-")) {
										northData.get(i).setSort(0);
									}else{
										northData.get(i).setSort(Float.parseFloat(northData.get(i).getPCHG()));
									}
								}
								LogUtils.i("排序前---", norths.toString());
								 // Descending by percent change: keys 0, 2.5 and -1.0 come out as
								 // 2.5, 0, -1.0, so the ten kept rows are the largest changes.
								 Collections.sort(northData, new Comparator<Asset>() {
                                             public int compare(Asset lhs,
                                                                Asset rhs) {
                                                 Float lhsPchg = lhs.getSort();
                                                 Float rhsPchg = rhs.getSort();
                                                 return rhsPchg.compareTo(lhsPchg);
                                             }
								 });
								 if (northData.size()>=10) {
									 norths = northData.subList(0, 10);
								 }else{
									 norths = northData;
								 }
								 // The adapter is installed only while the fragment is attached,
								 // although norths is already replaced by then.
								 if (isAdded()) {
									 LogUtils.i("排序後---", norths.toString());
									 northAdapter = new MyNorthAdapter(mContext, norths, isNight, language, codeSetting);
									 lvNorth.setAdapter(northAdapter);
								}
								 
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}else {
					if (isAdded()) {
						CustomToast.showToast(mContext, R.string.net_poor, 3);
					}
				}
			}
		});
		lvNorth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header at position 0 is skipped, hence position-1; north rows open the chart
				// screen with type SSE and the row's code.
				if (position>0) {
					Asset asset = norths.get(position-1);
					startActivity(new Intent(mContext,KLineOtherActivity.class)
					.putExtra("type", "SSE").putExtra("code", asset.getCode()));
				}
			}
		});
	}
	
	
	private void loadSouthListData() {
		// Adds the header only once per view; refreshes skip this because isRefresh stays true
		// after the first pull until the view is rebuilt.
		if (!isRefresh) {
			View south_top;
			if (isNight==true) {
				south_top = LayoutInflater.from(mContext).inflate(R.layout.gains_top_night, null);
			}else{
				south_top = LayoutInflater.from(mContext).inflate(R.layout.gains_top, null);
			}
			lvSouth.addHeaderView(south_top);
		}
		String url = "http://apps.quotes-service.example/Indices/getCSCSHQList/South/EQTY";
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info-north", msg+error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode ==200) {
					String json = response.result;
					if (json!=null&&!json.equals("")) {
						try {
							List<Asset> southData = XMLParserUtils.parseSouthData(json);
							if (southData!=null) {
								LogUtils.i("southData--",southData.toString());
								// Same key as the north list: an empty or "-" PCHG becomes 0 and
								// otherwise the string is parsed as a float.
								for (int i = 0; i < southData.size(); i++) {
									if (TextUtils.isEmpty(southData.get(i).getPCHG())||southData.get(i).getPCHG().equals("-")) {
										southData.get(i).setSort(0);
									}else{
										southData.get(i).setSort(Float.parseFloat(southData.get(i).getPCHG()));
									}
								}
								 Collections.sort(southData, new Comparator<Asset>() {
                                             public int compare(Asset lhs,
                                                                Asset rhs) {
                                                 Float lhsPchg = lhs.getSort();
                                                 Float rhsPchg = rhs.getSort();
                                                 return rhsPchg.compareTo(lhsPchg);
                                             }
								 });
								 // With ten or more rows souths becomes a ten-row view of
								 // southData; otherwise it is the whole sorted list.
								 if (southData.size()>=10) {
									 souths = southData.subList(0, 10);
								 }else{
									 souths = southData;
								 }
								 southAdapter = new MyNorthAdapter(mContext, souths, isNight, language, codeSetting);
								 lvSouth.setAdapter(southAdapter);
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}else {
					if (isAdded()) {
						CustomToast.showToast(mContext, R.string.net_poor, 3);
					}
				}
			}
		});
		lvSouth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// South rows open the same chart screen as north rows, but with type HKEX.
				if (position>0) {
					Asset asset = souths.get(position-1);
					startActivity(new Intent(mContext,KLineOtherActivity.class)
					.putExtra("type", "HKEX").putExtra("code", asset.getCode()));
				}
			}
		});
	}
	/**
	 * 北向资金额度
	 */
	private void loadNorthQuotaData() {
		
		// Adds no header and fills no list; a success writes only north_last.
		String url = "http://apps.quotes-service.example/xmlserver-delay/indicesServlet?code=CSCSHQ.HKEX";
		RequestParams params = new RequestParams();
		CommonUtil.loadDataGet(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info--", msg+error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode ==200) {
					String json = response.result;
					if (json!=null&&!json.equals("")) {
						try {
							LogUtils.i("info---额度", json);
							Index index = XMLParserUtils.parseLastXml(json);
							if (index!=null&&isAdded()) {
								// LAST is divided by 100 and shown with two decimals before the
								// localized unit string; a LAST of "12345" shows 123.45 followed
								// by that string.
								north_last.setText(String.format("%.2f", (Double.valueOf(index.getLAST())/100))+getResources().getString(R.string.a_hundred_million));
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else {
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}
			}
		});
	}

	/**
	 * 加载上证、深证、沪深三大指数
	 */
	private void loadIndexData(){
		// One request fetches all three indices; the code of each parsed entry picks its target
		// views.
		String url = "http://apps.quotes-service.example/xmlserver-delay/indicesServlet?code=000001.SSE,399001.SZSE,CSI300.HKEX";
		RequestParams params = new RequestParams();
		dialog = new MyDialog(mContext);
		// The dialog is shown only when isNetworkAvailable returns non-zero; both callbacks
		// dismiss it only if it is showing, so a dialog that was never shown is left alone.
		if (CommonUtil.isNetworkAvailable(mContext)!=0) {
			dialog.showDialog();
		}
		CommonUtil.loadDataGet(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if (response.statusCode ==200) {
					String json = response.result;
					if (!(TextUtils.isEmpty(json))) {
						try {
							// Stored in the field before drawing so onResume can redraw the same
							// data under a new color setting.
							indexList = XMLParserUtils.parseBoardXml(json);
							if (indexList!=null&&isAdded()) {
								for (int i = 0; i < indexList.size(); i++) {
									Index index = indexList.get(i);
									if (index!=null&&isAdded()) {
										// Codes are matched exactly; an entry with any other code
										// is parsed but not drawn.
										if ("000001".equals(index.getCode())) {
											
											codeShow(index.getPCHG(), ssci_last, ssci_chg, ssci_pchg, index);
											
										} else if ("399001".equals(index.getCode())) {
											
											codeShow(index.getPCHG(), sasi_last, sasi_chg, sasi_pchg, index);
											 
										} else if ("CSI300".equals(index.getCode())) {
											
											codeShow(index.getPCHG(), csi_last, csi_chg, csi_pchg, index);
											 
										}
									}
									
								}
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}else {
						if (isAdded()) {
							// An empty body shows data_none, while a non-200 status shows
							// net_poor.
							CustomToast.showToast(mContext, R.string.data_none, 3);
						}
					}
				}else {
					if (isAdded()) {
						CustomToast.showToast(mContext, R.string.net_poor, 3);
					}
				}
			}

			// Dismisses the dialog and logs; the index views keep whatever they showed before.
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				LogUtils.i("info-三大指数出错", error+msg);
			}
		});
	}
	
	
	/**
	 * Writes LAST, CHG and PCHG with two decimals and gives all three views the same color. The
	 * sign test uses the PCHG argument while the text uses index fields, and both callers pass
	 * index.getPCHG(), so the two agree. A non-negative change gets a "+" prefix: CHG "30" and
	 * PCHG "1.2" show +30.00 and +1.20%, while -17.2 and -0.53 show -17.20 and -0.53%.
	 */
	private void codeShow(String PCHG,TextView lastView,TextView chgView,TextView pchgView,Index index){
		lastView.setText(String.format("%.2f", Double.valueOf(index.getLAST())));
		chgView.setText(String.format("%.2f", Double.valueOf(index.getCHG())));
		pchgView.setText(String.format("%.2f", Double.valueOf(index.getPCHG()))+"%");
		// In "green-red" mode a falling index uses codeshow1 (codeshow1_night at night) and a
		// rising or flat one uses codeshow2; any other setting swaps the two, and only the
		// codeshow1 side has a night color.
		if (codeSetting.equals("green-red")) {
			if (PCHG.startsWith("-")) {
				if (isNight==true) {
					lastView.setTextColor(getResources().getColor(R.color.codeshow1_night));
					chgView.setTextColor(getResources().getColor(R.color.codeshow1_night));
					pchgView.setTextColor(getResources().getColor(R.color.codeshow1_night));
				}else{
					lastView.setTextColor(getResources().getColor(R.color.codeshow1));
					chgView.setTextColor(getResources().getColor(R.color.codeshow1));
					pchgView.setTextColor(getResources().getColor(R.color.codeshow1));
				}
			}else{
				lastView.setTextColor(getResources().getColor(R.color.codeshow2));
				chgView.setTextColor(getResources().getColor(R.color.codeshow2));
				pchgView.setTextColor(getResources().getColor(R.color.codeshow2));
				chgView.setText("+"+String.format("%.2f", Double.valueOf(index.getCHG())));
				pchgView.setText("+"+String.format("%.2f", Double.valueOf(index.getPCHG()))+"%");
			}
		} else {
			if (PCHG.startsWith("-")) {
				lastView.setTextColor(getResources().getColor(R.color.codeshow2));
				chgView.setTextColor(getResources().getColor(R.color.codeshow2));
				pchgView.setTextColor(getResources().getColor(R.color.codeshow2));
			}else{
				if (isNight==true) {
					lastView.setTextColor(getResources().getColor(R.color.codeshow1_night));
					chgView.setTextColor(getResources().getColor(R.color.codeshow1_night));
					pchgView.setTextColor(getResources().getColor(R.color.codeshow1_night));
				}else{
					lastView.setTextColor(getResources().getColor(R.color.codeshow1));
					chgView.setTextColor(getResources().getColor(R.color.codeshow1));
					pchgView.setTextColor(getResources().getColor(R.color.codeshow1));
				}
				chgView.setText("+"+String.format("%.2f", Double.valueOf(index.getCHG())));
				pchgView.setText("+"+String.format("%.2f", Double.valueOf(index.getPCHG()))+"%");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The section headers toggle their list between VISIBLE and GONE and swap the arrow icon
		// to match; the "more" rows open full-list screens.
		switch (v.getId()) {
		case R.id.shk_ah:
			if (lvAh.getVisibility() == View.VISIBLE) {
				lvAh.setVisibility(View.GONE);
				iv_ah.setImageResource(R.drawable.code);
			} else {
				lvAh.setVisibility(View.VISIBLE);
				iv_ah.setImageResource(R.drawable.code1);
			}
			break;
		case R.id.shk_ah_more:
			startActivity(new Intent(mContext, AHListActivity.class));
			break;
		case R.id.shk_north:
			if (lvNorth.getVisibility() == View.VISIBLE) {
				lvNorth.setVisibility(View.GONE);
				iv_north.setImageResource(R.drawable.code);
			} else {
				lvNorth.setVisibility(View.VISIBLE);
				iv_north.setImageResource(R.drawable.code1);
			}
			break;
		case R.id.shk_north_more:
			// NorthEQTYActivity serves both directions, chosen by the type extra "north" or
			// "south".
			startActivity(new Intent(mContext, NorthEQTYActivity.class).putExtra("type", "north"));
			break;
		case R.id.shk_south:
			if (lvSouth.getVisibility() == View.VISIBLE) {
				lvSouth.setVisibility(View.GONE);
				iv_south.setImageResource(R.drawable.code);
			} else {
				lvSouth.setVisibility(View.VISIBLE);
				iv_south.setImageResource(R.drawable.code1);
			}
			break;
		case R.id.shk_south_more:
			startActivity(new Intent(mContext, NorthEQTYActivity.class).putExtra("type", "south"));
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the base class; nothing in this fragment reads it.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
