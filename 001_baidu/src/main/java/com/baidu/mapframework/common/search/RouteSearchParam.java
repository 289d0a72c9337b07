/*
 * Carries the inputs of a route search (start and end nodes, city ids and names, bus and car
 * strategies, map bound and level) and moves them between Android components as a Parcelable. Both
 * constructors begin with reInit, so the two nodes, their points and the map bound exist before
 * any field is filled. writeToParcel writes fields in a fixed order, and the private Parcel
 * constructor reads them back in that same order. Waypoints, sugLog and the cross-city bus type
 * and date are not written, so a received copy has null waypoints, an empty sugLog and the field
 * defaults for the other two.
 */
package com.baidu.mapframework.common.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.basestruct.WpNode;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.PlanNodeInfo.PlanNodeType;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteSearchParam implements Parcelable {
	public static final int    BUS_VERSION     = 5;
	public static final  int BUS_SUB_VERSION   = 2;

	public static final String ISROUTERESULTDETAILMAP = "isRouteResultDetailMap";
	public static final String IS_FROM_FAVORITE_PAGE = "is_from_favorite_page";
	public static final String JSON_STRING = "json_string";
	public static final String PARAM = "param";
	public static final String PLAN_INDEX = "plan_index";
	public static final String RESULT_TYPE = "result_type";

	public final static int VehicleTypeBus = 1;
	public final static int VehicleTypeCar = 0;
	public final static int VehicleTypeFoot = 2;
	
	/**
	 * car strategy plan
	 * CarStrategyBegin
	 * CarStrategyEnd
	 * CarStrategyNOHighway
	 */
	public final static int CarStrategyBegin =  0;
	public final static int CarStrategyEnd   =  2;
	public final static int CarStrategyNOHighway =  2;
	
	/**
	 * suggestion plan
	 * SCarStrategyBegin
	 * SCarStrategyEnd
	 * SCarStrategyNOHighway
	 * SCarStrategyLessWay
	 * SCarStrategyLessTime
	 */

	public final static int SCarStrategyBegin =  0;
	public final static int SCarStrategyLessTime   =  0;
	public final static int SCarStrategyLessWay   =  1;
	public final static int SCarStrategyNOHighway   =  2;
	public final static int SCarStrategyLessBlock = 3;
	public final static int SCarStrategyEnd   =  2;
		
	public RouteNode2 mStartNode = null;
	public RouteNode2 mEndNode  = null;

	public int mCurrentCityId = 0;
	public int mStartCityId   = 0;
	public int mEndCityId     = 0;

	public String mCurrentCityName = null;
	public String mStartCityName   = null;
	public String mEndCityName     = null;

	public int mSuggesionType = 0;
	
	public RoutePlanByBusStrategy mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;

	/**
	 * The default of 8 never survives construction, because the constructor's call to reInit sets
	 * this field to 5.
	 */
	public int mCrossCityBusStrategy = 8;
	public int mCrossCityBusType = 0;
	public String mCrossCityBusDate = ""; // 跨城班次时间

	public int mCarStrategy = CarStrategyBegin;
	
	public boolean mArroidJam;
	public MapBound mMapBound = null;
	/**
	 * The constructor's reInit sets this to 0, so a new instance starts at level 0, not 16.
	 */
	public int mMapLevel = 16;


	/**
	 * reInit does not touch this list, so it stays null until copy or a caller sets it.
	 */
	public ArrayList<WpNode> mWpnodes = null;

	/**
	 * Shared by reference in copy and not parceled; reInit gives it a new empty map.
	 */
	public HashMap<String, Object> sugLog = null;

    public RouteSearchParam(){
       reInit();
    }
	
	/**
	 * Passing null resets everything through reInit. When other's start node, end node, map bound
	 * or waypoint list is null, this object keeps its current value for that field instead of
	 * clearing it. mCrossCityBusType and mCrossCityBusDate are not copied.
	 */
	public void copy(RouteSearchParam other) {
		if (other == null){
			reInit();
		}
		else {
			if (other.mStartNode != null){
				mStartNode = new RouteNode2();
				mStartNode.keyword = other.mStartNode.keyword;
				mStartNode.type = other.mStartNode.type;
				mStartNode.uid = other.mStartNode.uid;
				mStartNode.source = other.mStartNode.source;
				// If the source node has no point, the new node keeps the point it was constructed
				// with, which may be null.
				if (other.mStartNode.pt != null){
					mStartNode.pt = new Point();
					mStartNode.pt.x = other.mStartNode.pt.x;
					mStartNode.pt.y = other.mStartNode.pt.y;
				}
			}

			if (other.mEndNode != null){
				mEndNode = new RouteNode2();
				mEndNode.keyword = other.mEndNode.keyword;
				mEndNode.type = other.mEndNode.type;
				mEndNode.uid = other.mEndNode.uid;
				mEndNode.source = other.mEndNode.source;
				if (other.mEndNode.pt != null){
					mEndNode.pt = new Point();
					mEndNode.pt.x = other.mEndNode.pt.x;
					mEndNode.pt.y = other.mEndNode.pt.y;
				}
			}
			mCurrentCityId = other.mCurrentCityId;
			mStartCityId = other.mStartCityId;
			mEndCityId = other.mEndCityId;

			mCurrentCityName = other.mCurrentCityName;
			mStartCityName = other.mStartCityName;
			mEndCityName = other.mEndCityName;
			mSuggesionType = other.mSuggesionType;
			mBusStrategy = other.mBusStrategy;
			mCrossCityBusStrategy = other.mCrossCityBusStrategy;
			mCarStrategy = other.mCarStrategy;
			mArroidJam = other.mArroidJam;
			if (other.mMapBound != null){
				mMapBound = new MapBound();
				if (other.mMapBound.leftBottomPt != null){
					mMapBound.leftBottomPt = new Point();
					mMapBound.leftBottomPt.x = other.mMapBound.leftBottomPt.x;
					mMapBound.leftBottomPt.y = other.mMapBound.leftBottomPt.y;
				}
				if (other.mMapBound.rightTopPt != null){
					mMapBound.rightTopPt = new Point();
					mMapBound.rightTopPt.x = other.mMapBound.rightTopPt.x;
					mMapBound.rightTopPt.y = other.mMapBound.rightTopPt.y;
				}
			}
			mMapLevel = other.mMapLevel;
			if (other.mWpnodes != null){
				mWpnodes = new ArrayList<WpNode>();
				// The new list holds the same WpNode objects as other's list, so changing a
				// waypoint changes it in both.
				mWpnodes.addAll(other.mWpnodes);
			}
			// Both objects now hold the same map, so log entries added through one are seen
			// through the other.
			sugLog = other.sugLog;
		}
	}
	
	/**
	 * Builds fresh nodes of UID type with point (0,0) and a fresh zero bound. Later steps rely on
	 * these allocations: the Parcel constructor assigns straight into pt and the bound corners
	 * without null checks.
	 */
	public void reInit(){
		mStartNode = new RouteNode2();
		mStartNode.keyword = null;
		mStartNode.type = PlanNodeType.NodeTypeUid;
		mStartNode.uid = null;
		mStartNode.pt = new Point();
		mStartNode.pt.x = 0;
		mStartNode.pt.y = 0;
		mStartNode.source = RouteNode2.OTHERS;

		mEndNode = new RouteNode2();
		mEndNode.keyword = null;
		mEndNode.type = PlanNodeType.NodeTypeUid;
		mEndNode.uid = null;
		mEndNode.pt = new Point();
		mEndNode.pt.x = 0;
		mEndNode.pt.y = 0;
		mEndNode.source = RouteNode2.OTHERS;
		mCurrentCityId = 0;
		mStartCityId = 0;
		mEndCityId = 0;

		mCurrentCityName = null;
		mStartCityName = null;
		mEndCityName = null;

		mSuggesionType = 0;
		
		mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
		// The reset value is 5, not the field initializer's 8.
		mCrossCityBusStrategy = 5;
		mCarStrategy = CarStrategyBegin;
		mArroidJam = false;
		mMapBound = new MapBound();
		mMapBound.leftBottomPt = new Point();
		mMapBound.leftBottomPt.x = 0;
		mMapBound.leftBottomPt.y = 0;
		mMapBound.rightTopPt = new Point();
		mMapBound.rightTopPt.x = 0;
		mMapBound.rightTopPt.y = 0;
		mMapLevel = 0;
		sugLog = new HashMap<String, Object>();
	}

	/**
	 * Only the nodes and city ids are swapped. mStartCityName and mEndCityName stay where they are
	 * and can then disagree with the ids.
	 */
	public void switchStartAndEnd(){
		RouteNode2 tmp = mStartNode;
		mStartNode = mEndNode;
		mEndNode = tmp;
		
		int tmpcity = mStartCityId;
		mStartCityId = mEndCityId;
		mEndCityId = tmpcity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Missing nodes, points and bound are replaced on this object itself before writing. The
		// reader therefore always finds a complete set of values, and this object is changed by
		// being written.
		if (mStartNode == null)
			mStartNode = new RouteNode2();
		dest.writeString(mStartNode.keyword);
		dest.writeInt(mStartNode.type);
		dest.writeString(mStartNode.uid);
		dest.writeString(mStartNode.source);
		if (mStartNode.pt == null) {
			mStartNode.pt = new Point(0, 0);
		}
		dest.writeInt(mStartNode.pt.x);
		dest.writeInt(mStartNode.pt.y);
		if (mEndNode == null) {
			mEndNode = new RouteNode2();
		}
		dest.writeString(mEndNode.keyword);
		dest.writeInt(mEndNode.type);
		dest.writeString(mEndNode.uid);
		dest.writeString(mEndNode.source);
		if (mEndNode.pt == null) {
			mEndNode.pt = new Point(0, 0);
		}
		dest.writeInt(mEndNode.pt.x);
		dest.writeInt(mEndNode.pt.y);
		
		dest.writeInt(mCurrentCityId);
		dest.writeInt(mStartCityId);	
		dest.writeInt(mEndCityId);

		dest.writeString(mCurrentCityName);
		dest.writeString(mStartCityName);
		dest.writeString(mEndCityName);

		dest.writeInt(mSuggesionType);

		// Stored with Java serialization. The reading side casts the result of readSerializable
		// back to RoutePlanByBusStrategy.
		dest.writeSerializable(mBusStrategy);
		dest.writeInt(mCrossCityBusStrategy);
		dest.writeInt(mCarStrategy);
		if (mMapBound == null)
			mMapBound = new MapBound();
		if (mMapBound.leftBottomPt == null) {
			mMapBound.leftBottomPt = new Point(0, 0);
		}
		dest.writeInt(mMapBound.leftBottomPt.x);
		dest.writeInt(mMapBound.leftBottomPt.y);
		if (mMapBound.rightTopPt == null) {
			mMapBound.rightTopPt = new Point(0, 0);
		}
		dest.writeInt(mMapBound.rightTopPt.x);
		dest.writeInt(mMapBound.rightTopPt.y);
		dest.writeInt(mMapLevel);
		// The boolean goes last as one byte, 1 or 0. The reader treats any nonzero byte as true.
		dest.writeByte((byte) (mArroidJam ? 1 : 0));
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances. Both methods
	 * delegate to the helpers below.
	 */
	public static final Creator<RouteSearchParam> CREATOR = new Creator<RouteSearchParam>() {
		@Override
		public RouteSearchParam createFromParcel(Parcel source) {
			return readParam(source);
		}

		@Override
		public RouteSearchParam[] newArray(int size) {
			return createArray(size);
		}

		public RouteSearchParam readParam(Parcel source) {
			return new RouteSearchParam(source);
		}

		public RouteSearchParam[] createArray(int size) {
			return new RouteSearchParam[size];
		}
	};

	/**
	 * Reads must follow writeToParcel exactly in order and type. Adding, removing or reordering a
	 * field on one side only shifts every later value. For example, an extra int would land in
	 * mStartCityId's slot.
	 */
	private RouteSearchParam(Parcel in) {
		// reInit comes first so that pt, leftBottomPt and rightTopPt are non-null objects that the
		// reads below can assign into.
		reInit();
		mStartNode.keyword = in.readString();
		mStartNode.type = in.readInt();
		mStartNode.uid = in.readString();
		mStartNode.source = in.readString();
		mStartNode.pt.x = in.readInt();
		mStartNode.pt.y = in.readInt();
		
		mEndNode.keyword = in.readString();
		mEndNode.type = in.readInt();
		mEndNode.uid = in.readString();
		mEndNode.source = in.readString();
		mEndNode.pt.x = in.readInt();
		mEndNode.pt.y = in.readInt();

		mCurrentCityId = in.readInt();
		mStartCityId = in.readInt();	
		mEndCityId = in.readInt();

		mCurrentCityName = in.readString();
		mStartCityName = in.readString();
		mEndCityName = in.readString();
		mSuggesionType = in.readInt();
		mBusStrategy = (RoutePlanByBusStrategy) in.readSerializable();
		mCrossCityBusStrategy = in.readInt();
		mCarStrategy = in.readInt();
		mMapBound.leftBottomPt.x = in.readInt();
		mMapBound.leftBottomPt.y = in.readInt();
		mMapBound.rightTopPt.x = in.readInt();
		mMapBound.rightTopPt.y = in.readInt();
		mMapLevel = in.readInt();
		// Reads the flag written last by writeToParcel.
		mArroidJam = (in.readByte() != 0);
	}
}
