/*
 * One grid cell's title, icon resource id, mutable hot flag and badge text. equals and hashCode
 * cover title, icon and hot but not badge. Because setHot changes hot, an item's hash changes
 * after it is toggled, so it must not be toggled while it serves as a hash key.
 */
package com.baidu.baidumaps.nearby.adapter;

public class NearbyGridItem {
    public final String title;
    public final int iconResId;
    private boolean hot;
    public String badge;

    public NearbyGridItem(String title, int iconResId, boolean hot) {
        this.title = title;
        this.iconResId = iconResId;
        this.hot = hot;
    }

    public final void setHot(boolean hot) {
        this.hot = hot;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (hot ? 1231 : 1237);
        result = prime * result + iconResId;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NearbyGridItem other = (NearbyGridItem) obj;
        if (hot != other.hot)
            return false;
        if (iconResId != other.iconResId)
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        return true;
    }

}
