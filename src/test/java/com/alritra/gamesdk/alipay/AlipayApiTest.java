/*
 * Checks how AlipayApi settles an Alipay result for the game's PurchaseListener, in the order
 * signature, status 9000, then the server's record of the order. Every payment attempt appends
 * exactly one code to a shared list, so each assertion checks the whole history so far. Setup
 * starts a fresh StandInServer, points initSdk at it and registers a new account. Teardown
 * restores AlriTra.isNewPay, which the test turns off part way through, and stops the server.
 */
package com.alritra.gamesdk.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayApiTest {
	private StandInServer server;
	private Activity game;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		game = Game.start();
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + server.url() + "\"}");
		// a new account on this test's server (a stored one belongs to an earlier test's server)
		Game.command("{\"cmd\":\"oneKeyRegister\"}");
		assertNotNull(Game.reply("login_success_ret"));
	}

	@After
	public void stop() {
		AlriTra.isNewPay = true;
		server.stop();
	}

	/** Signature first, then status 9000, then the server's order status decides. */
	@Test
	public void handlerChecksSignatureStatusAndServer() throws Exception {
		// Collects every result code passed to onComplete, in call order.
		final List<Integer> codes = new ArrayList<Integer>();
		AlriTra.pay("1", "coins", "g1", new AlriTra.PurchaseListener() {
			@Override
			public void onComplete(int resultCode, String resultMsg) {
				codes.add(resultCode);
			}
		});
		Console.settle();
		assertEquals(Arrays.asList(-1), codes); // status 6001: the user left
		String order = server.lastOrderId();

		AlipayApi api = new AlipayApi(game);
		// mHandler is private, so reflection is used to reach the handler and post a result
		// message to it directly.
		Field f = AlipayApi.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		Handler h = (Handler) f.get(api);
		// Message 1 carries the raw result string; the sign "AAAA" cannot verify, so the handler
		// stops at the signature and shows the tamper alert, and no listener is called, which is
		// why codes stays [-1].
		h.sendMessage(h.obtainMessage(1, "resultStatus={9000};memo={};result={out_trade_no=\"" + order
				+ "\"&success=\"true\"&sign_type=\"RSA\"&sign=\"AAAA\"}"));
		Console.settle();
		assertEquals("您的订单信息已被非法篡改。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(Arrays.asList(-1), codes);

		// Makes the next pay call report status 9000, but the server still holds the order as
		// unpaid, so the listener receives -2.
		MobileSecurePayer.answerNextPayPaid();
		api.toPay(order, "coins", "6.00", AlriTra.ALIPAY_CALLBACK_URL);
		Console.settle();
		assertEquals(Arrays.asList(-1, -2), codes); // 9000, but the server says unpaid

		// the old pay path asks the server too once its dialog is confirmed
		AlriTra.isNewPay = false;
		MobileSecurePayer.answerNextPayPaid();
		api.toPay(order, "coins", "6.00", AlriTra.ALIPAY_CALLBACK_URL);
		Console.settle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Console.settle();
		assertEquals(Arrays.asList(-1, -2, -2), codes);

		AlriTra.isNewPay = true;
		// Only after the server marks the order paid does the same 9000 result end in code 0.
		server.markOrderPaid(order);
		MobileSecurePayer.answerNextPayPaid();
		api.toPay(order, "coins", "6.00", AlriTra.ALIPAY_CALLBACK_URL);
		Console.settle();
		assertEquals(Arrays.asList(-1, -2, -2, 0), codes);
	}
}
