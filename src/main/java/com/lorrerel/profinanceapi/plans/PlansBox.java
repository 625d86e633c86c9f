package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.models.commission.CommissionModule;
import com.lorrerel.profinanceapi.models.commission.CommissionOperationType;
import com.lorrerel.profinanceapi.models.commission.CommissionPaymentType;
import com.lorrerel.profinanceapi.models.commission.CommissionType;
import com.lorrerel.profinanceapi.models.enums.PositionMode;
import com.lorrerel.profinanceapi.models.enums.SettlementType;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.asset.Commission;
import com.lorrerel.profinanceapi.models.records.CustodialPlan;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.settings.AccountSettings;
import com.lorrerel.profinanceapi.group.CommissionEntryGroupBean;
import com.lorrerel.profinanceapi.pfix.group.CommissionGroup;
import com.lorrerel.profinanceapi.pfix.group.CommissionIntervalGroup;
import com.lorrerel.profinanceapi.group.CustodialGroupBean;
import com.lorrerel.profinanceapi.group.MarkupEntryGroup;
import com.lorrerel.profinanceapi.feedmodels.CommissionPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.CustodialPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixCrossRatePlanMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixSpreadPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * Provide plan related data
 */

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0092\u0001\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u001e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 52\u00020\u0001:\u00015B\u0007\b\0\u00a2\u0006\u0002\u0010\u0002J\u0015\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\0\u00a2\u0006\u0002\b\tJ\u0015\u0010\n\u001a\u00020\u00062\u0006\u0010\u000b\u001a\u00020\fH\0\u00a2\u0006\u0002\b\rJ\u000e\u0010\u000e\u001a\u00020\u00062\u0006\u0010\u000f\u001a\u00020\u0010J\u0015\u0010\u0011\u001a\u00020\u00062\u0006\u0010\u0012\u001a\u00020\u0013H\0\u00a2\u0006\u0002\b\u0014J(\u0010\u0015\u001a\n\u0012\u0004\u0012\u00020\u0017\u0018\u00010\u00162\u0006\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u00192\u0006\u0010\u001b\u001a\u00020\u0019H\u0002J$\u0010\u001c\u001a\b\u0012\u0004\u0012\u00020\u001e0\u001d2\u0006\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u00192\u0006\u0010\u001b\u001a\u00020\u0019J \u0010\u001f\u001a\u0004\u0018\u00010 2\u0006\u0010!\u001a\u00020\"2\u0006\u0010\u001a\u001a\u00020\u00192\u0006\u0010\u001b\u001a\u00020\u0019J\u0018\u0010#\u001a\u0004\u0018\u00010$2\u0006\u0010%\u001a\u00020\"2\u0006\u0010\u001b\u001a\u00020\u0019J$\u0010&\u001a\b\u0012\u0004\u0012\u00020\u00170'2\u0006\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u00192\u0006\u0010\u001b\u001a\u00020\u0019J>\u0010(\u001a\u00020)2\u0006\u0010*\u001a\u00020\u00192\u0006\u0010+\u001a\u00020\u00192\u0006\u0010,\u001a\u00020-2\u0006\u0010.\u001a\u00020-2\u0006\u0010/\u001a\u0002002\u0006\u00101\u001a\u0002022\u0006\u00103\u001a\u000204R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u00066", d2 = {"Lcom/lorrerel/profinanceapi/models/boxes/PlansBox;", "", "()V", "repositoryManager", "Lcom/lorrerel/profinanceapi/managers/repository/RepositoryManager;", "addCommissionPlan", "", "commissionPlanMessage", "Lcom/lorrerel/profinanceapi/pfix/messages/CommissionPlanMessage;", "addCommissionPlan$ProfinanceApi_release", "addCrossRatePlan", "crossRatePlanMessage", "Lcom/lorrerel/profinanceapi/pfix/messages/PFixCrossRatePlanMessage;", "addCrossRatePlan$ProfinanceApi_release", "addCustodialPlanMessage", "message", "Lcom/lorrerel/profinanceapi/pfix/messages/CustodialPlanMessage;", "addSpreadPlan", "spreadPlanMessage", "Lcom/lorrerel/profinanceapi/pfix/messages/PFixSpreadPlanMessage;", "addSpreadPlan$ProfinanceApi_release", "getCommissionEntryList", "", "Lcom/lorrerel/profinanceapi/pfix/group/CommissionEntryGroupBean;", "commissionPlanID", "", "instrumentID", "instrumentTypeID", "getCommissionModules", "", "Lcom/lorrerel/profinanceapi/models/commission/CommissionModule;", "getCustodialGroup", "Lcom/lorrerel/profinanceapi/pfix/group/CustodialGroupBean;", "custodialPlanID", "", "getMarkupEntryGroup", "Lcom/lorrerel/profinanceapi/pfix/group/MarkupEntryGroup;", "crossRatePlanID", "getRebates", "Ljava/util/ArrayList;", "recalculateCommissions", "Lcom/lorrerel/profinanceapi/models/records/Commission;", "orderType", "side", "amount", "Ljava/math/BigDecimal;", "requestedPrice", "symbol", "Lcom/lorrerel/profinanceapi/models/records/SymbolInfo;", "account", "Lcom/lorrerel/profinanceapi/models/records/Account;", "assetAccount", "Lcom/lorrerel/profinanceapi/models/records/AssetAccountGroup;", "Companion", "ProfinanceApi_release"})
public final class PlansBox {

