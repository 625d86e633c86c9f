/*
 * Acts as a Kotlin one-argument function written in Java. Lambda records the arity, and invoke
 * takes the boxed argument, unboxes it to a double and passes it to accept. accept asks
 * getNumberColor for a colour, using the maker's context, and stores it on the held row. The row
 * is held by reference, so the colour shows wherever that object already sits. invoke always
 * returns Unit.INSTANCE, as Kotlin expects from a Unit-returning function.
 */
package com.lorrerel.core.models.processors;

import com.lorrerel.core.models.data.SingleKeyItem;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.utils.extensions.NumberFormatKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Formatter callback for the initial margin row. It colors the captured pooled item from the
 * number the formatter hands back.
 */
final class InitMarginCallback extends Lambda implements Function1 {
    InitMarginCallback(SingleKeyItem info, RiskInfoMaker maker, Double value, AssetAccountGroup assetAccount) {
        // Arity one: the formatter calls it with a single value.
        super(1);
        this.info = info;
        this.maker = maker;
        this.value = value;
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
    final RiskInfoMaker maker;
    final Double value;
    final AssetAccountGroup assetAccount;
}
