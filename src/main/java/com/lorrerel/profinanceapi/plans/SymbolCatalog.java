/*
 * Builds SymbolInfo records from Instrument definitions and indexes them in the repository data
 * caches. It also keeps favourites, user lists and time-and-sales favourites in step with the
 * setting manager. generateSymbols is the main path: it resolves an instrument's routes and
 * filters them, then for each remaining route creates either one plain symbol or, through
 * createInstrumentSymbols, one symbol per expiration group or option contract group.
 * fillSymbolFromInstrument and registerSymbol supply the fields and quote ids those builders
 * share. An existing symbol with the same SymbolID is taken from the setup cache's symbol map and
 * updated in place rather than replaced. The favourites methods convert between FavouriteKey
 * strings held by the setting manager and SymbolID or subscribe ids in the caches, and
 * saveUserLists and restoreUserLists move user lists to and from JSON.
 */
package com.lorrerel.profinanceapi.plans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.models.enums.InstrumentType;
import com.lorrerel.profinanceapi.models.enums.PriceType;
import com.lorrerel.profinanceapi.models.filters.SymbolFilter;
import com.lorrerel.profinanceapi.models.keys.FavouriteKey;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.keys.UserList;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.InstrumentKey;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.group.ExpirationDateGroup;
import com.lorrerel.profinanceapi.group.OptionContractGroup;
import com.lorrerel.profinanceapi.group.SessionInfo;
import com.lorrerel.profinanceapi.feedmodels.InstrumentListMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class SymbolCatalog
{
    public static final Companion Companion = new Companion();
    /**
     * Resolved once when the catalog is constructed, so AppServices.ServerApi must already provide
     * a repository manager at that point; some methods still go back through AppServices for the
     * same manager.
     */
    private final RepositoryManager repositoryManager = AppServices.ServerApi.getRepositoryManager();
    /**
     * Only fillAllFavorites uses this calendar, and there it only sets the time zone from
     * settings.
     */
    private final GregorianCalendar cal = new GregorianCalendar();
    /**
     * Defaults to false; when true, updating a symbol that sits in a user list and has no level-1
     * subscription triggers new subscriptions in createSymbol and fillSymbolFromInstrument.
     */
    private boolean isNonFixedInstrumentList;

    /**
     * Builds or reuses the symbol for one option contract group, keyed by route id and option
     * group id with the continuous flag off and mode 0. Option-group precision, tick size and
     * limits are applied after fillSymbolFromInstrument, so they override the values that call
     * takes from the expiration group and instrument. Each null option-group value falls back to
     * whatever the symbol already holds. The result is never null here, since it is either the
     * cached symbol or a new one.
     */
    private final SymbolInfo addFullOptions(QuoteRoute route, Instrument instrument, ExpirationDateGroup expBean, OptionContractGroup optionGroup, boolean isFirst, boolean hasOneMoreRoute, boolean isUpdate, boolean isDemoSymbol) {
        SymbolID symbolID = new SymbolID(route.getId(), optionGroup.getId(), false, 0);
        SymbolInfo sInfo = this.repositoryManager.getSetupDataCache().getSymbolMap().get(symbolID);
        if (sInfo == null) {
            sInfo = new SymbolInfo(route, instrument, symbolID);
            sInfo.setTradingStatus(optionGroup.getTradingStatus());
        }
        // Registering first sets the quote id and source from the option group, or from the
        // expiration group when the option group's quote id is -100.
        registerSymbol(expBean, optionGroup, sInfo);
        sInfo.setInstrument(instrument);
        sInfo.setRoute(route);
        String displayName;
        // With more than one route left after filtering, the route name is appended. For example,
        // option group "C100" on route "R1" is shown as "C100:R1"; with a single route it stays
        // "C100".
        if (hasOneMoreRoute) {
            sInfo.setRouteName(route.getName());
            displayName = optionGroup.getName() + ":" + route.getName();
        } else {
            displayName = optionGroup.getName();
        }
        sInfo.setDisplayName(displayName);
        sInfo.setName(optionGroup.getName());
        sInfo.setShortName(optionGroup.getShortName());
        // A null description keeps the reused symbol's previous description instead of clearing
        // it.
        sInfo.setDescription(optionGroup.getDescription() != null ? optionGroup.getDescription() : sInfo.getDescription());
        sInfo.setExpirationGroup(expBean);
        sInfo.setStrikePrice(optionGroup.getStrikePrice() != null ? optionGroup.getStrikePrice().doubleValue() : sInfo.getStrikePrice());
        sInfo.setInstrumentType(InstrumentType.Companion.fromCode(optionGroup.getInstrumentTypeCode()));
        CharSequence alias = optionGroup.getAlias();
        // A null or empty alias leaves any alias already on the symbol untouched.
        if (alias != null && alias.length() != 0) {
            sInfo.setAlias(optionGroup.getAlias());
        }
        fillSymbolFromInstrument(sInfo, instrument, route, expBean, isDemoSymbol, isUpdate);
        Integer precision = optionGroup.getPrecision();
        if (precision == null) precision = sInfo.getPrecision();
        sInfo.setPrecision(precision);
        Double tickSize = optionGroup.getTickSize();
        if (tickSize == null) tickSize = sInfo.getTickSize();
        sInfo.setTickSize(tickSize);
        sInfo.setLowLimit(optionGroup.getLowLimit() != null ? optionGroup.getLowLimit().doubleValue() : sInfo.getLowLimit());
        sInfo.setHighLimit(optionGroup.getHighLimit() != null ? optionGroup.getHighLimit().doubleValue() : sInfo.getHighLimit());
        // Only a positive limit type code overrides; zero or a negative code keeps the type set by
        // fillSymbolFromInstrument.
        if (optionGroup.getPriceLimitTypeCode() > 0) sInfo.setPriceLimitType(PriceType.Companion.fromCode(optionGroup.getPriceLimitTypeCode()));
        return sInfo;
    }

    /**
     * Expands an instrument with expiration groups into symbols for one route. Futures and forward
     * instruments yield one symbol per expiration group, plus a continuous symbol for continuous
     * groups. Options yield one symbol per option contract group. Any other type, or an options
     * group without option groups, contributes nothing, and an instrument with no expiration
     * groups returns an empty list.
     */
    private final ArrayList<SymbolInfo> createInstrumentSymbols(Instrument instrument, QuoteRoute route, boolean isFirst, boolean hasOneMoreRoute, boolean isUpdate, boolean isDemoSymbol) {
        SymbolInfo symbol2;
        ArrayList<SymbolInfo> symbols = new ArrayList<>();
        DataCache dataCache = this.repositoryManager.getSetupDataCache();
        if (instrument.getExpirationGroups().size() > 0) {
            Iterator expIterator = instrument.getExpirationGroups().values().iterator();

            // The nested loops end only through the return once every expiration group has been
            // visited.
            while(true) {
                while(true) {
                    if (!expIterator.hasNext()) {
                        return symbols;
                    }

                    ExpirationDateGroup expBean = (ExpirationDateGroup)expIterator.next();
                    if (instrument.isFutures() | instrument.isForward()) {
                        // Keyed by the expiration group id, so each group gets its own symbol per
                        // route.
                        SymbolID symbolID = new SymbolID(route.getId(), expBean.getId(), false, 0);
                        SymbolInfo sInfo = dataCache.getSymbolMap().get(symbolID);
                        if (sInfo == null) {
                            sInfo = new SymbolInfo(route, instrument, symbolID);
                        }

                        registerSymbol(expBean, null, sInfo);
                        sInfo.setInstrument(instrument);
                        sInfo.setRoute(route);
                        String displayName;
                        if (hasOneMoreRoute) {
                            sInfo.setRouteName(route.getName());
                            displayName = expBean.getName() + ":" + route.getName();
                        } else {
                            displayName = expBean.getName();
                        }
                        sInfo.setDisplayName(displayName);
                        sInfo.setName(expBean.getName());
                        sInfo.setShortName(expBean.getShortName());
                        sInfo.setDescription(expBean.getDescription() != null ? expBean.getDescription() : sInfo.getDescription());
                        sInfo.setExpirationGroup(expBean);
                        // Forward instruments take this branch too and are also typed as FUTURES.
                        sInfo.setInstrumentType(InstrumentType.FUTURES);
                        if (expBean.getAlias() != null) {
                            sInfo.setAlias(expBean.getAlias());
                        }

                        fillSymbolFromInstrument(sInfo, instrument, route, expBean, isDemoSymbol, isUpdate);
                        symbols.add(sInfo);
                        // The continuous symbol uses the same group id but sets the continuous
                        // flag and carries the instrument's trading mode, so it has a separate
                        // SymbolID. When none is cached, it is built from the freshly filled sInfo
                        // by copyWithId. When one is cached, it is linked to sInfo but not
                        // refilled here.
                        if (expBean.isContinuous()) {
                            symbolID = new SymbolID(route.getId(), expBean.getId(), true, instrument.getTradingMode());
                            symbol2 = dataCache.getSymbolMap().get(symbolID);
                            if (symbol2 == null) {
                                symbol2 = sInfo.copyWithId(symbolID);
                            } else {
                                sInfo.setLinkedSymbol(symbol2);
                            }

                            // Registered again even when it came from the cache, taking its quote
                            // id from the expiration group.
                            registerSymbol(expBean, null, symbol2);
                            symbols.add(symbol2);
                        }
                    } else if (instrument.isOptions() && !expBean.getOptionGroups().isEmpty()) {
                        Iterator optIterator = expBean.getOptionGroups().values().iterator();

                        while(optIterator.hasNext()) {
                            OptionContractGroup optGroup = (OptionContractGroup)optIterator.next();
                            symbol2 = this.addFullOptions(route, instrument, expBean, optGroup, isFirst, hasOneMoreRoute, isUpdate, isDemoSymbol);
                            if (symbol2 != null) {
                                symbols.add(symbol2);
                            }
                        }
                    }
                }
            }
        } else {
            return symbols;
        }
    }

    /**
     * Copies the fields shared by every expiration-based symbol from the instrument and expiration
     * group. Where both supply a value, the expiration group's value is applied last and wins. For
     * example, instrument tick 0.01 with group tick 0.05 gives 0.05, and a null group tick leaves
     * 0.01.
     */
    private final void fillSymbolFromInstrument(SymbolInfo si, Instrument instrument, QuoteRoute route, ExpirationDateGroup expBean, boolean isDemoSymbol, boolean isUpdate) {
        byte expirationType = expBean.getExpirationType();
        Instrument underlying = null;
        // An underlying id of zero or less, or an id missing from the instrument map, leaves
        // underlying null, and that null is still written to the symbol.
        if (instrument.getUnderlyingId() > 0) {
            underlying = this.repositoryManager.getSetupDataCache().getInstrumentMap().get(instrument.getUnderlyingId());
        }

        double lowLimit;
        // Any limit type other than DISABLE on the expiration group takes over the limits. Null
        // group limits keep the symbol's current ones. Otherwise the instrument's type and both
        // limits are copied as they are.
        if (expBean.getPriceLimitType() != PriceType.DISABLE) {
            si.setPriceLimitType(expBean.getPriceLimitType());
            Double limit = expBean.getHighLimit();
            si.setHighLimit(limit != null ? limit : si.getHighLimit());
            limit = expBean.getLowLimit();
            lowLimit = limit != null ? limit : si.getLowLimit();
        } else {
            si.setPriceLimitType(instrument.getPriceLimitType());
            si.setHighLimit(instrument.getHighLimit());
            lowLimit = instrument.getLowLimit();
        }

        si.setLowLimit(lowLimit);
        si.setInstrument(instrument);
        si.setRoute(route);
        si.setUnderlyingInstrument(underlying);
        si.setSettlementType(expBean.getSettlementType());
        si.setExpirationType(expirationType);
        si.setQuotingMode(instrument.getQuotingMode());
        si.setExchange(instrument.getExchange());
        si.setCurrency(instrument.getCurrency());
        Double tickSize = instrument.getTickSize();
        if (tickSize != null) {
            si.setTickSize(tickSize);
        }

        Integer precision = instrument.getPrecision();
        if (precision != null) {
            si.setPrecision(precision);
        }

        si.setTradeSessionId(instrument.getTradeSessionId());
        si.setLotSize(instrument.getLotSize());
        tickSize = expBean.getTickSize();
        if (tickSize != null) {
            si.setTickSize(tickSize);
        }

        precision = expBean.getPrecision();
        if (precision != null) {
            si.setPrecision(precision);
        }

        BigDecimal lot = expBean.getMaxLot();
        if (lot != null) {
            si.setMaxLot(lot);
        }

        lot = expBean.getMinLot();
        if (lot != null) {
            si.setMinLot(lot);
        }

        // Min and max prices are copied only when DoubleChecks accepts them; otherwise the symbol
        // keeps its earlier values.
        if (DoubleChecks.isValid(expBean.getMinPrice())) {
            si.setMinPrice(expBean.getMinPrice());
        }

        if (DoubleChecks.isValid(expBean.getMaxPrice())) {
            si.setMaxPrice(expBean.getMaxPrice());
        }

        List<SessionInfo> sessions = expBean.getSessions();
        if (sessions != null) {
            si.setSessions(sessions);
        }

        // refresh runs after tick size, precision, lot sizes and sessions are applied, and before
        // trading status and the date fields are set.
        si.refresh();
        si.setTradingStatus(expBean.getTradingStatus());
        si.setContractMonth(expBean.getContractMonth());
        si.setLastTradeDate(expBean.getLastTradeDate());
        si.setOpenDate(expBean.getOpenDate());
        si.setCloseDate(expBean.getCloseDate());
        si.setFirstNoticeDate(expBean.getFirstNoticeDate());
        si.setDeliveryDate(expBean.getDeliveryDate());
        si.setSettlementDate(expBean.getSettlementDate());
        si.setExpirationTime(expBean.getExpirationTime());
        si.setDemo(isDemoSymbol);
        // Instrument attributes are merged into the existing map, so keys no longer present on the
        // instrument stay on a reused symbol.
        si.getAttributes().putAll(instrument.getAttributes());
        // All four conditions must hold: non-fixed list mode, an update call, membership in some
        // user list, and no level-1 subscription yet. Only then are the IDBM and trades
        // subscriptions requested.
        if (this.isNonFixedInstrumentList && isUpdate && this.isInAnyUserList(si.getSymbolId()) && !this.repositoryManager.getSubscribeBox().isSubscribeLevel1(si.getSymbolId())) {
            SubscribeBox.subscribeIDBM$default(this.repositoryManager.getSubscribeBox(), si.getSymbolId(), null, null, 6, null);
            SubscribeBox.subscribeTrades$default(this.repositoryManager.getSubscribeBox(), si.getSymbolId(), null, null, 6, null);
        }

        si.setExpirationGroup(expBean);
        si.setMarginType(expBean.getMarginType());
        Long expirationDate = expBean.getExpirationDate();
        // A null expiration date keeps the symbol's previous date.
        si.setExpirationDate(expirationDate != null ? expirationDate : si.getExpirationDate());
    }

    /**
     * Chooses the quote id and source, then appends the symbol to the group list for its
     * SymbolID's id. The option group wins when given and its quote id is not -100. Otherwise the
     * expiration group is used, and with both null the symbol's own instrument, which must already
     * be set. The list is read from getDataCache but stored into getSetupDataCache. Nothing checks
     * for an existing entry, so each call appends sInfo again.
     */
    private final void registerSymbol(ExpirationDateGroup expBean, OptionContractGroup optGroup, SymbolInfo sInfo) {
        String idSource;
        if (optGroup != null && optGroup.getQuoteId() != -100) {
            sInfo.setQuoteId(optGroup.getQuoteId());
            idSource = optGroup.getQuoteSource();
        } else if (expBean != null) {
            sInfo.setQuoteId(expBean.getQuoteId());
            idSource = expBean.getQuoteSource();
        } else {
            sInfo.setQuoteId(sInfo.getInstrument().getQuoteId());
            idSource = sInfo.getInstrument().getQuoteSource();
        }

        sInfo.setQuoteSource(idSource);
        List list = this.repositoryManager.getDataCache().getSymbolGroups().get(sInfo.getSymbolId().getId());
        if (list == null) {
            list = new ArrayList();
        }

        list.add(sInfo);
        this.repositoryManager.getSetupDataCache().getSymbolGroups().put(sInfo.getSymbolId().getId(), list);
    }

    /**
     * Builds or reuses the single symbol for an instrument that is not expanded into expirations,
     * keyed by route id and instrument id with the continuous flag off. Fields come straight from
     * the instrument, and registerSymbol then takes the quote id from the instrument.
     */
    private final SymbolInfo createSymbol(Instrument instrument, QuoteRoute route, boolean isFirst, boolean hasOneMoreRoute, boolean isUpdate, boolean isDemoSymbol) {
        SymbolID symbolID = new SymbolID(route.getId(), instrument.getInstrumentId(), false, 0);
        SymbolInfo symbolInfo = this.repositoryManager.getSetupDataCache().getSymbolMap().get(symbolID);
        if (symbolInfo == null) {
            symbolInfo = new SymbolInfo(route, instrument, symbolID);
        }

        symbolInfo.setInstrumentType(instrument.getInstrumentType());
        symbolInfo.setName(instrument.getName());
        symbolInfo.setShortName(instrument.getShortName());
        symbolInfo.setDescription(instrument.getDescription() != null ? instrument.getDescription() : symbolInfo.getDescription());
        String displayName;
        if (hasOneMoreRoute) {
            symbolInfo.setRouteName(route.getName());
            // Uses the name just copied from the instrument, so an instrument "ABC" on route "R2"
            // shows as "ABC:R2".
            displayName = symbolInfo.getName() + ":" + symbolInfo.getRouteName();
        } else {
            displayName = symbolInfo.getName();
        }
        symbolInfo.setDisplayName(displayName);
        if (instrument.getAlias() != null) {
            symbolInfo.setAlias(instrument.getAlias());
        }

        symbolInfo.setPriceLimitType(instrument.getPriceLimitType());
        symbolInfo.setHighLimit(instrument.getHighLimit());
        symbolInfo.setLowLimit(instrument.getLowLimit());
        symbolInfo.setMarketId(instrument.getMarketId());
        // The nominal is copied only for instruments with type code 6.
        if (instrument.getTypeCode() == 6) {
            symbolInfo.setNominal(instrument.getNominal());
        }

        symbolInfo.setInstrument(instrument);
        symbolInfo.setQuotingMode(instrument.getQuotingMode());
        symbolInfo.setExchange(instrument.getExchange());
        symbolInfo.setCurrency(instrument.getCurrency());
        symbolInfo.setTradeSessionId(instrument.getTradeSessionId());
        symbolInfo.setLotSize(instrument.getLotSize());
        symbolInfo.setPrecision(instrument.getPrecision());
        symbolInfo.setTickSize(instrument.getTickSize());
        // refresh runs after the trading fields are set and before demo flag, attributes and
        // registration.
        symbolInfo.refresh();
        symbolInfo.setDemo(isDemoSymbol);
        symbolInfo.getAttributes().putAll(instrument.getAttributes());
        // Must follow setInstrument, because registering with no groups reads the quote id from
        // the symbol's instrument.
        this.registerSymbol(null, null, symbolInfo);
        if (this.isNonFixedInstrumentList && isUpdate && this.isInAnyUserList(symbolInfo.getSymbolId()) && !this.repositoryManager.getSubscribeBox().isSubscribeLevel1(symbolInfo.getSymbolId())) {
            SubscribeBox.subscribeIDBM$default(this.repositoryManager.getSubscribeBox(), symbolInfo.getSymbolId(), null, null, 6, null);
            SubscribeBox.subscribeTrades$default(this.repositoryManager.getSubscribeBox(), symbolInfo.getSymbolId(), null, null, 6, null);
        }

        return symbolInfo;
    }

    /**
     * Gathers the symbol strings of every user list into one insertion-ordered set, so duplicates
     * across lists count once. Each string is turned into a SymbolID through FavouriteKey, and the
     * result checks for membership. The set is rebuilt on every call, and with no user lists the
     * answer is false.
     */
    private final boolean isInAnyUserList(SymbolID symbolID) {
        Set symbolFilterList = new LinkedHashSet();
        Collection<UserList> userLists = this.repositoryManager.getSetupDataCache().getUserListsMap().values();
        Collection symbolLists = new ArrayList(CollectionsKt.collectionSizeOrDefault(userLists, 10));
        for (UserList userList : userLists) {
            symbolLists.add(userList.getSymbols());
        }

        for (Object symbols : symbolLists) {
            symbolFilterList.addAll((Collection)symbols);
        }

        Collection symbolIds = new ArrayList();
        for (Object symbol : symbolFilterList) {
            symbolIds.add((new FavouriteKey((String)symbol)).getSymbolId());
        }

        return symbolIds.contains(symbolID);
    }

    private final List<String> getFavourites() {
        return AppServices.ServerApi.getSettingManager().getFavorites();
    }

    /**
     * An empty stored string yields an empty map. Otherwise Gson reads a map from integer list id
     * to UserList.
     */
    private final Map<Integer, UserList> parseUserLists() {
        String userListsJson = AppServices.ServerApi.getSettingManager().getUserListsJson();
        Map result = userListsJson.length() == 0 ? new HashMap() : new Gson().fromJson(userListsJson, new TypeToken<HashMap<Integer, UserList>>() {}.getType());
        return result;
    }

    /**
     * The instrument factory turns the message into instruments, and each one is generated as both
     * an update and a demo symbol. Demo symbols are not indexed by generateSymbols. The combined
     * list replaces any earlier list stored under the same key in the unfix symbol map.
     */
    public final ArrayList<SymbolInfo> symbolInfosFromInstrumentListMessage(InstrumentKey key, InstrumentListMessage instrumentListResponseMessage) {
        DataCache dataCache = this.repositoryManager.getSetupDataCache();
        ArrayList<SymbolInfo> symbolInfoArrayList = new ArrayList<>();
        Iterator instruments = AppServices.ServerApi.getRepositoryManager().getInstrumentFactory().createInstruments(instrumentListResponseMessage).iterator();

        while(instruments.hasNext()) {
            Instrument instrument = (Instrument)instruments.next();
            symbolInfoArrayList.addAll(this.generateSymbols(instrument, true, true));
        }

        dataCache.getUnfixSymbolMap().put(key, symbolInfoArrayList);
        return symbolInfoArrayList;
    }

    /**
     * A null key or a key with no stored list both give a new empty list. A known key returns the
     * list held in the data cache's unfix symbol map.
     */
    public final List<SymbolInfo> getSymbols(InstrumentKey key) {
        List symbols;
        if (key != null) {
            symbols = this.repositoryManager.getDataCache().getUnfixSymbolMap().get(key);
            if (symbols == null) {
                return new ArrayList();
            }
        } else {
            symbols = new ArrayList();
        }

        return symbols;
    }

    /**
     * Generates and, for non-demo symbols, indexes every symbol of one instrument. Asset types are
     * attached first. Routes are then resolved, with ids absent from the routes map skipped, and
     * the set is filtered. Type codes 3, 4 and 7 are expanded per expiration group, while every
     * other code gets one plain symbol per route. For example, routes A and B where A's quote
     * route is B with type 1 leave only A, so hasOneMoreRoute is false and names carry no route
     * suffix.
     */
    public final List<SymbolInfo> generateSymbols(Instrument instrument, boolean isUpdate, boolean isDemoSymbol) {
        DataCache dataCache = this.repositoryManager.getSetupDataCache();
        ArrayList<SymbolInfo> symbolInfoArrayList = new ArrayList<>();
        instrument.setAssetType(dataCache.getAssetTypes().get(instrument.getAssetTypeId()));
        instrument.setUnderlyingAssetType(dataCache.getAssetTypes().get(instrument.getUnderlyingAssetTypeId()));
        HashMap tempRoutes = new HashMap();
        HashSet filteredRoutes = new HashSet();
        for (Integer routeID : instrument.getRouteIds()) {
            QuoteRoute route = dataCache.getRoutes().get(routeID);
            if (route != null) {
                tempRoutes.put(route.getId(), route);
                filteredRoutes.add(route);
            }
        }

        // drop the quote routes that are already covered by a trade route
        Iterator routeIterator = tempRoutes.values().iterator();
        while(routeIterator.hasNext()) {
            QuoteRoute route = (QuoteRoute)routeIterator.next();
            if (route.hasQuoteRoute()) {
                QuoteRoute quoteRouteRecord = dataCache.getRoutes().get(route.getQuoteRouteId());
                if (quoteRouteRecord != null) {
                    if (quoteRouteRecord.getType() == 1) {
                        filteredRoutes.remove(quoteRouteRecord);
                    }
                }
            }
        }

        boolean isFirst = true;
        // Counted after filtering, so a route removed as a covered quote route does not add a
        // suffix to display names.
        boolean hasOneMoreRoute = filteredRoutes.size() > 1;
        if (this.repositoryManager.getDataCache().getAccount() != null) {
            Account account = this.repositoryManager.getDataCache().getAccount();
            if (account != null) {
                // When the account's symbol filter matches the instrument's group, the ticker (if
                // any) and type code are recorded in the setup cache. This does not change which
                // symbols are generated.
                SymbolFilter symbolFilter = account.getSymbolFilter();
                if (symbolFilter != null && symbolFilter.matches(instrument.getGroupId())) {
                    String ticker = instrument.getTicker();
                    if (ticker != null) {
                        dataCache.getFilteredSymbolNames().add(ticker);
                    }

                    dataCache.getFilteredTypeCodes().add(instrument.getTypeCode());
                }
            }
        }

        Iterator filteredIterator = filteredRoutes.iterator();
        while(filteredIterator.hasNext()) {
            QuoteRoute route = (QuoteRoute)filteredIterator.next();
            switch(instrument.getTypeCode()) {
                case 3:
                case 4:
                case 7:
                    symbolInfoArrayList.addAll(this.createInstrumentSymbols(instrument, route, isFirst, hasOneMoreRoute, isUpdate, isDemoSymbol));
                    break;
                default:
                    symbolInfoArrayList.add(this.createSymbol(instrument, route, isFirst, hasOneMoreRoute, isUpdate, isDemoSymbol));
                    break;
            }

            // Only the first route sees isFirst as true.
            isFirst = false;
        }

        // putIfAbsent keeps existing entries. An id already cached was reused above, so it maps to
        // the same object. For names and keys, the first symbol stored under a given string stays.
        if (!isDemoSymbol) {
            for (SymbolInfo symbolInfo : symbolInfoArrayList) {
                dataCache.getSymbolMap().putIfAbsent(symbolInfo.getSymbolId(), symbolInfo);
                dataCache.getSymbolsByName().putIfAbsent(symbolInfo.getSymbolKey(), symbolInfo);
                dataCache.getSymbolsByName().putIfAbsent(symbolInfo.getName(), symbolInfo);
            }
        }

        return symbolInfoArrayList;
    }

    /**
     * Works only when the symbol is in the data cache's symbol map, because its instrument's
     * trading mode is part of the stored key. An unknown symbol changes and saves nothing, while a
     * missing user list still triggers a save.
     */
    public final void removeSymbolFromFavourites(int userListID, SymbolID symbolID) {
        DataCache dataCache = AppServices.ServerApi.getRepositoryManager().getDataCache();
        SymbolInfo symbolInfo = dataCache.getSymbolMap().get(symbolID);
        if (symbolInfo != null) {
            UserList userList = dataCache.getUserListsMap().get(userListID);
            if (userList != null) {
                List<String> symbols = userList.getSymbols();
                if (symbols != null) {
                    symbols.remove((new FavouriteKey(symbolID, symbolInfo.getInstrument().getTradingMode())).toString());
                }
            }

            this.saveUserLists();
        }
    }

    /**
     * Removing before adding moves an existing key to the end instead of duplicating it. For
     * example, [a, b] plus a becomes [b, a]. A symbol missing from the symbol map leaves the
     * stored list unchanged.
     */
    public final void addToTimeAndSalesFavorites(SymbolID symbolID) {
        List<String> timeAndSalesFavorites = AppServices.ServerApi.getSettingManager().getTimeAndSalesFavorites();
        List favorites = CollectionsKt.toMutableList(timeAndSalesFavorites);
        SymbolInfo si = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(symbolID);
        if (si != null) {
            String key = (new FavouriteKey(symbolID, si.getInstrument().getTradingMode())).toString();
            favorites.remove(key);
            favorites.add(key);
            AppServices.ServerApi.getSettingManager().setTimeAndSalesFavorites(favorites);
        }

    }

    /**
     * The given list replaces any stored list with the same id before the key is appended. Nothing
     * checks for the key already being there, so adding the same symbol twice stores it twice. A
     * symbol missing from the symbol map changes and saves nothing.
     */
    public final void addSymbolToFavourites(UserList userList, SymbolID symbolID) {
        DataCache dataCache = AppServices.ServerApi.getRepositoryManager().getDataCache();
        SymbolInfo symbolInfo = dataCache.getSymbolMap().get(symbolID);
        if (symbolInfo != null) {
            dataCache.getUserListsMap().put(userList.getId(), userList);
            UserList storedList = dataCache.getUserListsMap().get(userList.getId());
            if (storedList != null) {
                List<String> symbols = storedList.getSymbols();
                if (symbols != null) {
                    symbols.add((new FavouriteKey(symbolID, symbolInfo.getInstrument().getTradingMode())).toString());
                }
            }

            this.saveUserLists();
        }

    }

    /**
     * Makes the stored time-and-sales favourites match instrList in two passes, adding the ids it
     * lacks and removing ids not in it. Ids whose symbol is not in the symbol map are skipped by
     * both helpers, so they can stay out of step.
     */
    public final void applyTimeAndSalesFavouritesList(Collection<SymbolID> instrList) {
        ArrayList<SymbolID> favorites = this.getTimeAndSalesFavorites();
        Set<SymbolID> instrSet = CollectionsKt.toSet(instrList);
        for (SymbolID symbolID : SetsKt.minus(instrSet, CollectionsKt.toSet(favorites))) {
            this.addToTimeAndSalesFavorites(symbolID);
        }

        for (SymbolID symbolID : SetsKt.minus(CollectionsKt.toSet(favorites), CollectionsKt.toSet(instrList))) {
            this.removeFromTimeAndSalesFavorites(symbolID);
        }

    }

    /**
     * Adds the subscribe id of every distinct symbol string across all lists to the setup cache's
     * subscribe ids. Existing subscribe ids are not cleared first.
     */
    public final void fillSubscribeIds(ConcurrentHashMap<Integer, UserList> userLists) {
        Set<String> symbolStringSet = new LinkedHashSet<>();
        for (UserList userList : userLists.values()) {
            symbolStringSet.addAll(userList.getSymbols());
        }

        for (String symbol : symbolStringSet) {
            FavouriteKey favouriteKey = new FavouriteKey(symbol);
            this.repositoryManager.getSetupDataCache().getSubscribeIds().add(favouriteKey.getSubscribeId());
        }

    }

    public final boolean isNonFixedInstrumentList() {
        return this.isNonFixedInstrumentList;
    }

    public final void setNonFixedInstrumentList(boolean value) {
        this.isNonFixedInstrumentList = value;
    }

    /**
     * The favourites set is cleared and refilled, but subscribe ids only accumulate across calls.
     */
    public final void loadFavorites() {
        List<String> favorites = this.getFavourites();
        this.repositoryManager.getSetupDataCache().getFavorites().clear();
        Iterator favoriteIterator = favorites.iterator();

        while(favoriteIterator.hasNext()) {
            String favorite = (String)favoriteIterator.next();
            FavouriteKey favouriteKey = new FavouriteKey(favorite);
            AppServices.ServerApi.getRepositoryManager().getSetupDataCache().getFavorites().add(favouriteKey.getSymbolId());
            AppServices.ServerApi.getRepositoryManager().getSetupDataCache().getSubscribeIds().add(favouriteKey.getSubscribeId());
        }

    }

    public final void removeFromTimeAndSalesFavorites(SymbolID symbolID) {
        List<String> timeAndSalesFavorites = AppServices.ServerApi.getSettingManager().getTimeAndSalesFavorites();
        List favorites = CollectionsKt.toMutableList(timeAndSalesFavorites);
        SymbolInfo si = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(symbolID);
        if (si != null) {
            favorites.remove((new FavouriteKey(symbolID, si.getInstrument().getTradingMode())).toString());
            AppServices.ServerApi.getSettingManager().setTimeAndSalesFavorites(favorites);
        }

    }

    /**
     * Replaces the setup cache's user lists with a fresh concurrent map built from the stored
     * JSON, then adds their subscribe ids. The old map is cleared first, so anything still holding
     * it sees it empty.
     */
    public final void restoreUserLists() {
        ConcurrentHashMap<Integer, UserList> userListsMap = new ConcurrentHashMap<>(this.parseUserLists());
        this.repositoryManager.getSetupDataCache().getUserListsMap().clear();
        this.repositoryManager.getSetupDataCache().setUserListsMap(userListsMap);
        this.fillSubscribeIds(userListsMap);
    }

    /**
     * Adds a subscribe id for each stored time-and-sales favourite. If a string fails to parse,
     * the loop stops there, and entries before it have already been added.
     */
    public final void uploadTimeAndSalesFavorites() {
        List<String> strList = AppServices.ServerApi.getSettingManager().getTimeAndSalesFavorites();

        try {
            Iterator favoriteIterator = strList.iterator();

            while(favoriteIterator.hasNext()) {
                String favorite = (String)favoriteIterator.next();
                FavouriteKey favouriteKey = new FavouriteKey(favorite);
                this.repositoryManager.getSetupDataCache().getSubscribeIds().add(favouriteKey.getSubscribeId());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // entries stored by an older version cannot be parsed
            AppServices.ServerApi.getLogManager().warn("SymbolBox", "uploadTimeAndSalesFavorites: old version");
        }

    }

    /**
     * Only when no user lists exist, a default list is built from the legacy favourite names. Each
     * name is resolved through symbolsByName, and unresolved names are dropped. The id works out
     * to 1 because the map is empty at that point. The notifier fires on every call, whether or
     * not a list was created.
     */
    public final void ensureDefaultUserList() {
        if (AppServices.ServerApi.getRepositoryManager().getDataCache().getUserListsMap().isEmpty()) {
            List symbolStrList = new ArrayList();
            for (String symInfo : AppServices.ServerApi.getSettingManager().getLegacyFavorites()) {
                SymbolInfo symbolInfo = this.repositoryManager.getDataCache().getSymbolsByName().get(symInfo);
                if (symbolInfo != null) {
                    symbolStrList.add((new FavouriteKey(symbolInfo.getSymbolId(), symbolInfo.getInstrument().getTradingMode())).toString());
                }
            }

            int userListId = AppServices.ServerApi.getRepositoryManager().getDataCache().getUserListsMap().values().size() + 1;
            UserList defaultUserList = new UserList(userListId, null, symbolStrList, true);
            this.repositoryManager.getDataCache().getUserListsMap().put(defaultUserList.getId(), defaultUserList);
            this.saveUserLists();
        }

        AppServices.ServerApi.getFavoritesNotifier().notifyChanged((byte)0);
    }

    /**
     * Serialises the whole user-list map of the data cache. parseUserLists reads this string back
     * as a map keyed by integer id.
     */
    public final void saveUserLists() {
        String json = (new Gson()).toJson(this.repositoryManager.getDataCache().getUserListsMap());
        AppServices.ServerApi.getSettingManager().setUserListsJson(json);
    }

    /**
     * Parses each stored string into a SymbolID. In the fallback, each string is read as a
     * SymbolID directly and written back through addToTimeAndSalesFavorites, which stores it in
     * FavouriteKey form. Ids whose symbol is not in the symbol map are still returned but not
     * stored again.
     */
    public final ArrayList<SymbolID> getTimeAndSalesFavorites() {
        List<String> strList = AppServices.ServerApi.getSettingManager().getTimeAndSalesFavorites();
        ArrayList<SymbolID> favorites = new ArrayList<>();
        try {
            for (String favorite : strList) {
                favorites.add(new FavouriteKey(favorite).getSymbolId());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // entries of an older version hold the bare symbol id: store them again in the current form
            AppServices.ServerApi.getSettingManager().setTimeAndSalesFavorites(CollectionsKt.emptyList());
            for (String favorite : strList) {
                SymbolID symbolID = new SymbolID(favorite);
                this.addToTimeAndSalesFavorites(symbolID);
                favorites.add(symbolID);
            }
        }
        return favorites;
    }

    /**
     * Generates symbols for every instrument in the setup cache as non-update, non-demo. That
     * means they are indexed into the symbol and name maps, and no subscriptions are triggered.
     */
    public final void fillAllFavorites() {
        this.cal.setTimeZone(AppServices.ServerApi.getSettingManager().getTimeZone());
        Iterator entryIterator = this.repositoryManager.getSetupDataCache().getInstrumentMap().entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            this.generateSymbols((Instrument)entry.getValue(), false, false);
        }

    }

    public static final class Companion {
        private Companion() {
        }
    }
}