    public static final Companion Companion = new Companion();

    private RepositoryManager repositoryManager = AppServices.ServerApi.getRepositoryManager();

    /**
     * Looks up the entries of a commission plan for the instrument, falling back to its instrument type,
     * then to the parent types, and finally to the plan's default (-1) entries.
     */
    private final List<CommissionEntryGroupBean> getCommissionEntryList(int commissionPlanID, int instrumentID, int instrumentTypeID) {
        CommissionPlanMessage commissionPlan = repositoryManager.getSetupData().getCommissionPlans().get(commissionPlanID);
        List<CommissionEntryGroupBean> defaultEntries = null;
        HashMap<Integer, List<CommissionEntryGroupBean>> instrumentEntries;
        List<CommissionEntryGroupBean> entries;
        if (commissionPlan != null && (instrumentEntries = commissionPlan.getInstrumentEntries()) != null) {
            entries = instrumentEntries.get(instrumentID);
        } else {
            entries = null;
        }
        if (entries != null) {
            return entries;
        }
        DataCache dataCache = repositoryManager.getDataCache();
        while (true) {
            HashMap<Integer, List<CommissionEntryGroupBean>> typeEntries;
            List<CommissionEntryGroupBean> entriesOfType;
            if (commissionPlan != null && (typeEntries = commissionPlan.getInstrumentTypeEntries()) != null) {
                entriesOfType = typeEntries.get(instrumentTypeID);
            } else {
                entriesOfType = null;
            }
            if (entriesOfType != null) {
                return entriesOfType;
            }
            InstrumentType instrumentType = dataCache.getInstrumentTypes().get(instrumentTypeID);
            if (instrumentType == null) {
                if (commissionPlan != null) {
                    HashMap<Integer, List<CommissionEntryGroupBean>> fallbackEntries = commissionPlan.getInstrumentTypeEntries();
                    if (fallbackEntries != null) {
                        defaultEntries = fallbackEntries.get(-1);
                    }
                }
                return defaultEntries;
            }
            instrumentTypeID = instrumentType.getParentTypeId();
        }
    }

