/*
 * Exercises trading on the tablet chart. Orders and positions placed through the orders manager or
 * the order form appear as tool lines in the trading-tools renderer, keyed by TradingToolKey with
 * a flag that is false for orders and true for positions. Helpers derive prices from the visible
 * price range, place orders and positions and wait for their lines, send touch events, and answer
 * the confirmation dialog, typing the trading password first when the session still requires it.
 * Tests call draw after lines change and before reading anchors or label blocks. They cover
 * dragging lines, long presses, the label's amount, trailing and X blocks, tick offsets, hiding
 * orders and fitting the price scale.
 */
package com.lorrerel.view.main.chart;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.main.marketoperation.OrderScreens.cache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.utils.TradePasswordManager;
import com.lorrerel.utils.extensions.MarketOperationUtil;
import com.lorrerel.view.main.chartsettings.ChartSettings;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.chart.proChart.ProChart;
import com.lorrerel.view.main.chart.proChart.renderers.TradingToolsRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.editText.EditTextBlock;
import com.lorrerel.view.main.chart.proChart.renderers.editText.TradingTool;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.OrderToolView;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.PositionTool;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.SLToolView;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TradingToolKey;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TradingToolView;
import com.lorrerel.view.main.marketoperation.OrderScreens;
import com.lorrerel.view.main.watchlist.WatchlistTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.Duration;

import tradingserver.TradingServer;

