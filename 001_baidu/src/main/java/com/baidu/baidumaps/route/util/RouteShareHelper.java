/*
 * Builds share text for a bus route and posts it on the default EventBus as a RouteEvent with code
 * 1008. The event's Bundle carries distance, duration, route text, full content and the share URL
 * from RouteSearchModel. The single instance is created on the first getInstance call through the
 * nested holder class. Both share methods read the model's shareUrlResult; if it is unset, they
 * still post the event, but with an empty bundle.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.route.RouteEvent;
import com.baidu.baidumaps.route.data.RouteSearchModel;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.search.ShareUrlResult;

import de.greenrobot.event.EventBus;

/** 
 * 路线分享辅助类（生成分享内容，分享参数等）
 */
public class RouteShareHelper {

	private static class SingletonHolder {
		private static final RouteShareHelper INSTANCE = new RouteShareHelper();
	}

	public static RouteShareHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private RouteShareHelper() {

	}

	/**
	 * 公交路线分享详情
	 */
	public void shareRouteDetail(RouteSearchParam param, Bus.Routes selectedRoute) {

	    if (selectedRoute != null && param != null) {
	        ShareUrlResult shareResult = RouteSearchModel.getInstance().shareUrlResult;
	        Bundle bundle = new Bundle();

	        if (shareResult != null) {
	            // Starts at -1 and rises once per step that has a vehicle, so it counts transfers:
	            // two riding steps give 1 and one gives 0.
	            int replaceTime = -1; //换乘次数的统计
	            String subject = "百度地图";
	            String filepath = "";

	            StringBuffer shareContent = new StringBuffer();

	            Bus.Routes.Legs.Steps.Step stepInStep = null;
	            
	            // Returning here skips the event entirely, unlike a missing shareResult, which
	            // still posts an empty bundle.
	            if(selectedRoute.getLegsCount() == 0) {
	                return;
	            }
	            for (Bus.Routes.Legs.Steps step : selectedRoute.getLegs(0).getStepsList()) {
	                StringBuffer stationInfo = new StringBuffer();
	                String startStation = "";
	                String endStation = "";
	                int stopNum = 0;
	                
	                // Vehicle names of a step's sub-steps are joined with "/", while the station
	                // names and stop count are overwritten, so the last vehicle sub-step supplies
	                // them.
	                for (Bus.Routes.Legs.Steps.Step stepInFor : step.getStepList()) {
	                    stepInStep = stepInFor;
	                    if (stepInFor.getVehicle() != null) {
	                        if (stationInfo.length() == 0) {
	                            stationInfo.append(stepInFor.getVehicle().getName());
	                            replaceTime++; 
	                        } else{
	                            stationInfo.append("/").append(stepInFor.getVehicle().getName());
	                        }
	                        
	                        startStation = stepInFor.getVehicle().getStartName();
	                        endStation = stepInFor.getVehicle().getEndName();
	                        stopNum = stepInFor.getVehicle().getStopNum();
	                    }
	                }
	                
	                //第一段乘车
	                if(shareContent.toString().trim().length() == 0 && stationInfo.toString().trim().length() != 0 && startStation.trim().length() != 0 && endStation.trim().length() != 0){
	                    shareContent.append(stationInfo).append("（").append(startStation).append("上，");
	                    shareContent.append(endStation).append("下，").append(stopNum).append("站）");    
	                }
	                //后续换乘
	                else if(stationInfo.toString().trim().length() != 0 && endStation.trim().length() != 0){
	                    // Later segments get a "，换" prefix and need only vehicle names and an end
	                    // station.
	                    shareContent.append("，换").append(stationInfo).append("（").append(startStation);
	                    shareContent.append("上，").append(endStation).append("下，").append(stopNum).append("站）");    
	                }
	            }

	            // stepInStep ends as the last sub-step of the last step, so walking distance is
	            // added only when the route ends with a vehicle-less sub-step of positive
	            // distance.
	            if (stepInStep != null && stepInStep.getVehicle() == null
	                    && stepInStep.getDistance() > 0) {
	                shareContent.append("，下车步行").append(StringFormatUtils.formatDistanceString(stepInStep.getDistance()));
	            }

	            bundle.putInt("distance", selectedRoute.getLegs(0).getDistance());
	            bundle.putInt("duration", selectedRoute.getLegs(0).getDuration());
	            // route is stored before the header and URL are added, so it holds only the
	            // segment text, while content gets the full message.
	            bundle.putString("route", shareContent.toString());
	            // A count of zero or less, including -1 when no step had a vehicle, gives the
	            // no-transfer wording.
	            String str_replace = (replaceTime > 0 ? "换乘" + replaceTime
	                    + "次" : "无需换乘");
	            shareContent.insert(
	                    0,
	                    param.mStartNode.keyword + "到" + param.mEndNode.keyword
	                            + "\n" + str_replace + "\n");
	            shareContent.append("\n详情：").append(RouteSearchModel.getInstance().shareUrlResult.mUrl).append(" -[百度地图]");
	            bundle.putString("subject", subject);
	            bundle.putString("content", shareContent.toString());
	            bundle.putString("filepath", filepath);
	            // total_step is the raw transfer count and can be -1.
	            bundle.putInt("total_step", replaceTime);

	            bundle.putInt("nav_type", 10);
	            bundle.putString("nav_start_end", param.mStartNode.keyword + "到"+ param.mEndNode.keyword);
	            bundle.putString("share_url", RouteSearchModel.getInstance().shareUrlResult.mUrl);
	        }

	        RouteEvent event = new RouteEvent();
	        event.code = 1008;
	        event.setExtras(bundle);
	        EventBus.getDefault().post(event);
	    }
	}
	
