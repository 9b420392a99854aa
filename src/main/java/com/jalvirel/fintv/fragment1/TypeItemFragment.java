/*
 * Shows one news channel's paged list, identified by df_id, in an XListView, and reloads it on
 * pull-to-refresh, on load-more and on a matching "reloading" broadcast. Each load goes through
 * initData to loadData, which posts cate_id, page and size and then either fills a new NewsAdapter
 * from page 1 or appends later pages to the shared news list. With no network, loadData reads the
 * cached page-1 JSON from SharedPreferences. Tapping a row opens NewsDetailActivity for a result
 * and records a history entry. A returned result then updates that row's comment and praise counts
 * through mPosition.
 */
package com.jalvirel.fintv.fragment1;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.BeanNews;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DataTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the XListView listener, so the list's pull gestures call onRefresh and onLoadMore below.
 */
public class TypeItemFragment extends Fragment implements XListView.IXListViewListener {

    @ViewInject(R.id.indexfrag1_xlv)
    private XListView xlvNews;

    /**
     * Starts at 1, is raised by onLoadMore and reset by onRefresh and the broadcast, and is moved
     * back when a later page fails or is offline.
     */
    private int page = 1; // 要请求新闻页数
    /**
     * The one list behind every NewsAdapter built here; appending pages and count updates change
     * it in place and then notify the adapter.
     */
    private List<BeanNews> news = new ArrayList<>();

    private NewsAdapter adapter;
    /**
     * List-view position of the last tapped row; news index is this minus one, both on click and
     * in onActivityResult.
     */
    private int mPosition;
    private BitmapUtils bUtils;
    private SharedPreferences sp;
    private boolean isNight;// 是否夜间模式
    private Handler mHandler;
    private String language; // 语言
    private MyDialog dialog;
    private Context mContext; // 持有上下文
    private boolean isNoImg; // 是否无图模式
    /**
     * Items per page sent as "size"; with 10, page 3 asks for the third block of ten.
     */
    private int size = 10;
    public boolean needsLoad = true;
    private String df_id;   //频道ID

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole fragment,
     * not just its view.
     */
    private MyReceiver receiver;

    /**
     * Used when the system recreates the fragment; df_id then comes only from the arguments read
     * in onCreate.
     */
    public TypeItemFragment() {
    }

