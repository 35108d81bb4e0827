/*
 * Holds a list of libraries together with their licenses.
 */
package app.lanvono

import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License

class LibsData(val libraries: List<Library>, val licenses: List<License>)
