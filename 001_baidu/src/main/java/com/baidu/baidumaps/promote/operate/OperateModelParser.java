/*
 * Turns grouped BaseOperateModel lists into typed OperateModel lists for five known type names.
 * Each type is mapped to a subclass created by reflection and given its base model's JSON. The
 * resulting lists are sorted by order, and types with no valid entries are left out.
 */
package com.baidu.baidumaps.promote.operate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OperateModelParser {

    private HashMap<String, ArrayList<BaseOperateModel>> baseModels;

    /**
     * Result map, filled by parseType; only types with at least one valid entry get a key.
     */
    private HashMap<String, ArrayList<OperateModel>> models = new HashMap<String, ArrayList<OperateModel>>();

    public OperateModelParser(HashMap<String, ArrayList<BaseOperateModel>> baseModels) {
        this.baseModels = baseModels;
    }

    static final String MYLOC_PANEL = "myloc_panel";
    static final String MYLOC_DETAIL_BANNER = "myloc_detail_banner";
    static final String POPUP_LAYER = "popup_layer";
    static final String TOOL_BANNER = "tool_banner";
    static final String MYPAGE = "mypage";

    /**
     * Types not among the five names are ignored. A reflection failure discards everything parsed
     * so far and returns null, which OperateManager stores as its model map.
     */
    public HashMap<String, ArrayList<OperateModel>> parseAll() {
        HashMap<String, ArrayList<OperateModel>> allModels = null;
        try {
            parseType(MYLOC_PANEL, PanelModel.class);
            parseType(MYLOC_DETAIL_BANNER, DetailBannerModel.class);
            parseType(POPUP_LAYER, PopupLayerModel.class);
            parseType(TOOL_BANNER, PromoteItem.class);
            parseType(MYPAGE, MyPageModel.class);
            allModels = models;
        } catch (IllegalAccessException e) {

        } catch (InstantiationException e) {

        }

        return allModels;
    }

    private void parseType(String type, Class<? extends OperateModel> className)
            throws IllegalAccessException, InstantiationException {
        // A null input map leaves the result empty rather than null, so parseAll still returns a
        // map.
        if (baseModels == null) {
            return;
        }
        // This local list shadows the field of the same name, which is why the result is stored
        // through this.models.
        ArrayList<BaseOperateModel> models = baseModels.get(type);
        if (models == null) {
            return;
        }

        ArrayList<OperateModel> oModels = new ArrayList<OperateModel>();
        for (BaseOperateModel baseModel : models) {
            // newInstance needs an accessible no-argument constructor on the subclass. Otherwise
            // it throws, and that exception aborts parseAll.
            OperateModel model = className.newInstance();
            model.setBaseModel(baseModel);
            // A new subclass instance is created per entry, and the base model is attached before
            // parsing, so a failed parse leaves only a discarded object.
            boolean result = model.parseJson(baseModel.getData());
            if (result) {
                oModels.add(model);
            }
        }
        // An all-invalid type gets no key, so getModels returns null for it instead of an empty
        // list.
        if (oModels.size() > 0) {
            sortModels(oModels);
            this.models.put(type, oModels);
        }
    }

    private void sortModels(ArrayList<OperateModel> models) {
        ModelComparator modelComparator = new ModelComparator();
        Collections.sort(models, modelComparator);
    }
}
