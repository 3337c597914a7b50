/*
 * Collects a request's parameters once, in the constructor: query pairs first, then either the
 * multipart parts split on the boundary or the body as url-encoded pairs, so a body value replaces
 * a query value of the same name. The getters then only read the two maps, with num and dbl
 * falling back on the given default or NaN when a value is missing or will not parse.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: the parameters of one request, from the query, a url-encoded
 * body or a multipart body (text parts as parameters, file parts as bytes).
 */
public class Request {

	private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private final Map<String, String> params = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	Request(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form(query);
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && boundary.find()) {
			// Latin-1 keeps every byte as one char, so file parts come back unchanged.
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : raw.split(Pattern.quote("--" + boundary.group(1)))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = NAME.matcher(part);
				if (head < 0 || !name.find() || name.start() > head) {
					continue;
				}
				String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
				if (FILE.matcher(part.substring(0, head)).find()) {
					if (bytes.length > 0) {
						files.put(name.group(1), bytes);
					}
				} else {
					params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String text) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The parameter, or null when it wasn't sent. */
	public String get(String name) {
		return params.get(name);
	}

	/** The parameter; refuses the request with that message when it is missing or blank. */
	public String need(String name, String refusal) {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Server.Refusal(Module.REFUSED, refusal);
		}
		return value.trim();
	}

	public int num(String name, int otherwise) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	public double dbl(String name) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** The bytes of the file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}
}
