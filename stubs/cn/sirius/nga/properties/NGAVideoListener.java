// Stand-in for the ad SDK: the callbacks of a rewarded video request.
package cn.sirius.nga.properties;

public interface NGAVideoListener {
    void onErrorAd(int code, String message);

    <T extends NGAdController> void onReadyAd(T controller);

    void onRequestAd();

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onCompletedAd();
}
