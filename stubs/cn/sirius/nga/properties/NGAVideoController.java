// Stand-in for the ad SDK: the controller of a ready rewarded video.
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
    void showAd();

    boolean hasCacheAd();
}
