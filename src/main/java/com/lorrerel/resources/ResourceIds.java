package com.lorrerel.resources;

import com.lorrerel.brazil.R;

/** View ids, each the R.id of the same name. */
public final class ResourceIds {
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

    private ResourceIds() {
    }
}
