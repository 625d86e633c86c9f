/*
 * Feeds ExternalLinks a JSON array of links and checks that each lands in the list for its type.
 * It also checks that the placeholders in the analysis tool's URL are filled with the language and
 * the login, and that one session event announces the finished URL. The login and the tool name
 * are set before saving, because the URL and the announcement use them. A value that is not a
 * valid array clears the lists.
 */
package com.lorrerel.profinanceapi.models.records.externalLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.events.ConnectionState;
import com.lorrerel.profinanceapi.models.events.SessionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The server's links: sorted by type, completed for the user, and the analysis tool's link announced. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinksTest {
    @Test
    public void linksAreSortedCompletedAndTheToolsLinkIsAnnounced() {
        // This login replaces {login} in the link URLs.
        AppServices.ServerApi.getSettingManager().setLogin("demo");
        // The name set here is the name of the one link that gets announced.
        AppServices.ServerApi.getSession().getSettings().setExternalToolName("Analysis");
        List<SessionEvent> events = new ArrayList<>();
        // Subscribed before saving, so the announcement posted during saveFromJson is captured.
        DefaultApiSettings.INSTANCE.observe(SessionEvent.class).subscribe(events::add);
        ExternalLinks links = new ExternalLinks();

        links.saveFromJson("[{\"type\":\"NONE\",\"name\":\"Rules\",\"url\":\"http://x/rules\"},"
                + "{\"type\":\"TRADING_CENTRAL\",\"name\":\"Analysis\",\"url\":\"http://x/tc?lang={lang}&login={login}\"},"
                + "{\"type\":\"AUTOCHARTIST\",\"name\":\"Charts\",\"url\":\"http://x/ac\"},"
                + "{\"type\":\"UNKNOWN\",\"name\":\"Other\",\"url\":\"http://x/other\"}]");
        assertEquals("Rules", links.getLinksNone().get(0).getName());
        // {lang} becomes the app language "en", and {login} becomes "demo".
        assertEquals("http://x/tc?lang=en&login=demo", links.getLinksTradingCentral().get(0).getUrl());
        assertEquals(1, links.getLinksAutochartist().size());
        assertEquals("only the tool's link is announced", 1, events.size());
        assertEquals(ConnectionState.EXTERNAL_LINK_UPDATED, events.get(0).getConnectionState());
        assertEquals("http://x/tc?lang=en&login=demo", events.get(0).getData());

        // Input that is not JSON does not throw; it leaves every list empty, including the ones
        // filled above.
        links.saveFromJson("not links");
        assertTrue("a bad value leaves no links", links.getLinksNone().isEmpty() && links.getLinksTradingCentral().isEmpty());
    }
}
