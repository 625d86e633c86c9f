package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.feedmodels.TradeSession;
import com.lorrerel.profinanceapi.models.records.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the server sends in one session: the user, accounts, routes, instruments, symbols and plans. */
public class DataCache {
    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    private final Map<Integer, QuoteRoute> routes = new ConcurrentHashMap<>();
    private final Map<Long, TradeSession> tradeSessions = new ConcurrentHashMap<>();
    private final Map<Integer, InstrumentType> instrumentTypes = new ConcurrentHashMap<>();
    private volatile Account account;
    private volatile User currentUser;

    public Map<Integer, Account> getAccounts() {
        return accounts;
    }

    public Map<Integer, QuoteRoute> getRoutes() {
        return routes;
    }

    public Map<Long, TradeSession> getTradeSessions() {
        return tradeSessions;
    }

    /** By type id. */
    public Map<Integer, InstrumentType> getInstrumentTypes() {
        return instrumentTypes;
    }

    /** The selected account. */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }
}
