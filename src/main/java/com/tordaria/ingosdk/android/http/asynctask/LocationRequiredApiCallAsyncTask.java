package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.location.Location;

import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.service.LocationService;

/**
 * An API call that must say where the customer is: without a position it is not sent, and the
 * answer is errorCode -1337 with the location message, which LocationRequiredApiCallAsyncTaskCallback
 * turns into a retry.
 */
public class LocationRequiredApiCallAsyncTask extends ApiCallAsyncTask {

	public LocationRequiredApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest baseRequest) {
		super(callback, baseRequest);
	}

	@Override
	protected MobileStatusResponse doInBackground(Object... params) {
		Activity activity = callback.getActivity();
		Location location = activity == null ? null : LocationService.getLastLocation(activity);
		if (location == null) {
			MobileStatusResponse response = new MobileStatusResponse();
			response.errorCode = -1337;
			response.errorMessage = InstanceManager.getBuildConfigs().getLocationIssueMessage();
			return response;
		}
		if (baseRequest instanceof RequestContainingGeoLocation) {
			((RequestContainingGeoLocation) baseRequest).latitude = location.getLatitude();
			((RequestContainingGeoLocation) baseRequest).longitude = location.getLongitude();
		}
		return super.doInBackground(params);
	}
}
