/*
 * Turns intents into running activities and collects the intents an activity starts, so a test
 * follows the app's navigation as the app itself drives it.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens as the app itself starts them. */
public final class Screens {

	private Screens() {
	}

	/** The screen of the manifest's launcher intent, started as the launcher starts it. */
	public static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The activity of an explicit intent, created, started and resumed. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		// The class is loaded by name from the intent's component; a class that is not an Activity
		// fails asSubclass with ClassCastException.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen that activity starts, waiting for it. */
	public static Intent next(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array keeps the one taken
		// inside the lambda.
		MainLooper.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
