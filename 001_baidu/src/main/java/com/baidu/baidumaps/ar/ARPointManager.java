/*
 * Turns the current location and two cached search result lists into a distance-sorted list of AR
 * points, then turns those points into pixel offsets for a circular mini-map. buildArPoints must
 * run first: it picks maxDistance from the map level, merges background items with search POIs,
 * and sorts the result. computeOffsets then scales each point within maxDistance by
 * radius/maxDistance, so setRadius has to be called before it. When the location is not valid,
 * buildArPoints returns false with arPoints already cleared, and computeOffsets returns false
 * without touching offsets.
 */
package com.baidu.baidumaps.ar;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ARPointManager {
	
	/**
	 * One comparator instance is reused for every sort.
	 */
	DistanceComparator distanceComparator = new DistanceComparator();
	/**
	 * Pixel radius of the circle that offsets are scaled into; until setRadius is called it is 0,
	 * which makes every offset 0.
	 */
	private int radius;
	/**
	 * Set by scaleForLevel; an unsupported level leaves the previous value in place.
	 */
	public int maxDistance = 0;
	
	/**
	 * Pixel displacement from the circle's center, with x growing rightward and y growing
	 * downward.
	 */
	public class ScreenOffset {
        public int offsetX;
        public int offsetY;
    }
	
	/**
	 * distance is in the same units as the coordinates; index is a position in
	 * ARDataManager.getPoiContents and is written only for points marked selected.
	 */
	public class ARPoint {
		double distance;
        public int pointX;
        public int pointY;
        public String name;
        public String uid;
        public boolean selected;
        public int index;
    }
	
	public class DistanceComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
        	// Distances are truncated to int before comparing, so 10.2 and 10.9 compare equal;
        	// because Collections.sort is stable, such points keep their insertion order.
        	int distance1 = (int)(((ARPoint) object1).distance);
        	int distance2 = (int)(((ARPoint) object2).distance);
            return distance1 < distance2 ? -1 : (distance1 == distance2 ? 0 : 1);
        }
    }
	
	public ArrayList<ScreenOffset> offsets;

    public ArrayList<ARPoint> arPoints = new ArrayList<ARPoint>();
    
    /**
     * Each level up halves the range: 16 gives 2672, 18 gives 668 and 20 gives 167. Any other
     * level returns false and leaves maxDistance unchanged.
     */
    private boolean scaleForLevel(int level) {
        boolean valid = true;
        switch (level) {
            case 16:
                maxDistance = 2672;
                break;
            case 17:
                maxDistance = 1336;
                break;
            case 18:
                maxDistance = 668;
                break;
            case 19:
                maxDistance = 334;
                break;
            case 20:
                maxDistance = 167;
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }

    public boolean buildArPoints() {
        // The list is cleared before any check, so an early false return leaves it empty.
        arPoints.clear();
        LocationManager.LocData locData;
        ArrayList<PoiBKGResult.PoiBKGBlock.PoiBKGItem> bkgList;
        ArrayList<PoiResult.Contents> poiList;
        if (!scaleForLevel(ARDataManager.getLevel())) {
            return false;
        }

        if (LocationManager.getInstance().isLocationValid()) {
            locData = LocationManager.getInstance().getCurLocation(null);
            // Longitude and latitude are truncated to int and compared directly with the items'
            // integer coordinates, so both must use the same coordinate system.
            int locX = (int)locData.longitude;
            int locY = (int)locData.latitude;
            
            bkgList = ARDataManager.getBkgItems();
            // Background items are all added regardless of distance, and they start unselected.
            if (bkgList != null && bkgList.size() > 0) {
                for(PoiBKGResult.PoiBKGBlock.PoiBKGItem item : bkgList) {
                    ARPoint tagARPoint = new ARPoint();
                    tagARPoint.name = item.mName;
                    tagARPoint.uid = item.mUid;
                    tagARPoint.pointX = item.mLocation.x;
                    tagARPoint.pointY = item.mLocation.y;
                    tagARPoint.selected = false;
                    tagARPoint.distance = Math.sqrt((locX - item.mLocation.x) * (locX - item.mLocation.x) + (locY - item.mLocation.y) * (locY - item.mLocation.y));
                    arPoints.add(tagARPoint);
                }
            }

            poiList = ARDataManager.getPoiContents();
            if (poiList != null && poiList.size() > 0) {
                for (int i = 0; i < poiList.size(); i++) {
                    PoiResult.Contents info = poiList.get(i);
                    ARPoint tagARPoint = new ARPoint();
                    tagARPoint.name = info.getName();
                    tagARPoint.uid = info.getUid();
                    // The POI geometry is decoded into a Point with PBConvertUtil so it can be
                    // compared with the coordinates of points already in the list.
                    Point p = PBConvertUtil.decryptPoint(info.getGeo());
                    tagARPoint.pointX = p.x;
                    tagARPoint.pointY = p.y;

                    boolean bFlag = false;
                    // A POI that equals an existing point on x, y, name and uid is not added
                    // again; the existing entry is marked selected and takes index i. The scan
                    // also covers POIs added earlier in this loop.
                    for (int j = 0; j < arPoints.size(); j++) {
                        ARPoint tagARPtTmp = new ARPoint();
                        tagARPtTmp.pointX = arPoints.get(j).pointX;
                        tagARPtTmp.pointY = arPoints.get(j).pointY;
                        tagARPtTmp.name = arPoints.get(j).name;
                        tagARPtTmp.uid = arPoints.get(j).uid;
                        if (tagARPoint.pointX == tagARPtTmp.pointX
                                && tagARPoint.pointY == tagARPtTmp.pointY
                                && tagARPoint.name.equals(tagARPtTmp.name)
                                && tagARPoint.uid.equals(tagARPtTmp.uid)) {
                            bFlag = true;
                            arPoints.get(j).selected = true;
                            arPoints.get(j).index = i;
                            break;
                        }
                    }
                    // 当前搜索点不在arPoints中
                    if (!bFlag) {
                        
                        // Example: location (1000,1000) and POI (1300,1400) give a distance of
                        // 500, which is kept at level 18 (668) and dropped at level 19 (334).
                        tagARPoint.distance = Math.sqrt((locX - p.x)
                                * (locX - p.x) + (locY - p.y)
                                * (locY - p.y));
                        
                        if (maxDistance < tagARPoint.distance) {
                            continue;
                        }
                        tagARPoint.selected = true;
                        tagARPoint.index = i;

                        arPoints.add(tagARPoint);
                    }

                }
            }

            if (arPoints.size() > 0) {
                // Sorts by ascending distance; focus positions used later by ARTask refer to this
                // order.
                Collections.sort(arPoints, distanceComparator);
            }
        } else {
            return false;
        }
        return true;
    }
    
    public void setRadius(int nRadius) {
    	radius = nRadius;
    }
    
    /**
     * Recomputes distances from a fresh location and rebuilds offsets in place, creating the list
     * on first use.
     */
    public boolean computeOffsets() {
        LocationManager.LocData locData;
        if (LocationManager.getInstance().isLocationValid()) {
            locData = LocationManager.getInstance().getCurLocation(null);
            int locX = (int)locData.longitude;
            int locY = (int)locData.latitude;
            
            if (offsets == null) {
            	offsets = new ArrayList<ARPointManager.ScreenOffset>();
            } else {
            	offsets.clear();
            }
            for (int i = 0; i < arPoints.size(); i ++) {
            	ARPoint tagARPoint = new ARPoint();
            	ScreenOffset tagOffSz = new ScreenOffset();
                    tagARPoint = arPoints.get(i);
                    // The distance is written back into the arPoints entry, so its stored distance
                    // reflects this latest location.
                    tagARPoint.distance = Math.sqrt((locX - tagARPoint.pointX)
                            * (locX - tagARPoint.pointX)+ (locY - tagARPoint.pointY)
                            * (locY - tagARPoint.pointY));
                    // Points beyond range are skipped, so offsets can be shorter than arPoints and
                    // their positions need not line up.
                    if (maxDistance < tagARPoint.distance) {
                        continue;
                    }
            		// Multiplying before dividing keeps precision in integer math. Example: radius
            		// 100 and maxDistance 668, with a point 334 east and 167 north, gives offsetX
            		// 334*100/668 = 50 and offsetY -167*100/668 = -25. The sign flip on y puts
            		// north toward the top of the screen.
            		tagOffSz.offsetX = (tagARPoint.pointX - locX) * radius / maxDistance;
            		tagOffSz.offsetY = (locY - tagARPoint.pointY) * radius / maxDistance;
            		offsets.add(tagOffSz);
            }
            return true;
        } else {
            return false;
        }
    }
}
