/*
 * Builds the two navigation requests that leave the punch screen. toAttestationFragment hands a
 * required clock punch and punch response to a direction that keeps them in final fields and
 * always writes both to its Bundle. toOfflineTransfer returns a direction with no arguments set.
 * Its chained setters fill a key-value map, and getArguments writes all seven keys, using false,
 * null or 0 for any that were never set. Both kinds rebuild the Bundle on each getArguments call
 * and base equals, hashCode and toString on their stored values plus the constant action id.
 */
package com.galratra.android.selrator.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;
import com.galratra.android.selrator.model.ClockPunch;
import com.galratra.android.selrator.model.PunchResponse;

import java.io.Serializable;
import java.util.HashMap;

public abstract class SelraTorFragmentDirections {
  /**
   * Both arguments are required; a null for either makes the constructor throw
   * IllegalArgumentException, so no direction is returned.
   */
  public static ActionSelraTorScreenToAttestationFragment toAttestationFragment(
      @NonNull ClockPunch clockPunch, @NonNull PunchResponse response) {
    return new ActionSelraTorScreenToAttestationFragment(clockPunch, response);
  }

  public static ActionOfflineTransfer toOfflineTransfer() {
    return new ActionOfflineTransfer();
  }

  @SuppressWarnings("unused")
  public static class ActionSelraTorScreenToAttestationFragment implements NavDirections {
    /**
     * Plain final fields stand in for the argument map used elsewhere: both values are required
     * and there is no setter, so neither can be absent.
     */
    private final @NonNull ClockPunch clockPunch;

    private final @NonNull PunchResponse punchResponse;

    private ActionSelraTorScreenToAttestationFragment(@NonNull ClockPunch clockPunch,
        @NonNull PunchResponse punchResponse) {
      // The fields are assigned before the null checks; if a check throws, the half-built object
      // is never returned to the caller.
      this.clockPunch = clockPunch;
      this.punchResponse = punchResponse;
      if (clockPunch == null) {
        throw new IllegalArgumentException("Argument \"clockPunch\" is marked as non-null but was passed a null value.");
      }
      if (punchResponse == null) {
        throw new IllegalArgumentException("Argument \"punchResponse\" is marked as non-null but was passed a null value.");
      }
    }

    @SuppressWarnings("unchecked")
    public @NonNull ClockPunch getClockPunch() {
      return clockPunch;
    }

    @SuppressWarnings("unchecked")
    public @NonNull PunchResponse getPunchResponse() {
      return punchResponse;
    }

    @Override
    public @IdRes int getActionId() {
      // A constant id, shared by every instance of this class.
      return ViewIds.action_offline_punch_screen_to_attestation_fragment;
    }

