/*
 * Drives the keyword screen and the home-screen widget under Robolectric against the servers
 * TestSupport starts. Each test seeds keywords into the pool and checks the views that show them.
 * Tapping a keyword or searching must start a browser view of /j10ad/ea2.jsp with the keyword as
 * the key parameter. Hot words fetched in the background must be appended to the pool, ending with
 * 宫斗. The shadow AppWidgetManager below passes provider-wide updates on to each widget, so
 * getViewFor shows what was last drawn.
 */
package com.dravoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dravoto.keywordsflow.KeywordsFlow;
import com.dravoto.keywordswidget.ExampleAppWidgetProvider;
import com.dravoto.keywordswidget.UpdateService;
import com.synodex.R;
import com.synodex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The keyword screen and the home-screen search widget, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = KeywordsAndWidgetTest.HomeScreenAppWidgetManager.class)
public class KeywordsAndWidgetTest {
	private Application app;

	@Before
	public void setUp() {
		// The servers are started before each test so the screens and the widget have something to
		// fetch from.
		TestSupport.startServers();
		app = RuntimeEnvironment.getApplication();
	}

	private String pool() {
		return app.getSharedPreferences(Config.KEYWORD, Context.MODE_PRIVATE).getString(Config.KEYWORDS, "");
	}

	/**
	 * Takes the next activity the app started, so each call uses up one started intent, and checks
	 * that it views the search page with this keyword.
	 */
	private void assertBrowserSearch(String keyword) {
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("/j10ad/ea2.jsp", browser.getData().getPath());
		assertEquals(keyword, browser.getData().getQueryParameter("key"));
	}

	/** Runs UpdateService with the intent a widget click sent, as the system does. */
	private void runStartedService() {
		// A widget click only queues a service start. This takes that queued intent, checks that
		// it targets UpdateService, and runs onCreate and then onStartCommand with it, as the
		// system would.
		Intent sent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), sent.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, sent).create().startCommand(0, 1);
	}

	/**
	 * Stores 书名A, 书名B and so on in order, so a count of 12 gives a pool running from 书名A to 书名L.
	 */
	private void storeKeywords(int count) {
		for (int i = 0; i < count; i++) {
			KeyWordManagement.addKeyWord(app, "书名" + (char) ('A' + i));
		}
	}

	@Test
	public void keywordScreenFliesStoredKeywordsOpensBrowserAndStoresHotWords() throws Exception {
		// Twelve words are stored but the flow holds ten children, so its fourth child is 书名D.
		storeKeywords(12);
		KeywordsActivity activity = Robolectric.buildActivity(KeywordsActivity.class).setup().get();
		KeywordsFlow flow = (KeywordsFlow) activity.findViewById(R.id.raldara_act_keywordinput_keywords_flow);
		assertEquals(10, flow.getChildCount());

		TextView keyword = (TextView) flow.getChildAt(3);
		assertEquals("书名D", keyword.getText().toString());
		keyword.performClick();
		assertBrowserSearch("书名D");
		((EditText) activity.findViewById(R.id.raldara_act_keywordinput_edit)).setText("剑 来");
		activity.findViewById(R.id.raldara_act_keywordinput_btn_search).performClick();
		assertBrowserSearch("剑 来");

		// The hot-word fetch finishes in the background. Once the pool ends with 宫斗, the fetched
		// words have been appended while the seeded words stay first.
		TestSupport.waitFor(() -> pool().endsWith(",宫斗"));
		assertTrue(pool().startsWith("书名A,书名B,"));
		// The fetched words follow 书名L directly, so they were added after the seeded ones.
		assertTrue(pool().contains(",书名L,星河剑帝,万古神皇录,"));
	}

	@Test
	public void widgetShowsStoredKeywordsInTwoLinesAndKeywordOpensBrowser() throws Exception {
		// The widget spreads the first ten stored words over its text views: textView1 shows 书名A,
		// textView6 书名F and textView10 书名J.
		storeKeywords(12);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(ExampleAppWidgetProvider.class, R.layout.raldara_search_widget);
		View widget = shadowOf(manager).getViewFor(id);
		TextView first = (TextView) widget.findViewById(R.id.raldara_search_widget_textView1);
		assertEquals("书名A", first.getText().toString());
		assertEquals("书名F", ((TextView) widget.findViewById(R.id.raldara_search_widget_textView6)).getText().toString());
		assertEquals("书名J", ((TextView) widget.findViewById(R.id.raldara_search_widget_textView10)).getText().toString());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.raldara_search_widget_imageView9).getVisibility());

		// A widget keyword goes through UpdateService; the browser search starts only once that
		// service has run.
		first.performClick();
		runStartedService();
		assertBrowserSearch("书名A");
	}

	@Test
	public void widgetRefreshRedrawsStoredKeywordsAndStoresHotWords() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(ExampleAppWidgetProvider.class, R.layout.raldara_search_widget);
		// Creating the widget starts a hot-word fetch. Waiting for it to finish keeps its late
		// write out of the pool that is cleared and reseeded next.
		TestSupport.waitFor(() -> pool().endsWith(",宫斗"));
		app.getSharedPreferences(Config.KEYWORD, Context.MODE_PRIVATE).edit().clear().commit();
		storeKeywords(12);

		// After img2's click has run through the service, the widget shows the reseeded pool from
		// 书名A, and another fetch appends hot words after it.
		shadowOf(manager).getViewFor(id).findViewById(R.id.raldara_widget_img2).performClick();
		runStartedService();
		View widget = shadowOf(manager).getViewFor(id);
		assertEquals("书名A", ((TextView) widget.findViewById(R.id.raldara_search_widget_textView1)).getText().toString());
		assertEquals("书名J", ((TextView) widget.findViewById(R.id.raldara_search_widget_textView10)).getText().toString());
		TestSupport.waitFor(() -> pool().endsWith(",宫斗"));
		assertTrue(pool().startsWith("书名A,"));

		// The search icon also goes through UpdateService, which then opens KeywordsActivity.
		widget.findViewById(R.id.raldara_appwidget_ic_search1).performClick();
		runStartedService();
		assertEquals(KeywordsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// the keywords stay when the home screen builds the widget again
		shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
		widget = shadowOf(manager).getViewFor(id);
		assertEquals("书名A", ((TextView) widget.findViewById(R.id.raldara_search_widget_textView1)).getText().toString());
	}

	/** The home screen's part: an update sent for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreenAppWidgetManager extends ShadowAppWidgetManager {
		/**
		 * Turns an update sent for the provider into an update of each widget id the manager holds
		 * for that provider, so getViewFor returns the redrawn views.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
