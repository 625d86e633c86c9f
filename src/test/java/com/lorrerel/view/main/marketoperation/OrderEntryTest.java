package com.lorrerel.view.main.marketoperation;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.main.marketoperation.OrderScreens.click;
import static com.lorrerel.view.main.marketoperation.OrderScreens.text;
import static com.lorrerel.view.main.marketoperation.OrderScreens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;
import com.lorrerel.view.main.lookup.LookupFragment;
import com.lorrerel.view.main.marketoperation.full.mapping.OrderEntryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tradingserver.TradingServer;

/** Order entry after sign-in, opened from the watchlist: the quote, the side, the instrument, sending. */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryTest {
    private TradingServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        AppServices.ServerApi.connection().stop();
        server.stop();
    }

    @Test
    public void opensWithTheLiveQuoteSwitchesSideAndTakesAnotherInstrument() throws Exception {
        OrderEntryFragment entry = OrderScreens.openOrderEntry(main, "PETR4");
        View form = entry.getView();
        double bid = Double.parseDouble(text(form, R.id.txtBid));
        double ask = Double.parseDouble(text(form, R.id.txtAsk));
        assertEquals(Math.round((ask - bid) * 100), Long.parseLong(text(form, R.id.txtSpread)));
        assertEquals("PETR4", value(form, R.id.id_market_operation_symbol));
        assertEquals(main.getString(R.string.oe_buy), text(form, R.id.btnSend));
        String first = text(form, R.id.txtAsk) + text(form, R.id.txtBid);
        await(() -> !(text(form, R.id.txtAsk) + text(form, R.id.txtBid)).equals(first));

        click(form.findViewById(R.id.id_market_operation_side), R.id.btnSellSide);
        assertEquals(main.getString(R.string.oe_sell), text(form, R.id.btnSend));

        click(form, R.id.id_market_operation_symbol);
        LookupFragment lookup = (LookupFragment) main.getSupportFragmentManager().findFragmentByTag("LookupFragment");
        ((EditText) lookup.getView().findViewById(R.id.edtSearch)).setText("VALE3");
        ((ViewGroup) ((ViewGroup) lookup.getView().findViewById(R.id.lookupList)).getChildAt(0)).findViewById(R.id.btnAddRemove).performClick();
        await(() -> value(form, R.id.id_market_operation_symbol).equals("VALE3") && text(form, R.id.txtAsk).matches("[5-9][0-9][.][0-9]+"));
        assertEquals("the side stays", main.getString(R.string.oe_sell), text(form, R.id.btnSend));
    }
}
