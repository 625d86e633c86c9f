package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.asset.Position

/** A position of the account opened, changed or closed (its amount 0). */
class PositionUpdatedEvent(val position: Position)
