/*
 * Tests JpushReceiver's handling of an opened notification. The extras are JSON with info.id and
 * info.push_type. The screen the receiver starts from the app context is taken from the app's
 * shadow and must carry exactly NEW_TASK and CLEAR_TOP. Types 3, 13 and 14 open detail screens
 * with the id as "bean". Any other type, or no info at all, opens MainActivity.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvirel.fintv.JpushReceiver;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class PushTest extends MeBase {

	/** the screen an opened notification with these extras starts */
	private Intent open(String extras) {
		// Calls onReceive directly. Flags are compared with equals, so no other flag may be set.
		new JpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
		return started;
	}

	private static String info(String id, String type) {
		// For example info("7", "13") builds {"info":{"id":"7","titles":"t","push_type":"13"}}.
		return "{\"info\":{\"id\":\"" + id + "\",\"titles\":\"t\",\"push_type\":\"" + type + "\"}}";
	}

	@Test
	public void anOpenedNotificationOpensTheScreenItNames() {
		String[][] cases = { { "3", "NewsDetailActivity" }, { "13", "VideoActivity" },
				{ "14", "ColumnDetailActivity" } };
		for (String[] c : cases) {
			Intent i = open(info("7", c[0]));
			assertEquals(c[1], className(i));
			assertEquals("7", i.getStringExtra("bean"));
		}
		assertEquals("13", open(info("7", "13")).getStringExtra("push_type"));
	}

	@Test
	public void otherTypesAndEmptyExtrasOpenTheMainScreen() {
		// Type 1 passes the id as "id". Type 2 passes only push_type. An unknown type goes to
		// MainActivity. "{}" starts it with no extras at all.
		Intent news = open(info("5", "1"));
		assertEquals("MainActivity", className(news));
		assertEquals("5", news.getStringExtra("id"));
		Intent other = open(info("5", "2"));
		assertEquals("2", other.getStringExtra("push_type"));
		assertNull(other.getStringExtra("id"));
		assertEquals("MainActivity", className(open(info("5", "99"))));
		Intent empty = open("{}");
		assertEquals("MainActivity", className(empty));
		assertNull(empty.getExtras());
	}
}
