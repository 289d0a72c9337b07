/*
 * Chooses which promotion of each type to show now. It reads the sorted model lists from
 * OperateManager and filters them by time window and per-id repeat interval. Each returned item is
 * recorded in OperatePrefs as shown. For image-based types, an item is returned only if its cached
 * bitmap can be loaded.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;

public class OperatePromoter {
    /**
     * Bound to the SDK's application context when the singleton is created.
     */
    private OperatePrefs prefs = OperatePrefs.getInstance(MapSdk.getContext());

    private static class OperatePromoterHolder {
        private final static OperatePromoter instance = new OperatePromoter();
    }

    public static OperatePromoter getInstance() {
        return OperatePromoterHolder.instance;
    }

    /**
     * Creating the singleton loads cached promotion data synchronously, so the first getInstance
     * call can block on file input.
     */
    private OperatePromoter() {
        OperateManager.getInstance().ensureLoaded();
    }

    public PanelModel getPanelModel() {
        ArrayList<OperateModel> models = OperateManager.getInstance().getModels(
                OperateModelParser.MYLOC_PANEL);
        if (models == null || models.size() == 0) {
            return null;
        }
        // Lists are sorted ascending by order, so the first showable item wins; returning it also
        // starts its repeat interval.
        for (OperateModel om : models) {
            PanelModel model = (PanelModel)om;
            if (isShowable(model.getBaseModel())) {
                markShown(model.getBaseModel().getId());
                return model;
            }
        }
        return null;
    }

    public ArrayList<OperateModel> getDetailBanners() {
        ArrayList<OperateModel> models = OperateManager.getInstance().getModels(
                OperateModelParser.MYLOC_DETAIL_BANNER);
        // Every showable banner is returned and marked shown at once. A null result, not an empty
        // list, means nothing is showable.
        ArrayList<OperateModel> list = new ArrayList<OperateModel>();
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel model: models) {
            if (isShowable(model.getBaseModel())) {
                list.add(model);
                markShown(model.getBaseModel().getId());
            }
        }
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }

    public PromoteItem getToolBannerModel() {
        ArrayList<OperateModel> models = OperateManager.getInstance().getModels(
                OperateModelParser.TOOL_BANNER);
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel model : models) {
            PromoteItem promoteItem = (PromoteItem)model;
            if (isShowable(model.getBaseModel())) {
                // The bitmap is decoded from the image cache only once and then kept on the model
                // for later calls.
                if (promoteItem.getBitmap() == null) {
                    Bitmap bm = OperateFileUtils.loadBitmap(promoteItem.getIcon());
                    if (bm == null) {
                        // A missing cached image ends the whole search with null rather than
                        // trying the next item. The item is not marked shown, so it remains
                        // eligible on later calls.
                        break;
                    }
                    promoteItem.setBitmap(bm);
                }
                markShown(model.getBaseModel().getId());
                return promoteItem;
            }
        }
        return null;
    }

    public PopupLayerModel getPopLayerModel() {
        ArrayList<OperateModel> models = OperateManager.getInstance().getModels(
                OperateModelParser.POPUP_LAYER);
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel model : models) {
            PopupLayerModel promoteItem = (PopupLayerModel)model;
            if (isShowable(model.getBaseModel())) {
                if (promoteItem.getBitmap() == null) {
                    Bitmap bm = OperateFileUtils.loadBitmap(promoteItem.getPic());
                    if (bm == null) {
                        break;
                    }
                    promoteItem.setBitmap(bm);
                }
                markShown(model.getBaseModel().getId());
                return promoteItem;
            }
        }
        return null;
    }

    public MyPageModel getMyPageModel() {
        ArrayList<OperateModel> models = OperateManager.getInstance().getModels(
                OperateModelParser.MYPAGE);
        if (models == null || models.size() == 0) {
            return null;
        }
        for (OperateModel model : models) {
            if (isShowable(model.getBaseModel())) {
                MyPageModel operateModel = (MyPageModel)model;
                // An image is needed only when the description is "" (empty), matching the case in
                // which MyPageModel.parseJson prefetches the icon. Items with a description are
                // returned without a bitmap.
                if ("".equals(operateModel.getDesc()) && operateModel.getBitmap() == null) {
                    Bitmap bm = OperateFileUtils.loadBitmap(operateModel.getIcon());
                    if (bm == null) {
                        break;
                    }
                    operateModel.setBitmap(bm);
                }
                markShown(model.getBaseModel().getId());
                return (MyPageModel) model;
            }
        }
        return null;
    }

    private boolean isShowable(BaseOperateModel model) {
        // Times are Unix seconds truncated to int, the same unit as the stored start, end and
        // last-shown values.
        int time_now = (int) (System.currentTimeMillis() / 1000L);
        // Both bounds are exclusive: at exactly starttime or endtime the item is not showable.
        if (time_now > model.getStarttime() && time_now < model.getEndtime()) {
            if (prefs.hasKey(model.getId())) {
                // Example: with an interval of 86400 and a last showing at second 1000, the item
                // becomes showable again once now is at least 87400.
                if (time_now - prefs.getValue(model.getId(), 0) >= model.getInterval()) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private void markShown(String id) {
        int time_now = (int) (System.currentTimeMillis() / 1000L);
        // Overwrites the previous timestamp for this id, so the interval counts from the latest
        // showing.
        prefs.saveValue(id, time_now);
    }
}