    /**
     * df_id also travels in the arguments Bundle, so a fragment the system recreates through the
     * no-argument constructor reads it back in onCreate.
     */
    public TypeItemFragment(String value) { //构造方法
        this.df_id = value;
        Bundle bundle = new Bundle();
        bundle.putString("df_id", value);
        setArguments(bundle);
        needsLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, null);
        // Fills the @ViewInject fields, so xlvNews is null until this runs and initViews must come
        // after it.
        ViewUtils.inject(this, view);
        mContext = getActivity();
        // Night mode and language are read only here, so they change only when the view is
        // recreated; the no-image flag is read again in onResume.
        sp = mContext.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
        isNight = sp.getBoolean("isNight", false);
        mHandler = new Handler();
        language = sp.getString("language", "");
        isNoImg = sp.getBoolean("noimg", false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // loadData shows and dismisses this dialog, so it has to exist before any load starts.
        dialog = new MyDialog(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        df_id = getArguments().getString("df_id");

        //注册广播
        IntentFilter filter = new IntentFilter("reloading");
        receiver = new MyReceiver();
        // Registered on the activity, which is why onDestroy must unregister the same receiver
        // there.
        getActivity().registerReceiver(receiver, filter);
        LogUtils.e("TAG", df_id + "is onCreate");
    }

    @Override
    public void onResume() {
        //判断有图或无图
        boolean noImg = sp.getBoolean("noimg", false);
        // When the no-image setting changed while the fragment was away, redrawing the rows makes
        // getView switch images and summaries.
        if (noImg != isNoImg) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        isNoImg = noImg;
        super.onResume();
    }

    // 加载网络数据
    private void initData(int page, boolean isRefresh) {
        //先加载本地缓存，后加载网络数据

        loadData(page);
    }

    /**
     * The network request below is sent whether or not the offline branch ran.
     */
    private void loadData(int page) {
        // A non-zero result is taken as a working connection.
        if (CommonUtil.isNetworkAvailable(mContext) != 0) {
            //有网
            dialog.showDialog();
        } else {    //无网
            // Only the page-1 response is cached under the key "<df_id>-json".
            String data = sp.getString(df_id + "-json", "");//历史加载的新闻列表数据
            if (!TextUtils.isEmpty(data)) {
                // The cached text is the whole page-1 response, so its "info" array parses the
                // same way as a live one.
                String info = JSON.parseObject(data).getString("info");
                List<BeanNews> newsTemp = JSON.parseArray(info, BeanNews.class);
                // The cached first page builds the adapter when there is none yet.
                if (adapter == null && page == 1) {
                    news.clear();
                    news.addAll(newsTemp);
                    adapter = new NewsAdapter(mContext, news);
                    xlvNews.setAdapter(adapter);
                    LogUtils.i("info-->", "长度" + news.size());
                } else {
                    // The rows shown already hold the cached first page, so nothing is added; a later
                    // page cannot be loaded offline, so the page counter goes back.
                    if (page != 1) {
                        TypeItemFragment.this.page = page - 1;
                    }
                }
                // Stops both pull indicators, since no request result will arrive offline through
                // this branch.
                onLoad();
            }
        }

        // 加载网络
        String url = "http://news-api.example/Home/News/news";
        // Posted fields: cate_id is the channel, page the current page number, size the page
        // length.
        RequestParams params = new RequestParams();
        //频道
        params.addBodyParameter("cate_id", df_id);
        LogUtils.i("type", "df_id的值" + df_id);
        params.addBodyParameter("page", String.valueOf(page));
        LogUtils.i("page的值", "" + page);
        //显示新闻条数
        params.addBodyParameter("size", String.valueOf(size));
        LogUtils.e("TAG", "cate_id====" + df_id);
        CommonUtil.loadDataPost(mContext, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // needsLoad gates the "reloading" broadcast; once a network load succeeds, later
                // broadcasts for this channel are ignored until a status of "-1" sets it back to
                // true.
                needsLoad = false;  //当联网数据加载完毕，则本地不需要再次加载，如果没有网络，将进行本地加载
                // The dialog is shown only when a connection was found, hence the check before
                // dismissing.
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                // Any status other than 200 only shows the poor-network toast and changes no rows.
                if (responseInfo.statusCode == 200) {
                    // 获取json数据
                    String json = responseInfo.result;
                    if (!TextUtils.isEmpty(json)) {// 判断请求到的数据是否为空
                        LogUtils.i("新闻列表", json);

                        //解析json
                        String status = JSON.parseObject(json).getString("status");

                        // Status "0" means no data, "1" new items, "-1" an unknown channel; any
                        // other value does nothing.
                        if (status.equals("0")) {

                            //无数据

                            CustomToast.showToast(mContext, R.string.data_none, 1);
                        } else if (status.equals("1")) {
                            //有新数据
                            if (page == 1) {
                                // Only page 1 is stored, overwriting the previous copy, so offline
                                // mode always shows the newest first page.
                                sp.edit().putString(df_id + "-json", json).commit();//存入最新的数据
                            }
                            String info = JSON.parseObject(json).getString("info");
                            List<BeanNews> newsTemp = JSON.parseArray(info, BeanNews.class);
                            // Page 1 fills a fresh adapter,
                            // other pages append (and make the adapter again when a failed
                            // refresh left none).
                            if (adapter == null && page == 1) {
                                news.clear();
                                news.addAll(newsTemp);
                                adapter = new NewsAdapter(mContext, news);
                                xlvNews.setAdapter(adapter);
                                LogUtils.i("info-->", "长度" + news.size());
                            } else {
                                if (page != 1) {
                                    news.addAll(newsTemp);
                                    if (adapter == null) {
                                        adapter = new NewsAdapter(mContext, news);
                                        xlvNews.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        } else if (status.equals("-1")) {
                            CustomToast.showToast(mContext, R.string.cate_id_none, 1);
                            // Lets the next "reloading" broadcast for this channel trigger a load
                            // again.
                            needsLoad = true;
                        }

                    }

                } else {
                    CustomToast.showToast(mContext, R.string.net_poor, 0);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure takes the same dialog step as success so the spinner cannot stay up.
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                // 加载更多失败时页码退回，下次重新请求这一页
                if (page != 1) {
                    TypeItemFragment.this.page = page - 1;
                }
                LogUtils.i("失败了！", e + "  " + s);
            }
        });
    }


    // 结束刷新和加载更多
    private void onLoad() {
        // Called both after offline loads and right after refresh or load-more starts a request.
        xlvNews.stopRefresh();
        xlvNews.stopLoadMore();
    }

    private void initViews(View view) {
        // Used in getView to load each row's title image.
        bUtils = new BitmapUtils(mContext);
        // 设置支持上拉加载更多
        xlvNews.setPullLoadEnable(true);
        xlvNews.setXListViewListener(this);
        xlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the header check so onActivityResult can find the row that was
                // opened.
                mPosition = position;
                if (position == 0) {
                } else {
                    BeanNews beanNews = news.get(position - 1);
                    // Ad rows open nothing and are not written to history.
                    if (beanNews.isAd()) {  //广告
                        return;
                    }
                    String mtitle;
                    // Language "CN" selects the title_sc text; every other value, including empty,
                    // uses title.
                    if (language.equals("CN")) {   //判断language的值，确定传title的值
                        mtitle = beanNews.getTitle_sc();
                    } else {
                        mtitle = beanNews.getTitle();
                    }

                    //启动详情页
                    startActivityForResult(new Intent(mContext, NewsDetailActivity.class)
                            .putExtra("bean", beanNews.getNewsid())
                            .putExtra("title", mtitle), 200);
                    //添加到数据库
                    HistoryDao dao = new HistoryDao(mContext);
                    // Saves the tapped item under its news id through HistoryDao; the result is
                    // only logged.
                    ContentValues values = new ContentValues();

                    values.put("nvid", beanNews.getNewsid());
                    values.put("comment", beanNews.getComment());
                    values.put("create_time", beanNews.getPublish_time());
                    values.put("image", beanNews.getTitle_img());
                    values.put("leibie", "1");
                    values.put("praise", beanNews.getPraise());
                    values.put("summary", beanNews.getSummary());
                    values.put("summary_tw", beanNews.getSummary_sc());
                    values.put("title", beanNews.getTitle_sc());
                    values.put("title_tw", beanNews.getTitle());
                    values.put("type", "");
                    boolean history = dao.addHistory(values, beanNews.getNewsid());
                    LogUtils.i("info--add", history + " ");
                }
            }
        });
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Posting runs the reset on the handler's thread after the current gesture handling
        // returns.
        mHandler.post(new Runnable() {

            @Override
            public void run() { // 刷新时，清空数据，并从第一页开始加载
                // Dropping the adapter is what lets the page-1 response build a fresh one instead
                // of being ignored.
                adapter = null;
                page = 1;
                initData(page, true);
                // Stops both indicators as soon as initData returns; the loading dialog, not the
                // pull header, shows an online request in progress.
                onLoad();
            }
        });
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // page is advanced before the request; a failed or offline load moves it back.
                initData(++page, false);
                onLoad();
            }
        });
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("TAG", "cate_id=====>" + intent.getStringExtra("cate_id") + "df_id=====>" + df_id);
            // Ignored once a load has set needsLoad to false, and for broadcasts naming another
            // channel.
            if (needsLoad && intent.getStringExtra("cate_id").equals(df_id)) {
                // The adapter is kept here, so a page-1 reply only fills the list when this
                // fragment has none yet.
                page = 1;
                initData(page, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "df_id = " + df_id);
        // The next view gets a new XListView, so its first page-1 load must build a new adapter
        // for it.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "channel_id = " + df_id);
        // Pairs with the registration in onCreate; without it the activity would keep delivering
        // to a dead fragment.
        getActivity().unregisterReceiver(receiver);
    }


    // 新闻列表适配器
    class NewsAdapter extends BasicAdapter<BeanNews> {
        public NewsAdapter(Context mContext, List<BeanNews> list) {
            super(mContext, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // list is the data passed to the constructor, which is the fragment's news list.
            BeanNews item = list.get(position);
            ViewHolder holder = null;
            // A recycled view without a holder tag is inflated again. The layout is chosen by
            // isNight at inflate time, so reused rows keep their original look.
            if (convertView == null
                    || (convertView != null && convertView.getTag() == null)) {
                if (isNight) { // 夜间模式
                    convertView = View.inflate(TypeItemFragment.this.mContext,
                            R.layout.item_news_night, null);
                } else { // 日间模式
                    convertView = View.inflate(TypeItemFragment.this.mContext, R.layout.item_news,
                            null);
                }
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.news_img);
                holder.title = (TextView) convertView
                        .findViewById(R.id.news_title);
                holder.zan = (TextView) convertView.findViewById(R.id.news_zan);
                holder.commentNum = (TextView) convertView
                        .findViewById(R.id.news_comment);
                holder.summary = (TextView) convertView
                        .findViewById(R.id.news_summary);
                convertView.setTag(holder);       //填入holder
                holder.time = (TextView) convertView
                        .findViewById(R.id.news_time);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For a value in the pattern yyyy-MM-dd HH:mm:ss, characters 5 to 15 give MM-dd HH:mm;
            // values of 16 or fewer characters are shown whole.
            if (!TextUtils.isEmpty(item.getPublish_time()) && item.getPublish_time().length() > 16) {
                //设置时间
                holder.time.setText(item.getPublish_time().substring(5, 16));
            } else {
                holder.time.setText(item.getPublish_time());
            }
            String imgUrl = item.getTitle_img();
            // Image and summary replace each other: with an image and no-image mode off, the
            // summary is hidden; otherwise the summary slot is used.
            if (!TextUtils.isEmpty(imgUrl) && !isNoImg) {
                //显示图片
                holder.img.setVisibility(View.VISIBLE);
                holder.summary.setVisibility(View.GONE);
                bUtils.display(holder.img, imgUrl);
            } else {
                holder.img.setVisibility(View.GONE);
                holder.summary.setVisibility(View.VISIBLE);
            }
            if (language.equals("CN")) {  //判断language的值，确定传title的值
                holder.title.setText(item.getTitle_sc());
                // An empty summary hides the slot; text is set only when the image step left it
                // visible.
                if (TextUtils.isEmpty(item.getSummary_sc())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    if (holder.summary.getVisibility() == View.VISIBLE) {
                        holder.summary.setText(DataTools.
                                replaceHtml(item.getSummary_sc()));
                    }
                }
            } else {
                if (TextUtils.isEmpty(item.getSummary())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    if (holder.summary.getVisibility() == View.VISIBLE) {
                        holder.summary.setText(DataTools.
                                replaceHtml(item.getSummary()));
                    }
                }
                holder.title.setText(item.getTitle());
            }
            // A count of "0" shows blank instead of the number; the same rule applies to comments
            // below.
            if (item.getPraise().equals("0")) {
                holder.zan.setText("");
            } else {
                holder.zan.setText(item.getPraise());
            }
            if (item.getComment().equals("0")) {
                holder.commentNum.setText("");
            } else {
                holder.commentNum.setText(item.getComment());
            }

            return convertView;
        }

        class ViewHolder {
            ImageView img;
            TextView title;
            TextView zan;
            TextView commentNum;
            TextView summary;
            TextView time;
        }
    }


    // 详情页返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 点赞、发布评论成功
        if (requestCode == 200
                && resultCode == 111) {
            if (data != null) {
                String comment = data.getStringExtra("comment");
                String zan = data.getStringExtra("zan");
                Log.e("comment===", comment + "---" + zan);
                if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {// 不需要更新
                    LogUtils.i("xxxxxxx", "全部未改变");
                } else { // 需要更新
                    LogUtils.i("xxxxxxxyyyyyyyyy", "改变------");
                    if (!TextUtils.isEmpty(comment)) {
                        // Uses the same minus-one offset as onItemClick to reach the opened item.
                        news.get(mPosition - 1).setComment(comment);

                    }
                    if (!TextUtils.isEmpty(zan)) {
                        news.get(mPosition - 1).setPraise(zan);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
