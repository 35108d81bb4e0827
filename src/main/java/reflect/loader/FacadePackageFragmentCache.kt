/*
 * Builds one member scope per file facade class and caches it by ClassId, so later lookups reuse
 * it. For a multifile class, each part named in the header is found through the class finder, and
 * parts that cannot be found are dropped. Any other kind of class is used on its own. The part
 * scopes share one empty package fragment and are chained into a single scope.
 */
package reflect.loader

import fragments.EmptyPackageFragment

import header.KotlinClassHeader

import jvmnames.JvmClassName

import kotlinclass.DescriptorResolver
import kotlinclass.findKotlinClass

import metadata.jvmMetadataVersionOf

import names.ClassId

import scopes.ChainedMemberScope
import scopes.MemberScope

import java.util.concurrent.ConcurrentHashMap

internal class FacadePackageFragmentCache(private val resolver: DescriptorResolver, private val kotlinClassFinder: CrashlyticsKey) {
    /**
     * With Kotlin's getOrPut on a concurrent map, two threads may both build a scope, but the
     * first one stored is what every caller gets back.
     */
    private val packageFragmentCache =
        ConcurrentHashMap<ClassId, MemberScope>()

    fun createPackageFragment(fileClass: ExperienceType):
    MemberScope =
        packageFragmentCache.getOrPut(fileClass.classId) {
            val packageFqName =
                fileClass.classId.packageFqName

            val kclasses = if (fileClass.classHeader.kind == KotlinClassHeader.Kind.MULTIFILE_CLASS) {
                fileClass.classHeader.multifilePartNames.mapNotNull {

                    // Each part name is a JVM internal name, turned into a top-level ClassId. A
                    // part whose class isn't found yields null, and mapNotNull skips it.
                    val fqName =
                        JvmClassName.byInternalName(it).fqNameForTopLevelClassMaybeWithDollars
                    val classId = ClassId.topLevel(fqName)
                    kotlinClassFinder.findKotlinClass(classId, jvmMetadataVersionOf(resolver.components.configuration))
                }
            } else {
                listOf(fileClass)
            }

            // One empty fragment of the package is shared by all its parts
            val packageFragment = EmptyPackageFragment(resolver.components.moduleDescriptor, packageFqName)
            val packageFragments =
                kclasses.mapNotNull { resolver.createPackagePartScope(packageFragment, it) }
            ChainedMemberScope.create("package $packageFqName ($fileClass)", packageFragments.toList())
        }
}
