/*
 * Describes the one navigation action from the work force manager code selection screen to the
 * offline transfer screen, with the arguments it carries. The static factory returns an action
 * with no arguments. The caller may chain the override-code setter onto it, and navigation then
 * reads getActionId and getArguments. All argument state sits in one map keyed by argument name.
 * getArguments, the getters, equals, hashCode and toString all read that map, so each argument is
 * either absent (its default applies) or present with the value set.
 */
package com.galratra.android.selrator.ui.workforcemanagercodeselection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;

import java.util.HashMap;

public abstract class WorkForceManagerCodeSelectionFragmentDirections {
  /**
   * Returns a fresh action with nothing stored, so until the setter runs getArguments reports only
   * the defaults.
   */
  public static ActionWorkForceManagerCodeSelectionToOfflineTransferScreen toOfflineTransferScreen(
      ) {
    return new ActionWorkForceManagerCodeSelectionToOfflineTransferScreen();
  }

  public static class ActionWorkForceManagerCodeSelectionToOfflineTransferScreen implements NavDirections {
    /**
     * Holds only arguments that were explicitly set. A missing key, not a null value, is what
     * makes getArguments and the getters fall back to defaults.
     */
    private final HashMap arguments = new HashMap();

    private ActionWorkForceManagerCodeSelectionToOfflineTransferScreen() {
    }

    /**
     * Rejects null, so a stored override code is never null. A second call replaces the earlier
     * value, and returning this lets the call chain onto the factory.
     */
    public ActionWorkForceManagerCodeSelectionToOfflineTransferScreen setSelectedEntryOverrideCodeValue(String selectedEntryOverrideCodeValue) {
      if (selectedEntryOverrideCodeValue == null) {
        throw new IllegalArgumentException("Argument \"selectedEntryOverrideCodeValue\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedEntryOverrideCodeValue", selectedEntryOverrideCodeValue);
      return this;
    }

    @Override
    public Bundle getArguments() {
      // Writes all eight keys into a new Bundle on every call, using the stored value when the key
      // is present and a fixed default otherwise. The defaults are an empty string for the
      // override code, false for the three flags, 0 for actionIndex and null for the other
      // strings.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("selectedEntryOverrideCodeValue")) {
        String selectedEntryOverrideCodeValue = (String) arguments.get("selectedEntryOverrideCodeValue");
        __outBundle.putString("selectedEntryOverrideCodeValue", selectedEntryOverrideCodeValue);
      }
      else __outBundle.putString("selectedEntryOverrideCodeValue", "");
      if (arguments.containsKey("fromPunch")) {
        // Unboxes the stored object. A value that is not a Boolean would throw ClassCastException,
        // and a stored null would throw NullPointerException.
        boolean fromPunch = (boolean) arguments.get("fromPunch");
        __outBundle.putBoolean("fromPunch", fromPunch);
      }
      else __outBundle.putBoolean("fromPunch", false);
      if (arguments.containsKey("Deeplink")) {
        String Deeplink = (String) arguments.get("Deeplink");
        __outBundle.putString("Deeplink", Deeplink);
      }
      else __outBundle.putString("Deeplink", null);
      if (arguments.containsKey("isAdvancedClockPunch")) {
        boolean isAdvancedClockPunch = (boolean) arguments.get("isAdvancedClockPunch");
        __outBundle.putBoolean("isAdvancedClockPunch", isAdvancedClockPunch);
      }
      else __outBundle.putBoolean("isAdvancedClockPunch", false);
      if (arguments.containsKey("advancedClockOptionType")) {
        String advancedClockOptionType = (String) arguments.get("advancedClockOptionType");
        __outBundle.putString("advancedClockOptionType", advancedClockOptionType);
      }
      else __outBundle.putString("advancedClockOptionType", null);
      if (arguments.containsKey("isOnlinePunch")) {
        boolean isOnlinePunch = (boolean) arguments.get("isOnlinePunch");
        __outBundle.putBoolean("isOnlinePunch", isOnlinePunch);
      }
      else __outBundle.putBoolean("isOnlinePunch", false);
      if (arguments.containsKey("actionIndex")) {
        int actionIndex = (int) arguments.get("actionIndex");
        __outBundle.putInt("actionIndex", actionIndex);
      }
      else __outBundle.putInt("actionIndex", 0);
      if (arguments.containsKey("clockPunch")) {
        String clockPunch = (String) arguments.get("clockPunch");
        __outBundle.putString("clockPunch", clockPunch);
      }
      else __outBundle.putString("clockPunch", null);
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // The id comes from ViewIds on each call; navigation pairs it with the Bundle from
      // getArguments.
      return ViewIds.workForceManagerCodeSelectionToOfflineTransferScreen;
    }

    public String getSelectedEntryOverrideCodeValue() {
      // Returns null when the override code was never set, unlike getArguments, which sends an
      // empty string in that case.
      return (String) arguments.get("selectedEntryOverrideCodeValue");
    }

    @SuppressWarnings("unchecked")
    public boolean isFromPunch() {
      // Testing containsKey first means an unset flag yields false without casting a missing
      // value. isAdvancedClockPunch and isOnlinePunch follow the same pattern.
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
      // Falls back to 0 when unset, the same default getArguments writes.
      return arguments.containsKey("actionIndex") ? (int) arguments.get("actionIndex") : 0;
    }

    @SuppressWarnings("unchecked")
    public String getClockPunch() {
      return (String) arguments.get("clockPunch");
    }

    @Override
    public boolean equals(Object object) {
      // For each argument, compares key presence first and then the value. An action with
      // fromPunch explicitly stored as false is therefore not equal to one where it was never set,
      // even though both report false and hash the same.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionWorkForceManagerCodeSelectionToOfflineTransferScreen that = (ActionWorkForceManagerCodeSelectionToOfflineTransferScreen) object;
      if (arguments.containsKey("selectedEntryOverrideCodeValue") != that.arguments.containsKey("selectedEntryOverrideCodeValue")) {
        return false;
      }
      // Null-aware string comparison. Two unset override codes both read as null and match here,
      // after the presence check above has already agreed.
      if (getSelectedEntryOverrideCodeValue() != null ? !getSelectedEntryOverrideCodeValue().equals(that.getSelectedEntryOverrideCodeValue()) : that.getSelectedEntryOverrideCodeValue() != null) {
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
      // The action id is compared last, so two actions with identical arguments still differ if
      // their ids differ.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds each getter result into a running value multiplied by 31, adding 0 for null strings
      // and false and 1 for true. With nothing set, the first two steps give 31*1+0=31, then
      // 31*31+0=961. Key presence is left out, so equal actions always hash equally.
      int result = 1;
      result = 31 * result + (getSelectedEntryOverrideCodeValue() != null ? getSelectedEntryOverrideCodeValue().hashCode() : 0);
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
      // Reads through the getters, so unset arguments print as their defaults (null, false or 0).
      // The override code shows null here, not the empty string getArguments would send.
      return "ActionWorkForceManagerCodeSelectionFragmentToOfflineTransferScreen(actionId=" + getActionId() + "){"
          + "selectedEntryOverrideCodeValue=" + getSelectedEntryOverrideCodeValue()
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
