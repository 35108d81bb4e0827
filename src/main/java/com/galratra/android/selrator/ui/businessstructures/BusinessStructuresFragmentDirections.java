/*
 * Describes one navigation action from the business structures screen to the offline transfer
 * screen as a NavDirections object. The static factory hands out a fresh instance. The navigation
 * component then asks that instance for its action id and for a Bundle built from its private
 * argument map. Each of the seven argument keys goes into the Bundle with either its stored value
 * or a fixed default. The getters, equals, hashCode and toString read the same map, so they report
 * the same defaults.
 */
package com.galratra.android.selrator.ui.businessstructures;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;

import java.util.HashMap;

/**
 * Holds only the static factory and the nested directions type; being abstract, it is never
 * instantiated itself.
 */
public abstract class BusinessStructuresFragmentDirections {
    @NonNull
    public static ActionBusinessStructuresFragmentToOfflineTransferScreen toOfflineTransfer() {
        return new ActionBusinessStructuresFragmentToOfflineTransferScreen();
    }

    public static class ActionBusinessStructuresFragmentToOfflineTransferScreen implements NavDirections {
        /**
         * Raw map from argument name to boxed value; a key absent from it counts as never set and
         * falls back to its default.
         */
        private final HashMap arguments = new HashMap();

        private ActionBusinessStructuresFragmentToOfflineTransferScreen() {
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Every key is written whether or not it was set, so the receiving screen always finds
            // all seven entries: false for the three flags, null for the three strings and 0 for
            // actionIndex when unset.
            Bundle __result = new Bundle();
            if (arguments.containsKey("fromPunch")) {
                // The cast unboxes the stored Boolean and runs only inside the containsKey branch,
                // so a missing key never reaches it.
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
        @IdRes
        public int getActionId() {
            // The id comes from the shared ViewIds constants, and the same value also feeds equals
            // and hashCode.
            return ViewIds.actionBusinessStructuresFragmentToOfflineTransferScreen;
        }

        /**
         * Getters read the map directly. Unset primitive arguments return the defaults used in
         * getArguments.
         */
        @SuppressWarnings("unchecked")
        public boolean isFromPunch() {
            // The containsKey test short-circuits before the cast, so an absent key yields false
            // instead of unboxing a null.
            return arguments.containsKey("fromPunch") && (boolean) arguments.get("fromPunch");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getDeeplink() {
            // Returns null both when the key is absent and when it holds null; equals tells those
            // two cases apart through containsKey.
            return (String) arguments.get("Deeplink");
        }

        @SuppressWarnings("unchecked")
        public boolean isAdvancedClockPunch() {
            return arguments.containsKey("isAdvancedClockPunch") && (boolean) arguments.get("isAdvancedClockPunch");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getAdvancedClockOptionType() {
            return (String) arguments.get("advancedClockOptionType");
        }

        @SuppressWarnings("unchecked")
        public boolean isOnlinePunch() {
            return arguments.containsKey("isOnlinePunch") && (boolean) arguments.get("isOnlinePunch");
        }

        @SuppressWarnings("unchecked")
        public int getActionIndex() {
            // Uses the ternary rather than a bare cast so an unset index returns 0, the same
            // default getArguments writes.
            return arguments.containsKey("actionIndex") ? (int) arguments.get("actionIndex") : 0;
        }

        @SuppressWarnings("unchecked")
        @Nullable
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
            ActionBusinessStructuresFragmentToOfflineTransferScreen that = (ActionBusinessStructuresFragmentToOfflineTransferScreen) object;
            // Key presence is compared before values, so an argument left unset and one stored
            // with its default value are not equal, even though both produce the same Bundle.
            if (arguments.containsKey("fromPunch") != that.arguments.containsKey("fromPunch")) {
                return false;
            }
            if (isFromPunch() != that.isFromPunch()) {
                return false;
            }
            if (arguments.containsKey("Deeplink") != that.arguments.containsKey("Deeplink")) {
                return false;
            }
            // Null-safe string comparison: two nulls match, while a null and a non-null do not.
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
            // Folds the eight values in declaration order with a multiplier of 31. Unlike equals
            // it ignores key presence, so an unset flag and a flag set to false hash alike; equal
            // objects therefore still get equal hashes.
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
            // Prints the values as the getters report them, so unset arguments show their defaults
            // rather than their absence.
            return "ActionBusinessStructuresFragmentToOfflineTransferScreen(actionId=" + getActionId() + "){" +
                "fromPunch=" + isFromPunch() +
                ", Deeplink=" + getDeeplink() +
                ", isAdvancedClockPunch=" + isAdvancedClockPunch() +
                ", advancedClockOptionType=" + getAdvancedClockOptionType() +
                ", isOnlinePunch=" + isOnlinePunch() +
                ", actionIndex=" + getActionIndex() +
                ", clockPunch=" + getClockPunch() +
            "}";
        }
    }
}
