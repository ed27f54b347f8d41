package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop server, which can't be had: an HTTP server on loopback that answers
 * /app/index.php?...&r=NAME with the file NAME.json from its data folder (the system property
 * shop.data, stubs by default) and 404 for anything else, answering requests side by side.
 * start() points the JVM's HTTP proxy at it, so the app's own URLs reach it.
 */
public class ShopServer {
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ShopServer::answer);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** Answers one request from the data folder. */
	public static void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		File file = null;
		if ("/app/index.php".equals(uri.getPath()) && uri.getQuery() != null) {
			for (String pair : uri.getQuery().split("&")) {
				if (pair.startsWith("r=")) {
					file = new File(System.getProperty("shop.data", "stubs"), pair.substring(2) + ".json");
				}
			}
		}
		if (file != null && file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}
}
