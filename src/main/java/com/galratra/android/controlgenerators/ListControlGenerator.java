/*
 * Builds the selection screen for a navigation controller with exactly two list controls: a
 * spinner for the info choice and a searchable person list, both inflated into the given
 * container. Tapping a person looks up a controller in the mini-app parameters, first by the
 * person identifier and then by the info identifier, invokes it on the host and passes it to
 * removeController. The chosen identifiers, spinner position and highlighted row are static, so
 * they are shared by all instances and seed the next build. With one control whose first item has
 * a specific identifier, that item's controller is invoked at once instead.
 */
package com.galratra.android.controlgenerators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.galratra.android.models.journey.Control;
import com.galratra.android.models.journey.Definitions;
import com.galratra.android.models.journey.ListControl;
import com.galratra.android.models.journey.ListItem;
import com.galratra.android.models.journey.controllers.Controller;
import com.galratra.android.models.journey.controllers.MiniAppController;
import com.galratra.android.models.journey.controllers.MiniAppWebpageController;
import com.galratra.android.models.journey.controllers.NavigationController;
import com.galratra.android.ColorResourceIds;
import com.galratra.android.ViewIds;
import com.galratra.android.LayoutIds;
import com.galratra.android.ui.views.RoundedImageView;
import com.galratra.android.ColorIds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import app.deeplink.GsonProvider;

import activity.callbacks.NativeHostView;
import activity.callbacks.ProfileView;

import app.localization.LocalizationManager;
import app.util.Utils;

public class ListControlGenerator extends BaseControlView {

    /**
     * Identifier of the chosen person, used as the outer key into the mini-app parameters; being
     * static, it survives rebuilds of the screen.
     */
    private static String selectedIdentifier;
    /**
     * Identifier of the chosen info entry, used as the inner key; it is seeded from the first
     * spinner item once, then changed only by touch-driven spinner selections.
     */
    private static String firstIdentifier;

    /**
     * Row last tapped in the person list, handed to each new SearchListAdapter so the highlight is
     * restored; it starts at 0.
     */
    private static int selectedPosition;

    /**
     * Spinner position restored on each build; programmatic selections never change it, only
     * touches.
     */
    private static int savedSpinnerPosition;
    private NavigationController navigationController;
    private Definitions definitions;

    private LocalizationManager textProvider;

    /**
     * The container is emptied before anything is stored, and setupControls runs last because it
     * reads every field assigned here.
     */
    public ListControlGenerator(NativeHostView activity, ProfileView viewModel, LocalizationManager textProvider,
                                ViewGroup controlContainer, NavigationController navigationController, Definitions definitions) {

        this.context = activity.getActivity();
        this.navigationController = navigationController;

        controlContainer.removeAllViews();
        this.container = controlContainer;
        this.definitions = definitions;
        this.viewModel = viewModel;
        this.host = activity;
        this.textProvider = textProvider;
        this.setupControls();
    }

    /**
     * Only fills the info identifier when none is stored yet, so an earlier user choice wins over
     * the list's first item; callers pass a non-empty list because get(0) would throw on an empty
     * one.
     */
    private void captureFirstIdentifier(final List pItems) {
        if (firstIdentifier == null) {
            firstIdentifier = ((ListControl.Item) pItems.get(0)).getListItem().getIdentifier();
        }
    }

    /**
     * Same seeding rule for the person identifier: the first person counts as chosen until a row
     * is tapped.
     */
    private void captureFirstPersonIdentifier(final List pItems) {
        if (selectedIdentifier == null) {
            selectedIdentifier = ((ListControl.Item) pItems.get(0)).getListItem().getIdentifier();
        }
    }

    /**
     * The identifier is read from the adapter's visible list, not the full one, so after
     * filtering, row 0 is the first match shown rather than the first person overall.
     */
    private void onPersonSelected(ListView listView, AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        selectedIdentifier = ((ListControl.Item) ((SearchListAdapter) listView.getAdapter()).getItems().get(position)).getListItem().getIdentifier();

        ((SearchListAdapter) listView.getAdapter()).setSelectedPosition(position);
        view.setSelected(true);

        // No invocation happens while either key is missing.
        if (firstIdentifier != null && selectedIdentifier != null) {
            this.invokeMiniAppController(selectedIdentifier, firstIdentifier);
        }
    }

