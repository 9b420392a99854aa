/*
 * Shows the signed-in user's own comments as a paged list with pull-to-refresh and load-more, and
 * opens the matching detail screen when a row is tapped. onCreate reads the saved "isNight" flag
 * to pick a day or night layout, then initViews wires the list and requests page 1 through
 * initData. Refresh and load-more each post a delayed re-fetch that either resets or advances the
 * page counter. Each response is written into the shared comments list, which the adapter reads by
 * reference. Tapping a live item makes an extra detail request before anything opens.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.LiveDetail;
import com.jalvirel.fintv.bean.NewsComment;
import com.jalvirel.fintv.fragment2.LiveWebViewActivity;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DateTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表页
 */
public class CommentActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView xlv_my_comment;// 刷新加载更多控件
	private MyDialog dialog;// 自定义加载框
	/**
	 * One-based page number sent as the "page" parameter; refresh resets it to 1, and load-more
	 * advances it only once the adapter exists.
	 */
	private int page = 1; // 当前页
	private RelativeLayout rlBack;// 返回
	private Context mContext;// 上下文
	private Handler mHandler;// 延迟加载更多页面
	/**
	 * Null means no first page has been shown yet. initData builds the adapter only when it is
	 * null and the page is 1, and onRefresh sets it back to null to force that rebuild.
	 */
	private MyCommentAdapter adapter;// 我的评论适配器
	private TextView topic;// 标题
	private SharedPreferences sp;// 共享存储
	private String access_token;// 用户身份验证信息
	/**
	 * The same list object is handed to the adapter, so appending here and calling
	 * notifyDataSetChanged is enough to grow the view; click positions also index into it.
	 */
	private List<NewsComment> comments = new ArrayList<NewsComment>();// 我的评论列表
	private String language;
	/**
	 * Read once in onCreate and used for both the screen layout and the row layout, so a change
	 * only shows after the activity is recreated.
	 */
	private boolean isNight;//白天黑夜模式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sp has to be assigned before initViews runs, because initViews reads the token and
		// language from it.
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight=sp.getBoolean("isNight", false);
		if(isNight){
			setContentView(R.layout.activity_comment_night);
		}else {
			setContentView(R.layout.activity_comment);
		}
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		xlv_my_comment = (XListView) findViewById(R.id.xlv_my_comment);
		xlv_my_comment.setPullLoadEnable(true);
		xlv_my_comment.setXListViewListener(this);// 设置刷新监听器

		rlBack = (RelativeLayout) findViewById(R.id.head_top_left);
		topic = (TextView) findViewById(R.id.head_top_title);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topic.setText(R.string.my_comment);
		mHandler = new Handler();
		mContext = this;
		dialog = new MyDialog(mContext);
		// Defaults to an empty string when nothing is stored; initData still sends it, while
		// openLiveIfBroadcasting leaves it out when empty.
		access_token = sp.getString("access_token", "");
		language= sp.getString("language", "");
		initData(page);
		xlv_my_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from the data, so position 0 is ignored; for
				// example, tapping position 3 opens comments.get(2).
				if(position>0){
					NewsComment newsComment = comments.get(position-1);
					String mtitle;
					// Only the exact value "CN" selects the title_sc field; any other value,
					// including the empty default, uses getTitle.
					if(language.equals("CN")){
						mtitle=newsComment.getTitle_sc();
					}else{
						mtitle=newsComment.getTitle();
					}
					// A type outside 1 to 4 does nothing on tap. Live items (type 3) are not
					// opened directly but go through a broadcast check first.
					if(newsComment.getType().equals("1")){
						//新闻
						startActivity(new Intent(mContext,NewsDetailActivity.class).putExtra("bean",newsComment.getNid()).putExtra("title",mtitle));
					}else if(newsComment.getType().equals("2")){
						//视频
						startActivity(new Intent(mContext,VideoActivity.class).putExtra("bean",newsComment.getNid()).putExtra("title",mtitle));
					}else if(newsComment.getType().equals("4")){
						//专栏
						startActivity(new Intent(mContext,ColumnDetailActivity.class).putExtra("bean",newsComment.getNid()).putExtra("title",mtitle));
					}else if(newsComment.getType().equals("3")){
						//直播
						openLiveIfBroadcasting(newsComment.getNid());
					}
				}
				}
		});
	}
	
	/**
	 * Posts the item id as "videoid" to the detail endpoint and opens the live web view only if
	 * status is "1" and is_broadcast is "1"; every other answer shows the live-finished toast. A
	 * null or empty body does nothing, and a failure is only logged.
	 */
	protected void openLiveIfBroadcasting(final String nid) {
		final String url="https://api.newsapp.example/Home/video/video_detail";
		RequestParams params=new RequestParams();
		params.addBodyParameter("videoid", nid);
		// The token is optional here, unlike in initData, so a visitor who is not logged in can
		// still run the check.
		if(!access_token.equals("")){
			params.addBodyParameter("access_token", access_token);
		}
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.statusCode==200){
					String json=responseInfo.result;
					if(json!=null&&!json.equals("")){
						LogUtils.i("video-detail", json);
						// A status other than "1" gives the same live-finished toast as a stream
						// that is not broadcasting.
						if(JSON.parseObject(json).getString("status").equals("1")){
							String info=JSON.parseObject(json).getString("info");
							LiveDetail videoDetail=JSON.parseObject(info, LiveDetail.class);
							if(videoDetail.getIs_broadcast().equals("1")){
								startActivity(new Intent(mContext,LiveWebViewActivity.class).putExtra("bean", nid));
							}else{
								CustomToast.showToast(mContext, getResources().getString(R.string.live_finish), 3);
							}
						}else{
							CustomToast.showToast(mContext, getResources().getString(R.string.live_finish), 3);
						}
					}
				}else {
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info", msg+error);
			}
		});
	}

	/**
	 * 加载数据
	 *
	 * @param page
	 */
	private void initData(final int page) {
		String url = "https://api.newsapp.example/Home/User/my_comment";
		// The dialog is shown only when the network check returns non-zero. Both callbacks dismiss
		// it only if it is showing, so the no-network path stays consistent.
		if(CommonUtil.isNetworkAvailable(mContext)!=0){
			dialog.showDialog();
		}
		RequestParams params =new RequestParams();
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("page",String.valueOf(page));
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				if(responseInfo.statusCode==200){
					String json = responseInfo.result;
					LogUtils.i("info", json);
					String status=JSON.parseObject(json).getString("status");
					// Status codes: "-1" shows the missing-user toast, "0" shows the no-comments
					// toast, and "1" carries the comment array in "info"; other values are
					// ignored.
					if(status.equals("-1")){
						CustomToast.showToast(mContext, R.string.uid_none, 2);
					}else if(status.equals("0")){
						CustomToast.showToast(mContext, R.string.comment_none, 2);
					}else if(status.equals("1")){
						String info=JSON.parseObject(json).getString("info");
						List<NewsComment> commentsTemp=JSON.parseArray(info, NewsComment.class);
						// Page 1 with no adapter clears the list and builds a new adapter. Any
						// later page appends and notifies. Page 1 while an adapter exists changes
						// nothing, which is why onRefresh nulls the adapter first.
						if(adapter == null && page== 1){
							comments.clear();
							comments.addAll(commentsTemp);
							adapter = new MyCommentAdapter(mContext, comments);
							xlv_my_comment.setAdapter(adapter);
						} else if(page!=1){
							comments.addAll(commentsTemp);
							adapter.notifyDataSetChanged();
						}
					}
				}else{
					CustomToast.showToast(mContext, R.string.net_poor, 2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
			}
		});
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After a one-second delay the request is started and onLoad runs at once, so the refresh
		// indicator stops before the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				adapter = null;
				initData(page);
				onLoad();// 加载完毕
			}
		}, 1000);

	}

	// 加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 首页还没加载出来时（失败或为空）先加载首页
				page = adapter == null ? 1 : page + 1;
				initData(page);
				onLoad();// 加载完毕
			}
		}, 1000);

	}

	// 加载完成
	private void onLoad() {
		// Both indicators are stopped because this is shared by refresh and load-more.
		xlv_my_comment.stopLoadMore();
		xlv_my_comment.stopRefresh();
	}


	// 我的评论列表适配器
	class MyCommentAdapter extends BasicAdapter<NewsComment> {
		
		public MyCommentAdapter(Context context, List<NewsComment> list) {
			super(context, list);
			LogUtils.i("list.sie", list.size()+"length");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				if(isNight){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_commentlist_night, null);
				}else{
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_commentlist, null);
				}
				holder.name=(TextView) convertView.findViewById(R.id.my_commentlist_name);
				holder.content=(TextView) convertView.findViewById(R.id.my_commentlist_content);
				holder.time=(TextView) convertView.findViewById(R.id.my_commentlist_time);
				holder.source=(TextView) convertView.findViewById(R.id.my_commentlist_source);
				holder.userImg=(ImageView) convertView.findViewById(R.id.my_commentlist_img);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsComment newsComment=list.get(position);
			// The source label is a per-type prefix string followed by the title in the selected
			// language.
			if(language.equals("CN")){
				if(newsComment.getType().equals("1")){
					//新闻
					holder.source.setText(getResources().getString(R.string.text)+newsComment.getTitle_sc());
				}else if(newsComment.getType().equals("2")){
					//视频
					holder.source.setText(getResources().getString(R.string.video_text)+newsComment.getTitle_sc());
				}else if(newsComment.getType().equals("4")){
					//专栏
					holder.source.setText(getResources().getString(R.string.column_text)+newsComment.getTitle_sc());
				}else if(newsComment.getType().equals("3")){
					//直播
					holder.source.setText(getResources().getString(R.string.live_text)+newsComment.getTitle_sc());
				}
			}else{
				if(newsComment.getType().equals("1")){
					//新闻
					holder.source.setText(getResources().getString(R.string.text)+newsComment.getTitle());
				}else if(newsComment.getType().equals("2")){
					//视频
					holder.source.setText(getResources().getString(R.string.video_text)+newsComment.getTitle());
				}else if(newsComment.getType().equals("4")){
					//专栏
					holder.source.setText(getResources().getString(R.string.column_text)+newsComment.getTitle());
				}else if(newsComment.getType().equals("3")){
					//直播
					holder.source.setText(getResources().getString(R.string.live_text)+newsComment.getTitle());
				}
			}
			// Name and avatar come from the stored nickname and head_img preferences rather than
			// from the comment, so every row shows the same user.
			holder.name.setText(sp.getString("nickname", ""));
			holder.content.setText(newsComment.getContent());
			holder.time.setText(DateTools.geDealtStr(newsComment.getInputtime()));
			ImageLoader.getInstance().displayImage(sp.getString("head_img", ""), holder.userImg);
			LogUtils.e("info----->", sp.getString("head_img", ""));
			return convertView;
		}
		
		/**
		 * Caches the row's views so that getView can reuse them through setTag and getTag.
		 */
		class ViewHolder {
			TextView name,content,time,source;//分别代表评论的用户，评论的内容,评论的时间，评论的对象
			ImageView userImg;//用户头像
		}
	}
}
