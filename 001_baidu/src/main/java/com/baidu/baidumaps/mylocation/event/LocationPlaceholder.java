/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.baidu.baidumaps.mylocation.event;

public class LocationPlaceholder {

    public LocationPlaceholder() {
        super();
    }

}
