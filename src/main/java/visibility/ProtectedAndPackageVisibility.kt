/*
 * Defines a public-API visibility that combines protected and package access. It ranks wider than
 * plain protected and private and normalizes to INTERNAL.
 */
package visibility

import descriptors.DescriptorVisibilities
import descriptors.DescriptorVisibility

public object ProtectedAndPackageVisibility : DescriptorVisibility(
    "protected_and_package",
    isPublicAPI = true,
) {
    override fun compareVisibility(visibility: DescriptorVisibility): Int? {
        if (this == visibility) {
            return 0
        }
        // This visibility allows everything plain protected allows, plus package access, so it
        // is wider.
        if (visibility === DescriptorVisibilities.ProtectedVisibility) {
            return 1
        }
        // Every other visibility, including package-only and public, counts as wider and gets -1;
        // null is never returned.
        return if (DescriptorVisibilities.isPrivate(visibility)) 1 else -1
    }

    override fun normalize(): DescriptorVisibility =
        DescriptorVisibilities.INTERNAL

    override fun getInternalDisplayName() = "protected/*protected and package*/"
}
