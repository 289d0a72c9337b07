/*
 * Decides how the map's position mode and locate button react to location events from EventBus.
 * The first ordinary fix and the first offline fix each switch the shared MapViewConfig to
 * FOLLOWING and post a follow event and a button refresh. Static flags make each of these happen
 * once per process, and later copies of those sticky events are removed instead. Every
 * LocatedEvent reaching its handler posts a GetLocatedEvent, and plain fixes then update the
 * position according to the current mode. While a sticky ThirdEntryEvent exists, the mode handling
 * is skipped.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;

import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class GetLocatedAction implements Binder, Stateful {
    /**
     * Static, so every instance shares it: once it is true, no later instance switches to
     * FOLLOWING for an offline fix.
     */
    private static boolean isOfflineLocated = false;
    private static boolean isFirstLocationHandled;
    /**
     * Also static, so the offline toast appears at most once in the process, even across
     * instances.
     */
    private static boolean isOfflineTipsShowed;

    private Context mContext;
    private MapViewConfig mMapViewConfig;

    public GetLocatedAction() {
        mMapViewConfig = MapViewConfig.getInstance();
        mContext = MapSdk.getContext();
    }

    @Override
    public void onBinded() {

    }

    @Override
    public void onStateCreate() {
        // registerSticky delivers the latest sticky events at once, so a first or offline fix
        // posted before this object existed still reaches the handlers below.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        // Marks both one-time reactions as done. An instance registered after this one removes a
        // retained first or offline event instead of forcing FOLLOWING again.
        isFirstLocationHandled = true;
        isOfflineLocated = true;
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FirstLocatedEvent event) {
        // While a sticky ThirdEntryEvent exists, the event is left unhandled and still sticky, and
        // the flag is not set.
        if (EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class) != null) {
            return;
        }
        if (!isFirstLocationHandled) {
            isFirstLocationHandled = true;
            mMapViewConfig.setPositionStatus(PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new OnFollowedPositionEvent(event.getLocData()));
            EventBus.getDefault().post(new ChangeButtonUIEvent());
        } else {
            // It was already handled once, so the sticky copy is dropped to keep later
            // registerSticky calls from receiving it again.
            EventBus.getDefault().removeStickyEvent(FirstLocatedEvent.class);
        }

    }

    public void onEventMainThread(OfflineLocatedEvent event) {
        if (EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class) != null) {
            return;
        }
        // The toast needs both conditions: it shows only when no network is available, and only
        // the first time.
        if (!isOfflineTipsShowed && !NetworkUtil.isNetworkAvailable(mContext)) {
            isOfflineTipsShowed = true;
            MToast.show(mContext, R.string.nsdk_string_rg_navi_status_gps_waiting);
        }
        if (!isOfflineLocated) {
            isOfflineLocated = true;
            mMapViewConfig.setPositionStatus(PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new OnFollowedPositionEvent(event.getLocData()));
            EventBus.getDefault().post(new ChangeButtonUIEvent());
        } else {
            EventBus.getDefault().removeStickyEvent(OfflineLocatedEvent.class);
        }
    }

    public void onEventMainThread(LocatedEvent event) {
        // This is posted before any filtering, so LocationAction cancels its failure timeout for
        // every located event, including first, offline and third-entry cases.
        EventBus.getDefault().post(new GetLocatedEvent());

        // First and offline fixes have their own handlers above, and this check keeps them out of
        // the mode switch below.
        if (event instanceof FirstLocatedEvent || event instanceof OfflineLocatedEvent) {
            return;
        }
        if (EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class) != null) {
            return;
        }

        switch (mMapViewConfig.getPositionStatus()) {
            // A fix arrived after a tap with no valid location. The fix is passed on, the mode
            // settles to NORMAL, the event reports that LOCATING was the previous mode, and the
            // button leaves the spinner.
            case LOCATING:
                EventBus.getDefault().post(new UpdatePositionEvent(event.getLocData()));
                mMapViewConfig.setPositionStatus(PositionStatus.NORMAL);
                EventBus.getDefault().post(new CurrentMapStatusEvent(
                        PositionStatus.LOCATING));
                EventBus.getDefault().post(new ChangeButtonUIEvent());
                break;
            case FOLLOWING:
            case COMPASS:
                // Uses the location manager's current location, not the data carried by the event.
                LocData locData = LocationManager.getInstance().getCurLocation(null);
                EventBus.getDefault().post(new UpdatePositionEvent(locData));
                break;
            case NORMAL:
                EventBus.getDefault().post(new CurrentMapStatusEvent(PositionStatus.NORMAL));
                break;
            default:
                break;
        }
    }

}
