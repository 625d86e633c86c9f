/*
 * Abstract base for a chart tool that holds each styling and behaviour property as a Function0
 * supplier, so a value is worked out only when a caller invokes it. The withX methods store a
 * supplier and return this for chaining, while the setX methods take nullable suppliers and return
 * nothing. The RectF field is the tool's hit area: onPress and containsPoint test points against
 * it, and getLeft, getRight and getCenterY read it. Subclasses reach it through getRectF while
 * they implement draw.
 */
package com.lorrerel.view.main.chart.proChart.renderers.editText;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lorrerel.utils.canvas.Pen;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class TradingTool {

    @Nullable
    private Function0<Float> width;

    @Nullable
    private Function0<Float> height;

    /**
     * Clickable and visible default to suppliers returning true, and the press callback defaults
     * to one that only returns Unit, so a tool built without them is shown, clickable and does
     * nothing when pressed.
     */
    @NotNull
    private Function0<Boolean> clickable = () -> true;

    @NotNull
    private RectF rectF;

    @Nullable
    private Function0<Pen> backgroundPen;

    @Nullable
    private Function0<Pen> borderPen;

    @Nullable
    private Function0<Integer> color;

    @NotNull
    private Function0<Boolean> visible = () -> true;

    @NotNull
    private Function0<Unit> onPressEvent = () -> Unit.INSTANCE;

    /**
     * Both corner radii default to 0. withRadius points both fields at the same supplier, while
     * setRadiusStart and setRadiusEnd change one side each.
     */
    @NotNull
    private Function0<Float> radiusStart = () -> 0f;

    @NotNull
    private Function0<Float> radiusEnd = () -> 0f;

    public TradingTool() {
        // A new RectF is all zeros and so empty, and Android's RectF.contains returns false for an
        // empty rectangle. onPress and containsPoint therefore miss every point until a subclass
        // sets the bounds through getRectF.
        rectF = new RectF();
    }

    public float getLeft() {
        return rectF.left;
    }

    public float getRight() {
        return rectF.right;
    }

    public float getCenterY() {
        // Midpoint of top and bottom, e.g. top 10 and bottom 30 give 20.
        return rectF.centerY();
    }

    // Runs the press callback when the point hits this tool's bounds.
    public boolean onPress(@NotNull PointF pointF) {
        // Only the bounds decide the result; the visible and clickable suppliers are not read
        // here. Returning true tells the caller that the point fell on this tool.
        if(rectF.contains(pointF.x, pointF.y)) {
            onPressEvent.invoke();
            return true;
        }
        return false;
    }

    @Nullable
    public final Function0<Float> getWidth() {
        return width;
    }

    @NotNull
    public final TradingTool withWidth(@NotNull Function0<Float> init) {
        width = init;
        return this;
    }

    public final void setWidth(@Nullable Function0<Float> value) {
        width = value;
    }

    @Nullable
    public final Function0<Float> getHeight() {
        return height;
    }

    @NotNull
    public TradingTool withHeight(@NotNull Function0<Float> init) {
        height = init;
        return this;
    }

    public final void setHeight(@Nullable Function0<Float> value) {
        height = value;
    }

    @NotNull
    public final Function0<Boolean> isClickable() {
        return clickable;
    }

    @NotNull
    protected final RectF getRectF() {
        return rectF;
    }

    /**
     * Same bounds test as onPress but without running the press callback, so it can be used for
     * hit checks that must not trigger an action.
     */
    public boolean containsPoint(@NotNull PointF pointF) {
        return rectF.contains(pointF.x, pointF.y);
    }

    @Nullable
    public final Function0<Pen> getBackgroundPen() {
        return backgroundPen;
    }

    @NotNull
    public TradingTool withBackgroundPen(@NotNull Function0<Pen> init) {
        backgroundPen = init;
        return this;
    }

    public final void setBackgroundPen(@Nullable Function0<Pen> value) {
        backgroundPen = value;
    }

    @Nullable
    public final Function0<Pen> getBorderPen() {
        return borderPen;
    }

    @NotNull
    public TradingTool withBorderPen(@NotNull Function0<Pen> init) {
        borderPen = init;
        return this;
    }

    public final void setBorderPen(@Nullable Function0<Pen> value) {
        borderPen = value;
    }

    @Nullable
    public final Function0<Integer> getColor() {
        return color;
    }

    @NotNull
    public TradingTool withColor(@NotNull Function0<Integer> init) {
        color = init;
        return this;
    }

    public final void setColor(@Nullable Function0<Integer> value) {
        color = value;
    }

    @NotNull
    public final Function0<Boolean> isVisible() {
        return visible;
    }

    @NotNull
    public final TradingTool withVisible(@NotNull Function0<Boolean> init) {
        visible = init;
        return this;
    }

    @NotNull
    public final Function0<Unit> getOnPressEvent() {
        return onPressEvent;
    }

    @NotNull
    public final TradingTool withOnPressEvent(@NotNull Function0<Unit> init) {
        onPressEvent = init;
        return this;
    }

    @NotNull
    public final Function0<Float> getRadiusStart() {
        return radiusStart;
    }

    public final void setRadiusStart(@NotNull Function0<Float> value) {
        radiusStart = value;
    }

    @NotNull
    public final Function0<Float> getRadiusEnd() {
        return radiusEnd;
    }

    public final void setRadiusEnd(@NotNull Function0<Float> value) {
        radiusEnd = value;
    }

    @NotNull
    public final TradingTool withRadius(@NotNull Function0<Float> init) {
        radiusStart = init;
        radiusEnd = init;
        return this;
    }

    @NotNull
    public final TradingTool withClickable(@NotNull Function0<Boolean> init) {
        clickable = init;
        return this;

    }

    /**
     * Subclasses render at startPoint on the given canvas. For hit testing to work, a subclass
     * also has to size the rectangle from getRectF, because nothing in this class updates it.
     */
    public abstract void draw(@NotNull PointF startPoint, @NotNull Canvas canvas);
}
