/*
 * Builds watchlist column titles and per-symbol row data from the visible-column list held by
 * AppSettings.INSTANCE. Titles and cells both come from iterating that same list, so they match
 * index for index as long as the setting does not change between the calls. Each cell value comes
 * from WatchlistInfoMaker, one per visible column.
 */
package com.lorrerel.core.models.processors;

import android.content.Context;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.data.WatchlistKeyItem;
import com.lorrerel.core.models.data.WatchlistVisibleItem;
import com.lorrerel.profinanceapi.asset.SymbolInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WatchlistInfoPreparer {
   private final Context context;
   private final WatchlistInfoMaker watchlistInfoMaker;

   public WatchlistInfoPreparer(Context context, WatchlistInfoMaker watchlistInfoMaker) {
      this.context = context;
      this.watchlistInfoMaker = watchlistInfoMaker;
   }

   /**
    * Column numbers are zero-based positions in the current visible-column list, not fixed column
    * identities.
    */
   public final WatchlistColumn getWatchlistDataByColumnNumber(int columnNumber) {
      return AppSettings.INSTANCE.getVisibleWatchlistColumns().get(columnNumber);
   }

   /**
    * Resolves each column's string resource id through the context, in visible order, and returns
    * a new list the caller may modify.
    */
   public final List<String> getWatchlistVisibleColumnTitle() {
      List<String> titles = new ArrayList<>();
      Iterable<WatchlistColumn> columns = AppSettings.INSTANCE.getVisibleWatchlistColumns();
      Collection<String> columnTitles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(columns, 10));
      Iterator<WatchlistColumn> iterator = columns.iterator();

      while(iterator.hasNext()) {
         WatchlistColumn column = iterator.next();
         String title = this.context.getString(column.getStrResId());
         columnTitles.add(title);
      }

      titles.addAll(columnTitles);
      return titles;
   }

   /**
    * The description is fetched for every row, whether or not DESCRIPTION is a visible column.
    * cells holds whatever the maker returns for each visible column, in the same order as the
    * titles.
    */
   public final WatchlistVisibleItem getWatchlistVisibleInfoItem(SymbolInfo symbolInfo) {
      WatchlistKeyItem description = this.watchlistInfoMaker.getWatchlistData(WatchlistColumn.DESCRIPTION, symbolInfo);
      Iterable<WatchlistColumn> columns = AppSettings.INSTANCE.getVisibleWatchlistColumns();
      Collection<WatchlistKeyItem> cells = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(columns, 10));
      Iterator<WatchlistColumn> iterator = columns.iterator();

      while(iterator.hasNext()) {
         WatchlistColumn column = iterator.next();
         cells.add(this.watchlistInfoMaker.getWatchlistData(column, symbolInfo));
      }

      return new WatchlistVisibleItem(symbolInfo, description, CollectionsKt.toMutableList(cells));
   }
}
