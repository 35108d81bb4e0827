/*
 * A FlutterFragment that writes one Logger2 entry under the "AdpFlutterFragment" tag for each
 * overridden lifecycle callback. All other behaviour is left to the superclass.
 */
package com.galratra.android.flutter.ui

import android.os.Bundle
import io.flutter.embedding.android.FlutterFragment
import logging.Logger2

class AdpFlutterFragment : FlutterFragment() {

    /**
     * Each override logs before calling super, so the log entry comes before the base class does
     * its lifecycle work.
     */
    override fun onPostResume() {
        Logger2.log("AdpFlutterFragment", "onPostResume()")
        super.onPostResume()
    }
    override fun onDestroyView() {
        Logger2.log("AdpFlutterFragment", "onDestroyView()")
        super.onDestroyView()
    }

    override fun onPause() {
        Logger2.log("AdpFlutterFragment", "onPostResume()")
        super.onPause()
    }

    override fun onResume() {
        Logger2.log("AdpFlutterFragment", "onPostResume()")
        super.onResume()
    }

    override fun onStop() {
        Logger2.log("AdpFlutterFragment", "onDestroyView()")
        super.onStop()
    }
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        Logger2.log("AdpFlutterFragment", "onViewStateRestored()")
        super.onViewStateRestored(savedInstanceState)
    }

    companion object {

    }
}
