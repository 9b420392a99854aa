/*
 * Tests SettingFeedback's submit button. An empty content field and then an empty phone field are
 * each refused with a toast, and nothing reaches the backend. Offline, the submit leaves no
 * loading dialog showing. Online, the fields are cleared and the backend stores the advice and the
 * phone.
 */
package com.jalvirel.fintv.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment1.SettingFeedback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackTest extends MeBase {

	private static boolean loading() {
		// The loading indicator is taken to be the latest dialog. No dialog created yet counts as
		// not loading.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	@Test
	public void emptyFieldsAreRefusedAndTheSentTextReachesTheBackend() {
		SettingFeedback a = start(SettingFeedback.class);
		EditText content = (EditText) a.findViewById(R.id.feedback_et_content);
		EditText phone = (EditText) a.findViewById(R.id.feedback_et_phone);
		a.findViewById(R.id.head_top_right).performClick();
		assertEquals("反馈内容不能为空", toast());
		assertFalse(loading());
		content.setText("希望增加美股行情");
		// The counter shows characters left: the 8 characters typed leave 500 − 8 = 492.
		assertEquals("492/500", text(a, R.id.feed_number));
		a.findViewById(R.id.head_top_right).performClick();
		assertEquals("联系方式不能为空", toast());
		assertEquals(0, backend.data().list("feedbacks").size());

		phone.setText("13800000000");
		// With the network off, the submit must not leave a loading dialog showing.
		offline();
		a.findViewById(R.id.head_top_right).performClick();
		assertFalse(loading());
		online();
		a.findViewById(R.id.head_top_right).performClick();
		// The content field emptying marks a successful submit.
		TestBackend.waitFor(() -> content.length() == 0);
		assertEquals("提交成功，谢谢您的反馈", toast());
		JSONObject sent = backend.data().list("feedbacks").getJSONObject(0);
		assertEquals("希望增加美股行情", sent.getString("advice"));
		assertEquals("13800000000", sent.getString("phone"));
		assertEquals("", phone.getText().toString());
	}
}
