/*
 * The start: the host's part, as a phone would do it. Starts the stub site, points the app at it,
 * launches a launcher activity (-Dscreen=MainActivity or MainTabModeActivity), lets the home feed
 * load, prints the texts on screen and writes target/<screen>.png.
 * Run: mvn -q test -Dtest=Start [-Dscreen=MainTabModeActivity]
 */
package stubsite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.velvitra.circular.app.AppConfig;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * AppConfig.siteUrl and Picasso's provider are set before the activity is built. The feed wait
 * runs at most 200 rounds of 50 ms looper idling plus a 10 ms sleep, then idles 500 ms more before
 * the texts and the screenshot are taken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StubSite site = new StubSite();
		AppConfig.siteUrl = site.base;
		Robolectric.setupContentProvider(PicassoProvider.class);
		String screen = System.getProperty("screen", "MainActivity");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName("com.velvitra.circular.activities." + screen);
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		View screenView = activity.getWindow().getDecorView();
		for (int i = 0; i < 200 && !feedShown(screenView); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		printTexts(screenView);
		Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
		screenView.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/" + screen + ".png");
		site.stop();
	}

	private static boolean feedShown(View view) {
		if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (feedShown(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
