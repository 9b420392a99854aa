/*
 * Shows a ranked list of market movers, picked by the "type" intent extra (Gain, Loss, Turnover or
 * Volume) and fetched over HTTP as XML. onCreate reads the "my_setting" preferences to choose a
 * day or night layout and injects the views. initViews then sets the title, arrow icon, column
 * label and request URL for the type, and starts the first load through initGains. initGains
 * fetches the URL, parses the reply with that type's parser and installs a new adapter. Pulling
 * the list down calls onRefresh, which reruns initGains, and tapping a row opens a chart screen
 * for that row's code.
 */
package com.jalvirel.fintv.fragment4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.adapter.MyGainsAdapter;
import com.jalvirel.fintv.adapter.MyTurnsAdapter;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.bean.Gain;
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
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class TopGainActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
    @ViewInject(R.id.head_top_left)
    private RelativeLayout rlBack;
    @ViewInject(R.id.iv_gains_top)
    private ImageView iv_gains_top;
    @ViewInject(R.id.more_list)
    private TextView more_list;
    @ViewInject(R.id.lv_gains_more)
    private XListView lvGains;
    @ViewInject(R.id.head_top_title)
    private TextView topic;
    private MyDialog dialog;
    private Context mContext;

    private Handler mHandler;
    /**
     * Cleared and refilled in place on each successful parse; the item click handler indexes into
     * this list.
     */
    private List<Gain> gains = new ArrayList<>();
    private boolean isNight;
    private SharedPreferences sp;
    private String type;
    private String language;
    private String codeSetting;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sp must be set here, before initViews, because language and code-setting are read from
        // it there.
        sp = getSharedPreferences("my_setting",MODE_PRIVATE);
        //判断日夜间模式的开关
        isNight = sp.getBoolean("isNight",false);
        // The layout is picked once at creation, so changing the night flag only affects this
        // screen after it is created again.
        if(isNight){
            //夜间模式
            setContentView(R.layout.activity_top_gain_night);
        }else{
            //日间模式
            setContentView(R.layout.activity_top_gain);
        }
        // Injection must follow setContentView, because the annotated ids are looked up in the
        // layout just set; until then the view fields are null.
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        mContext = this;
        language = sp.getString("language","");
        codeSetting = sp.getString("code-setting","");
        type = getIntent().getStringExtra("type");
        if("Gain".equals(type)){
            topic.setText(R.string.gains_list);
            // The "green-red" setting swaps colours: for gains it gives the green increase icon,
            // and any other value gives the red one. Losses below use the opposite pairing.
            if(codeSetting.equals("green-red")){
                iv_gains_top.setImageResource(R.drawable.code_increase_green);
            }else{
                iv_gains_top.setImageResource(R.drawable.code_increase_red);
            }
            more_list.setText(getResources().getString(R.string.gains));
            // %S upper-cases its argument, so the path segment becomes GETTOPGAIN, and %d writes
            // 20 as the last segment.
            url = String.format("http://apps.market-data.example/topmover/%S/main/%d", "getTopGain", 20);
        }else if("Loss".equals(type)){
            topic.setText(R.string.losss_list);
            if(codeSetting.equals("green-red")){
                iv_gains_top.setImageResource(R.drawable.code_drop_red);
            }else{
                iv_gains_top.setImageResource(R.drawable.code_drop_green);
            }
            more_list.setText(getResources().getString(R.string.losss));
            url = String.format("http://apps.market-data.example/topmover/%S/main/%d", "getTopLoss", 20);
        }else if("Turnover".equals(type)){
            topic.setText(R.string.turns_list);
            // Turnover and volume rankings have no up or down direction, so the arrow image is
            // hidden rather than set.
            iv_gains_top.setVisibility(View.GONE);
            more_list.setText(getResources().getString(R.string.code_turnover));
            url = String.format("http://apps.market-data.example/topmover/%S/main/%d", "getTopTurnover", 20);
        }else if("Volume".equals(type)){
            iv_gains_top.setVisibility(View.GONE);
            topic.setText(R.string.vols_list);
            more_list.setText(getResources().getString(R.string.code_vol));
            url = String.format("http://apps.market-data.example/topmover/%S/main/%d", "getTopVolume", 20);
        }
        // Created on the main thread in onCreate, so runnables posted by onRefresh run on the UI
        // thread.
        mHandler = new Handler();
        lvGains.setXListViewListener(this);
        lvGains.setPullRefreshEnable(true);
        // Only pull-to-refresh is offered; onLoadMore does nothing, so loading more rows stays
        // switched off.
        lvGains.setPullLoadEnable(false);
        //显示更多涨跌幅榜的数据
        initGains();
        rlBack.setOnClickListener(this);

    }

    private void initGains() {
        // A new dialog is made on every call. It is shown only when the network check returns
        // non-zero, and the callbacks dismiss it only if it is showing.
        dialog = new MyDialog(mContext);
        if(  CommonUtil.isNetworkAvailable( mContext) != 0){
            dialog.showDialog();
        }
        RequestParams params = new RequestParams(   );
        loadDataGet(url,params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtils.i("info--即时行情出错了", msg + exception);
                if(dialog.isShowing()){
                    dialog.dismissDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(dialog.isShowing()){
                    dialog.dismissDialog();
                }
                // Only a 200 reply with a non-empty body is parsed. An empty body shows the
                // data_none toast, and any other status shows net_poor.
                if (responseInfo.statusCode == 200) {
                    String json = responseInfo.result;
                    if(json!=null && !json.equals("")){
                        LogUtils.i("info--即时行情", json);
                        List<Gain> tempGains = null;
                        try {
                            //判断传过来的type是支连涨幅榜还是涨跌榜
                            if("Gain".equals(type)){
                                tempGains = XMLParserUtils.parseRealTimeGainsXml(json);

                            }else if("Loss".equals(type)){
                                tempGains = XMLParserUtils.parseRealTimeLOSSsXml(json);

                            }else if("Turnover".equals(type)){
                                tempGains =XMLParserUtils.parseRealTimeTURNsXml(json);

                            }else if("Volume".equals(type)){
                                tempGains =XMLParserUtils.parseRealTimeVOLsXml(json);
                            }
                            // tempGains stays null when the type matches none of the four, which
                            // leaves the list as it was. Parse errors are caught below and
                            // printed, so the old rows also stay.
                            if(tempGains!=null){
                                gains.clear();
                                gains.addAll(tempGains);
                                if("Gain".equals(type)||"Loss".equals(type)){
                                    // Gain and Loss share one adapter that also takes codeSetting
                                    // for its colours. Turnover and Volume use MyTurnsAdapter with
                                    // a "turns" or "vols" mode string.
                                    lvGains.setAdapter(new MyGainsAdapter(mContext, gains,isNight,language,codeSetting));
                                }else if("Turnover".equals(type)){
                                    lvGains.setAdapter(new MyTurnsAdapter(mContext,tempGains,isNight,language,"turns"));
                                }else if("Volume".equals(type)){
                                    lvGains.setAdapter(new MyTurnsAdapter(mContext,tempGains,isNight,language,"vols"));
                                }

                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }




                    }else{
                        CustomToast.showToast(mContext,R.string.data_none,3);
                    }
                }else{
                    CustomToast.showToast(mContext,R.string.net_poor,3);
                }
            }
        });
        // Set again on every load, and each call replaces the previous listener. It opens the
        // chart with the fixed market type "HKEX" and the tapped row's code.
        lvGains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomToast.showToast(mContext, "position=" + position, 3);
                // the list header takes position 0
                Gain gain = gains.get(position - 1);
                startActivity(new Intent(mContext,KLineOtherActivity.class)
                        .putExtra("type", "HKEX")
                        .putExtra("code",gain.getCODE()));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Posting defers the reload until the current touch handling returns. stopRefresh is
        // called right after the request starts, not when its reply arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initGains();
                lvGains.stopRefresh();
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.head_top_left:
                finish();
                break;

        }

    }
}
