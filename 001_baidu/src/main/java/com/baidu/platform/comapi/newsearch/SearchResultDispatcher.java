/*
 * Receives native engine completion messages on the main thread and turns each one into a
 * ResultInfo delivered to the listeners of the searcher that submitted the request. When first
 * created, the single instance registers one main-looper Handler with MessageProxy for message ids
 * 2000, 2008 and 4099. For each message, the request id in obj is looked up and removed from
 * SearcherRegistry. Then either the engine error code is remapped, or the searcher parses its
 * protobuf (2008) or JSON (2000) result and SearchResultChecker validates it; parse and check
 * failures become ErrorCodeResults.
 */
package com.baidu.platform.comapi.newsearch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comapi.newsearch.response.ErrorResult;
import com.baidu.platform.comapi.newsearch.response.PbParseException;
import com.baidu.platform.comapi.newsearch.response.SearchJsonException;
import com.baidu.platform.comapi.newsearch.result.ErrorCodeResult;
import com.baidu.platform.comapi.newsearch.result.MessageResult;
import com.baidu.platform.comapi.newsearch.result.ResultInfo;
import com.baidu.platform.comapi.util.holder.ListenerHolder;
import com.baidu.platform.comjni.engine.MessageProxy;

import de.greenrobot.event.EventBus;

import java.util.Set;

class SearchResultDispatcher {
    public static final String TAG = SearchResultDispatcher.class.getSimpleName();
    /**
     * Runs on the main looper, so dispatch and every listener callback happen on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatch(msg);
            super.handleMessage(msg);
        }
    };

    public static SearchResultDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance and its handler registration are created on the first getInstance
     * call, which DefaultSearcher triggers when it loads.
     */
    private static class InstanceHolder {
        private static final SearchResultDispatcher INSTANCE = new SearchResultDispatcher();
    }

    private SearchResultDispatcher() {
        registerHandlers();
    }

    private void registerHandlers() {
        MessageProxy.registerMessageHandler(2000, handler);
        MessageProxy.registerMessageHandler(2008, handler);
        MessageProxy.registerMessageHandler(4099, handler);
    }

    private void dispatch(Message msg) {
        // Runs for every delivered message before the registry lookup, so it does not depend on
        // any registered searcher.
        postYawEvent(msg);
        if (msg.what == 2000 || msg.what == 2008 || msg.what == 4099) {
            int resultType = msg.arg1;
            int errorCode = msg.arg2;
            // obj must hold a boxed Integer; the cast unboxes it.
            int requestId = (int) msg.obj;

            DefaultSearcher searcher = SearcherRegistry.getInstance().get(requestId);
            // Ids not in the registry, such as zero ids that were never registered or ids already
            // handled, are dropped.
            if (searcher == null) {
                return;
            }
            // Removing before processing means a later message with the same id finds nothing and
            // is ignored.
            SearcherRegistry.getInstance().remove(requestId);

            ResultInfo result = null;
            if (errorCode != 0) {
                // 忽略不处理
                if (resultType == 510 || resultType == 506) {
                    // The registry entry is already gone, so a request with one of these two types
                    // gets no callback at all.
                    return;
                }
                errorCode = mapErrorCode(resultType, errorCode);
                result = new ErrorCodeResult(requestId, resultType, errorCode);
            } else {
                try {
                    // Only 2008 and 2000 carry a parseable result; a 4099 message with a zero
                    // error code reaches the throw below.
                    if (msg.what == 2008) {
                        result = searcher.parsePbResult(requestId, resultType, errorCode);
                    } else if (msg.what == 2000) {
                        result = searcher.parseJsonResult(requestId, resultType, errorCode);
                    } else {
                        throw new IllegalStateException("Never got here!");
                    }
                    // 检查结果
                    SearchResultChecker.checkResult(result);
                } catch (PbParseException e) {
                    // -100 marks a protobuf parse failure and -101 a JSON failure. A checker
                    // rejection keeps the checker's own code, which is 11 for an empty POI result.
                    result = new ErrorCodeResult(requestId, resultType, -100);
                } catch (SearchJsonException e) {
                    result = new ErrorCodeResult(requestId, resultType, -101);
                } catch (ErrorResult errorResult) {
                    result = new ErrorCodeResult(requestId, resultType, errorResult.getErrorCode());
                }
            }

            // Each listener in the snapshot receives the same result object.
            if (result != null) {
                Set<SearchListener> searchListeners = searcher.getListeners();
                for (SearchListener listener : searchListeners) {
                    listener.onGetResult(result);
                }
            }

        }
    }

    /**
     * Posts a yaw event through EventBus for message 4099 with arg1 0 and arg2 of 1 or 2.
     */
    private void postYawEvent(Message msg) {
        if (msg.what == 4099 && msg.arg1 == 0 && msg.arg2 > 0 && msg.arg2 < 3) {
            // Request id -1 ties this result to no submitted request. It is wrapped in a
            // ListenerHolder and posted to the default EventBus.
            ResultInfo result = new MessageResult(-1, 31, null);
            if (result != null) {
                ListenerHolder yawEvent = new ListenerHolder(result);
                EventBus.getDefault().post(yawEvent);
            }
        }
    }

    /**
     * Remaps engine error codes for some result types. Types 14 and 48 turn 1 into 14 and any
     * other code into 11, and types 20, 31 and 801 turn 4 into 14 and any other code into 11; all
     * other types keep the engine code. For example, type 31 with code 7 gives 11, and type 48
     * with code 1 gives 14.
     */
    private int mapErrorCode(int resultType, int errorCode) {
        if (errorCode != 0) {
            switch (resultType) {
                case 14:
                case 48:
                    switch (errorCode) {
                        case 1:
                            errorCode = 14;
                            break;
                        default:
                            errorCode = 11;
                    }
                    break;
                case 20:
                case 31:
                case 801:
                    switch (errorCode) {
                        case 4:
                            errorCode = 14;
                            break;
                        default:
                            errorCode = 11;
                    }
                    break;
            }
        }
        return errorCode;
    }
}
