/*
 * Stand-in for the C++ game as the caller of FrameworkHelper: a console run in Robolectric (the
 * Android stand-in) that starts the stand-in server, builds the app and GameActivity, and turns
 * each typed line "method arg..." into the static FrameworkHelper call the game would make.
 * The last argument takes the rest of the line, so JSON may hold spaces; an argument in double
 * quotes may hold spaces or be empty. It also does Android's part and the phone user's: it opens
 * each activity of this app that the app starts and closes each that finishes, and takes the
 * lines "screen", "tap TEXT", "type HINT TEXT" and "back".
 */
package com.alritra.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraMainActivity;

import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Console {
	private static ActivityController<GameActivity> game;
	/** The activities opened over the game, the top one last. */
	private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

	public static void main(String[] args) throws Exception {
		StandInServer server = StandInServer.start();
		System.setProperty("standin.url", server.url());
		System.out.println("stand-in server at " + server.url());
		JUnitCore.runClasses(Console.class);
		server.stop();
		System.exit(0);
	}

	@Test
	public void session() throws Exception {
		startGame();
		System.out.println("ready: type FrameworkHelper calls, e.g. getAllStaticInfo");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.trim().isEmpty()) {
				line(line.trim());
			}
		}
	}

	/** Starts GameActivity as the launcher does, under no other activity. */
	public static GameActivity startGame() throws Exception {
		OPENED.clear();
		game = Robolectric.buildActivity(GameActivity.class).setup();
		settle();
		return game.get();
	}

	/**
	 * Runs one typed line, a phone action or a FrameworkHelper call, and prints what it gives;
	 * then lets the app run and opens and closes its activities as Android would.
	 */
	public static void line(String line) {
		String[] words = line.split("\\s+", 2);
		try {
			if (words[0].equals("screen")) {
				screen();
			} else if (words[0].equals("tap") && words.length > 1) {
				tap(words[1].replaceAll("^\"(.*)\"$", "$1").trim());
			} else if (words[0].equals("type")) {
				type(split(line, 2));
			} else if (words[0].equals("back")) {
				Dialog dialog = dialog();
				Window.Callback top = dialog != null ? dialog : top();
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				Object ret = call(line);
				if (ret != null) {
					System.out.println("=> " + (ret instanceof String[] ? Arrays.toString((String[]) ret) : ret));
				}
			}
		} catch (Exception e) {
			System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
		}
		try {
			settle();
			android();
		} catch (Exception e) {
			System.out.println("error: " + e);
		}
	}

	/** Opens each activity of this app that was started, and closes each that finished. */
	public static void android() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (boolean changed = true; changed;) {
			changed = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				ComponentName c = intent.getComponent();
				if (c == null || !c.getPackageName().equals(app.getPackageName())) {
					System.out.println("started another app: " + intent);
					continue;
				}
				ActivityController<?> opened = Robolectric.buildActivity(
						Class.forName(c.getClassName()).asSubclass(Activity.class), intent);
				OPENED.add(opened);
				System.out.println("opened " + name(opened.get()));
				opened.setup();
				changed = true;
			}
			for (ActivityController<?> c : new ArrayList<ActivityController<?>>(OPENED)) {
				if (c.get().isFinishing()) {
					OPENED.remove(c);
					c.pause().stop().destroy();
					System.out.println("closed " + name(c.get()));
					changed = true;
				}
			}
			if (changed) {
				settle();
			}
		}
	}

	private static String name(Activity a) {
		String page = a.getIntent().getStringExtra(AlriTraMainActivity.EXTRA_PAGE);
		return a.getClass().getSimpleName() + (page != null ? " page=" + page : "");
	}

	private static Activity top() {
		return OPENED.isEmpty() ? game.get() : OPENED.get(OPENED.size() - 1).get();
	}

	/** The last shown dialog that still shows over the top activity, or null. */
	private static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (shown.get(i).isShowing() && (c == top() || !(c instanceof Activity))) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Prints the top dialog, else the top screen: each visible view, indented by depth. */
	private static void screen() {
		Dialog d = dialog();
		System.out.println(d != null ? "dialog" : "screen " + name(top()));
		ViewGroup content = (d != null ? d.getWindow() : top().getWindow()).findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			print(content.getChildAt(i), 1);
		}
	}

	private static void print(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		Class<?> type = v.getClass();
		while (type.getSimpleName().isEmpty()) {
			type = type.getSuperclass();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			s.append("  ");
		}
		s.append(type.getSimpleName());
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : "";
		CharSequence hint = v instanceof TextView ? ((TextView) v).getHint() : null;
		String picture = text.length() > 0 || hint != null ? null : picture(v);
		s.append(text.length() > 0 ? " \"" + text + "\"" : hint != null ? " hint \"" + hint + "\""
				: picture != null ? " picture " + picture : "");
		System.out.println(s + (v.isEnabled() ? "" : " (disabled)"));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i), depth + 1);
		}
	}

	/**
	 * The visible view whose text (without its edge spaces), hint or picture is s, only the hint of
	 * a field when field; the top dialog first.
	 */
	private static View find(String s, boolean field) {
		Dialog d = dialog();
		View v = d != null ? find(d.getWindow().getDecorView(), s, field) : null;
		return v != null ? v : find(top().getWindow().getDecorView(), s, field);
	}

	private static View find(View v, String s, boolean field) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		} else if (field ? v instanceof EditText && s.equals(String.valueOf(((EditText) v).getHint()))
				: v instanceof TextView && (s.equals(((TextView) v).getText().toString().trim())
						|| s.equals(String.valueOf(((TextView) v).getHint()))) || s.equals(picture(v))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), s, field);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The app's asset picture that a view without text shows as its background (its word is drawn
	 * on it), or null.
	 */
	private static String picture(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0
				|| !(v.getBackground() instanceof BitmapDrawable)) {
			return null;
		}
		try {
			AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
			for (String name : assets.list("")) {
				if (!name.endsWith(".png")) {
					continue;
				}
				try (InputStream in = assets.open(name)) {
					if (BitmapFactory.decodeStream(in).sameAs(((BitmapDrawable) v.getBackground()).getBitmap())) {
						return name;
					}
				}
			}
		} catch (IOException e) {
			System.out.println("error: " + e);
		}
		return null;
	}

	/**
	 * A touch on the view showing text: the innermost view that takes clicks gets it, or the list
	 * row that it is in.
	 */
	private static void tap(String text) {
		View v = find(text, false);
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				if (v.isEnabled()) {
					v.performClick();
				} else {
					System.out.println("disabled: " + text);
				}
				return;
			} else if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		System.out.println("nothing to tap shows " + text);
	}

	private static void type(String[] parts) {
		View field = parts == null ? null : find(parts[1], true);
		if (field == null) {
			System.out.println(parts == null ? "type takes HINT TEXT" : "no field has the hint " + parts[1]);
		} else {
			((EditText) field).setText(parts[2]);
		}
	}

	/** Calls the FrameworkHelper method the line names with its arguments converted. */
	public static Object call(String line) throws Exception {
		String name = line.split("\\s+", 2)[0];
		for (Method m : FrameworkHelper.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (!m.getName().equals(name) || Modifier.isNative(m.getModifiers())) {
				continue;
			}
			String[] parts = split(line, types.length);
			if (parts == null) {
				throw new IllegalArgumentException(name + " takes " + Arrays.toString(types));
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String s = parts[i + 1];
				Class<?> t = types[i];
				values[i] = t == int.class ? Integer.valueOf(s) : t == long.class ? Long.valueOf(s)
						: t == double.class ? Double.valueOf(s) : t == boolean.class ? Boolean.valueOf(s) : s;
			}
			return m.invoke(null, values);
		}
		throw new IllegalArgumentException("no FrameworkHelper method " + name);
	}

	/**
	 * The name and n arguments: an argument in double quotes may hold spaces ("" is empty); the
	 * last takes the rest of the line. Null when arguments are missing.
	 */
	static String[] split(String line, int n) {
		String[] parts = new String[n + 1];
		String rest = line.trim();
		for (int i = 0; i <= n; i++) {
			int close = rest.startsWith("\"") ? rest.indexOf('"', 1) : -1;
			if (rest.isEmpty()) {
				return null;
			} else if (close > 0 && (i < n || close == rest.length() - 1)) {
				parts[i] = rest.substring(1, close);
				rest = rest.substring(close + 1).trim();
			} else {
				String[] two = i < n ? rest.split("\\s+", 2) : new String[] { rest };
				parts[i] = two[0];
				rest = two.length > 1 ? two[1] : "";
			}
		}
		return parts;
	}

	/**
	 * Runs the main looper until it and the background requests have been quiet for a while, or
	 * for 3 s at most (a running recorder ticks every 200 ms).
	 */
	public static void settle() throws InterruptedException {
		int quiet = 0;
		for (int round = 0; quiet < 8 && round < 30; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}
}
