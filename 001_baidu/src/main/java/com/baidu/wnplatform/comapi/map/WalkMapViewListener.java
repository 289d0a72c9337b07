package com.baidu.wnplatform.comapi.map;

/**
 * What the walk map reports to walk navigation: taps and gestures on the map and the network
 * coming and going.
 */
public interface WalkMapViewListener {
    void onClickedBaseLayer();

    void onMapObviousMove();

    void onMapNetworkingChanged(boolean haveNetWork);

    void onClickedBackground(int x, int y);

    void onClickedCompassLayer();

    void onDoubleFingerZoom();

    void onDoubleFingerRotate();
}
