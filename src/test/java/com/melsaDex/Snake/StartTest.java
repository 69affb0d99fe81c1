/*
 * Follows a cold start. The splash screen waits its delay, starts Defence3D and finishes. The game
 * started from that intent must have the engine created, 70 sound paths registered, the local
 * channel set, and the GL view inside the main layout.
 */
package com.melsaDex.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lj.splash.DIYSplashActivity;
import com.selmeria.Ideal;
import com.selmeria.IdealGLSurfaceView;
import com.selmeria.IdealStub;
import com.sydelia.p520.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTest {
	@Test
	public void splashStartsTheGameWithTheEngineRunning() {
		DIYSplashActivity splash = Robolectric.buildActivity(DIYSplashActivity.class).setup().get();
		// Five seconds of main-looper time is enough to cover the splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Defence3D.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Earlier engine calls are dropped, so the final check sees only the game's own calls.
		IdealStub.takeCalls();
		Defence3D game = Robolectric.buildActivity(Defence3D.class, next).setup().get();
		assertTrue(Ideal.IsIdealCreateOK());
		assertEquals(70, IdealGLSurfaceView.soundManager.GetRegisterSoundPathCount());
		assertEquals("local", Defence3D.channelID);
		assertSame(game.findViewById(R.id.MainLayout), game.getGlView().getParent());
		assertTrue(IdealStub.takeCalls().contains("onCreate "));
	}
}
