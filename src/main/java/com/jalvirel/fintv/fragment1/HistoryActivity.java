/*
 * Shows the browsing history kept by HistoryDao in a pull-to-refresh XListView, using a day or
 * night layout picked from a saved preference. onCreate reads settings and injects views, then
 * init wires the header buttons and the list and calls initData. initData fills `recommends` with
 * at most 20 entries and binds HistoryAdapter to it. Tapping a row opens a news, column or video
 * screen chosen by the entry's leibie and type, a long-press menu deletes one entry, and the right
 * header button clears them all. The code treats list position 0 as XListView's header row, so
 * each handler subtracts one to get the index into `recommends`.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Recommend;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 *浏览历史界面
 */
public class HistoryActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    /**
     * Assigned in init just before initData runs, because the adapter and its BitmapUtils are
     * built from it there.
     */
    private Context mContext;
    private HistoryDao dao;
    /**
     * The full list last read from the dao, or its first 20 entries once initData trims it.
     */
    private List<Recommend> listHistory;
    /**
     * The same list object is handed to HistoryAdapter, so removing or clearing entries here and
     * calling notifyDataSetChanged updates the rows on screen.
     */
    private List<Recommend> recommends = new ArrayList<Recommend>();
    /**
     * Read once in onCreate, and it picks both the activity layout and the row layout in getView.
     */
    private boolean isNight;
    private SharedPreferences sp;
    @ViewInject(R.id.head_top_left)
    private RelativeLayout head_top_left;
    @ViewInject(R.id.head_top_right)
    private RelativeLayout head_top_right;
    @ViewInject(R.id.head_top_right_tv)
    private TextView head_top_right_tv;
    @ViewInject(R.id.head_top_title)
    private TextView head_top_title;
    @ViewInject(R.id.xlv_history)
    private XListView xlv_history;
    @ViewInject(R.id.history_empty)
    private TextView history_empty;
    private Handler mHandler;
    private BitmapUtils bitmapUtils;
    private HistoryAdapter adapter;
    private String language;
    /**
     * The list position of the long-pressed row, stored by onCreateContextMenu and read later by
     * onContextItemSelected.
     */
    private int itemPositon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both isNight and the "language" key read in init come from this preferences file.
        sp = getSharedPreferences("my_setting", MODE_PRIVATE);
        isNight = sp.getBoolean("isNight", false);// 是否为夜间模式
        if (isNight) {
            setContentView(R.layout.activity_history_night);
        } else {
            setContentView(R.layout.activity_history);
        }
        // Must run before init, which calls methods on the injected views.
        ViewUtils.inject(this);
        dao = new HistoryDao(this);
        init();
        // A long-press on a row now calls onCreateContextMenu below.
        registerForContextMenu(xlv_history);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Its position counts XListView's header row, just as the item-click positions do.
        AdapterView.AdapterContextMenuInfo scmiInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        itemPositon = scmiInfo.position;
        getMenuInflater().inflate(R.menu.history_action, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.hitsory_del:
                // Example: a long-press on the third history row gives position 3, which maps to
                // recommends index 2.
                Recommend recommend = recommends.get(itemPositon-1);
                // Deletes the stored row that has this nvid, so a later pull-to-refresh won't
                // bring it back. The in-memory list is then updated to match.
                dao.deleteHistory("nvid=?", new String[]{recommend.getNvid()});
                recommends.remove(itemPositon-1);
                CustomToast.showToast(mContext, getResources().getString(R.string.clear_history_once), 3);
                adapter.notifyDataSetChanged();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        listHistory = dao.listHistory(null);
        // Only builds the list once; onRefresh sets adapter to null first so a pull reloads from
        // the dao.
        if (adapter == null) {
            recommends.clear();
            // Example: with 35 stored entries only entries 0 to 19 are kept. With 20 or fewer the
            // list is used as it is.
            if (listHistory.size() >= 20) {
                listHistory = listHistory.subList(0, 20);
            }
            recommends.addAll(listHistory);
            adapter = new HistoryAdapter(mContext, recommends);
            xlv_history.setAdapter(adapter);
            // Shows history_empty in place of the list whenever recommends has no entries.
            xlv_history.setEmptyView(history_empty);
        }
    }

    private void init() {
        head_top_left.setOnClickListener(this);
        head_top_title.setText(getResources().getString(R.string.my_history));
        head_top_right.setVisibility(View.VISIBLE);
        head_top_right.setOnClickListener(this);
        head_top_right_tv.setText(getResources().getString(R.string.clear));
        xlv_history.setXListViewListener(this);
        xlv_history.setPullLoadEnable(false);
        xlv_history.setPullRefreshEnable(true);
        // Read before initData because getView compares it to "CN". The default "" takes the
        // non-CN branch.
        language = sp.getString("language", "");
        mContext = this;
        mHandler = new Handler();
        initData();
        xlv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header row and opens nothing.
                if (position > 0) {
                    Recommend recommend = recommends.get(position - 1);
                    String mtitle;
                    // As the adapter shows it: the stored title (simplified) for "CN", title_tw
                    // (read into title_sc) otherwise.
                    if (language.equals("CN")) {
                        mtitle = recommend.getTitle();
                    } else {
                        mtitle = recommend.getTitle_sc();
                    }
                    // A leibie of "1" opens the news detail screen. Otherwise a type of "2" opens
                    // the column screen and any other type opens the video screen. Every screen
                    // gets the nvid as "bean" plus the chosen title.
                    if (recommend.getLeibie().equals("1")) {
                        startActivity(new Intent(mContext,
                                NewsDetailActivity.class)
                                .putExtra("bean", recommend.getNvid())
                                .putExtra("title", mtitle));
                    } else {
                        // 专题或视频页面
                        if (recommend.getType().equals("2")) {
                            startActivity(new Intent(mContext,
                                    ColumnDetailActivity.class)
                                    .putExtra("bean", recommend.getNvid())
                                    .putExtra("title", mtitle));
                        } else {
                            startActivity(new Intent(mContext,
                                    VideoActivity.class)
                                    .putExtra("bean", recommend.getNvid())
                                    .putExtra("title", mtitle));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_top_left: // 返回
                finish();
                break;
            case R.id.head_top_right: // 清空历史
                // Decides by listHistory, the list initData last loaded, not by what `recommends`
                // holds now.
                if (listHistory.size() > 0) {
                    // Clears the stored history first, then empties the list the adapter shows.
                    dao.clearHistory();
                    recommends.clear();
                    adapter.notifyDataSetChanged();
                    CustomToast.showToast(this,
                            getResources().getString(R.string.clear_history_success), 3);
                } else {
                    CustomToast.showToast(this, getResources().getString(R.string.history_none), 3);
                }
                break;
        }
    }

    class HistoryAdapter extends BasicAdapter<Recommend> {

        public HistoryAdapter(Context context, List<Recommend> list) {
            super(context, list);
            // Stores the loader in the activity's field. It is built from mContext, so it relies
            // on init having set that field already.
            bitmapUtils = new BitmapUtils(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = 0;
            LogUtils.i("info-->", "执行了"+(count + 1));
            ViewHolder holder;
            // New rows are inflated for the current theme. Recycled rows reuse the ViewHolder kept
            // in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                if (isNight) {
                    convertView = View.inflate(mContext, R.layout.item_news_night, null);
                } else {
                    convertView = View.inflate(mContext, R.layout.item_news, null);
                }
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.news_img);
                holder.title = (TextView) convertView.findViewById(R.id.news_title);
                holder.summary = (TextView) convertView.findViewById(R.id.news_summary);
                holder.commentNum = (TextView) convertView.findViewById(R.id.news_comment);
                holder.zan = (TextView) convertView.findViewById(R.id.news_zan);
                convertView.setTag(holder);
                holder.type = (ImageView) convertView.findViewById(R.id.news_type);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 加载数据
            Recommend item = list.get(position);
            // When leibie is empty, the type icon keeps whatever visibility and image the row had
            // before.
            if (!TextUtils.isEmpty(item.getLeibie())) {
                if (item.getLeibie().equals("1")) {
                    holder.type.setVisibility(View.INVISIBLE);
                } else {
                    holder.type.setVisibility(View.VISIBLE);
                    // The video icon is set first and is replaced by the special-topic icon when
                    // type is "2".
                    holder.type.setImageResource(R.drawable.type_video);
                    if (item.getType().equals("2")) {
                        holder.type.setImageResource(R.drawable.type_zhuanti);
                    }
                }
            }
            String imgUrl = item.getImage();
            // A row shows either the image or the summary, never both. With no image URL the
            // summary takes that place.
            if (TextUtils.isEmpty(imgUrl)) {
                holder.img.setVisibility(View.GONE);
                holder.summary.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                holder.summary.setVisibility(View.GONE);
                bitmapUtils.display(holder.img, imgUrl);
            }
            if (language.equals("CN")) {
                // title and summary are the simplified texts; the _sc fields (read from title_tw
                // and summary_tw) are the traditional ones.
                holder.title.setText(item.getTitle());
                // When an image is shown the summary is already GONE, so the text set here only
                // shows in rows without an image.
                if (TextUtils.isEmpty(item.getSummary())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    holder.summary.setText(item.getSummary());
                }
            } else {
                holder.title.setText(item.getTitle_sc());
                if (TextUtils.isEmpty(item.getSummary_sc())) {
                    holder.summary.setVisibility(View.GONE);
                } else {
                    holder.summary.setText(item.getSummary_sc());
                }
            }
            if (!TextUtils.isEmpty(item.getPraise())) {
                // A count of "0" shows as blank text rather than the digit.
                if (item.getPraise().equals("0")) {
                    holder.zan.setText("");
                } else {
                    holder.zan.setText(item.getPraise());
                }
            }
            if (!TextUtils.isEmpty(item.getComment())) {
                if (item.getComment().equals("0")) {
                    holder.commentNum.setText("");
                } else {
                    holder.commentNum.setText(item.getComment());
                }
            }
            return convertView;
        }

        /**
         * Caches the views of one row. It is stored in the row's tag when the row is inflated.
         */
        class ViewHolder {
            ImageView img;// 图片
            TextView title;// 标题
            TextView summary;// 描述
            TextView commentNum;// 评论数
            TextView zan;// 点赞数
            ImageView type;// 需要显示的类型（视频，专题，新闻）
        }
    }
    @Override
    public void onRefresh() {
        // Posting runs the reload on the thread of the Handler made in init, after the current
        // event has been handled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the adapter makes initData re-read the dao, rebuild `recommends` and
                // bind a new adapter.
                adapter = null;
                initData();
                // Stops XListView's refresh header, and its load-more footer as well, once the
                // reload is done.
                onLoad();
            }
        });
    }
    /**
     * Left empty because init turns off pull-to-load, so only refresh is used.
     */
    @Override
    public void onLoadMore() {
    }
    private void onLoad() {
        xlv_history.stopLoadMore();
        xlv_history.stopRefresh();
    }


}
