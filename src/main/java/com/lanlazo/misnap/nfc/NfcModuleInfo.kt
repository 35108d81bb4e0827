/*
 * Supplies a fixed module name and version through the ModuleInfo interface.
 */
package com.lanlazo.misnap.nfc

import com.lanlazo.misnap.core.ModuleInfo

class NfcModuleInfo : ModuleInfo {
    override val name: String = "nfc-reader"
    override val version: String = "5.6.1"
}
