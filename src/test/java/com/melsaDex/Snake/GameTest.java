package com.melsaDex.Snake;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selmeria.IdealStub;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game activity as the splash screen starts it, with the engine's kept lines cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<Defence3D> controller;
	protected Defence3D game;
	private final StringBuilder engineCalls = new StringBuilder();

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
		engineCalls.setLength(0);
		return game;
	}

	/** What reached the engine since the game started, a call a line. */
	protected String engine() {
		engineCalls.append(IdealStub.takeCalls());
		return engineCalls.toString();
	}

	/** The lines logged under the tag, a line each. */
	protected static String log(String tag) {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	/** A private static field of the app, for what the engine holds and the app keeps private. */
	@SuppressWarnings("unchecked")
	protected static <T> T staticField(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(null);
	}

	/** A local HTTP server on a free port of 127.0.0.1, answering every path with the handler. */
	protected static HttpServer serve(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	/** Runs the UI thread's queue until the condition holds, for ten seconds at most. */
	protected static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Runs what the UI thread has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
