package com.lorrerel.profinanceapi.plans;

import c.a.ag;
import c.g.a.a_2;
import c.g.b.m;

import com.lorrerel.profinanceapi.server.ServerApi;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class NewsReadIdsLoader extends m implements a_2 {
  public static final NewsReadIdsLoader INSTANCE = new NewsReadIdsLoader();
  
  NewsReadIdsLoader() {
    super(0);
  }
  
  // Keeps only the ids read within the last 24 hours
  public final Map<Long, Long> loadReadIds() {
    // 86400000 ms is 24 hours. An entry whose time equals the cutoff is dropped, and
    // Long.MAX_VALUE entries are always kept.
    long cutoff = (new Date()).getTime() - 86400000;
    Map<Long, Long> map = ServerApi.getSettingManager().getNewsReadIds();
    LinkedHashMap<Long, Long> linkedHashMap = new LinkedHashMap<>();
    for (Map.Entry<Long, Long> entry : map.entrySet()) {
      if (((Long)entry.getValue()).longValue() > cutoff)
        linkedHashMap.put(entry.getKey(), entry.getValue()); 
    } 
    return ag.c(linkedHashMap);
  }
  
  @Override
  public Object invoke() {
    return loadReadIds();
  }
}
