/*
 * Drives MainActivity through the static helpers of MainActivityTest, then reads the outcome back
 * from Robolectric shadows: the info text, the battery background, the latest dialog and toast,
 * and the ad stubs' logs. Last, it draws the decor view into a bitmap and saves it as a PNG under
 * target.
 */
package com.galdero;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone, not a test: opens the app as the launcher does, at the battery level -Dlevel (50), with a light
 * sensor reading -Dlux when given, lets -Dseconds (3) pass, then prints the screen and writes a picture of it.
 * Run with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws IOException {
		String lux = System.getProperty("lux");
		// A light sensor is registered only when -Dlux is given, because read sends its event from
		// the sensor that start stores.
		MainActivity activity = MainActivityTest.start(Integer.getInteger("level", 50), lux != null).get();
		if (lux != null) {
			MainActivityTest.read(Float.parseFloat(lux));
		}
		// Advances the main looper's clock by the given seconds, running every task that falls due
		// in that span.
		MainActivityTest.pass(Integer.getInteger("seconds", 3));

		System.out.println("Text: " + MainActivityTest.text(activity));
		Drawable battery = activity.imgViewBattery.getBackground();
		// The resource name can only be looked up for a drawable loaded from a resource, so the
		// animation is reported on its own.
		System.out.println("Battery image: " + (battery instanceof AnimationDrawable
				? "animation, " + (((AnimationDrawable) battery).isRunning() ? "running" : "stopped")
				: activity.getResources().getResourceEntryName(MainActivityTest.resId(battery))));
		// This is null when no dialog was ever built, and a dismissed dialog stays the latest one,
		// hence both checks.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / "
					+ shadowOf(dialog).getMessage());
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only the tags written by the ad stubs are printed, not the whole log.
			if (Arrays.asList("StartAppSDK", "StartAppAd", "PublisherAdView").contains(item.tag)) {
				System.out.println("Ad call: " + item.tag + "." + item.msg);
			}
		}

		View screen = activity.getWindow().getDecorView();
		// Its size comes from the layout pass that setup ran, and the NATIVE graphics mode makes
		// draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// This resolves against the working directory, and the target folder must already exist
		// for FileOutputStream to open it.
		File file = new File("target/screen.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file);
	}
}
