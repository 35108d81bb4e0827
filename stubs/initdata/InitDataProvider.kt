// Stand-in for the ID R&D voice SDK's model unpacker (vendor AAR, not served): the folder where the
// engines' init data would be unpacked. The stand-in engines need no model files.
package initdata

import android.content.Context
import java.io.File

class InitDataProvider(private val context: Context) {
    fun getInitDataDir(): File = File(context.filesDir, "voicesdk_init_data").apply { mkdirs() }
}
