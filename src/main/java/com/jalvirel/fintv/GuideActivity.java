/*
 * Runs a first-launch guide: a ViewPager whose pages are ImageViews added to one shared list, with
 * a text button that opens MainActivity. onCreate builds the views, attaches the adapter to the
 * still-empty list and starts an asynchronous POST for the server's guide images. The response
 * callback fills the list from the server's data or from the bundled drawables, then sets the
 * adapter again so the pager shows the new pages. The button appears only while the selected page
 * is the last one in that list.
 */
package com.jalvirel.fintv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.adapter.MyViewAdapter;
import com.jalvirel.fintv.bean.Splach;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding pager: shows guide images fetched from the server, falling back to the four bundled
 * drawables, and lets the user continue only from the last page.
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	/**
	 * Fallback pages, used when the request fails, the status is not "1", or the server returns an
	 * empty list.
	 */
	private static final int[] pics = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4};

	private ViewPager guide;
	/**
	 * Index of the selected page; the button handler reads it to check that the user is on the
	 * last page.
	 */
	private int itemPosition = 0;
	private TextView goMain;
	private MyViewAdapter adapter;
	/**
	 * Shared by both callbacks, which append pages, and by onPageSelected and the button, which
	 * read its size.
	 */
	private List<View> views;
	private SharedPreferences sp;
	/**
	 * Read from the "my_setting" preferences; an unset value counts as not "CN" and selects the
	 * second half of the server list.
	 */
	private String language;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Android framework requires requestWindowFeature to be called before setContentView,
		// or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		initViews();

	}

	private void initData() {
		// At this point the adapter is backed by an empty list; the pages arrive later through the
		// request callback.
		guide.setAdapter(adapter);
		guide.setOnPageChangeListener(this);
		initImageData();
	}

	/**
	 * 启动页图
	 */
	private void initImageData() {

		// The request is asynchronous, so the pager stays empty until onSuccess or onFailure runs;
		// on failure the bundled images are shown.
		String url = "http://apps.fintv.hk/Home/Index/start";
		RequestParams params = new RequestParams();
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// Any other status code adds no pages, so the pager stays empty.
				if (responseInfo.statusCode == 200) {

					String result = responseInfo.result;
					String status = JSON.parseObject(result).getString("status");
					LogUtils.i("引导页",result);

					// Only status "1" builds pages from the server; any other status shows a
					// toast and the bundled images.
					if (status.equals("1")) {

						// The "info" field holds the image list as a JSON array of Splach objects.
						String info = JSON.parseObject(result).getString("info");
						List<Splach> spList = JSON.parseArray(info, Splach.class);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						
						if (spList!=null&&spList.size() > 0)
						{
							// 跟据不同的语言，显示不同的引导页
							if(language.equals("CN"))
							{
								// The server list holds two language halves, and the first half is
								// used here. With 6 items, pages come from items 0 to 2; with 5
								// items, only items 0 and 1 are used; with 1 item, no page is
								// added.
								for (int i = 0; i < spList.size() / 2; i++) {
									ImageView iView = new ImageView(GuideActivity.this);
									iView.setLayoutParams(layoutParams);
									iView.setScaleType(ImageView.ScaleType.FIT_XY);
									BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
									bitmapUtils.display(iView, spList.get(i).getImgurl());
									views.add(iView);
									LogUtils.i("简体引导","xxxxxxxxxx");
								}
							}else{
								for (int i = 0; i < spList.size() / 2; i++) {
									ImageView iView = new ImageView(GuideActivity.this);
									iView.setLayoutParams(layoutParams);
									iView.setScaleType(ImageView.ScaleType.FIT_XY);
									BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
									// The second half starts at size/2. For 6 items, i = 0..2
									// reads items 3 to 5.
									bitmapUtils.display(iView, spList.get( spList.size()/2+ i).getImgurl());
									views.add(iView);
								}
								LogUtils.i("繁体引导","xxxxxxxxxx");
							}
							
						}else
						{

							// The bundled images are used when the server returns no images, as
							// when the request fails.
							for (int i = 0; i < pics.length; i++) {
								ImageView iView = new ImageView(GuideActivity.this);
								iView.setLayoutParams(layoutParams);
								iView.setScaleType(ImageView.ScaleType.FIT_XY);
								iView.setImageResource(pics[i]);
								views.add(iView);
							}
							LogUtils.i("默认引导","xxxxxxxxxx");
						}
						//刷新数据
						guide.setAdapter(adapter);
						guide.setOnPageChangeListener(GuideActivity.this);
						// 只有一页时它就是最后一页，要显示进入按钮
						onPageSelected(0);

					}else {

						CustomToast.showToast(GuideActivity.this, "暂无引导页图片", 2);
						// Adds the bundled images through the same path as a failed request,
						// passing the status as the message.
						onFailure(null, status);

					}
					
				
				}
			}

			// Appends the four bundled drawables and sets the adapter again so the pager shows
			// them.
			@Override
			public void onFailure(HttpException error, String msg) {
				// 请求失败时显示本地引导页
				for (int i = 0; i < pics.length; i++) {
					ImageView iView = new ImageView(GuideActivity.this);
					iView.setScaleType(ImageView.ScaleType.FIT_XY);
					iView.setImageResource(pics[i]);
					views.add(iView);
				}
				guide.setAdapter(adapter);
			}
		};
		// 没有网络时 loadDataPost 只提示、不回调，所以直接显示本地引导页
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			callBack.onFailure(null, null);
		}
		CommonUtil.loadDataPost(this, url, params, callBack);

	}

	private void initViews() {
		// Same preference file that stores the language chosen elsewhere in the app.
		sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		language = sp.getString("language", "");

		guide = (ViewPager) findViewById(R.id.vp_guide);
		goMain = (TextView) findViewById(R.id.tv_guide);
		goMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最后一页才能进入，页数跟着服务器返回的图片数
				if (itemPosition == views.size() - 1) {
					startActivity(new Intent(GuideActivity.this,
							MainActivity.class));
					// Finishing removes the guide from the back stack, so Back from MainActivity
					// does not return here.
					finish();
				}
			}
		});
		// 准备view
		views = new ArrayList<View>();
		// The adapter is given the same list that the callbacks later fill.
		adapter = new MyViewAdapter(views);
		initData();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageSelected(int position) {
		// Page bounds come from views, the pages actually shown.
		if (position < 0 || position >= views.size())
			return;
		itemPosition = position;
		// When the pager itself calls this method, the page is already current; the call from
		// onSuccess with 0 moves to the first page.
		guide.setCurrentItem(position);// 显示当前的view
		// 最后一页
		if (position == views.size() - 1) {
			goMain.setVisibility(View.VISIBLE);
		} else {
			goMain.setVisibility(View.GONE);
		}
	}

}
