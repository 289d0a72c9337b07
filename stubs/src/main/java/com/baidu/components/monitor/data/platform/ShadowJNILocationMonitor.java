// Stand-in for the location monitor engine (the native side of JNILocationMonitor): it hands out
// one engine handle and answers the locally stored lists from a small sample. Requests are
// accepted and never answered, as with no network.
package com.baidu.components.monitor.data.platform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNILocationMonitor.class, isInAndroidSdk = false)
public class ShadowJNILocationMonitor {

    static final String SLAVE_LIST = "{\"slavelist\":[{\"id\":\"p1\",\"nick\":\"小明\",\"locX\":12958160,"
            + "\"locY\":4825907,\"power\":80,\"ts\":1700000000,\"accuracy\":30,\"fence\":[{\"gid\":7,"
            + "\"name\":\"学校\",\"x\":12958000,\"y\":4826000,\"addr\":\"中关村\",\"radius\":500,\"stime\":7,"
            + "\"etime\":17,\"trigger\":2,\"open\":1}]}]}";

    static final String MASTER_LIST = "{\"masterlist\":[{\"id\":\"m1\",\"nick\":\"妈妈\",\"headurl\":\"\"}]}";

    static final String EVENT_LIST = "{\"slaveevent\":[{\"type\":120,\"eid\":3,\"id\":\"p1\",\"nick\":\"小明\","
            + "\"title\":\"围栏提醒\",\"ts\":1700000300,\"extend\":{\"gid\":\"7\",\"trigger\":1}}],"
            + "\"masterevent\":[{\"type\":150,\"eid\":4,\"id\":\"m1\",\"nick\":\"妈妈\",\"title\":\"关注申请\","
            + "\"ts\":1700000600,\"extend\":{\"token\":\"t\",\"msg\":\"hi\"}},{\"type\":110,\"eid\":2,"
            + "\"id\":\"p1\",\"nick\":\"小明\",\"title\":\"求助\",\"ts\":1700000100}]}";

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int Create() {
        return 1;
    }

    @Implementation
    protected boolean Init(int handle, String strCachePath, int iCoordinateType, String strMessageStoreDir) {
        return true;
    }

    @Implementation
    protected String GetSlaveList(int handle) {
        return SLAVE_LIST;
    }

    @Implementation
    protected String GetMasterList(int handle) {
        return MASTER_LIST;
    }

    @Implementation
    protected String GetEventList(int handle) {
        return EVENT_LIST;
    }
}
