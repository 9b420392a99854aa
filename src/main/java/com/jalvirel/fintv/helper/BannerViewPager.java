/*
 * Builds a self-contained banner carousel view from a list of Banner items. The constructor
 * inflates the layout and adds one image page and one dot per banner in list order, so a page
 * index, a dot index and a list index all name the same banner. Page changes reach onPageSelected,
 * which refreshes the title and the selected dot. setLoop drives a Handler runnable that turns one
 * page and reposts itself. A tap on a page goes through open, which picks the activity from the
 * banner's type.
 */
package com.jalvirel.fintv.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.adapter.MyViewAdapter;
import com.jalvirel.fintv.bean.Banner;
import com.jalvirel.fintv.fragment1.ColumnDetailActivity;
import com.jalvirel.fintv.fragment1.NewsDetailActivity;
import com.jalvirel.fintv.fragment1.VideoActivity;
import com.jalvirel.fintv.fragment1.WebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页图片轮播：每页一张 banner_url 图，下方显示标题（language 为 "CN" 用 title_sim，否则 title_tra）和圆点，
 * setLoop(true) 后每 4 秒翻一页。点击按 type 打开 linke_val：
 * "1" 新闻详情，"2" 视频，"4" 专栏（extra "bean" = linke_val，"title" = 标题），其余（如 "3"）为网页链接（WebActivity，extra "url"）。
 */
public class BannerViewPager implements ViewPager.OnPageChangeListener {
	/**
	 * Milliseconds between automatic page turns, and also the wait before the first turn after
	 * setLoop(true).
	 */
	private static final long LOOP_DELAY = 4000;

	private Context mContext;
	private List<Banner> banners;
	private String language;
	private View view;
	private ViewPager viewPager;
	private TextView tvTitle;
	private LinearLayout llDots;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
	 * auto-turn runnable runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Advances one page and wraps around: with 3 banners, index 2 goes to (2 + 1) % 3 = 0. It
	 * reposts itself even with zero or one banner, so the loop keeps running until setLoop(false)
	 * removes it.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (banners.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size());
			}
			handler.postDelayed(this, LOOP_DELAY);
		}
	};

	public BannerViewPager(Context context, List<Banner> banners, String language) {
		this.mContext = context;
		this.banners = banners;
		this.language = language;
		// Inflated with no parent, so the inflated root gets no layout params and they are set
		// explicitly on the next line.
		view = LayoutInflater.from(context).inflate(R.layout.banner_pager, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager = (ViewPager) view.findViewById(R.id.banner_vp);
		tvTitle = (TextView) view.findViewById(R.id.banner_title);
		llDots = (LinearLayout) view.findViewById(R.id.banner_dots);

		List<View> pages = new ArrayList<View>();
		for (final Banner banner : banners) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(banner.getBanner_url(), img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(banner);
				}
			});
			pages.add(img);

			View dot = new View(context);
			// A 6dp dot converted to pixels: at density 2.0 it is 12 px wide, with 6 px of margin
			// on each side.
			int size = (int) (6 * context.getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dot.setBackgroundResource(R.drawable.banner_dot);
			llDots.addView(dot, lp);
		}
		viewPager.setAdapter(new MyViewAdapter(pages));
		viewPager.addOnPageChangeListener(this);
		// Called by hand so the first title and dot appear before any swipe; with an empty list
		// the bounds guard makes it do nothing.
		onPageSelected(0);
	}

	public View getView() {
		return view;
	}

	/** 开始或停止自动翻页 */
	public void setLoop(boolean loop) {
		// Removing before posting means repeated setLoop(true) calls never leave two loops running
		// at once.
		handler.removeCallbacks(next);
		if (loop) {
			handler.postDelayed(next, LOOP_DELAY);
		}
	}

	/**
	 * Any language other than exactly "CN", null included, gets the traditional title.
	 */
	private String title(Banner banner) {
		return "CN".equals(language) ? banner.getTitle_sim() : banner.getTitle_tra();
	}

	/**
	 * Each type is compared as "literal".equals(type), so a null or unknown type falls through to
	 * the web screen.
	 */
	private void open(Banner banner) {
		String type = banner.getType();
		Class<?> screen;
		if ("1".equals(type)) {
			screen = NewsDetailActivity.class;
		} else if ("2".equals(type)) {
			screen = VideoActivity.class;
		} else if ("4".equals(type)) {
			screen = ColumnDetailActivity.class;
		} else {
			screen = WebActivity.class;
		}
		Intent intent = new Intent(mContext, screen);
		// The web screen receives only the url extra, and the other screens receive bean and
		// title.
		if (screen == WebActivity.class) {
			intent.putExtra("url", banner.getLinke_val());
		} else {
			intent.putExtra("bean", banner.getLinke_val()).putExtra("title", title(banner));
		}
		mContext.startActivity(intent);
	}

	@Override
	public void onPageSelected(int position) {
		// Protects the constructor's onPageSelected(0) call when the banner list is empty.
		if (position >= banners.size()) {
			return;
		}
		tvTitle.setText(title(banners.get(position)));
		// Dots line up with pages by index because both are created in the same loop over banners.
		for (int i = 0; i < llDots.getChildCount(); i++) {
			llDots.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
