/*
 * Describes one navigation step, from the offline recent-transfers screen to the offline transfer
 * screen, as a NavDirections value. A static factory returns a fresh action object. The navigation
 * component reads the action id from getActionId and the argument Bundle from getArguments.
 * Argument values sit in a private map under the same string keys used in the Bundle. The typed
 * getters, equals, hashCode and toString all read that map, and each falls back to false, 0 or
 * null when a key is absent.
 */
package com.galratra.android.selrator.ui.transfer;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;

import java.util.HashMap;

public abstract class OfflineRecentTransfersFragmentDirections {
  /**
   * Each call returns a new, independent instance with an empty argument map, so no argument state
   * carries over between navigations.
   */
  public static ActionOfflineRecentTransfersFragmentToOfflineTransferFragment actionOfflineRecentTransfersFragmentToOfflineTransferFragment(
      ) {
    return new ActionOfflineRecentTransfersFragmentToOfflineTransferFragment();
  }

  public static class ActionOfflineRecentTransfersFragmentToOfflineTransferFragment implements NavDirections {
    /**
     * Raw map from Bundle key to boxed value. For equals, whether a key is present matters as well
     * as its value. The field is final, so the map object itself is never replaced.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the static factory in the enclosing class.
     */
    private ActionOfflineRecentTransfersFragmentToOfflineTransferFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // All seven keys are always written, so the destination finds every key present and missing
      // entries get a default instead of being left out. With an empty map the Bundle holds
      // fromPunch=false, Deeplink=null, isAdvancedClockPunch=false, advancedClockOptionType=null,
      // isOnlinePunch=false, actionIndex=0 and clockPunch=null.
      Bundle __result = new Bundle();
      if (arguments.containsKey("fromPunch")) {
        // The cast unboxes the stored object, so a present key must map to a non-null Boolean. The
        // same holds for the other boolean keys and for the Integer behind actionIndex.
        boolean fromPunch = (boolean) arguments.get("fromPunch");
        __result.putBoolean("fromPunch", fromPunch);
      } else {
        __result.putBoolean("fromPunch", false);
      }
      if (arguments.containsKey("Deeplink")) {
        String Deeplink = (String) arguments.get("Deeplink");
        __result.putString("Deeplink", Deeplink);
      } else {
        __result.putString("Deeplink", null);
      }
      if (arguments.containsKey("isAdvancedClockPunch")) {
        boolean isAdvancedClockPunch = (boolean) arguments.get("isAdvancedClockPunch");
        __result.putBoolean("isAdvancedClockPunch", isAdvancedClockPunch);
      } else {
        __result.putBoolean("isAdvancedClockPunch", false);
      }
      if (arguments.containsKey("advancedClockOptionType")) {
        String advancedClockOptionType = (String) arguments.get("advancedClockOptionType");
        __result.putString("advancedClockOptionType", advancedClockOptionType);
      } else {
        __result.putString("advancedClockOptionType", null);
      }
      if (arguments.containsKey("isOnlinePunch")) {
        boolean isOnlinePunch = (boolean) arguments.get("isOnlinePunch");
        __result.putBoolean("isOnlinePunch", isOnlinePunch);
      } else {
        __result.putBoolean("isOnlinePunch", false);
      }
      if (arguments.containsKey("actionIndex")) {
        int actionIndex = (int) arguments.get("actionIndex");
        __result.putInt("actionIndex", actionIndex);
      } else {
        __result.putInt("actionIndex", 0);
      }
      if (arguments.containsKey("clockPunch")) {
        String clockPunch = (String) arguments.get("clockPunch");
        __result.putString("clockPunch", clockPunch);
      } else {
        __result.putString("clockPunch", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Identifies the navigation action. It is compared in equals and mixed last into hashCode,
      // so two actions with equal arguments but different ids stay distinct.
      return ViewIds.actionOfflineRecentTransfersFragmentToOfflineTransferFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isFromPunch() {
      // The short-circuit keeps the unboxing cast from running when the key is absent and yields
      // false, the same default getArguments writes.
      return arguments.containsKey("fromPunch") && (boolean) arguments.get("fromPunch");
    }

    @SuppressWarnings("unchecked")
    public String getDeeplink() {
      // HashMap.get returns null for an absent key, so an unset string reads as null, matching the
      // Bundle default.
      return (String) arguments.get("Deeplink");
    }

    @SuppressWarnings("unchecked")
    public boolean isAdvancedClockPunch() {
      return arguments.containsKey("isAdvancedClockPunch") && (boolean) arguments.get("isAdvancedClockPunch");
    }

    @SuppressWarnings("unchecked")
    public String getAdvancedClockOptionType() {
      return (String) arguments.get("advancedClockOptionType");
    }

    @SuppressWarnings("unchecked")
    public boolean isOnlinePunch() {
      return arguments.containsKey("isOnlinePunch") && (boolean) arguments.get("isOnlinePunch");
    }

    @SuppressWarnings("unchecked")
    public int getActionIndex() {
      // Falls back to 0 when the key is absent, the same value getArguments writes.
      return arguments.containsKey("actionIndex") ? (int) arguments.get("actionIndex") : 0;
    }

    @SuppressWarnings("unchecked")
    public String getClockPunch() {
      return (String) arguments.get("clockPunch");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionOfflineRecentTransfersFragmentToOfflineTransferFragment that = (ActionOfflineRecentTransfersFragmentToOfflineTransferFragment) object;
      // Key presence is checked before the value. So an action holding fromPunch explicitly false
      // does not equal one with no fromPunch key, even though both produce the same Bundle. Every
      // argument below follows this presence-then-value pattern.
      if (arguments.containsKey("fromPunch") != that.arguments.containsKey("fromPunch")) {
        return false;
      }
      if (isFromPunch() != that.isFromPunch()) {
        return false;
      }
      if (arguments.containsKey("Deeplink") != that.arguments.containsKey("Deeplink")) {
        return false;
      }
      // Null-tolerant comparison: two nulls are equal, a null and a non-null string are not, and
      // otherwise String.equals decides.
      if (getDeeplink() != null ? !getDeeplink().equals(that.getDeeplink()) : that.getDeeplink() != null) {
        return false;
      }
      if (arguments.containsKey("isAdvancedClockPunch") != that.arguments.containsKey("isAdvancedClockPunch")) {
        return false;
      }
      if (isAdvancedClockPunch() != that.isAdvancedClockPunch()) {
        return false;
      }
      if (arguments.containsKey("advancedClockOptionType") != that.arguments.containsKey("advancedClockOptionType")) {
        return false;
      }
      if (getAdvancedClockOptionType() != null ? !getAdvancedClockOptionType().equals(that.getAdvancedClockOptionType()) : that.getAdvancedClockOptionType() != null) {
        return false;
      }
      if (arguments.containsKey("isOnlinePunch") != that.arguments.containsKey("isOnlinePunch")) {
        return false;
      }
      if (isOnlinePunch() != that.isOnlinePunch()) {
        return false;
      }
      if (arguments.containsKey("actionIndex") != that.arguments.containsKey("actionIndex")) {
        return false;
      }
      if (getActionIndex() != that.getActionIndex()) {
        return false;
      }
      if (arguments.containsKey("clockPunch") != that.arguments.containsKey("clockPunch")) {
        return false;
      }
      if (getClockPunch() != null ? !getClockPunch().equals(that.getClockPunch()) : that.getClockPunch() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds the getter values with multiplier 31 in a fixed order, and int overflow wraps
      // silently. With every argument at its default, the running value before the action id is
      // 31^7 = 27512614111, which wraps to 1742810335. Key presence is not hashed, which stays
      // consistent with equals because equal objects also agree on values.
      int result = 1;
      result = 31 * result + (isFromPunch() ? 1 : 0);
      result = 31 * result + (getDeeplink() != null ? getDeeplink().hashCode() : 0);
      result = 31 * result + (isAdvancedClockPunch() ? 1 : 0);
      result = 31 * result + (getAdvancedClockOptionType() != null ? getAdvancedClockOptionType().hashCode() : 0);
      result = 31 * result + (isOnlinePunch() ? 1 : 0);
      result = 31 * result + getActionIndex();
      result = 31 * result + (getClockPunch() != null ? getClockPunch().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the resolved getter values, so absent keys show as false, 0 or null rather than
      // being omitted.
      return "ActionOfflineRecentTransfersFragmentToOfflineTransferFragment(actionId=" + getActionId() + "){"
          + "fromPunch=" + isFromPunch()
          + ", Deeplink=" + getDeeplink()
          + ", isAdvancedClockPunch=" + isAdvancedClockPunch()
          + ", advancedClockOptionType=" + getAdvancedClockOptionType()
          + ", isOnlinePunch=" + isOnlinePunch()
          + ", actionIndex=" + getActionIndex()
          + ", clockPunch=" + getClockPunch()
          + "}";
    }
  }
}
