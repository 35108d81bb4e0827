/*
 * Renders a ListControl into a container. It clears the container, resolves an optional deeplink
 * against a page map so it can invoke and open the matching item, inflates an optional search bar
 * and a RecyclerView, and filters items for phone or tablet before giving them to
 * ListControlAdapter. The public methods handle row icons, nested controls and taps. Nested
 * controls are drawn by building further ListControlView instances in child frames that share the
 * same deeplink and page map.
 */
package com.galratra.android.controlgenerators;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.models.journey.ControlsToDisplay;
import com.galratra.android.models.journey.Item;
import com.galratra.android.models.journey.ListControl;
import com.galratra.android.models.journey.ListItem;
import com.galratra.android.models.journey.SpringboardControl;
import com.galratra.android.models.journey.controllers.Controller;
import com.galratra.android.StyleResourceIds;
import com.galratra.android.ViewIds;
import com.galratra.android.LayoutIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import activity.callbacks.NativeHostView;
import activity.callbacks.ProfileView;
import app.analytics.AnalyticsManager;
import app.analytics.AnalyticsParam;
import app.localization.LocalizationManager;
import app.journey.listui.ListControlAdapter;

public class ListControlView extends BaseControlView {
  private LocalizationManager localizationManager;
  private AnalyticsManager analyticsTracker;
  private String deeplink;
  private Map pageMap;
  private String matchedKey;

  /**
   * Fields are set before populate because it reads context, deeplink and pageMap. The imageLoader
   * argument is stored as the localization manager. Clearing the container first stops repeated
   * builds from stacking views.
   */
  public ListControlView(final NativeHostView host, final ProfileView viewModel, LocalizationManager imageLoader, AnalyticsManager analyticsTracker, final ViewGroup viewGroup, ListControl listControl, String eDeeplink, Map eMap) {

    this.context = host.getActivity();
    this.viewModel = viewModel;
    this.host = host;
    this.localizationManager = imageLoader;
    this.analyticsTracker = analyticsTracker;
    viewGroup.removeAllViews();
    this.container = viewGroup;
    this.deeplink = eDeeplink;
    this.pageMap = eMap;
    populate(listControl);
  }

  /**
   * Strips the "adpapp:/" prefix and tries the whole key first, then the part before '?'. Example:
   * "adpapp:/pay/stub?id=3" looks up "pay/stub?id=3", then "pay/stub". matchedKey records the last
   * key tried. The result is null when the map or the deeplink is null.
   */
  private List lookupDeeplinkItems() {

    if (pageMap == null || deeplink == null) {
      return null;
    }
    String scheme = "adpapp";
    String partialKey = null;
    String fullKey = String.format("%s:/", scheme);

    String key = deeplink;
    if (deeplink.startsWith(fullKey)) {
      key = deeplink.substring(fullKey.length());
    }
    int qmarkIdx = key.indexOf("?");
    if (qmarkIdx != -1) {
      partialKey = key.substring(0, qmarkIdx);
    }
    List matchItems = (List) pageMap.get(key);
    matchedKey = key;
    if (matchItems == null && partialKey != null) {
      matchItems = (List) pageMap.get(partialKey);
      matchedKey = partialKey;
    }
    return matchItems;
  }

  /**
   * The outer loop runs over the page-map keys in list order, so the earliest key with any
   * case-insensitive identifier match wins. Items without a list item are skipped.
   */
  private ListControl.Item findMatchingItem(List<ListControl.Item> items) {
    List keys = lookupDeeplinkItems();
    if (keys == null) {
      return null;
    }
    Iterator keyIterator = keys.iterator();

    while (keyIterator.hasNext()) {
      String key = (String) keyIterator.next();
      Iterator itemIterator = items.iterator();

      while (itemIterator.hasNext()) {
        ListControl.Item item = (ListControl.Item) itemIterator.next();
        if (item.getListItem() != null) {
          String id = item.getListItem().getIdentifier();
          if (id != null && id.equalsIgnoreCase(key)) {
            return item;
          }
        }
      }
    }

    return null;
  }

  /**
   * Fallback for a deeplink that matched no item: only the first item with a non-null controller
   * is invoked and removed from the host, then the loop stops.
   */
  private void invokeFirstController(List<ListControl.Item> items) {
    Iterator itemIterator = items.iterator();

    while (itemIterator.hasNext()) {
      ListControl.Item item = (ListControl.Item) itemIterator.next();
      if (item.getListItem() != null && item.getListItem().getControllerToInvoke() != null
          && item.getListItem().getControllerToInvoke().getController() != null) {
        Controller controller = item.getListItem().getControllerToInvoke().getController();
        controller.invoke(this.host);
        this.host.removeController(controller);
        break;
      }
    }
  }