    /**
     * Resolves the controller JSON two levels deep, as parameters[selected][first], so each person
     * and info pair can map to its own controller.
     */
    private void invokeMiniAppController(String pSelectedIdentifier, String pFirstIdentifier) {
        JsonObject sel = definitions.getMiniappcontroller()
                .getMiniAppController()
                .getParameters()
                .getAsJsonObject(pSelectedIdentifier);

        Gson g = GsonProvider.getGson();
        JsonObject json = sel.getAsJsonObject(pFirstIdentifier);
        Controller controller;

        // The presence of a redboxNavigation member alone decides which controller type Gson
        // builds.
        if (json.has("redboxNavigation")) {
            controller = g.fromJson(json, MiniAppWebpageController.class);
        } else {
            controller = g.fromJson(json, MiniAppController.class);
        }

        // Appends the person identifier as a path segment, so a stored value base with person p7
        // becomes base/p7.
        if (controller instanceof MiniAppWebpageController) {
            String redboxNavigation = ((MiniAppWebpageController) controller).getRedboxNavigation();
            ((MiniAppWebpageController) controller).setRedboxNavigation(String.format("%s/%s", redboxNavigation, pSelectedIdentifier));
        }

        // Each tap deserializes a new controller, invokes it, then passes it to removeController,
        // so the generator keeps no reference to it.
        controller.invoke(host);
        host.removeController(controller);
    }

