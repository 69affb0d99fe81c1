/*
 * Stand-in for TalkingData's item events: each call writes one log line, see TCAgent.
 */
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TCAgent.record("TDGAItem.onPurchase", item, itemNumber, priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TCAgent.record("TDGAItem.onUse", item, itemNumber);
    }
}
