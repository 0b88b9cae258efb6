/*
 * Runs a background English–Indonesian dictionary that translates whatever text lands on the
 * clipboard. The static DATABASE_SERVICE handle is shared by the clipboard listener, the static
 * and instance lookup methods, and the binder's rebuild task; null means the database is closed or
 * being rebuilt. The binder's buildDatabase closes it, runs the build task, then reopens it. A
 * clipboard change first tries local prefix lookups in en_id or id_en. If nothing matches, it
 * falls back to an online translation task. Results are shown as toasts, and onCreate also posts
 * an ongoing notification for fast translation.
 */
package com.soltavex.sumatrana;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

/**
 * Used as a long-lived bound and sticky service; the lookup work runs in listener callbacks and
 * AsyncTasks rather than in onHandleIntent.
 */
public class SumatranaService extends IntentService {
    private SumatranaServiceBinder serviceBinder;

    private DatabaseCreator dbCreator;

    /**
     * Volatile so a reopen or a null set on the main thread is seen by other threads; each lookup
     * method reads it to choose between the "Building database" placeholder and a query.
     */
    public static volatile SQLiteDatabase DATABASE_SERVICE = null;

    /**
     * Passed to DatabaseCreator as the schema version when onCreate opens the database.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Callbacks for a client that starts a rebuild; both are called from the AsyncTask's
     * main-thread hooks.
     */
    public interface ISumatranaInterface {
        void onBuildDatabaseFinished();
        void setBuildDatabaseProgressUpdate(float update);
    }

    public interface ISumatranaServiceBinder extends IBinder {
        void buildDatabase(ISumatranaInterface sumatranaInterface);
        void setBuildDatabaseProgressUpdateCallback(float update);
    }

    /**
     * Returned by onBind, so a client in the same process can cast the IBinder to this class and
     * call buildDatabase directly.
     */
    public class SumatranaServiceBinder extends Binder {
        SumatranaService getService() {
            return SumatranaService.this;
        }

