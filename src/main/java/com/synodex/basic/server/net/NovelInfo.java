package com.synodex.basic.server.net;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.synodex.basic.Config;
import com.synodex.basic.Tool;
import com.synodex.basic.server.cache.GZip;
import com.synodex.basic.server.db.BookDBHandler;
import com.synodex.basic.server.db.CategoryDBHandler;
import com.synodex.basic.server.db.ChapterDBHandler;
import com.synodex.basic.server.parser.Book;
import com.synodex.basic.server.parser.Category;
import com.synodex.basic.server.parser.Chapter;
import com.synodex.basic.server.parser.Comment;
import com.synodex.basic.server.parser.Xml2ParseBookList;
import com.synodex.basic.server.parser.Xml2ParseCategoryList;
import com.synodex.basic.server.parser.Xml2ParseChapterList;
import com.synodex.basic.server.parser.Xml2ParseComment;
import com.info.runninginfo.ExceptionManager;
import com.info.runninginfo.RunningInfo;
import com.info.runninginfo.exception.BusinessException;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NovelInfo {

	/**
	 * Returns the category list, preferring what the local category table holds and going to the
	 * server only when that table yields nothing. Returns null when offline or on any failure, so
	 * callers cannot tell a network error from a server error.
	 */
	public static List<Category> getCategoryList(final Context context,
			String url2getInfo) {
		List<Category> categoryList = null;
		try {
			// Any exception from the cache read is swallowed on purpose, so a broken or empty
			// local store always falls through to the network fetch instead of failing.
			CategoryDBHandler db = new CategoryDBHandler(context);
			categoryList = db.getCategoryList(context);
			db.destroy();
			// If the handler hands back null, size() throws and the empty catch absorbs it, which
			// sends control on to the network just as an empty list does.
			if (categoryList.size() != 0) {
				return categoryList;
			}
		} catch (Exception e) {
		}
		// The connectivity check runs before any request is built, so offline calls return null at
		// once and never wait on the 30-second timeouts below.
		int netState = Tool.currentNet(context);
		if (netState == Config.NoNetwork) {
			return null;
		} else {
			// The URL is logged through RunningInfo before the request, so the exact address used
			// can be matched with the response text logged below.
			HttpGet httpGet = new HttpGet(url2getInfo);
			RunningInfo.outputRunningInfo(context, "获取小说信息时使用的url",
					url2getInfo);
			try {
				HttpParams httpParams = new BasicHttpParams();
				// Both the connect timeout and the socket read timeout are 30000 ms, so a stalled
				// server can hold the calling thread for up to about a minute in all; run this off
				// the UI thread.
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					// 获得数据
					HttpResponse response = httpClient.execute(httpGet);
					// 获得返回状态号
					int statusCode = response.getStatusLine().getStatusCode();
					// 获得HttpEntity对象
					HttpEntity httpEntity = response.getEntity();
					// The body is read and passed through GZip.uncmprss for every status, and only
					// afterwards is the status checked; text from a non-200 reply is simply
					// discarded.
					String xml = GZip.uncmprss(context, EntityUtils.toString(httpEntity));
					if (statusCode == 200) {
						RunningInfo.outputRunningInfo(context, "返回值", xml);
						Xml2ParseCategoryList parser = new Xml2ParseCategoryList(
								xml);
						CategoryDBHandler db = new CategoryDBHandler(context);
						// A successful fetch is written to the category table, so the next call is
						// answered by the cache branch above without a request.
						db.insert(parser.getCategoryList(), context);
						db.destroy();
						return parser.getCategoryList();
					} else {
						// Any status other than 200 is recorded as a BusinessException carrying
						// the code, and null is returned in place of a list.
						new ExceptionManager().saveException(context,
								NovelInfo.class, new BusinessException(
										"获取config失败，code=\r\n" + statusCode));
						return null;
					}
				} catch (ParseException e) {
					// Each caught error is saved twice: once as the raw exception and once wrapped
					// in a BusinessException whose message includes it.
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (IOException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (Exception e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				}
			} catch (Exception e) {
				// The outer catch covers setup of the parameters and client, logs only the raw
				// exception, and also returns null.
				new ExceptionManager().saveException(context,
						NovelInfo.class, e);
				return null;
			}
		}
	}
	/**
	 * Fetches one page of books for a category, following the same cache, network, parse and store
	 * path as getCategoryList. The page offset decides whether the cache is consulted.
	 */
	public static List<Book> getBookList(final Context context, String url2getInfo, int categoryid, int after, int length) {
		List<Book> bookList = null;
		// Only the first page (after == 0) can come from the book table; e.g. after=0 with cached
		// rows returns them, while after=20 always goes to the server.
		if (after == 0) {
			try {
				BookDBHandler db = new BookDBHandler(context);
				bookList = db.getBookList(context, categoryid);
				db.destroy();
				if (bookList != null && bookList.size() != 0) {
					return bookList;
				}
			} catch (Exception e) {
			}
		}
		int netState = Tool.currentNet(context);
		if (netState == Config.NoNetwork) {
			return null;
		} else {
			HttpGet httpGet = new HttpGet(url2getInfo);
			RunningInfo.outputRunningInfo(context, "获取小说信息时使用的url",
					url2getInfo);
			try {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					// 获得数据
					HttpResponse response = httpClient.execute(httpGet);
					// 获得返回状态号
					int statusCode = response.getStatusLine().getStatusCode();
					// 获得HttpEntity对象
					HttpEntity httpEntity = response.getEntity();
					String xml = GZip.uncmprss(context, EntityUtils.toString(httpEntity));
					if (statusCode == 200) {
						RunningInfo.outputRunningInfo(context, "返回值", xml);
						// The category id is handed to the parser along with the text, and the
						// parsed books are inserted into the book table before being returned.
						Xml2ParseBookList parser = new Xml2ParseBookList(xml, categoryid);
						BookDBHandler db = new BookDBHandler(context);
						db.insert(parser.getBookList(), context);
						db.destroy();
						return parser.getBookList();
					} else {
						new ExceptionManager().saveException(context,
								NovelInfo.class, new BusinessException(
										"获取config失败，code=\r\n" + statusCode));
						return null;
					}
				} catch (ParseException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (IOException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (Exception e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				}
			} catch (Exception e) {
				new ExceptionManager().saveException(context,
						NovelInfo.class, e);
				return null;
			}
		}
	}
	
	/**
	 * Fetches comments for a book straight from the server with no cache step, so each call goes
	 * to the network when one is available.
	 */
	public static Comment getComments(Context context, String url2getInfo, int bookid, int after, int length) {
		int netState = Tool.currentNet(context);
		if (netState == Config.NoNetwork) {
			return null;
		} else {
			HttpGet httpGet = new HttpGet(url2getInfo);
			RunningInfo.outputRunningInfo(context, "获取小说评论时使用的url",
					url2getInfo);
			try {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					// 获得数据
					HttpResponse response = httpClient.execute(httpGet);
					// 获得返回状态号
					int statusCode = response.getStatusLine().getStatusCode();
					// 获得HttpEntity对象
					HttpEntity httpEntity = response.getEntity();
					String xml = GZip.uncmprss(context, EntityUtils.toString(httpEntity));
					if (statusCode == 200) {
						RunningInfo.outputRunningInfo(context, "返回值", xml);
						// The book id goes to the parser with the text; the result is neither
						// stored nor filtered here.
						Xml2ParseComment parser = new Xml2ParseComment(xml, bookid);
						return parser.getCommentList();
					} else {
						new ExceptionManager().saveException(context,
								NovelInfo.class, new BusinessException(
										"获取config失败，code=\r\n" + statusCode));
						return null;
					}
				} catch (ParseException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (IOException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (Exception e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				}
			} catch (Exception e) {
				new ExceptionManager().saveException(context,
						NovelInfo.class, e);
				return null;
			}
		}
	}
	
	
	/**
	 * Fetches a recommended list from the server; the result is parsed but never written to the
	 * book table.
	 */
	public static List<Book> getNewestBookList(Context context, String url2getInfo) {
		int netState = Tool.currentNet(context);
		if (netState == Config.NoNetwork) {
			return null;
		} else {
			HttpGet httpGet = new HttpGet(url2getInfo);
			RunningInfo.outputRunningInfo(context, "检索小说时使用的url",
					url2getInfo);
			try {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					// 获得数据
					HttpResponse response = httpClient.execute(httpGet);
					// 获得返回状态号
					int statusCode = response.getStatusLine().getStatusCode();
					// 获得HttpEntity对象
					HttpEntity httpEntity = response.getEntity();
					String xml = GZip.uncmprss(context, EntityUtils.toString(httpEntity));
					if (statusCode == 200) {
						RunningInfo.outputRunningInfo(context, "返回值", xml);
						// The parser is given -1 as the category id, since these books come from a
						// list that is not tied to any one category.
						Xml2ParseBookList parser = new Xml2ParseBookList(xml, -1);
						return parser.getBookList();
					} else {
						new ExceptionManager().saveException(context,
								NovelInfo.class, new BusinessException(
										"获取config失败，code=\r\n" + statusCode));
						return null;
					}
				} catch (ParseException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (IOException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (Exception e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				}
			} catch (Exception e) {
				new ExceptionManager().saveException(context,
						NovelInfo.class, e);
				return null;
			}
		}
	}
	
	
	/**
	 * Runs a book search from a URL such as the one getUrl2searchBooklist builds; the result is
	 * parsed with category -1 and not cached.
	 */
	public static List<Book> getsearchBookList(Context context, String url2getInfo) {
		int netState = Tool.currentNet(context);
		if (netState == Config.NoNetwork) {
			return null;
		} else {
			// Unlike the other fetchers, the HttpGet is built inside the outer try, so an
			// exception thrown while creating it from a malformed URL is logged and turned into
			// null rather than reaching the caller.
			try {
				HttpGet httpGet = new HttpGet(url2getInfo);
				RunningInfo.outputRunningInfo(context, "检索小说时使用的url",
						url2getInfo);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					// 获得数据
					HttpResponse response = httpClient.execute(httpGet);
					// 获得返回状态号
					int statusCode = response.getStatusLine().getStatusCode();
					// 获得HttpEntity对象
					HttpEntity httpEntity = response.getEntity();
					String xml = GZip.uncmprss(context, EntityUtils.toString(httpEntity));
					if (statusCode == 200) {
						RunningInfo.outputRunningInfo(context, "返回值", xml);
						Xml2ParseBookList parser = new Xml2ParseBookList(xml, -1);
						return parser.getBookList();
					} else {
						new ExceptionManager().saveException(context,
								NovelInfo.class, new BusinessException(
										"获取config失败，code=\r\n" + statusCode));
						return null;
					}
				} catch (ParseException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (IOException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (Exception e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				}
			} catch (Exception e) {
				new ExceptionManager().saveException(context,
						NovelInfo.class, e);
				return null;
			}
		}
	}
	
	
	/**
	 * Fetches a book's chapter list. The howdo text picks whether the chapter table is tried
	 * first, and a successful fetch replaces that book's cached chapters. A non-null handler is
	 * used to show how many chapters were added.
	 */
	public static List<Chapter> getChapterList(final Context context, String url2getInfo, int categoryid, int bookid, String howdo, Handler handler) {
		List<Chapter> chapterList = null;
		// Only the exact text "cache first" reads the cache; any other value always fetches from
		// the network, which forces a refresh.
		if (howdo.equals("cache first")) {
			try {
				ChapterDBHandler db = new ChapterDBHandler(context);
				chapterList = db.getChapterList(context, categoryid, bookid);
				db.destroy();
				if (chapterList != null && chapterList.size() != 0) {
					return chapterList;
				}
			} catch (Exception e) {
			}
		}
		int netState = Tool.currentNet(context);
		if (netState == Config.NoNetwork) {
			return null;
		} else {
			HttpGet httpGet = new HttpGet(url2getInfo);
			RunningInfo.outputRunningInfo(context, "获取小说信息时使用的url",
					url2getInfo);
			try {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					// 获得数据
					HttpResponse response = httpClient.execute(httpGet);
					// 获得返回状态号
					int statusCode = response.getStatusLine().getStatusCode();
					// 获得HttpEntity对象
					HttpEntity httpEntity = response.getEntity();
					String xml = GZip.uncmprss(context, EntityUtils.toString(httpEntity));
					if (statusCode == 200) {
						RunningInfo.outputRunningInfo(context, "返回值", xml);
						Xml2ParseChapterList parser = new Xml2ParseChapterList(xml, categoryid, bookid);
						// Nothing is written when the parsed list is null or empty, so a bad or
						// empty reply leaves the cached chapters in place; the parsed value is
						// still returned.
						if (parser.getChapterList() != null && parser.getChapterList().size() != 0) {
							ChapterDBHandler db = new ChapterDBHandler(context);
							// The cache is read again here, before the delete below, so the old
							// chapter count is known while it still exists.
							if (handler != null) {
								List<Chapter> cacheChapterList = db.getChapterList(context, categoryid, bookid);
								// With no cached chapters there is no earlier count to compare
								// against, so no toast is shown on a first load.
								if (cacheChapterList == null || cacheChapterList.size() == 0) {
									// nothing cached yet, so there is no update count to show
								} else {
									// The count is a plain difference, e.g. 120 fetched minus 115
									// cached gives 5; it is 0 when nothing changed and negative if
									// the server lists fewer chapters, and either value is still
									// shown.
									final int difference = parser.getChapterList().size() - cacheChapterList.size();
									// The Toast is posted through the handler because this method
									// runs on a worker thread, while a Toast must be shown from a
									// thread with a Looper such as the one the handler belongs to.
									handler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(context, "更新了" + difference + "章", Toast.LENGTH_LONG).show();
										}
									});
								}
							}
							// The delete runs before the insert, so the book's chapters are
							// replaced rather than appended; it keys on bookid alone.
							db.delete(bookid);
							db.insert(parser.getChapterList(), context);
							db.destroy();
						}
						// The parsed list is returned whether or not it was stored.
						return parser.getChapterList();
					} else {
						new ExceptionManager().saveException(context,
								NovelInfo.class, new BusinessException(
										"获取config失败，code=\r\n" + statusCode));
						return null;
					}
				} catch (ParseException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (IOException e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				} catch (Exception e) {
					new ExceptionManager().saveException(context,
							NovelInfo.class, e);
					new ExceptionManager().saveException(context,
							NovelInfo.class, new BusinessException(
									"获取config文件时发送异常\r\n" + e));
					return null;
				}
			} catch (Exception e) {
				new ExceptionManager().saveException(context,
						NovelInfo.class, e);
				return null;
			}
		}
	}
	
	/**
	 * Each URL builder only formats its arguments into a fixed address; paging lists take after as
	 * the start offset and length as the page size, e.g. (3, 20, 10) gives
	 * classid=3&after=20&length=10.
	 */
	public static String getUrl2Booklist (int classid, int after, int length) {
		String url = String.format("http://novels.example/bookSummary?requestType=getClassBook&classid=%d&after=%d&length=%d",
				classid, after, length);
		return url;
	}

	public static String getUrl2newestBooklist (int after, int length) {
		String url = String.format("http://novels.example/bookSummary?requestType=recommend&after=%d&length=%d", after, length);
		return url;
	}
	public static String getUrl2hotBooklist (int after, int length) {
		String url = String.format("http://novels.example/bookSummary?requestType=getHot&after=%d&length=%d", after, length);
		return url;
	}
	public static String getUrl2weekhotBooklist (int after, int length) {
		String url = String.format("http://novels.example/bookSummary?requestType=weekHot&after=%d&length=%d", after, length);
		return url;
	}
	public static String getUrl2monthhotBooklist (int after, int length) {
		String url = String.format("http://novels.example/bookSummary?requestType=monthHot&after=%d&length=%d", after, length);
		return url;
	}
	public static String getUrl2boyhotBooklist (int after, int length) {
		String url = String.format("http://novels.example/bookSummary?requestType=boyHot&after=%d&length=%d", after, length);
		return url;
	}
	public static String getUrl2girlhotBooklist (int after, int length) {
		String url = String.format("http://novels.example/bookSummary?requestType=girlHot&after=%d&length=%d", after, length);
		return url;
	}
	/**
	 * The keyword is put into the query exactly as passed, through %s, with no change made to it
	 * here.
	 */
	public static String getUrl2searchBooklist (String keyword) {
		String url = String.format("http://novels.example/bookSummary?requestType=searchBook&searchWord=%s", keyword);
		return url;
	}
	/**
	 * Gives the chapter-list address that getChapterList is normally called with for the same
	 * bookid.
	 */
	public static String getUrl2Chapterlist (int bookid) {
		String url = String.format("http://novels.example/bookContent?type=chapter&bookid=%d", bookid);
		return url;
	}
	/**
	 * Selects the text of one chapter by pairing the book id with the chapter's content id.
	 */
	public static String getUrl2ChapterContent (int bookid, int contentid) {
		String url = String.format("http://novels.example/bookContent?type=content&bookid=%d&contentid=%d", bookid, contentid);
		return url;
	}
	public static String getUrl2Comment (int bookId, int after, int length) {
		String url = String.format("http://novels.example/bookComment?requestType=getComments&bookid=%d&after=%d&length=%d", bookId, after, length);
		return url;
	}
	/**
	 * Comment text and score are sent as query parameters of a GET address; the comment goes in
	 * through %s just as it is given.
	 */
	public static String getUrl2ReportComment (int bookId, String comment, int score) {
		String url = String.format("http://novels.example/bookComment?requestType=reportComments&bookid=%d&comment=%s&score=%d", bookId, comment, score);
		return url;
	}
}
