package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.AlriTraResponse;

/**
 * Base of the SDK's screens: keeps itself in AlriTra.stackList and owns the progress dialog
 * shown while a request started from the screen runs.
 */
public class AlriTraActivity extends Activity {
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlriTra.stackList.add(this);
	}

	@Override
	protected void onDestroy() {
		dialogClose();
		AlriTra.stackList.remove(this);
		super.onDestroy();
	}

	/**
	 * 显示通讯中的进度框
	 */
	void showProgress() {
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("努力通讯中，请稍等片刻！");
			// cancelable: a click whose request is refused before sending leaves it open
			progress.setCancelable(true);
		}
		progress.show();
	}

	/**
	 * 关闭进度框
	 */
	public void dialogClose() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * 登录成功后关闭窗口（登录结果已由监听器回调）
	 */
	public void loginClose(String response) {
		dialogClose();
		finish();
	}

	/**
	 * 弹出提示，确定后关闭窗口；服务端返回错误时提示其错误信息
	 */
	public void closeActAlert(String response, String msg) {
		dialogClose();
		AlriTraResponse tyr = new AlriTraResponse(response);
		String text = tyr.getCode() == 0 ? msg : tyr.getMessage();
		new AlertDialog.Builder(this).setMessage(text).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}
}
