/*
 * Resolves the drawing-menu content color from the chart context's theme attribute
 * color_drawing_menu_content_color, as a no-argument function that DraggingBlock evaluates lazily
 * and applies to the paint for its dashed grip lines.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.lorrerel.brazil.R;
import com.lorrerel.utils.extensions.ContextExtensionsKt;
import com.lorrerel.view.main.chart.ChartBase;

final class MenuContentColorProvider
  extends Lambda
  implements Function0
{
  final ChartBase chartBase;

  MenuContentColorProvider(ChartBase chartBase)
  {
    super(0);
    this.chartBase = chartBase;
  }
  
  public final int computeContentColor()
  {
    Context context = this.chartBase.getContext();
    // Without a context the color falls back to 0, which is fully transparent, so the grip lines
    // would not show rather than construction failing.
    return context != null
        ? ContextExtensionsKt.getColorFromAttr(context, R.attr.color_drawing_menu_content_color)
        : 0;
  }
  
  @Override
  public Object invoke()
  {
    return Integer.valueOf(computeContentColor());
  }
}
