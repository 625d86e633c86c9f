/*
 * Holds the session's reference and account data in maps that other classes fill and read in
 * place. The getters hand out the live collections, so a put or remove through a getter is itself
 * the cache update, and nothing here copies, validates or locks across two collections. CrossRates
 * scans the symbol map on every rate lookup, and OrdersManager reads the accounts and keeps the
 * order dictionary. Almost every collection is a concurrent map, key set or queue, so single reads
 * and writes from different threads need no outside lock, while a check followed by a put is not
 * atomic. Only the selected account, the current user and the user-list map are replaced as
 * wholes, through their setters.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.RiskPlan;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Asset;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.feedmodels.BrokerMessage;
import com.lorrerel.profinanceapi.feedmodels.CommissionPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixCrossRatePlanMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixSpreadPlanMessage;
import com.lorrerel.profinanceapi.models.records.CustodialPlan;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.InstrumentKey;
import com.lorrerel.profinanceapi.asset.SubscriptionKey;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.group.InstrumentSubscription;
import com.lorrerel.profinanceapi.models.keys.PositionBalanceID;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.records.PositionBalance;
import com.lorrerel.profinanceapi.models.keys.UserList;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.TradeSession;
import com.lorrerel.profinanceapi.feedmodels.TradingCentralMessage;
import com.lorrerel.profinanceapi.feedmodels.TradingSignalMessage;
import com.lorrerel.profinanceapi.models.records.User;
import com.lorrerel.profinanceapi.models.records.externalLink.ExternalLinks;
import com.lorrerel.profinanceapi.models.settings.SessionSettings;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/** What the server sends in one session: the user, accounts, routes, instruments, symbols and plans. */
public class DataCache {
    /**
     * Keyed by account id; OrdersManager sets an order's account from this map, so an id missing
     * here leaves that order's account null.
     */
    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    private final Map<Integer, QuoteRoute> routes = new ConcurrentHashMap<>();
    /**
     * Keyed by id, but getAssetType searches it by name over the values, so a name lookup costs a
     * scan of every type.
     */
    private final Map<Integer, PFixAssetTypeMessage> assetTypes = new ConcurrentHashMap<>();
    private final Map<Integer, Instrument> instrumentMap = new ConcurrentHashMap<>();
    /**
     * Typed as ConcurrentHashMap so callers get its atomic methods; a key combines route,
     * contract, continuous flag and trading mode, as OrdersManager builds it.
     */
    private final ConcurrentHashMap<SymbolID, SymbolInfo> symbolMap = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, SymbolInfo> symbolsByName = new ConcurrentHashMap<>();
    private final Map<Long, List<SymbolInfo>> symbolGroups = new ConcurrentHashMap<>();
    private final Set<String> filteredSymbolNames = ConcurrentHashMap.newKeySet();
    private final Set<Integer> filteredTypeCodes = ConcurrentHashMap.newKeySet();
    private final Map<InstrumentKey, List<SymbolInfo>> unfixSymbolMap = new ConcurrentHashMap<>();
    /**
     * Not final: setUserListsMap swaps the whole map, so a reference taken earlier from
     * getUserListsMap keeps pointing at the replaced one.
     */
    private ConcurrentHashMap<Integer, UserList> userListsMap = new ConcurrentHashMap<>();
    /**
     * Key sets backed by ConcurrentHashMap: adding a SymbolID already present keeps a single
     * entry, and iterating while others add or remove does not throw.
     */
    private final Collection<SymbolID> subscribeIds = ConcurrentHashMap.newKeySet();
    private final Collection<SymbolID> favorites = ConcurrentHashMap.newKeySet();
    /**
     * Each subscription key maps to its holders as weak keys, so a holder that is
     * garbage-collected drops out without unsubscribing.
     */
    private final Map<SubscriptionKey, WeakHashMap<Object, Boolean>> subscribers = new ConcurrentHashMap<>();
    private final Map<SubscriptionKey, InstrumentSubscription> subscribedInstruments = new ConcurrentHashMap<>();
    private final Map<Integer, SymbolID> level1Requests = new ConcurrentHashMap<>();
    private final Map<Long, TradeSession> tradeSessions = new ConcurrentHashMap<>();
    private final Map<Integer, InstrumentType> instrumentTypes = new ConcurrentHashMap<>();
    // Plans and account figures
    private final Map<Integer, CommissionPlanMessage> commissionPlans = new ConcurrentHashMap<>();
    private final Map<Integer, PFixSpreadPlanMessage> spreadPlans = new ConcurrentHashMap<>();
    private final Map<Long, PFixCrossRatePlanMessage> crossRatePlans = new ConcurrentHashMap<>();
    private final Map<Long, CustodialPlan> custodialPlans = new ConcurrentHashMap<>();
    private final Map<Long, RiskPlan> riskPlans = new ConcurrentHashMap<>();
    /**
     * Position and order ids are longs, matching the Long order id that OrdersManager reads from
     * messages.
     */
    private final Map<Long, Position> positionsDictionary = new ConcurrentHashMap<>();
    /**
     * Holds only working orders: processOrderMessage stores an order while its status is 0,
     * removes it for any other status, and checks membership here first to tell a changed order
     * from a new one.
     */
    private final Map<Long, OrderDetails> orderDictionary = new ConcurrentHashMap<>();
    private final Map<Long, Position> subPositionsDictionary = new ConcurrentHashMap<>();
    private final Map<Integer, Asset> assets = new ConcurrentHashMap<>();
    private final Map<PositionBalanceID, PositionBalance> positionBalances = new ConcurrentHashMap<>();
    /**
     * Volatile, as is currentUser, so a reference set on one thread is seen by the next read on
     * another without locking.
     */
    private volatile Account account;
    private volatile User currentUser;
    // The main screen
    private final SessionSettings settings = new SessionSettings();
    private final ExternalLinks externalLinks = new ExternalLinks();
    // News, trading signals, Trading Central and broker messages
    private final Map<Long, TradingSignalMessage> tradingSignals = new ConcurrentHashMap<>();
    /**
     * Unbounded, lock-free queues that keep arrival order; poll on an empty one returns null
     * rather than blocking.
     */
    private final Queue<TradingCentralMessage> tradingCentralArticles = new ConcurrentLinkedQueue<>();
    private final Queue<BrokerMessage> brokerMessages = new ConcurrentLinkedQueue<>();

