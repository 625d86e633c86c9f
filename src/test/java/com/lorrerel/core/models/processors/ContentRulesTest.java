/*
 * Checks how content data becomes display rows. A signal becomes a trading idea only when its
 * instrument is in the data cache. Alert and candlestick articles parsed from JSON become rows,
 * and absent values leave their rows out. Broker HTML keeps each table's header cells in one
 * header row.
 */
package com.lorrerel.core.models.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrerel.brazil.R;
import com.lorrerel.core.models.data.Article;
import com.lorrerel.core.models.data.SpannableKeyItem;
import com.lorrerel.core.models.data.TradingIdea;
import com.lorrerel.core.models.data.TradingIdeaKt;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.feedmodels.TradingSignalMessage;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.utils.HtmlTableFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.List;

/** The rules of the content pages' data: trading ideas of signals, Trading Central rows, broker message tables. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the instrument id and side vary between signals, so each assertion turns on the side or
     * the instrument lookup.
     */
    private static TradingSignalMessage signal(int instrumentId, int side) {
        TradingSignalMessage signal = new TradingSignalMessage();
        signal.setFieldValue(PFixField.FIELD_SIGNAL_ID, 5L);
        signal.setFieldValue(PFixField.FIELD_ROUTE_ID, 1);
        signal.setFieldValue(PFixField.FIELD_INSTRUMENT_ID, instrumentId);
        signal.setFieldValue(PFixField.FIELD_SIDE, side);
        signal.setFieldValue(PFixField.FIELD_TIME, 1000L);
        return signal;
    }

    @Test
    public void aTradingIdeaTakesItsSideFromTheSignalAndNeedsAKnownInstrument() {
        Instrument instrument = new Instrument();
        instrument.setFieldValue(PFixField.FIELD_INSTRUMENT_ID, 100);
        instrument.setFieldValue(PFixField.FIELD_NAME, "PETR4");
        instrument.setFieldValue(PFixField.FIELD_PRECISION, 2);
        // toTradingIdea looks up the signal's instrument id in this cache, so id 100 here must
        // match the id passed to signal.
        AppServices.ServerApi.getRepositoryManager().getDataCache().getInstrumentMap().put(100, instrument);

        // Side 1 maps to sell: the sell arrow id, the downward icon and the short colour attr;
        // side 0 below maps to buy and the long colour.
        TradingIdea sell = TradingIdeaKt.toTradingIdea(signal(100, 1), context);
        assertEquals(R.id.id_arrow_side_sell, sell.getArrowViewId());
        assertEquals(R.drawable.ic_trade_down, sell.getIconRes());
        assertEquals(R.attr.color_market_operation_short, sell.getColorAttr());
        assertNotNull("the app's icon without the symbol's logo", sell.getImage());
        // Name and precision come from the cached instrument, not from the signal.
        assertEquals("PETR4", sell.getInstrumentDisplayName());
        assertEquals(2, sell.getPrecision());
        TradingIdea buy = TradingIdeaKt.toTradingIdea(signal(100, 0), context);
        assertEquals(R.id.id_arrow_side_buy, buy.getArrowViewId());
        assertEquals(R.attr.color_market_operation_long, buy.getColorAttr());
        // Instrument 999 is not cached, so the conversion returns null instead of an idea.
        assertNull(TradingIdeaKt.toTradingIdea(signal(999, 0), context));
    }

    @Test
    public void tradingCentralDatesAreOnThe24HourClockAndAbsentValuesLeaveTheirRowsOut() {
        PrepareTradingCentralFields fields = new PrepareTradingCentralFields(context);
        // The date string has no separators and is read as UTC; indicatorAlerts holds pairs of
        // type and value.
        List<SpannableKeyItem> alerts = fields.getAlertFields(new Gson().fromJson("{\"content\": {\"section\": {\"details\": {\"date\": \"2026121512:30\","
                + " \"data\": {\"indicatorAlerts\": [{\"type\": \"RSI\", \"value\": \"0\"}, {\"type\": \"MACD\", \"value\": \"-1\"}]}}}}}", Article.class));
        // Two rows, the date row and the MACD alert; the RSI alert's value of 0 counts as absent
        // and adds no row.
        assertEquals(2, alerts.size());
        // The expected text formats the same instant in the host's default locale and time zone,
        // so the assertion holds on any machine.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date.from(Instant.parse("2026-12-15T12:30:00Z"))),
                alerts.get(0).getValue().toString());
        // A value of -1 shows as the indicator type followed by a downward arrow.
        assertEquals("MACD \u2193", alerts.get(1).getValue().toString());
        // Without a date field the date row is skipped, not left empty.
        assertEquals("an alert without a date has no date row", 1, fields.getAlertFields(new Gson().fromJson("{\"content\": {\"section\": {\"details\":"
                + " {\"data\": {\"indicatorAlerts\": [{\"type\": \"MACD\", \"value\": \"1\"}]}}}}}", Article.class)).size());

        List<SpannableKeyItem> candlestick = fields.getCandlestickFields(new Gson().fromJson("{\"content\": {\"section\": {\"details\": {\"data\":"
                + " {\"opinions\": [{\"key\": \"trend\", \"value\": \"1\"}], \"lastPrice\": \"1.5\"}}}}}", Article.class));
        // Only the last-price row comes out of this input; the trend opinion adds none.
        assertEquals(1, candlestick.size());
        assertEquals(R.id.id_trading_central_last_price_value, candlestick.get(0).getValueResId());
    }

    @Test
    public void aBrokerTablesHeaderCellsMakeOneHeaderRowAndTablesWithoutOneKeepTheirRows() {
        String html = new HtmlTableFormatter().toStyledHtml("<p>Text</p><table><tr><th>A</th><th>B</th></tr><tr><td>1</td><td>2</td></tr></table>"
                + "<table><tr><td>x</td></tr></table>");
        // The header cells stay together in one header row right where the table opens.
        assertTrue(html, html.contains("<table><tr><th>A</th><th>B</th></tr>"));
        // The body row then closes the first table, and the table without header cells keeps its
        // single row unchanged.
        assertTrue(html, html.contains("<tr><td>1</td><td>2</td></tr></table><table><tr><td>x</td></tr></table>"));
    }
}
