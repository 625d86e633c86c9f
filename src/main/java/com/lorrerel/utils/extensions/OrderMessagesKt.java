/*
 * Builds the user-facing text around an order: formatted stop-loss, take-profit and trailing
 * values, validation messages, an aggressive-price warning and the full confirmation sentence.
 * Each helper reads an OrderDetails and returns null, or an empty string in a few methods, when
 * the symbol or the value it needs is absent. isAllowSLTPInOffset is the shared switch: it decides
 * whether SL/TP are shown as offsets or as prices, and whether the SL/TP price validators run at
 * all. The ticks-price view setting is read from AppSettings on each call and chooses between
 * converting offsets with SymbolInfo.toPoints and showing them unconverted.
 * getGenerateTradingConfirmation ties the others together: it formats each value, parses it back
 * and appends it to the confirmation template.
 */
package com.lorrerel.utils.extensions;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.enums.EProductType;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;
import com.lorrerel.utils.ActionBuilder;
import com.lorrerel.utils.PriceFormatter;
import com.lorrerel.utils.PriceValidator;

import java.math.BigDecimal;

/**
 * Stateless holder of static helpers; each method takes the order as its receiver and no fields
 * are shared between calls.
 */
public final class OrderMessagesKt {

    /**
     * Returns null unless both the symbol and a take-profit value exist; otherwise the result is
     * an offset string or an absolute price string.
     */
    public static final String getFormattedTpPrice(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal takeProfitOffset;
        if ((symbolInfo = receiver.getSymbolInfo()) != null && (takeProfitOffset = receiver.getTakeProfit()) != null) {
            boolean ticksPriceView;
            ticksPriceView = AppSettings.INSTANCE.isTicksPriceView();
            // Offset mode here is chosen by the take-profit's own type alone, not by
            // isAllowSLTPInOffset as the stop-loss formatters do.
            if (receiver.getTakeProfitType() == OffsetType.OFFSET) {
                if (ticksPriceView) {
                    // In ticks-price view the raw offset is converted to points and shown with the
                    // symbol's precision as both digit arguments.
                    return FormatUtil.formatDecimal(symbolInfo.toPoints(takeProfitOffset), symbolInfo.getPrecision(), symbolInfo.getPrecision(), false);
                }
                return FormatUtil.formatDecimal(takeProfitOffset, 0, 0, false);
            }
            // Any non-OFFSET take-profit type, including TR_OFFSET, is treated as an absolute
            // price.
            return symbolInfo.formatPrice(takeProfitOffset.doubleValue(), true, false);
        }
        return null;
    }

    /**
     * Returns null for a missing symbol or stop loss and for a trailing stop loss; otherwise
     * formats as offset or price according to isAllowSLTPInOffset.
     */
    public static final String getFormattedSlPrice(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal stopLossOffset;
        if ((symbolInfo = receiver.getSymbolInfo()) != null && (stopLossOffset = receiver.getStopLoss()) != null) {
            boolean ticksPriceView;
            ticksPriceView = AppSettings.INSTANCE.isTicksPriceView();
            // Trailing stop-loss values are formatted only by getFormattedTrOffsetPrice, so the
            // confirmation never shows them twice.
            if (receiver.getStopLossType() == OffsetType.TR_OFFSET) {
                return null;
            }
            if (isAllowSLTPInOffset(receiver)) {
                if (ticksPriceView) {
                    return FormatUtil.formatDecimal(symbolInfo.toPoints(stopLossOffset), symbolInfo.getPrecision(), symbolInfo.getPrecision(), false);
                }
                // longValue truncates toward zero, so an offset of 12.7 becomes "12" and -3.9
                // becomes "-3".
                return String.valueOf(stopLossOffset.longValue());
            }
            return symbolInfo.formatPrice(stopLossOffset.doubleValue(), true, false);
        }
        return null;
    }

