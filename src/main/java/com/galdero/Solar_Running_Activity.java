/*
 * Shows the activity_solar_running layout and nothing else; it holds no state or logic.
 */
package com.galdero;

import android.app.Activity;
import android.os.Bundle;

public class Solar_Running_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solar_running);
	}

}
