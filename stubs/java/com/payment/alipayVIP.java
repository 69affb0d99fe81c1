/*
 * Stand-in for the Alipay billing helper: billing is not rebuilt. It supports no item unless a
 * test's own call adds one, and a purchase delivers nothing.
 */
package com.payment;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class alipayVIP {
    private static alipayVIP instance = null;
    private final Set<String> items = new HashSet<String>();

    public static synchronized alipayVIP Instance() {
        if (instance == null) {
            instance = new alipayVIP();
        }
        return instance;
    }

    public void addItem(String item) {
        items.add(item);
    }

    public boolean supportItem(String item) {
        return items.contains(item);
    }

    public void RequestPurchase(String item, String userId) {
        Log.i("payment", "RequestPurchase " + item + " " + userId + ": not delivered");
    }
}
