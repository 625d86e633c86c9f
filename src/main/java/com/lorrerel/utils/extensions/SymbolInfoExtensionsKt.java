/*
 * Derives data for trading forms from a symbol's quote, tick sizes and trading rules, together
 * with the account and settings held in AppSettings. Prices are rounded to the pip size of the
 * tick range they fall in. A start price is chosen from the bid, the ask, the reference price and
 * the trading price, in that order of fallback. Order types and time-in-force options come back as
 * paired name and code lists whose indexes match. Every time-in-force lookup reads order type code
 * 100 from row 4 of the allowed-TIF table.
 */
package com.lorrerel.utils.extensions;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.asset.VariableTick;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.Utils;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import kotlin.Pair;

public final class SymbolInfoExtensionsKt {

    public static final double roundPrice(@NotNull SymbolInfo symbolInfo, double price) {
        // The pip size comes from the tick info for this very price, so the rounding step can
        // differ from one price range to another.
        return FormatUtil.roundingToTickSize(price, symbolInfo.getTickInfo(price).getPipSize());
    }

    /**
     * Round price to tick size of symbol.
     * from  FormatUtil.roundingToTickSize()
     * @param symbolInfo  SymbolInfo symbol info
     * @param price  BigDecimal round value of any price
     */
    @NotNull
    public static final BigDecimal roundPrice(@NotNull SymbolInfo symbolInfo, @NotNull BigDecimal price) {
        VariableTick sessionInfo = symbolInfo.getTickInfo(price.doubleValue());
        // Building the step through String.valueOf keeps the short decimal form: 0.01 stays 0.01
        // instead of the long binary expansion that new BigDecimal(double) would give. When there
        // is no tick info, the step falls back to 1, which rounds to whole units.
        BigDecimal step = sessionInfo != null ? new BigDecimal(String.valueOf(sessionInfo.getPipSize())) : BigDecimal.ONE;
        return FormatUtil.roundingToTickSize(price, step);
    }

    @NotNull
    public static final String validateVolumeToString(@NotNull SymbolInfo symbolInfo,
                                                      @NotNull BigDecimal volume,
                                                      boolean showAmountInLots) {
        // Validation runs before formatting, so the returned text shows the adjusted volume, not
        // the raw input. showAmountInLots is passed through unchanged.
        BigDecimal validVolume = Utils.instance.validateVolume(volume, symbolInfo,
                showAmountInLots);

        return FormatUtil.formatQuantityByInstrument(validVolume, symbolInfo);
    }

    public static final boolean isAllowIntradayTradingMode(@NotNull SymbolInfo symbolInfo) {
        // Trading modes are looked up for the id of the account in AppSettings. A null table and a
        // missing key 1 both give false, and only the entry's presence matters, not its contents.
        SparseArrayCompat<RiskPlanEntry> arrayCompat = symbolInfo.getTradingModes(
                AppSettings.INSTANCE.getAccount().getId());
        RiskPlanEntry order = arrayCompat != null ? arrayCompat.get(1) : null;
        return order != null;
    }

    public static final boolean isAllowDeliveryTradingMode(@NotNull SymbolInfo symbolInfo) {
        SparseArrayCompat<RiskPlanEntry> arrayCompat = symbolInfo.getTradingModes(
                AppSettings.INSTANCE.getAccount().getId());
        // Uses the same per-account lookup as the intraday check, but keyed by 2.
        RiskPlanEntry order = arrayCompat != null ? arrayCompat.get(2) : null;
        return order != null;
    }

    @Nullable
    public static final Date maxExpireDay(@NotNull SymbolInfo symbolInfo) {
        // Either the expiration flag or the maturity flag makes getExpirationDate apply, and that
        // value is read as epoch milliseconds. Otherwise the method returns null.
        return (symbolInfo.hasExpiration() || symbolInfo.hasMaturity()) ?
                new Date(symbolInfo.getExpirationDate()) : null;
    }

    @NotNull
    public static final String getSpread(@NotNull SymbolInfo symbolInfo) {
        // The spread is the ask minus the bid, both converted by toTicks, and rendered with
        // String.valueOf. "-" is returned when either side fails DoubleChecks.isValid.
        return (DoubleChecks.isValid(symbolInfo.getQuote().getAsk())
                && DoubleChecks.isValid(symbolInfo.getQuote().getBid())) ?
                String.valueOf(symbolInfo.toTicks(symbolInfo.getQuote().getAsk())
                        - symbolInfo.toTicks(symbolInfo.getQuote().getBid()))
                : "-";
    }

    public static final double getBeginPrice(@NotNull SymbolInfo symbolInfo, int side) {
        // For side 0 the bid is used whenever it is a number. For any other side the ask is used
        // unless it is NaN, and then the bid is tried. Example: side 1 with ask NaN and bid 10.5
        // returns 10.5. If the chosen value is NaN, the reference price is tried and then the
        // trading price, so NaN comes back only when all of them are missing.
        boolean useBid = side == 0 ? !Double.isNaN(symbolInfo.getQuote().getBid()) :
                Double.isNaN(symbolInfo.getQuote().getAsk());
        double price = useBid ? symbolInfo.getQuote().getBid() : symbolInfo.getQuote().getAsk();
        if (Double.isNaN(price)) {
            price = symbolInfo.getQuote().getReferencePrice();
        }
        if (Double.isNaN(price)) {
            price = symbolInfo.getTradingInfo().getPrice();
        }
        return price;
    }

