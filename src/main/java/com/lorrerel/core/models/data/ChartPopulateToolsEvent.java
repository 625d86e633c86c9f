package com.lorrerel.core.models.data;

import c.n_2;

@n_2(a = {1, 1, 15}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", c = {"Lcom/lorrerel/core/models/data/ChartPopulateToolsEvent;", "", "()V", "app_BrazilRelease"})
public final class ChartPopulateToolsEvent {
}