        /**
         * Rebuilds the dictionary asynchronously: closes the helper, clears the shared handle so
         * lookups answer "Building database", runs the build task, and on completion records the
         * installed flag and reopens the handle before telling the caller.
         */
        public void buildDatabase(ISumatranaInterface sumatranaInterface) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SumatranaService.this);
            // Anonymous subclass of the creator's inner task, so its callbacks can capture
            // sharedPrefs and the caller's interface.
            DatabaseCreator.BuildKamusDatabaseTask buildTask = dbCreator.new BuildKamusDatabaseTask() {
                @Override
                protected void onProgressUpdate(Float... update) {
                    // Only the first progress value is forwarded; the task is assumed to publish
                    // one float per update.
                    sumatranaInterface.setBuildDatabaseProgressUpdate(update[0]);
                    super.onProgressUpdate(update);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // commit() writes synchronously, so the flag is stored before the caller's
                    // completion callback runs.
                    sharedPrefs.edit().putBoolean("installed_db_v1_flag", true).commit();
                    // Reopens the shared handle only after the build, so clipboard lookups stay in
                    // the "please wait" state until the new data is ready.
                    DATABASE_SERVICE = dbCreator.getWritableDatabase();
                    sumatranaInterface.onBuildDatabaseFinished();
                    super.onPostExecute(result);
                }
            };
            // Closing and nulling before execute() keeps readers from querying the old connection
            // while the task rewrites the database.
            dbCreator.close();
            DATABASE_SERVICE = null;
            buildTask.execute();
        }
    }

    public SumatranaService() {
        // The name labels IntentService's worker thread; the binder is made once here, so every
        // onBind returns the same instance.
        super("sumatranaservice");
        serviceBinder = new SumatranaServiceBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SUMATRANASERVICE", "onStartCommand");
        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("SERVICE", "--- Service Start ---");
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        Log.d("SERVICE", "--- Service Destroyed ---");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Create fast translation notification bar
        createNotification(this);

        // getWritableDatabase opens the database, creating it first if needed, before the listener
        // can fire, so DATABASE_SERVICE is non-null under normal startup.
        dbCreator = new DatabaseCreator(SumatranaService.this, DatabaseCreator.DATABASE_NAME, null, DATABASE_VERSION);
        DATABASE_SERVICE = dbCreator.getWritableDatabase();

        // Clip-change listeners exist only from Honeycomb (API 11) on; below that, the
        // capture_clipboard setting is forced off so it cannot claim a feature that never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipBoard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            clipBoard.addPrimaryClipChangedListener(new ClipboardListener());
            Log.d("SUMATRANASERVICE", "Create Service");
        }
        else {
            sharedPrefs.edit().putBoolean("capture_clipboard", false).commit();
        }
    }

    /**
     * Static so callers outside the service can repost the notification with just a Context, for
     * example after a setting changes.
     */
    public static void createNotification(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to true, so the notification appears until the user turns it
        // off.
        if (sharedPrefs.getBoolean("notif_bar_translation", true) == true) {
            RemoteViews mContentView = new RemoteViews(context.getPackageName(), R.layout.notification_bar_translation);

            Notification.Builder mBuilder =
                    new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon_2)
                    .setContentTitle("Fast Translation")
                    .setContentText("Tap here to translate your word!")
                    .setOngoing(true);

            Intent intent = new Intent("com.soltavex.sumatrana.FAST_TRANSLATE");
            // Tapping opens whichever activity handles the FAST_TRANSLATE action; request code 0
            // and flags 0 mean repeat calls resolve to the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
            mBuilder.setContentIntent(pendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            @SuppressWarnings("deprecation")
            Notification n = mBuilder.getNotification();
            // A fixed id makes each call replace the existing notification rather than add
            // another.
            mNotificationManager.notify(12, n);
        }
    }

    /**
     * Handles each primary-clip change: skips if capture is off, warns while the database is
     * unavailable, otherwise translates the clipboard text locally and falls back to online
     * translation.
     */
    class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
        @Override
        public void onPrimaryClipChanged() {
            Log.d("SUMATRANASERVICE", "Clipboard detected");
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SumatranaService.this);
            // Defaults to true, matching the value onCreate writes as false on older platforms.
            if(sharedPrefs.getBoolean("capture_clipboard", true) == true){

                if (DATABASE_SERVICE == null) {
                    Toast.makeText(SumatranaService.this, "Building database, Please wait...",Toast.LENGTH_LONG).show();
                }
                else{

                    ClipboardManager clipBoard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipBoard.getText() == null) return; // a cleared clipboard holds no text
                    // The text is lowercased once here, so both the lookups and the later
                    // comparison with the online result use the same form.
                    final String strToFind = clipBoard.getText().toString().toLowerCase();
                    // Any value other than "enid" selects Indonesian-to-English.
                    final String directionValue = sharedPrefs.getString("translation_direction_clipboard", "enid");
                    String result[];
                    if(directionValue.compareTo("enid") == 0){
                        result = autoTranslateEnNoStatic(strToFind);
                    }
                    else{
                        result = autoTranslateIdNoStatic(strToFind);
                    }
                    // Non-null means a local match, either a dictionary row or, if the handle has
                    // just gone null, the placeholder pair.
                    if(result != null){
                        final String toast_times_str = sharedPrefs.getString("show_result_duration", "2");
                        // The preference must hold a decimal integer string, or parseInt throws;
                        // with the default "2" the same long toast is queued twice, so it stays
                        // visible about twice as long.
                        final int toast_times = Integer.parseInt(toast_times_str);
                        for(int i = 0; i<toast_times; i++){
                            Toast.makeText(SumatranaService.this, "" + result[0] + " :\n" + result[1],Toast.LENGTH_LONG).show();
                        }

                    }
                    else{
                        // Online fallback is on by default; when it is off, a local miss simply
                        // shows "Not Found".
                        final boolean online_translation = sharedPrefs.getBoolean("online_translation", true);
                        if(online_translation == true) {
                            Toast.makeText(SumatranaService.this, "Trying to translate online...",Toast.LENGTH_SHORT).show();
                            if(directionValue.compareTo("enid") == 0) {
                                // onPostExecute runs on the main thread, so toasts can be shown
                                // directly; strToFind is final so the subclass can compare against
                                // it.
                                OnlineTranslationTaskEn onlineTask = new OnlineTranslationTaskEn() {
                                    @Override
                                    protected void onPostExecute(String result) {
                                        // A result equal to the input counts as untranslated; the
                                        // tasks' error or "too long" messages differ from the
                                        // input, so they are shown like results.
                                        if (result == null || result.compareTo(strToFind) == 0) {
                                            Toast.makeText(SumatranaService.this, "Not Found", Toast.LENGTH_SHORT).show();
                                        } else {
                                            final String toast_times_str = sharedPrefs.getString("show_result_duration", "2");
                                            final int toast_times = Integer.parseInt(toast_times_str);
                                            for (int i = 0; i < toast_times; i++) {
                                                Toast.makeText(SumatranaService.this, result, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                };
                                onlineTask.execute(strToFind);
                            }
                            else{
                                OnlineTranslationTaskId onlineTask = new OnlineTranslationTaskId() {
                                    @Override
                                    protected void onPostExecute(String result) {
                                        if (result == null || result.compareTo(strToFind) == 0) {
                                            Toast.makeText(SumatranaService.this, "Not Found", Toast.LENGTH_SHORT).show();
                                        } else {
                                            final String toast_times_str = sharedPrefs.getString("show_result_duration", "2");
                                            final int toast_times = Integer.parseInt(toast_times_str);
                                            for (int i = 0; i < toast_times; i++) {
                                                Toast.makeText(SumatranaService.this, result, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                };
                                onlineTask.execute(strToFind);
                            }
                        }
                        else{
                            Toast.makeText(SumatranaService.this, "Not Found",Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }
    }

    /**
     * Instance form of the English-to-Indonesian lookup used by the listener. It returns {matched
     * English word, Indonesian text}, null for no match or multi-word input, or a placeholder pair
     * while the database is unavailable.
     */
    public String[] autoTranslateEnNoStatic(String strToFind){
        String origin = "";
        String result = "";
        String returnedStr[];
        String wordToSearch;
        boolean status = false;

        int stringLength = 0;
        int times = 0;
        returnedStr = null;
        // The placeholder pair is returned instead of null so callers display a message rather
        // than treating it as a miss.
        if (SumatranaService.DATABASE_SERVICE == null) {
            returnedStr = new String[2];
            returnedStr[0] = "Building database, Please wait...";
            returnedStr[1] = " ";
        }
        else{
            // Input that splits into more than one space-separated piece is rejected; a leading
            // space also yields two pieces, e.g. " word" gives "" and "word".
            if((strToFind.split(" ")) != null){
                if(strToFind.split(" ").length > 1){
                    return null;
                }
            }

            stringLength = strToFind.length();
            // Words longer than five characters are matched by progressively shorter prefixes, so
            // inflected forms can hit a base entry; shorter words take a single prefix query.
            if(stringLength > 5){

                // The loop drops one trailing character per miss, stopping after length/2 tries or
                // once the prefix is down to 3 characters. For example, length 8 tries prefixes of
                // 8, 7, 6 and 5 characters, and length 6 tries 6, 5 and 4.
                while(!status &&  times < (stringLength / 2) && !(((stringLength - times <= 3) && stringLength > 3))){
                    wordToSearch = strToFind.substring(0, (stringLength - times)).toLowerCase();
                    Log.d("SUMATRANASERVICE", "Search " + wordToSearch);
                    // The prefix is bound as a parameter with a trailing %, so the first row whose
                    // English word starts with it is taken.
                    Cursor c = SumatranaService.DATABASE_SERVICE.rawQuery("SELECT * FROM en_id WHERE en LIKE ?", new String[]{wordToSearch + "%"});
                    c.moveToFirst();
                    // With no rows, moveToFirst leaves the cursor before the first row and
                    // getString throws; the catch treats that as a miss and shortens the prefix.
                    try {
                        origin = c.getString(c.getColumnIndex("en"));
                        result = c.getString(c.getColumnIndex("id"));
                        c.close();
                        status = true;
                        returnedStr = new String[2];
                        returnedStr[0] = origin;
                        returnedStr[1] = result;
                        return returnedStr;
                    } catch (Exception e) {
                        Log.e("service", "Error = " + e.getMessage());
                        times += 1;
                        c.close();
                    }
                }
                if(status == false){
                    return null;
                }
            }
            else{
                // For five characters or fewer, origin is the input itself rather than the stored
                // word, paired with the first row's Indonesian text.
                Cursor c = SumatranaService.commonTranslateEn(strToFind);
                if (c.getCount() == 0) {
                    c.close();
                    return null;
                } else {
                    c.moveToFirst();
                    returnedStr = new String[2];
                    returnedStr[0] = strToFind;
                    returnedStr[1] = c.getString(c.getColumnIndex("id"));
                    c.close();
                }
            }
        }
        return returnedStr;
    }

    /**
     * Static copy of the same English lookup, callable without a service instance; it depends only
     * on DATABASE_SERVICE.
     */
    public static String[] autoTranslateEn(String strToFind){
        String origin = "";
        String result = "";
        String returnedStr[];
        String wordToSearch;
        boolean status = false;

        int stringLength = 0;
        int times = 0;
        returnedStr = null;
        if (SumatranaService.DATABASE_SERVICE == null) {
            returnedStr = new String[2];
            returnedStr[0] = "Building database, Please wait...";
            returnedStr[1] = " ";
        }
        else{
            if((strToFind.split(" ")) != null){
                if(strToFind.split(" ").length > 1){
                    return null;
                }
            }

            stringLength = strToFind.length();
            if(stringLength > 5){

                while(!status &&  times < (stringLength / 2) && !(((stringLength - times <= 3) && stringLength > 3))){
                    wordToSearch = strToFind.substring(0, (stringLength - times)).toLowerCase();
                    Log.d("SUMATRANASERVICE", "Search " + wordToSearch);
                    Cursor c = SumatranaService.DATABASE_SERVICE.rawQuery("SELECT * FROM en_id WHERE en LIKE ?", new String[]{wordToSearch + "%"});
                    c.moveToFirst();
                    try {
                        origin = c.getString(c.getColumnIndex("en"));
                        result = c.getString(c.getColumnIndex("id"));
                        c.close();
                        status = true;
                        returnedStr = new String[2];
                        returnedStr[0] = origin;
                        returnedStr[1] = result;
                        return returnedStr;
                    } catch (Exception e) {
                        Log.e("service", "Error = " + e.getMessage());
                        times += 1;
                        c.close();
                    }
                }
                if(status == false){
                    return null;
                }
            }
            else{
                Cursor c = SumatranaService.commonTranslateEn(strToFind);
                if (c.getCount() == 0) {
                    c.close();
                    return null;
                } else {
                    c.moveToFirst();
                    returnedStr = new String[2];
                    returnedStr[0] = strToFind;
                    returnedStr[1] = c.getString(c.getColumnIndex("id"));
                    c.close();
                }
            }
        }
        return returnedStr;
    }

    /**
     * Static Indonesian-to-English lookup on id_en, returning {matched Indonesian word, English
     * text} under the same null and placeholder rules.
     */
    public static String[] autoTranslateId(String strToFind){
        String origin = "";
        String result = "";
        String returnedStr[];
        String wordToSearch;
        boolean status = false;

        int stringLength = 0;
        int times = 0;
        returnedStr = null;
        if (SumatranaService.DATABASE_SERVICE == null) {
            returnedStr = new String[2];
            returnedStr[0] = "Building database, Please wait...";
            returnedStr[1] = " ";
        }
        else{
            if((strToFind.split(" ")) != null){
                if(strToFind.split(" ").length > 1){
                    return null;
                }
            }

            stringLength = strToFind.length();
            if(stringLength > 5){

                // The try limit here is length*2/6 with integer division, so fewer prefixes are
                // tried than for English: length 8 gives 16/6 = 2 tries (8 and 7 characters), and
                // length 9 gives 3 tries (9, 8, 7).
                while(!status &&  times < (stringLength * 2 / 6) && !(((stringLength - times <= 3) && stringLength > 3))){
                    wordToSearch = strToFind.substring(0, (stringLength - times)).toLowerCase();
                    Log.d("SUMATRANASERVICE", "Search " + wordToSearch);
                    Cursor c = SumatranaService.DATABASE_SERVICE.rawQuery("SELECT * FROM id_en WHERE id LIKE ?", new String[]{wordToSearch + "%"});
                    c.moveToFirst();
                    try {
                        origin = c.getString(c.getColumnIndex("id"));
                        result = c.getString(c.getColumnIndex("en"));
                        c.close();
                        status = true;
                        returnedStr = new String[2];
                        returnedStr[0] = origin;
                        returnedStr[1] = result;
                        return returnedStr;
                    } catch (Exception e) {
                        Log.e("service", "Error = " + e.getMessage());
                        times += 1;
                        c.close();
                    }
                }
                if(status == false){
                    return null;
                }
            }
            else{
                // The short-word path goes through commonTranslateId, which has already moved to
                // the first row, so getCount alone decides the miss.
                Cursor c = SumatranaService.commonTranslateId(strToFind);
                if (c.getCount() == 0) {
                    c.close();
                    return null;
                } else {
                    c.moveToFirst();
                    returnedStr = new String[2];
                    returnedStr[0] = strToFind;
                    // The English column is read because id_en maps Indonesian words to English
                    // text.
                    returnedStr[1] = c.getString(c.getColumnIndex("en"));
                    c.close();
                }
            }
        }
        return returnedStr;
    }

    /**
     * Instance form of the Indonesian lookup used by the clipboard listener, with the same prefix
     * limit as autoTranslateId.
     */
    public String[] autoTranslateIdNoStatic(String strToFind){
        String origin = "";
        String result = "";
        String returnedStr[];
        String wordToSearch;
        boolean status = false;

        int stringLength = 0;
        int times = 0;
        returnedStr = null;
        if (SumatranaService.DATABASE_SERVICE == null) {
            returnedStr = new String[2];
            returnedStr[0] = "Building database, Please wait...";
            returnedStr[1] = " ";
        }
        else{
            if((strToFind.split(" ")) != null){
                if(strToFind.split(" ").length > 1){
                    return null;
                }
            }

            stringLength = strToFind.length();
            if(stringLength > 5){

                // Same bound as autoTranslateId: for length 6, 12/6 = 2 tries (6 and 5
                // characters).
                while(!status &&  times < (stringLength * 2 / 6) && !(((stringLength - times <= 3) && stringLength > 3))){
                    wordToSearch = strToFind.substring(0, (stringLength - times)).toLowerCase();
                    Log.d("SUMATRANASERVICE", "Search " + wordToSearch);
                    Cursor c = SumatranaService.DATABASE_SERVICE.rawQuery("SELECT * FROM id_en WHERE id LIKE ?", new String[]{wordToSearch + "%"});
                    c.moveToFirst();
                    try {
                        origin = c.getString(c.getColumnIndex("id"));
                        result = c.getString(c.getColumnIndex("en"));
                        c.close();
                        status = true;
                        returnedStr = new String[2];
                        returnedStr[0] = origin;
                        returnedStr[1] = result;
                        return returnedStr;
                    } catch (Exception e) {
                        Log.e("service", "Error = " + e.getMessage());
                        times += 1;
                        c.close();
                    }
                }
                if(status == false){
                    return null;
                }
            }
            else{
                Cursor c = SumatranaService.commonTranslateId(strToFind);
                if (c.getCount() == 0) {
                    c.close();
                    return null;
                } else {
                    c.moveToFirst();
                    returnedStr = new String[2];
                    returnedStr[0] = strToFind;
                    returnedStr[1] = c.getString(c.getColumnIndex("en"));
                    c.close();
                }
            }
        }
        return returnedStr;
    }

    /**
     * Returns an open cursor already positioned on its first row, if there is one; the caller must
     * check getCount and close it. DATABASE_SERVICE must be non-null here.
     */
    public static Cursor commonTranslateEn(String strToFind){
        String wordToSearch = strToFind.toLowerCase();
        Log.d("SUMATRANASERVICE", "Search " + wordToSearch);
        Cursor c = SumatranaService.DATABASE_SERVICE.rawQuery("SELECT * FROM en_id WHERE en LIKE ?", new String[]{wordToSearch + "%"});
        c.moveToFirst();
        return c;
    }

    /**
     * Indonesian counterpart of commonTranslateEn on id_en, with the same open-cursor ownership
     * and non-null database precondition.
     */
    public static Cursor commonTranslateId(String strToFind){
        String wordToSearch = strToFind.toLowerCase();
        Log.d("SUMATRANASERVICE", "Search " + wordToSearch);
        Cursor c = SumatranaService.DATABASE_SERVICE.rawQuery("SELECT * FROM id_en WHERE id LIKE ?", new String[]{wordToSearch + "%"});
        c.moveToFirst();
        return c;
    }

    /**
     * Translates English to Indonesian over the network off the main thread; callers override
     * onPostExecute to show the string, which may be a translation or a status message.
     */
    static public class OnlineTranslationTaskEn extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... params) {
            // Inputs over 300 characters are not sent and get a status message instead.
            if(params[0].length() > 300){
                return "Text to long";
            }

            // get a client account for the online translator
            String account[] = OnlineTranslateAccountManager.getClientAccount();

            String translatedText = null;

            // The credentials are static settings on the Translate class, so each task run resets
            // them for the whole process before translating.
            Translate.setClientId(account[0]);
            Translate.setClientSecret(account[1]);

            // This message is kept if execute throws, so doInBackground returns a non-null message
            // rather than null on failure.
            translatedText = "ERROR, please check your internet connection";

            try {
                // Source and target languages are fixed: English in, Indonesian out.
                translatedText = Translate.execute(params[0], Language.ENGLISH, Language.INDONESIAN);
            }
            catch (Exception e) {

            }

            return translatedText;
        }
    }

    /**
     * Indonesian-to-English twin of OnlineTranslationTaskEn, with the same 300-character limit,
     * credential setup and error-message fallback.
     */
    static public class OnlineTranslationTaskId extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... params) {
            if(params[0].length() > 300){
                return "Text to long";
            }

            // get a client account for the online translator
            String account[] = OnlineTranslateAccountManager.getClientAccount();

            String translatedText = null;

            Translate.setClientId(account[0]);
            Translate.setClientSecret(account[1]);

            translatedText = "ERROR, please check your internet connection";

            try {
                // Only the language pair differs from the English task: Indonesian in, English
                // out.
                translatedText = Translate.execute(params[0], Language.INDONESIAN, Language.ENGLISH);
            }
            catch (Exception e) {

            }

            return translatedText;
        }
    }
}
