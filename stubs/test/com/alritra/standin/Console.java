/*
 * Stand-in for the C++ game as the caller of FrameworkHelper: a console run in Robolectric (the
 * Android stand-in) that starts the stand-in server, builds the app and GameActivity, and turns
 * each typed line "method arg..." into the static FrameworkHelper call the game would make.
 * The last argument takes the rest of the line, so JSON may hold spaces; an argument in double
 * quotes may hold spaces or be empty.
 */
package com.alritra.standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Console {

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
		Robolectric.buildActivity(GameActivity.class).setup();
		settle();
		System.out.println("ready: type FrameworkHelper calls, e.g. getAllStaticInfo");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			try {
				Object ret = call(line);
				if (ret != null) {
					System.out.println("=> " + (ret instanceof String[] ? Arrays.toString((String[]) ret) : ret));
				}
			} catch (Exception e) {
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			settle();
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
