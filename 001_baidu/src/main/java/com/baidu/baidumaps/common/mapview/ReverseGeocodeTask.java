/*
 * Performs a reverse geocode search for one point through SearchManager and reports the outcome
 * through the ObservableTask callback. sendRequest encodes the request type in a Bundle. The
 * search model then signals with an Integer type: isMatch accepts the type-11 success or a type-0
 * error. parseResult reads the AddrResult back from SearchResolver, or else reports a failure with
 * a reason event. onCancel withdraws the search and also reports a failure.
 */
package com.baidu.baidumaps.common.mapview;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.events.FailureResult;
import com.baidu.baidumaps.common.events.FailureReasonEvent;
import com.baidu.baidumaps.common.events.AddrSearchResult;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.util.task.ObservableTask;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;

class ReverseGeocodeTask extends ObservableTask {

    private GeoPoint location;
    private LocationRequestType requestType;

    public ReverseGeocodeTask(TaskCallback<FailureResult> whenDone, LocationRequestType requestType, GeoPoint pt, long timeoutMs) {
        super(SearchResolver.getInstance().getSearchModelInstance(), whenDone, timeoutMs);
        this.location = pt;
        this.requestType = requestType;
    }

    @Override
    protected void sendRequest() {
        Bundle bundle = new Bundle();
        // The request type is sent 1-based: FIRST_LOCATION is 1, POINT_CLICK 2, up to
        // SHARE_LOCATION 5. Reordering the enum changes what is sent.
        bundle.putInt("bt", requestType.ordinal() + 1);
        // Only type 2, POINT_CLICK, adds the "extf" flag, and only while panorama data is
        // available.
        if (bundle.getInt("bt") == 2 && StreetscapeController.getInstance().isPanoramaAvailable()) {
            bundle.putInt("extf", 1);
        }
        // Point takes longitude then latitude, each cut to an int.
        ReverseGeocodeSearchWrapper wrapper = new ReverseGeocodeSearchWrapper(new Point((int) location.getLongitude(), (int) location.getLatitude()), bundle);
        SearchManager.getInstance().reverseGeocodeSearch(wrapper);
    }

    @Override
    protected boolean isMatch(Observable o, Object arg) {
        boolean match = false;
        if (arg instanceof Integer) {
            int type = (int) arg;
            // Type 0 counts only when SearchResolver reports the failed search as type 5, so
            // errors from other searches on the shared model do not end this task.
            if (type == 11 || (type == 0 && SearchResolver.getInstance().getSearchResultTypeWhenError() == 5)) {
                match = true;
            }
        }
        return match;
    }

    protected FailureResult toSearchResult(Object e) {
        if (!(e instanceof Integer)) {
            // Failures go out through notifyFailure with a reason event, and null is still
            // returned as the parsed value.
            notifyFailure(new FailureReasonEvent("数据类型错误"));
        } else {
            int type = (int) e;
            switch (type) {
                case 0:
                    notifyFailure(new FailureReasonEvent("反Geo搜索错误"));
                    break;
                case 11:
                    // The result is fetched from SearchResolver by type 11 rather than taken from
                    // the notification; the second argument is passed as 1.
                    AddrResult result = (AddrResult) SearchResolver.getInstance().querySearchResult(
                            11, 1);
                    if (result != null) {
                        if (TextUtils.isEmpty(result.address)) {
                            // An empty address is replaced by a placeholder text, so callers get a
                            // non-empty address.
                            result.address = "未知地点";
                        }
                        return new AddrSearchResult(result);
                    } else {
                        notifyFailure(new FailureReasonEvent("AddrResult is null"));
                    }
                    break;
                default:
                    // Other integer types produce neither a result nor a failure.
                    break;
            }
        }
        return null;
    }

    @Override
    protected void onCancel(boolean isTimeout) {
        CancelSearchWrapper wrapper = new CancelSearchWrapper();
        SearchManager.getInstance().cancelSearchRequest(wrapper);
        // Passes isTimeout, so a listener can tell a timeout from an explicit cancel.
        notifyFailure(new FailureReasonEvent("终止请求", isTimeout));
    }

    @Override
    protected Object parseResult(Object e) {
        return toSearchResult(e);
    }

    /**
     * sendRequest uses only the ordinal, so the order of these constants is part of the request.
     */
    public enum LocationRequestType {
        FIRST_LOCATION, POINT_CLICK, MY_POSITION, FAVOUTITE, SHARE_LOCATION
    }
}
