/*
 * Holds one account group's balance, margin, premium and fund figures as plain mutable fields that
 * callers fill through setters and read back through getters. recalculateValues derives a set of
 * results from whatever inputs were set beforehand, among them surplusMargin, tradeAmount,
 * usedMargin, maintenanceMargin and marginAvailable, so the setters must run before it for those
 * results to match current data. calculateBuyingPower divides blockedForStocks by a value looked
 * up in the account's risk plan, taken from the shared data cache in AppServices. The asset type
 * also fixes the precision that setStocksLiquidity rounds to, so setAssetType should be called
 * first.
 */
package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.keys.RiskPlanKey;
import com.lorrerel.profinanceapi.pfix.group.GroupEntry;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.utils.FormatUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * No field is synchronized; only tradeAmount and usedMargin are volatile, so a reader on another
 * thread sees the latest write of each, but not necessarily a pair written by the same
 * recalculateValues call.
 */
public final class AssetAccountGroup {
    /**
     * Single static instance of an empty nested class; it carries no members.
     */
    public static final Companion Companion = new Companion();
    private double balance;
    private double accountEquity;
    private int openOrdersCount;
    /**
     * Starts at -1 until setAssetID is called, unlike the other int fields, which start at 0.
     */
    private int assetID = -1;
    private double initialMarginReqPercents;
    /**
     * Starts at -1.0 rather than the 0.0 default the other doubles get.
     */
    private double initialMarginWithoutWaived = -1.0;
    private double maintenanceMargin;
    private double marginAvailable;
    private double surplusMargin;
    /**
     * tradeAmount and usedMargin have getters but no setters; recalculateValues is the only code
     * here that writes them.
     */
    private volatile double tradeAmount;
    private volatile double usedMargin;
    private double warnMarginReq;
    private double deficiencyMargin;
    private double optionValue;
    private double optionPremiumReq;
    private double positionValue;
    private double stocksLiquidity;
    private double stocksValue;
    private double reservedBalance;
    private double stockOrdersReq;
    private double projectedBalance;
    private int tradesToday;
    private double unusedPremiumFromOpenSell;
    private double unusedUnsettledNegativePremium;
    private double usedPremiumFromOpenSell;
    private double usedUnsettledNegativePremium;
    private double usedUnsettledNegativeCashForStocks;
    private double withdrawableCashForStocks;
    private double withdrawableUnsettledCollateral;
    private double withdrawableUnsettledPnL;
    private double withdrawalAvailable;
    private double collateral;
    private double blockedSum;
    private double casheBalance;
    private double availableFunds;
    private double unsettledCollateral;
    private double unsettledProfit;
    private double unsettledLoss;
    private double unsettledLossAvailableForWithdrawal;
    private double netPL;
    private double balancePlusAllRisks;
    private double unsettledPositivePremium;
    private double unsettledPremiumFromOpenSell;
    private double unsettledPositiveCashForStocks;
    private double blockedForOrders;
    private double blockedForStocks;
    private double blockedForPamm;
    private double optionPremium;
    private double initMargin;
    private double grossPL;
    private double pnlForMargin;
    private double dailyPnL;
    private double marginWarning;
    private double marginBeforeWarning;
    private double beginBalance;
    private double unusedUnsettledNegativeCashForStocks;
    private double dailyGrossPL;
    private double fundCapitalGain;
    private double currentFundCapital;
    private double startFundCapital;
    private double investedFundCapital;
    private double creditBalance;
    private double riskLevelPercent;
    private double todayFee;
    private int assetPrecision;
    private PFixAssetTypeMessage assetType;
    /**
     * Starts as Kotlin's read-only empty map; setCustomAccInfoMap replaces the reference rather
     * than adding entries.
     */
    private Map<String, String> customAccInfoMap = MapsKt.emptyMap();
    /**
     * Decimal places used when rounding stocksLiquidity; stays 2 until setAssetType receives a
     * non-null asset type.
     */
    private int precisionFromAssetType = 2;
    private boolean calculating;

