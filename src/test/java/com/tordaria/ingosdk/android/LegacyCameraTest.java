/*
 * Robolectric tests drive the SDK's camera screens with a shadowed android.hardware.Camera whose
 * every shot is the bytes of a temp JPEG the test wrote, so each test can compare what the screen
 * saved as the check's front with exactly what it was fed. Each test builds a LegacyHost under its
 * own customer id and gives its session an empty card response. It then resets the
 * TransactionManager singleton and sets a transaction id, and writes the picture file before any
 * shutter tap. The screen is launched only after that. FileFedCamera.picture is static and shared
 * across tests, so every test overwrites it before shooting. tearDown stops the host after each
 * test.
 */
package com.tordaria.ingosdk.android;

import com.galratra.android.PageSignInKt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity;
import com.tordaria.ingosdk.android.ui.activity.CameraActivity;
import com.tordaria.ingosdk.android.ui.activity.DepositFundsActivity;
import com.tordaria.ingosdk.android.util.FilesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

/** The legacy check SDK's camera (J47): a shot of the check's front is kept for the deposit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LegacyCameraTest.FileFedCamera.class)
public class LegacyCameraTest {
	private LegacyHost host;

	/** The device's camera: each shot is the image file the test put in front of it. */
	@Implements(Camera.class)
	public static class FileFedCamera extends ShadowCamera {
		/**
		 * Static because Robolectric, not the test, creates the shadow instance; each test assigns
		 * it before the first shot.
		 */
		static File picture;
		/**
		 * The Camera this shadow stands in for, handed back to every callback as the camera
		 * argument.
		 */
		@RealObject private Camera camera;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// Reports a successful focus at once and on the caller's thread, so code that shoots
			// after focusing goes on within the same call.
			callback.onAutoFocus(true, camera);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			try {
				// Only the jpeg callback runs; shutter and raw are ignored. The file is read at
				// each shot, so a retake returns whatever the file holds then. A read failure,
				// including an unset picture, is rethrown unchecked because this override cannot
				// declare checked exceptions.
				jpeg.onPictureTaken(Files.readAllBytes(picture.toPath()), camera);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@After
	public void tearDown() {
		// Runs after every test so the host's resources do not leak into the next one.
		host.stop();
	}

	@Test
	public void aShotOfTheFrontIsKeptAndUsed() throws Exception {
		host = new LegacyHost("m1", 0);
		host.session.setMobileCardResponse(new MobileCardResponse());
		// Reset first so a transaction id set by an earlier test on the singleton does not carry
		// over.
		TransactionManager.reset();
		TransactionManager.getInstance().setTransactionId("t1");
		// A fresh temp file per test; its bytes are the expected result in the assertions below.
		FileFedCamera.picture = File.createTempFile("check", ".jpg");
		Files.write(FileFedCamera.picture.toPath(), LegacyHost.jpeg(320, 140));

		// Picture type 0 is the value under which the screen titles itself for the front, as the
		// next assertion checks.
		Intent intent = new Intent(host.app, CameraActivity.class)
				.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 0);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		assertEquals("Front of the check", ((TextView) camera.findViewById(R.id.activity_camera_title)).getText().toString());
		// Tapping the root view starts the shot; the main looper is idled so work the screen posts
		// after the picture arrives has run before the Use button is checked.
		PageSignInKt.tap(camera.findViewById(R.id.activity_camera_root));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.activity_camera_use).getVisibility());
		// The saved front file must equal the fed JPEG byte for byte.
		assertArrayEquals(Files.readAllBytes(FileFedCamera.picture.toPath()),
				Files.readAllBytes(new File(FilesUtil.getFrontCheckFileName(camera)).toPath()));
		// Use hands the picture back: the screen finishes with RESULT_OK.
		PageSignInKt.tap(camera.findViewById(R.id.activity_camera_use));
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
	}

	@Test
	public void aRetakeStillShootsAfterTheScreenComesBack() throws Exception {
		host = new LegacyHost("m3", 0);
		host.session.setMobileCardResponse(new MobileCardResponse());
		TransactionManager.reset();
		TransactionManager.getInstance().setTransactionId("t3");
		FileFedCamera.picture = File.createTempFile("check", ".jpg");
		Files.write(FileFedCamera.picture.toPath(), LegacyHost.jpeg(320, 140));
		// The controller is kept so the test can drive the screen's lifecycle after the first
		// shot.
		ActivityController<AutomaticCameraActivity> screen = Robolectric.buildActivity(AutomaticCameraActivity.class, new Intent(host.app, AutomaticCameraActivity.class)
				.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 0)).setup();
		AutomaticCameraActivity camera = screen.get();
		assertTrue(PageSignInKt.tap(camera.findViewById(R.id.activity_camera_shutter)));
		assertTrue(PageSignInKt.tap(camera.findViewById(R.id.activity_camera_redo)));
		// The user leaves the app and comes back to take the shot again.
		screen.pause().stop().restart().resume();
		// After the pause, stop, restart and resume cycle, a second shutter tap must still produce
		// a shot, shown by the Use button being on screen.
		assertTrue(PageSignInKt.tap(camera.findViewById(R.id.activity_camera_shutter)));
		assertTrue(camera.findViewById(R.id.activity_camera_use).isShown());
	}

	@Test
	public void theDepositsCheckPreviewOpensTheShutterCamera() throws Exception {
		host = new LegacyHost("m2", 0);
		host.session.setMobileCardResponse(new MobileCardResponse());
		TransactionManager.reset();
		TransactionManager.getInstance().setTransactionId("t2");
		FileFedCamera.picture = File.createTempFile("check", ".jpg");
		Files.write(FileFedCamera.picture.toPath(), LegacyHost.jpeg(320, 140));

		// The deposit screen is launched with no extras; the camera it opens gets its extras from
		// the intent it starts.
		DepositFundsActivity deposit = Robolectric.buildActivity(DepositFundsActivity.class, new Intent(host.app, DepositFundsActivity.class)).setup().get();
		assertTrue(PageSignInKt.tap(deposit.findViewById(R.id.activity_deposit_funds_check_preview_front)));
		// A one-element array because the lambda can only capture effectively final locals; the
		// assignment inside the condition keeps the intent once one is recorded.
		final Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's queue, so it is polled until
		// the deposit screen has started something.
		LegacyHost.await(() -> (started[0] = shadowOf(deposit).getNextStartedActivity()) != null);
		assertEquals(AutomaticCameraActivity.class.getName(), started[0].getComponent().getClassName());
		// Building from the started intent passes whatever extras the deposit screen set on to the
		// camera.
		AutomaticCameraActivity camera = Robolectric.buildActivity(AutomaticCameraActivity.class, started[0]).setup().get();
		assertTrue(PageSignInKt.tap(camera.findViewById(R.id.activity_camera_shutter)));
		assertTrue(camera.findViewById(R.id.activity_camera_image).isShown());
		assertArrayEquals(Files.readAllBytes(FileFedCamera.picture.toPath()),
				Files.readAllBytes(new File(FilesUtil.getFrontCheckFileName(camera)).toPath()));
		assertTrue(PageSignInKt.tap(camera.findViewById(R.id.activity_camera_use)));
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
	}
}
