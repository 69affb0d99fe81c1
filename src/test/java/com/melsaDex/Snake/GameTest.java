package com.melsaDex.Snake;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selmeria.IdealStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game activity as the splash screen starts it, with the engine's kept lines cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<Defence3D> controller;
	protected Defence3D game;

	@Before
	public void emulateMediaPlayer() {
		// A real MediaPlayer reports start() before any data source as an error; Robolectric's
		// default is to go on playing nothing.
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	protected Defence3D startGame() {
		controller = Robolectric.buildActivity(Defence3D.class, new Intent()).setup();
		game = controller.get();
		IdealStub.takeCalls();
		return game;
	}

	/** Runs what the UI thread has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
