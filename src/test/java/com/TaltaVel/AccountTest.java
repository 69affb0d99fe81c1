/*
 * Tests channel login, role reports, payment and back-key handling against an LJServer on a free
 * local port. The app takes that server's URL from the lj.server system property. Each test sets
 * the GameProxy user before the game starts, and clears the paid flag afterwards. The engine's
 * replies are read as AddJniObject lines with numeric codes.
 */
package com.TaltaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.CalleNo.CalleNo;
import com.lj.server.LJServer;
import com.melsaDex.Snake.GameTest;
import com.payment.alipayVIP;
import com.sun.net.httpserver.HttpServer;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.XMUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameTest {
	/**
	 * A user with this channel code also gets reply 47 carrying the channel's login code.
	 */
	private static final String MI_CHANNEL_CODE = "fadcc7b5bbf74c2198a0f6f8a3b37e59";
	private HttpServer server;
	private String serverUrl;

	@Before
	public void startServerAndGame() throws Exception {
		// Port 0 lets the system choose a free port.
		server = LJServer.start(0);
		serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("lj.server", serverUrl);
		// Clearing this makes the next startGame build TaltaVel again instead of keeping the
		// previous test's instance.
		TaltaVel.m_instance = null;
		GameProxy.getInstance().setUser(new XMUser("p520", "10001", "local", "tk", "c10001", "player"));
		startGame();
	}

	@After
	public void stopServer() {
		server.stop(0);
		GameProxy.getInstance().setPaid(false);
	}

	/**
	 * Waits until GameProxy logs role data with the given _id, then returns the extended data last
	 * set.
	 */
	private String roleData(String id) throws Exception {
		assertTrue(await(() -> log("GameProxy").contains("\"_id\":\"" + id + "\"")));
		return GameProxy.getInstance().getExtData();
	}

	@Test
	public void loginCheckedByTheServerGivesTheChannelsLoginCode() throws Exception {
		CalleNo.FuncCall(CalleNo.FC_91Click, null);
		roleData("enterServer");
		// A login the server accepts gives 209, then 214 with the user id.
		assertTrue(engine().contains("AddJniObject 209 null\nAddJniObject 214 10001\n"));

		// The same login under the special channel code must also produce 47 with the user's login
		// code.
		GameProxy.getInstance().setUser(new XMUser("p520", "10002", MI_CHANNEL_CODE, "tk", "mi7", "player"));
		CalleNo.FuncCall(CalleNo.FC_91Click, null);
		assertTrue(await(() -> engine().contains("AddJniObject 47 mi7")));
	}

	@Test
	public void refusedOrUnreachableLoginGives210AndNoRoleData() throws Exception {
		// The server refuses an empty token, and the engine gets 210.
		GameProxy.getInstance().setUser(new XMUser("p520", "10001", "local", "", "c10001", "player"));
		CalleNo.FuncCall(CalleNo.FC_91Click, null);
		assertTrue(await(() -> engine().contains("AddJniObject 210 null")));

		// With the server stopped, the same login also ends in 210. split returns three parts for
		// two occurrences, and no role data is ever sent.
		server.stop(0);
		GameProxy.getInstance().setUser(new XMUser("p520", "10001", "local", "tk", "c10001", "player"));
		CalleNo.FuncCall(CalleNo.FC_91Click, null);
		assertTrue(await(() -> engine().split("AddJniObject 210").length == 3));
		assertFalse(log("GameProxy").contains("setExtData"));
	}

	@Test
	public void logoutAndRoleData() throws Exception {
		// FC_ShowBuySub answers the engine with 3 at once.
		CalleNo.FuncCall(CalleNo.FC_ShowBuySub, null);
		assertTrue(engine().contains("AddJniObject 3 null"));

		server.stop(0);
		CalleNo.FuncCall(CalleNo.FC_91Click, null);
		assertTrue(await(() -> engine().contains("AddJniObject 210")));
		// Role reports still go out after a failed login. A new role reports level 1, and a
		// level-up reports the level passed in.
		CalleNo.FuncCall(CalleNo.FC_LJ_NEW_ROLE, "r1");
		assertEquals("1", new JSONObject(roleData("createRole")).getString("roleLevel"));
		CalleNo.FuncCall(CalleNo.FC_LJ_LEVEL_UP, "12");
		assertEquals("12", new JSONObject(roleData("levelUp")).getString("roleLevel"));
	}

	@Test
	public void buyGemPaysThroughTheChannelOrAlipay() {
		CalleNo.FuncCall(CalleNo.FC_NotifyUserId, "u7");
		// The part after '#' names the item. The pay line holds amount 500, the item name, count
		// 80, the user id joined to the item, and the server's notify URL.
		CalleNo.FuncCall(CalleNo.FC_BuyGem, "x#cube_80");
		assertTrue(log("GameProxy").contains("pay 500 魔方 80 u7#cube_80 " + serverUrl + "/LJServer/Notify\n"));
		// With the paid flag off, the payment fails and the app shows its refusal toast.
		assertEquals("用户放弃支付", ShadowToast.getTextOfLatestToast());

		GameProxy.getInstance().setPaid(true);
		CalleNo.FuncCall(CalleNo.FC_BuyGem, "x#cube_month");
		// With the paid flag on, the monthly item is sent at amount 3000 and count 1, and a
		// different toast follows.
		assertTrue(log("GameProxy").contains("pay 3000 月卡 1 u7#cube_month "));
		assertEquals("已发起支付，请向游戏服务器查询充值是否到账", ShadowToast.getTextOfLatestToast());

		// An item the app has no price for is never sent to the channel.
		CalleNo.FuncCall(CalleNo.FC_BuyGem, "x#gold");
		assertFalse(log("GameProxy").contains("gold"));

		// An item added to alipayVIP is bought through it with the user id and never reaches
		// GameProxy.
		alipayVIP.Instance().addItem("cube_500");
		CalleNo.FuncCall(CalleNo.FC_BuyGem, "x#cube_500");
		assertTrue(log("payment").contains("RequestPurchase cube_500 u7"));
		assertFalse(log("GameProxy").contains("cube_500"));
	}

	@Test
	public void backKeyWithoutChannelExitDialogGoesToTheGame() {
		// Without a channel exit dialog, the back key goes to the engine as 203 and the activity
		// stays open.
		CalleNo.FuncCall(CalleNo.FC_UC_BackKey, null);
		assertTrue(engine().contains("AddJniObject 203 null"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void paymentCheckRunsOnlyWhenGaming() {
		// CheckPayment runs only once the engine reports the StateGaming state.
		CalleNo.FuncCall(CalleNo.FC_StateGame, "StateMenu");
		assertFalse(log("payment").contains("CheckPayment"));
		CalleNo.FuncCall(CalleNo.FC_StateGame, "StateGaming");
		assertTrue(log("payment").contains("CheckPayment"));
	}
}
