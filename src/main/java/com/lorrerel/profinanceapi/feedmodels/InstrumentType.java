package com.lorrerel.profinanceapi.feedmodels;

import kotlin.Metadata;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.records.LocalizationItem;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u000b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0012\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010%\u001a\u00020&H\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR$\u0010\u000b\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\u00048F@FX\u0086\u000e\u00a2\u0006\f\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R&\u0010\u0011\u001a\u000e\u0012\u0004\u0012\u00020\u0004\u0012\u0004\u0012\u00020\u00130\u0012X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u001a\u0010\u0018\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0019\u0010\b\"\u0004\b\u001a\u0010\nR\u000e\u0010\u001b\u001a\u00020\u0006X\u0082D\u00a2\u0006\u0002\n\0R\u001a\u0010\u001c\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\b\"\u0004\b\u001e\u0010\nR\u001a\u0010\u001f\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010\b\"\u0004\b!\u0010\nR\u001a\u0010\"\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010\r\"\u0004\b$\u0010\u000f\u00a8\u0006'", d2 = {"Lcom/lorrerel/profinanceapi/pfix/messages/InstrumentTypeMessage;",
        "Lcom/lorrerel/profinanceapi/pfix/messages/AbstractPFSFeedMessage;", "()V", "defaultTypeName", "",
        "instrumentCount", "", "getInstrumentCount", "()I", "setInstrumentCount", "(I)V", "instrumentTypeName",
        "getInstrumentTypeName", "()Ljava/lang/String;", "setInstrumentTypeName", "(Ljava/lang/String;)V",
        "lastLocalizationKey", "localizationMap", "Ljava/util/concurrent/ConcurrentHashMap;",
        "Lcom/lorrerel/profinanceapi/models/records/LocalizationItem;", "getLocalizationMap",
        "()Ljava/util/concurrent/ConcurrentHashMap;", "setLocalizationMap",
        "(Ljava/util/concurrent/ConcurrentHashMap;)V", "margintype", "getMargintype", "setMargintype", "sortId",
        "superTypeId", "getSuperTypeId", "setSuperTypeId", "typeId", "getTypeId", "setTypeId", "typeName",
        "getTypeName", "setTypeName", "fillLocalizedValues", "", "ProfinanceApi_release"})
public final class InstrumentType extends AbstractPFSFeedMessage {
    private String instrumentTypeName;
    
    private ConcurrentHashMap<String, LocalizationItem> localizationMap;
    
    private String defaultTypeName;
    private String lastLocalizationKey;
    private int margintype;
    
    private final int sortId = -1;
    private int instrumentCount;
    
    public InstrumentType() {
        super();
        this.setFeedMessageType(PFixMessageFactory.FEED_INSTRUMENT_TYPE);
        this.localizationMap = new ConcurrentHashMap<String, LocalizationItem>();
        this.margintype = -1;
        this.instrumentTypeName = "";
        this.defaultTypeName = "";
    }
    
    // Picks the localized type name for the current language, falling back to the default name.
    private final void refreshInstrumentTypeName() {
        if (this.localizationMap.isEmpty()) {
            return;
        }
        final String language = AppServices.ServerApi.getSettingManager().getLanguage();
        if (Intrinsics.areEqual(language, this.lastLocalizationKey)) {
            return;
        }
        if (this.localizationMap.get(language) != null) {
            final LocalizationItem localizationItem = this.localizationMap.get(language);
            String text;
            if (localizationItem == null || (text = localizationItem.getValue()) == null) {
                text = "";
            }
            this.instrumentTypeName = text;
            if (this.instrumentTypeName.length() == 0) {
                this.instrumentTypeName = this.defaultTypeName;
            }
        }
        else {
            this.instrumentTypeName = this.defaultTypeName;
        }
        this.lastLocalizationKey = language;
    }
    
    public final int getTypeId() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_INSTRUMENT_TYPE_ID, 0);
    }

    /** The type this one belongs to (its super type); -1 for a root type. */
    public final int getParentTypeId() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_SUPER_TYPE_ID, -1);
    }

    public final String getInstrumentTypeName() {
        this.refreshInstrumentTypeName();
        return this.instrumentTypeName;
    }
    
    public final void setInstrumentTypeName(final String instrumentTypeName) {
        Intrinsics.checkParameterIsNotNull(instrumentTypeName, "instrumentTypeName");
        this.instrumentTypeName = instrumentTypeName;
        this.defaultTypeName = instrumentTypeName;
        this.lastLocalizationKey = null;
    }
    
    public final ConcurrentHashMap<String, LocalizationItem> getLocalizationMap() {
        return this.localizationMap;
    }
    
    public final void setMargintype(final int margintype) {
        this.margintype = margintype;
    }
    
    public final int getMargintype() {
        return this.margintype;
    }
    
    public final void setInstrumentCount(final int instrumentCount) {
        this.instrumentCount = instrumentCount;
    }
    
    public final int getInstrumentCount() {
        return this.instrumentCount;
    }
}
