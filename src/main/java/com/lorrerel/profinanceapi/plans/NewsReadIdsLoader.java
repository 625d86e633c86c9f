/*
 * Builds the first read-news-id map for NewsBox's lazy field. It reads the saved ids from the
 * setting manager, keeps only the entries whose timestamp is later than now minus 24 hours, and
 * returns a mutable copy.
 */
package com.lorrerel.profinanceapi.plans;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.lorrerel.profinanceapi.AppServices;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class NewsReadIdsLoader extends Lambda implements Function0 {
  public static final NewsReadIdsLoader INSTANCE = new NewsReadIdsLoader();
  
  NewsReadIdsLoader() {
    super(0);
  }
  
  // Keeps only the ids read within the last 24 hours
  public final Map<Long, Long> loadReadIds() {
    long cutoff = (new Date()).getTime() - 86400000;
    Map<Long, Long> map = AppServices.ServerApi.getSettingManager().getNewsReadIds();
    LinkedHashMap<Long, Long> linkedHashMap = new LinkedHashMap<>();
    for (Map.Entry<Long, Long> entry : map.entrySet()) {
      // The comparison is strict, so an entry exactly at the cutoff is dropped, while
      // Long.MAX_VALUE entries for undated items always stay.
      if (entry.getValue().longValue() > cutoff)
        linkedHashMap.put(entry.getKey(), entry.getValue()); 
    } 
    return MapsKt.toMutableMap(linkedHashMap);
  }
  
  @Override
  public Object invoke() {
    return loadReadIds();
  }
}
