package com.baidu.mapframework.util.acd;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组按加入顺序一起创建、一起销毁的 Stateful
 */
public class StatefulList {

    private final List<Stateful> mList = new ArrayList<Stateful>();

    public StatefulList add(Stateful stateful) {
        mList.add(stateful);
        return this;
    }

    public StatefulList remove(Stateful stateful) {
        mList.remove(stateful);
        return this;
    }

    public void create() {
        for (Stateful stateful : new ArrayList<Stateful>(mList)) {
            stateful.onStateCreate();
        }
    }

    public void destroy() {
        for (Stateful stateful : new ArrayList<Stateful>(mList)) {
            stateful.onStateDestroy();
        }
    }
}
