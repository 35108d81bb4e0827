/*
 * Bundles a protobuf ExtensionRegistryLite with one GeneratedExtension handle per declaration kind
 * (constructor, class, function, property and its accessors, enum entry, parameter, type, type
 * parameter) and one for compile-time values.
 */
package app.protobuf.annotations

import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

/**
 * Being abstract, each instance comes from a subclass. The field, delegated-property and field
 * accessor extensions are nullable and may be passed as null. packageFqName is private, and no
 * shown member exposes it.
 */
abstract class ProtoAnnotationConfig(
    val extensionRegistry: ExtensionRegistryLite,
    private val packageFqName: GeneratedMessageLite.GeneratedExtension<*, *>,
    val constructorAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val classAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val functionAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val fieldAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>?,
    val propertyAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val propertyGetterAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val propertySetterAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val delegatedPropertyAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>?,
    val fieldGetterAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>?,
    val fieldSetterAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>?,
    val enumEntryAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val compileTimeValue: GeneratedMessageLite.GeneratedExtension<*, *>,
    val parameterAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val typeAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>,
    val typeParameterAnnotation: GeneratedMessageLite.GeneratedExtension<*, *>
)
