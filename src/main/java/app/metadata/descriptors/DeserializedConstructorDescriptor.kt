/*
 * Describes a class constructor read from a serialized ProtoBuf.Constructor message, keeping the
 * NameResolver, TypeTable and VersionRequirementTable needed to interpret it. The owner, original,
 * annotations, primary flag and kind go to ClassConstructorDescriptorImpl, with
 * SourceElement.NO_SOURCE used when no source is given. The external, inline, suspend and expect
 * flags are always false. copyWith builds a new descriptor that shares the same serialized data
 * and lookup tables.
 */
package app.metadata.descriptors

import descriptors.CallableMemberDescriptor.Kind
import descriptors.ClassDescriptor
import descriptors.ConstructorDescriptor
import descriptors.DeclarationDescriptor
import descriptors.FunctionDescriptor
import descriptors.SourceElement
import annotations.Annotations
import impl.ClassConstructorDescriptorImpl
import metadata.ProtoBuf
import deserialization.NameResolver
import deserialization.TypeTable
import deserialization.VersionRequirementTable
import name.Name

class DeserializedConstructorDescriptor(containingDeclaration: ClassDescriptor, original: ConstructorDescriptor?, annotations: Annotations, isPrimary: Boolean, kind: Kind, override val proto: ProtoBuf.Constructor, override val nameResolver: NameResolver, override val typeTable: TypeTable, val versionRequirementTable: VersionRequirementTable, override val containerSource: BiometricPromptBuilderHelper?, source: SourceElement? = null) : ClassConstructorDescriptorImpl(containingDeclaration, original, annotations, isPrimary, kind, source ?: SourceElement.NO_SOURCE), AppComponentImpl {
    /**
     * This flag and the three after it are constants, whatever the proto contains.
     */
    override val isExternal: Boolean
        get() = false
    override val isInline: Boolean
        get() = false
    override val isSuspend: Boolean
        get() = false
    override val isExpect: Boolean
        get() = false

    override fun copyWith(
        newOwner: DeclarationDescriptor,
        original: FunctionDescriptor?,
        kind: Kind,
        newName: Name?,
        annotations: Annotations,
        source: SourceElement
    ): DeserializedConstructorDescriptor {
        // The copy takes its owner, original, kind, annotations and source from the arguments, but
        // keeps isPrimary and all serialized data from this instance. newOwner must be a
        // ClassDescriptor, or the cast throws ClassCastException.
        val c = DeserializedConstructorDescriptor(
            newOwner as ClassDescriptor,
            original as ConstructorDescriptor?,
            annotations,
            this.isPrimary,
            kind,
            this.proto,
            this.nameResolver,
            this.typeTable,
            this.versionRequirementTable,
            this.containerSource,
            source
        )
        // The stable-parameter-names flag is not a constructor argument, so it is set separately;
        // without this line the copy would not carry this instance's setting.
        c.setHasStableParameterNames(hasStableParameterNames())
        return c
    }
}
