package com.lorrerel.utils.styles

/** The tab shown on the positions and assets screen. */
enum class PositionsAndAssetsPanelType { POSITIONS, ASSETS }