  private void populate(ListControl listControl) {

    new StringBuilder().append("listControl size ").append(listControl.getItems().size());

    List<ListControl.Item> items = listControl.getItems(); // TODO handle null?
    boolean searchBarEnabled = listControl.getSearchable(); // TODO handle null?;

    // On a deeplink match, the controller, if there is one, gets the deeplink and is invoked and
    // removed from the host before the item is opened.
    ListControl.Item findMatchingItem = findMatchingItem(items);
    if (findMatchingItem != null) {
      Controller ctrl = findMatchingItem.getListItem().getControllerToInvoke() == null ? null
          : findMatchingItem.getListItem().getControllerToInvoke().getController();
      if (ctrl != null) {
        ctrl.setDeeplink(this.deeplink);
        ctrl.invoke(host);
        host.removeController(ctrl);
      }
      findMatchingItem.getListItem().getIdentifier();
      host.openItem(findMatchingItem.getListItem());
      findMatchingItem.getListItem().getIdentifier();
    } else if (this.deeplink != null) {
      invokeFirstController(items);
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    // The search bar is inflated before the list, so it sits above it in the container. Both
    // listener callbacks return false.
    if (searchBarEnabled) {
      inflater.inflate(LayoutIds.SEARCH_BAR, container);
      SearchView searchView = container.findViewById(ViewIds.SEARCH_VIEW);
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
          return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          return false;
        }
      });
    }
    inflater.inflate(LayoutIds.LIST, container);

    RecyclerView recyclerView =
        container.findViewById(ViewIds.RECYCLER_VIEW);

    // The IS_TABLET boolean resource decides which hide flag applies.
    boolean isDrawer = context.getResources().getBoolean(StyleResourceIds.IS_TABLET);

    List<ListControl.Item> filteredItems = new ArrayList<>();
    // Items without a list item are dropped. A null hide flag counts as false through
    // Boolean.TRUE.equals, so only an explicit true hides an item.
    for (ListControl.Item item: items) {
      if (item.getListItem() == null) {
        continue;
      }
      // Skip any list items explicitly set to hide on tablet
      if (isDrawer && Boolean.TRUE.equals(item.getListItem().getHideOnTablet())) {
        continue;
      }
      // Skip any list items explicitly set to hide on phone
      if (!isDrawer && Boolean.TRUE.equals(item.getListItem().getHideOnPhone())) {
        continue;
      }
      filteredItems.add(item);
    }

    // The adapter receives this view along with only the filtered items.
    ListControlAdapter adapter = new ListControlAdapter(ListControlView.this, filteredItems, viewModel, localizationManager);

    recyclerView.setAdapter(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
  }

  /**
   * Icon priority: a photo URL, loaded and also stored as the avatar, then the MYSELF_PARENT
   * special case, then the item's named icon. getIdentifier must be non-null when no photo URL
   * exists.
   */
  public void loadItemIcon(ImageView imageView, ListItem item) {

    if (item.getPhotoApi() != null && item.getPhotoApi().getUrl() != null) {
      loadPhotoIcon(item.getPhotoApi().getUrl(), imageView, true);
      return;
    }
    // Use the MYSELF springboard item's control bar icon for the MYSELF_PARENT item
    if (item.getIdentifier().equalsIgnoreCase("MYSELF_PARENT")) {

      List<SpringboardControl.Item> items = viewModel.getControlGenerator().getControlItems();

      // The loop does not stop at the first match, so if several MYSELF items exist the last one
      // sets the icon. If none matches, the image is left unchanged.
      for (SpringboardControl.Item currentItem : items) {
        Item item1 = currentItem.getSpringboardItem();
        if (item1 != null && item1.getIdentifier().equalsIgnoreCase("MYSELF") && item1.getIcon() != null && item1.getIcon().getIconWithName() != null) {
          String icon = item1.getIcon().getIconWithName().getName();

          if (icon != null) {
            // Example: an icon named "Profile" becomes the drawable name "controlbaricon_profile".
            String iconn = String.format("controlbaricon_%s",icon.toLowerCase());
            setIconByName(iconn, imageView);
          }
        }
      }


    } else {
      bindItemIcon(item, imageView);
    }

  }


  /**
   * Nothing is added when the item has no controls to display. The start margin of 86 is in
   * pixels.
   */
  public void addSubControls(ViewGroup parent, ListItem item) {
    if (item.getControlsToDisplay() != null && item.getControlsToDisplay().size() > 0) {
      LinearLayout frame = new LinearLayout(context);
      frame.setOrientation(LinearLayout.VERTICAL);
      FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      layout.setMarginStart(86);
      frame.setLayoutParams(layout);
      parent.addView(frame);
      List<ControlsToDisplay> controls = item.getControlsToDisplay();

      for (ControlsToDisplay control : controls) {
        // Each nested view clears the view group it fills, so each control gets its own, stacked in
        // frame. Nested views reuse the same deeplink and page map.
        FrameLayout controlFrame = new FrameLayout(context);
        frame.addView(controlFrame);
        // Each control is cast to ListControl.
        new ListControlView(host, viewModel, localizationManager, analyticsTracker, controlFrame, (ListControl)control.getControl(), deeplink, pageMap);
      }
    }
  }

  /**
   * The view's tag must be a ListControl.Item. If there is no controller, the tap does nothing: no
   * analytics event is sent and no item is opened.
   */
  public void onClick(View v) {
    final ListControl.Item item = (ListControl.Item) v.getTag();

    if (item.getListItem().getControllerToInvoke() == null)
      return;

    final Controller controller = item.getListItem().getControllerToInvoke().getController();
    if (controller == null)
      return;

    String controllerIdentifier = controller.getIdentifier();
    String label = item.getListItem().getTitle();

    Bundle bundle = new Bundle();
    bundle.putString(AnalyticsParam.Category.toString(), "Journey");
    bundle.putString(AnalyticsParam.Action.toString(), controllerIdentifier);
    bundle.putString(AnalyticsParam.Label.toString(), "Tapped");
    // The title is sent as the numeric value only when it parses as a long. Example: "42" adds the
    // value 42, while "Pay" adds no value.
    try {
      long val = Long.parseLong(label);
      bundle.putLong(AnalyticsParam.value.toString(), val);
    } catch (NumberFormatException ignore) {

    }
    analyticsTracker.send("SystemEvent", bundle, null);


    // The controller is invoked, then removed from the host, and only then is the item opened.
    controller.invoke(host);
    host.removeController(controller);
    host.openItem(item.getListItem());
  }
}
