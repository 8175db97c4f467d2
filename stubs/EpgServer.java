/*
 * Stand-in for the EPG and jump servers the app reads, which can't be reached here. It serves, on
 * 127.0.0.1, what RemoteReaderBase and VideoViewActive fetch, computed from programs.txt beside
 * it and from each request:
 *   /list-ex.ashx?type=&s=&c=       the programs of channel `type` (none or 0: all), page s of c
 *   /search_ch-ex.ashx?k=&s=&c=     the programs whose title holds k, page s of c
 *   /detail.ashx?vid=&s=&c=         a program's description and episodes, page s of c
 *   /img/<vid>.png                  a plain cover image
 *   /<file name>                    the jump file of an episode's file name
 * Run from the project root: java stubs/EpgServer.java [port] [data file]
 * (port 18781 and stubs/programs.txt by default).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class EpgServer {
	/** The key PlayLinkInfo decodes play links with. */
	static final String KEY = "kioe257ds";

	record Program(String vid, int channel, String title, String catalog, String director, String act,
			String year, String area, String mark, String duration, int episodes, String content) {
		/** The file name of episode i (1-based); a single-episode program has one file. */
		String file(int i) {
			return episodes == 1 ? vid + ".mp4" : vid + "_" + i + ".mp4";
		}
	}

	static final List<Program> programs = new ArrayList<>();
	static String host;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18781;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/programs.txt");
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			programs.add(new Program(f[0], Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], f[8],
					f[9], Integer.parseInt(f[10]), f[11]));
		}
		host = "127.0.0.1:" + port;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", EpgServer::handle);
		server.start();
		System.out.println("EPG stand-in on http://" + host + "/ with " + programs.size() + " programs");
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		int s = Math.max(1, number(q.get("s"), 1));
		int c = Math.max(1, number(q.get("c"), 20));
		try {
			if (path.equals("/list-ex.ashx")) {
				int type = number(q.get("type"), 0);
				send(ex, 200, "text/xml", list(p -> type == 0 || p.channel == type, s, c));
			} else if (path.equals("/search_ch-ex.ashx")) {
				String k = q.getOrDefault("k", "");
				send(ex, 200, "text/xml", list(p -> p.title.contains(k), s, c));
			} else if (path.equals("/detail.ashx")) {
				Program p = find(q.get("vid"));
				send(ex, p == null ? 404 : 200, "text/xml", p == null ? new byte[0] : detail(p, s, c));
			} else if (path.startsWith("/img/") && find(path.substring(5).replace(".png", "")) != null) {
				send(ex, 200, "image/png", cover(path.substring(5)));
			} else if (isFile(path.substring(1))) {
				send(ex, 200, "text/xml", xml("<jump><server_host>127.0.0.1</server_host><server_time>"
						+ System.currentTimeMillis() / 1000 + "</server_time><id>" + esc(path.substring(1))
						+ "</id><BWType>0</BWType></jump>"));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Paging elements first, then one v a program, as ProgramHandler reads them. */
	static byte[] list(Predicate<Program> which, int s, int c) {
		List<Program> all = programs.stream().filter(which).toList();
		StringBuilder sb = new StringBuilder("<vlist><count>" + all.size() + "</count><page_count>"
				+ (all.size() + c - 1) / c + "</page_count><countInPage>" + c + "</countInPage><page>" + s + "</page>");
		for (Program p : all.subList(Math.min(all.size(), (s - 1) * c), Math.min(all.size(), s * c))) {
			sb.append("<v>").append(el("vid", p.vid)).append(el("title", p.title))
					.append(el("type", String.valueOf(p.channel))).append(el("catalog", p.catalog))
					.append(el("director", p.director)).append(el("act", p.act)).append(el("year", p.year))
					.append(el("area", p.area)).append(el("imgurl", "http://" + host + "/img/" + p.vid + ".png"))
					.append(el("mark", p.mark)).append(el("duration", p.duration))
					.append(el("content", p.content)).append(el("playlink", playlink(p.file(1)))).append("</v>");
		}
		return xml(sb.append("</vlist>").toString());
	}

	/** What VideoHandler reads: the description, the paging counts and the episodes. */
	static byte[] detail(Program p, int s, int c) {
		StringBuilder sb = new StringBuilder("<detail>" + el("content", p.content) + el("countInPage", "" + c)
				+ el("page", "" + s) + el("video_list_count", "" + p.episodes)
				+ el("video_list_page_count", "" + (p.episodes + c - 1) / c));
		for (int i = (s - 1) * c + 1; i <= Math.min(p.episodes, s * c); i++) {
			String title = p.episodes == 1 ? "正片" : "第" + i + "集";
			sb.append("<video title=\"").append(title).append("\">").append(playlink(p.file(i))).append("</video>");
		}
		return xml(sb.append("</detail>").toString());
	}

	/** "domain||file name", each byte plus the key's byte, Base64, then URL-encoded. */
	static String playlink(String file) {
		byte[] data = (host + "||" + file).getBytes(StandardCharsets.UTF_8);
		byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (data[i] + key[i % key.length]);
		return URLEncoder.encode(Base64.getEncoder().encodeToString(data), StandardCharsets.UTF_8);
	}

	static boolean isFile(String name) {
		for (Program p : programs)
			for (int i = 1; i <= p.episodes; i++)
				if (p.file(i).equals(name))
					return true;
		return false;
	}

	static byte[] cover(String name) throws IOException {
		BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		var g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f));
		g.fillRect(0, 0, 60, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static Program find(String vid) {
		return programs.stream().filter(p -> p.vid.equals(vid)).findFirst().orElse(null);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String el(String name, String text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] xml(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
