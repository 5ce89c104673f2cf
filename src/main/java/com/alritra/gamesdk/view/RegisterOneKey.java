/*
 * Builds a sign-up panel that holds one full-width rounded button labelled for one-tap phone
 * binding. The (Context, int) constructor builds it: it stores the host activity, wraps a padded
 * vertical LinearLayout in this FrameLayout, and adds the button to it. A click on the button is
 * handed to the phone-register listener that AlriTraUpgrade builds for that activity. The inner
 * focus listener shows the soft keyboard for a view as it gains focus.
 */
package com.alritra.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alritra.gamesdk.activity.AlriTraActivity;
import com.alritra.gamesdk.activity.AlriTraUpgrade;

public class RegisterOneKey extends FrameLayout{
	EditText pwdInput;
	EditText emailInput;
	public Activity context;
	int bgcolor;
	LinearLayout contentLayout;
	private ResourceFactory resFactory;
	public static final int ID_BIND_PHONE = 11;

	/**
	 * Relies on the outer context field, which only the (Context, int) constructor sets.
	 */
	public final class InputFocusChangeListener implements
			OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// the keyboard is asked to show while an input has focus
				context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				InputMethodManager manager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getSystemService may return null, so the call is skipped then.
				if (manager != null) {
					manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}
	}

	/**
	 * Builds no children and leaves context and resFactory unset.
	 */
	public RegisterOneKey(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterOneKey(Context context, int bgcolor) {
		super(context);
		// The context must be a AlriTraActivity: it is cast to Activity here and to AlriTraActivity
		// below, so any other context throws ClassCastException.
		this.context = (Activity) context;
		this.bgcolor = bgcolor;
		resFactory = ResourceFactory.getInstance(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// These paddings are raw pixels, while the button height and paddings go through dipToPx.
		contentLayout.setPadding(35, 30, 35, 0);
		addView(contentLayout);
		// The button fills the width and is 47dp tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(context, 47.0F));
		layoutParams.setMargins(0, 5, 0, 5);
		Button bindPhone = new Button(context);
		bindPhone.setText("一键手机绑定");
		resFactory.setRoundView(bindPhone, 6, -26084);
		bindPhone.setTextColor(Color.WHITE);
		bindPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
		bindPhone.setPadding(ViewUtils.dipToPx(context, 7.0F), ViewUtils.dipToPx(context, 13.0F),
				ViewUtils.dipToPx(context, 7.0F), ViewUtils.dipToPx(context, 13.0F));
		// The fixed id lets other code find the button with findViewById(ID_BIND_PHONE).
		bindPhone.setId(ID_BIND_PHONE);
		bindPhone.setOnClickListener(AlriTraUpgrade
				.phoneRegisterListener((AlriTraActivity) context));
		contentLayout.addView(bindPhone, layoutParams);
	}

}
