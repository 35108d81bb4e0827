/*
 * Shows one card, passed in the arguments, as an image with its nickname, expiration and last four
 * digits. onViewCreated binds the views and picks cached card art, or else a default drawable
 * chosen by issuer type. onStart then fetches the image from the server through
 * GetImageBytesAsyncTask unless it is already loaded, and onStop cancels that task. The holding
 * activity must implement CardFragmentInterface; it gets edit clicks only when the editEnabled
 * argument is true.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;

/**
 * Generic Fragment for Visualizing a Card
 */
public class CardFragment extends Fragment {
    private static final Logger logger = new Logger(CardFragment.class);
    /**
     * Read from the arguments in onViewCreated, so it is null until the view exists; onStart and
     * getCard depend on that ordering.
     */
    public Card card;
    ImageView image;
    IngoTextView nickname;
    IngoTextView expiration;
    IngoTextView number;

    /**
     * Assigned in onAttach, which runs before any click listener set in onViewCreated can fire.
     */
    public CardFragmentInterface callback;

    GetImageBytesAsyncTask imageTask;

    /**
     * Set true by a cache hit in onViewCreated or by a successful download, and checked by onStart
     * so a fragment restarted after a cache hit or a completed download does not fetch the image
     * again.
     */
    public boolean imageLoaded = false;

    /*
     * interface for holding activity to implement (depending on holding activity
     * behavior)
     */
    public interface CardFragmentInterface {
        void editCardClicked(Card card);
    }

    /**
     * Required because executeOnExecutor and THREAD_POOL_EXECUTOR exist only from API 11.
     */
    @TargetApi(11)
    public void loadCardImage(Card c) {
        // The callback is built with the activity, so with no activity the request is skipped and
        // only a debug line is logged.
        if (getActivity() != null) {
            GetImageBytesAsyncTask.GetImageBytesInfo info = new GetImageBytesAsyncTask.GetImageBytesInfo();
            info.isTransactionImage = false;
            // The server image is looked up by the card's hashId, the same key FilesUtil uses for
            // cached art.
            info.hashId = c.hashId;

            GetImageBytesAsyncTask.GetImageBytesCallback imageCallback = new GetImageBytesAsyncTask.GetImageBytesCallback(getActivity()) {
                @Override
                public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result) {
                    imageLoaded = true;
                    // The view may not be bound when the result arrives, because loadCardImage is
                    // public and can run before onViewCreated, so the flag is still set but
                    // nothing is drawn.
                    if (image != null)
                        image.setImageBitmap(BitmapFactory.decodeByteArray(result.image, 0, result.image.length));
                }

                @Override
                protected void onFailure(MobileStatusResponse mobileStatusResponse) {
                    logger.error("Error Downloading Image");
                }
            };

            imageTask = new GetImageBytesAsyncTask(imageCallback, info, false, false);

            // Uses the thread pool, so this download runs in parallel with other AsyncTasks
            // instead of queueing behind them on the serial default executor.
            imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            logger.debug("Not showing card image, no context available");
        }

    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // we will always assume that whatever activity holds
        // this fragment implemented the interface to be called
        // from the fragment
        try {
            // A ClassCastException here is rethrown as a RuntimeException, so attaching to an
            // activity without the interface fails at once instead of at the first edit click.
            callback = (CardFragmentInterface) a;
        } catch (Exception ex) {
            throw new RuntimeException("Holding Activity Must Implement Card Fragment Interface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // load image from server if it is not loaded
        if (!imageLoaded && getCard() != null) {
            // Runs after onViewCreated, so the card is already set; a download stopped before it
            // finished leaves imageLoaded false and is started again here.
            loadCardImage(getCard());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (imageTask != null && !imageTask.isCancelled()) {
            // Stopping the fragment cancels the download with interruption, so no result comes
            // back to a fragment that is no longer visible.
            imageTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same key EditCardDialogFragment uses for its card argument.
        card = (Card) getArguments().getSerializable("com.tordaria.ingosdk.android.extra.card");
        image = (ImageView) view.findViewById(R.id.fragment_card_image);
        nickname = (IngoTextView) view.findViewById(R.id.fragment_card_nickname);
        expiration = (IngoTextView) view.findViewById(R.id.fragment_card_expiration);
        number = (IngoTextView) view.findViewById(R.id.fragment_card_number);

        // Cached art is decoded straight from bytes and marks the image loaded, which stops
        // onStart from going to the network.
        if (FilesUtil.isCardArtCached(getActivity(), card.hashId)) {
            byte[] cardArt = FilesUtil.loadCardArt(getActivity(), card.hashId);
            image.setImageBitmap(BitmapFactory.decodeByteArray(cardArt, 0, cardArt.length));
            imageLoaded = true;
        } else {
            // issuer type 1 is Visa, 2 is Mastercard
            if (card.issuerType == 2) {
                image.setImageResource(R.drawable.default_mastercard);
            } else if (card.issuerType == 1) {
                image.setImageResource(R.drawable.default_visa);
            } else {
                image.setImageResource(R.drawable.default_card);
            }
        }

        nickname.setText(card.cardNickname);

        StringUtils.getCardExpirationDisplay(card.expirationMonthYear);

        String expirationDisplay = StringUtils.getCardExpirationDisplay(card.expirationMonthYear);
        // The expiration view keeps its layout text when the helper returns null or an empty
        // string.
        if (!TextUtils.isEmpty(expirationDisplay)) {
            expiration.setText(expirationDisplay);
        }

        number.setText(card.lastFourDigits);

        // Bundle.getBoolean returns false when the key is absent, so without this argument the
        // edit control keeps the visibility the layout gives it and has no listener.
        boolean isEditable = getArguments().getBoolean("com.tordaria.ingosdk.android.extra.editEnabled");
        if (isEditable) {
            view.findViewById(R.id.fragment_card_edit).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragment_card_edit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the card read from the arguments, not a copy taken at click time.
                    callback.editCardClicked(getCard());
                }
            });
        }
    }

    public Card getCard() {
        return card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

}
