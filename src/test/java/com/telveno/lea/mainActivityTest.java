/*
 * Robolectric tests for the helpers that mainActivity offers the Unity scripts: message
 * forwarding, OBB presence, locale and model strings, the MD5 of a file's tail, reading the
 * shipped XML settings into a Bundle, asset lookups, and three ways to end or restart the process.
 * A fresh activity is set up before each test. The static helpers doRestart, closeGame and
 * restartApplication are called without that activity, yet the tests check that it finishes or
 * relaunches. Process kills are recorded by ShadowProcess rather than carried out, so later
 * assertions still run.
 */
package com.telveno.lea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class mainActivityTest {

    /**
     * A path relative to the assets root, also compared byte for byte with its copy under
     * src/main/assets.
     */
    private static final String ASSET = "bin/Data/settings.xml";

    /**
     * Each test gets its own temporary files, which are removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private mainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(mainActivity.class).setup().get();
    }

    @Test
    public void invokeUnitySendsToVabile() {
        activity.InvokeUnity("hello");
        // Given the "object.method: message" log format, this pins object "vabile" with an empty
        // method and an empty message; the "hello" argument does not appear in what Unity gets.
        assertEquals("vabile.: ", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
    }

    @Test
    public void getObbExitNeedsMountedStorageAndTheFile() throws Exception {
        // The expected OBB sits under external storage in the com.CyviNor.tball folder and is
        // named main.1.com.CyviNor.tball.obb.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.CyviNor.tball");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted but the file does not exist yet, so the result is false.
        assertFalse(activity.getObbExit());
        dir.mkdirs();
        new File(dir, "main.1.com.CyviNor.tball.obb").createNewFile();
        assertTrue(activity.getObbExit());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The file exists but storage is unmounted, so the result is false; both conditions are
        // needed for true.
        assertFalse(activity.getObbExit());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void countryThenLanguageAndModel() {
        ShadowBuild.setModel("Pixel Test");
        assertEquals("CA-fr", mainActivity.getCountry());
        assertEquals("Pixel Test", mainActivity.getAndroidId());
    }

    @Test
    public void md5OfWholeSmallFileOrTailOfLargeOne() throws Exception {
        // Seed 7 makes the random content the same on every run.
        byte[] data = new byte[100000];
        new Random(7).nextBytes(data);
        File small = tmp.newFile();
        Files.write(small.toPath(), Arrays.copyOf(data, 1000));
        // A 1000-byte file is shorter than the hashed tail, so the whole file is hashed.
        assertEquals(md5(Arrays.copyOf(data, 1000)), activity.getMd5(small.getPath()));
        File large = tmp.newFile();
        Files.write(large.toPath(), data);
        // For 100000 bytes, only the last 65558 are hashed, which are offsets 34442 through 99999.
        assertEquals(md5(Arrays.copyOfRange(data, 100000 - 65558, 100000)), activity.getMd5(large.getPath()));
        // A missing file gives null rather than an exception.
        assertNull(activity.getMd5(new File(tmp.getRoot(), "missing").getPath()));
    }

    private static String md5(byte[] bytes) throws Exception {
        // toString(16) drops leading zeros, so a digest that begins with a byte below 0x10 gives
        // fewer than 32 hex digits. The assertions compare against this exact form.
        return new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
    }

    @Test
    public void getXmlReadsTheShippedSettings() throws Exception {
        // getXml is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method getXml = mainActivity.class.getDeclaredMethod("getXml", Context.class);
        getXml.setAccessible(true);
        Bundle bundle = (Bundle) getXml.invoke(null, activity);
        assertEquals(1, bundle.getInt("version"));
        assertEquals("default", bundle.getString("channel"));
        // The fallback is true, so a key that was not read would fail this check.
        assertFalse(bundle.getBoolean("debug", true));
        assertEquals(1.5f, bundle.getFloat("scale"), 0f);

        // A context whose getPackageCodePath points at a folder holding assets/ASSET makes getXml
        // read that file instead of the shipped one.
        File codePath = tmp.newFolder();
        File override = new File(codePath, "assets/" + ASSET);
        override.getParentFile().mkdirs();
        Files.write(override.toPath(), "<r><string name=\"channel\">own</string></r>".getBytes());
        bundle = (Bundle) getXml.invoke(null, new ContextWrapper(activity) {
            @Override
            public String getPackageCodePath() {
                return codePath.getPath();
            }
        });
        assertEquals("own", bundle.getString("channel"));
        // Only "channel" comes back, so the override file replaces the shipped settings rather
        // than merging with them.
        assertFalse(bundle.containsKey("version"));
    }

    @Test
    public void assetsAreReadAndFound() throws Exception {
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets", ASSET)), activity.LoadDataFromFile(ASSET));
        assertTrue(activity.FileIsExists(ASSET));
        // Backslash separators are accepted as well.
        assertTrue(activity.FileIsExists("bin\\Data\\settings.xml"));
        assertFalse(activity.FileIsExists("bin/Data/missing.xml"));
        assertNull(activity.LoadDataFromFile("bin/Data/missing.xml"));
        assertFalse(activity.FileIsExists("missing"));
    }

    @Test
    public void doRestartSchedulesTheLauncherAndEnds() {
        // The time is taken before the call, so the trigger is checked to within 500 ms of now
        // plus 1000.
        long now = System.currentTimeMillis();
        mainActivity.doRestart();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm uses RTC wall-clock time and fires about one second after the call.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 1000) < 500);
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        // The pending intent launches an activity, namely mainActivity itself.
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        assertEquals(mainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closeGameEnds() {
        // Same ending as doRestart, but without scheduling an alarm.
        mainActivity.closeGame();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @SuppressWarnings("removal")
    public void restartApplicationRelaunchesInANewTaskAndExits() {
        // restartApplication calls System.exit, which would stop the test JVM. This manager turns
        // the exit check into an exception that carries the status. Its no-op checkPermission lets
        // every other check pass, including the call that puts the previous manager back.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            mainActivity.restartApplication();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // The previous manager is restored even if the exception is not thrown.
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", exit);
        // The relaunch intent is started before the exit, so it is still recorded.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(mainActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        // Masking checks that these three flags are set while allowing any others.
        assertEquals(flags, intent.getFlags() & flags);
    }
}
