/*
 * Runs the AR screen as a task: it reads launch parameters, builds AR points, shows the shared
 * PoiArSystem view, and routes a tapped point to a POI detail page. onResume registers the task as
 * a search observer, builds the points and starts the AR system, or goes back when building fails;
 * onPause stops and drops the AR system and unregisters. In station mode, a tapped point starts an
 * asynchronous detail search whose result arrives in update and opens the bus station page.
 * Otherwise a bundle is built from cached data and the place detail page opens directly. Every
 * navigation ends with finish.
 */
package com.baidu.baidumaps.ar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.ar.system.PoiArSystem;
import com.baidu.baidumaps.poi.page.BusStationDetailPage;
import com.baidu.baidumaps.poi.page.PoiPlaceDetailPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.Observable;
import java.util.Observer;

public class ARTask extends BaseTask implements Observer {

    // 数据管理
    private ARDataManager dataManager = ARDataManager.getInstance();
    /**
     * Position in the POI list of the last point opened through openPoiAt; it is copied into the
     * bundles that are built.
     */
    private int poiIndex = 0;
    /**
     * Static, so a single AR system is shared; it is null between onPause and the next successful
     * initArView.
     */
    public static PoiArSystem arSystem = null;
    /**
     * centerPt, locPt and cityId come from the launch bundle and are forwarded unchanged into
     * detail bundles.
     */
    private Point centerPt = new Point();
    private Point locPt = new Point();
    private int cityId = 0;
    /**
     * When true, opening a point starts an asynchronous detail search and then opens the bus
     * station page.
     */
    private boolean isStation = false;
    PoiDetailInfo poiDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent or bundle, the fields keep their defaults and the static level keeps
		// whatever value it already had.
		if (intent != null) {
            Bundle bundle = intent.getBundleExtra("com.baidu.BaiduMap.AR_BUNDLE");
            if (bundle != null) {
                bundle.getString("SearchKey");
                centerPt.x = bundle.getInt("CenterPtX");
                centerPt.y = bundle.getInt("CenterPtY");
                locPt.x = bundle.getInt("LocX");
                locPt.y = bundle.getInt("LocY");
                cityId = bundle.getInt("CityId");
                // The level has to be set here, before onResume calls buildArPoints, which reads
                // it.
                dataManager.setLevel(bundle.getInt("maplevel"));
                isStation = bundle.getBoolean("istation");
            }
        }

    }

    @Override
	protected void onPause() {
        releaseArSystem();
        // Registering in onResume and unregistering here means detail search results reach update
        // only while the task is in the foreground.
        SearchResolver.getInstance().unRegSearchModel(this);
        super.onPause();
    }

	 @Override
    protected void onResume() {
	    SearchResolver.getInstance().regSearchModel(this);
        // If initArView calls goBack because no points were built, configureWindow still runs
        // afterwards.
        initArView();
        configureWindow();
        super.onResume();
    }

	@SuppressLint("NewApi")
    private void initArView() {
	    // 判断是否加载数据成功
	    if (dataManager.getPointManager().buildArPoints()) {
            if (arSystem == null) {
                arSystem = new PoiArSystem();
            }
            arSystem.start(this);
            setContentView(arSystem.contentView);
        } else {
	       goBack();
	    }
	}

	/**
	 * Acts only when a content view exists; setting the static field to null makes the next
	 * initArView create a new system.
	 */
	private void releaseArSystem() {
        if (arSystem != null && arSystem.contentView != null) {
            if (arSystem.guiView != null
                    && arSystem.guiView.getView() != null
                    && arSystem.guiView.getView().getVisibility() == View.VISIBLE) {
                // Hide the view before the AR system is stopped
                arSystem.guiView.getView().setVisibility(View.INVISIBLE);
            }
            arSystem.stop();
            arSystem = null;
        }

    }

    /**
     * Leaves the AR screen the same way the back key does.
     */
    public void exitAr() {
	    goBack();
	}

	/**
	 * m_focusid is a position in the distance-sorted arPoints list, and that point's index field
	 * gives the position in the POI list; out-of-range values are ignored at both steps.
	 */
	public void openPoiAt(int m_focusid) {
        if (dataManager.getPointManager().arPoints.size() > m_focusid) {
            poiIndex = dataManager.getPointManager().arPoints.get(m_focusid).index;
            if (ARDataManager.getPoiContents().size() > poiIndex) {
                PoiResult.Contents info = ARDataManager.getPoiContents()
                        .get(poiIndex);
                if (isStation) {
                    searchPoiDetail(info.getUid());
                } else {
                    navigateToDetail(buildPoiBundle(info), false);
                }
            }
        }
    }

    /**
     * arSystem can be null after onPause, so it is rebuilt once; if it is still null, nothing is
     * opened. The istation argument chooses between the two detail pages.
     */
    private void navigateToDetail(Bundle bundle, boolean istation) {
        if (arSystem==null) {
            initArView();
            if (arSystem == null) {
                return;
            }
        }
        arSystem.guiView.backButton.setEnabled(false);
        if (istation) {
            TaskManagerFactory.getTaskManager().navigateTo(this,
                    BusStationDetailPage.class.getName(), bundle);
        } else {
            TaskManagerFactory.getTaskManager().navigateTo(this,
                    PoiPlaceDetailPage.class.getName(), bundle);
        }
        // The task finishes once the detail page has been requested.
        finish();
    }

    /**
     * Nothing is returned here; the result arrives later in update with the value 6, as long as
     * the task is registered.
     */
    private void searchPoiDetail(String uid) {
        PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(uid,null);

        SearchManager.getInstance().poiDetailSearch(wrapper);
    }

    /**
     * The uid of the point at m_focusid is looked up in the background result through SearchUtil;
     * if no item matches, buildBkgBundle returns an empty bundle, which is still passed on.
     */
    public void openBkgPoiAt(int m_focusid) {
        String uid = dataManager.getPointManager().arPoints.get(m_focusid).uid;
        if (isStation) {
            searchPoiDetail(uid);
        } else {
            PoiBKGResult resultbkg = (PoiBKGResult) SearchResolver.getInstance()
                    .querySearchResult(15, 1);
            PoiBKGResult.PoiBKGBlock.PoiBKGItem item = SearchUtil.getPoiBkgItemByUid(uid, resultbkg);
            navigateToDetail(buildBkgBundle(item), false);
        }
    }

    /**
     * Optional strings are put into the bundle only when they are non-empty. Rating and price are
     * added only for POI type 0 when detail info is present. The geometry is decoded the same way
     * as in ARPointManager, so poiX and poiY match the point's coordinates.
     */
    private Bundle buildPoiBundle(PoiResult.Contents poi) {

        Bundle bundle = new Bundle();
        bundle.putInt("poiindex", poiIndex);
        bundle.putBoolean("ispoilist", true);
        bundle.putInt("SearchType", 11);
        bundle.putBoolean("fromsearch", true);
        if(poi.getExt() != null) {
            bundle.putString("placename", poi.getExt().getSrcName());
        }
        bundle.putInt("CenterPtX", centerPt.x);
        bundle.putInt("CenterPtY", centerPt.y);
        bundle.putInt("LocX", locPt.x);
        bundle.putInt("LocY", locPt.y);
        bundle.putInt("CityId", cityId);
        if(poi.getExt() != null && poi.getExt().getDetailInfo() != null && poi.getPoiType() == 0) {
            bundle.putString("placerate", poi.getExt().getDetailInfo().getOverallRating());
            bundle.putString("price", poi.getExt().getDetailInfo().getPrice());
        }
        bundle.putString("uid", poi.getUid());
        bundle.putInt("poitype", poi.getPoiType());
        if ((poi.getTel() != null) && (poi.getTel().length() > 0)) {
            bundle.putString("tel", poi.getTel());
        }
        if ((poi.getName() != null) && (poi.getName().length() > 0)) {
            bundle.putString("poi_name", poi.getName());
        }
        if ((poi.getAddr() != null) && (poi.getAddr().length() > 0)) {
            bundle.putString("poi_addr", poi.getAddr());
        }
        Point p = PBConvertUtil.decryptPoint(poi.getGeo());
        bundle.putInt("poiX", p.x);
        bundle.putInt("poiY", p.y);

        return bundle;
    }

    /**
     * Uses the same keys as buildPoiBundle except SearchType, placename, placerate and price;
     * detail.geo is used as it is, without decoding.
     */
    private Bundle buildDetailBundle(PoiDetailInfo detail) {
        Bundle bundle = new Bundle();
        bundle.putInt("poiindex", poiIndex);
        bundle.putBoolean("ispoilist", true);
        bundle.putBoolean("fromsearch", true);

        bundle.putString("uid", detail.uid);
        bundle.putInt("CenterPtX", centerPt.x);
        bundle.putInt("CenterPtY", centerPt.y);
        bundle.putInt("LocX", locPt.x);
        bundle.putInt("LocY", locPt.y);
        bundle.putInt("CityId", cityId);
        bundle.putInt("poitype", detail.type);
        if ((detail.tel!= null) && (detail.tel.length() > 0)) {
            bundle.putString("tel", detail.tel);
        }
        if ((detail.name != null) && (detail.name.length() > 0)) {
            bundle.putString("poi_name", detail.name);
        }
        if ((detail.addr != null) && (detail.addr.length() > 0)) {
            bundle.putString("poi_addr", detail.addr);
        }
        bundle.putInt("poiX", detail.geo.x);
        bundle.putInt("poiY", detail.geo.y);

        return bundle;
    }

    /**
     * A null item gives an empty bundle; otherwise only the uid, city and search flags are set.
     */
    private Bundle buildBkgBundle(PoiBKGResult.PoiBKGBlock.PoiBKGItem item) {

        Bundle bundle = new Bundle();
        if (item != null) {
            bundle.putBoolean("ispoilist", true);
            bundle.putInt("SearchType", 510);
            bundle.putString("uid", item.mUid);
            bundle.putBoolean("fromsearch", true);
            bundle.putInt("CityId", cityId);
        }
        return bundle;
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be an Integer; a null or any other type throws here.
        int iResult = (Integer) arg;
        switch (iResult) {
            case 6:
                // The only value handled is 6: it fetches the detail result and opens the bus
                // station page, and a null result is ignored.
                poiDetail = (PoiDetailInfo) SearchResolver.getInstance()
                        .querySearchResult(6,
                                1);
                if (poiDetail != null) {
                    navigateToDetail(buildDetailBundle(poiDetail), true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // The back key is consumed; every other key returns false and is left unhandled.
        boolean is_key_down_handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                is_key_down_handled = true;
                break;
            default:
                break;
        }
        return is_key_down_handled;
    }

    private void configureWindow() {
        // Clearing FLAG_FORCE_NOT_FULLSCREEN lets the FLAG_FULLSCREEN set next take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This landscape request replaces the portrait request made just before it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
