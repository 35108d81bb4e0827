/*
 * Typing context for any declaration. It pairs a public declaration descriptor with the receiver
 * type, type attributes and an optional containing context. It prints only the descriptor, unlike
 * ClassContext, which prints the type too.
 */
package typing.context

import types.KotlinType
import descriptors.DeclarationDescriptor
import contexts.ContainingContext

class DeclarationContext(
    val declarationDescriptor: DeclarationDescriptor,
    receiverType: KotlinType,
    private val containingContext: ContainingContext?,
    typeAttributes: TypeAttributes?
) : ReceiverContext(receiverType, typeAttributes), TypingContext {

    override val context: ContainingContext?
        get() = containingContext

    override fun toString(): String {
        return "${"Cxt { " + declarationDescriptor + " }"}"
    }
}
