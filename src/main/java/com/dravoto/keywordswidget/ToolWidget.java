/*
 * Fills a home-screen keyword widget with up to ten keywords in two rows of five. It can fill
 * either a RemoteViews for an app widget or an inflated View, and it also holds helpers for
 * looking up resources by name, reading assets config and opening a search URL. Keywords come from
 * KeyWordManagement.getKeywords. setFirstLine fills the first row and returns the index of the
 * next unused keyword, and setSecondLine continues from that index. In RemoteViews mode, taps
 * become PendingIntents to UpdateService that carry the keyword. In View mode, taps broadcast
 * "HideFlowView" and then open the browser with the keyword. Every view id is resolved by name
 * through Resources.getIdentifier at the point of use, and nothing is cached.
 */
package com.dravoto.keywordswidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dravoto.KeyWordManagement;
import com.dravoto.KeywordsActivity;
import com.dravoto.keywordsfetch.MyRunnable;
import com.dravoto.keywordsfetch.Suggestion;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Holds only static methods and no fields, so callers share no state through it. Every call works
 * only on the Context and views it is passed.
 */
public class ToolWidget {


	/**
	 * 
	 * @param context
	 *            需要获取的资源所在的包的Context,这里指的是当前应用程序的上下文
	 * @param drawableResourceName
	 *            需要获取的图片的名称
	 * @return 返回图片资源的ID
	 */
	public static int getDrawableResIDByName(Context context,
			String drawableResourceName) {

		Resources res = context.getResources();

		// getIdentifier returns 0 when the package has no drawable of that name, so a caller must
		// treat 0 as "not found" rather than as a real ID.
		return res.getIdentifier(drawableResourceName, "drawable",context.getPackageName());
	}
	
	/**
	 * Resolves an anim resource by name within this application's package. Like the other lookups
	 * here, it returns 0 when the name does not exist.
	 */
	public static int getAnimResIDByName(Context context,
			String aniResourceName) {

		Resources res = context.getResources();

		return res.getIdentifier(aniResourceName, "anim",context.getPackageName());
	}
	
	/**
	 * 从assets中的cid文件读取配置项，读取失败时返回null
	 */
	public static String getConfiguracion(Context ctx,String para) {
		String dato = null;
		// The asset is parsed as a java.util.Properties file (key=value lines). It is opened and
		// parsed again on every call, and openBrowser calls this once per click.
		Properties p = new Properties();
		try {
			InputStream ins = ctx.getAssets().open("cid");
			p.load(ins);
			ins.close();
			// A key that is absent from the file also yields null, so a caller cannot tell a
			// missing key from a read failure.
			dato = p.getProperty(para);
		} catch (IOException e) {

		}
		return dato;
	}
	
	/**
	 * 
	 * @param context
	 *            需要获取的资源所在的包的Context,这里指的是当前应用程序的上下文
	 * @param layoutName
	 *            需要获取的layout的名称
	 * @return 返回layout资源的ID
	 */
	public static int getLayoutResIDByName(Context context, String layoutName) {

		Resources res = context.getResources();

		// Returns 0 when no layout has this name.
		return res.getIdentifier(layoutName, "layout",context.getPackageName());

	}

	/**
	 * 
	 * @param context
	 *            需要获取的资源所在的包的Context,这里指的是当前应用程序的上下文
	 * @param idName
	 *            需要获取的id的名称
	 * @return 返回要获取的ID
	 */
	public static int getIdResIDByName(Context context, String idName) {
		Resources res = context.getResources();

		// Each widget slot calls this again for the same name. A misspelled name gives 0, and a 0
		// ID passed to findViewById returns null.
		return res.getIdentifier(idName, "id", context.getPackageName());
	}

