/*
 * Maps shortcut keys to the page classes they open, fixed at construction with three entries. One
 * shared instance is created lazily through a holder class, and callers either test a key or fetch
 * its page class.
 */
package com.baidu.baidumaps.entry;

import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.movie.page.HotMoviePage;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;
import com.baidu.mapframework.app.fpstack.Page;

import java.util.HashMap;

public class ShortcutRegistry {

    private HashMap<String, Class<? extends Page>> shortcuts;

    public static ShortcutRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ShortcutRegistry() {
        shortcuts = new HashMap<>();

        shortcuts.put("shortcut_nearby", NearbyPage.class);
        shortcuts.put("shortcut_sharelocation", SharelocationMainPage.class);
        shortcuts.put("shortcut_movie", HotMoviePage.class);
    }

    /**
     * Lets a caller tell an unknown key apart before looking up its page.
     */
    public boolean containsShortcut(String shortcut) {
        return shortcuts.containsKey(shortcut);
    }

    /**
     * Returns null for a key not in the table.
     */
    public Class<? extends Page> getShortcutPage(String shortcut) {
        return shortcuts.get(shortcut);
    }

    /**
     * The instance is built on the first getInstance call, and the JVM's class initialization
     * guarantees it is built once.
     */
    private static class InstanceHolder {
        private static final ShortcutRegistry INSTANCE = new ShortcutRegistry();
    }
}