    /**
     * 公交路线分享summary
     */
    public void shareRouteSummary(RouteSearchParam param, Bus.Routes routes) {

        // Works like shareRouteDetail and posts the same event code, but with nav_type 19. It uses
        // only sub-steps of type 1 or 2 and joins segments with " - ". It adds no transfer count
        // or walking note.
        if (routes != null && param != null) {
            ShareUrlResult shareResult = RouteSearchModel.getInstance().shareUrlResult;
            Bundle bundle = new Bundle();

            if (shareResult != null) {
                String subject = "百度地图";
                String filepath = "";
                StringBuffer shareContent = new StringBuffer();

                if (routes.getLegsCount() == 0) {
                    return;
                }
                Bus.Routes.Legs leg = routes.getLegs(0);

                for (Bus.Routes.Legs.Steps step : leg.getStepsList()) {
                    StringBuffer vihicleInfo = new StringBuffer();
                    String startStation = "";
                    String endStation = "";
                    for (Bus.Routes.Legs.Steps.Step item : step.getStepList()) {
                        if (item.getType() == 2 || item.getType() == 1) {
                            // Only the first matching vehicle name is kept, while the start and
                            // end addresses keep updating to the last matching sub-step.
                            if (TextUtils.isEmpty(vihicleInfo)) {
                                vihicleInfo.append(item.getVehicle().getName());
                            }
                            startStation = item.getStartAddress();
                            endStation = item.getEndAddress();
                        }
                    }
                    if (!TextUtils.isEmpty(vihicleInfo) && !TextUtils.isEmpty(startStation) && !TextUtils.isEmpty(endStation)) {
                        if (!TextUtils.isEmpty(shareContent)) {
                            shareContent.append(" - ");
                        }
                        shareContent.append(vihicleInfo).append("（").append(startStation).append(" - ").append(endStation).append("）");
                    }
                }

                bundle.putInt("distance", leg.getDistance());
                bundle.putInt("duration", leg.getDuration());
                bundle.putString("route", shareContent.toString());
                // As in shareRouteDetail, route is captured before the header and URL are added.
                shareContent.insert(0, param.mStartNode.keyword + "到" + param.mEndNode.keyword + "\n");
                shareContent.append("\n详情：").append(RouteSearchModel.getInstance().shareUrlResult.mUrl).append(" -[百度地图]");
                bundle.putString("subject", subject);
                bundle.putString("content", shareContent.toString());
                bundle.putString("filepath", filepath);

                bundle.putInt("nav_type", 19);
                bundle.putString("nav_start_end", param.mStartNode.keyword + "到" + param.mEndNode.keyword);
                bundle.putString("share_url", RouteSearchModel.getInstance().shareUrlResult.mUrl);
            }

            RouteEvent event = new RouteEvent();
            event.code = 1008;
            event.setExtras(bundle);
            EventBus.getDefault().post(event);
        }
    }
	
}
