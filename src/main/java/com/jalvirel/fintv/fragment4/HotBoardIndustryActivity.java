/*
 * Takes the industry code from the intent, fetches that industry's listing as XML, keeps only
 * assets of type EQTY, sorts them by percentage change from high to low and shows at most 20 in a
 * pull-to-refresh list. The title is the simplified or traditional industry name from the intent,
 * chosen by the stored language. Each row shows a name, a prefixed code with the delay label, the
 * last price and a colour-coded change; tapping one opens KLineOtherActivity. Requests go through
 * BaseActivity's loadDataGet, and pull-down refresh repeats initData.
 */
package com.jalvirel.fintv.fragment4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 热门板块
 */
public class HotBoardIndustryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;
	@ViewInject(R.id.lv_industry_list)
	private XListView lv_industry_list;
	@ViewInject(R.id.head_top_title)
	private TextView topic;

	private Context mContext;
	private String language, codeSetting;
	private Handler mHandler;
	private MyDialog dialog;
	/**
	 * Rows currently shown. The adapter wraps this exact object, so the click handler's position -
	 * 1 indexes the same row; it is either refilled in place or replaced by a subList view.
	 */
	private List<Asset> datAssets = new ArrayList<>();
	private SharedPreferences sp;
	private boolean isNight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences("my_setting", Context.MODE_PRIVATE);// 设置sp存储信息
		isNight = sp.getBoolean("isNight",false);
		if (isNight) {
			setContentView(R.layout.activity_hot_board_industry_night);
		}else
			setContentView(R.layout.activity_hot_board_industry);
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	private void initViews() {
		language = sp.getString("language", "");
		codeSetting = sp.getString("code-setting", "");
		mHandler = new Handler();
		// Only "CN" shows scName; any other value, including the empty default, shows tcName.
		if (language.equals("CN")) {
			String scName = getIntent().getStringExtra("scName");
			topic.setText(scName);
		} else {
			String tcName = getIntent().getStringExtra("tcName");
			topic.setText(tcName);
		}

		rlBack.setOnClickListener(this);
		lv_industry_list.setXListViewListener(this);
		lv_industry_list.setPullLoadEnable(false); // 设置/隐藏上拉刷新
		lv_industry_list.setPullRefreshEnable(true);

		initData();
		lv_industry_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表首行为下拉刷新头部，故位置减一
				Asset asset = datAssets.get(position -1); 
				// type is the constant "HKEX" for every row, whatever the asset's exchange.
				startActivity(new Intent(mContext, KLineOtherActivity.class)
						.putExtra("type", "HKEX").putExtra("code", asset.getCode()));
			}
		});
	}

	private void initData() {
		dialog = new MyDialog(mContext);
		if (CommonUtil.isNetworkAvailable(mContext) != 0)
			dialog.showDialog();
		String code = getIntent().getStringExtra("code");
		// The code is put into the path as given; if the extra is absent, %s writes the text
		// "null".
		String url = String.format("http://apps.market-feed.example/industry/getIndustryList/%s", code);
		LogUtils.i("info", url);
		RequestParams params = new RequestParams();
		loadDataGet(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing())
					dialog.dismissDialog();

				// Any non-200 status shows the net_poor toast. A null or empty body, a parse
				// error, a null result or a list with no EQTY asset leaves the current rows in
				// place.
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json != null && !(json.equals(""))) {
						LogUtils.i("ind", json);
						try {
							List<Asset> assets = parseXml(json);
							if (assets != null && assets.size() > 0) {
								LogUtils.i("排序前---", assets.toString());
								// 按涨跌幅从高到低排序; 没有涨跌幅(空或"-", getView 原样显示)的按 0 排
								Collections.sort(assets, new Comparator<Asset>() {			
									@Override
									public int compare(Asset lhs, Asset rhs) {
										double lhsPchg = TextUtils.isEmpty(lhs.getPCHG()) || lhs.getPCHG().equals("-") ? 0 : Double.valueOf(lhs.getPCHG());
										double rhsPchg = TextUtils.isEmpty(rhs.getPCHG()) || rhs.getPCHG().equals("-") ? 0 : Double.valueOf(rhs.getPCHG());
										// Descending order: with lhs 2.5 and rhs -1, rhs > lhs is
										// false and the values differ, so -1 puts lhs first. A "-"
										// sorts as 0, between rises and falls.
										return rhsPchg > lhsPchg ? 1 : (rhsPchg == lhsPchg ? 0 : -1);
									}

								});
								LogUtils.i("排序後---", assets.toString());
								// Cleared first so a refresh does not add to the earlier rows.
								// With 25 EQTY assets, datAssets becomes a view of the top 20
								// backed by assets; with 12, all 12 are copied into the cleared
								// list.
								datAssets.clear();
								if (assets.size() >= 20) {
									datAssets =  assets.subList(0, 20);
								} else 
									datAssets.addAll(assets);
								lv_industry_list.setAdapter(new MyIndustryAdapter(mContext, datAssets));
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing())
					dialog.dismissDialog();
				LogUtils.i("产业", msg + error);
			}
		});
	}

	/**
	 * Walks pull-parser events: the ASSETs start tag creates the result list, each ASSET start tag
	 * builds an Asset from its attributes, TXT values inside NAME are gathered and attached at
	 * NAME's end tag, and other known child tags fill one field each through nextText. At ASSET's
	 * end tag the asset is kept only if its type is exactly "EQTY". Returns null when no ASSETs
	 * tag appears.
	 */
	protected List<Asset> parseXml(String json) throws XmlPullParserException, IOException {
		List<Asset> assets = null;
		Asset asset = null;
		List<String> names = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(json.getBytes()), "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (nodeName.equals("ASSETs")) {
					assets = new ArrayList<>();
				} else if (nodeName.equals("ASSET")) {
					asset = new Asset();
					// Attributes are read by position, not by name: index 0 as code, 1 as
					// exchange, 3 as type, and index 2 is not read, so this depends on the order
					// the server writes them.
					asset.setCode(parser.getAttributeValue(0));
					asset.setExchange(parser.getAttributeValue(1));
					asset.setType(parser.getAttributeValue(3));
				} else if (nodeName.equals("NAME")) {
					names = new ArrayList<>();
				} else if (nodeName.equals("TXT")) {
					// TXT outside a NAME element is skipped.
					if (names != null)
						names.add(parser.nextText());
				} else if (nodeName.equals("OPEN")) {
					asset.setOPEN(parser.nextText());
				} else if (nodeName.equals("PRE_CLOSE")) {
					asset.setPRE_CLOSE(parser.nextText());
				} else if (nodeName.equals("HIGH")) {
					asset.setHIGH(parser.nextText());
				} else if (nodeName.equals("LOW")) {
					asset.setLOW(parser.nextText());
				} else if (nodeName.equals("BID")) {
					asset.setBID(parser.nextText());
				} else if (nodeName.equals("ASK")) {
					asset.setASK(parser.nextText());
				} else if (nodeName.equals("LAST")) {
					asset.setLAST(parser.nextText());
				} else if (nodeName.equals("IEP")) {
					asset.setIEP(parser.nextText());
				} else if (nodeName.equals("IEV")) {
					asset.setIEV(parser.nextText());
				} else if (nodeName.equals("CHG")) {
					asset.setCHG(parser.nextText());
				} else if (nodeName.equals("PCHG")) {
					asset.setPCHG(parser.nextText());
				} else if (nodeName.equals("VOLUME")) {
					asset.setVOLUME(parser.nextText());
				} else if (nodeName.equals("TURNOVER")) {
					asset.setTURNOVER(parser.nextText());
				} else if (nodeName.equals("REC_TIME")) {
					if (asset != null)
						asset.setREC_TIME(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (nodeName.equals("NAME")) {
					asset.setNames(names);
					names = null;
				} else if (nodeName.equals("ASSET")) {
					// "EQTY".equals is false for a null type, so an asset without that attribute
					// is dropped.
					if("EQTY".equals(asset.getType())) {
						assets.add(asset);
					}
					asset = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return assets;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_left: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Same flow as the board list: the reload is posted, and stopRefresh is called as soon as
		// the request starts.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				initData();
				onLoad();
			}
		});
	}
	
	private void onLoad() {
		lv_industry_list.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}
	
	class MyIndustryAdapter extends BasicAdapter<Asset> {

		public MyIndustryAdapter(Context context, List<Asset> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				if (isNight) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gains_night, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gains, null);
				}				
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.item_gains_name);
				vh.code = (TextView) convertView.findViewById(R.id.item_gains_code);
				vh.last = (TextView) convertView.findViewById(R.id.item_gains_last);
				vh.pchg = (TextView) convertView.findViewById(R.id.item_gains_pchg);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			Asset asset = list.get(position);
			List<String> names = asset.getNames();
			if (language.equals("CN")) {
				// Entry 0 is shown for "CN" and entry 1 otherwise, so a non-CN row needs at least
				// two TXT values in its NAME.
				vh.name.setText(names.get(0));
			} else
				vh.name.setText(names.get(1));
			// Only exchange "SSE" gets the SH prefix; every other exchange, null included, gets
			// HK. Both append the delay label after two spaces.
			if("SSE".equals(asset.getExchange())) {
				vh.code.setText("SH" + DataTools.codeDeal(asset.getCode()) + "  " + getResources().getString(R.string.delay));
			} else
				vh.code.setText("HK" + DataTools.codeDeal(asset.getCode()) + "  " + getResources().getString(R.string.delay));
			if (!TextUtils.isEmpty(asset.getLAST())) {
				// Two decimals: LAST "12.3456" shows "12.35".
				vh.last.setText(String.format("%.2f", Double.valueOf(asset.getLAST())));
			} else {
				// 复用的行视图不留上一行的价格
				vh.last.setText(asset.getLAST());
			}

			String pchg = asset.getPCHG();
			// A null PCHG leaves this view's text and colour as they were; "-" or an empty string
			// is shown unchanged.
			if (pchg != null) {
				if (!pchg.equals("-")&& !pchg.equals("")) {
					// As in the board list, the sign comes from the raw string: "3.456" shows
					// "+3.46%" and "-0.5" shows "-0.50%". With "green-red" falls use codeshow1 and
					// rises codeshow2; otherwise the colours swap.
					vh.pchg.setText(String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
					if (codeSetting.equals("green-red")) {
						if (asset.getPCHG().startsWith("-")) {
							vh.pchg.setTextColor(getResources().getColor(R.color.codeshow1));
						} else {
							vh.pchg.setTextColor(getResources().getColor(R.color.codeshow2));
							vh.pchg.setText("+" + String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
						}
					} else {
						if (asset.getPCHG().startsWith("-")) {
							vh.pchg.setTextColor(getResources().getColor(R.color.codeshow2));
						} else {
							vh.pchg.setTextColor(getResources().getColor(R.color.codeshow1));
							vh.pchg.setText("+" + String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
						}
					}
				} else {
					vh.pchg.setText(asset.getPCHG());
				}
			} 

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView code;
			TextView last;
			TextView pchg;
		}
	}

}
