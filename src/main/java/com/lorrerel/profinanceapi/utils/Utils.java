package com.lorrerel.profinanceapi.utils;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.RiskPlanEntry;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import java.math.BigDecimal;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t\u00a8\u0006\n"},
   d2 = {"Lcom/lorrerel/profinanceapi/utils/Utils;", "", "()V", "validateVolume", "Ljava/math/BigDecimal;", "volume", "mSymbolInfo", "Lcom/lorrerel/profinanceapi/models/records/SymbolInfo;", "showAmountInOffset", "", "ProfinanceApi_release"}
)
public final class Utils {
   public static final Utils instance = new Utils();

   private Utils() {
   }

   // Rounds the volume to the lot step and clamps it between the minimum and maximum lot.
   public final BigDecimal validateVolume(BigDecimal volume, SymbolInfo mSymbolInfo, boolean showAmountInOffset) {
      Intrinsics.checkParameterIsNotNull(volume, "volume");
      Intrinsics.checkParameterIsNotNull(mSymbolInfo, "mSymbolInfo");
      Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccount();
      RiskPlanEntry order = mSymbolInfo.getOrder();
      Integer maxOrderVolume;
      int maxOrderLots;
      if(order != null && (maxOrderVolume = order.getMaxVolume(mSymbolInfo)) != null) {
         maxOrderLots = maxOrderVolume;
      } else {
         maxOrderLots = Integer.MAX_VALUE;
      }

      int maxLots;
      if(account != null && account.getMaxLots() != -1) {
         maxLots = account.getMaxLots();
      } else {
         maxLots = maxOrderLots;
      }

      BigDecimal lotStep = mSymbolInfo.getLotStep().stripTrailingZeros();
      BigDecimal lotSize = mSymbolInfo.getLotSize();
      order = mSymbolInfo.getOrder();
      BigDecimal minVolume;
      if(order == null || (minVolume = order.getMinVolume(mSymbolInfo)) == null) {
         minVolume = BigDecimal.ZERO;
      }

      BigDecimal maxVolume = BigDecimal.valueOf(Math.min(maxOrderLots, maxLots));
      if(!showAmountInOffset && volume.compareTo(BigDecimal.ZERO) > 0) {
         volume = DoubleChecks.toLots(volume, lotSize);
      }

      volume = FormatUtil.roundingToTickSize(volume, lotStep);
      Intrinsics.checkExpressionValueIsNotNull(volume, "FormatUtil.roundingToTic\u2026ize(volumeValue, lotStep)");
      if(volume.compareTo(minVolume) < 0) {
         volume = FormatUtil.roundingToTickSize(minVolume, lotStep);
         Intrinsics.checkExpressionValueIsNotNull(volume, "FormatUtil.roundingToTickSize(minLot, lotStep)");
         if(volume.compareTo(minVolume) < 0) {
            volume = volume.add(lotStep);
            Intrinsics.checkExpressionValueIsNotNull(volume, "quantity.add(lotStep)");
         }
      }

      if(volume.compareTo(maxVolume) > 0 && maxVolume.compareTo(BigDecimal.ZERO) > 0) {
         volume = FormatUtil.roundingToTickSize(maxVolume, lotStep);
         Intrinsics.checkExpressionValueIsNotNull(volume, "FormatUtil.roundingToTickSize(maxLot, lotStep)");
         if(volume.compareTo(maxVolume) > 0) {
            volume = volume.subtract(lotStep);
            Intrinsics.checkExpressionValueIsNotNull(volume, "quantity.subtract(lotStep)");
         }
      }

      if(!showAmountInOffset) {
         volume = volume.multiply(lotSize);
         Intrinsics.checkExpressionValueIsNotNull(volume, "quantity.multiply(lotSize)");
      }

      return volume;
   }
}
