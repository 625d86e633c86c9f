/*
 * Draws one grip segment of the chart's drawing menu: a filled background whose rounded corners
 * depend on whether the segment starts or ends the menu, overlaid with two parallel dashed lines.
 * Sizes and colors come from four lazy providers bound to the chart. The constructor forces the
 * two colors to set up its paints, while button size and corner radius resolve on the first draw.
 * Each draw builds a new rectangle from the start point and returns it to the caller.
 */
package com.lorrerel.view.main.chart.proChart.renderers.blocks;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.lorrerel.utils.drawing.RoundRectDrawer;
import com.lorrerel.utils.extensions.NumberFormatKt;
import com.lorrerel.view.main.chart.ChartBase;
import com.lorrerel.view.main.chart.ChartWindow;

public final class DraggingBlock
  implements IMenuBlock
{
  static final KProperty[] properties = { Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraggingBlock.class), "chartMenuButtonSize", "getChartMenuButtonSize()F")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraggingBlock.class), "mDrawingMenuCornerRadius", "getMDrawingMenuCornerRadius()F")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraggingBlock.class), "mDrawingMenuBackground", "getMDrawingMenuBackground()I")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraggingBlock.class), "mDrawingMenuContent", "getMDrawingMenuContent()I")) };
  private final Paint backgroundPaint;
  private final Path backgroundPath;
  /**
   * Each of these four Lazy fields runs its provider once, on the first getValue, and caches the
   * boxed result; the getters below unbox it through Number.
   */
  private final Lazy buttonSizeLazy;
  private final Lazy cornerRadiusLazy;
  private final Paint dotPaint;
  private final Path dotPath;
  private boolean active;
  private final Lazy backgroundColorLazy;
  private final Lazy contentColorLazy;
  /**
   * Extent of the block along one axis, getDp(20); the button size gives the other axis, and
   * orientation in draw decides which is which.
   */
  private final float length;
  private String name;
  private RectF rect;
  private Function0<Boolean> tapAction;
  private Function0<Boolean> visible;
  
  public DraggingBlock(ChartBase chartBase)
  {
	  Intrinsics.checkParameterIsNotNull(chartBase, "chartBase");
	  this.name = "DraggingBlock";
	  this.visible = DefaultVisibility.INSTANCE;
	  this.buttonSizeLazy = LazyKt.lazy(new ButtonSizeProvider(chartBase));
	  this.cornerRadiusLazy = LazyKt.lazy(new CornerRadiusProvider(chartBase));
	  this.backgroundColorLazy = LazyKt.lazy(new MenuBackgroundColorProvider(chartBase));
	  this.contentColorLazy = LazyKt.lazy(new MenuContentColorProvider(chartBase));
	  this.length = NumberFormatKt.getDp(Integer.valueOf(20));
	  Paint paint = new Paint();
	  paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  // Calling getBackgroundColor here forces the background-color lazy during construction, and
	  // nothing later updates the paint, so it keeps the color resolved at this moment.
	  paint.setColor(getBackgroundColor());
	  this.backgroundPaint = paint;
	  paint = new Paint();
	  paint.setStyle(Paint.Style.STROKE);
	  // A dash pattern of getDp(2) drawn and getDp(4) skipped, with stroke width getDp(2), renders
	  // the grip lines as short dashes.
	  paint.setPathEffect(new DashPathEffect(new float[] { NumberFormatKt.getDp(Integer.valueOf(2)), NumberFormatKt.getDp(Integer.valueOf(4)) }, 0.0F));
	  paint.setStrokeWidth(NumberFormatKt.getDp(Integer.valueOf(2)));
	  paint.setColor(getContentColor());
	  this.dotPaint = paint;
	  // Both paths are allocated once and handed to RoundRectDrawer on every draw rather than
	  // created per call.
	  this.backgroundPath = new Path();
	  this.dotPath = new Path();
  }
  
  private final float getButtonSize()
  {
    return ((Number)this.buttonSizeLazy.getValue()).floatValue();
  }
  
  private final float getCornerRadius()
  {
    return ((Number)this.cornerRadiusLazy.getValue()).floatValue();
  }
  
  private final int getBackgroundColor()
  {
    return ((Number)this.backgroundColorLazy.getValue()).intValue();
  }
  
  private final int getContentColor()
  {
    return ((Number)this.contentColorLazy.getValue()).intValue();
  }
  
  // Draws the block background (rounded on the start and/or end side) and two dashed grip lines.
  @Override
  public RectF draw(Canvas canvas, ChartWindow window, PointF startPoint, boolean isStart, boolean isEnd, boolean orientation)
  {
    Intrinsics.checkParameterIsNotNull(canvas, "canvas");
    Intrinsics.checkParameterIsNotNull(startPoint, "startPoint");
  	RectF rectF;
    // Orientation false gives a rectangle getButtonSize() wide and length tall; true swaps the
    // two, and in both cases startPoint is the top-left corner.
    if (!orientation) {
      rectF = new RectF(startPoint.x, startPoint.y, startPoint.x + getButtonSize(), startPoint.y + this.length);
    } else {
    	rectF = new RectF(startPoint.x, startPoint.y, startPoint.x + this.length, startPoint.y + getButtonSize());
    }
    // With orientation true, isStart passes radii (r, r, 0, 0) and isEnd (0, 0, r, r); with false,
    // (r, 0, r, 0) and (0, r, 0, r), so the two cases round complementary corners. If neither flag
    // is set, no background is drawn but the grip lines still are.
    if (isStart) {
      RoundRectDrawer.drawRoundRect(canvas, this.backgroundPath, rectF, getCornerRadius(), orientation ? getCornerRadius() : 0.0F, orientation ? 0.0F : getCornerRadius(), 0, this.backgroundPaint);
    }
    if (isEnd) {
      RoundRectDrawer.drawRoundRect(canvas, this.backgroundPath, rectF, 0, orientation ? 0 : getCornerRadius(), orientation ? getCornerRadius() : 0.0F, getCornerRadius(), this.backgroundPaint);
    }
    // Orientation true draws vertical lines getDp(6) in from the left and right edges, from
    // getDp(7) below the top to getDp(6) above the bottom. False draws horizontal lines getDp(6)
    // in from the top and bottom. Either way the length axis is getDp(20), so the lines sit at 6
    // and 14, getDp(8) apart.
    if (orientation)
    {
      RoundRectDrawer.drawLine(canvas, this.dotPath, this.dotPaint, rectF.left + NumberFormatKt.getDp(Integer.valueOf(6)), rectF.top + NumberFormatKt.getDp(Integer.valueOf(7)), rectF.left + NumberFormatKt.getDp(Integer.valueOf(6)), rectF.bottom - NumberFormatKt.getDp(Integer.valueOf(6)));
      RoundRectDrawer.drawLine(canvas, this.dotPath, this.dotPaint, rectF.right - NumberFormatKt.getDp(Integer.valueOf(6)), rectF.top + NumberFormatKt.getDp(Integer.valueOf(7)), rectF.right - NumberFormatKt.getDp(Integer.valueOf(6)), rectF.bottom - NumberFormatKt.getDp(Integer.valueOf(6)));
    }
    else
    {
      RoundRectDrawer.drawLine(canvas, this.dotPath, this.dotPaint, rectF.left + NumberFormatKt.getDp(Integer.valueOf(7)), rectF.top + NumberFormatKt.getDp(Integer.valueOf(6)), rectF.right - NumberFormatKt.getDp(Integer.valueOf(6)), rectF.top + NumberFormatKt.getDp(Integer.valueOf(6)));
      RoundRectDrawer.drawLine(canvas, this.dotPath, this.dotPaint, rectF.left + NumberFormatKt.getDp(Integer.valueOf(7)), rectF.bottom - NumberFormatKt.getDp(Integer.valueOf(6)), rectF.right - NumberFormatKt.getDp(Integer.valueOf(6)), rectF.bottom - NumberFormatKt.getDp(Integer.valueOf(6)));
    }
    // Returned so the caller learns the area just drawn; a new RectF is built on every call.
    return rectF;
  }
  
  @Override
  public RectF getRect()
  {
	return this.rect;
  }
  
  @Override
  public Function0<Boolean> getVisible()
  {
  	return this.visible;
  }
  
  @Override
  public Function0<Boolean> getTapAction()
  {
    return this.tapAction;
  }
  
  @Override
  public boolean isActive()
  {
    return this.active;
  }
}
