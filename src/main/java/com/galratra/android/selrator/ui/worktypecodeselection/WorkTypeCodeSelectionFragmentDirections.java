/*
 * Describes the navigation action from the work type code selection screen to the offline transfer
 * screen. A static factory returns an empty action, an optional chained setter records the
 * selected code id, and navigation reads getActionId and getArguments. Each argument lives in one
 * map under its name, and every accessor, getArguments, equals, hashCode and toString read from
 * it. That makes key presence the switch between a stored value and a default.
 */
package com.galratra.android.selrator.ui.worktypecodeselection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;

import java.util.HashMap;

public abstract class WorkTypeCodeSelectionFragmentDirections {
  /**
   * Each call builds a separate action with no arguments stored.
   */
  public static ActionWorkTypeCodeSelectionToOfflineTransferScreen toOfflineTransferScreen() {
    return new ActionWorkTypeCodeSelectionToOfflineTransferScreen();
  }

  public static class ActionWorkTypeCodeSelectionToOfflineTransferScreen implements NavDirections {
    /**
     * Only keys put here count as set. Everything else reads as its default in getArguments and
     * the getters.
     */
    private final HashMap arguments = new HashMap();

    private ActionWorkTypeCodeSelectionToOfflineTransferScreen() {
    }

    /**
     * Null is refused with IllegalArgumentException, so a stored code id is always non-null.
     * Repeated calls overwrite, and the action is returned for chaining.
     */
    public ActionWorkTypeCodeSelectionToOfflineTransferScreen setSelectedCodeId(String selectedCodeId) {
      if (selectedCodeId == null) {
        throw new IllegalArgumentException("Argument \"selectedCodeId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedCodeId", selectedCodeId);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // Always produces all eight keys. Set ones carry their stored value; unset ones get "" for
      // selectedCodeId, false for fromPunch, isAdvancedClockPunch and isOnlinePunch, 0 for
      // actionIndex, and null for Deeplink, advancedClockOptionType and clockPunch.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("selectedCodeId")) {
        String selectedCodeId = (String) arguments.get("selectedCodeId");
        __outBundle.putString("selectedCodeId", selectedCodeId);
      } else {
        __outBundle.putString("selectedCodeId", "");
      }
      if (arguments.containsKey("fromPunch")) {
        // The cast unboxes to a primitive, so a non-Boolean value would throw ClassCastException
        // and a null would throw NullPointerException.
        boolean fromPunch = (boolean) arguments.get("fromPunch");
        __outBundle.putBoolean("fromPunch", fromPunch);
      } else {
        __outBundle.putBoolean("fromPunch", false);
      }
      if (arguments.containsKey("Deeplink")) {
        String Deeplink = (String) arguments.get("Deeplink");
        __outBundle.putString("Deeplink", Deeplink);
      } else {
        __outBundle.putString("Deeplink", null);
      }
      if (arguments.containsKey("isAdvancedClockPunch")) {
        boolean isAdvancedClockPunch = (boolean) arguments.get("isAdvancedClockPunch");
        __outBundle.putBoolean("isAdvancedClockPunch", isAdvancedClockPunch);
      } else {
        __outBundle.putBoolean("isAdvancedClockPunch", false);
      }
      if (arguments.containsKey("advancedClockOptionType")) {
        String advancedClockOptionType = (String) arguments.get("advancedClockOptionType");
        __outBundle.putString("advancedClockOptionType", advancedClockOptionType);
      } else {
        __outBundle.putString("advancedClockOptionType", null);
      }
      if (arguments.containsKey("isOnlinePunch")) {
        boolean isOnlinePunch = (boolean) arguments.get("isOnlinePunch");
        __outBundle.putBoolean("isOnlinePunch", isOnlinePunch);
      } else {
        __outBundle.putBoolean("isOnlinePunch", false);
      }
      if (arguments.containsKey("actionIndex")) {
        int actionIndex = (int) arguments.get("actionIndex");
        __outBundle.putInt("actionIndex", actionIndex);
      } else {
        __outBundle.putInt("actionIndex", 0);
      }
      if (arguments.containsKey("clockPunch")) {
        String clockPunch = (String) arguments.get("clockPunch");
        __outBundle.putString("clockPunch", clockPunch);
      } else {
        __outBundle.putString("clockPunch", null);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // The id is read from ViewIds; navigation uses it with the Bundle above to pick the
      // destination.
      return ViewIds.workTypeCodeSelectionToOfflineTransferScreen;
    }

    public String getSelectedCodeId() {
      // Gives null for an unset code id, whereas getArguments sends "" for the same state.
      return (String) arguments.get("selectedCodeId");
    }

    @SuppressWarnings("unchecked")
    public boolean isFromPunch() {
      // The ternary returns false for a missing key before any cast happens. The other boolean
      // getters here work the same way.
      return arguments.containsKey("fromPunch") ? (boolean) arguments.get("fromPunch") : false;
    }

    @SuppressWarnings("unchecked")
    public String getDeeplink() {
      return (String) arguments.get("Deeplink");
    }

    @SuppressWarnings("unchecked")
    public boolean isAdvancedClockPunch() {
      return arguments.containsKey("isAdvancedClockPunch") ? (boolean) arguments.get("isAdvancedClockPunch") : false;
    }

    @SuppressWarnings("unchecked")
    public String getAdvancedClockOptionType() {
      return (String) arguments.get("advancedClockOptionType");
    }

    @SuppressWarnings("unchecked")
    public boolean isOnlinePunch() {
      return arguments.containsKey("isOnlinePunch") ? (boolean) arguments.get("isOnlinePunch") : false;
    }

    @SuppressWarnings("unchecked")
    public int getActionIndex() {
      // An unset actionIndex reads as 0, matching what getArguments puts in the Bundle.
      return arguments.containsKey("actionIndex") ? (int) arguments.get("actionIndex") : 0;
    }

    @SuppressWarnings("unchecked")
    public String getClockPunch() {
      return (String) arguments.get("clockPunch");
    }

    @Override
    public boolean equals(Object object) {
      // Checks presence and then value for each of the eight arguments, then the action id.
      // Storing a value equal to its default still makes the action unequal to one that never
      // stored it, though both give the same hashCode.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionWorkTypeCodeSelectionToOfflineTransferScreen that = (ActionWorkTypeCodeSelectionToOfflineTransferScreen) object;
      if (arguments.containsKey("selectedCodeId") != that.arguments.containsKey("selectedCodeId")) {
        return false;
      }
      // Treats two null code ids as matching; either both are unset or the presence check above
      // has already returned.
      if (getSelectedCodeId() != null ? !getSelectedCodeId().equals(that.getSelectedCodeId()) : that.getSelectedCodeId() != null) {
        return false;
      }
      if (arguments.containsKey("fromPunch") != that.arguments.containsKey("fromPunch")) {
        return false;
      }
      if (isFromPunch() != that.isFromPunch()) {
        return false;
      }
      if (arguments.containsKey("Deeplink") != that.arguments.containsKey("Deeplink")) {
        return false;
      }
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
      // Only reached when every argument matched.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the eight argument values and the action id with the multiply-by-31 scheme,
      // counting null and false as 0 and true as 1. For example, with no arguments, the first two
      // steps give 31 and then 961. Presence is ignored, which stays consistent with equals.
      int result = 1;
      result = 31 * result + (getSelectedCodeId() != null ? getSelectedCodeId().hashCode() : 0);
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
      // Lists the action id and each argument through its getter, so unset ones appear as null,
      // false or 0. An unset selectedCodeId shows null, not the "" sent in the Bundle.
      return "ActionWorkTypeCodeSelectionFragmentToOfflineTransferScreen(actionId=" + getActionId() + "){"
              + "selectedCodeId=" + getSelectedCodeId()
              + ", fromPunch=" + isFromPunch()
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
