/*
 * Replays everything TradingServer's initialData sends the "demo" user through PFixCodec, writing
 * each message out and reading it back, and files each decoded message by its type into a fresh
 * DataCache, the repository's plans box or its risk plan cache. Symbols are then generated for
 * every cached instrument. The tests read results from that data: commissions from
 * recalculateCommissions, risk-plan entries from getBestRiskPlanEntriesForSymbol, volumes from
 * Utils.validateVolume, and level-1 subscriptions from SymbolCatalog. The account is changed in
 * place by some tests, for example its commission plan and currency, and the next @Before builds a
 * new cache and account.
 */
package com.lorrerel.profinanceapi.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.RiskPlan;
import com.lorrerel.profinanceapi.asset.Commission;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.InstrumentKey;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.CommissionPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.InstrumentListMessage;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.feedmodels.RiskPlanMessage;
import com.lorrerel.profinanceapi.group.CommissionEntryGroupBean;
import com.lorrerel.profinanceapi.managers.repository.InstrumentFactory;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.models.commission.CommissionOperationType;
import com.lorrerel.profinanceapi.models.commission.CommissionPaymentType;
import com.lorrerel.profinanceapi.models.commission.CommissionType;
import com.lorrerel.profinanceapi.models.keys.FavouriteKey;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.keys.UserList;
import com.lorrerel.profinanceapi.pfix.codec.PFixCodec;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.CommissionGroup;
import com.lorrerel.profinanceapi.pfix.group.CommissionIntervalGroup;
import com.lorrerel.profinanceapi.pfix.messages.AccountFigures;
import com.lorrerel.profinanceapi.utils.Utils;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import tradingserver.TradingServer;

/** Commissions, risk-plan entries, order volumes and symbols, over the plans and instruments the stand-in server sends. */
@RunWith(RobolectricTestRunner.class)
public class PlansRulesTest {
    /**
     * The repository comes from a static accessor rather than being built here, so anything a test
     * sets on it directly, such as the non-fixed list flag, must be undone by that test.
     */
    private final RepositoryManager repository = AppServices.ServerApi.getRepositoryManager();
    private DataCache cache;
    /**
     * Holds the first Account that arrives; any later Account message is skipped by the null check
     * in the loop.
     */
    private Account account;
    /**
     * Keeps the last instrument list message so the subscription test can hand the same list to
     * the catalog again.
     */
    private InstrumentListMessage instrumentList;

    /** Stores what the server sends demo at sign-in, decoded by the app's codec, as the connector does, and makes the symbols. */
    @Before
    public void storeTheServersData() throws Exception {
        cache = new DataCache();
        repository.setDataCache(cache);
        // Each message is encoded and decoded before it is stored, so the tests run on what the
        // codec yields rather than on the objects the server built.
        for (PFixAbstractMessage sent : new TradingServer(TradingServer.load()).initialData("demo")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            PFixCodec.write(new DataOutputStream(bytes), sent, PFixField.getMaxId());
            PFixAbstractMessage message = PFixCodec.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            if (message instanceof QuoteRoute) {
                cache.getRoutes().put(((QuoteRoute) message).getId(), (QuoteRoute) message);
            } else if (message instanceof PFixAssetTypeMessage) {
                cache.getAssetTypes().put(((PFixAssetTypeMessage) message).getAssetId(), (PFixAssetTypeMessage) message);
            } else if (message instanceof Account && account == null) {
                account = (Account) message;
                // The account's figures are read with the cache as filled so far, and the result
                // is stored on the account before the account goes into the cache.
                account.setAssetAccountGroup(AccountFigures.read(account, cache));
                cache.setAccount(account);
            } else if (message instanceof InstrumentListMessage) {
                instrumentList = (InstrumentListMessage) message;
                // Every instrument made from the list is keyed by its id, so an instrument sent
                // again under the same id replaces the earlier one.
                for (Instrument instrument : InstrumentFactory.INSTANCE.createInstruments((InstrumentListMessage) message)) {
                    cache.getInstrumentMap().put(instrument.getInstrumentId(), instrument);
                }
            } else if (message instanceof InstrumentType) {
                cache.getInstrumentTypes().put(((InstrumentType) message).getTypeId(), (InstrumentType) message);
            } else if (message instanceof CommissionPlanMessage) {
                repository.getPlansBox().addCommissionPlan((CommissionPlanMessage) message);
            } else if (message instanceof RiskPlanMessage) {
                repository.getRiskPlanCache().processRiskPlanMessage((RiskPlanMessage) message);
            }
        }
        // Symbols are generated only after the loop, so generateSymbols sees every route, asset
        // type and instrument type the messages brought, whatever order they came in.
        for (Instrument instrument : cache.getInstrumentMap().values()) {
            repository.getSymbolCatalog().generateSymbols(instrument, false, false);
        }
    }

