/*
 * Maps Android layout resource ids and root-view tags to the data-binding classes for 29 chat
 * layouts. A layout id first passes through a static SparseIntArray that gives a local constant
 * from 1 to 29. A switch on that constant then checks the view's tag against the expected
 * "layout/<name>_0" string before it constructs the matching binding. getLayoutId runs the reverse
 * path, from tag string back to layout id, through a lazily built HashMap, and convertBrIdToString
 * turns binding-variable ids into names through a lazily built SparseArray. The lookup table, the
 * switch and the tag map must list the same layouts, or a layout is either skipped with null or
 * never reached.
 */
package com.welnolor.mobilechat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.databinding.ButtonSelectRowBindingImpl;
import com.welnolor.mobilechat.databinding.ButtonSelectlistRowBindingImpl;
import com.welnolor.mobilechat.databinding.ChatSurveyQuestionBindingImpl;
import com.welnolor.mobilechat.databinding.ChatmessagelayoutBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowActivityBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowButtonselectBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowContactBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowDatetimePickerBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowDeeplinkBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowImageBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowPickerselectBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowResponseMessageBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowSelectionboxListBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowSelectionboxRowBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowSelectionlistBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowTableBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowTypingBindingImpl;
import com.welnolor.mobilechat.databinding.ChatrowUserMessageBindingImpl;
import com.welnolor.mobilechat.databinding.FragmentAdpchatBindingImpl;
import com.welnolor.mobilechat.databinding.FragmentFeedbackBindingImpl;
import com.welnolor.mobilechat.databinding.FragmentInlineThumbsdownBindingImpl;
import com.welnolor.mobilechat.databinding.FragmentSubmitBindingImpl;
import com.welnolor.mobilechat.databinding.FragmentSurveyBindingImpl;
import com.welnolor.mobilechat.databinding.GreetingBindingImpl;
import com.welnolor.mobilechat.databinding.IncludeSubjectPromptBindingImpl;
import com.welnolor.mobilechat.databinding.InlineFeedbackRowBindingImpl;
import com.welnolor.mobilechat.databinding.InlinerowButtonselectBindingImpl;
import com.welnolor.mobilechat.databinding.SelratorOfferBindingImpl;
import com.welnolor.mobilechat.databinding.SubjectRowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every table is static, so all instances answer identically and the
 * class can be created freely by whatever asks for a mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * reads 0 as "layout not handled here". Each of the 29 constants must be distinct and must
   * appear both as a value in INTERNAL_LAYOUT_ID_LOOKUP and as a case label in getDataBinder.
   */
  private static final int LAYOUT_BUTTONSELECTROW = 1;

  private static final int LAYOUT_BUTTONSELECTLISTROW = 2;

  private static final int LAYOUT_CHATSURVEYQUESTION = 3;

  private static final int LAYOUT_CHATMESSAGELAYOUT = 4;

  private static final int LAYOUT_CHATROWACTIVITY = 5;

  private static final int LAYOUT_CHATROWBUTTONSELECT = 6;

  private static final int LAYOUT_CHATROWCONTACT = 7;

  private static final int LAYOUT_CHATROWDATETIMEPICKER = 8;

  private static final int LAYOUT_CHATROWDEEPLINK = 9;

  private static final int LAYOUT_CHATROWIMAGE = 10;

  private static final int LAYOUT_CHATROWPICKERSELECT = 11;

  private static final int LAYOUT_CHATROWRESPONSEMESSAGE = 12;

  private static final int LAYOUT_CHATROWSELECTIONBOXLIST = 13;

  private static final int LAYOUT_CHATROWSELECTIONBOXROW = 14;

  private static final int LAYOUT_CHATROWSELECTIONLIST = 15;

  private static final int LAYOUT_CHATROWTABLE = 16;

  private static final int LAYOUT_CHATROWTYPING = 17;

  private static final int LAYOUT_CHATROWUSERMESSAGE = 18;

  private static final int LAYOUT_FRAGMENTADPCHAT = 19;

  private static final int LAYOUT_FRAGMENTFEEDBACK = 20;

  private static final int LAYOUT_FRAGMENTINLINETHUMBSDOWN = 21;

  private static final int LAYOUT_FRAGMENTSUBMIT = 22;

  private static final int LAYOUT_FRAGMENTSURVEY = 23;

  private static final int LAYOUT_GREETING = 24;

  private static final int LAYOUT_INCLUDESUBJECTPROMPT = 25;

  private static final int LAYOUT_INLINEFEEDBACKROW = 26;

  private static final int LAYOUT_INLINEROWBUTTONSELECT = 27;

  /**
   * Paired with the selrator_offer layout both in the lookup table and in the switch, where the
   * tag "layout/selrator_offer_0" selects SelratorOfferBindingImpl.
   */
  private static final int LAYOUT_OFFLINEPUNCHOFFER = 28;

  /**
   * Highest local id; the lookup capacity of 29 below equals this value because the ids run 1 to
   * 29 with no gaps.
   */
  private static final int LAYOUT_SUBJECTROW = 29;

  /**
   * Translates R.layout resource ids, which are large and sparse, into the small local ids the
   * switch uses. It is filled once in the static block when the class loads, and the shown code
   * only reads it afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Each put pairs one resource id with one local constant, for example
    // R.layout.button_select_row to 1, which later selects the ButtonSelectRowBindingImpl case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.button_select_row, LAYOUT_BUTTONSELECTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.button_selectlist_row, LAYOUT_BUTTONSELECTLISTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chat_survey_question, LAYOUT_CHATSURVEYQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatmessagelayout, LAYOUT_CHATMESSAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_activity, LAYOUT_CHATROWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_buttonselect, LAYOUT_CHATROWBUTTONSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_contact, LAYOUT_CHATROWCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_datetime_picker, LAYOUT_CHATROWDATETIMEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_deeplink, LAYOUT_CHATROWDEEPLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_image, LAYOUT_CHATROWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_pickerselect, LAYOUT_CHATROWPICKERSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_response_message, LAYOUT_CHATROWRESPONSEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_selectionbox_list, LAYOUT_CHATROWSELECTIONBOXLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_selectionbox_row, LAYOUT_CHATROWSELECTIONBOXROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_selectionlist, LAYOUT_CHATROWSELECTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_table, LAYOUT_CHATROWTABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_typing, LAYOUT_CHATROWTYPING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.chatrow_user_message, LAYOUT_CHATROWUSERMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.fragment_adpchat, LAYOUT_FRAGMENTADPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.fragment_feedback, LAYOUT_FRAGMENTFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.fragment_inline_thumbsdown, LAYOUT_FRAGMENTINLINETHUMBSDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.fragment_submit, LAYOUT_FRAGMENTSUBMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.fragment_survey, LAYOUT_FRAGMENTSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.greeting, LAYOUT_GREETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.include_subject_prompt, LAYOUT_INCLUDESUBJECTPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.inline_feedback_row, LAYOUT_INLINEFEEDBACKROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.inlinerow_buttonselect, LAYOUT_INLINEROWBUTTONSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.selrator_offer, LAYOUT_OFFLINEPUNCHOFFER);
    // The 29 puts match the 29 constants one to one, so every local id from 1 to 29 is reachable
    // from exactly one layout resource.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welnolor.mobilechat.R.layout.subject_row, LAYOUT_SUBJECTROW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because the library mapper has the same simple name as this class; listing
    // it lets the data-binding runtime also consult the library's base-adapters mapper alongside
    // this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // Unknown layout ids come back as 0 from SparseIntArray.get. Example: passing
    // R.layout.chatrow_table yields 16, while an id from another module yields 0 and skips
    // straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The tag check and the switch run only for layouts this mapper owns, so a caller passing a
    // foreign layout with an untagged view gets null rather than an exception.
    if(localizedLayoutId > 0) {
      // The root view's tag carries the "layout/<name>_0" marker that identifies which variant of
      // the layout was inflated; every case below compares against it.
      final Object tag = view.getTag();
      // A recognised layout whose view has no tag cannot be matched to a binding class, so this
      // fails fast with a RuntimeException instead of falling through to null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and otherwise throws, so no case falls through to
      // the next.
      switch(localizedLayoutId) {
        case  LAYOUT_BUTTONSELECTROW: {
          // equals is called on the literal, so a tag of any non-String type simply fails the
          // comparison and reaches the throw, with no cast needed.
          if ("layout/button_select_row_0".equals(tag)) {
            return new ButtonSelectRowBindingImpl(component, view);
          }
          // The message includes the received tag, which shows which layout variant actually
          // arrived when the view does not match the expected layout.
          throw new IllegalArgumentException("The tag for button_select_row is invalid. Received: " + tag);
        }
        case  LAYOUT_BUTTONSELECTLISTROW: {
          if ("layout/button_selectlist_row_0".equals(tag)) {
            return new ButtonSelectlistRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for button_selectlist_row is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATSURVEYQUESTION: {
          if ("layout/chat_survey_question_0".equals(tag)) {
            return new ChatSurveyQuestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_survey_question is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATMESSAGELAYOUT: {
          if ("layout/chatmessagelayout_0".equals(tag)) {
            return new ChatmessagelayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatmessagelayout is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWACTIVITY: {
          if ("layout/chatrow_activity_0".equals(tag)) {
            return new ChatrowActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWBUTTONSELECT: {
          if ("layout/chatrow_buttonselect_0".equals(tag)) {
            return new ChatrowButtonselectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_buttonselect is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWCONTACT: {
          if ("layout/chatrow_contact_0".equals(tag)) {
            return new ChatrowContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWDATETIMEPICKER: {
          if ("layout/chatrow_datetime_picker_0".equals(tag)) {
            return new ChatrowDatetimePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_datetime_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWDEEPLINK: {
          if ("layout/chatrow_deeplink_0".equals(tag)) {
            return new ChatrowDeeplinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_deeplink is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWIMAGE: {
          if ("layout/chatrow_image_0".equals(tag)) {
            return new ChatrowImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_image is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWPICKERSELECT: {
          if ("layout/chatrow_pickerselect_0".equals(tag)) {
            return new ChatrowPickerselectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_pickerselect is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWRESPONSEMESSAGE: {
          if ("layout/chatrow_response_message_0".equals(tag)) {
            // Example: a view inflated from chatrow_response_message with tag
            // "layout/chatrow_response_message_0" gets this binding, while the same layout id with
            // tag "layout/chatrow_image_0" throws below.
            return new ChatrowResponseMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_response_message is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWSELECTIONBOXLIST: {
          if ("layout/chatrow_selectionbox_list_0".equals(tag)) {
            return new ChatrowSelectionboxListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_selectionbox_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWSELECTIONBOXROW: {
          if ("layout/chatrow_selectionbox_row_0".equals(tag)) {
            return new ChatrowSelectionboxRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_selectionbox_row is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWSELECTIONLIST: {
          if ("layout/chatrow_selectionlist_0".equals(tag)) {
            return new ChatrowSelectionlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_selectionlist is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWTABLE: {
          if ("layout/chatrow_table_0".equals(tag)) {
            return new ChatrowTableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_table is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWTYPING: {
          if ("layout/chatrow_typing_0".equals(tag)) {
            return new ChatrowTypingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_typing is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROWUSERMESSAGE: {
          if ("layout/chatrow_user_message_0".equals(tag)) {
            return new ChatrowUserMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chatrow_user_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADPCHAT: {
          if ("layout/fragment_adpchat_0".equals(tag)) {
            // The binding constructor receives the caller's DataBindingComponent unchanged, as
            // every case here does.
            return new FragmentAdpchatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_adpchat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEEDBACK: {
          if ("layout/fragment_feedback_0".equals(tag)) {
            return new FragmentFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINLINETHUMBSDOWN: {
          if ("layout/fragment_inline_thumbsdown_0".equals(tag)) {
            return new FragmentInlineThumbsdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_inline_thumbsdown is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBMIT: {
          if ("layout/fragment_submit_0".equals(tag)) {
            return new FragmentSubmitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_submit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSURVEY: {
          if ("layout/fragment_survey_0".equals(tag)) {
            return new FragmentSurveyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_GREETING: {
          if ("layout/greeting_0".equals(tag)) {
            return new GreetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for greeting is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESUBJECTPROMPT: {
          if ("layout/include_subject_prompt_0".equals(tag)) {
            return new IncludeSubjectPromptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_subject_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_INLINEFEEDBACKROW: {
          if ("layout/inline_feedback_row_0".equals(tag)) {
            return new InlineFeedbackRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inline_feedback_row is invalid. Received: " + tag);
        }
        case  LAYOUT_INLINEROWBUTTONSELECT: {
          if ("layout/inlinerow_buttonselect_0".equals(tag)) {
            return new InlinerowButtonselectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inlinerow_buttonselect is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFLINEPUNCHOFFER: {
          if ("layout/selrator_offer_0".equals(tag)) {
            // Reached only through local id 28, the value stored for R.layout.selrator_offer.
            return new SelratorOfferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for selrator_offer is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBJECTROW: {
          if ("layout/subject_row_0".equals(tag)) {
            return new SubjectRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subject_row is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is absent from INTERNAL_LAYOUT_ID_LOOKUP; every recognised
    // id either returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map; 0 is also the result for an unknown tag, so
    // callers have a single "no match" value to test.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys triggers that holder's static block, so the
    // string map is only built once a tag lookup is actually made.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing of the Integer; returning tmpVal directly for an unknown
    // tag would throw a NullPointerException. Example: "layout/greeting_0" returns
    // R.layout.greeting, and "layout/greeting_1" returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, and that null is passed straight to
    // the caller. Example: 19 returns "message", and 37 or -1 returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Variant for a layout whose binding spans several root views; it applies the same layout lookup
   * and tag rule, reading the tag from the first view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns before views[0] is read, so a null or empty array yields null instead of an
    // exception.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view overload, so an unknown layout id again gives 0 and
    // ends in return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is consulted; the other views in the array are not inspected
      // here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Mirrors the single-view overload: for a recognised layout, a missing tag is an error,
        // not a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Holder class: Java initialises it on first use of sKeys, so this table costs nothing until
   * convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 37 equals the number of entries, ids 0 to 36, so the puts never grow the array.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(37);

    static {
      // Id 0 is the "_all" name; the remaining ids 1 to 36 are contiguous, so any id in that range
      // returns a name and every other id returns null.
      sKeys.put(0, "_all");
      // Each entry maps one binding-variable id to the variable's name as a String, for example 1
      // to "addToContactsClickListener".
      sKeys.put(1, "addToContactsClickListener");
      sKeys.put(2, "alertColor");
      sKeys.put(3, "alertDrawable");
      sKeys.put(4, "alertLabelText");
      sKeys.put(5, "avatarData");
      sKeys.put(6, "clickListener");
      sKeys.put(7, "contactCardViewData");
      sKeys.put(8, "description");
      sKeys.put(9, "emailClickListener");
      sKeys.put(10, "formattedResponse");
      sKeys.put(11, "fragment");
      sKeys.put(12, "greeting_text");
      sKeys.put(13, "index");
      sKeys.put(14, "intro_text");
      sKeys.put(15, "isSelectionBox");
      sKeys.put(16, "label");
      sKeys.put(17, "link");
      sKeys.put(18, "linkMovementMethod");
      sKeys.put(19, "message");
      sKeys.put(20, "optionsArray");
      sKeys.put(21, "phoneClickListener");
      sKeys.put(22, "pickerLabel");
      sKeys.put(23, "processedState");
      sKeys.put(24, "selectionBoxSecondaryText");
      sKeys.put(25, "selectionBoxTitle");
      sKeys.put(26, "selectionListJson");
      sKeys.put(27, "selectionListLayoutType");
      sKeys.put(28, "selectionListTitle");
      sKeys.put(29, "showAvatar");
      sKeys.put(30, "showInitials");
      sKeys.put(31, "show_intro_text");
      sKeys.put(32, "submitLabel");
      sKeys.put(33, "tableTitle");
      sKeys.put(34, "title");
      sKeys.put(35, "userInitials");
      // The last entry, 36, is the highest id this table can resolve.
      sKeys.put(36, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-layout map used by getLayoutId; like InnerBrLookup it is built only on
   * first access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized for the 29 tag strings below, one per layout in INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Keys are the same tag strings that getDataBinder compares against, and values are the
      // R.layout ids that INTERNAL_LAYOUT_ID_LOOKUP accepts. A tag resolved here can therefore be
      // passed straight back to getDataBinder.
      sKeys.put("layout/button_select_row_0", com.welnolor.mobilechat.R.layout.button_select_row);
      sKeys.put("layout/button_selectlist_row_0", com.welnolor.mobilechat.R.layout.button_selectlist_row);
      sKeys.put("layout/chat_survey_question_0", com.welnolor.mobilechat.R.layout.chat_survey_question);
      sKeys.put("layout/chatmessagelayout_0", com.welnolor.mobilechat.R.layout.chatmessagelayout);
      sKeys.put("layout/chatrow_activity_0", com.welnolor.mobilechat.R.layout.chatrow_activity);
      sKeys.put("layout/chatrow_buttonselect_0", com.welnolor.mobilechat.R.layout.chatrow_buttonselect);
      sKeys.put("layout/chatrow_contact_0", com.welnolor.mobilechat.R.layout.chatrow_contact);
      sKeys.put("layout/chatrow_datetime_picker_0", com.welnolor.mobilechat.R.layout.chatrow_datetime_picker);
      sKeys.put("layout/chatrow_deeplink_0", com.welnolor.mobilechat.R.layout.chatrow_deeplink);
      sKeys.put("layout/chatrow_image_0", com.welnolor.mobilechat.R.layout.chatrow_image);
      sKeys.put("layout/chatrow_pickerselect_0", com.welnolor.mobilechat.R.layout.chatrow_pickerselect);
      sKeys.put("layout/chatrow_response_message_0", com.welnolor.mobilechat.R.layout.chatrow_response_message);
      sKeys.put("layout/chatrow_selectionbox_list_0", com.welnolor.mobilechat.R.layout.chatrow_selectionbox_list);
      sKeys.put("layout/chatrow_selectionbox_row_0", com.welnolor.mobilechat.R.layout.chatrow_selectionbox_row);
      sKeys.put("layout/chatrow_selectionlist_0", com.welnolor.mobilechat.R.layout.chatrow_selectionlist);
      sKeys.put("layout/chatrow_table_0", com.welnolor.mobilechat.R.layout.chatrow_table);
      sKeys.put("layout/chatrow_typing_0", com.welnolor.mobilechat.R.layout.chatrow_typing);
      sKeys.put("layout/chatrow_user_message_0", com.welnolor.mobilechat.R.layout.chatrow_user_message);
      sKeys.put("layout/fragment_adpchat_0", com.welnolor.mobilechat.R.layout.fragment_adpchat);
      sKeys.put("layout/fragment_feedback_0", com.welnolor.mobilechat.R.layout.fragment_feedback);
      sKeys.put("layout/fragment_inline_thumbsdown_0", com.welnolor.mobilechat.R.layout.fragment_inline_thumbsdown);
      sKeys.put("layout/fragment_submit_0", com.welnolor.mobilechat.R.layout.fragment_submit);
      sKeys.put("layout/fragment_survey_0", com.welnolor.mobilechat.R.layout.fragment_survey);
      sKeys.put("layout/greeting_0", com.welnolor.mobilechat.R.layout.greeting);
      sKeys.put("layout/include_subject_prompt_0", com.welnolor.mobilechat.R.layout.include_subject_prompt);
      sKeys.put("layout/inline_feedback_row_0", com.welnolor.mobilechat.R.layout.inline_feedback_row);
      sKeys.put("layout/inlinerow_buttonselect_0", com.welnolor.mobilechat.R.layout.inlinerow_buttonselect);
      // The tag and layout pair here matches the LAYOUT_OFFLINEPUNCHOFFER case, so the id returned
      // for "layout/selrator_offer_0" leads getDataBinder to SelratorOfferBindingImpl.
      sKeys.put("layout/selrator_offer_0", com.welnolor.mobilechat.R.layout.selrator_offer);
      // The final entry; removing a line here makes getLayoutId return 0 for that tag even though
      // getDataBinder still accepts the layout id.
      sKeys.put("layout/subject_row_0", com.welnolor.mobilechat.R.layout.subject_row);
    }
  }
}
