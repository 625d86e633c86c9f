package com.lorrerel.utils.styles;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;

import com.lorrerel.brazil.R;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u000f\b\u0086\u0001\u0018\0 \u00122\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u0012B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u00048F\u00a2\u0006\u0006\u001a\u0004\b\u0005\u0010\u0006R\u0011\u0010\u0007\u001a\u00020\u00048F\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\u0006j\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\fj\u0002\b\rj\u0002\b\u000ej\u0002\b\u000fj\u0002\b\u0010j\u0002\b\u0011\u00a8\u0006\u0013", d2 = {"Lcom/lorrerel/utils/enums/AggregationType;",
        "", "(Ljava/lang/String;I)V", "period", "", "getPeriod", "()I", "stringResId", "getStringResId", "MIN1", "MIN5",
        "MIN15", "MIN30", "H1", "H4", "D1", "W1", "M1", "Companion", "app_BrazilRelease"})
public enum AggregationType {
    MIN1,
    MIN5,
    MIN15,
    MIN30,
    H1,
    H4,
    D1,
    W1,
    M1;
    public static final AggregationType.AggregationTypeCompanion Companion = new AggregationType.AggregationTypeCompanion();

    // Period length in minutes.
    public final int getPeriod() {
        int period;
        switch(this) {
        case MIN1:
            period = 1;
            break;
        case MIN5:
            period = 5;
            break;
        case MIN15:
            period = 15;
            break;
        case MIN30:
            period = 30;
            break;
        case H1:
            period = 60;
            break;
        case H4:
            period = 240;
            break;
        case D1:
            period = 1440;
            break;
        case W1:
            period = 10080;
            break;
        case M1:
            period = 43200;
            break;
        default:
            throw new NoWhenBranchMatchedException();
        }

        return period;
    }

    public final int getStringResId() {
        int res;
        switch(this) {
        case MIN1:
            res = R.string.proChart_timeframe_1m;
            break;
        case MIN5:
            res = R.string.proChart_timeframe_5m;
            break;
        case MIN15:
            res = R.string.proChart_timeframe_15m;
            break;
        case MIN30:
            res = R.string.proChart_timeframe_30m;
            break;
        case H1:
            res = R.string.proChart_timeframe_1h;
            break;
        case H4:
            res = R.string.proChart_timeframe_4h;
            break;
        case D1:
            res = R.string.proChart_timeframe_1d;
            break;
        case W1:
            res = R.string.proChart_timeframe_1w;
            break;
        case M1:
            res = R.string.proChart_timeframe_1M;
            break;
        default:
            throw new NoWhenBranchMatchedException();
        }

        return res;
    }

    @Metadata(
            mv = {1, 1, 15},
            d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007",
            d2 = {"Lcom/lorrerel/utils/enums/AggregationType$Companion;",
                    "", "()V", "valueOf", "Lcom/lorrerel/utils/enums/AggregationType;", "index", "", "app_BrazilRelease"}
    )
    public static final class AggregationTypeCompanion {
        private AggregationTypeCompanion() {
        }

        // Falls back to MIN1 for an out-of-range index.
        public final AggregationType valueOf(int index) {
            AggregationType type;
            if (index >= 0 && index < AggregationType.values().length) {
                type = AggregationType.values()[index];
            } else {
                type = AggregationType.MIN1;
            }

            return type;
        }
    }
}
