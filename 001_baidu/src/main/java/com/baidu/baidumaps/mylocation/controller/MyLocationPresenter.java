/*
 * Backs the "my location" detail page. restoreLocation reads the coordinates and image URL from a
 * Bundle, takes the cached reverse-geocode address result from SearchResolver, and checks whether
 * the point is already a favorite. Favorite state reaches the page through the Handler as what 0
 * messages, with arg1 set to 1 or 0. Adding and deleting favorites run as AsyncTasks: each reports
 * the expected state before the work starts and reports the old state again if the work fails.
 * Sharing takes two steps: triggerShareUrlSearch asks for a share URL, and onShareUrlResult builds
 * the text and hands it to ShareTools.
 */
package com.baidu.baidumaps.mylocation.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.layer.event.FavLayerUpdateEvent;
import com.baidu.baidumaps.mylocation.event.MyLocationData;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.search.PoiSearchObserver;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.util.Observable;

/**
 *
 * 地址详情页逻辑控制类
 *
 */

public class MyLocationPresenter extends PoiSearchObserver {
    private Context context;
    private Handler handler;
    private MyLocationData locData;
    BMAlertDialog dialog;


    public MyLocationPresenter(Context mContext, Handler mHandler) {
        this.context = mContext;
        this.handler = mHandler;
        locData = new MyLocationData();

        // Icon size is 30 density-independent units converted to pixels; for example, a density of
        // 2.0 gives 60.
        locData.iconSize = (long)(30 * SysOSAPIv2.getInstance().getDensity());
    }

    /**
     * LocX and LocY fall back to 0 when the bundle lacks them, since that is the Bundle.getInt
     * default.
     */
    public void restoreLocation(Bundle bundle) {
        locData.locX = bundle.getInt("LocX");
        locData.locY = bundle.getInt("LocY");
        locData.imageUrl = bundle.getString("ImageUrl");

        // 当前坐标点检索地址
        loadSearchAddress();
        // 检查收藏状态
        checkFavoriteState();
    }

    public void openRouteSearch() {
        TaskManagerFactory.getTaskManager().navigateTo(context,
                RouteSearchPage.class.getName());
    }

