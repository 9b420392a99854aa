/*
 * Runs a service that downloads queued videos one at a time, driven by the broadcasts
 * "DownService", "DownCancle", "CancleAll" and "BEGIN" sent to its inner receiver. The current
 * item's path, url and id are saved through DataSave under PATH, URL and VIDEOID, so a started
 * item can be resumed, and they are cleared when it ends. beginDown uses those saved values, or
 * else the first row with status 0 from DownloadDao, and starts an HttpUtils download. Its
 * callback reports progress, marks the row finished and chains to the next item. The
 * notDownloading flag stops a "DownService" broadcast from starting a second download while one
 * runs.
 */
package com.jalvirel.fintv.load;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.jalvirel.fintv.bean.Download;
import com.jalvirel.fintv.dao.DownloadDao;
import com.jalvirel.fintv.utils.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DownService extends Service {

	private Receiver receiver;

	private List<Download> downList;
	private HttpHandler<File> handler;

	// 下载链接
	private String url;
	// 下载文件的保存路径
	private String path;
	private HttpUtils httpUtils;
	/**
	 * Set false in onStart and back to true on success, cancel, failure, "CancleAll" or an empty
	 * queue.
	 */
	private boolean notDownloading = true;
	private DownloadDao dao;

	private DataSave save;
	/**
	 * Set by "DownCancle"; the running download compares it with videoId on each progress
	 * callback.
	 */
	private String cancelledId;
	private String videoId;
	private SharedPreferences sp;
	/**
	 * Read from "my_setting" on every broadcast; "CN" selects the title and url fields, and any
	 * other value selects the _tw ones.
	 */
	private String language;
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		createNotificationChannel();
		
		
		save = new DataSave(
				getApplicationContext());
		dao = new DownloadDao(
				getApplicationContext());
		
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter(
				"DownService");

		// The same receiver object is registered for all four actions.
		registerReceiver(receiver, filter);

		IntentFilter cancel = new IntentFilter(
				"DownCancle");
		registerReceiver(receiver, cancel);

		IntentFilter cancelAll = new IntentFilter(
				"CancleAll");
		registerReceiver(receiver, cancelAll);

		IntentFilter begin = new IntentFilter(
				"BEGIN");
		registerReceiver(receiver, begin);
		
	
		// Created before the broadcast below is delivered, so beginDown has a client when the
		// receiver runs.
		httpUtils = new HttpUtils();
		// 启动服务的页面在服务注册接收者之前发出的 "DownService" 广播收不到，这里补发一次开始下载
		sendBroadcast(new Intent("DownService"));
	}

	private void createNotificationChannel() {
		// Create the NotificationChannel only on API 26+

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			String id = "my_channel_01";
			CharSequence name = "fintv";
			String description = "finet";

			int importance = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel mChannel = new NotificationChannel(
					id, name, importance);
			// 配置通知渠道的属性
			mChannel.setDescription(description);
			// 设置通知出现时的闪灯（如果 android 设备支持的话）
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			// 设置通知出现时的震动（如果 android 设备支持的话）
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(
					new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
			// 最后在notificationmanager中创建该通知渠道
			mNotificationManager.createNotificationChannel(
					mChannel);

			String CHANNEL_ID = "my_channel_01";
			Notification.Builder builder = new Notification.Builder(
					this, "1");
			// setChannelId points the notification at the channel just created.
			builder.setContentText("").setChannelId(CHANNEL_ID)
					.setAutoCancel(true);
			Notification notification = builder.build();
			// Only on API 26 and up does the service become foreground, with notification id 1.
			startForeground(1, notification);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the receiver for all four filters at once.
		unregisterReceiver(receiver);
	}

	private void beginDown() {

		// Non-null saved values mean an earlier item was never cleared, so it resumes with them
		// and the queue is not consulted.
		path = save.Load_String("PATH");

		url = save.Load_String("URL");

		videoId = save.Load_String("VIDEOID");

		if (path == null || url == null || videoId == null) {
			downList = dao
					.listDownload("status=?", new String[] { "0" });
			// Empty queue: mark idle and start nothing.
			if (downList == null || downList.size() < 1) {
				notDownloading = true;
				
				return;
			}

			if (downList != null && downList.size() > 0) {
				Download info = downList.get(0);
				if (language.equals("CN")) {
					path = videoPath(info.getTitle());
					url = info.getVideourl();
					videoId = info.getVideo_id();
				}else{
					path = videoPath(info.getTitle_tw());
					url = info.getVideourl_tw();
					videoId = info.getVideo_id();
				}

				
				// Saved before the download starts, so a restart or "BEGIN" picks up the same
				// item.
				save.Save_String(path, "PATH");
				save.Save_String(url, "URL");
				save.Save_String(videoId, "VIDEOID");
			}

			File f = getExternalFilesDir("video");
			if (!f.exists()) {
				f.mkdirs();
				Log.e("mkdirs", "mkdirs");
			}
			File p = new File(path);
			if (!p.exists()) {
				try {
					p.createNewFile();
				} catch (IOException e) {
					Log.e("File", "FileFaile");
					e.printStackTrace();
				}

			}

		}

		
		// The flags ask xUtils to resume a partial file instead of renaming it; the returned
		// handler is what "BEGIN" and "CancleAll" cancel.
		handler = httpUtils.download(url, path, true, false,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						notDownloading = false;
						Log.e("onStart", "onStart");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

						// 当前下载项已被取消
						if (cancelledId != null && cancelledId.equals(videoId)) {

							// A cancel takes effect only on the next progress callback, not when
							// the broadcast arrives.
							FileUtils.DeleteFile(path);

							Intent kIntent = new Intent("DOWN_OVER");
							sendBroadcast(kIntent);
							notDownloading = true;

							Intent rintent = new Intent("REFRESH");
							sendBroadcast(rintent);
							handler.cancel();
							// 取消已处理完，同一视频再次加入时照常下载
							cancelledId = null;

							// 先清掉被取消项的保存状态，再开始下一项
							clearDown();
							// The cancelled row was already deleted by the receiver, so the queue
							// query moves on to another item.
							beginDown();

						} else {						
							
							super.onLoading(total, current, isUploading);
							// "Test" carries the current and total counts for a progress display.
							Intent intent = new Intent("Test");
							intent.putExtra("current", current);
							intent.putExtra("total", total);
							sendBroadcast(intent);
						}
						
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						ContentValues values = new ContentValues();
						values.put("status", "1");
						values.put("path", path);
						// Status 1 keeps the row out of the status-0 queue; if the update fails it
						// is only logged.
						if (!dao.updateDownload(values,
								"video_id=?", new String[] { videoId })) {
							Log.e("iD失败", videoId + "ssss");
						}
						// Clearing first makes the following beginDown read the queue instead of
						// reusing the finished item.
						clearDown();
						

						Intent kIntent = new Intent("DOWN_OVER");
						sendBroadcast(kIntent);
						notDownloading = true;

						beginDown();

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						notDownloading = true;
						downList = dao
								.listDownload("status=?", new String[] { "0" });
						

						// 不立即重试（一直失败的下载会无限循环）；它仍在未完成列表里，
						// 用户点继续、加入别的下载或服务再启动时接着下载
						clearDown();
					}
				});
	}

	private String videoPath(String title) {
		// getName drops any directory part of the title, e.g. "x/y" gives "y.mp4" inside the app's
		// "video" directory.
		String name = new File(title + ".mp4").getName();
		return new File(getExternalFilesDir("video"), name).getPath();
	}

	private void clearDown() {
		
		// Null removes the keys, so Load_String returns null and beginDown falls back to the
		// queue.
		save.Save_String(null, "PATH");
		save.Save_String(null, "URL");
		save.Save_String(null, "VIDEOID");
		
	}

	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			sp = getSharedPreferences("my_setting", Context.MODE_PRIVATE);
			language = sp.getString("language", "");

			if (intent.getAction().equals("DownService")) {
				Log.e("service_reciver", "service_reciver");
				downList = dao
						.listDownload("status=?", new String[] { "0" });
				if (downList != null) {

					// Starts only when the queue is non-empty and nothing is running; a running
					// download chains on its own.
					if (downList != null && downList.size() > 0
							&& notDownloading) {

						Log.e("beginDown", "beginDown");
						beginDown();
					}

				}

			} else if (intent.getAction().equals("DownCancle")) {
				// Only records the id and deletes the row; the download stops on its next progress
				// callback.
				cancelledId = intent.getStringExtra("video_Id");
				boolean isDelete = dao.deleteDownload(
						"video_id=?",
						new String[] { cancelledId });
				if (isDelete) {

					Intent rintent = new Intent("REFRESH");
					sendBroadcast(rintent);
				}

			} else if (intent.getAction().equals("BEGIN")) {

				// Acts only after this instance has started a download. True calls beginDown,
				// which resumes the saved item; false cancels and keeps the saved values for a
				// later resume.
				if (handler != null) {
					boolean begin = intent.getBooleanExtra("begin",
							true);
					if (begin) {
						beginDown();
						Log.e("handler", "handler.pause");
					} else {
						handler.cancel();
						Log.e("handler", "handler.cancel");
					}
				}

			} else if (intent.getAction().equals("CancleAll")) {			
				clearDown();
				if (handler != null) {
					handler.cancel();
				}

				notDownloading = true;

				// Deletes the rows from the list stored by the last query, not from a fresh one.
				if (downList != null) {
					for (int i = 0; i < downList.size(); i++) {

						dao.deleteDownload(
								"video_id=?", new String[] {
										downList.get(i).getVideo_id() });

					}
				}

				Intent rintent = new Intent("REFRESH");
				sendBroadcast(rintent);
			}
		}

	}
}
