/*
 * Checks how LoginConfig picks a login mode from the client id passed to AlriTra.init, and when a
 * saved mode overrides it. The helper mode re-inits with the given client id and reads a fresh
 * LoginConfig, so a mode saved between calls carries into every later call.
 */
package com.alritra.gamecenter.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alritra.gamesdk.api.AlriTra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginConfigTest {
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	private int mode(String clientId) {
		AlriTra.init(act, 6, clientId, "http://127.0.0.1/");
		return new LoginConfig().getMode();
	}

	@Test
	public void listedChannelsAlwaysLogInThroughTheirSdk() {
		assertEquals(SNSLogin.GUEST_LOGIN, mode("Android_1.0_alritra.alipay.0.1.2"));
		assertEquals(SNSLogin.THIRD_LOGIN, mode("Android_3.5_momo.alipay.0.1.2"));
		LoginConfig saved = new LoginConfig();
		saved.setMode(SNSLogin.ALRITRA_LOGIN);
		saved.save();
		assertEquals(SNSLogin.THIRD_LOGIN, mode("Android_3.5_momo.alipay.0.1.2"));
		// After the save, momo still gives THIRD_LOGIN, while alritra now returns the saved
		// ALRITRA_LOGIN.
		assertEquals(SNSLogin.ALRITRA_LOGIN, mode("Android_1.0_alritra.alipay.0.1.2"));
		// fewer than five parts: the whole piece after the last "_" is the channel
		assertEquals(SNSLogin.THIRD_LOGIN, mode("Android_1.0_nearme"));
		// Here the channel is the whole nearme.alipay.0.1, so the nearme rule does not apply and
		// the saved mode is returned.
		assertEquals(SNSLogin.ALRITRA_LOGIN, mode("Android_1.0_nearme.alipay.0.1"));
	}
}
