/*
 * Checks ChannelActivity editing, which moves channels between "mine" and "more" lists stored per
 * user id through ChannelManage. stored seeds both lists from the backend's channels, and edit
 * performs a fixed set of taps and a back press that returns result code 10. The tests check the
 * order kept for each uid, what a reopened screen shows, and the channel ids sent to the backend
 * for a logged-in user.
 */
package com.jalvirel.fintv.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.appinfo.App;
import com.jalvirel.fintv.bean.ChannelItem;
import com.jalvirel.fintv.bean.ChannelManage;
import com.jalvirel.fintv.fragment1.ChannelActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChannelEditTest extends HomeBase {

	private ChannelManage manage() {
		return ChannelManage.getManage(App.getInstance().getSQLHelper());
	}

	/** the channels as Fragment11 stores them from the server's list: 推荐 first, then the default ones */
	private void stored(String uid) {
		// 推荐 is always put first with order 0. Each backend channel goes to "mine" if its
		// "default" is "1", and to "more" otherwise. Its order is the list size at insert time, so
		// each list is numbered 1, 2, 3 or 0, 1, 2 in the order the channels appear.
		List<ChannelItem> mine = new ArrayList<>(), more = new ArrayList<>();
		mine.add(new ChannelItem(0, "00000000", "推荐", "推薦", 0, 1, uid, "0"));
		for (Object o : backend.data().list("channels")) {
			JSONObject c = (JSONObject) o;
			List<ChannelItem> to = "1".equals(c.getString("default")) ? mine : more;
			to.add(new ChannelItem(to.size(), c.getString("df_id"), c.getString("column_name"),
					c.getString("column_fname"), to.size(), 0, uid, c.getString("type")));
		}
		// setData stores both lists under the given uid only, leaving other users' rows alone.
		manage().setData(mine, more, app, uid);
	}

	private static String names(List<ChannelItem> list) {
		StringBuilder s = new StringBuilder();
		for (ChannelItem c : list)
			s.append(c.getName_cn()).append(' ');
		return s.toString().trim();
	}

	/** adds A股 and moves it before 财经视频, drops 要闻; 推荐 stays first */
	private ChannelActivity edit() {
		ChannelActivity a = start(ChannelActivity.class, new Intent());
		GridView mine = a.findViewById(R.id.channel_user), more = a.findViewById(R.id.channel_other);
		// Four rows: 推荐 plus the three default channels.
		assertEquals(4, mine.getAdapter().getCount());
		more.performItemClick(null, 0, 0);
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 4, 4);
		mine.performItemClick(null, 1, 1);
		// The final tap targets position 0, 推荐, and the later asserts show it does not leave the
		// list.
		mine.performItemClick(null, 0, 0);
		a.onBackPressed();
		assertEquals(10, shadowOf(a).getResultCode());
		return a;
	}

	@Test
	public void movesAndOrdersChannelsAndKeepsThem() {
		stored("default");
		edit();
		assertEquals("推荐 港股 A股 财经视频", names(manage().getUserChannel("default")));
		// The dropped channel, 要闻, goes to the end of the other list, after 访谈.
		assertEquals("访谈 要闻", names(manage().getOtherChannel("default")));
		// A fresh ChannelActivity reads the stored order back, with A股 at index 2.
		GridView mine = start(ChannelActivity.class, new Intent()).findViewById(R.id.channel_user);
		assertEquals("A股", ((ChannelItem) mine.getAdapter().getItem(2)).getName_cn());
	}

	@Test
	public void eachUserKeepsTheirOwnChannels() {
		stored("default");
		backend.login(app);
		// After login, a second copy of the channels is stored under uid "1", and the edit changes
		// only that copy.
		stored("1");
		edit();
		JSONObject user = backend.data().list("users").getJSONObject(0);
		TestBackend.waitFor(() -> user.getJSONArray("channels") != null);
		// The kept ids leave out 推荐. The server copy is written after a reply, hence the wait.
		assertEquals("[\"102\",\"103\",\"201\"]", user.getString("channels"));
		assertEquals("推荐 港股 A股 财经视频", names(manage().getUserChannel("1")));
		// The "default" user's lists keep their seeded order.
		assertEquals("推荐 要闻 港股 财经视频", names(manage().getUserChannel("default")));
	}
}
