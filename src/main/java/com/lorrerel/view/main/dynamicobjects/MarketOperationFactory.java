package com.lorrerel.view.main.dynamicobjects;

import android.content.Context;
import android.text.InputFilter;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.profinanceapi.models.enums.EProductType;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.records.ProductTypeInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;
import com.lorrerel.utils.PriceFormatter;
import com.lorrerel.utils.enummap.InputFilterMinMax;
import com.lorrerel.utils.enummap.InputFilterPrecision;
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt;
import com.lorrerel.utils.styles.OrderEntrySlTpType;
import com.lorrerel.view.main.chart.proChart.indicators.NumberType;
import com.lorrerel.view.main.marketoperation.MarketOpr;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

@Metadata(mv = {1, 1, 15}, d1 = "\0\\\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0006\n\u0002\u0010\u000e\n\u0002\b:\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u000e\u0010G\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010I0HJ\u0006\u0010J\u001a\u00020KJ\u0006\u0010L\u001a\u00020KJ\f\u0010M\u001a\b\u0012\u0004\u0012\u00020O0NJ\f\u0010P\u001a\b\u0012\u0004\u0012\u00020Q0HJ\u0006\u0010R\u001a\u00020KJ\u0006\u0010S\u001a\u00020TJ\u0006\u0010U\u001a\u00020VJ\u0006\u0010W\u001a\u00020VJ\u0006\u0010X\u001a\u00020KJ\u0006\u0010Y\u001a\u00020ZJ\f\u0010[\u001a\b\u0012\u0004\u0012\u00020O0HJ\u0006\u0010\\\u001a\u00020VJ\u0006\u0010]\u001a\u00020VJ\u0006\u0010^\u001a\u00020KR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0007\"\u0004\b\b\u0010\tR\u001a\u0010\n\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0007\"\u0004\b\u000b\u0010\tR\u0014\u0010\f\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000e\u0010\u000fR\u001b\u0010\u0010\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0012\u0010\u0013\u001a\u0004\b\u0011\u0010\u000fR\u001b\u0010\u0014\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0016\u0010\u0013\u001a\u0004\b\u0015\u0010\u000fR\u0014\u0010\u0017\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0018\u0010\u000fR\u001b\u0010\u0019\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001b\u0010\u0013\u001a\u0004\b\u001a\u0010\u000fR\u001b\u0010\u001c\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001e\u0010\u0013\u001a\u0004\b\u001d\u0010\u000fR\u0014\u0010\u001f\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b \u0010\u000fR\u0014\u0010!\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\"\u0010\u000fR\u0014\u0010#\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b$\u0010\u000fR\u0014\u0010%\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b&\u0010\u000fR\u001b\u0010'\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b)\u0010\u0013\u001a\u0004\b(\u0010\u000fR\u001b\u0010*\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b,\u0010\u0013\u001a\u0004\b+\u0010\u000fR\u0014\u0010-\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b.\u0010\u000fR\u001b\u0010/\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b1\u0010\u0013\u001a\u0004\b0\u0010\u000fR\u001b\u00102\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b4\u0010\u0013\u001a\u0004\b3\u0010\u000fR\u0014\u00105\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b6\u0010\u000fR\u0014\u00107\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b8\u0010\u000fR\u001b\u00109\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b;\u0010\u0013\u001a\u0004\b:\u0010\u000fR\u001b\u0010<\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b>\u0010\u0013\u001a\u0004\b=\u0010\u000fR\u0014\u0010?\u001a\u00020\r8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b@\u0010\u000fR\u001b\u0010A\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\bC\u0010\u0013\u001a\u0004\bB\u0010\u000fR\u001b\u0010D\u001a\u00020\r8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\bF\u0010\u0013\u001a\u0004\bE\u0010\u000f\u00a8\u0006_", d2 = {"Lcom/lorrerel/view/main/marketOperation/DynamicMarketObjects;",
        "", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "isOffset", "", "()Z", "setOffset",
        "(Z)V", "isSimpleOE", "setSimpleOE", "titleStopLoss", "", "getTitleStopLoss", "()Ljava/lang/String;",
        "titleStopLossFullOffset", "getTitleStopLossFullOffset", "titleStopLossFullOffset$delegate", "Lkotlin/Lazy;",
        "titleStopLossFullPrice", "getTitleStopLossFullPrice", "titleStopLossFullPrice$delegate", "titleStopLossLimit",
        "getTitleStopLossLimit", "titleStopLossLimitFullOffset", "getTitleStopLossLimitFullOffset",
        "titleStopLossLimitFullOffset$delegate", "titleStopLossLimitFullPrice", "getTitleStopLossLimitFullPrice",
        "titleStopLossLimitFullPrice$delegate", "titleStopLossLimitOffset", "getTitleStopLossLimitOffset",
        "titleStopLossLimitPrice", "getTitleStopLossLimitPrice", "titleStopLossOffset", "getTitleStopLossOffset",
        "titleStopLossPrice", "getTitleStopLossPrice", "titleStopLossShortOffset", "getTitleStopLossShortOffset",
        "titleStopLossShortOffset$delegate", "titleStopLossShortPrice", "getTitleStopLossShortPrice",
        "titleStopLossShortPrice$delegate", "titleTakeProfit", "getTitleTakeProfit", "titleTakeProfitFullOffset",
        "getTitleTakeProfitFullOffset", "titleTakeProfitFullOffset$delegate", "titleTakeProfitFullPrice",
        "getTitleTakeProfitFullPrice", "titleTakeProfitFullPrice$delegate", "titleTakeProfitOffset",
        "getTitleTakeProfitOffset", "titleTakeProfitPrice", "getTitleTakeProfitPrice", "titleTakeProfitShortOffset",
        "getTitleTakeProfitShortOffset", "titleTakeProfitShortOffset$delegate", "titleTakeProfitShortPrice",
        "getTitleTakeProfitShortPrice", "titleTakeProfitShortPrice$delegate", "titleTrailingSl", "getTitleTrailingSl",
        "titleTrailingSlFullOffset", "getTitleTrailingSlFullOffset", "titleTrailingSlFullOffset$delegate",
        "titleTrailingSlShortOffset", "getTitleTrailingSlShortOffset", "titleTrailingSlShortOffset$delegate",
        "createAccountObject", "Lcom/lorrerel/core/models/dynObject/DynamicObject$ListObject;",
        "Lcom/lorrerel/profinanceapi/models/records/Account;", "createDisclosedQuantityObject",
        "Lcom/lorrerel/core/models/dynObject/DynamicObject$InputObject;", "createLimitPriceObject",
        "createOrderTypeObject", "Lcom/lorrerel/core/models/dynObject/DynamicObject$ListWithInfoObject;", "",
        "createProductTypeObject", "Lcom/lorrerel/profinanceapi/models/enums/EProductType;",
        "createQuantityObject", "createSliderSideObject",
        "Lcom/lorrerel/core/models/dynObject/DynamicObject$SliderSideObject;", "createStopLossLimitPriceObject",
        "Lcom/lorrerel/core/models/dynObject/DynamicObject$InputPlusProfitObject;", "createStopLossPriceObject",
        "createStopPriceObject", "createSymbolObject",
        "Lcom/lorrerel/core/models/dynObject/DynamicObject$ButtonObject;", "createTIFObject",
        "createTakeProfitPriceObject", "createTrOffsetPriceObject", "createTralingStopPriceObject", "app_BrazilRelease"})
