package com.lorrerel.core.models.data;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/lorrerel/core/models/data/ShowNotificationEvent;", "", "notificationMessage", "Lcom/lorrerel/core/models/data/NotificationMessage;", "(Lcom/lorrerel/core/models/data/NotificationMessage;)V", "getNotificationMessage", "()Lcom/lorrerel/core/models/data/NotificationMessage;", "app_BrazilRelease"})
public final class ShowNotificationEvent {
    private NotificationMessage notificationMessage;

    public ShowNotificationEvent(NotificationMessage notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public final NotificationMessage getNotificationMessage() {
        return this.notificationMessage;
    }
}
