/*
 * Turns one symbol into labelled rows, one field at a time. A caller runs initSymbolInfo first so
 * the risk plan entry is cached, then calls getSymbolInfo for each field it wants. Every branch
 * goes through row, which drops null or empty values, so fields the symbol lacks come back as
 * null. The cached entry is per-instance state, so rows asked for after another symbol's
 * initSymbolInfo use that symbol's limits.
 */
package com.lorrerel.core.models.processors;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.data.KeyItem;
import com.lorrerel.core.models.data.SingleKeyItem;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;

/** The rows of the symbol info screen: for each field the symbol has a value for, its label and that value. */
public final class SymbolInfoMaker {
    private final Context context;
    /** The symbol's risk plan entry for the account, which the lot and position limits come from; null without one. */
    private RiskPlanEntry entry;

    public SymbolInfoMaker(Context context) {
        this.context = context;
    }

    /** Finds what the limits of the symbol come from, before its rows are asked for. */
    public void initSymbolInfo(SymbolInfo symbol) {
        entry = symbol.getOrder();
    }

    /** The row of the field, or null when the symbol has no value for it. */
    public KeyItem getSymbolInfo(SymbolInfoField field, SymbolInfo symbol) {
        Instrument instrument = symbol.getInstrument();
        switch (field) {
            case FULL_SYMBOL_NAME:
                return row(R.string.si_full_symbol_name, symbol.getDisplayName());
            case DESCRIPTION:
                return row(R.string.si_description, symbol.getDescription());
            case TRADING_EXCHANGE:
                return row(R.string.si_trading_exchange, symbol.getExchange());
            case MARKET_DATA_EXCHANGE:
                return row(R.string.si_market_data_exchange, symbol.getRoute().getName());
            case INSTRUMENT_TYPE:
                // Looks the type up by id in the server's data cache; an unknown id gives no row.
                InstrumentType type = AppServices.ServerApi.getRepositoryManager().getDataCache().getInstrumentTypes()
                        .get(instrument.getInstrumentTypeId());
                return row(R.string.si_instrument_type, type != null ? type.getInstrumentTypeName() : null);
            case UNDERLIER:
                Instrument underlier = symbol.getUnderlyingInstrument();
                return row(R.string.si_underlier, underlier != null ? underlier.getName() : null);
            case LAST_TRADE_DATE:
                // A contract's last trading day is its expiration.
                Long expiration = symbol.getExpirationDate();
                return row(R.string.si_last_trade_date,
                        expiration != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(expiration)) : null);
            case DELIVERY_METHOD:
                // Any delivery method other than the ordinal of PHYSICALLY shows as cash.
                return row(R.string.si_delivery_method, context.getString(
                        instrument.getDeliveryMethod() == SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal()
                                ? R.string.si_delivery_physically : R.string.si_delivery_cash));
            case STRIKE_PRICE:
                return row(R.string.si_strike_price, DoubleChecks.isValid(symbol.getStrikePrice())
                        ? symbol.formatPrice(symbol.getStrikePrice(), false, false) : null);
            case ISIN:
                // The ISIN comes from the symbol's attributes map; a missing key gives null and so
                // no row.
                return row(R.string.si_isin, symbol.getAttributes().get("ISIN"));
            case QUOTING_CURRENCY:
                return row(R.string.si_quoting_currency, symbol.getCurrency());
            case MIN_LOT:
                // The minimum comes from the plan entry when there is one, else from the symbol.
                // Both go through number, so 1.000 shows as "1".
                return row(R.string.si_min_lot, number(entry != null ? entry.getMinVolume(symbol) : symbol.getMinLot()));
            case MAX_LOT:
                // Here the entry's value is passed as it is, not through number, and row prints it
                // with toString.
                return row(R.string.si_max_lot, entry != null ? entry.getMaxVolume(symbol) : number(symbol.getMaxLot()));
            case MAX_POS_QTY:
                // The maximum position and short-selling rows exist only when a plan entry is
                // cached.
                return row(R.string.si_max_pos_qty, entry != null ? entry.getMaxPositionQuantity() : null);
            case SHORT_POSITION_ALLOW:
                return row(R.string.si_short_position_allow, entry == null ? null
                        : context.getString(entry.isShortPositionsAllowed() ? R.string.si_yes : R.string.si_no));
            case LOT_STEP:
                return row(R.string.si_lot_step, number(symbol.getLotStep()));
            case LOT_SIZE:
                return row(R.string.si_lot_size, number(symbol.getLotSize()));
            case TICK_SIZE:
                // BigDecimal.valueOf uses the double's shortest decimal form, so a pip size of
                // 0.0001 stays 0.0001, and number then prints it as "0.0001" rather than "1E-4".
                return row(R.string.si_tick_size, number(BigDecimal.valueOf(symbol.getQuote().getPipSize())));
            default:
                return null;
        }
    }

    /**
     * Strips trailing zeros without exponent notation: 2.500 gives "2.5", and 100, which stripping
     * turns into 1E+2, still prints as "100".
     */
    private static String number(BigDecimal value) {
        return value != null ? value.stripTrailingZeros().toPlainString() : null;
    }

    private KeyItem row(int label, Object value) {
        // A null or empty string means no row; anything else is shown through toString under the
        // resolved label.
        return value == null || value.toString().isEmpty() ? null : new SingleKeyItem(context.getString(label), value.toString());
    }
}