    public final Commission recalculateCommissions(int orderType, int side, BigDecimal amount, BigDecimal requestedPrice,
            SymbolInfo symbol, Account account, AssetAccountGroup assetAccount) {
        BigDecimal price = requestedPrice;
        Commission commission = new Commission();
        if (orderType == 1) {
            double marketPrice;
            if (side == 0) {
                marketPrice = symbol.getQuote().getAsk();
            } else {
                marketPrice = symbol.getQuote().getBid();
            }
            if (Double.isNaN(marketPrice)) {
                return commission;
            }
            price = new BigDecimal(String.valueOf(marketPrice));
        }
        Collection<Position> positions = repositoryManager.getDataCache().getPositionsDictionary().values();
        List<Position> sameInstrumentPositions = new ArrayList<>();
        for (Position position : positions) {
            SymbolInfo positionSymbol = position.getSymbolInfo();
            Instrument instrument;
            if (positionSymbol != null && (instrument = positionSymbol.getInstrument()) != null
                    && instrument.getInstrumentId() == symbol.getInstrument().getInstrumentId()) {
                sameInstrumentPositions.add(position);
            }
        }
        List<Position> sameRoutePositions = new ArrayList<>();
        for (Position position : sameInstrumentPositions) {
            SymbolInfo positionSymbol = position.getSymbolInfo();
            QuoteRoute route;
            if (positionSymbol != null && (route = positionSymbol.getRoute()) != null
                    && route.getId() == symbol.getRoute().getId()) {
                sameRoutePositions.add(position);
            }
        }
        List<Position> accountPositions = new ArrayList<>();
        for (Position position : sameRoutePositions) {
            if (position.getAccountId() == account.getId()) {
                accountPositions.add(position);
            }
        }
        List<Position> longPositions = new ArrayList<>();
        for (Position position : accountPositions) {
            if (position.isLong()) {
                longPositions.add(position);
            }
        }
        double positionsAmount = 0.0;
        boolean hasPositions = false;
        for (Position position : longPositions) {
            positionsAmount += position.getAmount().doubleValue();
            hasPositions = true;
        }
        double orderAmount = amount.doubleValue();
        double remainingAmount = orderAmount - positionsAmount;
        boolean isPhysicalImmediate = symbol.getInstrument().getDeliveryMethod() == SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal()
                && symbol.getInstrument().getSettlementType() == SettlementType.IMMEDIATE.getKey();
        if (isPhysicalImmediate && side == 0) {
            price = BigDecimal.ONE;
        }
        double volume = price.doubleValue() * orderAmount * symbol.getLotSize().doubleValue();
        double remainingVolume = price.doubleValue() * remainingAmount * symbol.getLotSize().doubleValue();
        boolean isOnePosition = symbol.getInstrument().getPositionMode() == (byte) PositionMode.ONE_POSITION.ordinal();
        boolean isMultiplePositions = symbol.getInstrument().getPositionMode() == (byte) PositionMode.MULTIPLE_POSITION_PER_SIDE.ordinal();
        List<CommissionEntryGroupBean> entries = getCommissionEntryList(account.getCommissionPlanId(),
                symbol.getInstrument().getInstrumentId(), symbol.getInstrument().getInstrumentTypeId());
        DataCache dataCache = repositoryManager.getDataCache();
        String commissionCurrency = "";
        boolean usesSecondAsset;
        if (entries != null) {
            CommissionEntryGroupBean firstEntry = CollectionsKt.firstOrNull(entries);
            int currencyId;
            if (firstEntry != null) {
                currencyId = firstEntry.getCurrencyId();
            } else {
                currencyId = 0;
            }
            PFixAssetTypeMessage secondAsset = symbol.getInstrument().getSecondAsset();
            int secondAssetId;
            if (secondAsset != null) {
                secondAssetId = secondAsset.getAssetId();
            } else {
                secondAssetId = -1;
            }
            // -2 and -1 stand for the instrument's second and first asset
            switch (currencyId) {
                case -2:
                    currencyId = secondAssetId;
                    usesSecondAsset = true;
                    break;
                case -1:
                    {
                        PFixAssetTypeMessage firstAsset = symbol.getInstrument().getFirstAsset();
                        if (firstAsset != null) {
                            currencyId = firstAsset.getAssetId();
                            usesSecondAsset = false;
                            break;
                        }
                        currencyId = secondAssetId;
                        usesSecondAsset = false;
                        break;
                    }
                default:
                    usesSecondAsset = false;
                    break;
            }
            PFixAssetTypeMessage currencyAsset = dataCache.getAssetTypes().get(currencyId);
            if (currencyAsset == null || (commissionCurrency = currencyAsset.getName()) == null) {
                commissionCurrency = "";
            }
        } else {
            usesSecondAsset = false;
        }
        Account selectedAccount = repositoryManager.getDataCache().getAccount();
        double total;
        if (entries != null) {
            total = 0.0;
            double instrumentMarkup = 0.0;
            double accountMarkup = 0.0;
            double currencyMarkup = 0.0;
            for (CommissionEntryGroupBean entry : entries) {
                // 31 and 32 are rebate entries
                if (entry.getEntryType() != (byte) 31 && entry.getEntryType() != (byte) 32) {
                    for (CommissionGroup group : entry.getGroups()) {
                        if (group.getCommissionType() != (byte) CommissionType.EOD.ordinal()) {
                            if (group.getCommissionType() == (byte) CommissionType.PERPHONETRANSACTION.ordinal()) {
                                if (selectedAccount != null) {
                                    AccountSettings settings = selectedAccount.getSettings();
                                    if (settings != null && !settings.isPhoneTradingEnabled()) {
                                        continue;
                                    }
                                }
                                if (selectedAccount != null) {
                                    AccountSettings settings = selectedAccount.getSettings();
                                    if (settings != null && !settings.isPhoneTransactionCommissionEnabled()) {
                                        continue;
                                    }
                                }
                            }
                            double groupTotal = 0.0;
                            for (CommissionIntervalGroup interval : group.getIntervals()) {
                                BigDecimal fromAmount = BigDecimal.valueOf(interval.getFromAmount());
                                if (fromAmount.compareTo(amount) <= 0) {
                                    if (interval.getToAmount() != -1) {
                                        BigDecimal toAmount = BigDecimal.valueOf(interval.getToAmount());
                                        if (toAmount.compareTo(amount) <= 0) {
                                            continue;
                                        }
                                    }
                                    if ((interval.getOperationType() == CommissionOperationType.BUY.ordinal() && side == 0
                                            || interval.getOperationType() == CommissionOperationType.SELL.ordinal()
                                            && side == 1 || (group.getCommissionType()
                                            == (byte) CommissionType.PERLOT.ordinal()
                                            || group.getCommissionType()
                                            == (byte) CommissionType.PERCENT.ordinal())
                                            && interval.getOperationType() == (byte) CommissionOperationType.SHORT.ordinal()
                                            && side == 1 && (isOnePosition || isMultiplePositions) && !hasPositions
                                            || interval.getOperationType() == (byte) CommissionOperationType.ALL.ordinal()
                                            || interval.getOperationType() == (byte) CommissionOperationType.OPEN.ordinal())
                                            && !FormatUtil.isEmptyValue(interval.getValue())) {
                                        CrossRates crossRates = repositoryManager.getCrossRates();
                                        String quotingCurrency = symbol.getInstrument().getCurrency();
                                        PFixAssetTypeMessage asset = assetAccount.getAssetType();
                                        String assetName;
                                        if (asset == null || (assetName = asset.getName()) == null) {
                                            assetName = "";
                                        }
                                        double instrumentRate = crossRates.getCrossRate(quotingCurrency, assetName);
                                        CrossRates accountCrossRates = repositoryManager.getCrossRates();
                                        String accountCurrency = account.getSettings().getCurrency();
                                        PFixAssetTypeMessage accountAsset = assetAccount.getAssetType();
                                        String accountAssetName;
                                        if (accountAsset == null || (accountAssetName = accountAsset.getName()) == null) {
                                            accountAssetName = "";
                                        }
                                        accountCrossRates.getCrossRate(accountCurrency, accountAssetName);
                                        double accountRate = repositoryManager.getCrossRates().getCrossRate(
                                                symbol.getInstrument().getCurrency(), account.getSettings().getCurrency());
                                        boolean isHedged = account.isHedged();
                                        String markupCurrency = null;
                                        String targetCurrency;
                                        if (!(isHedged & side == 0)) {
                                            PFixAssetTypeMessage targetAsset;
                                            if (account.isHedged() & side == 1) {
                                                targetAsset = symbol.getInstrument().getSecondAsset();
                                                if (targetAsset == null) {
                                                    targetCurrency = null;
                                                } else {
                                                    targetCurrency = targetAsset.getName();
                                                }
                                            } else {
                                                targetAsset = assetAccount.getAssetType();
                                                if (targetAsset == null) {
                                                    targetCurrency = null;
                                                } else {
                                                    targetCurrency = targetAsset.getName();
                                                }
                                            }
                                        } else {
                                            PFixAssetTypeMessage targetAsset = symbol.getInstrument().getFirstAsset();
                                            if (targetAsset != null) {
                                                targetCurrency = targetAsset.getName();
                                            } else {
                                                targetCurrency = null;
                                            }
                                        }
                                        CrossRates currencyCrossRates = repositoryManager.getCrossRates();
                                        if (targetCurrency == null) {
                                            targetCurrency = "";
                                        }
                                        double currencyRate = currencyCrossRates.getCrossRate(commissionCurrency, targetCurrency);
                                        MarkupEntryGroup markupEntryGroup = getMarkupEntryGroup(account.getCrossRatePlanId(), -2);
                                        if (markupEntryGroup != null) {
                                            String instrumentCurrency = symbol.getInstrument().getCurrency();
                                            PFixAssetTypeMessage instrumentAsset = assetAccount.getAssetType();
                                            instrumentMarkup = instrumentRate * markupEntryGroup.getMarkup(instrumentCurrency,
                                                    instrumentAsset != null ? instrumentAsset.getName() : null);
                                            String settingsCurrency = account.getSettings().getCurrency();
                                            PFixAssetTypeMessage settingsAsset = assetAccount.getAssetType();
                                            markupEntryGroup.getMarkup(settingsCurrency, settingsAsset != null ? settingsAsset.getName() : null);
                                            accountMarkup = accountRate * markupEntryGroup.getMarkup(
                                                    symbol.getInstrument().getCurrency(), account.getSettings().getCurrency());
                                            PFixAssetTypeMessage markupAsset = assetAccount.getAssetType();
                                            if (markupAsset != null) {
                                                markupCurrency = markupAsset.getName();
                                            }
                                            currencyMarkup = currencyRate * markupEntryGroup.getMarkup(commissionCurrency, markupCurrency);
                                        }
                                        double value = interval.getValue();
                                        double commissionValue;
                                        if (group.getPaymentType()
                                                == (byte) CommissionPaymentType.VOLUME_PERCENT.ordinal()) {
                                            if (group.getCommissionType()
                                                    == (byte) CommissionType.PERCENT.ordinal()) {
                                                if (interval.getOperationType()
                                                        == (byte) CommissionOperationType.SELL.ordinal()
                                                        && hasPositions && orderAmount > positionsAmount) {
                                                    // the part beyond the open positions is charged with the short value
                                                    double shortValue = 0.0;
                                                    for (CommissionEntryGroupBean otherEntry : entries) {
                                                        List<CommissionGroup> volumePercentGroups = new ArrayList<>();
                                                        for (CommissionGroup otherGroup : otherEntry.getGroups()) {
                                                            if (otherGroup.getPaymentType()
                                                                    == (byte) CommissionPaymentType.VOLUME_PERCENT.ordinal()) {
                                                                volumePercentGroups.add(otherGroup);
                                                            }
                                                        }
                                                        for (CommissionGroup volumePercentGroup : volumePercentGroups) {
                                                            List<CommissionIntervalGroup> shortIntervals = new ArrayList<>();
                                                            for (CommissionIntervalGroup otherInterval : volumePercentGroup.getIntervals()) {
                                                                if (otherInterval.getOperationType()
                                                                        == (byte) CommissionOperationType.SHORT.ordinal()) {
                                                                    shortIntervals.add(otherInterval);
                                                                }
                                                            }
                                                            for (CommissionIntervalGroup shortInterval : shortIntervals) {
                                                                shortValue = shortInterval.getValue();
                                                            }
                                                        }
                                                    }
                                                    double percentDivider = 100;
                                                    double closingCommission = value / percentDivider;
                                                    double openingCommission = shortValue / percentDivider;
                                                    if (group.getCommissionType()
                                                            != (byte) CommissionType.VAT.ordinal()) {
                                                        closingCommission *= volume - remainingVolume;
                                                        openingCommission *= remainingVolume;
                                                    }
                                                    commissionValue = closingCommission + openingCommission;
                                                } else if (interval.getOperationType()
                                                        == (byte) CommissionOperationType.SELL.ordinal()
                                                        && (isOnePosition || isMultiplePositions) && !hasPositions) {
                                                    commissionValue = 0.0;
                                                } else {
                                                    commissionValue = value / 100;
                                                    if (group.getCommissionType()
                                                            != (byte) CommissionType.VAT.ordinal()) {
                                                        commissionValue *= volume;
                                                    }
                                                }
                                            } else {
                                                commissionValue = value / 100;
                                                if (group.getCommissionType()
                                                        != (byte) CommissionType.VAT.ordinal()) {
                                                    commissionValue *= volume;
                                                }
                                            }
                                            value = isPhysicalImmediate ? commissionValue / currencyRate : commissionValue * accountRate;
                                        } else {
                                            if (group.getCommissionType()
                                                    == (byte) CommissionType.PERLOT.ordinal()) {
                                                if (interval.getOperationType()
                                                        == (byte) CommissionOperationType.SELL.ordinal()
                                                        && hasPositions && orderAmount > positionsAmount) {
                                                    double shortValue = 0.0;
                                                    for (CommissionEntryGroupBean otherEntry : entries) {
                                                        List<CommissionGroup> perLotGroups = new ArrayList<>();
                                                        for (CommissionGroup otherGroup : otherEntry.getGroups()) {
                                                            if (otherGroup.getCommissionType()
                                                                    == (byte) CommissionType.PERLOT.ordinal()) {
                                                                perLotGroups.add(otherGroup);
                                                            }
                                                        }
                                                        for (CommissionGroup perLotGroup : perLotGroups) {
                                                            List<CommissionIntervalGroup> shortIntervals = new ArrayList<>();
                                                            for (CommissionIntervalGroup otherInterval : perLotGroup.getIntervals()) {
                                                                if (otherInterval.getOperationType()
                                                                        == (byte) CommissionOperationType.SHORT.ordinal()) {
                                                                    shortIntervals.add(otherInterval);
                                                                }
                                                            }
                                                            for (CommissionIntervalGroup shortInterval : shortIntervals) {
                                                                shortValue = shortInterval.getValue();
                                                            }
                                                        }
                                                    }
                                                    value = shortValue * remainingAmount + value * positionsAmount;
                                                } else if (interval.getOperationType()
                                                        == (byte) CommissionOperationType.SELL.ordinal()
                                                        && (isOnePosition || isMultiplePositions) && !hasPositions) {
                                                    value = 0.0;
                                                } else {
                                                    value *= orderAmount;
                                                }
                                            } else if (group.getCommissionType()
                                                    == (byte) CommissionType.ORDER_PERLOT.ordinal()) {
                                                value *= orderAmount;
                                            }
                                            commissionValue = value;
                                        }
                                        // set when the value was replaced by the interval's min or max
                                        boolean isLimited;
                                        if (value < interval.getMinValue() && !Double.isNaN(interval.getMinValue())
                                                && !FormatUtil.isEmptyValue(interval.getMinValue())) {
                                            commissionValue = interval.getMinValue();
                                            if (usesSecondAsset && group.getCommissionType()
                                                    != (byte) CommissionType.PERCENT_WITH_MIN_PD.ordinal()) {
                                                accountRate += accountMarkup;
                                                currencyRate += currencyMarkup;
                                                instrumentRate += instrumentMarkup;
                                            }
                                            isLimited = true;
                                        } else if (!(value > interval.getMaxValue()) || Double.isNaN(interval.getMaxValue())
                                                || FormatUtil.isEmptyValue(interval.getMaxValue())) {
                                            if (group.getCommissionType()
                                                    != (byte) CommissionType.PERCENT_WITH_MIN_PD.ordinal()) {
                                                accountRate += accountMarkup;
                                                currencyRate += currencyMarkup;
                                                instrumentRate += instrumentMarkup;
                                            }
                                            if (group.getPaymentType()
                                                    == (byte) CommissionPaymentType.VOLUME_PERCENT.ordinal()) {
                                                value = Math.abs(commissionValue * accountRate);
                                            }
                                            isLimited = false;
                                        } else {
                                            commissionValue = interval.getMaxValue();
                                            if (usesSecondAsset && group.getCommissionType()
                                                    != (byte) CommissionType.PERCENT_WITH_MIN_PD.ordinal()) {
                                                accountRate += accountMarkup;
                                                currencyRate += currencyMarkup;
                                                instrumentRate += instrumentMarkup;
                                            }
                                            isLimited = true;
                                        }
                                        if (group.getCommissionType()
                                                == (byte) CommissionType.PERCENT_WITH_MIN_PD.ordinal()) {
                                            if (!isLimited) {
                                                double percentDivider = 100;
                                                double percentCommission = value / percentDivider * MathKt.roundToLong(symbol.getLotSize().doubleValue());
                                                if (percentCommission < interval.getMinValue()
                                                        && !FormatUtil.isEmptyValue(interval.getMinValue())) {
                                                    commissionValue = interval.getMinValue();
                                                    isLimited = true;
                                                } else if (percentCommission > interval.getMinValue()
                                                        && !FormatUtil.isEmptyValue(interval.getValue())
                                                        && !FormatUtil.isEmptyValue(interval.getMinValue())) {
                                                    commissionValue = interval.getMinValue()
                                                            + (percentCommission - interval.getMinValue()) * interval.getValue() / percentDivider;
                                                    isLimited = true;
                                                }
                                            }
                                            if (isPhysicalImmediate) {
                                                accountRate = 1.0;
                                            }
                                            commissionValue *= accountRate + accountMarkup;
                                        }
                                        if (group.getCommissionType() != (byte) CommissionType.VAT.ordinal()) {
                                            if (group.getPaymentType()
                                                    == (byte) CommissionPaymentType.VOLUME_PERCENT.ordinal()
                                                    && !isLimited) {
                                                commissionValue *= instrumentRate;
                                            } else if (DoubleChecks.isValid(currencyRate)) {
                                                if (isPhysicalImmediate) {
                                                    if (group.getCommissionType()
                                                            != (byte) CommissionType.PERCENT_WITH_MIN_PD.ordinal()) {
                                                        if (side == 0) {
                                                            commissionValue *= currencyRate;
                                                        } else if (side == 1 && (group.getCommissionType()
                                                                == (byte) CommissionType.ORDER_VOLUME_PERCENT.ordinal()
                                                                || group.getPaymentType()
                                                                != (byte) CommissionPaymentType.VOLUME_PERCENT.ordinal())) {
                                                            commissionValue *= currencyRate;
                                                        }
                                                    }
                                                } else {
                                                    commissionValue *= currencyRate;
                                                }
                                            }
                                        }
                                        groupTotal += commissionValue;
                                    }
                                }
                            }
                            total += groupTotal;
                            Double typeTotal = commission.getTypeCommissions().get(group.getCommissionType());
                            if (typeTotal != null) {
                                groupTotal += typeTotal;
                            }
                            commission.getTypeCommissions().put(group.getCommissionType(), Double.valueOf(groupTotal));
                        }
                    }
                }
            }
            Double vatValue = commission.getTypeCommissions().get((byte) CommissionType.VAT.ordinal());
            if (vatValue != null) {
                double vatRate = vatValue.doubleValue();
                double totalWithoutVat = total - vatRate;
                double vatAmount = vatRate * totalWithoutVat;
                commission.getTypeCommissions().put((byte) CommissionType.VAT.ordinal(), Double.valueOf(vatAmount));
                total = totalWithoutVat + vatAmount;
            }
        } else {
            total = 0.0;
        }
        commission.setTotal(total);
        return commission;
    }

