/*
 * Shows a battery-charging screen whose picture depends on ambient light or, where there is no
 * light sensor, on the hour of day. A static level, filled from battery broadcasts and the sticky
 * battery intent, drives the level icon, the text readout and a full-charge dialog. A 20-second
 * self-restarting timer also raises that level by one on each pass and prints it. A one-second
 * self-restarting timer polls the clock and shows a StartApp interstitial at minutes 20, 40 and
 * 59. The light listener is added in onResume and removed in onPause, while the receiver and both
 * timers run from onCreate to onDestroy.
 */
package com.galdero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Calendar;

public class MainActivity extends Activity implements SensorEventListener {

	SharedPreferences prefs;
	ImageView imgViewBattery;
	TextView txtViewInfo;
	RelativeLayout top;
	private AnimationDrawable frameAnimation;
	private SensorManager mSensorMgr;
	private Sensor mLight;
	/**
	 * Counts light readings until the first one is stored in valueoflux; after that first reading
	 * it stays at 2.
	 */
	public int count = 1;
	public int valueoflux = 0;
	int x;

	// Ads
	private Boolean promptAllowed=true;
	/**
	 * Holds the most recent sensor prompt, so onSensorChanged can tell whether it is still on
	 * screen before allowing another.
	 */
	private AlertDialog alertDialog;
	private InterstitialAd interstitial;
	/**
	 * The three ad flags arm minutes 20, 40 and 59. Showing an ad at one minute clears its own
	 * flag and re-arms the other two, so the 100 ms ticks inside that minute do not repeat the ad.
	 */
	private Boolean ads_bool_20 = true;
	private Boolean ads_bool_40 = true;
	private Boolean ads_bool_59 = true;
	/**
	 * Cleared after the stored full-charge counter reaches 3; from then on this activity instance
	 * shows no more Full dialogs.
	 */
	private Boolean fullcharging = true;

	// clock
	int timeAmPm, timeHour, timeMinutes, timeSec;
	Calendar c;
	CountDownTimer countDownTimer, chargingTimer;

	// startapp

	private StartAppAd startAppAd = new StartAppAd(this);

	// int for batteryState
	public static int level;

