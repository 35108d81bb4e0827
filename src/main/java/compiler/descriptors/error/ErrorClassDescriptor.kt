/*
 * Builds an open class descriptor for a given name, owned by the error module, with no supertypes
 * and no locking. During construction it creates one parameterless internal constructor that
 * returns an ERROR_CLASS error type, and it registers that constructor with an error member scope.
 */
package compiler.descriptors.error

import annotations.Annotations
import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptors.DescriptorVisibilities
import descriptors.Modality
import descriptors.SourceElement
import impl.ClassConstructorDescriptorImpl
import impl.ClassDescriptorImpl
import names.Name
import refinement.KotlinTypeRefiner
import scopes.MemberScope
import storage.LockBasedStorageManager
import types.TypeSubstitution
import types.TypeSubstitutor

class ErrorClassDescriptor(
    name: Name
) : ClassDescriptorImpl(
    ErrorUtils.INSTANCE.errorModule(), name, Modality.OPEN, ClassKind.CLASS, listOf(),
    SourceElement.NO_SOURCE, false, LockBasedStorageManager.NO_LOCKS
) {
    init {
        val constructors = ClassConstructorDescriptorImpl.create(
            this, Annotations.Companion.empty(), true, SourceElement.NO_SOURCE
        ).apply { initialize(listOf(), DescriptorVisibilities.INTERNAL) }

        // The scope is named after the constructor, with an empty string as its extra text.
        val memberScope = ErrorUtils.createErrorScope(
            ErrorScopeKind.SCOPE_FOR_ERROR_CLASS,
            constructors.name.toString(), ""
        )

        constructors.setReturnType(
            ErrorType(
                ErrorUtils.INSTANCE.errorTypeConstructor(ErrorTypeKind.ERROR_CLASS), memberScope,
                ErrorTypeKind.ERROR_CLASS
            )
        )
        // The same constructor is passed as the only constructor and as the primary one.
        initialize(memberScope, setOf(constructors), constructors)
    }

    override fun getMemberScope(typeSubstitution: TypeSubstitution, kotlinTypeRefiner: KotlinTypeRefiner): MemberScope {
        // A fresh error scope is built on every call, with the substitution's string form passed
        // as the extra text.
        return ErrorUtils.createErrorScope(
            ErrorScopeKind.SCOPE_FOR_ERROR_CLASS, name.toString(), typeSubstitution.toString()
        )
    }

    override fun toString(): String {
        return name.asString()
    }

    override fun substitute(substitutor: TypeSubstitutor): ClassDescriptor {
        // Substitution never changes this descriptor; the same instance is returned.
        return this
    }
}
