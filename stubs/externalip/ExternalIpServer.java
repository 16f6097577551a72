// Stand-in for the "what is my IP" web service, which can't be reached here: answers each GET with
// the caller's address as this server sees it, in plain text.
package externalip;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class ExternalIpServer {
	/** Starts the server on a free loopback port; its URL is http://127.0.0.1:PORT/ */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		return server;
	}
}
