// 替身: the stub server standing in for the app's back-ends (DealRequest.do on every host the code names, the image
// hosts and the weibo API over https), reached through the JVM proxy setting; built for the tests and the start only.
package com.ixtalor.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {

	private static StubServer instance;

	public final BackEnd backEnd = new BackEnd(new File("stubs/data"));
	public final WeiboApi weiboApi = new WeiboApi();
	private final ServerSocket serverSocket;
	private final SSLContext sslContext;

	/** 启动（每个JVM一次），并把 http/https 代理指向本机 */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			instance = new StubServer();
		}
		return instance;
	}

	private StubServer() throws Exception {
		sslContext = makeSslContext();
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		String port = String.valueOf(serverSocket.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket s = serverSocket.accept();
					Thread t = new Thread(() -> serve(s, null));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** TLS key for api.weibo.com, made once a JVM with keytool; the JVM trusts it through javax.net.ssl.trustStore */
	private static SSLContext makeSslContext() throws Exception {
		String made = System.getProperty("javax.net.ssl.trustStore");
		// Unlike api.weibo.com, whose certificate a public authority signs, the key here comes
		// from keytool and no authority signs it; the JVM accepts it only because
		// javax.net.ssl.trustStore names this same file, which then replaces the default trust
		// store for the whole process.
		File store = made != null ? new File(made) : File.createTempFile("stub-tls", ".jks");
		if (made == null) {
			store.delete();
			store.deleteOnExit();
			Process p = new ProcessBuilder("keytool", "-genkeypair", "-keystore", store.getPath(), "-storepass", "changeit",
					"-keypass", "changeit", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.weibo.com", "-ext", "SAN=dns:api.weibo.com").inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** 一个连接一个请求；tunnelHost 非空时是 CONNECT 隧道里的 https 请求 */
	private void serve(Socket socket, String tunnelHost) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] request = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<String, String>();
			for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
				int colon = line.indexOf(':');
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			if (request[0].equals("CONNECT")) {
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				s.getOutputStream().flush();
				// Unlike a real proxy, which would pass the tunnel's bytes on to the named host,
				// the stub ends TLS itself with its one key and serves the request inside the
				// tunnel under the host taken from the CONNECT line.
				SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, request[1].split(":")[0], 443, true);
				tls.setUseClientMode(false);
				serve(tls, request[1].split(":")[0]);
				return;
			}
			byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
			for (int n = 0; n < body.length;) {
				int r = in.read(body, n, body.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			URI uri = new URI(request[1]);
			String host = tunnelHost != null ? tunnelHost : uri.getHost() != null ? uri.getHost() : headers.get("host").split(":")[0];
			Map<String, String> params = parseForm(uri.getRawQuery());
			parseForm(new String(body, StandardCharsets.UTF_8)).forEach(params::putIfAbsent);
			Reply reply;
			if (host.equals("api.weibo.com")) {
				reply = weiboApi.handle(uri.getPath(), params);
			} else if (uri.getPath().endsWith("/ajax/DealRequest.do")) {
				reply = new Reply(200, "text/xml; charset=UTF-8", backEnd.handle(host, params).getBytes(StandardCharsets.UTF_8));
			} else {
				File f = new File(backEnd.dataDir, "img/" + new File(uri.getPath()).getName());
				// Unlike a real image host, which serves by full path, only the last name of the
				// path is looked up under img in the back-end's data folder, so equal names in
				// different folders get the same file, and every file is sent as image/png
				// whatever its format.
				reply = f.isFile() ? new Reply(200, "image/png", Files.readAllBytes(f.toPath())) : new Reply(404, "text/plain", new byte[0]);
			}
			OutputStream out = s.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " X\r\nContent-Type: " + reply.type
					+ "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n");
			if (reply.location != null) {
				head.append("Location: ").append(reply.location).append("\r\n");
			}
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form != null && form.length() > 0) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));// 重复的字段取第一个
				}
			}
		}
		return map;
	}

	/** 一个回复 */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;
		String location;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply redirect(String location) {
			Reply r = new Reply(302, "text/html", new byte[0]);
			r.location = location;
			return r;
		}
	}
}
