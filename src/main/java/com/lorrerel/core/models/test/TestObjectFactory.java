package com.lorrerel.core.models.test;

import c.g.b.g;
import c.n_2;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.test.chart.ChartTestObject;

@n_2(a = {1, 1, 15}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", c = {"Lcom/lorrerel/core/models/test/TestObjectFactory;",
        "", "()V", "Companion", "app_BrazilRelease"})
public final class TestObjectFactory {
    public static final Companion Companion = new Companion(null);

    @n_2(a = {1, 1, 15}, b = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a8\u0006\u0005", c = {"Lcom/lorrerel/core/models/test/TestObjectFactory$Companion;",
            "", "()V", "createProChartTestObject", "Lcom/lorrerel/core/models/test/chart/ChartTestObject;",
            "app_BrazilRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        // Returns null when the pro chart is not available
        public final ChartTestObject createProChartTestObject() {
            if (AppSettings.AppSettings.isProAvailable()) {
                return new ChartTestObject();
            }
            return null;
        }
    }
}
