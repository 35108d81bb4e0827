/*
 * Binds a card layout of 34 views to a comments view model, an offline-transfer view model,
 * several click listeners and Boolean flags, and turns their values into visibility, text, hints,
 * backgrounds, enabled state and click handlers. Each setter, and each change reported by one of
 * the twelve observed LiveData slots, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the object's lock and refreshes only the
 * views whose masks overlap them. Bit 0x400000 is in every mask, so invalidateAll repaints
 * everything. Clicks on summaryText come back through _internalCallbackOnClick, which toggles the
 * comments model's selection.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import callback.CallbackClickListener;
import com.welnolor.mobilechat.adapters.BindingAdapters;
import com.galratra.android.DrawableIds;
import com.galratra.android.ViewIds;
import com.galratra.android.selrator.model.ListItem;
import com.galratra.android.selrator.viewmodel.CommentsViewModel;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;
import androidx.core.content.ContextCompat;
import ui.binding.DrawableBindings;
import ui.binding.TextViewBindings;

/**
 * Implements the click callback so that the one listener in mCallback, created with source id 1,
 * can route a click back into this instance.
 */
public class SelraTorItemBinding extends SelraTorBinding implements CallbackClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by their view id rather than by a binding tag, each mapped to its slot in the
     * bindings array; slots 23 to 33 are filled this way and passed on to the superclass.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slot 14, held only in this class: it takes the background chosen from the validation error
     * and the punch-in click listener, and its context is used to load that background drawable.
     */
    @NonNull
    private final ConstraintLayout mCardLayout;
    /**
     * Slot 8, held only in this class; its one binding is the sync click listener.
     */
    @NonNull
    private final ConstraintLayout mboundView8;
    /**
     * One listener instance, created in the constructor with source id 1 and assigned to
     * summaryText whenever bit 0x400000 is set.
     */
    @NonNull
    private final View.OnClickListener mCallback;
    /**
     * Pending-work bits, guarded by synchronized(this). Bits 0x1 to 0x800 equal 1 << localFieldId
     * for LiveData slots 0 to 11, bits 0x1000 to 0x200000 belong to the ten setters, 0x400000
     * means refresh everything, and 0x2000000000 belongs to setSubmitEnabled. The starting value
     * -1 is replaced by 0x400000 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.selectionLayout, 23);
        sViewsWithIds.put(ViewIds.selectionHeaderLayout, 24);
        sViewsWithIds.put(ViewIds.commentsLabel, 25);
        sViewsWithIds.put(ViewIds.headerTitle, 26);
        sViewsWithIds.put(ViewIds.selectionLabel, 27);
        sViewsWithIds.put(ViewIds.headerIcon, 28);
        sViewsWithIds.put(ViewIds.headerArrow, 29);
        sViewsWithIds.put(ViewIds.commentCodesList, 30);
        sViewsWithIds.put(ViewIds.selectionList, 31);
        sViewsWithIds.put(ViewIds.selectedList, 32);
        sViewsWithIds.put(ViewIds.selectionIcon, 33);
    }

    /**
     * Collects the 34 views under root, by binding tag or through sViewsWithIds, and hands the
     * resulting array to the private constructor.
     */
    public SelraTorItemBinding(@NonNull DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }

    private SelraTorItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 12 as the local field count, which matches LiveData slots 0 to 11 handled in
        // onFieldChange, followed by the views the superclass declares, each cast from its fixed
        // slot in the bindings array.
        super(bindingComponent, root, 12
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[29]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[20]
                , (android.widget.ImageView) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[33]
                , (android.widget.TextView) bindings[25]
                , (android.widget.EditText) bindings[19]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[21]
                , (androidx.recyclerview.widget.RecyclerView) bindings[30]
                , (Button) bindings[22]
                , (androidx.recyclerview.widget.RecyclerView) bindings[32]
                , (androidx.recyclerview.widget.RecyclerView) bindings[31]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[13]
                , (TextView) bindings[17]
                , (android.widget.TextView) bindings[4]
                , (TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[24]
                , (ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[18]
                , (TextView) bindings[12]
                , (android.widget.TextView) bindings[27]
        );
        // Each captured view has its layout-time tag cleared; setRootTag afterwards links the root
        // view to this binding.
        this.headerLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.iconImage.setTag(null);
        this.contentLayout.setTag(null);
        this.timeText.setTag(null);
        this.dateText.setTag(null);
        this.clockText.setTag(null);
        this.locationText.setTag(null);
        // Slots 14 and 8 are the two views this class keeps for itself, so they are cast and
        // cleared here rather than passed to the superclass.
        this.mCardLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[14];
        this.mCardLayout.setTag(null);
        this.mboundView8 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.noteInput.setTag(null);
        this.statusText.setTag(null);
        this.errorText.setTag(null);
        this.hintText.setTag(null);
        this.punchButton.setTag(null);
        this.buttonBar.setTag(null);
        this.counterText.setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        this.overlayLayout.setTag(null);
        this.summaryText.setTag(null);
        this.detailText.setTag(null);
        this.footnoteText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new CallbackClickListener(this, 1);
        // Sets only bit 0x400000; every mask in executeBindings contains it, so the first pass
        // fills every view.
        invalidateAll();
    }

    /**
     * Works in two passes: it reads every source whose bits are set into locals, then writes the
     * views. Each mask joins a source's own bit with 0x400000. LiveData masks also include the
     * owning model's bit, 0x100000 for the comments model and 0x200000 for the offline model,
     * because a replaced model means new LiveData objects to read and observe.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the bits under the lock means a change that arrives while views are
        // being written sets fresh bits and requests another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Fields are copied into locals once, so one pass works from a single set of values even
        // if a setter runs meanwhile.
        View.OnClickListener cancelClickListener = this.cancelClickListener;
        Boolean syncVisible = this.syncVisible;
        View.OnClickListener retryClickListener = this.retryClickListener;
        View.OnClickListener punchOutClickListener = this.punchOutClickListener;
        View.OnClickListener punchInClickListener = this.punchInClickListener;
        Boolean offlineMode = this.offlineMode;
        Boolean submitEnabled = this.submitEnabled;
        View.OnClickListener breakClickListener = this.breakClickListener;
        View.OnClickListener syncClickListener = this.syncClickListener;
        CommentsViewModel commentsVM = this.punchViewModel;
        OfflineTransferViewModel offlineVM = this.offlineViewModel;
        // Defaults hold where a source is missing: strings stay null, and textVisibility stays 0,
        // which equals View.VISIBLE, so headerLayout shows when there is no offline model.
        int syncViewVisibility = 0;
        int offlineVisibility = 0;
        int detailVisibility = 0;
        String selectionTitle = null;
        boolean isSelectionRequired = false;
        int selectedStateVisibility = 0;
        String punchInTitle = null;
        int commentsMaxLength = 0;
        boolean isCommentCodesVisible = false;
        String selectedShortName = null;
        String commentsTitle = null;
        String commentsDescription = null;
        String commentsHint = null;
        boolean isCommentTextValid = false;
        int isCommentInputVisible = 0;
        Drawable iconValue = null;
        int errorVisibility = 0;
        String transferComposerTitle = null;
        String textValue = null;
        String textTitle = null;
        int textVisibility = 0;
        String textAccessory = null;
        String textTransfer = null;
        String issueStatus = null;
        String title = null;
        // A null syncVisible unboxes to false, so hintText stays GONE until the flag is set to
        // true.
        if ((dirtyFlags & 0x402000L) != 0) {
            boolean isSyncVisible = safeUnbox(syncVisible);
            if ((dirtyFlags & 0x402000L) != 0) {
                if (isSyncVisible) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            syncViewVisibility = (isSyncVisible) ? View.VISIBLE : View.GONE;
        }
        // The same unboxing applies to offlineMode, which drives labelText's visibility: null or
        // false gives GONE.
        if ((dirtyFlags & 0x420000L) != 0) {
            boolean isOfflineMode = safeUnbox(offlineMode);
            if ((dirtyFlags & 0x420000L) != 0) {
                if (isOfflineMode) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            offlineVisibility = (isOfflineMode) ? View.VISIBLE : View.GONE;
        }
        // 0x5005ff combines the comments-model bit, the full-refresh bit and LiveData bits 0x1 to
        // 0x100 plus 0x400; 0x200 is left out because slot 9 belongs to the offline model.
        if ((dirtyFlags & 0x5005ffL) != 0) {

            if ((dirtyFlags & 0x500001L) != 0) {
                LiveData<Boolean> fragmentDetailsVisibleData;
                if (commentsVM != null) {
                    fragmentDetailsVisibleData = commentsVM.getEntryEnabled();
                } else {
                    fragmentDetailsVisibleData = null;
                }
                // Slot 0 ties later changes of this LiveData to bit 0x1 through onFieldChange;
                // passing null, as when the model is missing, drops any earlier observation in
                // that slot.
                updateLiveDataRegistration(0, fragmentDetailsVisibleData);


                // A null LiveData and a null value both give false, which makes contentLayout
                // GONE.
                boolean fragmentDetailsVisible = safeUnbox(fragmentDetailsVisibleData != null ? fragmentDetailsVisibleData.getValue() : null);
                if ((dirtyFlags & 0x500001L) != 0) {
                    if (fragmentDetailsVisible) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                detailVisibility = (fragmentDetailsVisible) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x500002L) != 0) {
                LiveData<Boolean> selectionRequiredData;
                if (commentsVM != null) {
                    selectionRequiredData = commentsVM.getRequired();
                    // selectionTitle comes from a plain getter read only here, so it is refreshed
                    // on bit 0x2, the model bit or the full bit, and stays null without a model
                    // when handed to setLabelWithCondition.
                    selectionTitle = commentsVM.getSelectionTitle();
                } else {
                    selectionRequiredData = null;
                }
                updateLiveDataRegistration(1, selectionRequiredData);


                isSelectionRequired = safeUnbox(selectionRequiredData != null ? selectionRequiredData.getValue() : null);
            }
            if ((dirtyFlags & 0x500004L) != 0) {
                LiveData<Boolean> selectionMadeData;
                if (commentsVM != null) {
                    selectionMadeData = commentsVM.getHasSelectedItem();
                } else {
                    selectionMadeData = null;
                }
                updateLiveDataRegistration(2, selectionMadeData);


                // The selection-made flag only decides iconImage's visibility: true shows it,
                // false or null hides it.
                boolean isSelectionMade = safeUnbox(selectionMadeData != null ? selectionMadeData.getValue() : null);
                if ((dirtyFlags & 0x500004L) != 0) {
                    if (isSelectionMade) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                selectedStateVisibility = (isSelectionMade) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x500008L) != 0) {
                LiveData<String> punchInTitleData;
                if (commentsVM != null) {
                    punchInTitleData = commentsVM.getCharCounter();
                } else {
                    punchInTitleData = null;
                }
                updateLiveDataRegistration(3, punchInTitleData);


                // A missing LiveData or value leaves punchInTitle null, and that null reaches
                // setTextIfChanged for subtitleText.
                punchInTitle = (punchInTitleData != null) ? (String) punchInTitleData.getValue() : null;
            }
            if ((dirtyFlags & 0x500010L) != 0) {
                LiveData<Integer> maxLengthData;
                if (commentsVM != null) {
                    maxLengthData = commentsVM.getMaxLength();
                } else {
                    maxLengthData = null;
                }
                updateLiveDataRegistration(4, maxLengthData);


                // With no value the length unboxes to 0, and 0 is what setMaxLength then receives
                // for noteInput.
                commentsMaxLength = safeUnbox(maxLengthData != null ? maxLengthData.getValue() : null);
            }
            if ((dirtyFlags & 0x500020L) != 0) {
                LiveData<Boolean> commentCodesVisibleData;
                if (commentsVM != null) {
                    commentCodesVisibleData = commentsVM.getCommentCodeValid();
                } else {
                    commentCodesVisibleData = null;
                }
                updateLiveDataRegistration(5, commentCodesVisibleData);


                isCommentCodesVisible = safeUnbox(commentCodesVisibleData != null ? commentCodesVisibleData.getValue() : null);
            }
            if ((dirtyFlags & 0x500040L) != 0) {
                LiveData<ListItem> selectedItemData;
                if (commentsVM != null) {
                    selectedItemData = commentsVM.getSelectedItem();
                } else {
                    selectedItemData = null;
                }
                updateLiveDataRegistration(6, selectedItemData);


                // The short name is null when the model, the LiveData or the selected item is
                // missing, so dateText receives null in each of these cases.
                ListItem selectedItem = (selectedItemData != null) ? (ListItem) selectedItemData.getValue() : null;
                selectedShortName = (selectedItem != null) ? selectedItem.getShortName() : null;
            }
            // These three plain getters are read only when the comments model is replaced or on a
            // full refresh; a change inside the model that no LiveData reports is not shown until
            // one of those happens.
            if ((dirtyFlags & 0x500000L) != 0 && commentsVM != null) {
                commentsTitle = commentsVM.getCommentsTitle();
                commentsDescription = commentsVM.getFreeformTitle();
                commentsHint = commentsVM.getAddCommentLabel();
            }
            if ((dirtyFlags & 0x500080L) != 0) {
                LiveData<Boolean> commentTextValidData;
                if (commentsVM != null) {
                    commentTextValidData = commentsVM.getTextValid();
                } else {
                    commentTextValidData = null;
                }
                updateLiveDataRegistration(7, commentTextValidData);


                isCommentTextValid = safeUnbox(commentTextValidData != null ? commentTextValidData.getValue() : null);
            }
            if ((dirtyFlags & 0x500100L) != 0) {
                LiveData<Boolean> selectionOpenData;
                if (commentsVM != null) {
                    selectionOpenData = commentsVM.getSelectionOpen();
                } else {
                    selectionOpenData = null;
                }
                updateLiveDataRegistration(8, selectionOpenData);


                // The selection-open flag sets the visibility of both subtitleText and timeText.
                boolean isSelectionOpen = safeUnbox(selectionOpenData != null ? selectionOpenData.getValue() : null);
                if ((dirtyFlags & 0x500100L) != 0) {
                    if (isSelectionOpen) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                isCommentInputVisible = (isSelectionOpen) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x500400L) != 0) {
                LiveData<Boolean> errorStateData;
                if (commentsVM != null) {
                    errorStateData = commentsVM.getValidationError();
                } else {
                    errorStateData = null;
                }
                updateLiveDataRegistration(10, errorStateData);


                // The validation-error value picks two things: true loads errorBackground and
                // shows counterText, while false or null loads defaultBackground and hides
                // counterText.
                boolean punchableValue = safeUnbox(errorStateData != null ? errorStateData.getValue() : null);
                if ((dirtyFlags & 0x500400L) != 0) {
                    if (punchableValue) {
                        dirtyFlags |= 0x104000000L;
                    } else {
                        dirtyFlags |= 0x82000000L;
                    }
                }

                // The drawable is loaded through the card's own context each time this block runs,
                // and the result is passed to setBackgroundDrawable in the write pass.
                iconValue = ContextCompat.getDrawable(this.mCardLayout.getContext(),
                        punchableValue ? DrawableIds.errorBackground : DrawableIds.defaultBackground);
                errorVisibility = (punchableValue) ? View.VISIBLE : View.GONE;
            }
        }
        // 0x600a00 combines the offline-model bit, the full-refresh bit and LiveData bits 0x200
        // and 0x800.
        if ((dirtyFlags & 0x600a00L) != 0) {

            // The six plain offline getters are read only for a new offline model or a full
            // refresh; without a model the strings stay null and textVisibility stays 0.
            if ((dirtyFlags & 0x600000L) != 0 && offlineVM != null) {
                transferComposerTitle = offlineVM.getRecentsTitle();
                textValue = offlineVM.getTitle();
                textTitle = offlineVM.getNfcButtonTitle();
                textVisibility = offlineVM.getBusinessStructureVisibility();
                textAccessory = offlineVM.getDescription();
                textTransfer = offlineVM.getScanTitle();
            }
            if ((dirtyFlags & 0x600200L) != 0) {
                LiveData<String> issueStatusData;
                if (offlineVM != null) {
                    issueStatusData = offlineVM.getErrorLiveData();
                } else {
                    issueStatusData = null;
                }
                // Slot 9 maps changes of the offline error LiveData to bit 0x200.
                updateLiveDataRegistration(9, issueStatusData);


                issueStatus = (issueStatusData != null) ? (String) issueStatusData.getValue() : null;
            }
            if ((dirtyFlags & 0x600800L) != 0) {
                LiveData<String> titleData;
                if (offlineVM != null) {
                    titleData = offlineVM.getTimeLiveData();
                } else {
                    titleData = null;
                }
                updateLiveDataRegistration(11, titleData);


                // title stays null when the offline model, and with it the LiveData, is missing,
                // and locationText then receives null.
                if (titleData != null) {
                    title = (String) titleData.getValue();
                }
            }
        }
        // Each write below repeats the mask of the step that computed its value, so no view
        // receives a value that this pass did not read. errorText and punchButton both show the
        // offline model's getTitle value.
        if ((dirtyFlags & 0x600000L) != 0) {
            this.headerLayout.setVisibility(textVisibility);
            TextViewBindings.setTextIfChanged(this.statusText, textAccessory);
            TextViewBindings.setTextIfChanged(this.errorText, textValue);
            TextViewBindings.setTextIfChanged(this.hintText, transferComposerTitle);
            TextViewBindings.setTextIfChanged(this.punchButton, textValue);
            TextViewBindings.setTextIfChanged(this.labelText, textTitle);
            TextViewBindings.setTextIfChanged(this.valueText, textTransfer);
        }
        if ((dirtyFlags & 0x500008L) != 0) {
            TextViewBindings.setTextIfChanged(this.subtitleText, punchInTitle);
        }
        if ((dirtyFlags & 0x500100L) != 0) {
            this.subtitleText.setVisibility(isCommentInputVisible);
            this.timeText.setVisibility(isCommentInputVisible);
        }
        if ((dirtyFlags & 0x500004L) != 0) {
            this.iconImage.setVisibility(selectedStateVisibility);
        }
        if ((dirtyFlags & 0x500001L) != 0) {
            this.contentLayout.setVisibility(detailVisibility);
        }
        // noteInput takes the comments label as its hint, not as its text.
        if ((dirtyFlags & 0x500000L) != 0) {
            TextViewBindings.setTextIfChanged(this.timeText, commentsTitle);
            this.noteInput.setHint(commentsHint);
            TextViewBindings.setTextIfChanged(this.detailText, commentsDescription);
        }
        if ((dirtyFlags & 0x500040L) != 0) {
            TextViewBindings.setTextIfChanged(this.dateText, selectedShortName);
        }
        if ((dirtyFlags & 0x600200L) != 0) {
            TextViewBindings.setTextIfChanged(this.clockText, issueStatus);
        }
        if ((dirtyFlags & 0x600800L) != 0) {
            TextViewBindings.setTextIfChanged(this.locationText, title);
        }
        if ((dirtyFlags & 0x500400L) != 0) {
            DrawableBindings.setBackgroundDrawable(this.mCardLayout, iconValue);
            this.counterText.setVisibility(errorVisibility);
        }
        // Every listener write uses its setter's bit plus 0x400000, for example 0x410000 for the
        // punch-in listener; a null listener is written the same way.
        if ((dirtyFlags & 0x410000L) != 0) {
            this.mCardLayout.setOnClickListener(punchInClickListener);
        }
        if ((dirtyFlags & 0x480000L) != 0) {
            this.mboundView8.setOnClickListener(syncClickListener);
        }
        if ((dirtyFlags & 0x500010L) != 0) {
            TextViewBindings.setMaxLength(this.noteInput, commentsMaxLength);
        }
        if ((dirtyFlags & 0x500080L) != 0) {
            // The text-valid flag drives noteInput and detailText through
            // BindingAdapters.setIsVisible, and the comment-codes flag below does the same for
            // buttonBar and footnoteText.
            BindingAdapters.setIsVisible(this.noteInput, isCommentTextValid);
            BindingAdapters.setIsVisible(this.detailText, isCommentTextValid);
        }
        if ((dirtyFlags & 0x440000L) != 0) {
            this.hintText.setOnClickListener(breakClickListener);
        }
        if ((dirtyFlags & 0x402000L) != 0) {
            this.hintText.setVisibility(syncViewVisibility);
        }
        if ((dirtyFlags & 0x408000L) != 0) {
            this.punchButton.setOnClickListener(punchOutClickListener);
        }
        if ((dirtyFlags & 0x500020L) != 0) {
            BindingAdapters.setIsVisible(this.buttonBar, isCommentCodesVisible);
            BindingAdapters.setIsVisible(this.footnoteText, isCommentCodesVisible);
        }
        if ((dirtyFlags & 0x404000L) != 0) {
            this.labelText.setOnClickListener(retryClickListener);
        }
        if ((dirtyFlags & 0x420000L) != 0) {
            this.labelText.setVisibility(offlineVisibility);
        }
        // 0x2000400000 is setSubmitEnabled's bit plus the full-refresh bit; a null submitEnabled
        // unboxes to false, so punchButton stays disabled until the flag is set to true.
        if ((dirtyFlags & 0x2000400000L) != 0) {
            this.punchButton.setEnabled(safeUnbox(submitEnabled));
        }
        if ((dirtyFlags & 0x401000L) != 0) {
            this.valueText.setOnClickListener(cancelClickListener);
        }
        // Only a full refresh reassigns mCallback, because that listener never changes.
        if ((dirtyFlags & 0x400000L) != 0) {
            this.summaryText.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x500002L) != 0) {
            // footnoteText gets both the selection title and the required flag here, while its
            // visibility comes from the comment-codes flag above.
            BindingAdapters.setLabelWithCondition(this.footnoteText, selectionTitle, isSelectionRequired);
        }
    }

    /**
     * True while any bit is still set, whether it comes from a setter, a LiveData change or
     * invalidateAll, until executeBindings takes and clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the bits with 0x400000 alone rather than adding to them; because every mask
     * contains that bit, no pending work is lost.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x400000L;
        }
        requestRebind();
    }

    /**
     * Sends a variable id to its setter and casts the value to that setter's type, so a value of
     * the wrong type throws ClassCastException. Unknown ids return false. submitEnabled has no id
     * here and is set only through setSubmitEnabled.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (54 == variableId) {
            setCancelClickListener((android.view.View.OnClickListener) variable);
        } else if (49 == variableId) {
            setSyncVisible((java.lang.Boolean) variable);
        } else if (51 == variableId) {
            setRetryClickListener((android.view.View.OnClickListener) variable);
        } else if (68 == variableId) {
            setPunchOutClickListener((android.view.View.OnClickListener) variable);
        } else if (14 == variableId) {
            setPunchInClickListener((android.view.View.OnClickListener) variable);
        } else if (63 == variableId) {
            setOfflineMode((java.lang.Boolean) variable);
        } else if (48 == variableId) {
            setBreakClickListener((android.view.View.OnClickListener) variable);
        } else if (9 == variableId) {
            setSyncClickListener((android.view.View.OnClickListener) variable);
        } else if (15 == variableId) {
            setPunchViewModel((CommentsViewModel) variable);
        } else if (74 == variableId) {
            setOfflineViewModel((OfflineTransferViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each setter stores its value, sets its own bit under the lock, announces the property id
     * that setVariable uses for it and requests a rebind. Here bit 0x1000, joined with 0x400000 in
     * the mask 0x401000, reaches valueText's click listener.
     */
    @Override
    public void setCancelClickListener(@Nullable android.view.View.OnClickListener CancelClickListener) {
        this.cancelClickListener = CancelClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    /**
     * Bit 0x2000 feeds mask 0x402000 for hintText's visibility; two calls before a rebind leave
     * one pending bit, and only the last value is shown.
     */
    @Override
    public void setSyncVisible(@Nullable java.lang.Boolean SyncVisible) {
        this.syncVisible = SyncVisible;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    public void setRetryClickListener(@Nullable android.view.View.OnClickListener RetryClickListener) {
        this.retryClickListener = RetryClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public void setPunchOutClickListener(@Nullable android.view.View.OnClickListener PunchOutClickListener) {
        this.punchOutClickListener = PunchOutClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    public void setPunchInClickListener(@Nullable android.view.View.OnClickListener PunchInClickListener) {
        this.punchInClickListener = PunchInClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setOfflineMode(@Nullable java.lang.Boolean OfflineMode) {
        this.offlineMode = OfflineMode;
        synchronized (this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    /**
     * This setter announces no property change; it only sets bit 0x2000000000, which the mask for
     * punchButton's enabled state checks.
     */
    @Override
    public void setSubmitEnabled(@Nullable java.lang.Boolean SubmitEnabled) {
        this.submitEnabled = SubmitEnabled;
        synchronized (this) {
            mDirtyFlags |= 0x2000000000L;
        }
        super.requestRebind();
    }

    @Override
    public void setBreakClickListener(@Nullable android.view.View.OnClickListener BreakClickListener) {
        this.breakClickListener = BreakClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public void setSyncClickListener(@Nullable android.view.View.OnClickListener SyncClickListener) {
        this.syncClickListener = SyncClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Bit 0x100000 is in every comments-model mask, so a new model rereads all of its LiveData
     * objects and moves the observations in slots 0 to 8 and 10 to them.
     */
    @Override
    public void setPunchViewModel(@Nullable CommentsViewModel PunchViewModel) {
        this.punchViewModel = PunchViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    /**
     * Bit 0x200000 reaches masks 0x600000, 0x600200 and 0x600800: the offline getters are reread
     * and the observations in slots 9 and 11 move to the new model's LiveData.
     */
    @Override
    public void setOfflineViewModel(@Nullable OfflineTransferViewModel OfflineViewModel) {
        this.offlineViewModel = OfflineViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    /**
     * Receives the slot given to updateLiveDataRegistration; each slot's handler sets bit 1 <<
     * slot, so slot 10 sets 0x400. A true result tells the binding to rebind; unknown slots return
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePunchViewModelIsFragmentDetailsVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangePunchViewModelIsSelectionRequired((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onChangePunchViewModelIsSelectionMade((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3:
                return onChangePunchViewModelPunchInTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4:
                return onChangePunchViewModelCommentsInputMaxLength((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5:
                return onChangePunchViewModelIsCommentCodesVisible((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 6:
                return onChangePunchViewModelSelectedCommentsCodeItem((androidx.lifecycle.LiveData<ListItem>) object, fieldId);
            case 7:
                return onChangePunchViewModelIsCommentTextValid((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 8:
                return onChangePunchViewModelIsSelectionOpen((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9:
                return onChangeOfflineViewModelIssueStatus((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 10:
                return onChangePunchViewModelErrorState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 11:
                return onChangeOfflineViewModelTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 marks the slot's bit; any other id leaves the flags alone and returns false,
     * so no rebind follows. The handlers below use the same pattern, each with its own bit.
     */
    private boolean onChangePunchViewModelIsFragmentDetailsVisible(androidx.lifecycle.LiveData<java.lang.Boolean> PunchViewModelIsFragmentDetailsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelIsSelectionRequired(androidx.lifecycle.LiveData<java.lang.Boolean> PunchViewModelIsSelectionRequired, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelIsSelectionMade(androidx.lifecycle.LiveData<java.lang.Boolean> PunchViewModelIsSelectionMade, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelPunchInTitle(androidx.lifecycle.LiveData<java.lang.String> PunchViewModelPunchInTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelCommentsInputMaxLength(androidx.lifecycle.LiveData<java.lang.Integer> PunchViewModelCommentsInputMaxLength, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelIsCommentCodesVisible(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> PunchViewModelIsCommentCodesVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelSelectedCommentsCodeItem(androidx.lifecycle.LiveData<ListItem> PunchViewModelSelectedCommentsCodeItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelIsCommentTextValid(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> PunchViewModelIsCommentTextValid, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePunchViewModelIsSelectionOpen(androidx.lifecycle.LiveData<java.lang.Boolean> PunchViewModelIsSelectionOpen, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 belongs to the offline model, so its bit 0x200 is checked by mask 0x600200, which
     * writes clockText.
     */
    private boolean onChangeOfflineViewModelIssueStatus(androidx.lifecycle.LiveData<java.lang.String> OfflineViewModelIssueStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x400 drives mask 0x500400, which sets the card background and counterText's visibility.
     */
    private boolean onChangePunchViewModelErrorState(androidx.lifecycle.LiveData<java.lang.Boolean> PunchViewModelErrorState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x800 drives mask 0x600800, which writes locationText.
     */
    private boolean onChangeOfflineViewModelTitle(androidx.lifecycle.LiveData<java.lang.String> OfflineViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * The only listener created here uses source id 1, and sourceId is not checked. The comments
     * model is read at click time; with no model bound the click does nothing, otherwise
     * toggleSelection runs on it.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        boolean punchViewModelJavaLangObjectNull = false;
        CommentsViewModel punchViewModel = this.punchViewModel;



        punchViewModelJavaLangObjectNull = (punchViewModel) != (null);
        if (punchViewModelJavaLangObjectNull) {



            punchViewModel.toggleSelection();
        }
    }
}
