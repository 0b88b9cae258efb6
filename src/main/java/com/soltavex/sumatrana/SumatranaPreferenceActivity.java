/*
 * Shows the settings screen from the preferences XML and starts and binds the service. When the
 * service connects and the shared preference flag "installed_db_v1_flag" is still absent, it opens
 * a progress dialog that cannot be cancelled. It then asks the service binder to build the
 * database, passing itself as the callback. The service reports back through
 * setBuildDatabaseProgressUpdate and onBuildDatabaseFinished. onDestroy closes the dialog and
 * unbinds.
 */
package com.soltavex.sumatrana;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SumatranaPreferenceActivity extends PreferenceActivity implements SumatranaService.ISumatranaInterface {

    ProgressDialog progressDialog = null;

    /**
     * The flag is read each time the connection is made, so a build is only asked for while the
     * flag is missing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // the dictionary is built once, on the first start
            if (!PreferenceManager.getDefaultSharedPreferences(SumatranaPreferenceActivity.this).contains("installed_db_v1_flag")) {
                progressDialog = new ProgressDialog(SumatranaPreferenceActivity.this);
                progressDialog.setMessage(getString(R.string.building_database));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                ((SumatranaService.SumatranaServiceBinder) service).buildDatabase(SumatranaPreferenceActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // The service is started as well as bound, so unbinding in onDestroy does not stop it.
        Intent i = new Intent("com.soltavex.sumatrana.SERVICE");
        i.setPackage(getPackageName());
        startService(i);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // progressDialog is null unless this instance started a build. Dismissing it here keeps
        // the window from outliving the activity, as happens when the screen turns.
        if (progressDialog != null) progressDialog.dismiss();
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onBuildDatabaseFinished() {
        progressDialog.dismiss();
    }

    @Override
    public void setBuildDatabaseProgressUpdate(float update) {
        // The float is truncated, so 42.9 shows as 42.
        progressDialog.setProgress((int) update);
    }
}
