/*
 * Opens pages from the More menu after signing in as demo against a TradingServer, and checks what
 * they show: the app's version and build, broker info for the current server, the help slides, and
 * the amount available for withdrawal. Every test gets a fresh server and main screen from setUp;
 * MoreTest.open returns the page's fragment, and text reads a TextView inside that fragment's
 * view.
 */
package com.lorrerel.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.view.login.LoginScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tradingserver.TradingServer;

/** The pages More opens that this part writes in full: about, broker info, help, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {
    private TradingServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    private static String text(Fragment page, int id) {
        // getView() is null before the page's view is created or after it is destroyed, so this
        // reads only an open page, and the id must belong to a TextView.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndBuildAndBrokerInfoTheServer() {
        Fragment about = MoreTest.open(main, main.getString(R.string.about_app));
        assertEquals("Version 76.109.6", text(about, R.id.txtVersion));
        assertEquals("Build 3564", text(about, R.id.txtBuild));

        Fragment broker = MoreTest.open(main, main.getString(R.string.broker_info));
        // test is the name startServer gave the current server.
        assertEquals("test", text(broker, R.id.txtServerName));
        // The expected address comes from the current ServerInfo and is not written out, because
        // the port changes from run to run.
        assertEquals(AppServices.ServerApi.getSettingManager().getCurrentServerInfo().url(), text(broker, R.id.txtServerAddress));
        assertEquals("Server version 3564", text(broker, R.id.txtServerVersion));
    }

    @Test
    public void helpGoesThroughTheSlidesAndClosesAfterTheLast() {
        Fragment help = MoreTest.open(main, main.getString(R.string.help));
        View back = help.getView().findViewById(R.id.btnBack);
        View next = help.getView().findViewById(R.id.btnNext);
        // The help has 12 slides, and back is disabled on the first one.
        assertEquals("1 of 12", text(help, R.id.txtPage));
        assertFalse(back.isEnabled());
        next.performClick();
        assertEquals("2 of 12", text(help, R.id.txtPage));
        back.performClick();
        assertEquals("1 of 12", text(help, R.id.txtPage));
        // Eleven more presses from slide 1 reach the last slide: 1 + 11 = 12.
        for (int i = 0; i < 11; i++) {
            next.performClick();
        }
        assertEquals("12 of 12", text(help, R.id.txtPage));
        assertTrue(help.isAdded());
        // Next on the last slide closes the help and removes its fragment.
        next.performClick();
        assertFalse(help.isAdded());
    }

    @Test
    public void withdrawalShowsWhatTheAccountMayWithdraw() {
        Fragment withdrawal = MoreTest.open(main, main.getString(R.string.withdrawal));
        assertEquals("D-1001", text(withdrawal, R.id.txtAccount));
        // The amount is shown with two decimals and the BRL currency code.
        assertEquals("Available for withdrawal: 40000.00 BRL", text(withdrawal, R.id.txtAvailable));
    }
}
