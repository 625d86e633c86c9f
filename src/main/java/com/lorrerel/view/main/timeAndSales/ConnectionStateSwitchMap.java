/*
 * Maps each ConnectionState ordinal to a case number for the switch on session events in
 * TimeAndSalesPresenter, so only the end of a reconnect leads to its resubscribe branch.
 */
package com.lorrerel.view.main.timeAndSales;

import kotlin.Metadata;

import com.lorrerel.profinanceapi.models.events.ConnectionState;

// Ordinal lookup table for switches over ConnectionState.
@Metadata(
   mv = {1, 1, 15}
)
public final class ConnectionStateSwitchMap {
   public static final int[] switchMap;

   static {
      // Sized to every state, so any ordinal indexes safely.
      int[] mapping = new int[ConnectionState.values().length];
      // Only END_OF_RECONNECT maps to case 1; every other state stays 0, the default branch.
      mapping[ConnectionState.END_OF_RECONNECT.ordinal()] = 1;
      switchMap = mapping;
   }
}
