/*
 * Signs in against a locally started trading server, opens the PETR4 chart on a tablet-sized
 * screen, and drives the chart's drawing tools with synthetic touch events. setUp must run its
 * steps in order: it adds the symbol to the watchlist, opens it from the list's only row, waits
 * until more than 50 bars have loaded, and then renders once. The tests read tool state from the
 * main window's ToolsRenderer: the tool being placed, the list of placed tools, the selected tool
 * and its menu rectangles. drawn() renders the chart to a bitmap and counts bluish pixels in the
 * chart area, so a test can tell whether a tap added visible strokes. point() maps four fixed
 * fractional positions onto the current chart area.
 */
package com.lorrerel.view.main.chart;

import static com.lorrerel.view.login.LoginScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import com.lorrerel.brazil.R;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.chart.proChart.ProChart;
import com.lorrerel.view.main.chart.proChart.renderers.ToolsRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.DataCacheTool;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing;
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingView.ToolView;
import com.lorrerel.view.main.watchlist.WatchlistTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tradingserver.TradingServer;

/** Drawing tools picked from the chart's side menu and placed, selected, moved and removed by touches on a tablet's chart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingToolsTest {
    private TradingServer server;
    private MainActivity main;
    private ProChart chart;
    private ToolsRenderer tools;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
        WatchlistTest.lookupAndPress(main, "PETR4");
        // Waits until the looked-up symbol is the list's single row, since clicking before then
        // would find no child at index 0.
        await(() -> ((ViewGroup) main.findViewById(R.id.watchlistList)).getChildCount() == 1);
        ((ViewGroup) main.findViewById(R.id.watchlistList)).getChildAt(0).findViewById(R.id.txtSymbolName).performClick();
        // Runs the work the click queued on the main looper before the chart view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        chart = main.findViewById(R.id.proChart);
        tools = chart.getMainWindow().getToolsRenderer();
        // Waits for more than 50 bars so the touches land on a chart that already shows history.
        await(() -> chart.getSeries().getBars().size() > 50);
        // Renders once before any test, the same way the tests render before reading the tool
        // menu's rectangles.
        draw();
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    private void touch(int action, float x, float y) {
        // Every event uses down time 0 and metaState 0 and goes straight to the chart's
        // dispatchTouchEvent, so moves and ups reach the chart the same way downs do.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * A tap is a down followed by an up at the same spot, with no move between them.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The pixels of the chart's area in the drawings' blue. */
    private int drawn() {
        Bitmap bitmap = draw();
        RectF area = chart.getMainWindow().getChartArea();
        int count = 0;
        // Only the chart area is scanned; its bounds are truncated to int, and right and bottom
        // are excluded.
        for (int x = (int) area.left; x < (int) area.right; x++) {
            for (int y = (int) area.top; y < (int) area.bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts when its blue exceeds its red by more than 80; for example red 30
                // and blue 200 counts (170), while a grey with both at 100 does not.
                count += Color.blue(pixel) - Color.red(pixel) > 80 ? 1 : 0;
            }
        }
        return count;
    }

    private Bitmap draw() {
        // The bitmap matches the chart view's size, so the view must already be laid out, because
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    private float[] point(int i) {
        RectF area = chart.getMainWindow().getChartArea();
        // Each pair is an (x, y) fraction of the chart area; for example, with area.left 0 and a
        // width of 1000, point(1) has x = 600.
        float[][] points = {{0.3f, 0.3f}, {0.6f, 0.5f}, {0.45f, 0.75f}, {0.2f, 0.6f}};
        return new float[]{area.left + area.width() * points[i][0], area.top + area.height() * points[i][1]};
    }

    @Test
    public void eachToolPickedInTheSideMenuIsDrawnFromItsMinimumOfTappedPointsAndTakesNoMoreThanItsMaximum() throws Exception {
        // Pins the number of tools, so adding or removing an EDrawing value fails here.
        assertEquals(11, EDrawing.values().length);
        for (EDrawing type : EDrawing.values()) {
            // Each side-menu button is tagged with its EDrawing value.
            main.findViewById(R.id.chartSideMenu).findViewWithTag(type).performClick();
            ToolView tool = tools.getPlacing();
            DataCacheTool data = tool.getDataCacheTool();
            int min = data.getMinPointsCount();
            // Taps all required points except the last, so the last required tap can be measured
            // on its own.
            for (int i = 0; i < min - 1; i++) {
                tap(point(i)[0], point(i)[1]);
            }
            // The baseline count; the last required tap must then add more than 100 bluish pixels.
            int before = drawn();
            tap(point(min - 1)[0], point(min - 1)[1]);
            assertTrue(type + " is drawn", drawn() > before + 100);
            // The polygon gets point(3) after its required taps, and a tap back on point(0) closes
            // it; four points means the closing tap adds none.
            if (type == EDrawing.POLYGON) {
                tap(point(3)[0], point(3)[1]);
                tap(point(0)[0], point(0)[1]);
                assertEquals("a tap on its first point ends the polygon", 4, data.getPoints().size());
            } else {
                // Taps from min through max inclusive, which is one tap more than the tool can
                // take; with min 2 and max 3 it taps points 2 and 3, and the count must stay at 3.
                for (int i = min; i <= data.getMaxPointCount(); i++) {
                    tap(point(i)[0], point(i)[1]);
                }
                assertEquals(type + " takes its maximum", data.getMaxPointCount(), data.getPoints().size());
            }
            // Once the tool is finished it is no longer being placed and is the last entry in the
            // tools list.
            assertNull(tools.getPlacing());
            assertSame(tool, tools.getTools().get(tools.getTools().size() - 1));
            // Removing each tool gives the next type an empty chart for its baseline and
            // list-position checks.
            tools.removeTool(tool);
        }
    }

    @Test
    public void aSelectedToolShowsItsMenuWhoseHandleMovesItAndWhoseOtherBlockRemovesIt() throws Exception {
        main.findViewById(R.id.chartSideMenu).findViewWithTag(EDrawing.LINE).performClick();
        tap(point(0)[0], point(0)[1]);
        tap(point(1)[0], point(1)[1]);
        ToolView line = tools.getTools().get(0);
        // A tap on the line's midpoint selects it.
        tap((point(0)[0] + point(1)[0]) / 2, (point(0)[1] + point(1)[1]) / 2);
        assertSame(line, tools.getSelected());
        draw();
        // Menu entry 0 is the move handle and entry 1 is the remove block.
        RectF handle = tools.getMenuRects().get(tools.getMenu().get(0));
        RectF remove = tools.getMenuRects().get(tools.getMenu().get(1));
        // The pixel 2 px inside the remove block's left edge, at its vertical centre, must have
        // this colour.
        assertEquals(Color.parseColor("#424242"), draw().getPixel((int) remove.left + 2, (int) remove.centerY()));

        // Each stored point is [time, price]; index 1 is the line's second point.
        double price = line.getDataCacheTool().getPoints().get(1)[1];
        double time = line.getDataCacheTool().getPoints().get(1)[0];
        // Drags the handle 40 px left and 60 px down.
        touch(MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        touch(MotionEvent.ACTION_MOVE, handle.centerX() - 40, handle.centerY() + 60);
        touch(MotionEvent.ACTION_UP, handle.centerX() - 40, handle.centerY() + 60);
        // The price span covered by 60 px; moving down by that much must lower the second point's
        // price by it, within 1%.
        double step = chart.getMainWindow().getPriceScale().valueByY(0) - chart.getMainWindow().getPriceScale().valueByY(60);
        assertEquals(price - step, line.getDataCacheTool().getPoints().get(1)[1], step / 100);
        // 40 px divided by the bar width gives the number of bars moved, at 60_000 ms each; with a
        // bar width of 8 that is 5 bars, or 300_000 ms earlier, checked within 1 s.
        assertEquals(time - 40 / chart.getSeries().getBarWidth() * 60_000, line.getDataCacheTool().getPoints().get(1)[0], 1_000);
        // Re-renders before the remove rectangle is read again below, since the menu follows the
        // moved line.
        draw();
        assertSame("it stays selected", line, tools.getSelected());

        remove = tools.getMenuRects().get(tools.getMenu().get(1));
        tap(remove.centerX(), remove.centerY());
        assertTrue(tools.getTools().isEmpty());
        assertNull(tools.getSelected());
    }
}
