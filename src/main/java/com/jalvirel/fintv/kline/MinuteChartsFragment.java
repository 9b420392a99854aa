/*
 * Shows the intraday price chart for one instrument and loads its data in two chained requests.
 * When the view is created it reads the url, type and code arguments, inflates a night or day
 * layout according to a stored preference, and starts the first request. That request fetches a
 * quote document, which is parsed into a CodeDetail. If the quote has a previous close, a second
 * request fetches the intraday points from the url argument. These are parsed into KLine rows,
 * turned into MinuteModel entries with a price range centred on the previous close, and passed to
 * MinuteTouchLinearLayout. setUserVisibleHint reloads whenever the fragment becomes visible before
 * the points request has answered.
 */
package com.jalvirel.fintv.kline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.bean.CodeDetail;
import com.jalvirel.fintv.bean.KLine;
import com.jalvirel.fintv.fragment4.KLineActivity;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.kline.view.ChartTabView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MinuteChartsFragment extends Fragment {

    MinuteTouchLinearLayout touchLinearLayout;

    private String url;
    private String type;
    private String code;
    /**
     * Set to true in any onSuccess of the points request, before its status code is checked, and
     * never reset; setUserVisibleHint reloads only while it is false.
     */
    public  boolean  success=false;//分时数据是否已加载成功
    /**
     * At most one of these two host references is non-null, chosen in initView; the quote
     * request's callbacks write minuteLoadFailed on whichever is set.
     */
    private KLineOtherActivity kLineOtherActivity;
    private KLineActivity kLineActivity;
    private Context mContext;
    /**
     * Used only by getMinuteData; initData keeps its own local dialog.
     */
    private MyDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initView(inflater);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists (a pager marks its first page visible first) the view's creation
        // makes the load.
        if(isVisibleToUser){
            if(!success && getView() != null){
                initData();
            }
        }
    }


    /**
     * 创建分时图Fragment
     *
     * @param url
     * @param code
     * @return
     */
    public static final MinuteChartsFragment getInstance(String url, String type, String code) {
        MinuteChartsFragment minuteChartsFragment = new MinuteChartsFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("type", type);
        args.putString("code", code);
        minuteChartsFragment.setArguments(args);
        MinuteTouchLinearLayout.type = type;
        return minuteChartsFragment;
    }

    private View initView(LayoutInflater inflater) {

        // mContext must be set before the preferences read below and before initData, which uses
        // it for the dialog, the network check and toasts; any other host leaves both activity
        // references null.
        if (getActivity() instanceof KLineOtherActivity) {
            kLineOtherActivity = (KLineOtherActivity) getActivity();
            mContext = kLineOtherActivity;
        } else if (getActivity() instanceof KLineActivity) {
            kLineActivity = (KLineActivity) getActivity();
            mContext = kLineActivity;
        } else {
            kLineOtherActivity = null;
            mContext = getActivity();
        }
        // A static flag shared with ChartTabView, set every time a minute chart view is built.
        ChartTabView.isMinute = true;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
        boolean isNight = sharedPreferences.getBoolean("isNight", false);
        View v;
        if (isNight) {
            v = inflater.inflate(R.layout.fragment_minute_charts_night, null);
        } else {
            v = inflater.inflate(R.layout.fragment_minute_charts, null);
        }
        touchLinearLayout = (MinuteTouchLinearLayout) v.findViewById(R.id.minute_toutch);
        url = getArguments().getString("url");
        type = getArguments().getString("type");
        code = getArguments().getString("code");
        // During onCreateView the fragment is normally already added, so the first load usually
        // starts here rather than in setUserVisibleHint.
        if(isAdded()){
            initData();
        }
        setOnListener();
        return v;
    }

    /**
     * First request of the chain: the quote for code (passed through DataTools.codeDeal) and type.
     * The dialog is shown only when the network check returns non-zero. Any onSuccess clears
     * minuteLoadFailed, even with a status other than 200. Only a 200 body goes on to
     * dealStockInfo, which may start getMinuteData. onFailure sets the flag to true and stops the
     * chain.
     */
    public void initData() {
        String url = String.format("http://apps.quote-service.example/Quote/getQuote/%s/%s", DataTools.codeDeal(code), type);
        RequestParams params = new RequestParams();
        LogUtils.i("TAG", "详情url" + url);
        // Its own dialog: a second load before this one answers must not take the field from it.
        final MyDialog dialog = new MyDialog(mContext);
        if (CommonUtil.isNetworkAvailable(mContext) != 0) {
            dialog.showDialog();
        }
        CommonUtil.loadDataGet(getActivity(), url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (kLineOtherActivity != null) {
                    kLineOtherActivity.minuteLoadFailed = false;
                }
                if (kLineActivity != null) {
                    kLineActivity.minuteLoadFailed = false;
                }
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                if (responseInfo.statusCode == 200) {
                    String json = responseInfo.result;
                    dealStockInfo(json);
                } else {
                    //网络正常,但是连接有问题
                    CustomToast.showToast(mContext, R.string.net_poor, 3);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                if (kLineOtherActivity != null) {
                    kLineOtherActivity.minuteLoadFailed = true;
                }
                if (kLineActivity != null) {
                    kLineActivity.minuteLoadFailed = true;
                }
            }
        });


    }

    /**
     * 拿到返回数据,解析xml
     *
     * @param json
     */
    public void dealStockInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                CodeDetail cDetail = parseDetailXml(json);
                if (cDetail != null && !TextUtils.isEmpty(cDetail.getPRE_CLOSE())) {
                    getMinuteData(cDetail);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CustomToast.showToast(mContext, R.string.data_none, 3);
        }
    }


    /**
     * 通过pull解析xml数据
     */
    protected CodeDetail parseDetailXml(String xmlDate) throws XmlPullParserException, IOException {

        CodeDetail codeDetail = null;
        List<String> names = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(xmlDate.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and document events, so nodeName is only compared inside
            // the tag cases.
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
                        names = new ArrayList<>();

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

                    } else if (nodeName.equals("PCHG")) {
                        codeDetail.setPCHG(parser.nextText());

                    } else if (nodeName.equals("VOLUME")) {
                        codeDetail.setVOLUME(parser.nextText());

                    } else if (nodeName.equals("TURNOVER")) {
                        codeDetail.setTURNOVER(parser.nextText());

                    } else if (nodeName.equals("BID")) {
                        codeDetail.setBID(parser.nextText());

                    } else if (nodeName.equals("ASK")) {
                        codeDetail.setASK(parser.nextText());

                    } else if (nodeName.equals("BID")) {
                        codeDetail.setBID(parser.nextText());

                    } else if (nodeName.equals("PE")) {
                        codeDetail.setPE(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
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

    /**
     * 加载数据
     */
    public void getMinuteData(final CodeDetail cDetail) {
        dialog = new MyDialog(mContext);
        if (CommonUtil.isNetworkAvailable(mContext) != 0) {
        }
        RequestParams params = new RequestParams();

        CommonUtil.loadDataGet(mContext, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                success=true;
                if (responseInfo.statusCode == 200) {
                    String json = responseInfo.result;
                    dealMinuteLine(cDetail, json);
                } else {
                    //网络正常,但是连接有问题
                    CustomToast.showToast(mContext, R.string.net_poor, 3);
                }
            }
        });
    }




    /**
     * 处理分时图数据-变为分时图所需要的数据形势
     */
    private void dealMinuteLine(CodeDetail cDetail, String json) {

        if (json == null || json.equals("")) {
            CustomToast.showToast(mContext, R.string.net_poor, 3);
            return;
        }

        try {
            List<KLine> lineData = parseKLineData(json);
            // No PTs element (no intraday points yet): the chart stays as it is.
            if (lineData == null) {
                return;
            }

            ArrayList<MinuteModel.MinuteData> datas = new ArrayList<MinuteModel.MinuteData>();
            MinuteModel model = new MinuteModel();
            MinuteModel.Descrption descrption = model.new Descrption();

            // A quote without HIGH or LOW (e.g. suspended or not yet open) starts the range at
            // yesterday's close, and the points below widen it; without OPEN the open stays 0. A
            // value that is not numeric throws NumberFormatException, which is not caught here.
            descrption.closed_yesterday = Float.valueOf(cDetail.getPRE_CLOSE());//昨天收盘价
            descrption.Highestprice = TextUtils.isEmpty(cDetail.getHIGH()) ? descrption.closed_yesterday : Float.valueOf(cDetail.getHIGH());//最高价
            descrption.Lowestprice = TextUtils.isEmpty(cDetail.getLOW()) ? descrption.closed_yesterday : Float.valueOf(cDetail.getLOW());//最低价
            descrption.today_ope = TextUtils.isEmpty(cDetail.getOPEN()) ? 0 : Float.valueOf(cDetail.getOPEN());//开盘

            float totalTurnover = 0;//总额
            long totalVolume = 0;//总量

            //遍历数组,拿到分时图所需要的数据
            for (int i = 0; i < lineData.size(); i++) {

                MinuteModel.MinuteData data = model.new MinuteData();
                KLine line = lineData.get(i);

                if (Float.valueOf(line.getLow()) <= 0 || Float.valueOf(line.getLast()) <= 0) {
                    continue;
                }
                if (Float.valueOf(line.getOpen()) <= 0 || Float.valueOf(line.getLast()) <= 0) {
                    continue;
                }

                totalTurnover += Float.valueOf(lineData.get(i).getTrunover());
                totalVolume += Long.valueOf(lineData.get(i).getVolume());

                if (descrption.closed_yesterday == 0) {
                    data.rise_and_decline = 0;
                } else {
                    data.rise_and_decline = roundTo2Places(((Float.valueOf(line.getLast()) - descrption.closed_yesterday) * 100) / descrption.closed_yesterday);
                }
                // Running VWAP: the sum of turnover so far divided by the sum of volume so far; the
                // price itself while no volume has traded yet.
                data.Averageline = totalVolume == 0 ? Float.valueOf(line.getLast()) : totalTurnover / totalVolume; //平均价格.
                data.latest_price = Float.valueOf(line.getLast()); //最新价格
                // The quote's high and low are widened by every kept last price, so the range
                // covers the whole plotted line before it is made symmetric.
                if (data.latest_price > descrption.Highestprice) { //最新价格大于最高价格
                    descrption.Highestprice = data.latest_price;
                }
                if (data.latest_price < descrption.Lowestprice) { //最新价格比最低价格小
                    descrption.Lowestprice = data.latest_price;
                }
                data.volume = Long.valueOf(line.getVolume());
                data.lowest_price = Float.valueOf(line.getLow());
                data.list_time = line.getDate() + " " + line.getTime();
                datas.add(data);
            }
            // changeMaxAndMin makes the previous close the midpoint of the vertical range. For
            // example, a close of 10, high 10.5 and low 9.8 become 10.5 and 9.5.
            float[] range = changeMaxAndMin(descrption.Highestprice,descrption.Lowestprice,descrption.closed_yesterday);
            if (range.length > 1) {
                descrption.Highestprice = range[0];
                descrption.Lowestprice =range[1];
            }

            // When every point was skipped, the layout keeps whatever it showed before.
            if (datas != null && datas.size() > 0 && model != null && descrption != null) {
                model.data = datas;
                model.descrption = descrption;
                touchLinearLayout.setMinuteData(model);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过pull解析xml数据
     */
    protected List<KLine> parseKLineData(String xmlDate) throws XmlPullParserException, IOException {

        List<KLine> kLines = null;
        KLine kLine = null;

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(xmlDate.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (nodeName.equals("PTs")) {
                        kLines = new ArrayList<KLine>();
                    } else if (nodeName.equals("PT")) {
                        kLine = new KLine();

                        // nextText moves the parser to the PT end tag, so the following
                        // parser.next continues after this point.
                        String[] split = parser.nextText().split(";");
                        // A point without all eight fields (date, time, open, last, high, low,
                        // volume, turnover) is left out.
                        if (split.length < 8) {
                            // This break leaves only the switch, and the loop goes on to the next
                            // event.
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
                case XmlPullParser.END_TAG:

                    break;
            }
            eventType = parser.next();
        }
        return kLines;
    }


    /**
     * 设置空的分时回调
     */
    public void setOnListener() {
        touchLinearLayout.setOnMinuteListener(new MinuteTouchLinearLayout.MinuteLineListener() {
            @Override
            public void minuteCallBack(float latest_price, long volume) {
            }
        });
    }
    //判断最大值最小值
    private float[] changeMaxAndMin(float max, float min,float yesterday) {
        float[] result = new float[2];
        float maxGap = Math.abs(max-yesterday);
        float minGap = Math.abs(min-yesterday);
        if (maxGap>minGap) {
            result[0]=max;
            result[1]=yesterday*2-max;
        }else {
            result[0]=yesterday*2-min;
            result[1]=min;
        }
        return result;
    }

    /**
     * Goes through String.valueOf so the decimal digits the float prints are rounded, not its
     * binary expansion. For example, 2.345f becomes "2.345" and rounds half up to 2.35.
     */
    private float roundTo2Places(float value) {
        return Float.valueOf(new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }
}
