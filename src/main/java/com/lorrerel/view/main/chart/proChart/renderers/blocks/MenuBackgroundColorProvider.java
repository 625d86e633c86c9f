/*
 * Resolves the drawing-menu background color from the chart context's theme attribute
 * color_drawing_menu_background, as a no-argument function that DraggingBlock evaluates lazily and
 * applies to its background paint during construction.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.lorrerel.brazil.R;
import com.lorrerel.utils.extensions.ContextExtensionsKt;
import com.lorrerel.view.main.chart.ChartBase;

final class MenuBackgroundColorProvider
  extends Lambda
  implements Function0
{
  final ChartBase chartBase;

  MenuBackgroundColorProvider(ChartBase chartBase)
  {
    super(0);
    this.chartBase = chartBase;
  }
  
  public final int computeBackgroundColor()
  {
    Context context = this.chartBase.getContext();
    // A null context yields 0, a fully transparent ARGB color, instead of throwing.
    return context != null
        ? ContextExtensionsKt.getColorFromAttr(context, R.attr.color_drawing_menu_background)
        : 0;
  }
  
  @Override
  public Object invoke()
  {
    return Integer.valueOf(computeBackgroundColor());
  }
}
