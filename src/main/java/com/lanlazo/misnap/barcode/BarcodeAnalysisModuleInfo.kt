/*
 * Declares the barcode-analysis module's fixed name and version through ModuleInfo.
 */
package com.lanlazo.misnap.barcode

import com.lanlazo.misnap.core.ModuleInfo

class BarcodeAnalysisModuleInfo : ModuleInfo {
    override val name = "barcode-analysis"
    override val version = "5.6.1"
}
