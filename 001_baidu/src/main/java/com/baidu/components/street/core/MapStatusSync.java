/*
 * Applies parsed text commands to two map views, the main map through streetStatus and a duplicate
 * map through duplicateStatus. CommandParser fills the arguments map, and both statuses are then
 * re-read from their views. With "#b" and no "#m", the duplicate status is edited by copying from
 * the street status or from argument values and is pushed to the duplicate view. With "#m" and no
 * "#b", the street status is edited and pushed to the main view. Any other mix throws; on success
 * the arguments are cleared and the CPU time is logged.
 */
package com.baidu.components.street.core;

import android.os.Debug;
import android.text.TextUtils;

import com.baidu.components.street.command.CommandException;
import com.baidu.components.street.command.CommandParser;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

public class MapStatusSync extends CommandParser {

    private MapGLSurfaceView mapView;
    private MapGLSurfaceView duplicateMapView;

    private MapStatus streetStatus;
    private MapStatus duplicateStatus;

    /**
     * The first getInstance call reads both views from MapViewFactory and takes their current
     * statuses.
     */
    private MapStatusSync() {
        mapView = MapViewFactory.getInstance().getMapView();
        duplicateMapView = MapViewFactory.getInstance().getDuplicateMapView();
        refreshStatus();
    }

    private static MapStatusSync instance;

    public static MapStatusSync getInstance() {
        if (instance == null) {
            instance = new MapStatusSync();
        }

        return instance;
    }

    private void refreshStatus() {
        this.streetStatus = mapView.getMapStatus();
        this.duplicateStatus = duplicateMapView.getMapStatus();
    }

    /**
     * Puts the duplicate map at level 15, flat, north-up and in bird's-eye mode.
     */
    protected void resetDuplicateStatus() {
        duplicateStatus.level = 15.0f;
        duplicateStatus.overlooking = 0;
        duplicateStatus.rotation = 0;
        duplicateStatus.isBirdEye = true;
    }

    protected void setStreetExt(int val) {
        duplicateStatus.streetExt = val;
    }

    protected void setCenterX(double x) {
        streetStatus.centerPtX = x;
    }

    protected void setCenterY(double y) {
        streetStatus.centerPtY = y;
    }

    protected void setCenterZ(double z) {
        streetStatus.centerPtZ = z;
    }

    protected void setRotation(int rotation) {
        streetStatus.rotation = rotation;
    }

    protected void copyCenter() {
        duplicateStatus.centerPtX = this.streetStatus.centerPtX;
        duplicateStatus.centerPtY = this.streetStatus.centerPtY;
        duplicateStatus.centerPtZ = this.streetStatus.centerPtZ;
    }

    protected void copyOffset() {
        duplicateStatus.roadOffsetX = this.streetStatus.roadOffsetX;
        duplicateStatus.roadOffsetY = this.streetStatus.roadOffsetY;
    }

    /**
     * Works in the opposite direction from copyOffset: it copies the duplicate's road offsets into
     * the street status.
     */
    protected void restoreOffset() {
        streetStatus.roadOffsetX = this.duplicateStatus.roadOffsetX;
        streetStatus.roadOffsetY = this.duplicateStatus.roadOffsetY;
    }

    /**
     * Uses the street map's rotation as the duplicate's street indicator angle.
     */
    protected void setAngle() {
        duplicateStatus.streetIndicateAngle = streetStatus.rotation;
    }

    /**
     * Only stores the pano id on the street status.
     */
    protected void parseCommand(String panoId) {
        streetStatus.panoId = panoId;
    }

    protected void copyPanoId() {
        duplicateStatus.panoId = streetStatus.panoId;
    }

