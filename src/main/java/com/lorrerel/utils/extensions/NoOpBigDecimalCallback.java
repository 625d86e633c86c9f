package com.lorrerel.utils.extensions;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"}, d2 = {"<anonymous>", "", "it", "Ljava/math/BigDecimal;", "invoke"})
final class NoOpBigDecimalCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<java.math.BigDecimal, kotlin.Unit> {
    public static final NoOpBigDecimalCallback INSTANCE;
    public final void accept(@org.jetbrains.annotations.NotNull()
    java.math.BigDecimal it) {
    }
    
    NoOpBigDecimalCallback() {
        super(1);
    }
    
    @Override
    public kotlin.Unit invoke(java.math.BigDecimal it) {
        accept(it);
        return kotlin.Unit.INSTANCE;
    }
    
    static {
        INSTANCE = new NoOpBigDecimalCallback();
    }
}
