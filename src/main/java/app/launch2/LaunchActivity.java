/*
 * Marks the ad controller as launched, if one exists, then closes at once; the launch layout is
 * set, but the activity finishes within onCreate.
 */
package app.launch2;

import android.app.Activity;
import android.os.Bundle;

import net.milelia.AdController;
import com.fey.power.smart.booster.R;
import net.milelia.AppManager2;

public class LaunchActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		AdController adCtl = AppManager2.getInstance().getAdController();
		if (adCtl != null)
			adCtl.setLaunched(true);
		finish();
	}
	
}