    public final MarkupEntryGroup getMarkupEntryGroup(long crossRatePlanID, int instrumentTypeID) {
        PFixCrossRatePlanMessage crossRatePlan = repositoryManager.getDataCache().getCrossRatePlans().get(crossRatePlanID);
        MarkupEntryGroup markupEntryGroup;
        if (crossRatePlan == null) {
            markupEntryGroup = null;
        } else {
            MarkupEntryGroup typeGroup = crossRatePlan.getEntries().get(instrumentTypeID);
            markupEntryGroup = typeGroup == null ? crossRatePlan.getEntries().get(Integer.valueOf(-1)) : typeGroup;
        }
        return markupEntryGroup;
    }

    public final CustodialGroupBean getCustodialGroup(long custodialPlanID, int instrumentID, int instrumentTypeID) {
        CustodialPlan custodialPlan = repositoryManager.getSetupData().getCustodialPlans().get(custodialPlanID);
        if (custodialPlan != null) {
            HashMap<Integer, CustodialGroupBean> groups;
            Integer key;
            if (custodialPlan.getInstrumentGroups().get(instrumentID) != null) {
                groups = custodialPlan.getInstrumentGroups();
                key = instrumentID;
            } else {
                if (custodialPlan.getInstrumentTypeGroups().get(instrumentTypeID) == null) {
                    return custodialPlan.getDefaultGroup();
                }
                groups = custodialPlan.getInstrumentTypeGroups();
                key = instrumentTypeID;
            }
            return groups.get(key);
        }
        return null;
    }

