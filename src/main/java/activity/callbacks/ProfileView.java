/*
 * Declares what a profile screen exposes. It can show an avatar bitmap, refresh its session, and
 * load a remote bitmap through a callback. It also returns its navigation id and its springboard
 * control generator.
 */
package activity.callbacks;

import android.graphics.Bitmap;

import com.galratra.android.controlgenerators.SpringboardControlGenerator;
import com.galratra.android.networking.BitmapCallback;

public interface ProfileView {

    void setAvatar(Bitmap bitmap);

    void refreshSession();

    String getNavigationId();

    void loadRemote(String path, BitmapCallback callback);

    SpringboardControlGenerator getControlGenerator();
}
