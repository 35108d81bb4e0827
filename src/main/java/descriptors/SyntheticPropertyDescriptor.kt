package descriptors

import Qb.Y_2
import Qb.f0_2
import Qb.e_2

/**
 * Property descriptor built from a getter method and an optional setter method.
 */
class SyntheticPropertyDescriptor(
    ownerDescriptor: e_2,
    private val getterMethod: f0_2,
    private val setterMethod: f0_2?,
    private val overriddenProperty: Y_2,
) : ExperienceType(ownerDescriptor, Rb.h_2.Y0.b(), getterMethod.o(),
    getterMethod.getVisibility(),
    setterMethod != null,
    overriddenProperty.getName(),
    getterMethod.f(),
    null,
    Qb.b_2.a_2.DECLARATION,
    false,
    null)
