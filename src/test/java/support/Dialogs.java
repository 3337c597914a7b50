/*
 * Waits on the main looper for dialogs the app opens, read through ShadowDialog's latest dialog,
 * and answers list dialogs by tapping an item.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.drarenix.park.R;
import com.drarenix.park.widget.AlertListDialog;

import org.robolectric.shadows.ShadowDialog;

/** The app's dialogs as the user answers them. */
public final class Dialogs {

	private Dialogs() {
	}

	/** The dialog of that type, once it shows. */
	public static Dialog shown(Class<? extends Dialog> type) {
		// The dialog must also be showing, so a dismissed dialog of that type does not count.
		MainLooper.runUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the view and the item at that position of the new list dialog it opens. */
	public static void pick(Activity screen, int view, int position) {
		// Remembered so that the wait ends only on a newly opened dialog, not on a list dialog
		// left over from an earlier pick.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(view).performClick();
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertListDialog);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(position);
	}
}
