package app.metadata.descriptors

import annotations.Annotations
import annotations.AnnotationDescriptor
import functions.Action
import storage.StorageManager

// Annotations are computed on first access and cached by the storage manager
open class LazyAnnotations(storageManager: StorageManager, compute: Action) : Annotations {
    /**
     * The lazy value is made once per instance, so every read below shares the same computed
     * annotations.
     */
    private val lazyValue = storageManager.createLazyValue(compute)

    /**
     * Even checking emptiness runs the computation on first call.
     */
    override fun isEmpty(): Boolean {
        return loadAnnotations().isEmpty()
    }

    override fun iterator(): Iterator<AnnotationDescriptor> {
        return loadAnnotations().iterator()
    }

    private fun loadAnnotations() = lazyValue.invoke()
}
