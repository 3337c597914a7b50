/*
 * Polls on the test thread. Each round runs the main looper's tasks that are due, checks, then
 * sleeps 5 ms so background threads can post more.
 */
package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper of a Robolectric test until work from other threads has arrived. */
public final class MainLooper {

	private MainLooper() {
	}

	public static void runUntil(BooleanSupplier condition) {
		// A 15-second wall-clock limit. idle() does not move Robolectric's clock, so tasks posted
		// with a delay never come due in this loop.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting on the main looper");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper run for a while, for checks that something does not arrive. */
	public static void runFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// With millis of zero or less, the looper is not run at all.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