    /**
     * Only counts of one and two do anything; two controls are built from the last index down, so
     * the control at index 1 is inflated into the container before index 0, and any other count
     * builds nothing.
     */
    private void setupControls() {
        int numControls = navigationController.getControlsToDisplay().size();

        // The catches cover a control, item, list item or controller chain that is null and an
        // empty item list; in both cases the direct invocation is skipped and setup goes on to the
        // count check.
        if (numControls == 1) {
            try {
                ListControl control = (ListControl) navigationController.getControlsToDisplay().get(0).getControl();
                String identifier = control.getItems().get(0).getListItem().getIdentifier();
                if ("e413".equals(identifier)) {
                    Controller control1 = control.getItems().get(0).getListItem().getControllerToInvoke().getController();
                    control1.invoke(host);
                    host.removeController(control1);
                }
            } catch (NullPointerException e) {
                // incomplete control data: skip the direct invocation
            } catch (IndexOutOfBoundsException e) {
                // no items: skip the direct invocation
            }
        }

        // A single control never gets UI of its own; it only gets the direct invocation above.
        if (numControls != 2) {
            return;
        }

        // A null control or empty item list returns from the whole method, so controls at lower
        // indices are then not built either.
        for (int i = numControls - 1; i >= 0; i--) {
            Control control = navigationController.getControlsToDisplay().get(i).getControl();
            if (control == null) {
                return;
            }
            ListControl listControl = (ListControl) control;
            List<ListControl.Item> items = listControl.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);

            // Identifiers are compared case-insensitively; a control matching neither branch adds
            // nothing to the container.
            if (listControl.getIdentifier().equalsIgnoreCase("INFO_SELECTION")) {
                this.captureFirstIdentifier(items);
                inflater.inflate(LayoutIds.infoSelectionSpinner, this.container);

                Spinner spinner = this.container.findViewById(ViewIds.spinner);

                spinner.getSelectedItem();

                // Spinner rows are rendered by the custom adapter below, which also ignores the
                // resource passed here for its own inflation.
                ListItemSpinnerAdapter dataAdapter = new ListItemSpinnerAdapter
                        (context, LayoutIds.spinnerListItem, items);

                spinner.setAdapter(dataAdapter);
                spinner.setSelected(false);
                // Restores the last touch-chosen position, or 0 before any choice.
                spinner.setSelection(savedSpinnerPosition);

                // One object listens for both touch and selection so that selections caused by
                // setAdapter or setSelection are not mistaken for user choices.
                SpinnerSelectionListener spinnerSelectionListener = new SpinnerSelectionListener(dataAdapter);

                spinner.setOnTouchListener(spinnerSelectionListener);
                spinner.setOnItemSelectedListener(spinnerSelectionListener);
            } else if (listControl.getIdentifier().equalsIgnoreCase("PERSON_SELECTION") && listControl.getSearchable()) {

                // The search view is inflated before the list, so it comes first in the
                // container's children.
                inflater.inflate(LayoutIds.searchView, this.container);

                SearchView searchView = this.container.findViewById(ViewIds.searchView);

                inflater.inflate(LayoutIds.listView, this.container);

                final ListView listView = this.container.findViewById(ViewIds.listView);

                this.captureFirstPersonIdentifier(items);

                // The list is marked selected before the adapter restores the highlighted row from
                // the static position.
                listView.setSelected(true);

                final SearchListAdapter listAdapter = new SearchListAdapter(context, items);
                listView.setAdapter(listAdapter);
                listAdapter.setSelectedPosition(selectedPosition);

                listView.setTextFilterEnabled(true);
                listView.setOnItemClickListener((parent, view, position, id) -> onPersonSelected(listView, parent, view, position, id));

                // Any non-idle scroll state, dragging or flinging, hides the keyboard.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            hideKeyboard();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    }
                });
                searchView.setQueryHint(textProvider.getResourceString("AND_Filter", ColorIds.filterHint));
                // The search view is opened here and focus is cleared at the end, so it is shown
                // expanded without holding input focus.
                searchView.onActionViewExpanded();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String text) {
                        // Every change re-filters; Filter runs the matching off the UI thread and
                        // swaps the visible items in publishResults.
                        listAdapter.getItemFilter().filter(text);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit handling to the search view itself.
                        return false;
                    }
                });

                searchView.clearFocus();
            }
        }
    }

    /**
     * Tells user choices from programmatic ones: a touch sets a pending flag, and the next
     * onItemSelected consumes it by storing the position and info identifier.
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        boolean selectionPending = false;
        ListItemSpinnerAdapter adapter;

        SpinnerSelectionListener(ListItemSpinnerAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public void onItemSelected(AdapterView<?> pParent, View pView, int pPos, long pId) {
            // only selections made by touch are remembered
            if (selectionPending) {
                savedSpinnerPosition = pPos;
                // The identifier is read from the adapter items at the chosen position, so it
                // always matches the row shown.
                firstIdentifier = ((ListControl.Item) adapter.getItems().get(pPos)).getListItem().getIdentifier();
                selectionPending = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> pParent) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            selectionPending = true;
            // Returning false lets the spinner still process the touch and open normally.
            return false;
        }
    }

    /**
     * Renders ListControl items with icon, title, subtitle and text for both the closed spinner
     * and its drop-down, hiding parts that are empty.
     */
    class ListItemSpinnerAdapter extends ArrayAdapter {
        List items;
        Context context;

        ListItemSpinnerAdapter(Context con, int resource, List pItems) {
            super(con, resource, pItems);
            items = pItems;
            context = con;
        }

        public List getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // drop-down rows look the same as the selected view
            return getView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only a null convertView is inflated, so every branch
            // below must reset visibility and text.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = Objects.requireNonNull(inflater).inflate(LayoutIds.spinnerListItem, parent, false);
            }

            ListItem lItem = ((ListControl.Item) items.get(position)).getListItem();

            ImageView icon = convertView.findViewById(ViewIds.icon);
            bindItemIcon(lItem, icon);
            // SRC_ATOP tints the icon with the text colour while keeping its shape.
            icon.setColorFilter(context.getResources().getColor(ColorResourceIds.textColor, null), PorterDuff.Mode.SRC_ATOP);
            TextView title = convertView.findViewById(ViewIds.title);
            // The title hides only when both title and token are null; otherwise the token is
            // looked up with the plain title given as the default.
            if (lItem.getTitle() == null && lItem.getTitleToken() == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(textProvider.getStringOrDefault(lItem.getTitleToken(), lItem.getTitle()));
            }
            title.setTextColor(getColorCompat(ColorResourceIds.textColor)); // item title, main text color

            TextView subtitle = convertView.findViewById(ViewIds.subtitle);
            // A null or empty subtitle hides the view, so a recycled row never shows an old
            // subtitle.
            if (lItem.getSubtitle() == null || lItem.getSubtitle().isEmpty()) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(lItem.getSubtitle());
                subtitle.setTextColor(getColorCompat(ColorResourceIds.textColor)); //The label text colors
            }

            TextView text = convertView.findViewById(ViewIds.text);
            if (lItem.getText() == null || lItem.getText().isEmpty()) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
                text.setText(lItem.getText());
                text.setTextColor(getColorCompat(ColorResourceIds.textColor));
            }

            return convertView;
        }
    }

    /**
     * Keeps the full list and a filtered visible list; count, getItem and getItems all use the
     * visible list, so tapped positions must be resolved through getItems.
     */
    class SearchListAdapter extends BaseAdapter {

        List allItems;
        List visibleItems;
        Context context;

        /**
         * Per-adapter highlight position, separate from the outer static field of the same name,
         * and the one that decides which row is bound as selected.
         */
        private int selectedPosition = 0;
        private ItemFilter lItemFilter;

        SearchListAdapter(Context con, List pItems) {
            allItems = pItems;
            visibleItems = pItems;
            context = con;
        }

        private void bindSelection(int position, View view) {
            if (position == selectedPosition) {
                onSelectedItemBound(view);
            } else {
                onDefaultItemBound(view);
            }
        }

        /**
         * The filter is created lazily and reused, so one adapter has one filter.
         */
        public Filter getItemFilter() {
            if (lItemFilter == null) {
                lItemFilter = new ItemFilter();
            }
            return lItemFilter;
        }

        List getItems() {
            return visibleItems;
        }

        void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // notifyDataSetChanged rebinds the visible rows so the highlight moves at once.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null visible list counts as empty rather than throwing.
            if (visibleItems == null) {
                return 0;
            } else {
                return visibleItems.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return visibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All ids are 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = Objects.requireNonNull(inflater).inflate(LayoutIds.searchListItem, parent, false);
            }

            ListItem lItem = ((ListControl.Item) visibleItems.get(position)).getListItem();

            RoundedImageView icon = convertView.findViewById(ViewIds.icon);
            // The photo icon shows only when both the photo API entry and its URL exist.
            if (lItem.getPhotoApi() == null || lItem.getPhotoApi().getUrl() == null) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                loadPhotoIcon(lItem.getPhotoApi().getUrl(), icon, false);
            }

            TextView title = convertView.findViewById(ViewIds.title);

            // The title is set to an empty string when there is none, so recycled rows drop old
            // text.
            if (lItem.getTitleToken() != null || lItem.getTitle() != null) {
                title.setText(textProvider.getStringOrDefault(lItem.getTitleToken(), lItem.getTitle()));
            } else {
                title.setText("");
            }

            TextView subtitle = convertView.findViewById(ViewIds.subtitle);
            if (lItem.getSubtitle() == null || lItem.getSubtitle().isEmpty()) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(lItem.getSubtitle());
            }

            TextView text = convertView.findViewById(ViewIds.text);
            if (lItem.getText() == null || lItem.getText().isEmpty()) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
                text.setText(lItem.getText());
            }

            bindSelection(position, convertView);

            return convertView;
        }

        /**
         * Matches items by their plain title, not the localized token, using
         * Utils.startsWithIgnoreCase against the typed text.
         */
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {

                    ArrayList<ListControl.Item> tempList = new ArrayList<>();
                    // Filtering always starts from allItems rather than the current visible list,
                    // so deleting characters widens the result again.
                    for (int i = 0; i < allItems.size(); i++) {
                        if (Utils.startsWithIgnoreCase(((ListControl.Item) allItems.get(i)).getListItem().getTitle(), constraint)) {
                            tempList.add((ListControl.Item) allItems.get(i));
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    // An empty or null query restores every item, so clearing the search box shows
                    // the full list with count equal to allItems.size().
                    results.count = allItems.size();
                    results.values = allItems;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; replacing visibleItems changes what getItems returns, and
                // so which person a tapped position resolves to.
                visibleItems = (ArrayList<ListControl.Item>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    private void onDefaultItemBound(View itemView) {
        //Here for binding behavior to select different items in the list view if needed
        //Currently selection does not effect anything
    }

    private void onSelectedItemBound(View itemView) {
        //Here for binding behavior to select different items in the list view if needed
        //Currently selection does not effect anything

        //NOP for now

    }
}
