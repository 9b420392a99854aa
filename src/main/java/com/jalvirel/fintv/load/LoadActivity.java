/*
 * Shows two swipeable lists of download records read through DownloadDao: unfinished ones (status
 * 0) and finished ones (status 1). Two header tabs switch between them. The screen steers the
 * download work only through broadcasts: it sends "DownCancle", "CancleAll" and "BEGIN", and a
 * single Receiver handles "Test" progress, "DOWN_OVER" and "REFRESH". Live progress goes only into
 * the views of row 0, which MyAdapter caches in fields for the receiver to update. The pause state
 * is kept in DataSave under "loadpause", and one overlay dialog confirms clearing whichever list
 * is visible.
 */
package com.jalvirel.fintv.load;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.bean.Download;
import com.jalvirel.fintv.dao.DownloadDao;
import com.jalvirel.fintv.helper.CustomToast;
import com.jalvirel.fintv.utils.CircleProgressBar;
import com.jalvirel.fintv.utils.FileUtils;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LoadActivity extends FragmentActivity{
	
	private SwipeMenuListView listview;
	private SwipeMenuListView xlv_my_video;
	/**
	 * Unfinished records for MyAdapter. They are replaced with fresh dao query results rather than
	 * edited in place, and adapters read this field each time they are called.
	 */
	private List<Download> list=new LinkedList<Download>();
	/**
	 * Finished records for VideoAdapter, reloaded from the dao with status 1.
	 */
	private List<Download> videoList=new LinkedList<Download>();
	
	private DownloadDao dao;
	private Receiver receiver;
	private MyAdapter adapter;
	private VideoAdapter vAdapter;
	private DecimalFormat df;//格式化进度
	/**
	 * Byte count from the previous "Test" broadcast, used to work out the speed shown in kbsTv.
	 */
	private int last;
	/**
	 * These views, through downImg, belong to the row at position 0. They stay null until that row
	 * is first bound, and point to the newest inflated copy after each rebind.
	 */
	private TextView curTv;
	private TextView tolTv;
	private TextView kbsTv;
	private ImageView downImg;
	
	private int next;
	private SharedPreferences sp;
	private DataSave mySave;
	private CircleProgressBar curbar;
	private boolean isNight;
	private LinearLayout ll_center;
	private View dialog;
	private LinearLayout ll_download;
	private Map<Integer,ViewHolder> map=new HashMap<Integer,ViewHolder>();
	private String language;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "isNight" flag picks the night or day layout, here and again in both adapters for
		// each row.
		sp=getSharedPreferences("my_setting", Context.MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if(isNight){
			setContentView(R.layout.activity_download_new_night);	
		}else{
			setContentView(R.layout.activity_download_new);	
		}
		
		// With the empty default, any value other than "CN" makes the finished-list delete build
		// its file name from getTitle_tw.
		language = sp.getString("language", "");
		listview=(SwipeMenuListView) findViewById(R.id.xlv_my_download);
		xlv_my_video=(SwipeMenuListView) findViewById(R.id.xlv_my_video);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		dialog = findViewById(R.id.dialog);
		mySave=new DataSave(getApplicationContext());
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		vAdapter=new VideoAdapter();
		xlv_my_video.setAdapter(vAdapter);
		adapter=new MyAdapter();
		listview.setAdapter(adapter);
		// The listeners set up here read dao only when clicked, so it does not matter that dao is
		// assigned further down in onCreate.
		initView();
		// One creator serves both lists. Every row gets a single grey delete item 90dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {       
			@Override        
			public void create(SwipeMenu menu) {            
				
				SwipeMenuItem openItem = new SwipeMenuItem(        
						getApplicationContext());                
				openItem.setBackground(new ColorDrawable(            
						Color.rgb(201, 201,206)));                    
				openItem.setWidth(dp2px(90));                  
				openItem.setTitle(getResources().getString(R.string.delete));              
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);    
			}        
		};        
		
		xlv_my_video.setMenuCreator(creator);    
		listview.setMenuCreator(creator); 
		// Deleting an unfinished row does not touch the database here. It broadcasts "DownCancle"
		// with the row's video id.
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				Intent intent=new Intent("DownCancle");
				String videoId = list.get(position).getVideo_id();
				intent.putExtra("video_Id",videoId);
				sendBroadcast(intent);
				Log.e("video_Id=send", videoId);
				return false;
			}
		});
		
		xlv_my_video.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				String pathString;
				// Builds the path from the stored title, e.g. title "News" gives <external
				// files>/video/News.mp4. The database row is deleted whether or not that file
				// existed.
				if (language.equals("CN")) {//获取sharepreferenses中的语言并判断
					 pathString=getExternalFilesDir("video")+"/"
							+ videoList.get(position).getTitle()+".mp4";
				}else {
					pathString=getExternalFilesDir("video")+"/"
							+ videoList.get(position).getTitle_tw()+".mp4";
				}
			
				if (FileUtils.fileIsExists(pathString)) {//判断文件是否存在
					FileUtils.DeleteFile(pathString);
				}else {
					Toast.makeText(getApplicationContext(), "路径不存在", Toast.LENGTH_LONG).show();
				}
				dao.deleteDownload("video_id=?", new String[]{videoList.get(position).getVideo_id()});
				// After deleting, the list is reloaded and a new adapter is set so the row
				// disappears at once.
				videoList=dao.listDownload("status=?", new String[]{1+""});
				vAdapter=new VideoAdapter();
				xlv_my_video.setAdapter(vAdapter);
				return false;
			}
		});
		
		// The pattern "###.00" always prints two decimals and no leading zero, e.g. 1572864 bytes
		// gives 1.5 MB, shown as "1.50", while 0.5 MB is shown as ".50".
		df=new DecimalFormat("###.00");
		// One receiver is registered for three actions and removed once in onDestroy.
		IntentFilter filter=new IntentFilter("Test");
		receiver=new Receiver();
		registerReceiver(receiver, filter);
		IntentFilter refresh_filter=new IntentFilter("REFRESH");
		registerReceiver(receiver, refresh_filter);
		
		IntentFilter overFilter=new IntentFilter("DOWN_OVER");
		registerReceiver(receiver, overFilter);
		
		dao=new DownloadDao(getApplicationContext());
		// The adapter was attached before this first query, so it must be notified. An empty
		// result shows the ll_download placeholder.
		list=dao.listDownload("status=?", new String[]{0+""});
		if (list!=null) {
			adapter.notifyDataSetChanged();
			if(list.size() > 0){
				
			}else{
				ll_download.setVisibility(View.VISIBLE);
			}
		}
		
	}

	private void initView() {
		RelativeLayout head_top_left = (RelativeLayout) findViewById(R.id.head_top_left);
		head_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView head_type_videos = (TextView) findViewById(R.id.head_type_videos);
		head_type_videos.setText(getResources().getString(R.string.down_unfinished));
		TextView head_type_news = (TextView) findViewById(R.id.head_type_news);
		head_type_news.setText(getResources().getString(R.string.down_finished));
		head_type_videos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only acts when actually switching tabs. It shows the placeholder if the
				// unfinished list is empty.
				if(listview.getVisibility() == View.GONE){
					ll_center.setBackground(getResources().getDrawable(R.drawable.collect_type_video));
					listview.setVisibility(View.VISIBLE);
					xlv_my_video.setVisibility(View.GONE);
					if (list.size()>0) {
						
					}else{
						
						ll_download.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		head_type_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching to finished hides the placeholder and reloads videoList from status 1
				// before showing that list.
				if(xlv_my_video.getVisibility() == View.GONE){
					ll_download.setVisibility(View.GONE);
					ll_center.setBackground(getResources().getDrawable(R.drawable.collect_type_news));
					videoList=dao.listDownload("status=?", new String[]{1+""});
					vAdapter.notifyDataSetChanged();
					listview.setVisibility(View.GONE);
					xlv_my_video.setVisibility(View.VISIBLE);
				}
			}
		});
		
		xlv_my_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Plays the file through the app's FileProvider authority. The read-permission
				// flag lets the chosen player open the content URI. A null path or a missing file
				// only shows a toast.
				String path = videoList.get(position).getPath();
				if(path == null){
					CustomToast.showToast(LoadActivity.this, getResources().getString(R.string.video_notexist), 3);
				}else{
					File file = new File(path);
					if(!file.exists()){
						CustomToast.showToast(LoadActivity.this, getResources().getString(R.string.video_notexist), 3);
					}else{
						Uri uri = FileProvider.getUriForFile(LoadActivity.this, "com.jalvirel.fintv.fileprovider", file);
						startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4")
								.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
					}
				}
			}
		});
		
		RelativeLayout head_top_right = (RelativeLayout) findViewById(R.id.head_top_right);
		TextView tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		TextView tv_yes = (TextView) findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) findViewById(R.id.tv_no);
		tv_tishi.setText(getResources().getString(R.string.clear_make_sure));
		tv_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.setVisibility(View.GONE);
				
			}
		});
		tv_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The visible list decides what is cleared. Unfinished: broadcast "CancleAll" and
				// reset the pause flag. Finished: delete the video directory and all status-1
				// rows, then reload.
				if(listview.getVisibility() == View.VISIBLE ){
					Intent intent=new Intent("CancleAll"); 		
					sendBroadcast(intent);
					mySave.save_boolean("loadpause", false);
				}else{
					String path=getExternalFilesDir("video")+"/";
					FileUtils.DeleteFile(path);
					dao.deleteDownload("status=?", new String[]{1+""});
					videoList=dao.listDownload("status=?", new String[]{1+""});
					vAdapter.notifyDataSetChanged();
				}
				dialog.setVisibility(View.GONE);
			}
		});
		head_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the confirmation only if the freshly queried list for the visible tab has
				// entries. Otherwise it shows a toast.
				if(listview.getVisibility() == View.VISIBLE ){ //正在下载中
					list=dao.listDownload("status=?", new String[]{0+""});
					if(list.size() < 1){
						CustomToast.showToast(LoadActivity.this, getResources().getString(R.string.down_task_none), 3);
					}else{
						dialog.setVisibility(View.VISIBLE);
					}
				}else{
					videoList= dao.listDownload("status=?", new String[]{1+""});
					LogUtils.i("info--", videoList.size() +"  xxx");
					if(videoList.size() <=0 ){
						CustomToast.showToast(LoadActivity.this, getResources().getString(R.string.down_over_none), 3);
					}else{
						dialog.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open confirmation dialog first and leaves the screen only on the next
		// press.
		if (dialog.getVisibility() == View.VISIBLE) {
			dialog.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Converts dp to pixels using the screen density, e.g. 90dp at density 2.0 gives 180px.
	 */
	private int dp2px(int dp) {        
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,       
				getResources().getDisplayMetrics());    
	} 
	
	/**
	 * Lists finished downloads. Each call to getView inflates a new row, hides the progress area
	 * and the extra text fields, and shows the title, the image and getTime.
	 */
	class VideoAdapter extends BaseAdapter{

		public VideoAdapter() {
			// Replaces a null videoList with an empty list so getCount cannot fail on a null list.
			if (videoList==null) {
				videoList=new LinkedList<Download>();
			}
		}
		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(isNight){
				convertView = LayoutInflater.from(LoadActivity.this.getApplicationContext()).inflate(R.layout.activity_download_item_night, null);
			}else{
				convertView = LayoutInflater.from(LoadActivity.this.getApplicationContext()).inflate(R.layout.activity_download_item, null);
			}
			Download infoDownload = videoList.get(position);
			RelativeLayout download_rl = (RelativeLayout) convertView.findViewById(R.id.download_rl);
			download_rl.setVisibility(View.GONE);
			TextView download_tv1 = (TextView) convertView.findViewById(R.id.download_tv1);
			download_tv1.setText(infoDownload.getTitle());
			ImageView img = (ImageView) convertView.findViewById(R.id.download_iv1);
			// A new BitmapUtils is created for each bound row to load the record's image URL into
			// the row.
			BitmapUtils bUtils = new BitmapUtils(LoadActivity.this);
			bUtils.display(img, infoDownload.getImage());
			TextView download_tv3 = (TextView) convertView.findViewById(R.id.download_tv3);
			TextView download_tv2 = (TextView) convertView.findViewById(R.id.download_tv2);
			TextView download_tv5= (TextView) convertView.findViewById(R.id.download_tv5);
			TextView download_tv4 = (TextView) convertView.findViewById(R.id.download_tv4);
			download_tv3.setText(infoDownload.getTime());
			download_tv2.setVisibility(View.GONE);
			download_tv5.setVisibility(View.GONE);
			download_tv4.setVisibility(View.GONE);
			return convertView;
		}
		
	}
	
	/**
	 * Lists unfinished downloads. Only the first row carries live progress and the pause/resume
	 * button.
	 */
	class MyAdapter extends BaseAdapter{

		public MyAdapter() {
			if (list==null) {
			}
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if(isNight){
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_download_item_night, null);
				}else{
					convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_download_item, null);
				}
			
			Download load=list.get(position);
			
			TextView download_tv1 = (TextView) convertView.findViewById(R.id.download_tv1);
			ImageView img = (ImageView) convertView.findViewById(R.id.download_iv1);
			BitmapUtils bUtils = new BitmapUtils(LoadActivity.this);
			bUtils.display(img, load.getImage());
			download_tv1.setText(load.getTitle());
			
			// Row 0 is treated as the active download. Its progress views are stored in the
			// activity fields that the Receiver writes to, and the icon starts out matching the
			// saved "loadpause" flag.
			if(position == 0){
				//获取sharepreferences保存的状态
				boolean load_pause = mySave.load_newboolean("loadpause");
				
				curTv = (TextView) convertView.findViewById(R.id.download_tv2);
				tolTv = (TextView) convertView.findViewById(R.id.download_tv3);
				curbar = (CircleProgressBar) convertView.findViewById(R.id.pro);
				kbsTv = (TextView) convertView.findViewById(R.id.download_tv4);
				downImg = (ImageView) convertView.findViewById(R.id.download_iv2);
				
				if(load_pause){//暂停状态
					downImg.setImageResource(R.drawable.down_begin);
				}else{
					downImg.setImageResource(R.drawable.down_pause);
				}
				// The click reads the saved flag, not the icon, and toggles it. Paused sends
				// "BEGIN" with begin=true, clears the flag and shows the pause icon. Running sends
				// begin=false, sets the flag and shows the start icon.
				downImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 //获取sharepreferences保存的状态
						boolean loadpause = mySave.load_newboolean("loadpause");
						Intent intent;
						if(loadpause){//暂停状态
							intent=new Intent("BEGIN"); 		
							intent.putExtra("begin", true);
							sendBroadcast(intent);
							mySave.save_boolean("loadpause", false);
							downImg.setImageResource(R.drawable.down_pause);
						}else{
							intent=new Intent("BEGIN"); 		
							intent.putExtra("begin", false);
							sendBroadcast(intent);
							mySave.save_boolean("loadpause", true);
							downImg.setImageResource(R.drawable.down_begin);
						}
						// The speed resets on each toggle until the next progress broadcast
						// arrives.
						kbsTv.setText("0.0k/s");
					}
				});
			}
			return convertView;
		}

	}
	
	class ViewHolder{		
		TextView cur_tv;
		TextView tal_tv;
		CircleProgressBar bar;
	}

	/**
	 * Dispatches on the intent action: "Test" updates progress, while "DOWN_OVER" and "REFRESH"
	 * reload the unfinished list.
	 */
	class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("Test")){
				Log.e("intent", intent.getLongExtra("current", 0)+"");
				// The long extras are cast to int before any arithmetic.
				int current = (int)intent.getLongExtra("current", 0);
				int total=(int) intent.getLongExtra("total", 0);
			
				// Float division before scaling, e.g. 2621440 of 10485760 bytes gives 0.25*100, so
				// 25.
				int progress= (int)((float)current/total*100);
						
				String cur=df.format(current/1024.0/1024)+"M";
				String tol=df.format(total/1024.0/1024)+"M";
				// If row 0 has not been bound yet, this broadcast is skipped, and last keeps its
				// old value.
				if(curTv == null || tolTv == null){
					Log.e("curTv-tolTv", "不要告诉我是空的！！！！");
				}else{
					//下载速度
					float kbs = (current - last)/1024;
					last = current;
					if(kbs < 0){
						kbs = 0;
					}
					kbsTv.setText(kbs+"k/s");
					curTv.setText(cur);
					tolTv.setText(tol);
					curbar.setProgress(progress);
				}
				
			}else if(intent.getAction().equals("DOWN_OVER")){
				// When a download finishes, the unfinished list is re-queried and a new adapter is
				// set, which rebinds row 0 and so refreshes the cached progress views.
				list=dao.listDownload("status=?", new String[]{0+""});
				Log.e("downOver", "OVERRRRRR");
				// As in the "Test" branch, the progress views exist only once row 0 was bound.
				if(curTv != null){
					curTv.setText("0.00M");
					tolTv.setText("0.00M");
					curbar.setProgress(0);
				}
				adapter=new MyAdapter();
				listview.setAdapter(adapter);
			}else if(intent.getAction().equals("REFRESH")){
				Log.e("REFRESH","REFRESH");
				// Re-queries the unfinished list and sets a new adapter. The cached row-0 views
				// are replaced when the list binds its first row again.
				list=dao.listDownload("status=?", new String[]{0+""});
				
				adapter=new MyAdapter();
				listview.setAdapter(adapter);
			}
		}
	}
	

}
