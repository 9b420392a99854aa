/*
 * Shows the signed-in user's saved items in one pull-to-refresh list that switches between a video
 * mode and a news mode, starting in video mode. The flag field selects the mode, and every handler
 * branches on it to pick the matching data list, adapter and page counter. Each mode fetches pages
 * of ten by posting the stored access token to a server endpoint, then either rebuilds the adapter
 * on page one or appends to it. Row clicks open a detail screen for result, and onActivityResult
 * writes the returned comment and praise counts back into the clicked row. A long press deletes
 * one item, and the right header button clears every item of the current mode on the server.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.CollectNews;
import com.jalvirel.fintv.bean.CollectVideo;
import com.jalvirel.fintv.bean.NewsCollect;
import com.jalvirel.fintv.bean.VideoCollect;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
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
 * 我的收藏
 */
public class CollectActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Pull-to-refresh list shared by both modes; its adapter is swapped between the news and video
     * adapters, and its header row puts every data row one position below its index in the data
     * lists.
     */
    private XListView xlv_my_collect;
    /**
     * Page counters are kept per mode, so switching tabs resets only the counter of the mode being
     * entered.
     */
    private int page = 1;
    private int videoPage = 1;
    /**
     * Page size sent with every list request; load-more asks for the next block of this many
     * items.
     */
    private int size = 10;
    private MyCollectAdapter adapter;
    /**
     * News-mode data; the news adapter wraps this same list object, so changing it and then
     * calling notifyDataSetChanged redraws the rows.
     */
    private List<NewsCollect> collects = new ArrayList<NewsCollect>();
    private String access_token;
    private MyDialog dialog;
    private BitmapUtils bitmapUtils;
    private Handler mHandler;
    @ViewInject(R.id.collect_empty)
    private TextView collect_empty;
    private Context mContext;
    /**
     * Mode switch: "1" shows videos (the start mode) and "2" shows news. type is the category sent
     * by news refresh and load-more, and the news tab sets it to "1".
     */
    private String flag = "1";
    private String type = "2";
    private List<VideoCollect> videoCollects = new ArrayList<VideoCollect>();
    private MyVideoCollectAdapter videoAdapter;
    /**
     * itemPositon is the list position of the row under the last context menu, mPosition that of
     * the last clicked row; both include the header offset, so data indices are these minus one.
     */
    private int itemPositon;
    private TextView typeNews;
    private TextView typeVideos;
    private LinearLayout ll_center;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    /**
     * Settings store read during creation for night mode, token and language; the values are
     * copied into fields, so later changes to it are not seen by this screen.
     */
    private SharedPreferences sp;
    private boolean isNight;
    private String language;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode picks one of two layouts; both must provide the same view ids, because
        // initViews looks them up and calls methods on them without null checks.
        sp = this.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
        isNight = sp.getBoolean("isNight", false);
        if (isNight) {
            setContentView(R.layout.activity_collect_night);
        } else {
            setContentView(R.layout.activity_collect);
        }
        initViews();
        // Injection fills the annotated collect_empty view; it runs after initViews, so
        // collect_empty is still null while initViews itself runs.
        ViewUtils.inject(this);
    }

    private void initViews() {
        xlv_my_collect = (XListView) findViewById(R.id.xlv_my_collect);
        rlLeft = (RelativeLayout) findViewById(R.id.head_top_left);
        rlRight = (RelativeLayout) findViewById(R.id.head_top_right);
        typeNews = (TextView) findViewById(R.id.head_type_news);
        typeVideos = (TextView) findViewById(R.id.head_type_videos);
        ll_center = (LinearLayout) findViewById(R.id.ll_center);
        typeNews.setOnClickListener(this);
        typeVideos.setOnClickListener(this);
        xlv_my_collect.setPullLoadEnable(true);
        xlv_my_collect.setXListViewListener(this);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        mHandler = new Handler();
        mContext = this;
        dialog = new MyDialog(mContext);
        // A missing token is kept as an empty string; cancelCollect and clearCollect then do
        // nothing, while the list requests still send it.
        access_token = sp.getString("access_token", "");
        language = sp.getString("language", "");
        // Video mode is the start mode, so only the first video page is requested here; the news
        // list loads when its tab is first chosen.
        initVideoData(videoPage);
        initListener();
        // 注册Context菜单
        registerForContextMenu(xlv_my_collect);
    }

    private void initListener() {
        xlv_my_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is kept so onActivityResult can find this row again when
                // the detail screen returns; position 0 is the header and is ignored, so position
                // 3 maps to index 2 of the active list.
                mPosition = position;
                if (position > 0) {
                    if (flag.equals("2")) {
                        NewsCollect newsCollect = collects.get(position - 1);
                        String mtitle;
                        if (language.equals("CN")) {
                            mtitle = newsCollect.getNews().getTitle_sc();
                        } else {
                            mtitle = newsCollect.getNews().getTitle();
                        }
                        // Request codes 300, 400 and 500 tell onActivityResult which screen
                        // answered and therefore which list to update.
                        startActivityForResult(new Intent(mContext, NewsDetailActivity.class).putExtra("bean", newsCollect.getNid()).putExtra("title", mtitle), 300);
                    } else {
                        VideoCollect videoCollect = videoCollects.get(position - 1);
                        final CollectVideo collectVideo = videoCollect.getNews();
                        String mtitle;
                        if (language.equals("CN")) {
                            mtitle = collectVideo.getTitlezhcn();
                        } else {
                            mtitle = collectVideo.getTitlezhtw();
                        }
                        // Video items of type "4" open the column detail screen; any other type
                        // opens the video player screen.
                        if (videoCollect.getType().equals("4")) {
                            startActivityForResult(new Intent(mContext, ColumnDetailActivity.class).putExtra("bean", collectVideo.getVideo_id()).putExtra("title", mtitle), 400);
                        } else {
                            startActivityForResult(new Intent(mContext, VideoActivity.class).putExtra("bean", collectVideo.getVideo_id()).putExtra("title", mtitle), 500);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests one page of saved videos. A page-one reply builds a new adapter only when
     * videoAdapter is null, which onRefresh and the video tab arrange; a later page appends to the
     * same list, and a page-one reply that arrives while an adapter exists changes nothing.
     */
    private void initVideoData(int pageNumber) {
        String urlString = "https://apps.newsapp.example/Home/User/my_collect_video";
        // When the dialog is missing it is only created, not shown, for this request; otherwise it
        // is shown only when CommonUtil reports a network.
        if (dialog == null) {
            dialog = new MyDialog(mContext);
        } else if (CommonUtil.isNetworkAvailable(mContext) != 0) {
            dialog.showDialog();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("page", String.valueOf(pageNumber));
        params.addBodyParameter("size", String.valueOf(size));
        // Both callbacks dismiss the dialog first, so it closes on either outcome before any
        // parsing.
        loadDataPost(urlString, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                if (info.statusCode == 200) {
                    String json = info.result;
                    LogUtils.i("info", json);
                    if (json == null || json.equals("")) {
                        CustomToast.showToast(mContext, R.string.data_none, 3);
                    } else {
                        // Any status other than "1" is treated as no data; the item array sits
                        // under the info key.
                        String status = JSON.parseObject(json).getString("status");
                        if (status.equals("1")) {
                            String string = JSON.parseObject(json).getString("info");
                            List<VideoCollect> tempVideos = JSON.parseArray(string, VideoCollect.class);
                            // Example: a refresh sets videoAdapter to null and videoPage to 1, so
                            // this branch replaces the list; load-more with videoPage 2 takes the
                            // next branch and appends the next ten rows.
                            if (videoAdapter == null && pageNumber == 1) {
                                videoCollects.clear();
                                videoCollects.addAll(tempVideos);
                                videoAdapter = new MyVideoCollectAdapter(mContext, videoCollects);
                                xlv_my_collect.setAdapter(videoAdapter);
                            } else if (pageNumber != 1) {
                                videoCollects.addAll(tempVideos);
                                videoAdapter.notifyDataSetChanged();
                            }
                            // Setting the empty view once data has arrived lets collect_empty show
                            // when the list has no rows.
                            xlv_my_collect.setEmptyView(collect_empty);
                        } else {
                            CustomToast.showToast(mContext, R.string.data_none, 3);
                        }
                    }
                } else {
                    CustomToast.showToast(mContext, R.string.net_poor, 3);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo scmiInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The position is stored before the header check so onContextItemSelected can find the
        // row; it includes the header offset.
        itemPositon = scmiInfo.position;
        if (scmiInfo.id < 0) { // 下拉头和底部“加载更多”不是收藏，不能删除
            return;
        }
        // 加载menu文件到当前的菜单
        getMenuInflater().inflate(R.menu.collect_action, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_del:
                // The row is removed locally right after the delete request is sent, without
                // waiting for the server; the reply only produces a toast.
                if (flag.equals("2")) {
                    // The news branch reads through the adapter and the video branch through the
                    // list, but both reach the list object the adapter holds.
                    NewsCollect newsCollect = adapter.getItem(itemPositon - 1);
                    cancelCollect(newsCollect.getId());
                    collects.remove(itemPositon - 1);
                    adapter.notifyDataSetChanged();
                } else {
                    VideoCollect videoCollect = videoCollects.get(itemPositon - 1);
                    cancelCollect(videoCollect.getId());
                    videoCollects.remove(itemPositon - 1);
                    videoAdapter.notifyDataSetChanged();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Deletes one saved entry on the server by its getId value, not the getNid value used to open
     * the news detail. Without a token it does nothing. Status "-1", "0" and "1" each show a
     * toast; any other status or an empty body shows nothing.
     */
    private void cancelCollect(String id) {
        if (!access_token.equals("")) {
            if (dialog == null) {
                dialog = new MyDialog(mContext);
            }
            if (CommonUtil.isNetworkAvailable(mContext) != 0) {
                dialog.showDialog();
            }
            String url = "https://apps.newsapp.example/Home/User/delete_collect";
            RequestParams params = new RequestParams();
            params.addBodyParameter("access_token", access_token);
            params.addBodyParameter("id", id);
            loadDataPost(url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (dialog.isShowing()) {
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    if (dialog.isShowing()) {
                        dialog.dismissDialog();
                    }
                    if (info.statusCode == 200) {
                        String json = info.result;
                        if (TextUtils.isEmpty(json) || json.equals("")) {
                        } else {
                            LogUtils.i("info--取消收藏", json);
                            String status = JSON.parseObject(json).getString("status");
                            if (status.equals("-1")) {
                                CustomToast.showToast(mContext, R.string.uid_none, 3);
                            } else if (status.equals("0")) {
                                CustomToast.showToast(mContext, R.string.cancel_collect_failed, 3);
                            } else if (status.equals("1")) {
                                CustomToast.showToast(mContext, R.string.cancel_collect_sccess, 3);
                            }
                        }
                    } else {
                        CustomToast.showToast(mContext, R.string.net_poor, 3);
                    }
                }
            });
        }
    }

    /**
     * Clears all saved items of one category on the server, "1" for news and "2" for videos as
     * onClick passes them. Unlike a single delete, the local list is emptied only when the server
     * answers status "1".
     */
    private void clearCollect(String type) {
        if (!access_token.equals("")) {
            // A new dialog replaces the field on every call, unlike the other requests, which
            // reuse the existing one.
            dialog = new MyDialog(mContext);
            if (CommonUtil.isNetworkAvailable(mContext) != 0) {
                dialog.showDialog();
            }
            String url = "https://apps.newsapp.example/Home/User/clere_collect";
            RequestParams params = new RequestParams();
            params.addBodyParameter("access_token", access_token);
            params.addBodyParameter("type", type);
            loadDataPost(url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (dialog.isShowing()) {
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    if (dialog.isShowing()) {
                        dialog.dismissDialog();
                    }
                    if (info.statusCode == 200) {
                        String json = info.result;
                        if (TextUtils.isEmpty(json) || json.equals("")) {
                        } else {
                            LogUtils.i("info--清空收藏", json);
                            String status = JSON.parseObject(json).getString("status");
                            if (status.equals("-1")) {
                                CustomToast.showToast(mContext, R.string.uid_none, 3);
                            } else if (status.equals("0")) {
                                CustomToast.showToast(mContext, R.string.clear_collect_failed, 3);
                            } else if (status.equals("1")) {
                                // The list emptied is chosen by the mode at the time of the reply,
                                // not at the time of the request.
                                if (flag.equals("2")) {
                                    collects.clear();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    videoCollects.clear();
                                    videoAdapter.notifyDataSetChanged();
                                }
                                CustomToast.showToast(mContext, R.string.clear_collect_success, 3);
                            }
                        }
                    } else {
                        CustomToast.showToast(mContext, R.string.net_poor, 3);
                    }
                }
            });
        }
    }


    /**
     * Requests one page of saved news for the given category, following the same page-one-rebuild
     * or append rule as initVideoData. The dialog is used without a null check, so it relies on
     * initViews having created it.
     */
    private void initData(int page, String type) {
        String url = "https://apps.newsapp.example/Home/User/my_collect";
        if (CommonUtil.isNetworkAvailable(mContext) != 0) {
            dialog.showDialog();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("access_token", access_token);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("size", String.valueOf(size));
        params.addBodyParameter("type", type);
        loadDataPost(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
                if (info.statusCode == 200) {
                    String json = info.result;
                    LogUtils.i("info", json);
                    String status = JSON.parseObject(json).getString("status");
                    // Status "-1" and "0" each end in a toast; only "1" touches the list.
                    if (status.equals("-1")) {
                        CustomToast.showToast(mContext, R.string.uid_none, 2);
                    } else if (status.equals("0")) {
                        CustomToast.showToast(mContext, R.string.collect_none, 2);
                    } else if (status.equals("1")) {
                        String string = JSON.parseObject(json).getString("info");
                        List<NewsCollect> collectsTemp = JSON.parseArray(string, NewsCollect.class);
                        if (adapter == null && page == 1) {
                            collects.clear();
                            collects.addAll(collectsTemp);
                            adapter = new MyCollectAdapter(mContext, collects);
                            xlv_my_collect.setAdapter(adapter);
                            LogUtils.i("执行到此行", string);
                        } else if (page != 1) {
                            collects.addAll(collectsTemp);
                            adapter.notifyDataSetChanged();
                        }
                        xlv_my_collect.setEmptyView(collect_empty);
                    }
                } else {
                    CustomToast.showToast(mContext, R.string.net_poor, 2);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismissDialog();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // The reload starts after a one-second delay. Resetting the active adapter to null and its
        // page to 1 makes the reply rebuild the list from scratch instead of appending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("2")) {
                    adapter = null;
                    page = 1;
                    initData(page, type);
                } else {
                    videoAdapter = null;
                    videoPage = 1;
                    initVideoData(videoPage);
                }
                // onLoad stops the refresh and load-more indicators as soon as the request is
                // sent, not when its reply arrives.
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 首页还没加载出来时（失败或为空）先加载首页
                if (flag.equals("2")) {
                    // The assignment inside the argument updates the page field before the
                    // request. Example: with an adapter and page 2 this requests page 3 and stores
                    // 3; with no adapter it requests and stores 1 so the reply can build the
                    // adapter.
                    initData(page = adapter == null ? 1 : page + 1, type);
                } else {
                    initVideoData(videoPage = videoAdapter == null ? 1 : videoPage + 1);
                }
                onLoad();
            }
        }, 1000);
    }

    private void onLoad() {
        xlv_my_collect.stopLoadMore();
        xlv_my_collect.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_top_left:
                finish();
                break;
            case R.id.head_top_right:
                // Clear-all is sent only when the current mode's list has items; otherwise a toast
                // reports that there is nothing to clear.
                if (flag.equals("2")) {
                    if (collects.size() > 0) {
                        clearCollect("1");
                    } else {
                        CustomToast.showToast(mContext, getResources().getString(R.string.collect_zero), 3);
                    }
                } else {
                    if (videoCollects.size() > 0) {
                        clearCollect("2");
                    } else {
                        CustomToast.showToast(mContext, getResources().getString(R.string.collect_zero), 3);
                    }
                }
                break;
            case R.id.head_type_news:
                // Switching to news happens only from video mode. The news adapter and page are
                // reset and the list detached, so the first reply builds a fresh adapter instead
                // of appending.
                if (flag.equals("1")) {
                    flag = "2";
                    changeView(2);
                    page = 1;
                    adapter = null;
                    xlv_my_collect.setAdapter(null);
                    initData(page, "1");
                    // type is stored after the request, so later refreshes and load-more in news
                    // mode also ask for category "1".
                    type = "1";
                }
                break;
            case R.id.head_type_videos:
                // Switching back mirrors the news tab, using the video adapter and video page
                // counter.
                if (flag.equals("2")) {
                    flag = "1";
                    type = "1";
                    videoAdapter = null;
                    xlv_my_collect.setAdapter(null);
                    changeView(1);
                    videoPage = 1;
                    initVideoData(videoPage);
                }
                break;
        }
    }

    /**
     * Only the header background marks the active tab; 1 gives the video look and 2 the news look,
     * matching the flag values.
     */
    private void changeView(int index) {
        switch (index) {
            case 1:
                ll_center.setBackgroundResource(R.drawable.collect_type_video);
                break;
            case 2:
                ll_center.setBackgroundResource(R.drawable.collect_type_news);
                break;
        }
    }

    /**
     * Binds saved news rows. Its constructor also sets the activity's bitmapUtils field, which
     * getView uses to load title images.
     */
    class MyCollectAdapter extends BasicAdapter<NewsCollect> {

        public MyCollectAdapter(Context context, List<NewsCollect> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(mContext);
            LogUtils.i("list.sie", list.size() + "length");
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                if (isNight) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_night, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news, null);
                }
                holder.title = (TextView) view.findViewById(R.id.news_title);
                holder.commentNum = (TextView) view.findViewById(R.id.news_comment);
                holder.image = (ImageView) view.findViewById(R.id.news_img);
                holder.zan = (TextView) view.findViewById(R.id.news_zan);
                holder.summary = (TextView) view.findViewById(R.id.news_summary);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            NewsCollect newsCollect = list.get(position);
            CollectNews collectNews = newsCollect.getNews();
            // A row shows either the image or the summary: an empty image URL hides the image and
            // shows the summary, which is hidden again below if its text is empty.
            if (collectNews.getTitle_img().equals("")) {
                holder.image.setVisibility(View.GONE);
                holder.summary.setVisibility(View.VISIBLE);
            } else {
                holder.summary.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.image, collectNews.getTitle_img());
            }
            // "CN" selects the _sc title and summary; any other language, including the empty
            // default, uses the plain ones. The summary text is HTML and is rendered through
            // Html.fromHtml.
            if (language.equals("CN")) {
                holder.title.setText(collectNews.getTitle_sc());
                if (TextUtils.isEmpty(collectNews.getSummary_sc())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    holder.summary.setText(Html.fromHtml(collectNews.getSummary_sc()));
                }
            } else {
                holder.title.setText(collectNews.getTitle());
                if (TextUtils.isEmpty(collectNews.getSummary())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    holder.summary.setText(Html.fromHtml(collectNews.getSummary()));
                }
            }
            // A count of "0" is shown as blank text instead of the digit.
            if (newsCollect.getPraise().equals("0")) {
                holder.zan.setText("");
            } else {
                holder.zan.setText(newsCollect.getPraise());
            }
            if (newsCollect.getComment().equals("0")) {
                holder.commentNum.setText("");
            } else {
                holder.commentNum.setText(newsCollect.getComment());
            }
            return view;
        }

        class ViewHolder {
            TextView title;
            TextView zan;
            TextView commentNum;
            TextView summary;
            ImageView image;
        }
    }

    /**
     * Binds saved video rows with a type badge. Unlike the news adapter, it shows praise and
     * comment counts as they are, "0" included, and sets the summary as plain text.
     */
    class MyVideoCollectAdapter extends BasicAdapter<VideoCollect> {

        public MyVideoCollectAdapter(Context context, List<VideoCollect> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                if (isNight) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_night, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news, null);
                }
                holder.title = (TextView) view.findViewById(R.id.news_title);
                holder.commentNum = (TextView) view.findViewById(R.id.news_comment);
                holder.image = (ImageView) view.findViewById(R.id.news_img);
                holder.zan = (TextView) view.findViewById(R.id.news_zan);
                holder.summary = (TextView) view.findViewById(R.id.news_summary);
                holder.type = (ImageView) view.findViewById(R.id.news_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            VideoCollect videoCollect = list.get(position);
            final CollectVideo collectVideo = videoCollect.getNews();
            // A null video id also hides the image and falls back to the summary text.
            if (collectVideo.getImage().equals("") || collectVideo.getVideo_id() == null) {
                holder.image.setVisibility(View.GONE);
                holder.summary.setVisibility(View.VISIBLE);
            } else {
                holder.summary.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                // A local BitmapUtils is created on each bind; it shadows the activity field that
                // the news adapter sets.
                BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                bitmapUtils.display(holder.image, collectVideo.getImage());
            }
            if (language.equals("CN")) {
                holder.title.setText(collectVideo.getTitlezhcn());
                if (TextUtils.isEmpty(collectVideo.getBodyzhcn())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    holder.summary.setText(collectVideo.getBodyzhcn());
                }
            } else {
                holder.title.setText(collectVideo.getTitlezhtw());
                if (TextUtils.isEmpty(collectVideo.getBodyzhtw())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    holder.summary.setText(collectVideo.getBodyzhtw());
                }
            }
            // Type "4" gets its own badge, the same type that opens the column detail screen on
            // click.
            if (videoCollect.getType().equals("4")) {
                holder.type.setImageResource(R.drawable.type_zhuanti);
            } else {
                holder.type.setImageResource(R.drawable.type_video);
            }
            // The badge is made visible on every bind, whatever the type.
            holder.type.setVisibility(View.VISIBLE);
            holder.zan.setText(videoCollect.getPraise());
            holder.commentNum.setText(videoCollect.getComment());
            return view;
        }

        class ViewHolder {
            TextView title;
            TextView zan;
            TextView commentNum;
            TextView summary;
            ImageView image;
            ImageView type;
        }
    }

    /**
     * Copies updated comment and praise counts from a detail screen back into the clicked row.
     * Each request code counts only with its own result code: 300 with 111, 400 with 222, and 500
     * with 333. Code 300 updates the news list and the other two update the video list. An empty
     * extra leaves that count unchanged, and if both are empty nothing is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == 111) {
            if (data != null) {
                String comment = data.getStringExtra("comment");
                String zan = data.getStringExtra("zan");
                Log.e("comment===", comment + "---" + zan);
                if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {
                } else {
                    if (!TextUtils.isEmpty(comment)) {
                        // mPosition still holds the clicked row's list position, so subtracting
                        // one gives its data index.
                        collects.get(mPosition - 1).setComment(comment);
                    }
                    if (!TextUtils.isEmpty(zan)) {
                        collects.get(mPosition - 1).setPraise(zan);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (requestCode == 400 && resultCode == 222) {
            if (data != null) {
                String comment = data.getStringExtra("comment");
                String zan = data.getStringExtra("zan");
                Log.e("comment===", comment + "---" + zan);
                if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {
                } else {
                    if (!TextUtils.isEmpty(comment)) {
                        videoCollects.get(mPosition - 1).setComment(comment);
                    }
                    if (!TextUtils.isEmpty(zan)) {
                        videoCollects.get(mPosition - 1).setPraise(zan);
                    }
                    videoAdapter.notifyDataSetChanged();
                }
            }
        }
        if (requestCode == 500 && resultCode == 333) {
            if (data != null) {
                String comment = data.getStringExtra("comment");
                String zan = data.getStringExtra("zan");
                Log.e("comment===", comment + "---" + zan);
                if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {
                } else {
                    if (!TextUtils.isEmpty(comment)) {
                        videoCollects.get(mPosition - 1).setComment(comment);
                    }
                    if (!TextUtils.isEmpty(zan)) {
                        videoCollects.get(mPosition - 1).setPraise(zan);
                    }
                    videoAdapter.notifyDataSetChanged();
                }
            }
        }

    }
}