    private SymbolInfo symbol(long instrumentId) {
        // The key uses route 1 with the flag false and the last part 0, the same form the tests
        // use elsewhere for instrument symbols.
        return cache.getSymbolMap().get(new SymbolID(1, instrumentId, false, 0));
    }

    private Commission commission(int orderType, int side, int lots, String price, SymbolInfo symbol) {
        // A null price is passed through as null, which the tests use for market orders; lots
        // become a BigDecimal, and the account and its asset group from the setup are always used.
        return repository.getPlansBox().recalculateCommissions(orderType, side, BigDecimal.valueOf(lots),
                price == null ? null : new BigDecimal(price), symbol, account, account.getAssetAccountGroup());
    }

    private static double part(Commission commission, CommissionType type) {
        // Parts are keyed by the commission type's ordinal as a byte, the same encoding the plan
        // groups use for FIELD_COMMISSION_TYPE.
        return commission.getTypeCommissions().get((byte) type.ordinal());
    }

    @Test
    public void commissionsAddUpByThePlansIntervalsWithVatOnTheRest() {
        SymbolInfo petr4 = symbol(100);
        // 10 lots of 100 at 30: 0.5 a lot, 0.03 % of 30000 raised to the minimum of 10, then 10 % VAT on those
        Commission small = commission(2, 0, 10, "30", petr4);
        assertEquals(5, part(small, CommissionType.PERLOT), 1e-9);
        assertEquals(10, part(small, CommissionType.PERCENT), 1e-9);
        assertEquals(1.5, part(small, CommissionType.VAT), 1e-9);
        assertEquals(16.5, small.getTotal(), 1e-9);
        // 200 lots fall in the second interval, 0.3 a lot, and 0.03 % of 600000 is above the minimum
        assertEquals((60 + 180) * 1.1, commission(2, 1, 200, "30", petr4).getTotal(), 1e-9);

        // A market order is charged at the ask, and not at all while there is none
        assertEquals(0, commission(1, 0, 10, null, petr4).getTotal(), 0);
        // With an ask of 30 the market order costs the same 16.5 as the order priced at 30 above.
        petr4.getQuote().setAsk(30);
        assertEquals(16.5, commission(1, 0, 10, null, petr4).getTotal(), 1e-9);

        // WIN's type and its parent type have no entries, so the plan's default applies: 1 an order lot
        assertEquals(3, commission(2, 0, 3, "120000", symbol(11001)).getTotal(), 1e-9);
    }

    /** Makes plan 2 the account's, with one entry for the instrument (or, with -1, for every instrument), of one commission. */
    private void planOfOneCommission(int instrumentId, CommissionType type, CommissionPaymentType payment, CommissionIntervalGroup... intervals) {
        CommissionGroup group = new CommissionGroup();
        // Commission and payment types are stored as enum ordinals in one byte each.
        group.setFieldValue(PFixField.FIELD_COMMISSION_TYPE, (byte) type.ordinal());
        group.setFieldValue(PFixField.FIELD_PAYMENT_TYPE, (byte) payment.ordinal());
        for (CommissionIntervalGroup interval : intervals) {
            group.addGroup(interval);
        }
        CommissionEntryGroupBean entry = new CommissionEntryGroupBean();
        // The entry is keyed by instrument id, or by instrument type id when -1 is given; the
        // value -1 itself is stored under the type field.
        entry.setFieldValue(instrumentId == -1 ? PFixField.FIELD_INSTRUMENT_TYPE_ID : PFixField.FIELD_INSTRUMENT_ID, instrumentId);
        entry.setFieldValue(PFixField.FIELD_CURRENCY_ID, 1);
        entry.addGroup(group);
        CommissionPlanMessage plan = new CommissionPlanMessage();
        plan.setFieldValue(PFixField.FIELD_COMMISSION_PLAN_ID, 2);
        plan.addGroup(entry);
        // The plan is added to the plans box before the account is pointed at plan 2, so the next
        // commission call finds it.
        repository.getPlansBox().addCommissionPlan(plan);
        account.setFieldValue(PFixField.FIELD_COMMISSION_PLAN_ID, 2);
    }

