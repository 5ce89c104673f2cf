/*
 * Singleton that opens the forum and customer-service screens through AlriTra, passing itself as
 * the listener, and turns the forum's back event into a show_bbs_back_ret command sent to the
 * native side as a JSON string.
 */
package com.alritra.libs.game.SNS;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;

import org.json.JSONException;

/**
 * 社区相关操作
 */
public class BBS implements AlriTra.showForumListener {

	final static String TAG = SNSWrapper.class.getSimpleName();

	private BBS() {
		_bbslistener = this;
	}

	private static BBS instance = null;

	public static BBS getInstance() {

		Log.i("BBS", "BBS, getInstance()");
		if (instance == null) {
			instance = new BBS();
		}
		return instance;

	}
	
	public void showBBS (){
		
		AlriTra.showForum (_bbslistener);
	}

	public void showCustomerService (){
		AlriTra.showCSWithParent (_bbslistener);
	}

	public AlriTra.showForumListener _bbslistener = null;

	@Override
	public void onBack() {
		MapTool mapobj = new MapTool();
		try {

			// If setCmd throws, the error is only printed and the JSON string from mapobj is still
			// sent.
			mapobj.setCmd(NativeOut.nativeOutProtocol.show_bbs_back_ret);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeOut.onCallNativeFunction(mapobj.getJsonstr());
	}
}