    /**
     * Presence is checked on the stop-loss limit, but the offset-or-price decision still comes
     * from isAllowSLTPInOffset, which looks at the stop loss and take profit, not the limit.
     */
    public static final String getFormattedSlLimitPrice(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal stopLossOffset;
        if ((symbolInfo = receiver.getSymbolInfo()) != null && (stopLossOffset = receiver.getStopLossLimit()) != null) {
            boolean ticksPriceView;
            ticksPriceView = AppSettings.INSTANCE.isTicksPriceView();
            if (receiver.getStopLossType() == OffsetType.TR_OFFSET) {
                return null;
            }
            if (isAllowSLTPInOffset(receiver)) {
                BigDecimal slLimit;
                slLimit = receiver.getStopLossLimit();
                if (slLimit != null) {
                    if (ticksPriceView) {
                        return FormatUtil.formatDecimal(symbolInfo.toPoints(slLimit), symbolInfo.getPrecision(), symbolInfo.getPrecision(), false);
                    }
                    // Same truncation as the plain stop loss: a limit of 8.9 becomes "8".
                    return String.valueOf(slLimit.longValue());
                }
                return null;
            }
            return symbolInfo.formatPrice(stopLossOffset.doubleValue(), true, false);
        }
        return null;
    }

    /**
     * Format trading confirmation message according to parameters
     */
    private static final String generateTradingConfirmationTemplate(int operation, int orderType, int tif, String amount, SymbolInfo symbolInfo, BigDecimal price, BigDecimal stopPrice, EProductType productType) {
        // The product suffix, with its leading comma, is added inside the parentheses only for
        // non-GENERAL products.
        String productTypeStr = productType != EProductType.GENERAL
                ? ", " + PriceFormatter.INSTANCE.formatProductType(productType, symbolInfo.getInstrument().getInstrumentType()) : "";
        // The exchange is named in parentheses only when the symbol trades on more than one
        // exchange.
        String exchangeStr = !symbolInfo.isSingleExchange() ? "(" + symbolInfo.getInstrument().getExchange() + ") " : "";
        String orderTypeStr = PriceFormatter.INSTANCE.formatOrderType(orderType, false);
        // Produces "<operation> <order type> (<tif>[, product]) <amount> <unit> <name> [(exchange)
        // ]", to which the preposition and price are appended below.
        StringBuilder template = new StringBuilder().append(PriceFormatter.INSTANCE.formatOperation(operation)).append(" ").append(orderTypeStr).append(" (").append(PriceFormatter.INSTANCE.formatTif(tif)).append(productTypeStr).append(")").append(" ").append(amount).append(" ").append(PriceFormatter.INSTANCE.formatQuantityUnit(symbolInfo.getInstrument().getInstrumentType())).append(" ").append(symbolInfo.getName()).append(" ").append(exchangeStr);
        int resId;
        // Order type 5 uses the offset wording resource; every other type uses the plain one.
        if (orderType == 5) {
            resId = R.string.oe_confirm_with_offset;
        } else {
            resId = R.string.oe_confirm_at;
        }
        return template.append(StringResolver.INSTANCE.getString(resId)).append(" ").append(getPriceStrForOrderType(symbolInfo, orderType, price, stopPrice)).toString();
    }

    /**
     * Chooses which of the two prices appear in the confirmation for each order type code.
     */
    private static final String getPriceStrForOrderType(SymbolInfo symbolInfo, int orderType, BigDecimal price, BigDecimal stopPrice) {
        boolean viewTicksPrice;
        String priceStr;
        String stopPriceStr;
        viewTicksPrice = AppSettings.INSTANCE.isTicksPriceView();
        // Both prices are formatted before branching, so price and stopPrice must be non-null for
        // every order type; the caller substitutes zero for a missing stop price.
        priceStr = symbolInfo.formatPrice(price.doubleValue(), false, false);
        stopPriceStr = symbolInfo.formatPrice(stopPrice.doubleValue(), false, false);
        // Type 2 shows only the stop price; types 4 and 100 show "stop/price"; type 5 shows an
        // offset with a units label; any other type shows the price alone.
        if (orderType != 2) {
            if (orderType != 100) {
                if (orderType != 4) {
                    if (orderType != 5) {
                        return priceStr;
                    }
                    if (viewTicksPrice) {
                        String points = StringResolver.INSTANCE.getString(R.string.oe_points);
                        // In ticks-price view the offset is formatted with the symbol's precision
                        // and labelled with the points resource.
                        return NumberFormatKt.formatBigDecimal$default(price, symbolInfo.getPrecision(), null, 2, null) + " " + points;
                    }
                    String ticks = StringResolver.INSTANCE.getString(R.string.oe_ticks);
                    // Otherwise the BigDecimal's own toString is used, so its scale is kept as
                    // stored, for example "15 " plus the ticks label.
                    return price + " " + ticks;
                }
            }
            return stopPriceStr + "/" + priceStr;
        }
        return stopPriceStr;
    }

