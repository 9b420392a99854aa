/*
 * Shows the paged comment list for one news item, lets a signed-in user post a comment or praise
 * one, and reports back to the screen that opened it. onCreate picks a day or night layout from
 * saved settings, reads the item id and access token, fetches page one, then wires the login
 * prompt and the comment box. All three server calls go through loadDataPost and share a progress
 * dialog held in one field. List replies fill a single list that MyAdapter renders, and a
 * successful post clears that list and reloads page one. With no saved token, tapping publish or
 * praise reveals the login prompt instead.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.Comment;
import com.jalvirel.fintv.bean.NewsDetail;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.XListView;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.DateTools;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.SoftInputUtils;
import com.jalvirel.fintv.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back button and as the XListView listener for pull-to-refresh
 * and load-more.
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private Context mContext;
	private RelativeLayout rlBack;
	
	private EditText etComment;
	private RelativeLayout rl_publish;
	private ScrollView svComment;
	private TextView tvPublish;
	private XListView comment_xlv;
	private Handler mHandler;
	private MyAdapter adapter;
	/**
	 * Backing list shared with MyAdapter. Fetches append to it and a successful post clears it, so
	 * the adapter is either notified or rebuilt after each change.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	private MyDialog dialog;
	private String newId;
	/**
	 * Number of the last page of ten comments that was requested. It starts at 1 and is reset to 1
	 * by refresh and after a post.
	 */
	private int page = 1;
	/**
	 * Comment count returned by the last successful post; changeData passes it back in the result.
	 */
	private String commentnum;

	//***********评论字数限制
	private int TOTAL_AVAILABLE_COUNT  = 117;
	
	@ViewInject(R.id.dialog_cancel)
	private TextView dialog_cancel; 	// 提示登录框——取消
	@ViewInject(R.id.dialog_sure)
	private TextView dialog_sure; // 提示登录框——确定
	@ViewInject(R.id.detail_dialog)
	private RelativeLayout detail_dialog; // 提示登录框
	
	/**
	 * Read once in onCreate; it picks both the screen layout and the row layout used in MyAdapter.
	 */
	private boolean isNight ;
	private SharedPreferences sp;
	private String access_token;
	private InputMethodManager imm;
	
	/**
	 * Set only after a successful post; it tells changeData to add commentnum to the result.
	 */
	private boolean isComment = false; 
	/**
	 * News item passed in the intent. Its title and title_sc are sent with each new comment, so it
	 * must be present before publishing.
	 */
	private NewsDetail item;
	@ViewInject(R.id.tv_shadow)
	private TextView tvShadow; // 阴影
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings store for the whole screen: the isNight flag, access_token and city are all
		// read from it.
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if(isNight){
			setContentView(R.layout.activity_addcomment_night);
		}else{
			setContentView(R.layout.activity_addcomment);
		}
		// Fills the @ViewInject fields. It must run after setContentView and before initDialog and
		// initCommentBox, which use dialog_cancel, dialog_sure, detail_dialog and tvShadow.
		ViewUtils.inject(this);
		// Must come before initData, because it sets mContext, access_token and newId, and
		// initData reads all three.
		initViews();
		initData(page);
		
		initDialog();
		initCommentBox();
	}
	
	
	private void initDialog() {
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detail_dialog.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
			}
		});
		dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 33 is matched in onActivityResult, which hides the prompt once
				// login returns and a token has been saved.
				startActivityForResult(new Intent(mContext , LoginActivity.class), 33);
			}
		});
	}
	
	private void initCommentBox() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
		svComment = (ScrollView) findViewById(R.id.sv_comment);
		etComment = (EditText) findViewById(R.id.et_comment);
		tvPublish = (TextView) findViewById(R.id.tv_publish);
		
		rl_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token is read again on each tap, so a login done after the screen opened is
				// picked up.
				access_token = sp.getString("access_token", "");
				if(access_token.equals("")){ // 未登录
					detail_dialog.setVisibility(View.VISIBLE);
					tvShadow.setVisibility(View.VISIBLE);
				}else{
					svComment.setVisibility(View.VISIBLE);
					tvShadow.setVisibility(View.VISIBLE);
					// 弹出键盘
					etComment.setFocusable(true);
					etComment.setFocusableInTouchMode(true);
					etComment.requestFocus();
					// Shows the keyboard after focusing the box, so typing goes straight into
					// etComment.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
			}
		});
		
		// 点击发表评论按钮
		tvPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etComment.getText().toString();
				// Empty text is ignored and the box stays open. Otherwise the box closes right
				// away, while the post is still waiting for the server.
				if(!content.equals("")){
					SoftInputUtils.hideSoftForce(mContext,etComment);
					publishComment(content);
					svComment.setVisibility(View.GONE);
					tvShadow.setVisibility(View.GONE);
				}
			}
		});
		
		 // 点击阴影评论区域消失
		tvShadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				svComment.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
				SoftInputUtils.hideSoftForce(mContext,etComment);
				detail_dialog.setVisibility(View.GONE);
			}
		});
		
		// 评论字数限制
		etComment.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.i("before","s="+s+" start="+start+" count="+count+" after"+after);
				// Keeps the text as it was before the edit, for the length check in
				// afterTextChanged.
				temp = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.i("after","变化后"+s);
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				editStart = etComment.getSelectionStart();
				editEnd = etComment.getSelectionEnd();
				// Over the limit, the code removes from one character before the selection start
				// up to the selection end. Example: with the cursor at 118 and no selection, the
				// range 117 to 118 is removed, which is the character just typed.
				if (temp.length() > TOTAL_AVAILABLE_COUNT) {
					Toast.makeText(AddCommentActivity.this, "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					// Writes the trimmed text back and keeps the cursor where it was.
					etComment.setTextKeepState(s);
				}
			}
		});		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request (33) returning result 333 is handled here, and the prompt is
		// hidden only if a token is now saved.
		if(requestCode == 33 && resultCode == 333){
			access_token = sp.getString("access_token", "");
			if(!access_token.equals("")){
				detail_dialog.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 评论列表
	 * 
	 * @param page
	 */
	private void initData(int page) {

		// The dialog is created on first use and reused by later fetches and by praise calls.
		if (dialog == null) {
			dialog = new MyDialog(mContext);
		}
		// Progress is shown only when CommonUtil reports a nonzero network state. The callbacks
		// check isShowing, so they cope with a dialog that was never shown.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		String url = "https://apps.newsapp.example/Home/News/listComment";
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", newId);
		// Content type defaults to "1" when the intent carries no type extra; publishComment uses
		// the same default.
		params.addBodyParameter("type", getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "1");
		params.addBodyParameter("size", "10");
		params.addBodyParameter("page", String.valueOf(page));
		// The token is sent only when the user is logged in, so anonymous users can still read the
		// list.
		if(!access_token.equals("")){
			params.addBodyParameter("access_token", access_token);
		}
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if(responseInfo.statusCode == 200){
					String json = responseInfo.result;
					if (json == null || json.equals("")) {
						return;
					}
					LogUtils.i("info--评论列表", json);
					String status = JSON.parseObject(json).getString("status");
					// Any status other than "1" shows the comment_zero toast and leaves the list
					// unchanged.
					if (status.equals("1")) {
						String info = JSON.parseObject(json).getString("info");
						List<Comment> commentInfo = JSON.parseArray(info,Comment.class);
						// Here page is initData's parameter, so each reply is judged by the page
						// it asked for. Page 1 with no adapter builds a new adapter; a later page
						// appends and notifies. A page-1 reply that arrives while an adapter
						// exists is ignored.
						if (page == 1 && adapter == null) {
							list.clear();
							list.addAll(commentInfo);
							adapter = new MyAdapter(mContext,list);
							comment_xlv.setAdapter(adapter);
						} else if (page != 1) {
							list.addAll(commentInfo);
							adapter.notifyDataSetChanged();
						}
					} else {
						CustomToast.showToast(mContext,getResources().getString(R.string.comment_zero), 1);
					}
				}else{
					CustomToast.showToast(mContext,R.string.net_poor, 1);
				}
			}
		});
	}

	private void initViews() {
		mContext = this;
		access_token = sp.getString("access_token", "");
		mHandler = new Handler();
		// The same id is sent as the id parameter for both listing and posting comments.
		newId = getIntent().getStringExtra("newId");
		item = (NewsDetail)getIntent().getSerializableExtra("item");
		LogUtils.e("newId", newId);
		comment_xlv = (XListView) findViewById(R.id.comment_xlv);
		rlBack = (RelativeLayout) findViewById(R.id.comment_back);
		rlBack.setOnClickListener(this);
		// Turns on the load-more footer that triggers onLoadMore.
		comment_xlv.setPullLoadEnable(true);
		comment_xlv.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			// The result is set before finish so that the opening screen receives it.
			changeData();
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		changeData();
		finish();
	}
	
	/**
	 * Result code 8 is always set. The comment extra is added only if a post succeeded during this
	 * visit; otherwise the intent has no extras.
	 */
	private void changeData() {
		Intent intent = new Intent();
		if(isComment){
			intent.putExtra("comment", commentnum);
		}
		setResult(8, intent);
		LogUtils.i("info--change---","isComment="+isComment);
	}

	class MyAdapter extends BasicAdapter<Comment> {

		public MyAdapter(Context context, List<Comment> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			// A row view and its holder are built only when there is no recycled view; recycled
			// rows get their holder back from the tag.
			if (convertView == null) {
				if(isNight){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comments_night, null);
				}else{
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comments, null);
				}
				holder = new ViewHolder();
				holder.head_img = (CircleImageView) convertView.findViewById(R.id.head_img);
				holder.realname = (TextView) convertView.findViewById(R.id.realname);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.inputtime = (TextView) convertView.findViewById(R.id.inputtime);
				holder.praise = (TextView) convertView.findViewById(R.id.praise);
				convertView.setTag(holder);
				// Assigned after setTag, which works because the tag holds this same holder
				// object.
				holder.position = (TextView) convertView.findViewById(R.id.position);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final Comment comment = list.get(position);
			ImageLoader.getInstance().displayImage(comment.getHead_img(), holder.head_img);
			holder.realname.setText(comment.getNickname());
			holder.inputtime.setText(DateTools.getIntervalYMSHM(comment.getInputtime()));
			holder.content.setText(comment.getContent());
			holder.position.setText(comment.getPosition());
			//是否点过赞
			String is_praise = comment.getIs_praise();
			// "0" draws the plain icon and "1" the highlighted one. Any other value keeps whatever
			// styling a recycled row already had.
			if(is_praise.equals("0")){ // 未点过

				holder.praise.setTextColor(getResources().getColor(R.color.is_praise_false));
				Drawable zan1 = getResources().getDrawable(R.drawable.detail_zan);
				zan1.setBounds(0, 0, zan1.getMinimumWidth() , zan1.getMinimumHeight());
				holder.praise.setCompoundDrawables(null, null, zan1, null);
				
			}else if(is_praise.equals("1")){ // 已经点过赞
				
				holder.praise.setTextColor(getResources().getColor(R.color.is_praise_true));
				Drawable zan2 = getResources().getDrawable(R.drawable.detail_zan2);
				zan2.setBounds(0, 0, zan2.getMinimumWidth() , zan2.getMinimumHeight());
				holder.praise.setCompoundDrawables(null, null, zan2, null);
				
			}
			
			holder.praise.setText(comment.getPraise());
			// A final copy, so the click listener can reach this row's praise view.
			final ViewHolder viewHolder = holder;
			holder.praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The saved token wins, and the current field value is the fallback when the
					// preference is missing.
					access_token = sp.getString("access_token", access_token);
					if(access_token.equals("")){ // 未登录
						detail_dialog.setVisibility(View.VISIBLE);
						tvShadow.setVisibility(View.VISIBLE);
					}else{
						// A comment that has already been praised only shows a toast.
						// praiseComment sets the flag to "1" on success, so a repeat tap ends up
						// here.
						if(comment.getIs_praise().equals("1")){
							CustomToast.showToast(context, getResources().getString(R.string.zan_once), 3);
						}else{
							praiseComment(viewHolder.praise,comment);
						}
					}
				}
			});
			return convertView;
		}
		class ViewHolder {
			CircleImageView head_img;
			TextView realname;
			TextView content;
			TextView inputtime;
			TextView praise;
			TextView position;
		}
	}

	/**
	 * 点赞
	 */
	private void praiseComment(final TextView praise,final Comment comment){
		String url = "https://apps.newsapp.example/Home/News/comment_praise";
		RequestParams params = new RequestParams();
		if (dialog == null) {
			dialog = new MyDialog(mContext);
		}
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		dialog.showDialog();
		params.addBodyParameter("id",comment.getId());
		params.addBodyParameter("access_token", access_token);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info点赞出错了", error+msg);
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if(responseInfo.statusCode == 200 ){
					String json = responseInfo.result;
					if(json.equals("")||TextUtils.isEmpty(json)){
						return;
					}
					LogUtils.i("info", json);
					String status = JSON.parseObject(json).getString("status");
					String message = JSON.parseObject(json).getString("message");
					// On success the row is updated in place rather than reloaded. The count comes
					// from the reply's praise field and the icon switches to highlighted.
					if(status.equals("1")){

						praise.setTextColor(getResources().getColor(R.color.is_praise_true));
						praise.setText(JSON.parseObject(json).getString("praise"));
						Drawable zan2 = getResources().getDrawable(R.drawable.detail_zan2);
						zan2.setBounds(0, 0, zan2.getMinimumWidth() , zan2.getMinimumHeight());
						praise.setCompoundDrawables(null, null, zan2, null);
						// Updating the model keeps the praised look when getView draws this row
						// again after scrolling.
						comment.setIs_praise("1");
					}else{
						CustomToast.showToast(mContext, message, 3);
					}
				}else{
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Posting to the handler runs the reload on the main thread once the current callback has
		// returned.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Clearing the adapter makes the page-1 reply rebuild it and clear the list,
				// instead of being ignored.
				adapter = null;
				page = 1;
				initData(page);
				// Called right after the request starts, not when the reply arrives, so the pull
				// indicator stops at once.
				onLoad();
			}
		});
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		comment_xlv.stopLoadMore();
		comment_xlv.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 首页还没加载出来时（失败或为空）先加载首页
				page = adapter == null ? 1 : page + 1;
				initData(page);
				onLoad();
			}
		});
	}
	
	/**
	 * 发表评论
	 * 
	 * @param content
	 */
	private void publishComment(String content) {
		// Each post makes a new dialog and replaces the shared field, so the callbacks here
		// dismiss this one.
		dialog = new MyDialog(AddCommentActivity.this);
		if (CommonUtil.isNetworkAvailable(AddCommentActivity.this) != 0) {
			dialog.showDialog();
		}
		String url = "https://apps.newsapp.example/Home/News/comment";
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", getIntent()
				.getStringExtra("newId"));
		params.addBodyParameter("access_token", access_token);
		LogUtils.i("newsId", getIntent().getStringExtra("newId"));
		params.addBodyParameter("type", getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "1");
		params.addBodyParameter("content", content);
		// The position text is the saved city followed by the user string, or the fintv_user
		// string when no city is saved.
		String city = sp.getString("city", "");
		if(TextUtils.isEmpty(city)){
			city = getResources().getString(R.string.fintv_user);
		}else{
			city =  city.concat(getResources().getString(R.string.user));
		}
		params.addBodyParameter("position", city);
		params.addBodyParameter("title", item.getTitle());
		params.addBodyParameter("title_sc", item.getTitle_sc());
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				LogUtils.i("info出错了", error+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				if(responseInfo.statusCode == 200){
				String json = responseInfo.result;
				LogUtils.i("评论",json);
				String status = JSON.parseObject(json).getString("status");
				// Each known status shows its own toast string, and only "1" changes state. A
				// status not listed here shows nothing.
				if (status.equals("-3")) {
					CustomToast.showToast(
							mContext,
							R.string.content_none, 3);
				} else if (status.equals("-2")) {
					CustomToast.showToast(
							mContext,
							R.string.id_none, 3);
				} else if (status.equals("-1")) {
					CustomToast.showToast(
							mContext,
							R.string.uid_none, 3);
				} else if (status.equals("0")) {
					CustomToast.showToast(
							mContext,
							R.string.comment_failed, 3);
				} else if (status.equals("1")) {									
					CustomToast.showToast(
							mContext,
							R.string.comment_success, 3);
					etComment.setText("");
					// Marks the visit as having posted, so changeData returns commentnum.
					isComment = true;
					SoftInputUtils.hideSoftForce(mContext, etComment);
					commentnum = JSON.parseObject(json).getString("commentnum");
					// Resetting the adapter, list and page makes initData rebuild from page one,
					// so the new comment appears.
					adapter = null;
					list.clear();
					page = 1;
					initData(page);
				}else if (status.equals("-4")) {
					CustomToast.showToast(
							mContext,
							R.string.type_none, 3);
				}
				}else{
					CustomToast.showToast(mContext,R.string.net_poor, 2);
				}
			}
		});
	}
}
