/*
 * Reads a trading account's fields out of the server message it extends, passing a fallback for
 * each field the server may leave out. Numeric plan ids fall back to -1 and flags to their own
 * default. The allowed group ids come as one comma-separated string, which getSymbolFilter parses
 * into a SymbolFilter. The money figures are not read from the message; they sit in a separate
 * volatile field that other code sets.
 */
package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.models.filters.SymbolFilter;
import com.lorrerel.profinanceapi.models.settings.AccountSettings;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A trading account, as the server sends it. */
public class Account extends PFixAbstractMessage {
    public Account() {
        setMessageType(PFixMessageFactory.MSG_ACCOUNT);
    }

    public int getId() {
        // The value is cast to Integer, so the field must hold an Integer; 0 is the fallback when
        // it is missing.
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_ACCOUNT_ID, 0);
    }

    public String getName() {
        return getString(PFixField.FIELD_NAME);
    }

    /** The instrument groups the account may trade, or null when it may trade all. */
    /** Whether the account holds assets the user may see. */
    public boolean isAssetsAllowed() {
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_ASSETS_ALLOWED, false);
    }

    public SymbolFilter getSymbolFilter() {
        // Example: "3, 7" yields ids {3, 7}, since each piece is trimmed. An empty or non-numeric
        // piece makes Integer.parseInt throw NumberFormatException. When their fields are missing,
        // news falls back to allowed and trading central to not allowed.
        String groupIds = getString(PFixField.FIELD_ALLOWED_GROUP_IDS);
        if (groupIds == null) {
            return null;
        }
        Set<Integer> ids = new HashSet<>();
        for (String id : groupIds.split(",")) {
            ids.add(Integer.parseInt(id.trim()));
        }
        return new SymbolFilter(ids, (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_NEWS_ALLOWED, true),
                (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_TRADING_CENTRAL_ALLOWED, false));
    }

    /** The route that trade requests of this account go to. */
    public Integer getTradeRouteId() {
        return (Integer) getFieldValue(PFixField.FIELD_ROUTE_ID);
    }

    // Plans and account figures
    private volatile AssetAccountGroup assetAccountGroup;

    public int getCommissionPlanId() {
        return getInt(PFixField.FIELD_COMMISSION_PLAN_ID, -1);
    }

    public long getCrossRatePlanId() {
        return getLong(PFixField.FIELD_CROSS_RATE_PLAN_ID, -1);
    }

    public int getSpreadPlanId() {
        return getInt(PFixField.FIELD_SPREAD_PLAN_ID, -1);
    }

    /** The spread plans of the account: its one, or none. */
    public int getSpreadPlanCount() {
        // Derived from getSpreadPlanId alone, so a missing plan id, read as -1, counts as no plan.
        return getSpreadPlanId() == -1 ? 0 : 1;
    }

    public long getRiskPlanId() {
        return getLong(PFixField.FIELD_RISK_PLAN_ID, -1);
    }

    public boolean isHedged() {
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_HEDGED, false);
    }

    /** A percentage. */
    public double getMarginWarningLevel() {
        return getDouble(PFixField.FIELD_MARGIN_WARNING_LEVEL, 0);
    }

    /** The most lots an order may have; -1 for no limit. */
    public int getMaxLots() {
        return getInt(PFixField.FIELD_MAX_LOTS, -1);
    }

    /** The asset the account's money is in. */
    public int getAssetTypeId() {
        return getInt(PFixField.FIELD_ASSET_TYPE_ID, -1);
    }

    /** Whether and how the account may trade, as the server sends it; 0 when it may. */
    public int getStatus() {
        return getInt(PFixField.FIELD_TRADING_STATUS, 0);
    }

    /** An account without an asset of its own keeps its money in the asset of each instrument. */
    public boolean isMultiAsset() {
        // A missing asset type reads as -1 in getAssetTypeId, so an account without the field
        // counts as multi-asset.
        return getAssetTypeId() < 0;
    }

    public AccountSettings getSettings() {
        List<AccountSettings> settings = getGroupList(PFixMessageFactory.GROUP_ACCOUNT_SETTINGS);
        // Only the first settings group is used; with none, the result is null.
        return settings.isEmpty() ? null : settings.get(0);
    }

    /** The account's money figures, filled from its fields when it arrives. */
    public AssetAccountGroup getAssetAccountGroup() {
        // The field is volatile, so a group set on one thread is seen by reads on another without
        // a lock.
        return assetAccountGroup;
    }

    public void setAssetAccountGroup(AssetAccountGroup assetAccountGroup) {
        this.assetAccountGroup = assetAccountGroup;
    }
}
