/*
 * Finds Java classes by loading them through the given class loader and wrapping them for the Java
 * model. A package lookup always returns a new ReflectJavaPackage, even when mustExist is true.
 * Subpackage names are reported as unknown by returning null.
 */
package reflect.loader

import finder.JavaClassFinder

import javamodel.JavaClass
import javamodel.JavaPackage

import names.FqName

import structure.ReflectJavaClass
import structure.ReflectJavaPackage

class ReflectClassFinder(private val classLoader: ClassLoader) :
    JavaClassFinder {
    override fun findPackage(
        fqName: FqName,
        mustExist: Boolean
    ): JavaPackage? {
        return ReflectJavaPackage(fqName)
    }

    override fun getSubpackageNames(packageFqName: FqName): Set<String>? {
        return null
    }

    override fun findClass(request: JavaClassFinder.Request): JavaClass? {
        val classId = request.classId

        val packageFqName =
            classId.packageFqName
        // Nested names take binary form. For example, package a.b with relative name Outer.Inner
        // gives "a.b.Outer$Inner", and in the root package it is just "Outer$Inner".
        val relativeClassName = classId.relativeClassName.asString().replace(
            '.',
            '$'
        )

        val fqName =
            if (!packageFqName.isRoot()) {
                "${packageFqName.asString()}.$relativeClassName"
            } else {
                relativeClassName
            }

        // A null here means no class was loaded under that name, and findClass then returns null.
        val aClass = classLoader.tryLoadClass(fqName)

        return aClass?.let { ReflectJavaClass(it) }
    }
}
