package com.baidu.mapframework.app.mvc;

import java.util.Observable;
import java.util.Observer;

/**
 * A controller whose views are the observers of it. It also observes models (such as the search
 * model); a subclass overrides update for the models it registers with.
 */
public abstract class BaseController extends Observable implements Controller, Observer {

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

    @Override
    public void update(Observable observable, Object data) {
    }
}
