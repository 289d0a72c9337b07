/*
 * Draws a floating info bubble over a map point for location sharing, and its button starts a
 * route search to that point. A caller sets the projection and a GeoPoint, then calls
 * updateBubble. That call projects the point to screen pixels, sets margins so the bubble sits
 * above that pixel, fills the avatar, name, distance, time and address rows for the given
 * ShareType, and shows the view. The type and address saved during that update, plus the point's
 * coordinates, become the route's end node when the button is pressed. Hiding clears the point, so
 * setGeoPoint must run again before the next update draws anything.
 */
package com.baidu.baidumaps.sharelocation.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.sharelocation.adapter.HighwayIconHelper;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.statistics.StatisticsLogger;

public class LocationBubbleView {

	/**
	 * Child views looked up once in the constructor; every update method writes through these
	 * fields.
	 */
	private BubbleViews views = null;
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Must be set through setProjection before updateBubble runs with a point, because it converts
	 * geoPoint to pixels there.
	 */
	Projection projection = null; 
	/**
	 * Cached copy of the view's visibility, refreshed on each isVisible call.
	 */
	private boolean visible = false;
	/**
	 * Gate for updateBubble: setGeoPoint sets it and hide clears it.
	 */
	private boolean hasGeoPoint = false;
	private GeoPoint geoPoint;
	private Point pixelPoint;
	/**
	 * The point's longitude and latitude truncated to ints, used as the route end coordinates.
	 */
	private Point lngLatPoint = new Point();
	/**
	 * Address text kept for the route end keyword; updateLocation stores a fixed label instead
	 * when given loading or error text.
	 */
	private String location = "";
	/**
	 * Type from the last drawn update; the route button passes it to navigateToRoute.
	 */
	private ShareType shareType;

	public enum ShareType{
		SHARE_LOCATION_ME,
		SHARE_LOCATION_OTHER,
		SHARE_DESTINATION_ME,
		SHARE_DESTINATION_OTHER,
		SHARE_DESTINATION
	}

	private class BubbleViews {
		ImageView bubbleImage;
		TextView nameText;
		TextView distanceLabel;
		TextView distanceText;
		TextView timeText;
		TextView locationText;
		ImageView statusImage;
		ImageButton routeButton;
	}

