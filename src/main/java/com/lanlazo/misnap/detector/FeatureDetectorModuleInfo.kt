/*
 * Supplies the feature-detector module's fixed name and version string through ModuleInfo.
 */
package com.lanlazo.misnap.detector

import com.lanlazo.misnap.core.ModuleInfo

class FeatureDetectorModuleInfo : ModuleInfo {
    override val name: String = "feature-detector"
    override val version: String = "5.6.1"
}
