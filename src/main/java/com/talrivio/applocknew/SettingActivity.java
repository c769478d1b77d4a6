/*
 * Shows the lock settings screen and saves each choice to default shared preferences under the
 * keys "p" (pattern when true, PIN otherwise), "vib" and "bg". onCreate records the display size,
 * optionally attaches ads, starts lockServic, then wires each control to a listener that commits
 * its preference as soon as it changes. The lock-type radio group and the Set button share the "p"
 * key: the group rewrites it and relabels the button, and the button reads it at click time to
 * choose which creation screen to open.
 */
package com.talrivio.applocknew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends Activity {
	static final int ACTIVATION_REQUEST = 1;
	LinearLayout ll_back;
	/**
	 * Display size in pixels, filled in onCreate; being static, every instance overwrites the same
	 * pair.
	 */
	static int width, height;
	Toolbar toolbar;
	private SharedPreferences preferences;
	/**
	 * One editor is reused by every listener, and each write is followed by commit, so the value
	 * is stored before the listener returns.
	 */
	private SharedPreferences.Editor editor;
	InterstitialAd interstitialAd;
	public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(view, name, context, attrs);
	}
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();	
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		setContentView(R.layout.setting_activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		// Ads are set up only when this flag is on; any exception during setup is swallowed, so
		// the settings screen still opens.
		if(ConnectingConstData.isActive_adMob) {
			try {
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(ConnectingConstData.BANNER_AD_ID);
				RelativeLayout mAdViewLayout = findViewById(R.id.adView);
				mAdViewLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(ConnectingConstData.INTERSTITIAL_AD_ID);
				interstitialAd.loadAd(adRequest);
				// The interstitial is shown as soon as it finishes loading, so it appears over
				// this screen without a user action; load failures do nothing.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if(interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
				});
			}catch (Exception e){
			}
		}

		// Each creation starts the service again; onStartCommand then cancels its polling task and
		// schedules a fresh one rather than adding a second.
		startService(new Intent(this, lockServic.class));
		
		final Button set = findViewById(R.id.button1);
		ll_back=findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		RadioGroup rg = findViewById(R.id.rg);
		
		// The listener is attached before the saved type is applied below, so applying it fires
		// the listener once, which commits the same "p" value back and sets the button text.
		rg.setOnCheckedChangeListener(new LockTypeCheckedListener(set));
		final CheckBox vib = findViewById(R.id.checkBox1);	
		// Vibration defaults to on; the listener is attached afterwards, so restoring the box
		// writes nothing.
		vib.setChecked(preferences.getBoolean("vib", true));			
		vib.setOnCheckedChangeListener(new VibrateCheckedListener());		
		
		RadioButton btnSetPattern=findViewById(R.id.pattern);
		RadioButton btnSetPin=findViewById(R.id.pin);
		
		// With no stored "p" the PIN option is selected.
		if(preferences.getBoolean("p", false)){
			btnSetPattern.setChecked(true);
			set.setText("    Set Pattern    ");
		}
		else{
			btnSetPin.setChecked(true);
			set.setText("    Set Password    ");
		}
		set.setOnClickListener(new SetLockClickListener());
		

		Button btnChooseBackground=findViewById(R.id.button2);
		btnChooseBackground.setOnClickListener(new BackgroundChooserClickListener());
		
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling so the custom exit animation below
		// applies to this close.
		finish();
		overridePendingTransition (R.anim.aright_in, R.anim.aleft_out);
	}
	
	class BackgroundChooserClickListener implements View.OnClickListener {
		public void onClick(View v) {
			final AlertDialog.Builder builderSingle = new AlertDialog.Builder(SettingActivity.this);
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SettingActivity.this, android.R.layout.select_dialog_singlechoice);
			arrayAdapter.add(getString(R.string.def));
			arrayAdapter.add(getString(R.string.desktop));
			// The pre-checked row is the stored "bg" index, 0 when unset; no listener is given
			// here.
			builderSingle.setSingleChoiceItems(arrayAdapter, preferences.getInt("bg", 0), null);
			builderSingle.setNegativeButton(R.string.cancel, new CancelClickListener());
			// This later call supplies the listener that handles a row tap.
			builderSingle.setAdapter(arrayAdapter, new BackgroundChoiceListener(arrayAdapter));
			builderSingle.show();
		}
	
		class BackgroundChoiceListener implements DialogInterface.OnClickListener {
			private final ArrayAdapter adapter;

			BackgroundChoiceListener(ArrayAdapter adapter) {
				this.adapter = adapter;
			}

			public void onClick(DialogInterface dialog, int which) {
				// The choice is matched by label text, not by index: tapping the second row yields
				// the desktop string, so "bg" becomes 1.
				String strName = (String) adapter.getItem(which);
				
				if (strName.equals(getApplicationContext().getString(R.string.def))) {
					editor.putInt("bg", 0);
					editor.commit();
				}
				
				else if (strName.equals(getApplicationContext().getString(R.string.desktop))) {
					editor.putInt("bg", 1);
					editor.commit();
				}
				
			}
		}

		class CancelClickListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}
	}

	class SetLockClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// "p" is read at click time, so it reflects the last radio selection.
			if(preferences.getBoolean("p", false)) {
				startActivity(new Intent(getApplicationContext(), Insert_Pattern_Activity.class));
				overridePendingTransition (R.anim.right_in, R.anim.left_out);
			}
			else {
				startActivity(new Intent(getApplicationContext(), Password_Create_Activity.class));
				overridePendingTransition (R.anim.right_in, R.anim.left_out);
			}
		}
	}
	
	
	class VibrateCheckedListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton vib, boolean isChecked) {
			if (isChecked) {
				editor.putBoolean("vib", true);
				editor.commit();
			}
			else {
				editor.putBoolean("vib", false);
				editor.commit();
			}
		}
	}

	class LockTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final Button button;

		LockTypeCheckedListener(Button button) {
			this.button = button;
		}

		public void onCheckedChanged(RadioGroup rg, int checkedId) {
			
			// A checked id other than these two leaves "p" and the button text unchanged.
			switch (checkedId) {
			case R.id.pattern:
				editor.putBoolean("p", true);
				editor.commit();
				button.setText("    Set Pattern    ");
				break;
			case R.id.pin:
				editor.putBoolean("p", false);
				editor.commit();
				button.setText("    Set Password    ");
				break;
			}
		}
	}

}
