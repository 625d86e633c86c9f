package com.lorrerel.utils.styles;

import android.content.Context;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.lorrerel.brazil.R;

import java.util.ArrayList;
import java.util.List;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\u0002\b\u0013\b\u0086\u0001\u0018\0 \u00152\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u0015B\u001f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0006R\u0011\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0011\u0010\u0005\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\bR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\bj\u0002\b\u000bj\u0002\b\fj\u0002\b\rj\u0002\b\u000ej\u0002\b\u000fj\u0002\b\u0010j\u0002\b\u0011j\u0002\b\u0012j\u0002\b\u0013j\u0002\b\u0014\u00a8\u0006\u0016", d2 = {"Lcom/lorrerel/utils/enums/ChartSideMenu;",
        "", "titleResId", "", "iconResId", "menuId", "(Ljava/lang/String;IIII)V", "getIconResId", "()I", "getMenuId",
        "getTitleResId", "CHART_STYLE", "CHART_TEMPLATE", "CHART_SETTING", "CHART_STYLE_LINE", "CHART_STYLE_BAR",
        "CHART_STYLE_CANDLES", "CHART_STYLE_DOTS", "CHART_STYLE_DOTS_LINE", "CHART_STYLE_HISTOGRAM", "CHART_STYLE_AREA",
        "Companion", "app_BrazilRelease"})
public enum ChartSideMenu {
    CHART_STYLE(R.string.chart_menu_title_chart_style, R.drawable.ic_chart_style, R.id.id_chart_side_menu_style),
    CHART_TEMPLATE(R.string.chart_menu_title_template, R.drawable.ic_chart_template, R.id.id_chart_side_menu_template),
    CHART_SETTING(R.string.chart_menu_title_setting, R.drawable.ic_chart_settings, R.id.id_chart_side_menu_settings),
    CHART_STYLE_LINE(R.string.chart_set_line, R.drawable.ic_chart_line, R.id.id_chart_side_menu_chart_style_line),
    CHART_STYLE_BAR(R.string.chart_set_bars, R.drawable.ic_chart_bar, R.id.id_chart_side_menu_chart_style_bar),
    CHART_STYLE_CANDLES(R.string.chart_set_candles, R.drawable.ic_chart_candles, R.id.id_chart_side_menu_chart_style_candles),
    CHART_STYLE_DOTS(R.string.chart_set_dots, R.drawable.ic_chart_dots, R.id.id_chart_side_menu_chart_style_dots),
    CHART_STYLE_DOTS_LINE(R.string.chart_set_dots_line, R.drawable.ic_chart_dotted_line, R.id.id_chart_side_menu_chart_style_dots_line),
    CHART_STYLE_HISTOGRAM(R.string.chart_set_histogram, R.drawable.ic_chart_histogram, R.id.id_chart_side_menu_chart_style_histogram),
    CHART_STYLE_AREA(R.string.chart_set_area, R.drawable.ic_chart_area, R.id.id_chart_side_menu_chart_style_area);
    private final int iconResId;
    private final int menuId;
    private final int titleResId;
    public static final ChartSideMenu.ChartSideMenuCompanion Companion = new ChartSideMenu.ChartSideMenuCompanion();

    private ChartSideMenu(int titleResId, int iconResId, int menuId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.menuId = menuId;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final int getMenuId() {
        return this.menuId;
    }

    public final int getTitleResId() {
        return this.titleResId;
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u0007J\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00050\tJ\u0010\u0010\n\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u000b\u001a\u00020\f\u00a8\u0006\r",
            d2 = {"Lcom/lorrerel/utils/enums/ChartSideMenu$Companion;",
                    "", "()V", "getChartStyleList", "", "Lcom/lorrerel/utils/enums/ChartSideMenu;", "context",
                    "Landroid/content/Context;", "getMainList", "", "valueOfOrNull", "name", "", "app_BrazilRelease"}
    )
    public static final class ChartSideMenuCompanion {
        private ChartSideMenuCompanion() {
        }

        public final List<ChartSideMenu> getMainList() {
            return CollectionsKt.mutableListOf(new ChartSideMenu[]{ChartSideMenu.CHART_STYLE, ChartSideMenu.CHART_TEMPLATE, ChartSideMenu.CHART_SETTING});
        }

        // Chart styles come from a '|'-separated resource list; unknown names are skipped.
        public final List<ChartSideMenu> getChartStyleList(Context context) {
            String styleList = context.getString(R.string.default_chart_style_list);
            List<String> names = StringsKt.split(styleList, new char[]{'|'}, false, 0);
            List<ChartSideMenu> styles = new ArrayList<>();

            for (String name : names) {
                ChartSideMenu[] values = ChartSideMenu.values();
                int length = values.length;
                ChartSideMenu found = null;

                for (int i = 0; i < length; ++i) {
                    ChartSideMenu element = values[i];
                    if (Intrinsics.areEqual(element.name(), name)) {
                        found = element;
                        break;
                    }
                }

                if (found != null) {
                    styles.add(found);
                }
            }

            return styles;
        }
    }
}