    private static CommissionIntervalGroup interval(CommissionOperationType operation, double value, double min) {
        // Callers pass Double.NaN as min where the interval has no minimum.
        CommissionIntervalGroup interval = new CommissionIntervalGroup();
        interval.setFieldValue(PFixField.FIELD_OPERATION_TYPE, (byte) operation.ordinal());
        interval.setFieldValue(PFixField.FIELD_COMMISSION_VALUE, value);
        interval.setFieldValue(PFixField.FIELD_MIN_VALUE, min);
        return interval;
    }

    @Test
    public void aSellBeyondTheLongPositionPaysThePercentOfEachPartOnceAndAMinimumIsInTheAccountsCurrency() {
        // 0.1 % to sell and 0.2 % to sell short; 10 lots of VALE3 held long
        planOfOneCommission(101, CommissionType.PERCENT, CommissionPaymentType.VOLUME_PERCENT,
                interval(CommissionOperationType.SELL, 0.1, Double.NaN), interval(CommissionOperationType.SHORT, 0.2, Double.NaN));
        SymbolInfo vale3 = symbol(101);
        // A position of 10 lots on the account for vale3; it goes into the positions dictionary
        // under key 1, and only this position is stored.
        Position held = new Position(vale3.getSymbolId());
        held.setSymbolInfo(vale3);
        held.setAccountId(account.getId());
        held.setAmount(BigDecimal.TEN);
        cache.getPositionsDictionary().put(1L, held);
        // 30 lots of 100 sold at 50: 0.1 % of the 50000 held and 0.2 % of the 100000 beyond
        assertEquals(50 + 200, commission(2, 1, 30, "50", vale3).getTotal(), 1e-9);

        // 500 of a percent with a minimum of 10 BRL is 5 on a lot of WIN, below the minimum: an account in USD at 5 BRL pays 2
        planOfOneCommission(-1, CommissionType.PERCENT_WITH_MIN_PD, CommissionPaymentType.FIXED,
                interval(CommissionOperationType.ALL, 500, 10));
        // The account's currency is changed in its settings, so a minimum set in BRL has to be
        // converted.
        account.getSettings().setFieldValue(PFixField.FIELD_CURRENCY, "USD");
        PFixAssetTypeMessage usd = new PFixAssetTypeMessage();
        usd.setFieldValue(PFixField.FIELD_NAME, "USD");
        Instrument dollar = new Instrument();
        dollar.setUnderlyingAssetType(usd);
        dollar.setAssetType(cache.getAssetTypes().get(1));
        // A USD symbol with bid 5 is built by hand on the cached asset type 1, and it is put in
        // the symbol map so the conversion can find it.
        SymbolInfo usdBrl = new SymbolInfo(new QuoteRoute(), dollar, new SymbolID(1, 900, false, 0));
        usdBrl.getQuote().setBid(5);
        cache.getSymbolMap().put(usdBrl.getSymbolId(), usdBrl);
        // One lot at 500 gives 5, which is raised to the minimum of 10 BRL and then divided by the
        // bid of 5, giving 2 in USD.
        assertEquals(2, commission(2, 0, 1, "120000", symbol(11001)).getTotal(), 1e-9);
    }