    /**
     * Opens the nearby page centred on the restored coordinates, under the fixed name "我的位置".
     */
    public void openNearbyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("NearByName", "我的位置");
        bundle.putInt("CenterPtX", locData.locX);
        bundle.putInt("CenterPtY", locData.locY);
        bundle.putString("wherefrom", "poipoint");
        TaskManagerFactory.getTaskManager().navigateTo(context,
                NearbyPage.class.getName(), bundle);
    }

    @Override
    public void onShareUrlResult(ShareUrlResult result) {
        shareLocation(result);
    }


    //分享地址详情页的URL搜索
    public boolean triggerShareUrlSearch() {
        // Returns true only when an address has been loaded and the search manager returns a
        // non-zero value for the share-URL request. Without an address nothing is sent, and the
        // caller gets false.
        if (locData.addrResult != null && SearchManager.getInstance()
                .poiRGCShareUrlSearch(new PoiRGCShareUrlSearchWrapper(
                        locData.addrResult.getPoint(),
                        "我的位置", locData.addrResult.address)) != 0) {
            return true;
        }

        return false;
    }

    /**
     * The result handled here arrives through onShareUrlResult. It reads locData.addrResult
     * without a null check, so it relies on the address that triggerShareUrlSearch required before
     * sending.
     */
    public void shareLocation(ShareUrlResult shareUrlResult) {
        if (shareUrlResult.mUrl != null) {
            // ShareTools is created once and kept, so that onSinaAuthorizeResult can forward
            // authorization results to the same instance.
            if (shareTools == null) {
                shareTools = new ShareTools(context, 3);
            }

            // The content takes the form "<address>，详情：<url> -[百度地图]". When the address is empty,
            // the text starts directly with "，详情：".
            StringBuffer sb = new StringBuffer(128);
            Bundle shareBundle = new Bundle();

            String subject = "百度地图";
            String filepath = "";

            String address = locData.getAddress();
            if (!TextUtils.isEmpty(address)) {
                sb.append(address);
            }
            sb.append("，详情：");
            sb.append(shareUrlResult.mUrl);
            sb.append(" -[百度地图]");

            shareBundle.putString("poi_addr", locData.addrResult.address);
            shareBundle.putString("CityName", locData.addrResult.addressDetail.cityName);

            shareBundle.putInt("poiX", locData.getPoiX());
            shareBundle.putInt("poiY", locData.getPoiY());

            shareBundle.putString("subject", subject);
            shareBundle.putString("content", sb.toString());
            shareBundle.putString("filepath", filepath);
            shareBundle.putString("img_url", null);
            shareBundle.putString("share_url", shareUrlResult.mUrl);

            shareTools.share(shareBundle);
        }
    }

    public void onSinaAuthorizeResult(int requestCode,
                                      int resultCode, android.content.Intent intent) {

        // Authorization results are ignored if no share has ever created a ShareTools instance.
        if (shareTools != null) {
            shareTools.onSinaAuthorizeCallback(requestCode, resultCode, intent);
        }

    }

    public void toggleFavorite() {
        // favState 0 means the point is not a favorite, so the user is asked for a name. Any other
        // value deletes the existing favorite.
        if (locData.favState == 0) {
            showFavoriteDialog();
        } else {
            new DeleteFavoriteTask().execute(new Void[0]);
        }
    }

    //搜索返回结果
    private void loadSearchAddress() {
        // Reads the cached search result under the same keys that ReverseGeocodeController reads,
        // and treats it as an AddrResult. When nothing is cached, addrResult keeps its previous
        // value.
        Object object =
                SearchResolver.getInstance().querySearchResult(11, 1);
        if (object != null) {
            locData.addrResult = (AddrResult) object;
        }
    }

    private void checkFavoriteState() {
        FavoritePois fav = FavoritePois.getPoiInstance();
            String key = locData.getFavKey();
            if (key != null) {
                FavSyncPoi syncPoi = fav.getFavPoiInfo(key);
                // A favorite entry whose sync action type is 2 is treated as missing. The key is
                // set to null, so the existence check below runs on null instead of the real key.
                if (syncPoi != null && syncPoi.getActionType() ==
                        2) {
                    key = null;
                }
            }
            if (fav.isExistPoiKey(key)) {
                // The key is stored so that a later delete can find the entry. The else branch
                // only tells the page; it does not reset favState.
                locData.favState = 1;
                locData.favKey = key;
                notifyFavoriteState(1);
            }else{
                notifyFavoriteState(0);
            }
    }

    private void showFavoriteDialog() {

        // The dialog is built once and then reused, so showing it again keeps the same EditText
        // with whatever text it last held.
        if (dialog != null) {
            dialog.show();
        } else {
            View rootView = View.inflate(context, R.layout.mylocation_edittext_view, null);
            final EditText mtextview = (EditText) rootView.findViewById(R.id.my_location_editview);
            mtextview.setText("我的位置");
            mtextview.setFilters(new InputFilter[] { new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // keep is the room left for input after the replaced range of dest is removed.
                    // Example: dest holds 18 characters, nothing is replaced, and "abcd" is typed
                    // (start 0, end 4). Then keep = 2, which is less than 4, so keep becomes 2,
                    // and "ab" is returned.
                    int keep = 20 - (dest.length() - (dend - dstart));

                    if (keep <= 0) {
                        MToast.show(context, "长度不能超过20个字符");
                        return "";
                    } else if (keep >= end - start) {
                        // Returning null tells the InputFilter to accept the source unchanged.
                        return null; // keep original
                    } else {
                        keep += start;
                        // If the cut would split a surrogate pair, it moves back one character. If
                        // that leaves nothing, the whole input is rejected.
                        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                            --keep;
                            if (keep == start) {
                                return "";
                            }
                        }
                        return source.subSequence(start, keep);
                    }

                }
            }});

            mtextview.setSelectAllOnFocus(true);
            DialogInterface.OnClickListener okButtonListener = new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String name = mtextview.getText().toString();
                            // The filter already caps the length at 20, so these checks are a
                            // second guard. On failure the dialog is shown again, with the text
                            // still in place, and a toast explains why.
                            if (name.length() == 0) {
                                showFavoriteDialog();
                                MToast.show(context, "收藏失败，名称不能为空");
                            } else if (name.length() > 20) {
                                showFavoriteDialog();
                                MToast.show(context, "收藏失败，名称长度超过20");
                            } else {
                                new AddFavoriteTask().execute(new String[]{mtextview.getText().toString()});
                            }
                        }
                    };

            // The built dialog is shown at once and kept in the field, so later calls only re-show
            // it.
            dialog = new BMAlertDialog.Builder(context)
                    .setTitle("收藏我的位置")
                    .setView(rootView)
                    .setPositiveButton("收藏", okButtonListener).show();
        }
    }

    /**
     * The page's Handler reads favorite state from what 0, with arg1 1 meaning favorited and 0
     * meaning not. handler must not be null.
     */
    private void notifyFavoriteState(int favState) {
        Message msg = Message.obtain();
        msg.arg1 = favState;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * A raw AsyncTask. execute is given a String[], which arrives in doInBackground as objects and
     * is cast back to String[].
     */
    private final class AddFavoriteTask extends AsyncTask {
        MyLocationData locData;
        @Override
        protected void onPreExecute() {
            // Reports the favorited state before the add runs. handleAddResult reports 0 again if
            // the add did not succeed.
            notifyFavoriteState(1);
            // Keeps its own reference to the presenter's locData, so the background work still has
            // the data if release clears the field meanwhile.
            locData = MyLocationPresenter.this.locData;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            return addFavorite((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            this.handleAddResult((Integer)object);
        }

        protected Integer addFavorite(String... names) {
            FavoritePois fav = FavoritePois.getPoiInstance();
            // Returns the code from addFavPoiInfo; handleAddResult acts on -2, -1, 0 and 1.
            return fav.addFavPoiInfo(names[0], locData.getFavoriteInfo());
        }

        protected void handleAddResult(Integer retmsg) {
            locData = null;
            // If release has run meanwhile, the result is dropped without toasts or state changes.
            if (MyLocationPresenter.this.locData != null) {
                switch (retmsg) {
                    case -2:
                        MToast.show(context, "本地收藏夹已满");
                        break;
                    case -1:
                        MToast.show(context, "重命名或名称为空");
                        break;
                    case 0:
                        MToast.show(context, "添加收藏失败");
                        break;
                    case 1:
                        MToast.show(context, "添加收藏成功");
                        MyLocationPresenter.this.locData.favState = 1;
                        EventBus.getDefault().post(new FavLayerUpdateEvent());
                        break;
                    default:
                        break;
                }

                // favState is still 0 whenever the code was not 1. Example: -2 shows "本地收藏夹已满",
                // then sends state 0 to undo the early 1.
                if (MyLocationPresenter.this.locData.favState == 0) {
                    notifyFavoriteState(0);
                }

            }

        }
    }

    private final class DeleteFavoriteTask extends AsyncTask {

        MyLocationData locData;
        @Override
        protected void onPreExecute() {
            // Reports the unfavorited state before the delete runs. handleDeleteResult restores 1
            // if the delete fails.
            notifyFavoriteState(0);
            locData = MyLocationPresenter.this.locData;
        }

        @Override
        protected Object doInBackground(Object... objects) {


            return deleteFavorite((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {


            this.handleDeleteResult((Boolean)object);
        }

        protected Boolean deleteFavorite(Void... arg0) {
            FavoritePois fav = FavoritePois.getPoiInstance();
            // Deletes using the key from getFavKey, not from the favKey field set in
            // checkFavoriteState.
            return  fav.deleteFavPoi(locData.getFavKey());
        }

        protected void handleDeleteResult(Boolean result) {
            locData = null;
            if (MyLocationPresenter.this.locData != null) {
                if (result) {
                    MToast.show(context, "删除成功");
                    MyLocationPresenter.this.locData.favState = 0;
                    MyLocationPresenter.this.locData.favKey = null;
                    EventBus.getDefault().post(new FavLayerUpdateEvent());
                } else {
                    MToast.show(context, "删除失败");
                }

                // A failed delete leaves favState at 1, so the page is told again that the point
                // is still a favorite.
                if (MyLocationPresenter.this.locData.favState == 1) {
                    notifyFavoriteState(1);
                }

            }

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Dismisses any progress dialog before the base class handles the notification.
        MProgressDialog.dismiss();
        super.update(observable, data);
    }

    ShareTools shareTools;

    /**
     * After this runs, pending favorite tasks see a null locData and skip their result handling.
     * The share and dialog references are dropped.
     */
    public void release(){
        unregisterModel();
        shareTools = null;
        dialog = null;
        locData = null;

    }
}
