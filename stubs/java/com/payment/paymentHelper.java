/*
 * Stand-in for the billing helper: billing is not rebuilt, so the check finds nothing pending.
 */
package com.payment;

import android.util.Log;

public class paymentHelper {
    private static paymentHelper instance = null;

    public static synchronized paymentHelper Instance() {
        if (instance == null) {
            instance = new paymentHelper();
        }
        return instance;
    }

    public void CheckPayment() {
        Log.i("payment", "CheckPayment: nothing pending");
    }
}
