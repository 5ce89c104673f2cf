/*
 * Holds the blue used for the support pages' titles and send button.
 */
package com.alritra.gamesdk.view.ddzService;

import android.graphics.Color;

public class DdzCardAskQuestionView {
	// 蓝色标题文字
	public static final int TV_BLUE = Color.rgb(0, 168, 255);
}
