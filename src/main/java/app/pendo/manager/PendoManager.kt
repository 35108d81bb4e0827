/*
 * Manages one Pendo analytics session. It holds the current visitor and account ids and their
 * data, starts the native SDK, switches visitors, and sends or queues events. At construction it
 * copies initData into its fields. It then stops if remote config disables Pendo; otherwise
 * startPendo sets up the SDK and starts a session, unless flutterMode is on, in which case visitor
 * changes go to flutterListener instead. The initialized flag, which setInitialized can also
 * change, gates switchVisitor, trackEvent and the SDK call in updateVisitorData. Events raised
 * while the SDK reports no visitor id wait in pendingFeatures and are replayed on the next
 * switchVisitor that passes the gate.
 */
package app.pendo.manager

import android.content.Context
import logging.Logger2
import sdk.pendo.io.Pendo
import sdk.pendo.io.PendoPhasesCallbackInterface

class PendoManager(
    private val context: Context,
    private val remoteDisabled: Boolean,
    val apiKey: String,
    private val flutterMode: Boolean,
    private val initData: PendoInitData?,
    private val debugMode: Boolean
) : VisitorSwitcher {
    companion object
    
    /**
     * Starts true. Only a remote disable changes it, and then only to false.
     */
    private var enabled: Boolean = true
    val isEnabled get() = enabled

    val isDebugMode get() = debugMode
    
    val accountData = HashMap<String, Any?>()

    /**
     * A null id in init or switch data maps back to these same pre-login values.
     */
    var accountId: String = "Pre-login account"
        private set

    var visitorData = HashMap<String, Any?>()
        private set

    var visitorId: String = "Pre-login visitor"
        private set

    private var initialized: Boolean = false

    /**
     * Keyed by event type, so only the latest waiting data for each type is kept: a second queued
     * event of the same type replaces the first.
     */
    private val pendingFeatures = HashMap<String, Map<String, Any?>>()

    private var flutterListener: VoiceQualityEvaluator? = null

    init {
        initialize()
    }

    private fun initialize() {
        Logger2.log("DalnolioManagerBase", "initialize() w/ visitorData: ${initData?.visitorData}")
        // Fields are filled before the remote-disable check, so ids and data hold their values
        // even when Pendo never starts.
        initData?.let { data ->
            visitorId = data.visitorId ?: "Pre-login visitor"
            accountId = data.accountId ?: "Pre-login account"
            visitorData.putAll(data.visitorData ?: mapOf())
            accountData.putAll(data.accountData)
        }
        
        // initialized stays false here, so unless setInitialized is called, later switchVisitor
        // and trackEvent calls only log and return.
        if (remoteDisabled) {
            enabled = false
            initialized = false
            Logger2.log("DalnolioManagerBase", "Pendo disabled via remote config - exiting")
            return
        }
        
        Logger2.log("DalnolioManagerBase", "Pendo enabled - proceeding with initialization")
        startPendo()
    }

    private fun startPendo() {
        if (flutterMode) {
            Logger2.log("DalnolioManagerBase", "Using Flutter Pendo - skipping native Pendo init")
            return
        }
        
        // This is set before setup and never reset by InitCallback, so the manager counts as
        // initialized even if onInitFailed is reported.
        initialized = true
        
        // Create Pendo callback
        val callback = InitCallback()
        
        if (isDebugMode) {
            Logger2.log("DalnolioManagerBase", "Pendo debug mode enabled")
            Pendo.setDebugMode(true)
        }
        
        Pendo.setup(context, apiKey, null, callback)
        
        // Start session with prepared data
        Logger2.log("DalnolioManagerBase", "DalnolioManager startSession with visitorId: $visitorId, accountId: $accountId, visitorData: $visitorData")
        // The session starts with the ids and merged data prepared in initialize.
        Pendo.startSession(visitorId, accountId, visitorData, accountData)
    }

    // Callback for Pendo initialization
    class InitCallback : PendoPhasesCallbackInterface {
        override fun onInitComplete() {
            Logger2.log("DalnolioManagerBase", "initializeDalnolio(); onInitComplete()")
        }

        override fun onInitFailed() {
            Logger2.log("DalnolioManagerBase", "initializeDalnolio(); onInitFailed()")
        }
    }

    override fun switchVisitor(pendoInitData: PendoInitData, authChange: Boolean) {
        if (!initialized) {
            Logger2.log("DalnolioManagerBase", "Pendo not enabled for session - Attempted to switch visitor")
            return
        }
        Logger2.log("DalnolioManagerBase", "current visitorId = $visitorId, accountId = $accountId")
        Logger2.log("DalnolioManagerBase", "new visitorId = ${pendoInitData.visitorId}, accountId = ${pendoInitData.accountId}")
        // The old ids are saved before being overwritten, so the branch below can tell whether the
        // identity changed.
        val previousVisitorId = visitorId
        val previousAccountId = accountId
        visitorId = pendoInitData.visitorId ?: "Pre-login visitor"
        accountId = pendoInitData.accountId ?: "Pre-login account"
        // Data is merged, not replaced, so keys from an earlier visitor stay unless the new data
        // overwrites them.
        visitorData.putAll(pendoInitData.visitorData ?: mapOf())
        accountData.putAll(pendoInitData.accountData)

        // In Flutter mode with a listener, the listener is only notified. If the visitor and
        // account are the same and there is no auth change (visitor A to A, account X to X,
        // authChange false), only the merged data is pushed. Any other case starts a new session
        // with pendoInitData's own data rather than the merged maps.
        if (flutterMode && flutterListener != null) {
            Logger2.log("DalnolioManagerBase", "Using Flutter Pendo - Sending new visitor to Flutter")
            flutterListener!!.notifyVisitorChanged()
        } else if (pendoInitData.visitorId == previousVisitorId && pendoInitData.accountId == previousAccountId && !authChange) {
            Pendo.setVisitorData(visitorData)
            Pendo.setAccountData(accountData)
        } else {
            Pendo.startSession(pendoInitData.visitorId, pendoInitData.accountId, pendoInitData.visitorData, pendoInitData.accountData)
        }

        if (pendingFeatures.isNotEmpty()) {
            Logger2.log("DalnolioManagerBase", "Visitor changed - Sending feature data to dalnolio: $pendingFeatures")
            // The queue is copied and cleared before replay, because trackEvent may put entries
            // back if the visitor id is still empty.
            val replay = HashMap(pendingFeatures)
            pendingFeatures.clear()
            replay.forEach { (eventType, data) ->
                trackEvent(eventType, data)
            }
        }
    }

    /**
     * authChange is true, so unless the Flutter branch handles it, an initialized manager always
     * calls startSession.
     */
    fun initializePendo(pendoInitData: PendoInitData) = switchVisitor(pendoInitData, true)

    fun setInitialized(i: Boolean) {
        initialized = i
    }

    fun setFlutterListener(l: VoiceQualityEvaluator?) {
        flutterListener = l
    }

    fun trackEvent(eventType: String, data: Map<String, Any?>) {
        if (!initialized) {
            Logger2.log("DalnolioManagerBase", "Pendo not enabled for session - Attempted to store data: $eventType")
            return
        }
        
        val pendoVisitorId = Pendo.getVisitorId()
        Logger2.log("DalnolioManagerBase", "Pendo visitor id = $pendoVisitorId")
        
        // An empty SDK visitor id causes the event to be queued instead of sent. A null id throws
        // NullPointerException at the !!.
        if (pendoVisitorId!!.length > 0) {
            EventTracker.trackEvent(eventType, data)
        } else {
            pendingFeatures[eventType] = data
        }
    }

    fun updateVisitorData(visitorData: Map<String, Any?>?) {
        // A null map does nothing. Otherwise the values are stored locally before the initialized
        // check, so they are kept even when nothing reaches the SDK.
        if (visitorData != null) {
            Logger2.log("DalnolioManagerBase", "Updating visitor data: $visitorData")
            for ((key, value) in visitorData) {
                this.visitorData[key] = value
            }

            if (!initialized) {
                Logger2.log("DalnolioManagerBase", "Pendo not enabled for session - Attempted to update visitor data")
                return
            }

            if (flutterMode && flutterListener != null) {
                Logger2.log("DalnolioManagerBase", "Using Flutter Pendo - Sending visitor data to Flutter")
                flutterListener!!.notifyVisitorChanged()
            } else {
                // The whole merged map is sent, not only the keys passed in.
                Pendo.setVisitorData(this.visitorData)
            }
        }
    }
}