    /**
     * Buying power is blockedForStocks divided by the value of the last additional parameter of
     * the first risk plan entry found, and it is NaN when no such entry or parameter exists.
     */
    public final double calculateBuyingPower(Account account) {
        double value;
        // The risk plan for the account's plan id may be absent, so every later step checks for
        // null before reading from it.
        RiskPlan accountQuotes = AppServices.ServerApi.getRepositoryManager().getDataCache().getRiskPlans().get(account.getRiskPlanId());
        ConcurrentHashMap<RiskPlanKey, RiskPlanEntry> orderMap = accountQuotes != null ? accountQuotes.getEntries() : null;
        // Falls back from the first risk plan key to the next while no entry is found
        RiskPlanEntry order = orderMap != null ? orderMap.get(new RiskPlanKey(-1, -1, -1L, -1L, -1, 0)) : null;
        // Reached only when the key ending in 0 found no entry; the key ending in 2 is tried only
        // if this one fails as well.
        if (order == null) {
            orderMap = accountQuotes != null ? accountQuotes.getEntries() : null;
            order = orderMap != null ? orderMap.get(new RiskPlanKey(-1, -1, -1L, -1L, -1, 1)) : null;
        }
        if (order == null) {
            orderMap = accountQuotes != null ? accountQuotes.getEntries() : null;
            order = orderMap != null ? orderMap.get(new RiskPlanKey(-1, -1, -1L, -1L, -1, 2)) : null;
        }
        // Only the last element of the entry's additional parameter list is used; earlier elements
        // are ignored.
        List<GroupEntry> records = order != null ? order.getAdditionalParams() : null;
        GroupEntry lastRecord = records != null ? CollectionsKt.lastOrNull(records) : null;
        if (lastRecord != null) {
            value = lastRecord.getValue();
        } else {
            // NaN covers a missing plan, a missing entry, and a null or empty parameter list, and
            // any division by NaN gives NaN.
            value = Double.NaN;
        }
        // Example: blockedForStocks 500 and a last parameter value of 2 give 250. A value of 0
        // gives positive or negative infinity by double arithmetic, or NaN when blockedForStocks
        // is also 0.
        return this.blockedForStocks / value;
    }

    public final void setAccountEquity(double value) {
        this.accountEquity = value;
    }

    public final double getAccountEquity() {
        return this.accountEquity;
    }

    public final void setAssetID(int i) {
        this.assetID = i;
    }

    public final int getAssetID() {
        return this.assetID;
    }

    public final void setInitialMarginReqPercents(double d) {
        this.initialMarginReqPercents = d;
    }

    public final double getInitialMarginReqPercents() {
        return this.initialMarginReqPercents;
    }

    public final void setInitialMarginWithoutWaived(double d) {
        this.initialMarginWithoutWaived = d;
    }

    public final double getInitialMarginWithoutWaived() {
        return this.initialMarginWithoutWaived;
    }

    public final double getMaintenanceMargin() {
        return this.maintenanceMargin;
    }

    public final double getMarginAvailable() {
        return this.marginAvailable;
    }

    public final double getSurplusMargin() {
        return this.surplusMargin;
    }

    public final double getTradeAmount() {
        return this.tradeAmount;
    }

    public final double getUsedMargin() {
        return this.usedMargin;
    }

    public final void setOptionValue(double d) {
        this.optionValue = d;
    }

    public final double getOptionValue() {
        return this.optionValue;
    }

    public final void setOptionPremiumReq(double d) {
        this.optionPremiumReq = d;
    }

    public final double getOptionPremiumReq() {
        return this.optionPremiumReq;
    }

    public final void setOpenOrdersCount(int i) {
        this.openOrdersCount = i;
    }

    public final int getOpenOrdersCount() {
        return this.openOrdersCount;
    }

    public final void setPositionValue(double d) {
        this.positionValue = d;
    }

    public final double getPositionValue() {
        return this.positionValue;
    }

    public final void setStocksLiquidity(double d) {
        // Rounded with the precision in force at the time of the call; a later setAssetType does
        // not round the stored value again.
        this.stocksLiquidity = FormatUtil.round(d, this.precisionFromAssetType);
    }

    public final void setStocksValue(double d) {
        this.stocksValue = d;
    }

    public final double getStocksValue() {
        return this.stocksValue;
    }

    public final void setReservedBalance(double d) {
        this.reservedBalance = d;
    }

    public final double getReservedBalance() {
        return this.reservedBalance;
    }

