package com.lorrerel.core.models.test;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.test.chart.ChartTestObject;

@Metadata(mv = {1, 1, 15}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcom/lorrerel/core/models/test/TestObjectFactory;",
        "", "()V", "Companion", "app_BrazilRelease"})
public final class TestObjectFactory {
    public static final Companion Companion = new Companion(null);

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a8\u0006\u0005", d2 = {"Lcom/lorrerel/core/models/test/TestObjectFactory$Companion;",
            "", "()V", "createProChartTestObject", "Lcom/lorrerel/core/models/test/chart/ChartTestObject;",
            "app_BrazilRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Returns null when the pro chart is not available
        public final ChartTestObject createProChartTestObject() {
            if (AppSettings.INSTANCE.isProAvailable()) {
                return new ChartTestObject();
            }
            return null;
        }
    }
}
