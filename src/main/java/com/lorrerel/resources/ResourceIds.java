package com.lorrerel.resources;

import com.lorrerel.brazil.R;

/** View ids, each the R.id of the same name. */
public final class ResourceIds {
    public static final int btnLang = R.id.btnLang;
    public static final int include = R.id.include;
    public static final int toolbar_text = R.id.toolbar_text;
    public static final int btnBack = R.id.btnBack;

    private ResourceIds() {
    }
}