    @Override
    public void parse(String command) throws CommandException {
        long start = Debug.threadCpuTimeNanos();
        super.parse(command);
        // Re-reading after super.parse means every copy below starts from what the views hold now,
        // not from what an earlier command set.
        refreshStatus();

        if (arguments.containsKey("#b") && !arguments.containsKey("#m")) {
            if (arguments.containsKey("#init")) {
                resetDuplicateStatus();    // 行列复位
            }

            // An empty "#ext" value gives 1. A value that is not a number makes Integer.valueOf
            // throw NumberFormatException, which leaves parse before arguments.clear().
            if (arguments.containsKey("#ext")) {
                String temp = arguments.get("#ext");

                if (!TextUtils.isEmpty(temp)) {
                    int val = Integer.valueOf(temp);
                    setStreetExt(val);
                } else {
                    setStreetExt(1);
                }
            }

            // Order matters: the copies run after the "#init" reset, and "#offsetX"/"#offsetY" run
            // after "#offset". For example, "#offset" with "#offsetX=5" gives roadOffsetX 5 and
            // the copied roadOffsetY.
            if (arguments.containsKey("#center")) {
                copyCenter();
            }

            if (arguments.containsKey("#offset")) {
                copyOffset();
            }

            if (arguments.containsKey("#angle")) {
                setAngle();
            }

            if (arguments.containsKey("#panoid")) {
                copyPanoId();
            }

            if (arguments.containsKey("#offsetX")) {
                String temp = arguments.get("#offsetX");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#offsetX' is null");
                }

                int x = Integer.valueOf(temp);
                setOffsetX(x);
            }

            if (arguments.containsKey("#offsetY")) {
                String temp = arguments.get("#offsetY");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#offsetY' is null");
                }

                int y = Integer.valueOf(temp);
                setOffsetY(y);
            }

            // All edits in this branch reach the duplicate view through this single call.
            duplicateMapView.setMapStatus(duplicateStatus);
        } else if (!arguments.containsKey("#b") && arguments.containsKey("#m")) {
            // message to map

            if (arguments.containsKey("#offset")) {
                // Reads duplicateStatus as it was just re-read from the duplicate view.
                restoreOffset();
            }

            if (arguments.containsKey("#panoid")) {
                String temp = arguments.get("#panoid");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#panoid' is null");
                }

                parseCommand(temp);
            }

            if (arguments.containsKey("#centerX")) {
                String temp = arguments.get("#centerX");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#centerX' is null");
                }

                double x = Double.valueOf(temp);
                setCenterX(x);
            }

            if (arguments.containsKey("#centerY")) {
                String temp = arguments.get("#centerY");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#centerY' is null");
                }

                double y = Double.valueOf(temp);
                setCenterY(y);
            }

            if (arguments.containsKey("#centerZ")) {
                String temp = arguments.get("#centerZ");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#centerZ' is null");
                }

                double z = Double.valueOf(temp);
                setCenterZ(z);
            }

            if (arguments.containsKey("#rotation")) {
                String temp = arguments.get("#rotation");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#rotation' is null");
                }

                int x = Integer.valueOf(temp);
                setRotation(x);
            }

            if (arguments.containsKey("#overlooking")) {
                String temp = arguments.get("#overlooking");

                if (TextUtils.isEmpty(temp)) {
                    throw new CommandException("agr of '#overlooking' is null");
                }

                int x = Integer.valueOf(temp);
                setOverlooking(x);
            }

            // All edits in this branch reach the main view through this single call.
            mapView.setMapStatus(streetStatus);
        } else {
            // Both flags or neither: no view is updated.
            throw new CommandException("Illegal command '#b' or '#m'");
        }

        // Runs only after a successful command; any exception above skips it.
        arguments.clear();
        
        // Measures CPU time of this thread only, not wall-clock time.
        long duration = Debug.threadCpuTimeNanos() - start;
        
        LogUtil2.log("execution take:" + command + "  " + duration);
    }

    private void setOverlooking(int overlooking) {
        streetStatus.overlooking = overlooking; 
    }

    private void setOffsetY(int y) {
        duplicateStatus.roadOffsetY = y;
    }

    private void setOffsetX(int x) {
        duplicateStatus.roadOffsetX = x;
    }

}
