/*
 * Runs the card-management screen. It sets the title and branding, shows an add-card menu action
 * when card CRUD is enabled, and answers the callbacks that the card, add-card and edit-card
 * fragments invoke. Each change follows one path: a request object is filled in and sent through
 * the activity's async-task helpers. On success the matching callback closes the dialog, shows a
 * toast and fetches the registered cards again. That fetch stores the new list in the shared
 * UserSession before the card pager is refreshed. An edit sends its expiration update before its
 * nickname update, so a single refresh follows both.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.GetRegisteredCardsAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.LocationRequiredApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.request.DeleteCardRequest;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;
import com.tordaria.ingosdk.android.http.json.request.IsBinAllowedRequest;
import com.tordaria.ingosdk.android.http.json.request.RegisterCardRequest;
import com.tordaria.ingosdk.android.http.json.request.UpdateCardExpirationRequest;
import com.tordaria.ingosdk.android.http.json.request.UpdateCardNicknameRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.AddCardDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;
import com.tordaria.ingosdk.android.ui.fragment.EditCardDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CardPagerView;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.ViewUtils;

public class CardsActivity extends AbstractIngoActivity implements CardFragment.CardFragmentInterface,
        EditCardDialogFragment.EditCardInterface, AddCardDialogFragment.AddCardInterface {

    /**
     * Root content view, found in gatherViews. It takes the branded background and is the view
     * whose keyboard is hidden before a card is added.
     */
    View root;

    /**
     * Partner logo view, found in gatherViews and filled in by applyBranding.
     */
    ImageView logo;

    /**
     * Fragment-manager tags under which the add and edit dialogs are shown.
     */
    private static String REQUEST_ADD_CARD = "add_card";

    private static String REQUEST_EDIT_CARD = "edit_card";

    /**
     * Builds a registration request from the dialog fields and sends it. The slash is stripped
     * from the expiration, so "04/27" is sent as "0427". The address fields are copied from the
     * session customer only when both the session and its customer exist; otherwise they stay
     * unset.
     */
    @Override
    public void addCard(AddCardDialogFragment dialog, String nickname, String expiration, String zip, String nameOnCard, String cardNumber) {

        RegisterCardRequest registerCardRequest = new RegisterCardRequest();
        registerCardRequest.cardNickname = nickname;
        registerCardRequest.expirationMonthYear = expiration.replace("/", "");
        registerCardRequest.zip = zip;
        registerCardRequest.nameOnCard = nameOnCard;
        registerCardRequest.cardNumber = cardNumber;

        UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);

        // first check if we have current customer info
        if (userSession != null && userSession.getCustomer() != null) {
            Customer customer = userSession.getCustomer();
            registerCardRequest.city = customer.city;
            registerCardRequest.state = customer.state;
            registerCardRequest.addressLine1 = customer.addressLine1;
            registerCardRequest.addressLine2 = customer.addressLine2;

        }

        // Final copies of the arguments let the anonymous callback resend exactly the same input
        // when it retries.
        final AddCardDialogFragment fDialog = dialog;
        final String finalNickname = nickname;
        final String finalExpiration = expiration;
        final String finalZip = zip;
        final String finalNameOnCard = nameOnCard;
        final String finalCardNumber = cardNumber;
        LocationRequiredApiCallAsyncTaskCallback callback = new LocationRequiredApiCallAsyncTaskCallback(this) {

            // The add dialog stays open until the server accepts the card. It is then dismissed,
            // and the card list is fetched again so the session and the pager show the new card.
            @Override
            public void onSuccess(MobileStatusResponse response) {
                // Dismiss the dialog
                fDialog.dismiss();

                // Show a success message
                Toast.makeText(CardsActivity.this,
                        R.string.add_card_successful_toast, Toast.LENGTH_SHORT)
                        .show();

                // Get the new card list
                GetRegisteredCardsRequest cardsRequest = new GetRegisteredCardsRequest();
                GetRegisteredCardsIngoAsyncTaskCallback cardsCallback = new GetRegisteredCardsIngoAsyncTaskCallback();
                CardsActivity.this.executeAsyncTask(cardsCallback, new GetRegisteredCardsAsyncTask(
                        cardsCallback, cardsRequest));
            }

            // The location-error retry repeats the whole addCard call with the original input. A
            // fresh request is built, the session address is copied again and the keyboard is
            // hidden again.
            @Override
            protected void onLocationErrorRetry() {
                CardsActivity.this.addCard(fDialog, finalNickname, finalExpiration, finalZip, finalNameOnCard, finalCardNumber);
            }
        };

        ViewUtils.hideKeyboardForView(root);
        executeAsyncTask(callback, new LocationRequiredApiCallAsyncTask(callback, registerCardRequest));
    }

    /**
     * Applies the partner logo and the content background on top of the base branding. Drawable
     * names from IngoBranding are resolved at runtime as identifiers in the app's own package. An
     * unknown name resolves to 0, which makes getDrawable throw NotFoundException. That exception
     * is logged, so the screen still opens without the logo.
     */
    @Override
    protected void applyBranding() {
        super.applyBranding();

        IngoBranding ingoBranding = IngoBranding.getInstance();

        // Partner Logo
        try {
            logo.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier(ingoBranding.getPartnerLogo(), "drawable", getApplicationContext().getPackageName())));
        } catch (Resources.NotFoundException e) {
            logger.error("Could not find partner logo", e);
        }

        // Content Background
        root.setBackgroundColor(ColorUtils.convertStringColorToInt(ingoBranding.getContentBackgroundColor()));

        // The solid color set just above remains the background when this image lookup fails. When
        // the lookup succeeds, the image replaces the color. This block catches any Exception, not
        // only NotFoundException.
        try {
            root.setBackgroundDrawable(getResources().getDrawable(
                    getResources().getIdentifier(ingoBranding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName())));
        } catch (Exception e) {
            logger.error("Could not find partner background", e);
        }

    }

    /**
     * Works out which updates the edit dialog needs by comparing the entered values with the card
     * as it is now. A null expiration is treated as empty.
     */
    @Override
    public void editCard(final EditCardDialogFragment dialog, final Card card,
                         String newExpiration, String newNickname) {

        // Format for service
        if (newExpiration != null)
            newExpiration = newExpiration.replace("/", "");
        else
            newExpiration = "";

        // An expiration request is built in two cases: the card had no expiration and a new one
        // was entered, or the card had one and the new value differs. For example, stored "0125"
        // with entered "01/25" becomes "0125" and nothing is sent. Stored "0125" with entered null
        // becomes "" and is sent as an empty expiration. Stored empty with entered empty sends
        // nothing.
        UpdateCardExpirationRequest expirationRequest = null;
        if ((TextUtils.isEmpty(card.expirationMonthYear)) && (!TextUtils.isEmpty(newExpiration)) ||
            (!TextUtils.isEmpty(card.expirationMonthYear)) && (!card.expirationMonthYear.equals(newExpiration))){

            expirationRequest = new UpdateCardExpirationRequest();
            expirationRequest.cardId = card.cardId;
            expirationRequest.expirationMonthYear = newExpiration;
        }

        // A nickname request is built only when the entered nickname differs from the stored one,
        // compared with equals called on the stored value.
        UpdateCardNicknameRequest nicknameRequest = null;
        if (!card.cardNickname.equals(newNickname)) {
            nicknameRequest = new UpdateCardNicknameRequest();
            nicknameRequest.cardId = card.cardId;
            nicknameRequest.cardNickname = newNickname;
        }

        // When both updates are needed, only the expiration call starts here. ExpirationCallback
        // carries the nickname request and starts it after success, so the two calls run one after
        // the other. When neither is needed, the dialog is simply closed without any network call.
        if (expirationRequest != null)
            executeApiCallAsyncTask(new ExpirationCallback(dialog, nicknameRequest),
                    expirationRequest);
        else if (nicknameRequest != null)
            executeApiCallAsyncTask(new NicknameCallback(dialog),
                    nicknameRequest);
        else
            dialog.dismiss();
    }

    @Override
    protected void gatherViews() {
        logo = (ImageView) findViewById(R.id.activity_cards_logo);
        root = findViewById(R.id.activity_cards_root);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cards);

        ViewPager pager = (ViewPager) findViewById(R.id.view_card_picker_pager);

        // The title comes from the build-config override "SCREEN_TITLE_ACCOUNTS" first, then from
        // the screen title stored in AppPrefs. When both are empty, the default string resource is
        // used.
        String screenTitle = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_ACCOUNTS");
        if (screenTitle == null || TextUtils.isEmpty(screenTitle))
        {
            screenTitle = AppPrefs.getInstance().getScreenTitle( this );
        }

        setActionBarTitle( (TextUtils.isEmpty(screenTitle)) ? getString(R.string.activity_cards_title) : screenTitle );
    }

    /**
     * Asks the server whether the given BIN is allowed, without showing a progress message. The
     * response is cast to BooleanResponse. A false value shows an attention dialog with the
     * server's error message and a dismiss action. A true value does nothing.
     */
    @Override
    public void isBinAllowed(String binNumber) {

        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(this) {

            @Override
            public void onSuccess(MobileStatusResponse mobileStatusResponse) {
                if(!((BooleanResponse)mobileStatusResponse).value)
                    ShowAttentionDialog.showAttentionDialog(CardsActivity.this,
                                            CardsActivity.class,
                                            mobileStatusResponse.errorMessage,
                                            CardsActivity.this.getString(R.string.dialog_attention_dismiss_action),
                                            null, null, null);
            }
        };

        // Prepare the request
        IsBinAllowedRequest request = new IsBinAllowedRequest();
        request.showProgressMessage = false;
        request.binNumber = binNumber;

        // Execute the request
        executeApiCallAsyncTask(callback, request);
    }

    /**
     * The add-card item is inflated only when the build config enables card CRUD. Its icon is
     * wrapped and tinted with the navigation up-indicator color from branding. The base result is
     * returned in both cases.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (InstanceManager.getBuildConfigs().isCardCrudEnabled()) {
            this.getMenuInflater().inflate(R.menu.activity_cards_menu, menu);

            Drawable drawable = DrawableCompat.wrap(menu.findItem(R.id.action_add_card).getIcon());
            DrawableCompat.setTint(drawable,Color.parseColor(IngoBranding.getInstance().getNavigationHomeAsUpIndicatorColor()));
            menu.findItem(R.id.action_add_card).setIcon(drawable);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-card item is handled here; it opens the add dialog. Every other item goes
        // to the base class.
        if (item.getItemId() == R.id.action_add_card) {
            showAddCardDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showAddCardDialog() {
        AddCardDialogFragment addCardDialogFragment = AddCardDialogFragment.newInstance();
        addCardDialogFragment.show(getSupportFragmentManager(), REQUEST_ADD_CARD);
    }

    public void showEditCardDialog(Card card) {
        EditCardDialogFragment editCardDialogFragment = EditCardDialogFragment.newInstance(card);
        editCardDialogFragment.show(getSupportFragmentManager(), REQUEST_EDIT_CARD);
    }

    /**
     * Looks up the card pager and asks it to refresh. It is called only from
     * GetRegisteredCardsIngoAsyncTaskCallback, after the session holds the new card list.
     */
    private void updateCardsList() {
        CardPagerView pagerView = (CardPagerView) findViewById(R.id.activity_cards_card_pager);
        pagerView.refresh();
    }

    /**
     * Asks for confirmation before deleting. The message is formatted with the card nickname
     * wrapped in quotes. "Yes" runs ConfirmDeleteCardOnClickListener. "No" has no listener, so it
     * only closes the alert and leaves the edit dialog open.
     */
    @Override
    public void deleteCard(EditCardDialogFragment dialog, Card card) {

        //show confirm dialog
        String message = String.format(this.getString(R.string.dialog_confirm_delete_message),
                "\"" + card.cardNickname + "\"");
        ShowAlertDialog.showAlertDialog(this,
                CardsActivity.class,
                R.string.dialog_confirm_delete_title,
                message,
                R.string.dialog_yes_action, new ConfirmDeleteCardOnClickListener(dialog, card),
                R.string.dialog_no_action, null);
    }

    @Override
    public void editCardClicked(Card card) {
        showEditCardDialog(card);
    }

    /**
     * Handles a successful delete by showing a toast and fetching the card list again.
     */
    private final class DeleteCardIngoAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {
        public DeleteCardIngoAsyncTaskCallback() {
            super(CardsActivity.this);
        }

        @Override
        public void onSuccess(MobileStatusResponse response) {

            // Show a success message
            Toast.makeText(CardsActivity.this,
                    CardsActivity.this.getString(R.string.manage_cards_card_removed_toast),
                    Toast.LENGTH_SHORT).show();

            // Get the new card list
            GetRegisteredCardsRequest registeredCardsRequest = new GetRegisteredCardsRequest();
            GetRegisteredCardsIngoAsyncTaskCallback registeredCardsCallback =
                    new GetRegisteredCardsIngoAsyncTaskCallback();
            CardsActivity.this.executeAsyncTask(registeredCardsCallback, new GetRegisteredCardsAsyncTask(
                    registeredCardsCallback, registeredCardsRequest));
        }
    }

    /**
     * Final step of every add, edit and delete. The response is cast to MobileCardResponse and
     * stored in the UserSession held by InstanceManager. The pager is refreshed only after that,
     * so it sees the updated list.
     */
    private final class GetRegisteredCardsIngoAsyncTaskCallback extends
            BaseApiCallAsyncTaskCallback {
        public GetRegisteredCardsIngoAsyncTaskCallback() {
            super(CardsActivity.this);
        }

        @Override
        public void onSuccess(MobileStatusResponse response) {

            MobileCardResponse mobileCardResponse = (MobileCardResponse) response;

            // Update the stored card list
            UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
            userSession.setMobileCardResponse(mobileCardResponse);

            // Update the card list
            CardsActivity.this.updateCardsList();
        }
    }

    /**
     * Holds the card and the edit dialog from deleteCard until the user confirms in the alert.
     */
    private final class ConfirmDeleteCardOnClickListener implements
            DialogInterface.OnClickListener {

        private final Card card;
        private EditCardDialogFragment editDialog;

        public ConfirmDeleteCardOnClickListener(EditCardDialogFragment editDialog, Card card) {
            this.card = card;
            this.editDialog = editDialog;
        }

        /**
         * The edit dialog is dismissed as soon as the delete is confirmed, before the request is
         * sent, so it does not wait for the server's answer.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Prepare the request
            DeleteCardRequest request = new DeleteCardRequest();
            request.cardId = card.cardId;

            editDialog.dismiss();

            // Execute the request
            CardsActivity.this.executeApiCallAsyncTask(new DeleteCardIngoAsyncTaskCallback(), request);
        }
    }

    /**
     * First step of the edit chain when the expiration changed. It carries the pending nickname
     * request, which may be null, to the next step.
     */
    private final class ExpirationCallback extends BaseApiCallAsyncTaskCallback {
        private EditCardDialogFragment fragment;

        private UpdateCardNicknameRequest nicknameRequest;

        public ExpirationCallback(EditCardDialogFragment fragment,
                                  UpdateCardNicknameRequest nicknameRequest) {
            super(CardsActivity.this);
            this.fragment = fragment;
            this.nicknameRequest = nicknameRequest;
        }

        /**
         * When a nickname change is pending, the dialog stays open and NicknameCallback finishes
         * the chain. Otherwise this step closes the dialog, shows the toast and fetches the card
         * list itself.
         */
        @Override
        protected void onSuccess(MobileStatusResponse response) {
            // After expiration change, either send off nickname change or return success
            if (nicknameRequest != null)
                CardsActivity.this.executeApiCallAsyncTask(new NicknameCallback(fragment),
                        nicknameRequest);
            else {
                fragment.dismiss();

                // Show a success message
                Toast.makeText(CardsActivity.this,
                        CardsActivity.this.getString(R.string.dialog_edit_card_successful_toast),
                        Toast.LENGTH_SHORT).show();

                // Get the new card list
                GetRegisteredCardsRequest registeredCardsRequest = new GetRegisteredCardsRequest();
                GetRegisteredCardsIngoAsyncTaskCallback registeredCardsCallback =
                        new GetRegisteredCardsIngoAsyncTaskCallback();
                CardsActivity.this.executeAsyncTask(registeredCardsCallback, new GetRegisteredCardsAsyncTask(
                        registeredCardsCallback, registeredCardsRequest));
            }
        }
    }

    /**
     * Last step of the edit chain, or the only step when the expiration was unchanged. It closes
     * the edit dialog, shows the success toast and fetches the card list again.
     */
    private final class NicknameCallback extends BaseApiCallAsyncTaskCallback {
        private EditCardDialogFragment fragment;

        public NicknameCallback(EditCardDialogFragment fragment) {
            super(CardsActivity.this);
            this.fragment = fragment;
        }

        @Override
        protected void onSuccess(MobileStatusResponse response) {

            fragment.dismiss();

            // Show a success message
            Toast.makeText(CardsActivity.this,
                    CardsActivity.this.getString(R.string.dialog_edit_card_successful_toast),
                    Toast.LENGTH_SHORT).show();

            // Get the new card list
            GetRegisteredCardsRequest registeredCardsRequest = new GetRegisteredCardsRequest();
            GetRegisteredCardsIngoAsyncTaskCallback registeredCardsCallback =
                    new GetRegisteredCardsIngoAsyncTaskCallback();
            CardsActivity.this.executeAsyncTask(registeredCardsCallback, new GetRegisteredCardsAsyncTask(
                    registeredCardsCallback, registeredCardsRequest));
        }
    }
}
