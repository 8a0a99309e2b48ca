// Stand-in for the promo server. /register answers the first offer (<package>.png in the offers folder) that the
// device lacks, or {}; GET serves its image, named by its MD5; /show records a shown offer. requests keeps all.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoServer {

	public int interval = 3;
	public String[] sequence = { "inmobi", "mm", "admob" };

	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final File _offers;
	private final HttpServer _server;

	public PromoServer(int port, File offers) throws IOException {
		_offers = offers;
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_server.createContext("/", this::handle);
		_server.start();
	}

	public static void main(String[] args) throws IOException {
		new PromoServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/offers"));
	}

	public int getPort() {
		return _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		requests.add(exchange.getRequestMethod() + " " + path + " " + body);

		String answer = "/show".equals(path) || "/register".equals(path) ? "{}" : null;
		File[] offers = _offers.listFiles();
		Arrays.sort(offers);
		for (File offer : offers) {
			String pkg = offer.getName().replaceFirst("\\.png$", "");
			byte[] png = Files.readAllBytes(offer.toPath());
			String image = md5(png) + ".png";
			if (path.equals("/" + image)) {
				reply(exchange, png);
				return;
			}
			// The device JSON names its own package and its apps; no other string in it is a package name.
			if ("/register".equals(path) && "{}".equals(answer) && !body.contains("\"" + pkg + "\"")) {
				answer = "{\"url\":\"market://details?id=" + pkg + "\",\"image\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
						+ "/" + image + "\",\"package\":\"" + pkg + "\",\"type\":\"featured\",\"interval\":" + interval
						+ ",\"sequence\":[\"" + String.join("\",\"", sequence) + "\"]}";
			}
		}
		reply(exchange, null == answer ? null : answer.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange exchange, byte[] answer) throws IOException {
		exchange.sendResponseHeaders(null == answer ? 404 : 200, null == answer ? -1 : answer.length);
		if (null != answer) {
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
