/*
 * A non-cancelable dialog for changing a card's nickname and expiration, or deleting the card. It
 * fills the fields from the card argument, and tapping the expiration field opens a date-picker
 * dialog that is given the field. Submit and Delete hand the dialog and the card to the holding
 * activity's EditCardInterface and do not dismiss; the activity is handed the dialog so it can
 * close it. Cancel only dismisses.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;

public class EditCardDialogFragment extends BooleanDialogFragment {
    private Card card;
    private EditCardInterface callback;

    public static EditCardDialogFragment newInstance(Card card) {
        EditCardDialogFragment ectd = new EditCardDialogFragment();
        // Also stored in the arguments below, which onViewCreated reads it back from.
        ectd.card = card;
        Bundle args = new Bundle();
        args.putSerializable("com.tordaria.ingosdk.android.extra.card", card);
        ectd.setArguments(args);
        // Not cancelable, so the dialog closes only through Cancel or the activity acting on the
        // dialog it is handed.
        ectd.setCancelable(false);
        return ectd;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        try {
            callback = (EditCardInterface) a;
        } catch (Exception e) {
            // Any failure of the cast becomes a RuntimeException at attach time.
            throw new RuntimeException("Holding Activity Must Implement Edit Card Dialog Fragment Interface");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The card is kept in the arguments, so a dialog the system rebuilds still has it.
        card = (Card) getArguments().getSerializable("com.tordaria.ingosdk.android.extra.card");

        final EditText nick = ((EditText) view.findViewById(R.id.dialog_edit_card_nickname));
        nick.setText(card.cardNickname);
        final EditText expiration = (EditText) view.findViewById(R.id.dialog_edit_card_expiration);

        if (card != null && card.expirationMonthYear != null && card.expirationMonthYear.length() >= 4) {
            // Splits after two characters and inserts a slash: "0526" becomes "05/26", and
            // "052026" becomes "05/2026". Values shorter than four characters leave the field
            // empty.
            expiration.setText(card.expirationMonthYear.substring(0, 2) + "/" + card.expirationMonthYear.substring(2));
        }

        expiration.setClickable(true);
        // The field works as a button; long-click is off, so no text-selection menu opens, and a
        // tap opens the picker instead.
        expiration.setLongClickable(false);

        expiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment datePicker = CardExpirationDatePickerDialogFragment.createCardExpirationDatePickerDialogFragment(expiration, null);
                // The cast requires the holding activity to be an AbstractIngoActivity; the picker
                // is shown on the activity's fragment manager, not this dialog's child manager.
                datePicker.show(((AbstractIngoActivity) getActivity()).getSupportFragmentManager(),
                        "CardExpirationDatePickerDialogFragment");
            }
        });

        view.findViewById(R.id.dialog_edit_card_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_edit_card_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the raw text of both fields, for example "05/26", with no checks done
                // here.
                callback.editCard(EditCardDialogFragment.this, card, expiration.getText().toString(),
                        nick.getText().toString());
            }
        });

        view.findViewById(R.id.dialog_edit_card_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; closing it is left to the activity that receives it.
                callback.deleteCard(EditCardDialogFragment.this, card);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_card, container, false);
    }

    public interface EditCardInterface {
        void deleteCard(EditCardDialogFragment dialog, Card card);

        void editCard(EditCardDialogFragment dialog, Card card, String expiration, String nick);
    }

}
