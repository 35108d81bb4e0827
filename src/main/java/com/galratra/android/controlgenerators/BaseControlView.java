/*
 * Shared base for control views that hold a context, container, view model and host, with helpers
 * to hide the soft keyboard, read colors and set item icons from drawable names or remote photos.
 * Subclasses must set context and viewModel before calling these helpers, because they are
 * dereferenced without checks.
 */
package com.galratra.android.controlgenerators;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.galratra.android.models.journey.ListItem;
import com.galratra.android.networking.BitmapCallback;

import java.util.Objects;

import activity.callbacks.NativeHostView;
import activity.callbacks.ProfileView;

public abstract class BaseControlView {
    /**
     * The context must be an Activity for the cast. A NullPointerException from requireNonNull,
     * when no view has focus or no input service is found, is swallowed, so the call does nothing.
     */
    void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);

            Objects.requireNonNull(inputManager).hideSoftInputFromWindow(
                    Objects.requireNonNull(((Activity) context).getCurrentFocus()).getWindowToken(), 0);
        } catch (NullPointerException ignore) {

        }
    }

    ViewGroup container;

    ProfileView viewModel;
    NativeHostView host;
    Context context = null;

    public int getColorCompat(int id) {
        return context.getResources().getColor(id, null);
    }

    /**
     * Any RuntimeException from the getter chain, such as a missing icon, leaves iconName null,
     * and setIconByName then shows the fallback drawable.
     */
    void bindItemIcon(ListItem item, ImageView icon) {

        if (item != null && icon != null) {
            String iconName = null;
            try {
                iconName = item.getIcon().getIconWithName().getName();
            } catch (RuntimeException ignore) {
            }


            setIconByName(iconName, icon);
        }
    }

    public void setIconByName(String icon, ImageView icon1) {

        int id = 0;

        // Blank or null names skip the lookup. The name is only lowercased, not trimmed, so "Home"
        // resolves the drawable "home".
        if (icon != null && icon.trim().length() > 0) {
            // Let's get the id
            String iconName = icon.toLowerCase();

            id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        }

        // getIdentifier returns 0 when no drawable has that name, so unknown names fall back to
        // ic_drawer.
        if (id == 0) {
            id = context.getResources().getIdentifier("ic_drawer", "drawable", context.getPackageName());
        }


        icon1.setImageResource(id);
    }

    /**
     * On success the bitmap fills the icon and, when setAsAvatar is true, is also stored as the
     * view model's avatar. Errors are only logged. A null url or icon skips loading.
     */
    void loadPhotoIcon(String url, ImageView icon, boolean setAsAvatar) {
        if (url != null && icon != null) {
            BitmapCallback callback = new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    icon.setImageBitmap(bitmap);
                    if (setAsAvatar) {
                        viewModel.setAvatar(bitmap);
                    }
                }

                @Override
                public void error(String str) {
                    Log.e("BaseControlView", new StringBuilder().append("Exception UPdateIcon :").append(str).toString());
                }
            };
            viewModel.loadRemote(url, callback);
        }
    }
}
