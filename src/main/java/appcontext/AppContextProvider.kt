package appcontext

import javax.inject.Provider

/** The injected provider of the app context that the web and Flutter pages read (AppContext_Factory). */
typealias AppContextProvider = Provider<*>
