/*
 * Builder callback that sets three fixed boolean options on the builder: true, false, true.
 */
package com.lanlazo.misnap.core

import kotlinx.serialization.json.e_2

private object MibiDataJsonConfig : (e_2) -> Unit {
    override fun invoke(builder: e_2) {
            builder.apply {
    i(true);
    h(false);
    g(true);
}
    }
}
