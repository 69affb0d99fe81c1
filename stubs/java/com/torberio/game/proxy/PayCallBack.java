/*
 * Stand-in for the channel SDK's payment callback.
 */
package com.torberio.game.proxy;

public interface PayCallBack {
    void onSuccess(String message);

    void onFail(String message);
}
