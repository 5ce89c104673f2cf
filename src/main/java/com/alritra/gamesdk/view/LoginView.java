/*
 * Builds the login page from top to bottom: a title bar, the account and password rows, a row with
 * the login and one-key register buttons, then a forget-password link. The activity is kept in a
 * static field so that showThirdLoginSuccess can close the window later.
 */
package com.alritra.gamesdk.view;

import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraActivity;
import com.alritra.gamesdk.activity.AlriTraGuestLoginActivity;
import com.alritra.gamesdk.activity.AlriTraLogin;
import com.alritra.gamesdk.activity.AlriTraMainActivity;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.AppIdRelation;
import com.alritra.gamesdk.util.SDKToast;

/**
 * Content of the login page: account and password inputs (filled by AlriTraLogin.init),
 * login, one-key register and forget password.
 */
public class LoginView extends LinearLayout {
	private final int etWidth = 300;
	/**
	 * Static so that the static showThirdLoginSuccess can reach it; each new LoginView overwrites
	 * it.
	 */
	private static AlriTraActivity act;
	private ResourceFactory factory;

	public LoginView(final AlriTraActivity context) {
		super(context);
		// Must be set before the helpers below, because they build their views with act rather
		// than with the constructor's argument; factory must likewise be set before createInputRow
		// loads the field background.
		act = context;
		factory = ResourceFactory.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		// The title is the game name looked up by the app id as a string, followed by the fixed
		// login text.
		TitleBar titleBar = new TitleBar(context, AppIdRelation.getGameName(String.valueOf(AlriTra.getAppId())) + "账号登录");
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(context, 38)));

		// Each row is appended to this view as it is made, so the order of these calls sets the
		// order on screen; the id ties the field to AlriTraLogin's constant.
		EditText userEt = createInputRow("账  号", "手机号/邮箱/ID", AlriTraLogin.TEXT_USERNAME);
		userEt.setInputType(InputType.TYPE_CLASS_TEXT);
		EditText pwdEt = createInputRow("密  码", "请输入密码", AlriTraLogin.TEXT_PASSWD);
		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		Button loginBt = createButton("登 录", -26084);
		loginBt.setOnClickListener(AlriTraLogin.loginListener(context));
		btnLayout.addView(loginBt);
		Button registerBt = createButton("一键注册", Color.rgb(0, 168, 255));
		registerBt.setOnClickListener(AlriTraGuestLoginActivity.oneKeyRegisterListener(context));
		btnLayout.addView(registerBt);
		addView(btnLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView forgetTv = new TextView(context);
		forgetTv.setText("忘记密码？");
		forgetTv.setTextColor(Color.rgb(0, 120, 215));
		forgetTv.setGravity(Gravity.CENTER);
		forgetTv.setPadding(0, ViewUtils.dipToPx(context, 15), 0, 0);
		forgetTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlriTra.showPage(AlriTraMainActivity.PAGE_FORGET_PASSWORD);
			}
		});
		addView(forgetTv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Returns the field so the caller can set its input type; the field is etWidth by 40 dp, with
	 * 15 dp of space above the row.
	 */
	private EditText createInputRow(String label, String hint, int id) {
		LinearLayout ll = new LinearLayout(act);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, ViewUtils.dipToPx(act, 15), 0, 0);
		TextView tv = new TextView(act);
		tv.setText(label);
		tv.setTextColor(Color.BLACK);
		ll.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		EditText et = new EditText(act);
		factory.setViewBackground(et, "lv_bg.9.png");
		et.setTextColor(Color.BLACK);
		et.setHint(hint);
		et.setSingleLine(true);
		et.setId(id);
		ll.addView(et, ViewUtils.dipToPx(act, etWidth), ViewUtils.dipToPx(act, 40));
		addView(ll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return et;
	}

	private Button createButton(String text, int color) {
		Button bt = new Button(act);
		bt.setText(text);
		bt.setTextColor(Color.WHITE);
		factory.setRoundView(bt, 6, color);
		LayoutParams params = new LayoutParams(ViewUtils.dipToPx(act, 140), ViewUtils.dipToPx(act, 44));
		// Each button is 140 dp wide with 10 dp side margins, so the pair takes 320 dp, centered
		// in its row.
		params.setMargins(ViewUtils.dipToPx(act, 10), ViewUtils.dipToPx(act, 20), ViewUtils.dipToPx(act, 10), 0);
		bt.setLayoutParams(params);
		return bt;
	}

	/**
	 * 第三方登录成功：关闭登录窗口（结果已由登录监听器回调）
	 */
	public static void showThirdLoginSuccess() {
		// The toast is shown even if no login page was ever built; the window is closed only when
		// act has been set.
		SDKToast.Toast("登录成功");
		if (act != null) {
			act.loginClose(null);
		}
	}
}
