package com.baidu.mapframework.app.mvc;

import java.util.Observable;

/**
 * A controller whose views are the observers of it.
 */
public abstract class BaseController extends Observable implements Controller {

    @Override
    public void registerView(View view) {
        addObserver(view);
    }

    @Override
    public void unRegisterView(View view) {
        deleteObserver(view);
    }

    @Override
    public void notifyChange(Object obj) {
        setChanged();
        notifyObservers(obj);
    }
}
