/*
 * Stand-in for the app's novel server and hot-word server; not part of the app. It answers, from
 * the hand-written data file stubs/server/data.txt, on 127.0.0.1 ports 80 and 8080 (both ports
 * answer every path); stubs/hosts maps the app's server names to 127.0.0.1.
 *
 * Novel service (host names in stubs/hosts, port 80):
 *   /bookType                                          category list, plain-text fields
 *   /bookSummary?requestType=getClassBook&classid&after&length, weekHot|monthHot|getHot|boyHot|
 *     girlHot&after&length (rankings by the data's counters, books with a counter above 0),
 *     recommend&after&length (ids above after, ascending), searchBook&searchWord (name or author
 *     holds the word, '_' read as a space)               <booklist>, fields Base64 (UTF-8)
 *   /bookContent?type=chapter&bookid                   <chapterList>, names Base64
 *   /bookContent?type=content&bookid&contentid         chapter text, paragraphs joined by <br/>
 *   /bookComment?requestType=getComments&bookid&after&length   <commentlist>, newest first
 *   /bookComment?requestType=reportComments&bookid&comment&score   stores it (time, sender IP)
 *   /bookCollection?type=collect&bookid                counts it; answers the new count
 *   /cover/<id>.png                                    one-colour PNG for books with a cover
 * List answers are the gzip bytes of the UTF-8 XML (application/octet-stream, no charset); the
 * chapter text and the report answers are plain UTF-8 text.
 * Hot-word service: /j10ad/hot2.jsp?size (port 8080) gives the first `size` hot words,
 * /app.htm?key gives the hot words and book names holding the key; both as UTF-8 XML.
 *
 * Run: java stubs/server/stubserver/StubServer.java [data file]   (blocks; exits at once when
 * both ports are already taken). Tests: StubServer.ensureStarted() (daemon threads). The data
 * file is the argument, else the system property stubserver.data, else stubs/server/data.txt.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class StubServer {

	static final String COVER_URL = "http://novels.example/cover/%d.png";
	static final String GZ = "application/octet-stream";
	static final String TEXT = "text/plain; charset=utf-8";
	static final String XML = "text/xml; charset=utf-8";
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	static class Book {
		int id, category, week, month, total, boy, girl, collected;
		String name, author, state, intro;
		boolean cover;
		List<String[]> chapters = new ArrayList<String[]>(); // id, name, text
		List<String[]> comments = new ArrayList<String[]>(); // time, ip, score, text
	}

	static final List<String[]> categories = new ArrayList<String[]>(); // id, name
	static final Map<Integer, Book> books = new TreeMap<Integer, Book>();
	static final List<String> hotWords = new ArrayList<String>();
	private static boolean started;

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("stubserver.data", args[0]);
		}
		if (!ensureStarted()) {
			System.out.println("StubServer: ports 80 and 8080 are already taken; assuming it runs");
			return;
		}
		System.out.println("StubServer: listening on 127.0.0.1:80 and 127.0.0.1:8080");
		Thread.currentThread().join();
	}

	/** Starts both servers unless they are up; returns whether this call bound any port. */
	public static synchronized boolean ensureStarted() {
		if (started) {
			return false;
		}
		try {
			load(System.getProperty("stubserver.data", "stubs/server/data.txt"));
			boolean any = start(80) | start(8080);
			started = true;
			return any;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean start(int port) throws IOException, InterruptedException {
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (BindException e) {
			return false; // address in use: another copy of this server answers there
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver-" + port);
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread inherits the daemon flag of the thread that starts it.
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		t.join();
		return true;
	}

	static void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("category")) {
				categories.add(new String[] { f[1], f[2] });
			} else if (f[0].equals("book")) {
				Book b = new Book();
				b.id = Integer.parseInt(f[1]);
				b.category = Integer.parseInt(f[2]);
				b.name = f[3];
				b.author = f[4];
				b.state = f[5];
				b.week = Integer.parseInt(f[6]);
				b.month = Integer.parseInt(f[7]);
				b.total = Integer.parseInt(f[8]);
				b.boy = Integer.parseInt(f[9]);
				b.girl = Integer.parseInt(f[10]);
				b.cover = f[11].equals("yes");
				b.intro = f[12];
				books.put(b.id, b);
			} else if (f[0].equals("chapter")) {
				// chapter|bookid|chapterid|name|repeat|paragraph|...: the paragraphs are repeated
				// `repeat` times, {n} in a paragraph giving the round number.
				List<String> text = new ArrayList<String>();
				for (int n = 1, times = Integer.parseInt(f[4]); n <= times; n++) {
					for (int i = 5; i < f.length; i++) {
						text.add(f[i].replace("{n}", String.valueOf(n)));
					}
				}
				book(f[1]).chapters.add(new String[] { f[2], f[3], String.join("<br/>", text) });
			} else if (f[0].equals("comment")) {
				book(f[1]).comments.add(new String[] { f[2], f[3], f[4], f[5] });
			} else if (f[0].equals("hot")) {
				hotWords.add(f[1]);
			} else {
				throw new IOException("unknown line in " + file + ": " + line);
			}
		}
	}

	static Book book(String id) {
		Book b = books.get(Integer.valueOf(id.trim()));
		if (b == null) {
			throw new IllegalArgumentException("no book " + id);
		}
		return b;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean hot = path.startsWith("/j10ad/") || path.equals("/app.htm");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery(), hot);
			if (path.equals("/bookType")) {
				StringBuilder sb = new StringBuilder(HEAD + "<categorylist>");
				for (String[] c : categories) {
					sb.append("<category><id>").append(c[0]).append("</id><name>").append(esc(c[1]))
							.append("</name><coveraddr>null</coveraddr></category>");
				}
				send(ex, 200, GZ, gzip(sb.append("</categorylist>").toString()));
			} else if (path.equals("/bookSummary")) {
				send(ex, 200, GZ, gzip(bookList(q)));
			} else if (path.equals("/bookContent") && "chapter".equals(q.get("type"))) {
				StringBuilder sb = new StringBuilder(HEAD + "<chapterList>");
				for (String[] c : book(q.get("bookid")).chapters) {
					sb.append("<chapter><id>").append(c[0]).append("</id><name>").append(b64(c[1]))
							.append("</name></chapter>");
				}
				send(ex, 200, GZ, gzip(sb.append("</chapterList>").toString()));
			} else if (path.equals("/bookContent") && "content".equals(q.get("type"))) {
				for (String[] c : book(q.get("bookid")).chapters) {
					if (c[0].equals(q.get("contentid"))) {
						send(ex, 200, TEXT, utf8(c[2]));
						return;
					}
				}
				send(ex, 404, TEXT, utf8("no such chapter"));
			} else if (path.equals("/bookComment") && "getComments".equals(q.get("requestType"))) {
				send(ex, 200, GZ, gzip(comments(book(q.get("bookid")), q)));
			} else if (path.equals("/bookComment") && "reportComments".equals(q.get("requestType"))) {
				Book b = book(q.get("bookid"));
				String text = q.get("comment").replace('_', ' ');
				String score = String.valueOf(Integer.parseInt(q.get("score")));
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				synchronized (b) {
					b.comments.add(new String[] { time, ex.getRemoteAddress().getAddress().getHostAddress(), score, text });
				}
				send(ex, 200, TEXT, utf8("OK"));
			} else if (path.equals("/bookCollection") && "collect".equals(q.get("type"))) {
				Book b = book(q.get("bookid"));
				synchronized (b) {
					send(ex, 200, TEXT, utf8(String.valueOf(++b.collected)));
				}
			} else if (path.matches("/cover/\\d+\\.png") && book(path.replaceAll("\\D", "")).cover) {
				send(ex, 200, "image/png", cover(Integer.parseInt(path.replaceAll("\\D", ""))));
			} else if (path.equals("/j10ad/hot2.jsp")) {
				int size = Math.min(num(q, "size", hotWords.size()), hotWords.size());
				send(ex, 200, XML, utf8(words(hotWords.subList(0, size))));
			} else if (path.equals("/app.htm")) {
				String key = q.containsKey("key") ? q.get("key").trim() : "";
				Set<String> found = new LinkedHashSet<String>(hotWords);
				for (Book b : books.values()) {
					found.add(b.name);
				}
				found.removeIf(w -> key.isEmpty() || !w.contains(key));
				send(ex, 200, XML, utf8(words(new ArrayList<String>(found))));
			} else {
				send(ex, 404, TEXT, utf8("not found"));
			}
		} catch (RuntimeException e) {
			send(ex, 400, TEXT, utf8("bad request: " + e));
		}
	}

	static String bookList(Map<String, String> q) {
		String type = q.get("requestType");
		int after = num(q, "after", 0), length = num(q, "length", Integer.MAX_VALUE);
		List<Book> list = new ArrayList<Book>();
		if ("getClassBook".equals(type)) {
			int category = Integer.parseInt(q.get("classid"));
			for (Book b : books.values()) {
				if (b.category == category) {
					list.add(b);
				}
			}
		} else if ("recommend".equals(type)) {
			for (Book b : books.values()) {
				if (b.id > after) {
					list.add(b);
				}
			}
			after = 0; // after is an id here, not an offset
		} else if ("searchBook".equals(type)) {
			String word = q.get("searchWord").replace('_', ' ').trim();
			for (Book b : books.values()) {
				if (!word.isEmpty() && (b.name.contains(word) || b.author.contains(word))) {
					list.add(b);
				}
			}
		} else {
			ToIntFunction<Book> counter = "weekHot".equals(type) ? b -> b.week : "monthHot".equals(type) ? b -> b.month
					: "getHot".equals(type) ? b -> b.total : "boyHot".equals(type) ? b -> b.boy
					: "girlHot".equals(type) ? b -> b.girl : null;
			if (counter == null) {
				throw new IllegalArgumentException("requestType " + type);
			}
			for (Book b : books.values()) {
				if (counter.applyAsInt(b) > 0) {
					list.add(b);
				}
			}
			list.sort(Comparator.comparingInt(counter).reversed());
		}
		StringBuilder sb = new StringBuilder(HEAD + "<booklist>");
		for (int i = after; i < list.size() && i - after < length; i++) {
			Book b = list.get(i);
			sb.append("<book><id>").append(b.id).append("</id><name>").append(b64(b.name))
					.append("</name><author>").append(b64(b.author)).append("</author><introduction>")
					.append(b64(b.intro)).append("</introduction><coveraddr>")
					.append(b64(b.cover ? String.format(COVER_URL, b.id) : "null"))
					.append("</coveraddr><issuestate>").append(b64(b.state)).append("</issuestate></book>");
		}
		return sb.append("</booklist>").toString();
	}

	static String comments(Book b, Map<String, String> q) {
		List<String[]> list;
		synchronized (b) {
			list = new ArrayList<String[]>(b.comments);
		}
		Collections.reverse(list);
		int sum = 0;
		for (String[] c : list) {
			sum += Integer.parseInt(c[2]);
		}
		int after = num(q, "after", 0), length = num(q, "length", Integer.MAX_VALUE);
		StringBuilder sb = new StringBuilder(HEAD + "<commentlist><bookid>" + b.id + "</bookid><count>"
				+ list.size() + "</count><score>" + (list.isEmpty() ? 0 : Math.round((float) sum / list.size()))
				+ "</score>");
		for (int i = after; i < list.size() && i - after < length; i++) {
			String[] c = list.get(i);
			sb.append("<commentinfo><time>").append(b64(c[0])).append("</time><ip>").append(b64(c[1]))
					.append("</ip><comment>").append(b64(c[3])).append("</comment></commentinfo>");
		}
		return sb.append("</commentlist>").toString();
	}

	static String words(List<String> list) {
		StringBuilder sb = new StringBuilder(HEAD + "<words>");
		for (String w : list) {
			sb.append("<word>").append(esc(w)).append("</word>");
		}
		return sb.append("</words>").toString();
	}

	/**
	 * Query parameters, percent-escapes read as UTF-8. '+' means a space only for the hot-word
	 * service (URLEncoder on the app's side).
	 */
	static Map<String, String> query(String raw, boolean plusIsSpace) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(decode(pair.substring(0, eq), plusIsSpace), decode(pair.substring(eq + 1), plusIsSpace));
			}
		}
		return map;
	}

	static String decode(String s, boolean plusIsSpace) {
		byte[] in = utf8(s);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0
					&& Character.digit(in[i + 2], 16) >= 0) {
				out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
				i += 2;
			} else {
				out.write(in[i] == '+' && plusIsSpace ? ' ' : in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static byte[] cover(int id) throws IOException {
		BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id * 0.137f) % 1f, 0.55f, 0.8f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static int num(Map<String, String> q, String key, int absent) {
		return q.containsKey(key) ? Integer.parseInt(q.get(key)) : absent;
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(utf8(s));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] gzip(String xml) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(utf8(xml));
		gz.close();
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
