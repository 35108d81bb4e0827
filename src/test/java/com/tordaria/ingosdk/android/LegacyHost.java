package com.tordaria.ingosdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.manager.GoogleAnalyticsHelper;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import legacycheck.CheckServer;

/**
 * What the host app does before it opens the SDK's screens: it points the SDK at the loopback
 * check server, loads the SDK's configuration, signs the customer in and hands the SDK its
 * session and helpers.
 */
final class LegacyHost {
	final CheckServer server = new CheckServer().start();
	final Application app = RuntimeEnvironment.getApplication();
	final UserSession session = new UserSession();

	LegacyHost(String customerId, int kycStatus) throws Exception {
		System.setProperty("ingo.server_url", server.getServerUrl());
		IngoBuildConfigs configs = new IngoBuildConfigs();
		configs.load(app, null, null);
		InstanceManager manager = InstanceManager.getInstance();
		manager.storeInstance(IngoBuildConfigs.class, configs);
		manager.storeInstance(JsonDeserializer.class, new JsonDeserializer());
		manager.storeInstance(IngoAsyncTaskUtils.class, new IngoAsyncTaskUtils());
		manager.storeInstance(GoogleAnalyticsHelper.class, new GoogleAnalyticsHelper());
		Customer customer = new Customer();
		customer.customerId = customerId;
		customer.kycStatus = kycStatus;
		session.setSessionID(server.signIn(new JSONObject().put("customerId", customerId).put("kycStatus", kycStatus)));
		session.setCustomer(customer);
		session.setMobileAuthResponse(new MobileAuthResponse());
		session.setLastServerActivityTime(System.currentTimeMillis());
		manager.storeInstance(UserSession.class, session);
		AppPrefs.getInstance().setHasShownAbout(true);
		// The device knows where it is.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.7);
		here.setLongitude(-74.0);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** Runs the main looper, where the SDK's calls end, until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** A small JPEG, as a camera hands it over. */
	static byte[] jpeg(int width, int height) throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** How many calls of the service's method the server has had. */
	long calls(String method) {
		return new java.util.ArrayList<>(server.getRequests()).stream().filter(r -> r.getPath().endsWith("/" + method)).count();
	}

	void stop() {
		server.stop();
		System.clearProperty("ingo.server_url");
	}
}
