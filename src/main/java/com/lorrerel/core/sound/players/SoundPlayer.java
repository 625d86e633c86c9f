package com.lorrerel.core.sound.players;

import android.content.Context;
import android.media.SoundPool;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.models.messages.ESoundEvent;

@Metadata(mv = {1, 1, 15}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u001cH\u0016J\u0017\u0010\u001d\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u001b\u001a\u00020\u001cH\u0002\u00a2\u0006\u0002\u0010\u001eR\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R#\u0010\u000f\u001a\n \u0011*\u0004\u0018\u00010\u00100\u00108BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0014\u0010\u0015\u001a\u0004\b\u0012\u0010\u0013R\u000e\u0010\u0016\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f", d2 = {"Lcom/lorrerel/core/managers/sound/players/SoundPlayer;", "Lcom/lorrerel/core/managers/sound/players/ISoundPlayer;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "mBusinessRejectID", "", "mConfirmationAlertID", "mConnectionFinishedID", "mConnectionLostID", "mSoundAlertID", "mSoundIntroID", "mSoundLogoutID", "mSoundModifyID", "mSoundOrderID", "mSoundPool", "Landroid/media/SoundPool;", "kotlin.jvm.PlatformType", "getMSoundPool", "()Landroid/media/SoundPool;", "mSoundPool$delegate", "Lkotlin/Lazy;", "mSoundPositionID", "mTradeLockID", "mTradeUnlockID", "playSound", "", "soundEvent", "Lcom/lorrerel/profinanceapi/models/messages/ESoundEvent;", "processSoundEvent", "(Lcom/lorrerel/profinanceapi/models/messages/ESoundEvent;)Ljava/lang/Integer;", "app_BrazilRelease"})
public final class SoundPlayer implements ISoundPlayer {
    private final Lazy mSoundPool$delegate;
    private int mSoundIntroID;
    private int mSoundLogoutID;
    private int mSoundAlertID;
    private int mSoundPositionID;
    private int mSoundOrderID;
    private int mSoundModifyID;
    private int mConfirmationAlertID;
    private int mBusinessRejectID;
    private int mTradeUnlockID;
    private int mTradeLockID;
    private int mConnectionLostID;
    private int mConnectionFinishedID;
    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SoundPlayer.class), "mSoundPool", "getMSoundPool()Landroid/media/SoundPool;"))};
    
    private final SoundPool getMSoundPool() {
        Lazy lazy = this.mSoundPool$delegate;
        KProperty property = $$delegatedProperties[0];
        return (SoundPool)lazy.getValue();
    }

    private final Integer processSoundEvent(ESoundEvent soundEvent) {
        if (AppSettings.INSTANCE.getMutedSoundEvents().contains(soundEvent)) {
            return null;
        } else {
            switch(soundEvent) {
                case INTRO:
                    return this.mSoundIntroID;
                case LOGOUT:
                    return this.mSoundLogoutID;
                case ALERT:
                    return this.mSoundAlertID;
                case REMOVE_POSITION:
                case ADD_POSITION:
                    return this.mSoundPositionID;
                case ADD_ORDER:
                case REMOVE_ORDER:
                    return this.mSoundOrderID;
                case CHANGE_ORDER:
                case CHANGE_POSITION:
                    return this.mSoundModifyID;
                case CONFIRMATION_ALERT:
                    return this.mConfirmationAlertID;
                case BUSINESS_REJECT:
                    return this.mBusinessRejectID;
                case TRADE_UNLOCK:
                    return this.mTradeUnlockID;
                case TRADE_LOCK:
                    return this.mTradeLockID;
                case CONNECTION_LOST:
                    return this.mConnectionLostID;
                case CONNECTION_FINISHED:
                    return this.mConnectionFinishedID;
                default:
                    return null;
            }
        }
    }

    @Override
    public void playSound(ESoundEvent soundEvent) {
        Intrinsics.checkParameterIsNotNull(soundEvent, "soundEvent");
        Integer soundId = this.processSoundEvent(soundEvent);
        if (soundId != null) {
            this.getMSoundPool().play(soundId.intValue(), 1.0F, 1.0F, 1, 0, 1.0F);
        }

    }

    public SoundPlayer(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.mSoundPool$delegate = LazyKt.lazy(new Function0<SoundPool>() {
            public SoundPool invoke() {
                return new SoundPool.Builder().build();
            }
        });
        this.mSoundIntroID = this.getMSoundPool().load(context, R.raw.intro, 0);
        this.mSoundLogoutID = this.getMSoundPool().load(context, R.raw.connection_finished, 0);
        this.mSoundAlertID = this.getMSoundPool().load(context, R.raw.alert, 0);
        this.mSoundPositionID = this.getMSoundPool().load(context, R.raw.position, 0);
        this.mSoundOrderID = this.getMSoundPool().load(context, R.raw.order, 0);
        this.mSoundModifyID = this.getMSoundPool().load(context, R.raw.modify, 0);
        this.mConfirmationAlertID = this.getMSoundPool().load(context, R.raw.confirmation, 0);
        this.mBusinessRejectID = this.getMSoundPool().load(context, R.raw.reject, 0);
        this.mTradeUnlockID = this.getMSoundPool().load(context, R.raw.unlock, 0);
        this.mTradeLockID = this.getMSoundPool().load(context, R.raw.lock, 0);
        this.mConnectionLostID = this.getMSoundPool().load(context, R.raw.connection_lost, 0);
        this.mConnectionFinishedID = this.getMSoundPool().load(context, R.raw.connection_finished, 0);
    }
}
