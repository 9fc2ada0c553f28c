/*
 * A small working replacement of the students' app's backend, for the tests and the start command.
 * It is written from what the app's code sends and reads (see api-contract.md): one server answers
 * every host name the app uses, over http (127.0.0.1:80) and https (127.0.0.1:443), with its state
 * kept in memory and seeded from stubs/server/seed.json. It listens on loopback only.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Starts the server replacement and gives the tests its state.
 * <p>
 * Settings (system properties): {@code backend.seed} (default {@code stubs/server/seed.json}),
 * {@code backend.keystore} (default {@code target/backend.p12}, password {@code changeit}).
 */
public final class Backend {

	private static final String KEYSTORE_PASSWORD = "changeit";

	/**
	 * System property holding the two running servers ({@code HttpServer[]} {http, https}), so that
	 * a copy of this class loaded by another class loader (a new Robolectric sandbox) takes them
	 * over instead of binding the ports again.
	 */
	private static final String SERVERS = "backend.servers";

	private static State state;
	private static final Map<String, Route> routes = new HashMap<String, Route>();

	private Backend() {
	}

	/**
	 * Binds 127.0.0.1:80 (http) and 127.0.0.1:443 (https); a second call does nothing. Its threads
	 * are daemons, so the server ends with the JVM.
	 */
	public static synchronized void start() {
		if (state != null) {
			return;
		}
		try {
			State seeded = new State(System.getProperty("backend.seed", "stubs/server/seed.json"));
			Accounts.register(routes, seeded);
			AppInfo.register(routes, seeded);
			Courses.register(routes, seeded);
			Classes.register(routes, seeded);
			ExamSchedules.register(routes, seeded);
			Notices.register(routes, seeded);
			Coaches.register(routes, seeded);
			Favourites.register(routes, seeded);
			Exams.register(routes, seeded);
			Knowledge.register(routes, seeded);
			Downloads.register(routes, seeded);
			state = seeded;
			synchronized (System.getProperties()) {
				Object running = System.getProperties().get(SERVERS);
				if (running instanceof HttpServer[]) {
					for (HttpServer server : (HttpServer[]) running) {
						server.removeContext("/");
						server.createContext("/", Backend::handle);
					}
				} else {
					System.getProperties().put(SERVERS, bind());
					System.out.println("[backend] listening on http://127.0.0.1:80 and https://127.0.0.1:443");
				}
			}
		} catch (Exception e) {
			state = null;
			routes.clear();
			throw new IllegalStateException("backend could not start", e);
		}
	}

	private static HttpServer[] bind() throws Exception {
		InetAddress loopback = InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1"));
		final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		final HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(
				System.getProperty("backend.keystore", "target/backend.p12"))));
		ThreadFactory daemons = runnable -> {
			Thread thread = new Thread(runnable, "backend");
			thread.setDaemon(true);
			return thread;
		};
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", Backend::handle);
			server.setExecutor(Executors.newCachedThreadPool(daemons));
		}
		// The servers' dispatcher threads take the daemon flag of the thread that starts them.
		Thread starter = daemons.newThread(() -> {
			http.start();
			https.start();
		});
		starter.start();
		starter.join();
		return new HttpServer[] {http, https};
	}

	/** Puts the state back to the seed: users, tokens, SMS codes, favourites, bookings... */
	public static void reset() {
		start();
		synchronized (state) {
			state.reset();
		}
	}

	/** A copy of the whole server state, for assertions (keys as in seed.json, plus what requests added). */
	public static JSONObject state() {
		start();
		synchronized (state) {
			return state.copy();
		}
	}

	/** The last SMS code the server sent to this phone number, or null. */
	public static String smsCode(String phone) {
		start();
		synchronized (state) {
			return state.smsCode(phone);
		}
	}

	/** Starts the server and waits, for trying it by hand (stop it with Ctrl-C). */
	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	private static SSLContext sslContext(String keystore) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keystore);
		try {
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange);
			System.out.println("[backend] " + request.method + " " + request.host + " " + request.path);
			Route route = routes.get(request.path);
			if (route == null) {
				route = Downloads.image(state, request.path);
			}
			if (route == null) {
				reply = Reply.notFound();
			} else {
				synchronized (state) {
					reply = route.handle(request);
				}
			}
		} catch (Reply.Failure failure) {
			reply = Reply.error(failure.code, failure.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, "服务器错误");
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}
}
