/*
 * Tests the post screen against the stub site. It covers loading a post with its image, comment
 * count and related posts, inline image drawing, offline and error handling, bookmarks, comments,
 * links in the content, and back. open builds the screen with a post id and a fixed title.
 * openAndLoad also waits until the fetched title shows. started checks the class of the next
 * launched activity and returns its intent. Tests that set AppConfig.useWebView rely on Harness to
 * reset it after each test.
 */
package com.velvitra.circular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velvitra.circular.activities.ExternalPageActivity;
import com.velvitra.circular.activities.ImageViewActivity;
import com.velvitra.circular.activities.MainActivity;
import com.velvitra.circular.activities.PostComments;
import com.velvitra.circular.activities.PostViewActivity;

import com.velvitra.circular.app.AppConfig;

import app.util.AppUtils;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class PostViewActivityTest extends Harness {
	/**
	 * The title of post P1, which several tests expect once that post loads.
	 */
	static final String LIBRARY = "City council opens the new library";

	private PostViewActivity open(String id) {
		// The fixed title extra is passed on to the comments screen, where the comments test finds
		// it.
		Intent intent = new Intent().putExtra("post_id", id).putExtra("post_title", "Title");
		return Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
	}

	private PostViewActivity openAndLoad(String id) throws InterruptedException {
		PostViewActivity activity = open(id);
		TextView title = activity.findViewById(R.id.title);
		// The title view stays empty until the post is fetched, so a non-empty title marks the end
		// of loading.
		await(() -> title.getText().length() > 0);
		return activity;
	}

	private void awaitToast(String text) throws InterruptedException {
		// Toasts come after asynchronous replies, so the latest toast is polled rather than read
		// once.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Intent started(PostViewActivity activity, Class<?> screen) {
		// getNextStartedActivity consumes each intent, so successive calls check launches in the
		// order they happened.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsThePostWithItsImageCommentsAndRelatedPosts() throws Exception {
		PostViewActivity activity = openAndLoad("P1");
		assertEquals(LIBRARY, ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.description)).getText().toString().contains("ten thousand books"));
		assertEquals("Comments (2)", ((TextView) activity.findViewById(R.id.btnViewComments)).getText().toString());
		// Related posts show in their own container, and the only one for P1 is the protected
		// post.
		assertEquals(Arrays.asList("Members only: the budget draft"), titles(activity.findViewById(R.id.relatedPostsContainer)));
		ImageView header = activity.findViewById(R.id.image);
		await(() -> header.getDrawable() != null);
		assertTrue(logged("PostView PostTitle=" + LIBRARY));
		// The app must not allow cleartext traffic, so that bit of the application flags has to be
		// zero.
		assertEquals(0, activity.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC);

		// With useWebView set, the post is rendered as a full HTML document in descriptionHTML and
		// the plain text view is hidden.
		AppConfig.useWebView = true;
		activity = openAndLoad("P2");
		String html = shadowOf((WebView) activity.findViewById(R.id.descriptionHTML)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<title>Phones get faster</title>") && html.contains("twice as fast"));
		assertEquals(View.GONE, activity.findViewById(R.id.description).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void inlineImageOfTheTextIsDrawnWholeOnceFetched() throws Exception {
		TextView text = openAndLoad("P1").findViewById(R.id.description);
		Spanned spanned = (Spanned) text.getText();
		// The first ImageSpan is the inline image of P1's text.
		ImageSpan span = spanned.getSpans(0, text.length(), ImageSpan.class)[0];
		Drawable image = span.getDrawable();
		// The span's drawable has empty bounds until the fetched image sets them.
		await(() -> !image.getBounds().isEmpty());
		// Idling lets the text view lay out again with the new image size.
		shadowOf(Looper.getMainLooper()).idle();
		int line = text.getLayout().getLineForOffset(spanned.getSpanStart(span));
		// The line holding the image must be at least as tall as the image, or its lower part
		// would be cut off.
		assertTrue(text.getLayout().getLineBottom(line) - text.getLayout().getLineTop(line) >= image.getBounds().height());
		Bitmap drawn = Bitmap.createBitmap(image.getBounds().width(), image.getBounds().height(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));
		// A non-transparent bottom-right pixel shows that the image is drawn over its full bounds,
		// not only its upper part.
		assertNotEquals(Color.TRANSPARENT, drawn.getPixel(drawn.getWidth() - 1, drawn.getHeight() - 1));
	}

	@Test
	public void offlineShowsTheCachedPostOrClosesTheScreen() throws Exception {
		// Loading P1 once while online gives the app a stored copy to fall back on.
		openAndLoad("P1");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the site stopped, only stored content can appear.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		site.stop();
		// The title is read right after setup with no wait, so the stored copy must show at once.
		assertEquals(LIBRARY, ((TextView) open("P1").findViewById(R.id.title)).getText().toString());
		PostViewActivity neverOpened = open("P2");
		// P2 was never loaded, so there is nothing to show: a toast appears and the screen closes.
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(neverOpened.isFinishing());
	}

	@Test
	public void errorsShowTheSitesCodeAndMessage() throws Exception {
		open("P999");
		// The toast joins the site's error code and message with a colon and a space.
		awaitToast("rest_post_invalid_id: Invalid post ID.");
		// With a different password on the stub site, the request for P1 ends in the forbidden
		// error below.
		site.password = "another";
		open("P1");
		awaitToast("rest_forbidden: Sorry, you are not allowed to do that.");
		// With the site stopped there is no error body, so a generic message is shown.
		site.stop();
		open("P1");
		awaitToast("The server is not available. Please try again later.");
	}

	@Test
	public void bookmarkAddAndRemoveSwapTheMenuAndTheBookmarksList() throws Exception {
		PostViewActivity activity = openAndLoad("P1");
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		shadowOf(activity).clickMenuItem(R.id.add_bookmark);
		assertEquals("Post added to your bookmarks", ShadowToast.getTextOfLatestToast());
		// The add and remove items swap as soon as the click is handled.
		assertFalse(menu.findItem(R.id.add_bookmark).isVisible());
		assertTrue(menu.findItem(R.id.remove_bookmark).isVisible());
		// Rebuilding the menu keeps the swap, so the state comes from the stored bookmark and not
		// only from the click.
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.findItem(R.id.add_bookmark).isVisible());
		// A new main screen lists the stored bookmarks, here only P1.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
		assertEquals(Arrays.asList(LIBRARY), titles(main.findViewById(R.id.frame_container)));

		// Reopening P1 after bookmarking it offers remove, which this half of the test uses.
		activity = openAndLoad("P1");
		menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		shadowOf(activity).clickMenuItem(R.id.remove_bookmark);
		assertEquals("Post removed from your bookmarks", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.findItem(R.id.add_bookmark).isVisible());
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.findItem(R.id.add_bookmark).isVisible());
		// The same main screen is asked again, and after the removal its frame shows no text at
		// all.
		shadowOf(main).clickMenuItem(R.id.menu_bookmarks);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), texts(main.findViewById(R.id.frame_container)));
	}

	@Test
	public void openingABookmarkedPostRefreshesItsStoredCopy() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The stored copy is keyed by the bare number, without the P that the intent's id carries,
		// and holds an old title.
		AppUtils.updatePost(context, "1", new JSONObject().put("id", 1).put("name", "Old title"));
		openAndLoad("P1");
		// Opening the post overwrites the stored copy with the fetched title.
		assertEquals(LIBRARY, AppUtils.getPostJson(context, "1").getString("name"));
	}

	@Test
	public void relatedProtectedPostOpensOnlyWithItsPassword() throws Exception {
		PostViewActivity activity = openAndLoad("P1");
		RecyclerView related = list(activity.findViewById(R.id.relatedPostsContainer));
		// Related row 0 is protected: a wrong password starts nothing, and the right one opens P5.
		tap(related, 0);
		answerPassword("guess");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(related, 0);
		answerPassword("open-sesame");
		assertEquals("P5", started(activity, PostViewActivity.class).getStringExtra("post_id"));
	}

	@Test
	public void commentsListAndStoreANewOneWhereThePostAllowsIt() throws Exception {
		PostViewActivity activity = openAndLoad("P1");
		activity.findViewById(R.id.btnViewComments).performClick();
		Intent intent = started(activity, PostComments.class);
		PostComments comments = Robolectric.buildActivity(PostComments.class, intent).setup().get();
		View screen = comments.getWindow().getDecorView();
		assertTrue(texts(screen).contains("Title"));
		// titles returns the first text of each comment row, the commenters' names.
		assertEquals(Arrays.asList("Bob Reader", "Cleo Visitor"), titles(screen));
		EditText box = comments.findViewById(R.id.commentText);
		// Sending an empty comment sets an error on the box.
		comments.findViewById(R.id.commentSend).performClick();
		assertNotNull(box.getError());
		box.setText("Great news");
		comments.findViewById(R.id.commentSend).performClick();
		// The new comment appears on the screen once the site has accepted it.
		await(() -> texts(screen).contains("Great news"));

		activity = openAndLoad("P2");
		activity.findViewById(R.id.btnViewComments).performClick();
		comments = Robolectric.buildActivity(PostComments.class, started(activity, PostComments.class)).setup().get();
		// P2 does not allow comments, so its comments screen hides the input box.
		assertEquals(View.GONE, comments.findViewById(R.id.commentBox).getVisibility());
	}

	@Test
	public void contentLinksOpenTheImageThePostOrTheExternalPage() throws Exception {
		// Link handling is reached through the WebView's client, so the HTML mode is needed.
		AppConfig.useWebView = true;
		PostViewActivity activity = openAndLoad("P1");
		WebView content = activity.findViewById(R.id.descriptionHTML);
		WebViewClient client = shadowOf(content).getWebViewClient();
		// A link to an image opens ImageViewActivity with that address, and that screen then loads
		// the picture.
		client.shouldOverrideUrlLoading(content, site.base + "images/library-hall.jpg");
		Intent image = started(activity, ImageViewActivity.class);
		assertEquals(site.base + "images/library-hall.jpg", image.getStringExtra("image_url"));
		ImageView picture = first(Robolectric.buildActivity(ImageViewActivity.class, image).setup().get()
				.getWindow().getDecorView(), ImageView.class);
		await(() -> picture.getDrawable() != null);

		client.shouldOverrideUrlLoading(content, "bp4a://post/2/Phones%20get%20faster");
		Intent post = started(activity, PostViewActivity.class);
		assertEquals("P2", post.getStringExtra("post_id"));
		assertEquals("Phones get faster", post.getStringExtra("post_title"));

		// Any other web link, and a mail link too, opens ExternalPageActivity with the address
		// unchanged.
		client.shouldOverrideUrlLoading(content, "https://council.example.org/library");
		assertEquals("https://council.example.org/library", started(activity, ExternalPageActivity.class).getStringExtra("httpURL"));

		client.shouldOverrideUrlLoading(content, "mailto:news@council.example.org");
		assertEquals("mailto:news@council.example.org", started(activity, ExternalPageActivity.class).getStringExtra("httpURL"));
	}

	@Test
	public void backWithNoInterstitialJustReturns() throws Exception {
		PostViewActivity activity = openAndLoad("P1");
		// With no interstitial loaded, back finishes the screen at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
