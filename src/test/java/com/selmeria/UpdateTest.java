/*
 * Tests the FC_Update_Version flow from request to install. The request string is
 * name;url;md5;size;full-package URL. The patch downloads by HTTP range into
 * Ideal/DownLoading/<package> on external storage. It is applied to the installed APK to build the
 * new APK in the app's files folder, and that APK is offered for install. Each test makes a real
 * bsdiff patch between two random APKs, points the package's sourceDir at the old one, and serves
 * the patch from a local server that honours the Range start.
 */
package com.selmeria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.CalleNo.CalleNo;
import com.melsaDex.Snake.GameTest;
import com.sun.net.httpserver.HttpServer;
import com.sydelia.p520.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class UpdateTest extends GameTest {
	private static final String FULL_URL = "http://127.0.0.1:1/full.apk";
	private HttpServer server;
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private byte[] newApk;
	private byte[] patch;
	private File folder;

	@Before
	public void makeApksAndServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Plenty of free blocks at the root lets the storage check pass. The test that needs a
		// full disk registers new stats.
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		startGame();
		File dir = Files.createTempDirectory("update").toFile();
		byte[] oldApk = new byte[20000];
		new Random(1).nextBytes(oldApk);
		newApk = oldApk.clone();
		// Two flipped bits make the new APK only slightly different from the old one.
		newApk[100] ^= 1;
		newApk[15000] ^= 2;
		File oldFile = new File(dir, "old.apk");
		Files.write(oldFile.toPath(), oldApk);
		Files.write(new File(dir, "new.apk").toPath(), newApk);
		// This needs the bsdiff tool on the test machine's path.
		new ProcessBuilder("bsdiff", "old.apk", "new.apk", "update.patch").directory(dir).start().waitFor();
		patch = Files.readAllBytes(new File(dir, "update.patch").toPath());
		// The installed APK is read through sourceDir, so the patch is applied to the same file it
		// was made from.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
				.applicationInfo.sourceDir = oldFile.getPath();
		folder = new File(Environment.getExternalStorageDirectory(), "Ideal/DownLoading/" + game.getPackageName());

		server = serve(exchange -> {
			// Range has the form bytes=start-end. Only the start is read, after the six characters
			// of "bytes=", and the rest of the patch from there is sent with status 206.
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
			exchange.sendResponseHeaders(206, patch.length - start);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(patch, start, patch.length - start);
			}
		});
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String request(String name) throws Exception {
		// The MD5 is in lower-case hex, the same form staticFunc.md5Encode produces.
		String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(patch));
		return name + ";http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ";" + md5 + ";"
				+ patch.length + ";" + FULL_URL;
	}

	private void assertInstalled() throws Exception {
		// The built APK goes to the internal files folder, and no copy of it may be left in the
		// external download folder.
		File apk = new File(game.getFilesDir(), "Ideal/DownLoading/" + game.getPackageName() + "/" + game.getPackageName() + ".apk");
		assertFalse(new File(folder, apk.getName()).exists());
		assertArrayEquals(newApk, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getDataString());
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void downloadsPatchesAndInstalls() throws Exception {
		CalleNo.FuncCall(CalleNo.FC_Update_Version, request("u1.patch"));
		// Waits for code 62 with the full size, then also expects 61 with it. Both carry
		// patch.length once the whole patch has arrived.
		assertTrue(await(() -> engine().contains("AddJniObject 62 " + patch.length)));
		assertTrue(engine().contains("AddJniObject 61 " + patch.length));
		// A fresh download asks for bytes=0-size, with the total size from the request as the end.
		assertEquals(List.of("bytes=0-" + patch.length), ranges);
		assertArrayEquals(patch, Files.readAllBytes(new File(folder, "u1.patch").toPath()));
		assertInstalled();
	}

	@Test
	public void resumesFromTheSavedPosition() throws Exception {
		folder.mkdirs();
		Files.write(new File(folder, "u2.patch").toPath(), java.util.Arrays.copyOf(patch, 100));
		// The saved state names the partial file, its folder with a trailing '/', the bytes
		// already written (100), and the total. A matching request therefore resumes at byte 100.
		game.getSharedPreferences("shared_file", 0).edit().putString("fileName", "u2.patch")
				.putString("savePath", folder.getPath() + "/").putInt("startPos", 100)
				.putInt("totalSize", patch.length).commit();
		CalleNo.FuncCall(CalleNo.FC_Update_Version, request("u2.patch"));
		assertTrue(await(() -> engine().contains("AddJniObject 62 ")));
		assertEquals(List.of("bytes=100-" + patch.length), ranges);
		assertArrayEquals(patch, Files.readAllBytes(new File(folder, "u2.patch").toPath()));
		assertInstalled();
	}

	@Test
	public void installsAnAlreadyDownloadedPatchWithoutARequest() throws Exception {
		folder.mkdirs();
		// A complete patch already in the folder is installed without contacting the server.
		Files.write(new File(folder, "u3.patch").toPath(), patch);
		CalleNo.FuncCall(CalleNo.FC_Update_Version, request("u3.patch"));
		assertInstalled();
		assertTrue(ranges.isEmpty());
	}

	@Test
	public void refusesWithoutWifiSpaceOrAPlainRequest() throws Exception {
		((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With Wi-Fi off, the request stops at the wifiError dialog.
		CalleNo.FuncCall(CalleNo.FC_Update_Version, request("u4.patch"));
		idle();
		assertEquals(game.getString(R.string.wifiError), dialogMessage());

		// With no free or available blocks, the storage check fails.
		ShadowStatFs.registerStats("/", 100000, 0, 0);
		CalleNo.FuncCall(CalleNo.FC_Update_Version, request("u5.patch"));
		idle();
		assertEquals(game.getString(R.string.storageNotEnough), dialogMessage());

		// Dialogs are reset so the later null check sees only dialogs opened after this point.
		ShadowAlertDialog.reset();
		((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		// A name containing '..' and a request with only four fields are both dropped. Neither
		// makes a range request, a file outside the folder, a dialog or an engine line.
		CalleNo.FuncCall(CalleNo.FC_Update_Version, request("../u6.patch"));
		CalleNo.FuncCall(CalleNo.FC_Update_Version, "u7.patch;http://127.0.0.1:1/u7.patch;0;10");
		// The sleep and idle give any work started by these calls time to show up before the
		// checks.
		Thread.sleep(500);
		idle();
		assertTrue(ranges.isEmpty());
		assertFalse(new File(folder.getParentFile(), "u6.patch").exists());
		assertNull(dialogMessage());
		assertEquals("", engine());
	}

	@Test
	public void rejectedPatchOffersTheFullPackage() throws Exception {
		// Random bytes replace the patch after bsdiff, keeping its size. request() hashes the new
		// bytes, so only building the APK from them fails.
		new Random(2).nextBytes(patch);
		CalleNo.FuncCall(CalleNo.FC_Update_Version, request("u8.patch"));
		assertTrue(await(() -> game.getString(R.string.installFailed).equals(dialogMessage())));
		// No install intent is started when the patch cannot be applied.
		assertNull(shadowOf(game).getNextStartedActivity());
		// OK on the failure dialog opens the full-package URL in a view intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent full = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, full.getAction());
		assertEquals(FULL_URL, full.getDataString());
	}
}
