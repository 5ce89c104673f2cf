package com.alritra.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar of the SDK's pages: the title in the middle, a back button on the left
 * that acts as the back key of the screen.
 */
public class TitleBar extends FrameLayout {

	public TitleBar(final Context context, String title) {
		super(context);
		setBackgroundColor(Color.rgb(255, 153, 28));

		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setTextSize(18);
		titleTv.setGravity(Gravity.CENTER);
		addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (context instanceof Activity) {
			Button back = new Button(context);
			back.setText("返回");
			back.setTextColor(Color.WHITE);
			back.setBackgroundColor(Color.TRANSPARENT);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).onBackPressed();
				}
			});
			addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.LEFT));
		}
	}
}
