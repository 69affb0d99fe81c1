/*
 * Sends touch, key and sensor events to IdealGLSurfaceView and checks the engine lines they
 * become. Touch lines reach the engine only after a delay, so each expected touch line is polled
 * for. Key and sensor lines are checked straight away.
 */
package com.selmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melsaDex.Snake.GameTest;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class InputTest extends GameTest {
	/** A touch event with pointers 0, 1, ... at the given x, y pairs. */
	private static MotionEvent touch(int action, float... xy) {
		// Each pair of floats makes one pointer. Ids count up from 0, so each pointer's id matches
		// its index.
		int count = xy.length / 2;
		int[] ids = new int[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both times are 0, there is no meta state, and the x and y precision are 1. The other
		// fields are 0.
		return MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	private IdealGLSurfaceView view;

	/** Hands the event to the GL view and waits for the GL thread to tell the engine the line. */
	private void send(MotionEvent event, String line) throws Exception {
		view.onTouchEvent(event);
		// A null line sends the event without waiting, for events that should produce no line.
		if (line != null) {
			assertTrue(await(() -> engine().endsWith(line + "\n")));
		}
	}

	@Test
	public void touchesReachTheEngineWithTheirPointer() throws Exception {
		view = startGame().getGlView();
		send(touch(MotionEvent.ACTION_DOWN, 10, 20), "nativeActionDn 10 20 0");
		send(touch(MotionEvent.ACTION_MOVE, 15, 25), "nativeActionMove 15 25 0");
		// A move to where the pointer already is produces no line.
		send(touch(MotionEvent.ACTION_MOVE, 15, 25), null);
		send(touch(MotionEvent.ACTION_UP, 15, 25), "nativeActionUp 15 25 0");

		send(touch(MotionEvent.ACTION_DOWN, 1, 2), "nativeActionDn 1 2 0");
		// POINTER_DOWN with index 1 in its high bits reports only the new pointer, as id 1.
		send(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 2, 3, 4),
				"nativeActionDn 3 4 1");
		// Cancel sends an up for each pointer still down: 1 2 for id 0 and 3 4 for id 1, as the
		// final check shows.
		send(touch(MotionEvent.ACTION_CANCEL, 1, 2, 3, 4), null);
		send(touch(MotionEvent.ACTION_DOWN, 9, 9), "nativeActionDn 9 9 0");
		// Only pointer 0 is down here, so the two-pointer move reports pointer 0 alone.
		send(touch(MotionEvent.ACTION_MOVE, 5, 6, 7, 8), null);
		send(touch(MotionEvent.ACTION_UP, 5, 6), "nativeActionUp 5 6 0");
		assertEquals("nativeActionDn 10 20 0\nnativeActionMove 15 25 0\nnativeActionUp 15 25 0\n"
				+ "nativeActionDn 1 2 0\nnativeActionDn 3 4 1\nnativeActionUp 1 2 0\nnativeActionUp 3 4 1\n"
				+ "nativeActionDn 9 9 0\nnativeActionMove 5 6 0\nnativeActionUp 5 6 0\n", engine());
	}

	@Test
	public void keysReachTheEngine() {
		IdealGLSurfaceView view = startGame().getGlView();
		// Back pressed with ALT held reaches the engine as key 101, both down and up.
		KeyEvent altBack = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, KeyEvent.META_ALT_ON);
		view.onKeyDown(KeyEvent.KEYCODE_BACK, altBack);
		view.onKeyUp(KeyEvent.KEYCODE_BACK, altBack);
		assertEquals("nativeKeyDn 101\nnativeKeyUp 101\n", engine());

		// Volume up takes the total scale from 0.2 straight to 1.
		IdealGLSurfaceView.soundManager.setTotalVolueScale(0.2f);
		view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1f, IdealGLSurfaceView.soundManager.getTotalVolueScale(), 0);
	}

	@Test
	public void sensorsReachTheEngineWhileResumed() {
		SensorManager sensors = (SensorManager) startGame().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(orientation);
		// Sensors added after the game started only get listeners on the next resume. The engine()
		// call then discards the lines so far.
		controller.pause().resume();
		engine();
		float[] values = { 1, 2, 3 };
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build(), accelerometer);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build(), orientation);
		// Accelerometer values 1, 2, 3 reach the engine as 2, -1, 3: y, then x negated, then z.
		// Orientation values pass through unchanged.
		assertTrue(engine().endsWith("nativeGSensor 2 -1 3\nnativeTiltSensor 1 2 3\n"));
		controller.pause();
		// Pausing leaves no sensor listener registered.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