	/**
	 * 
	 * @param context
	 *            需要获取的资源所在的包的Context,这里指的是当前应用程序的上下文
	 * @param pkgName
	 *            需要获取的APK的包名
	 * @return 返回APK的文件名，未安装时返回null
	 */
	public static String getAPKName(Context context, String pkgName) {
		PackageManager manager = context.getPackageManager();
		// Flag 0 asks only for basic PackageInfo. The result is scanned linearly, and the scan
		// stops at the first package whose name matches exactly.
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			if (pkgList.get(i).applicationInfo.packageName
					.equals(pkgName)) {
				// Returns only the last path segment of the APK location. For example, a sourceDir
				// of "/data/app/pkg.apk" splits on "/" and gives "pkg.apk".
				String[] info = pkgList
						.get(i).applicationInfo.sourceDir.split("/");
				return info[info.length - 1];
			}
		}
		return null;
	}
	

	public static  void openBrowser(Context mContext, String key1) {  
	    // The keyword goes through Uri.encode, so "a b" is sent as "a%20b", while the cid value is
	    // inserted as-is. If the cid asset or key is missing, Java string concatenation inserts
	    // the text "null".
	    final String URL = "http://ad2.search.example:8080/j10ad/ea2.jsp?channel=11&wver=t&cid="+getConfiguracion(mContext,"cid")+"&key="+Uri.encode(key1);  
	    launch(mContext,URL,"com.android.browser","com.android.browser.BrowserActivity");
	}   
	public static  void launch(Context mContext, String URL, String packageName,
			String packageclass) {
		Intent intent = new Intent();
		// ACTION_VIEW with an http URI lets any installed web handler open the link.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(URL);
		intent.setData(content_url);
		// The explicit component is set only when the package is installed. Otherwise the intent
		// stays implicit and the system picks a handler, and if there is none, startActivity
		// throws ActivityNotFoundException.
		if (ToolWidget.getAPKName(mContext,packageName) != null) // 如果指定的浏览器存在，默认使用该浏览器
			intent.setClassName(packageName, packageclass);
		// FLAG_ACTIVITY_NEW_TASK is needed because the context here may be a service or
		// application context rather than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * Builds a PendingIntent that starts UpdateService with the extra "ResourceId" set to i. The
	 * request code j is what tells apart PendingIntents built from the same component.
	 */
	public static PendingIntent getPressPendingIntent(Context context, int i, int j) {
      Intent itFocus = new Intent(context, UpdateService.class);
      itFocus.putExtra("ResourceId", i);
      // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and an
      // equal intent, so the new extras take effect. Extras are ignored when intents are compared,
      // so two slots sharing j would overwrite each other.
      PendingIntent pendingIntentFoucs = PendingIntent.getService(context, j, itFocus,PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntentFoucs;
	}
	
	/**
	 * Works like getPressPendingIntent but also carries the keyword as "TextViewContent". The row
	 * fillers pass slot numbers 1 to 10 as j, which keeps the ten click targets separate.
	 */
	public static PendingIntent getDisplayPendingIntent(Context context, int i, String query, int j) {
	      Intent itFocus = new Intent(context, UpdateService.class);
	      itFocus.putExtra("ResourceId", i);
	      itFocus.putExtra("TextViewContent", query);
	      PendingIntent pendingIntentFoucs = PendingIntent.getService(context, j, itFocus,PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntentFoucs;
	}

	/**
	 * Hides all ten text slots and the separator images 1-4 and 6-9 in the RemoteViews. No
	 * imageView5 or imageView10 is touched here or shown by the fillers. Image k is the separator
	 * shown together with text slot k+1. The loop with one branch per index simply applies these
	 * calls in order.
	 */
	public static void setAllGone(Context context, RemoteViews remoteViews) {
		for (int i = 0; i < 10; i++) {
			if (i == 0) {
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView1"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView1"),
						View.GONE);
			}
			if(i==1){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView2"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView2"),
						View.GONE);
			}
			if(i==2){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView3"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView3"),
						View.GONE);
			}
			if(i==3){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView4"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView4"),
						View.GONE);
			}
			if(i==4){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView5"),
						View.GONE);
			}
			if(i==5){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView6"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView6"),
						View.GONE);
			}
			if(i==6){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView7"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView7"),
						View.GONE);
			}
			if(i==7){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView8"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView8"),
						View.GONE);
			}
			if(i==8){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView9"),
						View.GONE);
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_imageView9"),
						View.GONE);
			}
			if(i==9){
				remoteViews.setViewVisibility(
						getIdResIDByName(context,"raldara_search_widget_textView10"),
						View.GONE);
			}
		}
	}



	/**
	 * Fills text slots 1-5 of the RemoteViews from keywords, starting at index j, and returns the
	 * index of the first keyword not consumed. That index is the starting point for setSecondLine.
	 * An empty array skips the loop and returns j unchanged.
	 */
	public static int setFirstLine(Context context, RemoteViews remoteViews,
			String[] keywords, int j) {
		int total=0;
		// i counts slots and j counts keywords. The two advance separately because skipped
		// keywords use no slot.
		for (int i = 0; i < 5 && j!=keywords.length;) {
			// Keywords shorter than 2 characters are passed over without using a slot.
			if (keywords[j].length() >= 2) {
				// A keyword that would bring total to LIMITEDLEN (400) or more leaves this slot empty. j does
				// not advance, so the same keyword is tried in the next slot. Since total never
				// shrinks, that keyword stays unplaced and its index is what the method returns.
				if (i == 0&&keywords[j].length()+total<Config.LIMITEDLEN) {
					// In each branch the i test comes first. So after j++ moves past the last
					// keyword, the later branches stop at i and never read keywords[j] out of
					// range.
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView1"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView1"),
							View.VISIBLE);
					// The click target sends UpdateService the ID of the view named
					// raldara_textarea and the keyword text. Slot number 1 is the request code.
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView1") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],1));
					total=total+keywords[j].length();
					j++;
				}
				if (i == 1&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView2"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView2"),
							View.VISIBLE);
					// Slots 2-5 also show the separator image that sits before them, imageView(i).
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView1"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView2") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],2));
					total=total+keywords[j].length();
					j++;
				}
				if (i == 2&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView3"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView3"),
							View.VISIBLE);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView2"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView3") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],3));

					// From slot 3 on, a keyword longer than 6 characters adds only 7 to total. For
					// example, a 10-character keyword adds 7 and a 4-character keyword adds 4. The
					// fit test above still uses the full length.
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 3&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView4"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView4"),
							View.VISIBLE);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView3"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView4") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],4));
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 4&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView5"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView5"),
							View.VISIBLE);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView4"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView5") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],5));
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				// 每轮只填一个位置，长度超限时该位置留空
				i++;
			} else {
				// Skipping a short keyword leaves i unchanged, so the same slot is tried with the
				// next keyword.
				j++;
				if (j == keywords.length) {
					// Reaching the end while skipping returns at once. The loop condition would
					// give the same result.
					return j;
				}
			}
		}
		// If the loop ends because all five slots were tried, j points at the next keyword for the
		// second row. If it ends because the array ran out, j equals keywords.length.
		return j;
	}

	/**
	 * Fills slots 6-10 and separators 6-9 with the same rules as setFirstLine. Any keyword after
	 * the tenth placed one is never shown.
	 */
	public static void setSecondLine(Context context, RemoteViews remoteViews,
			String[] keywords, int j) {
		// The length budget starts again from 0, so the second row has its own LIMITEDLEN check
		// separate from the first.
		int total=0;
		for (int i = 0; i < 5 && j!=keywords.length;) {
			if (keywords[j].length() >= 2) {
				if (i == 0&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView6"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView6"),
							View.VISIBLE);
					// Request codes 6-10 continue after the first row's 1-5, so all ten
					// PendingIntents stay distinct.
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView6") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],6));
					total=total+keywords[j].length();
					j++;
				}
				if (i == 1&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView7"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView7"),
							View.VISIBLE);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView6"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView7") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],7));
					total=total+keywords[j].length();
					j++;
				}
				if (i == 2&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView8"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView8"),
							View.VISIBLE);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView7"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView8") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],8));

					// The same cap of 7 applies to long keywords in slots 8-10 as in slots 3-5.
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 3&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView9"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView9"),
							View.VISIBLE);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView8"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView9") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],9));
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 4&&keywords[j].length()+total<Config.LIMITEDLEN) {
					remoteViews.setTextViewText(
							getIdResIDByName(context,"raldara_search_widget_textView10"),
							keywords[j]);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_textView10"),
							View.VISIBLE);
					remoteViews.setViewVisibility(
							getIdResIDByName(context,"raldara_search_widget_imageView9"),
							View.VISIBLE);
					remoteViews.setOnClickPendingIntent(getIdResIDByName(context,"raldara_search_widget_textView10") , getDisplayPendingIntent(context,getIdResIDByName(context,"raldara_textarea") , keywords[j],10));
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				i++;
			} else {
				j++;
				if (j == keywords.length) {
					// Nothing is returned because the caller starts no further row.
					return;
				}
			}
		}
	}

	/**
	 * Rebuilds the whole widget content into remoteView from a fresh keyword list.
	 */
	public static void setRemoteView(Context context, RemoteViews remoteView) {
		String[] keywords = KeyWordManagement.getKeywords(context,true);
		int j = 0;
		// Hiding everything first means any slot this pass does not fill ends up GONE, rather than
		// keeping text or visibility from an earlier update.
		setAllGone(context, remoteView);
		// The returned index hands the second row the first keyword the first row did not place,
		// so no keyword appears twice.
		j = setFirstLine(context, remoteView, keywords, j);
		setSecondLine(context, remoteView, keywords, j);
	}

	/**
	 * View-based version of setFirstLine, with the same slot, skip and budget rules. It acts on
	 * real TextViews found in views. Unlike setRemoteView, nothing here hides slots first, so
	 * slots left unfilled keep whatever text and visibility they already had.
	 */
	public static int setFirstLine(Context context, View views,
			String[] keywords, int j) {

		int total=0;
		for (int i = 0; i < 5 && j!=keywords.length;) {
			if (keywords[j].length() >= 2) {
				if (i == 0&&keywords[j].length()+total<Config.LIMITEDLEN) {
					// The cast assumes the id names a TextView. If the id is missing, findViewById
					// returns null and the next call throws NullPointerException.
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView1"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setSingleLine();
					// TruncateAt.valueOf("END") resolves to TruncateAt.END, and with setSingleLine
					// it cuts off text that overflows at its end.
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					// Every slot gets a new listener that reads the label's text when tapped, not
					// when the listener is set.
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					total=total+keywords[j].length();
					j++;
				}
				if (i == 1&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView2"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView1"));
					imageView.setVisibility(View.VISIBLE);
					total=total+keywords[j].length();
					j++;
				}
				if (i == 2&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView3"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					// From slot 3 on, the label is also limited to 7 ems and ellipsized. This sits
					// with the cap of 7 that these slots add to total.
					textView.setMaxEms(7);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView2"));
					imageView.setVisibility(View.VISIBLE);
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 3&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView4"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setMaxEms(7);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView3"));
					imageView.setVisibility(View.VISIBLE);
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 4&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView5"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setMaxEms(7);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView4"));
					imageView.setVisibility(View.VISIBLE);
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				i++;
			} else {
				j++;
				if (j == keywords.length) {
					return j;
				}
			}
		}
		return j;
	}

	/**
	 * Returns a listener that sends the "HideFlowView" broadcast and then opens the search URL for
	 * the tapped label's current text.
	 */
	private static OnClickListener getTextOnClickListener(final Context context,
			final TextView textView1) {
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The broadcast goes out before the browser is launched, so receivers for
				// "HideFlowView" see it first.
				sendBroadcast(context, "HideFlowView");
				String text = textView1.getText().toString();
				ToolWidget.openBrowser(context,text);
			}
		};
		return onClickListener;
	}

	/**
	 * Returns a listener that sends "HideFlowView" and then opens KeywordsActivity in a new task.
	 * The textView argument is not used inside the listener.
	 */
	private static OnClickListener getSearchActivityOnClickListener(
			final Context context, final TextView textView) {
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(context, "HideFlowView");

				Intent startSearch = new Intent(context, KeywordsActivity.class);
				startSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startSearch);
			}
		};
		return onClickListener;
	}

	/**
	 * Returns the refresh handler. It refills both keyword rows of view from a fresh keyword list
	 * and then starts a suggestion request through Suggestion.getSuggest.
	 */
	private static OnClickListener getButtonOnClickListener(
			final Context context, final View view) {
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap fetches the list again, so a tap picks up changes in KeyWordManagement.
				String[] keywords = KeyWordManagement.getKeywords(context,true);
				int j = 0;
				j = setFirstLine(context, view, keywords, j);
				setSecondLine(context, view, keywords, j);
				// new Handler() binds to the Looper of the calling thread, which for onClick is
				// the UI thread.
				Handler myHandler = new Handler();
				// The EditText and ListView are created here, not taken from view, so they are
				// never attached to the displayed hierarchy.
				EditText searchTextView = new EditText(context);
				ListView suggestListView = new ListView(context);
				MyRunnable myRunable = new MyRunnable(context, myHandler,
						searchTextView, suggestListView);
				// The first argument is passed as null. The other arguments reuse the handler and
				// runnable built just above.
				Suggestion.getSuggest(null, myRunable, myHandler, true);
				
			}

		};
		return onClickListener;
	}

	/**
	 * View-based version of setSecondLine. It fills slots 6-10 and separators 6-9 from index j
	 * with the same rules and its own length budget.
	 */
	public static void setSecondLine(Context context, View views,
			String[] keywords, int j) {
		int total=0;
		for (int i = 0; i < 5 && j!=keywords.length;) {
			if (keywords[j].length() >= 2) {
				if (i == 0&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView6"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setSingleLine();
					// As in the first row, each label is forced to one line and truncated at the
					// end.
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					total=total+keywords[j].length();
					j++;
				}
				if (i == 1&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView7"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView6"));
					imageView.setVisibility(View.VISIBLE);
					total=total+keywords[j].length();
					j++;
				}
				if (i == 2&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView8"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					// Slots 8-10 get the same 7-em limit as slots 3-5.
					textView.setMaxEms(7);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView7"));
					imageView.setVisibility(View.VISIBLE);
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 3&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView9"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setMaxEms(7);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView8"));
					imageView.setVisibility(View.VISIBLE);
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				if (i == 4&&keywords[j].length()+total<Config.LIMITEDLEN) {
					TextView textView = (TextView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_textView10"));
					textView.setText(keywords[j]);
					textView.setVisibility(View.VISIBLE);
					textView.setMaxEms(7);
					textView.setSingleLine();
					textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					textView.setTextColor(0xFF015D6E);
					textView.setOnClickListener(getTextOnClickListener(context,
							textView));
					ImageView imageView = (ImageView) views
							.findViewById(getIdResIDByName(context,
									"raldara_search_widget_imageView9"));
					imageView.setVisibility(View.VISIBLE);
					if(keywords[j].length()>6)
					{
						total=total+6+1;
					}else
					{
						total=total+keywords[j].length();
					}
					j++;
				}
				i++;
			} else {
				j++;
				if (j == keywords.length) {
					// Once skipping uses up the array, the remaining slots stay as they were.
					return;
				}
			}
		}
	}

	/**
	 * Wires the refresh image and the search label, then fills both keyword rows. The inflated
	 * view must contain every raldara id used here; findViewById returns null for a missing one,
	 * and the following call then throws NullPointerException.
	 */
	public static void setView(Context context, View inflate) {
		// raldara_widget_img2 becomes the refresh control. A tap refills both rows of this same
		// inflated view.
		ImageView imageView = (ImageView) inflate
				.findViewById(getIdResIDByName(context,
						"raldara_widget_img2"));
		imageView.setOnClickListener(getButtonOnClickListener(context, inflate));

		TextView textView = (TextView) inflate
				.findViewById(getIdResIDByName(context,
						"raldara_appwidget_ic_search1"));
		// The search label is made visible regardless of its layout default, and tapping it opens
		// KeywordsActivity.
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(getSearchActivityOnClickListener(context,
				textView));
		
		// The initial fill follows the same order as setRemoteView: the first row's return value
		// seeds the second row. No setAllGone step runs here.
		String[] keywords = KeyWordManagement.getKeywords(context,true);
		int j = 0;
		j = setFirstLine(context, inflate, keywords, j);
		setSecondLine(context, inflate, keywords, j);
	}

	/**
	 * Sends an implicit broadcast whose only content is the action string item, with no extras or
	 * target component. Only receivers registered for that exact action get it.
	 */
	public static void sendBroadcast(Context context, String item) {
		Intent intent = new Intent();
		intent.setAction(item);
		context.sendBroadcast(intent);
	}
}
