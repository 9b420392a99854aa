/*
 * Loads the list of columns with one POST request and shows it in a pull-to-refresh XListView;
 * tapping a row opens ColumnListActivity with that Column. A load starts either from a pull-down
 * (onRefresh) or from a "reloading" broadcast caught by MyReceiver, which reloads only while the
 * static needsLoad flag is true. Every success callback clears needsLoad and a status of -1 sets
 * it again, so broadcasts keep starting loads until a reply other than -1 arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, and both the fragment and row layouts
 * follow the night setting read in onCreateView.
 */
package com.jalvirel.fintv.fragment1;

import android.content.BroadcastReceiver;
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
import com.jalvirel.fintv.bean.Column;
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

public class ColumnFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * The list handed to the adapter and indexed by the click handler, so it must hold the same
	 * rows in the same order as the list view.
	 */
	private List<Column> columnsList = new ArrayList<Column>();
	private Context mContext;
	private MyColumnAdapter adapter;
	private SharedPreferences sp;
	/**
	 * Read once in onCreateView and used by both the fragment layout and the row layouts, so a
	 * changed setting shows only on a new view.
	 */
	private boolean isNight;
	@ViewInject(R.id.xlv_cloimn)
	private XListView xlv_column;
	private String language;
	private MyDialog dialog;
	/**
	 * Static, so it is shared by every instance of this fragment; MyReceiver checks it before
	 * loading.
	 */
	public static boolean needsLoad = true;
	private MyReceiver receiver;
	/**
	 * Created in onCreateView on the main thread, so work posted from onRefresh runs there after
	 * the current callback returns.
	 */
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The same "my_setting" file that ColumnListActivity reads for isNight and language.
		sp = mContext.getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		View view = null;
		if (isNight) {// 夜间
			view = inflater.inflate(R.layout.fragment_column_night, null);
		} else {
			view = inflater.inflate(R.layout.fragment_column, null);
		}
		// Fills the @ViewInject fields from this view, so xlv_column stays null until here and
		// initViews depends on this having run.
		ViewUtils.inject(this, view);
		mHandler = new Handler();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only wires the list view; no data is requested here, so the first load waits for a
		// broadcast or a pull-down.
		initViews();
	}

	private void initViews() {
		// Read once; the empty default is not "CN", so getView then shows the second title
		// variant.
		language = sp.getString("language", "");
		// Only pull-down is enabled, which is why onLoadMore can stay empty.
		xlv_column.setPullLoadEnable(false);
		xlv_column.setPullRefreshEnable(true);
		xlv_column.setXListViewListener(this);
		xlv_column.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions run one ahead of list indexes, so the row at position 1 opens
				// columnsList.get(0); ColumnListActivity reads the Column back through
				// getSerializableExtra("item").
				Column column = columnsList.get(position - 1);				
				startActivity(new Intent(mContext, ColumnListActivity.class).putExtra("item", column));
			}

		});
	}

	private void initData() {
		dialog = new MyDialog(mContext);
		// The dialog is shown only when isNetworkAvailable returns nonzero, but the request below
		// is sent in both cases.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		String url = "http://api.sample.example/Home/Column/subject";
		RequestParams params = new RequestParams();
		CommonUtil.loadDataPost(mContext, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Cleared before the status is checked, so a reply of "0" or any unknown status
				// also stops broadcast reloads.
				needsLoad = false;
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (json != null && !json.equals("")) {
						LogUtils.i("专栏列表", json);
						String status = JSON.parseObject(json).getString("status");
						// "0" shows a no-data toast, "1" parses the "info" array into Column
						// objects, "-1" shows a toast and re-arms needsLoad; any other value
						// changes nothing on screen.
						if (status.equals("0")) {
							CustomToast.showToast(mContext, R.string.data_none, 1);
						} else if (status.equals("1")) {
							String info = JSON.parseObject(json).getString("info");
							List<Column> columnTemp = JSON.parseArray(info, Column.class);
							// Rows are replaced only when there is no adapter; onRefresh and
							// onDestroyView clear it first, otherwise the reply is dropped and the
							// current rows stay.
							if (adapter == null) {
								columnsList.clear();
								columnsList.addAll(columnTemp);
								adapter = new MyColumnAdapter(mContext, columnsList);
								xlv_column.setAdapter(adapter);
								LogUtils.i("info-->", "长度" + columnsList.size());
							}
						} else if (status.equals("-1")) {
							CustomToast.showToast(mContext, R.string.cate_id_none, 1);
							ColumnFragment.needsLoad = true;
						}
					}
				} else {
					CustomToast.showToast(mContext, "网络不佳", 0);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// needsLoad is left as it was, so if it was still true a later broadcast starts
				// another try.
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				LogUtils.i("失败了！", error + "  " + msg);
			}
		});
	}

	class MyColumnAdapter extends BasicAdapter<Column> {
		public MyColumnAdapter(Context context, List<Column> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			int snt = 0;
			LogUtils.i("info-->", "执行了" + ++snt);
			if (convertView == null) {
				if (isNight) {// 夜间
					convertView = View.inflate(mContext, R.layout.item_column_night, null);
				} else {// 白天
					convertView = View.inflate(mContext, R.layout.item_column, null);
				}
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.column_image);
				holder.title = (TextView) convertView.findViewById(R.id.column_content);
				holder.time = (TextView) convertView.findViewById(R.id.column_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// list is columnsList, handed in through the constructor.
			Column item = list.get(position);
			String imgUrl = item.getImage();// 图片网址
			String createtime = item.getCreatetime();
			if (!TextUtils.isEmpty(createtime)) {
				// Keeps characters 5 to 15; for a value shaped like YYYY-MM-DD hh:mm:ss that
				// leaves MM-DD hh:mm. Values of 16 characters or fewer hide the time instead.
				if (createtime.length() > 16) {
					holder.time.setText(item.getCreatetime().subSequence(5, 16));//切割显示
					holder.time.setVisibility(View.VISIBLE);
				} else {
					holder.time.setVisibility(View.GONE);
				}
			} else {
				holder.time.setVisibility(View.GONE);
			}
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(holder.img, imgUrl);
			// getTitlezhcn only when language is exactly "CN"; every other value, including empty,
			// uses getTitlezhtw.
			if (language.equals("CN")) {
				holder.title.setText(item.getTitlezhcn());
			} else {
				holder.title.setText(item.getTitlezhtw());
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
			TextView time ;
		}
	}

	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Dropping the adapter makes the coming reply take the branch that replaces
				// columnsList.
				adapter = null;
				initData();
				// Runs right after the request is started, so the refresh indicator stops without
				// waiting for the reply.
				onLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		xlv_column.stopLoadMore();
		xlv_column.stopRefresh();
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "df_id = 专题");
		// A recreated view then gets a fresh adapter from the next successful load.
		adapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("onDestroy", "channel_id = 专题");
		// Pairs with the registration in onCreate; the receiver lives from onCreate to onDestroy,
		// not just while the view exists.
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册广播接收者
		IntentFilter filter = new IntentFilter("reloading");
		receiver = new MyReceiver();		
		getActivity().registerReceiver(receiver, filter);
	}
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.e("TAG", "cate_id=====>" + intent.getStringExtra("cate_id"));
			// needsLoad is tested first; only a broadcast whose cate_id equals this fixed value
			// starts a load, others are ignored.
			if (needsLoad && intent.getStringExtra("cate_id").equals("11111111")) {
				initData();
			}
		}

	}
}
