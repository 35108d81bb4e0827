/*
 * Defines an inert function descriptor owned by a class descriptor. During construction it is
 * initialized with null receivers, empty lists, an error return type of kind
 * RETURN_TYPE_FOR_FUNCTION, open modality and public visibility. Plain copies, substituted copies
 * and the copy builder all hand back this same instance. Overridden descriptors passed in are
 * discarded, user data lookups return null, and it never reports itself as suspend. Code that
 * transforms functions through these copy paths therefore keeps the identical object.
 */
package compiler.descriptors.error

import annotations.Annotations
import descriptors.CallableDescriptor
import descriptors.CallableMemberDescriptor
import descriptors.ClassDescriptor
import descriptors.DeclarationDescriptor
import descriptors.DescriptorVisibilities
import descriptors.DescriptorVisibility
import descriptors.FunctionDescriptor
import descriptors.FunctionDescriptor.CopyBuilder
import descriptors.Modality
import descriptors.ReceiverParameterDescriptor
import descriptors.SimpleFunctionDescriptor
import descriptors.SourceElement
import impl.FunctionDescriptorImpl
import impl.SimpleFunctionDescriptorImpl
import names.Name
import types.KotlinType
import types.TypeSubstitution

/**
 * The name is a special name built from ERROR_FUNCTION's debug text, and the original passed to
 * the superclass is null.
 */
class ErrorFunctionDescriptor(
    containingDeclaration: ClassDescriptor
) : SimpleFunctionDescriptorImpl(
    containingDeclaration, null,
    Annotations.Companion.empty(),
    Name.special(ErrorEntity.ERROR_FUNCTION.debugText()),
    CallableMemberDescriptor.Kind.DECLARATION, SourceElement.NO_SOURCE
) {

    /**
     * The new owner, modality, visibility and kind are all ignored, so a copy is never distinct
     * from this descriptor.
     */
    override fun copy(
        newOwner: DeclarationDescriptor,
        modality: Modality,
        visibility: DescriptorVisibility,
        kind: CallableMemberDescriptor.Kind,
        copy: Boolean
    ): SimpleFunctionDescriptor = this

    /**
     * Substitution creates nothing new: the owner, name, annotations and source given here are
     * dropped.
     */
    override fun createSubstitutedCopy(
        newOwner: DeclarationDescriptor,
        original: FunctionDescriptor?,
        kind: CallableMemberDescriptor.Kind,
        newName: Name?,
        annotations: Annotations,
        source: SourceElement
    ): FunctionDescriptorImpl = this

    /**
     * The empty body means the descriptor never records any overridden functions.
     */
    override fun setOverriddenDescriptors(
        overriddenDescriptors: MutableCollection<*>
    ) {}

    /**
     * No user data is ever stored, so every key reads back as null.
     */
    override fun <V> getUserData(key: CallableDescriptor.UserDataKey<V>): V? { return null }

    override fun isSuspend(): Boolean { return false }

    // Every builder call is ignored; building always yields this same descriptor
    override fun newCopyBuilder(): CopyBuilder<SimpleFunctionDescriptor> {
        // Each setter returns the builder itself, so chained calls still compile and reach build.
        return object : CopyBuilder<SimpleFunctionDescriptor> {
            override fun setSignatureChange(): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setKind(kind: CallableMemberDescriptor.Kind): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setValueParameters(parameters: List<*>): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun <V> putUserData(
                userDataKey: CallableDescriptor.UserDataKey<V>,
                value: V?
            ): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setVisibility(visibility: DescriptorVisibility): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setPreserveSourceElement(): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setDropOriginalInContainingParts(): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setOwner(owner: DeclarationDescriptor): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setHiddenToOvercomeSignatureClash(): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setExtensionReceiverParameter(
                parameter: ReceiverParameterDescriptor?
            ): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setOriginal(original: CallableMemberDescriptor?): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setCopyOverrides(copyOverrides: Boolean): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setName(name: Name): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setDispatchReceiverParameter(
                parameter: ReceiverParameterDescriptor?
            ): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setSubstitution(substitution: TypeSubstitution): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setTypeParameters(parameters: List<*>): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setAdditionalAnnotations(
                additionalAnnotations: Annotations
            ): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setReturnType(type: KotlinType): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setModality(modality: Modality): CopyBuilder<SimpleFunctionDescriptor> = this

            override fun setHiddenForResolutionEverywhereBesideSupercalls(): CopyBuilder<SimpleFunctionDescriptor> = this

            /**
             * The qualified this refers to the outer descriptor, not to this anonymous builder.
             */
            override fun build(): SimpleFunctionDescriptor = this@ErrorFunctionDescriptor
        }
    }

    /**
     * This runs when the object is constructed, although it appears after the methods in the class
     * body. Both receiver slots are null and the three lists are empty, so the descriptor has no
     * receivers or parameters.
     */
    init {
        initialize(
            null,
            null,
            emptyList(),
            emptyList(),
            emptyList(),
            ErrorUtils.createErrorType(ErrorTypeKind.RETURN_TYPE_FOR_FUNCTION),
            Modality.OPEN,
            DescriptorVisibilities.PUBLIC
        )
    }
}
