package com.lorrerel.core.models.data

/** A message the server asks the app to show as a notification. */
class NotificationMessage
