/*
 * Bridges Kotlin's function type for Java callers. invoke receives the formatted number boxed,
 * turns it into a double and passes it to accept. accept stores on the row the colour
 * getNumberColor picks for that number with the maker's context. The Ref.ObjectRef field is the
 * box Kotlin shares for a captured mutable variable, so its content can change after construction.
 */
package com.lorrerel.core.models.processors;

import com.lorrerel.core.models.data.SingleKeyItem;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.utils.extensions.NumberFormatKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Formatter callback for the spread row. It colors the captured pooled item from the formatted
 * number rather than reading spreadRef.
 */
final class SpreadInitLossCallback extends Lambda implements Function1 {
    SpreadInitLossCallback(SingleKeyItem info, RiskInfoMaker maker, Ref.ObjectRef spreadRef, AssetAccountGroup assetAccount) {
        super(1);
        this.info = info;
        this.maker = maker;
        this.spreadRef = spreadRef;
        this.assetAccount = assetAccount;
    }

    @Override
    public Object invoke(Object arg) {
        // The argument must be a Number. Any other type throws ClassCastException.
        this.accept(((Number) arg).doubleValue());
        return Unit.INSTANCE;
    }

    public final void accept(double it) {
        this.info.setColor(NumberFormatKt.getNumberColor(it, this.maker.getContext()));
    }

    final SingleKeyItem info;
    final Ref.ObjectRef spreadRef;
    final RiskInfoMaker maker;
    final AssetAccountGroup assetAccount;
}
