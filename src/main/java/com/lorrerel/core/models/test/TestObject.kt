package com.lorrerel.core.models.test

/** A snapshot of what a screen shows, written out with Gson for automated checks of the UI. */
abstract class TestObject
