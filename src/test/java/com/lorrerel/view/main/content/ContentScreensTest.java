/*
 * setUp starts a TradingServer and tearDown stops it, so every test signs in to a fresh server.
 * open() signs in, waits until the repository holds the number of news items, signals and articles
 * the server serves (2, 3 and 3), and only then opens a page of More by its title string. The page
 * contents are then read back from the child views of its list by position. The text and list
 * helpers cast without checking, so a wrong id fails with an exception rather than an assertion
 * message.
 */
package com.lorrerel.view.main.content;

import static com.lorrerel.view.login.LoginScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lorrerel.brazil.R;
import com.lorrerel.core.managers.events.EventsManager;
import com.lorrerel.core.models.data.TradeEvent;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.plans.DataCache;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.MainScreenTest;
import com.lorrerel.view.main.MoreTest;
import com.lorrerel.view.main.dealticket.DealTicketFragment;
import com.lorrerel.view.main.event.EventFragment;
import com.lorrerel.view.main.event.detail.EventDetailFragment;
import com.lorrerel.view.main.ideas.detail.IdeasDetailFragment;
import com.lorrerel.view.main.ideas.list.IdeasFragment;
import com.lorrerel.view.main.news.detail.NewsDetailFragment;
import com.lorrerel.view.main.news.list.NewsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import tradingserver.TradingServer;

