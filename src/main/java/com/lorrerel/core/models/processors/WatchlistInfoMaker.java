/*
 * Turns one symbol's quote and metadata into WatchlistKeyItem cells for watchlist columns.
 * getWatchlistData picks a builder for the column that sets the displayed text and, where the
 * column has one, a colour, then stamps the column's label, key and value resource ids onto the
 * cell. The three change-percent colours come from theme attributes through lazily resolved values
 * shared by every call on the instance, while the other colours are looked up on each call.
 * Localized strings go through a CacheContextString built from the same context.
 */
package com.lorrerel.core.models.processors;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.data.WatchlistKeyItem;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.CacheContextString;
import com.lorrerel.utils.extensions.ContextExtensionsKt;
import com.lorrerel.utils.extensions.NumberFormatKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public class WatchlistInfoMaker {

    private final Context     context;
    /**
     * Each colour is resolved on first read and then kept; the resolvers call getContext(), which
     * works because they only run after the constructor has assigned context, never during field
     * initialisation.
     */
    private final Lazy positiveColorLazy   = LazyKt.lazy(new PositiveColorResolver());
    private final Lazy negativeColorLazy   = LazyKt.lazy(new NegativeColorResolver());
    private final Lazy neutralColorLazy    = LazyKt.lazy(new NeutralColorResolver());

    /**
     * Reads the positive change colour from the current theme; invoke boxes the int so Lazy can
     * store it.
     */
    final class PositiveColorResolver extends Lambda implements Function0 {
        PositiveColorResolver() {
            super(0);
        }

        public final int resolveColor() {
            return ContextExtensionsKt.getColorFromAttr(getContext(), R.attr.color_watchlist_change_percent_positive_color);
        }

        @Override
        public Object invoke() {
            return resolveColor();
        }
    }

    final class NegativeColorResolver extends Lambda implements Function0 {
        NegativeColorResolver() {
            super(0);
        }

        public final int resolveColor() {
            return ContextExtensionsKt.getColorFromAttr(getContext(), R.attr.color_watchlist_change_percent_negative_color);
        }

        @Override
        public Object invoke() {
            return resolveColor();
        }
    }


    final class NeutralColorResolver extends Lambda implements Function0 {
        NeutralColorResolver() {
            super(0);
        }

        public final int resolveColor() {
            return ContextExtensionsKt.getColorFromAttr(getContext(), R.attr.color_watchlist_change_percent_neutral_color);
        }

        @Override
        public Object invoke() {
            return resolveColor();
        }
    }

    private final CacheContextString mCacheContextString;

    /**
     * Resolves the symbol-name colour from the theme on every call rather than keeping it like the
     * change colours.
     */
    private WatchlistKeyItem getSymbolName( SymbolInfo symbolInfo) {
        WatchlistKeyItem cell = new WatchlistKeyItem();
        cell.setValueColor(ContextExtensionsKt.getColorFromAttr(context, R.attr.color_symbol_name));
        cell.setValue(symbolInfo.getDisplayName());
        return cell;
    }

    private int getMChangePercentPositiveColor() {
        Lazy positiveColor = this.positiveColorLazy;
        KProperty property = delegatedProperties[0];
        return ((Number) positiveColor.getValue()).intValue();
    }

    /**
     * Sets no colour, so the cell keeps whatever default WatchlistKeyItem starts with.
     */
    private WatchlistKeyItem getDescription( SymbolInfo symbolInfo) {
        WatchlistKeyItem cell = new WatchlistKeyItem();
        cell.setValue(symbolInfo.getDescription());
        return cell;
    }

    private int getMChangePercentNegativeColor() {
        Lazy negativeColor = this.negativeColorLazy;
        KProperty property = delegatedProperties[1];
        return ((Number) negativeColor.getValue()).intValue();
    }

    /**
     * Price text and its colour come from the same quote; the colour follows the bid's direction,
     * not its value.
     */
    private WatchlistKeyItem getBid( SymbolInfo symbolInfo) {
        WatchlistKeyItem cell = new WatchlistKeyItem();
        cell.setValue(symbolInfo.formatPrice(symbolInfo.getQuote().getBid(), false, false));
        cell.setValueColor(NumberFormatKt.getNumberColor(symbolInfo.getQuote().getBidDirection(), context));
        return cell;
    }

    private int getMChangePercentNeutralColor() {
        Lazy neutralColor = this.neutralColorLazy;
        KProperty property = delegatedProperties[2];
        return ((Number) neutralColor.getValue()).intValue();
    }

    private WatchlistKeyItem getAsk( SymbolInfo symbolInfo) {
        WatchlistKeyItem cell = new WatchlistKeyItem();
        cell.setValue(symbolInfo.formatPrice(symbolInfo.getQuote().getAsk(), false, false));
        cell.setValueColor(NumberFormatKt.getNumberColor(symbolInfo.getQuote().getAskDirection(), context));
        return cell;
    }

    // Colors the change by its sign; positive values also get a plus sign.
    private WatchlistKeyItem getChangePercent( SymbolInfo symbolInfo) {
        int color;
        WatchlistKeyItem cell = new WatchlistKeyItem();
        double change = symbolInfo.getQuote().getChangePercent();
        String changeText = symbolInfo.getQuote().getChangePercentText();
        Pair pair = null;
        // Only a strict sign chooses a colour: 0 and NaN both fail these tests and fall to the
        // neutral branch. Example: -0.8 gives the negative colour with the quote text unchanged,
        // 1.5 gives the positive colour with the text passed through the plus_placeholder format,
        // 0.0 gives neutral.
        if (change < 0) {
            pair = new Pair<>(getMChangePercentNegativeColor(), changeText);
        } else if (change > 0) {
            Integer positiveColor = getMChangePercentPositiveColor();
            // The format string comes from resources, so where the sign sits is set by the
            // localized string, with changeText as its only argument.
            String formatted = java.lang.String.format(mCacheContextString.getString(R.string.plus_placeholder), java.util.Arrays.copyOf(new java.lang.Object[]{changeText}, 1));
            pair = new Pair<>(positiveColor, formatted);
        } else {
            pair = new Pair<>(getMChangePercentNeutralColor(), changeText);
        }
        color =((Number) pair.component1()).intValue();
        String text = (String) pair.component2();
        cell.setValue(text);
        cell.setValueColor(color);
        return cell;
    }

    private WatchlistKeyItem getLast( SymbolInfo symbolInfo) {
        WatchlistKeyItem cell = new WatchlistKeyItem();
        // A NaN last quote shows the no_value_one string and sets no colour; otherwise the
        // formatted last price is coloured by the last direction.
        if (Double.isNaN(symbolInfo.getQuote().getLast())) {
            cell.setValue(mCacheContextString.getString(R.string.no_value_one));
        } else {
            cell.setValue(symbolInfo.formatPrice(symbolInfo.getQuote().getLastPrice(), false, false));
            cell.setValueColor(NumberFormatKt.getNumberColor(symbolInfo.getQuote().getLastDirection(), context));
        }
        return cell;
    }

    /**
     * Property descriptors for the three colour getters, in positive, negative, neutral order,
     * matching the indices those getters read.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WatchlistInfoMaker.class), "mChangePercentPositiveColor", "getMChangePercentPositiveColor()I")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WatchlistInfoMaker.class), "mChangePercentNegativeColor", "getMChangePercentNegativeColor()I")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WatchlistInfoMaker.class), "mChangePercentNeutralColor", "getMChangePercentNeutralColor()I"))};

    public WatchlistInfoMaker( Context context) {
        super();
        this.context = context;
        // Shared by all string lookups of this instance.
        mCacheContextString = new CacheContextString(this.context);
    }

    public final Context getContext() {
        return context;
    }

    public final WatchlistKeyItem getWatchlistData(WatchlistColumn watchlistData,  SymbolInfo symbolInfo) {
        // A null column yields a blank cell with no name, ids or column set, rather than an
        // exception.
        if (watchlistData == null)  return new WatchlistKeyItem();
        WatchlistKeyItem cell = null;
        switch (watchlistData) {
            case CHANGE_PERCENT:
                cell = getChangePercent(symbolInfo);
                break;
            case BID:
                cell = getBid(symbolInfo);
                break;
            case ASK:
                cell = getAsk(symbolInfo);
                break;
            case LAST:
                cell = getLast(symbolInfo);
                break;
            case FULL_SYMBOL_NAME:
                cell = getSymbolName(symbolInfo);
                break;
            case DESCRIPTION:
                cell = getDescription(symbolInfo);
                break;
            // Reached only by a column constant that has no case above; it throws instead of
            // returning a cell with no value.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // These four setters run after the switch, so every non-null column gets its label text
        // and view ids, whichever builder made the cell.
        cell.setName(mCacheContextString.getString(watchlistData.getStrResId()));
        cell.setKeyResId(watchlistData.getKeyResId());
        cell.setValueResId(watchlistData.getValueResId());
        cell.setColumn(watchlistData);
        return cell;
    }

}
