/*
 * Describes the navigation action from the work type selection screen to the offline transfer
 * screen. It carries the same eight arguments in one name-keyed map, which the chained setter
 * fills and every reader consults. getArguments turns the map into a Bundle with defaults for
 * missing keys, and getActionId supplies the matching id from ViewIds. equals, hashCode and
 * toString all rely on the same map and getters.
 */
package com.galratra.android.selrator.ui.worktypecodeselection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;

import java.util.HashMap;

public abstract class WorkTypeSelectionFragmentDirections {
  /**
   * Returns a new action with no stored arguments, ready for the setter or for navigation as is.
   */
  public static ActionWorkTypeSelectionToOfflineTransferScreen actionWorkTypeSelectionFragmentToOfflineTransferScreen() {
    return new ActionWorkTypeSelectionToOfflineTransferScreen();
  }

  public static class ActionWorkTypeSelectionToOfflineTransferScreen implements NavDirections {
    /**
     * A key enters this map only through the setter. Readers treat any missing key as its default.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only through actionWorkTypeSelectionFragmentToOfflineTransferScreen.
     */
    private ActionWorkTypeSelectionToOfflineTransferScreen() {
    }

    /**
     * Throws IllegalArgumentException on null, so any stored code id is non-null. It overwrites
     * any earlier value and returns this for chaining.
     */
    public ActionWorkTypeSelectionToOfflineTransferScreen setSelectedCodeId(String selectedCodeId) {
      if (selectedCodeId == null) {
        throw new IllegalArgumentException("Argument \"selectedCodeId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedCodeId", selectedCodeId);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // Fills a new Bundle with all eight keys each time, preferring stored values. Missing ones
      // become "" for selectedCodeId, false for the three flags, 0 for actionIndex and null for
      // the three remaining strings.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("selectedCodeId")) {
        String selectedCodeId = (String) arguments.get("selectedCodeId");
        __outBundle.putString("selectedCodeId", selectedCodeId);
      } else {
        __outBundle.putString("selectedCodeId", "");
      }
      if (arguments.containsKey("fromPunch")) {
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
      // Reads the action id from ViewIds; navigation combines it with the Bundle from
      // getArguments.
      return ViewIds.workTypeSelectionToOfflineTransferScreen;
    }

    public String getSelectedCodeId() {
      // Yields null, not "", when no code id was set.
      return (String) arguments.get("selectedCodeId");
    }

    @SuppressWarnings("unchecked")
    public boolean isFromPunch() {
      // The && stops before the cast when the key is missing, giving false. The same holds for
      // isAdvancedClockPunch and isOnlinePunch.
      return arguments.containsKey("fromPunch") && (boolean) arguments.get("fromPunch");
    }

    @SuppressWarnings("unchecked")
    public String getDeeplink() {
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
      // Missing actionIndex reads as 0.
      return arguments.containsKey("actionIndex") ? (int) arguments.get("actionIndex") : 0;
    }

    @SuppressWarnings("unchecked")
    public String getClockPunch() {
      return (String) arguments.get("clockPunch");
    }

    @Override
    public boolean equals(Object object) {
      // After the identity and class checks, compares each argument's presence and then its value,
      // and finally the action id. An explicitly stored default therefore breaks equality with an
      // action that never stored it.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionWorkTypeSelectionToOfflineTransferScreen that = (ActionWorkTypeSelectionToOfflineTransferScreen) object;
      if (arguments.containsKey("selectedCodeId") != that.arguments.containsKey("selectedCodeId")) {
        return false;
      }
      // Null-safe comparison; two null code ids are equal here.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Accumulates a value by multiplying by 31 and adding each argument's hash (0 for null or
      // false, 1 for true), then the action id. With nothing set, the first two steps give
      // 31*1+0=31 and 31*31+0=961.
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
      // Uses the getters, so unset arguments print as null, false or 0. selectedCodeId prints null
      // where the Bundle would hold "".
      return "ActionWorkTypeSelectionFragmentToOfflineTransferScreen(actionId=" + getActionId() + "){"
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
