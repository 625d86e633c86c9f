package com.lorrerel.core.models.data

/** A row of an info list. */
interface InfoItem
