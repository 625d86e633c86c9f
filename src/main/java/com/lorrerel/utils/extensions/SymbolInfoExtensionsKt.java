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

    public static final double roundPrice(@NotNull SymbolInfo $this$roundPrice, double price) {
        // The session is chosen by price, and its result is dereferenced without a null check.
        return FormatUtil.roundingToTickSize(price, $this$roundPrice.getTickInfo(price).getPipSize());
    }

    /**
     * Round price to tick size of symbol.
     * from  FormatUtil.roundingToTickSize()
     * @param $this$roundPrice  SymbolInfo symbol info
     * @param price  BigDecimal round value of any price
     */
    @NotNull
    public static final BigDecimal roundPrice(@NotNull SymbolInfo $this$roundPrice, @NotNull BigDecimal price) {
        VariableTick sessionInfo = $this$roundPrice.getTickInfo(price.doubleValue());
        // Going through String.valueOf keeps the short decimal text, so a tick of 0.1 stays 0.1
        // and not the long binary expansion of the double. With no session, prices round to whole
        // units.
        BigDecimal step = sessionInfo != null ? new BigDecimal(String.valueOf(sessionInfo.getPipSize())) : BigDecimal.ONE;
        return FormatUtil.roundingToTickSize(price, step);
    }

    @NotNull
    public static final String validateVolumeToString(@NotNull SymbolInfo $this$validateVolumeToString,
                                                      @NotNull BigDecimal volume,
                                                      boolean showAmountInLots) {
        BigDecimal validVolume = Utils.instance.validateVolume(volume, $this$validateVolumeToString,
                showAmountInLots);

        String formated = FormatUtil.formatQuantityByInstrument(validVolume, $this$validateVolumeToString);
        return formated;
    }

    public static final boolean isAllowIntradayTradingMode(@NotNull SymbolInfo $this$isAllowIntradayTradingMode) {
        // Trading modes are looked up for the account currently held in AppSettings. Key 1 present
        // means intraday is allowed.
        SparseArrayCompat<RiskPlanEntry> arrayCompat = $this$isAllowIntradayTradingMode.getTradingModes(
                AppSettings.INSTANCE.getAccount().getId());
        RiskPlanEntry order = arrayCompat != null ? arrayCompat.get(1) : null;
        return order != null;
    }

    public static final boolean isAllowDeliveryTradingMode(@NotNull SymbolInfo $this$isAllowDeliveryTradingMode) {
        // Key 2 present means delivery is allowed.
        SparseArrayCompat<RiskPlanEntry> arrayCompat = $this$isAllowDeliveryTradingMode.getTradingModes(
                AppSettings.INSTANCE.getAccount().getId());
        RiskPlanEntry order = arrayCompat != null ? arrayCompat.get(2) : null;
        return order != null;
    }

    @Nullable
    public static final Date maxExpireDay(@NotNull SymbolInfo $this$maxExpireDay) {
        // Null unless the symbol has an expiration or a maturity.
        return ($this$maxExpireDay.hasExpiration() || $this$maxExpireDay.hasMaturity()) ?
                new Date($this$maxExpireDay.getExpirationDate()) : null;
    }

    @NotNull
    public static final String getSpread(@NotNull SymbolInfo $this$spread) {
        // Spread is the tick difference of ask minus bid. It is "-" when either side is not valid.
        return (DoubleChecks.isValid($this$spread.getQuote().getAsk())
                && DoubleChecks.isValid($this$spread.getQuote().getBid())) ?
                String.valueOf($this$spread.toTicks($this$spread.getQuote().getAsk())
                        - $this$spread.toTicks($this$spread.getQuote().getBid()))
                : "-";
    }

    public static final double getBeginPrice(@NotNull SymbolInfo $this$getBeginPrice, int side) {
        // Side 0 prefers the bid and any other side prefers the ask. Each falls back to the
        // opposite quote when its own is NaN.
        boolean isIA = side == 0 ? !Double.isNaN($this$getBeginPrice.getQuote().getBid()) :
                Double.isNaN($this$getBeginPrice.getQuote().getAsk());
        double price = isIA ? $this$getBeginPrice.getQuote().getBid() : $this$getBeginPrice.getQuote().getAsk();
        // Then the reference price, then the trading-info price. The result can still be NaN.
        if (Double.isNaN(price)) {
            price = $this$getBeginPrice.getQuote().getReferencePrice();
        }
        if (Double.isNaN(price)) {
            price = $this$getBeginPrice.getTradingInfo().getPrice();
        }
        return price;
    }

    public static final double getMarketPrice(@NotNull SymbolInfo $this$getMarketPrice, int side) {
        // Side 1 prefers the bid and any other side prefers the ask, with the same opposite-side
        // fallback.
        boolean isSpy = (side == 1)?  !Double.isNaN($this$getMarketPrice.getQuote().getBid()):
                Double.isNaN($this$getMarketPrice.getQuote().getAsk());
        double price = isSpy ? $this$getMarketPrice.getQuote().getBid() : $this$getMarketPrice.getQuote().getAsk();
        if (Double.isNaN(price)) {
            price = $this$getMarketPrice.getQuote().getReferencePrice();
        }
        if (Double.isNaN(price)) {
            price = $this$getMarketPrice.getTradingInfo().getPrice();
        }
        return price;
    }

    /**
     * orderType and orderTif index the allowed-TIF table directly, so both must be within its
     * bounds.
     */
    public static final boolean isAvailableTif(@NotNull SymbolInfo $this$isAvailableTif, int orderType, int orderTif) {
        // order type 100 uses the stop-limit rules
        return (orderType == 100)? $this$isAvailableTif.getTradingRules().getAllowedTifs()[4][orderTif]:
                $this$isAvailableTif.getTradingRules().getAllowedTifs()[orderType][orderTif];
    }

    public static final int getDefaultPriorityTif(@NotNull SymbolInfo $this$getDefaultPriorityTif,
                                                  int orderType) {
        // Type 100 shares row 4 of the TIF table.
        boolean[] tifArr = (orderType == 100)?
                $this$getDefaultPriorityTif.getTradingRules().getAllowedTifs()[4] :
                $this$getDefaultPriorityTif.getTradingRules().getAllowedTifs()[orderType];

        // first allowed TIF in order of priority
        Iterator iterator = kotlin.collections.CollectionsKt.listOf(
                1,
                2,
                4,
                3,
                5
        ).iterator();
        Object element;
        do {
            if(!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while (!tifArr[(Integer)element]);


        Integer it = (Integer)element;
        // Falls back to 1 when no listed TIF is allowed, even though 1 itself is then not allowed.
        return (it != null) ? it : 1;
    }

    @NotNull
    public static final Pair<ArrayList<String>, ArrayList<Integer>> getOrderTypesArray(@NotNull SymbolInfo $this$getOrderTypesArray) {
        ArrayList arrayNames1 = new ArrayList();
        ArrayList arrayValues1 = new ArrayList();
        final Account account = AppSettings.INSTANCE.getAccount();

        if($this$getOrderTypesArray.isOrderTypeAllowed(1, account)) {
            arrayNames1.add(StringResolver.INSTANCE.getString(R.string.or_type_market));
            arrayValues1.add(1);
        }

        if($this$getOrderTypesArray.isOrderTypeAllowed(3, account)) {
            arrayNames1.add(StringResolver.INSTANCE.getString(R.string.or_type_limit));
            arrayValues1.add(3);
        }

        boolean isOrdStop = $this$getOrderTypesArray.isOrderTypeAllowed(2, account);
        // With stop-via-stop-limit on, plain stop (2) is never offered.
        if(!AppSettings.INSTANCE.isStopViaStopLimit() & isOrdStop) {
            arrayNames1.add(StringResolver.INSTANCE.getString(R.string.or_type_stop));
            arrayValues1.add(2);
        }

		if($this$getOrderTypesArray.isOrderTypeAllowed(4, account)) {
            // The replacement stop entry uses value 100 and appears only when stop-limit (4) is
            // allowed, placed just before it.
            if(AppSettings.INSTANCE.isStopViaStopLimit()) {
                // stop entry backed by the stop-limit type
                arrayNames1.add(StringResolver.INSTANCE.getString(R.string.or_type_stop));
                arrayValues1.add(100);
            }

            arrayNames1.add(StringResolver.INSTANCE.getString(R.string.or_type_stoplimit));
            arrayValues1.add(4);
        }

        if($this$getOrderTypesArray.isOrderTypeAllowed(5, account)) {
            arrayNames1.add(StringResolver.INSTANCE.getString(R.string.or_type_trailingstop));
            arrayValues1.add(5);
        }

        return (new Pair(arrayNames1, arrayValues1));
    }

    @NotNull
    public static final Pair<ArrayList<String>, ArrayList<Integer>> getTifArray(
            @NotNull SymbolInfo $this$getTifArray, int orderType) {
        ArrayList arrayNames2 = new ArrayList();
        ArrayList arrayValues2 = new ArrayList();
        // The row must have at least six entries, because indices 1 to 5 are read.
        boolean[] tifArr = (orderType == 100)?
                $this$getTifArray.getTradingRules().getAllowedTifs()[4] :
                $this$getTifArray.getTradingRules().getAllowedTifs()[orderType];

        if(tifArr[1]) {
            arrayNames2.add(StringResolver.INSTANCE.getString(R.string.tif_day));
            arrayValues2.add(1);
        }

        if(tifArr[2]) {
            arrayNames2.add(StringResolver.INSTANCE.getString(R.string.tif_gtc));
            arrayValues2.add(2);
        }

        if(tifArr[3]) {
            arrayNames2.add(StringResolver.INSTANCE.getString(R.string.tif_ioc));
            arrayValues2.add(3);
        }

        // FOK (5) is listed before GTD (4), so display order differs from index order.
        if(tifArr[5]) {
            arrayNames2.add(StringResolver.INSTANCE.getString(R.string.tif_fok));
            arrayValues2.add(5);
        }

        if(tifArr[4]) {
            arrayNames2.add(StringResolver.INSTANCE.getString(R.string.tif_gtd));
            arrayValues2.add(4);
        }

        return (new Pair(arrayNames2, arrayValues2));
    }

    @NotNull
    public static final String getDefaultTrStopPrice(@NotNull SymbolInfo $this$defaultTrStopPrice) {
		// When the symbol setting is off, the default is the constant text "1".
		if (AppSettings.INSTANCE.isUseSymbolTrStopPrice()) {
			return $this$defaultTrStopPrice.getTradingInfo().getDefaultTrStopPrice();
		} else {
			return "1";
		}
    }

}
