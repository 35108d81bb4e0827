/*
 * Converts I_2 constants with b_2.d.c once, during object initialization, exposing six of them as
 * an ordered set and one on its own, and separately scans a class for one matching id.
 */
package Mb

import Qb.g0_2
import Zb.H_2
import Zb.I_2
import ic.x_2
import pc.b_2
import pc.c_2

object a_2 {
    private val b: Set<b_2>
    private val c: b_2

    fun a(): b_2 {
        return c
    }

    fun b(): Set<b_2> {
        return b
    }

    /**
     * Returns true only if klass.c calls the visitor's b with H_2.a.a() before it returns; the
     * visitor returns null for every id.
     */
    fun c(klass: x_2): Boolean {
        var result = false
        klass.c(object : x_2.c_2 {
            override fun b(classId: b_2, source: g0_2): x_2.a_2? {
                if (classId == H_2.a.a()) {
                    result = true
                }
                return null
            }

            override fun a() {}
        }, null)
        return result
    }

    init {
        b = listOf<c_2>(
            I_2.a,
            I_2.l,
            I_2.m,
            I_2.d,
            I_2.f, I_2.i
        ).mapTo(LinkedHashSet<b_2>()) { name ->
            b_2.d.c(
                name
            )
        }
        c = b_2.d.c(I_2.j)
    }
}
