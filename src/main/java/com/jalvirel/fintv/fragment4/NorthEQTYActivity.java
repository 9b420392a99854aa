/*
 * Shows the north-bound or south-bound stocks with the highest PCHG, picked by the "type" extra,
 * where "north" selects north and any other value selects south. loadNorthListData fetches an XML
 * list by GET and parses it with XMLParserUtils. It then gives each Asset a numeric sort key from
 * its PCHG, sorts by that key from highest to lowest and keeps at most the first 20 for a new
 * MyNorthAdapter. Pull-to-refresh repeats the whole load, and load more does nothing. Tapping a
 * row opens KLineOtherActivity with exchange SSE for north and HKEX for south.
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
import com.jalvirel.fintv.adapter.MyNorthAdapter;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.bean.Asset;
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
 * 北上、南下股票列表界面
 */
public class NorthEQTYActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    @ViewInject(R.id.lv_north_more)
    private XListView lvNorth;

    /**
     * Rows shown and read by item clicks; after a load of 20 or more it becomes a view of the
     * first 20 sorted entries rather than a separate list.
     */
    private List<Asset> norths = new ArrayList<Asset>();
    @ViewInject(R.id.head_top_left)
    private RelativeLayout rlBack;
    @ViewInject(R.id.head_top_title)
    private TextView topic;
    @ViewInject(R.id.top_code_show)
    private TextView top_code_show;
    private Handler mHandler;
    private MyDialog dialog;

    private String type;
    private boolean isNight;
    private SharedPreferences sp;
    private Context mContext;
    private String language;
    /**
     * Read from the code-setting preference and passed unchanged to MyNorthAdapter.
     */
    private String codeSetting;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("my_setting", MODE_PRIVATE);
        isNight = sp.getBoolean("isNight", false);
        if (isNight) {
            setContentView(R.layout.activity_north_eqty_night);
        } else {
            setContentView(R.layout.activity_north_eqty);
        }
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        mContext = this;
        language = sp.getString("language", "");
        codeSetting = sp.getString("code-setting", "");
        top_code_show.setText(getResources().getString(R.string.code_pchg));
        mHandler = new Handler();
        type = this.getIntent().getStringExtra("type");
        // The type extra must be present, since equals is called on it here, on every load and on
        // every row tap.
        if (type.equals("north")) {
            topic.setText(R.string.code_north);
        } else {
            topic.setText(R.string.code_south);
        }

        lvNorth.setXListViewListener(this);
        lvNorth.setPullLoadEnable(false);
        lvNorth.setPullRefreshEnable(true);
        rlBack.setOnClickListener(this);
        loadNorthListData();
    }

    private void loadNorthListData() {
        dialog = new MyDialog(mContext);
        String url;
        // A new dialog is built for each load and shown only when the connectivity check returns
        // non-zero; both callbacks dismiss it only if it is showing.
        if (CommonUtil.isNetworkAvailable(mContext) != 0) {
            dialog.showDialog();
        }
        // Only the path differs between the two directions, and no request parameters are sent.
        if (type.equals("north")) {
            url = "http://apps.stockfeed.example/Indices/getCSCSHQList/North/EQTY";
        } else {
            url = "http://apps.stockfeed.example/Indices/getCSCSHQList/South/EQTY";
        }
        RequestParams params = new RequestParams();
        loadDataGet(url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException error, String message) {
                LogUtils.i("info-north", message + error);
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                // Any status other than 200 shows the poor-network toast; a 200 with an empty or
                // null body changes nothing.
                if (responseInfo.statusCode == 200) {
                    String json = responseInfo.result;
                    if (json != null && !json.equals("")) {
                        try {
                            // The old rows are cleared before parsing, so a parse exception or a
                            // null result leaves norths empty.
                            norths.clear();
                            List<Asset> northDatas = XMLParserUtils.parseNorthData(json);
                            if (northDatas != null) {

                                LogUtils.i("northData--", northDatas.toString());
                                LogUtils.i("排序前---", norths.toString());
                                // Every PCHG other than empty or "-" must parse with
                                // Float.parseFloat, because a NumberFormatException is not among
                                // the exceptions caught below.
                                for (int i = 0; i < northDatas.size(); i++) {
                                    // An empty PCHG, or the "-" of a stock without a change
                                    // (shown as it is by MyNorthAdapter), sorts as 0.0.
                                    if(TextUtils.isEmpty(northDatas.get(i).getPCHG())||northDatas.get(i).getPCHG().equals("-")){
                                        northDatas.get(i).setSort(0.0f);
                                    }else{
                                        northDatas.get(i).setSort(Float.parseFloat(northDatas.get(i).getPCHG()));
                                    }

                                }

                                LogUtils.i("排序前---", northDatas.toString());
                                // 按涨跌幅从高到低排序
                                Collections.sort(northDatas, new Comparator<Asset>() {
                                    @Override
                                    public int compare(Asset lhs, Asset rhs) {
                                        Float a = lhs.getSort();
                                        Float b = rhs.getSort();
                                        return b.compareTo(a);
                                    }
                                });

                                // Exactly 20 entries also take the subList branch; fewer than 20
                                // are copied into the just-cleared norths.
                                if(northDatas.size()>=20){
                                    norths = northDatas.subList(0,20);
                                }else{
                                    norths.addAll(northDatas);
                                }

                                LogUtils.i("排序後---", norths.toString());
                                // A new adapter is set on every successful load, built from the
                                // latest rows and settings.
                                lvNorth.setAdapter(new MyNorthAdapter(mContext, norths, isNight, language,codeSetting));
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
        });

        // The click listener is set again on each load; it reads norths at tap time, so it sees
        // the rows of the latest load.
        lvNorth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of norths indices, so position 1 maps to element 0.
                Asset asset = norths.get(position - 1);
                if (type.equals("north")) {
                    startActivity(new Intent(mContext, KLineOtherActivity.class).putExtra("type", "SSE").putExtra(
                            "code", asset.getCode()));
                } else {
                    startActivity(new Intent(mContext, KLineOtherActivity.class).putExtra("type", "HKEX").putExtra(
                            "code", asset.getCode()));
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // The reload runs on the main thread through the handler, and stopRefresh is called as
        // soon as the request starts, before its response arrives.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                loadNorthListData();
                lvNorth.stopRefresh();
            }
        });
    }

    /**
     * Left empty because pull-up loading is disabled in initViews and this list has no paging.
     */
    @Override
    public void onLoadMore() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_top_left:
                this.finish();
                break;
        }
    }

}
