/*
 * Maps this app's data binding layouts to their binding classes for the androidx data binding
 * library. A layout resource id is first turned into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP; getDataBinder then switches on that number, checks the root view's
 * tag string and constructs the matching binding. getLayoutId takes the reverse path, from a tag
 * to a layout id, through TAG_LAYOUT_ID_LOOKUP, and collectDependencies names the mappers for
 * layouts outside these tables. Both tables are filled once by static initializers and only read
 * afterwards, so a layout must appear consistently in both tables and in the switch.
 */
package com.galratra.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ButtonImageTextBindingImpl;
import app.databinding.ClickableItemBinding;
import app.databinding.CodeSetItemBinding;
import app.databinding.CodeSetViewBindingImpl;
import app.databinding.ImageBindingImpl;
import app.databinding.ImageTextActionBindingImpl;
import app.databinding.ImageViewBinding;
import app.databinding.ItemBusinessStructureBinding;
import app.databinding.NotificationHeaderBindingImpl;
import app.databinding.NotificationItemBinding;
import app.databinding.SelraTorDetailBinding;
import app.databinding.SelraTorFragmentBinding;
import app.databinding.SelraTorItemBinding;
import app.databinding.OfflineTransferActionBindingImpl;
import app.databinding.OfflineTransferAppBarBinding;
import app.databinding.OfflineTransferBinding;
import app.databinding.OfflineTransferSelectionItemBinding;
import app.databinding.OfflineTransferDetailBindingImpl;
import app.databinding.OfflineTransferQrScannerBinding;
import app.databinding.AppBarFragmentBindingImpl;
import app.databinding.PdfViewerBinding;
import app.databinding.PunchActionBindingImpl;
import app.databinding.PunchBannerCardBindingImpl;
import app.databinding.PunchCardBindingImpl;
import app.databinding.PunchHistoryBindingImpl;
import app.databinding.PunchSettingsBinding;
import app.databinding.PunchTypeFormBindingImpl;
import app.databinding.QrScanBinding;
import app.databinding.RadioButtonItemBindingImpl;
import app.databinding.RecyclerSearchBinding;
import app.databinding.RecyclerViewBindingImpl;
import app.databinding.TextBindingImpl;
import app.databinding.TextPairBindingImpl;
import app.databinding.ToolbarContainerBinding;
import app.databinding.ToolbarRecyclerBinding;
import app.databinding.ToolbarSearchBindingImpl;
import app.databinding.ZoomButtonsBinding;