    @Test
    public void anInstrumentListOfANonFixedListSubscribesTheSymbolsInTheUsersLists() {
        SymbolCatalog catalog = repository.getSymbolCatalog();
        SymbolID petr4 = symbol(100).getSymbolId();
        // User list 90 holds only petr4's favourite key, written as a string, so petr4 is the only
        // symbol in any list.
        cache.getUserListsMap().put(90, new UserList(90, "Mine", new ArrayList<>(Collections.singletonList(new FavouriteKey(petr4, 0).toString())), false));
        // The flag is set inside the test and reset in finally, with list 90 removed, because the
        // catalog lives on the repository, which outlives this test.
        catalog.setNonFixedInstrumentList(true);
        try {
            catalog.symbolInfosFromInstrumentListMessage(new InstrumentKey(1, "PETR"), instrumentList);
            assertTrue(repository.getSubscribeBox().isSubscribeLevel1(petr4));
            // The instrument 101 symbol came from the same instrument list but is in no user list,
            // so it is not subscribed.
            assertFalse("not in a list", repository.getSubscribeBox().isSubscribeLevel1(symbol(101).getSymbolId()));
        } finally {
            catalog.setNonFixedInstrumentList(false);
            cache.getUserListsMap().remove(90);
        }
    }

    @Test
    public void riskPlanEntriesComeFromTheMostSpecificKeysThatHaveAny() {
        // Risk plan 1 is read from the cache, where processing the RiskPlanMessage put it.
        RiskPlan plan = cache.getRiskPlans().get(1L);
        RiskPlanCache riskPlans = repository.getRiskPlanCache();
        // PETR4 has an entry of its instrument; VALE3 has none, so it gets the plan's default
        assertEquals(Integer.valueOf(50), riskPlans.getBestRiskPlanEntriesForSymbol(symbol(100), plan).get(0).getMaxOrderQuantity());
        assertEquals(Integer.valueOf(1000), riskPlans.getBestRiskPlanEntriesForSymbol(symbol(101), plan).get(0).getMaxOrderQuantity());

        // WING27 gets the intraday and delivery entries of WIN and its group
        SparseArrayCompat<RiskPlanEntry> wing27 = riskPlans.getBestRiskPlanEntriesForSymbol(symbol(11002), plan);
        assertEquals(100, wing27.get(1).getInitialMargin(), 0);
        assertEquals(500, wing27.get(2).getInitialMargin(), 0);
        // WINZ26 has an intraday entry of its own: that alone is taken, with WIN's intraday entry as its base
        SparseArrayCompat<RiskPlanEntry> winz26 = riskPlans.getBestRiskPlanEntriesForSymbol(symbol(11001), plan);
        // A size of 1 shows that WIN's delivery entry is not added once the contract has any entry
        // of its own.
        assertEquals(1, winz26.size());
        assertEquals(50, winz26.get(1).getInitialMargin(), 0);
        // The base is the same object the lookup returned for WING27, so entries are shared
        // between symbols, not copied.
        assertSame(wing27.get(1), winz26.get(1).getBaseEntry());

        // An option contract's own entry has its instrument's entry, here the plan's default, as its base
        RiskPlanEntry petra350 = riskPlans.getBestRiskPlanEntriesForSymbol(symbol(12101), plan).get(0);
        assertEquals(Integer.valueOf(20), petra350.getMaxOrderQuantity());
        // The option's base carries the plan default of 1000, the same value vale3 got above.
        assertEquals(Integer.valueOf(1000), petra350.getBaseEntry().getMaxOrderQuantity());
    }

    @Test
    public void volumesAreRoundedToTheLotStepWithinTheEntryAndAccountLimits() {
        SymbolInfo petr4 = symbol(100);
        // In lots: PETR4's risk-plan entry allows 1 to 50, the account at most 40
        assertVolume("1", Utils.instance.validateVolume(new BigDecimal("0.5"), petr4, true));
        // 10.7 is rounded down to the lot step, giving 10.
        assertVolume("10", Utils.instance.validateVolume(new BigDecimal("10.7"), petr4, true));
        // 75 exceeds both limits, and the account's limit of 40 is the lower one.
        assertVolume("40", Utils.instance.validateVolume(new BigDecimal("75"), petr4, true));
        // In shares: 1530 are 15.3 lots of 100
        assertVolume("1500", Utils.instance.validateVolume(new BigDecimal("1530"), petr4, false));
    }

    private static void assertVolume(String expected, BigDecimal volume) {
        // compareTo is used instead of equals so that a different scale, such as 10 against 10.0,
        // still passes.
        assertEquals(expected + " <> " + volume, 0, new BigDecimal(expected).compareTo(volume));
    }
}
