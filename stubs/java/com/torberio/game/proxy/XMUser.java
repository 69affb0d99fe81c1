/*
 * Stand-in for the channel SDK's signed-in user (sign-in is not rebuilt): the values GameProxy
 * hands to the game.
 */
package com.torberio.game.proxy;

public class XMUser {
    private final String productCode;
    private final String userId;
    private final String channelId;
    private final String token;
    private final String channelUserId;
    private final String username;

    public XMUser(String productCode, String userId, String channelId, String token,
            String channelUserId, String username) {
        this.productCode = productCode;
        this.userId = userId;
        this.channelId = channelId;
        this.token = token;
        this.channelUserId = channelUserId;
        this.username = username;
    }

    public String getProdcutCode() {
        return productCode;
    }

    public String getUserID() {
        return userId;
    }

    public String getChannelID() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getUsername() {
        return username;
    }
}
