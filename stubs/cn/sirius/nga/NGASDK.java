// Stand-in for the ad SDK: init always succeeds, and every load readies a rewarded video at once, which plays
// through to completion when shown. No ad is fetched or displayed.
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;

import java.util.Map;

public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable e);
    }

    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        callback.success();
    }

    public void loadAd(NGAVideoProperties properties) {
        final NGAVideoListener listener = properties.getListener();
        listener.onRequestAd();
        listener.onReadyAd(new NGAVideoController() {
            private boolean cached = true;

            @Override
            public void showAd() {
                cached = false;
                listener.onShowAd();
                listener.onCompletedAd();
                listener.onCloseAd();
            }

            @Override
            public boolean hasCacheAd() {
                return cached;
            }
        });
    }
}
