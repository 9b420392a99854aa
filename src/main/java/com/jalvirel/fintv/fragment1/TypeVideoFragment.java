/*
 * Shows one channel's videos in a pull-to-refresh XListView. Pages of `size` rows are fetched by
 * POST using the channel id from the fragment arguments. When no network is reported, it falls
 * back to the first page cached in SharedPreferences under "<df_id>-json". Refresh nulls the
 * adapter and resets page to 1; load-more increments page first, and failed or offline loads step
 * it back. The shared videos list backs VideoAdapter, whose rows follow the stored night-mode and
 * language settings. A click opens VideoActivity and records history, its result updates the
 * counts, and a matching "reloading" broadcast reloads page 1 while needsLoad is true.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Video;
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

public class TypeVideoFragment extends Fragment implements
		XListView.IXListViewListener {

	@ViewInject(R.id.indexfrag1_xlv)
	private XListView xlvNews;
	private Handler mHandler;
	private VideoAdapter adapter;
	private List<Video> videos=new ArrayList<Video>();
	private SharedPreferences sp;
	private String df_id;
	private int page;
	private boolean isNight;
	//每页条数
	private int size=10;
	private Context mContext;
	private int mPosition;
	private MyReceiver receiver;
	private String language;
	private MyDialog dialog;
	
		/**
		 * onCreateView reads the channel id back from these arguments under the same "df_id" key.
		 */
		public static final TypeVideoFragment newInstance(String dfId) {  
		    // 创建fragment的时候把一些参数存入Bundle中并返回fragment  
			TypeVideoFragment fragment = new TypeVideoFragment(); 
		    Bundle bundle = new Bundle();  
		    bundle.putString("df_id", dfId);  
		    fragment.setArguments(bundle);  
		    return fragment;  
		 } 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection and field setup happen here, before onViewCreated, because initViews and the
		// dialog use xlvNews and mContext. Settings are read once per view, so a night-mode or
		// language change shows only in a new view.
		View view = inflater.inflate(R.layout.fragment_item, null);
		ViewUtils.inject(this,view);
		mContext = getActivity();
		mHandler = new Handler();
		sp = mContext.getSharedPreferences("my_setting",Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		language = sp.getString("language", "");
		df_id=getArguments().getString("df_id");
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		page=1;
		initViews(view);
		
		dialog=new MyDialog(mContext);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The receiver lives from onCreate to onDestroy, so it spans any number of view
		// recreations in between.
		IntentFilter filter=new IntentFilter("reloading");
		//注册广播
		receiver = new MyReceiver();
		getActivity().registerReceiver(receiver, filter);
		
		
		// df_id is still null at this point, because onCreateView assigns it after onCreate has
		// run.
		LogUtils.e("TAG", df_id+"is onCreate");
	}

	private void initData(int page,boolean isRefresh) {
		
         loadData(page);
	}

	/**
	 * Cleared on every successful HTTP response and set again only when the server answers status
	 * "-1"; the broadcast receiver reloads only while it is true.
	 */
	public boolean needsLoad=true;

	private void loadData(final int page) {

		// A nonzero result counts as online and only shows the dialog; zero fills the list from
		// the cache. In both cases the POST below is then sent.
		int loadNetType = CommonUtil.isNetworkAvailable(mContext);
		if(loadNetType!=0){
			dialog.showDialog();
		}else{
			// 离线缓存数据
			String offline = sp.getString(df_id + "-json",
					"");
			if (!TextUtils.isEmpty(offline)) {
				String info = JSON.parseObject(offline).getString("info");
				List<Video> newsTemp = JSON.parseArray(info,
						Video.class);
				// An existing adapter is left alone, so an offline refresh (which nulls the
				// adapter) repaints from cache while an offline load-more adds nothing.
				if (adapter == null) {
					videos.clear();
					videos.addAll(newsTemp);
					adapter = new VideoAdapter(mContext, videos);
					xlvNews.setAdapter(adapter);
				}
				// The rows shown hold the cached first page, so nothing is added; a later page
				// cannot be loaded offline, so the page counter goes back.
				if (page != 1) {
					TypeVideoFragment.this.page = page - 1;
				}
			}
			// 加载完成
			onLoad();
		}
		
		// 在线读取
		String url="http://apps.videoportal.example/Home/Index/channel_video";
		// The parameter page shadows the field, so the callbacks below see the page this request
		// asked for even if the field changes meanwhile.
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelid", df_id);
		LogUtils.i( "type", "df_id的值"+df_id);
		params.addBodyParameter("page", String.valueOf(page));
		LogUtils.i( "page的值", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(size));
		LogUtils.e("TAG", "cate_id===="+df_id);
		CommonUtil.loadDataPost(mContext,url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				needsLoad=false;
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				// The body's status field picks the branch. "0" shows the no-data toast. "1"
				// carries the list in "info". "-1" shows the unknown-category toast and re-enables
				// broadcast reloads.
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if(!TextUtils.isEmpty(json)){
						LogUtils.i( "视频列表", json);
						String status=JSON.parseObject(json).getString("status");
						if(status.equals("0")){
							CustomToast.showToast(mContext,R.string.data_none,1);
						} else if(status.equals("1")){
							
							String info = JSON.parseObject(json).getString("info");
							// Only page 1 is cached, which is the single page the offline path can
							// show.
							if(page==1){
								
								sp.edit().putString(df_id + "-json",
										json).commit();
							}
							
							
							List<Video> newsTemp = JSON.parseArray(info,
									Video.class);
							// Page 1 replaces the rows only when the adapter is null, as onRefresh
							// and onDestroyView arrange. A page-1 answer while an adapter exists,
							// such as a broadcast reload, only rewrites the cache.
							if (adapter == null&&page==1) {
								videos.clear();
								videos.addAll(newsTemp);
								adapter = new VideoAdapter(mContext, videos);
								xlvNews.setAdapter(adapter);
								LogUtils.i( "info-->", "长度"+videos.size());
							} else if(page!=1) {
								// Later pages are appended: with size 10, after pages 1 and 2 the
								// list holds 20 rows.
								videos.addAll(newsTemp);
								// After a first page or a refresh that failed the adapter is null.
								if(adapter==null){
									adapter = new VideoAdapter(mContext, videos);
									xlvNews.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							} 
							
						}else if(status.equals("-1")){
							
							CustomToast.showToast(mContext, R.string.cate_id_none, 1);
							
							needsLoad=true;
							
							
						}
							 
					}
					
				} else {
					CustomToast.showToast(mContext, "网络不佳", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				// 加载更多失败时页码退回，下次重新请求这一页
				if(page!=1){
					TypeVideoFragment.this.page = page - 1;
				}
				LogUtils.i("失败了！", error + "  " + msg);
			}
		});

	}

	/**
	 * Callers run this right after starting the request, so both list indicators stop before the
	 * response arrives; online, the dialog covers the wait instead.
	 */
	private void onLoad() {
		xlvNews.stopRefresh();
		xlvNews.stopLoadMore();
	}

	private void initViews(View view) {
		
		xlvNews.setPullLoadEnable(true);
		// With the fragment as listener, pulling down calls onRefresh and reaching the end calls
		// onLoadMore.
		xlvNews.setXListViewListener(this);
		xlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view1,
					int position, long id) {
				mPosition=position;
				// Position 0 is skipped, and row n maps to videos.get(n - 1). mPosition keeps the
				// raw position so onActivityResult can apply the same offset.
				if(position!=0){
					Video video = videos.get(position - 1);
					// Ad rows neither open the player nor enter the history.
					if (!video.isAd()) {
						// Request code 200 is what onActivityResult matches. The history row is
						// written after the player starts and is keyed by the video id passed to
						// addHistory.
						startActivityForResult(new Intent(mContext, VideoActivity.class).putExtra(
								"item", videos.get(position - 1)),200);
						//添加到历史记录
						HistoryDao dao=new HistoryDao(mContext);
						ContentValues values = new ContentValues();
						values.put("nvid", video.getVideo_id());
						values.put("comment", video.getComment());
						values.put("create_time", video.getCreatetime());
						values.put("image", video.getImage());
						values.put("leibie", "2");
						values.put("praise", video.getPraise());
						values.put("summary", video.getBodyzhcn());
						values.put("summary_tw", video.getBodyzhtw());
						values.put("title", video.getTitlezhcn());
						values.put("title_tw", video.getTitlezhtw());
						values.put("type", "1");
						boolean dbAdd= dao.addHistory(values,video.getVideo_id());
						LogUtils.i("info--add", dbAdd+" ");
					}
				}
				
			}
		});

	}

	@Override
	public void onRefresh() {
		// Posting runs the reset on the handler's thread after the list callback returns. The
		// adapter is nulled first so the page-1 response or cache builds a fresh adapter instead
		// of being ignored.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				adapter = null;
				page=1;
				initData(page,true);
				onLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// page is incremented before the request; a failed or offline load moves it back.
				initData(++page,false);
				onLoad();
			}
		});
	}

	class VideoAdapter extends BasicAdapter<Video> {

		private BitmapUtils bitmapUtils;

		public VideoAdapter(Context context, List<Video> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Video item = list.get(position);
			ViewHolder holder = null;
			// A recycled view without a ViewHolder tag is inflated anew. The day or night layout
			// is fixed when the row is created.
			if (convertView == null || convertView.getTag() == null) {
				
				if (isNight) {
					convertView = View.inflate(mContext, R.layout.item_news_night, null);
				} else {
					convertView = View.inflate(mContext, R.layout.item_news, null);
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
				holder.time = (TextView) convertView
						.findViewById(R.id.news_time);
				holder.type = (ImageView) convertView
						.findViewById(R.id.news_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgUrl = item.getImage();
			// Keeps the 11 characters from index 5 up to 16; for a yyyy-MM-dd HH:mm:ss timestamp
			// this drops the year and the seconds.
			holder.time.setText(item.getCreatetime().substring(5, 16));
			// Image and summary exclude each other. The language branch fills the summary only
			// while it is still visible, so a row with an image never shows body text.
			if (TextUtils.isEmpty(imgUrl)) {
				holder.img.setVisibility(View.GONE);
				holder.summary.setVisibility(View.VISIBLE);
			} else {
				holder.img.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.GONE);
				bitmapUtils.display(holder.img, imgUrl);
			}
			holder.type.setImageResource(R.drawable.type_video);
				// "CN" selects the zhcn title and body. Any other value, including the default
				// empty string, selects the zhtw fields.
				if (language.equals("CN")) {
					holder.title.setText(item.getTitlezhcn());
					if (!TextUtils.isEmpty(item.getBodyzhcn())) {
						if (holder.summary.getVisibility() == View.VISIBLE) {
							holder.summary.setText(DataTools.replaceHtml(item.getBodyzhcn()));
						}
					} else {
						holder.summary.setVisibility(View.GONE);
					}
				} else {
					if (!TextUtils.isEmpty(item.getBodyzhtw())) {
						if (holder.summary.getVisibility() == View.VISIBLE) {
							holder.summary.setText(DataTools.replaceHtml(item.getBodyzhtw()));
						}
					} else {
						holder.summary.setVisibility(View.GONE);
					}
					holder.title.setText(item.getTitlezhtw());
				}
			// A count of "0" is shown as blank rather than as the digit.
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
			
			// Set on every bind because rows are recycled.
			holder.type.setVisibility(View.VISIBLE);
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
			TextView zan;
			TextView commentNum;
			TextView summary;
			TextView time;
			ImageView type;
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
		// The next page-1 response after the view is recreated then builds a new adapter bound to
		// the new XListView.
		adapter=null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("onDestroy", "channel_id = " + df_id);
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(receiver);
	}
	//监听返回的页面
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only the player started with code 200 that returns result 333 is handled. mPosition
			// is the last clicked row, so the new comment and praise counts go to that video and
			// the list is redrawn.
			if(requestCode==200&&resultCode==333){
				if(data!=null){
					String comment = data.getStringExtra("comment");
					String zan = data.getStringExtra("zan");
					if(!TextUtils.isEmpty(comment)||!TextUtils.isEmpty(zan)){
						if(!TextUtils.isEmpty(comment)){
							videos.get(mPosition-1).setComment(comment);
						}
						if(!TextUtils.isEmpty(zan)){
							videos.get(mPosition-1).setPraise(zan);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		
		//接收广播
		class MyReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtils.e("TAG",
						"cate_id=====>" + intent.getStringExtra("cate_id")
								+ "df_id=====>"+df_id);
				// Reloads only for broadcasts whose "cate_id" equals this channel, and only while
				// needsLoad holds: before any response, or after a "-1" answer.
				if (needsLoad&&intent.getStringExtra("cate_id").equals(df_id)) {

					page = 1;
					initData(page,false);

				}
			}
		}
}
