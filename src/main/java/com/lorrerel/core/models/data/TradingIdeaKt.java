package com.lorrerel.core.models.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.TradingSignalMessage;

import java.util.Date;
import java.util.Map;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u001a\u0014\u0010\0\u001a\u0004\u0018\u00010\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005", d2 = {"toTradingIdea", "Lcom/lorrerel/core/models/data/TradingIdea;", "Lcom/lorrerel/profinanceapi/pfix/messages/TradingSignalMessage;", "context", "Landroid/content/Context;", "app_BrazilRelease"})
public final class TradingIdeaKt {

    public static final TradingIdea toTradingIdea(TradingSignalMessage tradingSignalMessage, Context context) {
        Intrinsics.checkParameterIsNotNull(tradingSignalMessage, "$this$toTradingIdea");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Map symbols = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap();
        SymbolInfo symbolInfo = (SymbolInfo) symbols.get(tradingSignalMessage.getSymbolId());
        Long id = tradingSignalMessage.getId();
        if (id != null) {
            long ideaId = id.longValue();
            String title = tradingSignalMessage.getTitle();
            if (title == null) {
                title = "";
            }
            String subtitle = tradingSignalMessage.getSubtitle();
            if (subtitle == null) {
                subtitle = "";
            }
            String name = symbolInfo != null ? symbolInfo.getName() : null;
            if (name == null) {
                name = "";
            }
            String description = symbolInfo != null ? symbolInfo.getDescription() : null;
            if (description == null) {
                description = "";
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            boolean highlighted = tradingSignalMessage.isHighlighted();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            byte[] image = symbolInfo != null ? symbolInfo.getImage() : null;
            if (image == null) {
                image = new byte[0];
            }
            Bitmap bitmap = null;
            // Without a symbol image the launcher icon is used instead
            if (image.length == 0) {
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
                if (drawable != null) {
                    bitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
                }
            } else {
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
            }
            Map instruments = AppServices.ServerApi.getRepositoryManager().getDataCache().getInstrumentMap();
            Instrument instrumentInfo = (Instrument) instruments.get(tradingSignalMessage.getInstrumentId());
            if (instrumentInfo == null) {
                return null;
            }
            String displayName = instrumentInfo.getName();
            Integer side = tradingSignalMessage.getSide();
            int colorAttr;
            int iconRes;
            int arrowViewId;
            if (side == null || side.intValue() != 1) {
                colorAttr = R.attr.color_market_operation_long;
                iconRes = R.drawable.ic_trade_up;
                arrowViewId = R.id.id_arrow_side_buy;
            } else {
                colorAttr = R.attr.color_market_operation_short;
                iconRes = R.drawable.ic_trade_down;
                arrowViewId = R.id.id_arrow_side_sell;
            }
            Date date = tradingSignalMessage.getDate();
            if (date != null) {
                return new TradingIdea(ideaId, name, title, subtitle, highlighted, bitmap, description, date, displayName, colorAttr, iconRes, arrowViewId, instrumentInfo.getPrecision());
            }
        }
        return null;
    }
}
