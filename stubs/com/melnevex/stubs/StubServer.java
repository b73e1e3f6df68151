package com.melnevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to, which can't be had here. The hosts file in stubs/
 * points their names at this machine, where this answers on one port (80 by default):
 * <ul>
 * <li>the number lookup, /Locating/...?m=NUMBER, from stubs/showji.txt (a 7-digit prefix, the
 * province and the city), in the callback form the app cuts Province and City from; an unknown
 * number gets an empty reply;</li>
 * <li>the picture host, /beauty/imgs/i_000CODE.jpg, with a plain placeholder picture whose colour
 * comes from the code;</li>
 * <li>the feedback server, POST /feedback, which appends each form it receives to
 * target/feedback.txt.</li>
 * </ul>
 * Run it with {@code java -cp target/classes com.melnevex.stubs.StubServer [port]} from the
 * project folder.
 */
public final class StubServer implements HttpHandler {

	static final File LOOKUP_DATA = new File("stubs/showji.txt");
	static final File FEEDBACK = new File("target/feedback.txt");

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("stub server on port " + server.getAddress().getPort());
	}

	/**
	 * Starts the server once per process; false when the port is taken, as by a server already
	 * running.
	 */
	public static synchronized boolean start(int port) {
		if (server != null) {
			return true;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (IOException e) {
			return false;
		}
		server.createContext("/", new StubServer());
		server.start();
		return true;
	}

	/**
	 * Stops the server, as when the network is down; start brings it back.
	 */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "text/plain; charset=utf-8";
		int status = 200;
		if (path.startsWith("/Locating/")) {
			body = lookup(parameter(exchange.getRequestURI().getRawQuery(), "m")).getBytes("UTF-8");
		} else if (path.startsWith("/beauty/imgs/i_000") && path.endsWith(".jpg")) {
			body = picture(path.substring("/beauty/imgs/i_000".length(), path.length() - 4));
			type = "image/jpeg";
		} else if (path.equals("/feedback") && exchange.getRequestMethod().equals("POST")) {
			keep(exchange.getRequestBody());
			body = "ok".getBytes("UTF-8");
		} else {
			status = 404;
			body = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String parameter(String query, String name) throws IOException {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
				}
			}
		}
		return "";
	}

	static String lookup(String number) throws IOException {
		if (number.length() < 7) {
			return "";
		}
		List<String> lines = Files.readAllLines(LOOKUP_DATA.toPath());
		for (String line : lines) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 3 && number.startsWith(fields[0])) {
				return "querycallback({\"Mobile\":\"" + number + "\",\"QueryResult\":\"True\",\"Province\":\""
						+ fields[1] + "\",\"City\":\"" + fields[2] + "\"});";
			}
		}
		return "";
	}

	static byte[] picture(String code) throws IOException {
		BufferedImage image = new BufferedImage(270, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((code.hashCode() & 0xFF) / 255f, 0.5f, 0.7f)));
		g.fillRect(0, 0, 270, 480);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	static synchronized void keep(InputStream in) throws IOException {
		byte[] form = in.readAllBytes();
		FEEDBACK.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(FEEDBACK, true);
		out.write(form);
		out.write('\n');
		out.close();
	}
}
