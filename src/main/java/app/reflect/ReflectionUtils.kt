/*
 * Tests through reflection whether classes load and what methods return, turning class-loading
 * failures into false instead of exceptions.
 */
package app.reflect

import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * Common utilities for checking aspects of classes and methods through reflection.
 */
internal object ReflectionUtils {
    /**
     * Only ClassNotFoundException and NoClassDefFoundError from the lambda become false. Other
     * throwables propagate.
     */
    fun canLoad(classLoader: () -> Unit): Boolean {
        return try {
            classLoader()
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (n: NoClassDefFoundError) {
            false
        }
    }

    fun hasReturnTypeOf(method: Method, clazz: KClass<*>): Boolean {
        return hasReturnType(method, clazz.java)
    }

    fun hasReturnType(method: Method, clazz: Class<*>): Boolean {
        // The comparison is exact, so a method returning a subtype of clazz gives false.
        return method.returnType == clazz
    }

    fun isPublic(method: Method): Boolean {
        return Modifier.isPublic(method.modifiers)
    }

    /**
     * Runs [block]; a missing class or method counts as false.
     */
    @JvmStatic
    fun isClassLoadable(
        className: String?,
        block: () -> Boolean,
    ): Boolean {
        // Only ClassNotFoundException and NoSuchMethodException turn into false. Any other
        // exception from block propagates.
        try {
            return block()
        } catch (_: ClassNotFoundException) {
        } catch (_: NoSuchMethodException) {
        }
        return false
    }
}
