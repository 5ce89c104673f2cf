/*
 * Builds a WeChat web-page share from a title, description, drawable thumbnail and URL, and hands
 * it to the WeChat API registered in the constructor. The constructor must run before SendApp,
 * because it creates the IWXAPI and registers the app id read from resources.
 */
package net.sourceforge.simcpux.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat. WeChat's answer comes back to WXEntryActivity.
 */
public class CWeiXin {
	static final String TAG = CWeiXin.class.getSimpleName();
	private static final int THUMB_SIZE = 120;
	private final Activity act;
	private final IWXAPI api;

	public CWeiXin(Activity act) {
		this.act = act;
		String appId = GetStringFromIR.Get("WXAPPID");
		// The true argument asks the SDK to check WeChat's signature; the same app id is used
		// again by WXEntryActivity.
		api = WXAPIFactory.createWXAPI(act, appId, true);
		api.registerApp(appId);
	}

	/**
	 * type is WeChat's scene number: 1 (WXSceneTimeline) shares to the moments timeline, any other
	 * value to a chat (WXSceneSession).
	 */
	public void SendApp(String title, String description, int thumbDrawableId, String url, int type) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// decodeResource returns null when the id does not decode to a bitmap, and the share then
		// goes out with no thumbnail.
		Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), thumbDrawableId);
		if (bmp != null) {
			// The image is scaled to exactly 120 by 120 whatever its aspect ratio, so a non-square
			// image is stretched.
			Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time makes each request's transaction tag distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = type == SendMessageToWX.Req.WXSceneTimeline
				? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// The result only reports whether WeChat accepted the request; it is logged and nothing
		// else acts on it.
		boolean sent = api.sendReq(req);
		Log.d(TAG, "share to WeChat scene " + req.scene + " sent " + sent);
	}
}
