/*
 * Picks, from a reflected class's entries, only those that are ReflectedFunction and whose
 * descriptor has no container.
 */
package compiler.descriptors.util

import reflect.ReflectedClass
import reflect.ReflectedFunction
import runtime.ReflectedCallable
import runtime.ReflectedClassImpl

fun ReflectedClass.collectOrphanEntries(): Collection<ReflectedCallable> {
        // The cast throws a ClassCastException for any ReflectedClass that is not a
        // ReflectedClassImpl.
        return (this as ReflectedClassImpl).trees.value.entries()
            .filter { it.isWithoutContainer() && it is ReflectedFunction }
    }

private fun ReflectedCallable.hasContainer(): Boolean = descriptor().container() != null

private fun ReflectedCallable.isWithoutContainer(): Boolean = !this.hasContainer()
