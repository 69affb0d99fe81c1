/*
 * Drives the game activity through lifecycle steps. With no network on restart it shows an error
 * dialog, and pressing OK relaunches the app from the splash screen. Repeated pauses reach the
 * engine only once. Window focus holds the wake lock, and losing focus releases it.
 */
package com.melsaDex.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lj.splash.DIYSplashActivity;
import com.sydelia.p520.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class LifecycleTest extends GameTest {
	@Test
	public void withoutNetworkOkRelaunchesTheApp() {
		startGame();
		// Having no active network is what makes the restart show the network error dialog.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller.pause().stop().restart().start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.netError), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent launch = shadowOf(game).getNextStartedActivity();
		assertEquals(DIYSplashActivity.class.getName(), launch.getComponent().getClassName());
		// Because of FLAG_ACTIVITY_CLEAR_TOP, any activities above the splash in the task are
		// closed.
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void pauseResumeAndFocusReachTheEngineOnce() {
		startGame();
		// The second pause is ignored, so the engine sees a single onPause before onResume.
		controller.pause().pause().resume();
		assertEquals("onPause\nonResume\n", engine());

		game.onWindowFocusChanged(true);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.onWindowFocusChanged(false);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
