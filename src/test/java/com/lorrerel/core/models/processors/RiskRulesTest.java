/*
 * Checks the profit-or-loss-per-tick risk row for an option whose session reports no tick cost.
 * The value then falls back to amount times tick size times lot size. It is shown when the
 * symbol's currency matches the account group's currency, and otherwise needs a conversion rate.
 */
package com.lorrerel.core.models.processors;

import static org.junit.Assert.assertEquals;

import com.lorrerel.core.models.data.SingleKeyItem;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.group.SessionInfo;
import com.lorrerel.profinanceapi.models.enums.InstrumentType;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;

/** The risk rows of an order: what a tick of it is worth in the account's currency. */
@RunWith(RobolectricTestRunner.class)
public class RiskRulesTest {
    @Test
    public void anOptionWithNoTickCostTakesTheTickSizeTimesTheLotAndWithoutARateTheRowShowsADash() {
        SymbolInfo option = new SymbolInfo(new QuoteRoute(), new Instrument(), new SymbolID(1, 300, false, 0));
        option.setInstrumentType(InstrumentType.OPTIONS);
        option.setUnderlyingInstrument(new Instrument());
        option.setTickSize(0.01);
        option.setCurrency("BRL");
        SessionInfo session = new SessionInfo();
        // A tick cost of 0 is what sends the calculation to the tick size and lot size path.
        session.setFieldValue(PFixField.FIELD_TICK_COST, 0.0);
        session.setFieldValue(PFixField.FIELD_LOT_SIZE, 100.0);
        option.setSessions(Collections.singletonList(session));
        OrderDetails order = new OrderDetails(option.getSymbolId());
        order.setSymbolInfo(option);
        // An amount of 5, a tick size of 0.01 and a lot size of 100 give 5 x 0.01 x 100 = 5,
        // written with two decimals as 5.00.
        order.setAmount(new BigDecimal(5));
        PFixAssetTypeMessage brl = new PFixAssetTypeMessage();
        brl.setFieldValue(PFixField.FIELD_NAME, "BRL");
        AssetAccountGroup group = new AssetAccountGroup();
        // The group's asset type is named BRL, the currency the value must end up in; with the
        // symbol also in BRL, no conversion is needed.
        group.setAssetType(brl);
        RiskInfoMaker maker = new RiskInfoMaker(RuntimeEnvironment.getApplication());

        assertEquals("5 x 0.01 x 100", "5.00", ((SingleKeyItem) maker.getRiskData(RiskField.PL_PER_TICK, order, null, group, null, null)).getValue());
        // With the symbol in USD and no USD-to-BRL rate supplied, the row shows a dash instead of
        // an unconverted number.
        option.setCurrency("USD");
        assertEquals("no rate from USD to BRL", "-", ((SingleKeyItem) maker.getRiskData(RiskField.PL_PER_TICK, order, null, group, null, null)).getValue());
    }
}