    public final void setStockOrdersReq(double d) {
        this.stockOrdersReq = d;
    }

    public final double getStockOrdersReq() {
        return this.stockOrdersReq;
    }

    public final void setProjectedBalance(double d) {
        this.projectedBalance = d;
    }

    public final double getProjectedBalance() {
        return this.projectedBalance;
    }

    public final void setTradesToday(int i) {
        this.tradesToday = i;
    }

    public final int getTradesToday() {
        return this.tradesToday;
    }

    public final void setUnusedPremiumFromOpenSell(double d) {
        this.unusedPremiumFromOpenSell = d;
    }

    public final double getUnusedPremiumFromOpenSell() {
        return this.unusedPremiumFromOpenSell;
    }

    public final double getUnusedUnsettledNegativePremium() {
        return this.unusedUnsettledNegativePremium;
    }

    public final void setUsedPremiumFromOpenSell(double d) {
        this.usedPremiumFromOpenSell = d;
    }

    public final double getUsedPremiumFromOpenSell() {
        return this.usedPremiumFromOpenSell;
    }

    public final void setUsedUnsettledNegativePremium(double d) {
        this.usedUnsettledNegativePremium = d;
    }

    public final double getUsedUnsettledNegativePremium() {
        return this.usedUnsettledNegativePremium;
    }

    public final void setUsedUnsettledNegativeCashForStocks(double d) {
        this.usedUnsettledNegativeCashForStocks = d;
    }

    public final double getUsedUnsettledNegativeCashForStocks() {
        return this.usedUnsettledNegativeCashForStocks;
    }

    public final void setWithdrawableCashForStocks(double d) {
        this.withdrawableCashForStocks = d;
    }

    public final double getWithdrawableCashForStocks() {
        return this.withdrawableCashForStocks;
    }

    public final void setWithdrawableUnsettledCollateral(double d) {
        this.withdrawableUnsettledCollateral = d;
    }

    public final double getWithdrawableUnsettledCollateral() {
        return this.withdrawableUnsettledCollateral;
    }

    public final void setWithdrawableUnsettledPnL(double d) {
        this.withdrawableUnsettledPnL = d;
    }

    public final double getWithdrawableUnsettledPnL() {
        return this.withdrawableUnsettledPnL;
    }

    public final void setWithdrawalAvailable(double d) {
        this.withdrawalAvailable = d;
    }

    public final double getWithdrawalAvailable() {
        return this.withdrawalAvailable;
    }

    public final void setWarnMarginReq(double d) {
        this.warnMarginReq = d;
    }

    public final double getWarnMarginReq() {
        return this.warnMarginReq;
    }

    public final void setAssetPrecision(int i) {
        this.assetPrecision = i;
    }

    public final int getAssetPrecision() {
        return this.assetPrecision;
    }

    public final int getPrecisionFromAssetType() {
        return this.precisionFromAssetType;
    }

    /**
     * The precision is derived from the point size only for a non-null type. Passing null clears
     * assetType but keeps the earlier precision.
     */
    public final void setAssetType(PFixAssetTypeMessage value) {
        if (value != null) {
            this.precisionFromAssetType = FormatUtil.getPrecision(value.getPointSize());
        }
        this.assetType = value;
    }

