/*
 * Builds the navigation actions that leave the offline transfer screen. Four factories wrap an
 * action id in ActionOnlyNavDirections, which carries no arguments; the other six each return one
 * of six nested NavDirections types. Callers chain fluent setters on the returned object, which
 * store values in its private HashMap, and then pass it to navigation. Navigation reads
 * getActionId and getArguments, and getArguments turns the map into a Bundle, filling in defaults
 * for arguments never set. Setters for non-null arguments throw IllegalArgumentException on null,
 * so a bad value fails at the call site rather than in the destination screen.
 */
package com.galratra.android.selrator.ui.transfer;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galratra.android.ViewIds;
import com.galratra.android.selrator.model.ListItem;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Abstract holder of static factories; it is never instantiated itself.
 */
public abstract class OfflineTransferScreenDirections {
    @NonNull
    public static NavDirections openSelraTor() {
        // Action-only directions send just the action id; the destination receives an empty
        // argument Bundle.
        return new ActionOnlyNavDirections(ViewIds.actionOpenSelraTor);
    }

    @NonNull
    public static NavDirections actionOfflineTransferScreenToQrCodeViewer() {
        return new ActionOnlyNavDirections(ViewIds.actionOpenTransferSummary);
    }

    @NonNull
    public static NavDirections actionOfflineTransferScreenToOfflineRecentTransfers() {
        return new ActionOnlyNavDirections(ViewIds.actionOpenTransferHistory);
    }

    @NonNull
    public static NavDirections actionOfflineTransferScreenToQrScan() {
        // Like the three factories above, this creates a new object on each call and carries no
        // arguments.
        return new ActionOnlyNavDirections(ViewIds.actionOfflineTransferScreenToQrScan);
    }

    @NonNull
    public static ActionOfflineCodeSelection actionOfflineCodeSelection() {
        // Both string arguments start unset, so getArguments reports them as the literal "none"
        // until setCodeValue and setShortName are called.
        return new ActionOfflineCodeSelection();
    }

    /**
     * Carries codeValue and shortName. Both may be missing from the map, but both are always
     * present in the Bundle.
     */
    public static class ActionOfflineCodeSelection implements NavDirections {
        /**
         * Per-instance map from argument name to value; nothing in it is shared between instances.
         */
        private final HashMap arguments = new HashMap();

