/*
 * Builds the navigation request that leaves the attestation screen. It carries an optional clock
 * punch, a required attestation result, an optional punch response and a fromAttestation flag. The
 * static factory calls the private constructor, which rejects a null result and stores all three
 * objects in a key-value map; setFromAttestation may then be chained. Navigation reads getActionId
 * for the destination and getArguments for the Bundle, which is rebuilt from the map on each call.
 * equals, hashCode and toString read through the same getters, so they see the same defaults.
 */
package com.galratra.android.selrator.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;
import com.galratra.android.selrator.model.AttestationResult;
import com.galratra.android.selrator.model.ClockPunch;
import com.galratra.android.selrator.model.PunchResponse;

import java.io.Serializable;
import java.util.HashMap;

public abstract class AttestationFragmentDirections {
  /**
   * Returns a direction with no fromAttestation entry, so a caller that needs false must chain
   * setFromAttestation(false).
   */
  public static ActionAttestationScreenToSelraTorScreen toSelraTorScreen(
      @Nullable ClockPunch clockPunch, @NonNull AttestationResult attestationResult,
      @Nullable PunchResponse punchResponse) {
    return new ActionAttestationScreenToSelraTorScreen(clockPunch, attestationResult, punchResponse);
  }

  @SuppressWarnings("unused")
  public static class ActionAttestationScreenToSelraTorScreen implements NavDirections {
    /**
     * Holds every argument by its Bundle key. The three constructor keys are always present, even
     * with null values, while fromAttestation is present only after its setter runs; equals tells
     * these cases apart by key presence.
     */
    private final HashMap<String, Object> _arguments = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    private ActionAttestationScreenToSelraTorScreen(@Nullable ClockPunch clockPunch,
        @NonNull AttestationResult attestationResult, @Nullable PunchResponse punchResponse) {
      // Only attestationResult is checked; a null clockPunch or punchResponse is accepted and
      // stored as a null entry under its key.
      if (attestationResult == null) {
        throw new IllegalArgumentException("Argument \"attestationResult\" is marked as non-null but was passed a null value.");
      }
      this._arguments.put("clockPunch", clockPunch);
      this._arguments.put("attestationResult", attestationResult);
      this._arguments.put("punchResponse", punchResponse);
    }

    /**
     * Overwrites any earlier value and returns this same object, so calls can be chained off the
     * factory.
     */
    public @NonNull ActionAttestationScreenToSelraTorScreen setFromAttestation(
        boolean fromAttestation) {
      this._arguments.put("fromAttestation", fromAttestation);
      return this;
    }

    /**
     * Returns true until setFromAttestation is called, matching what getArguments writes for the
     * unset key. equals, hashCode and toString call this getter too.
     */
    public boolean getFromAttestation() {
      return !_arguments.containsKey("fromAttestation") || (boolean) _arguments.get("fromAttestation");
    }

    @SuppressWarnings("unchecked")
    public @Nullable ClockPunch getClockPunch() {
      return (ClockPunch) _arguments.get("clockPunch");
    }

    @SuppressWarnings("unchecked")
    public @NonNull AttestationResult getAttestationResult() {
      return (AttestationResult) _arguments.get("attestationResult");
    }

    @SuppressWarnings("unchecked")
    public @Nullable PunchResponse getPunchResponse() {
      return (PunchResponse) _arguments.get("punchResponse");
    }

    @Override
    public @IdRes int getActionId() {
      // The id is a constant, so every instance returns the same value, and hashCode folds it in
      // last.
      return ViewIds.action_attestation_screen_to_offline_punch_screen;
    }

