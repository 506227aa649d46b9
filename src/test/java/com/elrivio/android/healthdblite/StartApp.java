package com.elrivio.android.healthdblite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Not a test: the README's start command runs it. It starts the tips and ratings server
 * stand-in from stubs/ (databases from target/tips-server), starts the manifest's launcher
 * activity in Robolectric, the app's host here, prints what the dashboard shows, then presses
 * its refresh button and prints the status line again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		File tips = new File("target/tips-server");
		tips.mkdirs();
		StubServer server = new StubServer(tips, 80);
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
			Class<? extends Activity> start = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
			Activity dashboard = Robolectric.buildActivity(start, main.setClassName(launcher.activityInfo.packageName,
					launcher.activityInfo.name)).setup().get();
			System.out.println("=== " + dashboard.getTitle() + " (" + start.getSimpleName() + ") ===");
			print(dashboard.getWindow().getDecorView());

			TextView status = (TextView) dashboard.findViewById(R.id.update);
			String before = status.getText().toString();
			((HealthTips) dashboard).onActionBarButtonL2Click(null);
			System.out.println("=== after Refresh ===\n" + Screens.awaitChange(status, before));
		} finally {
			server.stop();
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println((v instanceof android.widget.Button ? "[" + ((TextView) v).getText() + "]"
					: ((TextView) v).getText()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
