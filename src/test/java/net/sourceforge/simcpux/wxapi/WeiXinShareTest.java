/*
 * Tests the WeChat share path end to end on Robolectric. Setup installs a package named
 * com.tencent.mm signed with the certificate the OpenSDK itself checks for, then starts the game
 * and runs initSdk. share types a share command and rebuilds the request from the intent the SDK
 * started. answer builds WeChat's response the way the OpenSDK sends it and opens WXEntryActivity
 * with it, after which the game's callback lines are checked. The "type" field picks the scene,
 * and a value that is not a number fails before anything is sent.
 */
package net.sourceforge.simcpux.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alritra.testing.Game;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeiXinShareTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The host: WeChat installed, signed with the certificate the OpenSDK checks for.
		Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		sig.setAccessible(true);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.signatures = new Signature[] {new Signature((String) sig.get(null))};
		shadowOf(app.getPackageManager()).installPackage(wechat);
		Game.start();
		// The SDK has to be initialised before a share is accepted.
		Game.command("{\"cmd\":\"initSdk\",\"loginUrl\":\"http://127.0.0.1/\"}");
	}

	/** Types the share command and reads back the request the OpenSDK handed to WeChat. */
	private SendMessageToWX.Req share(String type) throws Exception {
		// Room and prize become the message title and description, url becomes the web page, and
		// type picks the scene.
		Game.command("{\"cmd\":\"share\",\"room\":\"Room 8\",\"prize\":\"500 coins\",\"url\":\"http://127.0.0.1/s\",\"type\":\"" + type + "\"}");
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertEquals("weixin://sendreq?appid=wx0000000000000000", sent.getStringExtra("_mmessage_content"));
		// Rebuilds the request from the extras, so the tests check exactly what WeChat would
		// receive.
		return new SendMessageToWX.Req(sent.getExtras());
	}

	/** Plays WeChat's answer: sent the OpenSDK's way to this app's wxapi.WXEntryActivity. */
	private void answer(int errCode) throws Exception {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp?appid=wx0000000000000000";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		// The SDK's send starts an activity in the target package; the started intent is taken
		// from the shadow next.
		MMessageActV2.send(app, args);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The intent resolves to an activity alias whose target is WXEntryActivity.
		assertEquals(WXEntryActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
		// Creating the activity with this intent is what delivers the response to the game.
		Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	@Test
	public void shareSendsWebPageAndWeChatOkAnswersSuccess() throws Exception {
		SendMessageToWX.Req req = share("1");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Room 8", req.message.title);
		assertEquals("500 coins", req.message.description);
		assertEquals("http://127.0.0.1/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The shared page has to carry a non-empty thumbnail.
		assertTrue(req.message.thumbData.length > 0);

		answer(BaseResp.ErrCode.ERR_OK);
		// ERR_OK is answered with a success reply.
		assertNotNull(Game.reply("weixin_share_success_ret"));
	}

	@Test
	public void sessionShareOtherAnswerAndBadType() throws Exception {
		assertEquals(SendMessageToWX.Req.WXSceneSession, share("0").scene);
		answer(BaseResp.ErrCode.ERR_USER_CANCEL);
		JSONObject failed = Game.reply("weixin_share_failed_ret");
		// Any other code is answered with a failure reply that carries it.
		assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, failed.getInt("errCode"));
		assertNull(Game.reply("weixin_share_success_ret"));

		try {
			Game.command("{\"cmd\":\"share\",\"room\":\"r\",\"prize\":\"p\",\"url\":\"u\",\"type\":\"x\"}");
			fail();
		} catch (InvocationTargetException e) {
			// A type that is not a number throws NumberFormatException, which the console call
			// rethrows wrapped.
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
		// The bad share started no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
