package draritor.va.core.services;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.apache.log4j.Logger;

/**
 * Sends JSON to outside servers (the payment gateway, the wallet notifications).
 */
public class PushAPI {

	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	private static final Logger logger = Logger.getLogger(PushAPI.class);

	/** POSTs the JSON body to the url and gives the response body, or null when the server cannot be reached. */
	public String sendPostApiJson(String url, String jsonBody) {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(jsonBody)).build();
		try {
			return CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
		} catch (IOException | InterruptedException e) {
			logger.error("POST " + url + " failed", e);
			return null;
		}
	}
}
