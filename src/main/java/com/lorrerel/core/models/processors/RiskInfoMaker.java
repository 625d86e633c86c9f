/*
 * Builds the formatted value rows for an order's risk panel, one row per RiskField. getRiskData
 * switches on the requested field and calls one private builder. Each builder reads its figure
 * from the asset account, the margin record, the order's symbol info or the shared cross-rate and
 * data caches, and formats it with the asset type's precision (0 when there is no asset type). It
 * writes the text, and usually a color, into the pool item at that field's ordinal. A builder
 * returns null when an input is missing, and getRiskData then fills the same slot with a
 * placeholder. The item pool and the string cache are the only state shared between calls.
 */
package com.lorrerel.core.models.processors;

import android.content.Context;
import android.util.TypedValue;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.core.models.data.KeyItem;
import com.lorrerel.core.models.data.SingleKeyItem;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.keys.RiskPlanKey;
import com.lorrerel.profinanceapi.plans.CrossRates;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.asset.Commission;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.RiskPlan;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.group.MarginRecord;
import com.lorrerel.profinanceapi.group.SessionInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;
import com.lorrerel.utils.CacheContextString;
import com.lorrerel.utils.extensions.ContextExtensionsKt;
import com.lorrerel.utils.extensions.NumberFormatKt;
import com.lorrerel.utils.objectPool.FixObjectPool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Builds the key/value rows for an order's risk display. Every getter takes its row from a pool
 * slot chosen by the RiskField ordinal, so the returned items belong to the pool, not to the
 * caller.
 */
public class RiskInfoMaker {
    /**
     * Used for the placeholder color lookup in getRiskData, and by every formatting callback
     * through getContext.
     */
    private final Context context;
    /**
     * Built over the same context; supplies the placeholder text and the row titles.
     */
    private final CacheContextString mCacheContextString;
    /**
     * One slot per RiskField entry. The size follows values().length, so adding an entry grows the
     * pool, but each getter must ask for its own entry's ordinal.
     */
    private final FixObjectPool<SingleKeyItem> mPool = new FixObjectPool<>(RiskField.values().length, new Function0<SingleKeyItem>() {
        @Override
        public SingleKeyItem invoke() {
            return new SingleKeyItem();
        }
    });

