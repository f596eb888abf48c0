/*
 * Stand-in for the two outside servers the program calls, which cannot be had here:
 * - the payment gateway at the system parameter URL_CASHOUT (POST /cashout): account inquiry
 *   ("type":"inquiry") and transfer ("type":"transfer") to bank accounts, answered with
 *   {"status", "status_desc", "destination_account_name"} (status "00" is success);
 * - the wallet server at the system parameter URLWOI (POST /woi/transaction/fundTransfer/notification):
 *   fund transfer notifications to members.
 * It checks the fields the program sends, answers inquiries from its own small account table,
 * and records every transfer and notification; GET /log gives the records, one JSON per line.
 *
 * Run: java stubs/GatewayStub.java [port]   (default 8090)
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GatewayStub {

	/** The bank accounts the gateway knows: bank code + ":" + account number -> account name. */
	static final Map<String, String> ACCOUNTS = Map.of(
			"008:1110001111", "ANDI WIJAYA",
			"014:1234567890", "BUDI SANTOSO",
			"009:2220002222", "CITRA LESTARI");

	static final List<String> LOG = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/cashout", exchange -> answer(exchange, cashout(fields(exchange))));
		server.createContext("/woi/transaction/fundTransfer/notification",
				exchange -> answer(exchange, notification(fields(exchange))));
		server.createContext("/log", exchange -> answer(exchange, String.join("\n", LOG)));
		server.start();
		System.out.println("Gateway stand-in on http://localhost:" + port);
	}

	static String cashout(Map<String, String> in) {
		String missing = missing(in, "type", "order_id", "store_code", "signature", "channel_code", "bank_code",
				"destination_account");
		if (missing != null) {
			return result("30", "Missing field " + missing, null);
		}
		if (!in.get("signature").matches("[0-9a-f]{40}")) {
			return result("31", "Invalid signature", null);
		}
		String name = ACCOUNTS.get(in.get("bank_code") + ":" + in.get("destination_account"));
		if (name == null) {
			return result("14", "Account not found", null);
		}
		if (in.get("type").equals("inquiry")) {
			return result("00", "Success", name);
		}
		if (!in.get("type").equals("transfer")) {
			return result("30", "Unknown type " + in.get("type"), null);
		}
		missing = missing(in, "amount", "currency", "destination_account_name");
		if (missing != null) {
			return result("30", "Missing field " + missing, null);
		}
		if (!in.get("amount").matches("\\d+(\\.\\d+)?") || Double.parseDouble(in.get("amount")) <= 0) {
			return result("13", "Invalid amount", null);
		}
		LOG.add(record("transfer", in));
		return result("00", "Success", name);
	}

	static String notification(Map<String, String> in) {
		String missing = missing(in, "account", "issuer", "amount", "referenceNumber");
		if (missing != null) {
			return result("30", "Missing field " + missing, null);
		}
		LOG.add(record("notification", in));
		return result("00", "Success", null);
	}

	static String missing(Map<String, String> in, String... names) {
		for (String name : names) {
			if (in.get(name) == null || in.get(name).isEmpty()) {
				return name;
			}
		}
		return null;
	}

	static String result(String status, String description, String accountName) {
		return "{\"status\":\"" + status + "\",\"status_desc\":\"" + description + "\""
				+ (accountName == null ? "" : ",\"destination_account_name\":\"" + accountName + "\"") + "}";
	}

	static String record(String kind, Map<String, String> in) {
		StringBuilder json = new StringBuilder("{\"kind\":\"" + kind + "\"");
		in.forEach((key, value) -> json.append(",\"").append(key).append("\":\"").append(value).append('"'));
		return json.append('}').toString();
	}

	/** The string fields of a flat JSON object. */
	static Map<String, String> fields(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> fields = new HashMap<>();
		Matcher matcher = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
		while (matcher.find()) {
			fields.put(matcher.group(1), matcher.group(2));
		}
		return fields;
	}

	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
