/*
 * Robolectric tests that drive the app through its own intents and check the results: boot,
 * service, settings, the translation panel, the clipboard and online translation. The @Before hook
 * makes AsyncTasks queue on a paused executor, so each test decides when background work runs with
 * background.runAll(). Idling the main looper then delivers the results to the UI. The helpers
 * resolve intents through the package manager, so the manifest wiring is tested as well.
 * createService registers the service binder for bindService calls. Toast checks reset the toast
 * count after each assertion.
 */
package com.soltavex.sumatrana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import translator.MicrosoftTranslatorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SumatranaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every AsyncTask until runAll is called; runAll returns how many tasks it ran.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdAsyncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    // --- Start, service, dictionary build

    @Test
    public void bootStartsTheService() {
        // Idling the main looper delivers the broadcast to its receiver before the started service
        // is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.soltavex.sumatrana.SERVICE", started.getAction());
        // Checks that the action the receiver used resolves to SumatranaService through the
        // manifest.
        assertEquals(SumatranaService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
    }

    @Test
    public void serviceNotificationOpensThePanel() {
        createService(serviceIntent());

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        assertEquals("Fast Translation", shadowOf(notification).getContentTitle().toString());
        // The notification's pending intent is replayed as an activity start, which must open the
        // panel with its edit field.
        Activity panel = startActivity(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(panel instanceof FastTranslateActivity);
        assertNotNull(panel.findViewById(R.id.et_notif_bar));
    }

    @Test
    public void firstStartBuildsTheDictionaryOnce() {
        createService(serviceIntent());
        // The launcher intent must resolve to the settings activity, and that activity starts the
        // service by action.
        Activity settings = startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(settings instanceof SumatranaPreferenceActivity);
        assertEquals("com.soltavex.sumatrana.SERVICE", shadowOf(app).getNextStartedService().getAction());

        // While the held build task has not run, a look-up answers with the wait message as the
        // first element.
        assertEquals("Building database, Please wait...", SumatranaService.autoTranslateEn("house")[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Running the queued build and then idling the looper closes the progress dialog, after
        // which the real translation comes back.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new String[]{"house", "rumah"}, SumatranaService.autoTranslateEn("house"));

        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // On a second launch no build task is queued, so runAll runs 0 tasks.
        assertEquals(0, background.runAll());
        assertNotNull(SumatranaService.DATABASE_SERVICE);
    }

    @Test
    public void turningTheScreenWhileTheDictionaryIsBuilt() {
        createService(serviceIntent());
        // setup() runs create, start and resume; the connection shows the dialog once the looper
        // idles.
        ActivityController<SumatranaPreferenceActivity> settings = Robolectric.buildActivity(SumatranaPreferenceActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // recreate destroys the first instance, and its onDestroy closes that instance's dialog.
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());

        // The build queued before recreation still finishes, and the latest dialog ends up closed.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new String[]{"house", "rumah"}, SumatranaService.autoTranslateEn("house"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsHoldTheSixPreferences() {
        createService(serviceIntent());
        PreferenceActivity settings = (PreferenceActivity) startActivity(new Intent("com.soltavex.sumatrana.PREFERENCE_ACTIVITY"));
        // Exactly six top-level preferences, each found by its key.
        assertEquals(6, settings.getPreferenceScreen().getPreferenceCount());
        for (String key : new String[]{"translation_direction_fast", "translation_direction_clipboard", "show_result_duration",
                "online_translation", "notif_bar_translation", "capture_clipboard"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }

    // --- Look-up rules

    @Test
    public void lookUpRules() {
        // startApp builds the dictionary first. The asserted rules are that two-word input and
        // unknown words give null, "beautifully" is answered as "beautiful", "keluargaku" as
        // "keluarga", and "hous" keeps its own spelling beside "rumah".
        startApp();
        assertNull(SumatranaService.autoTranslateEn("good morning"));
        assertArrayEquals(new String[]{"beautiful", "indah"}, SumatranaService.autoTranslateEn("beautifully"));
        assertArrayEquals(new String[]{"keluarga", "family"}, SumatranaService.autoTranslateId("keluargaku"));
        assertArrayEquals(new String[]{"hous", "rumah"}, SumatranaService.autoTranslateEn("hous"));
        assertNull(SumatranaService.autoTranslateEn("zebra"));
        assertNull(SumatranaService.autoTranslateId("komputer"));
    }

    // --- Translating: the panel and the clipboard

    @Test
    public void panelTranslatesBothDirections() {
        startApp();
        Activity panel = startActivity(new Intent("com.soltavex.sumatrana.FAST_TRANSLATE"));
        translate(panel, "house");
        // Toast text is "word :\ntranslation"; with no duration set, a result comes as two toasts.
        assertToasts("house :\nrumah", 2);

        // The value "iden" turns the panel to Indonesian-to-English.
        setPreference("translation_direction_fast", "iden");
        translate(panel, "rumah");
        assertToasts("rumah :\nhouse", 2);

        // With online translation off, an unknown word gives a single "Not Found" toast and no
        // online attempt.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("online_translation", false).commit();
        translate(panel, "zebra");
        assertToasts("Not Found", 1);
    }

    @Test
    public void clipboardTranslatesCopiedWords() {
        startApp();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // With show_result_duration at "3", a clipboard result comes as three toasts.
        setPreference("show_result_duration", "3");
        // Setting the primary clip fires the app's listener; the capital in "Beautifully" does not
        // stop the match.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Beautifully"));
        assertToasts("beautiful :\nindah", 3);

        setPreference("translation_direction_clipboard", "iden");
        clipboard.setPrimaryClip(ClipData.newPlainText("", "rumah"));
        assertToasts("rumah :\nhouse", 3);
        // Clearing the clip shows no toast.
        clipboard.clearPrimaryClip();
        assertEquals(0, ShadowToast.shownToastCount());

        // With capture_clipboard off, new clips are ignored.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("capture_clipboard", false).commit();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "house"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void panelGearCloseAndTapOutside() {
        // Clearing the static makes the panel start the service itself.
        SumatranaService.DATABASE_SERVICE = null; // the service doesn't run: the panel starts it
        Activity panel = startActivity(new Intent("com.soltavex.sumatrana.FAST_TRANSLATE"));
        assertEquals("com.soltavex.sumatrana.SERVICE", shadowOf(app).getNextStartedService().getAction());
        // The gear opens the settings, checked by resolving the started intent.
        panel.findViewById(R.id.iv_fast_setting).performClick();
        Intent settings = shadowOf(panel).getNextStartedActivity();
        assertEquals(SumatranaPreferenceActivity.class.getName(), app.getPackageManager().resolveActivity(settings, 0).activityInfo.name);

        // A drag from 300 to 350 moves the panel layout down by 50 and leaves it open.
        float y = panel.findViewById(R.id.ll_fast_translate).getY();
        touch(panel, MotionEvent.ACTION_DOWN, 300);
        touch(panel, MotionEvent.ACTION_MOVE, 350);
        touch(panel, MotionEvent.ACTION_UP, 350);
        assertFalse(panel.isFinishing());
        assertEquals(y + 50, panel.findViewById(R.id.ll_fast_translate).getY(), 0.1);

        // A press and release with no movement finishes the panel.
        touch(panel, MotionEvent.ACTION_DOWN, 400);
        touch(panel, MotionEvent.ACTION_UP, 400);
        assertTrue(panel.isFinishing());

        Activity closed = startActivity(new Intent("com.soltavex.sumatrana.FAST_TRANSLATE"));
        closed.findViewById(R.id.iv_fast_translate_close_button).performClick();
        assertTrue(closed.isFinishing());
    }

    // --- Online translation

    @Test
    public void panelTranslatesOnline() throws Exception {
        startApp();
        Activity panel = startActivity(new Intent("com.soltavex.sumatrana.FAST_TRANSLATE"));
        MicrosoftTranslatorStandIn standIn = new MicrosoftTranslatorStandIn();
        standIn.start();
        try {
            translateOnline(panel, "good morning");
            // Three toasts: the "Trying to translate online..." toast, then the two result toasts.
            assertToasts("selamat pagi", 3);
            // The server returns words it does not know unchanged, and the panel then shows "Not
            // Found" after its trying toast.
            translateOnline(panel, "purple elephant");
            assertToasts("Not Found", 2);

            setPreference("translation_direction_fast", "iden");
            translateOnline(panel, "selamat malam");
            assertToasts("good night", 3);
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void onlineTranslationErrors() {
        startApp();
        Activity panel = startActivity(new Intent("com.soltavex.sumatrana.FAST_TRANSLATE"));
        // Twenty-five repetitions of 13 characters make 325 characters, which the panel refuses
        // with "Text to long".
        translateOnline(panel, "good morning ".repeat(25));
        assertToasts("Text to long", 3);
        // No server runs in this test, so the request fails and the connection error is shown.
        translateOnline(panel, "good morning");
        assertToasts("ERROR, please check your internet connection", 3);
    }

    // --- How Android joins the parts

    private static Intent serviceIntent() {
        // Setting the package makes the intent resolve only within this app.
        return new Intent("com.soltavex.sumatrana.SERVICE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Creates the service that the intent resolves to, and hands its binder to those who bind it. */
    private SumatranaService createService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        Service service = Robolectric.buildService(classOf(info.serviceInfo.name, Service.class), intent).create().get();
        // The binder is registered under the resolved component, so bindService in an activity
        // hands it to onServiceConnected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.serviceInfo.name), service.onBind(intent));
        return (SumatranaService) service;
    }

    private Activity startActivity(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Activity activity = Robolectric.buildActivity(classOf(info.activityInfo.name, Activity.class), intent).setup().get();
        // Idling runs work posted during setup, such as the service connection.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The first start, as the launcher makes it: the dictionary is built and opened. */
    private void startApp() {
        createService(serviceIntent());
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Resets the toasts so each test counts only its own.
        ShadowToast.reset();
    }

    private static <T> Class<? extends T> classOf(String name, Class<T> type) {
        try {
            // asSubclass throws ClassCastException when the manifest class is not of the expected
            // type.
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private static void translate(Activity panel, String word) {
        ((EditText) panel.findViewById(R.id.et_notif_bar)).setText(word);
        panel.findViewById(R.id.button_fast_translate).performClick();
    }

    private void translateOnline(Activity panel, String text) {
        translate(panel, text);
        assertEquals("Trying to translate online...", ShadowToast.getTextOfLatestToast());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToasts(String text, int count) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(count, ShadowToast.shownToastCount());
        // Resetting makes the next count start at zero.
        ShadowToast.reset();
    }

    private static void touch(Activity activity, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is at x 10 with the given y; down time and event time are both now, and meta
        // state is 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }
}
