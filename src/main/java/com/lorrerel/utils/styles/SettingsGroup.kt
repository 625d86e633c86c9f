package com.lorrerel.utils.styles

/** Which settings a settings screen lists. */
enum class SettingsGroup {
    ALL_SETTING
}
