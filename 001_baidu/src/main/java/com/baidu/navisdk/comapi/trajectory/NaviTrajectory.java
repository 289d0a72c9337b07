package com.baidu.navisdk.comapi.trajectory;

/**
 * A recorded drive, as the trajectory engine fills it.
 */
public class NaviTrajectory {
}
