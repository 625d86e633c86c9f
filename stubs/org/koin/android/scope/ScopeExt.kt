// Stand-in for koin-android's currentScope (koin-android is an AAR, not served here): one Koin scope per
// LifecycleOwner, made from the scope that the app's modules declare for the owner's class, handed on to
// koin-core-jvm, and closed when the owner is destroyed.
package org.koin.android.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

val LifecycleOwner.currentScope: Scope
    get() {
        val koin = GlobalContext.get()
        val id = "${this::class.java.name}@${System.identityHashCode(this)}"
        return koin.getScopeOrNull(id) ?: koin.createScope(id, TypeQualifier(this::class), this).also { scope ->
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) scope.close()
            })
        }
    }
