/*
 * Lets the user edit their channel layout in two grids: the chosen channels on top and the rest
 * below, both loaded from ChannelManage for the current uid. Taps move a channel from one list to
 * the other, and a long press moves a chosen channel one step forward; the first chosen channel
 * can't be moved or removed. Leaving through the header back area or the back key runs
 * saveChannel. It writes both lists back, posts the ordered selection to the server when a token
 * is stored, and sets the result code for the caller.
 */
package com.jalvirel.fintv.fragment1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.fintv.R;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.base.BaseActivity;
import com.jalvirel.fintv.base.BasicAdapter;
import com.jalvirel.fintv.bean.ChannelItem;
import com.jalvirel.fintv.bean.ChannelManage;
import com.jalvirel.fintv.helper.MyGridView;
import com.jalvirel.fintv.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 频道管理：点击我的频道移到更多频道，点击更多频道加到我的频道，长按我的频道前移一位；
 * 第一个频道（推荐）不动。返回时存入数据库（登录时同步到服务器），结果码 Fragment11.CHANNELRESULT
 */
public class ChannelActivity extends BaseActivity {
	@ViewInject(R.id.head_top_left)
	private RelativeLayout rlBack;
	@ViewInject(R.id.channel_user)
	private MyGridView gvUser;
	@ViewInject(R.id.channel_other)
	private MyGridView gvOther;
	private SharedPreferences sp;
	private boolean isNight;
	private String language, uid, access_token;
	private ChannelManage manage;
	private List<ChannelItem> userList, otherList;
	private ChannelAdapter userAdapter, otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("my_setting", MODE_PRIVATE);
		isNight = sp.getBoolean("isNight", false);
		if (isNight) {
			setContentView(R.layout.activity_channel_night);
		} else {
			setContentView(R.layout.activity_channel);
		}
		ViewUtils.inject(this);
		language = sp.getString("language", "");
		// Without a stored uid the lists are read and written under the key default, so a guest's
		// choices stay apart from a logged-in user's.
		uid = sp.getString("uid", "default");
		access_token = sp.getString("access_token", "");
		manage = ChannelManage.getManage(App.getInstance().getSQLHelper());
		// The click handlers below edit userList and otherList directly and then notify the
		// adapters built from them, so these two lists are the state saveChannel writes back.
		userList = manage.getUserChannel(uid);
		otherList = manage.getOtherChannel(uid);
		userAdapter = new ChannelAdapter(mContext, userList);
		otherAdapter = new ChannelAdapter(mContext, otherList);
		gvUser.setAdapter(userAdapter);
		gvOther.setAdapter(otherAdapter);
		gvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is never moved, so the first channel always stays in the user's list;
				// for example, tapping position 3 removes that channel and appends it to the end
				// of otherList.
				if (position > 0) {
					otherList.add(userList.remove(position));
					userAdapter.notifyDataSetChanged();
					otherAdapter.notifyDataSetChanged();
				}
			}
		});
		gvUser.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions 2 and up can move, so nothing ever enters slot 0; long-pressing
				// position 2 removes it and reinserts it at 1. Returning true consumes the long
				// press, so the normal item click does not also fire.
				if (position > 1) {
					userList.add(position - 1, userList.remove(position));
					userAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		gvOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any channel from the lower grid, including its first, is appended to the end of
				// the user's list.
				userList.add(otherList.remove(position));
				userAdapter.notifyDataSetChanged();
				otherAdapter.notifyDataSetChanged();
			}
		});
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveChannel();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		saveChannel();
		// saveChannel runs before super.onBackPressed so its setResult is in place before the
		// activity finishes.
		super.onBackPressed();
	}

	/** 保存频道，登录时把我的频道（推荐除外）按顺序发给服务器 */
	private void saveChannel() {
		// The local save happens every time; the server call below is made only when an access
		// token is stored.
		manage.setData(userList, otherList, mContext, uid);
		if (!access_token.equals("")) {
			StringBuilder column = new StringBuilder();
			// Joins the df_id values from index 1 on with commas, leaving out the first channel;
			// for df_ids 1, 7, 3 the column value is 7,3, and with a single channel it is empty.
			for (int i = 1; i < userList.size(); i++) {
				column.append(i > 1 ? "," : "").append(userList.get(i).getDf_id());
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("access_token", access_token);
			params.addBodyParameter("column", column.toString());
			// The reply is only logged, so neither success nor failure changes the lists or the
			// local save.
			loadDataPost("https://apps.example/Home/Index/save_channel", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("save_channel", responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtils.i("save_channel", msg + error);
				}
			});
		}
		// This result code is set on every exit, whether or not anything was edited.
		setResult(Fragment11.CHANNELRESULT);
	}

	class ChannelAdapter extends BasicAdapter<ChannelItem> {

		public ChannelAdapter(Context context, List<ChannelItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, null);
			}
			ChannelItem item = list.get(position);
			((TextView) convertView).setText(language.equals("CN") ? item.getName_cn() : item.getName_hk());
			return convertView;
		}
	}
}
