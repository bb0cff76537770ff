/*
 * Shows a single post. It reads a post id from the launching intent or from saved state, then
 * fetches the post JSON from the site's REST endpoint with Volley, or uses a locally cached copy
 * when offline. It then binds the title, body, comments button, related posts and header image
 * into the layout. AppConfig.useWebView decides how the body is shown: as Spanned text in a
 * TextView, with images fetched in the background by PostImageGetter, or in a WebView filled from
 * a raw HTML template. Links tapped in the WebView go through handleUri, which opens images,
 * external pages or other posts. Bookmarking stores the last bound JSON (postJson) through
 * AppUtils, and the bookmarked flag decides which of the two bookmark menu items is visible.
 */
package com.velvitra.circular.activities;

import androidx.core.view.ViewCompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.transition.Slide;
import android.transition.Transition;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RelatedAdapter;
import app.adapters.TransitionEndListener;
import app.model.Post;
import app.util.AppUtils;
import app.util.NetworkHelper;
import app.util.RecyclerTouchListener;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppConfig;
import com.velvitra.circular.app.AppController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostViewActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private NetworkHelper networkHelper;
    private AdView topAdView, bottomAdView;
    private InterstitialAd interstitialAd;
    private LinearLayout relatedContainer;
    private CoordinatorLayout coordinatorLayout;
    private Context context;
    private ImageView imageView;

    /**
     * Ids arrive with a leading "P" (handleUri and the related-post click both add it), and every
     * API, storage and comments call strips it with replace("P", ""), so "P42" becomes "42".
     */
    private String postId;
    private String postTitle;
    private String postName;
    private String postUrl;
    private String imageUrl;
    /**
     * Only filled in TextView mode, where it holds the rendered body before trailing whitespace is
     * trimmed.
     */
    private Spanned descriptionText;
    /**
     * Read from the "comments" field in bindPost and passed on to PostComments.
     */
    private Integer commentsCount;
    private String commentsCountText;
    private Activity activity;

    private MenuItem addBookmarkItem, removeBookmarkItem;

    private static final String TAG = PostViewActivity.class.getSimpleName();

    private WebView webView;
    /**
     * Starts true and is only set to false when the post's "can_comment" value is exactly "no".
     */
    private Boolean userCanComment = true;
    /**
     * Set in onCreate when a saved copy of this post exists locally, and flipped by the bookmark
     * menu actions; onPrepareOptionsMenu reads it to choose the visible menu item.
     */
    private Boolean bookmarked = false;
    /**
     * Holds the last JSON object passed to bindPost and stays null until a post has been bound;
     * the add-bookmark action saves this object.
     */
    JSONObject postJson;
    private FirebaseAnalytics firebaseAnalytics;
    private TextView titleView;
    private TextView descriptionView;

    private RecyclerView relatedRecycler;
    private RecyclerView.Adapter relatedAdapter;
    /**
     * The same list instance is handed to RelatedAdapter in onCreate, so bindPost only appends to
     * it and notifies the adapter.
     */
    private List<Post> relatedPosts;

    /**
     * Runs when the activity object is constructed, before any lifecycle callback such as
     * onCreate.
     */
    public PostViewActivity() {
        AppController.getInstance().initialize();
    }

    /**
     * Opens ExternalPageActivity, passing the target URL in the "httpURL" extra.
     */
    private void openExternalPage(String url) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(PostViewActivity.this, ExternalPageActivity.class);
        launchIntent.putExtra("httpURL", url);
        startActivity(launchIntent);
    }

    private void loadPost() {

        // The id is put into the endpoint path without its "P" prefix; for postId "P42" the path
        // ends in "post/42/".
        String url = AppConfig.siteUrl + "wp-json/bp4a-api/v2/" + "post/_STORY_ID_/";
        url = url.replace("_STORY_ID_", postId.replace("P", ""));

        // Only the request URL carries the changing timestamp. The cache entries below are keyed
        // by the plain url, so a stored response matches it on any later visit.
        String reqUrl = url + "?t=" + System.currentTimeMillis();

        if (networkHelper.isConnected() == false) {

            // Offline path: it looks up the response body that was stored under the unstamped url
            // in the "cache" store.
            String postData = AppUtils.getPostValue(this, url, "cache");

            if (postData.isEmpty() || postData == null || postData.equals("")) {
                showNoInternetAndFinish();
            } else {
                try {
                    // A cached body that fails to parse is treated like a missing one, so the
                    // toast is shown and the activity finishes.
                    bindPost(new JSONObject(postData));
                } catch (JSONException ex) {
                    showNoInternetAndFinish();
                }
            }
            // Returning here means no network request is queued while offline.
            return;
        }

        // A final copy is needed because the anonymous listener below captures it as the cache
        // key.
        final String finalUrl = url;
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET, reqUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        VolleyLog.d(TAG, "Response: " + response.toString());

                        if (response != null) {

                            try {
                                // A successful HTTP reply can still carry an "error" field; its
                                // text is shown as a toast and nothing is bound.
                                if (response.has("error")) {
                                    String errorMessage = response.getString("error");
                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();

                                } else {

                                    // The stored bookmark copy is refreshed only if one already
                                    // exists, so merely viewing a post never creates a bookmark.
                                    JSONObject localPost = AppUtils.getPostJson(context, postId.replace("P", ""));

                                    if (localPost != null) {
                                        AppUtils.updatePost(context, postId.replace("P", ""), response);
                                    }

                                    // The response is cached before binding, so the next offline
                                    // visit shows this version.
                                    AppUtils.savePostValue(context, finalUrl, response.toString(), "cache");

                                    bindPost(response);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String charset = "";
                NetworkResponse response = error.networkResponse;

                // The Content-Type header value is captured so the next step can tell whether the
                // error body is JSON.
                if (response != null && response.headers.size() > 0 && response.headers.containsKey("Content-Type")) {
                    charset = response.headers.get("Content-Type");
                } else {
                    charset = "";
                }

                // A JSON error body is expected to have "code" and "message"; if either is
                // missing, the JSONException is only printed and no toast appears.
                if (response != null && response.data != null && charset.contains("application/json")) {
                    String json = new String(response.data);
                    Log.d(TAG, json);
                    try {
                        JSONObject errorObject = new JSONObject(json);
                        Toast.makeText(getApplicationContext(), errorObject.getString("code") + ": " + errorObject.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response != null) {
                        // For a non-JSON error with a response, the toast shows the HTTP status
                        // code and the error message.
                        Toast.makeText(getApplicationContext(), "Status Code: " + String.valueOf(error.networkResponse.statusCode) + "\n" + error.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        // No network response at all, for example a timeout or a refused
                        // connection, gives the generic server_unavailable message.
                        Toast.makeText(getApplicationContext(), getString(R.string.server_unavailable), Toast.LENGTH_LONG).show();
                    }
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", AppUtils.basicAuthHeader());
                return headers;
            }
        };

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(req);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void configureTransitions() {
        if (AppUtils.isLollipopOrNewer()) {
            Slide slide = new Slide();
            slide.excludeTarget(android.R.id.statusBarBackground, true);

            getWindow().setEnterTransition(slide);
            getWindow().setReturnTransition(slide);
        }
    }

    /**
     * Depends on imageUrl, which bindPost assigns just before calling this; without an image URL
     * the header view is hidden.
     */
    private void loadHeaderImage() {

        if (imageUrl != null) {

            // The transition name "post_image" lets this view act as a shared element in window
            // transitions.
            ViewCompat.setTransitionName(imageView, "post_image");
            Picasso.get().load(imageUrl).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-internet message and closes this screen; both offline failure cases in loadPost
     * end here.
     */
    private void showNoInternetAndFinish() {
        Toast.makeText(context, R.string.no_internet_message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Fills the whole screen from one post object. Keys are read in order, and a missing required
     * key throws a JSONException that is caught at the end, so every step after it is skipped.
     */
    private void bindPost(JSONObject p) {
        postJson = p;
        try {

            postName = p.getString("name");
            titleView.setText(AppUtils.fromHtml(postName));

            commentsCount = p.getInt("comments");

            if ("no".equals(p.getString("can_comment"))) {
                userCanComment = false;
            }

            // TextView mode: the WebView is hidden and the body HTML becomes spans, with each
            // embedded image loaded later through PostImageGetter.
            if (AppConfig.useWebView == false) {
                webView.setVisibility(View.GONE);

                PostImageGetter imgGetter = new PostImageGetter(this, descriptionView);
                descriptionText = AppUtils.fromHtmlWithHandlers(p.getString("story_content"), imgGetter, null);
                // Html conversion tends to leave trailing newlines after block tags; trimming them
                // keeps empty space off the bottom of the text.
                descriptionView.setText(trimTrailingWhitespace(descriptionText));

            } else {
                descriptionView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // Fallback page, kept if the raw template cannot be read; it has only a #content#
                // marker, so the title replacement below has no effect on it.
                String html = "<!DOCTYPE html><html lang=\"en\">  <head>    <meta charset=\"utf-8\">  </head>  <body>    #content#   </body></html>";

                try (InputStream htmlTemplateStream = getResources().openRawResource(R.raw.post_format)) {
                    byte[] bytes = new byte[htmlTemplateStream.available()];
                    htmlTemplateStream.read(bytes);
                    // The template bytes are decoded with the platform default charset, which is
                    // UTF-8 on Android.
                    html = new String(bytes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The #title# and #content# markers in the template are replaced with the post
                // name and the body HTML.
                html = html.replace("#title#", p.getString("name"));
                html = html.replace("#content#", p.getString("story_content"));

                // "load_external_view" is optional. When it is true, the page at "load_url" is
                // loaded directly and the filled template is not used.
                if (p.has("load_external_view") && p.getBoolean("load_external_view")) {
                    String url = p.getString("load_url");
                    webView.loadUrl(url);
                } else {
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }

            // An empty body hides both body views, whichever mode is active.
            if (p.getString("story_content").length() <= 0) {
                descriptionView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }

            // These values are read only after the body, so a body error leaves them unset and the
            // header image is never loaded.
            imageUrl = p.getString("image");
            postUrl = p.getString("url");

            AppController.getInstance().getTracker().trackView("Post View", this.postName, this.postUrl);
            Bundle params = new Bundle();
            params.putString("PostTitle", this.postName);
            params.putString("PostURL", this.postUrl);
            firebaseAnalytics.logEvent("PostView", params);

            MaterialButton btnViewComments = (MaterialButton) findViewById(R.id.btnViewComments);

            // The formatted count fills the placeholder in the comments_button string resource.
            commentsCountText = AppUtils.formatNumber(commentsCount);
            btnViewComments.setText(String.format(getString(R.string.comments_button), commentsCountText));
            btnViewComments.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent launchIntent = new Intent();
                    launchIntent.setClass(PostViewActivity.this, PostComments.class);
                    // PostComments gets the numeric id, and the title from the original intent
                    // extra rather than the name in the JSON.
                    launchIntent.putExtra("post_id", postId.replace("P", ""));
                    launchIntent.putExtra("post_title", getIntent().getStringExtra("post_title"));
                    launchIntent.putExtra("commentsCount", commentsCount);
                    launchIntent.putExtra("user_can_comment", userCanComment);

                    startActivityForResult(launchIntent, 1000);
                }

            });

            // "related" is optional. When it is absent or empty, the container stays hidden as set
            // in onCreate.
            if (p.has("related")) {
                JSONArray jsonArray = p.getJSONArray("related");
                Log.d("PostView", "Total: " + jsonArray.length());

                if (jsonArray.length() > 0) {
                    relatedContainer.setVisibility(View.VISIBLE);

                    // Each related entry must have id, name, category, description, is_protected
                    // and post_password; only the image fields and "url" may be null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Post relatedPost = new Post();
                        relatedPost.setId(jsonObject.getInt("id"));
                        relatedPost.setName(jsonObject.getString("name"));
                        Log.d("PostView", "Name: " + jsonObject.getString("name"));
                        relatedPost.setCategory(jsonObject.getString("category"));

                        String layoutStyle = AppController.getInstance().getSettings().getListViewType();
                        String img = null;

                        // The thumbnail field depends on the list style: "small" uses "image",
                        // while "large" and "title-overlay" use "image_big". Any other style
                        // leaves the thumbnail null.
                        switch (layoutStyle) {
                            case "small":
                                img = !jsonObject.isNull("image") ? jsonObject.getString("image") : null;
                                break;
                            case "large":
                            case "title-overlay":
                                img = (!jsonObject.isNull("image_big")) ? jsonObject.getString("image_big") : null;
                                break;
                        }
                        relatedPost.setThumbnail(img);
                        relatedPost.setDescription(jsonObject.getString("description"));
                        relatedPost.setLink(jsonObject.isNull("url") ? null : jsonObject.getString("url"));
                        relatedPost.setProtected(jsonObject.getBoolean("is_protected"));
                        relatedPost.setPassword(jsonObject.getString("post_password"));
                        relatedPosts.add(relatedPost);
                    }
                    // The adapter is notified once, after all entries have been added.
                    relatedAdapter.notifyDataSetChanged();
                }
            }

            // Called last because imageUrl is assigned earlier in this same method.
            loadHeaderImage();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void restoreToolbarOnReturn() {
        if (AppUtils.isLollipopOrNewer()) {
            Transition transition = getWindow().getReturnTransition();
            transition.addListener(new TransitionEndListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    toolbar.setTitleTextColor(Color.WHITE);
                    toolbar.setSubtitleTextColor(Color.WHITE);
                    toolbar.getBackground().setAlpha(255);
                }
            });
        }
    }

    /**
     * Walks back from the end past whitespace and returns the leading part. For "ab \n" (length 4)
     * i stops at 1 and the result is "ab". An all-whitespace input ends with i = -1 and returns an
     * empty sequence. Null gives "". A Spanned input keeps its spans in the subsequence.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {
        if (source == null)
            return "";
        int i = source.length();
        do {
            if (--i < 0)
                break;
        } while (Character.isWhitespace(source.charAt(i)));
        return source.subSequence(0, i + 1);
    }

    protected void handleUri(Uri uri) {
        String uriString = uri.toString();
        Uri baseUri = Uri.parse(AppConfig.siteUrl);
        // Links on the site's own host split by path: a path that contains an image extension
        // anywhere, such as "/uploads/a.jpg", opens ImageViewActivity, and any other path opens
        // the external page viewer.
        if (baseUri.getHost().equals(uri.getHost())) {
            String path = uri.getPath();
            if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png") || path.contains(".gif")) {
                Intent launchIntent = new Intent();
                launchIntent.setClass(getBaseContext(), ImageViewActivity.class);
                launchIntent.putExtra("image_url", uri.toString());
                startActivity(launchIntent);
            } else {
                openExternalPage(uriString);
            }
        } else {
            // For a "bp4a" link only the host "post" is acted on; any other host falls through the
            // switch and does nothing.
            if (uri.getScheme().equals("bp4a")) {
                switch (uri.getHost()) {

                    case "post":
                        List<String> segments = uri.getPathSegments();
                        String postTitle = "";
                        try {
                            // The second path segment is the URL-encoded title. If it is missing
                            // or cannot be decoded, the title stays empty and the post still
                            // opens.
                            postTitle = URLDecoder.decode(segments.get(1), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent launchIntent = new Intent();
                        launchIntent.setClass(getBaseContext(), PostViewActivity.class);
                        launchIntent.putExtra("post_id", "P" + segments.get(0));
                        launchIntent.putExtra("post_title", postTitle);
                        // Finishing before starting replaces this screen with the new post instead
                        // of stacking another copy on top.
                        finish();
                        startActivity(launchIntent);
                        break;
                }
            } else {
                // A URI without a host is mapped to "" because switching on a null String throws a
                // NullPointerException.
                switch (uri.getHost() == null ? "" : uri.getHost()) {
                    case "post":
                        List<String> segments = uri.getPathSegments();
                        String postTitle = "";
                        try {
                            postTitle = URLDecoder.decode(segments.get(1), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent launchIntent = new Intent();
                        launchIntent.setClass(getBaseContext(), PostViewActivity.class);
                        launchIntent.putExtra("post_id", "P" + segments.get(0));
                        launchIntent.putExtra("post_title", postTitle);
                        finish();
                        startActivity(launchIntent);
                        break;
                    // Any other host shows the raw URI in a toast and opens it in the external
                    // page viewer.
                    default:
                        Toast.makeText(activity, "URIx: " + uriString, Toast.LENGTH_LONG
                        ).show();
                        openExternalPage(uriString);
                        break;
                }
            }
        }
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "CH:" + view.getContentHeight());

                // After each page load, script in the page reports the body height back through
                // the "WebViewResizer" object that onCreate registers, which calls processHeight.
                webView.loadUrl("javascript:window.WebViewResizer.processHeight(document.body.getBoundingClientRect().height);");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every link tap inside handleUri, so the WebView never
                // follows a link by itself.
                handleUri(Uri.parse(url));
                return true;
            }
        };
    }

    public void showInterstitialAd() {
        // If the interstitial has not finished loading, nothing is shown and back navigation goes
        // on without an ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Returns an empty placeholder at once for each image in the body, then downloads the image in
     * the background. When it arrives, it is drawn through the placeholder and the TextView is
     * refreshed.
     */
    public class PostImageGetter implements Html.ImageGetter {

        private final Context context;
        private final View view;

        class PlaceholderDrawable extends BitmapDrawable {
            /**
             * Stays null until the download finishes, so the placeholder draws nothing until then.
             */
            protected Drawable delegate;

            @Override
            public void draw(final Canvas canvas) {
                if (delegate != null) {
                    delegate.draw(canvas);
                }
            }
        }

        class ImageFetchTask extends AsyncTask<String, Void, Drawable> {

            PlaceholderDrawable placeholder;

            public ImageFetchTask(PlaceholderDrawable placeholder) {
                this.placeholder = placeholder;
            }

            @Override
            protected Drawable doInBackground(String... params) {
                final Uri url = Uri.parse(params[0]);
                Bitmap bitmap = null;

                try {
                    // A new Picasso instance is built for each image, and get() blocks, which is
                    // allowed here because doInBackground runs off the main thread.
                    bitmap = new Picasso.Builder(context).build().load(url).get();
                } catch (IOException e) {
                    // On failure the error is logged, and a drawable wrapping a null bitmap is
                    // returned.
                    Log.e(TAG, e.getMessage());
                }
                return new BitmapDrawable(context.getResources(), bitmap);
            }

            @Override
            protected void onPostExecute(Drawable result) {
                // The placeholder takes the downloaded image's intrinsic size, so the TextView
                // reserves that much space on its next layout.
                placeholder.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                result.setBounds(placeholder.getBounds());
                placeholder.delegate = result;
                ((TextView) view).setText(((TextView) view).getText());
                view.invalidate();
            }
        }

        /**
         * The view must be a TextView, because onPostExecute casts it to one.
         */
        public PostImageGetter(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Every image tag starts its own task, so a body with five images runs five downloads.
            PlaceholderDrawable placeholder = new PlaceholderDrawable();
            new ImageFetchTask(placeholder).execute(source);
            return placeholder;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity handles a configuration change itself, the page may have a new width,
        // so its height is measured and reported again.
        webView.loadUrl("javascript:window.WebViewResizer.processHeight(document.body.getBoundingClientRect().height)");
    }

    @Override
    public void onBackPressed() {
        // The toolbar listener is attached before super starts the return transition, and the
        // interstitial is shown before the activity finishes.
        restoreToolbarOnReturn();
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: transitions are set before setContentView, views and postId are
        // ready before the bookmark check, and loadPost comes last because it needs both.
        super.onCreate(savedInstanceState);

        activity = this;
        configureTransitions();

        setContentView(R.layout.activity_post_view);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        AppUtils.applyRtlLayout(this);
        networkHelper = new NetworkHelper(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl);
        context = this;
        // initializing toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar title comes from the intent's title extra, rendered as HTML.
        setTitle(AppUtils.fromHtml(getIntent().getStringExtra("post_title")));

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.TransparentText);

        // A fresh launch takes the id and title from the intent extras; a recreated activity takes
        // them from the saved bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() == null) {
                postId = null;
                postTitle = "Unknown Error";
            } else {
                postId = getIntent().getExtras().getString("post_id");

                Bundle bundle = getIntent().getExtras();
                postTitle = bundle.getString("post_title");
            }
        } else {
            Log.d(TAG, "Resume: " + savedInstanceState.toString());
            postId = savedInstanceState.getString("post_id");
            postTitle = savedInstanceState.getString("post_title");
        }

        Typeface openSans = Typeface.createFromAsset(getAssets(), "fonts/GenR102.ttf");
        titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(openSans);

        // 20 dp is converted to pixels (at density 2.0 that is 40 px) and set as padding on the
        // end side: the right in left-to-right layouts, the left in right-to-left ones.
        int sidePadding = (int) (20 * getResources().getDisplayMetrics().density);
        if (ViewCompat.getLayoutDirection(titleView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            titleView.setPadding(sidePadding, 0, 0, 0);
        } else {
            titleView.setPadding(0, 0, sidePadding, 0);
        }

        descriptionView = (TextView) findViewById(R.id.description);
        webView = (WebView) findViewById(R.id.descriptionHTML);

        if (AppConfig.useWebView == false) {
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OSRegular.ttf");
            descriptionView.setTypeface(typeface);

        } else {
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(createWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());

            WebSettings settings = webView.getSettings();

            // Exposes this activity's @JavascriptInterface methods, here processHeight, to page
            // script under the name "WebViewResizer".
            webView.addJavascriptInterface(this, "WebViewResizer");

            settings.setJavaScriptEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Header Image
        imageView = (ImageView) findViewById(R.id.image);

        // Ad View
        topAdView = (AdView) findViewById(R.id.adView1);
        bottomAdView = (AdView) findViewById(R.id.adView);

        // The interstitial starts loading now so it may be ready by the time the user presses
        // back.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.unit_id_interstitial));


        AdRequest adRequest = new AdRequest.Builder()
            .build();

        interstitialAd.loadAd(adRequest);

        AdRequest bottomAdRequest = new AdRequest.Builder()
            .build();

        bottomAdView.loadAd(bottomAdRequest);

        // Both banners stay at their layout visibility until an ad actually loads, then become
        // visible.
        bottomAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bottomAdView.setVisibility(View.VISIBLE);
            }
        });


        AdRequest topAdRequest = new AdRequest.Builder()
            .build();

        topAdView.loadAd(topAdRequest);

        topAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                topAdView.setVisibility(View.VISIBLE);
            }
        });

        Log.i(TAG, "PostID:" + postId.replace("P", ""));
        Log.i(TAG, String.valueOf(bookmarked));

        // A locally stored copy of this post is what marks it as bookmarked.
        JSONObject p = AppUtils.getPostJson(this, postId.replace("P", ""));
        if (p != null) {
            bookmarked = true;
        }

        Log.i(TAG, String.valueOf(bookmarked));

        relatedContainer = (LinearLayout) findViewById(R.id.relatedPostsContainer);
        relatedRecycler = (RecyclerView) findViewById(R.id.relatedPosts);

        relatedRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Hidden until bindPost finds at least one related post.
        relatedContainer.setVisibility(View.GONE);

        relatedPosts = new ArrayList<>();
        relatedAdapter = new RelatedAdapter(this, relatedPosts);
        relatedRecycler.setAdapter(relatedAdapter);
        relatedRecycler.setHasFixedSize(true);

        RecyclerTouchListener.OnItemClickListener clickListener = new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Post post = relatedPosts.get(position);
                Intent intent = new Intent();
                intent.setClass(activity, PostViewActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so the tapped
                // related post becomes the only screen in the stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("post_id", "P" + String.valueOf(post.getId()));
                intent.putExtra("post_title", post.getName());

                if (post.isProtected()) {
                    // Protected posts go through AppUtils' password dialog, which is given the
                    // prepared intent along with the stored password.
                    AppUtils.showPasswordDialog(activity, post.getPassword(), intent);
                } else {
                    finish();
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        };

        relatedRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, clickListener));

        // using Post details API to load details
        loadPost();
    }

    // Register Bookmark Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates both bookmark items; onPrepareOptionsMenu then decides which one is visible.
        getMenuInflater().inflate(R.menu.post_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loading an empty document clears the WebView's page when the activity is destroyed.
        if (AppConfig.useWebView) {
            webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.add_bookmark:
                // Adding saves the last bound postJson only when no stored copy exists, then swaps
                // the visible menu items.
                JSONObject p = AppUtils.getPostJson(this, postId.replace("P", ""));
                if (p == null) {
                    AppUtils.saveOrUpdatePost(this, postJson);
                    bookmarked = true;

                    addBookmarkItem.setVisible(false);
                    removeBookmarkItem.setVisible(true);
                    Toast.makeText(this, getString(R.string.add_bookmark_confirm), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.remove_bookmark:
                // Removing deletes the stored copy only when one exists, then swaps the items
                // back.
                p = AppUtils.getPostJson(this, postId.replace("P", ""));
                if (p != null) {
                    AppUtils.deletePost(this, postId.replace("P", ""));
                    bookmarked = false;

                    addBookmarkItem.setVisible(true);
                    removeBookmarkItem.setVisible(false);
                    Toast.makeText(this, getString(R.string.remove_bookmark_confirm), Toast.LENGTH_LONG).show();
                }
                break;
            case android.R.id.home:
                // Only resets the toolbar's look for the return transition; the item itself is
                // then passed on to super.
                restoreToolbarOnReturn();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item references kept here are the ones onOptionsItemSelected toggles when
        // bookmarking.
        addBookmarkItem = menu.findItem(R.id.add_bookmark);
        removeBookmarkItem = menu.findItem(R.id.remove_bookmark);

        if (bookmarked) {
            addBookmarkItem.setVisible(false);
            removeBookmarkItem.setVisible(true);
        } else {
            addBookmarkItem.setVisible(true);
            removeBookmarkItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "Restored: " + savedInstanceState.toString());
        // Reads the same two keys that onSaveInstanceState writes; onCreate has already read them
        // from this bundle.
        postId = savedInstanceState.getString("post_id");
        postTitle = savedInstanceState.getString("post_title");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getTracker().trackScreen(this, TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the id and title are saved. The post itself is fetched again by loadPost when the
        // activity is recreated.
        savedInstanceState.putString("post_id", postId);
        savedInstanceState.putString("post_title", postTitle);
        Log.d(TAG, savedInstanceState.toString());

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @JavascriptInterface
    public void processHeight(final float height) {
        runOnUiThread(new Runnable() {
            public void run() {
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        });
    }

}
