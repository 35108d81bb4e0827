package com.tordaria.ingosdk.android.manager;

import com.google.gson.Gson;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The wire side of the API calls: the request object goes out as JSON, the answer comes back as text.
 */
public class IngoAsyncTaskUtils {

	private final Gson gson = new Gson();

	public void writeDataForRequestObject(HttpURLConnection connection, Object request) throws IOException {
		byte[] body = gson.toJson(request).getBytes(StandardCharsets.UTF_8);
		OutputStream os = connection.getOutputStream();
		try {
			os.write(body);
			os.flush();
		} finally {
			os.close();
		}
	}

	/**
	 * The body of the answer, from the error stream when the status is an error; the request is
	 * only named for the log.
	 */
	public String getServerResponse(HttpURLConnection connection, BaseRequest request) throws IOException {
		InputStream is = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (is == null) {
			return "";
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
			return new String(baos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			is.close();
		}
	}
}
