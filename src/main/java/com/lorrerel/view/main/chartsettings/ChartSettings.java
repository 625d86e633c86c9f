/*
 * Builds the rows of the chart settings screen as DynamicObject entries, each bound to a value in
 * AppSettings.INSTANCE.getChartSettings() through small singleton function objects. For each row,
 * a getter supplies the current value and a setter, attached as its change callback, writes the
 * user's choice back. The constructor creates five check rows, one list row for the watermark mode
 * and one color row. getChartSettingsList puts them in a fixed order on its first call and drops
 * each row whose visibility condition returns false.
 */
package com.lorrerel.view.main.chartsettings;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.utils.enums.EWatermarkMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChartSettings {

    private final DynamicObject.CheckObject showOrdersSetting;
    private final DynamicObject.CheckObject showPositionsSetting;
    private final DynamicObject.CheckObject fitOrdersPositionsSetting;
    private final DynamicObject.CheckObject showVolumeSetting;
    private final DynamicObject.CheckObject visualTradingTifSetting;
    private final DynamicObject.ListObject<EWatermarkMode> watermarkModeSetting;
    private final DynamicObject.ColorPickObject watermarkColorSetting;

    public ChartSettings(Context context) {
        // Each check row takes a label from the Context, a view id and a getter for its state; the
        // matching setter is attached right after as its checked-change callback.
        this.showOrdersSetting = new DynamicObject.CheckObject(context.getString(R.string.settings_label_show_orders), R.id.id_chart_settings_show_orders, ShowOrdersGetter.INSTANCE);
        this.showOrdersSetting.setOnCheckedChanged(ShowOrdersSetter.INSTANCE);
        this.showPositionsSetting = new DynamicObject.CheckObject(context.getString(R.string.settings_label_show_positions), R.id.id_chart_settings_show_positions, ShowPositionsGetter.INSTANCE);
        this.showPositionsSetting.setOnCheckedChanged(ShowPositionsSetter.INSTANCE);
        this.fitOrdersPositionsSetting =
                new DynamicObject.CheckObject(context.getString(R.string.settings_label_fit_orders_positions), R.id.id_chart_settings_fit_orders_positions,
                        FitOrdersPositionsGetter.INSTANCE);
        this.fitOrdersPositionsSetting.setOnCheckedChanged(FitOrdersPositionsSetter.INSTANCE);
        this.showVolumeSetting =
                new DynamicObject.CheckObject(context.getString(R.string.settings_label_volume), R.id.id_chart_settings_show_volume, ShowVolumeGetter.INSTANCE);
        this.showVolumeSetting.setOnCheckedChanged(ShowVolumeSetter.INSTANCE);
        this.visualTradingTifSetting = new DynamicObject.CheckObject(context.getString(R.string.settings_label_visual_trading_tif),
                R.id.id_chart_settings_visual_trading_tif, VisualTradingTifGetter.INSTANCE);
        this.visualTradingTifSetting.setOnCheckedChanged(VisualTradingTifSetter.INSTANCE);
        // Raw construction: the list row receives the mode names, the enum values in the same
        // order, the current mode getter, and NullValueGetter, which always yields null, in its
        // fourth slot.
        this.watermarkModeSetting =
                new DynamicObject.ListObject(context.getString(R.string.settings_label_watermark_mode), WatermarkModeNamesGetter.INSTANCE, WatermarkModesGetter.INSTANCE,
                        WatermarkModeGetter.INSTANCE, NullValueGetter.INSTANCE, R.id.id_chart_settings_watermark_mode);
        this.watermarkModeSetting.setOnItemSelected(WatermarkModeSetter.INSTANCE);
        // Built in a local so that its visibility condition and color callback are set before it
        // is stored in the field; it passes the filter only while the stored mode is not NONE.
        DynamicObject.ColorPickObject colorSetting = new DynamicObject.ColorPickObject(context.getString(R.string.settings_label_watermark_color), WatermarkColorGetter.INSTANCE,
                R.id.id_chart_settings_watermark_color);
        colorSetting.setVisibleCondition(WatermarkEnabledChecker.INSTANCE);
        colorSetting.setOnColorChanged(WatermarkColorSetter.INSTANCE);
        this.watermarkColorSetting = colorSetting;
    }

    private final Lazy chartSettingsListDelegate;

    /**
     * Kotlin lazy builds and filters the list on the first call and returns that same list
     * afterwards, so a later mode change does not add or remove the color row here.
     */
    public final List<DynamicObject> getChartSettingsList() {
        return (List) chartSettingsListDelegate.getValue();
    }

    {
        // Instance initializers run before the constructor body, so the delegate exists before the
        // fields are set; it reads them only when first evaluated.
        this.chartSettingsListDelegate = LazyKt.lazy(new ChartSettingsListBuilder());
    }

    final class ChartSettingsListBuilder extends Lambda implements Function0 {

        ChartSettingsListBuilder() {
            super(0);
        }

        /**
         * The order of the add calls is the order of the returned list; only the color row gets an
         * explicit visibility condition in this class.
         */
        public final List<DynamicObject> buildChartSettingsList() {
            List list = new ArrayList();
            list.add(ChartSettings.this.showOrdersSetting);
            list.add(ChartSettings.this.showPositionsSetting);
            list.add(ChartSettings.this.fitOrdersPositionsSetting);
            list.add(ChartSettings.this.showVolumeSetting);
            list.add(ChartSettings.this.visualTradingTifSetting);
            list.add(ChartSettings.this.watermarkModeSetting);
            list.add(ChartSettings.this.watermarkColorSetting);
            // keep only the settings whose visibility condition currently holds
            Collection visibleSettings = new ArrayList();
            for (Object setting : list) {
                if (((Boolean) ((DynamicObject) setting).getVisibleCondition().invoke()).booleanValue()) {
                    visibleSettings.add(setting);
                }
            }
            return CollectionsKt.toMutableList(visibleSettings);
        }

        @Override
        public Object invoke() {
            return buildChartSettingsList();
        }
    }
}
