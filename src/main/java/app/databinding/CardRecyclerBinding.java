/*
 * Wraps an already inflated view tree without data binding. It finds the CardView and RecyclerView
 * children by id and pairs them with the root LinearLayout. The constructor is private, so bind is
 * the only way to build an instance, and it throws if either child is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.ViewIds;

public final class CardRecyclerBinding implements androidx.viewbinding.ViewBinding {

    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final CardView card;
    @NonNull
    public final RecyclerView codesList;

    private CardRecyclerBinding(@NonNull LinearLayout rootView
        , @NonNull CardView card
        , @NonNull RecyclerView list
        ) {
        this.rootLayout = rootView;
        this.card = card;
        this.codesList = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the view passed to bind, not one of its children.
        return rootLayout;
    }

    @NonNull
    public static CardRecyclerBinding bind(@NonNull View view) {
        // Each required child is looked up in turn; the first missing one ends up in the exception below.
        int id;
        missingId: {
            id = ViewIds.recyclerCard;
            CardView card = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (card == null) {
                break missingId;
            }

            id = ViewIds.recyclerCardList;
            RecyclerView list = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (list == null) {
                break missingId;
            }

            // The view passed in must itself be a LinearLayout, or this cast throws
            // ClassCastException.
            return new CardRecyclerBinding((LinearLayout) view
                , card
                , list);
        }
        // id still holds the lookup that failed, so its resource name goes into the message. For
        // example, if the card is found but the list isn't, the message names recyclerCardList.
        String missingId2 = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