    public static final double getMarketPrice(@NotNull SymbolInfo symbolInfo, int side) {
        // Mirrors getBeginPrice with the sides swapped: side 1 prefers the bid and any other side
        // prefers the ask. The reference-price and trading-price fallbacks are the same.
        boolean useBid = (side == 1)?  !Double.isNaN(symbolInfo.getQuote().getBid()):
                Double.isNaN(symbolInfo.getQuote().getAsk());
        double price = useBid ? symbolInfo.getQuote().getBid() : symbolInfo.getQuote().getAsk();
        if (Double.isNaN(price)) {
            price = symbolInfo.getQuote().getReferencePrice();
        }
        if (Double.isNaN(price)) {
            price = symbolInfo.getTradingInfo().getPrice();
        }
        return price;
    }

    /**
     * Both arguments index the allowed-TIF table directly, so orderType must be a valid row and
     * orderTif a valid column.
     */
    public static final boolean isAvailableTif(@NotNull SymbolInfo symbolInfo, int orderType, int orderTif) {
        // order type 100 uses the stop-limit rules
        return (orderType == 100)? symbolInfo.getTradingRules().getAllowedTifs()[4][orderTif]:
                symbolInfo.getTradingRules().getAllowedTifs()[orderType][orderTif];
    }

    public static final int getDefaultPriorityTif(@NotNull SymbolInfo symbolInfo,
                                                  int orderType) {
        boolean[] tifArr = (orderType == 100)?
                symbolInfo.getTradingRules().getAllowedTifs()[4] :
                symbolInfo.getTradingRules().getAllowedTifs()[orderType];

        // first allowed TIF in order of priority
        Iterator iterator = kotlin.collections.CollectionsKt.listOf(
                1,
                2,
                4,
                3,
                5
        ).iterator();
        // Walks the codes 1, 2, 4, 3, 5 and stops at the first one marked true in the row. For
        // example, a row that allows only 3 and 4 gives 4. If none is allowed, the loop leaves
        // element null and the method returns 1.
        Object element;
        do {
            if(!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while (!tifArr[(Integer)element]);


        Integer tif = (Integer)element;
        return (tif != null) ? tif : 1;
    }

    @NotNull
    public static final Pair<ArrayList<String>, ArrayList<Integer>> getOrderTypesArray(@NotNull SymbolInfo symbolInfo) {
        // The two lists grow together, so names.get(i) labels values.get(i). Entries are added in
        // the order market, limit, stop, stop-limit, trailing stop, and only for types the current
        // account allows.
        ArrayList names = new ArrayList();
        ArrayList values = new ArrayList();
        final Account account = AppSettings.INSTANCE.getAccount();

        if(symbolInfo.isOrderTypeAllowed(1, account)) {
            names.add(StringResolver.INSTANCE.getString(R.string.or_type_market));
            values.add(1);
        }

        if(symbolInfo.isOrderTypeAllowed(3, account)) {
            names.add(StringResolver.INSTANCE.getString(R.string.or_type_limit));
            values.add(3);
        }

        boolean isOrdStop = symbolInfo.isOrderTypeAllowed(2, account);
        // The plain stop code 2 is offered only while the stop-via-stop-limit setting is off. The
        // & operator evaluates both sides.
        if(!AppSettings.INSTANCE.isStopViaStopLimit() & isOrdStop) {
            names.add(StringResolver.INSTANCE.getString(R.string.or_type_stop));
            values.add(2);
        }

		if(symbolInfo.isOrderTypeAllowed(4, account)) {
            // With the setting on, the stop label maps to code 100 instead of 2. It appears only
            // when stop-limit (4) is allowed, placed just before the stop-limit entry.
            if(AppSettings.INSTANCE.isStopViaStopLimit()) {
                // stop entry backed by the stop-limit type
                names.add(StringResolver.INSTANCE.getString(R.string.or_type_stop));
                values.add(100);
            }

            names.add(StringResolver.INSTANCE.getString(R.string.or_type_stoplimit));
            values.add(4);
        }

        if(symbolInfo.isOrderTypeAllowed(5, account)) {
            names.add(StringResolver.INSTANCE.getString(R.string.or_type_trailingstop));
            values.add(5);
        }

        return (new Pair(names, values));
    }

    @NotNull
    public static final Pair<ArrayList<String>, ArrayList<Integer>> getTifArray(
            @NotNull SymbolInfo symbolInfo, int orderType) {
        ArrayList names = new ArrayList();
        ArrayList values = new ArrayList();
        // Indexes 1 to 5 are read, so each row needs at least six entries. The display order is
        // day, GTC, IOC, FOK, GTD, which differs from the priority order used by
        // getDefaultPriorityTif.
        boolean[] tifArr = (orderType == 100)?
                symbolInfo.getTradingRules().getAllowedTifs()[4] :
                symbolInfo.getTradingRules().getAllowedTifs()[orderType];

        if(tifArr[1]) {
            names.add(StringResolver.INSTANCE.getString(R.string.tif_day));
            values.add(1);
        }

        if(tifArr[2]) {
            names.add(StringResolver.INSTANCE.getString(R.string.tif_gtc));
            values.add(2);
        }

        if(tifArr[3]) {
            names.add(StringResolver.INSTANCE.getString(R.string.tif_ioc));
            values.add(3);
        }

        if(tifArr[5]) {
            names.add(StringResolver.INSTANCE.getString(R.string.tif_fok));
            values.add(5);
        }

        if(tifArr[4]) {
            names.add(StringResolver.INSTANCE.getString(R.string.tif_gtd));
            values.add(4);
        }

        return (new Pair(names, values));
    }

    @NotNull
    public static final String getDefaultTrStopPrice(@NotNull SymbolInfo symbolInfo) {
		// With the setting off, every symbol gets the fixed text "1". With it on, the symbol's own
		// default string is returned as stored.
		if (AppSettings.INSTANCE.isUseSymbolTrStopPrice()) {
			return symbolInfo.getTradingInfo().getDefaultTrStopPrice();
		} else {
			return "1";
		}
    }

}
