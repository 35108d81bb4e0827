/*
 * Wraps a runtime annotation as a source element that never reports a source file.
 */
package reflect.loader

import sources.SourceElement
import sources.SourceFile

class ReflectAnnotationSource(val annotation: Annotation) :
    SourceElement {
    override
    val source: SourceFile
        get() = SourceFile.NO_SOURCE_FILE
}
