/*
 * Polls every half second in the background for the app in the foreground and opens a pattern or
 * PIN lock screen when that app is marked locked in default shared preferences. onStartCommand
 * schedules a LockCheckTask on the shared Timer; the task finds the foreground package, compares
 * it with launcher apps whose stored value is "Lock", and calls launchLockScreen. The canLaunch
 * flag lets the lock screen open once per visit to a locked app instead of on every tick.
 * onDestroy stops the timer and unregisters the boot receiver that onCreate registers.
 */
package com.talrivio.applocknew;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class lockServic extends Service {
	private BroadcastReceiver mReceiver;
	private Timer timer = new Timer();
	private TimerTask task;
	private SharedPreferences preferences;
	/**
	 * Latch read and written only inside LockCheckTask.run; true means the next matching tick may
	 * open the lock screen.
	 */
	private boolean canLaunch = true;
	private ArrayList<ResolveInfo> mList;
	private void lockCheck(Intent intent) {
		// Runs at once, then every 500 ms on the timer's background thread. A new start replaces
		// the earlier task.
		if (task != null) task.cancel();
		task = new LockCheckTask();
		timer.schedule(task, 0, 500);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		IntentFilter filter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
		mReceiver = new lockScreenReeiver();
		registerReceiver(mReceiver,filter);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// A cancelled Timer cannot schedule again, so the service must be recreated to resume
		// polling.
		timer.cancel();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	private void launchLockScreen(String pkg) {
		// Same "p" key the settings screen writes: true opens the pattern screen, otherwise the
		// PIN screen.
		if(this.preferences.getBoolean("p", false)){
			Intent i = new Intent(getApplicationContext(), Lock_Activity.class);
			// NEW_TASK is required to start an activity from a service context; NO_HISTORY keeps
			// the lock screen off the back stack once left.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.putExtra("pkgname", pkg);
			startActivity(i);
		}
		else{
			Intent i = new Intent(getApplicationContext(), Pin_Activity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.putExtra("pkgname", pkg);
			startActivity(i);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		
		
		lockCheck(intent);
		
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// polling.
		return START_STICKY;
	}
	class LockCheckTask extends TimerTask {
		@Override
		public void run() {
			String foregroundPackage = null;
			// Before Lollipop the top activity of the most recent task gives the foreground
			// package.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			  ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			  foregroundPackage = (am.getRunningTasks(1).get(0)).topActivity.getPackageName();
			} else {
			  ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			  String processName = am.getRunningAppProcesses().get(0).processName;

			  UsageStatsManager mUsageStatsManager = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
			    long time = System.currentTimeMillis();
			    

			    // Daily usage buckets from the epoch to now are keyed by last-used time, and the
			    // largest key is taken as foreground: with A used at 1000 and B at 2000, B wins.
			    // Equal timestamps overwrite one another.
			    List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);
			    if (stats != null) {
			        SortedMap<Long,UsageStats> runningTask = new TreeMap<Long,UsageStats>();
			        for (UsageStats usageStats : stats) {
			            runningTask.put(usageStats.getLastTimeUsed(),usageStats);
			        }
			        // An empty string matches no installed package, so nothing is locked on that
			        // tick.
			        if (runningTask.isEmpty()) {
			            foregroundPackage = "";
			        } else {
			            foregroundPackage = runningTask.get(runningTask.lastKey()).getPackageName();
			        }
			    }
			}
			Log.e("str", foregroundPackage);
			boolean isLocked = false;

			PackageManager pm = getApplicationContext().getPackageManager();
			Intent mainIntent=new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The launcher-app list is rebuilt on every tick, so newly installed apps are covered
			// without restarting.
			mList=(ArrayList<ResolveInfo>)pm.queryIntentActivities(mainIntent, 0);
			for(ResolveInfo resInfo:mList){
				// The preference is keyed by package name with the name itself as default, so an
				// app never stored is treated as unlocked.
				if(preferences.getString(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.applicationInfo.packageName).equals("Lock"))
				{
					isLocked = foregroundPackage.equals(resInfo.activityInfo.applicationInfo.packageName);
					if(isLocked)break;
				}
			}
			boolean isOwnApp = foregroundPackage.equals(lockServic.class.getPackage().getName());
			// Leaving both locked apps and this app re-arms the latch. Example: opening locked X
			// launches the lock screen and clears canLaunch; later ticks on X or the lock screen
			// launch nothing; going to an unlocked home screen sets canLaunch again.
			if (!isLocked && !isOwnApp) {
				canLaunch = true;
			}
			if( (isLocked || isOwnApp) && canLaunch){
				// The lock screen is opened only when the foreground package differs from this
				// app's own, yet the latch is cleared either way.
				if (!foregroundPackage.equals(getPackageName())) {
					launchLockScreen(foregroundPackage);
				}
				canLaunch = false;
			}
		}
	}
}
