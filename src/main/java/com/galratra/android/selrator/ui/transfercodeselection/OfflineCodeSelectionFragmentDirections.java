/*
 * Describes the navigation action fired when an item is chosen on the offline code selection
 * screen, as a NavDirections value. A static factory returns a fresh action, and four chained
 * setters store selection strings in a private map. getArguments turns that map into a Bundle
 * holding all eleven known keys, filling defaults for any that are absent. The typed getters,
 * equals, hashCode and toString read the same map with the same defaults, so each of them agrees
 * with the Bundle contents.
 */
package com.galratra.android.selrator.ui.transfercodeselection;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;

import java.util.HashMap;

public abstract class OfflineCodeSelectionFragmentDirections {
  /**
   * Returns a new instance with an empty map. Callers chain setters on it before handing it to the
   * navigation component.
   */
  public static ActionItemSelected actionItemSelected() {
    return new ActionItemSelected();
  }

  /**
   * Only the four selection strings have setters here. The remaining keys are read from the same
   * map with the same defaults as the Bundle.
   */
  public static class ActionItemSelected implements NavDirections {
    /**
     * Raw map from Bundle key to boxed value. Whether a key is present is part of this object's
     * equality, not just its value.
     */
    private final HashMap arguments = new HashMap();

    private ActionItemSelected() {
    }

    public ActionItemSelected setSelectedTypeCode(String selectedTypeCode) {
      // put records the key even when the value is null, so setSelectedTypeCode(null) makes
      // containsKey true. equals then treats that action as different from one where the setter
      // was never called, though both give a null string from the getter and in the Bundle.
      this.arguments.put("selectedTypeCode", selectedTypeCode);
      // Returning this allows chaining, as in
      // actionItemSelected().setSelectedTypeCode(a).setParentKey(b). A later call for the same key
      // replaces the earlier value.
      return this;
    }

    public ActionItemSelected setSelectedCodeItem(String selectedCodeItem) {
      this.arguments.put("selectedCodeItem", selectedCodeItem);
      return this;
    }

    public ActionItemSelected setSelectedShortName(String selectedShortName) {
      this.arguments.put("selectedShortName", selectedShortName);
      return this;
    }

    public ActionItemSelected setParentKey(String parentKey) {
      this.arguments.put("parentKey", parentKey);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // All eleven keys are always written. For example, after only setSelectedTypeCode("X") the
      // Bundle holds selectedTypeCode="X", the other three selection strings as null, the three
      // booleans false, actionIndex 0, and Deeplink, advancedClockOptionType and clockPunch null.
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedTypeCode")) {
        String selectedTypeCode = (String) arguments.get("selectedTypeCode");
        __result.putString("selectedTypeCode", selectedTypeCode);
      } else {
        __result.putString("selectedTypeCode", null);
      }
      if (arguments.containsKey("selectedCodeItem")) {
        String selectedCodeItem = (String) arguments.get("selectedCodeItem");
        __result.putString("selectedCodeItem", selectedCodeItem);
      } else {
        __result.putString("selectedCodeItem", null);
      }
      if (arguments.containsKey("selectedShortName")) {
        String selectedShortName = (String) arguments.get("selectedShortName");
        __result.putString("selectedShortName", selectedShortName);
      } else {
        __result.putString("selectedShortName", null);
      }
      if (arguments.containsKey("parentKey")) {
        String parentKey = (String) arguments.get("parentKey");
        __result.putString("parentKey", parentKey);
      } else {
        __result.putString("parentKey", null);
      }
      if (arguments.containsKey("fromPunch")) {
        // The cast unboxes the stored object, so a present boolean key must map to a non-null
        // Boolean.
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
        // Same rule for the int key: a present actionIndex must map to a non-null Integer.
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
      // Identifies the navigation action. It is compared in equals and mixed into hashCode after
      // every argument.
      return ViewIds.actionItemSelected;
    }

    @SuppressWarnings("unchecked")
    public String getSelectedTypeCode() {
      // Returns null both when the key is absent and when it was set to null, so the getter alone
      // cannot tell these apart.
      return (String) arguments.get("selectedTypeCode");
    }

    @SuppressWarnings("unchecked")
    public String getSelectedCodeItem() {
      return (String) arguments.get("selectedCodeItem");
    }

    @SuppressWarnings("unchecked")
    public String getSelectedShortName() {
      return (String) arguments.get("selectedShortName");
    }

    @SuppressWarnings("unchecked")
    public String getParentKey() {
      return (String) arguments.get("parentKey");
    }

    @SuppressWarnings("unchecked")
    public boolean isFromPunch() {
      // The short-circuit keeps the unboxing cast from running when the key is absent, returning
      // false as getArguments does.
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
      // Falls back to 0 when the key is absent, matching the Bundle default.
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
      ActionItemSelected that = (ActionItemSelected) object;
      // Each argument is compared first by key presence and then by value, in the same order the
      // keys appear in getArguments. The method returns false at the first difference.
      if (arguments.containsKey("selectedTypeCode") != that.arguments.containsKey("selectedTypeCode")) {
        return false;
      }
      // Null-tolerant comparison: two nulls match, null against non-null does not, and otherwise
      // String.equals decides.
      if (getSelectedTypeCode() != null ? !getSelectedTypeCode().equals(that.getSelectedTypeCode()) : that.getSelectedTypeCode() != null) {
        return false;
      }
      if (arguments.containsKey("selectedCodeItem") != that.arguments.containsKey("selectedCodeItem")) {
        return false;
      }
      if (getSelectedCodeItem() != null ? !getSelectedCodeItem().equals(that.getSelectedCodeItem()) : that.getSelectedCodeItem() != null) {
        return false;
      }
      if (arguments.containsKey("selectedShortName") != that.arguments.containsKey("selectedShortName")) {
        return false;
      }
      if (getSelectedShortName() != null ? !getSelectedShortName().equals(that.getSelectedShortName()) : that.getSelectedShortName() != null) {
        return false;
      }
      if (arguments.containsKey("parentKey") != that.arguments.containsKey("parentKey")) {
        return false;
      }
      if (getParentKey() != null ? !getParentKey().equals(that.getParentKey()) : that.getParentKey() != null) {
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
      // The action id is checked last, after every argument has matched.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds the getter values with multiplier 31 in a fixed order, with silent int wraparound.
      // Reordering these lines changes every hash. A selectedTypeCode with hashCode h contributes
      // h times 31^11, wrapped, to the final result. Key presence is not hashed, which stays
      // consistent with equals because equal actions also agree on every value.
      int result = 1;
      result = 31 * result + (getSelectedTypeCode() != null ? getSelectedTypeCode().hashCode() : 0);
      result = 31 * result + (getSelectedCodeItem() != null ? getSelectedCodeItem().hashCode() : 0);
      result = 31 * result + (getSelectedShortName() != null ? getSelectedShortName().hashCode() : 0);
      result = 31 * result + (getParentKey() != null ? getParentKey().hashCode() : 0);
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
      // Prints resolved getter values, so absent keys appear as null, false or 0 rather than being
      // omitted.
      return "ActionItemSelected(actionId=" + getActionId() + "){"
          + "selectedTypeCode=" + getSelectedTypeCode()
          + ", selectedCodeItem=" + getSelectedCodeItem()
          + ", selectedShortName=" + getSelectedShortName()
          + ", parentKey=" + getParentKey()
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