        private ActionOfflineCodeSelection() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionOfflineCodeSelection setCodeValue(@NonNull String codeValue) {
            // The explicit check enforces the @NonNull contract at runtime, which the annotation
            // alone does not do.
            if (codeValue == null) {
                throw new IllegalArgumentException("Argument \"codeValue\" is marked as non-null but was passed a null value.");
            }
            // Putting the same key again replaces the old value, so repeated setter calls keep
            // only the last one.
            this.arguments.put("codeValue", codeValue);
            // Returning this lets calls chain, for example
            // actionOfflineCodeSelection().setCodeValue(code).setShortName(name).
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionOfflineCodeSelection setShortName(@NonNull String shortName) {
            if (shortName == null) {
                throw new IllegalArgumentException("Argument \"shortName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("shortName", shortName);
            return this;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Both keys are always written. An unset argument becomes the string "none" rather
            // than being left out, so the destination can read it without a presence check.
            Bundle __result = new Bundle();
            if (arguments.containsKey("codeValue")) {
                String codeValue = (String) arguments.get("codeValue");
                __result.putString("codeValue", codeValue);
            } else {
                __result.putString("codeValue", "none");
            }
            if (arguments.containsKey("shortName")) {
                String shortName = (String) arguments.get("shortName");
                __result.putString("shortName", shortName);
            } else {
                __result.putString("shortName", "none");
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.actionOfflineCodeSelection;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCodeValue() {
            return (String) arguments.get("codeValue");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getShortName() {
            return (String) arguments.get("shortName");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Compares exact classes rather than using instanceof, so only another
            // ActionOfflineCodeSelection can be equal.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionOfflineCodeSelection that = (ActionOfflineCodeSelection) object;
            // Presence is compared first, so an instance whose codeValue was never set differs
            // from one explicitly set to "none", although both yield the same Bundle.
            if (arguments.containsKey("codeValue") != that.arguments.containsKey("codeValue")) {
                return false;
            }
            if (getCodeValue() != null ? !getCodeValue().equals(that.getCodeValue()) : that.getCodeValue() != null) {
                return false;
            }
            if (arguments.containsKey("shortName") != that.arguments.containsKey("shortName")) {
                return false;
            }
            if (getShortName() != null ? !getShortName().equals(that.getShortName()) : that.getShortName() != null) {
                return false;
            }
            // The action id is compared last, after every argument has matched.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // With both strings unset the fold runs 1, then 31*1+0 = 31, then 31*31+0 = 961, then
            // 961*31 + actionId = 29791 + actionId.
            int result = 1;
            result = 31 * result + (getCodeValue() != null ? getCodeValue().hashCode() : 0);
            result = 31 * result + (getShortName() != null ? getShortName().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionOfflineCodeSelection(actionId=" + getActionId() + "){" +
                "codeValue=" + getCodeValue() +
                ", shortName=" + getShortName() +
            "}";
        }
    }

    /**
     * Directions to the offline punch screen. Obtained only through toSelraTor, because the
     * constructor is private.
     */
    public static class ActionOfflineTransferScreenToSelraTorScreen implements NavDirections {
        /**
         * Keys read by getArguments are fromTransfer, fromAdvancedClockOptions, actionIndex and
         * transferPunch; any of them missing from the map falls back to its default.
         */
        private final HashMap arguments = new HashMap();

        private ActionOfflineTransferScreenToSelraTorScreen() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionOfflineTransferScreenToSelraTorScreen setFromAdvancedClockOptions(boolean fromAdvancedClockOptions) {
            // The boolean is autoboxed to Boolean for storage and unboxed again in getArguments
            // and in the getter.
            this.arguments.put("fromAdvancedClockOptions", fromAdvancedClockOptions);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionOfflineTransferScreenToSelraTorScreen setActionIndex(int actionIndex) {
            // Storing -1 gives the same Bundle as never calling this setter, but equals treats the
            // two instances as different because key presence differs.
            this.arguments.put("actionIndex", actionIndex);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionOfflineTransferScreenToSelraTorScreen setTransferPunch(@Nullable String transferPunch) {
            // Null is accepted and stored, which still puts the key in the map; getArguments then
            // writes null under transferPunch, the same value it writes when the key is absent.
            this.arguments.put("transferPunch", transferPunch);
            return this;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Defaults for unset keys are fromTransfer true, fromAdvancedClockOptions false,
            // actionIndex -1 and transferPunch null, and every key is always present in the
            // result.
            Bundle __result = new Bundle();
            if (arguments.containsKey("fromTransfer")) {
                boolean fromTransfer = (boolean) arguments.get("fromTransfer");
                __result.putBoolean("fromTransfer", fromTransfer);
            } else {
                __result.putBoolean("fromTransfer", true);
            }
            if (arguments.containsKey("fromAdvancedClockOptions")) {
                boolean fromAdvancedClockOptions = (boolean) arguments.get("fromAdvancedClockOptions");
                __result.putBoolean("fromAdvancedClockOptions", fromAdvancedClockOptions);
            } else {
                __result.putBoolean("fromAdvancedClockOptions", false);
            }
            if (arguments.containsKey("actionIndex")) {
                int actionIndex = (int) arguments.get("actionIndex");
                __result.putInt("actionIndex", actionIndex);
            } else {
                // The unset index here is -1, whereas the actions that lead to business structures
                // use 0.
                __result.putInt("actionIndex", -1);
            }
            if (arguments.containsKey("transferPunch")) {
                String transferPunch = (String) arguments.get("transferPunch");
                __result.putString("transferPunch", transferPunch);
            } else {
                __result.putString("transferPunch", null);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.actionOfflineTransferScreenToSelraTorScreen;
        }

        @SuppressWarnings("unchecked")
        public boolean isFromTransfer() {
            // The inverted test gives a true default: when the key is absent, the ||
            // short-circuits to true without unboxing, and when it is present the stored flag
            // decides.
            return !arguments.containsKey("fromTransfer") || (boolean) arguments.get("fromTransfer");
        }

        @SuppressWarnings("unchecked")
        public boolean isFromAdvancedClockOptions() {
            return arguments.containsKey("fromAdvancedClockOptions") && (boolean) arguments.get("fromAdvancedClockOptions");
        }

        @SuppressWarnings("unchecked")
        public int getActionIndex() {
            // Returns -1 when unset, matching the value getArguments sends.
            return arguments.containsKey("actionIndex") ? (int) arguments.get("actionIndex") : -1;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getTransferPunch() {
            return (String) arguments.get("transferPunch");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionOfflineTransferScreenToSelraTorScreen that = (ActionOfflineTransferScreenToSelraTorScreen) object;
            // Same presence-then-value pattern as the other actions, applied to each of the four
            // keys in turn.
            if (arguments.containsKey("fromTransfer") != that.arguments.containsKey("fromTransfer")) {
                return false;
            }
            if (isFromTransfer() != that.isFromTransfer()) {
                return false;
            }
            if (arguments.containsKey("fromAdvancedClockOptions") != that.arguments.containsKey("fromAdvancedClockOptions")) {
                return false;
            }
            if (isFromAdvancedClockOptions() != that.isFromAdvancedClockOptions()) {
                return false;
            }
            if (arguments.containsKey("actionIndex") != that.arguments.containsKey("actionIndex")) {
                return false;
            }
            if (getActionIndex() != that.getActionIndex()) {
                return false;
            }
            if (arguments.containsKey("transferPunch") != that.arguments.containsKey("transferPunch")) {
                return false;
            }
            if (getTransferPunch() != null ? !getTransferPunch().equals(that.getTransferPunch()) : that.getTransferPunch() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // With nothing set, isFromTransfer contributes 1, so the fold runs 31*1+1 = 32, then
            // 32*31+0 = 992, then 992*31+(-1) = 30751, then 30751*31+0 = 953281, and finally
            // 953281*31 + actionId = 29551711 + actionId.
            int result = 1;
            result = 31 * result + (isFromTransfer() ? 1 : 0);
            result = 31 * result + (isFromAdvancedClockOptions() ? 1 : 0);
            result = 31 * result + getActionIndex();
            result = 31 * result + (getTransferPunch() != null ? getTransferPunch().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionOfflineTransferScreenToSelraTorScreen(actionId=" + getActionId() + "){" +
                "fromTransfer=" + isFromTransfer() +
                ", fromAdvancedClockOptions=" + isFromAdvancedClockOptions() +
                ", actionIndex=" + getActionIndex() +
                ", transferPunch=" + getTransferPunch() +
            "}";
        }
    }

    @NonNull
    public static OfflineTransferScreenToBusinessStructuresFragment actionOfflineTransferScreenToBusinessStructures(int actionIndexForBusinessStructures) {
        // The factory always stores actionIndexForBusinessStructures, so every instance it creates
        // has that key; the other three arguments start unset.
        return new OfflineTransferScreenToBusinessStructuresFragment().setActionIndexForBusinessStructures(actionIndexForBusinessStructures);
    }

    @NonNull
    public static ActionOfflineTransferScreenToSelraTorScreen actionOfflineTransferScreenToSelraTorScreen() {
        // Returns a new instance with an empty map, so all four arguments take their getArguments
        // defaults until set.
        return new ActionOfflineTransferScreenToSelraTorScreen();
    }

    @NonNull
    public static OfflineTransferScreenToFilterListFragment offlineTransferScreenToFilterListFragment(@NonNull ListItem[] listItems) {
        // The array is required up front and checked in the constructor, so this action never
        // exists without listItems.
        return new OfflineTransferScreenToFilterListFragment(listItems);
    }

    @NonNull
    public static WorkTypeSelectionScreen toWorkTypeSelection() {
        // Returns an instance whose single string argument is unset; getArguments sends it as an
        // empty string until setWorkTypeName is called.
        return new WorkTypeSelectionScreen();
    }

    @NonNull
    public static WorkForceManagerEntryOverrideCodeSelectionScreen toEntryOverrideCodeSelection() {
        // Same pattern as the work type factory: entryOverrideTypeName is sent as an empty string
        // until its setter runs.
        return new WorkForceManagerEntryOverrideCodeSelectionScreen();
    }

    /**
     * Carries one argument, entryOverrideTypeName, with the same shape as WorkTypeSelectionScreen
     * apart from the key and the action id.
     */
    public static class WorkForceManagerEntryOverrideCodeSelectionScreen implements NavDirections {
        private final HashMap arguments = new HashMap();

        private WorkForceManagerEntryOverrideCodeSelectionScreen() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public WorkForceManagerEntryOverrideCodeSelectionScreen setEntryOverrideTypeName(
            @NonNull String entryOverrideTypeName) {
            // Runtime guard for the @NonNull parameter; a null throws before the map is touched.
            if (entryOverrideTypeName == null) {
                throw new IllegalArgumentException("Argument \"entryOverrideTypeName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("entryOverrideTypeName", entryOverrideTypeName);
            return this;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("entryOverrideTypeName")) {
                String entryOverrideTypeName = (String) arguments.get("entryOverrideTypeName");
                __result.putString("entryOverrideTypeName", entryOverrideTypeName);
            } else {
                // An unset name goes into the Bundle as an empty string, so the key is always
                // present.
                __result.putString("entryOverrideTypeName", "");
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.workForceManagerEntryOverrideCodeSelectionScreen;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getEntryOverrideTypeName() {
            return (String) arguments.get("entryOverrideTypeName");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            WorkForceManagerEntryOverrideCodeSelectionScreen that = (WorkForceManagerEntryOverrideCodeSelectionScreen) object;
            // Presence is checked first, so an unset name and one explicitly set to an empty
            // string are not equal.
            if (arguments.containsKey("entryOverrideTypeName") != that.arguments.containsKey("entryOverrideTypeName")) {
                return false;
            }
            if (getEntryOverrideTypeName() != null ? !getEntryOverrideTypeName().equals(that.getEntryOverrideTypeName()) : that.getEntryOverrideTypeName() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With the name unset the fold runs 31*1+0 = 31, then 31*31 + actionId = 961 +
            // actionId.
            result = 31 * result + (getEntryOverrideTypeName() != null ? getEntryOverrideTypeName().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "WorkForceManagerEntryOverrideCodeSelectionScreen(actionId=" + getActionId() + "){" +
                "entryOverrideTypeName=" + getEntryOverrideTypeName() +
            "}";
        }
    }

    /**
     * Carries one string argument, workTypeName, stored only through setWorkTypeName.
     */
    public static class WorkTypeSelectionScreen implements NavDirections {
        private final HashMap arguments = new HashMap();

        private WorkTypeSelectionScreen() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public WorkTypeSelectionScreen setWorkTypeName(@NonNull String workTypeName) {
            // Rejects null at the call site, so a stored workTypeName is never null.
            if (workTypeName == null) {
                throw new IllegalArgumentException("Argument \"workTypeName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("workTypeName", workTypeName);
            return this;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("workTypeName")) {
                String workTypeName = (String) arguments.get("workTypeName");
                __result.putString("workTypeName", workTypeName);
            } else {
                // An unset workTypeName is written as an empty string, so the destination always
                // receives the key.
                __result.putString("workTypeName", "");
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.workTypeSelectionScreen;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getWorkTypeName() {
            return (String) arguments.get("workTypeName");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            WorkTypeSelectionScreen that = (WorkTypeSelectionScreen) object;
            // Same presence-then-value rule as the entry override action above.
            if (arguments.containsKey("workTypeName") != that.arguments.containsKey("workTypeName")) {
                return false;
            }
            if (getWorkTypeName() != null ? !getWorkTypeName().equals(that.getWorkTypeName()) : that.getWorkTypeName() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getWorkTypeName() != null ? getWorkTypeName().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "WorkTypeSelectionScreen(actionId=" + getActionId() + "){" +
                "workTypeName=" + getWorkTypeName() +
            "}";
        }
    }

    /**
     * Carries four arguments. The factory always sets actionIndexForBusinessStructures, while
     * isAdvancedClockPunch, fromTransfer and businessStructures start unset.
     */
    public static class OfflineTransferScreenToBusinessStructuresFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private OfflineTransferScreenToBusinessStructuresFragment() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public OfflineTransferScreenToBusinessStructuresFragment setActionIndexForBusinessStructures(int actionIndexForBusinessStructures) {
            // The int is boxed to Integer for storage and unboxed by the getter and by
            // getArguments.
            this.arguments.put("actionIndexForBusinessStructures", actionIndexForBusinessStructures);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public OfflineTransferScreenToBusinessStructuresFragment setIsAdvancedClockPunch(boolean isAdvancedClockPunch) {
            this.arguments.put("isAdvancedClockPunch", isAdvancedClockPunch);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public OfflineTransferScreenToBusinessStructuresFragment setFromTransfer(boolean fromTransfer) {
            this.arguments.put("fromTransfer", fromTransfer);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public OfflineTransferScreenToBusinessStructuresFragment setBusinessStructures(@NonNull String businessStructures) {
            // Null is rejected here; the unset case is handled in getArguments instead, which
            // writes an empty string.
            if (businessStructures == null) {
                throw new IllegalArgumentException("Argument \"businessStructures\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("businessStructures", businessStructures);
            return this;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Defaults are 0 for the index, false for both flags and an empty string for
            // businessStructures, so all four keys reach the destination.
            Bundle __result = new Bundle();
            if (arguments.containsKey("actionIndexForBusinessStructures")) {
                int actionIndexForBusinessStructures = (int) arguments.get("actionIndexForBusinessStructures");
                __result.putInt("actionIndexForBusinessStructures", actionIndexForBusinessStructures);
            } else {
                __result.putInt("actionIndexForBusinessStructures", 0);
            }
            if (arguments.containsKey("isAdvancedClockPunch")) {
                boolean isAdvancedClockPunch = (boolean) arguments.get("isAdvancedClockPunch");
                __result.putBoolean("isAdvancedClockPunch", isAdvancedClockPunch);
            } else {
                __result.putBoolean("isAdvancedClockPunch", false);
            }
            if (arguments.containsKey("fromTransfer")) {
                boolean fromTransfer = (boolean) arguments.get("fromTransfer");
                __result.putBoolean("fromTransfer", fromTransfer);
            } else {
                __result.putBoolean("fromTransfer", false);
            }
            if (arguments.containsKey("businessStructures")) {
                String businessStructures = (String) arguments.get("businessStructures");
                __result.putString("businessStructures", businessStructures);
            } else {
                __result.putString("businessStructures", "");
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.offlineTransferScreenToBusinessStructuresFragment;
        }

        @SuppressWarnings("unchecked")
        public int getActionIndexForBusinessStructures() {
            // Unlike the other actions, these getters have no default and unbox the stored value
            // directly. Instances built by the factory always have this key.
            return (int) arguments.get("actionIndexForBusinessStructures");
        }

        @SuppressWarnings("unchecked")
        public boolean isAdvancedClockPunch() {
            // Requires setIsAdvancedClockPunch to have run first, because the value is unboxed
            // with no presence check.
            return (boolean) arguments.get("isAdvancedClockPunch");
        }

        @SuppressWarnings("unchecked")
        public boolean isFromTransfer() {
            // Requires setFromTransfer to have run first, for the same reason.
            return (boolean) arguments.get("fromTransfer");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getBusinessStructures() {
            return (String) arguments.get("businessStructures");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            OfflineTransferScreenToBusinessStructuresFragment that = (OfflineTransferScreenToBusinessStructuresFragment) object;
            if (arguments.containsKey("actionIndexForBusinessStructures") != that.arguments.containsKey("actionIndexForBusinessStructures")) {
                return false;
            }
            if (getActionIndexForBusinessStructures() != that.getActionIndexForBusinessStructures()) {
                return false;
            }
            if (arguments.containsKey("isAdvancedClockPunch") != that.arguments.containsKey("isAdvancedClockPunch")) {
                return false;
            }
            if (isAdvancedClockPunch() != that.isAdvancedClockPunch()) {
                return false;
            }
            if (arguments.containsKey("fromTransfer") != that.arguments.containsKey("fromTransfer")) {
                return false;
            }
            if (isFromTransfer() != that.isFromTransfer()) {
                return false;
            }
            if (arguments.containsKey("businessStructures") != that.arguments.containsKey("businessStructures")) {
                return false;
            }
            if (getBusinessStructures() != null ? !getBusinessStructures().equals(that.getBusinessStructures()) : that.getBusinessStructures() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Each step multiplies by 31 before adding, so index 3 followed by a false flag gives
            // 31*1+3 = 34, then 34*31+0 = 1054.
            result = 31 * result + getActionIndexForBusinessStructures();
            result = 31 * result + (isAdvancedClockPunch() ? 1 : 0);
            result = 31 * result + (isFromTransfer() ? 1 : 0);
            result = 31 * result + (getBusinessStructures() != null ? getBusinessStructures().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "OfflineTransferScreenToBusinessStructuresFragment(actionId=" + getActionId() + "){" +
                "actionIndexForBusinessStructures=" + getActionIndexForBusinessStructures() +
                ", isAdvancedClockPunch=" + isAdvancedClockPunch() +
                ", fromTransfer=" + isFromTransfer() +
                ", businessStructures=" + getBusinessStructures() +
            "}";
        }
    }

    /**
     * Carries one required ListItem array, set only in the constructor, so it cannot be replaced
     * afterwards.
     */
    public static class OfflineTransferScreenToFilterListFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private OfflineTransferScreenToFilterListFragment(@NonNull ListItem[] listItems) {
            if (listItems == null) {
                throw new IllegalArgumentException("Argument \"listItems\" is marked as non-null but was passed a null value.");
            }
            // HashMap.put keeps the array reference, so changes made to the caller's array before
            // getArguments runs show up in the Bundle.
            this.arguments.put("listItems", listItems);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Always true for instances made by the constructor. putParcelableArray accepts the
            // array because ListItem is Parcelable.
            if (arguments.containsKey("listItems")) {
                ListItem[] listItems = (ListItem[]) arguments.get("listItems");
                __result.putParcelableArray("listItems", listItems);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.offlineTransferScreenToFilterListFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ListItem[] getListItems() {
            return (ListItem[]) arguments.get("listItems");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            OfflineTransferScreenToFilterListFragment that = (OfflineTransferScreenToFilterListFragment) object;
            if (arguments.containsKey("listItems") != that.arguments.containsKey("listItems")) {
                return false;
            }
            // Array equals is reference identity, so two instances match only when they hold the
            // same array object; equal contents in separate arrays do not count.
            if (getListItems() != null ? !getListItems().equals(that.getListItems()) : that.getListItems() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Arrays.hashCode hashes the elements, so two instances holding the same array object
            // always share a hash, as equals requires.
            result = 31 * result + Arrays.hashCode(getListItems());
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "OfflineTransferScreenToFilterListFragment(actionId=" + getActionId() + "){" +
                "listItems=" + getListItems() +
            "}";
        }
    }
}
