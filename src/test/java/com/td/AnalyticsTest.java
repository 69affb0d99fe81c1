package com.td;

import static org.junit.Assert.assertEquals;

import com.CalleNo.CalleNo;
import com.melsaDex.Snake.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends GameTest {
	@Test
	public void engineCommandsReachTalkingData() {
		startGame();
		// Removes log lines written during startup, so the compared text holds only what the
		// commands below produce.
		ShadowLog.clear();
		for (String command : new String[] { "SetAccount#qqLogin#bob", "SetAccount#other_login#amy",
				"OnEvent#evt#i#5#d#1.5#s#abc", "OnEvent#odd#k", "OnChargeOK#o1#cube_80#5#CNY#80#alipay",
				"OnChargeOK#o2#cube_80" }) {
			CalleNo.FuncCall(CalleNo.FC_TalkingData, command);
		}
		CalleNo.FuncCall(CalleNo.FC_TalkingDataOnly, "OnEvent#open");
		CalleNo.FuncCall(CalleNo.FC_TalkingDataOnly, "OnEvent#open#menu");
		// The order follows the commands. OnEvent#odd#k and the short OnChargeOK#o2 add no line,
		// and the event fields print sorted by key (d, i, s).
		assertEquals("TDGAAccount.setAccount bob\n"
				+ "TDGAAccount.setAccountType bob QQ\n"
				+ "TDGAAccount.setAccount amy\n"
				+ "TDGAAccount.setAccountType amy TYPE10\n"
				+ "TalkingDataGA.onEvent evt {d=1.5, i=5, s=abc}\n"
				+ "TDGAVirtualCurrency.onChargeRequest o1 cube_80 5.0 CNY 80.0 alipay\n"
				+ "TDGAVirtualCurrency.onChargeSuccess o1\n"
				+ "TCAgent.onEvent open\n"
				+ "TCAgent.onEvent open menu\n", log("TalkingData"));
	}
}
