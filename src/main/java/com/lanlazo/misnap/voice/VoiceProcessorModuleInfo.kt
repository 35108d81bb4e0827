/*
 * Exposes the voice-processor module name and version constants through the ModuleInfo interface.
 */
package com.lanlazo.misnap.voice

import com.lanlazo.misnap.core.ModuleInfo

private const val MODULE_NAME = "voice-processor"
private const val MODULE_VERSION = "5.6.1"

class VoiceProcessorModuleInfo: ModuleInfo {
    override val name: String = MODULE_NAME
    override val version: String = MODULE_VERSION
}
