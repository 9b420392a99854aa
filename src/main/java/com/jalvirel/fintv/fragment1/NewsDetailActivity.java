/*
 * Shows one news article. onCreate reads display settings and the login token from the
 * "my_setting" preferences, then initData posts the article id from the "bean" extra and fills the
 * title, source, time, header image and a WebView with the returned HTML. A successful detail load
 * starts loadRelatedNews, whose rows open further instances of this activity and record each tap
 * in history. The comment, collect and praise actions first re-read the stored access_token and
 * show a login overlay when it is empty. Counts changed by those actions are kept in
 * isComment/commentnum and isZan/praisenum, and changeData hands them back to the caller when the
 * page is left.
 */
package com.jalvirel.fintv.fragment1;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.CodeDetailList;
import com.jalvirel.fintv.bean.NewsDetail;
import com.jalvirel.fintv.dao.HistoryDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.helper.NoScrollListview;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.ShareUtil;
import com.jalvirel.fintv.utils.SoftInputUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.facebook.CallbackManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * news详情页
 * 
 */
public class NewsDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Read once in onCreate from the "isNight" preference; it picks the layout, the WebView
	 * background, the HTML body colors, the icon variants and the related-list text color.
	 */
	private boolean isNight;
	/**
	 * From the "noimg" preference; when true, img tags are stripped from the body and the header
	 * image is not loaded.
	 */
	private boolean isNoImg;

	@ViewInject(R.id.item_title)
	private TextView title;
	@ViewInject(R.id.item_source)
	private TextView source;
	@ViewInject(R.id.item_time)
	private TextView time;
	@ViewInject(R.id.item_img)
	private ImageView item_img;
	@ViewInject(R.id.item_content)
	private WebView content;
	@ViewInject(R.id.ll_back)
	private LinearLayout item_back;
	@ViewInject(R.id.item_collect)
	private ImageView item_collect;
	@ViewInject(R.id.item_share)
	private ImageView item_share;
	@ViewInject(R.id.item_zan)
	private ImageView item_zan;
	/**
	 * Login prompt overlay, shown together with tvShadow whenever an action needs a token and none
	 * is stored.
	 */
	@ViewInject(R.id.detail_dialog)
	private RelativeLayout detail_dialog;
	@ViewInject(R.id.dialog_cancel)
	private TextView dialog_cancel;
	@ViewInject(R.id.dialog_sure)
	private TextView dialog_sure;
	@ViewInject(R.id.rl_comment)
	private RelativeLayout rl_comment;//评论布局
	@ViewInject(R.id.action_comment_count)
	private TextView action_comment_count;//评论数量
	@ViewInject(R.id.tv_related)
	private TextView tv_related;
	@ViewInject(R.id.nlv_related)
	private NoScrollListview nlv_related;
	@ViewInject(R.id.head_top_title)
	private TextView topic;
	/**
	 * "CN" selects the _sc fields and zhcn titles; any other value, including the empty default,
	 * uses the plain and tw fields.
	 */
	private String language;//语言
	/**
	 * Null until initData gets status "1"; the click handlers check it so actions do nothing
	 * before the detail has loaded.
	 */
	private NewsDetail newsDetail;
	private Context mContext;
	/**
	 * Article id from the "bean" extra; sent as newsid or id in every request and appended to the
	 * share links.
	 */
	private String newId;
	/**
	 * One spinner is shared by all requests; initData creates it, and the null checks elsewhere
	 * only create one if they run first.
	 */
	private MyDialog dialog;
	private SharedPreferences sp;
	/**
	 * Re-read from preferences before each login-gated action, because the user can log in through
	 * LoginActivity while this page is open.
	 */
	private String access_token;
	/**
	 * Backs the related list; the item click listener indexes into it, so it must stay the same
	 * list that was given to MyAdapter.
	 */
	private List<CodeDetailList> details;
	private RelativeLayout rl_publish;
	/**
	 * Backdrop shown under the login overlay or the comment box; tapping it closes both.
	 */
	private TextView tvShadow;
	
	
	private EditText etComment;
	private TextView tvCount;
	private ScrollView svComment;
	/**
	 * Maximum comment length; drives the remaining-count label and the truncation in
	 * afterTextChanged.
	 */
	private int TOTAL_AVAILABLE_COUNT = 117;
	/**
	 * Created in onCreate; onActivityResult forwards every result to it.
	 */
	CallbackManager callbackManager;
	Map<String,SHARE_MEDIA> platsMap = new HashMap<String,SHARE_MEDIA>();
	private TextView tvPublish;
	private InputMethodManager imm;
	/**
	 * Set only after a successful change during this visit; changeData adds the comment or zan
	 * extra only when the matching flag is true.
	 */
	private boolean isComment = false;
	private boolean isZan = false;
	/**
	 * Latest comment count, taken either from the comment response or from the AddCommentActivity
	 * result.
	 */
	private String commentnum;
	private String praisenum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every setting read in this class comes from this one private preference file.
		sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_newsdetail_night);
		} else {
			setContentView(R.layout.activity_newsdetail);
		}
		// Injection has to run after setContentView so the @ViewInject fields bind to views in
		// whichever layout was chosen; initViews uses them right away.
		ViewUtils.inject(this);
		mContext = this;
		isNoImg = sp.getBoolean("noimg", false);

		language = sp.getString("language", "");

		newId = getIntent().getStringExtra("bean");
		callbackManager = CallbackManager.Factory.create();
		LogUtils.i("info_newid", newId);

		// Read before initData, so the detail request carries the token when one is stored.
		access_token = sp.getString("access_token", "");
		initViews();
		
		// The App login flag depends only on whether a uid is stored.
		String uid = sp.getString("uid", "");
		if(!TextUtils.isEmpty(uid)){
			App.setLogin(true);
		}else {
			App.setLogin(false);
		}
		initData();
		
		// initCommentBox assigns tvShadow, which initDialog's listeners and the click handlers
		// use, so it has to run before the user can interact.
		initCommentBox();
		initDialog();
		
	}
	
	private void initDialog() {
		dialog_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				detail_dialog.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
			}
		});
		dialog_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 33 is matched in onActivityResult, where result code 333 re-reads
				// the token.
				startActivityForResult(new Intent(mContext, LoginActivity.class), 33);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The login return hides the prompt only if a token was actually saved; otherwise the
		// overlay stays visible.
		if (requestCode == 33 && resultCode == 333) {
			access_token = sp.getString("access_token", "");
			if (!access_token.equals("")) {
				detail_dialog.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
			}
		}
		// Return from AddCommentActivity (request 888); a non-empty "comment" extra becomes the
		// shown count and is marked for changeData.
		if (requestCode==888 && resultCode==8) {
			if (data != null) {
				String comment = data.getStringExtra("comment");
				if (!TextUtils.isEmpty(comment)) {
					action_comment_count.setText(comment);
					isComment = true;
					commentnum = comment;
				}else {
					LogUtils.i("cxxxx", "null");
				}
			}
			LogUtils.i("info---->", "执行到此行---------comment=" + commentnum);
		}
		LogUtils.i("info---->", "执行到此行---------comment=  "+isComment + " "+requestCode + "  " + resultCode +" ");
		
		// Every result is forwarded, including the two handled above, so share callbacks still
		// receive theirs.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initCommentBox() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//系统输入法
		rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
		tvShadow = (TextView) findViewById(R.id.tv_shadow);
		tvCount = (TextView) findViewById(R.id.tv_count);
		svComment = (ScrollView) findViewById(R.id.sv_comment);
		etComment = (EditText) findViewById(R.id.et_comment);
		tvPublish = (TextView) findViewById(R.id.tv_publish);
		
		rl_publish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Re-read because a login finished after onCreate would otherwise go unnoticed.
				access_token = sp.getString("access_token", "");

				if (access_token.equals("")) {
					detail_dialog.setVisibility(View.VISIBLE);
					tvShadow.setVisibility(View.VISIBLE);
				} else {
					svComment.setVisibility(View.VISIBLE);
					tvShadow.setVisibility(View.VISIBLE);
					etComment.setFocusable(true);
					etComment.setFocusableInTouchMode(true);
					etComment.requestFocus();
					// Toggles the soft keyboard, which opens it over the focused comment field.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});	
		
		tvPublish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = etComment.getText().toString();
				// Empty text is ignored, so the box stays open and no request is sent.
				if (!content.equals("")) {
					// publishComment is asynchronous; the box closes at once, and the text is
					// cleared only after the server reports success.
					publishComment(content);
					svComment.setVisibility(View.GONE);
					tvShadow.setVisibility(View.GONE);
					SoftInputUtils.hideSoftForce(mContext, etComment);
				}
			}
		});
		
		// Dismisses whichever overlay is open and hides the keyboard.
		tvShadow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				svComment.setVisibility(View.GONE);
				tvShadow.setVisibility(View.GONE);
				SoftInputUtils.hideSoftForce(mContext, etComment);
				detail_dialog.setVisibility(View.GONE);
			}
		});
		
		etComment.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining count, e.g. 100 characters shows "17"; 117 or more shows "0".
				int length = s.length();
				//剩余可输入的字数
				if (length < TOTAL_AVAILABLE_COUNT) {
					tvCount.setText(String.valueOf(TOTAL_AVAILABLE_COUNT - length));
				} else {
					tvCount.setText("0");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.i("before", "s=" + s + " start=" +start + " count=" + count + " after" + after);
				temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.i("after", "变化后" + s);
				// temp holds the text before the edit; if that was already over the limit, the
				// character just before the cursor is deleted and setTextKeepState reapplies the
				// text without losing the cursor.
				editStart = etComment.getSelectionStart();
				editEnd  = etComment.getSelectionEnd();
				if (temp.length() > TOTAL_AVAILABLE_COUNT) {
					Toast.makeText(NewsDetailActivity.this, getResources().getString(R.string.num_over), Toast.LENGTH_SHORT).show();
					s.delete(editStart-1, editEnd);
					etComment.setTextKeepState(s);
					tvCount.setText("0");
				}
				
			}
		});
		
	}
	
	private void initViews() {
		
		if (isNight) {
			//夜间模式，设置webview页面背景色
			content.setBackgroundColor(Color.parseColor("#222222"));
		}
		// JavaScript is enabled for the article HTML loaded in imageShow.
		content.getSettings().setJavaScriptEnabled(true);
		content.requestFocus();
		content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// All five views go to this activity's onClick, which dispatches on view id.
		rl_comment.setOnClickListener(this);
		item_back.setOnClickListener(this);
		item_collect.setOnClickListener(this);
		item_share.setOnClickListener(this);
		item_zan.setOnClickListener(this);
		
		
	}

	private void initData() {
		// Skips the request if the activity is already closing, so no callback touches a finishing
		// screen.
		if (isFinishing()) {
			return;
		}
		String url = "https://api.newsservice.example/Home/News/news_detail";
		dialog = new MyDialog(this);
		// The spinner is shown only when CommonUtil reports a network (non-zero); a failing
		// showDialog is swallowed so the request still goes out.
		if(CommonUtil.isNetworkAvailable(mContext)!=0){
			try {
				dialog.showDialog();
			} catch (Exception e) {
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("newsid", newId);
		LogUtils.i("id---", newId);
		// The token is sent only when present, so anonymous users still get the article.
		if (!access_token.equals("")) {
			params.addBodyParameter("access_token", access_token);
		}

		if (isNight) {
		}

		if (isNoImg) {
		}
		
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed first, so the spinner closes whatever the outcome.
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				int statusCode = responseInfo.statusCode;
				if (statusCode == 200) {
					String json = responseInfo.result;
					// Only status "1" fills the page; other statuses toast data_none, and a
					// non-200 code toasts net_poor.
					String sta = JSON.parseObject(json).getString("status");
					if (sta.equals("1")) {
						LogUtils.i("info详情--", json);
						String info = JSON.parseObject(json).getString("info");
						newsDetail = JSON.parseObject(info, NewsDetail.class);
						if (!TextUtils.isEmpty(newsDetail.getComment())) {
							action_comment_count.setText(newsDetail.getComment());
						}
						
						if (language.equals("CN")) {
							if (!TextUtils.isEmpty(newsDetail
									.getPublish_time())&& newsDetail.getPublish_time().length() > 17) {
								time.setText("发布时间：" + newsDetail.getPublish_time().substring(5, 16));
							}
							if (!TextUtils.isEmpty(newsDetail.getTitle_sc())) {
								title.setText(newsDetail.getTitle_sc());
							}
							if (!TextUtils.isEmpty(newsDetail.getSource_sc())) {
								// Only the first comma-separated source is shown, e.g. "A,B" gives
								// "A".
								String[] split = newsDetail.getSource_sc().split(",");
								source.setText("来源：" + split[0]);
							}
							if (!TextUtils.isEmpty(newsDetail.getContent_sc())) {
								imageShow(newsDetail.getContent_sc());
							}
						} else {
							if (!TextUtils.isEmpty(newsDetail.getSource())) {
								String[] split = newsDetail.getSource().split(",");
								source.setText("來源：" + split[0]);
							}
							if (!TextUtils.isEmpty(newsDetail
									.getPublish_time())&& newsDetail.getPublish_time().length() > 17) {
								time.setText("發佈時間：" + newsDetail.getPublish_time().substring(5, 16));
							}
							if (!TextUtils.isEmpty(newsDetail.getTitle())) {
								title.setText(newsDetail.getTitle());
							}
							if (!TextUtils.isEmpty(newsDetail.getContent())) {
								imageShow(newsDetail.getContent());
							}
						}

						
						// The header image loads only with noimg off and a non-empty title_img.
						if (!isNoImg) {
							if (!TextUtils.isEmpty(newsDetail.getTitle_img())) {

								BitmapUtils bitmapUtils = new BitmapUtils(mContext);
								bitmapUtils.display(item_img, newsDetail.getTitle_img());

								LogUtils.i("info--", "加载图片");
							}
						}
						if (content != null) {
							WebSettings settings = content.getSettings();
							// Stored size 1, 2 or 3 maps to smaller, normal or larger text, with 2
							// as the default; any other value leaves the WebView setting
							// unchanged.
							int size = sp.getInt("size", 2);
							if (settings != null) {
								switch (size) {
								case 1:
									settings.setTextSize(WebSettings.TextSize.SMALLER);
									break;
								case 2:
									settings.setTextSize(WebSettings.TextSize.NORMAL);
									break;
								case 3:
									settings.setTextSize(WebSettings.TextSize.LARGER);
									break;
								default:
									break;
								}
							}
						}

						// "1" shows the filled star; any other non-empty value shows the night or
						// day outline; an empty value keeps the layout's icon.
						if (!TextUtils.isEmpty(newsDetail.getCollect())) {
							if (newsDetail.getCollect().equals("1")) {
								item_collect.setImageResource(R.drawable.star1);
							} else {
								if (isNight) {
									item_collect.setImageResource(R.drawable.star);
								} else {
									item_collect.setImageResource
											(R.drawable.news_star);
								}
							}
						}
						if (!TextUtils.isEmpty(newsDetail.getPraise())) {
							if (newsDetail.getPraise().equals("1")) {
								item_zan.setImageResource(R.drawable.like1);
							} else {
								if (isNight) {
									item_zan.setImageResource(R.drawable.like);
								} else {
									item_zan.setImageResource
											(R.drawable.news_like);
								}
							}
						}
						
						//获取相关新闻
						if ("CN".equals(language)) {
							// The keyword is picked by language; with no keyword no related
							// request is made.
							if (!TextUtils.isEmpty(newsDetail.getKeyword_sc())) {
								loadRelatedNews(newsDetail.getKeyword_sc());
							}
						}else {
							if (!TextUtils.isEmpty(newsDetail.getKeyword())) {
								loadRelatedNews(newsDetail.getKeyword());
							}
						}

					} else {
						CustomToast.showToast(mContext, R.string.data_none, 1);
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the spinner closes and the page stays unfilled, with no toast.
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				LogUtils.i("info-详情", "出错了" + msg + error);
			}
		});
	}

	
	/**
	 * Requests the first page of six search results for a keyword, drops the current article from
	 * them and shows at most five.
	 */
	protected void loadRelatedNews(String title_sc) {
		if (isFinishing()) {
			return;
		}
		String url = "http://api.newsservice.example/Home/sync/news_search";
		RequestParams params = new RequestParams();
		// Reuses the shared spinner, creating one only if none exists yet.
		if (dialog == null) {
			dialog = new MyDialog(mContext);
		}
		if(CommonUtil.isNetworkAvailable(mContext)!=0){
			try {
				dialog.showDialog();
			} catch (Exception e) {
			}
		}
		params.addBodyParameter("page","1");
		params.addBodyParameter("size","6");
		params.addBodyParameter("keyword", title_sc);
		
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				// The related heading is shown even when the request fails.
				tv_related.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				if (responseInfo.statusCode == 200) {
					String json = responseInfo.result;
					if (!TextUtils.isEmpty(json)) {
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {

							String info = JSON.parseObject(json).getString(
									"info");
							LogUtils.i("info---->", info);

							details = JSON.parseArray(info,
									CodeDetailList.class);
							for (int i = 0; i < details.size(); i++) {
								CodeDetailList codeDetailList = details.get(i);
								// Only called from initData's success, so newsDetail is set here;
								// an item is dropped when its zhcn title equals title_sc or its
								// zhtw title equals title.
								if (!TextUtils.isEmpty(newsDetail.getTitle_sc()) && newsDetail.getTitle_sc().equals(codeDetailList.getTitlezhcn()) || 
										!TextUtils.isEmpty(newsDetail.getTitle()) && newsDetail.getTitle().equals(codeDetailList.getTitlezhtw())) {
									details.remove(codeDetailList);
								}
							}
							LogUtils.i("info----", details.toString());
							//最多显示5条
							if (details.size()> 5) {
								details = details.subList(0, 5);
							}
							
							MyAdapter adapter = new MyAdapter(mContext,
									details);
							nlv_related.setAdapter(adapter);

						} else {
							CustomToast.showToast(mContext, R.string.data_none,
									3);
						}
					}else{
						CustomToast.showToast(mContext, R.string.data_none,	3);
					}
				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 3);
				}
				tv_related.setVisibility(View.VISIBLE);
			}
		});
		
		
		// Set on every call, replacing any earlier listener.
		nlv_related.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position indexes details, the same list given to MyAdapter.
				CodeDetailList codeDetailList = details.get(position);
				String mtitle;
				if (language.equals("CN")) {
					mtitle = codeDetailList.getTitlezhcn();
				} else {
					mtitle = codeDetailList.getTitlezhtw();
				}
				// Opens another instance of this activity; no "image" extra is set, so sharing
				// there falls back to title_img.
				startActivity(new Intent(mContext, NewsDetailActivity.class)
						.putExtra("bean", codeDetailList.getId())
						.putExtra("title",
								mtitle));
				// Records the tapped item as a history row with leibie "1"; the boolean result is
				// only logged.
				HistoryDao dao = new HistoryDao(mContext);
				ContentValues values = new ContentValues();
				values.put("nvid", codeDetailList.getId());
				values.put("comment", codeDetailList.getComment());
				values.put("create_time",codeDetailList.getPublish_time());
				values.put("image", codeDetailList.getImage());
				values.put("leibie", "1");
				values.put("praise", codeDetailList.getPraise());
				values.put("summary", codeDetailList.getSummary());
				values.put("summary_tw", codeDetailList.getSummary_sc());
				values.put("title", codeDetailList.getTitlezhcn());
				values.put("title_tw", codeDetailList.getTitlezhtw());
				values.put("type", "");
				 boolean addHistory = dao.addHistory(
						values,codeDetailList.getId());
				 LogUtils.i("info--add",addHistory + " ");

			}
		});
		
	}

	/**
	 * Renders each related item as one title row, chosen by language and grayed in night mode.
	 */
	private class MyAdapter extends BasicAdapter<CodeDetailList> {

		public MyAdapter(Context context, List<CodeDetailList> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and tags a holder only for new rows; recycled rows reuse their holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_more_news, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.morenews_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CodeDetailList item = list.get(position);

			
			if (language.equals("CN")) {
				holder.name.setText(item.getTitlezhcn());
			} else {
				holder.name.setText(item.getTitlezhtw());
			}
			if (isNight) {
				holder.name.setTextColor(Color.parseColor("#999999"));
			}
			return convertView;
		}
		class ViewHolder {
			TextView name;
		}
	}

	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	/**
	 * 根据无图模式和夜间模式处理正文并显示
	 * 
	 * @param detail
	 */
	private void imageShow(String detail) {
		if (isFinishing()) {
			return;
		}
		// Closing tag that goes with the night-mode body wrapper below.
		String after = "</body>";
		// The default branch removes only the first self-closing img tag, e.g. "<img src=a/><img
		// src=b/>" keeps "<img src=b/>".
		String destStr = detail.replaceFirst("<img.*?/>", "");
		
		if (isNoImg) {
			//替换格式为<img ..../>或者<img ...></img>
			destStr = detail.replaceAll("<img.*?>.*?</img>", "")
					.replaceAll("<img.*?/>", "");
			System.out.println("detail===" +detail);
			System.out.println("destStr===" +destStr);
			if (isNight) {
				// Night mode wraps the HTML in a body with dark background and gray text so it
				// matches the layout.
				destStr = "<body bgcolor='#222222' text='#999999'>".concat(destStr).concat(after);
			}
			// With a null base URL, relative links in the HTML have nothing to resolve against.
			content.loadDataWithBaseURL(null, destStr, "text/html", "UTF-8", null);
		} else {
			if (isNight) {
				destStr = "<body bgcolor='#222222' text='#999999'>".concat(destStr).concat(after);
			}
			content.loadDataWithBaseURL(null, destStr, "text/html", "UTF-8", null);
		}
	}

	// 返回键操作，返回上一层界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only when there is none does it return the
		// results and finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (content.canGoBack()) {
				content.goBack();
				return true;
			} else {
				changeData();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always sets result 111 with the current token; the comment and zan extras are added only
	 * when changed during this visit.
	 */
	private void changeData() {
		Intent intent = new Intent();
		
		if (isComment) {
			intent.putExtra("comment", commentnum);
		}
		if (isZan) {
			intent.putExtra("zan", praisenum);
		}
		
		access_token = sp.getString("access_token", "");
		intent.putExtra("access_token", access_token);
		setResult(111, intent);
		LogUtils.i("info--change---", "isComment="+isComment +"   isZan="+ isZan);
		
	}

	@Override
	protected void onPause() {
		// pauseTimers applies to all WebViews in the process, so onResume must resume them.
		content.pauseTimers();
		super.onPause();
		LogUtils.i("info", "不可见");
	}

	@Override
	public void onResume() {
		content.resumeTimers();
		super.onResume();
		LogUtils.i("info", "可见");
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy so no parent keeps a destroyed
		// view.
		if (content != null) {
			content.stopLoading();
			ViewGroup parent = (ViewGroup) content.getParent();
			if (parent != null) {
				parent.removeView(content);
			}
			content.removeAllViews();
			content.destroy();
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens AddCommentActivity with request 888; its result is handled in onActivityResult.
		case R.id.rl_comment:
			
			if (newsDetail != null) {
				startActivityForResult(
						new Intent(
								this,
								AddCommentActivity.class)
								.putExtra("item", newsDetail)
								.putExtra("newId", newId),888);
			}
			
			break;
			
		case R.id.item_collect:
			
			// With no detail loaded, nothing happens; with no token, the login prompt opens; an
			// already collected article only toasts.
			if (newsDetail != null) {
				access_token = sp.getString("access_token", "");
				if (access_token.equals("")) {
					detail_dialog.setVisibility(View.VISIBLE);
					tvShadow.setVisibility(View.VISIBLE);
					
				} else {
					if ("1".equals(newsDetail.getCollect())) {
						CustomToast.showToast(mContext, getResources().getString(R.string.collect_once), 3);
					} else {
						collectData();
					}
				}
			}
			break;
		case R.id.item_zan:
			// Same gate as collect, checked against the praise flag instead.
			if (newsDetail != null) {
				access_token = sp.getString("access_token", "");
				if (access_token.equals("")) {
					detail_dialog.setVisibility(View.VISIBLE);
					tvShadow.setVisibility(View.VISIBLE);
					
				} else {
					if ("1".equals(newsDetail.getPraise())) {
						CustomToast.showToast(mContext, getResources().getString(R.string.zan_once), 3);
					} else {
						praiseResource();
					}
				}
			}
			break;
		case R.id.item_share:

			if (newsDetail != null) {
				String mTitle;
				String mText;
				if (language.equals("CN")) {
					mTitle = newsDetail.getTitle_sc();
					// Share text is the body with img tags removed, turned into plain text by
					// Html.fromHtml.
					mText = TextUtils.isEmpty(newsDetail.getContent_sc()) ? "" : Html.fromHtml(newsDetail.getContent_sc().replaceAll("<img.*?>.*?</img>", "")
							.replaceAll("<img.*?/>", "")).toString();
				} else {
					mTitle = newsDetail.getTitle();
					mText = TextUtils.isEmpty(newsDetail.getContent()) ? "" : Html.fromHtml(newsDetail.getContent().replaceAll("<img.*?>.*?</img>", "")
							.replaceAll("<img.*?/>", "")).toString();
				}
				
				// The caller's "image" extra takes priority; title_img is used only when it is
				// missing or empty.
				String imgUrl = getIntent().getStringExtra("image");
				//判断是否特别专递
				boolean featureNews = isFeatureNews(newsDetail.getCategory_id());
				LogUtils.e("info---",featureNews + "   -----");
				if (featureNews) {
					if (TextUtils.isEmpty(imgUrl)) {
						ShareUtil.share(mContext,this,mText,"http://www.newsportal.example/feature/detail/" + newId,mTitle,0,newsDetail.getTitle_img());
					}else {
						ShareUtil.share(mContext,this,mText,"http://www.newsportal.example/feature/detail/" + newId,mTitle,0,imgUrl);
					} 
				}else {
					if (TextUtils.isEmpty(imgUrl)) {
						ShareUtil.share(mContext,this,mText,"http://www.newsportal.example/Newscenter/news_detail/" + newId,mTitle,0,newsDetail.getTitle_img());
					}else {
						ShareUtil.share(mContext,this,mText,"http://www.newsportal.example/Newscenter/news_detail/" + newId,mTitle,0,imgUrl);
					}
				}
			}
			break;
		case R.id.ll_back:
			// The back button returns the same results as the hardware back key.
			changeData();
			finish();
			break;
		}
	}
	
	/**
	 * Splits the comma list and trims each id, e.g. "5, 1000134" returns true; null or empty input
	 * returns false.
	 */
	private boolean isFeatureNews(String category_id) {
		if (!TextUtils.isEmpty(category_id)) {
			String[] category_ids = category_id.split(",");
			for (int i = 0; i < category_ids.length; i++) {
				LogUtils.i("infoo--", "xx"+ category_ids[i] +"xx");
				if ("1000134".equals(category_ids[i].trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 提交评论内容
	 * @param content 评论内容
	 */
	private void publishComment(String content) {
		if (isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		if(CommonUtil.isNetworkAvailable(this)!=0){
			try {
				dialog.showDialog();
			} catch (Exception e) {
			}
		}
		String url = "https://api.newsservice.example/Home/News/comment";
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", newId);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("content", content);
		// Position is the stored city plus a user suffix, or a default label when no city is
		// stored.
		String city = sp.getString("city", "");
		if (TextUtils.isEmpty(city)) {
			city =  getResources().getString(R.string.fintv_user);
		} else {
			city = city.concat(getResources().getString(R.string.user));
		}
		params.addBodyParameter("position", city);
		// 详情未加载成功时没有标题，评论照样发出
		if (newsDetail != null) {
			params.addBodyParameter("title", newsDetail.getTitle());
			params.addBodyParameter("title_sc", newsDetail.getTitle_sc());
		}

		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				LogUtils.i("info出错了", error + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				int statusCode = responseInfo.statusCode;
				if (statusCode == 200) {
					String json = responseInfo.result;
					LogUtils.i("评论", json);
					// Each known status maps to its own toast; only "1" clears the input, updates
					// the count and marks it for changeData; an unknown status shows nothing.
					String status = JSON.parseObject(json).getString("status");
					if (status.equals("-3")) {
						CustomToast.showToast(mContext, R.string.content_none,3);
					} else if (status.equals("-8")) {
						CustomToast.showToast(mContext, R.string.user_refused, 3);
					} else if (status.equals("-2")) {
						CustomToast.showToast(mContext, R.string.id_none,3);
					} else if (status.equals("-1")) {
						CustomToast.showToast(mContext, R.string.uid_none, 3);
					} else if (status.equals("0")) {
						CustomToast.showToast(mContext, R.string.comment_failed, 3);
					}
						else if (status.equals("1")) {
							CustomToast.showToast(mContext,
									R.string.comment_success, 3);
							etComment.setText("");
							isComment = true;
							commentnum = JSON.parseObject(json).getString("commentnum");
							action_comment_count.setText(commentnum);
							
						} else if (status.equals("-4")) {
							CustomToast.showToast(mContext,R.string.type_none,3);

						}

				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 2);
				}

			}

		});
		
		
		
	}

	/**
	 * 向服务器发送点赞的请求
	 */
	private void praiseResource() {
		if (isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new MyDialog(mContext);
		}
		if(CommonUtil.isNetworkAvailable(mContext)!=0){
			try {
				dialog.showDialog();
			} catch (Exception e) {
			}
		}
		String url = "https://api.newsservice.example/Home/News/praise";
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", newId);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("type", "1");

		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				int statusCode = responseInfo.statusCode;
				if (statusCode == 200) {
					String json = responseInfo.result;
					String sta = JSON.parseObject(json).getString("status");
					LogUtils.i("info----zan", json);

					// Success fills the icon, stores praisenum and sets praise "1", so later taps
					// show zan_once instead of posting again; other statuses show the server's
					// message.
					if (sta.equals("1")) {
						CustomToast.showToast(mContext, "成功", 1);
						item_zan.setImageResource(R.drawable.like1);
						praisenum = JSON.parseObject(json).getString("praisenum");
						newsDetail.setPraise("1");
						isZan = true;
					} else {
						String message = JSON.parseObject(json)
								.getString("message");
						CustomToast.showToast(mContext, message, 1);
					}

				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 1);
				}

			}

		});
	}

	// 收藏这篇文章
	private void collectData() {
		if (isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new MyDialog(mContext);
		}
		if(CommonUtil.isNetworkAvailable(mContext)!=0){
			try {
				dialog.showDialog();
			} catch (Exception e) {
			}
		}
		String url = "https://api.newsservice.example/Home/News/collect";
		RequestParams params = new RequestParams();
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("id", newId);

		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialog.isShowing()){
					dialog.dismissDialog();
				}
				int statusCode = responseInfo.statusCode;
				if (statusCode == 200) {
					String json = responseInfo.result;
					String status = JSON.parseObject(json).getString("status");
					LogUtils.i("info----collect", json);
					// Each known status maps to its own toast; only "1" fills the star and sets
					// collect "1", so later taps show collect_once instead of posting again.
					if (status.equals("-3")) {
						CustomToast.showToast(mContext, R.string.type_none, 2);
					} else if (status.equals("-2")) {
						CustomToast.showToast(mContext, R.string.uid_none, 2);
					} else if (status.equals("-1")) {
						CustomToast.showToast(mContext, R.string.id_none, 2);
					} else if (status.equals("0")) {
						CustomToast.showToast(mContext, R.string.collect_failed,
								2);
					}else if(status.equals("1")) {
								CustomToast.showToast(mContext,
										R.string.collect_success, 2);
								item_collect.setImageResource(R.drawable.star1);
								newsDetail.setCollect("1");
								}

				} else {
					CustomToast.showToast(mContext, R.string.net_poor, 2);
				}

			}

		});
	}
	
}
