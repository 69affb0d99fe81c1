/*
 * Stand-in for TalkingData's virtual currency events: each call writes one log line, see TCAgent.
 */
package com.tendcloud.tenddata;

/**
 * Charge events only become log lines here; the SDK sends them to TalkingData.
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        TCAgent.record("TDGAVirtualCurrency.onChargeRequest", orderId, iapId, currencyAmount,
                currencyType, virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TCAgent.record("TDGAVirtualCurrency.onChargeSuccess", orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TCAgent.record("TDGAVirtualCurrency.onReward", virtualCurrencyAmount, reason);
    }
}
