/*
 * Collects view ids from the app's R.id under the same names in one holder, so code can refer to
 * them through this class. The class cannot be instantiated.
 */
package com.lorrerel.resources;

import com.lorrerel.brazil.R;

/** View ids, each the R.id of the same name. */
public final class ResourceIds {
    /**
     * Each field copies its R.id value when the class is initialised, so it matches the ids of the
     * resources it was built with.
     */
    public static final int btnLang = R.id.btnLang;
    public static final int include = R.id.include;
    public static final int toolbar_text = R.id.toolbar_text;
    public static final int btnBack = R.id.btnBack;
    public static final int timeAndSalesList = R.id.timeAndSalesList;
    public static final int placeHolder = R.id.placeHolder;
    public static final int btnLookup = R.id.btnLookup;
    public static final int txtSymbolName = R.id.txtSymbolName;
    public static final int txtPrice = R.id.txtPrice;
    public static final int txtSize = R.id.txtSize;
    public static final int txtTime = R.id.txtTime;
    public static final int btnSwipeChart = R.id.btnSwipeChart;
    public static final int btnSwipeModify = R.id.btnSwipeModify;
    public static final int btnModify = R.id.btnModify;
    public static final int btnSwipeClose = R.id.btnSwipeClose;
    public static final int btnClose = R.id.btnClose;
    public static final int btnSwipeExercise = R.id.btnSwipeExercise;
    public static final int btnExercise = R.id.btnExercise;
    public static final int edText = R.id.edText;
    public static final int txtError = R.id.txtError;
    public static final int txtTitle = R.id.txtTitle;
    public static final int btnOk = R.id.btnOk;
    public static final int btnCancel = R.id.btnCancel;

    /**
     * Private, so the class serves only as a holder of static ids.
     */
    private ResourceIds() {
    }
}
