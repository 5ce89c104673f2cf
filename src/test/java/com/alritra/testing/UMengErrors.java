package com.alritra.testing;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import u.aly.ae;
import u.aly.ah;
import u.aly.ai;
import u.aly.av;

/**
 * Sees the errors the app reports with MobclickAgent.reportError: sits in front of the UMeng 6.0.1
 * jar's cache service (u.aly.ae, whose error entries are u.aly.av.i with the text in c) and passes
 * everything on to it.
 */
public final class UMengErrors implements ah {
	private static final List<String> ERRORS = new CopyOnWriteArrayList<String>();
	private final ah next;

	private UMengErrors(ah next) {
		this.next = next;
	}

	/** Starts recording (once per JVM) and forgets earlier reports. */
	public static void record(Context ctx) throws Exception {
		ae cache = ae.a(ctx);
		Field f = ae.class.getDeclaredField("a");
		f.setAccessible(true);
		if (!(f.get(cache) instanceof UMengErrors)) {
			cache.a(new UMengErrors((ah) f.get(cache)));
		}
		ERRORS.clear();
	}

	/** Waits up to 10 s for a reported error that contains text. */
	public static boolean reported(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String e : ERRORS) {
				if (e.contains(text)) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static void see(ai entry) {
		if (entry instanceof av.i) {
			ERRORS.add(((av.i) entry).c);
		}
	}

	@Override
	public void a(ai entry) {
		see(entry);
		next.a(entry);
	}

	@Override
	public void b(ai entry) {
		see(entry);
		next.b(entry);
	}

	@Override public void a() { next.a(); }

	@Override public void b() { next.b(); }

	@Override public void c() { next.c(); }
}
