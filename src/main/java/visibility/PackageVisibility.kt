/*
 * Defines package-only visibility, which is not public API. It compares equal only to itself,
 * wider than private, and narrower than any other visibility; it normalizes to INTERNAL.
 */
package visibility

import descriptors.DescriptorVisibilities
import descriptors.DescriptorVisibility

public object PackageVisibility : DescriptorVisibility("package", isPublicAPI = false) {
    override fun compareVisibility(visibility: DescriptorVisibility): Int? {
        if (this === visibility) {
            return 0
        }
        if (DescriptorVisibilities.isPrivate(visibility)) {
            return 1
        }
        return -1
    }

    override fun normalize(): DescriptorVisibility =
        DescriptorVisibilities.INTERNAL

    override fun getInternalDisplayName() = "public/*package*/"
}
