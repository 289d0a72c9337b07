/*
 * Shows one on-screen label for an AR point, inflated from a layout with a distance text, a
 * direction arrow, a name, and either a generic tag icon or a numbered bubble. It starts hidden
 * (GONE) and is updated piece by piece. setMeter and setName set the texts, and updateMarker picks
 * the icon. updateAngleFromPosition picks an arrow from where the point lies relative to the
 * screen's bottom centre. setScreenPosition records a top-left corner that puts the popup's bottom
 * centre on the point.
 */
package com.baidu.ar.gui;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.ar.util.Vec3;
import com.baidu.baidumaps.ar.ARDataManager;

public class ArPopup {
    /**
     * Bubble icons indexed by markerIndex in updateMarker; only indices 0 to 9 select one.
     */
    static int[] markIcons = new int[]{R.drawable.icon_marka,
            R.drawable.icon_markb, R.drawable.icon_markc,
            R.drawable.icon_markd, R.drawable.icon_marke,
            R.drawable.icon_markf, R.drawable.icon_markg,
            R.drawable.icon_markh, R.drawable.icon_marki,
            R.drawable.icon_markj};
    /**
     * Arrow icons indexed by setAngle, one per 10-degree step from 10 to 170.
     */
    static int[] arrowIcons = new int[]{
            R.drawable.icon_ar_arraw_010, R.drawable.icon_ar_arraw_020,
            R.drawable.icon_ar_arraw_030, R.drawable.icon_ar_arraw_040,
            R.drawable.icon_ar_arraw_050, R.drawable.icon_ar_arraw_060,
            R.drawable.icon_ar_arraw_070, R.drawable.icon_ar_arraw_080,
            R.drawable.icon_ar_arraw_090, R.drawable.icon_ar_arraw_100,
            R.drawable.icon_ar_arraw_110, R.drawable.icon_ar_arraw_120,
            R.drawable.icon_ar_arraw_130, R.drawable.icon_ar_arraw_140,
            R.drawable.icon_ar_arraw_150, R.drawable.icon_ar_arraw_160,
            R.drawable.icon_ar_arraw_170};
    public RotateLayout root = null;
    public LinearLayout popupLayout = null;
    /**
     * Holds the position computed by setScreenPosition; it starts at 200, 200 with a
     * content-wrapped size.
     */
    AbsoluteLayout.LayoutParams layoutParams = null;
    TextView meterText = null;
    ImageView angleIcon = null;
    TextView nameText = null;
    ImageView markIcon = null;
    ImageView bubbleIcon = null;
    public boolean isPoi = false;
    int lastIconIndex = -1;
    /**
     * The value -1 makes the first setMeter call write the text, unless that meter is itself -1.
     */
    int lastMeter = -1;

    ArPopup(Context context) {
        root = (RotateLayout) View.inflate(context,
                R.layout.defaultarpopup, null);
        popupLayout = (LinearLayout) root.findViewById(R.id.popview_ly);
        meterText = (TextView) root.findViewById(R.id.text_view_meter);
        angleIcon = (ImageView) root.findViewById(R.id.image_view_angle);
        nameText = (TextView) root.findViewById(R.id.text_view_name);
        markIcon = (ImageView) root.findViewById(R.id.image_view_mark);
        bubbleIcon = (ImageView) root.findViewById(R.id.image_view_bubble_icon);
        layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 200, 200);
        root.setVisibility(View.GONE);
    }

    void setPopupId(int popupId) {
        popupLayout.setId(popupId);
    }

    void setClickListener(View.OnClickListener l) {
        popupLayout.setOnClickListener(l);
    }

    void setMeter(int meter) {
        // Skips setText when the distance has not changed since the last call.
        if (meter != lastMeter) {
            lastMeter = meter;
            meterText.setText(meter + "米");
        }
    }

    void updateMarker(boolean isPoiIn, int markerIndex) {
        this.isPoi = isPoiIn;
        // Non-POI points, and POIs whose index falls outside markIcons, both get the tag icon with
        // the bubble hidden. Only a POI with a valid index shows the bubble.
        if (!isPoiIn) {
            markIcon.setVisibility(View.VISIBLE);
            markIcon.setImageResource(R.drawable.icon_ar_tag);
            bubbleIcon.setVisibility(View.GONE);
        } else if (markerIndex >= 0 && markerIndex < markIcons.length) {
            bubbleIcon.setVisibility(View.VISIBLE);
            bubbleIcon.setImageResource(markIcons[markerIndex]);
            markIcon.setVisibility(View.GONE);
        } else {
            markIcon.setVisibility(View.VISIBLE);
            markIcon.setImageResource(R.drawable.icon_ar_tag);
            bubbleIcon.setVisibility(View.GONE);
        }
    }

    void setName(String name) {
        nameText.setText(name);
    }

    void setAngle(double angle) {
        // one arrow icon per 10 degrees, clamped to the 17 available icons
        int angleIndexF = ((int) angle + 5) / 10;
        if (angleIndexF < 1) {
            angleIndexF = 1;
        } else if (angleIndexF > 17) {
            angleIndexF = 17;
        }

        int angleIndex = angleIndexF - 1;
        if (angleIcon != null) {
            angleIcon.setImageResource(arrowIcons[angleIndex]);
        }
    }

    void updateAngleFromPosition(Vec3 position) {
        // The angle is measured from the bottom centre of the screen: 90 is straight up, smaller
        // values lean left and larger values lean right.
        final int screenWidth = ARDataManager.getScreenWidth();
        final int screenHeight = ARDataManager.getScreenHeight();

        final int xCenter = screenWidth / 2;
        final int yBottom = screenHeight;
        int posX = (int) (position.x);
        int posY = (int) (position.y);
        int angle;
        if (posX == xCenter) {
            angle = 90;
        } else if (posX < xCenter) {
            int yDist = yBottom - posY;
            int xDist = xCenter - posX;
            angle = (int) Math.toDegrees(Math.atan2(yDist, xDist));
        } else {
            // A point below the bottom edge gives a negative yDist. That produces an angle under 0
            // on the left or over 180 on the right, which setAngle clamps to the end icons.
            int yDist = yBottom - posY;
            int xDist = posX - xCenter;
            angle = (int) (180 - Math.toDegrees(Math.atan2(yDist, xDist)));
        }

        setAngle(angle);
    }

    void updatePosition(Vec3 position) {
        setScreenPosition((int) position.x, (int) position.y);
    }

    void setScreenPosition(int x, int y) {
        if (layoutParams != null) {
            // Before the first measure pass the measured size is 0, so the corner equals the
            // point. A measured 100x60 popup at (300, 500) gets (250, 440).
            layoutParams.x = x - root.getMeasuredWidth() / 2;
            layoutParams.y = y - root.getMeasuredHeight();
        }
    }

    void setVisible(boolean vis) {
        if (vis) {
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }
}
