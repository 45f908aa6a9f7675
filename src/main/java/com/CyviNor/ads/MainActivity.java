/*
 * Runs a Unity game activity that asks for runtime permissions, starts the NGASDK ad library and
 * drives rewarded video ads for Unity scripts. Unity code calls loadAd, which attaches the shared
 * static listener to a video request. When the SDK reports an ad ready, the listener stores its
 * controller in mController, which showAd and hasCacheAd then read. Completion and closing are
 * reported back to the Unity object GameMain, and closing clears the controller, so loadAd is
 * needed again before the next show.
 */
package com.CyviNor.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {


    private static final String TAG = "MainActivity";
    private static final int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Static, so every instance of this activity shares it; null means no ad is ready, either
     * because none has loaded yet or because the last one was closed.
     */
    private static NGAVideoController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous, so SDK init below runs without waiting for the
        // user's answer.
        requestPermission();

        initSdk(this, new NGASDK.InitCallback() {

            @Override
            public void success() {
            }

            @Override
            public void fail(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //申请权限
    private void requestPermission() {

        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        checkPermission(this, permissions, MY_PERMISSIONS_REQUEST);
    }
    /**
     * Builds the list of permissions that are still denied and requests only those.
     */
    private void checkPermission(MainActivity mainActivity, String[] permissions, int myPermissionsRequest) {
        Context context = mainActivity.getApplicationContext();
        StringBuilder notGranted = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Denied permissions are joined with a backtick and split again below; if only the
                // two location permissions are missing, the dialog asks for just those two.
                notGranted.append(permission).append('`');
            }
        }
        // When every permission is already granted the builder stays empty and no request is made.
        if (notGranted.length() > 0) {
            ActivityCompat.requestPermissions(mainActivity, notGranted.toString().split("`"), myPermissionsRequest);
        }
    }

    private void initSdk(MainActivity context, final NGASDK.InitCallback callback) {
        Log.d(TAG,AdConfig.toStringFormat());
        NGASDK sdk = NGASDKFactory.getNGASDK();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", AdConfig.appId);
        sdk.init(context, params, callback);
    }

    //广告
    static NGAVideoListener mAdListener = new NGAVideoListener() {

        @Override
        public void onErrorAd(int p, String code) {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            // The controller kept here is the one that showAd and hasCacheAd use.
            mController= (NGAVideoController) controller;
        }

        @Override
        public void onRequestAd() {
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCloseAd() {
            // Cleared so the closed ad cannot be shown again; hasCacheAd returns false until the
            // next ad is reported ready.
            mController = null;
            UnityPlayer.UnitySendMessage("GameMain","UC_HandleRewardBasedVideoClosed", "");
        }

        @Override
        public void onCompletedAd() {
            // Sent when the video finishes, separately from the close message, so Unity can grant
            // the reward on completion.
            UnityPlayer.UnitySendMessage("GameMain","UC_HandleRewardBasedVideoRewarded", "");
        }
    };

    public void loadAd() {
        NGAVideoProperties properties = new NGAVideoProperties(this, AdConfig.appId, AdConfig.videoPosId);
        properties.setListener(mAdListener);
        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(properties);
    }

    public void showAd() {
        // Does nothing when no ad has been reported ready.
        if (mController != null) {
            mController.showAd();
        }
    }

    public boolean hasCacheAd() {
        boolean hasAd = false;
        if (mController != null) {
            hasAd = mController.hasCacheAd();
        }
        return hasAd;
    }
}
