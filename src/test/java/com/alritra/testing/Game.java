package com.alritra.testing;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.main.GameActivity;
import com.alritra.standin.Console;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game as the console does and reads what the native stand-in printed. */
public final class Game {
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	private Game() {
	}

	/**
	 * Captures System.out (the native callbacks) and starts GameActivity as a fresh install: the
	 * SDK keeps its state in statics, which outlive each test's application.
	 */
	public static GameActivity start() throws Exception {
		if (!(System.out instanceof Tee)) {
			System.setOut(new Tee(System.out));
		}
		AlriTra.stackList.clear();
		AlriTra.userInfo = null;
		AlriTra.userType = -1;
		for (String field : new String[] { "_loginListener", "_guestUpgradeListener", "_showForumListener", "floatButton" }) {
			ReflectionHelpers.setStaticField(AlriTra.class, field, null);
		}
		ReflectionHelpers.setStaticField(AlriTraDB.class, "db", null);
		RuntimeEnvironment.getApplication().deleteDatabase(AlriTraDB.DB_NAME);
		clear();
		return Console.startGame();
	}

	/** Copies System.out into the buffer. */
	private static final class Tee extends PrintStream {
		Tee(final PrintStream console) throws Exception {
			super(new OutputStream() {
				@Override
				public void write(int b) {
					synchronized (OUT) {
						OUT.write(b);
					}
					console.write(b);
				}
			}, true, "UTF-8");
		}
	}

	/** Types one console line ("method arg...") and lets the app settle; returns the call's value. */
	public static Object call(String line) throws Exception {
		Object ret = Console.call(line);
		Console.settle();
		return ret;
	}

	/** Sends one JSON command through FrameworkHelper.callJavaFunction. */
	public static void command(String json) throws Exception {
		call("callJavaFunction " + json);
	}

	/** Lets the app run until a reply with this cmd arrives (a JVM's first requests are slow). */
	public static JSONObject await(String cmd) throws Exception {
		for (int i = 0; i < 60 && reply(cmd) == null; i++) {
			Console.settle();
		}
		return reply(cmd);
	}

	public static String output() {
		synchronized (OUT) {
			return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public static void clear() {
		synchronized (OUT) {
			OUT.reset();
		}
	}

	/** The last callNativeFunction reply with this cmd, or null. */
	public static JSONObject reply(String cmd) throws Exception {
		JSONObject found = null;
		for (String line : output().split("\n")) {
			if (line.startsWith("callNativeFunction {")) {
				JSONObject json = new JSONObject(line.substring("callNativeFunction ".length()));
				if (cmd.equals(json.optString("cmd"))) {
					found = json;
				}
			}
		}
		return found;
	}
}