/**
 * Keeps no instance fields; every instance reads the same static tables, so all instances answer
 * alike.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder reads 0 as a layout this mapper does not own.
   */
  private static final int com_galratra_android_android = 1;

  /**
   * Each following constant is one higher; the values only need to be distinct and positive, since
   * they are private and serve only as keys in the lookup and as labels in the switch.
   */
  private static final int com_galratra_android_android_1 = 2;

  private static final int com_galratra_android_android_2 = 3;

  private static final int com_galratra_android_android_3 = 4;

  private static final int com_galratra_android_android_4 = 5;

  private static final int com_galratra_android_android_5 = 6;

  private static final int com_galratra_android_android_6 = 7;

  private static final int com_galratra_android_android_7 = 8;

  private static final int com_galratra_android_android_8 = 9;

  private static final int com_galratra_android_android_9 = 10;

  private static final int com_galratra_android_android_10 = 11;

  private static final int com_galratra_android_android_11 = 12;

  private static final int com_galratra_android_android_12 = 13;

  private static final int com_galratra_android_android_13 = 14;

  private static final int com_galratra_android_android_14 = 15;

  private static final int com_galratra_android_android_15 = 16;

  private static final int com_galratra_android_android_16 = 17;

  private static final int com_galratra_android_android_17 = 18;

  private static final int com_galratra_android_android_18 = 19;

  private static final int com_galratra_android_android_19 = 20;

  private static final int com_galratra_android_android_20 = 21;

  private static final int com_galratra_android_android_21 = 22;

  private static final int com_galratra_android_android_22 = 23;

  private static final int com_galratra_android_android_23 = 24;

  private static final int com_galratra_android_android_24 = 25;

  private static final int com_galratra_android_android_25 = 26;

  private static final int com_galratra_android_android_26 = 27;

  private static final int com_galratra_android_android_27 = 28;

  private static final int com_galratra_android_android_28 = 29;

  private static final int com_galratra_android_android_29 = 30;

  private static final int com_galratra_android_android_30 = 31;

  private static final int com_galratra_android_android_31 = 32;

  private static final int com_galratra_android_android_32 = 33;

  private static final int com_galratra_android_android_33 = 34;

  private static final int com_galratra_android_android_34 = 35;

  /**
   * 36 is the top local number and equals the layout count, which is also the initial capacity
   * given to INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static final int com_galratra_android_android_35 = 36;

  // Maps layout resource ids to the local case numbers used in getDataBinder
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(36);

  static {
    // Each put pairs a LayoutIds id with its local number; a layout left out here yields 0 from
    // get, so getDataBinder returns null for it even if a case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_notification_center, com_galratra_android_android);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_pdflayout, com_galratra_android_android_1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_qr_viewer, com_galratra_android_android_2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.answeroptionlinelayout, com_galratra_android_android_3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.attestationmessagelayout, com_galratra_android_android_4);
    // dialog_offline_punch_c gets one entry although it has two tags, a default one and a
    // layout-land one; the switch tells them apart later by tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.dialog_offline_punch_c, com_galratra_android_android_5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_attestation, com_galratra_android_android_6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_business_structures, com_galratra_android_android_7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_filter_list, com_galratra_android_android_8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_notification_center, com_galratra_android_android_9);
    // Numbers 11 to 15 cover the offline fragments; the order of the puts does not matter, only
    // that each layout id is paired with its own constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_offline_recent_transfers, com_galratra_android_android_10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_offline_transfer, com_galratra_android_android_11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_offline_transfer_code_selection, com_galratra_android_android_12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_offline_transfer_qrscan, com_galratra_android_android_13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_offline_work_type_selection, com_galratra_android_android_14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_pdflayout, com_galratra_android_android_15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_qrscan, com_galratra_android_android_16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_cancel_deduction, com_galratra_android_android_17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_header, com_galratra_android_android_18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_list, com_galratra_android_android_19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.list_item_notification, com_galratra_android_android_20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_code_selection_item, com_galratra_android_android_21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_pdf, com_galratra_android_android_22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_recent_transfers_item, com_galratra_android_android_23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_selection_item, com_galratra_android_android_24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_work_force_manager, com_galratra_android_android_25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_work_force_manager_code_selection_item, com_galratra_android_android_26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_work_type, com_galratra_android_android_27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_work_type_activity_item, com_galratra_android_android_28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_transfer_work_type_code_selection_item, com_galratra_android_android_29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.punch_button_layout, com_galratra_android_android_30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.punch_circle, com_galratra_android_android_31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.punch_history, com_galratra_android_android_32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.punch_location_warning, com_galratra_android_android_33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.qr_code_viewer, com_galratra_android_android_34);
    // The last entry takes 36; adding a layout means a new constant 37, a put here, a tag entry in
    // TAG_LAYOUT_ID_LOOKUP and a case in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.recent_transfers_card_view_item, com_galratra_android_android_35);
  }

  /**
   * Returns the androidx base adapters mapper and three module mappers, which the data binding
   * library also consults for layouts this mapper does not own; a fresh list and fresh mappers are
   * built on each call.
   */
  @Override
  public List collectDependencies() {
    // Capacity 4 equals the four mappers added below.
    ArrayList result = new ArrayList(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.welnolor.android.core.uicomponents.DataBinderMapperImpl());
    result.add(new com.welnolor.mobilechat.DataBinderMapperImpl());
    result.add(new com.welnolor.mobileocr.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a layout id and its inflated root view into a binding: an unknown layout id returns
   * null, a known id with a missing tag throws RuntimeException, a known id with a wrong tag
   * throws IllegalArgumentException, and otherwise a new binding wraps the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View view, int layoutId) {
    // Example: the punch_history id maps to 33 and enters the switch; an id not put in the table
    // gives 0, skips the block and reaches return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the root view only, and tags are matched with String.equals, so a tag
      // that is not a String never matches any case.
      final Object tag = view.getTag();
      // This null check runs for every known layout before the switch, so the per-case checks
      // never see a null tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local number put in the table, 1 to 36, has a case here, and each case either
      // returns a binding or throws, so the switch never falls out.
      switch(localizedLayoutId) {
        // Each case compares a constant string with tag, constant first; the string is layout/
        // plus the layout name plus _0, apart from the one layout-land variant. A mismatch, even
        // another layout's valid tag, throws with the received tag in the message.
        case  com_galratra_android_android: {
          if("layout/activity_notification_center_0".equals(tag)) {
            return new OfflineTransferAppBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification_center is invalid. Received: " + tag);
        }
        // Example: a view tagged layout/activity_pdflayout_0 passed with the activity_pdflayout id
        // gets a PdfViewerBinding; the same view passed with the activity_qr_viewer id throws.
        case  com_galratra_android_android_1: {
          if("layout/activity_pdflayout_0".equals(tag)) {
            return new PdfViewerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdflayout is invalid. Received: " + tag);
        }
        // The tag string in each case must equal that layout's key in TAG_LAYOUT_ID_LOOKUP, or
        // getLayoutId and getDataBinder disagree about the same view.
        case  com_galratra_android_android_2: {
          if("layout/activity_qr_viewer_0".equals(tag)) {
            return new AppBarFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_viewer is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_3: {
          if("layout/answeroptionlinelayout_0".equals(tag)) {
            return new RadioButtonItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for answeroptionlinelayout is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_4: {
          if("layout/attestationmessagelayout_0".equals(tag)) {
            return new PunchTypeFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for attestationmessagelayout is invalid. Received: " + tag);
        }
        // Two variants of this layout share one layout id, so only the tag tells them apart.
        // "layout-land/" gives PunchSettingsBinding and "layout/" gives
        // SelraTorFragmentBinding. The tag throws only if it matches neither.
        case  com_galratra_android_android_5: {
          if("layout-land/dialog_offline_punch_c_0".equals(tag)) {
            return new PunchSettingsBinding(bindingComponent, view);
          }
          // The two checks test different strings, so their order does not affect which binding a
          // tag gets; both tags also map to the same layout id in getLayoutId.
          if("layout/dialog_offline_punch_c_0".equals(tag)) {
            return new SelraTorFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_offline_punch_c is invalid. Received: " + tag);
        }
        // This case accepts one tag only, so a view tagged layout-land/fragment_attestation_0
        // would throw here.
        case  com_galratra_android_android_6: {
          if("layout/fragment_attestation_0".equals(tag)) {
            return new PunchCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attestation is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_7: {
          if("layout/fragment_business_structures_0".equals(tag)) {
            return new ItemBusinessStructureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_business_structures is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_8: {
          if("layout/fragment_filter_list_0".equals(tag)) {
            return new ToolbarSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filter_list is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_9: {
          if("layout/fragment_notification_center_0".equals(tag)) {
            return new NotificationHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_center is invalid. Received: " + tag);
        }
        // Local number 11 (fragment_offline_recent_transfers) binds RecyclerViewBindingImpl; its
        // tag appears in TAG_LAYOUT_ID_LOOKUP under the same string.
        case  com_galratra_android_android_10: {
          if("layout/fragment_offline_recent_transfers_0".equals(tag)) {
            return new RecyclerViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offline_recent_transfers is invalid. Received: " + tag);
        }
        // fragment_offline_transfer (12) binds SelraTorItemBinding; like every case, it throws
        // IllegalArgumentException rather than returning null once the layout id is recognized.
        case  com_galratra_android_android_11: {
          if("layout/fragment_offline_transfer_0".equals(tag)) {
            return new SelraTorItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offline_transfer is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_12: {
          if("layout/fragment_offline_transfer_code_selection_0".equals(tag)) {
            return new RecyclerSearchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offline_transfer_code_selection is invalid. Received: " + tag);
        }
        // Example: a root view tagged layout/fragment_offline_transfer_qrscan_0 with the matching
        // layout id yields OfflineTransferQrScannerBinding; a null tag never gets here because of
        // the earlier check.
        case  com_galratra_android_android_13: {
          if("layout/fragment_offline_transfer_qrscan_0".equals(tag)) {
            return new OfflineTransferQrScannerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offline_transfer_qrscan is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_14: {
          if("layout/fragment_offline_work_type_selection_0".equals(tag)) {
            return new ToolbarRecyclerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offline_work_type_selection is invalid. Received: " + tag);
        }
        // fragment_pdflayout (16) and activity_pdflayout (2) are separate layouts with separate
        // cases; they bind ImageViewBinding and PdfViewerBinding respectively.
        case  com_galratra_android_android_15: {
          if("layout/fragment_pdflayout_0".equals(tag)) {
            return new ImageViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pdflayout is invalid. Received: " + tag);
        }
        // fragment_qrscan (17) and fragment_offline_transfer_qrscan (14) likewise have their own
        // tags and bindings, so a tag from one is rejected by the other.
        case  com_galratra_android_android_16: {
          if("layout/fragment_qrscan_0".equals(tag)) {
            return new QrScanBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_qrscan is invalid. Received: " + tag);
        }
        // item_cancel_deduction maps to CodeSetItemBinding, while item_list below maps to the
        // separate CodeSetViewBindingImpl. The two must not be swapped.
        case  com_galratra_android_android_17: {
          if("layout/item_cancel_deduction_0".equals(tag)) {
            return new CodeSetItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_cancel_deduction is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_18: {
          if("layout/item_header_0".equals(tag)) {
            return new TextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_header is invalid. Received: " + tag);
        }
        // Example: item_list's id maps to 20; tag layout/item_list_0 gives CodeSetViewBindingImpl,
        // while tag layout/item_cancel_deduction_0 under this id throws.
        case  com_galratra_android_android_19: {
          if("layout/item_list_0".equals(tag)) {
            return new CodeSetViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_list is invalid. Received: " + tag);
        }
        // list_item_notification (21) and fragment_notification_center (10) have separate cases,
        // binding NotificationItemBinding and NotificationHeaderBindingImpl.
        case  com_galratra_android_android_20: {
          if("layout/list_item_notification_0".equals(tag)) {
            return new NotificationItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_notification is invalid. Received: " + tag);
        }
        // OfflineTransferBinding here and OfflineTransferSelectionItemBinding in the selection item
        // case are distinct classes tied to different layouts.
        case  com_galratra_android_android_21: {
          if("layout/offline_transfer_code_selection_item_0".equals(tag)) {
            return new OfflineTransferBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_code_selection_item is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_22: {
          if("layout/offline_transfer_pdf_0".equals(tag)) {
            return new SelraTorDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_pdf is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_23: {
          if("layout/offline_transfer_recent_transfers_item_0".equals(tag)) {
            return new ToolbarContainerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_recent_transfers_item is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_24: {
          if("layout/offline_transfer_selection_item_0".equals(tag)) {
            return new OfflineTransferSelectionItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_selection_item is invalid. Received: " + tag);
        }
        // The work force manager layout (26) and its code selection item (27) are told apart by
        // layout id first and then by tag.
        case  com_galratra_android_android_25: {
          if("layout/offline_transfer_work_force_manager_0".equals(tag)) {
            return new ClickableItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_work_force_manager is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_26: {
          if("layout/offline_transfer_work_force_manager_code_selection_item_0".equals(tag)) {
            return new ZoomButtonsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_work_force_manager_code_selection_item is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_27: {
          if("layout/offline_transfer_work_type_0".equals(tag)) {
            return new ImageTextActionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_work_type is invalid. Received: " + tag);
        }
        // The work type layouts, numbers 28 to 30, each have a case of their own with a distinct
        // tag and binding class.
        case  com_galratra_android_android_28: {
          if("layout/offline_transfer_work_type_activity_item_0".equals(tag)) {
            return new OfflineTransferDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_work_type_activity_item is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_29: {
          if("layout/offline_transfer_work_type_code_selection_item_0".equals(tag)) {
            return new OfflineTransferActionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_transfer_work_type_code_selection_item is invalid. Received: " + tag);
        }
        // The punch layouts, numbers 31 to 34, follow the same single-tag rule;
        // punch_location_warning binds ButtonImageTextBindingImpl.
        case  com_galratra_android_android_30: {
          if("layout/punch_button_layout_0".equals(tag)) {
            return new PunchActionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for punch_button_layout is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_31: {
          if("layout/punch_circle_0".equals(tag)) {
            return new PunchBannerCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for punch_circle is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_32: {
          if("layout/punch_history_0".equals(tag)) {
            return new PunchHistoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for punch_history is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_33: {
          if("layout/punch_location_warning_0".equals(tag)) {
            return new ButtonImageTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for punch_location_warning is invalid. Received: " + tag);
        }
        case  com_galratra_android_android_34: {
          if("layout/qr_code_viewer_0".equals(tag)) {
            return new ImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qr_code_viewer is invalid. Received: " + tag);
        }
        // Case 36 is the last; an id mapped to it with any other tag throws like the rest, and no
        // case reaches the return below.
        case  com_galratra_android_android_35: {
          if("layout/recent_transfers_card_view_item_0".equals(tag)) {
            return new TextPairBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recent_transfers_card_view_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, since every listed id
    // ends in a return or throw above; null tells the caller this mapper does not own the layout.
    return null;
  }

  /**
   * Multi-root variant: returns null for a null or empty array, throws if a known layout's first
   * view has no tag, and otherwise returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // Checked first so views[0] below never indexes an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method; an unknown id gives 0 and skips to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked; the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view also ends at return
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  // Maps each root view tag handled above to its layout resource id
  private static final HashMap<String, Integer> TAG_LAYOUT_ID_LOOKUP = new HashMap<String, Integer>(37);

  static {
    // 37 entries, one per tag: the 36 layouts plus the extra layout-land tag for
    // dialog_offline_punch_c, matching the capacity 37 above.
    TAG_LAYOUT_ID_LOOKUP.put("layout/activity_notification_center_0", LayoutIds.activity_notification_center);
    TAG_LAYOUT_ID_LOOKUP.put("layout/activity_pdflayout_0", LayoutIds.activity_pdflayout);
    TAG_LAYOUT_ID_LOOKUP.put("layout/activity_qr_viewer_0", LayoutIds.activity_qr_viewer);
    TAG_LAYOUT_ID_LOOKUP.put("layout/answeroptionlinelayout_0", LayoutIds.answeroptionlinelayout);
    TAG_LAYOUT_ID_LOOKUP.put("layout/attestationmessagelayout_0", LayoutIds.attestationmessagelayout);
    // Both dialog_offline_punch_c tags map to one layout id, so getLayoutId cannot tell the
    // landscape variant from the default; only getDataBinder does.
    TAG_LAYOUT_ID_LOOKUP.put("layout-land/dialog_offline_punch_c_0", LayoutIds.dialog_offline_punch_c);
    TAG_LAYOUT_ID_LOOKUP.put("layout/dialog_offline_punch_c_0", LayoutIds.dialog_offline_punch_c);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_attestation_0", LayoutIds.fragment_attestation);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_business_structures_0", LayoutIds.fragment_business_structures);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_filter_list_0", LayoutIds.fragment_filter_list);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_notification_center_0", LayoutIds.fragment_notification_center);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_offline_recent_transfers_0", LayoutIds.fragment_offline_recent_transfers);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_offline_transfer_0", LayoutIds.fragment_offline_transfer);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_offline_transfer_code_selection_0", LayoutIds.fragment_offline_transfer_code_selection);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_offline_transfer_qrscan_0", LayoutIds.fragment_offline_transfer_qrscan);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_offline_work_type_selection_0", LayoutIds.fragment_offline_work_type_selection);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_pdflayout_0", LayoutIds.fragment_pdflayout);
    TAG_LAYOUT_ID_LOOKUP.put("layout/fragment_qrscan_0", LayoutIds.fragment_qrscan);
    TAG_LAYOUT_ID_LOOKUP.put("layout/item_cancel_deduction_0", LayoutIds.item_cancel_deduction);
    TAG_LAYOUT_ID_LOOKUP.put("layout/item_header_0", LayoutIds.item_header);
    TAG_LAYOUT_ID_LOOKUP.put("layout/item_list_0", LayoutIds.item_list);
    TAG_LAYOUT_ID_LOOKUP.put("layout/list_item_notification_0", LayoutIds.list_item_notification);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_code_selection_item_0", LayoutIds.offline_transfer_code_selection_item);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_pdf_0", LayoutIds.offline_transfer_pdf);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_recent_transfers_item_0", LayoutIds.offline_transfer_recent_transfers_item);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_selection_item_0", LayoutIds.offline_transfer_selection_item);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_work_force_manager_0", LayoutIds.offline_transfer_work_force_manager);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_work_force_manager_code_selection_item_0", LayoutIds.offline_transfer_work_force_manager_code_selection_item);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_work_type_0", LayoutIds.offline_transfer_work_type);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_work_type_activity_item_0", LayoutIds.offline_transfer_work_type_activity_item);
    TAG_LAYOUT_ID_LOOKUP.put("layout/offline_transfer_work_type_code_selection_item_0", LayoutIds.offline_transfer_work_type_code_selection_item);
    TAG_LAYOUT_ID_LOOKUP.put("layout/punch_button_layout_0", LayoutIds.punch_button_layout);
    TAG_LAYOUT_ID_LOOKUP.put("layout/punch_circle_0", LayoutIds.punch_circle);
    TAG_LAYOUT_ID_LOOKUP.put("layout/punch_history_0", LayoutIds.punch_history);
    TAG_LAYOUT_ID_LOOKUP.put("layout/punch_location_warning_0", LayoutIds.punch_location_warning);
    TAG_LAYOUT_ID_LOOKUP.put("layout/qr_code_viewer_0", LayoutIds.qr_code_viewer);
    // Last entry; any tag added to a case in getDataBinder needs a line here so getLayoutId finds
    // it.
    TAG_LAYOUT_ID_LOOKUP.put("layout/recent_transfers_card_view_item_0", LayoutIds.recent_transfers_card_view_item);
  }

  /**
   * Reverse lookup from a root view tag to a layout id, 0 meaning none; for example,
   * layout/punch_history_0 gives LayoutIds.punch_history and layout/unknown_0 gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 before the map is touched; 0 is never a valid Android resource id, so callers can
    // treat it as not found.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TAG_LAYOUT_ID_LOOKUP.get(tag);
    // The null test is needed because unboxing a null Integer into the int return value would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns null for any localId, 0 or otherwise, so callers get no name for any binding variable
   * id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // No binding variable names are kept in this mapper.
    return null;
  }
}
