package com.alritra.gamesdk.activity;

import android.view.View;

/**
 * Click listener of the SDK's screens: shows the screen's progress dialog, then runs the event.
 * The dialog is closed when the request answers (Util.closeTipDialog) or by dialogClose().
 */
public class AlriTraClick implements View.OnClickListener {
	public interface clickListener {
		void onComplete(View v);
	}

	private AlriTraActivity act;
	private clickListener event;

	public AlriTraClick(AlriTraActivity act) {
		this.act = act;
	}

	public void setEvent(clickListener event) {
		this.event = event;
	}

	@Override
	public void onClick(View v) {
		act.showProgress();
		if (event != null) {
			event.onComplete(v);
		}
	}
}
