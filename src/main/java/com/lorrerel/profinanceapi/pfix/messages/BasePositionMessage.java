/*
 * Exposes a position's fields through typed getters that look each field up on every call, with
 * nothing cached; the constructor fixes the message type to MSG_POSITION.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.models.enums.EProductType;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;

import java.math.BigDecimal;

/** What a position message tells of the position itself: account, side, amount in lots, product, price and attached SL/TP prices. */
public class BasePositionMessage extends PFixAbstractMessage {
    public BasePositionMessage() {
        setMessageType(PFixMessageFactory.MSG_POSITION);
    }

    public int getAccountId() {
        return getInt(PFixField.FIELD_ACCOUNT_ID, 0);
    }

    public int getSide() {
        return getInt(PFixField.FIELD_SIDE, 0);
    }

    public Double getAmount() {
        return getDouble(PFixField.FIELD_AMOUNT);
    }

    /**
     * BigDecimal.valueOf goes through the double's shortest decimal string and then drops trailing
     * zeros: 2.50 lots gives 2.5, 100.0 gives 1E+2 (scale -2), and an absent amount gives 0.
     */
    public BigDecimal getAmountDecimal() {
        return BigDecimal.valueOf(getDouble(PFixField.FIELD_AMOUNT, 0)).stripTrailingZeros();
    }

    public EProductType getProductType() {
        // The field is taken as an ordinal of EProductType: an absent field means the first
        // constant, and a code at or past values().length throws ArrayIndexOutOfBoundsException.
        return EProductType.values()[getInt(PFixField.FIELD_PRODUCT_TYPE, 0)];
    }

    public double getPrice() {
        return getDouble(PFixField.FIELD_PRICE, 0);
    }

    public Double getStopLoss() {
        return getDouble(PFixField.FIELD_STOP_LOSS);
    }

    public Double getTakeProfit() {
        return getDouble(PFixField.FIELD_TAKE_PROFIT);
    }
}
