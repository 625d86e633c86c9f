package com.lorrerel.core.models.data;

import kotlin.Metadata;

/** Asks the charts to rebuild their lines of orders and positions (the chart settings changed what they show). */
@Metadata(mv = {1, 1, 15}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", d2 = {"Lcom/lorrerel/core/models/data/ChartPopulateToolsEvent;", "", "()V", "app_BrazilRelease"})
public final class ChartPopulateToolsEvent {
}