    @Override
    public @NonNull Bundle getArguments() {
      Bundle __outArgs = new Bundle();
      if (_arguments.containsKey("fromAttestation")) {
        boolean fromAttestation = (boolean) _arguments.get("fromAttestation");
        __outArgs.putBoolean("fromAttestation", fromAttestation);
      } else {
        // The default here is true, unlike the false defaults in SelraTorFragmentDirections. A
        // direction built without the setter reports that it came from attestation.
        __outArgs.putBoolean("fromAttestation", true);
      }
      if (_arguments.containsKey("clockPunch")) {
        ClockPunch clockPunch = (ClockPunch) _arguments.get("clockPunch");
        // The check is on the declared class, not the instance, so the branch is fixed per type. A
        // null value takes the first branch either way, since Parcelable.class.cast(null) returns
        // null, and the key is written with a null value. A type that is neither Parcelable nor
        // Serializable fails here in getArguments, not at construction.
        if (Parcelable.class.isAssignableFrom(ClockPunch.class) || clockPunch == null) {
          __outArgs.putParcelable("clockPunch", Parcelable.class.cast(clockPunch));
        } else if (Serializable.class.isAssignableFrom(ClockPunch.class)) {
          __outArgs.putSerializable("clockPunch", Serializable.class.cast(clockPunch));
        } else {
          throw new UnsupportedOperationException(ClockPunch.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // attestationResult is always present and non-null after construction, so this writes the
      // object through whichever interface its class implements.
      if (_arguments.containsKey("attestationResult")) {
        AttestationResult attestationResult = (AttestationResult) _arguments.get("attestationResult");
        if (Parcelable.class.isAssignableFrom(AttestationResult.class) || attestationResult == null) {
          __outArgs.putParcelable("attestationResult", Parcelable.class.cast(attestationResult));
        } else if (Serializable.class.isAssignableFrom(AttestationResult.class)) {
          __outArgs.putSerializable("attestationResult", Serializable.class.cast(attestationResult));
        } else {
          throw new UnsupportedOperationException(AttestationResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (_arguments.containsKey("punchResponse")) {
        PunchResponse punchResponse = (PunchResponse) _arguments.get("punchResponse");
        if (Parcelable.class.isAssignableFrom(PunchResponse.class) || punchResponse == null) {
          __outArgs.putParcelable("punchResponse", Parcelable.class.cast(punchResponse));
        } else if (Serializable.class.isAssignableFrom(PunchResponse.class)) {
          __outArgs.putSerializable("punchResponse", Serializable.class.cast(punchResponse));
        } else {
          throw new UnsupportedOperationException(PunchResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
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

      ActionAttestationScreenToSelraTorScreen that = (ActionAttestationScreenToSelraTorScreen) object;
      // Presence is compared before value. A direction built with setFromAttestation(true) and one
      // never given the flag both read true, yet they are unequal here. Their hashCode still
      // matches, which the equals and hashCode contract allows.
      if (_arguments.containsKey("fromAttestation") != that._arguments.containsKey("fromAttestation")) {
        return false;
      }
      if (getFromAttestation() != that.getFromAttestation()) {
          return false;
      }
      if (_arguments.containsKey("clockPunch") != that._arguments.containsKey("clockPunch")) {
        return false;
      }
      if (getClockPunch() != null ? !getClockPunch().equals(that.getClockPunch()) : that.getClockPunch() != null) {
          return false;
      }
      if (_arguments.containsKey("attestationResult") != that._arguments.containsKey("attestationResult")) {
        return false;
      }
      if (getAttestationResult() != null ? !getAttestationResult().equals(that.getAttestationResult()) : that.getAttestationResult() != null) {
          return false;
      }
      if (_arguments.containsKey("punchResponse") != that._arguments.containsKey("punchResponse")) {
        return false;
      }
      if (getPunchResponse() != null ? !getPunchResponse().equals(that.getPunchResponse()) : that.getPunchResponse() != null) {
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each field is folded in with multiplier 31 from a start of 1, and int overflow wraps. For
      // example, a true flag gives 31*1+1=32 before clockPunch is added, and a null field adds 0.
      result = 31 * result + (getFromAttestation() ? 1 : 0);
      result = 31 * result + (getClockPunch() != null ? getClockPunch().hashCode() : 0);
      result = 31 * result + (getAttestationResult() != null ? getAttestationResult().hashCode() : 0);
      result = 31 * result + (getPunchResponse() != null ? getPunchResponse().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints values through the getters, so an unset flag shows as true and null objects print
      // as null.
      return "ActionAttestationScreenToSelraTorScreen("
          + "actionId=" + getActionId()
          + "){"
          + "fromAttestation=" + getFromAttestation()
          + ", clockPunch=" + getClockPunch()
          + ", attestationResult=" + getAttestationResult()
          + ", punchResponse=" + getPunchResponse()
          +"}";
    }
  }
}
