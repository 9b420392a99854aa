/*
 * Shows the videos of one Column, passed in as the "item" extra, in a PullToRefreshListView whose
 * header row shows the column's program title and summary. initData posts programmeid, page and
 * size; a status-1 reply refills the header from "program" and either replaces the rows (first
 * page after the adapter was cleared) or appends them. Pull-down resets page and adapter, and
 * pull-up moves to the next page. Tapping a video opens ColumnDetailActivity for a result and
 * records a history entry, and that result updates the tapped row's comment and praise counts,
 * found again through mPosition.
 */
package com.jalvirel.fintv.fragment1;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Column;
import com.jalvirel.fintv.bean.ColumnVideo;
import com.jalvirel.fintv.bean.Program;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DateTools;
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

public class ColumnListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private SharedPreferences sp;
	private String language;
	/**
	 * Taken from the intent in initViews and dereferenced there and in initData, so the activity
	 * needs the "item" extra.
	 */
	private Column column;
	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView pull_refresh_list;
	/**
	 * page starts at 1. Pull-down resets it to 1, and each pull-up adds one; a pull-up that fails
	 * or finds no network takes it back.
	 */
	private int page;
	/**
	 * Nothing in this class assigns it, so each request sends size as "0".
	 */
	private int size;
	private BitmapUtils bitmapUtils;
	private MyColumnListAdapter adapter;
	private Context mContext;
	private MyDialog dialog;
	@ViewInject(R.id.column_title)
	private TextView column_title;
	private TextView title;
	private TextView content;
	/**
	 * One list shared by the adapter, the click handler and onActivityResult; pages are appended
	 * in place, so earlier rows keep their indexes across pull-ups.
	 */
	List<ColumnVideo> columnVideos = new ArrayList<ColumnVideo>();
	@ViewInject(R.id.column_back)
	private RelativeLayout rlBack;
	private ListView refreshableView;
	private boolean isNight;
	/**
	 * The list position of the last tapped data row, still counting the two leading rows;
	 * onActivityResult subtracts 2 to reach the list index.
	 */
	private int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_column_list_night);
		} else {
			setContentView(R.layout.activity_column_list);
		}
		// Must run before initViews, which uses column_title and rlBack.
		ViewUtils.inject(this);
		mContext = this;
		initViews();
	}

	private void initViews() {
		language = sp.getString("language", "");
		Intent intent = getIntent();
		column = (Column) intent.getSerializableExtra("item");
		if (language.equals("CN")) {
			column_title.setText(column.getTitlezhcn());
		} else {
			column_title.setText(column.getTitlezhtw());
		}
		// 返回按钮点击事件
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ColumnListActivity.this.finish();
			}
		});

		page = 1;
		// The adapter is still null here, so the reply to this first page takes the replace branch
		// in initData.
		initData(page);
		// 开启上拉加载下拉刷新
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_list.setOnRefreshListener(this);
		// 上拉下拉刷新时显示的文本描述
		initUI();
		initHeader();
	}

	private void initUI() {
		// (true, false) picks the start (pull-down) labels and (false, true) the end (pull-up)
		// labels; both share the same loading text.
		ILoadingLayout startLabels = pull_refresh_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_normal));
		startLabels.setRefreshingLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_loading));
		startLabels.setReleaseLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_ready));
		ILoadingLayout endLabels = pull_refresh_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources().getString(R.string.pulltorefreshlist_footer_hint_normal));
		endLabels.setRefreshingLabel(getResources().getString(R.string.pulltorefreshlist_header_hint_loading));
		endLabels.setReleaseLabel(getResources().getString(R.string.pulltorefreshlist_footer_hint_ready));
	}

	private void initHeader() {
		View header = null;
		if (isNight) {
			header = getLayoutInflater().inflate(R.layout.column_top_night, null);
		} else {
			header = getLayoutInflater().inflate(R.layout.column_top, null);
		}
		title = (TextView) header.findViewById(R.id.columnlist_title);
		content = (TextView) header.findViewById(R.id.columnlist_summary);
		refreshableView = pull_refresh_list.getRefreshableView();
		refreshableView.addHeaderView(header);
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPosition = position;
				// The code treats positions 0 and 1 as non-data rows, one of them the header added
				// above, so position 2 maps to columnVideos.get(0) and taps on 0 or 1 do nothing.
				if (position > 1) {
					ColumnVideo columnVideo = columnVideos.get(position - 2);
					String mTitle;
					if (language.equals("CN")) {
						mTitle = columnVideo.getTitlezhcn();
					} else {
						mTitle = columnVideo.getTitlezhtw();
					}
					Intent intent = new Intent(mContext, ColumnDetailActivity.class);
					intent.putExtra("bean", columnVideo.getVideo_id());
					intent.putExtra("title", mTitle);
					// Request code 100 is what onActivityResult checks for.
					startActivityForResult(intent, 100);
					//添加收视历史
					HistoryDao dao = new HistoryDao(mContext);
					ContentValues values = new ContentValues();
					values.put("nvid", columnVideo.getVideo_id());
					values.put("comment", columnVideo.getComment());
					values.put("create_time", columnVideo.getCreatetime());
					values.put("image", columnVideo.getImage());
					values.put("leibie", "2");
					values.put("praise", columnVideo.getPraise());
					values.put("summary", columnVideo.getContentZhcn());
					values.put("summary_tw", columnVideo.getContentZhtw());
					values.put("title", columnVideo.getTitlezhcn());
					values.put("title_tw", columnVideo.getTitlezhtw());
					values.put("type", "2");
					boolean add = dao.addHistory(values,columnVideo.getVideo_id());
					LogUtils.i("info", "add=" + add);
				}

			}
		});
	}

	private void initData(final int page) {
		dialog = new MyDialog(mContext);
		// The dialog is shown only when isNetworkAvailable returns nonzero.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		} else {
			// 无网络时不发请求，也就没有回调：结束下拉或上拉，页码退回
			pull_refresh_list.onRefreshComplete();
			if (page != 1) {
				ColumnListActivity.this.page = page - 1;
			}
		}
		String url = "http://api.sample.example/Home/Column/subject_video";
		RequestParams params = new RequestParams();
		// Example: the second pull-up after opening sends page "3" with this column's programmeid.
		params.addBodyParameter("programmeid", column.getProgrammeid());
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(size));
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json == null || json.equals("")) {
						CustomToast.showToast(mContext, R.string.data_none, 3);
					} else {
						LogUtils.i("col--llist", json + "");
						String status = JSON.parseObject(json).getString("status");
						if (status.equals("1")) {
							String info = JSON.parseObject(json).getString("info");
							// Runs on every status-1 reply, later pages included, so the header
							// text is rewritten each time.
							fillHead(json);
							List<ColumnVideo> columnTemp = JSON.parseArray(info, ColumnVideo.class);
							// A first page is only used when the adapter has been cleared;
							// pull-down does this before reloading. A later page appends to the
							// list, and makes the adapter again when a failed pull-down left none.
							if (adapter == null && page == 1) {
								columnVideos.clear();
								columnVideos.addAll(columnTemp);
								adapter = new MyColumnListAdapter(mContext, columnVideos);
								pull_refresh_list.setAdapter(adapter);
							} else if (page != 1) {
								columnVideos.addAll(columnTemp);
								showRows();
							}
						} else {
							// Any status other than "1" shows the no-data toast and leaves the
							// rows as they are.
							CustomToast.showToast(mContext, R.string.data_none, 3);
						}
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}
				// Ends the pull in every branch of onSuccess, whatever the status code or body.
				pull_refresh_list.onRefreshComplete();

			}

			private void fillHead(String json) {
				// The "program" value is taken as a string and parsed again into a Program.
				Program program = JSON.parseObject(JSON.parseObject(json).getString("program"), Program.class);
				if (language.equals("CN")) {
					title.setText(program.getTitlezhcn());
					content.setText(program.getContentzhcn());
				} else {
					title.setText(program.getTitlezhtw());
					content.setText(program.getContentzhtw());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pull_refresh_list.onRefreshComplete();
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				// 上拉加载失败时页码退回，下次重新请求这一页
				if (page != 1) {
					ColumnListActivity.this.page = page - 1;
				}
			}
		});
	}

	class MyColumnListAdapter extends BasicAdapter<ColumnVideo> {
		public MyColumnListAdapter(Context context, List<ColumnVideo> list) {
			super(context, list);
			// Replaces the shared bitmapUtils field each time an adapter is built; every row of
			// that adapter uses it.
			bitmapUtils = new BitmapUtils(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				if (isNight) {// 夜间
					convertView = getLayoutInflater().inflate(R.layout.item_news_night, null);
				} else {// 白天
					convertView = getLayoutInflater().inflate(R.layout.item_news, null);
				}
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.news_title);
				holder.summary = (TextView) convertView.findViewById(R.id.news_summary);
				holder.commentNum = (TextView) convertView.findViewById(R.id.news_comment);
				holder.praise = (TextView) convertView.findViewById(R.id.news_zan);
				holder.img = (ImageView) convertView.findViewById(R.id.news_img);
				holder.time = (TextView) convertView.findViewById(R.id.news_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// list is columnVideos, handed in through the constructor.
			ColumnVideo item = list.get(position);
			holder.time.setText(DateTools.getInterval(item.getCreatetime()));

			// The summary view is set to GONE in every branch below, so rows show only title,
			// time, counts and image.
			if (language.equals("CN")) {
				holder.title.setText(item.getTitlezhcn());
				holder.summary.setVisibility(View.GONE);
			} else {
				holder.title.setText(item.getTitlezhtw());
				holder.summary.setVisibility(View.GONE);
			}

			String image = item.getImage();
			// The image is loaded only for a non-empty URL.
			if (image == null || image.equals("")) {
				holder.summary.setVisibility(View.GONE);
			} else {
				
				holder.summary.setVisibility(View.GONE);
				bitmapUtils.display(holder.img, image);
			}
			// A count of "0" shows as blank text; any other value, such as "12", is shown as it
			// is.
			if (item.getPraise().equals("0")) {
				holder.praise.setText("");
			} else {
				holder.praise.setText(item.getPraise());
			}
			if (item.getComment().equals("0")) {
				holder.commentNum.setText("");
			} else {
				holder.commentNum.setText(item.getComment());
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView summary;
			TextView commentNum;
			TextView praise;
			TextView time;
			ImageView img;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Setting page to 1 and dropping the adapter sends the reply into the branch that replaces
		// columnVideos.
		page = 1;
		adapter = null;
		initData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after page 2 a pull-up asks for page 3.
		page += 1;
		initData(page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check guards the getStringExtra calls, which would fail on a missing Intent.
		if (requestCode == 100 && resultCode == 222 && data != null) {//评论返回码为222,评论id为100
			String comment = data.getStringExtra("comment");
			String zan = data.getStringExtra("zan");
			Log.e("comment===", comment + "---" + zan);
			// When both extras are empty, nothing is changed and the list is not redrawn.
			if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(zan)) {
				LogUtils.i("xxxxxxx", "全部未改变");
			} else {
				LogUtils.i("xxxxxxxyyyyyyyyy", "改变------");
				if (!TextUtils.isEmpty(comment)) {
					// Uses mPosition - 2 for the same header offset as the click handler. An empty
					// string leaves the old value unchanged.
					columnVideos.get(mPosition - 2).setComment(comment);
				}
				if (!TextUtils.isEmpty(zan)) {
					columnVideos.get(mPosition - 2).setPraise(zan);
				}
				// Redraws the changed counts; when no adapter exists it builds one over the same
				// list.
				showRows();
			}
		}
	}

	/** 刷新列表；下拉刷新失败留下的空 adapter 用现有的行重建 */
	private void showRows() {
		// Both branches end up showing columnVideos as it now stands, since a new adapter wraps
		// that same list object.
		if (adapter == null) {
			adapter = new MyColumnListAdapter(mContext, columnVideos);
			pull_refresh_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
