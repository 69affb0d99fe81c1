/*
 * Stand-in for the TalkingData game account: one account per name, each call writes one log
 * line, see TCAgent.
 */
package com.tendcloud.tenddata;

import java.util.HashMap;
import java.util.Map;

/**
 * Accounts stay in a static map for the whole process and reach no TalkingData server, unlike the
 * SDK.
 */
public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, TYPE1, TYPE2, TYPE10 }

    private static final Map<String, TDGAAccount> accounts = new HashMap<String, TDGAAccount>();
    private final String name;

    private TDGAAccount(String name) {
        this.name = name;
    }

    public static synchronized TDGAAccount setAccount(String accountId) {
        TCAgent.record("TDGAAccount.setAccount", accountId);
        TDGAAccount account = accounts.get(accountId);
        if (account == null) {
            account = new TDGAAccount(accountId);
            accounts.put(accountId, account);
        }
        return account;
    }

    public void setAccountType(AccountType type) {
        TCAgent.record("TDGAAccount.setAccountType", name, type);
    }

    public void setLevel(int level) {
        TCAgent.record("TDGAAccount.setLevel", name, level);
    }
}
