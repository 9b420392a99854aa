/*
 * Lists AH premium entries from an XML quote feed: the feed is fetched with GET, parsed by
 * XMLParserUtils, sorted by rate from highest to lowest and shown through MyAHAdapter.
 * Pull-to-refresh reruns the same load; load-more is turned off. Tapping a row opens
 * KLineOtherActivity with type HKEX and the row's getHcode value.
 */
package com.jalvirel.fintv.fragment4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.adapter.MyAHAdapter;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.bean.AHData;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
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

/**
 * AH股溢价全部列表界面
 */
public class AHListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;
	@ViewInject(R.id.head_top_title)
	private TextView topic;
	@ViewInject(R.id.lv_ah_more)
	private XListView lvAh;

	/**
	 * Each successful load replaces this list wholesale, and the click handler reads it, so it
	 * must be the same list the current adapter shows.
	 */
	private List<AHData> ahs = new ArrayList<AHData>();
	private Handler mHandler;
	private MyDialog dialog;
	private Context mContext;
	private SharedPreferences sp;
	private boolean isNight;
	private String language;
	private String codeSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_ah_list_night);
		} else {
			setContentView(R.layout.activity_ah_list);
		}
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		mContext = this;
		language = sp.getString("language", "");
		// codeSetting is read once here and only passed on to MyAHAdapter.
		codeSetting = sp.getString("code-setting", "");
		topic.setText(R.string.market_ah);
		mHandler = new Handler();
		lvAh.setXListViewListener(this);
		lvAh.setPullLoadEnable(false);
		lvAh.setPullRefreshEnable(true);
		rlBack.setOnClickListener(this);
		lvAh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表首行为下拉刷新头部，故位置减一
				AHData ahData = ahs.get(position - 1);
				startActivity(new Intent(mContext, KLineOtherActivity.class)
						.putExtra("type", "HKEX").putExtra("code", ahData.getHcode()));
			}
		});
		loadAHData();
	}

	private void loadAHData() {
		// Each load creates a new dialog in this field, and a callback dismisses whichever dialog
		// the field holds when it runs.
		dialog = new MyDialog(mContext);
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		String url = "http://apps.quotes-service.example/xmlserver-delay/ahStockServlet?&type=rata";
		loadDataGet(url, new RequestParams(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info-ah", msg + error);
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				// A non-200 reply shows net_poor and an empty body shows data_none. Parse
				// exceptions are only printed, and a null list leaves the old list and adapter in
				// place.
				if (response.statusCode == 200) {
					String json = response.result;
					if (json != null && !json.equals("")) {
						try {
							List<AHData> ahDatas = XMLParserUtils.parseAHXml(json);
							if (ahDatas != null) {
								for (int i = 0; i < ahDatas.size(); i++) {
									// An empty RATE sorts as 0; any other text is converted with
									// Float.valueOf, so 12.5 sorts as 12.5f.
									if (TextUtils.isEmpty(ahDatas.get(i).getRATE())) {
										ahDatas.get(i).setRateSort(0);
									} else {
										ahDatas.get(i).setRateSort(Float.valueOf(ahDatas.get(i).getRATE()));
									}
								}
								// 按溢价率从高到低排序
								Collections.sort(ahDatas, new Comparator<AHData>() {
									public int compare(AHData lhs, AHData rhs) {
										Float lhsRate = lhs.getRateSort();
										Float rhsRate = rhs.getRateSort();
										// Comparing rhs with lhs reverses the natural order; rates
										// 3.2, 15.0 and 0 end up as 15.0, 3.2, 0.
										return rhsRate.compareTo(lhsRate);
									}
								});
								ahs = ahDatas;
								// A new adapter is set on each load instead of updating the old
								// one.
								lvAh.setAdapter(new MyAHAdapter(mContext, ahs, isNight, language, codeSetting));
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
		});
	}

	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadAHData();
				// stopRefresh is called as soon as loadAHData returns, without waiting for the
				// request's callback.
				lvAh.stopRefresh();
			}
		});
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_left:
			finish();
			break;
		}
	}
}
