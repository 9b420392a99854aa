/*
 * Shows one video's detail. It takes a video id from the launching intent, posts it to the detail
 * endpoint, then fills the title, body, counters and praise/collect icons and starts playback in
 * the chosen language. Praise and collect need a stored access token and are skipped when the
 * detail already marks them done. Comment opens AddCommentActivity, share goes through ShareUtil,
 * and download queues an entry for DownService. Updated comment and praise counts are kept in
 * fields and returned to the caller with backCode on the way out; subclasses change backCode and
 * type in their constructor.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.MainActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.bean.Download;
import com.jalvirel.fintv.bean.NewsDetail;
import com.jalvirel.fintv.bean.Video;
import com.jalvirel.fintv.bean.VideoDetail;
import com.jalvirel.fintv.dao.DownloadDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.MyDialog;
import com.jalvirel.fintv.load.DownService;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.ShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频详情页：播放、点赞、评论、收藏、分享、下载。
 * 栏目视频由 ColumnDetailActivity 打开，只是返回码和类型不同。
 */
public class VideoActivity extends BaseActivity implements OnClickListener {

	/** 返回列表时的结果码：视频 333，栏目视频 222 */
	protected int backCode = 333;
	/** 点赞、收藏、评论的类型：2 视频，4 栏目 */
	protected String type = "2";

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.head_top_title)
	private TextView topic;
	@ViewInject(R.id.video_view)
	private VideoView videoView;
	@ViewInject(R.id.video_title)
	private TextView title;
	@ViewInject(R.id.video_body)
	private TextView body;
	@ViewInject(R.id.video_praise)
	private TextView video_praise;//点赞数
	@ViewInject(R.id.rl_comment)
	private RelativeLayout rl_comment;
	@ViewInject(R.id.action_comment_count)
	private TextView action_comment_count;//评论数
	@ViewInject(R.id.item_zan)
	private ImageView item_zan;
	@ViewInject(R.id.item_collect)
	private ImageView item_collect;
	@ViewInject(R.id.item_share)
	private ImageView item_share;
	@ViewInject(R.id.item_download)
	private ImageView item_download;
	@ViewInject(R.id.detail_dialog)
	private RelativeLayout detail_dialog;
	@ViewInject(R.id.dialog_cancel)
	private TextView dialog_cancel;
	@ViewInject(R.id.dialog_sure)
	private TextView dialog_sure;

	private Context mContext;
	private SharedPreferences sp;
	private boolean isNight;
	private String language;
	private String access_token;
	private String videoId;
	private String push_type;
	private VideoDetail videoDetail;
	private MyDialog dialog;
	/**
	 * isComment and isZan mark that commentnum and praisenum hold new values from this visit;
	 * changeData adds an extra only when its flag is set.
	 */
	private boolean isComment = false;
	private boolean isZan = false;
	private String commentnum;
	private String praisenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_video_night);
		} else {
			setContentView(R.layout.activity_video);
		}
		ViewUtils.inject(this);
		mContext = this;
		language = sp.getString("language", "");
		access_token = sp.getString("access_token", "");

		// 频道列表传来整条视频（"item"），其他地方只传视频id（"bean"）和标题
		Video video = (Video) getIntent().getSerializableExtra("item");
		if (video != null) {
			videoId = video.getVideo_id();
			// A language of exactly CN picks the simplified text; anything else uses the
			// traditional text. The same rule is used throughout this class.
			topic.setText("CN".equals(language) ? video.getTitlezhcn() : video.getTitlezhtw());
		} else {
			videoId = getIntent().getStringExtra("bean");
			String mTitle = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(mTitle)) {
				topic.setText(mTitle);
			}
		}
		// push_type is only tested for being non-empty, in changeData, to decide whether to open
		// MainActivity on the way out.
		push_type = getIntent().getStringExtra("push_type");
		LogUtils.i("info_videoid", videoId);

		ll_back.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		item_zan.setOnClickListener(this);
		item_collect.setOnClickListener(this);
		item_share.setOnClickListener(this);
		item_download.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
		dialog_sure.setOnClickListener(this);
		// initData must run after the views are injected and videoId is set, since it sends
		// videoId and writes into those views on success.
		initData();
	}

	private void initData() {
		String url = "https://api.newsapp.example/Home/video/video_detail";
		dialog = new MyDialog(mContext);
		// The progress dialog appears only when CommonUtil reports a network (non-zero), but the
		// request is sent either way, which is why both callbacks check isShowing before
		// dismissing.
		if (CommonUtil.isNetworkAvailable(mContext) != 0) {
			dialog.showDialog();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("videoid", videoId);
		// Without a token the request carries only videoid.
		if (!access_token.equals("")) {
			params.addBodyParameter("access_token", access_token);
		}
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				// On a non-200 reply videoDetail stays null, so the comment, praise, collect,
				// share and download buttons do nothing.
				if (responseInfo.statusCode != 200) {
					CustomToast.showToast(mContext, R.string.net_poor, 1);
					return;
				}
				String json = responseInfo.result;
				// The body is parsed twice: once to check that status is the string 1, then again
				// to read info into a VideoDetail.
				if (!"1".equals(JSON.parseObject(json).getString("status"))) {
					CustomToast.showToast(mContext, R.string.data_none, 1);
					return;
				}
				videoDetail = JSON.parseObject(JSON.parseObject(json).getString("info"), VideoDetail.class);
				String url;
				if ("CN".equals(language)) {
					title.setText(videoDetail.getTitlezhcn());
					body.setText(Html.fromHtml(nonNull(videoDetail.getBodyzhcn())));
					url = videoDetail.getMp4urlzhcn();
				} else {
					title.setText(videoDetail.getTitlezhtw());
					body.setText(Html.fromHtml(nonNull(videoDetail.getBodyzhtw())));
					url = videoDetail.getMp4urlzhtw();
				}
				// The header takes the server's title, replacing whatever the intent supplied.
				topic.setText(title.getText());
				action_comment_count.setText(nonNull(videoDetail.getComment()));
				video_praise.setText(nonNull(videoDetail.getPraise_num()));
				// Praise and collect count as set only when the flag is exactly the string 1;
				// otherwise the unset icon is chosen by night mode.
				if ("1".equals(videoDetail.getPraise())) {
					item_zan.setImageResource(R.drawable.like1);
				} else {
					item_zan.setImageResource(isNight ? R.drawable.like : R.drawable.news_like);
				}
				if ("1".equals(videoDetail.getCollect())) {
					item_collect.setImageResource(R.drawable.star1);
				} else {
					item_collect.setImageResource(isNight ? R.drawable.star : R.drawable.news_star);
				}
				// 播放当前语言的视频
				if (!TextUtils.isEmpty(url)) {
					videoView.setMediaController(new MediaController(mContext));
					videoView.setVideoURI(Uri.parse(url));
					videoView.start();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog.isShowing()) {
					dialog.dismissDialog();
				}
				LogUtils.i("info-视频详情", "出错了" + msg + error);
			}
		});
	}

	/**
	 * Turns null into an empty string so text setters, Html.fromHtml and the share text never
	 * receive null.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving through the header and through the back key both go through changeData, so the
		// caller always gets backCode.
		case R.id.ll_back:
			changeData();
			finish();
			break;
		case R.id.dialog_cancel:
			detail_dialog.setVisibility(View.GONE);
			break;
		case R.id.dialog_sure:
			// Request code 33 ties the login result to onActivityResult, which hides this prompt
			// once a token is stored.
			startActivityForResult(new Intent(mContext, LoginActivity.class), 33);
			break;
		case R.id.rl_comment:
			if (videoDetail != null) {
				// 评论页按新闻详情取标题：繁体 title，简体 title_sc
				NewsDetail item = new NewsDetail();
				item.setTitle(videoDetail.getTitlezhtw());
				item.setTitle_sc(videoDetail.getTitlezhcn());
				// Request code 888; onActivityResult updates the count only if AddCommentActivity
				// answers with result 8 and a non-empty comment extra.
				startActivityForResult(new Intent(this, AddCommentActivity.class)
						.putExtra("item", item).putExtra("newId", videoId).putExtra("type", type), 888);
			}
			break;
		case R.id.item_zan:
			// isLogin re-reads the token and shows the login prompt when it is empty. A praise
			// flag of 1, set locally after a successful praise, stops repeat requests with the
			// zan_once toast.
			if (videoDetail != null && isLogin()) {
				if ("1".equals(videoDetail.getPraise())) {
					CustomToast.showToast(mContext, R.string.zan_once, 3);
				} else {
					praise();
				}
			}
			break;
		case R.id.item_collect:
			if (videoDetail != null && isLogin()) {
				if ("1".equals(videoDetail.getCollect())) {
					CustomToast.showToast(mContext, R.string.collect_once, 3);
				} else {
					collect();
				}
			}
			break;
		case R.id.item_share:
			if (videoDetail != null) {
				if ("CN".equals(language)) {
					// Shares the body text, a web link built from videoId, the title and the
					// image, with the language chosen by the same CN rule.
					ShareUtil.share(mContext, this, nonNull(videoDetail.getBodyzhcn()),
							"http://www.newsportal.example/Video/video_detail/" + videoId,
							videoDetail.getTitlezhcn(), 0, videoDetail.getImage());
				} else {
					ShareUtil.share(mContext, this, nonNull(videoDetail.getBodyzhtw()),
							"http://www.newsportal.example/Video/video_detail/" + videoId,
							videoDetail.getTitlezhtw(), 0, videoDetail.getImage());
				}
			}
			break;
		case R.id.item_download:
			if (videoDetail != null) {
				download();
			}
			break;
		}
	}

	/** 未登录时弹出登录提示 */
	private boolean isLogin() {
		// The token is read again on each call because the user may have logged in through the
		// prompt since onCreate.
		access_token = sp.getString("access_token", "");
		if (access_token.equals("")) {
			detail_dialog.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	/**
	 * 加入下载列表（status 0 未完成），由 DownService 按语言下载，LoadActivity 显示
	 */
	private void download() {
		DownloadDao dao = new DownloadDao(mContext);
		// isDownload stops the same videoId from being queued twice.
		if (dao.isDownload(videoId)) {
			CustomToast.showToast(mContext, R.string.download_once, 1);
			return;
		}
		Download download = new Download();
		download.setVideo_id(videoId);
		// Both language titles and urls are stored, leaving the choice of version to the
		// downloader; status 0 marks the entry unfinished, and the time is formatted as yyyy-MM-dd
		// HH:mm.
		download.setTitle(videoDetail.getTitlezhcn());
		download.setTitle_tw(videoDetail.getTitlezhtw());
		download.setVideourl(videoDetail.getMp4urlzhcn());
		download.setVideourl_tw(videoDetail.getMp4urlzhtw());
		download.setImage(videoDetail.getImage());
		download.setStatus("0");
		download.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		// The service is started and signalled only when the dao reports the row was added; a
		// false return shows nothing.
		if (dao.addDownload(download)) {
			// DownService 在收到 "DownService" 广播时开始下载
			startService(new Intent(mContext, DownService.class));
			sendBroadcast(new Intent("DownService"));
			CustomToast.showToast(mContext, R.string.download_add, 1);
		}
	}

	private void praise() {
		String url = "https://api.newsapp.example/Home/News/praise";
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", videoId);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("type", type);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode != 200) {
					CustomToast.showToast(mContext, R.string.net_poor, 1);
					return;
				}
				String json = responseInfo.result;
				// On success the server's praisenum replaces the shown count and is kept for
				// changeData. Setting the local flag to 1 stops later taps before they reach the
				// server. Any other status shows the server's message.
				if ("1".equals(JSON.parseObject(json).getString("status"))) {
					item_zan.setImageResource(R.drawable.like1);
					praisenum = JSON.parseObject(json).getString("praisenum");
					video_praise.setText(praisenum);
					videoDetail.setPraise("1");
					isZan = true;
				} else {
					CustomToast.showToast(mContext, JSON.parseObject(json).getString("message"), 1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info-点赞", "出错了" + msg);
			}
		});
	}

	private void collect() {
		String url = "https://api.newsapp.example/Home/News/collect";
		RequestParams params = new RequestParams();
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("type", type);
		params.addBodyParameter("id", videoId);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode != 200) {
					CustomToast.showToast(mContext, R.string.net_poor, 2);
					return;
				}
				// On success only the icon and the local flag change; no collect count is sent
				// back to the caller.
				if ("1".equals(JSON.parseObject(responseInfo.result).getString("status"))) {
					CustomToast.showToast(mContext, R.string.collect_success, 2);
					item_collect.setImageResource(R.drawable.star1);
					videoDetail.setCollect("1");
				} else {
					CustomToast.showToast(mContext, R.string.collect_failed, 2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("info-收藏", "出错了" + msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 333 from the login screen hides the prompt only if a token has actually been
		// stored; the praise or collect that led to the prompt is not sent again.
		if (requestCode == 33 && resultCode == 333) {
			access_token = sp.getString("access_token", "");
			if (!access_token.equals("")) {
				detail_dialog.setVisibility(View.GONE);
			}
		}
		// The returned comment extra becomes the shown count and is kept in commentnum for
		// changeData.
		if (requestCode == 888 && resultCode == 8 && data != null) {
			String comment = data.getStringExtra("comment");
			if (!TextUtils.isEmpty(comment)) {
				action_comment_count.setText(comment);
				isComment = true;
				commentnum = comment;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; finish runs directly after the result is set.
		changeData();
		finish();
	}

	/** 把变化了的评论数、点赞数交回列表；从推送打开时回到首页 */
	private void changeData() {
		// For example, after a praise only, the intent carries just zan with the server's
		// praisenum, under backCode (333 here, 222 in ColumnDetailActivity).
		Intent intent = new Intent();
		if (isComment) {
			intent.putExtra("comment", commentnum);
		}
		if (isZan) {
			intent.putExtra("zan", praisenum);
		}
		setResult(backCode, intent);
		// MainActivity is started only when the screen was opened from a push and this activity is
		// the task's root, so there is no app screen below it to return to.
		if (!TextUtils.isEmpty(push_type) && isTaskRoot()) {
			startActivity(new Intent(mContext, MainActivity.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback whenever the activity leaves the foreground.
		videoView.pause();
	}
}
