package com.lanlazo.misnap.face

import com.lanlazo.misnap.core.ModuleInfo

/**
 * Module name and version for the face-analysis module.
 */
internal class FaceAnalysisModuleInfo : ModuleInfo {
    /**
     * Returns the name of the module
     */
    override val name: String = "face-analysis"

    /**
     * Returns the version of the module
     */
    override val version: String = "5.6.1"
}