    public RiskInfoMaker(Context context) {
        this.context = context;
        this.mCacheContextString = new CacheContextString(this.context);
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * order is dereferenced for every field because side is read before the switch, but commission
     * is only touched in the AFTER_TRADE_FUNDS branch. Which other arguments may be null depends
     * on the chosen field: each builder checks only what it reads.
     */
    public final KeyItem getRiskData(RiskField riskData, OrderDetails order, Account account, AssetAccountGroup assetAccount, MarginRecord marginGroup, Commission commission) {
        int side = order.getSide();
        SingleKeyItem info;
        switch (riskData) {
            case BALANCE:
                info = this.getBalance(assetAccount);
                break;
            case AVAILABLE_FUNDS:
                info = this.getAvailableFunds(assetAccount);
                break;
            case MARGIN_AVAILABLE:
                info = this.getMarginAvailable(assetAccount);
                break;
            case INIT_MARGIN:
                info = this.getInitMargin(assetAccount, marginGroup, side);
                break;
            case MAINT_MARGIN:
                info = this.getMaintenanceMargin(assetAccount, marginGroup, side);
                break;
            case WARN_MARGIN:
                info = this.getWarnMargin(assetAccount, marginGroup, side);
                break;
            case IMPLICIT_ON_PORTFOLIO:
                info = this.getImpactOnPortfolio(assetAccount, marginGroup);
                break;
            case AFTER_TRADE_FUNDS:
                info = this.getAfterTraderFunds(account, assetAccount, marginGroup, commission.getTotal());
                break;
            case BLOCKING_FOR_STOCKS:
                info = this.getBlockingForStocks(assetAccount);
                break;
            case SPREAD_INIT_LOSS:
                info = this.getSpreadInitLoss(assetAccount, order);
                break;
            case PL_PER_TICK:
                info = this.getPLPerTick(assetAccount, order);
                break;
            case SHORT_POSITION_ALLOW:
                info = this.getShortPositionAllow(account, order);
                break;
            // A RiskField entry with no case here throws, so adding an entry needs a case here as
            // well as its own pool slot.
            default:
                throw new NoWhenBranchMatchedException();
        }

        // A null result means the builder had no margin record, symbol info, valid rate or short
        // rule. The field's slot is then filled with the placeholder text and the zero-number
        // color, so the caller always gets an item back.
        if (info == null) {
            info = this.mPool.obtain(riskData.ordinal());
            info.setValue(this.mCacheContextString.getString(R.string.no_value_one));
            info.setColor(ContextExtensionsKt.getColorFromAttr(this.context, R.attr.color_number_zero, new TypedValue(), true));
        }
        // Title and key/value resource ids are set after the value on both paths, so placeholder
        // rows carry the same labels as real ones.
        info.setTitle(this.mCacheContextString.getString(riskData.getStrResId()));
        info.setKeyAndValue(riskData.getKeyResId(), riskData.getValueResId());
        return info;
    }

    /**
     * Takes the margin record's value and subtracts the order's total commission, unless the
     * account's risk plan says otherwise. Returns null without a margin record.
     */
    private final SingleKeyItem getAfterTraderFunds(Account account, AssetAccountGroup assetAccount, MarginRecord marginGroup, double totalCommission) {
        if (marginGroup != null) {
            // Looked up by the account's risk plan id, so account must be non-null here. When no
            // plan is cached, skipCommission stays false and the commission is subtracted.
            RiskPlan riskPlan = AppServices.ServerApi.getRepositoryManager().getDataCache().getRiskPlans().get(account.getRiskPlanId());
            // Stays 0 when the account has no asset type, and the same precision is then used for
            // rounding and for formatting.
            int precision = 0;
            ConcurrentHashMap<RiskPlanKey, RiskPlanEntry> items;
            Collection<RiskPlanEntry> values;
            RiskPlanEntry firstItem;
            // For plans whose first item has calculation type 16 the funds are shown without subtracting the commission
            boolean skipCommission = riskPlan != null && (items = riskPlan.getEntries()) != null && (values = items.values()) != null
                    && (firstItem = CollectionsKt.firstOrNull(values)) != null
                    && firstItem.getMarginType() == 16;
            double funds = marginGroup.getValue();
            PFixAssetTypeMessage assetType = assetAccount.getAssetType();
            if (assetType != null) {
                precision = assetType.getPrecision();
            }
            // Both operands go through FormatUtil.round at the asset precision before subtracting.
            // In the skip case, the raw funds go straight to formatting.
            double afterTradeFunds = !skipCommission
                    ? FormatUtil.round(funds, precision) - FormatUtil.round(totalCommission, precision)
                    : funds;
            final SingleKeyItem info = this.mPool.obtain(RiskField.AFTER_TRADE_FUNDS.ordinal());

            // formatDouble hands the number back to this callback, which colors the slot with
            // getNumberColor for that value; the anonymous class only adapts the Kotlin Function1
            // signature.
            info.setValue(NumberFormatKt.formatDouble(afterTradeFunds, precision, new Function1() {
                @Override
                public Object invoke(Object arg) {
                    this.accept(((Number) arg).doubleValue());
                    return Unit.INSTANCE;
                }

                public final void accept(double it) {
                    info.setColor(NumberFormatKt.getNumberColor(it, RiskInfoMaker.this.getContext()));
                }
            }));
            return info;
        }
        return null;
    }

    /**
     * Same shape as the available-funds, margin-available and blocked-for-stocks builders: read
     * one account figure, format it at the asset precision and color it by value. assetAccount
     * must be non-null, and these builders never return null.
     */
    private final SingleKeyItem getBalance(AssetAccountGroup assetAccount) {
        final SingleKeyItem info = this.mPool.obtain(RiskField.BALANCE.ordinal());
        double balance = assetAccount.getBalance();
        PFixAssetTypeMessage assetType = assetAccount.getAssetType();

        info.setValue(NumberFormatKt.formatDouble(balance, assetType != null ? assetType.getPrecision() : 0, new Function1() {
            @Override
            public Object invoke(Object arg) {
                this.accept(((Number) arg).doubleValue());
                return Unit.INSTANCE;
            }

            public final void accept(double it) {
                info.setColor(NumberFormatKt.getNumberColor(it, RiskInfoMaker.this.getContext()));
            }
        }));
        return info;
    }

    private final SingleKeyItem getAvailableFunds(AssetAccountGroup assetAccount) {
        final SingleKeyItem info = this.mPool.obtain(RiskField.AVAILABLE_FUNDS.ordinal());
        double availableFunds = assetAccount.getAvailableFunds();
        PFixAssetTypeMessage assetType = assetAccount.getAssetType();

        info.setValue(NumberFormatKt.formatDouble(availableFunds, assetType != null ? assetType.getPrecision() : 0, new Function1() {
            @Override
            public Object invoke(Object arg) {
                this.accept(((Number) arg).doubleValue());
                return Unit.INSTANCE;
            }

            public final void accept(double it) {
                info.setColor(NumberFormatKt.getNumberColor(it, RiskInfoMaker.this.getContext()));
            }
        }));
        return info;
    }

    private final SingleKeyItem getMarginAvailable(AssetAccountGroup assetAccount) {
        final SingleKeyItem info = this.mPool.obtain(RiskField.MARGIN_AVAILABLE.ordinal());
        double freeMargin = assetAccount.getMarginAvailable();
        PFixAssetTypeMessage assetType = assetAccount.getAssetType();

        info.setValue(NumberFormatKt.formatDouble(freeMargin, assetType != null ? assetType.getPrecision() : 0, new Function1() {
            @Override
            public Object invoke(Object arg) {
                this.accept(((Number) arg).doubleValue());
                return Unit.INSTANCE;
            }

            public final void accept(double it) {
                info.setColor(NumberFormatKt.getNumberColor(it, RiskInfoMaker.this.getContext()));
            }
        }));
        return info;
    }

    private final SingleKeyItem getBlockingForStocks(AssetAccountGroup assetAccount) {
        final SingleKeyItem info = this.mPool.obtain(RiskField.BLOCKING_FOR_STOCKS.ordinal());
        double blocked = assetAccount.getBlockedForStocks();
        PFixAssetTypeMessage assetType = assetAccount.getAssetType();

        info.setValue(NumberFormatKt.formatDouble(blocked, assetType != null ? assetType.getPrecision() : 0, new Function1() {
            @Override
            public Object invoke(Object arg) {
                this.accept(((Number) arg).doubleValue());
                return Unit.INSTANCE;
            }

            public final void accept(double it) {
                info.setColor(NumberFormatKt.getNumberColor(it, RiskInfoMaker.this.getContext()));
            }
        }));
        return info;
    }

    /**
     * Spread loss is (open tick cost − close tick cost) × cross rate × order amount × lot size.
     * With open 1.5, close 1.0, rate 2, amount 4 and lot size 10: bidCost 3, askCost 2, so (3 − 2)
     * × 4 × 10 = 40. Returns null without symbol info or when either cost fails the validity
     * check.
     */
    private final SingleKeyItem getSpreadInitLoss(AssetAccountGroup assetAccount, OrderDetails order) {
        SymbolInfo symbolInfo = order.getSymbolInfo();
        if (symbolInfo != null) {
            CrossRates crossRates = AppServices.ServerApi.getRepositoryManager().getCrossRates();
            String currency = symbolInfo.getCurrency();
            PFixAssetTypeMessage assetType = assetAccount.getAssetType();
            String assetName;
            // A missing asset type or name makes the cross-rate lookup run with an empty target
            // name.
            if (assetType == null || (assetName = assetType.getName()) == null) {
                assetName = "";
            }

            double rate = crossRates.getCrossRate(currency, assetName);
            double bidCost = symbolInfo.getPriceInfo().getTickCostOpen() * rate;
            double askCost = symbolInfo.getPriceInfo().getTickCostClose() * rate;
            // The spread is kept in a holder that is also handed to the callback; it stays null
            // when either converted cost is not valid, and that null is what leads to returning
            // null.
            Ref.ObjectRef spreadRef = new Ref.ObjectRef();
            spreadRef.element = null;
            if (DoubleChecks.isValid(askCost) && DoubleChecks.isValid(bidCost)) {
                spreadRef.element = (bidCost - askCost) * order.getAmount().doubleValue() * symbolInfo.getLotSize().doubleValue();
            }

            if (spreadRef.element != null) {
                SingleKeyItem info = this.mPool.obtain(RiskField.SPREAD_INIT_LOSS.ordinal());
                double spread = (Double) spreadRef.element;
                PFixAssetTypeMessage precisionType = assetAccount.getAssetType();
                info.setValue(NumberFormatKt.formatDouble(spread, precisionType != null ? precisionType.getPrecision() : 0,
                        new SpreadInitLossCallback(info, this, spreadRef, assetAccount)));
                return info;
            }
        }

        return null;
    }

    /**
     * Profit or loss per tick: tick cost × order amount × conversion rate. With tick size 0.01,
     * commission rate 10, amount 5 and rate 2: 0.1 × 5 × 2 = 1.0. Returns null without symbol
     * info or without a valid conversion rate.
     */
    private final SingleKeyItem getPLPerTick(AssetAccountGroup assetAccount, OrderDetails order) {
        SymbolInfo symbolInfo = order.getSymbolInfo();
        if (symbolInfo != null) {
            CrossRates crossRates = AppServices.ServerApi.getRepositoryManager().getCrossRates();
            String currency = symbolInfo.getCurrency();
            PFixAssetTypeMessage assetType = assetAccount.getAssetType();
            String assetName;
            if (assetType == null || (assetName = assetType.getName()) == null) {
                assetName = "";
            }

            double rate = crossRates.getCrossRate(currency, assetName);
            // An invalid rate stops the calculation before any trade info is read, so the row
            // falls back to the placeholder.
            if (!DoubleChecks.isValid(rate)) {
                return null;
            }
            // Trade info is chosen by the ordinal of the order's product type; with none, both the
            // session tick cost and the commission rate fall back to zero.
            SessionInfo tradeInfo = symbolInfo.getTradeInfo(order.getProductType().ordinal());
            BigDecimal tickCost;
            if (tradeInfo == null || (tickCost = tradeInfo.getCommissionAmount()) == null) {
                tickCost = BigDecimal.ZERO;
            }
            // Tick cost is derived from tick size unless the session provides one for option and fixed symbols
            if (!symbolInfo.isFixed() && !symbolInfo.isStockOption() && !symbolInfo.isFutureOption()
                    || symbolInfo.isFixed() && symbolInfo.getCurrencyInfo().isCurrencyMatch()
                    || tickCost.signum() == 0) {
                BigDecimal tickSize = BigDecimal.valueOf(symbolInfo.getQuote().getPipSize());
                BigDecimal commissionRate;
                if (tradeInfo == null || (commissionRate = tradeInfo.getCommissionRate()) == null) {
                    commissionRate = BigDecimal.ZERO;
                }
                tickCost = tickSize.multiply(commissionRate);
            }

            BigDecimal amountCost = tickCost.multiply(order.getAmount());
            // The rate goes through String.valueOf so BigDecimal takes its short decimal text: 0.1
            // becomes exactly 0.1 instead of the long binary expansion.
            BigDecimal plPerTick = amountCost.multiply(new BigDecimal(String.valueOf(rate)));
            final SingleKeyItem info = this.mPool.obtain(RiskField.PL_PER_TICK.ordinal());
            PFixAssetTypeMessage precisionType = assetAccount.getAssetType();

            // The BigDecimal overload formats and then passes the same BigDecimal to the callback,
            // which picks the color through the BigDecimal form of getNumberColor.
            info.setValue(NumberFormatKt.formatBigDecimal(plPerTick, precisionType != null ? precisionType.getPrecision() : 0, new Function1() {
                @Override
                public Object invoke(Object arg) {
                    this.accept((BigDecimal) arg);
                    return Unit.INSTANCE;
                }

                public final void accept(BigDecimal it) {
                    info.setColor(NumberFormatKt.getNumberColor(it, RiskInfoMaker.this.getContext()));
                }
            }));
            return info;
        }
        return null;
    }

    /**
     * Shows yes or no for short selling, based on the trading-mode entry for this account and the
     * order side. The row exists only when the symbol is not marked no-short and its short rules
     * are enabled; otherwise it returns null. No color is set here.
     */
    private final SingleKeyItem getShortPositionAllow(Account account, OrderDetails order) {
        SymbolInfo symbolInfo = order.getSymbolInfo();
        if (symbolInfo != null) {
            // Trading modes are keyed by order side within the account's entries.
            SparseArrayCompat<RiskPlanEntry> items = symbolInfo.getTradingModes(account.getId());
            if (items != null) {
                RiskPlanEntry item = items.get(order.getSide());
                if (item == null) {
                    // Fall back to the first entry when there is none for the order side
                    item = items.get(items.keyAt(0));
                }

                if (item != null) {
                    boolean noShort = symbolInfo.isNoShort();
                    if (!noShort & symbolInfo.getShortRules().isEnabled()) {
                        double rate = symbolInfo.getCurrencyInfo().getRate();
                        SingleKeyItem info = this.mPool.obtain(RiskField.SHORT_POSITION_ALLOW.ordinal());
                        // A valid currency rate at or below zero forces "no" for a long entry.
                        // Otherwise the answer is the entry's isLong flag: rate 0 with isLong true
                        // gives no, and rate 1.2 with isLong true gives yes.
                        info.setValue(DoubleChecks.isValid(rate) & rate <= 0.0 & item.isLong()
                                ? this.getBooleanLocalization(false) : this.getBooleanLocalization(item.isLong()));
                        return info;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Impact is the margin record's value minus the account's available funds. With value 1200 and
     * available funds 1500, it is −300, colored by getNumberColor for −300.
     */
    private final SingleKeyItem getImpactOnPortfolio(AssetAccountGroup assetAccount, MarginRecord marginGroup) {
        if (marginGroup != null) {
            double impact = marginGroup.getValue() - assetAccount.getAvailableFunds();
            final SingleKeyItem info = this.mPool.obtain(RiskField.IMPLICIT_ON_PORTFOLIO.ordinal());
            PFixAssetTypeMessage assetType = assetAccount.getAssetType();

            info.setValue(NumberFormatKt.formatDouble(impact, assetType != null ? assetType.getPrecision() : 0, new Function1() {
                @Override
                public Object invoke(Object arg) {
                    this.accept(((Number) arg).doubleValue());
                    return Unit.INSTANCE;
                }

                public final void accept(double it) {
                    info.setColor(NumberFormatKt.getNumberColor(it, RiskInfoMaker.this.getContext()));
                }
            }));
            return info;
        }

        return null;
    }

    /**
     * Side 0 reads the long initial margin and any other side the short one. A null margin for
     * that side, or no margin record, gives null and so the placeholder.
     */
    private final SingleKeyItem getInitMargin(AssetAccountGroup assetAccount, MarginRecord marginGroup, int side) {
        if (marginGroup != null) {
            Double margin;
            if (side == 0) {
                margin = marginGroup.getInitMarginLong();
            } else {
                margin = marginGroup.getInitMarginShort();
            }

            if (margin != null) {
                SingleKeyItem info = this.mPool.obtain(RiskField.INIT_MARGIN.ordinal());
                PFixAssetTypeMessage assetType = assetAccount.getAssetType();
                // The boxed margin is unboxed for formatting, while the callback receives the
                // boxed value together with the slot, this maker and the account.
                info.setValue(NumberFormatKt.formatDouble(margin, assetType != null ? assetType.getPrecision() : 0,
                        new InitMarginCallback(info, this, margin, assetAccount)));
                return info;
            }
        }

        return null;
    }

    /**
     * Same side rule as getInitMargin, applied to the maintenance margins of the record.
     */
    private final SingleKeyItem getMaintenanceMargin(AssetAccountGroup assetAccount, MarginRecord marginGroup, int side) {
        if (marginGroup != null) {
            Double margin;
            if (side == 0) {
                margin = marginGroup.getMaintMarginLong();
            } else {
                margin = marginGroup.getMaintMarginShort();
            }

            if (margin != null) {
                SingleKeyItem info = this.mPool.obtain(RiskField.MAINT_MARGIN.ordinal());
                PFixAssetTypeMessage assetType = assetAccount.getAssetType();
                info.setValue(NumberFormatKt.formatDouble(margin, assetType != null ? assetType.getPrecision() : 0,
                        new MaintMarginCallback(info, this, margin, assetAccount)));
                return info;
            }
        }

        return null;
    }

    /**
     * Same side rule as getInitMargin, applied to the warning margins: side 0 takes the long
     * value, anything else the short one.
     */
    private final SingleKeyItem getWarnMargin(AssetAccountGroup assetAccount, MarginRecord marginGroup, int side) {
        if (marginGroup != null) {
            Double margin;
            if (side == 0) {
                margin = marginGroup.getWarnMarginLong();
            } else {
                margin = marginGroup.getWarnMarginShort();
            }

            if (margin != null) {
                SingleKeyItem info = this.mPool.obtain(RiskField.WARN_MARGIN.ordinal());
                PFixAssetTypeMessage assetType = assetAccount.getAssetType();
                info.setValue(NumberFormatKt.formatDouble(margin, assetType != null ? assetType.getPrecision() : 0,
                        new WarnMarginCallback(info, this, margin, assetAccount)));
                return info;
            }
        }

        return null;
    }

    /**
     * Resolves the text through the StringResolver singleton, not through this maker's cached
     * context strings.
     */
    private final String getBooleanLocalization(boolean value) {
        int resId;
        if (value) {
            resId = R.string.margin_bool_yes;
        } else {
            resId = R.string.margin_bool_no;
        }

        return StringResolver.INSTANCE.getString(resId);
    }

}
