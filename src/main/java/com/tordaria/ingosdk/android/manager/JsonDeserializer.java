package com.tordaria.ingosdk.android.manager;

import com.google.gson.Gson;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Reads a server answer into its response class; an empty or unreadable answer gives null.
 */
public class JsonDeserializer {
	private static final Logger logger = new Logger(JsonDeserializer.class);

	private final Gson gson = new Gson();

	public <T> T deserializeJsonIntoType(String json, Class<T> type) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			logger.error("Could not read the answer as " + type.getSimpleName(), e);
			return null;
		}
	}
}
