package com.galratra.android;

/**
 * Layout ids under the names the work-type pickers read, like LayoutIds: the work-type code row
 * and the work-type selection screen.
 */
public abstract class LayoutRes {

    public static int OFFLINE_TRANSFER_ACTION = R.layout.offline_transfer_work_type_code_selection_item;

    public static int WORK_TYPE_SELECTION = R.layout.fragment_offline_work_type_selection;
}
