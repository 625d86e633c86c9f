package com.lorrerel.view.main.timeAndSales;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import com.lorrerel.resources.ResourceIds;
import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.feedmodels.Quote3Message;
import com.lorrerel.profinanceapi.utils.DateUtil;
import com.lorrerel.profinanceapi.utils.FormatUtil;

import java.util.List;

@Metadata(mv = {1, 1, 15}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u00112\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0002\u0011\u0012B\u0013\u0012\f\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004\u00a2\u0006\u0002\u0010\u0006J\b\u0010\u0007\u001a\u00020\bH\u0016J\u0018\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\u00022\u0006\u0010\f\u001a\u00020\bH\u0016J\u0018\u0010\r\u001a\u00020\u00022\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\bH\u0016R\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013", d2 = {"Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesRvAdapter;",
        "Landroidx/recyclerview/widget/RecyclerView$Adapter;",
        "Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesRvAdapter$ViewHolder;", "items", "",
        "Lcom/lorrerel/profinanceapi/pfix/messages/Quote3Message;", "(Ljava/util/List;)V", "getItemCount", "",
        "onBindViewHolder", "", "holder", "position", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;",
        "viewType", "Companion", "ViewHolder", "app_BrazilRelease"})
public final class TimeAndSalesRvAdapter extends RecyclerView.Adapter<TimeAndSalesRvAdapter.ViewHolder> {
   private final List<Quote3Message> items;
   public static final TimeAndSalesRvAdapter.Companion Companion = new TimeAndSalesRvAdapter.Companion(null);

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(TimeAndSalesRvAdapter.ViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      final Quote3Message item = this.items.get(position);
      final SymbolInfo symbolInfo = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(item.getSymbolId());
      if (symbolInfo != null) {
         holder.getTxtSymbolName().setText(symbolInfo.getName());
         Double value = item.getPrice();
         if (value != null) {
            final double price = value.doubleValue();
            holder.getTxtPrice().setText(symbolInfo.formatPrice(price, false, false));
         }

         value = item.getSize();
         if (value != null) {
            double contractSize = value.doubleValue();
            // The size is shown in lots when that setting is on.
            if (AppSettings.INSTANCE.isQuantityInLots()) {
               holder.getTxtSize().setText(FormatUtil.formatAmount(contractSize / symbolInfo.getLotSize().doubleValue(), symbolInfo.getLotStep().doubleValue(), symbolInfo.getLotPrecision()));
            } else {
               holder.getTxtSize().setText(FormatUtil.formatAmount(contractSize, symbolInfo.getSizePrecision(), false));
            }
         }

         Long timeValue = item.getTime();
         if (timeValue != null) {
            long time = timeValue.longValue();
            holder.getTxtTime().setText(DateUtil.formatTime(time, "HH:mm:ss.SSS"));
         }

      }
   }

   @Override
   public TimeAndSalesRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_time_and_sales, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(inflated, "layoutInflater.inflate(R…and_sales, parent, false)");
      return new TimeAndSalesRvAdapter.ViewHolder(inflated);
   }

   public TimeAndSalesRvAdapter(List<Quote3Message> items) {
      super();
      Intrinsics.checkParameterIsNotNull(items, "items");
      this.items = items;
   }

   @Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesRvAdapter$Companion;",
           "", "()V", "CHANGE_ITEM", "", "app_BrazilRelease"})
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }

   @Metadata(mv = {1, 1, 15}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\t\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0011\u0010\t\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\bR\u0011\u0010\u000b\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\bR\u0011\u0010\r\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\b\u00a8\u0006\u000f", d2 = {"Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesRvAdapter$ViewHolder;",
           "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "view", "Landroid/view/View;",
           "(Landroid/view/View;)V", "txtPrice", "Landroid/widget/TextView;", "getTxtPrice",
           "()Landroid/widget/TextView;", "txtSize", "getTxtSize", "txtSymbolName", "getTxtSymbolName", "txtTime",
           "getTxtTime", "app_BrazilRelease"})
   public static final class ViewHolder extends RecyclerView.ViewHolder {
      private final TextView txtSymbolName;
      private final TextView txtPrice;
      private final TextView txtSize;
      private final TextView txtTime;

      public final TextView getTxtTime() {
         return this.txtTime;
      }

      public final TextView getTxtSymbolName() {
         return this.txtSymbolName;
      }

      public final TextView getTxtPrice() {
         return this.txtPrice;
      }

      public final TextView getTxtSize() {
         return this.txtSize;
      }

      public ViewHolder(View view) {
         super(view);
         Intrinsics.checkParameterIsNotNull(view, "view");
         View child = view.findViewById(ResourceIds.txtSymbolName);
         Intrinsics.checkExpressionValueIsNotNull(child, "view.txtSymbolName");
         this.txtSymbolName = (TextView)child;
         child = view.findViewById(ResourceIds.txtPrice);
         Intrinsics.checkExpressionValueIsNotNull(child, "view.txtPrice");
         this.txtPrice = (TextView)child;
         child = view.findViewById(ResourceIds.txtSize);
         Intrinsics.checkExpressionValueIsNotNull(child, "view.txtSize");
         this.txtSize = (TextView)child;
         child = view.findViewById(ResourceIds.txtTime);
         Intrinsics.checkExpressionValueIsNotNull(child, "view.txtTime");
         this.txtTime = (TextView)child;
      }
   }
}
