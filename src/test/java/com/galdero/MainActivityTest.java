/*
 * Tests MainActivity under Robolectric through static helpers, also used by Launch, that play the
 * phone: a sticky battery broadcast, a shadow light sensor, looper time passing and a default time
 * zone shifted so the local clock reads a chosen time. Each helper that sends input idles the main
 * looper afterwards, so posted work runs before the asserts. start must come before read, since it
 * sets the sensor that read sends from. Calls into the ad SDKs are checked by counting the info
 * logs of their stubs.
 */
package com.galdero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Captured at class load, before any test shifts it, so that restoreZone can keep setLocalTime
	 * from leaking into later tests.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	/**
	 * Shared between start and read, and null when start was asked for no sensor.
	 */
	private static Sensor light;

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	/** The battery broadcast, as the phone keeps it sticky. */
	static void battery(int level) {
		// Being sticky, the broadcast reaches a receiver registered later at once, so start can
		// send it before building the activity.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
		idle();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static void idle() {
		// Runs only the tasks due now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the app from its launcher intent at the given battery level, with a light sensor if asked. */
	static ActivityController<MainActivity> start(int level, boolean hasLightSensor) {
		Application app = RuntimeEnvironment.getApplication();
		battery(level);
		// This is cleared so that a sensor from an earlier start in the same test is not reused.
		light = null;
		if (hasLightSensor) {
			light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
			shadowOf(sensors()).addSensor(light);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.galdero");
		// setup takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void read(float lux) {
		// The event carries the lux reading in values[0] and goes to every registered listener.
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { lux }).build());
		idle();
	}

	static void pass(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** Moves the local clock to the given hour and minute by the default time zone. */
	static void setLocalTime(int hour, int minute) throws InterruptedException {
		// Waits until no more than 50 seconds past the minute, so the minute cannot roll over
		// between this reading and the test's use of the clock.
		while (LocalTime.now(ZoneOffset.UTC).getSecond() > 50) {
			Thread.sleep(1000);
		}
		LocalTime utc = LocalTime.now(ZoneOffset.UTC);
		// Takes the wanted minus the UTC minutes, folded into -720..719: for 0:30 at 14:10 UTC it
		// is floorMod(30-850+720, 1440)-720 = 620, so GMT+10:20, and 14:10 plus 10:20 is 0:30.
		int offset = Math.floorMod(hour * 60 + minute - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
				Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static long adLogs(String call) {
		// Counts the StartAppAd log lines whose message names the call.
		return ShadowLog.getLogsForTag("StartAppAd").stream().filter(l -> l.msg.equals(call)).count();
	}

	static String text(MainActivity activity) {
		return activity.txtViewInfo.getText().toString();
	}

	@Test
	public void startShowsLevelBatteryAndAds() {
		MainActivity activity = start(50, true).get();
		assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertEquals("Battery Level : 50%", text(activity));
		assertTrue(activity.imgViewBattery.getBackground() instanceof AnimationDrawable);
		assertEquals(1, ShadowLog.getLogsForTag("PublisherAdView").size());
		assertEquals("init", ShadowLog.getLogsForTag("StartAppSDK").get(0).msg);
		// Each stub logs once per call, so each count is how many times start made that call.
		assertEquals(1, adLogs("showSplash"));
		assertEquals(1, adLogs("showSlider"));
		assertEquals(1, adLogs("showAd"));
		assertEquals(1, adLogs("loadAd"));
	}

	@Test
	public void brightLightRunsAnimationAgainAfterDark() {
		MainActivity activity = start(50, true).get();
		read(0);
		// A reading of 250 counts as bright, and 249 counts as dark in the next test.
		read(250);
		assertTrue(((AnimationDrawable) activity.imgViewBattery.getBackground()).isRunning());
	}

	@Test
	public void darkShowsBandIconAndOnePromptAtATime() {
		MainActivity activity = start(50, true).get();
		AnimationDrawable animation = (AnimationDrawable) activity.imgViewBattery.getBackground();
		read(249);
		assertFalse(animation.isRunning());
		assertEquals(R.drawable.status_bettery_3, resId(activity.imgViewBattery.getBackground()));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Solar Charger", shadowOf(prompt).getTitle());
		assertEquals("Please Put Your Smartphone Under the Sun", shadowOf(prompt).getMessage());
		// While the prompt is showing, neither a bright nor a dark reading builds another dialog.
		read(300);
		read(10);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		click(prompt, AlertDialog.BUTTON_POSITIVE);
		assertFalse(prompt.isShowing());
		// Once the prompt is dismissed, the next dark reading builds a new one, and its negative
		// button adds a second showAd and finishes the activity.
		read(10);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(prompt, again);
		assertEquals("Try Again", again.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(again, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, adLogs("showAd"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void darkIconFollowsTwentyPointBands() {
		MainActivity activity = start(50, true).get();
		// The bands are 20 wide with icon 1 covering anything up to 20, even -1: for example, 41
		// to 60 gives icon 3 and 81 to 99 gives icon 5.
		int[][] levelIcons = { { -1, R.drawable.status_bettery_1 }, { 20, R.drawable.status_bettery_1 },
				{ 21, R.drawable.status_bettery_2 }, { 40, R.drawable.status_bettery_2 },
				{ 41, R.drawable.status_bettery_3 }, { 60, R.drawable.status_bettery_3 },
				{ 61, R.drawable.status_bettery_4 }, { 80, R.drawable.status_bettery_4 },
				{ 81, R.drawable.status_bettery_5 }, { 99, R.drawable.status_bettery_5 } };
		for (int[] levelIcon : levelIcons) {
			battery(levelIcon[0]);
			// A dark reading after each broadcast makes the band icon be drawn again for the new
			// level.
			read(0);
			assertEquals("level " + levelIcon[0], levelIcon[1], resId(activity.imgViewBattery.getBackground()));
		}
	}

	@Test
	public void withoutLightSensorTheHourDecides() throws InterruptedException {
		setLocalTime(10, 30);
		MainActivity inside = start(50, false).get();
		assertEquals(R.drawable.main_wallpaper, resId(inside.top.getBackground()));
		assertTrue(((AnimationDrawable) inside.imgViewBattery.getBackground()).isRunning());
		pass(200);
		// 200 seconds at one point per 20 seconds raises 50 to 60.
		assertEquals("Battery Level : 60%", text(inside));
		battery(100);
		// The full broadcast moves the stored count from the default of 1 to 2.
		assertEquals(2, inside.prefs.getInt("cou", 1));

		setLocalTime(0, 30);
		MainActivity outside = start(70, false).get();
		assertEquals(R.drawable.main_wallpaper, resId(outside.top.getBackground()));
		assertEquals(R.drawable.status_bettery_4, resId(outside.imgViewBattery.getBackground()));
		// Outside sun hours and without a sensor, the level gets a band icon and the message comes
		// as a toast, not a dialog.
		assertEquals("Please Put Your Smartphone Under the Sun", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sunHoursRunFromEightAmToEightPm() throws InterruptedException {
		// Each row pairs an hour with 1 when the animation is expected: 20:00 still counts as sun
		// and 21:00 does not.
		int[][] hourInside = { { 3, 0 }, { 12, 1 }, { 20, 1 }, { 21, 0 } };
		for (int[] hour : hourInside) {
			setLocalTime(hour[0], 0);
			MainActivity activity = start(50, false).get();
			assertEquals("hour " + hour[0], hour[1] == 1,
					activity.imgViewBattery.getBackground() instanceof AnimationDrawable);
		}
	}

	@Test
	public void levelRisesEveryTwentySecondsUntilBroadcast() {
		MainActivity activity = start(50, true).get();
		pass(200);
		assertEquals("Battery Level : 60%", text(activity));
		battery(30);
		// The broadcast level replaces the counted-up one, and a second lets the text catch up.
		pass(1);
		assertEquals("Battery Level : 30%", text(activity));
	}

	@Test
	public void shownLevelStopsAtHundred() {
		MainActivity activity = start(99, true).get();
		// Steps at 20 and 40 seconds would give 101, but the text stops at 100.
		pass(45);
		assertEquals("Battery Level : 100%", text(activity));
	}

	@Test
	public void fullShowsDialogAndCyclesStoredCount() {
		MainActivity activity = start(100, true).get();
		assertEquals(R.drawable.status_bettery_5, resId(activity.imgViewBattery.getBackground()));
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Charging level", shadowOf(full).getTitle());
		assertEquals("Full", shadowOf(full).getMessage());
		click(full, AlertDialog.BUTTON_POSITIVE);
		assertFalse(full.isShowing());
		SharedPreferences prefs = activity.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
		// Starting full and pressing OK leaves the count at 2, a bright reading leaves it alone,
		// and each full broadcast adds one until it wraps from 3 to 1.
		assertEquals(2, prefs.getInt("cou", 0));
		read(300);
		assertEquals(2, prefs.getInt("cou", 0));
		battery(100);
		assertEquals(3, prefs.getInt("cou", 0));
		battery(100);
		assertEquals(1, prefs.getInt("cou", 0));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		battery(100);
		// At count 1, a further full broadcast builds no new dialog and leaves the count as it is.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, prefs.getInt("cou", 0));
	}

	@Test
	public void adsShowOnceInMinutesTwentyFortyAndFiftyNine() throws InterruptedException {
		setLocalTime(9, 20);
		ActivityController<MainActivity> controller = start(50, true);
		pass(3);
		// One showAd comes from start and one from the timer at minute 20.
		assertEquals(2, adLogs("showAd"));
		int[] minutes = { 40, 59, 20, 21 };
		// Minutes 40, 59 and a return to 20 each add one ad, while 21 adds none.
		long[] shown = { 3, 4, 5, 5 };
		for (int i = 0; i < minutes.length; i++) {
			setLocalTime(9, minutes[i]);
			pass(3);
			assertEquals("minute " + minutes[i], shown[i], adLogs("showAd"));
		}
		assertEquals(5, adLogs("loadAd"));
		controller.pause().stop().destroy();
		setLocalTime(9, 40);
		pass(3);
		// After destroy, a further minute 40 adds no ad.
		assertEquals(5, adLogs("showAd"));
	}

	@Test
	public void menuInflates() {
		MainActivity activity = start(50, true).get();
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity)));
	}

	@Test
	public void backTellsAdSdkThenFinishes() {
		MainActivity activity = start(50, true).get();
		// Activity starts tracking back on the down event and calls onBackPressed on the matching
		// up, so both events are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, adLogs("onBackPressed"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseReleasesSensorAndResumeTakesItBack() {
		ActivityController<MainActivity> controller = start(50, true);
		assertTrue(shadowOf(sensors()).hasListener(controller.get(), light));
		controller.pause();
		// With no sensor given, this checks that the listener is gone for every sensor.
		assertFalse(shadowOf(sensors()).hasListener(controller.get()));
		assertEquals(1, adLogs("onPause"));
		controller.resume();
		assertTrue(shadowOf(sensors()).hasListener(controller.get(), light));
		// The count is 2 because setup already resumed once.
		assertEquals(2, adLogs("onResume"));
	}

	@Test
	public void intentOpensSolarRunningScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Solar_Running_Activity.class);
		// A resolved intent means the activity is declared in the manifest.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
		Solar_Running_Activity activity = Robolectric.buildActivity(Solar_Running_Activity.class, intent).setup().get();
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}
