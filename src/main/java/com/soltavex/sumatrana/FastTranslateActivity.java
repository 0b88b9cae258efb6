/*
 * Shows a small untitled window where the user types a word and gets its translation as toasts.
 * The first lookup goes to SumatranaService's local lookup; if that yields null and online
 * translation is enabled, an online task is tried. The direction comes from the
 * translation_direction_fast preference, and the repeat count of result toasts from
 * show_result_duration. onCreate also starts the service when its static DATABASE_SERVICE is null.
 * onTouchEvent lets the user drag the panel and closes the window on a tap that did not move.
 */
package com.soltavex.sumatrana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class FastTranslateActivity extends Activity {

    /**
     * Panel that onTouchEvent moves while the user drags.
     */
    LinearLayout linearLayout  = null;
    RelativeLayout relativeLayout = null;

    /**
     * Last touch position; a yTemp of 0 means no earlier point in the current gesture, so the
     * first event only records a position.
     */
    float yTemp = 0f;
    float xTemp = 0f;
    /**
     * Set by any ACTION_MOVE and cleared on ACTION_UP, telling a drag apart from a tap.
     */
    boolean isMove = false;
    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.notification_bar_translation);
        linearLayout = (LinearLayout) findViewById(R.id.ll_fast_translate);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_fast_translate);
        if(SumatranaService.DATABASE_SERVICE == null)
        {
            Intent i = new Intent(
                    "com.soltavex.sumatrana.SERVICE");

            // Limits the implicit service intent to this app's own package.
            i.setPackage(getPackageName());
            startService(i);
        }

        ImageView ivSetting = (ImageView) findViewById(R.id.iv_fast_setting);
        ivSetting.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Starts whichever activity handles this action string.
                Intent settings = new Intent(
                        "com.soltavex.sumatrana.PREFERENCE_ACTIVITY");


                startActivity(settings);

            }
        });

        Button btnTranslate = (Button) findViewById(R.id.button_fast_translate);
        btnTranslate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {
                final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FastTranslateActivity.this);
                String translationDirection = sharedPrefs.getString("translation_direction_fast", "enid");
                String result[] = null;
                // Any value other than "enid" selects the id-to-en lookup; a null result means no
                // local match.
                if(translationDirection.compareTo("enid") == 0 )
                    result = SumatranaService.autoTranslateEn(((EditText)findViewById(R.id.et_notif_bar)).getText().toString());
                else
                    result = SumatranaService.autoTranslateId(((EditText)findViewById(R.id.et_notif_bar)).getText().toString());

                if(result != null)
                {
                    String toast_times_str = sharedPrefs.getString("show_result_duration", "2");
                    // A non-numeric preference value makes parseInt throw NumberFormatException.
                    int toast_times = Integer.parseInt(toast_times_str);
                    // Each toast is queued behind the previous one, so a count of 2 shows the same
                    // result for two long toast durations, and 0 shows nothing.
                    for(int i = 0 ; i< toast_times ; i++)
                        Toast.makeText(FastTranslateActivity.this, result[0] + " :\n" + result[1], Toast.LENGTH_LONG).show();
                }
                else
                {
                    if(sharedPrefs.getBoolean("online_translation", true))
                    {
                        Toast.makeText(FastTranslateActivity.this, "Trying to translate online...", Toast.LENGTH_SHORT).show();
                        if(translationDirection.compareTo("enid") == 0 ){
                            // The anonymous subclass overrides onPostExecute so the reply is shown
                            // in this activity on the UI thread once the online lookup finishes.
                            SumatranaService.OnlineTranslationTaskEn translation = new SumatranaService.OnlineTranslationTaskEn(){
                                @Override
                                protected void onPostExecute(String s)
                                {
                                    // A null reply, or one identical to the text now in the box,
                                    // counts as not found.
                                    if(s != null  &&  s.compareTo(((EditText)findViewById(R.id.et_notif_bar)).getText().toString()) != 0)
                                    {

                                        String toast_times_str = sharedPrefs.getString("show_result_duration", "2");
                                        int toast_times = Integer.parseInt(toast_times_str);
                                        for(int i = 0 ; i< toast_times ; i++)
                                            Toast.makeText(FastTranslateActivity.this, s, Toast.LENGTH_LONG).show();
                                    }
                                    else
                                        Toast.makeText(FastTranslateActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                                }
                            };
                            // The box is read here at execute time, while onPostExecute compares
                            // against the box's text when the reply arrives, which the user may
                            // have changed.
                            translation.execute(((EditText)findViewById(R.id.et_notif_bar)).getText().toString());
                        }
                        else{
                            // Mirrors the en branch using the id-to-en online task.
                            SumatranaService.OnlineTranslationTaskId translation = new SumatranaService.OnlineTranslationTaskId(){
                                @Override
                                protected void onPostExecute(String s)
                                {
                                    if(s != null && s.compareTo(((EditText)findViewById(R.id.et_notif_bar)).getText().toString()) != 0)
                                    {

                                        String toast_times_str = sharedPrefs.getString("show_result_duration", "2");
                                        int toast_times = Integer.parseInt(toast_times_str);
                                        for(int i = 0 ; i< toast_times ; i++)
                                            Toast.makeText(FastTranslateActivity.this, s, Toast.LENGTH_LONG).show();
                                    }
                                    else
                                        Toast.makeText(FastTranslateActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                                }
                            };
                            translation.execute(((EditText)findViewById(R.id.et_notif_bar)).getText().toString());

                        }
                    }
                    else
                        Toast.makeText(FastTranslateActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                }





            }

        });

        ImageView ivClose = (ImageView) findViewById(R.id.iv_fast_translate_close_button);
        ivClose.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }

        });

    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(yTemp != 0f)
        {
            // setX and setY exist from Honeycomb on; they move the panel by the finger's delta
            // since the previous event, e.g. a move from y 100 to 130 shifts it down 30 pixels.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
            {
                linearLayout.setY(linearLayout.getY() + (event.getY() - yTemp) );
                linearLayout.setX(linearLayout.getX() + (event.getX() - xTemp) );

            }
            else
            {
                // Older devices animate from the laid-out position to the delta over one second,
                // and fillAfter keeps the panel drawn at the end offset.
                TranslateAnimation animation = new TranslateAnimation(0, event.getX() - xTemp, 0, event.getY() - yTemp);
                animation.setFillAfter(true);
                animation.setDuration(1000);
                linearLayout.startAnimation(animation);

            }
        }
        // Stored after moving so the next event measures its delta from here.
        yTemp = event.getY();
        xTemp = event.getX();
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            // An up with no move in between is a tap, which closes the window.
            if(isMove!=true)
                finish();
            // Resetting yTemp makes the next gesture start without a jump; xTemp is overwritten by
            // that gesture's first event.
            yTemp=0f;
            isMove = false;
        }
        else if(event.getAction()==MotionEvent.ACTION_MOVE)
            isMove = true;
        return super.onTouchEvent(event);
    }
}
