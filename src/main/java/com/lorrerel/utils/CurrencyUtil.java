/*
 * Labels a number string with a currency using a fixed table from currency codes to symbols. The
 * operation-based overload first picks an asset name from either the account or the instrument. It
 * then applies the same rule as the name-based overload: a known code puts its symbol before the
 * number, an unknown code goes after the number, and no code leaves the number as is.
 */
package com.lorrerel.utils;

import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CurrencyUtil {
    /**
     * Shared stateless singleton; the constructor is private, so callers go through this instance.
     */
    public static final CurrencyUtil INSTANCE;

    /**
     * Filled once in the static initializer and only read afterwards. Several codes share a
     * symbol, such as DKK, NOK and SEK all mapping to kr, so the output alone does not always
     * identify the currency.
     */
    private static final HashMap<String, String> currencyMap;

    static {
        INSTANCE = new CurrencyUtil();
        currencyMap = MapsKt.hashMapOf(TuplesKt.to("USD", "$"), TuplesKt.to("CAD", "C$"), TuplesKt.to("AUD", "A$"), TuplesKt.to("AED", "د.إ"), TuplesKt.to("ANG", "ƒ"), TuplesKt.to("CHF", "₣"), TuplesKt.to("EUR", "€"), TuplesKt.to("GBP", "£"), TuplesKt.to("JPY", "¥"), TuplesKt.to("NZD", "N$"), TuplesKt.to("CZK", "Kč"), TuplesKt.to("DKK", "kr"), TuplesKt.to("HKD", "元"), TuplesKt.to("HUF", "Ft"), TuplesKt.to("MXN", "M$"), TuplesKt.to("NOK", "kr"), TuplesKt.to("SEK", "kr"), TuplesKt.to("SGD", "S$"), TuplesKt.to("TRY", "YTL"), TuplesKt.to("ZAR", "R"), TuplesKt.to("PLN", "zł"), TuplesKt.to("CNY", "¥"), TuplesKt.to("SCR", "₨"), TuplesKt.to("INR", "₹"), TuplesKt.to("RUB", "₽"));
    }

    private CurrencyUtil() {
    }

    public final String getCurrencyWithNumber(MarketOperation marketOperation, String number) {
        Intrinsics.checkParameterIsNotNull(marketOperation, "marketOperation");
        Intrinsics.checkParameterIsNotNull(number, "number");
        Account account = marketOperation.getAccount();
        String assetName = null;
        PFixAssetTypeMessage assetType;
        // The account's asset currency is used unless the account is multi-asset; then the instrument's is used
        if (account != null && !account.isMultiAsset()) {
            // The account is read again from the operation rather than reusing the local, so a
            // second null check guards it.
            Account operationAccount = marketOperation.getAccount();
            if (operationAccount != null) {
                AssetAccountGroup assetAccountGroup = operationAccount.getAssetAccountGroup();
                if (assetAccountGroup != null) {
                    assetType = assetAccountGroup.getAssetType();
                    if (assetType != null) {
                        assetName = assetType.getName();
                    }
                }
            }
        } else {
            Instrument instrument = marketOperation.getInstrument();
            if (instrument != null) {
                SymbolInfo symbolInfo = instrument.getSymbolInfo();
                if (symbolInfo != null) {
                    assetType = symbolInfo.getAssetType();
                    if (assetType != null) {
                        assetName = assetType.getName();
                    }
                }
            }
        }
        // Example: asset name USD and number "1,000" give "$ 1,000"; an unmapped name such as BRL
        // with "10" gives "10 BRL"; a null name returns the number untouched.
        if (assetName != null) {
            if (currencyMap.containsKey(assetName)) {
                StringBuilder sb = new StringBuilder();
                sb.append(currencyMap.get(assetName));
                sb.append(' ');
                sb.append(number);
                number = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(number);
                sb.append(' ');
                sb.append(assetName);
                number = sb.toString();
            }
        }
        return number;
    }

    /**
     * Same labelling rule as the operation overload, but the caller supplies the asset name
     * directly. A null name is allowed and returns the number unchanged, while a null number
     * throws.
     */
    public final String getCurrencyWithNumber(String assetName, String number) {
        String result;
        Intrinsics.checkParameterIsNotNull(number, "number");
        if (assetName != null) {
            if (currencyMap.containsKey(assetName)) {
                StringBuilder sb = new StringBuilder();
                sb.append(currencyMap.get(assetName));
                sb.append(' ');
                sb.append(number);
                result = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(number);
                sb.append(' ');
                sb.append(assetName);
                result = sb.toString();
            }
            return result;
        }
        return number;
    }
}
