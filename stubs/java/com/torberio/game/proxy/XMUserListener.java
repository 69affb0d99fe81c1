/*
 * Stand-in for the channel SDK's login listener.
 */
package com.torberio.game.proxy;

public interface XMUserListener {
    void onLoginSuccess(XMUser user, Object customParams);

    void onLoginFailed(String reason, Object customParams);

    void onLogout(Object customParams);
}