/** Visual trading on the chart of a tablet: the lines of a working order and of a position (with their stop loss and take profit) and their gestures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTradingTest {
    private TradingServer server;
    private MainActivity main;
    /**
     * Set by showChart together with symbol; both always refer to the instrument shown most
     * recently.
     */
    private ProChart chart;
    private SymbolInfo symbol;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
        showChart("PETR4");
    }

    /** Adds the instrument to the watchlist and presses its name: the chart shows it, once its bars and quote are in. */
    private void showChart(String name) throws InterruptedException {
        WatchlistTest.lookupAndPress(main, name);
        ViewGroup rows = main.findViewById(R.id.watchlistList);
        // The row can appear some time after the lookup. The chart counts as ready only once it
        // shows this symbol with more than fifty bars and a positive bid, because the price
        // helpers below read the quote.
        await(() -> OrderScreens.row(rows, name) != null);
        OrderScreens.row(rows, name).findViewById(R.id.txtSymbolName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chart = main.findViewById(R.id.proChart);
        await(() -> chart.getSymbol().getName().equals(name) && chart.getSeries().getBars().size() > 50 && chart.getSymbol().getQuote().getBid() > 0);
        symbol = chart.getSymbol();
        draw();
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    private TradingToolsRenderer renderer() {
        return chart.getTradingToolsRenderer();
    }

    /** Whether the chart has more room above the market than under it: a sell limit works there, else a buy limit under it. */
    private boolean roomAbove() {
        // Compares the distance from the ask up to the top of the plot with the distance from the
        // bid down to its bottom. Example: top 31.00, ask 30.50, bid 30.40 and bottom 29.00 give
        // 0.50 against 1.40, so false, and orders go under the market.
        return top() - symbol.getQuote().getAsk() > symbol.getQuote().getBid() - bottom();
    }

    private double top() {
        // Reads the price one pixel inside the top edge of the chart area, so the value stays on
        // the plot; bottom does the same one pixel above the lower edge.
        return chart.getMainWindow().getPriceScale().valueByY(chart.getMainWindow().getChartArea().top + 1);
    }

    private double bottom() {
        return chart.getMainWindow().getPriceScale().valueByY(chart.getMainWindow().getChartArea().bottom - 1);
    }

    /** The price the fraction of the room on the chart away from the market (above it when there is more room there). */
    private BigDecimal price(double fraction) {
        double market = roomAbove() ? symbol.getQuote().getAsk() : symbol.getQuote().getBid();
        // Goes the given fraction of the way from the market toward the roomier edge, then
        // normalizes to the symbol's price grid. With the numbers above, fraction 0.5 gives 30.40
        // + (29.00 − 30.40) × 0.5 = 29.70.
        double price = market + ((roomAbove() ? top() : bottom()) - market) * fraction;
        return symbol.normalizePrice(BigDecimal.valueOf(price));
    }

    /** Places a limit buy of one lot well under the market, with a stop loss and take profit, and waits for its line. */
    private OrderDetails placeLimit() throws InterruptedException {
        // Side 1 when there is more room above, else side 0. The price is half of the way to the
        // edge, the stop loss 90% and the take profit 15%, all on the same side of the market.
        return placeLimit(roomAbove() ? 1 : 0, price(0.5), price(0.9), price(0.15));
    }

    /** Places a limit of one lot at the price, with the stop loss and take profit given (none when null), and waits for its line. */
    private OrderDetails placeLimit(int side, BigDecimal price, BigDecimal stopLoss, BigDecimal takeProfit) throws InterruptedException {
        OrderDetails order = new OrderDetails(symbol.getSymbolId());
        order.setSymbolInfo(symbol);
        order.setAccount(AppSettings.INSTANCE.getAccount());
        order.setAccountId(order.getAccount().getId());
        // This helper sends order type 3 with an amount of one; the stop loss and take profit are
        // absolute prices, or null for none.
        order.setOrderType(3);
        order.setSide(side);
        order.setAmount(BigDecimal.ONE);
        order.setPrice(price);
        order.setStopLoss(stopLoss);
        order.setStopLossType(OffsetType.PRICE);
        order.setTakeProfit(takeProfit);
        order.setTakeProfitType(OffsetType.PRICE);
        AppServices.ServerApi.getRepositoryManager().getOrdersManager().placeOrder(order);
        // Waits until the cache holds exactly one order and its line exists, then returns the
        // order as read back from the cache.
        await(() -> cache().getOrderDictionary().size() == 1 && tool(placed()) != null);
        return placed();
    }

    /** Buys one lot at market with a stop loss and take profit 30 ticks away, and waits for the position's line. */
    private Position openPosition() throws InterruptedException {
        OrderDetails order = new OrderDetails(symbol.getSymbolId());
        order.setSymbolInfo(symbol);
        order.setAccount(AppSettings.INSTANCE.getAccount());
        order.setAccountId(order.getAccount().getId());
        order.setAmount(BigDecimal.ONE);
        // Stop loss 30 ticks under the bid and take profit 30 ticks over the ask, both given as
        // absolute prices.
        order.setStopLoss(symbol.shiftPriceByTicks(BigDecimal.valueOf(symbol.getQuote().getBid()), BigDecimal.valueOf(-30)));
        order.setStopLossType(OffsetType.PRICE);
        order.setTakeProfit(symbol.shiftPriceByTicks(BigDecimal.valueOf(symbol.getQuote().getAsk()), BigDecimal.valueOf(30)));
        order.setTakeProfitType(OffsetType.PRICE);
        AppServices.ServerApi.getRepositoryManager().getOrdersManager().placeOrder(order);
        // Ready when the position carries its stop loss and has a line, and the renderer holds one
        // tool per order without a position id plus one for the position. That count shows the
        // position's linked orders add no lines of their own.
        await(() -> position() != null && position().getStopLoss() != null && line(position()) != null
                && renderer().getTradingTools().size() == cache().getOrderDictionary().values().stream().filter(o -> o.getPositionID() <= 0).count() + 1);
        return position();
    }

    private Position position() {
        // The tests keep at most one position, and except where stop filters the cache, one order,
        // so the first value of each dictionary is the one wanted.
        return cache().getPositionsDictionary().values().stream().findFirst().orElse(null);
    }

    private PositionTool line(Position position) {
        return (PositionTool) renderer().getTradingTools().get(new TradingToolKey(position.getPositionId(), true));
    }

    private OrderDetails placed() {
        return cache().getOrderDictionary().values().stream().findFirst().orElse(null);
    }

    private OrderToolView tool(OrderDetails order) {
        // Finds an order's line by its id with the position flag false. A null order gives null,
        // so the helper can run inside await before the order exists.
        return order == null ? null : (OrderToolView) renderer().getTradingTools().get(new TradingToolKey(order.getId(), false));
    }

    private void draw() {
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y, long down) {
        // Every event carries the down time of its gesture, so down, move and up form one gesture;
        // each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap (down and up) at the point. */
    private void tap(PointF point) {
        // Lets work queued within the next half second on the main looper run before the press;
        // the final idle runs whatever the tap posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, point.x, point.y, down);
        touch(MotionEvent.ACTION_UP, point.x, point.y, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The middle of a block of the line's label: its amount editor (null), trailing toggle ("T") or X. */
    private static PointF block(TradingToolView tool, String which) {
        // Block index 2 is the amount editor, 3 the trailing toggle and 4 the X, for which = null,
        // "T" or anything else. The block must be visible, or the test fails there.
        TradingTool block = tool.getTradingToolBuilder().getBlocks().get(which == null ? 2 : "T".equals(which) ? 3 : 4);
        assertTrue(which + " shown", block.isVisible().invoke());
        return new PointF((block.getLeft() + block.getRight()) / 2, block.getCenterY());
    }

    /** Presses OK in the confirmation, after typing the user's trading password while the session still asks for it: the confirmation's text. */
    private String confirm() throws InterruptedException {
        // Only a session that still requires the trading password gets the password dialog first.
        // The wait makes sure it was accepted before the confirmation dialog is read.
        if (TradePasswordManager.INSTANCE.isPasswordRequired()) {
            enterTradingPassword("trade123");
            await(() -> !TradePasswordManager.INSTANCE.isPasswordRequired());
        }
        // The message is read before OK is pressed, so callers can check the confirmation text
        // afterwards.
        String message = String.valueOf(shadowOf(LoginScreens.awaitDialog()).getMessage());
        OrderScreens.confirm();
        return message;
    }

    /** Drags the line 30 pixels away from the market and drops it there: the price it was dropped at. */
    private double drag(OrderToolView line) {
        float x = chart.getMainWindow().getChartArea().centerX();
        float y = line.anchor().y;
        float to = y + (line.getSide() == 1 ? -30 : 30);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_MOVE, x, to, down);
        // The price is read while the finger is still down, after the move; it is the price the
        // drop then asks to set.
        double moved = line.getOrderPrice();
        touch(MotionEvent.ACTION_UP, x, to, down);
        return moved;
    }

    private static void enterTradingPassword(String password) throws InterruptedException {
        AlertDialog dialog = LoginScreens.awaitDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTradeFromTheChartAsksForTheTradingPasswordWhichTheServerChecks() throws Exception {
        OrderDetails order = placeLimit();
        draw();
        // The first drag asks for the trading password. A wrong one gets a fixed error text,
        // leaves the password still required and puts the line back at the order's price.
        drag(tool(order));
        enterTradingPassword("wrong");
        assertEquals("Trading password is not valid", LoginScreens.awaitMessage());
        assertTrue("still asked for", TradePasswordManager.INSTANCE.isPasswordRequired());
        assertEquals("the line back at its price", order.getPrice().doubleValue(), tool(order).getOrderPrice(), 1e-9);
        draw();
        double moved = drag(tool(order));
        assertNotEquals("dragged again", order.getPrice().doubleValue(), moved, 1e-9);
        // The second drag, with the password typed inside confirm, changes the order's price to
        // where the line was dropped.
        confirm();
        await(() -> Math.abs(placed().getPrice().doubleValue() - moved) < 1e-9);
    }

    @Test
    public void aStopFromOrderEntryWithItsStopLossBetweenTheMarketAndItsStopIsPlacedAndDrawnAtItsStop() throws Exception {
        showChart("WINZ26");
        View form = OrderScreens.pressAsk(main, "WINZ26").getView();
        // Uses the order form instead of the orders manager. The stop price is 1500 over the ask,
        // which is 300 ticks of 5, and the stop loss is 500 over the ask, so it lies between the
        // ask and the stop.
        OrderScreens.pick(form, R.id.id_market_operation_order_type, main.getString(R.string.or_type_stop));
        // a buy stop 300 ticks (of 5) over the ask, its stop loss between the two
        long ask = (long) symbol.getQuote().getAsk();
        long stop = ask + 1500;
        OrderScreens.type(form, R.id.id_market_operation_stop_price, String.valueOf(stop));
        OrderScreens.attach(form, R.id.id_market_operation_stop_loss_price, String.valueOf(ask + 500));
        // the form checks itself again with each quote
        String quote = OrderScreens.text(form, R.id.txtAsk) + OrderScreens.text(form, R.id.txtBid);
        // Waits until the quote on the form has changed at least once, and then until the form
        // shows no error and Send is enabled.
        await(() -> !(OrderScreens.text(form, R.id.txtAsk) + OrderScreens.text(form, R.id.txtBid)).equals(quote)
                && form.findViewById(R.id.txtError).getVisibility() == View.GONE && form.findViewById(R.id.btnSend).isEnabled());
        OrderScreens.click(form, R.id.btnSend);
        OrderScreens.confirm();
        await(() -> placed() != null && tool(placed()) != null);
        assertEquals(stop, placed().getStopPrice().doubleValue(), 1e-9);
        draw();
        // After drawing, the line sits at the stop price's y to within half a pixel.
        assertEquals(chart.getMainWindow().getPriceScale().priceToY(stop), tool(placed()).anchor().y, 0.5f);
    }

    @Test
    public void theOrderAndThePositionShowLinesWithLabelsAndTheirStopLossAndTakeProfitLines() throws Exception {
        OrderDetails order = placeLimit();
        Position position = openPosition();
        draw();
        PositionTool positionLine = line(position);
        // The position's line is within half a pixel of its price's y, and its label text starts
        // with the amount.
        assertEquals(chart.getMainWindow().getPriceScale().priceToY(position.getPrice().doubleValue()), positionLine.anchor().y, 0.5f);
        assertTrue("its amount", positionLine.descriptionText().startsWith("1"));
        assertEquals(position.getStopLoss().doubleValue(), positionLine.getSlTool().getOrderPrice(), 1e-9);
        assertEquals(position.getTakeProfit().doubleValue(), positionLine.getTakeProfitTool().getOrderPrice(), 1e-9);
        // Serialises the chart's test object with Gson and reads the first id from visibleOrders
        // and from visiblePositions.
        JsonObject shown = new Gson().toJsonTree(chart.getTestObject()).getAsJsonObject();
        assertEquals("the snapshot of the chart records the lines", order.getId(), shown.getAsJsonArray("visibleOrders").get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(position.getPositionId(), shown.getAsJsonArray("visiblePositions").get(0).getAsJsonObject().get("id").getAsLong());
        for (OrderDetails linked : cache().getOrderDictionary().values()) {
            // Orders tied to a position, that is with a positive position id, must have no line of
            // their own; orders without a position id are not checked here.
            assertTrue("a linked order has no line of its own", linked.getPositionID() <= 0 || tool(linked) == null);
        }
        OrderToolView line = tool(order);
        float y = chart.getMainWindow().getPriceScale().priceToY(order.getPrice().doubleValue());
        assertEquals(y, line.anchor().y, 0.5f);
        // Removing commas lets a grouped number match the plain lot size for an amount of one.
        assertEquals(symbol.getLotSize().stripTrailingZeros().toPlainString(), line.descriptionText().replace(",", ""));
        OrderDetails bare = new OrderDetails(order);
        bare.setSymbolInfo(null);
        // A copy of the order without its symbol info produces an empty label text.
        assertEquals("no quantity without the symbol", "", new OrderToolView(bare, renderer()).descriptionText());
        assertTrue("its label", line.getTradingToolBuilder().getEndX() > line.getStartRectX());
        assertEquals(order.getStopLoss().doubleValue(), line.getSlTool().getOrderPrice(), 1e-9);
        assertEquals(order.getTakeProfit().doubleValue(), line.getTakeProfitTool().getOrderPrice(), 1e-9);
        assertEquals(chart.getMainWindow().getPriceScale().priceToY(order.getTakeProfit().doubleValue()), line.getTakeProfitTool().anchor().y, 0.5f);
    }

    @Test
    public void anOrderLineDraggedAndDroppedModifiesTheOrderAfterTheConfirmation() throws Exception {
        OrderDetails order = placeLimit();
        draw();
        OrderToolView line = tool(order);
        float x = chart.getMainWindow().getChartArea().centerX();
        float y = line.anchor().y;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        float to = y + (order.getSide() == 1 ? -30 : 30);
        touch(MotionEvent.ACTION_MOVE, x, to, down);
        Double moved = line.getOrderPrice();
        // While the finger is down, the line's price follows the finger to within one tick. The
        // stop loss line moves by the same amount, keeping its distance from the order price.
        assertEquals("the line follows the finger away from the market", chart.getMainWindow().getPriceScale().valueByY(to), moved, symbol.getTickSize());
        assertEquals("the stop loss keeps its distance", moved - order.getPrice().doubleValue(),
                line.getSlTool().getOrderPrice() - order.getStopLoss().doubleValue(), 1e-6);
        touch(MotionEvent.ACTION_UP, x, to, down);
        confirm();
        // After the drop and the confirmation, the same order id is cached at the dropped price,
        // and its line shows that price.
        await(() -> placed() != null && Math.abs(placed().getPrice().doubleValue() - moved) < 1e-9);
        assertEquals(order.getId(), placed().getId());
        assertEquals(moved, tool(placed()).getOrderPrice(), 1e-9);
    }

    @Test
    public void aPositionsStopLossLineDraggedModifiesThePositionAndItsTrailingToggleSwitchesIt() throws Exception {
        Position position = openPosition();
        draw();
        SLToolView stopLoss = line(position).getSlTool();
        float x = chart.getMainWindow().getChartArea().centerX();
        float y = stopLoss.anchor().y;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        // Moving 20 pixels down gives a lower price, which the test expects to be further from the
        // market for this stop loss.
        touch(MotionEvent.ACTION_MOVE, x, y + 20, down);
        Double moved = stopLoss.getOrderPrice();
        assertTrue("further from the market", moved < position.getStopLoss().doubleValue());
        touch(MotionEvent.ACTION_UP, x, y + 20, down);
        confirm();
        await(() -> Math.abs(position().getStopLoss().doubleValue() - moved) < 1e-9);

        draw();
        // The line is looked up again from the updated position before the T block is tapped.
        // Afterwards the stop loss tool reports order type 5, and the operation uses a trailing
        // offset.
        SLToolView newStopLoss = line(position()).getSlTool();
        tap(block(newStopLoss, "T"));
        assertEquals("trailing", 5, line(position()).getSlTool().getOrderType());
        assertEquals(OffsetType.TR_OFFSET, line(position()).getMarketOperation().getStopLossType());
    }

    @Test
    public void aLongPressPreparesANewOrderAtThePressedPriceThatItsLabelPlacesOnConfirmation() throws Exception {
        // room for a buy stop above the market: a sell limit 200 ticks over it, and the chart fitted to the orders
        double ask = symbol.getQuote().getAsk();
        // Side 1 limit 200 ticks over the ask. With fitting of orders and positions on, the price
        // scale reaches up to that limit, so the midpoint between ask and limit is on the plot.
        OrderDetails far = placeLimit(1, symbol.shiftPriceByTicks(BigDecimal.valueOf(ask), BigDecimal.valueOf(200)), null, null);
        AppSettings.INSTANCE.getChartSettings().setFitOrdersPositions(true);
        draw();
        // Sets the default order type to 2 before the long press; the new order tool must carry
        // that type.
        AppSettings.INSTANCE.setDefaultOrderType(2);
        float x = chart.getMainWindow().getChartArea().centerX();
        float y = chart.getMainWindow().getPriceScale().priceToY((ask + far.getPrice().doubleValue()) / 2);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        // Holding the press for a second of looper time makes it long, so a pending order tool
        // appears within a tick of the pressed price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, x, y, down);
        OrderToolView newOrder = renderer().getNewOrderTool();
        assertNotNull(newOrder);
        double pressed = chart.getMainWindow().getPriceScale().valueByY(y);
        assertEquals(pressed, newOrder.getOrderPrice(), symbol.getTickSize());
        assertEquals(2, newOrder.getOrderType());
        draw();
        // Tapping two pixels inside the start of the pending line's label sends the order; confirm
        // returns the confirmation dialog's text.
        tap(new PointF(newOrder.getStartRectX() + 2, newOrder.anchor().y));
        String confirmation = confirm();
        await(() -> stop() != null);
        BigDecimal tick = symbol.normalizePrice(BigDecimal.valueOf(pressed));
        // The stop is placed at the pressed price normalized to the tick grid. The confirmation's
        // first line names that price, the text has no aggressive-stop warning, and the pending
        // line is cleared.
        assertEquals("at the tick nearest the press", tick.doubleValue(), stop().getPrice().doubleValue(), 1e-9);
        assertTrue(confirmation, confirmation.startsWith("Buy Stop (Day) 100 shares PETR4 at " + symbol.formatPrice(tick.doubleValue(), false, false) + "\n"));
        assertFalse(confirmation, confirmation.contains(main.getString(R.string.stop_buy_aggressive_order_warning)));
        assertNull("the pending line goes", renderer().getNewOrderTool());
    }

    private OrderDetails stop() {
        // The first cached order whose isStop is true, or null while there is none.
        return cache().getOrderDictionary().values().stream().filter(OrderDetails::isStop).findFirst().orElse(null);
    }

    @Test
    public void theXsCancelTheOrderAndCloseThePositionAndAnAmountTypedOnTheOrdersLineIsSentOrAWrongOneAlerted() throws Exception {
        // With amounts in lots, typing -1 gets the minimum-quantity error. It is matched on the
        // first ten characters of the string, whose full text takes a formatted value.
        AppSettings.INSTANCE.setQuantityInLots(true);
        OrderDetails order = placeLimit();
        draw();
        OrderToolView line = tool(order);
        tap(block(line, null));
        EditTextBlock amount = (EditTextBlock) line.getTradingToolBuilder().getBlocks().get(2);
        assertNotNull("the amount opens for typing", amount.getEditText());
        amount.getEditText().setText("-1");
        amount.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(LoginScreens.awaitMessage().startsWith(main.getString(R.string.oe_error_quantity_min).substring(0, 10)));

        draw();
        tap(block(line, null));
        // Typing 2 and pressing done asks for confirmation, then changes the order's amount to 2.
        amount.getEditText().setText("2");
        amount.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        confirm();
        await(() -> placed().getAmount().compareTo(BigDecimal.valueOf(2)) == 0);

        draw();
        // Clears the recorded dialogs so that confirm reads the cancel confirmation and not an
        // earlier dialog.
        ShadowAlertDialog.reset();
        tap(block(tool(placed()), "X"));
        confirm();
        await(() -> cache().getOrderDictionary().isEmpty() && renderer().getTradingTools().isEmpty());

        // With close confirmations off, the X on the position's line closes it at once, and the
        // tap must leave no crosshair point.
        AppSettings.INSTANCE.setConfirmClosePosition(false);
        openPosition();
        draw();
        tap(block(line(position()), "X"));
        assertNull("no crosshair after the tap", chart.getWindowsContainer().getCursorRenderer().getPoint());
        await(() -> cache().getPositionsDictionary().isEmpty() && renderer().getTradingTools().isEmpty());
    }

    /** A new order, not placed, at the price with a stop loss and take profit given as offsets in ticks. */
    private OrderDetails pending(int side) {
        OrderDetails order = new OrderDetails(symbol.getSymbolId());
        order.setSymbolInfo(symbol);
        order.setAccount(AppSettings.INSTANCE.getAccount());
        // Id 0, never sent: updateOrder shows it as the renderer's new order tool, which the tests
        // clear with setNewOrderTool(null) before building the next one.
        order.setId(0);
        order.setSide(side);
        order.setOrderType(3);
        order.setPrice(BigDecimal.valueOf(30));
        // Stop loss 10 and take profit 20 are offsets in ticks, not prices.
        order.setStopLoss(BigDecimal.valueOf(10));
        order.setStopLossType(OffsetType.OFFSET);
        order.setTakeProfit(BigDecimal.valueOf(20));
        order.setTakeProfitType(OffsetType.OFFSET);
        return order;
    }

    @Test
    public void offsetsInTicksPutTheStopLossAgainstTheSideAndTheTakeProfitWithItAndATrailingStopTurnedOffLimitsOffItsStop() throws Exception {
        // The asserts imply ticks of 0.01. A buy at 30 gets its stop loss 10 × 0.01 under, 29.90,
        // and its take profit 20 × 0.01 over, 30.20; a sell mirrors them to 30.10 and 29.80.
        OrderToolView buy = renderer().updateOrder(pending(0));
        assertEquals(29.90, buy.getSlTool().getOrderPrice(), 1e-9);
        assertEquals(30.20, buy.getTakeProfitTool().getOrderPrice(), 1e-9);
        renderer().setNewOrderTool(null);
        OrderToolView sell = renderer().updateOrder(pending(1));
        assertEquals(30.10, sell.getSlTool().getOrderPrice(), 1e-9);
        assertEquals(29.80, sell.getTakeProfitTool().getOrderPrice(), 1e-9);

        renderer().setNewOrderTool(null);
        // With stop loss as stop-limit and an offset of 5, switching the trailing stop off gives a
        // stop price 5 ticks over the stop of 30: 30 + 5 × 0.01 = 30.05.
        AppSettings.INSTANCE.setStopLossAsStopLimit(true);
        AppSettings.INSTANCE.setOffset(5);
        OrderDetails trailing = pending(0);
        trailing.setStopLossType(OffsetType.TR_OFFSET);
        renderer().updateOrder(trailing).getSlTool().pressTrailing();
        assertEquals("5 ticks over the stop of 30", 30.05, renderer().getNewOrderTool().getMarketOperation().getStopPrice().doubleValue(), 1e-9);
    }

    @Test
    public void aTenthOfAPixelIsNoDragAndATapOffTheLinesDropsThePendingOrder() throws Exception {
        OrderDetails order = placeLimit();
        draw();
        float x = chart.getMainWindow().getChartArea().centerX();
        float y = tool(order).anchor().y;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        // A move of 0.05 pixel does not count as a drag, so no confirmation opens and the order
        // keeps its price.
        touch(MotionEvent.ACTION_MOVE, x, y + 0.05f, down);
        touch(MotionEvent.ACTION_UP, x, y + 0.05f, down);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no confirmation", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(order.getPrice().doubleValue(), tool(order).getOrderPrice(), 1e-9);

        renderer().updateOrder(pending(0));
        // A tap 200 pixels under the working order's line, off every line, drops the pending new
        // order, while the working order keeps its tool.
        tap(new PointF(x, chart.getMainWindow().getPriceScale().priceToY(order.getPrice().doubleValue()) + 200));
        assertNull(renderer().getNewOrderTool());
        assertEquals("the working order keeps its line", 1, renderer().getTradingTools().size());
    }

    @Test
    public void aLongPressOnALineOrOffThePlotPreparesNoOrderAndOneWithoutProductTypesKeepsTheDefault() throws Exception {
        OrderDetails order = placeLimit();
        draw();
        long down = SystemClock.uptimeMillis();
        float x = chart.getMainWindow().getChartArea().centerX();
        // pressLong returns false both on the order's own line and to the right of the chart area,
        // and creates no new order tool.
        assertFalse(renderer().pressLong(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, tool(order).anchor().y, 0)));
        assertFalse(renderer().pressLong(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, chart.getMainWindow().getChartArea().right + 5, 100, 0)));
        assertNull(renderer().getNewOrderTool());

        // with no risk plan the symbol lists no product types for the account: the order keeps the default one
        AppServices.ServerApi.getRepositoryManager().getDataCache().getRiskPlans().clear();
        // Picks a spot near the bottom or the top of the plot, whichever is away from the order's
        // line, so that this long press lands off it.
        float y = tool(order).anchor().y < chart.getMainWindow().getChartArea().centerY()
                ? chart.getMainWindow().getChartArea().bottom - 5 : chart.getMainWindow().getChartArea().top + 5;
        assertTrue(renderer().pressLong(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
        assertEquals(AppSettings.INSTANCE.getDefaultProductType(), renderer().getNewOrderTool().getMarketOperation().getProductType());
    }

    /** Switches the show-orders row of the chart settings as its check box does. */
    private void toggleShowOrders() {
        // Builds the settings list and calls the show-orders check row's callback with the
        // negation of its current value, as a click on its box would.
        for (DynamicObject row : new ChartSettings(main).getChartSettingsList()) {
            if (row instanceof DynamicObject.CheckObject && ((DynamicObject.CheckObject) row).getId() == R.id.id_chart_settings_show_orders) {
                DynamicObject.CheckObject check = (DynamicObject.CheckObject) row;
                check.getOnCheckedChanged().invoke(!check.getValue().invoke());
            }
        }
    }

    @Test
    public void linesOfOrdersGoWhenTheChartSettingsHideOrdersAndComeBackWithThem() throws Exception {
        OrderDetails order = placeLimit();
        toggleShowOrders();
        // Hiding orders removes the order's line, and showing them again brings back a line for
        // the cached order.
        await(() -> tool(order) == null);
        toggleShowOrders();
        await(() -> tool(placed()) != null);
    }

    @Test
    public void fittingOrdersAndPositionsWidensThePriceScaleToTheirLinesAndKeepsTheBars() throws Exception {
        // With the server stopped, nothing more arrives from it while the scale is compared. The
        // buy is priced one unit under the bars' minimum, and it is only drawn, never sent.
        server.stop();
        double barsMin = chart.getMainWindow().getPriceScale().getMin();
        double barsMax = chart.getMainWindow().getPriceScale().getMax();
        OrderDetails far = pending(0);
        far.setPrice(symbol.normalizePrice(BigDecimal.valueOf(barsMin - 1)));
        renderer().updateOrder(far);
        draw();
        assertEquals("not fitted", barsMin, chart.getMainWindow().getPriceScale().getMin(), 1e-9);
        AppSettings.INSTANCE.getChartSettings().setFitOrdersPositions(true);
        draw();
        // With fitting on, the scale reaches at least to the stop loss 10 ticks (0.10) under the
        // order, and its top still covers the bars.
        assertTrue("down to its stop loss", chart.getMainWindow().getPriceScale().getMin() <= far.getPrice().doubleValue() - 0.10);
        assertTrue("the bars kept", chart.getMainWindow().getPriceScale().getMax() >= barsMax);
    }

    @Test
    public void anAmountMustBeAPositiveMultipleOfTheLotStepInTheUnitsShown() throws Exception {
        OrderDetails order = placeLimit();
        AppSettings.INSTANCE.setQuantityInLots(false);
        // In units, the step is the lot step times the lot size. Example: lot step 1 and lot size
        // 100 give 100, so 0 fails the minimum check, 101 fails the step check, 300 passes, and in
        // lots 3 passes.
        String step = symbol.getLotStep().multiply(symbol.getLotSize()).stripTrailingZeros().toPlainString();
        assertEquals(main.getString(R.string.oe_error_quantity_min, step), MarketOperationUtil.getAmountError(order, BigDecimal.ZERO));
        assertEquals(main.getString(R.string.oe_error_quantity_step, step),
                MarketOperationUtil.getAmountError(order, new BigDecimal(step).add(BigDecimal.ONE)));
        assertNull(MarketOperationUtil.getAmountError(order, new BigDecimal(step).multiply(BigDecimal.valueOf(3))));
        AppSettings.INSTANCE.setQuantityInLots(true);
        assertNull("in lots", MarketOperationUtil.getAmountError(order, symbol.getLotStep().multiply(BigDecimal.valueOf(3))));
    }
}
