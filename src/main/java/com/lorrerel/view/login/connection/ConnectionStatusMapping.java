/*
 * Builds a table from each connection state to a case number from 1 to 7, filled once at class
 * load; states without an entry keep the default 0.
 */
package com.lorrerel.view.login.connection;

import kotlin.Metadata;

import com.lorrerel.profinanceapi.models.events.ConnectionState;

/** Maps connection statuses to the case numbers used by switches over them. */
@Metadata(mv = {1, 1, 15})
public final class ConnectionStatusMapping {
    // Indexed by enum ordinal, with one slot per constant.
    public static final int[] switchMap = new int[ConnectionState.values().length];

    static {
        // A lookup reads switchMap[state.ordinal()], so FINISH yields 1.
        switchMap[ConnectionState.FINISH.ordinal()] = 1;
        switchMap[ConnectionState.INCORRECT_SERVER_VERSION.ordinal()] = 2;
        switchMap[ConnectionState.CONNECT_ERROR.ordinal()] = 3;
        switchMap[ConnectionState.CONNECTION_CANCELED.ordinal()] = 4;
        switchMap[ConnectionState.CONNECTION_LOST.ordinal()] = 5;
        switchMap[ConnectionState.CONNECTION_LOST_SSL.ordinal()] = 6;
        switchMap[ConnectionState.PASSWORD_CHANGE_FORCE.ordinal()] = 7;
    }
}
