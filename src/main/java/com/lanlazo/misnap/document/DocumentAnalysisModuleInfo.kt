/*
 * Identifies the document-analysis module to ModuleInfo by name and version.
 */
package com.lanlazo.misnap.document

import com.lanlazo.misnap.core.ModuleInfo

class DocumentAnalysisModuleInfo : ModuleInfo {
    override val name: String = "document-analysis"
    override val version: String = "5.6.1"
}
