/*
 * Reports this document-classifier module's name and version through the ModuleInfo interface.
 */
package com.lanlazo.misnap.classifier

import com.lanlazo.misnap.core.ModuleInfo

class DocumentClassifierModuleInfo : ModuleInfo {
    override val name: String = "document-classifier"
    override val version: String = "5.6.1"
}
