/*
 * Declares an abstract class with no members or behavior.
 */
package com.galratra.android.broadcastreceivers;

public abstract class UpgradeReceiverBase {
}
