/*
 * Typing context tied to a class. It adds the class descriptor and an optional containing context
 * to the receiver type and attributes kept by ReceiverContext, and prints as the type followed by
 * the descriptor.
 */
package typing.context

import types.KotlinType
import descriptors.ClassDescriptor
import contexts.ContainingContext

class ClassContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    private val containingContext: ContainingContext?,
    typeAttributes: TypeAttributes?
) : ReceiverContext(receiverType, typeAttributes), TypingContext {

    override val context: ContainingContext?
        get() = containingContext

    override fun toString(): String = "${type}: Ctx { $classDescriptor }"
}
