/*
 * Builds one labelled key/value display row (SingleKeyItem) for a single field of an asset
 * holding, chosen by an AssetData constant. getAssetData dispatches each constant to its own
 * private builder. Each builder looks up the row's label through cacheContextString and formats
 * the value from the Asset, its SymbolInfo and, for some rows, the Account, using "-" when data is
 * missing in most cases. The two money rows also pass a callback into formatDouble that sets the
 * row's colour. After the builder returns, getAssetData copies the key and value resource ids from
 * the enum constant onto the row.
 */
package com.lorrerel.core.models.processors;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.data.KeyItem;
import com.lorrerel.core.models.data.SingleKeyItem;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.Asset;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.asset.TickInfo;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;
import com.lorrerel.utils.CacheContextString;
import com.lorrerel.utils.CurrencyUtil;
import com.lorrerel.utils.extensions.ContextExtensionsKt;
import com.lorrerel.utils.extensions.NumberFormatKt;

import java.math.BigDecimal;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public class AssetInfoMaker {
    /**
     * Used to read theme colours for the symbol and quantity rows and to build cacheContextString,
     * so it must stay valid for this object's lifetime.
     */
    private final Context context;
    /**
     * Resolves the label text of every row from AssetData string resource ids.
     */
    private final CacheContextString cacheContextString;

    public AssetInfoMaker(Context context) {
        this.context = context;
        this.cacheContextString = new CacheContextString(this.context);
    }

    /**
     * The value is the account name, or "-" when the name is an empty string.
     */
    private final SingleKeyItem getAccount(Account account) {
        SingleKeyItem infoItem = new SingleKeyItem();
        infoItem.setKey(this.cacheContextString.getString(AssetData.ACCOUNT.getStrResId()));
        infoItem.setValue(account.getName().length() == 0 ? "-" : account.getName());
        return infoItem;
    }

    /**
     * The value is copied from the asset's selected sell exchange with no "-" fallback, so it is
     * whatever that getter returns.
     */
    private final SingleKeyItem getAssetName(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        infoItem.setKey(this.cacheContextString.getString(AssetData.ASSET_NAME.getStrResId()));
        infoItem.setValue(asset.getSelectedSellExchange());
        return infoItem;
    }

    /**
     * Values the net available quantity in the account group's asset type. The result is quantity
     * times last price times the cross rate from the instrument currency to the asset type name.
     */
    private final SingleKeyItem getCurrentValueForSell(Asset asset, Account account) {
        SingleKeyItem infoItem = new SingleKeyItem();
        AssetAccountGroup assetAccountGroup = account.getAssetAccountGroup();
        // Without an account group the value is formatted with 0 decimals.
        final int precision = assetAccountGroup != null ? assetAccountGroup.getAssetPrecision() : 0;
        SymbolInfo symbolInfo = asset.getInstrument();
        TickInfo tickInfo;
        // Fallback price when there is no tick
        final double currentPrice = symbolInfo != null && (tickInfo = symbolInfo.getTickInfo()) != null ? tickInfo.getLastPrice() : Double.NaN;
        symbolInfo = asset.getInstrument();
        Instrument instrument;
        // Missing currency or asset type names are passed to getCrossRate as empty strings rather
        // than null.
        String name = symbolInfo != null && (instrument = symbolInfo.getInstrument()) != null ? instrument.getCurrency() : null;
        if (name == null) {
            name = "";
        }
        PFixAssetTypeMessage assetType;
        String assetTypeName = assetAccountGroup != null && (assetType = assetAccountGroup.getAssetType()) != null ? assetType.getName() : null;
        if (assetTypeName == null) {
            assetTypeName = "";
        }

        double exchangeRate = AppServices.ServerApi.getRepositoryManager().getCrossRates().getCrossRate(name, assetTypeName);
        // For example, 10 units at a last price of 2.5 with a cross rate of 1.2 give 30.0; with no
        // tick the NaN price makes the product NaN.
        final double currentValue = asset.getNetAvailableQty() * currentPrice * exchangeRate;
        infoItem.setKey(this.cacheContextString.getString(AssetData.CURRENT_VALUE_FOR_SELL.getStrResId()));
        // A value that fails DoubleChecks.isValid, such as the NaN case, shows "-" and leaves the
        // colour unset; otherwise the formatted number is combined with the asset type name, and
        // the updater colours the row.
        infoItem.setValue(!DoubleChecks.isValid(currentValue) ? "-" : CurrencyUtil.INSTANCE.getCurrencyWithNumber(assetTypeName, NumberFormatKt.formatDouble(currentValue, precision, new CurrentValueForSellUpdater(infoItem))));
        return infoItem;
    }

    /**
     * The ticker falls back to "-" if the symbol, its instrument or the ticker is null, and the
     * row always uses the symbol-name theme colour.
     */
    private final SingleKeyItem getDefSymbol(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        infoItem.setKey(this.cacheContextString.getString(AssetData.DEF_SYMBOL.getStrResId()));
        SymbolInfo symbolInfo = asset.getInstrument();
        Instrument instrument;
        String defaultSymbol;
        if (symbolInfo == null || (instrument = symbolInfo.getInstrument()) == null || (defaultSymbol = instrument.getTicker()) == null) {
            defaultSymbol = "-";
        }

        infoItem.setValue(defaultSymbol);
        infoItem.setColor(ContextExtensionsKt.getColorFromAttr(this.context, R.attr.color_symbol_name));
        return infoItem;
    }

    /**
     * Same calculation as getCurrentValueForSell but over the total quantity, e.g. 40 units at 2.5
     * with rate 1.0 give 100.0; precision, name fallbacks and the "-" rule are identical.
     */
    private final SingleKeyItem getCurrentValue(Asset asset, Account account) {
        SingleKeyItem infoItem = new SingleKeyItem();
        AssetAccountGroup assetAccountGroup = account.getAssetAccountGroup();
        final int precision = assetAccountGroup != null ? assetAccountGroup.getAssetPrecision() : 0;
        SymbolInfo symbolInfo = asset.getInstrument();
        TickInfo tickInfo;
        final double currentPrice = symbolInfo != null && (tickInfo = symbolInfo.getTickInfo()) != null ? tickInfo.getLastPrice() : Double.NaN;
        symbolInfo = asset.getInstrument();
        Instrument instrument;
        String name = symbolInfo != null && (instrument = symbolInfo.getInstrument()) != null ? instrument.getCurrency() : null;
        if (name == null) {
            name = "";
        }

        PFixAssetTypeMessage assetType;
        String assetTypeName = assetAccountGroup != null && (assetType = assetAccountGroup.getAssetType()) != null ? assetType.getName() : null;
        if (assetTypeName == null) {
            assetTypeName = "";
        }

        double currentValue = asset.getTotalQty() * currentPrice * AppServices.ServerApi.getRepositoryManager().getCrossRates().getCrossRate(name, assetTypeName);
        infoItem.setKey(this.cacheContextString.getString(AssetData.CURRENT_VALUE.getStrResId()));
        infoItem.setValue(!DoubleChecks.isValid(currentValue) ? "-" : CurrencyUtil.INSTANCE.getCurrencyWithNumber(assetTypeName, NumberFormatKt.formatDouble(currentValue, precision, new CurrentValueUpdater(infoItem))));
        return infoItem;
    }

    /**
     * Shows the asset's available quantity, formatted to the symbol's size precision (0 without a
     * symbol), in the symbol-name colour.
     */
    private final SingleKeyItem getSODQty(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        SymbolInfo symbolInfo = asset.getInstrument();
        int precision = symbolInfo != null ? symbolInfo.getSizePrecision() : 0;
        infoItem.setKey(this.cacheContextString.getString(AssetData.SOD_QTY.getStrResId()));
        // No colour callback is passed here, so only the colour set on the next line applies.
        infoItem.setValue(NumberFormatKt.formatDouble$default(asset.getAvailableQty(), precision, null, 2, null));
        infoItem.setColor(ContextExtensionsKt.getColorFromAttr(this.context, R.attr.color_symbol_name));
        return infoItem;
    }

    /**
     * The value is the liquidation rate without trailing zeros, or "-" when the asset has none.
     */
    private final SingleKeyItem getLiqRate(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        infoItem.setKey(this.cacheContextString.getString(AssetData.LIQ_RATE.getStrResId()));
        String liqRateText;
        if (asset.getLiqRate() != null) {
            Double liqRate = asset.getLiqRate();
            // Going through String.valueOf keeps the decimal as the Double prints it, so 0.50
            // becomes "0.5" and 2.0 becomes "2".
            BigDecimal bigDecimal = liqRate != null ? (new BigDecimal(String.valueOf(liqRate))).stripTrailingZeros() : null;
            liqRateText = String.valueOf(bigDecimal);
        } else {
            liqRateText = "-";
        }

        infoItem.setValue(liqRateText);
        return infoItem;
    }

    /**
     * Shows the asset's current quantity at the symbol's size precision, with no colour.
     */
    private final SingleKeyItem getSODQtyForMA(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        SymbolInfo symbolInfo = asset.getInstrument();
        int precision = symbolInfo != null ? symbolInfo.getSizePrecision() : 0;
        infoItem.setKey(this.cacheContextString.getString(AssetData.SOD_QTY_FOR_MA.getStrResId()));
        infoItem.setValue(NumberFormatKt.formatDouble$default(asset.getCurrentQty(), precision, null, 2, null));
        return infoItem;
    }

    /**
     * Prefers the default selected sell exchange and only calls resolveSellExchange when that is
     * null.
     */
    private final SingleKeyItem getSellExchange(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        infoItem.setKey(this.cacheContextString.getString(AssetData.SELL_EXCHANGE.getStrResId()));
        String sellExchange = asset.getDefaultSelectedSellExchange();
        if (sellExchange == null) {
            sellExchange = asset.resolveSellExchange();
        }

        infoItem.setValue(sellExchange);
        return infoItem;
    }

    /**
     * Shows the net available quantity at the symbol's size precision.
     */
    private final SingleKeyItem getAvailableQty(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        SymbolInfo symbolInfo = asset.getInstrument();
        int precision = symbolInfo != null ? symbolInfo.getSizePrecision() : 0;
        infoItem.setKey(this.cacheContextString.getString(AssetData.AVAILABLE_QTY.getStrResId()));
        infoItem.setValue(NumberFormatKt.formatDouble$default(asset.getNetAvailableQty(), precision, null, 2, null));
        return infoItem;
    }

    /**
     * Shows the total quantity at the symbol's size precision.
     */
    private final SingleKeyItem getCurrentQty(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        SymbolInfo symbolInfo = asset.getInstrument();
        int precision = symbolInfo != null ? symbolInfo.getSizePrecision() : 0;
        infoItem.setKey(this.cacheContextString.getString(AssetData.CURRENT_QTY.getStrResId()));
        infoItem.setValue(NumberFormatKt.formatDouble$default(asset.getTotalQty(), precision, null, 2, null));
        return infoItem;
    }

    /**
     * Formats the last tick price through the symbol's own price formatter; "-" only when there is
     * no symbol.
     */
    private final SingleKeyItem getCurrentPrice(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        SymbolInfo symbolInfo = asset.getInstrument();
        TickInfo tickInfo;
        double currentPrice = symbolInfo != null && (tickInfo = symbolInfo.getTickInfo()) != null ? tickInfo.getLastPrice() : Double.NaN;
        infoItem.setKey(this.cacheContextString.getString(AssetData.CURRENT_PRICE.getStrResId()));
        // With a symbol but no tick, NaN is handed to formatPrice, so the text then depends on
        // that formatter.
        String currentPriceText = symbolInfo != null ? symbolInfo.formatPrice(currentPrice, false, false) : null;
        if (currentPriceText == null) {
            currentPriceText = "-";
        }

        infoItem.setValue(currentPriceText);
        return infoItem;
    }

    /**
     * Shows the asset's SOD quantity at the symbol's size precision.
     */
    private final SingleKeyItem getIntradayQty(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        SymbolInfo symbolInfo = asset.getInstrument();
        int precision = symbolInfo != null ? symbolInfo.getSizePrecision() : 0;
        infoItem.setKey(this.cacheContextString.getString(AssetData.INTRADAY_QTY.getStrResId()));
        infoItem.setValue(NumberFormatKt.formatDouble$default(asset.getSodQty(), precision, null, 2, null));
        return infoItem;
    }

    /**
     * The value is the exchange the asset's symbol trades on, "-" without a symbol.
     */
    private final SingleKeyItem getExchange(Asset asset) {
        SingleKeyItem infoItem = new SingleKeyItem();
        infoItem.setKey(this.cacheContextString.getString(AssetData.EXCHANGE.getStrResId()));
        SymbolInfo symbolInfo = asset.getInstrument();
        infoItem.setValue(symbolInfo != null && symbolInfo.getExchange() != null ? symbolInfo.getExchange() : "-");
        return infoItem;
    }

    /**
     * Entry point: returns the row for the requested field. account is read only for ACCOUNT and
     * the two current-value rows.
     */
    public final KeyItem getAssetData(AssetData assetData, Asset asset, Account account) {
        SingleKeyItem infoItem;
        // A null assetData throws NullPointerException here, as any Java switch on a null enum
        // does.
        switch (assetData) {
            case DEF_SYMBOL:
                infoItem = this.getDefSymbol(asset);
                break;
            case SOD_QTY:
                infoItem = this.getSODQty(asset);
                break;
            case CURRENT_VALUE_FOR_SELL:
                infoItem = this.getCurrentValueForSell(asset, account);
                break;
            case CURRENT_VALUE:
                infoItem = this.getCurrentValue(asset, account);
                break;
            case ASSET_NAME:
                infoItem = this.getAssetName(asset);
                break;
            case EXCHANGE:
                infoItem = this.getExchange(asset);
                break;
            case ACCOUNT:
                infoItem = this.getAccount(account);
                break;
            case SOD_QTY_FOR_MA:
                infoItem = this.getSODQtyForMA(asset);
                break;
            case LIQ_RATE:
                infoItem = this.getLiqRate(asset);
                break;
            case INTRADAY_QTY:
                infoItem = this.getIntradayQty(asset);
                break;
            case AVAILABLE_QTY:
                infoItem = this.getAvailableQty(asset);
                break;
            case CURRENT_QTY:
                infoItem = this.getCurrentQty(asset);
                break;
            case CURRENT_PRICE:
                infoItem = this.getCurrentPrice(asset);
                break;
            case SELL_EXCHANGE:
                infoItem = this.getSellExchange(asset);
                break;
            // Reached by any AssetData constant without a case above, so a new constant needs a
            // matching case and builder.
            default:
                throw new NoWhenBranchMatchedException();
        }

        if (infoItem != null) {
            // These ids from the enum are set after the builder runs, so they apply to every row
            // whatever the builder did.
            infoItem.setKeyResId(assetData.getKeyResId());
            infoItem.setValueResId(assetData.getValueResId());
        }

        return infoItem;
    }

    // Sets the value color from the number handed back by formatDouble
    final class CurrentValueForSellUpdater extends Lambda implements Function1 {
        /**
         * The row whose colour is updated; it is the same object getCurrentValueForSell returns.
         */
        final SingleKeyItem infoItem;

        CurrentValueForSellUpdater(SingleKeyItem infoItem) {
            super(1);
            this.infoItem = infoItem;
        }

        /**
         * Colours the row from the number's sign or size, using the outer instance's context.
         */
        public final void setValue(double it) {
            this.infoItem.setColor(NumberFormatKt.getNumberColor(it, context));
        }

        /**
         * Function1 entry point: unboxes the Number argument, applies the colour and returns Unit
         * as Kotlin expects.
         */
        @Override
        public Object invoke(Object value) {
            this.setValue(((Number) value).doubleValue());
            return Unit.INSTANCE;
        }
    }

    // Sets the value color from the number handed back by formatDouble
    final class CurrentValueUpdater extends Lambda implements Function1 {
        /**
         * The row built by getCurrentValue that this callback recolours.
         */
        final SingleKeyItem infoItem;

        CurrentValueUpdater(SingleKeyItem infoItem) {
            super(1);
            this.infoItem = infoItem;
        }

        public final void setValue(double it) {
            this.infoItem.setColor(NumberFormatKt.getNumberColor(it, context));
        }

        /**
         * Unboxes the Number argument, colours the row through setValue and returns Unit.
         */
        @Override
        public Object invoke(Object value) {
            this.setValue(((Number) value).doubleValue());
            return Unit.INSTANCE;
        }
    }
}
