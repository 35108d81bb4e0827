/*
 * Fills the views of a transaction-history entry from a transaction record: date header and date
 * text, an amount, a card sub-header, a type label, a status header and a status icon. The icon
 * path runs from setImageViewDrawableBasedOnStateAndStatus into a private resolver that maps
 * state, status codes and subStatus to a drawable ID. The resolver prefers branded drawable names
 * from the IngoBranding singleton when set. The caller then uses that ID to decide which one of
 * the image, progress bar and calendar date view to show.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.CalendarTextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public final class HistoryUtils {

    public static String getDateHeaderString(Calendar date) {
        // getMonths is indexed by Calendar.MONTH, which is zero-based. For example, month 0, day 5
        // gives the first month name of the default locale, then " 5, " and the year.
        String month = new DateFormatSymbols().getMonths()[date.get(Calendar.MONTH)];
        String result = month + " " + date.get(Calendar.DAY_OF_MONTH);
        result += ", " + date.get(Calendar.YEAR);

        return result;
    }

    /**
     * Gets the icon to display based on the transaction info, preferring branded images when configured
     * 
     * @return the drawable resource ID, or -1 if no icon applies
     */
    private static int getDrawableResourceForStateAndStatus(Context context, int state, int statusCode, int alternateStateStatusCode, int subStatus) {
        // State 3 is matched against statusCode and state 4 against alternateStateStatusCode. Any
        // other state, or an unlisted code, falls through to -1.
        if (state == 3) {
            if (statusCode == 1000 || statusCode == 1005 || statusCode == 1101) {
                if (subStatus == 200) {
                    if (context != null && IngoBranding.getInstance() != null) {
                        String pendingImageName = IngoBranding.getInstance().getTransactionHistoryPendingImage();
                        if (pendingImageName != null && !pendingImageName.isEmpty()) {
                            // getIdentifier returns 0 when the name matches no drawable, so the
                            // caller gets 0 rather than -1 and treats it as an ordinary image
                            // resource.
                            return context.getResources().getIdentifier(pendingImageName, "drawable",  context.getPackageName());
                        }
                    }
                }
                // calendar_icon and abs__progress_medium_holo serve as markers that the caller
                // compares by ID. A branded pending image returned above carries a different ID,
                // so it is shown as a plain image and not as the calendar date.
                return subStatus == 200 ? R.drawable.calendar_icon : R.drawable.abs__progress_medium_holo;
            } else if (statusCode == 1014 || statusCode == 1016) {
                if (context != null && IngoBranding.getInstance() != null) {
                    String failureIndicatorSmallName = IngoBranding.getInstance().getFailureIndicatorImageSmall();
                    if (failureIndicatorSmallName != null && !failureIndicatorSmallName.isEmpty()) {
                        return context.getResources().getIdentifier(failureIndicatorSmallName, "drawable",  context.getPackageName());
                    }
                }
                return R.drawable.red_error_icon_sm;
            }
        } else if (state == 4) {
            // Code 1011 is checked before the pending codes. The pending branch repeats the
            // state-3 logic, including the branded image and the subStatus 200 split.
            if (alternateStateStatusCode == 1011) {
                if (context != null && IngoBranding.getInstance() != null) {
                    String successIndicatorSmallName = IngoBranding.getInstance().getTransactionHistorySuccessImage();
                    if (successIndicatorSmallName != null && !successIndicatorSmallName.isEmpty()) {
                        return context.getResources().getIdentifier(successIndicatorSmallName, "drawable",  context.getPackageName());
                    }
                }
                return R.drawable.green_checkmark_sm;
            } else if (alternateStateStatusCode == 1000 || alternateStateStatusCode == 1005 || alternateStateStatusCode == 1101) {
                if (subStatus == 200) {
                    if (context != null && IngoBranding.getInstance() != null) {
                        String pendingImageName = IngoBranding.getInstance().getTransactionHistoryPendingImage();
                        if (pendingImageName != null && !pendingImageName.isEmpty()) {
                            return context.getResources().getIdentifier(pendingImageName, "drawable",  context.getPackageName());
                        }
                    }
                }
                return subStatus == 200 ? R.drawable.calendar_icon : R.drawable.abs__progress_medium_holo;
            }
        }
        return -1;
    }

    public static void populateDateTextViewWithDateString(TextView textView, String dateString) {
        if (dateString != null && dateString.length() > 0) {
            Date d = DateUtils.dateFromISO8601DateString(dateString);
            if (d != null) {
                textView.setText(DateUtils.getMonthTimeDisplayFromDate(d));
            }
        }
    }

    public static void setImageViewDrawableBasedOnStateAndStatus(ImageView imageView, ProgressBar progressBar, CalendarTextView dateView, int state, int statusCode, int alternateStateStatusCode, int subStatus, Date date) {
        // The image view's own context is used for the branding and resource lookups.
        int rId = getDrawableResourceForStateAndStatus(imageView.getContext(), state, statusCode, alternateStateStatusCode, subStatus);

        if (rId != -1) {
            // Each of the three ID branches makes exactly one of imageView, progressBar and
            // dateView visible.
            if (rId == R.drawable.calendar_icon) {
                imageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                dateView.setVisibility(View.VISIBLE);

                Calendar calendar = Calendar.getInstance();
                // date is read only in this calendar branch. The view shows the day of the month,
                // so the 9th is shown as "9".
                calendar.setTime(date);

                dateView.setText(String.valueOf(calendar.get(Calendar.DATE)));
            } else if (rId == R.drawable.abs__progress_medium_holo) {
                imageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.INVISIBLE);
                dateView.setText("");
            } else {
                imageView.setImageResource(rId);
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                dateView.setVisibility(View.INVISIBLE);
                dateView.setText("");
            }
        } else {
            // With no icon, the drawable is cleared, but imageView's visibility is not changed
            // here.
            imageView.setImageDrawable(null);
            progressBar.setVisibility(View.INVISIBLE);
            dateView.setVisibility(View.INVISIBLE);
        }
    }

    public static void setTransactionAmount(TextView amountTextView, TransactionData transaction) {
        // Takes the first positive value of loadAmount, then amount, then userEnteredAmount, and
        // falls back to 0. For example, loadAmount 0 and amount 1250 sends 1250 pennies to the
        // formatter.
        long amount = transaction.loadAmount;
        if (amount <= 0) {
            amount = transaction.amount;
            if (amount <= 0) {
                amount = transaction.userEnteredAmount;
                if (amount <= 0) {
                    amount = 0;
                }
            }
        }
            
        amountTextView.setText("$" + StringUtils.getDollarAmountStringFromPennyAmount(amount));
    }
    
    public static void setTransactionSubHeader(TextView subHeaderTextView, TransactionData transaction) {
        // When the last four digits are null or blank, the sub-header text is left unchanged.
        if (transaction.lastFourDigitsOfCard != null && transaction.lastFourDigitsOfCard.trim().length() > 0) {
            // The build-config override wins when it is non-empty. Otherwise the default string
            // resource is used, and it must be non-empty for the substring below.
            String fundingDestName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
            if (fundingDestName == null || TextUtils.isEmpty(fundingDestName)) {
                fundingDestName = subHeaderTextView.getContext().getString(R.string.default_funding_destination_name);
            }
            // capitalize first letter
            fundingDestName = fundingDestName.substring(0,1).toUpperCase() + fundingDestName.substring(1);
            
            subHeaderTextView.setText(fundingDestName + " ending in " + (transaction.lastFourDigitsOfCard == null ? "" : transaction.lastFourDigitsOfCard));
        }
    }
    
    public static void setTransactionType(TextView transactionTypeTextView, TransactionData transaction) {
        // Any type ID other than 100, 200, 300 or 400 gets the unknown label.
        if (transaction.mobileTransactionTypeId == 100) {
            // instant
            transactionTypeTextView.setText(R.string.history_transaction_details_funds_in_minutes);
        } else if (transaction.mobileTransactionTypeId == 200) {
            transactionTypeTextView.setText(R.string.history_transaction_details_funds_in_days);
        } else if (transaction.mobileTransactionTypeId == 300) {
            // cash
            transactionTypeTextView.setText(R.string.history_transaction_details_cash_at_location);
        } else if (transaction.mobileTransactionTypeId == 400) {
            // cash - checkless promo
            transactionTypeTextView.setText(R.string.history_transaction_details_checkless_promo);
        } else {
            transactionTypeTextView.setText(R.string.history_transaction_details_unknown);
        }
    }
    
    public static void setTransactionHeader(TextView transactionHeaderTextView, TransactionData transaction) {
        transactionHeaderTextView.setText(transaction.statusMessage);
    }
}
