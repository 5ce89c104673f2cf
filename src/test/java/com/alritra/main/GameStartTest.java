/*
 * Starts GameActivity directly through Robolectric, without Game.start, and checks that the start
 * leaves no action bar over the view, initializes FrameworkHelper, and gathers static info whose
 * JSON carries the fixed os, clientId and gameid values and a model field.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void startGathersStaticInfo() throws Exception {
		// setup() takes the activity through create, start and resume.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertNull(game.getActionBar()); // nothing over the game's view

		assertTrue(FrameworkHelper.isInit());
		JSONObject info = new JSONObject(FrameworkHelper.getAllStaticInfo());
		assertEquals("android", info.getString("os"));
		assertEquals("Android_1.0_alritra.alipay.0.1.2", info.getString("clientId"));
		assertEquals(6, info.getInt("gameid"));
		assertTrue(info.has("model"));
	}
}
