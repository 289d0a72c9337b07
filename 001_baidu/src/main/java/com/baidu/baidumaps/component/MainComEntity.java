/*
 * Serves requests the component framework routes here: it opens host pages, starts POI and social
 * sharing, reports the signed-in account and forwards walk-navigation panorama calls.
 * handleDispatch maps a target string to a page, copying ComParams into a Bundle under the keys
 * that page reads. handleInvoke returns a value at once, while handleRequest answers through a
 * ComResponseHandler. A login-info request made while signed out waits in pendingLogins until an
 * EventBus ComponentInfo event carrying the same target completes it, so the constructor registers
 * on EventBus and doRelease unregisters. shareTools is shared by POI sharing and the Sina
 * authorization callback.
 */
package com.baidu.baidumaps.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baiduwalknavi.a.WalkNaviRouteController;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.page.PlaceCommentEditPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiErrorReportPage;
import com.baidu.baidumaps.poi.page.PoiScenesPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.SinaEditParam;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.components.street.controller2.StreetFeatureSwitch;
import com.baidu.components.street.page.StreetscapePage;
import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.api.AppUtilsApi;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponse;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ComResponseStatus;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Each handler reads the target from ComParams and compares it with fixed literals. The
 * cloud-control invoke is the one case matched by suffix (endsWith); every other case uses exact
 * equality. A target no branch knows is ignored: handleDispatch returns false, handleRequest
 * returns the session without ever calling the handler, and handleInvoke returns null.
 */
public class MainComEntity extends ComEntity {

    /**
     * Created inside the POI share callback, or lazily in handleSinaCallback. Keeping it in a
     * field lets a Sina authorization result reach the ShareTools instance that most recently
     * started a share, rather than a fresh one.
     */
    private ShareTools shareTools;

    /**
     * Must be called when the entity is discarded. The constructor registered this object with the
     * default EventBus, which keeps a reference to it, so without unregistering it would go on
     * receiving ComponentInfo events.
     */
    @Override
    public void doRelease() {
        EventBus.getDefault().unregister(this);
    }

    // login requests waiting for the login result, keyed by their target
    private HashMap<String, PendingLogin> pendingLogins = new HashMap<String, PendingLogin>();