    @Override
    public @NonNull Bundle getArguments() {
      Bundle __outArgs = new Bundle();
      // Both keys are always written, with no default branch, since the constructor guarantees
      // non-null values. The choice between Parcelable and Serializable depends only on the
      // declared class. A class implementing neither throws UnsupportedOperationException only
      // when the Bundle is requested.
      if (Parcelable.class.isAssignableFrom(ClockPunch.class)) {
        __outArgs.putParcelable("clockPunch", Parcelable.class.cast(this.clockPunch));
      } else if (Serializable.class.isAssignableFrom(ClockPunch.class)) {
        __outArgs.putSerializable("clockPunch", Serializable.class.cast(this.clockPunch));
      } else {
        throw new UnsupportedOperationException(ClockPunch.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (Parcelable.class.isAssignableFrom(PunchResponse.class)) {
        __outArgs.putParcelable("punchResponse", Parcelable.class.cast(this.punchResponse));
      } else if (Serializable.class.isAssignableFrom(PunchResponse.class)) {
        __outArgs.putSerializable("punchResponse", Serializable.class.cast(this.punchResponse));
      } else {
        throw new UnsupportedOperationException(PunchResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      return __outArgs;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionSelraTorScreenToAttestationFragment that = (ActionSelraTorScreenToAttestationFragment) object;
      // Both fields are compared with their own equals methods, so equality follows the model
      // classes' notion of equality.
      if (clockPunch != null ? !clockPunch.equals(that.clockPunch) : that.clockPunch != null) {
          return false;
      }
      if (punchResponse != null ? !punchResponse.equals(that.punchResponse) : that.punchResponse != null) {
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the fields and the action id with multiplier 31 from a start of 1. After the two
      // fields the value is 961 plus 31 times the clockPunch hash plus the punchResponse hash,
      // before the id step, with int overflow wrapping.
      result = 31 * result + (clockPunch != null ? clockPunch.hashCode() : 0);
      result = 31 * result + (punchResponse != null ? punchResponse.hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSelraTorScreenToAttestationFragment("
          + "actionId=" + getActionId()
          + "){"
          + "clockPunch=" + clockPunch
          + ", punchResponse=" + punchResponse
          +"}";
    }
  }

  @SuppressWarnings("unused")
  public static class ActionOfflineTransfer implements NavDirections {
    /**
     * Holds only the arguments whose setters were called, keyed by their Bundle names; the getters
     * and getArguments supply defaults for missing keys.
     */
    private final HashMap<String, Object> _arguments = new HashMap<String, Object>();

    private ActionOfflineTransfer() {
    }

    @SuppressWarnings("unchecked")
    public @NonNull ActionOfflineTransfer setFromPunch(boolean fromPunch) {
      this._arguments.put("fromPunch", fromPunch);
      return this;
    }

    public @NonNull ActionOfflineTransfer setDeeplink(@Nullable String Deeplink) {
      // The key is spelled with a capital D, both here and in getArguments, so any reader of the
      // Bundle must use that exact spelling. Passing null still creates the key. That makes the
      // direction unequal to one never given a deeplink, even though both write null.
      this._arguments.put("Deeplink", Deeplink);
      return this;
    }

    public @NonNull ActionOfflineTransfer setIsAdvancedClockPunch(boolean isAdvancedClockPunch) {
      this._arguments.put("isAdvancedClockPunch", isAdvancedClockPunch);
      return this;
    }

    public @NonNull ActionOfflineTransfer setAdvancedClockOptionType(
        @Nullable String advancedClockOptionType) {
      this._arguments.put("advancedClockOptionType", advancedClockOptionType);
      return this;
    }

    public @NonNull ActionOfflineTransfer setIsOnlinePunch(boolean isOnlinePunch) {
      this._arguments.put("isOnlinePunch", isOnlinePunch);
      return this;
    }

    public @NonNull ActionOfflineTransfer setActionIndex(int actionIndex) {
      this._arguments.put("actionIndex", actionIndex);
      return this;
    }

    /**
     * Unlike the attestation directions, clockPunch here is a String and goes into the Bundle with
     * putString, not as a model object.
     */
    public @NonNull ActionOfflineTransfer setClockPunch(@Nullable String clockPunch) {
      this._arguments.put("clockPunch", clockPunch);
      return this;
    }

    /**
     * Unboxing needs the key present. Before setFromPunch is called, the getter returns the same
     * default that getArguments writes. The same holds for every boolean and int getter here, and
     * equals, hashCode and toString all call them.
     */
    @SuppressWarnings("unchecked")
    public boolean getFromPunch() {
      return _arguments.containsKey("fromPunch") ? (boolean) _arguments.get("fromPunch") : false;
    }

    @SuppressWarnings("unchecked")
    public @Nullable String getDeeplink() {
      return (String) _arguments.get("Deeplink");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsAdvancedClockPunch() {
      return _arguments.containsKey("isAdvancedClockPunch") ? (boolean) _arguments.get("isAdvancedClockPunch") : false;
    }

    @SuppressWarnings("unchecked")
    public @Nullable String getAdvancedClockOptionType() {
      return (String) _arguments.get("advancedClockOptionType");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsOnlinePunch() {
      return _arguments.containsKey("isOnlinePunch") ? (boolean) _arguments.get("isOnlinePunch") : false;
    }

    @SuppressWarnings("unchecked")
    public int getActionIndex() {
      // Defaults to 0 when unset, the same value getArguments writes; any int, including a
      // negative one, is stored as given.
      return _arguments.containsKey("actionIndex") ? (int) _arguments.get("actionIndex") : 0;
    }

    @SuppressWarnings("unchecked")
    public @Nullable String getClockPunch() {
      return (String) _arguments.get("clockPunch");
    }

    @Override
    public @IdRes int getActionId() {
      return ViewIds.action_offline_transfer;
    }

    @Override
    public @NonNull Bundle getArguments() {
      // Every one of the seven keys is written on each call, so the receiver never sees a missing
      // key: booleans default to false, strings to null and actionIndex to 0. For example,
      // setActionIndex(3) alone yields fromPunch=false, Deeplink=null, isAdvancedClockPunch=false,
      // advancedClockOptionType=null, isOnlinePunch=false, actionIndex=3 and clockPunch=null.
      Bundle __outArgs = new Bundle();
      if (_arguments.containsKey("fromPunch")) {
        boolean fromPunch = (boolean) _arguments.get("fromPunch");
        __outArgs.putBoolean("fromPunch", fromPunch);
      } else {
        __outArgs.putBoolean("fromPunch", false);
      }
      if (_arguments.containsKey("Deeplink")) {
        String Deeplink = (String) _arguments.get("Deeplink");
        __outArgs.putString("Deeplink", Deeplink);
      } else {
        __outArgs.putString("Deeplink", null);
      }
      if (_arguments.containsKey("isAdvancedClockPunch")) {
        boolean isAdvancedClockPunch = (boolean) _arguments.get("isAdvancedClockPunch");
        __outArgs.putBoolean("isAdvancedClockPunch", isAdvancedClockPunch);
      } else {
        __outArgs.putBoolean("isAdvancedClockPunch", false);
      }
      if (_arguments.containsKey("advancedClockOptionType")) {
        String advancedClockOptionType = (String) _arguments.get("advancedClockOptionType");
        __outArgs.putString("advancedClockOptionType", advancedClockOptionType);
      } else {
        __outArgs.putString("advancedClockOptionType", null);
      }
      if (_arguments.containsKey("isOnlinePunch")) {
        boolean isOnlinePunch = (boolean) _arguments.get("isOnlinePunch");
        __outArgs.putBoolean("isOnlinePunch", isOnlinePunch);
      } else {
        __outArgs.putBoolean("isOnlinePunch", false);
      }
      if (_arguments.containsKey("actionIndex")) {
        int actionIndex = (int) _arguments.get("actionIndex");
        __outArgs.putInt("actionIndex", actionIndex);
      } else {
        __outArgs.putInt("actionIndex", 0);
      }
      if (_arguments.containsKey("clockPunch")) {
        String clockPunch = (String) _arguments.get("clockPunch");
        __outArgs.putString("clockPunch", clockPunch);
      } else {
        __outArgs.putString("clockPunch", null);
      }
      return __outArgs;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionOfflineTransfer that = (ActionOfflineTransfer) object;
      // As in the attestation direction, key presence is compared first, so a value set explicitly
      // to its default still makes two directions unequal.
      if (_arguments.containsKey("fromPunch") != that._arguments.containsKey("fromPunch")) {
        return false;
      }
      if (getFromPunch() != that.getFromPunch()) {
          return false;
      }
      if (_arguments.containsKey("Deeplink") != that._arguments.containsKey("Deeplink")) {
        return false;
      }
      if (getDeeplink() != null ? !getDeeplink().equals(that.getDeeplink()) : that.getDeeplink() != null) {
          return false;
      }
      if (_arguments.containsKey("isAdvancedClockPunch") != that._arguments.containsKey("isAdvancedClockPunch")) {
        return false;
      }
      if (getIsAdvancedClockPunch() != that.getIsAdvancedClockPunch()) {
          return false;
      }
      if (_arguments.containsKey("advancedClockOptionType") != that._arguments.containsKey("advancedClockOptionType")) {
        return false;
      }
      if (getAdvancedClockOptionType() != null ? !getAdvancedClockOptionType().equals(that.getAdvancedClockOptionType()) : that.getAdvancedClockOptionType() != null) {
          return false;
      }
      if (_arguments.containsKey("isOnlinePunch") != that._arguments.containsKey("isOnlinePunch")) {
        return false;
      }
      if (getIsOnlinePunch() != that.getIsOnlinePunch()) {
          return false;
      }
      if (_arguments.containsKey("actionIndex") != that._arguments.containsKey("actionIndex")) {
        return false;
      }
      if (getActionIndex() != that.getActionIndex()) {
          return false;
      }
      if (_arguments.containsKey("clockPunch") != that._arguments.containsKey("clockPunch")) {
        return false;
      }
      if (getClockPunch() != null ? !getClockPunch().equals(that.getClockPunch()) : that.getClockPunch() != null) {
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Booleans contribute 1 or 0 and actionIndex is added as is. Two directions that differ only
      // in key presence get the same hash, which is allowed since they are merely unequal.
      result = 31 * result + (getFromPunch() ? 1 : 0);
      result = 31 * result + (getDeeplink() != null ? getDeeplink().hashCode() : 0);
      result = 31 * result + (getIsAdvancedClockPunch() ? 1 : 0);
      result = 31 * result + (getAdvancedClockOptionType() != null ? getAdvancedClockOptionType().hashCode() : 0);
      result = 31 * result + (getIsOnlinePunch() ? 1 : 0);
      result = 31 * result + getActionIndex();
      result = 31 * result + (getClockPunch() != null ? getClockPunch().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows resolved values through the getters, so defaults appear for unset keys and key
      // presence is not visible here.
      return "ActionOfflineTransfer("
          + "actionId=" + getActionId()
          + "){"
          + "fromPunch=" + getFromPunch()
          + ", Deeplink=" + getDeeplink()
          + ", isAdvancedClockPunch=" + getIsAdvancedClockPunch()
          + ", advancedClockOptionType=" + getAdvancedClockOptionType()
          + ", isOnlinePunch=" + getIsOnlinePunch()
          + ", actionIndex=" + getActionIndex()
          + ", clockPunch=" + getClockPunch()
          +"}";
    }
  }
}
