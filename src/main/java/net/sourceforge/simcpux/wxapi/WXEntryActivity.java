/*
 * Receives WeChat's callbacks. handleIntent decodes the intent and calls onReq or onResp, and the
 * activity finishes when the intent is not WeChat's or once a callback has run. Share replies are
 * built with MapTool and pushed to native code through NativeOut.
 */
package net.sourceforge.simcpux.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;

/**
 * WeChat starts this activity with its answer to a share; the answer goes to the game as
 * weixin_share_success_ret (ERR_OK) or weixin_share_failed_ret.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	static final String TAG = WXEntryActivity.class.getSimpleName();
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike CWeiXin, this instance does not check signatures; it only decodes the incoming
		// intent.
		api = WXAPIFactory.createWXAPI(this, GetStringFromIR.Get("WXAPPID"), false);
		// When the intent is not a WeChat one, nothing will call back, so the activity closes at
		// once instead of staying on screen empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest intent when WeChat reuses a running
		// instance.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests started by WeChat are not acted on; the activity simply closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "WeChat answer errCode " + resp.errCode);
		MapTool mapobj = new MapTool();
		try {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				mapobj.setCmd(nativeOutProtocol.weixin_share_success_ret);
			} else {
				mapobj.setCmd(nativeOutProtocol.weixin_share_failed_ret);
				// Only a failure carries errCode, so a cancelled share arrives as
				// {"cmd":"weixin_share_failed_ret","errCode":<code>}.
				mapobj.set("errCode", resp.errCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		// The reply is sent before finish, and the activity closes after every answer.
		finish();
	}
}
