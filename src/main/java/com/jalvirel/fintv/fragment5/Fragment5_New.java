/*
 * Shows the user's stock watchlist with quotes, and lets the user reorder, select and delete
 * entries. Within this class, loading starts from a pull-down or from a return from the search
 * screen: Load calls getStockId, which posts the access token and stores the saved IDs in
 * sortList. getData then fetches XML quotes for those IDs, parseSelfData turns them into Asset
 * objects, and the assets are placed in saved-ID order. selfData backs the quote list and editData
 * backs the drag-sort edit list; both hold the same assets in the same order, so index-based edits
 * are applied to both. Row selection lives in map and selectAll, while sortMoved decides whether
 * leaving edit mode posts the new order.
 */
package com.jalvirel.fintv.fragment5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.bean.Asset;
import com.jalvirel.fintv.bean.Bean_My_stocks_Id;
import com.jalvirel.fintv.fragment4.KLineOtherActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.DateTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Fragment5_New extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Root view inflated in onCreateView; every findViewById in the init methods searches it.
     */
    private View view;
    private String accessToken;
    /**
     * Colour-scheme preference cached at creation; onResume compares it with the stored value to
     * decide whether rows must be redrawn.
     */
    private String codeSetting;
    private TextView Right;
    private TextView Mid;
    private ImageView ivRight, LeftImg;
    private RelativeLayout rlRight, Leftlay;
    private TextView tvRight, Edit, Title;
    private ImageView BackImg;
    /**
     * Comma-joined stock IDs with a trailing comma, rebuilt on each successful ID fetch; for
     * example "X.SSE,Y.HKEX,". getData skips its request when this is empty.
     */
    private String stockIds = "";
    /**
     * Stock IDs in the order the server returned them; getData uses it to order the quotes, and a
     * select-all delete sends all of them.
     */
    private List<String> sortList = new LinkedList<>();
    public RelativeLayout f5_ll_center;
    public RelativeLayout f5_rl_no_stock;
    private PullToRefreshListView xListView;
    private DragSortListView dListView;
    /**
     * Assets shown in the quote list. Edit operations move or remove the same index here and in
     * editData, so both lists must stay the same length and order.
     */
    private List<Asset> selfData = new LinkedList<>();
    /**
     * Backing list of the ArrayAdapter in edit mode, filled as a copy of selfData after each quote
     * load.
     */
    private List<Asset> editData = new LinkedList<>();
    private ArrayAdapter<Asset> editAdapter;
    private AssetAdapter assetAdapter = new AssetAdapter();
    /**
     * True while select-all is on; EditAdapter then marks every row it draws as selected.
     */
    private boolean selectAll = false;
    /**
     * Selection per stock ID key ("code.exchange"). A missing key means unselected, so reads must
     * check for null before unboxing.
     */
    private Map<String, Boolean> map = new HashMap<String, Boolean>();
    private TextView Cancel, Delete;
    private LinearLayout BtmLay;
    /**
     * Set by a drag or a move-to-top tap; uploadSort posts the order only when it is true.
     */
    private boolean sortMoved = false;
    private ImageView f5_iv_add;
    private SharedPreferences sp;
    private String language;
    private boolean isNight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are read before inflating because the night flag chooses which layout is
        // used, and the adapters later use the same flag.
        sp = getActivity().getSharedPreferences("my_setting", Context.MODE_PRIVATE);
        isNight = sp.getBoolean("isNight", false);
        if (isNight) {
            view = inflater.inflate(R.layout.fragment_5new_night, null);
        } else {
            view = inflater.inflate(R.layout.fragment_5new, null);
        }
        codeSetting = sp.getString("code-setting", "");
        language = sp.getString("language","");
        // The init calls run in this order because initTopbar and initView look up the views that
        // initData, initList and initClick then use.
        initTopbar();
        initView();
        initData();
        initList();
        initClick();
        return view;
    }

    /**
     * Only logs visibility changes; loading is not started here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtils.i("info", "--------------visible");
        } else {
            LogUtils.i("info", "--------------invisible");
        }
    }

    private void initClick() {
        // Enters edit mode: hides the pull-to-refresh list, shows the drag-sort list and bottom
        // bar, and changes the column headers.
        Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit.setVisibility(View.GONE);
                BackImg.setVisibility(View.VISIBLE);
                // getResources needs the fragment to be attached, so the header texts are set only
                // when isAdded is true.
                if (isAdded()){
                    Mid.setText(getResources().getString(R.string.edit_top));
                    Right.setText(getResources().getString(R.string.edit_move));
                }

                Mid.setGravity(Gravity.CENTER);
                Leftlay.setVisibility(View.VISIBLE);
                xListView.setVisibility(View.GONE);
                dListView.setVisibility(View.VISIBLE);
                BtmLay.setVisibility(View.VISIBLE);
            }
        });
        // Leaves edit mode and clears every selection. uploadSort then posts the new order if rows
        // were moved.
        BackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit.setVisibility(View.VISIBLE);
                BackImg.setVisibility(View.GONE);
                if (isAdded()){
                    Mid.setText(getResources().getString(R.string.code_last));
                    Right.setText(getResources().getString(R.string.code_pchg));

                }
                LeftImg.setImageResource(R.drawable.ic_stock_unselected);
                Mid.setGravity(Gravity.RIGHT);
                Leftlay.setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                dListView.setVisibility(View.GONE);
                BtmLay.setVisibility(View.GONE);
                selectAll = false;
                map.clear();
                editAdapter.notifyDataSetChanged();
                uploadSort();
            }
        });
        // Toggles select-all. Turning it on only sets the flag; the adapter fills map with a true
        // entry as it draws each row. Turning it off empties map.
        Leftlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAll) {
                    selectAll = false;
                    map.clear();
                    LeftImg.setImageResource(R.drawable.ic_stock_unselected);
                } else {
                    selectAll = true;
                    LeftImg.setImageResource(R.drawable.ic_stock_selected);
                }
                editAdapter.notifyDataSetChanged();
            }
        });
        // Leaves edit mode like the back button, but also redraws the quote list. Moved rows are
        // uploaded as well.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll = false;
                map.clear();
                if (isAdded()){
                    Mid.setText(getResources().getString(R.string.code_last));
                    Right.setText(getResources().getString(R.string.code_pchg));

                }
                LeftImg.setImageResource(R.drawable.ic_stock_unselected);

                Edit.setVisibility(View.VISIBLE);
                BackImg.setVisibility(View.GONE);
                Mid.setGravity(Gravity.RIGHT);
                Leftlay.setVisibility(View.GONE);
                xListView.setVisibility(View.VISIBLE);
                dListView.setVisibility(View.GONE);
                assetAdapter.notifyDataSetChanged();
                editAdapter.notifyDataSetChanged();
                BtmLay.setVisibility(View.GONE);

                uploadSort();
            }
        });
        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all deletes by every saved ID in sortList rather than by map. For
                // example, ["A.SSE","B.SZSE"] gives "A.SSE,B.SZSE,". Both lists are cleared and
                // the empty view is shown without waiting for the server reply.
                if (selectAll) {
                    String ids = "";
                    for (int i = 0; i < sortList.size(); i++) {
                        ids += sortList.get(i) + ",";
                    }
                    deleteStock(ids);
                    editData.clear();
                    editAdapter.notifyDataSetChanged();
                    selfData.clear();
                    assetAdapter.notifyDataSetChanged();

                    f5_rl_no_stock.setVisibility(View.VISIBLE);
                    Edit.setVisibility(View.VISIBLE);
                    BackImg.setVisibility(View.GONE);
                    if (isAdded()){
                        Mid.setText(getResources().getString(R.string.code_last));
                        Right.setText(getResources().getString(R.string.code_pchg));
                    }
                    Mid.setGravity(Gravity.RIGHT);
                    Leftlay.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    dListView.setVisibility(View.GONE);
                    BtmLay.setVisibility(View.GONE);
                    selectAll = false;
                    map.clear();
                } else {
                    // Deletes each checked key. For each true entry, selfData is searched for an
                    // asset whose code.exchange matches. The asset is removed at the same index
                    // from both lists so they stay parallel, and its ID is added to the comma
                    // list.
                    String ids = "";
                    Iterator<String> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        if (map.get(id)) {
                            for (int i = 0; i < selfData.size(); i++) {
                                String stockId;
                                Asset asset = selfData.get(i);
                                stockId = asset.getCode() +  "." + asset.getExchange();
                                Log.e("i==", "i==" + i + "\nid==" + id + "\nstockId==" + stockId);
                                if (stockId.equals(id)) {
                                    ids += stockId + ",";
                                    selfData.remove(i);
                                    assetAdapter.notifyDataSetChanged();
                                    editData.remove(i);
                                    editAdapter.notifyDataSetChanged();
                                }
                                // Once the edit list is empty, the screen returns to normal mode,
                                // since there is nothing left to edit.
                                if (editData.size() == 0) {
                                    Edit.setVisibility(View.VISIBLE);
                                    BackImg.setVisibility(View.GONE);
                                    Mid.setText(getResources().getString(R.string.code_last));
                                    Mid.setGravity(Gravity.RIGHT);
                                    Right.setText(getResources().getString(R.string.code_pchg));
                                    Leftlay.setVisibility(View.GONE);
                                    xListView.setVisibility(View.VISIBLE);
                                    dListView.setVisibility(View.GONE);
                                    BtmLay.setVisibility(View.GONE);
                                    selectAll = false;
                                }
                            }
                        }
                    }
                    deleteStock(ids);
                    // The while loop has used up the iterator, so this always clears the selection
                    // after the deletion request.
                    if (!iterator.hasNext()) {
                        map.clear();
                    }
                }
            }
        });
        // Opens the search screen with request code 123; onActivityResult reloads the list when it
        // returns result code 11.
        f5_iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CodeSearchActivity.class);
                startActivityForResult(intent, 123);
            }
        });
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CodeSearchActivity.class);
                startActivityForResult(intent, 123);
            }
        });
        // Positions are shifted by one, so position 1 maps to editData index 0. Position 0 and
        // positions past the data, such as the added footer, open nothing. editData can be used
        // here because it mirrors selfData.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && position <= editData.size()) {
                    Asset asset = editData.get(position - 1);
                    // Each exchange opens the K-line screen with its own type extra. SZSE codes go
                    // through codeSZDeal first, and other exchanges open nothing.
                    if (asset.getExchange().equals("SSE")) {
                        startActivity(new Intent(getActivity(), KLineOtherActivity.class).putExtra("type", "SSE").putExtra("code", asset.getCode()));
                    } else if ("HKEX".equals(asset.getExchange())) {
                        startActivity(new Intent(getActivity(), KLineOtherActivity.class).putExtra("type", "HKEX").putExtra("code", asset.getCode()));
                    } else if ("SZSE".equals(asset.getExchange())) {
                        startActivity(new Intent(getActivity(), KLineOtherActivity.class).putExtra("type", "SZSE").putExtra("code", DataTools.codeSZDeal(asset.getCode())));
                    }
                }
            }
        });
    }

    /**
     * The quote list refreshes only from the top, with this fragment as the listener. The edit
     * list gets its adapter and the drop, remove and scroll-speed handlers defined at the end of
     * the class.
     */
    private void initList() {
        xListView.setAdapter(assetAdapter);
        xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        xListView.setOnRefreshListener(this);


        if (isNight){
            editAdapter = new EditAdapter(getActivity(), R.layout.item_edit_stock_night, editData);
        }else {
            editAdapter = new EditAdapter(getActivity(), R.layout.item_edit_stock, editData);
        }
        dListView.setDropListener(onDrop);
        dListView.setRemoveListener(onRemove);
        dListView.setDragScrollProfile(scrollProfile);
        dListView.setAdapter(editAdapter);
    }

    /**
     * Finds the header views and shows a search icon, not text, in the right-hand slot.
     */
    private void initTopbar() {
        Edit = (TextView) view.findViewById(R.id.head_top_left_tv);
        Title = (TextView) view.findViewById(R.id.head_top_title);
        BackImg = (ImageView) view.findViewById(R.id.head_top_left_iv);
        rlRight = (RelativeLayout) view.findViewById(R.id.head_top_right);
        ivRight = (ImageView) view.findViewById(R.id.head_top_right_iv);
        tvRight = (TextView) view.findViewById(R.id.head_top_right_tv);
        rlRight.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.search_search);

    }


    /**
     * Re-reads the token on each pull, so a login made after the fragment was created is used.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        accessToken = sp.getString("access_token", null);
        Load(accessToken, getActivity());
    }

    /**
     * Left empty; initList sets the mode to pull from start only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Redraws both lists only when the colour setting changed while this screen was away, for
     * example after a settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        String setting = sp.getString("code-setting", "");
        LogUtils.i("info----改变与否", "xxxxxxxxxx" + setting.equals(codeSetting) + "  " + setting + "xx" + codeSetting);
        if (!setting.equals(codeSetting)) {
            codeSetting = setting;
            if (assetAdapter != null) {
                assetAdapter.notifyDataSetChanged();
            }
            if (editAdapter != null) {
                editAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds the list, edit and empty-state views. A footer is added to the inner ListView, which
     * is one reason item clicks check the position range.
     */
    private void initView() {
        Mid = (TextView) view.findViewById(R.id.mid);
        Right = (TextView) view.findViewById(R.id.f5_tvright);
        LeftImg = (ImageView) view.findViewById(R.id.f5_iv_dot);
        Leftlay = (RelativeLayout) view.findViewById(R.id.leftLayout);
        Cancel = (TextView) view.findViewById(R.id.f5_tv_cancel);
        Delete = (TextView) view.findViewById(R.id.f5_tv_delete);
        BtmLay = (LinearLayout) view.findViewById(R.id.f5_ll_bottom);
        f5_ll_center = (RelativeLayout) view.findViewById(R.id.f5_ll_center);
        f5_rl_no_stock = (RelativeLayout) view.findViewById(R.id.f5_rl_no_stock);
        f5_iv_add = (ImageView) view.findViewById(R.id.f5_iv_add);
        xListView = (PullToRefreshListView) view.findViewById(R.id.frag5_xlv_code);
        dListView = (DragSortListView) view.findViewById(R.id.frag5_edit_list);


        View footerView = View.inflate(getActivity(), R.layout.adview_bottom, null);
        ListView refreshView = xListView.getRefreshableView();
        refreshView.addFooterView(footerView);
        initUI();
    }

    /**
     * Sets the pull, refreshing and release labels for the header loading layout and the footer
     * loading layout separately.
     */
    private void initUI() {
        ILoadingLayout startLabels = xListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_normal));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_loading));// 刷新时
        startLabels.setReleaseLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_ready));// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = xListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pulltorefreshlist_footer_hint_normal));
        endLabels.setRefreshingLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_loading));// 刷新时
        endLabels.setReleaseLabel(getResources().getString(R.string.pulltorefreshlist_footer_hint_ready));
    }

    /**
     * Sets the initial non-edit header state: edit text visible, back icon and bottom bar hidden.
     */
    private void initData() {
        accessToken = sp.getString("access_token", null);
        Title.setText(getResources().getString(R.string.optional));
        Edit.setText(getResources().getString(R.string.edit));

        Edit.setVisibility(View.VISIBLE);
        BackImg.setVisibility(View.GONE);
        BtmLay.setVisibility(View.GONE);
    }

    /**
     * With a null token nothing is requested. onActivityResult passes an empty-string default
     * instead, and an empty string passes this check.
     */
    public void Load(String access_token, Context context) {
        if (access_token == null) {
            Log.e("Uid", "access_token=null");
        } else {
            Log.e("setUserVisibleHint", "setUserVisibleHint");
            getStockId(access_token, context);
        }
    }


    //获取股票ID
    private void getStockId(String access_token, Context context) {
        // Posts the token and expects JSON with a "status" field and an "info" array of objects
        // carrying "stock_id".
        RequestParams params = new RequestParams();
        params.addBodyParameter("access_token", access_token);
        CommonUtil.loadDataPost(context, "https://stocks.example/Home/Index/my_stock", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String message) {
                        LogUtils.e("自选请求失败" + DateTools.getNowStrTime_ymd_hm(), "url=http://stocks.example/Home/Index/my_stock   error" + error + message);
                        // Both callbacks end the refresh animation that the pull started.
                        xListView.onRefreshComplete();
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        xListView.onRefreshComplete();
                        String json = responseInfo.result;
                        String statusOk = JSON.parseObject(json).getString("status");
                        // Any status other than "1" is treated as having no saved stocks, so the
                        // empty view replaces the list area.
                        if (!statusOk.equals("1")) {
                            f5_rl_no_stock.setVisibility(View.VISIBLE);
                            f5_ll_center.setVisibility(View.GONE);
                        } else {
                            f5_rl_no_stock.setVisibility(View.GONE);
                            f5_ll_center.setVisibility(View.VISIBLE);
                            //获取到了足够的后台数据
                            String info = JSON.parseObject(json).getString("info");
                            JSONArray array = JSONArray.parseArray(info);
                            Log.e("info", String.valueOf(info));
                            // sortList and stockIds are rebuilt from scratch, so a second refresh
                            // does not keep IDs from the first one.
                            sortList.clear();
                            stockIds = "";
                            // The null check in the loop condition lets a missing "info" array run
                            // zero times.
                            for (int i = 0; array != null && i < array.size(); i++) {
                                String stock_id = array.getJSONObject(i).getString("stock_id");
                                sortList.add(stock_id);
                                stockIds += stock_id + ",";
                            }
                            // With no IDs, stockIds stays empty, and getData then returns without
                            // sending a request.
                            if (array == null || array.size() <= 0) {
                                f5_rl_no_stock.setVisibility(View.VISIBLE);
                            }
                            Log.e("stds", stockIds);
                            getData(stockIds);
                        }

                    }
                }

        );
    }

    private void getData(String stockIds) {
        // Requires at least one character of IDs; the trailing comma from getStockId is sent as
        // part of the code list.
        if (stockIds != null && stockIds.length() >= 1) {
            final String url = String.format("http://stocks.example/xmlserver-delay/stockWatchQsServlet?code=%s", stockIds);
            final RequestParams params = new RequestParams();
            System.out.println("ids:" + stockIds);

            CommonUtil.loadDataGet(getActivity(), url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String message) {
                    Log.e("自选列表数据   onFailure" + DateTools.getNowStrTime_ymd_hm(), "error----" + message + error);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode == 200) {
                        String json = responseInfo.result;
                        // The body is XML despite the variable's name; it goes to parseSelfData.
                        if (!TextUtils.isEmpty(json) && !json.equals("")) {
                            try {
                                // Both lists are emptied before parsing, so a successful response
                                // fully replaces the old rows.
                                selfData.clear();
                                editData.clear();
                                List<Asset> datas = parseSelfData(json);
                                // Orders the quotes by the saved list: for each saved ID, every
                                // parsed asset is tested. For example, saved [B.SSE, A.HKEX] with
                                // parsed [A, B] gives [B, A]. Assets not saved are dropped, and
                                // saved IDs with no quote are skipped.
                                for (int x = 0; x < sortList.size(); x++) {
                                    String myId = sortList.get(x);
                                    for (int i = 0; i < datas.size(); i++) {
                                        Asset asset = datas.get(i);
                                        String stockId;
                                        // For SZSE the code from parseSelfData has already been
                                        // through codeSZDeal once, and it goes through again here
                                        // to build the key.
                                        if ("SZSE".equals(asset.getExchange())) {
                                            stockId = DataTools.codeSZDeal(asset.getCode()) + "." + asset
                                                    .getExchange();
                                        } else {
                                            stockId = asset.getCode() + "." + asset.getExchange();
                                        }
                                        if (myId.equals(stockId)) {
                                            selfData.add(asset);
                                        }
                                    }
                                }
                                // editData gets the same assets in the same order, so index i
                                // names the same stock in both lists.
                                editData.addAll(selfData);

                                Log.e("info---接口", url);
                                Log.e("json   接口请求成功" + DateTools.getNowStrTime_ymd_hm(), json + "-------结果");
                                editAdapter.notifyDataSetChanged();
                                assetAdapter.notifyDataSetChanged();
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.e("statusCode", "statusCode");
                    }
                }
            });
        }
    }


    /**
     * Reads the quote XML with a pull parser. An "ASSETs" element starts the result list. Each
     * "ASSET" element starts an Asset from its attributes, and its child elements fill the names
     * and price fields. The asset is added to the result when its end tag arrives. If the document
     * has no "ASSETs" start tag, null is returned.
     */
    protected List<Asset> parseSelfData(String json)
            throws XmlPullParserException, IOException {
        Asset asset = null;
        List<String> names = null;
        List<Asset> assets = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(json.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for text and document events; it is only used in the START_TAG and
            // END_TAG cases.
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (nodeName.equals("ASSETs")) {
                        assets = new ArrayList<Asset>();
                    } else if (nodeName.equals("ASSET")) {
                        asset = new Asset();
                        // Attributes are read by position, not by name: index 0 is the code, 1 the
                        // exchange and 4 the currency. A change in attribute order in the feed
                        // changes these fields.
                        asset.setCode(parser.getAttributeValue(0));
                        asset.setExchange(parser.getAttributeValue(1));
                        asset.setCurrency_code(parser.getAttributeValue(4));
                        if ("SZSE".equals(asset.getExchange())) {
                            asset.setCode(DataTools.codeSZDeal(asset.getCode()));
                            LogUtils.i("infoo-----", asset.getCode() + asset.getExchange());
                        }
                    } else if (nodeName.equals("NAME")) {
                        // A fresh list is made for each NAME element; its TXT children are added
                        // in document order, so index 0 is the first name.
                        names = new ArrayList<String>();
                    } else if (nodeName.equals("TXT")) {
                        if (names != null) {
                            // nextText leaves the parser on this element's end tag, so the next()
                            // at the loop bottom steps past it. The END_TAG case therefore never
                            // sees TXT or value elements.
                            names.add(parser.nextText());
                        }
                    } else if (nodeName.equals("OPEN")) {
                        asset.setOPEN(parser.nextText());
                    } else if (nodeName.equals("PRE_CLOSE")) {
                        asset.setPRE_CLOSE(parser.nextText());
                    } else if (nodeName.equals("HIGH")) {
                        asset.setHIGH(parser.nextText());
                    } else if (nodeName.equals("LOW")) {
                        asset.setLOW(parser.nextText());
                    } else if (nodeName.equals("LAST")) {
                        asset.setLAST(parser.nextText());
                    } else if (nodeName.equals("CHG")) {
                        asset.setCHG(parser.nextText());
                    } else if (nodeName.equals("PCHG")) {
                        asset.setPCHG(parser.nextText());
                    } else if (nodeName.equals("VOLUME")) {
                        asset.setVOLUME(parser.nextText());
                    } else if (nodeName.equals("TURNOVER")) {
                        asset.setTURNOVER(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (nodeName.equals("NAME")) {
                        // The collected names are attached when NAME closes, after all of its TXT
                        // entries have been read.
                        asset.setNames(names);
                    } else if (nodeName.equals("ASSET")) {
                        // only CNY and HKD quoted assets are kept
                        if ("CNY".equals(asset.getCurrency_code())
                                || "HKD".equals(asset.getCurrency_code())) {
                            assets.add(asset);
                        }
                        // Cleared so that each ASSET element builds a new object.
                        asset = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return assets;
    }

    /**
     * Temporary pair of stock ID and position, copied into a Bean_My_stocks_Id for upload.
     */
    class Sort {
        String stock;
        String i;
    }

    /**
     * Builds one bean per row in selfData order, with the index as a string. For example, [X.SSE,
     * Y.HKEX] gives ("X.SSE","0") and ("Y.HKEX","1"). The list is serialized with fastjson and
     * posted.
     */
    private void uploadSort() {
        if (sortMoved) {
            List<Bean_My_stocks_Id> array = new ArrayList<>();
            for (int i = 0; i < selfData.size(); i++) {
                Sort sort = new Sort();
                Asset asset = selfData.get(i);
                sort.i = "" + i;
                sort.stock = asset.getCode() + "." + asset.getExchange();
                Bean_My_stocks_Id bean = new Bean_My_stocks_Id(sort.stock, sort.i);
                array.add(bean);
            }
            assetAdapter.notifyDataSetChanged();
            String jsonString = JSON.toJSONString(array);
            LogUtils.i("info---array", array.toString());
            sortStock(jsonString);
        }
    }

    /**
     * Posts the order JSON with the stored token; a successful reply is ignored, and a failure is
     * only printed.
     */
    private void sortStock(String ids) {
        String url = "https://stocks.example/Home/Index/edit_stock";
        RequestParams params = new RequestParams();
        params.addBodyParameter("stock", ids);
        params.addBodyParameter("access_token", CommonUtil.getAccess_token(getActivity()));
        CommonUtil.loadDataPost(getActivity(), url, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        System.out.println("删除自选股数据--arg0失败:" + error.hashCode() + error + message);
                    }
                }

        );
    }

    /**
     * Quote-list adapter that reads selfData directly. getItem returns null and getItemId returns
     * 0, so item clicks look rows up in editData instead.
     */
    private class AssetAdapter extends BaseAdapter {

        public AssetAdapter() {
            super();
            if (selfData == null) {
                selfData = new LinkedList<>();
            }
        }

        @Override
        public int getCount() {
            return selfData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                if (isNight){
                    convertView = View.inflate(getActivity(), R.layout.item_my_stock_night, null);
                }else {
                    convertView = View.inflate(getActivity(), R.layout.item_my_stock, null);
                }
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.ims_iv_select);
                holder.textView1 = (TextView) convertView.findViewById(R.id.ims_tv_name);
                holder.textView2 = (TextView) convertView.findViewById(R.id.ims_tv_code);
                holder.textView3 = (TextView) convertView.findViewById(R.id.ims_tv_price);
                holder.textView4 = (TextView) convertView.findViewById(R.id.ims_tv_pchg);
                holder.textView5 = (TextView) convertView.findViewById(R.id.ims_tv_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Asset asset = selfData.get(position);
            String type = "";
            String code = "";
            // Builds the code label from an exchange prefix and the code formatted per exchange.
            // For example, SSE code C shows "SHC", and HKEX codes go through codeDeal. Other
            // exchanges get an empty prefix and code.
            if ("SSE".equals(asset.getExchange())) {
                type = "SH";
                code = asset.getCode();
            } else if ("SZSE".equals(asset.getExchange())) {
                type = "SZ";
                code = DataTools.codeSZDeal(asset.getCode());
                LogUtils.i("CODE--------", code);
            } else if ("HKEX".equals(asset.getExchange())) {
                type = "HK";
                code = DataTools.codeDeal(asset.getCode());
            }
            if ("HKEX".equals(asset.getExchange())) {
                holder.textView2.setText(type + code + "  " + getResources().getString(R.string.delay));
            } else {
                holder.textView2.setText(type + code);
            }
            // In "CN" the first name is shown. Otherwise, for SSE and SZSE the second name is used
            // when it exists and is not empty, else the first. For other exchanges the second
            // entry is used whenever there are at least two.
            if (!TextUtils.isEmpty(asset.getExchange())) {
                if (asset.getExchange().equals("SSE") || asset.getExchange().equals("SZSE")) {
                    List<String> names = asset.getNames();
                    if (language.equals("CN")){
                       holder.textView1.setText(asset.getNames().get(0));
                    }else {
                        if (names.size()>1) {
                            String s = names.get(1);
                            if (TextUtils.isEmpty(s)) {
                                holder.textView1.setText(asset.getNames().get(0));
                            }else {
                                holder.textView1.setText(asset.getNames().get(1));
                            }
                        }else {
                            holder.textView1.setText(asset.getNames().get(0));
                        }
                    }
                } else {
                    if (language.equals("CN")){
                        holder.textView1.setText(asset.getNames().get(0));
                    }else {
                        holder.textView1.setText(asset.getNames().get(asset.getNames().size() > 1 ? 1 : 0));
                    }
                }
            }
            if (isNight){
                holder.textView5.setBackgroundColor(getResources().getColor(R.color.line_night));
            }else {
                holder.textView5.setBackgroundColor(getResources().getColor(R.color.line_normal));
            }

            if (!TextUtils.isEmpty(asset.getLAST())) {
                // The last price is shown with two decimals; for example, "12.3456" becomes
                // "12.35".
                holder.textView3.setText(String.format("%.2f", Double.valueOf(asset.getLAST())));
            }
            if (!TextUtils.isEmpty(asset.getPCHG()) && !TextUtils.isEmpty(asset.getExchange())) {
                if ("HKEX".equals(asset.getExchange())) {
                    holder.textView4.setText(String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
                } else {
                    holder.textView4.setText(String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
                }
                // The setting is re-read for each row, so colours follow the stored preference
                // even before onResume has run.
                codeSetting = sp.getString("code-setting", "");
                LogUtils.i("cishi ---", codeSetting);
                LogUtils.i("cishi ---", codeSetting + "    xxxxxxxxxxxxx");
                // A leading "-" marks a fall. Non-falling values get a "+" prefix; for example,
                // "1.5" becomes "+1.50%" and "0" becomes "+0.00%". With "green-red", falls use the
                // codeshow1 colours and rises the codeshow2 colours; the other setting swaps the
                // two colour families.
                if (codeSetting.equals("green-red")) {
                    if (asset.getPCHG().startsWith("-")) {
                        if (isNight){
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow1_night));
                        }else {
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow1));
                        }
                    } else {
                        if ("HKEX".equals(asset.getExchange())) {
                            holder.textView4.setText("+" + String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
                        } else {
                            holder.textView4.setText("+" + String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
                        }
                        if (isNight){
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow2));
                        }else {
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow2_night));
                        }
                    }
                }else {
                    if (asset.getPCHG().startsWith("-")) {
                        if (isNight){
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow2_night));
                        }else {
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow2));
                        }
                    } else {
                        if (isNight){
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow1));
                        }else {
                            holder.textView4.setTextColor(getResources().getColor(R.color.codeshow1_night));
                        }
                        if ("HKEX".equals(asset.getExchange())) {
                            holder.textView4.setText("+" + String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
                        } else {
                            holder.textView4.setText("+" + String.format("%.2f", Double.valueOf(asset.getPCHG())) + "%");
                        }
                    }
                }
            }

            return convertView;
        }
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView1, textView2, textView3, textView4, textView5;
    }


    /**
     * Because this is an ArrayAdapter over editData, its remove and insert calls change editData
     * itself and notify the list.
     */
    private class EditAdapter extends ArrayAdapter {
        public EditAdapter(Context context, int resource, List<Asset> objects) {
            super(context, resource, objects);
            if (editData == null) {
                editData = new LinkedList<>();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Asset asset = editData.get(position);
            EditHolder eHolder;
            if (convertView == null) {
                if (isNight){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_edit_stock_night, null);
                }else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_edit_stock, null);
                }
                eHolder = new EditHolder();
                eHolder.name = (TextView) convertView.findViewById(R.id.ims_tv_name);
                eHolder.code = (TextView) convertView.findViewById(R.id.ims_tv_code);
                eHolder.selectImg = (ImageView) convertView.findViewById(R.id.ims_iv_select);
                eHolder.LeftLay = (RelativeLayout) convertView.findViewById(R.id.ims_iv_rl);
                eHolder.topImg = (ImageView) convertView.findViewById(R.id.ims_tv_mid);
                eHolder.noMoverLayout = (LinearLayout) convertView.findViewById(R.id.noMoverLayout);
                convertView.setTag(eHolder);
            } else {
                eHolder = (EditHolder) convertView.getTag();
            }
            String stockId;
            if ("SZSE".equals(asset.getCode())) {
                stockId = DataTools.codeSZDeal(asset.getCode()) + "." + asset.getExchange();
            } else {
                stockId = asset.getCode() + "." + asset.getExchange();
            }
            // While select-all is on, each row drawn records its key as true, so map only holds
            // rows that have been drawn.
            if (selectAll) {
                map.put(stockId, true);
                eHolder.selectImg.setImageResource(R.drawable.ic_stock_selected);
            } else if (map.get(stockId) != null && map.get(stockId)) {
                eHolder.selectImg.setImageResource(R.drawable.ic_stock_selected);
            } else {
                eHolder.selectImg.setImageResource(R.drawable.ic_stock_unselected);
            }

            String name;
            // Same name rule as the quote list: "CN" shows the first name; other languages show
            // the second unless it is missing or empty.
            if (language.equals("CN")){
                name = asset.getNames().get(0);

            }else {
                if (asset.getNames().size() < 2 || TextUtils.isEmpty(asset.getNames().get(1))){
                    name = asset.getNames().get(0);
                }else {
                    name = asset.getNames().get(1);
                }
            }
            eHolder.name.setText(name);

            if ("HKEX".equals(asset.getExchange())) {
                eHolder.code.setText("HK" + DataTools.codeDeal(asset.getCode()));
            } else if ("SSE".equals(asset.getExchange())) {
                eHolder.code.setText("SH" + asset.getCode());
            } else if ("SZSE".equals(asset.getExchange())) {
                eHolder.code.setText("SZ" + DataTools.codeSZDeal(asset.getCode()));
            }
            eHolder.stockId = stockId;
            eHolder.sort = "" + position;
            // Moves the tapped row to the top in both lists. For example, tapping C in [A,B,C]
            // gives [C,A,B]. The change is marked in sortMoved so leaving edit mode uploads it.
            // position is valid here because the row is re-bound after every change to the
            // adapter.
            eHolder.topImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Asset item = editAdapter.getItem(position);
                    editAdapter.remove(item);
                    editAdapter.insert(item, 0);
                    sortMoved = true;
                    selfData.remove(position);
                    selfData.add(0, item);
                }
            });

            // Final copies let the click listener below use this row's key and holder.
            final String s = stockId;
            final EditHolder holder = eHolder;
            eHolder.LeftLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Toggles selection: no entry or false becomes true, and true becomes false.
                    if (map.get(s) == null) {
                        map.put(s, true);
                        holder.selectImg.setImageResource(R.drawable.ic_stock_selected);

                    } else {
                        boolean del = map.get(s);
                        if (del == true) {
                            // Unselecting a row ends select-all: every other row stays selected.
                            if (selectAll) {
                                // Rows that select-all never drew have no entry in map, so every
                                // row is stored as selected before the flag is cleared. Only the
                                // tapped row ends up unselected.
                                for (Asset a : editData) {
                                    map.put(a.getCode() + "." + a.getExchange(), true);
                                }
                                selectAll = false;
                                LeftImg.setImageResource(R.drawable.ic_stock_unselected);
                            }
                            map.put(s, false);
                            holder.selectImg.setImageResource(R.drawable.ic_stock_unselected);
                        } else {
                            map.put(s, true);
                            Log.e("mapSSSS", s);
                            holder.selectImg.setImageResource(R.drawable.ic_stock_selected);
                        }
                    }
                }
            });

            // An empty listener still makes the view clickable, so taps on this area are consumed
            // here and do not reach the row.
            eHolder.noMoverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

    }

    class EditHolder {
        TextView name;
        TextView code;
        ImageView selectImg;
        ImageView topImg;
        String stockId;
        String sort;

        RelativeLayout LeftLay;
        LinearLayout noMoverLayout;
    }

    /**
     * Applies a drag from one index to another on both lists. For example, from 0 to 2 on [A,B,C]:
     * removing A gives [B,C], and inserting at 2 gives [B,C,A]. sortMoved is set so the order is
     * uploaded later.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    sortMoved = true;
                    Asset item = editAdapter.getItem(from);
                    editAdapter.notifyDataSetChanged();
                    editAdapter.remove(item);
                    editAdapter.insert(item, to);

                    Asset asset = selfData.get(from);
                    selfData.remove(from);
                    selfData.add(to, asset);

                }
            };

    /**
     * Removes the row through the edit adapter, which changes editData.
     */
    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    editAdapter.remove(editAdapter.getItem(which));

                }
            };
    /**
     * Scroll speed during a drag. Above 0.8 it is the row count divided by 0.001, so 20 rows give
     * 20000. Otherwise it grows linearly: w = 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile scrollProfile =
            new DragSortListView.DragScrollProfile() {
                @Override
                public float getSpeed(float w, long t) {
                    if (w > 0.8f) {
                        return editAdapter.getCount() / 0.001f;
                    } else {
                        return 10.0f * w;
                    }
                }
            };

    /**
     * Posts the comma-joined IDs with the token. Callers have already removed the rows locally, so
     * a failed request is only printed, and the rows come back at the next load.
     */
    private void deleteStock(String id) {
        String url = "https://stocks.example/Home/Index/delete_my_stock";
        RequestParams params = new RequestParams();
        params.addBodyParameter("stock_id", id);
        LogUtils.i("info----delete", id);
        params.addBodyParameter("access_token", CommonUtil.getAccess_token(getActivity()));
        CommonUtil.loadDataPost(getActivity(), url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        String s = JSON.parseObject(json).getString("status");
                        // A toast appears only when the reply status is "1"; other statuses show
                        // nothing.
                        if (s.equals("1")) {
                            CustomToast.showToast(getActivity(), "删除成功", 0);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        System.out.println("删除自选股数据--arg0失败:" + error.hashCode() + error + message);
                    }
                }

        );
    }

    /**
     * The token is re-read because it may have changed while the other screen was open. Request
     * 123 with result 11 comes from the search screen started in this class; the 111/333 pair also
     * reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        accessToken = sp.getString("access_token", "");
        LogUtils.i("从search返回到Fragment", "access_token loaded");
        if (requestCode==123&&resultCode== 11){
            LogUtils.i("改变---","===============================");
            Load(accessToken, getActivity());
        }
        else if (requestCode==111&&resultCode==333){
            Load(accessToken, getActivity());
        }
    }
}