    public Map<Integer, Account> getAccounts() {
        return accounts;
    }

    public Map<Integer, QuoteRoute> getRoutes() {
        return routes;
    }

    /** The assets by their id. */
    /** The asset type of the name; null when there is none. */
    public PFixAssetTypeMessage getAssetType(String name) {
        // Scans every asset type and returns the first whose name equals the argument, so with two
        // types of the same name the result depends on map iteration order.
        return assetTypes.values().stream().filter(type -> type.getName().equals(name)).findFirst().orElse(null);
    }

    /** The account's assets by their asset position id. */
    public Map<Integer, Asset> getAssets() {
        return assets;
    }

    public Map<Integer, PFixAssetTypeMessage> getAssetTypes() {
        return assetTypes;
    }

    /** The instruments by their id. */
    public Map<Integer, Instrument> getInstrumentMap() {
        return instrumentMap;
    }

    /**
     * The live map, not a copy: CrossRates iterates its values on each call.
     */
    public ConcurrentHashMap<SymbolID, SymbolInfo> getSymbolMap() {
        return symbolMap;
    }

    /** The symbols by their key and by their name. */
    public ConcurrentMap<String, SymbolInfo> getSymbolsByName() {
        return symbolsByName;
    }

    /** The symbols of each instrument or contract, on all routes. */
    public Map<Long, List<SymbolInfo>> getSymbolGroups() {
        return symbolGroups;
    }

    /** The tickers and type codes of the instruments the account's symbol filter matches. */
    public Set<String> getFilteredSymbolNames() {
        return filteredSymbolNames;
    }

