package com.lorrerel.utils.extensions;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0006\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"}, d2 = {"<anonymous>", "", "it", "", "invoke"})
final class NoOpDoubleCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<java.lang.Double, kotlin.Unit> {
    public static final NoOpDoubleCallback INSTANCE;
    public final void accept(double it) {
    }
    
    NoOpDoubleCallback() {
        super(1);
    }
    
    @Override
    public kotlin.Unit invoke(java.lang.Double it) {
        accept(it);
        return kotlin.Unit.INSTANCE;
    }
    
    static {
        INSTANCE = new NoOpDoubleCallback();
    }
}