public final class MarketOperationFactory {
    // property references of the lazily resolved titles, indexed by the getters below
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleStopLossFullPrice",
            "getTitleStopLossFullPrice()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleStopLossLimitFullPrice",
            "getTitleStopLossLimitFullPrice()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleStopLossFullOffset", "getTitleStopLossFullOffset()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleStopLossLimitFullOffset",
            "getTitleStopLossLimitFullOffset()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleStopLossShortPrice", "getTitleStopLossShortPrice()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleStopLossShortOffset", "getTitleStopLossShortOffset()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleTakeProfitFullPrice", "getTitleTakeProfitFullPrice()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleTakeProfitFullOffset",
            "getTitleTakeProfitFullOffset()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleTakeProfitShortPrice",
            "getTitleTakeProfitShortPrice()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleTakeProfitShortOffset",
            "getTitleTakeProfitShortOffset()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleTrailingSlFullOffset",
            "getTitleTrailingSlFullOffset()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MarketOperationFactory.class), "titleTrailingSlShortOffset",
            "getTitleTrailingSlShortOffset()Ljava/lang/String;"))};
    private final Lazy titleStopLossFullPriceLazy;
    private final Lazy titleStopLossLimitFullPriceLazy;
    private final Lazy titleStopLossFullOffsetLazy;
    private final Lazy titleStopLossLimitFullOffsetLazy;
    private final Lazy titleStopLossShortPriceLazy;
    private final Lazy titleStopLossShortOffsetLazy;
    private final Lazy titleTakeProfitFullPriceLazy;
    private final Lazy titleTakeProfitFullOffsetLazy;
    private final Lazy titleTakeProfitShortPriceLazy;
    private final Lazy titleTakeProfitShortOffsetLazy;
    private final Lazy titleTrailingSlFullOffsetLazy;
    private final Lazy titleTrailingSlShortOffsetLazy;
    private final Context context;
    private boolean isOffset;
    private boolean isSimpleOE;
    private MarketOperationPresenter presenter;

    private final String getTitleTrailingSlFullOffset() {
        Lazy lazy = this.titleTrailingSlFullOffsetLazy;
        KProperty property = $$delegatedProperties[10];
        return (String) lazy.getValue();
    }

    private final String getTitleTrailingSlShortOffset() {
        Lazy lazy = this.titleTrailingSlShortOffsetLazy;
        KProperty property = $$delegatedProperties[11];
        return (String) lazy.getValue();
    }

    private final String getTitleStopLossFullPrice() {
        Lazy lazy = this.titleStopLossFullPriceLazy;
        KProperty property = $$delegatedProperties[0];
        return (String) lazy.getValue();
    }

    private final String getTitleStopLossLimitFullPrice() {
        Lazy lazy = this.titleStopLossLimitFullPriceLazy;
        KProperty property = $$delegatedProperties[1];
        return (String) lazy.getValue();
    }

    private final String getTitleStopLossFullOffset() {
        Lazy lazy = this.titleStopLossFullOffsetLazy;
        KProperty property = $$delegatedProperties[2];
        return (String) lazy.getValue();
    }

    private final String getTitleStopLossLimitFullOffset() {
        Lazy lazy = this.titleStopLossLimitFullOffsetLazy;
        KProperty property = $$delegatedProperties[3];
        return (String) lazy.getValue();
    }

    private final String getTitleStopLossShortPrice() {
        Lazy lazy = this.titleStopLossShortPriceLazy;
        KProperty property = $$delegatedProperties[4];
        return (String) lazy.getValue();
    }

    private final String getTitleStopLossShortOffset() {
        Lazy lazy = this.titleStopLossShortOffsetLazy;
        KProperty property = $$delegatedProperties[5];
        return (String) lazy.getValue();
    }

    private final String getTitleTakeProfitFullPrice() {
        Lazy lazy = this.titleTakeProfitFullPriceLazy;
        KProperty property = $$delegatedProperties[6];
        return (String) lazy.getValue();
    }

    private final String getTitleTakeProfitFullOffset() {
        Lazy lazy = this.titleTakeProfitFullOffsetLazy;
        KProperty property = $$delegatedProperties[7];
        return (String) lazy.getValue();
    }

    private final String getTitleTakeProfitShortPrice() {
        Lazy lazy = this.titleTakeProfitShortPriceLazy;
        KProperty property = $$delegatedProperties[8];
        return (String) lazy.getValue();
    }

    private final String getTitleTakeProfitShortOffset() {
        Lazy lazy = this.titleTakeProfitShortOffsetLazy;
        KProperty property = $$delegatedProperties[9];
        return (String) lazy.getValue();
    }

    private final String getTitleStopLossPrice() {
        String title = this.isOffset ? this.getTitleStopLossShortPrice() : this.getTitleStopLossFullPrice();
        Intrinsics.checkExpressionValueIsNotNull(title, this.isOffset ? "titleStopLossShortPrice" : "titleStopLossFullPrice");
        return title;
    }

    private final String getTitleStopLossLimitPrice() {
        String title = this.getTitleStopLossLimitFullPrice();
        Intrinsics.checkExpressionValueIsNotNull(title, "titleStopLossLimitFullPrice");
        return title;
    }

    private final String getTitleStopLossOffset() {
        String title = this.isOffset ? this.getTitleStopLossShortOffset() : this.getTitleStopLossFullOffset();
        Intrinsics.checkExpressionValueIsNotNull(title, this.isOffset ? "titleStopLossShortOffset" : "titleStopLossFullOffset");
        return title;
    }

    private final String getTitleStopLossLimitOffset() {
        String title = this.getTitleStopLossLimitFullOffset();
        Intrinsics.checkExpressionValueIsNotNull(title, "titleStopLossLimitFullOffset");
        return title;
    }

    private final String getTitleStopLoss() {
        return this.isSimpleOE ? this.getTitleStopLossOffset() : this.getTitleStopLossPrice();
    }

    private final String getTitleStopLossLimit() {
        return this.isSimpleOE ? this.getTitleStopLossLimitOffset() : this.getTitleStopLossLimitPrice();
    }

    private final String getTitleTakeProfitPrice() {
        String title = this.isOffset ? this.getTitleTakeProfitShortPrice() : this.getTitleTakeProfitFullPrice();
        Intrinsics.checkExpressionValueIsNotNull(title, this.isOffset ? "titleTakeProfitShortPrice" : "titleTakeProfitFullPrice");
        return title;
    }

    private final String getTitleTakeProfitOffset() {
        String title = this.isOffset ? this.getTitleTakeProfitShortOffset() : this.getTitleTakeProfitFullOffset();
        Intrinsics.checkExpressionValueIsNotNull(title, this.isOffset ? "titleTakeProfitShortOffset" : "titleTakeProfitFullOffset");
        return title;
    }

    private final String getTitleTakeProfit() {
        return this.isSimpleOE ? this.getTitleTakeProfitOffset() : this.getTitleTakeProfitPrice();
    }

    private final String getTitleTrailingSl() {
        String title = this.isOffset ? this.getTitleTrailingSlShortOffset() : this.getTitleTrailingSlFullOffset();
        Intrinsics.checkExpressionValueIsNotNull(title, this.isOffset ? "titleTrailingSlShortOffset" : "titleTrailingSlFullOffset");
        return title;
    }

    public final boolean isOffset() {
        return this.isOffset;
    }

    public final void setOffset(boolean isOffset) {
        this.isOffset = isOffset;
    }

    public MarketOperationFactory(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class StopLossPriceLabel extends Lambda implements Function0 {
            StopLossPriceLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_stop_loss_price);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleStopLossFullPriceLazy = LazyKt.lazy(new StopLossPriceLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class StopLossLimitPriceLabel extends Lambda implements Function0 {
            StopLossLimitPriceLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_stop_loss_limit_price);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleStopLossLimitFullPriceLazy = LazyKt.lazy(new StopLossLimitPriceLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class StopLossOffsetLabel extends Lambda implements Function0 {
            StopLossOffsetLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_stop_loss_offset);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleStopLossFullOffsetLazy = LazyKt.lazy(new StopLossOffsetLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class StopLossLimitOffsetLabel extends Lambda implements Function0 {
            StopLossLimitOffsetLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_stop_loss_limit_offset);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleStopLossLimitFullOffsetLazy = LazyKt.lazy(new StopLossLimitOffsetLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class SlPriceLabel extends Lambda implements Function0 {
            SlPriceLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_sl_price);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleStopLossShortPriceLazy = LazyKt.lazy(new SlPriceLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class SlOffsetLabel extends Lambda implements Function0 {
            SlOffsetLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_sl_offset);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleStopLossShortOffsetLazy = LazyKt.lazy(new SlOffsetLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TakeProfitPriceLabel extends Lambda implements Function0 {
            TakeProfitPriceLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_take_profit_price);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleTakeProfitFullPriceLazy = LazyKt.lazy(new TakeProfitPriceLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TakeProfitOffsetLabel extends Lambda implements Function0 {
            TakeProfitOffsetLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_take_profit_offset);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleTakeProfitFullOffsetLazy = LazyKt.lazy(new TakeProfitOffsetLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TpPriceLabel extends Lambda implements Function0 {
            TpPriceLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_tp_price);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleTakeProfitShortPriceLazy = LazyKt.lazy(new TpPriceLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TpOffsetLabel extends Lambda implements Function0 {
            TpOffsetLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_tp_offset);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleTakeProfitShortOffsetLazy = LazyKt.lazy(new TpOffsetLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TrSlOffsetLabel extends Lambda implements Function0 {
            TrSlOffsetLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_tr_sl_offset);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleTrailingSlFullOffsetLazy = LazyKt.lazy(new TrSlOffsetLabel());
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TrOffsetLabel extends Lambda implements Function0 {
            TrOffsetLabel() {
                super(0);
            }

            public final String getTitle() {
                return context.getString(R.string.oe_tr_offset);
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        this.titleTrailingSlShortOffsetLazy = LazyKt.lazy(new TrOffsetLabel());
    }

    public final void setSimpleOE(boolean isSimpleOE) {
        this.isSimpleOE = isSimpleOE;
    }

    public final DynamicObject.InputObject createQuantityObject() {
        String title = this.context.getString(R.string.oe_qty);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_qty)");
        Function0<InputFilter[]> paramsProvider = this::quantityFilters;
        Function0<String> valueProvider = () -> model().getAmount();
        DynamicObject.InputObject inputObject = new DynamicObject.InputObject(title, R.id.id_market_operation_quantity, valueProvider, 8194, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { model().setAmount(text); return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputObject createDisclosedQuantityObject() {
        String title = this.context.getString(R.string.oe_dsc_qty);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_dsc_qty)");
        Function0<InputFilter[]> paramsProvider = this::quantityFilters;
        Function0<String> valueProvider = () -> model().getDisclosedAmount();
        DynamicObject.InputObject inputObject = new DynamicObject.InputObject(title, R.id.id_market_operation_disclosed_quantity, valueProvider, 8194, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { model().setDisclosedAmount(text); return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputObject createLimitPriceObject() {
        String title = this.context.getString(R.string.oe_limit_price);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_limit_price)");
        Function0<InputFilter[]> paramsProvider = this::priceFilters;
        Function0<String> valueProvider = () -> model().getPrice();
        DynamicObject.InputObject inputObject = new DynamicObject.InputObject(title, R.id.id_market_operation_limit_price, valueProvider, 12290, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { model().setPrice(text); return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputObject createStopPriceObject() {
        String title = this.context.getString(R.string.oe_stopprice);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_stopprice)");
        Function0<InputFilter[]> paramsProvider = this::priceFilters;
        Function0<String> valueProvider = () -> model().getStopPrice();
        DynamicObject.InputObject inputObject = new DynamicObject.InputObject(title, R.id.id_market_operation_stop_price, valueProvider, 12290, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { model().setStopPrice(text); return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputObject createTralingStopPriceObject() {
        String title = this.context.getString(R.string.oe_trstopprice);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_trstopprice)");
        Function0<InputFilter[]> paramsProvider = this::priceFilters;
        Function0<String> valueProvider = () -> model().getTralingStopPrice();
        DynamicObject.InputObject inputObject = new DynamicObject.InputObject(title, R.id.id_market_operation_tralling_stop_price, valueProvider, 12290, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { model().setTralingStopPrice(text); return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputPlusProfitObject createStopLossPriceObject() {
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class StopLossAutoTitle extends Lambda implements Function0 {
            StopLossAutoTitle() {
                super(0);
            }

            public final String getTitle() {
                return getTitleStopLoss();
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        Function0<String> titleProvider = new StopLossAutoTitle();
        Function0<InputFilter[]> paramsProvider = this::priceFilters;
        Function0<Boolean> checkedProvider = () -> model().isStopLoss();
        Function0<String> profitProvider = () -> profit(OrderEntrySlTpType.STOP_LOSS);
        Function0<String> valueProvider = () -> model().getStopLossPrice();
        DynamicObject.InputPlusProfitObject inputObject = new DynamicObject.InputPlusProfitObject(titleProvider, R.id.id_market_operation_stop_loss_price, valueProvider, profitProvider, checkedProvider, 12290, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { if (text == null) { model().setStopLoss(false); } else { model().setStopLossPrice(text); } return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputPlusProfitObject createStopLossLimitPriceObject() {
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class StopLossLimitAutoTitle extends Lambda implements Function0 {
            StopLossLimitAutoTitle() {
                super(0);
            }

            public final String getTitle() {
                return getTitleStopLossLimit();
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        Function0<String> titleProvider = new StopLossLimitAutoTitle();
        Function0<InputFilter[]> paramsProvider = this::priceFilters;
        Function0<Boolean> checkedProvider = () -> model().isStopLossLimit();
        Function0<String> profitProvider = () -> profit(OrderEntrySlTpType.STOP_LOSS);
        Function0<String> valueProvider = () -> model().getStopLossLimitPrice();
        DynamicObject.InputPlusProfitObject inputObject = new DynamicObject.InputPlusProfitObject(titleProvider, R.id.id_market_operation_stop_loss_limit_price, valueProvider, profitProvider, checkedProvider, 12290, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { if (text != null) { model().setStopLossLimitPrice(text); } return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputPlusProfitObject createTakeProfitPriceObject() {
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TakeProfitAutoTitle extends Lambda implements Function0 {
            TakeProfitAutoTitle() {
                super(0);
            }

            public final String getTitle() {
                return getTitleTakeProfit();
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        Function0<String> titleProvider = new TakeProfitAutoTitle();
        Function0<InputFilter[]> paramsProvider = this::priceFilters;
        Function0<Boolean> checkedProvider = () -> model().isTakeProfit();
        Function0<String> profitProvider = () -> profit(OrderEntrySlTpType.TAKE_PROFIT);
        Function0<String> valueProvider = () -> model().getTakeProfitPrice();
        DynamicObject.InputPlusProfitObject inputObject = new DynamicObject.InputPlusProfitObject(titleProvider, R.id.id_market_operation_take_profit_price, valueProvider, profitProvider, checkedProvider, 12290, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { if (text == null) { model().setTakeProfit(false); } else { model().setTakeProfitPrice(text); } return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.InputPlusProfitObject createTrStopLossPriceObject() {
        @Metadata(mv = {1, 1, 15}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
                "", "invoke"})
        final class TrStopLossPriceTitle extends Lambda implements Function0 {
            TrStopLossPriceTitle() {
                super(0);
            }

            public final String getTitle() {
                return getTitleTrailingSl();
            }

            @Override
            public Object invoke() {
                return getTitle();
            }
        }
        Function0<String> titleProvider = new TrStopLossPriceTitle();
        Function0<InputFilter[]> paramsProvider = this::priceFilters;
        Function0<Boolean> checkedProvider = () -> model().isTrOffsetPrice();
        Function0<String> profitProvider = () -> profit(OrderEntrySlTpType.STOP_LOSS);
        Function0<String> valueProvider = () -> model().getTrOffsetPrice();
        DynamicObject.InputPlusProfitObject inputObject = new DynamicObject.InputPlusProfitObject(titleProvider, R.id.id_market_operation_tr_stop_loss_price, valueProvider, profitProvider, checkedProvider, 12290, paramsProvider);
        inputObject.setListener((Function1<String, Unit>) text -> { if (text == null) { model().setTrOffsetPrice(false); } else { model().setTrOffsetPrice(text); } return Unit.INSTANCE; });
        return inputObject;
    }

    public final DynamicObject.ListObject<Integer> createTIFObject() {
        String title = this.context.getString(R.string.oe_tif);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_tif)");
        Function0<List<String>> itemsProvider = () -> SymbolInfoExtensionsKt.getTifArray(symbol(), model().getOrderType()).getFirst();
        Function0<List<Integer>> selectedProvider = () -> SymbolInfoExtensionsKt.getTifArray(symbol(), model().getOrderType()).getSecond();
        Function0<Integer> nameProvider = () -> model().getValidity();
        Function0<Object> enabledProvider = () -> null;
        DynamicObject.ListObject listObject = new DynamicObject.ListObject<>(title, itemsProvider, selectedProvider,
                nameProvider, enabledProvider, R.id.id_market_operation_tif);
        listObject.setOnItemSelected((Function1<Integer, Unit>) item -> { model().setValidity(item); return Unit.INSTANCE; });
        return listObject;
    }

    public final DynamicObject.ListObject<EProductType> createProductTypeObject() {
        String title = this.context.getString(R.string.oe_product_type);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_product_type)");
        Function0<List<String>> itemsProvider = () -> productTypeNames();
        Function0<List<EProductType>> selectedProvider = () -> productTypes();
        Function0<EProductType> nameProvider = () -> model().getProductType();
        Function0<Object> enabledProvider = () -> null;
        DynamicObject.ListObject listObject = new DynamicObject.ListObject<>(title, itemsProvider, selectedProvider,
                nameProvider, enabledProvider, R.id.id_market_operation_product_type);
        listObject.setOnItemSelected((Function1<EProductType, Unit>) item -> { model().setProductType(item); return Unit.INSTANCE; });
        return listObject;
    }

    public final DynamicObject.ListWithInfoObject<Integer> createOrderTypeObject() {
        String title = this.context.getString(R.string.oe_otype);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_otype)");
        Function0<List<String>> itemsProvider = () -> SymbolInfoExtensionsKt.getOrderTypesArray(symbol()).getFirst();
        Function0<List<Integer>> selectedProvider = () -> SymbolInfoExtensionsKt.getOrderTypesArray(symbol()).getSecond();
        Function0<Integer> nameProvider = () -> model().getOrderType();
        Function0<Object> enabledProvider = () -> null;
        DynamicObject.ListWithInfoObject listObject = new DynamicObject.ListWithInfoObject<>(title, itemsProvider,
                selectedProvider, nameProvider, enabledProvider, R.id.id_market_operation_order_type,
                R.id.id_market_operation_info_order_type);
        listObject.setOnItemSelected((Function1<Integer, Unit>) item -> { model().setOrderType(item); return Unit.INSTANCE; });
        return listObject;
    }

    public final DynamicObject.ListObject<Account> createAccountObject() {
        String title = this.context.getString(R.string.oe_account);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_account)");
        Function0<List<String>> itemsProvider = () -> accountNames();
        Function0<List<Account>> selectedProvider = () -> accounts();
        Function0<Account> nameProvider = () -> model().getAccount();
        Function0<Object> enabledProvider = () -> null;
        DynamicObject.ListObject listObject = new DynamicObject.ListObject<>(title, itemsProvider, selectedProvider,
                nameProvider, enabledProvider, R.id.id_market_operation_account);
        listObject.setOnItemSelected((Function1<Account, Unit>) item -> { model().setAccount(item); return Unit.INSTANCE; });
        return listObject;
    }

    public final DynamicObject.ButtonObject createSymbolObject() {
        String title = this.context.getString(R.string.oe_instruments);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.oe_instruments)");
        Function0<String> valueProvider = () -> model().getFullSymbolName();
        DynamicObject.ButtonObject buttonObject = new DynamicObject.ButtonObject(title, valueProvider,
                R.id.id_market_operation_symbol);
        buttonObject.setAction(() -> { presenter.lookup(); return Unit.INSTANCE; });
        return buttonObject;
    }

    public final DynamicObject.SliderSideObject createSliderSideObject() {
        DynamicObject.SliderSideObject sliderSideObject = new DynamicObject.SliderSideObject(R.id.id_market_operation_side,
                () -> model().getOperationType());
        sliderSideObject.setListener((Function1<Integer, Unit>) side -> { model().setOperationType(side); presenter.operationTypeChanged(side); return Unit.INSTANCE; });
        return sliderSideObject;
    }

    public final void setPresenter(MarketOperationPresenter presenter) {
        this.presenter = presenter;
    }

    private MarketOpr model() {
        return presenter.getOperationModel();
    }

    private SymbolInfo symbol() {
        return presenter.getSymbolInfo();
    }

    /** Quantities from zero to the most the risk plan allows, with the decimals of the lot step. */
    private InputFilter[] quantityFilters() {
        RiskPlanEntry entry = symbol().getOrder();
        Integer maxLots = entry != null ? entry.getMaxVolume(symbol()) : null;
        double max = maxLots != null ? symbol().getLotSizeCoefficient().doubleValue() * maxLots : Double.MAX_VALUE;
        return new InputFilter[] {new InputFilterMinMax(0, max, NumberType.DOUBLE), new InputFilterPrecision(symbol().getLotPrecision())};
    }

    /** Prices with the decimals of the symbol. */
    private InputFilter[] priceFilters() {
        return new InputFilter[] {new InputFilterPrecision(symbol().getDecimalPrecision(model().generateMarketOperation().getPrice()))};
    }

    private String profit(OrderEntrySlTpType type) {
        Double profit = model().calculateProfitLoss(type);
        return profit != null ? FormatUtil.formatAmount(profit, 2, true) : null;
    }

    private List<Account> accounts() {
        return new ArrayList<>(AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().values());
    }

    private List<String> accountNames() {
        List<String> names = new ArrayList<>();
        for (Account account : accounts()) {
            names.add(account.getName());
        }
        return names;
    }

    private List<EProductType> productTypes() {
        List<EProductType> types = new ArrayList<>();
        SparseArrayCompat<ProductTypeInfo> infos = symbol().getProductTypes(model().generateMarketOperation().getAccountId());
        for (int index = 0; infos != null && index < infos.size(); index++) {
            types.add(EProductType.fromValue(infos.valueAt(index).getValue()));
        }
        return types;
    }

    private List<String> productTypeNames() {
        List<String> names = new ArrayList<>();
        for (EProductType type : productTypes()) {
            names.add(PriceFormatter.INSTANCE.formatProductType(type, null));
        }
        return names;
    }
}
