/*
 * Hosts a live page that shows either a text live child (TextLiveFrament) or a video live child
 * (VideoLiveFragmen) in ll_frag2_main, and lets the header switch between them. The flag field
 * records which child is shown. Every path that swaps the child sets flag, the ll_center
 * background and the share button to match; these paths are the first layout, the header taps and
 * the "reloadingFrag2" broadcast. The share button is visible only with the text child. push_type
 * from the arguments picks the first child, and night mode and language come from the "my_setting"
 * preferences. Activity results are passed on to a Facebook CallbackManager made with each view.
 */
package com.jalvirel.fintv.fragment2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.utils.ShareUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.facebook.CallbackManager;

/**
 * 直播
 * 
 */
public class Fragment2 extends Fragment implements View.OnClickListener {
	@ViewInject(R.id.head_top_left)
	private RelativeLayout head_top_left;
	@ViewInject(R.id.head_top_right)
	private RelativeLayout head_top_right;// 头部右侧分享按钮
	@ViewInject(R.id.head_type_news)
	private TextView head_type_news;// 头部视频切换按钮
	@ViewInject(R.id.head_type_videos)
	private TextView head_type_videos;// 头部文字切换按钮
	@ViewInject(R.id.head_top_right_iv)
	private ImageView ivRight;// 头部右上角分享按钮
	/**
	 * Set in initViews. onClick and MyReceiver use it for every swap of the child.
	 */
	private FragmentManager manager;// Fragment的管理，用于显示视频或文字的内容
	@ViewInject(R.id.ll_center)
	private LinearLayout ll_center;// 光标切换的地方
	@ViewInject(R.id.ll_frag2_main)
	private LinearLayout ll_frag2_main;// 显示内容的地方
	CallbackManager callbackManager;// facebook第三方分享需要的api
	/**
	 * Any other value, or no value, leaves the text child added first in initViews.
	 */
	private String push_type; // 1显示文字直播 10显示视频直播
	private Context context;
	@ViewInject(R.id.head_top_right_tv)
	private TextView tvRight;
	private SharedPreferences sp;// 获取配置文件
	private boolean isNight;// 是否是夜间
	private int flag = 1;// flag=1为显示文字，flag=2为显示视频
	private String language;
	private MyReceiver receiverRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The fragment must be created with an arguments Bundle, because getArguments() is used
		// without a null check.
		push_type = getArguments().getString("push_type");
		sp = getActivity().getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		// Night mode is read once per view, so a change of the setting shows only after the view
		// is built again.
		isNight = sp.getBoolean("isNight", false);
		View view;
		if (isNight) {
			view = inflater.inflate(R.layout.fragment2_night, null);
		} else {
			view = inflater.inflate(R.layout.fragment2, null);
		}
		// Fills the @ViewInject fields from the inflated view. They are null before this, so
		// initViews must run after it, as it does from onViewCreated.
		ViewUtils.inject(this, view);
		// A new manager for each view. onActivityResult passes results to whichever one is
		// current.
		callbackManager = CallbackManager.Factory.create();
		// Empty when unset, which selects the non-CN share text.
		language = sp.getString("language", "");
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered for the fragment's whole life, not per view, so it outlives
		// view rebuilds until onDestroy.
		IntentFilter filter = new IntentFilter("reloadingFrag2");
		receiverRight = new MyReceiver();
		getActivity().registerReceiver(receiverRight, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must pair with the registration in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(receiverRight);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		head_top_left.setVisibility(View.INVISIBLE);
		head_top_right.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.GONE);
		ivRight.setVisibility(View.VISIBLE);
		// The labels and targets look crossed but match in code: head_type_news shows
		// R.string.videos and opens the video child, and head_type_videos shows R.string.texts and
		// opens the text child.
		head_type_news.setText(getResources().getString(R.string.videos));
		head_type_videos.setText(getResources().getString(R.string.texts));

		head_type_news.setOnClickListener(this);
		head_type_videos.setOnClickListener(this);
		head_top_right.setOnClickListener(this);
		// The children belong to this fragment and go with it. A view rebuilt from the back stack
		// starts again on the text tab, in place of the child kept from the last view.
		manager = getChildFragmentManager();
		flag = 1;
		FragmentTransaction fTransaction = manager.beginTransaction();
		// Put the text child in first so the container is never empty. The branches below replace
		// it when push_type asks for a specific tab.
		fTransaction.replace(R.id.ll_frag2_main, new TextLiveFrament());
		fTransaction.commit();
		// Each branch sets the same header state that a tap on the matching tab would set.
		if ("1".equals(push_type)) {
			ll_center.setBackgroundResource(R.drawable.collect_type_video);
			flag = 1;
			head_top_right.setVisibility(View.VISIBLE);

			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.ll_frag2_main, new TextLiveFrament());
			transaction.commit();
		} else if ("10".equals(push_type)) {

			ll_center.setBackgroundResource(R.drawable.collect_type_news);
			flag = 2;
			head_top_right.setVisibility(View.GONE);
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.ll_frag2_main, new VideoLiveFragmen());
			transaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_top_right:
			// The share content follows the tab shown. On the text tab, "CN" picks the first
			// message and any other language picks the second.
			if (flag == 1) {
				if (language.equals("CN")) {
					ShareUtil.share(context, getActivity(), "最劲爆的内容正在直播中，快来看吧！",
							"http://share-host.example/news724", "文字直播", 0, null);
				} else {
					ShareUtil.share(context, getActivity(), "最勁爆的內容正在直播中，快來看吧！",
							"http://share-host.example/news724", "文字直播", 0, null);
				}
			} else {
				ShareUtil.share(context, getActivity(), "",
						"http://www.share-host.example/live.php", "", 0, null);
			}
			break;
		case R.id.head_type_news:
			// A tap on the tab already shown does nothing, so the current child and the data it
			// loaded are kept.
			if (flag != 2) {
				ll_center.setBackgroundResource(R.drawable.collect_type_news);
				flag = 2;
				head_top_right.setVisibility(View.GONE);
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.ll_frag2_main, new VideoLiveFragmen());
				transaction.commit();
			}
			break;
		case R.id.head_type_videos:
			if (flag != 1) {
				ll_center.setBackgroundResource(R.drawable.collect_type_video);
				flag = 1;
				head_top_right.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.ll_frag2_main, new TextLiveFrament());
				transaction.commit();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result of a share started from this fragment back to the Facebook SDK so it
		// can finish.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On "reloadingFrag2", the current tab is kept but a fresh child of the same kind replaces the
	 * old one. The header is set again to match flag.
	 */
	class MyReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtils.e("TAG", "Fragment4jieshoudaoleguangbo");
			if (Fragment2.this.flag == 1) {
				Fragment2.this.ll_center
						.setBackgroundResource(R.drawable.collect_type_video);
				Fragment2.this.head_top_right.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.ll_frag2_main, new TextLiveFrament());
				transaction.commit();
			} else if (flag == 2) {
				Fragment2.this.ll_center
						.setBackgroundResource(R.drawable.collect_type_news);
				Fragment2.this.head_top_right.setVisibility(View.GONE);
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.ll_frag2_main, new VideoLiveFragmen());
				transaction.commit();
			}

		}
	}
}
