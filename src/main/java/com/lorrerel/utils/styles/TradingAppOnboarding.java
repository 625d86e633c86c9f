package com.lorrerel.utils.styles;

import android.content.Context;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0012\b\u0086\u0001\u0018\0 \u00152\b\u0012\u0004\u0012\u00020\u00000\u00012\u00020\u0002:\u0001\u0015B\u000f\b\u0002\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005R\u0014\u0010\u0003\u001a\u00020\u0004X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007j\u0002\b\bj\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\fj\u0002\b\rj\u0002\b\u000ej\u0002\b\u000fj\u0002\b\u0010j\u0002\b\u0011j\u0002\b\u0012j\u0002\b\u0013j\u0002\b\u0014\u00a8\u0006\u0016", d2 = {"Lcom/lorrerel/utils/enums/TradingAppOnboarding;",
        "", "Lcom/lorrerel/utils/enums/Onboarding;", "imgResId", "", "(Ljava/lang/String;II)V", "getImgResId",
        "()I", "WATCHLIST", "WATCHLIST_SWIPE", "POSITION_BUTTON", "ORDER_ENTRY", "MARGIN", "ORDERS", "CHART",
        "DRAWINGS", "VISUAL_TRADING_1", "VISUAL_TRADING_2", "CHART_LANDSCAPE", "ACCOUNT", "ACCOUNT_WIDGET", "Companion",
        "app_BrazilRelease"})
public enum TradingAppOnboarding implements Onboarding {
    WATCHLIST(R.drawable.onboarding_wl),
    WATCHLIST_SWIPE(R.drawable.onboarding_wl_swipe),
    POSITION_BUTTON(R.drawable.onboarding_position_button),
    ORDER_ENTRY(R.drawable.onboarding_oe),
    MARGIN(R.drawable.onboarding_margin),
    ORDERS(R.drawable.onboarding_orders),
    CHART(R.drawable.onboarding_chart),
    DRAWINGS(R.drawable.onboarding_drawings),
    VISUAL_TRADING_1(R.drawable.onboarding_visual_trading_1),
    VISUAL_TRADING_2(R.drawable.onboarding_visual_trading_2),
    CHART_LANDSCAPE(R.drawable.onboarding_chart_landscape),
    ACCOUNT(R.drawable.onboarding_account),
    ACCOUNT_WIDGET(R.drawable.onboarding_account_widget);
    public static final TradingAppOnboarding.TradingAppOnboardingCompanion Companion = new TradingAppOnboarding.TradingAppOnboardingCompanion();
    private final int imgResId;

    private TradingAppOnboarding(int imgResId) {
        this.imgResId = imgResId;
    }

    @Override
    public int getImgResId() {
        return this.imgResId;
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u0007J\u0010\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u000b\u00a8\u0006\f", d2 = {"Lcom/lorrerel/utils/enums/TradingAppOnboarding$Companion;",
            "", "()V", "getOnboardingList", "", "Lcom/lorrerel/utils/enums/Onboarding;", "context",
            "Landroid/content/Context;", "valueOfOrNull", "Lcom/lorrerel/utils/enums/TradingAppOnboarding;",
            "name", "", "app_BrazilRelease"})
    public static final class TradingAppOnboardingCompanion {
        private TradingAppOnboardingCompanion() {
        }

        // The onboarding steps come from a '|'-separated resource list, chosen by device type.
        public final List<Onboarding> getOnboardingList(Context context) {
            List<Onboarding> onboardings;
            if (AppSettings.INSTANCE.isTablet()) {
                String stepNames = context.getString(R.string.trading_app_onboarding_tablet);
                List<String> names = StringsKt.split(stepNames, new String[]{"|"}, false, 0);
                onboardings = new ArrayList<>();
                for (String name : names) {
                    TradingAppOnboarding onboarding = TradingAppOnboarding.Companion.valueOfOrNull(name);
                    if (onboarding != null) {
                        onboardings.add(onboarding);
                    }
                }
            } else {
                String stepNames = context.getString(R.string.trading_app_onboarding_phone);
                List<String> names = StringsKt.split(stepNames, new String[]{"|"}, false, 0);
                onboardings = new ArrayList<>();
                for (String name : names) {
                    TradingAppOnboarding onboarding = TradingAppOnboarding.Companion.valueOfOrNull(name);
                    if (onboarding != null) {
                        onboardings.add(onboarding);
                    }
                }
            }

            return CollectionsKt.toMutableList(onboardings);
        }

        public final TradingAppOnboarding valueOfOrNull(String name) {
            TradingAppOnboarding[] values = TradingAppOnboarding.values();
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                TradingAppOnboarding element = values[i];
                if (Intrinsics.areEqual(element.name(), name)) {
                    return element;
                }
            }

            return null;
        }
    }
}
