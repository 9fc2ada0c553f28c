/* The host's part (Robolectric is the app's host here), not the app's own code: see README. */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.activity.GuideActivity;
import com.lorrotec.students.activity.LauncheActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (README): it starts the server replacement, launches
 * LauncheActivity in Robolectric as a user starts the app, follows it to the screen it opens, saves a
 * PNG of that screen and prints the texts it shows. Tests use its launch and settle steps too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		backend.Backend.start();
		Activity screen = follow(open(new Intent(RuntimeEnvironment.getApplication(), LauncheActivity.class)));
		if (screen instanceof GuideActivity) {
			// The first start shows the guide; its last page's button goes on into the app.
			screen.findViewById(R.id.guide_go).performClick();
			screen = follow(screen);
		}
		File png = new File("target/start.png");
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("PNG: " + png.getAbsolutePath());
		printTexts(root);
	}

	/** Lets the screen's delays and background tasks run for a while. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Follows the activities that each screen starts, from the given one, and returns the last. */
	public static Activity follow(Activity activity) throws InterruptedException {
		Intent next;
		settle(4000);
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			activity = open(next);
			settle(3000);
		}
		return activity;
	}

	/** Builds and shows the activity that the intent names, its window in focus, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
