/*
 * Binds a contact-card chat row. A ContactCardViewData supplies the name, title, company, phone,
 * email and two address lines, and its initials plus an avatar string feed the image. Three click
 * listeners are attached to the phone, email and address-book views. Each setter stores its value,
 * sets its own bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears
 * those bits under the object's lock, touches only the views whose bits are set, and hides
 * optional rows with View.GONE when their text is empty or null.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ContactCardViewData;

import ui.binding.TextViewBindings;

/**
 * Receives the 24 mapped views through the ChatrowContactBinding constructor in a fixed order, and
 * adds the dirty-bit bookkeeping and view updates on top of them.
 */
public class ChatrowContactBindingImpl extends ChatrowContactBinding {

    /**
     * No include table is used; the inline feedback view is found by id at slot 12 and wrapped
     * with InlineFeedbackBinding.bind in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns the views found by id to slots 12–23 of the array that mapBindings fills, while
        // slots 0–11 hold the views the layout marks for binding. The constructor reads every slot
        // by a fixed index, so moving an id here means changing the matching cast below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inline_include, 12);
        sViewsWithIds.put(R.id.textGuide, 13);
        sViewsWithIds.put(R.id.barrier1, 14);
        sViewsWithIds.put(R.id.divider, 15);
        sViewsWithIds.put(R.id.divider_guide, 16);
        sViewsWithIds.put(R.id.phoneIcon, 17);
        sViewsWithIds.put(R.id.phone_separator, 18);
        sViewsWithIds.put(R.id.emailIcon, 19);
        sViewsWithIds.put(R.id.email_separator, 20);
        sViewsWithIds.put(R.id.addressBookIcon, 21);
        sViewsWithIds.put(R.id.addressBook_separator, 22);
        sViewsWithIds.put(R.id.addressBookGroup, 23);
    }

    public ChatrowContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree into a 24-element array: 12 tagged slots plus the
        // 12 id slots listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ChatrowContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields watched, which is why onFieldChange has nothing
        // to do. Each index must match the slot its view was mapped to, or the cast throws
        // ClassCastException. The include at slot 12 is wrapped only when found, otherwise null is
        // passed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[1]
            , bindings[12] != null ? InlineFeedbackBinding.bind((android.view.View) bindings[12]) : null
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to locate these views, now that each is held in a
        // field.
        this.addressBook.setTag(null);
        this.addressLine1.setTag(null);
        this.addressLine2.setTag(null);
        this.company.setTag(null);
        this.contactCardContainer.setTag(null);
        this.email.setTag(null);
        this.emailGroup.setTag(null);
        this.image.setTag(null);
        this.name.setTag(null);
        this.phone.setTag(null);
        this.phoneGroup.setTag(null);
        this.title.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Replaces the all-ones starting mask with the full-refresh bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x20 is part of every mask executeBindings tests (0x21, 0x23, 0x24, 0x28, 0x30), so the
        // next pass refreshes every view. Bits set earlier are overwritten rather than kept, which
        // is harmless since 0x20 covers them.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters and executeBindings use, so it sees the mask
        // either before or after a pass clears it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id to the typed setter. A value of the wrong type throws
        // ClassCastException; an unknown id stores nothing and returns false; null goes to the
        // setter as is.
        if (BR.contactCardViewData == variableId) {
            setContactCardViewData((ContactCardViewData) variable);
        }
        else if (BR.avatarData == variableId) {
            setAvatarData((String) variable);
        }
        else if (BR.addToContactsClickListener == variableId) {
            setAddToContactsClickListener((View.OnClickListener) variable);
        }
        else if (BR.phoneClickListener == variableId) {
            setPhoneClickListener((View.OnClickListener) variable);
        }
        else if (BR.emailClickListener == variableId) {
            setEmailClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContactCardViewData(@Nullable ContactCardViewData ContactCardViewData) {
        // The field is written before the bit is set, so any pass that takes bit 0x1 reads this
        // value. Bit 0x1 drives every text, visibility and image update below.
        this.mContactCardViewData = ContactCardViewData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.contactCardViewData);
        super.requestRebind();
    }
    @Override
    public void setAvatarData(@Nullable String AvatarData) {
        // Bit 0x2 only reaches the 0x23 checks, so a new avatar string redraws the image without
        // touching any text view.
        this.mAvatarData = AvatarData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.avatarData);
        super.requestRebind();
    }
    @Override
    public void setAddToContactsClickListener(@Nullable android.view.View.OnClickListener AddToContactsClickListener) {
        // Bit 0x4 is tested only by mask 0x24, which replaces the address-book listener and
        // nothing else.
        this.mAddToContactsClickListener = AddToContactsClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.addToContactsClickListener);
        super.requestRebind();
    }
    @Override
    public void setPhoneClickListener(@Nullable android.view.View.OnClickListener PhoneClickListener) {
        // Bit 0x8 reaches only mask 0x28, so the phone text view's listener is the only thing
        // replaced.
        this.mPhoneClickListener = PhoneClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.phoneClickListener);
        super.requestRebind();
    }
    @Override
    public void setEmailClickListener(@Nullable android.view.View.OnClickListener EmailClickListener) {
        // Bit 0x10 reaches only mask 0x30, which sets the listener on the email text view.
        this.mEmailClickListener = EmailClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.emailClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observables are registered, so no field change ever
        // needs handling here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask in one locked step. A setter that runs during this pass sets
        // its bit in the fresh mask and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied once after the mask is taken, so the whole pass works on one snapshot
        // of the variables.
        com.welnolor.mobilechat.models.ContactCardViewData contactCardViewData = mContactCardViewData;
        java.lang.String avatarData = mAvatarData;
        android.view.View.OnClickListener addToContactsClickListener = mAddToContactsClickListener;
        android.view.View.OnClickListener phoneClickListener = mPhoneClickListener;
        android.view.View.OnClickListener emailClickListener = mEmailClickListener;

        // These defaults reach views only when the matching mask bit is set, and in that case the
        // code below has already overwritten them.
        int phoneGroupAndroidVisibilityHandlerBCnnull = 0;
        java.lang.String contactCardViewDataEmail = null;
        java.lang.String contactCardViewDataTitle = null;
        java.lang.String avatarDataInitials = null;
        java.lang.String contactCardViewDataName = null;
        int emailGroupAndroidVisibilityHandlerBCnnull = 0;
        int contactCardViewDataAddressLine2AndroidVisibilityHandlerBCnnull1 = 0;
        boolean contactCardViewDataAddressLine2Empty2 = false;
        int contactCardViewDataAddressLine2EmptyAndContactCardViewDataAddressLine1AndroidVisibilityHandlerBCnnull1 = 0;
        boolean contactCardViewDataTelEmpty3 = false;
        int contactCardViewDataCompanyAndroidVisibilityHandlerBCnnull345 = 0;
        boolean contactCardViewDataTitleEmpty6 = false;
        int contactCardViewDataTitleAndroidVisibilityHandlerBCnnull77 = 0;
        java.lang.String contactCardViewDataTel = null;
        java.lang.String contactCardViewDataCompany = null;
        boolean contactCardViewDataEmailEmpty4 = false;
        java.lang.String contactCardViewDataAddressLine1 = null;
        java.lang.String contactCardViewDataAddressLine2 = null;
        boolean contactCardViewDataCompanyEmpty1 = false;
        boolean contactCardViewDataAddressLine1Empty5 = false;

        // Entered for contact-data, avatar or full-refresh changes. Initials are read from the
        // contact data even on an avatar-only change, because the image binding needs both values.
        if ((dirtyFlags & 0x23L) != 0) {

                if (contactCardViewData != null) {
                    // read contactCardViewData.initials
                    avatarDataInitials = contactCardViewData.getInitials();
                }

            // Text fields are recomputed only for contact-data or full-refresh changes; an
            // avatar-only change (0x2) skips this block and leaves the text views as they were.
            if ((dirtyFlags & 0x21L) != 0) {

                // A null data object leaves all seven strings null, and TextUtils.isEmpty reports
                // null as empty, so every optional row below is then hidden.
                if (contactCardViewData != null) {
                    // read contactCardViewData.tel
                    contactCardViewDataTel = contactCardViewData.getTel();
                    // read contactCardViewData.company
                    contactCardViewDataCompany = contactCardViewData.getCompany();
                    // read contactCardViewData.addressLine2
                    contactCardViewDataAddressLine2 = contactCardViewData.getAddressLine2();
                    // read contactCardViewData.email
                    contactCardViewDataEmail = contactCardViewData.getEmail();
                    // read contactCardViewData.name
                    contactCardViewDataName = contactCardViewData.getName();
                    // read contactCardViewData.addressLine1
                    contactCardViewDataAddressLine1 = contactCardViewData.getAddressLine1();
                    // read contactCardViewData.title
                    contactCardViewDataTitle = contactCardViewData.getTitle();
                }


                // read TextUtils.isEmpty(contactCardViewData.tel)
                contactCardViewDataTelEmpty3 = android.text.TextUtils.isEmpty(contactCardViewDataTel);
                // read TextUtils.isEmpty(contactCardViewData.company)
                contactCardViewDataCompanyEmpty1 = android.text.TextUtils.isEmpty(contactCardViewDataCompany);
                // read TextUtils.isEmpty(contactCardViewData.addressLine2)
                contactCardViewDataAddressLine2Empty2 = android.text.TextUtils.isEmpty(contactCardViewDataAddressLine2);
                // read TextUtils.isEmpty(contactCardViewData.email)
                contactCardViewDataEmailEmpty4 = android.text.TextUtils.isEmpty(contactCardViewDataEmail);
                // read TextUtils.isEmpty(contactCardViewData.addressLine1)
                contactCardViewDataAddressLine1Empty5 = android.text.TextUtils.isEmpty(contactCardViewDataAddressLine1);
                // read TextUtils.isEmpty(contactCardViewData.title)
                contactCardViewDataTitleEmpty6 = android.text.TextUtils.isEmpty(contactCardViewDataTitle);
            // This and the five blocks after it record in the local mask which branch each
            // emptiness test took, using the bit pairs listed in the flag mapping at the end of
            // the class.
            if((dirtyFlags & 0x21L) != 0) {
                if(contactCardViewDataTelEmpty3) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(contactCardViewDataCompanyEmpty1) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(contactCardViewDataAddressLine2Empty2) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(contactCardViewDataEmailEmpty4) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(contactCardViewDataAddressLine1Empty5) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(contactCardViewDataTitleEmpty6) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read TextUtils.isEmpty(contactCardViewData.tel) ? View.GONE : View.VISIBLE
                phoneGroupAndroidVisibilityHandlerBCnnull = ((contactCardViewDataTelEmpty3) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(contactCardViewData.company) ? View.GONE : View.VISIBLE
                contactCardViewDataCompanyAndroidVisibilityHandlerBCnnull345 = ((contactCardViewDataCompanyEmpty1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(contactCardViewData.addressLine2) ? View.GONE : View.VISIBLE
                contactCardViewDataAddressLine2AndroidVisibilityHandlerBCnnull1 = ((contactCardViewDataAddressLine2Empty2) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(contactCardViewData.email) ? View.GONE : View.VISIBLE
                emailGroupAndroidVisibilityHandlerBCnnull = ((contactCardViewDataEmailEmpty4) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(contactCardViewData.addressLine1) ? View.GONE : View.VISIBLE
                contactCardViewDataAddressLine2EmptyAndContactCardViewDataAddressLine1AndroidVisibilityHandlerBCnnull1 = ((contactCardViewDataAddressLine1Empty5) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read TextUtils.isEmpty(contactCardViewData.title) ? View.GONE : View.VISIBLE
                contactCardViewDataTitleAndroidVisibilityHandlerBCnnull77 = ((contactCardViewDataTitleEmpty6) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Mask 0x24 is the address-book listener bit 0x4 plus full refresh 0x20; a null listener
        // is passed straight to setOnClickListener.
        if ((dirtyFlags & 0x24L) != 0) {

            this.addressBook.setOnClickListener(addToContactsClickListener);
        }
        // Mask 0x30 is email listener bit 0x10 plus 0x20. The listener goes on the email text view
        // itself, not on emailGroup.
        if ((dirtyFlags & 0x30L) != 0) {

            this.email.setOnClickListener(emailClickListener);
        }
        // Example: tel "" and email "x@y" give phoneGroup GONE and emailGroup VISIBLE. Phone and
        // email hide their whole Group, while title, company and each address line hide only their
        // own view; name has no visibility rule and always receives its text, null included.
        if ((dirtyFlags & 0x21L) != 0) {

            TextViewBindings.setTextIfChanged(this.addressLine1, contactCardViewDataAddressLine1);
            // addressLine1's visibility follows addressLine1 alone, regardless of whether
            // addressLine2 is empty.
            this.addressLine1.setVisibility(contactCardViewDataAddressLine2EmptyAndContactCardViewDataAddressLine1AndroidVisibilityHandlerBCnnull1);
            TextViewBindings.setTextIfChanged(this.addressLine2, contactCardViewDataAddressLine2);
            this.addressLine2.setVisibility(contactCardViewDataAddressLine2AndroidVisibilityHandlerBCnnull1);
            TextViewBindings.setTextIfChanged(this.company, contactCardViewDataCompany);
            this.company.setVisibility(contactCardViewDataCompanyAndroidVisibilityHandlerBCnnull345);
            TextViewBindings.setTextIfChanged(this.email, contactCardViewDataEmail);
            this.emailGroup.setVisibility(emailGroupAndroidVisibilityHandlerBCnnull);
            TextViewBindings.setTextIfChanged(this.name, contactCardViewDataName);
            TextViewBindings.setTextIfChanged(this.phone, contactCardViewDataTel);
            this.phoneGroup.setVisibility(phoneGroupAndroidVisibilityHandlerBCnnull);
            TextViewBindings.setTextIfChanged(this.title, contactCardViewDataTitle);
            this.title.setVisibility(contactCardViewDataTitleAndroidVisibilityHandlerBCnnull77);
        }
        // The initials are null when there is no contact data, and the avatar string may be null;
        // both are handed to BindingAdapters.setContactImageBitmap together.
        if ((dirtyFlags & 0x23L) != 0) {

            com.welnolor.mobilechat.adapters.BindingAdapters.setContactImageBitmap(this.image, avatarDataInitials, avatarData);
        }
        // Mask 0x28 is phone listener bit 0x8 plus 0x20. Example: a call to setPhoneClickListener
        // alone leaves mask 0x8, which fails every other test, so only this line runs.
        if ((dirtyFlags & 0x28L) != 0) {

            this.phone.setOnClickListener(phoneClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contactCardViewData
        flag 1 (0x2L): avatarData
        flag 2 (0x4L): addToContactsClickListener
        flag 3 (0x8L): phoneClickListener
        flag 4 (0x10L): emailClickListener
        flag 5 (0x20L): null
        flag 6 (0x40L): contactCardViewData.title.isEmpty() ? View.GONE : View.VISIBLE
        flag 7 (0x80L): contactCardViewData.title.isEmpty() ? View.GONE : View.VISIBLE
        flag 8 (0x100L): contactCardViewData.addressLine1.isEmpty() ? View.GONE : View.VISIBLE
        flag 9 (0x200L): contactCardViewData.addressLine1.isEmpty() ? View.GONE : View.VISIBLE
        flag 10 (0x400L): contactCardViewData.addressLine2.isEmpty() ? View.GONE : View.VISIBLE
        flag 11 (0x800L): contactCardViewData.addressLine2.isEmpty() ? View.GONE : View.VISIBLE
        flag 12 (0x1000L): contactCardViewData.company.isEmpty() ? View.GONE : View.VISIBLE
        flag 13 (0x2000L): contactCardViewData.company.isEmpty() ? View.GONE : View.VISIBLE
        flag 14 (0x4000L): contactCardViewData.tel.isEmpty() ? View.GONE : View.VISIBLE
        flag 15 (0x8000L): contactCardViewData.tel.isEmpty() ? View.GONE : View.VISIBLE
        flag 16 (0x10000L): contactCardViewData.email.isEmpty() ? View.GONE : View.VISIBLE
        flag 17 (0x20000L): contactCardViewData.email.isEmpty() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
