/*
 * Shows a horizontally scrolling strip of channel tabs above a ViewPager that holds one fragment
 * per channel. The channel list comes either from the local database through ChannelManage or from
 * a POST request; a successful response is written to the database and then read back, so both
 * paths end in userChannelList. initTabColumn builds one tab per list entry and initFragment
 * builds one page per entry, so list index, tab view id, tab position and page position all match.
 * onResume rebuilds everything when the stored access_token changes, and so does a CHANNELRESULT
 * from the channel editor. Each page change broadcasts a "reloading" intent that carries the
 * channel's df_id.
 */
package com.jalvirel.fintv.fragment1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.bean.ChannelItem;
import com.jalvirel.fintv.bean.ChannelManage;
import com.jalvirel.fintv.bean.NewsType;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.helper.FragmentViewPagerAdapter;
import com.jalvirel.fintv.utils.BaseTools;
import com.jalvirel.fintv.utils.CommonUtil;
import com.jalvirel.fintv.utils.LogUtils;
import com.jalvirel.fintv.view.ColumnHorizontalScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class Fragment11 extends Fragment {
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ImageView button_more_columns;
    private ViewPager mViewPager;
    public ImageView shade_left;
    public ImageView shade_right;
	private RelativeLayout rlBack;
	private RelativeLayout rlRight;
    /** 用户栏目的List */
    private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
  
    /** 当前选中的栏目 */
    private int columnSelectIndex = 0;

    /**
     * Screen width in pixels; selectTab uses it to centre the chosen tab.
     */
    private int mScreenWidth = 0;
    /**
     * One sixth of the screen width, given to every tab, so about six tabs show at once (1080 px
     * gives 180 px each).
     */
    private int mItemWidth = 0;
    /**
     * Pages for the pager, rebuilt in the same order as userChannelList.
     */
    private ArrayList<Fragment> fragments =new ArrayList<Fragment>();
	private Context mContext;
	private FragmentViewPagerAdapter mAdapter;
	/**
	 * Channel entries parsed from the response's my_column array, with a fixed first entry
	 * inserted at position 0.
	 */
	private List<NewsType> typeList;
	private List<NewsType> optionalList;
	/**
	 * ChannelItem versions of typeList and optionalList, passed to ChannelManage.setData.
	 */
	private List<ChannelItem> defaultUserChannels;
	private List<ChannelItem> defaultOtherChannels;
    private Activity activity;
    /**
     * access_token holds the value last seen in preferences; onResume compares against it to
     * detect a login or logout.
     */
    private String uid,access_token;
	private SharedPreferences sp;
	private boolean isNight;

	private String language;
	private boolean isFirst=true;
	/**
	 * Created in onViewCreated and reused as page 0 on every rebuild of the pager.
	 */
	private IndexFragment indexFragment;
	/**
	 * Request code for the settings screen; onActivityResult only handles CHANNELREQUEST, so this
	 * result is ignored.
	 */
	private final int SETTINGREQUEST = 9;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences("my_setting",
				Context.MODE_PRIVATE);
		// The night flag picks between two layouts; both must contain the same view ids that
		// initView looks up.
		isNight = sp.getBoolean("isNight", false);
		View view;
		if(isNight){
			view=inflater.inflate(R.layout.fragment11_night, null);
		}else{
			view=inflater.inflate(R.layout.fragment11, null);
		}
		// 获取屏幕的宽度
		mScreenWidth = BaseTools.getWindowsWidth(getActivity());
		// 初始化itemWidth的宽度
		mItemWidth = mScreenWidth / 6;
		// Views are found and data is loaded later, in onViewCreated, once this view has been
		// returned.
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for building views and intents, and for the toasts shown in network callbacks.
		mContext = activity;
		this.activity = activity;
	}

	/**
	 * Reads language and token before anything is built, because initTabColumn chooses tab text by
	 * language and initColumnData branches on the token.
	 */
	private void initView(View view) {
		language = sp.getString("language", "");
		access_token=sp.getString("access_token", "");
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) view.findViewById(R.id.rl_column);
		button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        shade_left = (ImageView) view.findViewById(R.id.shade_left);
		shade_right = (ImageView) view.findViewById(R.id.shade_right);
        // Opens the channel editor for a result; onActivityResult reloads the channels when it
        // returns CHANNELRESULT.
        button_more_columns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_channel = new Intent(mContext, ChannelActivity.class);
				startActivityForResult(intent_channel, CHANNELREQUEST);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		// The header is wired first, and then the channel data load starts, which may finish
		// asynchronously.
		initTop(view);
		setChannelView();
	}
	/**
	 * 头部
	 * @param view
	 */
	private void initTop(View view){
		// The left header area opens settings and the right one opens search; the right one is
		// forced visible here.
		rlBack=(RelativeLayout) view.findViewById(R.id.head_top_left);
		rlRight=(RelativeLayout) view.findViewById(R.id.head_top_right);	
		rlRight.setVisibility(View.VISIBLE);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,SettingActivtity.class);
				startActivityForResult(intent,SETTINGREQUEST);
			}
		});
		rlRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only delegates to initColumnData.
	 */
	private void setChannelView() {
		initColumnData();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String token=sp.getString("access_token", "");
		// An unchanged token means nothing is rebuilt. On the first resume after initView the two
		// values are equal, so the initial load is not repeated.
		if(access_token.equals(token)){
			LogUtils.e("Fragment11-------", "Not  change-------------------");
		}else{
			access_token=token;
			// Any login state change sends the selection back to the first tab.
			columnSelectIndex=0;
			// On logout, channels are read from the database under the "default" uid without a
			// request. On login, getChannel fetches them and rebuilds when the response arrives.
			if(access_token.equals("")){
				LogUtils.e("Fragment11-------", "Log  out------------------");
				uid="default";
				userChannelList = ChannelManage.getManage(App.getInstance().getSQLHelper()).getUserChannel(uid);
				LogUtils.e("info--user",userChannelList.toString());
				initTabColumn();
				initFragment();
			}else{
				LogUtils.e("Fragment11-------", "Loggin------------------");
				getChannel();
			}
			// This runs right after the rebuild starts. If the strip has no children, both loops
			// in selectTab do nothing.
			selectTab(columnSelectIndex);
		}
		LogUtils.e("Fragment11-------", "visibale-------------------");
	}
	/**
	 * 获取Column栏目 数据
	 */
	private void initColumnData() {
		 	// The token and uid are reread from preferences; uid falls back to "default" when none
		 	// is stored.
		 	access_token=sp.getString("access_token", "");
		 	uid=sp.getString("uid", "default");
			// Logged-out users reuse a cached response if one is stored under the
			// token-plus-index-endpoint key. An empty cache triggers a request, and logged-in
			// users always request.
			if(access_token.equals("")){
				// 未登录时，已缓存过栏目数据则直接读取本地数据库
				if(sp.getString(access_token+"http://apps.example/Home/Index/index", "").equals("")){
					getChannel();
				}else{
					userChannelList = ChannelManage.getManage(App.getInstance().getSQLHelper()).getUserChannel(uid);
					initTabColumn();
					initFragment();
				}
			}else{
				getChannel();
			}
	}
	//获取栏目
	private void getChannel(){
		 // The logged-out endpoint gets no parameters, and the logged-in endpoint gets the token
		 // as a body parameter.
		 uid=sp.getString("uid", "default");
		 RequestParams params=new RequestParams();
		 String url = null;
			if(access_token.equals("")){
				url="http://apps.example/Home/Index/index";
			}else{
				url="https://apps.example/Home/Index/channel";
			 	params.addBodyParameter("access_token", access_token);
			}
		 CommonUtil.loadDataPost(mContext,url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					String json ;
					// A non-200 status shows the poor-network toast. An empty body shows the
					// no-data toast.
					if(response.statusCode == 200){
						json = response.result;
						if(!TextUtils.isEmpty(json)){
							String status=JSON.parseObject(json).getString("status");
							// Status "0" means no data. Only "1" rebuilds the channels, and any
							// other status leaves the screen unchanged.
							if(status.equals("0")){
								CustomToast.showToast(mContext, getResources().getString(R.string.data_none), 3);
							}else if(status.equals("1")){
								LogUtils.e("json----->", json);
								String info=JSON.parseObject(json).getString("my_column");
								typeList=JSON.parseArray(info, NewsType.class);
								// This fixed entry (df_id "0") takes position 0, which
								// initFragment always fills with indexFragment.
								typeList.add(0,new NewsType("推荐", "推薦", "0", "00000000"));
								LogUtils.e("infoo----fragment11", "uid====" + uid);
								LogUtils.e("info",  typeList.toString());
								// my_column entries are stored as selected (1) and select_column
								// entries as unselected (0).
								defaultUserChannels=typeListToChannel(typeList,uid,1);
								String select=JSON.parseObject(json).getString("select_column");
								optionalList=JSON.parseArray(select, NewsType.class);
								defaultOtherChannels = typeListToChannel(optionalList,uid,0);
								LogUtils.e("info-----fffffff",  defaultUserChannels.toString());
								LogUtils.e("info-----ggggggg",  defaultOtherChannels.toString());
								// The raw response is cached only when logged out, which is what
								// initColumnData checks.
								if(access_token.equals("")){
									sp.edit().putString(access_token+"http://apps.example/Home/Index/index", json).commit();
								}
								// The database becomes the source of truth: userChannelList is
								// read back through it, not taken from the parsed lists.
								ChannelManage.getManage(App.getInstance().getSQLHelper()).setData(defaultUserChannels,defaultOtherChannels,mContext,uid);
								userChannelList = ChannelManage.getManage(App.getInstance().getSQLHelper()).getUserChannel(uid);
								LogUtils.e("info--user",userChannelList.toString());
								initTabColumn();
								initFragment();
							}
						}else{
							CustomToast.showToast(mContext, getResources().getString(R.string.data_none), 3);
						}
					}else{
						CustomToast.showToast(mContext, getResources().getString(R.string.net_poor), 3);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request is only logged; the existing tabs and pages are kept.
					LogUtils.i("info---出错了",msg+error);
				}
		});
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Existing tabs are cleared so a rebuild does not add a second set.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(activity, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			// Every tab has the fixed mItemWidth plus 5 px margins on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(mContext);
			columnTextView.setTextAppearance(activity, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The view id equals the list index.
			columnTextView.setId(i);
		
			// Language "CN" shows name_cn. Every other value, including an empty one, shows
			// name_hk.
			if(language.equals("CN")){
				columnTextView.setText(userChannelList.get(i).getName_cn());
			}else{
				columnTextView.setText(userChannelList.get(i).getName_hk());
			}
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex starts out selected.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked tab is found by identity. It is marked selected and the pager
					// moves to its index, and the others are deselected. A real page change then
					// runs pageListener.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}
	
	/** 
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tabPosition) {
		// The first loop scrolls so that the centre of the tab at tabPosition lines up with the
		// screen centre. For example, left 400, width 180 and screen 1080 give x = 400 + 90 - 540
		// = -50.
		columnSelectIndex = tabPosition;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tabPosition);
			int width = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int x = l + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(x, 0);
			}
		//判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			// Only the child at tabPosition ends up selected; all other tabs are cleared.
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tabPosition) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
	/**
	 * Set on the pager by initFragment. Each page selection tells the home screen to reload
	 * articles for that channel, then syncs the tab strip.
	 */
	public ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {
    	    @Override
    		public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);
				//通知首页更新文章
				Intent intent=new Intent();
				intent.setAction("reloading");
				// The position indexes userChannelList directly, which relies on pages being built
				// in list order.
				intent.putExtra("cate_id", userChannelList.get(position).getDf_id());
				getActivity().sendBroadcast(intent);
				
				selectTab(position);
    		}
    		@Override
    		public void onPageScrolled(int arg0, float arg1, int arg2) { 
    		}
    		@Override
    		public void onPageScrollStateChanged(int arg0) {
    		}
    };
    /**
     * 初始化Fragment
     */
    private void initFragment() {
    	// The page list is rebuilt from scratch for each new channel list.
    	fragments.clear();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            // Position 0 is always indexFragment, whatever that channel's type.
            if (i == 0) {
                 fragments.add(indexFragment);
            } else {
            	// Type "1" gets an article-list page. Any other type gets a video page, and both
            	// are flagged needsLoad.
            	if(userChannelList.get(i).getType().equals("1")){
            		TypeItemFragment fragment= new TypeItemFragment(userChannelList.get(i).getDf_id());
            		fragment.needsLoad=true;
                    fragments.add(fragment);
            	}else{
            		 TypeVideoFragment fragment=TypeVideoFragment.newInstance(userChannelList.get(i).getDf_id());
            		 fragment.needsLoad=true;
                     fragments.add(fragment);
            	}
            }

        }
        // The adapter receives the fragment manager, the pager and the page list, and is kept in
        // mAdapter.
        mAdapter = new FragmentViewPagerAdapter(getActivity().getSupportFragmentManager(), mViewPager, fragments);
        mViewPager.setOnPageChangeListener(pageListener);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// indexFragment must exist before initView, because initView can reach initFragment
    	// synchronously through cached data.
    	indexFragment=new IndexFragment();
    	initView(view);
    }
	/**
	 * 数据模型转化
	 */
    private List<ChannelItem> typeListToChannel(List<NewsType> list,String myUid, int selected){
		// Converts server entries to ChannelItem in input order.
		List<ChannelItem> channels=new ArrayList<ChannelItem>();
		for(int i=0;i<list.size();i++){
			NewsType newsType=list.get(i);
			 ChannelItem channel=new ChannelItem();
			 // Both id and orderId take the list position, so the entry inserted at 0 gets order
			 // 0.
			 channel.setId(i);
			 channel.setDf_id(newsType.getDf_id());
			 channel.setName_cn(newsType.getColumn_name());
			 channel.setName_hk(newsType.getColumn_fname());
			 channel.setOrderId(i);
			 // One selected flag applies to the whole list: 1 for the user's channels, 0 for the
			 // optional ones.
			 channel.setSelected(selected);
			 channel.setUid(myUid);
			 channel.setType(newsType.getType());
			 channels.add(channel);
		}
		return channels;
	}
	/**
	 * 接收返回的数据
	 */
	public static final  int CHANNELRESULT = 10;
	/**
	 * Request code for the channel editor, started from the more-columns button.
	 */
	public static final int CHANNELREQUEST=1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHANNELREQUEST:
			
			// Only CHANNELRESULT triggers a reload. It reads channels for the current uid,
			// rebuilds tabs and pages, and resets the selection to the first tab.
			if (resultCode == CHANNELRESULT) {
				//重新选择后初始化
				columnSelectIndex = 0;
				userChannelList = ChannelManage.getManage(App.getInstance().getSQLHelper()).getUserChannel(uid);
				initTabColumn();
				initFragment();
				selectTab(columnSelectIndex);
			}
			break;

		default:
			break;
		}
		// The superclass call runs after the reload, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}


}
