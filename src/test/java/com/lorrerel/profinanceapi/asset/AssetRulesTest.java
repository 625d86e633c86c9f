/*
 * Checks an asset's quantities around its start-of-day quantity, and which sell exchange it
 * reports. A negative start-of-day quantity comes off both the net available and the total
 * quantity, while a positive one adds to the total only.
 */
package com.lorrerel.profinanceapi.asset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

/** An asset's quantities with a short start of day, and the sell exchange it falls back to. */
@RunWith(RobolectricTestRunner.class)
public class AssetRulesTest {
    @Test
    public void aShortStartOfDayComesOffTheAvailableQuantityAndTheSellExchangeFallsBackToTheFirstOrTheSymbolName() {
        Asset asset = new Asset();
        asset.setAvailableQty(10);
        asset.setSodQty(-3);
        // A start of day of -3 on 10 available gives 7 for both figures.
        assertEquals(7, asset.getNetAvailableQty(), 0);
        assertEquals(7, asset.getTotalQty(), 0);
        asset.setSodQty(5);
        // A start of day of 5 leaves the net available at 10 and raises the total to 15.
        assertEquals(10, asset.getNetAvailableQty(), 0);
        assertEquals(15, asset.getTotalQty(), 0);

        assertEquals("no instrument, no exchanges: the dash", "-", asset.resolveSellExchange());
        TreeMap<String, String> exchanges = new TreeMap<>();
        exchanges.put("BVMF", "PETR4");
        exchanges.put("B3", "PETR4");
        asset.setSellExchangesInfo(exchanges);
        // A TreeMap keeps its keys in string order, so the key returned here is the lowest one.
        assertEquals("B3", asset.resolveSellExchange());
        exchanges.put("-", "PETR4");
        assertEquals("the key of the symbol's name wins", "-", asset.resolveSellExchange());
    }
}
