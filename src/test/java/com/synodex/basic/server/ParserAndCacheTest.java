/*
 * Robolectric tests that feed hand-built XML to the three Xml2Parse parsers, pass compressed and
 * plain bodies through GZip.uncmprss, and drive CacheFetch.getFile against the servers
 * TestSupport.startServers brings up and against single-use loopback sockets. Text fields in the
 * XML are Base64 of UTF-8 made by b64, while ids, scores and counts stay plain digits. The cache
 * tests check that a fetched body lands in the DiskLruCache directory "http" under the key given
 * to getFile, that hits are served without a request, and that a failed or cut-off download leaves
 * no entry. The last test bounds three network calls with 45-second joins.
 */
package com.synodex.basic.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synodex.TestSupport;
import com.synodex.basic.server.cache.CacheFetch;
import com.synodex.basic.server.cache.DiskLruCache;
import com.synodex.basic.server.cache.GZip;
import com.synodex.basic.server.parser.Book;
import com.synodex.basic.server.parser.Chapter;
import com.synodex.basic.server.parser.Comment;
import com.synodex.basic.server.parser.Xml2ParseBookList;
import com.synodex.basic.server.parser.Xml2ParseChapterList;
import com.synodex.basic.server.parser.Xml2ParseComment;
import com.synodex.helper.Thread2ReportComments;
import com.synodex.helper.Thread2SendFavoriteReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The novel service's XML lists (Base64 fields, gzip bodies) and the file cache they feed. */
@RunWith(RobolectricTestRunner.class)
public class ParserAndCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Standard Base64 alphabet with padding, applied to the UTF-8 bytes, as the parsers expect for
	 * text fields.
	 */
	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void bookListDecodesFieldsAndKeepsMissingCoverAsNull() throws Exception {
		// The first book has an empty coveraddr and an unencoded literal null issuestate; the
		// second has both fields encoded, so one XML covers both paths.
		String xml = "<booklist><book><id>7</id><name>" + b64("星海\"长歌\"") + "</name><author>"
				+ b64("林远") + "</author><introduction>" + b64("一段简介") + "</introduction>"
				+ "<coveraddr></coveraddr><issuestate>null</issuestate></book>"
				+ "<book><id>8</id><name>" + b64("雾城") + "</name><author>" + b64("叶")
				+ "</author><introduction>" + b64("x") + "</introduction><coveraddr>"
				+ b64("http://novels.example/cover/8.png") + "</coveraddr><issuestate>"
				+ b64("连载") + "</issuestate></book></booklist>";
		// The 5 is the category id; it is copied into every parsed Book, as the getCategoryId
		// check shows.
		List<Book> books = new Xml2ParseBookList(xml, 5).getBookList();

		assertEquals(2, books.size());
		Book first = books.get(0);
		assertEquals(7, first.getId());
		assertEquals(5, first.getCategoryId());
		// The embedded double quotes survive decoding here; the collect handler test shows them
		// stripped only when stored.
		assertEquals("星海\"长歌\"", first.getName());
		assertEquals("林远", first.getAuthor());
		assertEquals("一段简介", first.getIntroduction());
		// the screens read the text "null" as "no cover"
		assertEquals("null", first.getCoverAddr());
		// An issuestate given as the plain text null is replaced by this fixed value instead of
		// being decoded.
		assertEquals("全本", first.getIssuestate());
		assertEquals("http://novels.example/cover/8.png", books.get(1).getCoverAddr());
		assertEquals("连载", books.get(1).getIssuestate());
	}

	@Test
	public void chapterListNumbersUnnamedChapters() throws Exception {
		String xml = "<chapterList><chapter><id>101</id><name>" + b64("第一章 出山") + "</name></chapter>"
				+ "<chapter><id>102</id><name></name></chapter></chapterList>";
		// The 3 and 42 become each chapter's category id and book id, as the last two checks show.
		List<Chapter> chapters = new Xml2ParseChapterList(xml, 3, 42).getChapterList();

		assertEquals(2, chapters.size());
		assertEquals("第一章 出山", chapters.get(0).getName());
		// The unnamed chapter is named from its 1-based place in the list, second here, not from
		// its id 102.
		assertEquals("第2章", chapters.get(1).getName());
		assertEquals(102, chapters.get(1).getId());
		assertEquals(42, chapters.get(1).getBookId());
		assertEquals(3, chapters.get(1).getCategoryId());
	}

	@Test
	public void commentsDecodeEachEntryAndKeepServerCount() throws Exception {
		// bookid, score and count are plain numbers; only the commentinfo fields are Base64.
		String xml = "<commentlist><bookid>9</bookid><score>4</score><count>12</count>"
				+ "<commentinfo><time>" + b64("2014-01-02 10:00") + "</time><ip>" + b64("10.0.0.1")
				+ "</ip><comment>" + b64("好看") + "</comment></commentinfo></commentlist>";
		Comment comment = new Xml2ParseComment(xml, 1).getCommentList();

		assertEquals(9, comment.getBookid());
		assertEquals(4, comment.getAveragescore());
		// The count stays at the server's 12 even though only one commentinfo entry is present, so
		// it is not the list size.
		assertEquals(12, comment.getCount());
		assertEquals(1, comment.getList().size());
		assertEquals("2014-01-02 10:00", comment.getList().get(0).getTime());
		assertEquals("10.0.0.1", comment.getList().get(0).getIp());
		assertEquals("好看", comment.getList().get(0).getInfo());
	}

	@Test
	public void gzipBodyIsUncompressedAndPlainBodyKept() throws Exception {
		String xml = "<categorylist><category><name>玄幻</name></category></categorylist>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bytes);
		gz.write(xml.getBytes(StandardCharsets.UTF_8));
		gz.close();
		// the HTTP client reads a body without charset as ISO-8859-1, one char per byte
		String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);

		// The ISO-8859-1 string carries the gzip bytes one per char; uncmprss must return the
		// original XML from them.
		assertEquals(xml, GZip.uncmprss(context, body));
		// assertSame shows a body that is not gzip comes back as the very same String object.
		assertSame(xml, GZip.uncmprss(context, xml));
	}

	@Test
	public void cacheFetchStoresChapterUnderItsKeyAndServesHitsOffline() throws Exception {
		TestSupport.startServers();
		// 10485760 bytes is the 10 MiB cache limit; the same directory and limit are used by every
		// cache test here.
		File dir = DiskLruCache.getDiskCacheDir(context, "http");
		DiskLruCache cache = DiskLruCache.openCache(context, dir, 10485760L);
		// the form of the cover files NovelDB ships
		assertEquals(new File(dir, "cache_http%3A%2F%2Fnovels.example%2Fcover%2F1.png").getPath(),
				cache.createFilePath("http://novels.example/cover/1.png"));
		assertFalse(cache.containsKey("1_101"));

		// The key "1_101" joins the URL's bookid and contentid; true marks a chapter text fetch.
		File file = CacheFetch.getFile(context,
				"http://novels.example/bookContent?type=content&bookid=1&contentid=101", "1_101", true);

		assertEquals(cache.createFilePath("1_101"), file.getPath());
		assertTrue(cache.containsKey("1_101"));
		// The checks read the cached file: it must hold the chapter text, no <br/> and the
		// sequence \r\n\n.
		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text.contains("剑冢之中"));
		assertFalse(text.contains("<br/>"));
		assertTrue(text.contains("\r\n\n"));
		// a hit needs no request: an unreachable URL under the same key gives the same file
		assertEquals(file, CacheFetch.getFile(context, "http://unknown.invalid/x", "1_101", true));
		// A miss whose URL can't be reached gives null instead of throwing.
		assertNull(CacheFetch.getFile(context, "http://unknown.invalid/x", "1_102", true));
	}

	@Test
	public void cacheFetchDownloadsCoverPicture() throws Exception {
		TestSupport.startServers();
		String url = "http://novels.example/cover/1.png";

		// For a picture the URL itself is the key and the flag is false.
		File file = CacheFetch.getFile(context, url, url, false);

		assertNotNull(file);
		assertTrue(DiskLruCache.openCache_get(context, DiskLruCache.getDiskCacheDir(context, "http"),
				10485760L).containsKey(url));
		byte[] png = Files.readAllBytes(file.toPath());
		// 0x89 and 'P' are the first two bytes of the PNG signature, so the file holds raw image
		// bytes, not text.
		assertEquals((byte) 0x89, png[0]);
		assertEquals('P', png[1]);
	}

	@Test
	public void coverCutOffMidwayLeavesNoCacheEntry() throws Exception {
		// the connection drops after the first part of the picture
		ServerSocket server = answerOnce("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n"
				+ "Transfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef\r\n");
		// The reply declares chunked encoding, sends one 16-byte chunk (hex 10) and no final zero
		// chunk before the socket closes.
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/cover/9.png";

		assertNull(CacheFetch.getFile(context, url, url, false));
		// The partial body must be discarded rather than committed under the URL.
		assertFalse(DiskLruCache.openCache(context, DiskLruCache.getDiskCacheDir(context, "http"), 10485760L)
				.containsKey(url));
		server.close();
	}

	@Test
	public void requestsToAServerThatNeverAnswersGiveUp() throws Exception {
		// connections are taken, no byte ever comes back; only the chapter's charset check gets an answer
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// A Content-Length of 2 with body "ok" answers only the chapter's charset check; the
		// content request itself then gets no answer.
		ServerSocket chapterServer = answerOnce("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok");
		String url = "http://127.0.0.1:" + silent.getLocalPort() + "/bookCollection";
		// The array starts non-null, so the assertNull below proves the thread really stored a
		// null result.
		final File[] chapter = { new File("") };
		Thread fetch = new Thread(() -> chapter[0] = CacheFetch.getFile(context,
				"http://127.0.0.1:" + chapterServer.getLocalPort() + "/bookContent", "5_501", true));
		// The handler sits on the main looper; the test only checks that the thread ends.
		Thread report = new Thread2ReportComments(context, url, new Handler(Looper.getMainLooper()));
		Thread favorite = new Thread2SendFavoriteReport(context, url);
		for (Thread t : new Thread[] { fetch, report, favorite })
			t.start();
		for (Thread t : new Thread[] { fetch, report, favorite }) {
			// Each join waits at most 45 seconds; a thread still alive afterwards means a request
			// waited on the silent server without a time limit.
			t.join(45000);
			assertFalse(t.isAlive());
		}
		assertNull(chapter[0]);
		silent.close();
		chapterServer.close();
	}

	/** A server on this machine that sends its first connection the reply and hangs up; later ones wait unanswered. */
	private static ServerSocket answerOnce(String reply) throws Exception {
		// Port 0 picks a free port; the backlog of 50 lets later connections queue without ever
		// being accepted.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// accept is called once, so only the first client gets the reply.
			try (Socket s = server.accept()) {
				s.getOutputStream().write(reply.getBytes("US-ASCII"));
			} catch (Exception e) {
			}
		}).start();
		return server;
	}
}
