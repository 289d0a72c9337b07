package com.baidu.mapframework.app.mvc;

/**
 * Holds a screen's logic and tells its views of each change.
 */
public interface Controller {
    void registerView(View view);

    void unRegisterView(View view);

    /**
     * Tells every registered view of the change.
     */
    void notifyChange(Object obj);
}