    public Set<Integer> getFilteredTypeCodes() {
        return filteredTypeCodes;
    }

    /** The symbols of the instrument lists that answered lookups. */
    public Map<InstrumentKey, List<SymbolInfo>> getUnfixSymbolMap() {
        return unfixSymbolMap;
    }

    public ConcurrentHashMap<Integer, UserList> getUserListsMap() {
        return userListsMap;
    }

    /**
     * Replaces the reference only; entries already in the old map are not carried over.
     */
    public void setUserListsMap(ConcurrentHashMap<Integer, UserList> userListsMap) {
        this.userListsMap = userListsMap;
    }

    /** The symbols of the user's lists, to subscribe to. */
    public Collection<SymbolID> getSubscribeIds() {
        return subscribeIds;
    }

    /**
     * A set separate from subscribeIds; nothing here keeps the two in step.
     */
    public Collection<SymbolID> getFavorites() {
        return favorites;
    }

    /** Who holds each quote subscription. */
    public Map<SubscriptionKey, WeakHashMap<Object, Boolean>> getSubscribers() {
        return subscribers;
    }

    /**
     * Keyed like subscribers, by SubscriptionKey, but holding one InstrumentSubscription per key
     * rather than a set of holders.
     */
    public Map<SubscriptionKey, InstrumentSubscription> getSubscribedInstruments() {
        return subscribedInstruments;
    }

    /** The symbol of each level-1 subscribe request, by request id. */
    public Map<Integer, SymbolID> getLevel1Requests() {
        return level1Requests;
    }

    /** The trade sessions by their id. */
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

    /**
     * Sets only the field: the order, position and plan maps stay as they are, and getSpreadPlan
     * follows the new account on its next call.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    // Plans and account figures
    /** The plans by their id. */
    public Map<Integer, CommissionPlanMessage> getCommissionPlans() {
        return commissionPlans;
    }

    public Map<Integer, PFixSpreadPlanMessage> getSpreadPlans() {
        return spreadPlans;
    }

    public Map<Long, PFixCrossRatePlanMessage> getCrossRatePlans() {
        return crossRatePlans;
    }

    public Map<Long, CustodialPlan> getCustodialPlans() {
        return custodialPlans;
    }

    public Map<Long, RiskPlan> getRiskPlans() {
        return riskPlans;
    }

    /** The spread plan of the selected account, or null. */
    public PFixSpreadPlanMessage getSpreadPlan() {
        // Reads the volatile field once, so the null check and the plan lookup use the same
        // account even if another thread selects a different one in between.
        Account selected = account;
        // An account whose spread plan id is not in spreadPlans also yields null.
        return selected == null ? null : spreadPlans.get(selected.getSpreadPlanId());
    }

    /** The open positions by their id. */
    public Map<Long, Position> getPositionsDictionary() {
        return positionsDictionary;
    }

    /** The sub-positions by their id; each is also in its main position's subPositions. */
    public Map<Long, Position> getSubPositionsDictionary() {
        return subPositionsDictionary;
    }

    public Map<PositionBalanceID, PositionBalance> getPositionBalances() {
        return positionBalances;
    }

    /** The account's working orders by id. */
    public Map<Long, OrderDetails> getOrderDictionary() {
        return orderDictionary;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Like setAccount, a plain volatile write with no other effect on the cache.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /** The settings the server sent with the user. */
    public SessionSettings getSettings() {
        return settings;
    }

    /** The pages and analysis tools the server links to. */
    public ExternalLinks getExternalLinks() {
        return externalLinks;
    }

    /** The server's trading signals by their id. */
    public Map<Long, TradingSignalMessage> getTradingSignals() {
        return tradingSignals;
    }

    /** The Trading Central articles, in the order they came. */
    public Queue<TradingCentralMessage> getTradingCentralArticles() {
        return tradingCentralArticles;
    }

    /** The broker's messages the main screen has not shown yet. */
    public Queue<BrokerMessage> getBrokerMessages() {
        return brokerMessages;
    }
}
