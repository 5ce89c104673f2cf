/*
 * Checks the rules the account jobs rely on: the static format checks in Util, how AlriTraResponse
 * reads a reply body, and how AlriTraDB stores accounts. The database test clears the cached
 * instance and deletes the database file first, so getDB() starts from an empty store whatever
 * earlier tests wrote.
 */
package com.alritra.gamesdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.main.GameActivity;
import com.alritra.testing.Game;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The checks and records the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void formatChecks() {
		assertTrue(Util.phoneFormat("13800138000"));
		// Starting with 1 is not enough: a 12 prefix is refused, and ten digits are too few.
		assertFalse(Util.phoneFormat("12800138000"));
		assertFalse(Util.phoneFormat("1380013800"));
		assertTrue(Util.emailFormat("li.lei@mail.example.com"));
		assertFalse(Util.emailFormat("lilei@localhost"));
		// Ids of four digits pass, while three and twelve digits fail.
		assertTrue(Util.alritraIdFormat("1000"));
		assertFalse(Util.alritraIdFormat("100"));
		assertFalse(Util.alritraIdFormat("123456789012"));
		// login passwords: 6-22 word characters, the first a letter or digit
		assertTrue(Util.passwordLoginFormat("abc123"));
		assertFalse(Util.passwordLoginFormat("abc12"));
		assertFalse(Util.passwordLoginFormat("_abc123"));
		// new passwords: letters and digits, both
		assertTrue(Util.passwordFormat("abc123"));
		assertFalse(Util.passwordFormat("abcdef"));
		assertFalse(Util.passwordFormat("123456"));
		assertFalse(Util.passwordFormat("abc_123"));
	}

	@Test
	public void responseReadsResultThenError() {
		AlriTraResponse ok = new AlriTraResponse("{\"result\":{\"code\":0,\"info\":\"ok\",\"userId\":1}}");
		assertEquals(0, ok.getCode());
		assertEquals("ok", ok.getMessage());
		// Single-quoted JSON is accepted; with no result object, code and message come from the
		// error object.
		AlriTraResponse net = new AlriTraResponse("{'error':{'code':-2,'info':'网络连接失败！'}}");
		assertEquals(-2, net.getCode());
		assertEquals("网络连接失败！", net.getMessage());
		// When both objects are present, the error's code 3 is the one returned.
		assertEquals(3, new AlriTraResponse("{\"result\":{\"userId\":1},\"error\":{\"code\":3,\"info\":\"e\"}}").getCode());
		// A body that is not JSON gives code -1, an empty message, and the text itself as the
		// result.
		AlriTraResponse text = new AlriTraResponse("绑定失败");
		assertEquals(-1, text.getCode());
		assertEquals("", text.getMessage());
		assertEquals("绑定失败", text.getResult());
	}

	@Test
	public void accountsAreKeptNewestFirstOnePerName() throws Exception {
		GameActivity game = Game.start();
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"http://127.0.0.1/\"}");
		// The static db field caches the instance, so it is cleared together with the file to
		// force a fresh, empty store.
		ReflectionHelpers.setStaticField(AlriTraDB.class, "db", null);
		RuntimeEnvironment.getApplication().deleteDatabase(AlriTraDB.DB_NAME);
		AlriTraDB db = AlriTraDB.getDB();
		assertTrue(db.getAll().isEmpty());
		assertTrue(db.doAction("insert", "100001", "a1"));
		// A name holding a quote is stored and later matched exactly.
		assertTrue(db.doAction("insert", "x'y", "b2"));
		// Inserting an existing name replaces its second field and moves it to the front, so two
		// rows remain, with 100001/c3 first.
		assertTrue(db.doAction("insert", "100001", "c3"));
		ArrayList<String[]> all = db.getAll();
		assertEquals(2, all.size());
		assertArrayEquals(new String[] { "100001", "c3" }, all.get(0));
		assertArrayEquals(new String[] { "x'y", "b2" }, all.get(1));
		// Util.getUserInfo returns the newest row.
		assertArrayEquals(all.get(0), Util.getUserInfo());
		assertTrue(db.queryUser("x'y"));
		// queryUser matches whole names only, so the prefix "x" is not found.
		assertFalse(db.queryUser("x"));
		// An empty name is refused, and a delete with a null second value returns false and
		// removes nothing, leaving two rows.
		assertFalse(db.doAction("insert", "", "p"));
		assertFalse(db.doAction("delete", "100001", null));
		assertEquals(2, db.getAll().size());
		assertTrue(AlriTra.hasAlritraDB(game));
	}
}
