// The README's start command: Android's part under Robolectric. It starts the stub backend, loads
// the manifest's launcher activity, keeps the main looper running so the app moves on by itself,
// and shows each screen it reaches (its text, and a screenshot under target/screens).
package com.wellalia.zuipao.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() {
		StubBackend.start();
		Activity screen = AndroidHost.startApp();
		for (int n = 1; screen != null; n++) {
			AndroidHost.run(1000);
			AndroidHost.show(screen, n + "-" + screen.getClass().getSimpleName());
			screen = AndroidHost.next(10000);
		}
	}
}