    /**
     * A stop loss set as PRICE forces price mode and one set as OFFSET forces offset mode;
     * otherwise the take profit decides, and with neither the settings default for the order type
     * applies.
     */
    public static final boolean isAllowSLTPInOffset(OrderDetails receiver) {
        boolean allowInOffset = false;
        BigDecimal stopLossOffsetVal = receiver.getStopLoss();
        if (stopLossOffsetVal != null) {
            if (receiver.getStopLossType() == OffsetType.PRICE) {
                return false;
            }
            if (receiver.getStopLossType() == OffsetType.OFFSET) {
                return true;
            }
        }
        // Reached when there is no stop loss or it is TR_OFFSET; for example SL TR_OFFSET with TP
        // OFFSET gives true, and with TP PRICE gives false.
        if (receiver.getTakeProfit() != null) {
            allowInOffset = OffsetType.PRICE != receiver.getTakeProfitType();
        } else {
            // With no stop-loss type decision and no take profit, the per-order-type default from
            // AppSettings is returned.
            allowInOffset = AppSettings.INSTANCE.isSltpInOffsetByDefault(receiver.getOrderType());
        }
        return allowInOffset;
    }

    /**
     * Validates against the account from AppSettings, not the order's own account, and returns
     * null when the joined message is empty or the symbol is missing.
     */
    public static final String getValidationOrderErrors(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        symbolInfo = receiver.getSymbolInfo();
        if (symbolInfo != null) {
            String errors;
            // The flag passed is true while the order is not yet placed; the final false argument
            // is passed unchanged to the validator.
            errors = ListUtils.joinToMessage(ActionBuilder.INSTANCE.validateOrder(symbolInfo, AppSettings.INSTANCE.getAccount(), !receiver.isPlaced(), receiver.getProductType(), false));
            if (errors.length() > 0) {
                return errors;
            }
        }
        return null;
    }

    /**
     * Like getValidationOrderErrors but for modifying an order: it needs both the order's own
     * account and its symbol, and otherwise returns null.
     */
    public static final String getValidationOrderModifyErrors(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        Account account;
        account = receiver.getAccount();
        if (account != null && (symbolInfo = receiver.getSymbolInfo()) != null) {
            String errors;
            errors = ListUtils.joinToMessage(ActionBuilder.INSTANCE.validateOrderModify(receiver, symbolInfo, account, !receiver.isPlaced(), receiver.getProductType(), false));
            if (errors.length() > 0) {
                return errors;
            }
        }
        return null;
    }