    public final PFixAssetTypeMessage getAssetType() {
        return this.assetType;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to a mutable map are
     * seen through getCustomAccInfoMap.
     */
    public final void setCustomAccInfoMap(Map<String, String> map) {
        this.customAccInfoMap = map;
    }

    public final Map<String, String> getCustomAccInfoMap() {
        return this.customAccInfoMap;
    }

    public final void setCalculating(boolean calculating) {
        this.calculating = calculating;
    }

    public final void setBalance(double d) {
        this.balance = d;
    }

    public final double getBalance() {
        return this.balance;
    }

    public final void setAvailableFunds(double d) {
        this.availableFunds = d;
    }

    public final double getAvailableFunds() {
        return this.availableFunds;
    }

    public final void setBalancePlusAllRisks(double d) {
        this.balancePlusAllRisks = d;
    }

    public final double getBalancePlusAllRisks() {
        return this.balancePlusAllRisks;
    }

    public final void setBlockedForOrders(double d) {
        this.blockedForOrders = d;
    }

    public final double getBlockedForOrders() {
        return this.blockedForOrders;
    }

    public final double getBlockedForPamm() {
        return this.blockedForPamm;
    }

    public final void setBlockedForStocks(double d) {
        this.blockedForStocks = d;
    }

    public final double getBlockedForStocks() {
        return this.blockedForStocks;
    }

    public final void setBlockedSum(double d) {
        this.blockedSum = d;
    }

    public final double getBlockedSum() {
        return this.blockedSum;
    }

    public final void setCasheBalance(double d) {
        this.casheBalance = d;
    }

    public final double getCasheBalance() {
        return this.casheBalance;
    }

    public final void setCollateral(double d) {
        this.collateral = d;
    }

    public final double getCollateral() {
        return this.collateral;
    }

    public final void setNetPL(double d) {
        this.netPL = d;
    }

    public final double getNetPL() {
        return this.netPL;
    }

    public final void setUnsettledCollateral(double d) {
        this.unsettledCollateral = d;
    }

    public final double getUnsettledCollateral() {
        return this.unsettledCollateral;
    }

    public final void setUnsettledLoss(double d) {
        this.unsettledLoss = d;
    }

    public final double getUnsettledLoss() {
        return this.unsettledLoss;
    }

    public final void setUnsettledLossAvailableForWithdrawal(double d) {
        this.unsettledLossAvailableForWithdrawal = d;
    }

    public final double getUnsettledLossAvailableForWithdrawal() {
        return this.unsettledLossAvailableForWithdrawal;
    }

    public final void setUnsettledPositivePremium(double d) {
        this.unsettledPositivePremium = d;
    }

    public final void setUnsettledPremiumFromOpenSell(double d) {
        this.unsettledPremiumFromOpenSell = d;
    }

    public final void setUnusedUnsettledNegativeCashForStocks(double d) {
        this.unusedUnsettledNegativeCashForStocks = d;
    }

    public final void setOptionPremium(double d) {
        this.optionPremium = d;
    }

    public final void setInitMargin(double d) {
        this.initMargin = d;
    }

    public final double getInitMargin() {
        return this.initMargin;
    }

    public final void setGrossPL(double d) {
        this.grossPL = d;
    }

    public final void setPnlForMargin(double d) {
        this.pnlForMargin = d;
    }

    public final double getPnlForMargin() {
        return this.pnlForMargin;
    }

    public final void setDailyPnL(double d) {
        this.dailyPnL = d;
    }

    public final double getDailyPnL() {
        return this.dailyPnL;
    }

    public final void setMarginWarning(double d) {
        this.marginWarning = d;
    }

    public final double getMarginWarning() {
        return this.marginWarning;
    }

    public final void setMarginBeforeWarning(double d) {
        this.marginBeforeWarning = d;
    }

    public final double getMarginBeforeWarning() {
        return this.marginBeforeWarning;
    }

    public final void setBeginBalance(double d) {
        this.beginBalance = d;
    }

    public final double getBeginBalance() {
        return this.beginBalance;
    }

    public final void setDailyGrossPL(double d) {
        this.dailyGrossPL = d;
    }

    public final double getDailyGrossPL() {
        return this.dailyGrossPL;
    }

    public final void setFundCapitalGain(double d) {
        this.fundCapitalGain = d;
    }

    public final double getFundCapitalGain() {
        return this.fundCapitalGain;
    }

    public final void setCurrentFundCapital(double d) {
        this.currentFundCapital = d;
    }

    public final double getCurrentFundCapital() {
        return this.currentFundCapital;
    }

    public final void setStartFundCapital(double d) {
        this.startFundCapital = d;
    }

    public final double getStartFundCapital() {
        return this.startFundCapital;
    }

    public final void setCreditBalance(double d) {
        this.creditBalance = d;
    }

    public final double getCreditBalance() {
        return this.creditBalance;
    }

    public final void setDeficiencyMargin(double d) {
        this.deficiencyMargin = d;
    }

    public final double getDeficiencyMargin() {
        return this.deficiencyMargin;
    }

    public final void setRiskLevelPercent(double d) {
        this.riskLevelPercent = d;
    }

    public final double getRiskLevelPercent() {
        return this.riskLevelPercent;
    }

    public final double getInvestedFundCapital() {
        return this.investedFundCapital;
    }

    /**
     * Recomputes the derived fields from the current inputs in a fixed order, so each intermediate
     * value exists before a later formula reads it. The account is used only for its margin
     * warning level.
     */
    public final void recalculateValues(Account account) {
        // None of these five assignments reads the result of another, so their order among
        // themselves does not matter. blockedForPamm must still be set before the zero guards
        // further down read it.
        this.todayFee = this.balance + this.stockOrdersReq;
        this.unsettledPositiveCashForStocks = this.unsettledPositivePremium - this.unsettledPremiumFromOpenSell;
        this.unsettledProfit = this.blockedForOrders + this.unsettledPremiumFromOpenSell;
        this.unusedUnsettledNegativePremium = this.currentFundCapital + this.dailyGrossPL;
        this.blockedForPamm = this.balancePlusAllRisks + this.initialMarginReqPercents + this.casheBalance;
        // The three partial sums group the terms of surplusMargin and serve no other purpose.
        double d = this.initMargin + this.positionValue;
        double d2 = this.projectedBalance + this.netPL;
        double d3 = this.optionPremiumReq + this.unsettledLoss - this.optionValue;
        // Example: balance 1000, grossPL 50, d 500, d2 120, d3 0, pnlForMargin 30 and
        // usedUnsettledNegativeCashForStocks 0 give 1000+50+500+120+0-30+0 = 1640.
        this.surplusMargin = this.balance + this.grossPL + d + d2 + d3 - this.pnlForMargin + this.usedUnsettledNegativeCashForStocks;
        // The result equals base below minus blockedSum. Example: surplusMargin 1640, blockedSum
        // 100, marginBeforeWarning 40, beginBalance 0 and marginWarning 0 give 1500.
        this.tradeAmount = ((this.surplusMargin - this.blockedSum) - this.marginBeforeWarning) + this.beginBalance - this.marginWarning;
        // Reads unusedUnsettledNegativeCashForStocks, the setter-supplied field, and not the
        // unusedUnsettledNegativePremium computed above.
        this.investedFundCapital = this.balance + this.fundCapitalGain + this.stockOrdersReq + this.availableFunds + this.unusedUnsettledNegativeCashForStocks + this.withdrawableUnsettledCollateral;
        // Shared denominator for the two percentages below and the basis for usedMargin. With the
        // numbers above it is 1640-40-0+0 = 1600.
        double base = this.surplusMargin - this.marginBeforeWarning - this.marginWarning + this.beginBalance;
        // The warning level is treated as a percent of base. Example: base 1600 and level 80 give
        // usedMargin 1600 × 0.8 = 1280, and a negative base gives a negative result.
        double warningLevel = account.getMarginWarningLevel();
        this.usedMargin = base * (warningLevel / 100.0d);
        // Both percentages are taken of the same base and fall back to zero when it cannot be computed
        double maintenance;
        double available;
        // Any of three zeros forces the result to 0, so a zero surplusMargin or blockedForPamm
        // gives 0 even when base is nonzero. The base check prevents a division by zero.
        if (this.surplusMargin == 0.0d || this.blockedForPamm == 0.0d || base == 0.0d) {
            maintenance = 0.0d;
        } else {
            // The divisor has the same terms as base, only grouped differently. Example:
            // blockedForPamm 400 over 1600 gives 25.
            maintenance = this.blockedForPamm / ((this.surplusMargin - this.marginBeforeWarning) + this.beginBalance - this.marginWarning) * 100.0d;
        }
        this.maintenanceMargin = maintenance;
        // Same guard as for maintenance, so marginAvailable is also 0 whenever blockedForPamm is
        // 0, even when blockedSum is nonzero.
        if (this.surplusMargin == 0.0d || this.blockedForPamm == 0.0d || base == 0.0d) {
            available = 0.0d;
        } else {
            // Example: blockedSum 100 over the same 1600 gives 6.25.
            available = this.blockedSum / ((this.surplusMargin - this.marginBeforeWarning) + this.beginBalance - this.marginWarning) * 100.0d;
        }
        this.marginAvailable = available;
    }

    /**
     * Holds no fields or methods; its private constructor leaves the static Companion field as the
     * only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
