// Stand-in for Android's own part under Robolectric: it launches the activities the app starts,
// destroys those the app finishes and brings back the screen beneath, runs the main looper while
// the app's threads work, and shows a screen as its text and a screenshot.
package com.wellalia.zuipao.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AndroidHost {

	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	/** Starts the app as the launcher does. */
	public static Activity startApp() {
		running.clear();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return launch(intent);
	}

	/** Starts the activity an intent names, with its extras, and pauses the one below it. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			for (ActivityController<? extends Activity> c : running) {
				if (!c.get().isFinishing()) c.pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			running.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the given time pass on the main looper while the app's threads work in real time. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			step();
		}
	}

	/** Runs until the app starts another activity, launches it and returns it; null when none comes. */
	public static Activity next(long millis) {
		for (long t = 0; t < millis; t += 100) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return launch(intent);
			}
			step();
		}
		return null;
	}

	private static void step() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ActivityController<? extends Activity> top = running.isEmpty() ? null : running.get(running.size() - 1);
		for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
			if (c.get().isFinishing()) {
				running.remove(c);
				c.pause().stop().destroy();
			}
		}
		// As Android does, the screen that comes to the top again is restarted and resumed,
		// unless the app is already starting another one over it.
		if (top != null && !running.contains(top) && !running.isEmpty()
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
			running.get(running.size() - 1).restart().resume();
		}
	}

	/** Prints the text a person sees on the activity and writes its screenshot under target/screens. */
	public static String show(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + text);
		try {
			int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			System.out.println("no screenshot: " + e);
		}
		return text.toString();
	}

	private static void collectText(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), text);
			}
		}
	}
}
