/*
 * Follows the app's start through Screens.launch: the loading screen shows the version and, on a
 * timer, opens the intro or home. The first launch must go through the intro, whose last page
 * leads home, and a second launch must skip the intro, so the first launch's choice persists.
 * Other tests check that recreating the loading screen still starts only one screen, and that a
 * higher server version brings up a download dialog.
 */
package com.drarenix.park.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** The app starts: loading, the intro on the first launch only, then home; a newer version is offered. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Server server;

	@Before
	public void setUp() {
		// Reset also sets the server version that decides whether the update dialog appears.
		server = Backend.reset();
	}

	@Test
	public void firstLaunchShowsLoadingThenTheIntroThenHomeAndALaterLaunchGoesHome() throws Exception {
		Activity loading = Screens.launch();
		assertTrue(loading instanceof LoadingActivity);
		// The label must match the versionName from the package manager.
		String versionName = loading.getPackageManager().getPackageInfo(loading.getPackageName(), 0).versionName;
		assertEquals(versionName, ((TextView) loading.findViewById(R.id.tv_version)).getText().toString());

		// On the first launch the next screen is this package's GuideActivity, the intro.
		Intent intro = Screens.next(loading);
		assertEquals(GuideActivity.class.getName(), intro.getComponent().getClassName());
		MainLooper.runUntil(loading::isFinishing); // on the timer's thread, right after the start
		assertNull("the server has no newer version", ShadowDialog.getLatestDialog());

		Activity guide = Screens.start(intro);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The intro has three pages; jumping to the last without animation lets its view's click
		// go home.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		// Only the view carrying a click listener is clicked, because the child index of the last
		// page in the pager is not fixed.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(HomeActivity.class.getName(), Screens.next(guide).getComponent().getClassName());
		// The intro finishes itself as it opens home, so back does not return to it.
		assertTrue(guide.isFinishing());

		// A second launch in the same test goes straight to home.
		assertEquals(HomeActivity.class.getName(), Screens.next(Screens.launch()).getComponent().getClassName());
	}

	@Test
	public void turningTheLoadingScreenStillOpensTheNextScreenOnce() {
		// recreate() reproduces a rotation while the timer is pending.
		LoadingActivity turned = Robolectric.buildActivity(LoadingActivity.class).setup().recreate().get();
		MainLooper.runUntil(turned::isFinishing);
		assertEquals(GuideActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
		// A second call to getNextStartedActivity returns null, so only one screen was started
		// despite the recreate.
		assertNull(shadowOf(turned).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedForDownload() throws Exception {
		// Version 2 is set on the server before launch, and the test expects the download offer.
		server.setVersion(2);
		Activity loading = Screens.launch();
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent download = Screens.next(loading);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// OK opens a VIEW intent on the version setting's down_url.
		assertEquals(server.state().setting("version").get("down_url"), download.getDataString());
	}
}
