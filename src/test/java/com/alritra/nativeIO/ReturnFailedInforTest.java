/*
 * Checks how returnFailedInfor chooses errorCode and errorInf for the login_failed_ret callback: a
 * result object wins over an error object, which wins over top-level fields. Text that is not JSON
 * gives -1 with the text itself as the info, and single-quoted JSON is parsed too.
 */
package com.alritra.nativeIO;

import static org.junit.Assert.assertEquals;

import com.alritra.nativeIO.NativeOut.nativeOutProtocol;
import com.alritra.standin.Console;
import com.alritra.testing.Game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReturnFailedInforTest {

	/**
	 * Clears the output first, so the reply that is read comes from this call alone.
	 */
	private static void check(String reply, int code, String info) throws Exception {
		Game.clear();
		NativeOut.returnFailedInfor(reply, nativeOutProtocol.login_failed_ret);
		Console.settle();
		JSONObject failed = Game.reply("login_failed_ret");
		assertEquals(code, failed.getInt("errorCode"));
		assertEquals(info, failed.getString("errorInf"));
	}

	@Test
	public void codeAndInfoComeFromResultElseErrorElseTheTopLevel() throws Exception {
		Game.start();
		check("{\"result\":{\"code\":3,\"info\":\"r\"},\"error\":{\"code\":4,\"info\":\"e\"}}", 3, "r");
		check("{'error':{'code':-2,'info':'网络连接失败！'}}", -2, "网络连接失败！");
		check("{\"code\":5,\"info\":\"t\"}", 5, "t");
		// Not JSON at all, so the code falls back to -1 and the raw string becomes the info.
		check("绑定失败", -1, "绑定失败");
	}
}
