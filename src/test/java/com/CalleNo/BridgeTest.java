/*
 * Checks CalleNo.FuncCall, the engine's entry into the app, against a started game. Query codes
 * must return device, build and clock values as strings. Action codes must start the right intent,
 * service or HTTP request. An unknown code must return null. Before each test the ANDROID_ID is
 * set to a known value, so the device-id query can be compared exactly.
 */
package com.CalleNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.melsaDex.Snake.GameTest;
import com.sun.net.httpserver.HttpServer;
import com.toast.ToastService;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends GameTest {
	@Before
	public void start() {
		// This is set before the game starts, so the device-id login query later returns exactly
		// this value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "dev42");
		startGame();
	}

	/**
	 * Every bridge call is a type code plus one string argument. Codes that need no argument are
	 * passed null here.
	 */
	private static String call(int type, String value) {
		return CalleNo.FuncCall(type, value);
	}

	@Test
	public void queriesAnswerFromTheDevice() {
		DisplayMetrics dm = game.getResources().getDisplayMetrics();
		// The display metrics come back as one comma-joined string: width, height, x dpi, y dpi,
		// density.
		assertEquals(dm.widthPixels + "," + dm.heightPixels + "," + dm.xdpi + "," + dm.ydpi + "," + dm.density,
				call(CalleNo.FC_DisplayMetrics, null));
		// The argument picks the field: "code" gives the version code and "name" the version name.
		assertEquals("1", call(CalleNo.FC_Version, "code"));
		assertEquals("1.0", call(CalleNo.FC_Version, "name"));
		// The uuid is checked only for its shape, 32 lower-case hex digits, because its value is
		// not fixed.
		assertTrue(call(CalleNo.FC_GET_uuid, null).matches("[0-9a-f]{32}"));
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so adding one makes January compare as 1, the value the
		// bridge returns.
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), call(CalleNo.FC_GetMonth, null));
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), call(CalleNo.FC_GetDay, null));
		// This string follows the SDK level the test runs at.
		assertEquals("android 35", call(CalleNo.FC_OS_Version, null));
		// This machine has 800 MB or more in /proc/meminfo.
		assertEquals("False", call(CalleNo.FC_WP_MEM_512, null));
		assertEquals("dev42", call(CalleNo.FC_DeviceIdLogin, null));
		assertEquals("local", call(CalleNo.FC_Channel, null));
		assertEquals("US", call(CalleNo.FC_Get_Region, null));
		// NotifyUserId returns its argument and also stores it, as getUserId on the next line
		// shows.
		assertEquals("u9", call(CalleNo.FC_NotifyUserId, "u9"));
		assertEquals("u9", CalleNo.getUserId());
		// An unknown type code gives null instead of throwing.
		assertNull(call(999, "x"));

		// The default time zone is shared by the whole process, so finally restores it even when
		// an assertion fails.
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			// Both zones use half-hour offsets, so these checks pin down how the fraction is
			// dropped: Kolkata's +5:30 is reported as 5.
			assertEquals("5", call(CalleNo.FC_Get_Timezone, null));
			TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
			assertEquals("-3", call(CalleNo.FC_Get_Timezone, null));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	/**
	 * Each call takes the next activity intent the game started, so calls must follow the bridge
	 * calls in the same order.
	 */
	private Intent started() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void actionsStartTheirIntents() {
		// The update URL opens through a chooser, so the view intent holding the URL sits inside
		// the chooser's EXTRA_INTENT.
		call(CalleNo.FC_Update_App, "http://u.example/app");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://u.example/app", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		call(CalleNo.FC_OpenWeb, "http://w.example/");
		assertEquals("http://w.example/", started().getDataString());
		call(CalleNo.FC_OpenAgreement, "http://a.example/");
		Intent agreement = started();
		assertEquals(Intent.ACTION_VIEW, agreement.getAction());
		assertEquals("http://a.example/", agreement.getDataString());

		// The argument is split on ';' into recipient, a middle part that goes unused, and body.
		// The subject comes from the app and here begins with the channel name.
		call(CalleNo.FC_Email, "to@x.example;x;body");
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "to@x.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("local star conquer back", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// With no ';', the whole argument becomes the body and the recipient list holds one empty
		// string.
		call(CalleNo.FC_Email, "just a body");
		mail = started();
		assertArrayEquals(new String[] { "" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("just a body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void forgottenPasswordToastAndSavedTime() throws Exception {
		List<String> requests = new CopyOnWriteArrayList<String>();
		// The handler only records the method and path. The test then polls with await instead of
		// checking straight after the call.
		HttpServer server = serve(exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		try {
			call(CalleNo.FC_ForgetPwd, "http://127.0.0.1:" + server.getAddress().getPort() + "/forget?user=bob");
			assertTrue(await(() -> requests.contains("GET /forget?user=bob")));
		} finally {
			server.stop(0);
		}

		// FC_OpenToast only starts ToastService, so the test runs the service by hand to read its
		// toast.
		call(CalleNo.FC_OpenToast, null);
		Intent service = shadowOf(game).getNextStartedService();
		assertEquals(ToastService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ToastService.class, service).create().startCommand(0, 1);
		assertEquals(game.getString(com.torberio.R.string.app_name), ShadowToast.getTextOfLatestToast());

		// The time is written under /data/data/<package>, which does not exist on the test
		// machine. made climbs to the highest missing folder so that finally can delete every
		// folder the test created.
		File dir = new File("/data/data/" + game.getPackageName());
		File made = dir;
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		dir.mkdirs();
		try {
			long before = System.currentTimeMillis() / 1000;
			// The argument is the file name. The file holds seconds since the epoch, and the check
			// requires them to lie between the times taken around the call.
			call(CalleNo.FC_SaveNowTime, "now");
			long saved = Long.parseLong(Files.readString(new File(dir, "now").toPath()));
			assertTrue(saved >= before && saved <= System.currentTimeMillis() / 1000);
		} finally {
			// Reverse order deletes each child before its parent folder.
			Files.walk(made.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}
}