    /**
     * Validation message for the stop loss price of a buy order, or null.
     *
     * @return String
     */
    public static final String getValidationStopLossBuy(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal stopLossOffset;
        // Trailing stop losses are never price-validated here.
        if (receiver.getStopLossType() == OffsetType.TR_OFFSET) {
            return null;
        }
        // In offset mode the value is a distance, not a price, so only absolute-price stop losses
        // reach PriceValidator.
        if (isAllowSLTPInOffset(receiver)) {
            return null;
        }
        stopLossOffset = receiver.getStopLoss();
        if (stopLossOffset != null) {
            symbolInfo = receiver.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateStopLossBuy(receiver, stopLossOffset, symbolInfo);
            }
        }
        return null;
    }

    /**
     * Sell-side counterpart of getValidationStopLossBuy, with the same trailing and offset-mode
     * skips.
     */
    public static final String getValidationStopLossSell(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal stopLossOffset;
        if (receiver.getStopLossType() == OffsetType.TR_OFFSET) {
            return null;
        }
        if (isAllowSLTPInOffset(receiver)) {
            return null;
        }
        stopLossOffset = receiver.getStopLoss();
        if (stopLossOffset != null) {
            symbolInfo = receiver.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateStopLossSell(receiver, stopLossOffset, symbolInfo);
            }
        }
        return null;
    }

    /**
     * Validation message for the stop loss price, or null.
     *
     * @return String
     */
    public static final String getValidationStopLoss(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal stopLossOffset;
        if (receiver.getStopLossType() == OffsetType.TR_OFFSET) {
            return null;
        }
        if (isAllowSLTPInOffset(receiver)) {
            return null;
        }
        stopLossOffset = receiver.getStopLoss();
        if (stopLossOffset != null) {
            symbolInfo = receiver.getSymbolInfo();
            if (symbolInfo != null) {
                // The order's side picks the sell or buy validator, so callers need not branch
                // themselves.
                return receiver.isSell() ? PriceValidator.INSTANCE.validateStopLossSell(receiver, stopLossOffset, symbolInfo) : PriceValidator.INSTANCE.validateStopLossBuy(receiver, stopLossOffset, symbolInfo);
            }
        }
        return null;
    }

    /**
     * Unlike the stop-loss checks, there is no trailing-type skip; only offset mode and missing
     * values return null.
     */
    public static final String getValidationTakeProfitBuy(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal takeProfitOffset;
        if (isAllowSLTPInOffset(receiver)) {
            return null;
        }
        takeProfitOffset = receiver.getTakeProfit();
        if (takeProfitOffset != null) {
            symbolInfo = receiver.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateTakeProfitBuy(receiver, takeProfitOffset, symbolInfo);
            }
        }
        return null;
    }

    /**
     * Sell-side counterpart of getValidationTakeProfitBuy.
     */
    public static final String getValidationTakeProfitSell(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal takeProfitOffset;
        if (isAllowSLTPInOffset(receiver)) {
            return null;
        }
        takeProfitOffset = receiver.getTakeProfit();
        if (takeProfitOffset != null) {
            symbolInfo = receiver.getSymbolInfo();
            if (symbolInfo != null) {
                return PriceValidator.INSTANCE.validateTakeProfitSell(receiver, takeProfitOffset, symbolInfo);
            }
        }
        return null;
    }

    /**
     * Validation message for the take profit price, or null.
     *
     * @return String
     */
    public static final String getValidationTakeProfit(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal takeProfitOffset;
        if (isAllowSLTPInOffset(receiver)) {
            return null;
        }
        takeProfitOffset = receiver.getTakeProfit();
        if (takeProfitOffset != null) {
            symbolInfo = receiver.getSymbolInfo();
            if (symbolInfo != null) {
                // Side selection mirrors getValidationStopLoss.
                return receiver.isSell() ? PriceValidator.INSTANCE.validateTakeProfitSell(receiver, takeProfitOffset, symbolInfo) : PriceValidator.INSTANCE.validateTakeProfitBuy(receiver, takeProfitOffset, symbolInfo);
            }
        }
        return null;
    }

    /**
     * Returns a string only for a TR_OFFSET stop loss: points with the symbol's precision in
     * ticks-price view, otherwise the offset with zero-digit arguments.
     */
    public static final String getFormattedTrOffsetPrice(OrderDetails receiver) {
        BigDecimal stopLossOffset;
        SymbolInfo symbolInfo;
        symbolInfo = receiver.getSymbolInfo();
        if (symbolInfo != null) {
            stopLossOffset = receiver.getStopLoss();
            if (stopLossOffset != null && receiver.getStopLossType() == OffsetType.TR_OFFSET) {
                if (AppSettings.INSTANCE.isTicksPriceView()) {
                    return FormatUtil.formatDecimal(symbolInfo.toPoints(stopLossOffset), symbolInfo.getPrecision(), symbolInfo.getPrecision(), false);
                }
                return FormatUtil.formatDecimal(stopLossOffset, 0, 0, false);
            }
        }
        return null;
    }

    /**
     * Returns "" when the symbol or the order price is missing, null when no warning applies, and
     * otherwise the warning prefixed by blank lines and the order_place_warning text.
     */
    public static final String getAggressiveOrderWarning(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal price;
        BigDecimal stopPrice;
        symbolInfo = receiver.getSymbolInfo();
        if (symbolInfo != null) {
            // For trailing stops the trailing offset stands in for the price; a null value here
            // ends with "".
            price = receiver.isTralingStop() ? receiver.getTrailingOffset() : receiver.getPrice();
            if (price != null) {
                // Non-stop orders compare their own price; a missing stop price becomes zero so
                // the comparisons below never see null.
                stopPrice = receiver.isStop() ? receiver.getStopPrice() : receiver.getPrice();
                if (stopPrice == null) {
                    stopPrice = BigDecimal.ZERO;
                }
                boolean isSell;
                isSell = receiver.isSell();
                String warning = null;
                // A missing bid or ask is replaced by -1 so the compareTo calls below always have
                // a value.
                BigDecimal sellLimit = DoubleChecks.toBigDecimal(symbolInfo.getQuote().getBid());
                if (sellLimit == null) {
                    sellLimit = BigDecimal.ONE.negate();
                }
                BigDecimal buyLimit = DoubleChecks.toBigDecimal(symbolInfo.getQuote().getAsk());
                if (buyLimit == null) {
                    buyLimit = BigDecimal.ONE.negate();
                }
                // limit order
                if (receiver.getOrderType() == 3) {
                    // A limit buy above the ask warns; for example price 10.5 against ask 10.4
                    // gives compareTo 1 and the buy warning.
                    if (!isSell && price.compareTo(buyLimit) == 1) {
                        warning = StringResolver.INSTANCE.getString(R.string.limit_buy_aggressive_order_warning);
                    } else if (isSell && price.compareTo(sellLimit) == -1) {
                        warning = StringResolver.INSTANCE.getString(R.string.limit_sell_aggressive_order_warning);
                    }
                // stop order
                } else if (receiver.getOrderType() == 2) {
                    if (!isSell) {
                        // A stop buy below the ask gets one warning and one equal to the ask gets
                        // a separate "equal" message; above the ask nothing is set.
                        switch (stopPrice.compareTo(buyLimit)) {
                            case -1:
                                warning = StringResolver.INSTANCE.getString(R.string.stop_buy_aggressive_order_warning);
                                break;
                            case 0:
                                warning = StringResolver.INSTANCE.getString(R.string.stop_buy_aggressive_order_warning_equal);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Mirror rule for a stop sell: equal to the bid or above it warns, below
                        // it does not.
                        switch (stopPrice.compareTo(sellLimit)) {
                            case 0:
                                warning = StringResolver.INSTANCE.getString(R.string.stop_sell_aggressive_order_warning_equal);
                                break;
                            case 1:
                                warning = StringResolver.INSTANCE.getString(R.string.stop_sell_aggressive_order_warning);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Other order types leave warning null, so they fall through to a null return.
                if (!(warning == null || "".equals(warning))) {
                    return "\n\r\n\r" + StringResolver.INSTANCE.getString(R.string.order_place_warning) + warning;
                }
                return null;
            }
            return "";
        }
        return "";
    }

    /**
     * Returns "" when the symbol, the formatted amount or a trailing offset is missing; otherwise
     * it returns the template, optional SL, trailing and TP lines, an optional account line and a
     * closing "?".
     */
    public static final String getGenerateTradingConfirmation(OrderDetails receiver) {
        SymbolInfo symbolInfo;
        BigDecimal defaultLimitPrice;
        String amount;
        boolean viewTicksPrice;
        viewTicksPrice = AppSettings.INSTANCE.isTicksPriceView();
        symbolInfo = receiver.getSymbolInfo();
        if (symbolInfo != null) {
            amount = MarketOperationUtil.getFormattedAmount(receiver);
            if (amount != null) {
                if (receiver.isTralingStop()) {
                    BigDecimal trailingOffset = receiver.getTrailingOffset();
                    if (trailingOffset == null) {
                        return "";
                    }
                    // For trailing stops the offset replaces the limit price: converted to points
                    // in ticks-price view, otherwise passed through NumberFormatKt.toBigDecimal
                    // with 0 as the second argument.
                    defaultLimitPrice = viewTicksPrice ? symbolInfo.toPoints(trailingOffset) : NumberFormatKt.toBigDecimal(trailingOffset, 0);
                } else {
                    defaultLimitPrice = receiver.getPrice();
                }
                BigDecimal stopPrice;
                // Both checks are evaluated; stop and stop-limit orders use their stop price, and
                // all other orders reuse the order price.
                if (receiver.isStop() | receiver.isStopLimit()) {
                    stopPrice = receiver.getStopPrice();
                } else {
                    stopPrice = receiver.getPrice();
                }
                BigDecimal stopPrice2 = stopPrice == null ? BigDecimal.ZERO : stopPrice;
                // Each value is formatted and then parsed back to a BigDecimal, so the
                // confirmation shows the same truncation and precision as the formatters, for
                // example an offset of 12.7 shown as 12.
                String formattedSlPrice = getFormattedSlPrice(receiver);
                BigDecimal slLimit = null;
                BigDecimal stopLoss;
                if (formattedSlPrice != null) {
                    stopLoss = StringExtensionsKt.getBigDecimal(formattedSlPrice);
                } else {
                    stopLoss = null;
                }
                String formattedTpPrice = getFormattedTpPrice(receiver);
                BigDecimal takeProfit;
                if (formattedTpPrice != null) {
                    takeProfit = StringExtensionsKt.getBigDecimal(formattedTpPrice);
                } else {
                    takeProfit = null;
                }
                String formattedTrOffsetPrice = getFormattedTrOffsetPrice(receiver);
                BigDecimal trOffset;
                if (formattedTrOffsetPrice != null) {
                    trOffset = StringExtensionsKt.getBigDecimal(formattedTrOffsetPrice);
                } else {
                    trOffset = null;
                }
                String formattedSlLimitPrice = getFormattedSlLimitPrice(receiver);
                if (formattedSlLimitPrice != null) {
                    slLimit = StringExtensionsKt.getBigDecimal(formattedSlLimitPrice);
                }
                // Computed once so the section labels below match the mode the formatters used.
                boolean allowSLTPInOffset = isAllowSLTPInOffset(receiver);
                EProductType productType = receiver.getProductType();
                StringBuilder sb = new StringBuilder();
                StringBuilder unitsBuilder = new StringBuilder().append(" ");
                int unitsRes;
                // The ticks-price view selects the points label and the other view the ticks
                // label; the leading space separates it from the number.
                if (viewTicksPrice) {
                    unitsRes = R.string.oe_points;
                } else {
                    unitsRes = R.string.oe_ticks;
                }
                String units = unitsBuilder.append(StringResolver.INSTANCE.getString(unitsRes)).toString();
                int operation = receiver.getSide();
                int orderType = receiver.getOrderType();
                int tif = receiver.getStatus();
                // The template always comes first; every line below starts with a newline.
                sb.append(generateTradingConfirmationTemplate(operation, orderType, tif, amount, symbolInfo, defaultLimitPrice, stopPrice2, productType));
                // In offset mode the SL and TP lines use the offset labels and end with the units
                // text.
                if (allowSLTPInOffset) {
                    if (stopLoss != null) {
                        sb.append("\n");
                        sb.append(StringResolver.INSTANCE.getString(R.string.oe_sl_offset));
                        sb.append(": ");
                        sb.append(stopLoss.toString());
                        if (slLimit != null) {
                            sb.append("/");
                            // An SL limit, when present, follows the stop loss after a slash, for
                            // example "20/25" plus units.
                            sb.append(slLimit);
                        }
                        sb.append(units);
                    }
                    if (trOffset != null) {
                        sb.append("\n");
                        sb.append(StringResolver.INSTANCE.getString(R.string.oe_trstopprice));
                        sb.append(": ");
                        sb.append(trOffset.toString());
                        sb.append(units);
                    }
                    // The take-profit line is preceded by "; " before its newline, unlike the
                    // stop-loss and trailing lines.
                    if (takeProfit != null) {
                        sb.append("; ");
                        sb.append("\n");
                        sb.append(StringResolver.INSTANCE.getString(R.string.oe_tp_offset));
                        sb.append(": ");
                        sb.append(takeProfit.toString());
                        sb.append(units);
                    }
                } else {
                    // In price mode the SL and TP values are absolute prices, so only the trailing
                    // line carries the units text.
                    if (stopLoss != null) {
                        sb.append("\n");
                        sb.append(StringResolver.INSTANCE.getString(R.string.oe_sl_price));
                        sb.append(": ");
                        sb.append(stopLoss.toString());
                        if (slLimit != null) {
                            sb.append("/");
                            sb.append(slLimit);
                        }
                    }
                    if (trOffset != null) {
                        sb.append("\n");
                        sb.append(StringResolver.INSTANCE.getString(R.string.oe_trstopprice));
                        sb.append(": ");
                        sb.append(trOffset.toString());
                        sb.append(units);
                    }
                    if (takeProfit != null) {
                        sb.append("; ");
                        sb.append("\n");
                        sb.append(StringResolver.INSTANCE.getString(R.string.oe_tp_price));
                        sb.append(": ");
                        sb.append(takeProfit.toString());
                    }
                }
                // name the account when more than one is available
                if (AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().size() > 1) {
                    // A missing account or a null name still appends the "for" line, with an empty
                    // name.
                    Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().get(receiver.getAccountId());
                    String accountName;
                    if (account == null || (accountName = account.getName()) == null) {
                        accountName = "";
                    }
                    sb.append("\n");
                    sb.append(StringResolver.INSTANCE.getString(R.string.oe_confirm_for));
                    sb.append(" ");
                    sb.append(accountName);
                }
                // The question mark closes the whole message, after any SL, TP or account lines.
                return sb.append("?").toString();
            }
            return "";
        }
        return "";
    }
}
