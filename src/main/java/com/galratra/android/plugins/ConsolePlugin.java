/*
 * Receives console calls from the Cordova web layer. execute accepts any action name and queues a
 * task on the thread pool, which reads a level from index 0 and a message from index 1 of the
 * arguments, each null when absent. execute returns true before that task runs.
 */
package com.galratra.android.plugins;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class ConsolePlugin extends BasePlugin {
  @Override
  public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) {

    new StringBuilder().append("in execute() action: ").append(action);
    new StringBuilder().append("in execute() args: ").append(args.toString());

    cordova.getThreadPool()
          .execute(
                new Runnable() {
                  @Override
                  public void run() {
                    String level = args.optString(0, null);
                    String message = args.optString(1, null);

                    new StringBuilder().append("level: ").append(level).append(" message: ").append(message);
                  }
                });
    return true;
  }
}
