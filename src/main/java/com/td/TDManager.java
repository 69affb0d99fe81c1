/*
 * Turns '#'-separated command strings into calls on the TalkingData analytics classes imported
 * here, covering accounts, levels, charges, virtual-currency rewards, items, missions, custom
 * events and resume/pause. Callers get the single instance from Instance() and must call Init with
 * an Activity before sending commands. CallFuncOnUIThread posts each command to that Activity's UI
 * thread, where CallFunc splits off the command name and hands the rest to a handler. Each handler
 * splits its own fields again and checks the count before calling the SDK. SubmitTDEventOnly is a
 * separate path that sends simple TCAgent events on the caller's thread.
 */
package com.td;

import android.app.Activity;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TDManager {
    /**
     * Created on the first Instance() call, then the same object is returned to every later
     * caller.
     */
    private static TDManager mTDManager = null;
    /**
     * Used as the runOnUiThread host and as the context for the TCAgent calls, so it stays null
     * until Init runs.
     */
    private Activity mActivity = null;

    public static TDManager Instance() {
        if (mTDManager == null)
            mTDManager = new TDManager();
        return mTDManager;
    }

    public void Init(Activity activity) {
        mActivity = activity;
        TalkingDataGA.DEBUG = false;
    }

    public void CallFuncOnUIThread(final String funcStr) {
        // If Init has not run, mActivity is null and this line throws to the caller, outside the
        // try below.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Any exception from parsing or indexing is swallowed here, so a malformed
                    // command is dropped without any sign.
                    CallFunc(funcStr);
                } catch (Exception e) {
                }
            }
        });
    }

    //找到#分隔符，拆分出命令名和参数后分发处理
    private void CallFunc(String funcStr) {
        // Only the first '#' is used, so any further '#' stay in the parameter. For example,
        // "OnPurchase#sword#2#50" gives name "OnPurchase" and parameter "sword#2#50". A string
        // with no '#' gets an empty parameter. Names match without regard to case, and an unknown
        // name does nothing.
        int idx = funcStr.indexOf('#');
        String funcName, funcParam;
        if (idx >= 0) {
            funcName = funcStr.substring(0, idx);
            funcParam = funcStr.substring(idx + 1);
        } else {
            funcName = funcStr;
            funcParam = "";
        }
        if (funcName.equalsIgnoreCase("SetAccount"))
            SetAccount(funcParam);
        else if (funcName.equalsIgnoreCase("OnBaseLevel"))
            SetBaseLevel(funcParam);
        else if (funcName.equalsIgnoreCase("OnPlayerLevel"))
            SetPlayerLevel(funcParam);
        else if (funcName.equalsIgnoreCase("OnChargeOK")) {
            // Six fields are read with no length check, so a shorter string throws and is dropped
            // by the catch in CallFuncOnUIThread. OnChargeOK records the request and then the
            // success for the same order ID in a single command.
            String[] funcParams = funcParam.split("#");//订单ID，商品ID，现金金额，货币类型，获得游戏虚拟币，支付渠道
            OnChargeRequest(funcParams[0], funcParams[1], Double.parseDouble(funcParams[2]), funcParams[3], Double.parseDouble(funcParams[4]), funcParams[5]);
            OnChargeSuccess(funcParams[0]);
        } else if (funcName.equalsIgnoreCase("OnChargeRequest")) {
            String[] funcParams = funcParam.split("#");//订单ID，商品ID，现金金额，货币类型，获得游戏虚拟币，支付渠道
            OnChargeRequest(funcParams[0], funcParams[1], Double.parseDouble(funcParams[2]), funcParams[3], Double.parseDouble(funcParams[4]), funcParams[5]);
        } else if (funcName.equalsIgnoreCase("OnChargeSuccess"))
            OnChargeSuccess(funcParam);
        else if (funcName.equalsIgnoreCase("OnReward"))
            onReward(funcParam);
        else if (funcName.equalsIgnoreCase("OnPurchase"))
            OnPurchase(funcParam);
        else if (funcName.equalsIgnoreCase("OnUse"))
            OnUse(funcParam);
        else if (funcName.equalsIgnoreCase("OnMissionBegin"))
            OnMissionBegin(funcParam);
        else if (funcName.equalsIgnoreCase("OnMissionCompleted"))
            OnMissionCompleted(funcParam);
        else if (funcName.equalsIgnoreCase("OnMissionFailed"))
            OnMissionFailed(funcParam);
        else if (funcName.equalsIgnoreCase("OnEvent"))
            OnEvent(funcParam);
        else if (funcName.equalsIgnoreCase("OnResume")) {
            TalkingDataGA.onResume(mActivity);
            TCAgent.onResume(mActivity);
        } else if (funcName.equalsIgnoreCase("OnPause")) {
            TalkingDataGA.onPause(mActivity);
            TCAgent.onPause(mActivity);
        }
    }

    public void SetAccount(String funcParam) {//账号登录 账号类型+"#"+账号
        // split drops trailing empty strings, so "guest#" gives one field and the account is not
        // set.
        String[] funcParams = funcParam.split("#");
        if (funcParams.length == 2)   //账号类型，登录账号名
        {
            String accountType = funcParams[0];
            String accountName = funcParams[1];
            TDGAAccount.AccountType type = TDGAAccount.AccountType.ANONYMOUS;

            // The final else catches every unlisted type, so the ANONYMOUS default is always
            // replaced. For example, "qqLogin#12345" gives QQ, and "apple#x" gives TYPE10.
            if (accountType.equalsIgnoreCase("qqLogin"))
                type = TDGAAccount.AccountType.QQ;
            else if (accountType.equalsIgnoreCase("sina_login"))
                type = TDGAAccount.AccountType.SINA_WEIBO;
            else if (accountType.equalsIgnoreCase("ideal_login") || accountType.equalsIgnoreCase("uuidLogin") || accountType.equalsIgnoreCase("ideal_register"))
                type = TDGAAccount.AccountType.REGISTERED;
            else if (accountType.equalsIgnoreCase("google_login"))
                type = TDGAAccount.AccountType.TYPE1;
            else if (accountType.equalsIgnoreCase("facebookLogin"))
                type = TDGAAccount.AccountType.TYPE2;
            else
                type = TDGAAccount.AccountType.TYPE10;

            TDGAAccount account = TDGAAccount.setAccount(accountName);
            account.setAccountType(type);
        }
    }

    public void SetBaseLevel(String funcParam) {

    }

    public void SetPlayerLevel(String funcParam) {//设置主角等级  账号+"#"+主角等级
        String[] funcParams = funcParam.split("#");
        if (funcParams.length == 2) {
            String accountName = funcParams[0];
            // A non-numeric level throws NumberFormatException, which is caught only when the call
            // came through CallFuncOnUIThread.
            int level = Integer.parseInt(funcParams[1]);

            TDGAAccount account = TDGAAccount.setAccount(accountName);
            account.setLevel(level);
        }
    }

    public void OnChargeRequest(String orderId, String iapId, Double currencyAmount,
                                String currencyType, Double virtualCurrencyAmount, String paymentType) {
        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount,
                currencyType, virtualCurrencyAmount, paymentType);
    }

    public void OnChargeSuccess(String orderId) {
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public void onReward(String funcParam) {//虚拟币奖励   数量+"#"+原因
        // Exactly two fields are needed. "100#daily" gives a reward of 100.0 for reason "daily",
        // and any other count is ignored.
        String[] funcParams = funcParam.split("#");
        if (funcParams.length == 2) {
            double virtualCurrencyAmount = Double.parseDouble(funcParams[0]);
            String reason = funcParams[1];
            TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
        }
    }

    public void OnPurchase(String funcParam) {//物品购买  道具+"#"+数量+"#"+花费虚拟币
        String[] funcParams = funcParam.split("#");
        // Exactly three fields are needed, in the order item, count, price. "sword#2#50" records
        // two swords for 50.0 virtual currency.
        if (funcParams.length == 3) {
            String item = funcParams[0];
            int itemNumber = Integer.parseInt(funcParams[1]);
            double priceInVirtualCurrency = Double.parseDouble(funcParams[2]);
            TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
        }
    }

    public void OnUse(String funcParam) {//物品使用    道具+"#"+数量
        String[] funcParams = funcParam.split("#");
        if (funcParams.length == 2) {
            String item = funcParams[0];
            int itemNumber = Integer.parseInt(funcParams[1]);
            TDGAItem.onUse(item, itemNumber);
        }
    }

    public void OnMissionBegin(String funcParam) {//任务开始   任务ID
        // The whole parameter is the mission ID, including any '#' it contains.
        TDGAMission.onBegin(funcParam);
    }

    public void OnMissionCompleted(String funcParam) {//任务完成 任务ID
        TDGAMission.onCompleted(funcParam);
    }

    //任务失败 任务ID+"#"+失败原因
    public void OnMissionFailed(String funcParam) {
        String[] funcParams = funcParam.split("#");
        if (funcParams.length == 2) {
            String missionId = funcParams[0];
            String cause = funcParams[1];
            TDGAMission.onFailed(missionId, cause);
        }
    }


    public static boolean isInteger(String str) {
        // Up to nine digits always fits in an int, because 999999999 is below 2147483647. A
        // ten-digit value fails here and is handled by isDouble instead.
        Pattern pattern = Pattern.compile("^[-+]?[0-9]{1,9}$");
        return pattern.matcher(str).matches();
    }

    public static boolean isDouble(String str) {
        // Accepts "12", "3." and ".5", but not "." alone or exponent forms such as "1e5".
        Pattern pattern = Pattern.compile("^[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)$");
        return pattern.matcher(str).matches();
    }

    //事件ID(Key0+"#"+Value0+"#"+Key1+"#"+Value1 ...)
    public void OnEvent(String funcParam) {
        String[] funcParams = funcParam.split("#");
        // The event ID plus key/value pairs must give an odd field count, and any other count is
        // dropped. Trailing empty values vanish in split, so "evt#k#" has two fields and is
        // ignored.
        if (funcParams.length % 2 != 1)
            return;

        Map<String, Object> map = new HashMap<String, Object>();
        String eventId = funcParams[0];
        for (int i = 1; i < funcParams.length; i += 2) {
            String key = funcParams[i];
            String value = funcParams[i + 1];
            // isInteger is checked first, so "3" is stored as an Integer and "1.5" as a Double.
            // "buy#count#3#price#1.5#shop#main" gives {count=3, price=1.5, shop="main"}. A
            // repeated key keeps its last value.
            if (isInteger(value))
                map.put(key, Integer.parseInt(value));
            else if (isDouble(value))
                map.put(key, Double.parseDouble(value));
            else
                map.put(key, value);
        }
        TalkingDataGA.onEvent(eventId, map);
    }

    public void SubmitTDEventOnly(String evtID) {
        try {
            String[] funcParams = evtID.split("#");
            // Expects "OnEvent#id" or "OnEvent#id#label". Four or more fields, or any other name,
            // are ignored. This runs on the calling thread rather than the UI thread.
            if (funcParams.length > 1) {
                String funcName = funcParams[0];
                if (funcName.equalsIgnoreCase("OnEvent")) {
                    switch (funcParams.length) {
                        case 2:
                            TCAgent.onEvent(mActivity, funcParams[1]);
                            break;
                        case 3:
                            TCAgent.onEvent(mActivity, funcParams[1], funcParams[2]);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
