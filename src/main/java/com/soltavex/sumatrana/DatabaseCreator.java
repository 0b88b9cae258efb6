/*
 * Installs a prebuilt dictionary database by unpacking the first entry of a bzip2-compressed tar
 * raw resource into the app's database path. The nested AsyncTask runs this copy off the UI
 * thread. A shared-preferences flag, set only after a successful copy, makes the unpacking happen
 * once per install. Two helper methods can instead fill the en_id and id_en tables line by line
 * from tab-separated text inside a transaction, reporting one combined percentage through the
 * task.
 */
package com.soltavex.sumatrana;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public class DatabaseCreator extends SQLiteOpenHelper {

    private static final String TAG = DatabaseCreator.class.getName(); // Tag just for the LogCat window
    public static final String DATABASE_PATH = "/data/data/com.soltavex.sumatrana/databases/";
    private static final double ID_DATABASE_COUNT = 1;
    /**
     * EN_DATABASE_COUNT and DATABASE_COUNT only feed progress percentages; they do not limit how
     * many lines are read.
     */
    private static final double EN_DATABASE_COUNT = 23623;
    private static final double DATABASE_COUNT = 54073;

    private Context mContext = null;
    public static String DATABASE_NAME = "kamus";

    public DatabaseCreator(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        mContext = context;

    }

    /**
     * Runs the extraction on a background thread; doInBackground always returns null, and
     * updateProgress lets the outer build methods publish progress values through this task.
     */
    public class BuildKamusDatabaseTask extends AsyncTask<Void, Float, Integer>
    {

        @Override
        protected Integer doInBackground(Void... params) {
            // Raises this worker thread to maximum priority for the duration of the copy.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            extractDatabase(this);

            return null;
        }

        public void updateProgress(float p)
        {
            publishProgress(p);
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "--- onUpgrade ---");
    }

    private void extractDatabase(BuildKamusDatabaseTask buildDbTask)
    {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);

        if(!defaultSharedPref.contains("installed_db_v1_flag")) // once the flag is stored the database is not extracted again
        {

            int BUFF_SIZE = 1024;
            try{

                InputStream in = mContext.getResources().openRawResource(R.raw.kamus);
                BZip2CompressorInputStream bzIn = new BZip2CompressorInputStream(in);
                TarArchiveInputStream  tarIn = new TarArchiveInputStream (bzIn);
                // Positions the stream at the first archive entry; any later entries are never
                // read.
                tarIn.getNextEntry();

                // Overwrites any existing file at the database path named by DATABASE_NAME.
                FileOutputStream out = new FileOutputStream(mContext.getDatabasePath(DATABASE_NAME));
                byte[] buffer = new byte[BUFF_SIZE];
                int data;

                // Copies in 1 KiB chunks; read returns -1 at the end of the current tar entry, so
                // only the first entry's bytes reach the database file.
                while (-1 != (data = tarIn.read(buffer))) {
                    out.write(buffer, 0, data);
                }


                out.close();
                bzIn.close();
                tarIn.close();
                in.close();


                // The flag is written only after the copy and every close finished without an
                // IOException, so a failed copy leaves it unset and the next run extracts again.
                defaultSharedPref.edit().putBoolean("installed_db_v1_flag" , true).commit();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    private void deleteTempDatabaseFile()
    {
    }


    /**
     * Inserts each line's first two tab-separated fields into en_id inside one transaction,
     * ignoring any extra fields. A line without a tab throws and is logged;
     * setTransactionSuccessful is then skipped, so endTransaction rolls back every row of this
     * call.
     */
    private void buildEnDatabase(SQLiteDatabase enDatabase, InputStream istr, BuildKamusDatabaseTask progress)
    {
        enDatabase.beginTransaction();
        try {
            BufferedReader br;
            int i = 0;

            DataInputStream in = new DataInputStream(istr);
            br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            //Read line by line, each line is a tab separated word pair
            while ((strLine = br.readLine()) != null)   {

                enDatabase.execSQL("insert into en_id (en, id) values (?, ?);", new Object[]{strLine.split("\t")[0], strLine.split("\t")[1]});
                i++;
                if(i%10 == 0)
                    progress.updateProgress((float) ((i * 100 / DATABASE_COUNT)));
            }
            enDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR build en database "+e.getMessage());
        }
        finally
        {

            enDatabase.endTransaction();
        }
    }

    /**
     * Same transaction and rollback rules as buildEnDatabase, but writes id_en with the first
     * field in the id column.
     */
    private void buildIdDatabase(SQLiteDatabase idDatabase, InputStream istr, BuildKamusDatabaseTask progress)
    {
        idDatabase.beginTransaction();
        try {
            BufferedReader br;
            int i = 0;

            DataInputStream in = new DataInputStream(istr);
            br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            //Read line by line, each line is a tab separated word pair
            while ((strLine = br.readLine()) != null)   {

                idDatabase.execSQL("insert into id_en (id, en) values (?, ?);", new Object[]{strLine.split("\t")[0], strLine.split("\t")[1]});
                i++;
                if(i%10 == 0)
                    progress.updateProgress(((float) ((i + EN_DATABASE_COUNT) / DATABASE_COUNT)) * 100f);
            }

            idDatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR build id database  "+e.getMessage());
        }
        finally
        {
            idDatabase.endTransaction();
        }
    }

}