    public final ArrayList<CommissionEntryGroupBean> getRebates(int commissionPlanID, int instrumentID, int instrumentTypeID) {
        ArrayList<CommissionEntryGroupBean> rebates = new ArrayList<>();
        if (repositoryManager.getSetupData().getCommissionPlans().get(commissionPlanID) != null) {
            ArrayList<CommissionEntryGroupBean> entries = (ArrayList<CommissionEntryGroupBean>) getCommissionEntryList(commissionPlanID, instrumentID, instrumentTypeID);
            if (entries != null) {
                for (CommissionEntryGroupBean entry : entries) {
                    if (entry.getEntryType() != 31 && entry.getEntryType() != 32) {
                        continue;
                    }
                    rebates.add(entry);
                }
            }
        }
        return rebates;
    }

    public final void addCrossRatePlan(PFixCrossRatePlanMessage crossRatePlanMessage) {
        repositoryManager.getSetupData().getCrossRatePlans().put(crossRatePlanMessage.getCrossRatePlanId(), crossRatePlanMessage);
    }

    public final void addSpreadPlan(PFixSpreadPlanMessage spreadPlanMessage) {
        repositoryManager.getSetupData().getSpreadPlans().put(spreadPlanMessage.getSpreadPlanId(), spreadPlanMessage);
    }

