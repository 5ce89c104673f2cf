/*
 * Runs the account commands end to end. Each test starts a StandInServer and the game, points
 * initSdk at the server, and then sends commands either as JSON through Game.command or as typed
 * console lines, reading replies such as login_success_ret from the game. Screens the SDK asks to
 * start are built by openScreen from the next started intent, and close destroys the previous one
 * before another is opened and again after each test. Helpers find views by their text or hint and
 * settle the console after each click, while until keeps settling as long as a condition is false.
 */
package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.framework.util.SystemInfo;
import com.alritra.gamecenter.android.AlriTraUtil;
import com.alritra.gamesdk.activity.AlriTraLogin;
import com.alritra.gamesdk.activity.AlriTraMainActivity;
import com.alritra.gamesdk.view.RegisterOneKey;
import com.alritra.gamesdk.view.RegisterPhoneView;
import com.alritra.libs.game.main.CServerMgr;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;

import java.util.Timer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account commands from the console, with the stand-in game server answering. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private StandInServer server;
	/**
	 * Controller of the screen openScreen built last, or null once close has destroyed it; only
	 * one screen is kept at a time.
	 */
	private ActivityController<AlriTraMainActivity> controller;
	private AlriTraMainActivity screen;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		Game.start();
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + server.url() + "\"}");
	}

	@After
	public void stop() {
		close();
		server.stop();
	}

	/** The host destroys the screen (Robolectric does not after finish()). */
	private void close() {
		// The null check lets close run before any screen was opened, or twice in a row, without
		// effect.
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
	}

	/**
	 * Wraps a bare command name as {"cmd":"..."}, for commands that take no parameters.
	 */
	private static void cmd(String cmd) throws Exception {
		Game.command("{\"cmd\":\"" + cmd + "\"}");
	}

	/**
	 * Logs in and returns the userId from the login_success_ret reply.
	 */
	private static int login() throws Exception {
		cmd("login");
		return await("login_success_ret").getInt("userId");
	}

	private interface Check {
		boolean ok() throws Exception;
	}

	/** Lets the app run until c holds (a JVM's first requests are slow). */
	private static void until(Check c) throws Exception {
		// At most 50 rounds: the loop stops as soon as c holds and returns without failing if it
		// never does, so the assertion that follows is the real check.
		for (int i = 0; i < 50 && !c.ok(); i++) {
			Console.settle();
		}
	}

	private static JSONObject await(String cmd) throws Exception {
		return Game.await(cmd);
	}

	/** The SDK screen the command asked for, started as the host would. */
	private AlriTraMainActivity openScreen() throws Exception {
		close();
		// The screen is built from the intent the app last asked to start, so openScreen must come
		// right after the command that starts it.
		controller = Robolectric.buildActivity(AlriTraMainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		screen = controller.get();
		Console.settle();
		return screen;
	}

	private static View content(AlriTraMainActivity act) {
		// The first child of the content view is the page the screen is showing.
		return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The view under root whose text or hint is s. */
	private static View find(View root, String s) {
		// A TextView matches when either its text or its hint equals s, which lets empty input
		// fields be found by their hint.
		if (root instanceof TextView && (s.equals(String.valueOf(((TextView) root).getText()))
				|| s.equals(String.valueOf(((TextView) root).getHint())))) {
			return root;
		}
		// Children are searched depth-first in order, so the first match wins when several views
		// share a text.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), s);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static void click(View root, String s) throws Exception {
		// When no view has text s, find returns null and the click fails the test with a
		// NullPointerException.
		find(root, s).performClick();
		Console.settle();
	}

	@Test
	public void loginRegistersAGuestOnAFreshInstallThenLogsInWithTheStoredAccount() throws Exception {
		cmd("login");
		JSONObject first = await("login_success_ret");
		// A fresh install has no stored account, so login goes to loginGuest and the reply marks a
		// new guest: userType 0 and isCreate 1.
		assertTrue(server.paths().contains("/v1/user/loginGuest"));
		int uid = first.getInt("userId");
		assertEquals(0, first.getInt("userType"));
		assertEquals(1, first.getInt("isCreate"));
		// authInfo is itself a JSON string, carrying the same userId and a token equal to
		// authorCode.
		assertEquals(uid, new JSONObject(first.getString("authInfo")).getInt("userId"));
		assertEquals(first.getString("authorCode"), new JSONObject(first.getString("authInfo")).getString("token"));
		assertTrue(first.getString("userPwd").length() > 5);
		// The reply also carries the game server's address and port, and CServerMgr holds the same
		// port.
		assertEquals("127.0.0.1", first.getString("server"));
		assertEquals(8600, first.getInt("port"));
		assertEquals(8600, CServerMgr.getins().getPort());

		// Clearing old replies means await only sees the second login's answer.
		Game.clear();
		cmd("login");
		JSONObject second = await("login_success_ret");
		// The second login uses the stored account through loginId: same user, same password, new
		// authorCode.
		assertEquals("/v1/user/loginId", server.paths().get(server.paths().size() - 1));
		assertEquals(uid, second.getInt("userId"));
		assertEquals(first.getString("userPwd"), second.getString("userPwd"));
		assertNotEquals(first.getString("authorCode"), second.getString("authorCode"));
	}

	/** Lets the app and the console's Android run until the console has printed text. */
	private static void untilPrinted(String text) throws Exception {
		until(() -> {
			Console.android();
			return Game.output().contains(text);
		});
	}

	@Test
	public void switchAccountFromTheConsoleLogsInWithTheTypedAccountAndRefusesAnEmptyPassword() throws Exception {
		int id = server.addAccount("right123", null, null);
		Console.line("callJavaFunction {\"cmd\":\"switchAccount\"}");
		Console.line("screen");
		// The console's screen listing shows the login page with its password field.
		assertTrue(Game.output().contains("opened AlriTraMainActivity page=login\n"));
		assertTrue(Game.output().contains("      EditText hint \"请输入密码\"\n"));
		Console.line("type 手机号/邮箱/ID " + id);
		// With the password still empty, tapping login sends no request at all.
		Console.line("tap 登 录");
		assertTrue(server.paths().isEmpty());

		Console.line("type 请输入密码 right123");
		Console.line("tap 登 录");
		assertEquals(id, await("login_success_ret").getInt("userId"));
		// After a successful login the screen closes, which the console reports.
		untilPrinted("closed AlriTraMainActivity page=login\n");
	}

	@Test
	public void aRefusedGuestLoginFails() throws Exception {
		// The queued answer carries code 5 instead of success, so the game receives
		// login_failed_ret.
		server.answerNext("/v1/user/loginGuest", "{\"result\":{\"code\":5,\"info\":\"busy\"}}");
		cmd("login");
		assertNotNull(await("login_failed_ret"));
	}

	@Test
	public void switchAccountScreenRegistersAndGoesBack() throws Exception {
		int uid = login();
		cmd("switchAccount");
		openScreen();
		Game.clear();
		// 一键注册 on the switch screen registers a new account through oneKeyRegister, logs it in,
		// and then shows a set-password dialog.
		click(content(screen), "一键注册");
		assertNotEquals(uid, await("login_success_ret").getInt("userId"));
		assertEquals("/v1/user/oneKeyRegister", server.paths().get(server.paths().size() - 1));
		AlertDialog setPassword = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(setPassword.isShowing());
		assertNotNull(find(setPassword.getWindow().getDecorView(), "设置密码"));
		setPassword.dismiss();

		// Back after registering still reports login_back_ret to the game.
		screen.onBackPressed();
		Console.settle();
		assertNotNull(await("login_back_ret"));
	}

	@Test
	public void forgetPasswordReturnsToTheLoginScreenWhereTheNewPasswordLogsIn() throws Exception {
		int id = server.addAccount("old12345", "13800138000", null);
		Console.line("callJavaFunction {\"cmd\":\"switchAccount\"}");
		Console.line("tap 忘记密码？");
		Console.line("type 请输入您的手机号 13800138000");
		Console.line("tap 获取验证码");
		// The code is typed only once the server has issued one.
		until(() -> server.lastSmsCode() != null);
		Console.line("type 请输入短信中的验证码 " + server.lastSmsCode());
		Console.line("type 6-20个字符，必须包含字母和数字，区分大小写！ new12345");
		Console.line("tap 提交");
		// Submitting closes the forget-password page and returns to the login page, where the new
		// password is typed.
		untilPrinted("closed AlriTraMainActivity page=forgetPassword\n");

		Console.line("type 手机号/邮箱/ID 13800138000");
		Console.line("type 请输入密码 new12345");
		Console.line("tap 登 录");
		assertEquals(id, await("login_success_ret").getInt("userId"));
		// The reply's mobile field holds the number encoded by AlriTraUtil.desEncodeString, not
		// the plain number.
		assertEquals(AlriTraUtil.desEncodeString("13800138000"), Game.reply("login_success_ret").getString("mobile"));
	}

	@Test
	public void backOnTheAccountScreenBeforeAnyLoginClosesIt() throws Exception {
		Console.line("callJavaFunction {\"cmd\":\"openFloatWnd\"}");
		Console.line("tap 账号");
		Console.line("back");
		// Back on the account screen opened from the float button before any login closes it and
		// sends no login_back_ret.
		assertTrue(Game.output().contains("closed AlriTraMainActivity page=login\n"));
		assertNull(Game.reply("login_back_ret"));
	}

	@Test
	public void oneKeyRegisterLogsInANewAccount() throws Exception {
		int uid = login();
		Game.clear();
		cmd("oneKeyRegister");
		JSONObject reply = await("login_success_ret");
		assertNotEquals(uid, reply.getInt("userId"));
		// isCreate 1 marks the registered account as new.
		assertEquals(1, reply.getInt("isCreate"));
	}

	@Test
	public void upgradeAccountBindsThePhoneWithTheSentCode() throws Exception {
		login();
		cmd("upgradeAccount");
		openScreen();
		// upgradeAccount opens RegisterOneKey first, and back from it sends
		// upgrade_account_back_ret.
		assertTrue(content(screen) instanceof RegisterOneKey);
		screen.onBackPressed();
		Console.settle();
		assertNotNull(await("upgrade_account_back_ret"));

		cmd("upgradeAccount");
		openScreen();
		screen.findViewById(RegisterOneKey.ID_BIND_PHONE).performClick();
		View form = content(screen);
		assertTrue(form instanceof RegisterPhoneView);
		EditText phone = (EditText) find(form, "请输入您的手机号");
		// A number starting with 12 fails the phone check, so a toast appears and the request
		// count stays the same.
		phone.setText("12800138000");
		int sent = server.paths().size();
		click(form, " 确 定 ");
		assertEquals("请正确填写手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.paths().size());

		phone.setText("13800138000");
		click(form, "获取验证码");
		until(() -> server.lastSmsCode() != null);
		((Timer) ReflectionHelpers.getField(form, "timer")).cancel(); // the resend countdown
		((EditText) find(form, "请输入短信中的验证码")).setText(server.lastSmsCode());
		click(form, " 确 定 ");
		// Waits until the progress dialog gives way to the result dialog; its positive button
		// sends upgrade_account_success_ret and finishes the screen.
		until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Console.settle();
		assertNotNull(await("upgrade_account_success_ret"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bindMobileOpensPhoneBindingAndAWrongCodeFails() throws Exception {
		login();
		cmd("bindMobile");
		openScreen();
		View form = content(screen);
		assertTrue(form instanceof RegisterPhoneView);
		// The binding form opened by bindMobile has no 提交 button.
		assertNull(find(form, "提交"));
		((EditText) find(form, "请输入您的手机号")).setText("13800138000");
		server.answerNext("/v1/user/smsCode", null); // no code sent: the button is free again
		click(form, "获取验证码");
		// After the failed send the button reads 重新获取 and is enabled again, with a failure toast.
		until(() -> find(form, "重新获取") != null);
		assertTrue(find(form, "重新获取").isEnabled());
		assertEquals("验证码获取失败,请稍后重试!", ShadowToast.getTextOfLatestToast());
		((EditText) find(form, "请输入短信中的验证码")).setText("1");
		// Both rounds must end in the same upgrade_account_failed_ret; replies are cleared each
		// round so await sees only that round's failure.
		for (String reply : new String[] { null, "{}" }) { // a wrong code, then a reply without result
			// In the null round nothing is queued, so the server itself judges the code 1.
			if (reply != null) {
				server.answerNext("/v1/user/bindMobile", reply);
			}
			Game.clear();
			click(form, " 确 定 ");
			until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Console.settle();
			JSONObject failed = await("upgrade_account_failed_ret");
			assertEquals(-1, failed.getInt("errorCode")); // the screen reports a plain text
			assertEquals("绑定失败", failed.getString("errorInf"));
		}
	}

	@Test
	public void changePasswordSetsTwoEqualPasswords() throws Exception {
		int uid = login();
		cmd("changePassword");
		openScreen();
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		int[] background = { android.R.attr.colorBackground }; // dark, so that its white labels read
		assertTrue(Color.luminance(dialog.getContext().obtainStyledAttributes(background).getColor(0, 0)) < 0.2f);
		((EditText) find(dialog, "请输入密码")).setText("abc123");
		EditText confirm = (EditText) find(dialog, "请确认密码");
		confirm.setText("abc124");
		int sent = server.paths().size();
		// Unequal passwords give a toast, and no request is sent.
		click(dialog, "设置密码");
		assertEquals("2次密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.paths().size());

		confirm.setText("abc123");
		click(dialog, "设置密码");
		assertNotNull(await("set_password_success_ret"));
		// The AlriTraHttp log may hold no line containing guestPassword followed by a question
		// mark.
		assertTrue(ShadowLog.getLogsForTag("AlriTraHttp").stream().noneMatch(l -> l.msg.contains("guestPassword?")));

		cmd("changePassword"); // the network fails: the game hears of it
		openScreen();
		dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((EditText) find(dialog, "请输入密码")).setText("abc456");
		((EditText) find(dialog, "请确认密码")).setText("abc456");
		// A null answer makes the call fail as a network error, which the game receives as
		// 网络连接失败！.
		server.answerNext("/v1/user/guestPassword", null);
		click(dialog, "设置密码");
		assertEquals("网络连接失败！", await("set_password_failed_ret").getString("errorInf"));
		Game.clear();
		cmd("login");
		JSONObject again = await("login_success_ret");
		assertEquals(uid, again.getInt("userId"));
		// The failed change leaves abc123 as the stored password, and the next login returns it.
		assertEquals("abc123", again.getString("userPwd"));
	}

	@Test
	public void thirdLoginAndSwitchAreNotSupportedOnTheDefaultChannel() throws Exception {
		cmd("thirdLogin");
		cmd("thirdSwitch");
		Game.command("{\"cmd\":\"thirdExtend\",\"param\":{\"action\":\"x\"}}");
		// On the default channel, thirdExtend fails and echoes the given action back.
		assertEquals("x", Game.reply("third_extend_failed_ret").getString("action"));
		assertNull(Game.reply("login_success_ret"));
		assertTrue(ShadowLog.getLogsForTag("SNSWrapper").stream()
				.anyMatch(l -> l.msg.equals("NOT Support Third Login!!!!!!!!")));
		assertTrue(ShadowLog.getLogsForTag("SNSWrapper").stream()
				.anyMatch(l -> l.msg.equals("Not Support Third Switch!!!!!")));
		// None of the three commands reached the server.
		assertTrue(server.paths().isEmpty());
	}

	@Test
	public void thirdLoginSwitchAndExtendOnTheNearmeChannel() throws Exception {
		// Setting the client id and then running initSdk again switches the SDK to the nearme
		// channel.
		SystemInfo.getInstance().clientId = "Android_1.0_nearme.alipay.0.1.2";
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + server.url() + "\"}");
		cmd("thirdLogin");
		JSONObject first = await("login_success_ret");
		// userType 4 marks the third-party login, and the first request goes to snsLogin.
		assertEquals(4, first.getInt("userType"));
		assertEquals("/v1/user/snsLogin", server.paths().get(0));
		Game.clear();
		cmd("thirdSwitch");
		assertNotEquals(first.getInt("userId"), await("login_success_ret").getInt("userId"));
		server.answerNext("/v1/user/snsLogin", null);
		cmd("thirdSwitch");
		// A null answer on snsLogin makes the switch fail with errorCode -2.
		assertEquals(-2, await("login_failed_ret").getInt("errorCode"));

		Game.command("{\"cmd\":\"thirdExtend\",\"param\":{\"action\":\"x\"}}");
		assertEquals("x", await("third_extend_success_ret").getString("action"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		int id = server.addAccount("right123", null, null);
		cmd("switchAccount");
		openScreen();
		((EditText) screen.findViewById(AlriTraLogin.TEXT_USERNAME)).setText(String.valueOf(id));
		((EditText) screen.findViewById(AlriTraLogin.TEXT_PASSWD)).setText("wrong123");
		click(content(screen), "登 录");
		JSONObject failed = await("login_failed_ret");
		// A wrong password comes back as -2 with 网络连接失败！, the same as a network failure, and the
		// screen stays open for another try.
		assertEquals(-2, failed.getInt("errorCode"));
		assertEquals("网络连接失败！", failed.getString("errorInf"));
		assertEquals("/v1/user/loginId", server.paths().get(server.paths().size() - 1));
		assertFalse(screen.isFinishing());
	}
}
