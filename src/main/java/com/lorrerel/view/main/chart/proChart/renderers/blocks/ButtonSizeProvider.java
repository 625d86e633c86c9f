/*
 * Supplies the drawing-menu button size from the chart context's dimension resources as a
 * no-argument function, which DraggingBlock wraps in a Kotlin lazy so the lookup runs once, on
 * first use.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.lorrerel.brazil.R;
import com.lorrerel.view.main.chart.ChartBase;

final class ButtonSizeProvider
  extends Lambda
  implements Function0
{
  final ChartBase chartBase;

  ButtonSizeProvider(ChartBase chartBase)
  {
    super(0);
    this.chartBase = chartBase;
  }
  
  public final float computeButtonSize()
  {
    Context context = this.chartBase.getContext();
    // A null context throws here instead of falling back to 0 as the other providers do.
    Intrinsics.checkExpressionValueIsNotNull(context, "chartBase.context");
    return context.getResources().getDimension(R.dimen.drawing_menu_button_size);
  }
  
  @Override
  public Object invoke()
  {
    // Boxed as Float to fit the generic Function0 contract; DraggingBlock unboxes it through
    // Number.
    return Float.valueOf(computeButtonSize());
  }
}
