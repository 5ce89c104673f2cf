/*
 * Tests the purchase commands end to end, against a new StandInServer for each test. logIn starts
 * the game, points the SDK at the server, registers a new account and clears the replies, so each
 * test sees only its own replies. Tests set server state (diamond balances, paid orders, a one-off
 * answer for a path) before sending a command, then check the *_ret reply, including the back and
 * failed replies. In onlyServerPaidOrdersSucceed, buy succeeds only after both
 * MobileSecurePayer.answerNextPayPaid and server.markNextOrderPaid have been called.
 */
package com.alritra.libs.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alritra.gamesdk.alipay.MobileSecurePayer;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.Util;
import com.alritra.standin.Console;
import com.alritra.standin.StandInServer;
import com.alritra.testing.Game;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
	/**
	 * All fields, buttonId included, are sent as JSON strings.
	 */
	private static final String BUY = "{\"cmd\":\"buy\",\"buttonId\":\"1\",\"orderName\":\"coins\",\"orderId\":\"g1\"}";
	private static final String PAY_DIAMOND = "{\"cmd\":\"payDiamond\",\"diamondId\":\"1\",\"diamondCount\":\"10\","
			+ "\"diamondName\":\"d\",\"diamondPrice\":\"1.00\",\"appInfo\":\"a\",\"showSuccDialog\":\"0\"}";
	private StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		Game.start();
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + server.url() + "\"}");
		// a new account on this test's server (a stored one belongs to an earlier test's server)
		Game.command("{\"cmd\":\"oneKeyRegister\"}");
		assertNotNull(Game.reply("login_success_ret"));
		// Clears the login reply so that later reply lookups see only the test's own replies.
		Game.clear();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void buyWithoutPaymentComesBack() throws Exception {
		Game.command(BUY);
		// When no payment is made, buy ends in buy_back_ret and not in buy_success_ret.
		assertNotNull(Game.reply("buy_back_ret"));
		assertNull(Game.reply("buy_success_ret"));
	}

	@Test
	public void productListCarriesServerProducts() throws Exception {
		Game.command("{\"cmd\":\"getProductlist\"}");
		JSONObject r = Game.reply("get_product_list_ret");
		assertEquals(0, r.getInt("errorCode"));
		// The server offers two products, and the first has prodId "1".
		assertEquals(2, r.getJSONArray("products").length());
		assertEquals("1", r.getJSONArray("products").getJSONObject(0).getString("prodId"));
	}

	@Test
	public void diamondListCarriesServerDiamonds() throws Exception {
		Game.command("{\"cmd\":\"requestDiamondList\"}");
		JSONObject r = Game.reply("request_diamond_list_success_ret");
		assertEquals(2, r.getJSONArray("diamonds").length());
		assertEquals("10钻石", r.getJSONArray("diamonds").getJSONObject(0).getString("name"));
	}

	@Test
	public void payDiamondWithoutPaymentComesBack() throws Exception {
		Game.command(PAY_DIAMOND);
		assertNotNull(Game.reply("pay_diamond_back_ret"));
		assertNull(Game.reply("pay_diamond_success_ret"));
		// payDiamond coming back credits no diamonds to the account.
		assertEquals(0, server.diamonds(AlriTra.getUid()));
	}

	@Test
	public void consumeDiamondAsServerDecides() throws Exception {
		String cmd = "{\"cmd\":\"consumeDiamond\",\"prodId\":\"7\",\"prodName\":\"gift\",\"prodCount\":\"2\","
				+ "\"prodPrice\":\"10\",\"appInfo\":\"a1\"}";
		Game.command(cmd);
		JSONObject failed = Game.reply("consume_diamond_failed_ret");
		// A new account holds no diamonds, so the server refuses with errorCode 2.
		assertEquals(2, failed.getInt("errorCode"));
		assertEquals("钻石不足", failed.getString("errorInf"));

		// With 50 diamonds, a price of 10 times a count of 2 consumes 20 and leaves 30.
		server.setDiamonds(AlriTra.getUid(), 50);
		Game.command(cmd);
		JSONObject r = Game.reply("consume_diamond_success_ret");
		assertEquals(30, r.getInt("leftCoin"));
		assertEquals(20, r.getInt("consumeCoin"));
		assertEquals("7", r.getString("prodId"));
		assertEquals(AlriTra.getUid(), r.getInt("userId"));
		assertNotNull(r.getString("orderId"));

		// answerNext replaces the next response for that path. Code 0 with a non-numeric leftCoin
		// ends in the failed reply, with the server's info as errorInf.
		server.answerNext("/v1/pay/consumeDiamond", "{\"result\":{\"code\":0,\"info\":\"ok\",\"leftCoin\":\"x\"}}");
		Game.command(cmd); // an unreadable success still answers the game
		assertEquals("ok", Game.reply("consume_diamond_failed_ret").getString("errorInf"));
	}

	@Test
	public void buyCoinDirectAsServerDecides() throws Exception {
		String cmd = "{\"cmd\":\"buyCoinDirect\",\"prodId\":\"8\",\"prodName\":\"coins\",\"prodCount\":\"1\","
				+ "\"prodPrice\":\"60\",\"appInfo\":\"a2\"}";
		Game.command(cmd);
		JSONObject failed = Game.reply("buy_coin_direct_failed_ret");
		assertEquals(2, failed.getInt("errorCode"));
		assertEquals("钻石不足", failed.getString("errorInf"));

		// 100 diamonds minus a price of 60 times a count of 1 leaves 40.
		server.setDiamonds(AlriTra.getUid(), 100);
		Game.command(cmd);
		JSONObject r = Game.reply("buy_coin_direct_success_ret");
		assertEquals(40, r.getInt("leftCoin"));
		assertEquals("8", r.getString("prodId"));
		assertEquals("a2", r.getString("appInfo"));

		// Code 0 without the consumemo record still ends in the failed reply, carrying the info.
		server.answerNext("/v1/pay/buyCoinDirect", "{\"result\":{\"code\":0,\"info\":\"ok\"}}");
		Game.command(cmd); // no consumemo record
		assertEquals("ok", Game.reply("buy_coin_direct_failed_ret").getString("errorInf"));
	}

	/** PayCallWrapper maps the SDK's codes; the SDK gives 0 only for an order the server says is paid. */
	@Test
	public void onlyServerPaidOrdersSucceed() throws Exception {
		MobileSecurePayer.answerNextPayPaid();
		Game.command(BUY);
		JSONObject failed = Game.reply("buy_failed_ret");
		// The payer reports paid but the server has no paid order, so the result is errorCode 3.
		assertEquals(3, failed.getInt("errorCode"));
		assertEquals("订单未支付", failed.getString("errorInf"));
		assertNull(Game.reply("buy_success_ret"));

		// a "done" that is not the server's paid order status is a failure
		Game.clear();
		// Feeds the purchase callback directly with a code-0 body that has no order status, which
		// ends in buy_failed_ret.
		Util.purchaseCallBack("{\"result\":{\"code\":0,\"info\":\"ok\"}}");
		Console.settle();
		assertNotNull(Game.reply("buy_failed_ret"));
		assertNull(Game.reply("buy_success_ret"));

		server.markNextOrderPaid();
		MobileSecurePayer.answerNextPayPaid();
		Game.command(BUY);
		assertNotNull(Game.reply("buy_success_ret"));

		server.markNextOrderPaid();
		MobileSecurePayer.answerNextPayPaid();
		Game.command(PAY_DIAMOND);
		assertNotNull(Game.reply("pay_diamond_success_ret"));
		// A paid diamond order credits its diamondCount of 10.
		assertEquals(10, server.diamonds(AlriTra.getUid()));
	}
}