	/**
	 * Five icons ordered from the lowest 20-point level band to the highest.
	 */
	int[] imgViewBatteryIds = { R.drawable.status_bettery_1, R.drawable.status_bettery_2, R.drawable.status_bettery_3,
			R.drawable.status_bettery_4, R.drawable.status_bettery_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// startapp
		StartAppSDK.init(MainActivity.this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.activity_main);
		StartAppAd.showSplash(MainActivity.this, savedInstanceState);

		
				PublisherAdView mPublisherAdView = findViewById(R.id.publisherAdView);
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				        .build();
				mPublisherAdView.loadAd(adRequest);
				
				
				showInterstitial();

				StartAppAd.showSlider(MainActivity.this);

				// setup the controls
			    
				prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
				imgViewBattery = findViewById(R.id.ImageViewBattery);
				txtViewInfo = findViewById(R.id.TextViewInfo);
				top = findViewById(R.id.top);

				// Animation
				// get the ImageView and initiate battery animation
				imgViewBattery.setBackgroundResource(R.drawable.battery_status_animation);
				// The animation is the ImageView background; a static icon may replace it, and a
				// bright reading puts it back.
				frameAnimation = (AnimationDrawable) imgViewBattery.getBackground();

				mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				mLight = mSensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
				// The same receiver is removed in onDestroy; each battery broadcast refreshes the
				// static level.
				registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

				// Without a light sensor, the time of day picks between the animation and a static
				// icon. With a sensor, the else branch leaves that choice to onSensorChanged.
				if (mLight == null) {

					// get the ImageView and initiate battery animation
					imgViewBattery.setBackgroundResource(R.drawable.battery_status_animation);
					frameAnimation = (AnimationDrawable) imgViewBattery.getBackground();
					
					// Clock
					countDownTimer = new CountDownTimer(1000, 100) {
						public void onTick(long millisUntilFinished) {
							c = Calendar.getInstance();
							String minute = formatDigits(c.get(Calendar.MINUTE));
							if (ads_bool_20) {
								if (minute.equalsIgnoreCase("20")) {
									showInterstitial();
									ads_bool_20 = false;
									ads_bool_40 = true;
									ads_bool_59 = true;
								}
							}
							if (ads_bool_40) {
								if (minute.equalsIgnoreCase("40")) {
									showInterstitial();
									ads_bool_20 = true;
									ads_bool_40 = false;
									ads_bool_59 = true;
								}
							}
							if (ads_bool_59) {
								if (minute.equalsIgnoreCase("59")) {
									showInterstitial();
									ads_bool_20 = true;
									ads_bool_40 = true;
									ads_bool_59 = false;
								}
							}
						}

						public void onFinish() {
							countDownTimer.start();
						}
					}.start();
					c = Calendar.getInstance();
					timeHour = c.get(Calendar.HOUR);
					timeMinutes = c.get(Calendar.MINUTE);
					timeSec = c.get(Calendar.SECOND);
					timeAmPm = c.get(Calendar.AM_PM);
					// HOUR runs 0 to 11 and AM_PM is 0 for morning, so this covers 8 to 11 AM,
					// 12 noon and 1 to 8 PM.
					if ((timeHour >= 8 && timeHour <= 11 && timeAmPm == 0)
							|| (timeHour >= 1 && timeHour <= 8 && timeAmPm == 1) || (timeHour == 0 && timeAmPm == 1)) {
						top.setBackgroundResource(R.drawable.main_wallpaper);
						frameAnimation.start();
					} else {
						frameAnimation.stop();
						top.setBackgroundResource(R.drawable.main_wallpaper);
						// Chooses the icon by 20-point band. For example, a level of 55 gives
						// status_bettery_3, and -1 (no level) falls into the first band. A value
						// above 100 matches no band and keeps the previous background.
						if (level <= 20) {

							imgViewBattery.setBackgroundResource(R.drawable.status_bettery_1);
						} else if (level > 20 && level <= 40) {

							imgViewBattery.setBackgroundResource(R.drawable.status_bettery_2);
						} else if (level > 40 && level <= 60) {

							imgViewBattery.setBackgroundResource(R.drawable.status_bettery_3);
						} else if (level > 60 && level <= 80) {

							imgViewBattery.setBackgroundResource(R.drawable.status_bettery_4);
						} else if (level > 80 && level <= 100) {

							imgViewBattery.setBackgroundResource(R.drawable.status_bettery_5);
						}
						Toast.makeText(getApplicationContext(), "Please Put Your Smartphone Under the Sun",
								Toast.LENGTH_LONG).show();
					}


					// registerReceiver with a null receiver returns the current sticky battery
					// intent, so this reads the level now without waiting for a broadcast; -1
					// means the extra was absent.
					level = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED))
							.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);


					// charging CountDowtimer
					// Second Counter
					chargingTimer = new CountDownTimer(20000, 1000) {
						// Refreshes the readout every second. Values of 100 or more print as 100,
						// so a level stepped past 100 never shows as 101%.
						public void onTick(long millisUntilFinished) {

							// update TextView here!
							if (level < 100) {
								// set the TextView
								txtViewInfo.setText("Battery Level : " + level + "%");
							} else {
								if (level >= 100) {
									txtViewInfo.setText("Battery Level :" + "100" + "%");
								}
							}
						}

						// Every 20 seconds the level rises by one and the timer restarts. For
						// example, 57 is shown for 20 seconds and then 58, until a battery
						// broadcast overwrites level with the real value.
						public void onFinish() {
							level = level + 1;
							// reinitialize the timer so you can have a never
							// ending timer
							if (level == 100) {
								txtViewInfo.setText("Battery Level :" + "100" + "%");

								cancel();
							}

							start();
						}
					}.start();
				} else {
		// Clock
		countDownTimer = new CountDownTimer(1000, 100) {
			public void onTick(long millisUntilFinished) {
				c = Calendar.getInstance();
				String minute = formatDigits(c.get(Calendar.MINUTE));
				if (ads_bool_20) {
					if (minute.equalsIgnoreCase("20")) {
						showInterstitial();
						ads_bool_20 = false;
						ads_bool_40 = true;
						ads_bool_59 = true;
					}
				}
				if (ads_bool_40) {
					if (minute.equalsIgnoreCase("40")) {
						showInterstitial();
						ads_bool_20 = true;
						ads_bool_40 = false;
						ads_bool_59 = true;
					}
				}
				if (ads_bool_59) {
					if (minute.equalsIgnoreCase("59")) {
						showInterstitial();
						ads_bool_20 = true;
						ads_bool_40 = true;
						ads_bool_59 = false;
					}
				}
			}

			public void onFinish() {
				countDownTimer.start();
			}
		}.start();
		c = Calendar.getInstance();
		timeHour = c.get(Calendar.HOUR);
		timeMinutes = c.get(Calendar.MINUTE);
		timeSec = c.get(Calendar.SECOND);
		timeAmPm = c.get(Calendar.AM_PM);
		// charging CountDowtimer
		// Second Counter
		chargingTimer = new CountDownTimer(20000, 1000) {
			public void onTick(long millisUntilFinished) {

				// update TextView here!
				if (level < 100) {
					// set the TextView
					txtViewInfo.setText("Battery Level : " + level + "%");
				} else {
					if (level >= 100) {
						txtViewInfo.setText("Battery Level : 100" + "%");
					}
				}
			}

			public void onFinish() {
				level = level + 1;
				// reinitialize the timer so you can have a never ending timer
				if (level == 100) {
					txtViewInfo.setText("Battery Level : 100" + "%");
					cancel();
				}

				start();
			}
		}.start();
		}

	}	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// get global battery level
		level = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED))
				.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

		int lux = (int) event.values[0];
		// A reading of 250 lux or more brings back the animation that a static icon may have
		// replaced. It also allows a new prompt only when no earlier prompt is still showing.
		if (lux >= 250) {
			imgViewBattery.setBackground(frameAnimation);
			frameAnimation.start();
			promptAllowed = alertDialog == null || !alertDialog.isShowing();
			
		} else {
			frameAnimation.stop();
			if (level <= 20) {

				imgViewBattery.setBackgroundResource(R.drawable.status_bettery_1);
			} else if (level > 20 && level <= 40) {

				imgViewBattery.setBackgroundResource(R.drawable.status_bettery_2);
			} else if (level > 40 && level <= 60) {

				imgViewBattery.setBackgroundResource(R.drawable.status_bettery_3);
			} else if (level > 60 && level <= 80) {

				imgViewBattery.setBackgroundResource(R.drawable.status_bettery_4);
			} else if (level > 80 && level <= 100) {

				imgViewBattery.setBackgroundResource(R.drawable.status_bettery_5);
			}
			
			// promptAllowed is cleared here and set back only by a dialog button or a bright
			// reading, so a stream of dim readings raises one dialog, not one per event.
			if(promptAllowed) {
				promptAllowed=false;
				// add alert dailog here
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	
				// set title
				alertDialogBuilder.setTitle("Solar Charger");
	
				// set dialog message
				alertDialogBuilder.setMessage("Please Put Your Smartphone Under the Sun").setCancelable(false)
						.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								promptAllowed=true;
								// if this button is clicked, just close
								// the dialog box
								dialog.cancel();
							}
						});
	
				// This adds to the same builder, so the one dialog carries both Try Again and
				// Exit.
				alertDialogBuilder.setMessage("Please Put Your Smartphone Under the Sun").setCancelable(false)
						.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								promptAllowed=true;
								// The interstitial is shown before finish so the ad can appear as
								// the activity closes.
								showInterstitial();
								finish();
								dialog.cancel();
							}
						});
	
				// create alert dialog
				alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}

		}

		try {
			// Only the first reading after creation is kept in valueoflux; later readings leave it
			// unchanged.
			if (count == 1) {
				valueoflux = lux;

				count = count + 1;

			}
		} catch (Exception e) {
			Log.e("Errorrrrrrrrr", e.toString());
		}

	}
	@Override
	public void onBackPressed() {

		// Passes the back press to StartApp first, so its ad handling runs before the activity
		// finishes.
		startAppAd.onBackPressed();
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// re-register the listener
		super.onResume();
		startAppAd.onResume();
		// mLight comes from onCreate, which must run first. The listener is removed in onPause, so
		// readings arrive only while the activity is in front.
		mSensorMgr.registerListener(this, mLight, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		// remember to release the light sensor when you're through with it
		super.onPause();
		startAppAd.onPause();
		mSensorMgr.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		// stop the self-restarting timers and the battery receiver with the activity
		super.onDestroy();
		// Both timers are assigned in either branch of onCreate. Their onFinish restarts them, so
		// without this cancel they would keep running.
		countDownTimer.cancel();
		chargingTimer.cancel();
		unregisterReceiver(this.batteryInfoReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Pads to two digits so minutes compare as text. For example, 5 becomes "05" and 20 stays
	 * "20".
	 */
	private String formatDigits(long num) {
		return (num < 10) ? "0" + num : Long.toString(num);
	}

	
	// to get the current battery level
		public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Writes the static level that the icon bands and the charging timer read.
				level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				// When the battery is full and fullcharging is still set, shows Full and steps the
				// stored counter "cou". Traced from 1: the first full report stores 2, the next
				// stores 3, and the third finds 3, resets it to 1 and clears fullcharging. The
				// dialog still appears on that third report.
				if (level >= 100 && fullcharging) {
					imgViewBattery.setBackgroundResource(R.drawable.status_bettery_5);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					// set title
					alertDialogBuilder.setTitle("Charging level");

					// set dialog message
					alertDialogBuilder.setMessage("Full").setCancelable(false).setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									// if this button is clicked, just close
									// the dialog box and do nothing
									dialog.cancel();
								}
							});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

					int count=prefs.getInt("cou", 1);
					if (count == 3) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("cou", 1);
						editor.commit();
						fullcharging = false;
					} else {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("cou", count + 1);
						editor.commit();
					}

				}
			}
		};

	/**
	 * Shows the current StartApp ad, then starts loading the next one for the following call.
	 */
	public void showInterstitial()
	{
		startAppAd.showAd();
		startAppAd.loadAd();
	}
}
