/*
 * Opens an instrument's chart from the watchlist on a tablet-sized screen with native graphics, so
 * drawing into a Bitmap gives real pixels that the tests count. setUp signs in, adds the
 * instrument, presses its row and waits for more than fifty bars. draw renders the chart, and
 * count measures coloured pixels in a rectangle. The tests cover the drawn bars and scales, live
 * trades updating bars, and changing the aggregation from the spinner. They also cover the
 * crosshair readout, and chart settings followed by a reconnect that replaces the chart and its
 * symbol.
 */
package com.lorrerel.view.main.chart;

import static com.lorrerel.view.login.LoginScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.data.ChangeSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.utils.enums.EWatermarkMode;
import com.lorrerel.utils.extensions.ContextExtensionsKt;
import com.lorrerel.utils.styles.AggregationType;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.chart.proChart.ProChart;
import com.lorrerel.view.main.chart.proChart.series.SeriesBar;
import com.lorrerel.view.main.chart.proChart.series.TerceraChartCashItemSeries;
import com.lorrerel.view.main.watchlist.WatchlistTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import tradingserver.TradingServer;

/** The chart of an instrument pressed in the watchlist of a tablet (which opens it again after a reconnect), against the stand-in server's history and trades. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
    private TradingServer server;
    private MainActivity main;
    private ProChart chart;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
        WatchlistTest.lookupAndPress(main, "PETR4");
        // Waits until the watchlist holds exactly one row, then presses the symbol name in it to
        // open the chart; idling the main looper runs the work the press posted.
        await(() -> ((ViewGroup) main.findViewById(R.id.watchlistList)).getChildCount() == 1);
        ((ViewGroup) main.findViewById(R.id.watchlistList)).getChildAt(0).findViewById(R.id.txtSymbolName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chart = main.findViewById(R.id.proChart);
        // History arrives asynchronously; more than fifty bars is where every test starts from a
        // loaded chart.
        await(() -> bars().size() > 50);
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    private List<SeriesBar> bars() {
        return chart.getSeries().getBars();
    }

    /**
     * Renders the whole chart into a new ARGB bitmap of the view's size, so the view must already
     * be laid out with nonzero width and height.
     */
    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of the area have the colour (any colour but white when the colour is null). */
    private static int count(Bitmap bitmap, RectF area, Integer color) {
        int count = 0;
        // Bounds are truncated to ints, and the right and bottom edges are excluded. With a null
        // colour, a pixel counts when it is neither white nor fully transparent; otherwise it must
        // equal the colour exactly, alpha included. Example: a 10 by 5 area with 12 matching
        // pixels returns 12.
        for (int x = (int) area.left; x < (int) area.right; x++) {
            for (int y = (int) area.top; y < (int) area.bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                count += (color == null ? pixel != Color.WHITE && Color.alpha(pixel) > 0 : pixel == color) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void theInstrumentsHistoryIsDrawnAsBarsWithPriceAndTimeScales() throws Exception {
        assertEquals("PETR4", ((TextView) main.findViewById(R.id.chartSymbol)).getText().toString());
        for (int i = 1; i < bars().size(); i++) {
            // Each bar's left time must be at least 60,000 ms, one minute, after the previous
            // bar's; gaps longer than a minute are allowed.
            assertTrue("one-minute bars in time order", bars().get(i).getLeftTimeTicks() - bars().get(i - 1).getLeftTimeTicks() >= 60_000);
        }
        Bitmap bitmap = draw();
        RectF area = chart.getMainWindow().getChartArea();
        // The upper four fifths of the chart area, leaving out the bottom fifth that the settings
        // test treats as the volume band.
        RectF bars = new RectF(area.left, area.top, area.right, area.bottom - area.height() / 5);
        assertTrue("rising and falling candles", count(bitmap, bars, ContextExtensionsKt.getColorFromAttr(main, R.attr.color_number_positive)) > 100
                && count(bitmap, bars, ContextExtensionsKt.getColorFromAttr(main, R.attr.color_number_negative)) > 100);
        // Non-white pixels to the right of the chart area count as the price scale, and those
        // below it as the time scale; more than 100 is the threshold.
        assertTrue("prices at the right", count(bitmap, new RectF(area.right, area.top, chart.getWidth(), area.bottom), null) > 100);
        assertTrue("times under the bars", count(bitmap, new RectF(0, area.bottom, chart.getWidth(), chart.getHeight()), null) > 100);
    }

    @Test
    public void liveTradesMoveTheLastBarAndOpenANewOneWhenItsMinuteEnds() throws Exception {
        int count = bars().size();
        SeriesBar last = bars().get(count - 1);
        double volume = last.getVolume();
        // Either a new bar appears or the last bar's volume grows, either of which shows that
        // trades reach the chart.
        await(() -> bars().size() > count || last.getVolume() > volume);

        long left = bars().get(bars().size() - 1).getLeftTimeTicks();
        // Moving the server clock a minute ahead must open a bar at least a minute later, aligned
        // to a whole minute, with low ≤ open ≤ high and some volume.
        server.advanceClock(60_000);
        await(() -> bars().get(bars().size() - 1).getLeftTimeTicks() >= left + 60_000);
        SeriesBar opened = bars().get(bars().size() - 1);
        assertEquals(0, opened.getLeftTimeTicks() % 60_000);
        assertTrue(opened.getLow() <= opened.getOpen() && opened.getOpen() <= opened.getHigh() && opened.getVolume() > 0);
    }

    @Test
    public void anotherAggregationFromTheSpinnerReloadsTheHistoryForIt() throws Exception {
        Spinner spinner = main.findViewById(R.id.chartAggregation);
        assertEquals("1m", spinner.getAdapter().getItem(0));
        int day = 0;
        // Scans the adapter for the 1D entry, since its position in the list is not fixed.
        while (!spinner.getAdapter().getItem(day).equals("1D")) {
            day++;
        }
        spinner.setSelection(day);
        shadowOf(Looper.getMainLooper()).idle();
        // Bars exactly 86,400,000 ms (one day) apart show that the daily history has replaced the
        // minute one; the choice is then saved in settings and moved to the top of the spinner.
        await(() -> bars().size() > 50 && bars().get(1).getLeftTimeTicks() - bars().get(0).getLeftTimeTicks() == 86_400_000);

        assertEquals(AggregationType.D1, AppSettings.INSTANCE.getChartSettings().getAggregationType());
        assertEquals("the current aggregation comes first", "1D", spinner.getAdapter().getItem(0));
        assertEquals("days from midnight", 0, bars().get(0).getLeftTimeTicks() % 86_400_000);
    }

    @Test
    public void theCrosshairShowsTheValuesOfTheBarUnderTheFinger() throws Exception {
        int index = bars().size() - 3;
        SeriesBar bar = bars().get(index);
        // The press is at the series' x for the third bar from the end. The readout lists open,
        // high, low, close and the high-low range, each formatted by the symbol, and it is emptied
        // when the finger lifts.
        float x = chart.getSeries().x(index);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 40, 0));
        TextView info = main.findViewById(R.id.chartCursorInfo);
        com.lorrerel.profinanceapi.asset.SymbolInfo symbol = chart.getSymbol();
        assertEquals("O " + symbol.formatPrice(bar.getOpen(), false, false) + "  H " + symbol.formatPrice(bar.getHigh(), false, false)
                + "  L " + symbol.formatPrice(bar.getLow(), false, false) + "  C " + symbol.formatPrice(bar.getClose(), false, false)
                + "  H-L " + symbol.formatPrice(bar.getHigh() - bar.getLow(), false, false), info.getText().toString());

        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 40, 0));
        assertEquals("", info.getText().toString());
    }

    @Test
    public void theChartSettingsChangeWhatIsDrawnAndAReconnectReloadsTheHistory() throws Exception {
        RectF area = chart.getMainWindow().getChartArea();
        RectF volumeBand = new RectF(area.left, area.bottom - area.height() / 5, area.right, area.bottom);
        int watermark = AppSettings.INSTANCE.getChartSettings().getWatermarkColor();
        // Before the change, the volume colour appears in the bottom fifth of the chart area and
        // the watermark colour somewhere in the area.
        assertTrue(count(draw(), volumeBand, TerceraChartCashItemSeries.Companion.getVOLUME_COLOR()) > 0);
        assertTrue(count(draw(), area, watermark) > 0);

        AppSettings.INSTANCE.getChartSettings().setShowVolume(false);
        AppSettings.INSTANCE.getChartSettings().setWatermarkMode(EWatermarkMode.NONE);
        // Posting ChangeSettings makes the chart pick up the edited settings; once the looper has
        // run, neither colour is drawn any more.
        DefaultApiSettings.INSTANCE.post(new ChangeSettings());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(draw(), volumeBand, TerceraChartCashItemSeries.Companion.getVOLUME_COLOR()));
        assertEquals(0, count(draw(), area, watermark));

        Object symbol = chart.getSymbol();
        // Dropping the connections makes the app reconnect. Each poll looks the chart view up
        // again, because a new view may replace it, until the chart shows a different symbol
        // object with its history loaded. That symbol must be the data cache's current one for the
        // same name.
        server.dropConnections();
        await(() -> {
            chart = main.findViewById(R.id.proChart);
            return chart.getSymbol() != null && chart.getSymbol() != symbol && bars().size() > 50;
        });
        assertEquals(chart.getSymbol(), AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get("PETR4"));
    }
}
