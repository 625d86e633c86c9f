/*
 * Extension-style helpers that label an already formatted number string with a currency, both
 * delegating to CurrencyUtil.INSTANCE. One finds the currency through a market operation, the
 * other through an asset account group's asset type name.
 */
package com.lorrerel.utils;

import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;

import kotlin.jvm.internal.Intrinsics;

public final class CurrencyExtensionsKt {
    public static final String addCurrency(String number, MarketOperation marketOperation) {
        Intrinsics.checkParameterIsNotNull(number, "$this$addCurrency");
        Intrinsics.checkParameterIsNotNull(marketOperation, "marketOperation");
        return CurrencyUtil.INSTANCE.getCurrencyWithNumber(marketOperation, number);
    }

    public static final String addCurrency(String number, AssetAccountGroup assetAccountGroup) {
        Intrinsics.checkParameterIsNotNull(number, "$this$addCurrency");
        PFixAssetTypeMessage assetType;
        String assetName;
        // A null group, asset type or name gives a null asset name, and CurrencyUtil then returns
        // the number unchanged.
        if (assetAccountGroup != null && (assetType = assetAccountGroup.getAssetType()) != null) {
            assetName = assetType.getName();
        } else {
            assetName = null;
        }
        return CurrencyUtil.INSTANCE.getCurrencyWithNumber(assetName, number);
    }
}
