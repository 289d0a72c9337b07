/*
 * Makes Session objects whose ids join the current time in milliseconds with a static counter.
 */
package com.baidu.mapframework.component.comcore.util;

import com.baidu.mapframework.component.comcore.manager.Session;

public class SessionFactory {
    static int counter = 0;

    public final static Session createSession() {
        long millis = System.currentTimeMillis();
        // The id is plain string concatenation. For example, millis 12345 and counter 7 give
        // "123457".
        Session session = new Session(millis + "" + counter);
        counter++;
        return session;
    }
}
