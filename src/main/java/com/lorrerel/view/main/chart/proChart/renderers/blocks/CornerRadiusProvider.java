/*
 * Supplies the drawing-menu corner radius from the chart context's dimension resources as a
 * no-argument function, which DraggingBlock caches through a Kotlin lazy.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.lorrerel.brazil.R;
import com.lorrerel.view.main.chart.ChartBase;

final class CornerRadiusProvider
  extends Lambda
  implements Function0
{
  final ChartBase chartBase;

  CornerRadiusProvider(ChartBase chartBase)
  {
    super(0);
    this.chartBase = chartBase;
  }
  
  public final float computeCornerRadius()
  {
    Context context = this.chartBase.getContext();
    if (context != null)
    {
      Resources resources = context.getResources();
      if (resources != null) {
        return resources.getDimension(R.dimen.drawing_menu_radius);
      }
    }
    // A missing context or Resources yields radius 0, so the radii DraggingBlock hands to
    // RoundRectDrawer become 0 instead of the lookup failing.
    return 0.0F;
  }
  
  @Override
  public Object invoke()
  {
    return Float.valueOf(computeCornerRadius());
  }
}
