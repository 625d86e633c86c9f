/*
 * Predicate that PositionBox.removePosition hands to removeAll, matching sub-positions whose
 * parent id equals the id of the position in the shared reference; invoke boxes the result for
 * Kotlin's Function1 contract.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.asset.Position;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class ParentIdMatcher extends Lambda implements Function1 {
    final Ref.ObjectRef<Position> positionRef;

    ParentIdMatcher(Ref.ObjectRef<Position> positionRef) {
        super(1);
        this.positionRef = positionRef;
    }

    public final boolean matchesParentId(Position position) {
        return position.getParentPositionId() == this.positionRef.element.getPositionId();
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(matchesParentId((Position) obj));
    }
}
