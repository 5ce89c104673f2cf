/*
 * Builds a click listener that replaces the given activity's content with the phone-binding view
 * in place, instead of opening a new screen.
 */
package com.alritra.gamesdk.activity;

import android.view.View;

import com.alritra.gamesdk.view.RegisterPhoneView;

public class AlriTraUpgrade {

	/**
	 * 一键手机绑定：在窗口中打开手机绑定页
	 */
	public static View.OnClickListener phoneRegisterListener(final AlriTraActivity act) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.setContentView(new RegisterPhoneView(act, false));
			}
		};
	}
}
