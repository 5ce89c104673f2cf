/*
 * Builds the support screen: a title above this context's shared ServiceReponseView, which is
 * cleared and given a fresh question list as its first page.
 */
package com.alritra.gamesdk.view.ddzService;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.view.BBS.ServiceReponseView;
import com.alritra.gamesdk.view.ViewUtils;

/**
 * The customer-service screen: a title over ServiceReponseView, whose first page is the
 * user's question list.
 */
public class DdzServiceContainer extends LinearLayout {
	// 纵向间距的缩放比例
	public static final float HEIGHT_RATE = 1.0f;

	public DdzServiceContainer(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.rgb(20, 30, 45));

		TextView title = new TextView(context);
		title.setText("客服中心");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		// With HEIGHT_RATE at 1.0 the title is 38 dp high; the pages scale their vertical gaps by
		// the same factor.
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(context, 38 * HEIGHT_RATE)));

		ServiceReponseView reponseView = ServiceReponseView.getInstance(context);
		// Pages left over from an earlier container on the same context are dropped first.
		reponseView.removeAllViews();
		reponseView.addView(new DdzQuestionListView(context));
		addView(reponseView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
