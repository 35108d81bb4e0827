package com.lanlazo.misnap.core

/**
 * The name and version of a MiSnap module.
 */
interface ModuleInfo {
    val name: String
    val version: String
}
