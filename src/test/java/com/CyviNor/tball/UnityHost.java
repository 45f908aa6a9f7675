package com.CyviNor.tball;

import com.CyviNor.ads.MainActivity;
import com.telveno.lea.mainActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches the activities and this plays the Unity game's scripts, calling their public methods
 * and printing each result; the log lines show what Unity receives. Run it with
 * {@code mvn -q test -Dtest=UnityHost [-Dfile=PATH] [-Dasset=ASSET_PATH]}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        String file = System.getProperty("file", "pom.xml");
        String asset = System.getProperty("asset", "bin/Data/settings.xml");

        mainActivity game = Robolectric.buildActivity(mainActivity.class).setup().get();
        System.out.println("getCountry: " + mainActivity.getCountry());
        System.out.println("getAndroidId: " + mainActivity.getAndroidId());
        System.out.println("getObbExit: " + game.getObbExit());
        System.out.println("getMd5(" + file + "): " + game.getMd5(file));
        System.out.println("FileIsExists(" + asset + "): " + game.FileIsExists(asset));
        byte[] data = game.LoadDataFromFile(asset);
        System.out.println("LoadDataFromFile(" + asset + "): " + (data == null ? "null"
                : data.length + " bytes\n" + new String(data, StandardCharsets.UTF_8)));
        game.InvokeUnity("hello");

        MainActivity ads = Robolectric.buildActivity(MainActivity.class).setup().get();
        ads.loadAd();
        System.out.println("hasCacheAd after loadAd: " + ads.hasCacheAd());
        ads.showAd();
        System.out.println("hasCacheAd after showAd: " + ads.hasCacheAd());
    }
}
