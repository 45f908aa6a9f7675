/*
 * Robolectric tests that start the ads MainActivity and check three things: which runtime
 * permissions it asks for, the config line it logs first, and the rewarded-video cycle from load
 * to show. Each test builds a fresh activity through its whole start-up lifecycle. The
 * rewarded-video checks read Unity messages back from the log under UnityPlayer.TAG, so they rely
 * on nothing else being logged under that tag earlier in the same test.
 */
package com.CyviNor.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        // setup() drives create, start and resume, so whatever the activity does while starting
        // (permission requests, logging) has already happened when a test inspects it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // UnityPlayer.UnitySendMessage logs each message as "object.method: message" under TAG, so
        // the logs for that tag list what reached Unity, in send order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startAsksForThePermissionsNotGranted() {
        // Only the three network permissions are granted, which leaves the other four for the
        // activity to request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        MainActivity activity = start();
        // The assertion expects exactly the ungranted permissions in this order, so a change of
        // order or an extra entry fails.
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(AdConfig.toStringFormat(), ShadowLog.getLogsForTag("MainActivity").get(0).msg);
    }

    @Test
    public void startAsksNothingWhenAllAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With all seven granted, no request is made at all, so there is no last request.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void rewardedVideoFlow() {
        MainActivity activity = start();
        assertFalse(activity.hasCacheAd());
        activity.loadAd();
        // NGASDK.loadAd calls onReadyAd before it returns, so a video is cached as soon as loadAd
        // comes back.
        assertTrue(activity.hasCacheAd());
        activity.showAd();
        // The controller's showAd fires onShowAd, onCompletedAd and onCloseAd in that order. Only
        // completion and close reach Unity, rewarded first, each with an empty message.
        List<String> expected = Arrays.asList("GameMain.UC_HandleRewardBasedVideoRewarded: ",
                "GameMain.UC_HandleRewardBasedVideoClosed: ");
        assertEquals(expected, unityMessages());
        assertFalse(activity.hasCacheAd());
        // Once the cache is used up, a second showAd must send nothing more, so the message list
        // is unchanged.
        activity.showAd();
        assertEquals(expected, unityMessages());
    }
}