/** The content pages of More against the stand-in server: news, trading ideas, Trading Central, the event log; and broker messages. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private TradingServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    /**
     * Looks the cache up through AppServices on every call, so it always reads the cache of the
     * current session, also after a new sign-in.
     */
    private static DataCache cache() {
        return AppServices.ServerApi.getRepositoryManager().getDataCache();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ViewGroup list(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** Signs in as demo and opens the page of More with this title once the server's answers are in. */
    private static Fragment open(int title) throws Exception {
        MainActivity main = LoginScreens.signInToMain("demo", "demo123");
        // Waits for all three counts at once; opening the page before the answers arrive would
        // render fewer rows than the assertions expect.
        await(() -> AppServices.ServerApi.getRepositoryManager().getNewsBox().getNews(null).size() == 2
                && cache().getTradingSignals().size() == 3 && cache().getTradingCentralArticles().size() == 3);
        return MoreTest.open(main, main.getString(title));
    }

    @Test
    public void newsListsTheLastDayNewestFirstAndAnItemOpenedStaysReadAfterARestart() throws Exception {
        ViewGroup news = list(open(R.string.news), R.id.newsList);
        assertEquals(2, news.getChildCount());
        assertEquals("Petrobras raises its dividend", text(news.getChildAt(0), R.id.txtTitle));
        assertEquals("Vale's iron ore output grows", text(news.getChildAt(1), R.id.txtTitle));
        // The unread marker shows before the item has been opened.
        assertEquals(View.VISIBLE, news.getChildAt(0).findViewById(R.id.txtUnread).getVisibility());

        news.getChildAt(0).performClick();
        Fragment item = ((MainActivity) news.getContext()).getSupportFragmentManager().findFragmentByTag("NewsDetailFragment");
        assertTrue(item instanceof NewsDetailFragment);
        assertEquals("The board approved a higher payout for the fourth quarter.", text(item.getView(), R.id.txtText));
        assertEquals("http://www.example.com/news/501", text(item.getView(), R.id.txtLink));
        // Idling lets the read state posted to the main looper reach the list row, which turns its
        // marker invisible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, news.getChildAt(0).findViewById(R.id.txtUnread).getVisibility());
        ((DialogFragment) item).getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(item.isAdded());
        // Closing the detail dialog leaves the news list as the current page.
        assertTrue(MainScreenTest.page((MainActivity) news.getContext()) instanceof NewsFragment);

        // Stopping the connection and opening the page again signs in anew; the first item is
        // still read and the second still unread, so the read state outlasts the session.
        AppServices.ServerApi.connection().stop();
        ViewGroup again = list(open(R.string.news), R.id.newsList);
        assertEquals(View.INVISIBLE, again.getChildAt(0).findViewById(R.id.txtUnread).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.txtUnread).getVisibility());
    }

    @Test
    public void tradingIdeasListTheSignalsNewestFirstAndOpenTheirDetail() throws Exception {
        ViewGroup ideas = list(open(R.string.trading_ideas), R.id.ideasList);
        // Three signals are listed newest first; the first row carries the sell arrow view, and
        // the third opens a detail that carries the buy arrow.
        assertEquals(3, ideas.getChildCount());
        assertEquals("VALE3", text(ideas.getChildAt(0), R.id.txtSymbolName));
        assertNotNull(ideas.getChildAt(0).findViewById(R.id.id_arrow_side_sell));
        assertEquals("Bullish breakout", text(ideas.getChildAt(1), R.id.txtTitle));

        ideas.getChildAt(2).performClick();
        Fragment detail = MainScreenTest.page((MainActivity) ideas.getContext());
        assertTrue(detail instanceof IdeasDetailFragment);
        assertEquals("Mini Ibovespa Dec 2026", text(detail.getView(), R.id.txtDescription));
        assertEquals("Above 128000, target 130500", text(detail.getView(), R.id.txtSubtitle));
        assertNotNull(detail.getView().findViewById(R.id.id_arrow_side_buy));
        ((MainActivity) ideas.getContext()).onBackPressed();
        // Back from the detail returns to the ideas list.
        assertTrue(MainScreenTest.page((MainActivity) ideas.getContext()) instanceof IdeasFragment);
    }

    @Test
    public void tradingCentralShowsTheRowsOfEachArticle() throws Exception {
        Fragment page = open(R.string.trading_central);
        assertEquals("Analysis", text(page.getView(), R.id.btnLink));
        ViewGroup articles = list(page, R.id.articleList);
        List<String> lines = new ArrayList<>();
        // Children that are bare TextViews are section headings; the other children are rows of
        // two TextViews, a label and a value. Rows labelled Date are skipped so that the expected
        // list does not depend on a date.
        for (int i = 0; i < articles.getChildCount(); i++) {
            View line = articles.getChildAt(i);
            if (line instanceof TextView) {
                lines.add(((TextView) line).getText().toString());
            } else if (!((TextView) ((ViewGroup) line).getChildAt(0)).getText().toString().equals("Date")) {
                lines.add(((TextView) ((ViewGroup) line).getChildAt(0)).getText() + ": " + ((TextView) ((ViewGroup) line).getChildAt(1)).getText());
            }
        }
        // Three sections, each heading followed by its rows in order, with label and value joined
        // by a colon.
        assertEquals(List.of("Alerts", "Period: 1 Week", "Indicator: RSI ↑", "Indicator: Hammer ↓",
                "Candlestick patterns", "Title: PETR4: a hammer", "Candlestick: Hammer", "Trend: ↑", "Last price: 36.20", "Invalidation: 35.40",
                "Technical analysis", "Title: VALE3: the upside prevails", "Period: Short term", "Our preference: long positions above 60.10",
                "Alternative scenario: below 60.10, look for 58.90", "Comment: the RSI is above 50.", "Expected move 1: 62.40",
                "Expected move 2: 63.10", "Pivot: 60.10", "Last price: 61.50", "Resistance 1: 62.40", "Resistance 2: 63.10",
                "Resistance 3: 64.00", "Support 1: 60.10", "Support 2: 59.40", "Support 3: 58.90"), lines);
    }

    @Test
    public void theEventLogListsTradeEventsNewestFirstOpensTheirDetailAndAFillItsDealTicket() throws Exception {
        ViewGroup log = list(open(R.string.event_log), R.id.eventList);
        MainActivity main = (MainActivity) log.getContext();
        // Records a placement and a fill for the same order id 7. After idling, the list is newest
        // first, so the fill is at the top and the placement second. Recording the fill also opens
        // a DealTicketFragment without any click, and its fifth row (index 4) holds the fill price
        // 36.21.
        EventsManager.INSTANCE.record(TradeEvent.Type.PLACED, "PETR4", 0, new BigDecimal("100"), 36.2, 7L);
        TradeEvent fill = EventsManager.INSTANCE.record(TradeEvent.Type.FILLED, "PETR4", 0, new BigDecimal("100"), 36.21, 7L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Order filled", text(log.getChildAt(0), R.id.txtKey));
        assertEquals("PETR4 Buy 100 @ 36.2", text(log.getChildAt(1), R.id.txtValue));
        DealTicketFragment ticket = (DealTicketFragment) main.getSupportFragmentManager().findFragmentByTag("DealTicketFragment");
        assertEquals("36.21", text(((ViewGroup) ticket.getView().findViewById(R.id.eventRows)).getChildAt(4), R.id.txtValue));
        ticket.dismiss();

        // Clicking the fill row opens the event detail; its deal ticket button opens a ticket
        // whose sixth row (index 5) holds the fill's order id.
        log.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = MainScreenTest.page(main);
        assertTrue(detail instanceof EventDetailFragment);
        assertEquals("Order filled", text(detail.getView(), R.id.txtTitle));
        detail.getView().findViewById(R.id.btnDealTicket).performClick();
        ticket = (DealTicketFragment) main.getSupportFragmentManager().findFragmentByTag("DealTicketFragment");
        assertEquals(String.valueOf(fill.getOrderId()), text(((ViewGroup) ticket.getView().findViewById(R.id.eventRows)).getChildAt(5), R.id.txtValue));
        ticket.dismiss();
        // Back from the detail returns to the event list.
        main.onBackPressed();
        assertTrue(MainScreenTest.page(main) instanceof EventFragment);
    }

    @Test
    public void brokerMessagesShowOneAfterTheOtherTheirTablesStyled() throws Exception {
        // Waits until the message fragment is shown and the cache holds one broker message.
        MainActivity main = LoginScreens.signInToMain("broker", "broker123");
        await(() -> main.getSupportFragmentManager().findFragmentByTag("BrokerMessageFragment") != null && cache().getBrokerMessages().size() == 1);
        Fragment message = main.getSupportFragmentManager().findFragmentByTag("BrokerMessageFragment");
        assertEquals("Margin call", text(message.getView(), R.id.txtTitle));
        // Reads the HTML last loaded into the WebView through the Robolectric shadow: a message
        // with a table begins with a stylesheet link, and its table keeps its header and data
        // rows.
        String html = shadowOf((WebView) message.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"brokerMessageStyle.css\" />"));
        assertTrue(html, html.contains("<table><tr><th>Symbol</th><th>Required</th></tr>"));
        assertTrue(html, html.contains("<tr><td>PETR4</td><td>1200.00</td></tr><tr><td>VALE3</td><td>800.00</td></tr></table>"));

        ((DialogFragment) message).getDialog().dismiss();
        // Dismissing the first message shows the next one under the same fragment tag; this
        // message has no table and is loaded unchanged, with no stylesheet link.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment next = main.getSupportFragmentManager().findFragmentByTag("BrokerMessageFragment");
        assertEquals("Custody fee", text(next.getView(), R.id.txtTitle));
        assertEquals("a message with no table shows as it comes", "<p>The custody fee is charged on the 1st.</p>",
                shadowOf((WebView) next.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }
}