    public final void addCommissionPlan(CommissionPlanMessage commissionPlanMessage) {
        repositoryManager.getSetupData().getCommissionPlans().put(commissionPlanMessage.getCommissionPlanId(), commissionPlanMessage);
    }

    public final void addCustodialPlanMessage(CustodialPlanMessage message) {
        CustodialPlan custodialPlan = new CustodialPlan();
        custodialPlan.setId(message.getId());
        custodialPlan.setName(message.getName());
        for (CustodialGroupBean group : message.getGroups()) {
            // the group bound to neither an instrument nor a type is the plan's default
            if (group.getInstrumentId() == null && group.getInstrumentTypeId() == null) {
                custodialPlan.setDefaultGroup(group);
                for (CustodialGroupBean typeGroup : message.getGroups()) {
                    Integer instrumentTypeId = typeGroup.getInstrumentTypeId();
                    if (instrumentTypeId != null) {
                        int typeId = instrumentTypeId.intValue();
                        custodialPlan.getInstrumentTypeGroups().put(typeId, typeGroup);
                    }
                }
                for (CustodialGroupBean instrumentGroup : message.getGroups()) {
                    Integer instrumentId = instrumentGroup.getInstrumentId();
                    if (instrumentId != null) {
                        int id = instrumentId.intValue();
                        custodialPlan.getInstrumentGroups().put(id, instrumentGroup);
                    }
                }
                repositoryManager.getSetupData().getCustodialPlans().put(custodialPlan.getId(), custodialPlan);
                return;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public final Collection<CommissionModule> getCommissionModules(int commissionPlanID, int instrumentID, int instrumentTypeID) {
        if (repositoryManager.getSetupData().getCommissionPlans().get(commissionPlanID) != null) {
            List<CommissionEntryGroupBean> entries = getCommissionEntryList(commissionPlanID, instrumentID, instrumentTypeID);
            HashMap<Byte, CommissionEntryGroupBean> entriesByType = new HashMap<>();
            if (entries != null) {
                for (CommissionEntryGroupBean entry : entries) {
                    if (entry.getEntryType() != 31 && entry.getEntryType() != 32) {
                        entriesByType.put(entry.getEntryType(), entry);
                    }
                }
            }
            TreeMap<Byte, CommissionModule> commissionModuleViaComTypeID = new TreeMap<>();
            for (CommissionEntryGroupBean entry : entriesByType.values()) {
                List<CommissionGroup> groups = entry.getGroups();
                if (!groups.isEmpty()) {
                    for (CommissionGroup group : groups) {
                        CommissionModule module = commissionModuleViaComTypeID.get(group.getCommissionType());
                        if (module == null) {
                            module = new CommissionModule();
                            commissionModuleViaComTypeID.put(group.getCommissionType(), module);
                            module.setCommissionType(group.getCommissionType());
                            module.setPaymentType(group.getPaymentType());
                            module.setCurrencyId(entry.getCurrencyId());
                        }
                        module.addGroup(group);
                    }
                }
            }
            Collection<CommissionModule> modules = commissionModuleViaComTypeID.values();
            for (CommissionModule module : modules) {
                module.prepare();
            }
            return modules;
        }
        return new ArrayList<>();
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/lorrerel/profinanceapi/models/boxes/PlansBox$Companion;", "", "()V", "ADD_LIQUIDITY_REBATE", "", "REMOVE_LIQUIDITY_REBATE", "ProfinanceApi_release"})
    public static final class Companion {
        private Companion() { }
    }
}
