/*
 * Collects a new card's number, name, expiration, zip and nickname in a non-cancelable dialog
 * fragment and hands them to the host activity through AddCardInterface. The host must implement
 * that interface and also the BooleanDialogFragmentInterface checked by the parent's onAttach,
 * because both casts run on attach. While the user types, each new 8-character prefix of the card
 * number is sent to isBinAllowed. On submit, isFormValid checks the fields in a fixed order and
 * then either calls addCard or shows an attention dialog with the first problem.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.exception.FormInvalidException;
import com.tordaria.ingosdk.android.listener.DefaultTextWatcher;
import com.tordaria.ingosdk.android.listener.PreventOnLongClickListener;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ViewUtils;

public class AddCardDialogFragment extends BooleanDialogFragment {
    private EditText nickname;
    private EditText cardNumber;
    private EditText zip;
    private EditText nameOnCard;
    private EditText expiration;
    /**
     * Set in onAttach and used by the submit button and the card number watcher.
     */
    private AddCardInterface callback;

    /**
     * setCancelable(false) means back presses and outside taps do not close it. Only the cancel
     * button closes it, or the host through the fragment passed to addCard.
     */
    public static AddCardDialogFragment newInstance() {

        AddCardDialogFragment instance = new AddCardDialogFragment();
        instance.setCancelable(false);

        return instance;
    }

    /**
     * Stops at the first failing rule, in this order: card number at least 15 characters, name and
     * expiration non-empty, zip at least 5, nickname non-empty. For example, a 14-character number
     * fails at once and only its message is shown, even if the zip is empty too. The message comes
     * from the thrown FormInvalidException and is shown with a single dismiss action and no
     * follow-up listener.
     */
    public boolean isFormValid() {
        boolean returnValue = false;
        try {

            if (getCardNumber().length() < 15) {
                throw new FormInvalidException(getString(R.string.form_validation_card_number_invalid));
            }

            if (getNameOnCard().length() == 0) {
                throw new FormInvalidException(getString(R.string.form_validation_name_on_card_missing));
            }

            if (getExpiration().length() == 0) {
                throw new FormInvalidException(getString(R.string.form_validation_card_expiration_missing));
            }

            if (getZip().length() < 5) {
                throw new FormInvalidException(getString(R.string.form_validation_card_zip_missing));
            }

            if (getNickName().length() == 0) {
                throw new FormInvalidException(getString(R.string.form_validation_card_nickname_missing));
            }

            returnValue = true;
        } catch (FormInvalidException e) {
            // getActivity() must be non-null here, which is the case while the fragment is
            // attached and its submit button can be tapped.
            ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), e.getMessage(),
                    getString(R.string.dialog_attention_dismiss_action), null, null, null);

            returnValue = false;
        }

        return returnValue;
    }

    @Override
    public void onAttach(Activity currentActivity) {
        super.onAttach(currentActivity);
        try {

            // The parent's onAttach has already run and cast the activity to
            // BooleanDialogFragmentInterface, so a host lacking that interface fails there before
            // this cast.
            this.callback = (AddCardInterface) currentActivity;

        } catch (Exception e) {
            throw new RuntimeException("Holding Activity Must Implement Edit Card Dialog Fragment Interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_card, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.nickname = (EditText) view.findViewById(R.id.dialog_add_card_nickname);
        this.cardNumber = (EditText) view.findViewById(R.id.dialog_add_card_number);
        this.zip = (EditText) view.findViewById(R.id.dialog_add_card_zip);
        this.nameOnCard = (EditText) view.findViewById(R.id.dialog_add_card_full_name);
        this.expiration = (EditText) view.findViewById(R.id.dialog_add_card_expiration);

        // A tap on the expiration field opens the picker. Long-press is turned off here, and the
        // field is also given a PreventOnLongClickListener at the end of onViewCreated.
        this.expiration.setClickable(true);
        this.expiration.setLongClickable(false);

        this.expiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardExpirationDatePickerDialogFragment cardExpirationDatePickerFragment =
                        CardExpirationDatePickerDialogFragment.createCardExpirationDatePickerDialogFragment(expiration, null);

                // The cast requires the host to be an AbstractIngoActivity. The picker receives
                // the expiration EditText itself.
                cardExpirationDatePickerFragment.show(((AbstractIngoActivity) getActivity()).getSupportFragmentManager(),
                        "CardExpirationDatePickerDialogFragment");
            }
        });

        view.findViewById(R.id.dialog_add_card_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCardDialogFragment.this.dismiss();
            }
        });

        // Submit validates first. On success the fragment itself is passed to addCard and is not
        // dismissed here, so closing it is left to the host.
        view.findViewById(R.id.dialog_add_card_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFormValid()) {
                    AddCardDialogFragment.this.callback.addCard(AddCardDialogFragment.this, AddCardDialogFragment.this.getNickName(),
                                                                AddCardDialogFragment.this.getExpiration(), AddCardDialogFragment.this.getZip(),
                                                                AddCardDialogFragment.this.getNameOnCard(), AddCardDialogFragment.this.getCardNumber());
                }
            }
        });

        this.cardNumber.addTextChangedListener(new DefaultTextWatcher() {
            // Holds the last prefix sent, per watcher instance, so edits after the first 8
            // characters do not ask again.
            private String lastBinValidated;

            @Override
            public void afterTextChanged(Editable editable) {
                String cardNumberText = cardNumber.getText().toString();

                // Ask once per distinct 8-digit prefix whether the card's BIN is allowed
                if (cardNumberText.length() >= 8) {
                    String bin = cardNumberText.substring(0, 8);

                    // Example: typing 41111111 sends that prefix, and adding a ninth digit sends
                    // nothing. Changing the fifth digit to give 41112111 sends again. Deleting
                    // below 8 characters does not clear lastBinValidated, so retyping the same
                    // prefix sends nothing. The raw field text is used here, not the getter value.
                    if (this.lastBinValidated == null || !bin.equals(this.lastBinValidated)) {
                        callback.isBinAllowed(bin);
                        this.lastBinValidated = bin;
                    }
                }
            }
        });

        this.expiration.setOnLongClickListener(new PreventOnLongClickListener());

    }

    /**
     * These getters read the views set in onViewCreated, so they work only once the view exists.
     */
    public String getCardNumber() {
        return ViewUtils.getTrimmedString(this.cardNumber);
    }

    public String getExpiration() {
        return ViewUtils.getTrimmedString(this.expiration);
    }

    public String getNameOnCard() {
        return ViewUtils.getTrimmedString(this.nameOnCard);
    }

    public String getNickName() {
        return ViewUtils.getTrimmedString(this.nickname);
    }

    public String getZip() {
        return ViewUtils.getTrimmedString(this.zip);
    }

    /**
     * Implemented by the host activity. addCard receives values that have passed isFormValid;
     * isBinAllowed receives an 8-character prefix.
     */
    public interface AddCardInterface {
        public void addCard(AddCardDialogFragment dialog, String nickname, String expiration, String zip, String nameOnCard, String cardNumber);

        public void isBinAllowed(String bin);
    }
}
