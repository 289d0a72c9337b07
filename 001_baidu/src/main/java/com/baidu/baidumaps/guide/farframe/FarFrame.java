/*
 * A custom View that paints a layered, side-scrolling backdrop of clouds, city, road, traffic
 * light and a building over a flat sky colour. When the view gets a size, onSizeChanged builds the
 * elements and two tables of per-element states. onDraw then draws every element, advances the
 * moving ones by real elapsed time, sleeps briefly and invalidates itself while anything moves,
 * which forms the animation loop. EventBus events switch the active frame or, in the second frame,
 * swap in an event state set. onPause stops both drawing and events, and onResume restarts them.
 */
package com.baidu.baidumaps.guide.farframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.guide.bitmap.BitmapHelper;
import com.baidu.baidumaps.guide.state.FrameStateEvent;
import com.baidu.baidumaps.guide.state.StageEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FarFrame extends View {

    public static final String BG_COLOR = "#b5d9ef";

    private Matrix matrix;

    /**
     * Set by onPause; while true, onDraw paints nothing and so stops requesting the next frame.
     */
    private boolean paused;

    /**
     * Replaced wholesale on each size change; its list order defines the element indexes used by
     * both state tables.
     */
    private ElementManager elements;

    /**
     * Milliseconds onDraw sleeps after each frame, spacing frames at least this far apart and
     * setting the usual advance interval.
     */
    public static final int DRAW_SLEEP_TIME = 15;

    /**
     * Converts the millisecond gap between updates to seconds, since speeds are in pixels per
     * second.
     */
    public static final float MIL_TO_SEC = 1000.0f;

    /**
     * 分界线系数
     */
    public static final double PERFECT_LINE = .618;

    /**
     * Fractions of the view width used as the two clouds' first X, e.g. width 1080 gives 216 and
     * 756, so they start on screen rather than at the right edge.
     */
    public static final float SMALL_CLOUD_X_OFF_PERCENT = .2f;
    public static final float CLOUD_X_OFF_PERCENT = .7f;

    /**
     * 元素 Y 轴偏移
     */
    public static final int SMALL_CLOUD_Y_OFFSET = 80;
    public static final int CLOUD_Y_OFFSET = 200;
    /**
     * City, light and building offsets lift an image's bottom above the horizon line at
     * PERFECT_LINE of the height, after scaleValue.
     */
    public static final int CITY_Y_OFFSET = 56;
    public static final int TRAFFIC_Y_OFFSET = 56;
    public static final int CCTV_Y_OFFSET = 56;

    /**
     * 默认速度
     */
    public static final int CLOUD_TRANSLATE_SPEED = -50;
    /**
     * Pixels per second before scaleValue; negative values move left, and the light shares the
     * road's -300 so both scroll together.
     */
    public static final int SMALL_CLOUD_TRANSLATE_SPEED = -50;
    public static final int CITY_TRANSLATE_SPEED = -50;
    public static final int ROAD_TRANSLATE_SPEED = -300;
    public static final int TRAFFIC_TRANSLATE_SPEED = -300;
    public static final int CCTV_TRANSLATE_SPEED = -150;

    /**
     * 远景元素的索引
     */
    public static final int mSmallCloudIndex = 0;
    /**
     * Each index must equal the element's position in ElementManager, which follows the add order
     * in initElements; a bitmap that fails to decode is skipped and shifts every later position.
     */
    public static final int mCityIndex = 1;
    public static final int mNormalCloudIndex = 2;
    public static final int mRoadIndex = 3;
    public static final int mTrafficLights = 4;
    public static final int mCCTVBuilding = 5;

    /**
     * 帧索引
     */
    public static final int FRAME_INDEX_1 = 0;
    public static final int FRAME_INDEX_2 = 1;
    public static final int FRAME_INDEX_3 = 2;
    public static final int FRAME_INDEX_4 = 3;
    /**
     * Last frame set by a StageEvent; starts at 0 and outlives element rebuilds, so initElements
     * reapplies it.
     */
    private int currentFrame;

    /**
     * 状态索引
     */
    public static final int STATE_INDEX_1 = 0;
    public static final int STATE_INDEX_2 = 1;

    /**
     * 各帧的初始状态
     */
    private SparseArray<SparseArray<AnimatedElement.ElementState>> initialStates;

    /**
     * 事件状态
     */
    private SparseArray<SparseArray<AnimatedElement.ElementState>> eventStates;

    public FarFrame(Context context) {
        this(context, null);
    }

    public FarFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Elements stay empty until onSizeChanged calls initElements with the real size.
     */
    public FarFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundColor(Color.parseColor(BG_COLOR));

        matrix = new Matrix();
        elements = new ElementManager();
    }

    /**
     * Decodes each drawable, derives its start X, end X and Y from the view size, and appends it
     * in fixed order; speeds and small Y offsets go through scaleValue while image sizes come from
     * the decoded bitmap. It only appends, so it needs a fresh ElementManager.
     */
    public void initElements(int width, int height) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        Bitmap bitmap;
        int imageWidth;
        int imageHeight;
        int positionY;
        int translateSpeed;
        Bundle properties;
        AnimatedElement element;

        bitmap = BitmapHelper.decodeResource(getContext(), R.drawable.stage_item_cloud_small, 1);
        // Skips the element when decoding fails or yields an empty image.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            positionY = BitmapHelper.scaleValue(SMALL_CLOUD_Y_OFFSET);
            translateSpeed = BitmapHelper.scaleValue(SMALL_CLOUD_TRANSLATE_SPEED);

            properties = new Bundle();
            // Starts at 20% of the width; after leaving past its own width on the left it
            // re-enters from the right edge, since from_x is the width.
            properties.putInt("vp_position_x", (int)(SMALL_CLOUD_X_OFF_PERCENT * width));
            properties.putInt("from_x", width);
            properties.putInt("from_y", positionY);
            properties.putInt("to_x", -imageWidth);
            properties.putInt("to_y", positionY);
            properties.putLong("translate_speed", translateSpeed);
            properties.putLong("rotate_speed", 0L);
            properties.putLong("alpha_speed", 0L);
            properties.putInt("image_width", imageWidth);
            properties.putInt("image_height", imageHeight);
            properties.putInt("view_width", width);
            properties.putInt("view_height", height);
            properties.putInt("animate_mode", 0);
            element = new AnimatedElement(properties, bitmap);
            elements.addElement(element);
        }

        bitmap = BitmapHelper.decodeResource(getContext(), R.drawable.stage_item_city, 1);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // Bottom sits the scaled offset above the horizon, e.g. height 1000, image height 200
            // and scale 0 give 618 - 200 - 56 + 1 = 363.
            positionY = (int) (height * PERFECT_LINE - imageHeight - BitmapHelper.scaleValue(CITY_Y_OFFSET)) + 1;
            translateSpeed = BitmapHelper.scaleValue(CITY_TRANSLATE_SPEED);

            properties = new Bundle();
            // Tiled element: starts at 0 and resets after scrolling one image width left, where
            // the tiles line up again, so the loop shows no seam.
            properties.putInt("from_x", 0);
            properties.putInt("from_y", positionY);
            properties.putInt("to_x", -imageWidth);
            properties.putInt("to_y", positionY);
            properties.putLong("translate_speed", translateSpeed);
            properties.putLong("rotate_speed", 0L);
            properties.putLong("alpha_speed", 0L);
            properties.putInt("image_width", imageWidth);
            properties.putInt("image_height", imageHeight);
            properties.putInt("view_width", width);
            properties.putInt("view_height", height);
            properties.putInt("animate_mode", 1);
            element = new AnimatedElement(properties, bitmap);
            elements.addElement(element);
        }

        bitmap = BitmapHelper.decodeResource(getContext(), R.drawable.stage_item_cloud, 1);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            positionY = BitmapHelper.scaleValue(CLOUD_Y_OFFSET);
            translateSpeed = BitmapHelper.scaleValue(CLOUD_TRANSLATE_SPEED);

            properties = new Bundle();
            properties.putInt("vp_position_x", (int)(CLOUD_X_OFF_PERCENT * width));
            properties.putInt("from_x", width);
            properties.putInt("from_y", positionY);
            properties.putInt("to_x", -imageWidth);
            properties.putInt("to_y", positionY);
            properties.putLong("translate_speed", translateSpeed);
            properties.putLong("rotate_speed", 0L);
            properties.putLong("alpha_speed", 0L);
            properties.putInt("image_width", imageWidth);
            properties.putInt("image_height", imageHeight);
            properties.putInt("view_width", width);
            properties.putInt("view_height", height);
            properties.putInt("animate_mode", 0);
            element = new AnimatedElement(properties, bitmap);
            elements.addElement(element);
        }

        bitmap = BitmapHelper.decodeResource(getContext(), R.drawable.stage_item_road, 1);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // The road's bottom edge sits on the horizon, e.g. height 1000 and image height 100
            // give 618 - 100 + 1 = 519.
            positionY = (int) (height * PERFECT_LINE - imageHeight) + 1;
            translateSpeed = BitmapHelper.scaleValue(ROAD_TRANSLATE_SPEED);

            properties = new Bundle();
            properties.putInt("from_x", 0);
            properties.putInt("from_y", positionY);
            properties.putInt("to_x", -imageWidth);
            properties.putInt("to_y", positionY);
            properties.putLong("translate_speed", translateSpeed);
            properties.putLong("rotate_speed", 0L);
            properties.putLong("alpha_speed", 0L);
            properties.putInt("image_width", imageWidth);
            properties.putInt("image_height", imageHeight);
            properties.putInt("view_width", width);
            properties.putInt("view_height", height);
            properties.putInt("animate_mode", 1);
            element = new AnimatedElement(properties, bitmap);
            elements.addElement(element);
        }

        bitmap = BitmapHelper.decodeResource(getContext(), R.drawable.stage_item_light, 1);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // Adds 2 rather than 1, so the light sits one pixel lower than the city or building
            // with the same offset.
            positionY = (int) (height * PERFECT_LINE - imageHeight - BitmapHelper.scaleValue(TRAFFIC_Y_OFFSET)) + 2;
            translateSpeed = BitmapHelper.scaleValue(TRAFFIC_TRANSLATE_SPEED);

            properties = new Bundle();
            // Enters from the right edge, as no vp_position_x is given.
            properties.putInt("from_x", width);
            properties.putInt("from_y", positionY);
            properties.putInt("to_x", -imageWidth);
            properties.putInt("to_y", positionY);
            properties.putLong("translate_speed", translateSpeed);
            properties.putLong("rotate_speed", 0L);
            properties.putLong("alpha_speed", 0L);
            properties.putInt("image_width", imageWidth);
            properties.putInt("image_height", imageHeight);
            properties.putInt("view_width", width);
            properties.putInt("view_height", height);
            properties.putInt("animate_mode", 0);
            element = new AnimatedElement(properties, bitmap);
            elements.addElement(element);
        }

        bitmap = BitmapHelper.decodeResource(getContext(), R.drawable.stage_3_item_cctv, 1);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            positionY = (int) (height * PERFECT_LINE - imageHeight - BitmapHelper.scaleValue(CCTV_Y_OFFSET)) + 1;
            translateSpeed = BitmapHelper.scaleValue(CCTV_TRANSLATE_SPEED);

            properties = new Bundle();
            properties.putInt("from_x", width);
            properties.putInt("from_y", positionY);
            properties.putInt("to_x", -imageWidth);
            properties.putInt("to_y", positionY);
            properties.putLong("translate_speed", translateSpeed);
            properties.putLong("rotate_speed", 0L);
            properties.putLong("alpha_speed", 0L);
            properties.putInt("image_width", imageWidth);
            properties.putInt("image_height", imageHeight);
            properties.putInt("view_width", width);
            properties.putInt("view_height", height);
            properties.putInt("animate_mode", 0);
            element = new AnimatedElement(properties, bitmap);
            elements.addElement(element);
        }

        /**
         * 各帧的初始状态。
         */
        initialStates = new SparseArray();
        // Frame 1: everything moves except the hidden building.
        SparseArray<AnimatedElement.ElementState> states1 = new SparseArray();
        states1.put(mSmallCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states1.put(mNormalCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states1.put(mCityIndex, AnimatedElement.ElementState.STATE_MOVE);
        states1.put(mRoadIndex, AnimatedElement.ElementState.STATE_MOVE);
        states1.put(mTrafficLights, AnimatedElement.ElementState.STATE_MOVE);
        states1.put(mCCTVBuilding, AnimatedElement.ElementState.STATE_HIDE);
        initialStates.put(FRAME_INDEX_1, states1);

        // Frame 2: clouds drift while city and road are paused and the light and building are
        // hidden.
        SparseArray<AnimatedElement.ElementState> states2 = new SparseArray();
        states2.put(mSmallCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states2.put(mNormalCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states2.put(mCityIndex, AnimatedElement.ElementState.STATE_PAUSE);
        states2.put(mRoadIndex, AnimatedElement.ElementState.STATE_PAUSE);
        states2.put(mTrafficLights, AnimatedElement.ElementState.STATE_HIDE);
        states2.put(mCCTVBuilding, AnimatedElement.ElementState.STATE_HIDE);
        initialStates.put(FRAME_INDEX_2, states2);

        // Frame 3: the building appears and moves while the light is hidden.
        SparseArray<AnimatedElement.ElementState> states3 = new SparseArray();
        states3.put(mSmallCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states3.put(mNormalCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states3.put(mCityIndex, AnimatedElement.ElementState.STATE_MOVE);
        states3.put(mRoadIndex, AnimatedElement.ElementState.STATE_MOVE);
        states3.put(mTrafficLights, AnimatedElement.ElementState.STATE_HIDE);
        states3.put(mCCTVBuilding, AnimatedElement.ElementState.STATE_MOVE);
        initialStates.put(FRAME_INDEX_3, states3);

        // Frame 4: road paused, city still moving, light and building hidden.
        SparseArray<AnimatedElement.ElementState> states4 = new SparseArray();
        states4.put(mSmallCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states4.put(mNormalCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        states4.put(mCityIndex, AnimatedElement.ElementState.STATE_MOVE);
        states4.put(mRoadIndex, AnimatedElement.ElementState.STATE_PAUSE);
        states4.put(mTrafficLights, AnimatedElement.ElementState.STATE_HIDE);
        states4.put(mCCTVBuilding, AnimatedElement.ElementState.STATE_HIDE);
        initialStates.put(FRAME_INDEX_4, states4);

        /**
         * 事件产生的状态。
         */
        eventStates = new SparseArray();
        // Event state 0 sets city and road moving again in frame 2, with the light and building
        // hidden.
        SparseArray<AnimatedElement.ElementState> eventState1 = new SparseArray<AnimatedElement.ElementState>();
        eventState1.put(mSmallCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        eventState1.put(mNormalCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        eventState1.put(mCityIndex, AnimatedElement.ElementState.STATE_MOVE);
        eventState1.put(mRoadIndex, AnimatedElement.ElementState.STATE_MOVE);
        eventState1.put(mTrafficLights, AnimatedElement.ElementState.STATE_HIDE);
        eventState1.put(mCCTVBuilding, AnimatedElement.ElementState.STATE_HIDE);
        eventStates.put(STATE_INDEX_1, eventState1);

        // Event state 1 pauses city and road, the same as frame 2's initial states.
        SparseArray<AnimatedElement.ElementState> eventState2 = new SparseArray<AnimatedElement.ElementState>();
        eventState2.put(mSmallCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        eventState2.put(mNormalCloudIndex, AnimatedElement.ElementState.STATE_MOVE);
        eventState2.put(mCityIndex, AnimatedElement.ElementState.STATE_PAUSE);
        eventState2.put(mRoadIndex, AnimatedElement.ElementState.STATE_PAUSE);
        eventState2.put(mTrafficLights, AnimatedElement.ElementState.STATE_HIDE);
        eventState2.put(mCCTVBuilding, AnimatedElement.ElementState.STATE_HIDE);
        eventStates.put(STATE_INDEX_2, eventState2);

        // 先初始化为 FRAME_INDEX_1，再应用当前帧。
        applyFrame(FRAME_INDEX_1);
        // If currentFrame lies past the table, applyFrame returns early and the frame 1 states
        // just set remain in force.
        applyFrame(currentFrame);
    }

    /**
     * Unregistering stops frame and state events, and paused makes onDraw skip, which also ends
     * the invalidate chain.
     */
    public void onPause() {
        EventBus.getDefault().unregister(this);
        paused = true;
    }

    /**
     * invalidate restarts the draw loop that onPause halted.
     */
    public void onResume() {
        EventBus.getDefault().register(this);
        paused = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {

        super.onSizeChanged(width, height, oldw, oldh);

        // elements is set in the constructor, so every size change discards the old manager and
        // initElements recreates the elements for the new size.
        if (elements != null) {
            elements = new ElementManager();
            initElements(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draws before updating, so a frame shows the positions computed on the previous pass;
        // invalidate is requested only while some element moves, so an all-paused scene stops
        // redrawing until something invalidates the view again, such as onResume.
        if (!paused) {
            super.onDraw(canvas);

            if (elements != null) {
                elements.drawAll(canvas, matrix);

                if (elements.updateAll()) {
                    invalidate();
                }
            }

            // Blocks for DRAW_SLEEP_TIME ms before returning, spacing frames; an interrupt just
            // ends the wait early.
            try {
                Thread.sleep(DRAW_SLEEP_TIME);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * EventBus delivers this on the main thread while the view is registered; the stage number is
     * used directly as a frame index into initialStates.
     */
    public void onEventMainThread(StageEvent event) {
        currentFrame = event.getStage();
        applyFrame(currentFrame);
    }

    public void onEventMainThread(FrameStateEvent event) {
        // Ignored unless the event targets the current frame and that frame is FRAME_INDEX_2;
        // stateIndex picks the eventStates set, e.g. (1, 1) pauses city and road and (1, 0) sets
        // them moving again.
        if (currentFrame == event.getFrameIndex()) {

            if (currentFrame == FRAME_INDEX_2 && eventStates != null
                    && eventStates.size() > event.getStateIndex()) {
                SparseArray<AnimatedElement.ElementState> states = eventStates
                        .get(event.getStateIndex());

                for (int i = 0; i < states.size(); i++) {
                    elements.setElementState(states.keyAt(i), states.valueAt(i));
                }
            }
        }
    }

    /**
     * Does nothing before initElements has built the tables or when frameIndex lies past them;
     * otherwise sets each listed element's state, the keys being element indexes.
     */
    private void applyFrame(int frameIndex) {

        if (elements == null || initialStates == null || initialStates.size() <= frameIndex) {
            return;
        }
        SparseArray<AnimatedElement.ElementState> states = initialStates.get(frameIndex);

        for (int i = 0; i < states.size(); i++) {
            elements.setElementState(states.keyAt(i), states.valueAt(i));
        }
    }

    /**
     * Owns the element list for one view size plus the timestamp of the last advance, so a rebuild
     * also restarts timing.
     */
    class ElementManager {
        private ArrayList<AnimatedElement> elements;

        private long lastUpdate;

        public ElementManager() {
            elements = new ArrayList<AnimatedElement>();
        }

        public void addElement(AnimatedElement element) {
            elements.add(element);
        }

        public void drawAll(Canvas canvas, Matrix matrix) {

            if (elements != null && elements.size() > 0) {
                for (AnimatedElement element : elements) {
                    element.draw(canvas, matrix);
                }
            }
        }

        /**
         * Advances only MOVE elements by the seconds since the previous update and reports whether
         * any moved. With lastUpdate at 0 the interval is 0, so motion never jumps on restart;
         * e.g. 20 ms later the road moves -300 × 0.02 = -6 px at scale 0.
         */
        public boolean updateAll() {

            boolean update = false;

            if (elements != null && elements.size() > 0) {

                long now = System.currentTimeMillis();
                if (lastUpdate == 0L) {
                    lastUpdate = now;
                }
                float interval = (now - lastUpdate) / MIL_TO_SEC;

                for (AnimatedElement element : elements) {
                    if (element.getState() == AnimatedElement.ElementState.STATE_MOVE) {
                        update = true;
                        element.advance(interval);
                    }
                }
            }

            // Resetting to 0 when nothing moved makes the next moving pass start at interval 0
            // instead of covering the whole idle gap.
            if (update) {
                lastUpdate = System.currentTimeMillis();
            } else {
                lastUpdate = 0L;
            }

            return update;
        }

        /**
         * position is a list index matching the index constants; an index at or past the list size
         * is ignored.
         */
        public void setElementState(int position, AnimatedElement.ElementState state) {
            if (elements != null && elements.size() > position) {
                elements.get(position).setState(state);
            }
        }
    }
}
