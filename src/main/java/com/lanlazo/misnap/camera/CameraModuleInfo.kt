package com.lanlazo.misnap.camera

import com.lanlazo.misnap.core.ModuleInfo

/**
 * ModuleInfo implementation for the camera module.
 * @see ModuleInfo
 */
class CameraModuleInfo : ModuleInfo {
    override val name = "camera"
    override val version = "5.6.1"
}
