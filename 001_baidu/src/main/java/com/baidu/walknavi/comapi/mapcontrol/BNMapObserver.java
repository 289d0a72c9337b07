package com.baidu.walknavi.comapi.mapcontrol;

import com.baidu.walknavi.comapi.base.BNObserver;

/**
 * Hears the walk map: type 1 for map state (257 animation finished, 258 network back, 261 base
 * layer, 262 compass, 272 background tapped), type 2 for gestures (513 double tap, 514 tap, 515
 * down, 516 fling, 517 long press, 518 scroll, 519 obvious move, 520 zoom, 521 rotate).
 */
public interface BNMapObserver extends BNObserver {
}
