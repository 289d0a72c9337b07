package com.baidu.walknavi.ui.routeguide.subview;

import com.baidu.walknavi.R;

/**
 * The turn icons of walk guidance.
 */
public class BNavR {

    /**
     * The drawable of the icon file the engine names, e.g. "wn_turn_left.png" or "turn_left", or
     * 0 when there is none.
     */
    public static int getTurnIconDrawableIdByIconName(String iconName) {
        if (iconName == null) {
            return 0;
        }
        String name = iconName.contains(".") ? iconName.substring(0, iconName.indexOf('.')) : iconName;
        if (!name.startsWith("wn_")) {
            name = "wn_" + name;
        }
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
