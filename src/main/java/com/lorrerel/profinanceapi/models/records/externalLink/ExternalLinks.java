/*
 * Parses a JSON array of external links into per-type lists and announces URL changes for the
 * configured external tool. Gson is given a custom deserializer for the ExternalLink interface, so
 * each array element becomes a concrete link type. Those elements are then sorted into lists by
 * their runtime class. The Autochartist, Autochartist IFrame and Trading Central links have their
 * URLs built before storage and are checked against the session's selected tool name. A match
 * posts an EXTERNAL_LINK_UPDATED session event on the event bus.
 */
package com.lorrerel.profinanceapi.models.records.externalLink;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.events.ConnectionState;
import com.lorrerel.profinanceapi.models.events.SessionEvent;
import com.lorrerel.profinanceapi.utils.text.StringUtils;
import com.lorrerel.profinanceapi.utils.jsonAdapters.ExternalLinkDeserializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds the parsed external links, grouped by link type.
 */
public final class ExternalLinks {
    private final List<ExternalLinkAutochartist> linksAutochartist = new ArrayList<>();
    private final List<ExternalLinkAutochartistIFrame> linksAutochartistIFrame = new ArrayList<>();
    private final List<ExternalLinkNone> linksNone = new ArrayList<>();
    private final List<ExternalLinkTokenLang> linksTokenLang = new ArrayList<>();
    private final List<ExternalLinkTradingCentral> linksTradingCentral = new ArrayList<>();

    /**
     * The getters return the internal lists themselves, so callers see the contents replaced by
     * the next saveFromJson.
     */
    public final List<ExternalLinkAutochartist> getLinksAutochartist() {
        return this.linksAutochartist;
    }

    public final List<ExternalLinkAutochartistIFrame> getLinksAutochartistIFrame() {
        return this.linksAutochartistIFrame;
    }

    public final List<ExternalLinkNone> getLinksNone() {
        return this.linksNone;
    }

    public final List<ExternalLinkTokenLang> getLinksTokenLang() {
        return this.linksTokenLang;
    }

    public final List<ExternalLinkTradingCentral> getLinksTradingCentral() {
        return this.linksTradingCentral;
    }

    public final void saveFromJson(final String value) {
        // Clearing first means a null or empty value leaves every list empty. It also means a
        // parse failure partway through leaves only the links stored before the exception.
        this.clearLinks();
        boolean hasValue = value != null && StringUtils.isNotEmpty(value);

        if (hasValue) {
            try {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(ExternalLink.class, new ExternalLinkDeserializer());
                List<ExternalLink> list = builder.create().fromJson(value, new ExternalLinksTypeToken().getType());

                for (ExternalLink link : list) {
                    String toolName;
                    String url;
                    if (link instanceof ExternalLinkAutochartist) {
                        ((ExternalLinkAutochartist) link).buildUrl();
                        this.linksAutochartist.add((ExternalLinkAutochartist) link);
                        toolName = ((ExternalLinkAutochartist) link).getName();
                        url = ((ExternalLinkAutochartist) link).getUrl();
                    } else if (link instanceof ExternalLinkAutochartistIFrame) {
                        ((ExternalLinkAutochartistIFrame) link).buildUrl();
                        this.linksAutochartistIFrame.add((ExternalLinkAutochartistIFrame) link);
                        toolName = ((ExternalLinkAutochartistIFrame) link).getName();
                        url = ((ExternalLinkAutochartistIFrame) link).getUrl();
                    } else if (link instanceof ExternalLinkNone) {
                        // None and TokenLang links are stored but skip the tool-name check;
                        // elements of any other type are dropped.
                        this.linksNone.add((ExternalLinkNone) link);
                        continue;
                    } else if (link instanceof ExternalLinkTokenLang) {
                        this.linksTokenLang.add((ExternalLinkTokenLang) link);
                        continue;
                    } else {
                        if (!(link instanceof ExternalLinkTradingCentral)) {
                            continue;
                        }

                        ((ExternalLinkTradingCentral) link).buildUrl();
                        this.linksTradingCentral.add((ExternalLinkTradingCentral) link);
                        toolName = ((ExternalLinkTradingCentral) link).getName();
                        url = ((ExternalLinkTradingCentral) link).getUrl();
                    }

                    this.checkNameAndSendUpdatedURL(toolName, url);
                }
            } catch (Exception e) {
                // Any parse or processing exception is logged rather than thrown, so callers
                // cannot tell a failed parse from an empty one.
                AppServices.ServerApi.getLogManager().logError("ExternalLinks", e);
            }

        }
    }

    private final void checkNameAndSendUpdatedURL(String toolName, String url) {
        // Objects.equals also treats a null tool name as matching a null setting, which still
        // posts the event.
        if (Objects.equals(toolName, AppServices.ServerApi.getSession().getSettings().getExternalToolName())) {
            AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.EXTERNAL_LINK_UPDATED, url));
        }
    }

    private final void clearLinks() {
        this.linksAutochartist.clear();
        this.linksAutochartistIFrame.clear();
        this.linksNone.clear();
        this.linksTokenLang.clear();
        this.linksTradingCentral.clear();
    }

    /**
     * A TypeToken subclass captures the generic List<ExternalLink> type, which Gson needs to know
     * the element type at runtime.
     */
    public static final class ExternalLinksTypeToken extends TypeToken<List<ExternalLink>> {
        ExternalLinksTypeToken() {
        }
    }
}
