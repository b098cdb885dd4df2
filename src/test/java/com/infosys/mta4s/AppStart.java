/*
 * Drives a start-up the way a launcher would. It resolves the package's launch intent, builds that
 * activity, and advances the main looper 500 ms so the splash timer fires. It then builds the
 * activity the splash started and prints its visible text and any open dialog. main runs the same
 * test through JUnitCore so it can be started as a program, and launch and print are reused by
 * LaunchTest and ReportTest.
 */
package com.infosys.mta4s;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the app in its host: S4_SplashScreen through the manifest's launcher intent, runs the
 * splash timer and prints the screen that the app then shows.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		// The exit code is 0 only when the test passed, so a build step can check it.
		System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = launch(launch);
		System.out.println("Launched " + splash.getClass().getSimpleName());
		// 500 ms is enough to fire the splash delay. LaunchTest checks that nothing has started
		// before this point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// getNextStartedActivity only returns the recorded intent. launch is what actually builds
		// the activity.
		Activity screen = launch(shadowOf(splash).getNextStartedActivity());
		System.out.println("Shows " + screen.getClass().getSimpleName());
		print(screen.findViewById(android.R.id.content));
		// A dialog is printed only while it is showing, for example S4_Home's location prompt.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  Dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
					+ "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}

	@SuppressWarnings("unchecked")
	static Activity launch(Intent intent) throws Exception {
		// Requires an explicit component. An intent without one throws NullPointerException here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views and dialogs exist when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Depth-first walk over the view tree. WebView is a ViewGroup, so it is tested first to print
	 * its URL instead of its children. TextView also covers buttons and edit fields. Any other
	 * leaf view prints nothing.
	 */
	static void print(View view) {
		if (view instanceof WebView) {
			System.out.println("  WebView: " + ((WebView) view).getUrl());
		} else if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
