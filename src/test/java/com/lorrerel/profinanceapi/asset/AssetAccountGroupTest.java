/*
 * Feeds AssetAccountGroup.recalculateValues one fixed set of figures and checks the margin figures
 * it derives, once with balancePlusAllRisks set and once without it.
 */
package com.lorrerel.profinanceapi.asset;

import static org.junit.Assert.assertEquals;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

import org.junit.Test;

/** recalculateValues, on the worked examples in its comments. */
public class AssetAccountGroupTest {
    private final Account account = new Account();
    private final AssetAccountGroup figures = new AssetAccountGroup();

    /** Surplus margin 1000 (the balance alone), blockedSum 100, marginBeforeWarning 100, beginBalance 150, marginWarning 50. */
    private void setTheExampleFigures() {
        // The account's margin warning level of 80 is why recalculateValues takes the account: it
        // gives the used margin of 800 from the base of 1000.
        account.setFieldValue(PFixField.FIELD_MARGIN_WARNING_LEVEL, 80.0);
        figures.setBalance(1000);
        figures.setBlockedSum(100);
        figures.setMarginBeforeWarning(100);
        figures.setBeginBalance(150);
        figures.setMarginWarning(50);
    }

    @Test
    public void derivedFiguresFollowTheWorkedExamples() {
        setTheExampleFigures();
        // balancePlusAllRisks is set to 250, and blockedForPamm comes out as that same 250; the
        // second test leaves it unset.
        figures.setBalancePlusAllRisks(250);
        figures.recalculateValues(account);
        assertEquals(1000, figures.getSurplusMargin(), 1e-9);
        assertEquals(900, figures.getTradeAmount(), 1e-9);
        // 80 % of the base of 1000
        assertEquals(800, figures.getUsedMargin(), 1e-9);
        // blockedForPamm 250 and blockedSum 100 over the base
        assertEquals(250, figures.getBlockedForPamm(), 1e-9);
        assertEquals(25, figures.getMaintenanceMargin(), 1e-9);
        assertEquals(10, figures.getMarginAvailable(), 1e-9);
    }

    @Test
    public void bothPercentagesAreZeroWithoutBlockedForPamm() {
        setTheExampleFigures();
        // With balancePlusAllRisks unset, both percentages are 0 even though blockedSum is still
        // 100, so the margin available depends on blockedForPamm being there.
        figures.recalculateValues(account);
        assertEquals(0, figures.getMaintenanceMargin(), 0);
        assertEquals(0, figures.getMarginAvailable(), 0);
    }
}