    /**
     * Registers with the default EventBus at construction so onEventMainThread can complete parked
     * login requests; pair it with doRelease.
     */
    public MainComEntity() {
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread whenever a ComponentInfo is posted. Its value is the
     * key into pendingLogins, so it must equal the target string stored by handleLoginInfoRequest;
     * events for targets with nothing pending do nothing. The login state is read again here, so
     * the reply reflects whether the user is signed in when the event arrives.
     */
    public void onEventMainThread(final ComponentInfo componentInfo) {
        if (pendingLogins.containsKey(componentInfo.value)) {
            PendingLogin comReponseInfo = pendingLogins
                    .get(componentInfo.value);
            ComResponseEntity comResponseEntity;
            ComResponseStatus comResponseStatus;
            Bundle bundle = new Bundle();
            // Signed in: the bundle carries is_login true plus uid, bduss and display_name with
            // status 0, the same shape handleLoginInfoRequest sends on its immediate path.
            if (SapiAccountHelper.getInstance().isLogin2()) {
                bundle.putBoolean("is_login", true);
                bundle.putString("uid", SapiAccountHelper.getInstance().getUid());
                bundle.putString("bduss", SapiAccountHelper.getInstance().getBduss());
                bundle.putString("display_name", SapiAccountHelper.getInstance().getDisplayName());
                comResponseEntity = new ComBaseResponseEntity(
                        ResponseEntityType.OBJECT);
                comResponseEntity.setEntityContent(bundle);
                comResponseStatus = new ComBaseResponseStatus(0);
            } else {
                // Signed out: the same four keys are still written, with false and empty strings,
                // so every key is present in the reply; the status is -1.
                bundle.putBoolean("is_login", false);
                bundle.putString("uid", "");
                bundle.putString("bduss", "");
                bundle.putString("display_name", "");
                comResponseEntity = new ComBaseResponseEntity(
                        ResponseEntityType.OBJECT);
                comResponseEntity.setEntityContent(bundle);
                comResponseStatus = new ComBaseResponseStatus(-1);
            }
            // The reply uses the handler and session saved when the request was parked, not
            // anything from the event itself.
            comReponseInfo.responseHandler.handleResponse(new ComBaseResponse(
                    comResponseStatus, comResponseEntity, comReponseInfo.session));
            // Removing the entry after replying means each parked request is answered at most
            // once; a later event with the same value finds nothing and does nothing.
            pendingLogins.remove(componentInfo.value);
        }
    }

    /**
     * Only the request_login_info target is handled. The session passed in is returned unchanged
     * in every case, and for any other target responseHandler is never called.
     */
    @Override
    public Session handleRequest(ComRequest request,
                                 ComResponseHandler<?> responseHandler, Session session) {
        final ComParams params = request.getParams();
        String target = params.getTargetParameter();
        if ("request_login_info".equals(target)) {
            handleLoginInfoRequest(params, request,
                    responseHandler, session);
        }
        return session;
    }

    /**
     * Replies at once when signed in. Otherwise it parks the handler and session in pendingLogins
     * and opens a login screen, and onEventMainThread replies later. This method never sends
     * status -1 itself; that status comes only from the event path.
     */
    private void handleLoginInfoRequest(final ComParams params, ComRequest request,
            ComResponseHandler<?> responseHandler, Session session) {
        if (SapiAccountHelper.getInstance().isLogin2()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_login", true);
            bundle.putString("uid", SapiAccountHelper.getInstance().getUid());
            bundle.putString("bduss", SapiAccountHelper.getInstance().getBduss());
            bundle.putString("display_name", SapiAccountHelper.getInstance().getDisplayName());
            ComResponseEntity comResponseEntity = new ComBaseResponseEntity(
                    ResponseEntityType.OBJECT);
            comResponseEntity.setEntityContent(bundle);
            ComBaseResponseStatus comResponseStatus = new ComBaseResponseStatus(0);
            responseHandler.handleResponse(new ComBaseResponse(comResponseStatus,
                    comResponseEntity, session));
        } else {
            // Holds what is needed to reply after this method has returned.
            PendingLogin comReponseInfo = new PendingLogin();
            comReponseInfo.responseHandler = responseHandler;
            comReponseInfo.request = request;
            comReponseInfo.session = session;

            String target = params.getTargetParameter();
            String login_page = (String) params.getBaseParameter("login_page");
            Object isThirdLoginEnable = params.getBaseParameter("third_login_enable");
            // Keyed by target, so a second signed-out request with the same target replaces the
            // first entry, and only the later handler receives the eventual reply.
            pendingLogins.put(params.getTargetParameter(), comReponseInfo);

            // The container activity is the context used both to set the intent's class and for
            // navigateToTask.
            final Context context = TaskManagerFactory.getTaskManager()
                    .getContainerActivity();

            Intent intent = new Intent();
            // The target travels with the intent as the target extra.
            intent.putExtra("target", target);
            // login_page picks the screen: sms_login opens SmsLoginActivity and normal_login opens
            // LoginActivity. For any other value, including an absent one, no class is set on the
            // intent before it is handed to navigateToTask.
            if ("sms_login".equals(login_page)) {
                intent.setClass(context, SmsLoginActivity.class);
            } else if ("normal_login".equals(login_page)) {
                intent.setClass(context, LoginActivity.class);
            }

            // Third-party login defaults to enabled: the flag is false only when
            // third_login_enable holds a Boolean false. A missing value, null, or a value of
            // another type such as the string false all give true. Both branches then navigate the
            // same way.
            if (isThirdLoginEnable == null || !(isThirdLoginEnable instanceof Boolean)
                    || (Boolean) isThirdLoginEnable) {
                intent.putExtra("is_third_login_enable", true);
                TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
            } else {
                intent.putExtra("is_third_login_enable", false);
                TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
            }
        }
    }

    /**
     * Returns false for every session and leaves pendingLogins untouched, so a parked login entry
     * stays until its event arrives.
     */
    @Override
    public boolean handleCancelRequest(Session session) {
        return false;
    }

    /**
     * Returns true when the target matched one of the known pages or share actions and that action
     * was started. It returns false for null params or an unknown target. Every page opens through
     * navigateTo under this entity's getComId().
     */
    @Override
    public boolean handleDispatch(ComRequest request) {
        boolean ifExecuted = false;
        ComParams params = request.getParams();
        // Null params are answered with false and no navigation.
        if (params != null) {
            String target = params.getTargetParameter();
            // Each branch builds the page's arguments first and then navigates. The builders
            // rename keys, so destination pages see their own key names, not the caller's.
            if (target.equals("route_search_page")) {
                Bundle bundle = buildRouteSearchBundle(params);
                navigateTo(getComId(), RouteSearchPage.class.getName(), null,
                        bundle);
                ifExecuted = true;
            } else if (target.equals("poi_detail_map_page")) {
                Bundle bundle = buildPoiDetailBundle(params);
                navigateTo(getComId(), PoiDetailMapPage.class.getName(), null,
                        bundle);
                ifExecuted = true;
            } else if (target.equals("nearby_page")) {
                Bundle bundle = buildNearbyBundle(params);
                navigateTo(getComId(), NearbyPage.class.getName(), null, bundle);
                ifExecuted = true;
            } else if (target.equals("place_comment_edit_page")) {
                Bundle bundle = buildPlaceCommentBundle(params);
                navigateTo(getComId(), PlaceCommentEditPage.class.getName(),
                        null, bundle);
                ifExecuted = true;
            } else if (target.equals("poi_scenes_page")) {
                Bundle bundle = buildPoiScenesBundle(params);
                navigateTo(getComId(), PoiScenesPage.class.getName(), null,
                        bundle);
                ifExecuted = true;
            } else if (target.equals("street_scape_page")) {
                // buildStreetscapeBundle returns null when from_source is missing or not
                // recognised, and the page is still opened, with a null bundle.
                Bundle bundle = buildStreetscapeBundle(params);
                navigateTo(getComId(), StreetscapePage.class.getName(), null,
                        bundle);
                ifExecuted = true;
            } else if (target.equals("poi_report_page")) {
                Bundle bundle = buildPoiReportBundle(params);
                navigateTo(getComId(), PoiErrorReportPage.class.getName(),
                        null, bundle);
                ifExecuted = true;
            } else if (target.equals("map_frame_page")) {
                // The map frame page takes no arguments, so any params besides the target are
                // ignored.
                navigateTo(getComId(), MapFramePage.class.getName(), null, null);
                ifExecuted = true;
            } else if (target.equals("upload_photo_page")) {
                Bundle bundle = buildUploadPhotoBundle(params);
                navigateTo(getComId(), UploadPicFragment.class.getName(), null,
                        bundle);
                ifExecuted = true;
            } else if (target.equals("poi_share")) {
                sharePoi(params);
                ifExecuted = true;
            } else if (target.equals("promote_web_page")) {
                // Opens the same WebShellPage as web_shell_page, but its address comes from url
                // instead of webview_url.
                Bundle bundle = buildPromoteWebBundle(params);
                navigateTo(getComId(), WebShellPage.class.getName(), null,
                        bundle);
                ifExecuted = true;
            } else if (target.equals("poi_search_page")) {
                Bundle bundle = buildPoiSearchBundle(params);
                navigateTo(getComId(), PoiSearchPage.class.getName(), null, bundle);
                ifExecuted = true;
            } else if (target.equals("user_center_webview_page")) {
                Bundle bundle = buildUserCenterWebViewBundle(params);
                navigateTo(getComId(), UserCenterWebViewPage.class.getName(), null, bundle);
                ifExecuted = true;
            } else if (target.equals("web_shell_page")) {
                Bundle bundle = buildWebShellBundle(params);
                navigateTo(getComId(), WebShellPage.class.getName(), null, bundle);
                ifExecuted = true;
            } else if (target.equals("social_share")) {
                // Shows a share dialog built from the params instead of navigating to a page.
                socialShare(params);
                ifExecuted = true;
            }
        }
        return ifExecuted;
    }

    /**
     * Copies webview_url and webshell_is_bottom_display only when present; an absent key is simply
     * not put into the bundle.
     */
    private Bundle buildWebShellBundle(ComParams params) {
        Bundle bundle = new Bundle();
        if (params.containsParameter("webview_url")) {
            bundle.putString("webview_url", (String) params.getBaseParameter("webview_url"));
        }
        if (params.containsParameter("webshell_is_bottom_display")) {
            bundle.putBoolean("webshell_is_bottom_display", params.getBooleanParameter("webshell_is_bottom_display", true));
        }
        return bundle;
    }

    /**
     * Passes the four webview_ keys through under unchanged names; each value must be a String for
     * the cast to succeed.
     */
    private Bundle buildUserCenterWebViewBundle(ComParams params) {
        Bundle bundle = new Bundle();
        if (params.containsParameter("webview_url")) {
            bundle.putString("webview_url", (String) params.getBaseParameter("webview_url"));
        }
        if (params.containsParameter("webview_title")) {
            bundle.putString(
                    "webview_title", (String) params.getBaseParameter("webview_title"));
        }
        if (params.containsParameter("webview_content_type")) {
            bundle.putString(
                    "webview_content_type", (String) params.getBaseParameter("webview_content_type"));
        }
        if (params.containsParameter("webview_client_type")) {
            bundle.putString(
                    "webview_client_type", (String) params.getBaseParameter("webview_client_type"));
        }
        return bundle;
    }

    private Bundle buildPoiSearchBundle(ComParams params) {
        Bundle bundle = new Bundle();
        if (params.containsParameter("search_key")) {
            // Renames search_key to SearchKey; without it an empty bundle is sent.
            bundle.putString("SearchKey", (String) params.getBaseParameter("search_key"));
        }
        return bundle;
    }

    private Bundle buildPromoteWebBundle(ComParams params) {
        Bundle bundle = new Bundle();
        if (params.containsParameter("url")) {
            // The caller's url becomes webview_url, the same key buildWebShellBundle fills, since
            // both targets open WebShellPage.
            bundle.putString("webview_url", (String) params.getBaseParameter("url"));
        }
        return bundle;
    }

    /**
     * Fills a RouteSearchParam field by field from whichever keys are present and parcels it under
     * param. Absent keys leave the RouteSearchParam defaults in place. Integer keys must hold
     * Integer objects for the unboxing casts to work.
     */
    private Bundle buildRouteSearchBundle(ComParams params) {
        Bundle bundle;
        RouteSearchParam param = new RouteSearchParam();
        if (params.containsParameter("bus_strategy")) {
            int busStrategy = (Integer) params.getBaseParameter("bus_strategy");
            // Maps the caller's number to a bus strategy: 0 least time, 1 fewest stops, 2 least
            // walking, 3 no subway. For example bus_strategy 2 sets LESS_WALK.
            switch (busStrategy) {
                case 0:
                    param.mBusStrategy = RoutePlanByBusStrategy.LESS_TIME;
                    break;
                case 1:
                    param.mBusStrategy = RoutePlanByBusStrategy.LESS_STOP;
                    break;
                case 2:
                    param.mBusStrategy = RoutePlanByBusStrategy.LESS_WALK;
                    break;
                case 3:
                    param.mBusStrategy = RoutePlanByBusStrategy.NO_SUBWAY;
                    break;
                // Any other number, such as 4 or -1, is skipped and mBusStrategy keeps its
                // default.
                default:
                    break;
            }
        }

        // Unlike bus_strategy, this value is copied as a raw int with no range check.
        if (params.containsParameter("cross_city_bus_strategy")) {
            param.mCrossCityBusStrategy = (Integer) params
                    .getBaseParameter("cross_city_bus_strategy");
        }

        if (params.containsParameter("map_level")) {
            param.mMapLevel = (Integer) params.getBaseParameter("map_level");
        }
        if (params.containsParameter("start_type")) {
            param.mStartNode.type = (Integer) params.getBaseParameter("start_type");
        }
        if (params.containsParameter("start_uid")) {
            param.mStartNode.uid = (String) params.getBaseParameter("start_uid");
        }
        // start_logitude fills pt.x and start_latitude fills pt.y of the start node; both must be
        // Integers.
        if (params.containsParameter("start_logitude")) {
            param.mStartNode.pt.x = (Integer) params.getBaseParameter("start_logitude");
        }
        if (params.containsParameter("start_latitude")) {
            param.mStartNode.pt.y = (Integer) params.getBaseParameter("start_latitude");
        }
        if (params.containsParameter("start_city_id")) {
            param.mStartCityId = (Integer) params.getBaseParameter("start_city_id");
        }
        if (params.containsParameter("start_keyword")) {
            param.mStartNode.keyword = (String) params.getBaseParameter("start_keyword");
        }

        // The end node is filled the same way from the end_ keys, with end_longitude going to pt.x
        // and end_latitude to pt.y.
        if (params.containsParameter("end_type")) {
            param.mEndNode.type = (Integer) params.getBaseParameter("end_type");
        }
        if (params.containsParameter("end_uid")) {
            param.mEndNode.uid = (String) params.getBaseParameter("end_uid");
        }
        if (params.containsParameter("end_longitude")) {
            param.mEndNode.pt.x = (Integer) params.getBaseParameter("end_longitude");
        }
        if (params.containsParameter("end_latitude")) {
            param.mEndNode.pt.y = (Integer) params.getBaseParameter("end_latitude");
        }
        if (params.containsParameter("end_city_id")) {
            param.mEndCityId = (Integer) params.getBaseParameter("end_city_id");
        }
        if (params.containsParameter("end_keyword")) {
            param.mEndNode.keyword = (String) params.getBaseParameter("end_keyword");
        }

        if (params.containsParameter("current_city_id")) {
            param.mCurrentCityId = (Integer) params.getBaseParameter("current_city_id");
        }

        // route_type, result_type and searchinput_is_has_update go directly into the bundle beside
        // the parcelled param, not into RouteSearchParam.
        bundle = new Bundle();
        bundle.putParcelable("param", param);

        if (params.containsParameter("route_type")) {
            bundle.putInt("route_type", (Integer) params.getBaseParameter("route_type"));
        }
        if (params.containsParameter("result_type")) {
            bundle.putInt("result_type", (Integer) params.getBaseParameter("result_type"));
        }

        if (params.containsParameter("searchinput_is_has_update")) {
            bundle.putBoolean("searchinput_is_has_update",
                    (Boolean) params.getBaseParameter("searchinput_is_has_update"));
        }

        // from is read from the extension parameters, not the base ones, so it is tested with a
        // null check instead of containsParameter.
        if (params.getExtParameter("from") != null) {
            bundle.putString("from", (String) params.getExtParameter("from"));
        }

        return bundle;
    }


    /**
     * Collects POI fields with empty-string or zero defaults, then asks the search API for a share
     * URL. The share itself happens only in the callback's onComplete. Nothing is shared when the
     * network check fails or the request ends in onError or onCancel.
     */
    private void sharePoi(ComParams params) {
        ICallBack callback = null;
        final String uid;
        if (params.containsParameter("uid")) {
            uid = (String) params.getBaseParameter("uid");
        } else {
            uid = "";
        }
        final String poiName;
        if (params.containsParameter("poi_name")) {
            poiName = (String) params.getBaseParameter("poi_name");
        } else {
            poiName = "";
        }
        final int poitype;
        // type, pt_x and pt_y must be Integers when present; absent ones default to 0.
        if (params.containsParameter("type")) {
            poitype = (Integer) params.getBaseParameter("type");
        } else {
            poitype = 0;
        }
        final String poiTel;
        if (params.containsParameter("poi_tel")) {
            poiTel = (String) params.getBaseParameter("poi_tel");
        } else {
            poiTel = "";
        }
        final String poiAddress;
        if (params.containsParameter("poi_addr")) {
            poiAddress = (String) params.getBaseParameter("poi_addr");
        } else {
            poiAddress = "";
        }
        final String poiImgUrl;
        if (params.containsParameter("poi_img_url")) {
            poiImgUrl = (String) params.getBaseParameter("poi_img_url");
        } else {
            poiImgUrl = "";
        }
        final int poiX;
        if (params.containsParameter("pt_x")) {
            poiX = (Integer) params.getBaseParameter("pt_x");
        } else {
            poiX = 0;
        }
        final int poiY;
        if (params.containsParameter("pt_y")) {
            poiY = (Integer) params.getBaseParameter("pt_y");
        } else {
            poiY = 0;
        }

        // uid and poi_name are both required. With either missing or empty the method returns
        // before the network check, so no toast or message is shown.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(poiName)) {
            return;
        }

        // onError and onCancel are empty, so a failed or cancelled request ends without a share.
        // When offline, the only feedback is the toast from checkNetworkAvailable.
        callback = new ICallBack() {

            @Override
            public void onError(String message) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(String data, Object handler) {
                // The URL is not taken from the callback arguments. It is read back from the
                // SearchResolver result store, so it depends on the sharePoi result being stored
                // there by the time onComplete runs.
                ShareUrlResult shareUrlRst = (ShareUrlResult) SearchResolver
                        .getInstance().querySearchResult(7, 1);
                String shareUrl = shareUrlRst.mUrl;
                // An empty URL ends the share here, since both the text and the bundle need it.
                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                }

                StringBuilder sb = new StringBuilder(128);

                Bundle shareBundle = new Bundle();

                String subject = "百度地图";
                String filepath = "";

                // The share text is a fixed prefix, the name, an optional type suffix, an optional
                // separator plus address, a details label, the URL and a trailing tag. For example
                // name N, type 1, address A and URL U give prefix + N + bus-stop suffix +
                // separator + A + label + U + tag. With no address, both the separator and A are
                // left out.
                sb.append("这里是：").append(poiName);
                // Types 1 and 3 append a station suffix to both the text and the poi_name sent in
                // the bundle. Any other type, including the default 0, sends the plain name.
                switch (poitype) {
                    case 1:
                        sb.append("-公交车站");
                        shareBundle.putString("poi_name", poiName + "-公交车站");
                        break;
                    case 3:
                        sb.append("-地铁站");
                        shareBundle.putString("poi_name", poiName + "-地铁站");
                        break;
                    default:
                        shareBundle.putString("poi_name", poiName);
                        break;
                }

                shareBundle.putString("uid", uid);

                // 添加地址信息
                if (!TextUtils.isEmpty(poiAddress)) {
                    if (!sb.toString().equals("这里是：")) {
                        sb.append("，");
                    }
                    sb.append(poiAddress);
                }
                sb.append("，详情：");
                sb.append(shareUrl);
                sb.append(" -[百度地图]");

                // Every field is written even when empty, so each key is always present for
                // ShareTools. poiX and poiY are 0 when pt_x or pt_y were absent.
                shareBundle.putString("poi_addr", poiAddress);
                shareBundle.putString("subject", subject);
                shareBundle.putString("content", sb.toString());
                shareBundle.putString("filepath", filepath);
                shareBundle.putString("img_url", poiImgUrl);
                shareBundle.putString("share_url", shareUrl);
                shareBundle.putString("tel", poiTel);
                shareBundle.putInt("poiX", poiX);
                shareBundle.putInt("poiY", poiY);
                // Each share replaces the field with a new ShareTools built from the task
                // manager's context, so handleSinaCallback acts on the most recent share's
                // instance.
                shareTools = new ShareTools(TaskManagerFactory.getTaskManager().getContext(),
                        2);

                shareTools.share(shareBundle);
            }
        };
        // Starts the URL request. shareUrl returns without calling the API when offline.
        shareUrl(uid, callback);
    }

    /**
     * Returns the network state. When offline it also shows a toast and passes the same message to
     * callback.onError, so callers only need to stop on false.
     */
    private boolean checkNetworkAvailable(ICallBack callback) {
        boolean isConnected = AppUtilsApi.getInstance().isNetworkAvailable();
        if (!isConnected) {
            String message = SandboxManager
                    .getInstance()
                    .getContext()
                    .getResources()
                    .getString(R.string.component_radar_tips_net_fail);
            MToast.show(SandboxManager.getInstance().getContext(), message);
            // callback may be null; then only the toast is shown.
            if (callback != null) {
                callback.onError(SandboxManager.getInstance().getContext().getResources()
                        .getString(R.string.component_radar_tips_net_fail));
            }
        }

        return isConnected;
    }


    /**
     * Checks the network first, then hands uid and callback to the search API's sharePoi. When
     * offline the API is never called.
     */
    public void shareUrl(String uid, ICallBack callback) {
        if (!checkNetworkAvailable(callback)) {
            return;
        }

        ComSearchApi api = ComAPIManager.getComAPIManager().getSearchAPI();
        api.sharePoi(uid, callback);
    }

    /**
     * Answers synchronous calls with a result that depends on the target: a Boolean for cloud
     * control and is-login, Strings for the account fields, and what SapiAccountHelper returns for
     * the dynamic-password calls. A found panorama route returns a Bundle, and everything else
     * returns null. The branches form separate if chains, but no target matches more than one of
     * them.
     */
    @Override
    public Object handleInvoke(ComRequest request) {
        Object ret = null;
        ComParams params = request.getParams();
        String target = params.getTargetParameter();

        // Matched by suffix, so any target ending in invoke_cloud_control reaches here. Only type
        // newstreet returns a value; other types fall through and end with null.
        if (target.endsWith("invoke_cloud_control")) {
            String module = (String) params.getBaseParameter("type");
            if ("newstreet".equals(module)) {
                return StreetFeatureSwitch.getInstance().isNewStreetEnabled();
            }
        }

        // The uid, bduss and display-name queries share one pattern. When signed in they return
        // the value, with null or empty turned into an empty string; when signed out they return
        // an empty string. So these three never return null.
        if (target.equals("invoke_login_uid")) {
            if (SapiAccountHelper.getInstance().isLogin2()) {
                String uid = SapiAccountHelper.getInstance().getUid();
                if (TextUtils.isEmpty(uid)) {
                    uid = "";
                }
                ret = uid;
            } else {
                ret = "";
            }
        } else if (target.equals("invoke_login_bduss")) {
            if (SapiAccountHelper.getInstance().isLogin2()) {
                String bduss = SapiAccountHelper.getInstance().getBduss();
                if (TextUtils.isEmpty(bduss)) {
                    bduss = "";
                }
                ret = bduss;
            } else {
                ret = "";
            }
        } else if (target.equals("invoke_is_login")) {
            // Boxed to a Boolean as the returned Object.
            ret = SapiAccountHelper.getInstance().isLogin2() ? true : false;
        } else if (target.equals("invoke_login_display_name")) {
            if (SapiAccountHelper.getInstance().isLogin2()) {
                String displayName = SapiAccountHelper.getInstance().getDisplayName();
                if (TextUtils.isEmpty(displayName)) {
                    displayName = "";
                }
                ret = displayName;
            } else {
                ret = "";
            }
        } else if (target.equals("sina_callback")) {
            // Forwards an activity result for Sina authorization. request_code and result_code
            // must be present Integers, and data may be whatever the entity parameter holds. The
            // invoke itself returns null.
            int requestCode = (Integer) params.getBaseParameter("request_code");
            int resultCode = (Integer) params.getBaseParameter("result_code");
            Intent data = (Intent) params.getEntityParameter("data");
            handleSinaCallback(TaskManagerFactory.getTaskManager().getContext(),
                    requestCode, resultCode, data);
        }
        // Both dynamic-password targets pass a caller-supplied SapiCallBack through to
        // SapiAccountHelper and return its result. A ClassCastException from the casts is caught
        // and printed, leaving the return null. The callback's generic argument is erased, so the
        // cast checks only the raw SapiCallBack type.
        if (target.equals("invoke_get_dynic_pwd")) {
            try {
                SapiCallBack<SapiResponse> callback = (SapiCallBack<SapiResponse>) params
                        .getBaseParameter("callback");
                String phoneNum = (String) params.getBaseParameter("phone_num");
                ret = SapiAccountHelper.getInstance().sendDynamicPwd(callback, phoneNum);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else if (target.equals("invoke_dynic_pwd_login")) {
            try {
                SapiCallBack<SapiAccountResponse> callback = (SapiCallBack<SapiAccountResponse>) params
                        .getBaseParameter("callback");
                String phoneNum = (String) params.getBaseParameter("phone_num");
                String password = (String) params.getBaseParameter("password");
                ret = SapiAccountHelper.getInstance().loginByDynamicPwd(callback, phoneNum, password);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else if (target
                .equals("walknavi_set_pano_layerid")) {
            // An absent layerid, or a layerid of 0, leaves the controller's layer unchanged; this
            // target returns null.
            if (params.containsParameter("layerid")) {
                int layerId = (Integer) params.getBaseParameter("layerid");
                if (layerId != 0) {
                    WalkNaviRouteController.getInstance().setLayerId(layerId);
                }
            }
        } else if (target
                .equals("invoke_logout")) {
            // Signs the user out; returns null.
            SapiAccountHelper.getInstance()
                    .logout2();
        }
        // Missing keys default to 0. fetchPanoRoute fills the supplied bundle and reports whether
        // a route was found. The bundle is returned only when one was found; otherwise the result
        // is null.
        if (target.equals("walknavi_get_cur_panorama_route")) {
            int layerid = 0, centerx = 0, centery = 0, radius = 0;
            if (params.containsParameter("layerid"))
                layerid = (Integer) params.getBaseParameter("layerid");
            if (params.containsParameter("centerx"))
                centerx = (Integer) params.getBaseParameter("centerx");
            if (params.containsParameter("centery"))
                centery = (Integer) params.getBaseParameter("centery");
            if (params.containsParameter("radius"))
                radius = (Integer) params.getBaseParameter("radius");
            Bundle bundle = new Bundle();
            boolean has = WalkNaviRouteController.getInstance().fetchPanoRoute(
                    layerid, centerx, centery, radius, bundle);
            if (has) {
                return bundle;
            }
        }
        return ret;
    }

    /**
     * What is needed to reply to a parked login request later; pendingLogins keeps one per target.
     */
    private class PendingLogin {
        ComResponseHandler<?> responseHandler;
        ComRequest request;
        Session session;
    }

    /**
     * Passes a Sina authorization result to ShareTools. If no share has created one yet, a new
     * instance is built with the same context and second argument as in sharePoi, so the call
     * always has an instance.
     */
    public void handleSinaCallback(Context context, int requestCode,
                                   int resultCode, Intent data) {
        if (shareTools == null) {
            shareTools = new ShareTools(TaskManagerFactory.getTaskManager().getContext(),
                    2);
        }
        shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
    }

    /**
     * Returns null only for null params. uid is passed on as shop_id and user_bduss as bduss.
     * choosephoto_or_uploadpic is always present, taken from chooser_pic or set to 1 when that key
     * is absent.
     */
    private Bundle buildUploadPhotoBundle(ComParams params) {
        Bundle bundle = null;
        if (params == null) {
            return null;
        }
        bundle = new Bundle();
        if (params.containsParameter("user_bduss")) {
            bundle.putString("bduss", (String) params.getBaseParameter("user_bduss"));
        }
        if (params.containsParameter("place_type")) {
            bundle.putString("place_type", (String) params.getBaseParameter("place_type"));
        }
        if (params.containsParameter("uid")) {
            bundle.putString("shop_id", (String) params.getBaseParameter("uid"));// 商户id
        }
        if (params.containsParameter("chooser_pic")) {
            bundle.putInt("choosephoto_or_uploadpic",
                    (Integer) params.getBaseParameter("chooser_pic"));
        } else {
            bundle.putInt("choosephoto_or_uploadpic",
                    1);
        }

        return bundle;
    }

    /**
     * Copies report fields, renaming poi_name to poiname, poi_addr to poiaddress and poi_tel to
     * poitel; other keys keep their names. Every value must be a String.
     */
    private Bundle buildPoiReportBundle(ComParams params) {
        Bundle bundle = null;
        if (params == null) {
            return null;
        }
        bundle = new Bundle();
        if (params.containsParameter("title")) {
            bundle.putString("title",
                    (String) params.getBaseParameter("title"));
        }
        if (params.containsParameter("url")) {
            bundle.putString("url",
                    (String) params.getBaseParameter("url"));
        }
        if (params.containsParameter("post_data")) {
            bundle.putString("post_data",
                    (String) params.getBaseParameter("post_data"));
        }
        if (params.containsParameter("poi_name")) {
            bundle.putString("poiname",
                    (String) params.getBaseParameter("poi_name"));
        }
        if (params.containsParameter("poi_addr")) {
            bundle.putString("poiaddress",
                    (String) params.getBaseParameter("poi_addr"));
        }
        if (params.containsParameter("poi_tel")) {
            bundle.putString("poitel",
                    (String) params.getBaseParameter("poi_tel"));
        }
        if (params.containsParameter("mobile_cuid")) {
            bundle.putString("mobile_cuid",
                    (String) params.getBaseParameter("mobile_cuid"));
        }
        if (params.containsParameter("mobile_type")) {
            bundle.putString("mobile_type",
                    (String) params.getBaseParameter("mobile_type"));
        }
        if (params.containsParameter("mobile_version")) {
            bundle.putString("mobile_version",
                    (String) params.getBaseParameter("mobile_version"));
        }
        if (params.containsParameter("mobile_os")) {
            bundle.putString("mobile_os",
                    (String) params.getBaseParameter("mobile_os"));
        }
        if (params.containsParameter("passport_uid")) {
            bundle.putString("passport_uid",
                    (String) params.getBaseParameter("passport_uid"));
        }
        if (params.containsParameter("uid")) {
            bundle.putString("uid",
                    (String) params.getBaseParameter("uid"));
        }

        return bundle;
    }

    /**
     * Returns null when params is null, when from_source is missing, or when it is not one of poi,
     * map, usercenter, geo or share. Otherwise the bundle's from_source repeats the recognised
     * value, and only that source's keys are copied.
     */
    private Bundle buildStreetscapeBundle(ComParams params) {
        Bundle bundle = null;
        if (params == null || !params.containsParameter(
                "from_source")) {
            return null;
        }
        bundle = new Bundle();
        String mFrom = (String) params.getBaseParameter(
                "from_source");

        // POI source: pt_x and pt_y become poi_x and poi_y, have_indoor_pano becomes has_indoor,
        // and movie_num becomes movie_count. The booking fields keep their names.
        if ("poi".equals(mFrom)) {
            bundle.putString("from_source", "poi");
            if (params.containsParameter("uid")) {
                bundle.putString("uid",
                        (String) params.getBaseParameter("uid"));
            }
            if (params.containsParameter("poi_name")) {
                bundle.putString("poi_name",
                        (String) params.getBaseParameter("poi_name"));
            }
            if (params.containsParameter("pt_x")) {
                bundle.putInt("poi_x",
                        (Integer) params.getBaseParameter("pt_x"));
            }
            if (params.containsParameter("pt_y")) {
                bundle.putInt("poi_y",
                        (Integer) params.getBaseParameter("pt_y"));
            }
            if (params.containsParameter("have_indoor_pano")) {
                bundle.putInt("has_indoor",
                        (Integer) params.getBaseParameter("have_indoor_pano"));
            }
            if (params.containsParameter("book_type")) {
                bundle.putString("book_type",
                        (String) params.getBaseParameter("book_type"));
            }
            if (params.containsParameter("movie_num")) {
                bundle.putInt("movie_count",
                        (Integer) params.getBaseParameter("movie_num"));
            }
            if (params.containsParameter("book_tel")) {
                bundle.putString("book_tel",
                        (String) params.getBaseParameter("book_tel"));
            }
            if (params.containsParameter("book_web")) {
                bundle.putString("book_web",
                        (String) params.getBaseParameter("book_web"));
            }

        } else if ("map".equals(
                mFrom)) {
            // Map source: position_x, position_y and position_z become loc_x, loc_y and loc_z, and
            // pano_id becomes panoid. mode, move_dir and pitch keep their names.
            bundle.putString(
                    "from_source", "map");
            if (params.containsParameter("position_x")) {
                bundle.putInt("loc_x",
                        (Integer) params
                                .getBaseParameter(
                                        "position_x"));
            }
            if (params.containsParameter("position_y")) {
                bundle.putInt("loc_y",
                        (Integer) params
                                .getBaseParameter(
                                        "position_y"));
            }
            if (params.containsParameter("position_z")) {
                bundle.putInt("loc_z",
                        (Integer) params
                                .getBaseParameter(
                                        "position_z"));
            }
            if (params.containsParameter("mode")) {
                bundle.putString("mode",
                        (String) params.getBaseParameter(
                                "mode"));
            }
            if (params.containsParameter("move_dir")) {
                bundle.putInt("move_dir",
                        (Integer) params.getBaseParameter(
                                "move_dir"));
            }
            if (params.containsParameter("pitch")) {
                bundle.putInt("pitch",
                        (Integer) params.getBaseParameter(
                                "pitch"));
            }
            if (params.containsParameter("pano_id")) {
                bundle.putString("panoid",
                        (String) params.getBaseParameter(
                                "pano_id"));
            }

        } else if ("usercenter".equals(mFrom) ||
                "geo".equals(mFrom)) {
            // usercenter and geo read the same keys and differ only in the from_source written.
            // Their direction is read from movedir and stored as move_dir, so the output key
            // matches the map branch.
            if ("usercenter".equals(mFrom)) {
                bundle.putString(
                        "from_source", "usercenter");
            } else {
                bundle.putString(
                        "from_source", "geo");
            }
            if (params.containsParameter("loc_x")) {
                bundle.putInt("loc_x",
                        (Integer) params.getBaseParameter(
                                "loc_x"));
            }
            if (params.containsParameter("loc_y")) {
                bundle.putInt("loc_y",
                        (Integer) params.getBaseParameter(
                                "loc_y"));
            }
            if (params.containsParameter("pano_id")) {
                bundle.putString("panoid",
                        (String) params.getBaseParameter(
                                "pano_id"));
            }
            if (params.containsParameter("mode")) {
                bundle.putString("mode",
                        (String) params.getBaseParameter(
                                "mode"));
            }
            if (params.containsParameter("movedir")) {
                bundle.putInt("move_dir",
                        (Integer) params.getBaseParameter(
                                "movedir"));
            }
            if (params.containsParameter("pitch")) {
                bundle.putInt("pitch",
                        (Integer) params.getBaseParameter(
                                "pitch"));
            }

        } else if ("share".equals(mFrom)) {
            // The share source carries only the panorama id, renamed to panoid, plus heading and
            // pitch.
            bundle.putString(
                    "from_source", "share");
            if (params.containsParameter("pano_id")) {
                bundle.putString("panoid",
                        (String) params
                                .getBaseParameter(
                                        "pano_id"));
            }
            if (params.containsParameter("heading")) {
                bundle.putInt(
                        "heading",
                        (Integer) params
                                .getBaseParameter(
                                        "heading"));
            }
            if (params.containsParameter("pitch")) {
                bundle.putInt(
                        "pitch",
                        (Integer) params
                                .getBaseParameter(
                                        "pitch"));
            }

        } else {
            // An unknown from_source discards the partly built bundle; handleDispatch still
            // navigates, with null arguments.
            return null;
        }

        return bundle;
    }

    /**
     * Returns null only for null params. It copies the city, the center point and the nearby flag,
     * and adds map bounds and level when they are given.
     */
    private Bundle buildPoiScenesBundle(ComParams params) {
        Bundle bundle = null;
        if (params == null) {
            return null;
        }
        bundle = new Bundle();
        if (params.containsParameter("city_id")) {
            bundle.putInt("com.baidu.map.city_id", (Integer) params.getBaseParameter("city_id"));
        }
        if (params.containsParameter("center_pt_x")) {
            bundle.putInt("CenterPtX",
                    (Integer) params.getBaseParameter("center_pt_x"));
        }
        if (params.containsParameter("center_pt_y")) {
            bundle.putInt("CenterPtY",
                    (Integer) params.getBaseParameter("center_pt_y"));
        }
        if (params.containsParameter("is_from_nearby")) {
            bundle.putBoolean("is_from_nearby",
                    (Boolean) params.getBaseParameter("is_from_nearby"));
        }
        // Bounds are added only when all four corner keys exist; if any one is missing, none are
        // used. For example corners (100,200) and (300,400) give MapBound(100, 200, 300, 400),
        // stored as a Serializable under the map_bounds key.
        if (params.containsParameter("left_bottom_pt_x") &&
                params.containsParameter("left_bottom_pt_y") &&
                params.containsParameter("right_top_pt_x") &&
                params.containsParameter("right_top_pt_y")) {
            int leftX = (Integer) params.getBaseParameter(
                    "left_bottom_pt_x");
            int leftY = (Integer) params.getBaseParameter(
                    "left_bottom_pt_y");
            int rightX = (Integer) params.getBaseParameter(
                    "right_top_pt_x");
            int rightY = (Integer) params.getBaseParameter(
                    "right_top_pt_y");
            MapBound mapBound = new MapBound(
                    leftX, leftY, rightX, rightY);
            bundle.putSerializable("com.baidu.map.map_bounds", mapBound);
        }
        // Here map_level must be a Float and is stored with putFloat. The route and POI-detail
        // builders read map_level as an Integer instead.
        if (params.containsParameter("map_level")) {
            bundle.putFloat("com.baidu.map.level",
                    (Float) params.getBaseParameter("map_level"));
        }

        return bundle;
    }

    /**
     * Returns null only for null params. isFromComponent is always true in this bundle, and
     * place_deep_url, place_name, loc_x and loc_y are renamed to placedeepurl, placename, LocX and
     * LocY.
     */
    private Bundle buildPlaceCommentBundle(ComParams params) {
        Bundle bundle = null;
        if (params == null) {
            return null;
        }
        bundle = new Bundle();
        bundle.putBoolean("isFromComponent", true);
        if (params.containsParameter("place_deep_url")) {
            bundle.putString("placedeepurl",
                    (String) params.getBaseParameter("place_deep_url"));
        }
        if (params.containsParameter("poi_name")) {
            bundle.putString("poi_name",
                    (String) params.getBaseParameter("poi_name"));
        }
        if (params.containsParameter("uid")) {
            bundle.putString("uid",
                    (String) params.getBaseParameter("uid"));
        }
        if (params.containsParameter("place_name")) {
            bundle.putString("placename",
                    (String) params.getBaseParameter("place_name"));
        }
        if (params.containsParameter("tel")) {
            bundle.putString("tel",
                    (String) params.getBaseParameter("tel"));
        }
        if (params.containsParameter("loc_x")) {
            bundle.putInt("LocX",
                    (Integer) params.getBaseParameter("loc_x"));
        }
        if (params.containsParameter("loc_y")) {
            bundle.putInt("LocY",
                    (Integer) params.getBaseParameter("loc_y"));
        }

        return bundle;
    }

    /**
     * wherefrom is always poipoint. poi_name becomes NearByName, pt_x and pt_y become CenterPtX
     * and CenterPtY, and search_key becomes direct_nearbysearch_key.
     */
    private Bundle buildNearbyBundle(ComParams params) {
        Bundle bundle = null;
        if (params == null) {
            return null;
        }
        bundle = new Bundle();
        bundle.putString("wherefrom", "poipoint");
        if (params.containsParameter("poi_name")) {
            bundle.putString("NearByName",
                    (String) params.getBaseParameter("poi_name"));
        }
        if (params.containsParameter("pt_x")) {
            bundle.putInt("CenterPtX",
                    (Integer) params.getBaseParameter("pt_x"));
        }
        if (params.containsParameter("pt_y")) {
            bundle.putInt("CenterPtY",
                    (Integer) params.getBaseParameter("pt_y"));
        }
        if (params.containsParameter("search_key")) {
            bundle.putString("direct_nearbysearch_key",
                    (String) params.getBaseParameter("search_key"));
        }

        return bundle;
    }

    /**
     * Translates the caller's snake_case keys into the page's names, for example from_search to
     * fromsearch, is_from_map to FromMap, page_index to PageIndex and have_fav to havafav. Only
     * present keys are copied. Each value must have the type its put call takes: flags must be
     * Boolean objects and counts must be Integer.
     */
    private Bundle buildPoiDetailBundle(ComParams params) {
        Bundle bundle = null;
        if (params == null) {
            return null;
        }
        bundle = new Bundle();

        if (params.containsParameter("from_search")) {
            bundle.putBoolean("fromsearch",
                    (Boolean) params.getBaseParameter("from_search"));
        }
        if (params.containsParameter("frompb")) {
            bundle.putBoolean("frompb",
                    (Boolean) params.getBaseParameter("frompb"));
        }
        if (params.containsParameter("is_from_travel")) {
            bundle.putBoolean("fromtravel",
                    (Boolean) params.getBaseParameter("is_from_travel"));
        }
        if (params.containsParameter("is_from_map")) {
            bundle.putBoolean("FromMap",
                    (Boolean) params.getBaseParameter("is_from_map"));
        }
        if (params.containsParameter("is_from_regeo")) {
            bundle.putBoolean("FromGeo",
                    (Boolean) params.getBaseParameter("is_from_regeo"));
        }
        if (params.containsParameter("is_from_json")) {
            bundle.putBoolean("fromjson",
                    (Boolean) params.getBaseParameter("is_from_json"));
        }
        // from_fav is an Integer stored with putInt, unlike the other from flags, which are
        // Booleans.
        if (params.containsParameter("from_fav")) {
            bundle.putInt("fromfav", (Integer) params.getBaseParameter("from_fav"));
        }
        if (params.containsParameter("is_from_recommend_detail")) {
            bundle.putBoolean("is_from_listRecommendDetails",
                    (Boolean) params.getBaseParameter(
                            "is_from_recommend_detail"));
        }
        if (params.containsParameter("is_poilist")) {
            bundle.putBoolean("ispoilist",
                    (Boolean) params.getBaseParameter("is_poilist"));
        }
        if (params.containsParameter("is_nearby_search")) {
            bundle.putBoolean("isNearbySearch",
                    (Boolean) params.getBaseParameter("is_nearby_search"));
        }
        if (params.containsParameter("search_type")) {
            bundle.putInt("SearchType", (Integer) params.getBaseParameter("search_type"));
        }
        if (params.containsParameter("loc_x")) {
            bundle.putInt("LocX", (Integer) params.getBaseParameter("loc_x"));
        }
        if (params.containsParameter("loc_y")) {
            bundle.putInt("LocY", (Integer) params.getBaseParameter("loc_y"));
        }
        if (params.containsParameter("map_level")) {
            bundle.putInt("MapLevel", (Integer) params.getBaseParameter("map_level"));
        }
        if (params.containsParameter("search_key")) {
            bundle.putString("SearchKey",
                    (String) params.getBaseParameter("search_key"));
        }
        if (params.containsParameter("fav_key")) {
            bundle.putString("FavKey",
                    (String) params.getBaseParameter("fav_key"));
        }
        if (params.containsParameter("place_type")) {
            bundle.putString("PlaceType",
                    (String) params.getBaseParameter("place_type"));
        }
        if (params.containsParameter("search_from")) {
            bundle.putString("SearchFrom",
                    (String) params.getBaseParameter("search_from"));
        }
        if (params.containsParameter("poi_name")) {
            bundle.putString("poi_name",
                    (String) params.getBaseParameter("poi_name"));
        }
        if (params.containsParameter("node_type")) {
            bundle.putInt("nodeType",
                    (Integer) params.getBaseParameter("node_type"));
        }
        if (params.containsParameter("pano")) {
            bundle.putInt("pano",
                    (Integer) params.getBaseParameter("pano"));
        }
        if (params.containsParameter("indoor_pano")) {
            bundle.putString("indoor_pano",
                    (String) params.getBaseParameter("indoor_pano"));
        }
        if (params.containsParameter("json_data")) {
            bundle.putString("JsonData",
                    (String) params.getBaseParameter("json_data"));
        }
        // PbData keeps its name and is passed on as a raw byte array.
        if (params.containsParameter("PbData")) {
            bundle.putByteArray("PbData",
                    (byte[]) params.getBaseParameter("PbData"));
        }
        if (params.containsParameter("hotel_recommend")) {
            bundle.putString("isRecommand",
                    (String) params.getBaseParameter("hotel_recommend"));
        }
        if (params.containsParameter("place_name")) {
            bundle.putString("placename", (String) params.getBaseParameter("place_name"));
        }
        if (params.containsParameter("place_rate")) {
            bundle.putString("placerate", (String) params.getBaseParameter("place_rate"));
        }
        if (params.containsParameter("price")) {
            bundle.putString("price", (String) params.getBaseParameter("price"));
        }
        if (params.containsParameter("strategy")) {
            bundle.putString("strategy", (String) params.getBaseParameter("strategy"));
        }
        if (params.containsParameter("qid")) {
            bundle.putString("qid", (String) params.getBaseParameter("qid"));
        }
        if (params.containsParameter("have_fav")) {
            bundle.putInt("havafav", (Integer) params.getBaseParameter("have_fav"));
        }
        if (params.containsParameter("poi_index")) {
            bundle.putInt("poiindex", (Integer) params.getBaseParameter("poi_index"));
        }
        if (params.containsParameter("page_index")) {
            bundle.putInt("PageIndex",
                    (Integer) params.getBaseParameter("page_index"));
        }
        if (params.containsParameter("center_pt_x")) {
            bundle.putInt("CenterPtX",
                    (Integer) params.getBaseParameter("center_pt_x"));
        }
        if (params.containsParameter("center_pt_y")) {
            bundle.putInt("CenterPtY",
                    (Integer) params.getBaseParameter("center_pt_y"));
        }
        if (params.containsParameter("is_my_loc")) {
            bundle.putBoolean("IsMyLoc",
                    (Boolean) params.getBaseParameter("is_my_loc"));
        }
        if (params.containsParameter("uid")) {
            bundle.putString("uid",
                    (String) params.getBaseParameter("uid"));
        }
        if (params.containsParameter("image_url")) {
            bundle.putString("ImageUrl",
                    (String) params.getBaseParameter("image_url"));
        }
        if (params.containsParameter("comment_num")) {
            bundle.putInt("CommentNum", (Integer) params.getBaseParameter("comment_num"));
        }
        if (params.containsParameter("fav_poi_name")) {
            bundle.putString("FavPoiName",
                    (String) params.getBaseParameter("fav_poi_name"));
        }
        if (params.containsParameter("poi_name")) {
            bundle.putString("poi_name",
                    (String) params.getBaseParameter("poi_name"));
        }
        if (params.containsParameter("poi_addr")) {
            bundle.putString("poi_addr",
                    (String) params.getBaseParameter("poi_addr"));
        }
        if (params.containsParameter("poi_type")) {
            bundle.putInt("poitype",
                    (Integer) params.getBaseParameter("poi_type"));
        }
        if (params.containsParameter("city_id")) {
            bundle.putInt("CityId", (Integer) params.getBaseParameter("city_id"));
        }
        if (params.containsParameter("poi_geo_x")) {
            bundle.putInt("poiX",
                    (Integer) params.getBaseParameter("poi_geo_x"));
        }
        if (params.containsParameter("poi_geo_y")) {
            bundle.putInt("poiY",
                    (Integer) params.getBaseParameter("poi_geo_y"));
        }
        if (params.containsParameter("tel")) {
            bundle.putString("tel",
                    (String) params.getBaseParameter("tel"));
        }
        if (params.containsParameter("street_id")) {
            bundle.putString("street_id",
                    (String) params.getBaseParameter("street_id"));
        }
        if (params.containsParameter("acc_flag")) {
            bundle.putInt("AccFlag",
                    (Integer) params.getBaseParameter("acc_flag"));
        }
        if (params.containsParameter("is_back_enable")) {
            bundle.putBoolean("IsBackEnable",
                    (Boolean) params.getBaseParameter("is_back_enable"));
        }
        if (params.containsParameter("back_from_search")) {
            bundle.putBoolean("BackFromSearch",
                    (Boolean) params.getBaseParameter("back_from_search"));
        }
        if (params.containsParameter("back_from_json")) {
            bundle.putBoolean("BackFromJson",
                    (Boolean) params.getBaseParameter("back_from_json"));
        }
        if (params.containsParameter("back_poi_index")) {
            bundle.putInt("BackPoiIndex",
                    (Integer) params.getBaseParameter("back_poi_index"));
        }
        if (params.containsParameter("back_search_type")) {
            bundle.putInt("BackSearchType",
                    (Integer) params.getBaseParameter("back_search_type"));
        }
        if (params.containsParameter("back_poi_uid")) {
            bundle.putString("BackPoiUid",
                    (String) params.getBaseParameter("back_poi_uid"));
        }
        return bundle;
    }

    /**
     * Builds one share item per channel from the params and shows them together in one dialog.
     * Every string starts empty, so an absent key behaves like an empty value in the
     * TextUtils.isEmpty checks below.
     */
    private void socialShare(ComParams params) {
        String title = "";
        String content = "";
        String url = "";
        String weiboTitle = "";
        String weixinTitle = "";
        String weixinTimelineTitle = "";
        String weixinDescription = "";
        String thumbImgUrl = "";
        String imgPath = "";
        String imgUrl = "";

        ShareManager shareManager = new ShareManager();

        if (params.containsParameter("title")) {
            title = (String) params.getBaseParameter("title");
        }
        if (params.containsParameter("content")) {
            content = (String) params.getBaseParameter("content");
        }
        if (params.containsParameter("url")) {
            url = (String) params.getBaseParameter("url");
        }
        if (params.containsParameter("img_path")) {
            imgPath = (String) params.getBaseParameter("img_path");
        }
        if (params.containsParameter("weibo_title")) {
            weiboTitle = (String) params.getBaseParameter("weibo_title");
        }
        if (params.containsParameter("weixin_title")) {
            weixinTitle = (String) params.getBaseParameter("weixin_title");
        }
        if (params.containsParameter("weixin_description")) {
            weixinDescription = (String) params.getBaseParameter("weixin_description");
        }
        if (params.containsParameter("weixin_timeline_title")) {
            weixinTimelineTitle = (String) params.getBaseParameter("weixin_timeline_title");
        }
        if (params.containsParameter("thumb_img_url")) {
            thumbImgUrl = (String) params.getBaseParameter("thumb_img_url");
        }
        if (params.containsParameter("img_url")) {
            imgUrl = (String) params.getBaseParameter("img_url");
        }

        // The Sina item always exists and carries content. Later steps may add a picture, link and
        // edit title to it.
        SinaShareItem sinaShareItem = new SinaShareItem(content);
        SmsShareItem smsShareItem = null;
        IntentShareItem intentShareItem = null;
        WeixinUrlShareItem weixinUrlShareItem = null;
        TimelineUrlShareItem timelineUrlShareItem = null;
        WeixinImgShareItem weixinImgShareItem = null;
        TimelineImgShareItem timelineImgShareItem = null;

        // A local image path gives SMS, intent and Sina items that carry the picture, plus Weixin
        // and timeline image items.
        if (!TextUtils.isEmpty(imgPath)) {
            smsShareItem = new SmsShareItem(content, imgPath);
            intentShareItem = new IntentShareItem(content, imgPath);
            sinaShareItem.setBitmapFromPath(imgPath);
            weixinImgShareItem = new WeixinImgShareItem(imgPath);
            timelineImgShareItem = new TimelineImgShareItem(imgPath);
        }


        // Link items need a URL and at least one of weixin_title or title. Without a title no
        // Weixin or timeline link item is made, though the Sina item still gets the URL.
        if (!TextUtils.isEmpty(url)) {
            sinaShareItem.setUrl(url);

            if (!TextUtils.isEmpty(weixinTitle) || !TextUtils.isEmpty(title)) {
                // The Weixin title prefers weixin_title and falls back to title. The timeline
                // title prefers weixin_timeline_title, then weixin_title, then title. For example,
                // with only title T both items get T.
                weixinUrlShareItem = new WeixinUrlShareItem(
                        TextUtils.isEmpty(weixinTitle)? title : weixinTitle,
                        weixinDescription,
                        url
                );

                timelineUrlShareItem = new TimelineUrlShareItem(
                        TextUtils.isEmpty(weixinTimelineTitle)
                                ? (TextUtils.isEmpty(weixinTitle) ? title : weixinTitle)
                                : weixinTimelineTitle,
                        weixinDescription,
                        url
                );

                if (!TextUtils.isEmpty(thumbImgUrl)) {
                    // The size is appended as text to the thumbnail URL. A thumb T yields
                    // T&width=150&height=150 for both Weixin link items and T&width=460&height=250
                    // for Sina.
                    String weixinImgUrl = thumbImgUrl + "&width=" + 150 + "&height=" + 150;
                    weixinUrlShareItem.setBitmapParam(BitmapParam.fromUrlWithSize(weixinImgUrl, 150, 150));
                    timelineUrlShareItem.setBitmapParam(BitmapParam.fromUrlWithSize(weixinImgUrl, 150, 150));

                    // 若没有传图片url，则使用默认的缩略图作为新浪分享的图片url
                    String weiboImgUrl = thumbImgUrl + "&width=" + 460 + "&height=" + 250;
                    sinaShareItem.setBitmapFromUrl(weiboImgUrl, 460, 250);
                }
            }
        }


        // The Sina edit title prefers weibo_title and falls back to title; with neither, no edit
        // param is set.
        if (!TextUtils.isEmpty(weiboTitle)) {
            sinaShareItem.setEditParam(new SinaEditParam(weiboTitle));
        } else if (!TextUtils.isEmpty(title)) {
            sinaShareItem.setEditParam(new SinaEditParam(title));
        }

        // A remote image URL overrides the path-based items built earlier. The Sina picture, both
        // image items and the SMS and intent items are rebuilt from imgUrl, so when img_path and
        // img_url are both given, the URL wins.
        if (!TextUtils.isEmpty(imgUrl)) {
            // 若有传入的图片url，则作为新浪分享的图片url
            sinaShareItem.setBitmapFromUrl(imgUrl, 460, 250);

            weixinImgShareItem = new WeixinImgShareItem(imgUrl);
            timelineImgShareItem = new TimelineImgShareItem(imgUrl);

            // The SMS and intent items take the URL with a 460 by 250 size, the same size passed
            // for the Sina picture.
            smsShareItem = new SmsShareItem(content, imgUrl, 460, 250);
            intentShareItem = new IntentShareItem(content, imgUrl, 460, 250);
        }

        // SMS and intent items are always offered; with no image they fall back to text-only items
        // built from content. Weixin and timeline items are added only if they were created above.
        if (smsShareItem != null) {
            shareManager.addItem(smsShareItem);
        } else{
            shareManager.addItem(new SmsShareItem(content));
        }

        if (sinaShareItem != null) {
            shareManager.addItem(sinaShareItem);
        }

        if (weixinUrlShareItem != null) {
            shareManager.addItem(weixinUrlShareItem);
        }

        if (timelineUrlShareItem != null) {
            shareManager.addItem(timelineUrlShareItem);
        }

        if (weixinImgShareItem != null) {
            shareManager.addItem(weixinImgShareItem);
        }

        if (timelineImgShareItem != null) {
            shareManager.addItem(timelineImgShareItem);
        }

        if (intentShareItem != null) {
            shareManager.addItem(intentShareItem);
        } else {
            shareManager.addItem(new IntentShareItem(content));
        }

        // The dialog is shown over the container activity, with items added in the order of the
        // calls above.
        shareManager.showShareDialog(TaskManagerFactory.getTaskManager().getContainerActivity());

    }
}
