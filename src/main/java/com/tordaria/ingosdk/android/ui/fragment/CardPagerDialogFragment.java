/*
 * A dialog that hosts a CardPagerView for paging through the user's cards and reports the one on
 * screen when Choose is tapped. onCreateDialog builds a translucent, untitled, wrap-content window
 * that dims what is behind it. onViewCreated binds Close, which only dismisses, and Choose, which
 * calls the holding activity's CardPagerDialogFragmentInterface and then dismisses. When the
 * session holds exactly one card, Choose is hidden.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.CardPagerView;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

/**
 * Dialog Fragment to host a CardPagerView
 */
public class CardPagerDialogFragment extends DialogFragment {
    IngoTextView close;
    IngoTextView choose;
    FrameLayout container;
    CardPagerView cardPagerView;

    /**
     * Set in onAttach; a missing interface fails there instead of when Choose is tapped.
     */
    CardPagerDialogFragmentInterface callback;

    /*
     * interface for holding activity to implement (depending on holding activity
     * behavior)
     */
    public interface CardPagerDialogFragmentInterface {
        void onCardChosen(Card card);
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // we will always assume that whatever activity referenced
        // this fragment implemented the interface to be automatically called
        // from the dialog
        try {
            callback = (CardPagerDialogFragmentInterface) a;
        } catch (ClassCastException e) {
            // Only a ClassCastException is converted; any other exception from attach passes
            // through unchanged.
            throw new RuntimeException("Activity Must Implement Card Pager Dialog Fragment Interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // The translucent theme keeps the window background see-through, so only the inflated
        // layout and the dim show.
        Dialog result = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = result.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added below, 0.50f darkens whatever is behind the dialog to half
        // brightness.
        lp.dimAmount = 0.50f;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The layout parameters are applied back to the window, so the dim amount and wrap-content
        // size take effect.
        result.getWindow().setAttributes(lp);
        result.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        close = (IngoTextView) view.findViewById(R.id.dialog_card_pager_close);
        choose = (IngoTextView) view.findViewById(R.id.dialog_card_pager_choose);
        container = (FrameLayout) view.findViewById(R.id.dialog_card_pager_holder);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The child fragment manager nests any fragments the pager hosts under this dialog, so
        // they are removed when it is dismissed.
        cardPagerView = new CardPagerView(getActivity(), getChildFragmentManager());
        // Set before the pager is added to the container.
        cardPagerView.editEnabled = false;
        container.addView(cardPagerView);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is told the chosen card before the dialog closes.
                callback.onCardChosen(cardPagerView.getCurrentCard());
                dismiss();
            }
        });

        // Each step is null-checked, so with no session or no card response Choose stays visible;
        // with zero or two or more cards it stays visible as well.
        if (InstanceManager.getUserSession() != null && InstanceManager.getUserSession().getMobileCardResponse() != null && InstanceManager.getUserSession().getMobileCardResponse().cards.size() == 1) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            choose.setVisibility(View.INVISIBLE);
        }
    }

    public static CardPagerDialogFragment newInstance() {
        return new CardPagerDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_card_pager, container, false);
    }

}
