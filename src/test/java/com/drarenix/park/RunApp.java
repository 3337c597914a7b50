/*
 * Walks the app one activity at a time. Each screen gets a second of main-looper time, then its
 * visible texts are printed depth first, and the next activity it starts becomes the current one
 * until no screen starts another.
 */
package com.drarenix.park;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.MainLooper;
import support.Screens;

/**
 * Starts the app as the launcher does, against the backend stand-in, and prints each screen it
 * reaches and the texts it shows (the intro is skipped). Not part of the suite; run it with
 * {@code mvn -q test -Dtest=RunApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Backend.server();
		Activity screen = Screens.launch();
		while (screen != null) {
			MainLooper.runFor(1000);
			System.out.println("screen: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
			View skip = screen.findViewById(R.id.btn_skip);
			if (skip != null) {
				skip.performClick();
			}
			Intent next = null;
			// Polls for up to 80 × 50 ms = 4 s of looper time; if no activity was started by then,
			// the walk ends.
			for (int i = 0; i < 80 && next == null; i++) {
				MainLooper.runFor(50);
				next = shadowOf(screen).getNextStartedActivity();
			}
			screen = next == null ? null : Screens.start(next);
		}
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
