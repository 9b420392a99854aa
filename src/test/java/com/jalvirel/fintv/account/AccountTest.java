/*
 * Drives the account screens (registration, login, forgotten password, binding a phone or email,
 * the service agreement) against the in-process backend by typing into fields and clicking as a
 * user would. Each step that reaches the backend is awaited through the toast it ends with.
 * Results are then checked on screen, in the backend's data lists, or in the "my_setting"
 * preferences the app writes its login state to. Verification codes are read back from the
 * backend's "codes" list by their target, so no test needs to know how codes are made.
 */
package com.jalvirel.fintv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvirel.fintv.BoundActivity;
import com.jalvirel.fintv.ForgetActivity;
import com.jalvirel.fintv.LoginActivity;
import com.jalvirel.fintv.R;
import com.jalvirel.fintv.TestBackend;
import com.jalvirel.fintv.fragment1.RegisterActivity;
import com.jalvirel.fintv.fragment1.ServiceAgreementAvtivity;
import com.jalvirel.fintv.helper.MD5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public TestBackend backend = new TestBackend();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Same preferences file the app stores uid, access_token, nickname and reg_type in after a
	 * login.
	 */
	private final SharedPreferences sp = context.getSharedPreferences("my_setting", Context.MODE_PRIVATE);

	/**
	 * Sets the text directly, without key events, so any input filters that react to typing are
	 * not exercised.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** clicks and waits for the toast the click ends with */
	private void click(Activity a, int id, int toast) {
		// Clearing first stops a toast with the same text from an earlier step satisfying the wait
		// at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// The resource is resolved in the current locale before comparing; waitFor keeps running
		// the main looper and fails after about 10 s.
		TestBackend.waitFor(() -> context.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	private String code(String target) {
		// Only valid after the get-code click for that target; before it, find gives null and
		// getString throws.
		return backend.data().find("codes", "target", target).getString("code");
	}

	private JSONObject user(String field, String value) {
		return backend.data().find("users", field, value);
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		// Unlike ScreenBase.start, the intent is passed through unchanged, and several tests pass
		// null.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void registerByPhoneThenLogInReturns333() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.login_tv_register).performClick();
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		// Register is started for a result with request code 6, and the screen answers with result
		// code 6 as well.
		assertEquals(6, next.requestCode);
		// Starting the screen with the captured intent stands in for the platform launching it.
		RegisterActivity reg = start(RegisterActivity.class, next.intent);
		type(reg, R.id.register_et_number, "13912345678");
		click(reg, R.id.register_tv_getcode, R.string.code_info);
		// After a code is sent, the button no longer reads get_code.
		assertFalse(text(reg, R.id.register_tv_getcode).equals(context.getString(R.string.get_code)));
		type(reg, R.id.register_et_code, code("13912345678"));
		type(reg, R.id.register_et_password, "secret1");
		click(reg, R.id.register_tv_register, R.string.register_success);
		assertEquals(6, shadowOf(reg).getResultCode());
		JSONObject user = user("phone", "13912345678");
		// A phone registration is stored with reg_type "1".
		assertEquals("1", user.getString("reg_type"));

		// The login screen from the start of the test is still alive and is reused with the new
		// account.
		type(login, R.id.login_et_number, "13912345678");
		type(login, R.id.login_et_password, "secret1");
		click(login, R.id.login_tv_login, R.string.login_success);
		assertEquals(333, shadowOf(login).getResultCode());
		assertEquals(user.getString("uid"), sp.getString("uid", ""));
		assertEquals(user.getString("access_token"), sp.getString("access_token", ""));
		// The default nickname is a fixed prefix plus the phone's last four digits, so 13912345678
		// gives "用户5678".
		assertEquals("用户5678", sp.getString("nickname", ""));
		assertEquals("1", sp.getString("reg_type", ""));
	}

	@Test
	public void agreementLinkShowsTextInCurrentLanguage() {
		RegisterActivity reg = start(RegisterActivity.class, null);
		reg.findViewById(R.id.regi_argee).performClick();
		// The captured intent is started twice, once per language, so both start the screen the
		// same way.
		Intent next = shadowOf(reg).getNextStartedActivity();
		JSONObject service = backend.data().list("service").getJSONObject(0);
		// The language is set before each start because the screen reads it when it is created.
		sp.edit().putString("language", "CN").commit();
		Activity cn = start(ServiceAgreementAvtivity.class, next);
		TestBackend.waitFor(() -> text(cn, R.id.tv_service).equals(service.getString("content")));
		sp.edit().putString("language", "HK").putBoolean("isNight", true).commit();
		Activity hk = start(ServiceAgreementAvtivity.class, next);
		// In HK mode the screen shows the service entry's "sc_content" field instead of "content".
		TestBackend.waitFor(() -> text(hk, R.id.tv_service).equals(service.getString("sc_content")));
	}

	@Test
	public void forgottenPasswordByEmailSetsTheNewOne() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.login_tv_forget).performClick();
		ForgetActivity forget = start(ForgetActivity.class, shadowOf(login).getNextStartedActivity());
		// Started without extras, the forget screen shows the find_pwd title.
		assertEquals(context.getString(R.string.find_pwd), text(forget, R.id.tv_password));
		type(forget, R.id.forget_phone, "user1@fintv.example");
		click(forget, R.id.forget_get_code, R.string.code_info);
		type(forget, R.id.forget_code, code("user1@fintv.example"));
		type(forget, R.id.forget_password, "newpass");
		click(forget, R.id.forget_commit, R.string.update_success);
		// The backend stores the MD5 of the password, so the expected value is hashed the same
		// way.
		assertEquals(MD5.getMD5("newpass"), user("uid", "1").getString("password"));
	}

	@Test
	public void bindPhoneToTheLoggedInAccount() {
		// Logs in as the first seed user; the later lookups by uid "1" expect that user.
		backend.login(context);
		// type 1 binds a phone (title bound_phone); type 0 binds an email.
		BoundActivity bound = start(BoundActivity.class, new Intent().putExtra("type", 1));
		assertEquals(context.getString(R.string.bound_phone), text(bound, R.id.head_top_title));
		type(bound, R.id.bound_phone, "85291234567");
		click(bound, R.id.bound_getcode, R.string.code_info);
		type(bound, R.id.bound_code, code("85291234567"));
		click(bound, R.id.bound_bound, R.string.bound_success);
		assertEquals("85291234567", user("uid", "1").getString("phone"));
	}

	@Test
	public void registerRefusesEmptyFieldTakenPhoneAndWrongCode() {
		RegisterActivity reg = start(RegisterActivity.class, null);
		// An empty number is refused before any request is made.
		click(reg, R.id.register_tv_register, R.string.mobile_not_empty);
		type(reg, R.id.register_et_number, "13800000000");
		// 13800000000 already belongs to a seed user, so asking it for a code gives
		// code_info_registered_phone.
		click(reg, R.id.register_tv_getcode, R.string.code_info_registered_phone);
		type(reg, R.id.register_et_number, "new@fintv.example");
		click(reg, R.id.register_tv_getcode, R.string.code_info);
		// Picks a code that surely differs from the real one: if the real code is 000000, 000001
		// is used.
		String wrong = code("new@fintv.example").equals("000000") ? "000001" : "000000";
		type(reg, R.id.register_et_code, wrong);
		type(reg, R.id.register_et_password, "secret1");
		click(reg, R.id.register_tv_register, R.string.code_error);
		// A refused code must leave no user behind.
		assertNull(user("email", "new@fintv.example"));
	}

	@Test
	public void loginForgetAndBindAnswerEachStatus() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.login_et_number, "13800000000");
		// The number is filled but the password is empty, so the password check answers.
		click(login, R.id.login_tv_login, R.string.password_not_empty);
		type(login, R.id.login_et_password, "wrong1");
		click(login, R.id.login_tv_login, R.string.password_error);
		type(login, R.id.login_et_number, "13800000009");
		// An unknown number gives phone_not_register, and no access token is stored by any of
		// these attempts.
		click(login, R.id.login_tv_login, R.string.phone_not_register);
		assertEquals("", sp.getString("access_token", ""));

		ForgetActivity forget = start(ForgetActivity.class, new Intent().putExtra("type", "update"));
		type(forget, R.id.forget_phone, "13800000000");
		type(forget, R.id.forget_code, "123456");
		type(forget, R.id.forget_password, "newpass");
		// No code was requested for this number, so the typed code is answered with code_none.
		click(forget, R.id.forget_commit, R.string.code_none);
		type(forget, R.id.forget_phone, "13800000009");
		click(forget, R.id.forget_commit, R.string.phone_not_register);

		backend.login(context);
		// A second user already holds the email, so binding it to user 1 collides.
		backend.data().list("users").add(JSONObject.parseObject("{\"uid\":\"2\",\"email\":\"taken@fintv.example\"}"));
		BoundActivity bound = start(BoundActivity.class, new Intent().putExtra("type", 0));
		type(bound, R.id.bound_phone, "taken@fintv.example");
		type(bound, R.id.bound_code, "123456");
		// The expected toast is a literal string rather than a resource, so click() cannot be used
		// and the reset is done here.
		ShadowToast.reset();
		bound.findViewById(R.id.bound_bound).performClick();
		TestBackend.waitFor(() -> "该邮箱已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		// User 1 keeps the email it had before.
		assertEquals("user1@fintv.example", user("uid", "1").getString("email"));
	}
}