	public LocationBubbleView(Context _context){
		this.context = _context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		views = new BubbleViews();
		// Inflated with no parent, so the caller adds the view with getLayoutParams; the lookups
		// below run only when inflation returned a view.
		view = inflater.inflate(R.layout.sharelocation_bigbubbleview, null);
		if(view != null){
			views.bubbleImage = (ImageView)view.findViewById(R.id.shareloc_bubbleimage);
			views.nameText = (TextView)view.findViewById(R.id.shareloc_name);
			views.distanceLabel = (TextView)view.findViewById(R.id.shareloc_distance);
			views.distanceText = (TextView)view.findViewById(R.id.shareloc_distance_str);
			views.timeText = (TextView)view.findViewById(R.id.shareloc_timeing);
			views.locationText = (TextView)view.findViewById(R.id.shareloc_location);
			views.routeButton = (ImageButton)view.findViewById(R.id.shareloc_routebtn);
			views.statusImage = (ImageView)view.findViewById(R.id.shareloc_bubble_status);
			// The click reads shareType when it fires, so it follows the latest updateBubble, not
			// the type at construction.
			views.routeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					navigateToRoute(shareType);
				}
			});
		}
		pixelPoint = new Point();
		// Full width and wrapped height, anchored top-left so the margins set in layoutBubble act
		// as offsets from the parent's corner.
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);  
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	}

	public FrameLayout.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public boolean isVisible() {
		// Refreshes the cached flag from the real view state, so a visibility change made
		// elsewhere is still seen.
		visible = view.getVisibility() == View.VISIBLE;
		return visible;
	}

	public void hide() {
		if(isVisible()){
			view.setVisibility(View.GONE);
			visible = false;
			// Clearing this makes updateBubble do nothing until setGeoPoint is called again.
			hasGeoPoint = false;
		}
	}

	public void show() {
		if(!isVisible()){
			view.setVisibility(View.VISIBLE);//visible
		}
	}

	/**
	 * The destination type shows a flag image and no status badge; other types take an icon chosen
	 * by arrayIndex plus a badge. Status 1 and 2 pick the online or offline image and log a view
	 * event; any other status leaves the badge visible with whatever image it already had.
	 */
	public void updateAvatar(int arrayIndex, ShareType stype, int status){
		views.bubbleImage.setVisibility(View.VISIBLE);
		if(ShareType.SHARE_DESTINATION == stype){
			views.bubbleImage.setImageResource(R.drawable.sharelocation_loc_flag);
			views.statusImage.setVisibility(View.GONE);
		}else{
			views.bubbleImage.setImageResource(HighwayIconHelper.getHighwayIcon(arrayIndex));
			views.statusImage.setVisibility(View.VISIBLE);
			if(status == 1){
				views.statusImage.setImageResource(R.drawable.shareloc_online);
				StatisticsLogger.getInstance().addLog("cat", "在线");
				StatisticsLogger.getInstance().addLog("sh_signs_view");
			}else if(status == 2){
				views.statusImage.setImageResource(R.drawable.shareloc_offline);
				StatisticsLogger.getInstance().addLog("cat", "离线");
				StatisticsLogger.getInstance().addLog("sh_signs_view");
			}
		}
	}

	public void updateName(String text, Boolean me, ShareType stype){
		// Destination bubbles and other people's bubbles show the given text, and concatenating
		// with an empty string turns a null name into the text null. Only a non-destination bubble
		// with me true gets the fixed self label.
		if(stype == ShareType.SHARE_DESTINATION){
			views.nameText.setText(text + "");
		}else if(me){
			views.nameText.setText("我");
		}else{
			views.nameText.setText(text + "");
		}
	}

	public void updateTime(String text){
		views.timeText.setVisibility(View.VISIBLE);
		views.timeText.setText(text);
	}

	/**
	 * Self-location and destination bubbles hide both distance views. The other-person location
	 * type shows the distance under one label, and both destination-person types show it under
	 * another shared label.
	 */
	public void updateDistance(String distance, ShareType shareType){
		switch(shareType){
		case SHARE_LOCATION_ME:
			views.distanceLabel.setVisibility(View.GONE);
			views.distanceText.setVisibility(View.GONE);
			break;
		case SHARE_LOCATION_OTHER:
			views.distanceLabel.setText("距离我:");
			views.distanceLabel.setVisibility(View.VISIBLE);
			views.distanceText.setText(distance);
			views.distanceText.setVisibility(View.VISIBLE);
			break;
		case SHARE_DESTINATION_ME:
			views.distanceLabel.setText("距离目的地:");
			views.distanceLabel.setVisibility(View.VISIBLE);
			views.distanceText.setText(distance);
			views.distanceText.setVisibility(View.VISIBLE);
			break;
		case SHARE_DESTINATION_OTHER:
			views.distanceLabel.setText("距离目的地:");
			views.distanceLabel.setVisibility(View.VISIBLE);
			views.distanceText.setText(distance);
			views.distanceText.setVisibility(View.VISIBLE);
			break;
		case SHARE_DESTINATION:
			views.distanceLabel.setVisibility(View.GONE);
			views.distanceText.setVisibility(View.GONE);
			break;
		default:
			views.distanceLabel.setVisibility(View.GONE);
			views.distanceText.setVisibility(View.GONE);
			break;
		}
	}

	public void updateLocation(String text){
		// Empty or null text hides the row and leaves the location stored by an earlier call
		// untouched.
		if (TextUtils.isEmpty(text)){
			views.locationText.setVisibility(View.GONE);
		}else{
			// Placeholder texts are displayed as they are but stored as a fixed label, so the
			// route end keyword never carries the loading or error message.
			if (text.equals(context.getString(R.string.regeo_sharelocation_loading)) || text.equals(context.getString(R.string.mypos_error))){
				location = "地图上的点";
			}else{
				location = text;
			}
			views.locationText.setVisibility(View.VISIBLE);
			views.locationText.setText(text);
		}
	}

	public void setProjection(Projection projection){
		this.projection = projection;
	}

	public View getView(){
		return this.view;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		hasGeoPoint = true;
		this.geoPoint = geoPoint;
		// Casting truncates toward zero; navigateToRoute reads these as the end node coordinates.
		lngLatPoint.x = (int)geoPoint.getLongitude();
		lngLatPoint.y = (int)geoPoint.getLatitude();
	}

	public void updateBubble(int arrayIndex, Boolean me, String name, String timing, String location, String distance, ShareType stype, int status, 
			int yOffset, int mapOrientationOffsetX, int mapOrientationOffsetY) {

		// Draws only when a point is set and the map view is absent or not in street-road mode;
		// otherwise the bubble is left as it was.
		if(hasGeoPoint && (MapViewFactory.getInstance().getMapView() == null || !MapViewFactory.getInstance().getMapView().isStreetRoad()) ){
			shareType = stype;
			// Needs projection to be set; the pixel y is raised by yOffset before the bubble is
			// placed above it.
			projection.toPixels(geoPoint, pixelPoint);
			layoutBubble(pixelPoint.x, pixelPoint.y-yOffset, mapOrientationOffsetX, mapOrientationOffsetY);
			updateAvatar(arrayIndex, stype, status);
			updateName(name, me, stype);
			updateDistance(distance, stype);
			updateTime(timing);
			updateLocation(location);
			show();
			// The new margins only take effect on a layout pass, so the parent is asked for one;
			// the view must already be attached, since getParent is used here and in layoutBubble.
			view.getParent().requestLayout();
		}

	}

	/**
	 * Margins are measured from the parent's top-left, and the bubble is centred over screenX with
	 * its bottom 12 px below screenY. Example: screenX 500, screenY 800, bubble 200x150, parent
	 * 1080 wide gives left 400, top 662, right 480. The X offset is added to left and taken from
	 * right, and bottom gets only the Y offset.
	 */
	private void layoutBubble(int screenX, int screenY, int mapOrientationOffsetX, int mapOrientationOffsetY){
		View parent = (View)view.getParent();
		int parentWidth = parent.getWidth();
		// Zero specs are unspecified-mode specs, so the bubble is measured at its natural size
		// whatever the parent's size.
		view.measure(0,0);
		int bubbleWidth = getView().getMeasuredWidth();
		int bubbleHeight = getView().getMeasuredHeight();

		//left，top，right，bottom
		int left = screenX - bubbleWidth/2;
		int top = screenY - bubbleHeight + 12;
		int right = parentWidth - (left + bubbleWidth);
		int bottom = 0;

		// Example: with offsetX 30, left 400 becomes 430 and right 480 becomes 450, so the bubble
		// shifts right while its width stays the same.
		left += mapOrientationOffsetX;
		right -= mapOrientationOffsetX;
		top += mapOrientationOffsetY;
		bottom += mapOrientationOffsetY;

		layoutParams.setMargins(left, top, right, bottom);
	}

	public void navigateToRoute(ShareType shareTpye) {
		Bundle bundle = new Bundle();  
		RouteSearchParam param = new RouteSearchParam();		
		// The start node is filled only when the location fix is valid; otherwise it is left as
		// RouteSearchParam created it. The city id comes from the last located city.
		if(LocationManager.getInstance().isLocationValid()){
			param.mStartNode.type = 1;
			param.mStartNode.keyword = "我的位置";
			param.mStartNode.pt.x = (int)LocationManager.getInstance().getCurLocation(null).longitude;
			param.mStartNode.pt.y = (int)LocationManager.getInstance().getCurLocation(null).latitude;
			param.mCurrentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
		}
		param.mEndNode.type = 1;

		if(shareTpye == ShareType.SHARE_DESTINATION_OTHER){
			StatisticsLogger.getInstance().addLog("shmapd_route_fir");
		}
		if(shareTpye == ShareType.SHARE_DESTINATION){
			StatisticsLogger.getInstance().addLog("shmapd_route_des");
		}
		// Other-person and destination types end at the stored address text, the self-destination
		// type uses an empty keyword, and SHARE_LOCATION_ME sets no keyword.
		if(shareTpye == ShareType.SHARE_LOCATION_OTHER || shareTpye == ShareType.SHARE_DESTINATION_OTHER
				|| shareTpye == ShareType.SHARE_DESTINATION){
			param.mEndNode.keyword = location;
		}
		if(shareTpye == ShareType.SHARE_DESTINATION_ME){
			StatisticsLogger.getInstance().addLog("shmapd_route_my");
			param.mEndNode.keyword = "";
		}
		// End coordinates for every type come from the last setGeoPoint.
		param.mEndNode.pt.x = lngLatPoint.x;
		param.mEndNode.pt.y = lngLatPoint.y;

		// RouteSearchPage receives the parameters under the key param.
		bundle.putParcelable("param", param);
		TaskManagerFactory.getTaskManager().navigateTo(context, RouteSearchPage.class.getName(), bundle);
	}
}
