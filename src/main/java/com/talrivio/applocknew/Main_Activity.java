/*
 * Starts lockServic, then fills a multiple-choice list with every launcher activity the package
 * manager reports. A row is checked when its package has "Lock" stored in the default shared
 * preferences. The apps list and the adapter's labels share indices, so a clicked position maps
 * straight back to its package: checking writes "Lock" under the package name and unchecking
 * removes the key. The button opens SettingActivity.
 */
package com.talrivio.applocknew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launcher apps; a checked one is locked ("Lock" under its package name).
 */
public class Main_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Called on each creation of this screen; Android keeps a single instance of a service
        // that is already running.
        startService(new Intent(this, lockServic.class));
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(pm));
        }
        final ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < apps.size(); i++) {
            // A package with no entry, or any value other than "Lock", starts unchecked.
            list.setItemChecked(i, "Lock".equals(sp.getString(apps.get(i).activityInfo.packageName, null)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Launcher activities from one package share one key, so toggling one row changes
                // the stored state for every row of that package, while the other rows keep their
                // check until the screen is rebuilt.
                String pkg = apps.get(position).activityInfo.packageName;
                // In multiple-choice mode the list has already toggled the check when this
                // listener runs, so isItemChecked gives the new state.
                if (list.isItemChecked(position)) {
                    sp.edit().putString(pkg, "Lock").commit();
                } else {
                    sp.edit().remove(pkg).commit();
                }
            }
        });

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }
}
