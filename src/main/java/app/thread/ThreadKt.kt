package app.thread

/**
 * Creates a thread running [block] and starts it when [start] is true.
 */
public fun startThread(
  start: Boolean = true,
  daemon: Boolean = false,
  loader: ClassLoader? = null,
  name: String? = null,
  priority: Int = -1,
  block: () -> Unit,
): Thread =
  object : Thread() {
    override fun run() {
      block()
    }
  }.apply {
    if (daemon) {
      setDaemon(true)
    }
    // The default of -1 skips this, so the thread keeps the priority inherited from its creator.
    if (priority > 0) {
      setPriority(priority)
    }
    if (name != null) {
      setName(name)
    }
    if (loader != null) {
      setContextClassLoader(loader)
    }
    // Starting comes last because setDaemon must run before start().
    if (start) {
      start()
    }
  }
