/*
 * Runs as an ObservableTask on the CommonEngine. sendRequest asks the engine to check discounts at
 * the stored point, isMatch filters engine notifications, and parseResult turns a matching one
 * into the success value. When a record parses, the model goes into the static DiscountHintHolder
 * setter and only a new holder instance is returned.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.events.DiscountHintHolder;
import com.baidu.baidumaps.common.events.DiscountHintModel;
import com.baidu.baidumaps.common.events.SuccessResult;
import com.baidu.mapframework.util.task.ObservableTask;
import com.baidu.mapframework.util.task.TaskCallback;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.commonengine.CommonEngine;
import com.baidu.platform.comapi.commonengine.EngineResult;

import java.util.Observable;

/**
 * Requests the discount hint for a point and turns the matching EngineResult into a
 * DiscountHintHolder.
 */
class DiscountHintTask extends ObservableTask {

    /**
     * Point the discount check is made for; set once in the constructor.
     */
    private Point point;

    public DiscountHintTask(TaskCallback<SuccessResult> whenDone, Point carBegin, long timeoutMs) {
        super(CommonEngine.getInstance(), whenDone, timeoutMs);
        this.point = carBegin;
    }

    @Override
    protected void sendRequest() {
        CommonEngine.getInstance().checkDiscount(point);
    }

    @Override
    protected boolean isMatch(Observable o, Object arg) {
        boolean match = false;
        if (arg instanceof EngineResult) {
            final EngineResult object = (EngineResult) arg;
            // Only results tagged with task type 97 belong to this request; other CommonEngine
            // notifications are ignored.
            if (object.taskType == 97) {
                match = true;
            }
        }
        return match;
    }

    protected SuccessResult toDiscountHint(Object e) {
        if (e instanceof EngineResult) {
            final EngineResult object = (EngineResult) e;
            String downLoadRecord = object.result;
            if (object.taskType == 97) {
                // A null model means the record could not be parsed; then nothing is stored and
                // null is returned.
                DiscountHintModel model = DiscountHintModel.parse(downLoadRecord);
                if (model != null) {
                    // Stored before returning, so DiscountHintHolder.getDiscountHint() is non-null
                    // afterwards and DiscountHintLoader skips further requests.
                    DiscountHintHolder.setDiscountHint(model);
                    DiscountHintHolder mapDiscount = new DiscountHintHolder();
                    return mapDiscount;
                }
            }
        }
        // Null for anything that is not an EngineResult of task type 97, or whose record does not
        // parse.
        return null;
    }

    @Override
    protected Object parseResult(Object e) {
        return toDiscountHint(e);
    }

    /**
     * No engine-side work runs on cancel or timeout.
     */
    @Override
    protected void onCancel(boolean fromTimeout) {

    }
}
