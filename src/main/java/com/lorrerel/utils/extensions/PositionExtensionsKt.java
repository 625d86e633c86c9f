package com.lorrerel.utils.extensions;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.utils.PriceValidator;

import java.math.BigDecimal;
import java.util.Arrays;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u000e\n\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\u001c\"\u0017\u0010\0\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0003\u0010\u0004\"\u0017\u0010\u0005\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0006\u0010\u0004\"\u0017\u0010\u0007\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\u0004\"\u0017\u0010\t\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\n\u0010\u0004\"\u0015\u0010\u000b\u001a\u00020\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\f\u0010\u0004\"\u0015\u0010\r\u001a\u00020\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u000e\u0010\u0004\"\u0015\u0010\u000f\u001a\u00020\u0002*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0010\u0010\u0011\"\u0017\u0010\u0012\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0013\u0010\u0004\"\u0017\u0010\u0014\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0015\u0010\u0004\"\u0017\u0010\u0016\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0017\u0010\u0004\"\u0017\u0010\u0018\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0019\u0010\u0004\"\u0017\u0010\u001a\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u001b\u0010\u0004\"\u0017\u0010\u001c\u001a\u0004\u0018\u00010\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u001d\u0010\u0004\u00a8\u0006\u001e", d2 = {"formattedSlLimitPrice", "",
        "Lcom/lorrerel/profinanceapi/models/records/Position;", "getFormattedSlLimitPrice",
        "(Lcom/lorrerel/profinanceapi/models/records/Position;)Ljava/lang/String;", "formattedSlPrice",
        "getFormattedSlPrice", "formattedTpPrice", "getFormattedTpPrice", "formattedTrOffsetPrice",
        "getFormattedTrOffsetPrice", "generateExerciseConfirmation", "getGenerateExerciseConfirmation",
        "generateTradingConfirmation", "getGenerateTradingConfirmation", "superPosition", "getSuperPosition",
        "(Lcom/lorrerel/profinanceapi/models/records/Position;)Lcom/lorrerel/profinanceapi/models/records/Position;",
        "validationStopLoss", "getValidationStopLoss", "validationStopLossBuy", "getValidationStopLossBuy",
        "validationStopLossSell", "getValidationStopLossSell", "validationTakeProfit", "getValidationTakeProfit",
        "validationTakeProfitBuy", "getValidationTakeProfitBuy", "validationTakeProfitSell",
        "getValidationTakeProfitSell", "app_BrazilRelease"}) public final class PositionExtensionsKt {
    public static final String getFormattedSlPrice(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$formattedSlPrice");
        SymbolInfo symbolInfo = position.getSymbolInfo();
        if (symbolInfo != null) {
            OrderDetails orderDetails = position.getStopLossOrder();
            if (orderDetails != null && orderDetails.getOrderType() == 2) {
                orderDetails = position.getStopLossOrder();
                if (orderDetails == null) {
                    return null;
                }
                BigDecimal price = orderDetails.getPrice();
                if (price == null) {
                    return null;
                }
                return symbolInfo.formatPrice(price.doubleValue(), false, false);
            }
            orderDetails = position.getStopLossOrder();
            if (orderDetails == null || orderDetails.getOrderType() != 4) {
                return null;
            }
            orderDetails = position.getStopLossOrder();
            if (orderDetails == null) {
                return null;
            }
            BigDecimal price2 = orderDetails.getPrice2();
            if (price2 == null) {
                return null;
            }
            return symbolInfo.formatPrice(price2.doubleValue(), false, false);
        }
        return null;
    }

    public static final String getFormattedSlLimitPrice(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$formattedSlLimitPrice");
        SymbolInfo symbolInfo = position.getSymbolInfo();
        String formattedPrice = null;
        if (symbolInfo != null) {
            OrderDetails stopLossOrder = position.getStopLossOrder();
            if (stopLossOrder != null && stopLossOrder.getOrderType() == 4) {
                stopLossOrder = position.getStopLossOrder();
                if (stopLossOrder != null) {
                    BigDecimal price = stopLossOrder.getPrice();
                    if (price != null) {
                        formattedPrice = symbolInfo.formatPrice(price.doubleValue(), false, false);
                    }
                }
            }
        }
        return formattedPrice;
    }

    public static final String getFormattedTrOffsetPrice(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$formattedTrOffsetPrice");
        SymbolInfo symbolInfo = position.getSymbolInfo();
        if (symbolInfo != null) {
            OrderDetails stopLossOrder = position.getStopLossOrder();
            if (stopLossOrder != null && stopLossOrder.getOrderType() == 5) {
                BigDecimal trailingOffset = position.getTrailingOffset();
                if (trailingOffset == null) {
                    return null;
                }
                if (AppSettings.INSTANCE.isTicksPriceView()) {
                    return FormatUtil.formatDecimal(symbolInfo.normalizePrice(trailingOffset), symbolInfo.getPrecision(), symbolInfo.getPrecision(), false);
                }
                return FormatUtil.formatDecimal(trailingOffset, 0, 0, false);
            }
        }
        return null;
    }

    public static final String getFormattedTpPrice(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$formattedTpPrice");
        SymbolInfo symbolInfo = position.getSymbolInfo();
        if (symbolInfo != null) {
            OrderDetails takeProfitOrder = position.getTakeProfitOrder();
            if (takeProfitOrder != null) {
                return symbolInfo.formatPrice(takeProfitOrder.getPrice().doubleValue(), false, false);
            }
        }
        return null;
    }

    public static final String getGenerateTradingConfirmation(Position position) {
        BigDecimal stopLoss;
        BigDecimal takeProfit;
        BigDecimal trOffset;
        BigDecimal slLimit;
        Intrinsics.checkParameterIsNotNull(position, "$this$generateTradingConfirmation");
        String formattedSlPrice = getFormattedSlPrice(position);
        if (formattedSlPrice != null) {
            stopLoss = StringExtensionsKt.getBigDecimal(formattedSlPrice);
        } else {
            stopLoss = null;
        }
        String formattedTpPrice = getFormattedTpPrice(position);
        if (formattedTpPrice != null) {
            takeProfit = StringExtensionsKt.getBigDecimal(formattedTpPrice);
        } else {
            takeProfit = null;
        }
        String formattedTrOffsetPrice = getFormattedTrOffsetPrice(position);
        if (formattedTrOffsetPrice != null) {
            trOffset = StringExtensionsKt.getBigDecimal(formattedTrOffsetPrice);
        } else {
            trOffset = null;
        }
        String formattedSlLimitPrice = getFormattedSlLimitPrice(position);
        if (formattedSlLimitPrice != null) {
            slLimit = StringExtensionsKt.getBigDecimal(formattedSlLimitPrice);
        } else {
            slLimit = null;
        }
        String units;
        if (AppSettings.INSTANCE.isTicksPriceView()) {
            units = StringResolver.INSTANCE.getString(R.string.oe_points);
        } else {
            units = StringResolver.INSTANCE.getString(R.string.oe_ticks);
        }
        units = " " + units;
        StringBuilder stringBuilder = new StringBuilder();
        if (stopLoss != null) {
            stringBuilder.append("\n");
            stringBuilder.append(StringResolver.INSTANCE.getString(R.string.oe_sl_price));
            stringBuilder.append(": ");
            stringBuilder.append(stopLoss.toString());
            if (slLimit != null) {
                stringBuilder.append("/");
                stringBuilder.append(slLimit);
            }
        }
        if (trOffset != null) {
            stringBuilder.append("\n");
            stringBuilder.append(StringResolver.INSTANCE.getString(R.string.oe_trstopprice));
            stringBuilder.append(": ");
            stringBuilder.append(trOffset.toString());
            stringBuilder.append(units);
        }
        if ((((stopLoss == null && trOffset == null) ? 0 : 1) & (takeProfit != null ? 1 : 0)) != 0) {
            stringBuilder.append("; ");
        }
        if (takeProfit != null) {
            stringBuilder.append("\n");
            stringBuilder.append(StringResolver.INSTANCE.getString(R.string.oe_tp_price));
            stringBuilder.append(": ");
            stringBuilder.append(takeProfit.toString());
        }
        if (AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().size() > 1) {
            Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().get(position.getAccountId());
            String accountName = "";
            if (account != null) {
                String name = account.getName();
                if (name != null) {
                    accountName = name;
                }
            }
            stringBuilder.append("\n");
            stringBuilder.append(StringResolver.INSTANCE.getString(R.string.oe_confirm_for));
            stringBuilder.append(" ");
            stringBuilder.append(accountName);
        }
        stringBuilder.append("?");
        return StringsKt.trim((CharSequence) stringBuilder).toString();
    }

    public static final String getGenerateExerciseConfirmation(Position position) {
        CharSequence formatAmount;
        Intrinsics.checkParameterIsNotNull(position, "$this$generateExerciseConfirmation");
        StringBuilder stringBuilder = new StringBuilder();
        if (AppSettings.INSTANCE.isQuantityInLots()) {
            String string = StringResolver.INSTANCE.getString(R.string.confirmation_lot_number);
            Object[] objArr = new Object[]{MarketOperationUtil.getFormattedAmount(position)};
            formatAmount = String.format(string, Arrays.copyOf(objArr, objArr.length));
        } else {
            formatAmount = MarketOperationUtil.getFormattedAmount(position);
        }
        stringBuilder.append(formatAmount);
        stringBuilder.append(" ");
        SymbolInfo symbolInfo = position.getSymbolInfo();
        formatAmount = symbolInfo != null ? symbolInfo.getName() : null;
        if (formatAmount == null) {
            formatAmount = "";
        }
        stringBuilder.append(formatAmount);
        stringBuilder.append(" ");
        stringBuilder.append(position.isLong() ? StringResolver.INSTANCE.getString(R.string.pl_long_confirmation) : StringResolver.INSTANCE.getString(R.string.pl_short_confirmation));
        String messageFormat;
        String message;
        Object[] objArr2;
        switch (position.getState()) {
            case PENDING_EXERCISE:
                messageFormat = StringResolver.INSTANCE.getString(R.string.position_exercise_cancel_message);
                objArr2 = new Object[]{stringBuilder};
                message = String.format(messageFormat, Arrays.copyOf(objArr2, objArr2.length));
                return message;
            default:
                messageFormat = StringResolver.INSTANCE.getString(R.string.position_exercise_message);
                objArr2 = new Object[]{stringBuilder};
                message = String.format(messageFormat, Arrays.copyOf(objArr2, objArr2.length));
                return message;
        }
    }

    public static final String getValidationStopLoss(Position position) {
        String validation;
        Intrinsics.checkParameterIsNotNull(position, "$this$validationStopLoss");
        BigDecimal stopLossPrice = position.getStopLoss();
        if (stopLossPrice != null) {
            SymbolInfo symbolInfo = position.getSymbolInfo();
            if (symbolInfo != null) {
                if (position.isLong()) {
                    validation = PriceValidator.INSTANCE.validateStopLossSell(symbolInfo, stopLossPrice);
                } else {
                    validation = PriceValidator.INSTANCE.validateStopLossBuy(symbolInfo, stopLossPrice);
                }
                return validation;
            }
        }
        return null;
    }

    public static final String getValidationStopLossBuy(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$validationStopLossBuy");
        BigDecimal stopLossPrice = position.getStopLoss();
        if (stopLossPrice != null) {
            SymbolInfo symbolInfo = position.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateStopLossBuy(symbolInfo, stopLossPrice);
            }
        }
        return null;
    }

    public static final String getValidationStopLossSell(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$validationStopLossSell");
        BigDecimal stopLossPrice = position.getStopLoss();
        if (stopLossPrice != null) {
            SymbolInfo symbolInfo = position.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateStopLossSell(symbolInfo, stopLossPrice);
            }
        }
        return null;
    }

    public static final String getValidationTakeProfit(Position position) {
        String validation;
        Intrinsics.checkParameterIsNotNull(position, "$this$validationTakeProfit");
        BigDecimal takeProfitPrice = position.getTakeProfit();
        if (takeProfitPrice != null) {
            SymbolInfo symbolInfo = position.getSymbolInfo();
            if (symbolInfo != null) {
                if (position.isLong()) {
                    validation = PriceValidator.INSTANCE.validateTakeProfitSell(symbolInfo, takeProfitPrice);
                } else {
                    validation = PriceValidator.INSTANCE.validateTakeProfitBuy(symbolInfo, takeProfitPrice);
                }
                return validation;
            }
        }
        return null;
    }

    public static final String getValidationTakeProfitBuy(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$validationTakeProfitBuy");
        BigDecimal takeProfitPrice = position.getTakeProfit();
        if (takeProfitPrice != null) {
            SymbolInfo symbolInfo = position.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateTakeProfitBuy(symbolInfo, takeProfitPrice);
            }
        }
        return null;
    }

    public static final String getValidationTakeProfitSell(Position position) {
        Intrinsics.checkParameterIsNotNull(position, "$this$validationTakeProfitSell");
        BigDecimal takeProfitPrice = position.getTakeProfit();
        if (takeProfitPrice != null) {
            SymbolInfo symbolInfo = position.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateTakeProfitSell(symbolInfo, takeProfitPrice);
            }
        }
        return null;
    }
}
