/*
 * Runs a radar-style screen that finds nearby points of interest and shows how many fall in each
 * of ten fixed categories. onCreate builds the category tiles, starts the pointer animation and
 * asks RadarManager for a location and catalog. On success, counts are filled in, random dot
 * positions are generated, and a scan reveals one category every 100 ms. After the scan, a loop
 * highlights each non-empty category for 2 s with a pulsing glow. A single Handler drives every
 * timed step through message codes 1 (scan), 2 (highlight loop), 3 (fade toggle), 4 and 5 (error
 * tips), and all of them share the categories list and the four animation fields.
 */
package com.baidu.map.components.radar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.uploadpic.fragment.UploadPicFragment.ClickGuard;
import com.baidu.components.radar.RadarManager;
import com.baidu.components.radar.ViewMoreActivity;
import com.baidu.components.radar.model.NamedCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Is also the click listener for every category tile; createViewHolder registers it and tags each
 * tile with its Category so onClick can recover it.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private RelativeLayout radarLayout;
    private TextView tipsView;
    /**
     * Filled once by initCategories; list order is display order and the order both the scan and
     * the highlight loop visit.
     */
    private List<Category> categories = new ArrayList<Category>();
    private ImageView pointerView;

    /**
     * Loaded by startFade and set to null by stopFade. imageAnim and layoutAnim point at whichever
     * of fadeInAnim or fadeOutAnim is currently running on the glow and on radarLayout.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation imageAnim;
    private Animation layoutAnim;

    /**
     * Runs on the thread that creates the activity, so every step below touches views from that
     * thread. arg1 carries a category index and obj carries a view or a Category, depending on
     * what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Scan step: arg1 is the index to reveal. One index past the end finishes the
                // scan, and anything else out of range is dropped.
                case 1: {
                    int firstIndex = msg.arg1;
                    // Scan finished: stop and hide the pointer, show the success tip, then wait
                    // 800 ms before the exit animation, which in turn starts the highlight loop.
                    if (firstIndex == categories.size()) {
                        stopPointerAnimation();
                        hidePointer();
                        showTips(getString(R.string.component_radar_tips_success));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playExitAnimation();
                            }
                        }, 800);
                    } else if (firstIndex >= 0 && firstIndex < categories.size()) {
                        Category firstCategory = categories.get(firstIndex);
                        // A category with results turns active (state 1) and is marked started,
                        // which later makes a click search 500 instead of 2000. An empty one stays
                        // gray (state 2).
                        if (firstCategory.count > 0) {
                            firstCategory.state = 1;
                            firstCategory.start();
                        } else {
                            firstCategory.state = 2;
                        }
                        updateCategoryView(firstCategory);
                        // Dots are added without clearing earlier ones, so the radar fills up with
                        // every category's dots as the scan goes on.
                        placeLightPoints(firstCategory);
                        if (firstIndex < categories.size()) {
                            Message nextMsg = Message.obtain();
                            nextMsg.what = 1;
                            nextMsg.arg1 = firstIndex + 1;
                            // Chains the scan: with ten categories, the last index is shown about
                            // 900 ms after the first, and the finishing message (arg1 == 10) comes
                            // 100 ms after that.
                            handler.sendMessageDelayed(nextMsg, 100);
                        }
                    }
                    break;
                }
                // Highlight loop: arg1 is the index to examine and wraps with modulo, so the loop
                // never ends on its own. obj is the category highlighted last, which must be
                // turned back to plain active.
                case 2: {
                    int categroyListSize = categories.size();
                    int circularIndex = msg.arg1;
                    if (circularIndex >= 0 && circularIndex < categroyListSize) {
                        Category lastCategory = null;
                        // The previous highlight is reset before the new one starts. Its
                        // updateCategoryView calls stopFade, which removes every pending fade
                        // message and nulls the animations, so doing this after startFade would
                        // cancel the new glow.
                        if (msg.obj instanceof Category) {
                            lastCategory = (Category) msg.obj;
                            lastCategory.state = 1;
                            updateCategoryView(lastCategory);
                            clearLightPoints();
                        }

                        final Category circularCategory = categories.get(circularIndex);
                        // A category with results becomes state 3 (active with pulsing glow) and
                        // holds the highlight for 2000 ms. Its message carries it as obj so the
                        // next step can reset it.
                        if (circularCategory.count > 0) {
                            circularCategory.state = 3;
                            Message nextMsg = Message.obtain();
                            nextMsg.what = 2;
                            nextMsg.arg1 = (circularIndex + 1) % categroyListSize;
                            nextMsg.obj = circularCategory;
                            placeLightPoints(circularCategory);
                            handler.sendMessageDelayed(nextMsg, 2000);
                        } else {
                            Message nextMsg = Message.obtain();
                            nextMsg.what = 2;
                            nextMsg.arg1 = (circularIndex + 1) % categroyListSize;
                            if (null != lastCategory) {
                                nextMsg.obj = lastCategory;
                            }
                            handler.sendMessage(nextMsg);
                        }

                        // Runs after the state change above. For state 3 this starts the glow, and
                        // for a skipped empty category it re-renders gray and stops any fade.
                        updateCategoryView(circularCategory);
                    }
                    break;
                }
                // Toggles fade-in and fade-out on both the glow view and radarLayout. A null
                // imageAnim means stopFade ran, so a late message does nothing.
                case 3: {// control fade animation
                    if (msg.obj instanceof ImageView && null != imageAnim && null != radarLayout) {
                        ImageView imageView = (ImageView) msg.obj;

                        imageView.clearAnimation();
                        // The two fields are compared with the two instances loaded by startFade.
                        // The same instance runs on both views, so both always flip together.
                        if (imageAnim.equals(fadeInAnim)) {
                            imageView.setAnimation(fadeOutAnim);
                            imageAnim = fadeOutAnim;
                        } else if (imageAnim.equals(fadeOutAnim)) {
                            imageView.setAnimation(fadeInAnim);
                            imageAnim = fadeInAnim;
                        }
                        imageAnim.start();

                        radarLayout.clearAnimation();
                        if (layoutAnim.equals(fadeInAnim)) {
                            radarLayout.setAnimation(fadeOutAnim);
                            layoutAnim = fadeOutAnim;
                        } else if (layoutAnim.equals(fadeOutAnim)) {
                            radarLayout.setAnimation(fadeInAnim);
                            layoutAnim = fadeInAnim;
                        }
                        layoutAnim.start();

                        Message nextMsg = Message.obtain();
                        nextMsg.what = 3;
                        nextMsg.obj = imageView;
                        // Fade-in lasts 1500 ms before the next toggle and fade-out lasts 500 ms,
                        // giving a 2 s pulse that matches the highlight time.
                        if (layoutAnim.equals(fadeInAnim)) {
                            handler.sendMessageDelayed(nextMsg, 1500);
                        } else if (imageAnim.equals(fadeOutAnim)) {
                            handler.sendMessageDelayed(nextMsg, 500);
                        }
                    }
                    break;
                }
                // Codes 4 and 5 are sent only from the locating error callback; they only change
                // the tip text, and the scan never starts.
                case 4:// failed to get location
                    showTips(getString(R.string.component_radar_tips_loc_fail));
                    break;
                case 5:// no connection
                    showTips(getString(R.string.component_radar_tips_net_fail));
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private RadarManager radarManager;

    /**
     * Runs setup in a fixed order: tiles must exist before initViews adds them to the rows, and
     * all tiles must be gray before locating can light any of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_radar_main);
        radarManager = new RadarManager(this);
        radarManager.reportPageView();
        // A page-exit report is sent when there are no extras, or when the "from" extra is empty
        // or anything other than "map". The screen still loads in every case.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            radarManager.reportPageExit();
        }
        if (bundle != null) {
            String fromMap = bundle.getString("from");
            if (TextUtils.isEmpty(fromMap)) {
                radarManager.reportPageExit();
            } else if (!fromMap.equals("map")) {
                radarManager.reportPageExit();
            }
        }
        initCategories();
        initViews();

        startPointerAnimation();
        resetCategories();
        startLocating();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole app process after the activity is destroyed, so pending handler messages
        // and any other component in the same process end with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Callback order matters on success: counts must be set before dots are generated, because
     * generateRandomPoints sizes each dot list from count, and the dots must exist before
     * startScan, because placeLightPoints reads category.points.
     */
    private void startLocating() {
        showTips(getString(R.string.component_radar_tips_locating));
        radarManager.startLocating(new RadarManager.ResultCallback<ArrayList<NamedCount>>() {

            @Override
            public void onSuccess(ArrayList<NamedCount> result) {
                applyCatalog(result);
                generateRandomPoints();
                showTips(getString(R.string.component_radar_tips_scanning));
                startScan();
            }

            @Override
            public void onError(RadarManager.ErrorCode errNo) {
                // Any error stops the rotating pointer but leaves it visible. Location, unknown,
                // timeout and city-id errors share the location tip, network errors get their own
                // tip, and other codes change nothing on screen.
                stopPointerAnimation();
                switch (errNo) {
                    case LOCATION_ERR:
                    case UNKNOW_ERR:
                    case TIME_OUT:
                    case GET_CITYID_ERR:
                        handler.sendEmptyMessage(4);
                        break;
                    case NET_ERR:
                        handler.sendEmptyMessage(5);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fills in each category's POI count from the catalog list.
     */
    private void applyCatalog(ArrayList<NamedCount> catalogList) {
        // Matches each returned name case-insensitively against the same localized strings used as
        // tile names, then copies its count to the category with the paired id. Names that match
        // no tile are ignored. A repeated name overwrites the earlier count, and a null or empty
        // list leaves every count at 0.
        if (null != catalogList && !catalogList.isEmpty()) {
            for (NamedCount catalogItemModel : catalogList) {
                if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_bank))) {// 银行
                    Category category = findCategory(9);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_bath))) {// 洗浴
                    Category category = findCategory(10);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_bus_station))) {// 公交
                    Category category = findCategory(7);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_delicacy))) {// 美食
                    Category category = findCategory(1);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_hotel))) {// 酒店
                    Category category = findCategory(2);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_ktv))) {// KTV
                    Category category = findCategory(3);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_groupon))) {// 团购
                    Category category = findCategory(5);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_petrol_station))) {// 加油站
                    Category category = findCategory(8);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_super_market))) {// 超市
                    Category category = findCategory(6);
                    category.count = catalogItemModel.count;
                } else if (catalogItemModel.name.equalsIgnoreCase(getString(R.string.component_radar_cat_cinema))) {// 电影
                    Category category = findCategory(4);
                    category.count = catalogItemModel.count;
                }
            }
        }
    }

    /**
     * Creates the ten categories with ids 1 to 10. Each gets its tile view, label and two icons:
     * one for the active states 1 and 3, and one for gray state 2. The first five go in the top
     * row and the rest in the bottom row, as laid out by initViews.
     */
    private void initCategories() {
        Category categroy;

        categroy = new Category();
        categroy.id = 1;
        categroy.name = getString(R.string.component_radar_cat_delicacy);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 2;
        categroy.name = getString(R.string.component_radar_cat_hotel);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_left;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 3;
        categroy.name = getString(R.string.component_radar_cat_ktv);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 4;
        categroy.name = getString(R.string.component_radar_cat_cinema);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_straight_horizontal;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 5;
        categroy.name = getString(R.string.component_radar_cat_groupon);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_center;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 6;
        categroy.name = getString(R.string.component_radar_cat_super_market);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_dest;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 7;
        categroy.name = getString(R.string.component_radar_cat_bus_station);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 8;
        categroy.name = getString(R.string.component_radar_cat_petrol_station);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 9;
        categroy.name = getString(R.string.component_radar_cat_bank);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1_night;

        categories.add(categroy);

        categroy = new Category();
        categroy.id = 10;
        categroy.name = getString(R.string.component_radar_cat_bath);
        categroy.viewHolder = createViewHolder(categroy);
        categroy.viewHolder.nameView.setText(categroy.name);

        categroy.activeIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3;
        categroy.inactiveIconRes = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2_night;

        categories.add(categroy);
    }

    /**
     * Linear search returning the first category with this id, or null when none matches.
     * applyCatalog only asks for ids 1 to 10, which initCategories always creates.
     */
    private Category findCategory(int catid) {
        Category category = null;
        for (Category civ : categories) {
            if (civ.id == catid) {
                category = civ;
                break;
            }
        }
        return category;
    }

    private void initViews() {
        radarLayout = (RelativeLayout) findViewById(R.id.layout_middle);
        tipsView = (TextView) findViewById(R.id.textview_tips);
        LinearLayout catsLine1 = (LinearLayout) findViewById(R.id.layout_cats_line1);
        LinearLayout catsLine2 = (LinearLayout) findViewById(R.id.layout_cats_line2);

        // Every tile except the first in each row (indexes 0 and 5) gets a 13 dp left margin, so
        // the gaps fall between tiles and not at a row's start.
        int size = categories.size();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dpToPx(13);
        for (int i = 0; i < size; i++) {
            if (i != 0 && i != 5) {
                categories.get(i).viewHolder.rootView.setLayoutParams(lp);
            }

            if (i < 5) {
                catsLine1.addView(categories.get(i).viewHolder.rootView);
            } else {
                catsLine2.addView(categories.get(i).viewHolder.rootView);
            }
        }

        ImageView closeImageView = (ImageView) findViewById(R.id.imageview_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // View-more opens only after a location has arrived. It passes the city name and the last
        // point's x and y to ViewMoreActivity as "cityName", "geoX" and "geoY".
        LinearLayout viewmorellt = (LinearLayout) findViewById(R.id.llt_viewmore);
        viewmorellt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasLocation()) {
                    radarManager.reportCancel();
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    int geoX = radarManager.getLastPoint().x;
                    int geoY = radarManager.getLastPoint().y;

                    String cityName = radarManager.cityName;

                    bundle.putString("cityName", cityName);
                    bundle.putInt("geoX", geoX);
                    bundle.putInt("geoY", geoY);
                    i.putExtras(bundle);
                    i.setClass(MainActivity.this, ViewMoreActivity.class);
                    startActivity(i);
                }

            }
        });
    }

    /**
     * Inflates one tile and keeps references to its child views so updateCategoryView can restyle
     * them without looking them up again.
     */
    private ViewHolder createViewHolder(Category category) {
        ViewHolder viewHolder = new ViewHolder();
        View categoryView = View.inflate(this, R.layout.component_radar_cat_item, null);

        viewHolder.rootView = categoryView;
        viewHolder.iconView = (ImageView) categoryView.findViewById(R.id.imageview_icon);
        viewHolder.nameView = (TextView) categoryView.findViewById(R.id.textview_name);
        viewHolder.countView = (TextView) categoryView.findViewById(R.id.textview_count);
        viewHolder.lightBgView = (ImageView) categoryView.findViewById(R.id.imageview_light_bg);

        categoryView.setTag(category);
        categoryView.setOnClickListener(this);

        return viewHolder;
    }

    private void startPointerAnimation() {
        pointerView = (ImageView) findViewById(R.id.imageview_pointer);
        // The loaded set is cast to AnimationSet and given a linear interpolator so the pointer
        // moves at a constant rate.
        AnimationSet radarAnimation = (AnimationSet) AnimationUtils.loadAnimation(this,
                com.baidu.navisdk.R.anim.nsdk_anim_rg_desc_win_enter);
        LinearInterpolator linear = new LinearInterpolator();
        radarAnimation.setInterpolator(linear);
        pointerView.setAnimation(radarAnimation);
        radarAnimation.start();
        pointerView.setVisibility(View.VISIBLE);
    }

    /**
     * Guarded against null because pointerView is assigned only in startPointerAnimation.
     * hidePointer has no guard and relies on that method having run first.
     */
    final void stopPointerAnimation() {
        if (null != pointerView) {
            pointerView.clearAnimation();
        }
    }

    private void hidePointer() {
        pointerView.setVisibility(View.GONE);
    }

    /**
     * Puts every tile in gray state 2 with no count and no glow, which is the look shown while
     * locating.
     */
    private void resetCategories() {
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            Category category = categories.get(i);
            category.state = 2;
            updateCategoryView(category);
        }
    }

    final void startScan() {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * Slides radarLayout out over 500 ms, then starts the highlight loop once the 500 ms has
     * passed.
     */
    private void playExitAnimation() {
        Animation outAnimation = AnimationUtils.loadAnimation(this, com.baidu.navisdk.R.anim.nsdk_anim_rg_desc_win_exit);
        outAnimation.setDuration(500);
        radarLayout.startAnimation(outAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCircularLoop();
            }
        }, 500);
    }

    /**
     * Removes the dots that piled up during the scan, so the loop starts with an empty radar and
     * shows only the highlighted category's dots.
     */
    private void startCircularLoop() {
        clearLightPoints();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    private void showTips(String tips) {
        tipsView.setText(tips);
    }

    /**
     * Returns without change when the category or any of its icon, count or name views is missing.
     * A state other than 1, 2 or 3, such as the constructor's -1, also leaves the tile as it is.
     */
    private void updateCategoryView(Category category) {
        if (null == category || null == category.viewHolder || null == category.viewHolder.iconView
                || null == category.viewHolder.countView || null == category.viewHolder.nameView) {
            return;
        }

        ImageView iconImageView = category.viewHolder.iconView;
        TextView nameTextView = category.viewHolder.nameView;
        TextView countTextView = category.viewHolder.countView;
        ImageView lightBgImageView = category.viewHolder.lightBgView;

        switch (category.state) {
            case 1:
                iconImageView.setBackgroundResource(category.activeIconRes);
                nameTextView.setTextColor(getResources().getColor(R.color.component_radar_cat_name_white));
                // Counts up to 99 show as the number, so 42 shows "42"; larger counts show "99+",
                // so 150 shows "99+".
                if (category.count <= 99) {
                    countTextView.setText(Integer.toString(category.count));
                } else if (category.count > 99) {
                    countTextView.setText("99+");
                }
                countTextView.setVisibility(View.VISIBLE);
                lightBgImageView.setVisibility(View.GONE);
                // Stopping here also cancels the glow pulse of any other category, because
                // stopFade removes every pending fade message and clears the shared animation
                // fields.
                stopFade(lightBgImageView);
                break;
            case 2:
                iconImageView.setBackgroundResource(category.inactiveIconRes);
                nameTextView.setTextColor(getResources().getColor(R.color.component_radar_cat_name_gray));
                countTextView.setText(null);
                countTextView.setVisibility(View.GONE);
                lightBgImageView.setVisibility(View.GONE);
                stopFade(lightBgImageView);
                break;
            case 3:
                iconImageView.setBackgroundResource(category.activeIconRes);
                nameTextView.setTextColor(getResources().getColor(R.color.component_radar_cat_name_white));
                if (category.count <= 99) {
                    countTextView.setText(Integer.toString(category.count));
                } else if (category.count > 99) {
                    countTextView.setText("99+");
                }
                countTextView.setVisibility(View.VISIBLE);
                lightBgImageView.setVisibility(View.VISIBLE);
                startFade(lightBgImageView);
                break;
        }
    }

    /**
     * Dots are stored centered on (0, 0) within radius 70. Each one is shifted into a 280-unit
     * square by adding 140 and subtracting 6, then scaled to radarLayout's measured size. For
     * example, a 560 px layout at density 2 is 280 dp, so the scale is 1.0, and x = 70 becomes 204
     * dp, or 408 px of left margin. A layout not yet measured has size 0, which puts every dot at
     * the top-left corner.
     */
    private void placeLightPoints(Category category) {
        List<LightPoint> radarPointList = category.points;
        double width = pxToDp(radarLayout.getMeasuredWidth());
        double height = pxToDp(radarLayout.getMeasuredHeight());
        double xScale = width / 280;
        double yScale = height / 280;

        int size = radarPointList.size();
        for (int i = 0; i < size; i++) {
            LightPoint point = radarPointList.get(i);
            ImageView pointView = (ImageView) View.inflate(this, R.layout.component_radar_light_point, null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dpToPx((int) Math.floor((point.x - 6 + 140) * xScale));
            lp.topMargin = dpToPx((int) Math.floor((point.y - 6 + 140) * yScale));

            pointView.setLayoutParams(lp);
            radarLayout.addView(pointView);
        }
    }

    /**
     * Removes every child of radarLayout, not only dots, so any other view added there would also
     * be removed.
     */
    private void clearLightPoints() {
        radarLayout.removeAllViews();
    }

    /**
     * Loads fresh fade animations each time and runs the same fade-in instance on the glow and on
     * radarLayout. It then schedules the first toggle after 1500 ms, when the fade-in phase ends.
     */
    private void startFade(ImageView imageView) {
        if (null != imageView) {
            fadeInAnim = AnimationUtils.loadAnimation(this, com.baidu.navisdk.R.anim.nsdk_anim_fade_in);
            fadeOutAnim = AnimationUtils.loadAnimation(this, com.baidu.navisdk.R.anim.nsdk_anim_fade_out);

            // fade in
            imageView.setAnimation(fadeInAnim);
            imageAnim = fadeInAnim;
            imageAnim.start();
            radarLayout.setAnimation(fadeInAnim);
            layoutAnim = fadeInAnim;
            layoutAnim.start();

            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = imageView;
            handler.sendMessageDelayed(msg, 1500);
        }
    }

    /**
     * removeMessages(3) cancels pending toggles for every view, not only this one. Nulling the
     * fields makes any fade message still being handled a no-op.
     */
    private void stopFade(ImageView imageView) {
        if (null != imageView) {
            imageView.clearAnimation();
            handler.removeMessages(3);
            fadeInAnim = null;
            fadeOutAnim = null;
            imageAnim = null;
            layoutAnim = null;
        }
    }

    /**
     * Rounds to the nearest pixel: 13 dp at density 1.5 is 19.5 + 0.5, giving 20 px.
     */
    private int dpToPx(int dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding: 560 px at density 2 gives 280 dp.
     */
    private int pxToDp(int pxValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Generates up to 100 random points per category inside a circle of
     * radius 70. 将分散的poi排布
     */
    final void generateRandomPoints() {
        // Makes min(count, 100) dots per category, so a count of 250 gives 100 dots and a count of
        // 0 gives an empty list. Each axis is drawn from -70 to 69.
        Random random = new Random();
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            Category category = categories.get(i);
            category.points = new ArrayList<LightPoint>();

            int count = category.count;
            for (int j = 0; j < count && j < 100; j++) {
                LightPoint point = new LightPoint();
                point.x = random.nextInt(140) - 70;
                point.y = random.nextInt(140) - 70;
                // Rejection sampling: a point outside radius 70 is thrown away and the same slot
                // is drawn again. About 79% of draws (pi/4) land inside, so retries are few.
                if (point.x * point.x + point.y * point.y > 70 * 70) {
                    j--;
                    continue;
                }
                category.points.add(point);
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * state is -1 before resetCategories, 2 for gray with no count, 1 for active with count, and 3
     * for active with count and pulsing glow. started is set only during the scan, for categories
     * whose count is above zero.
     */
    class Category {
        int id;// category id
        int count;// category count
        int state;// category state
        ViewHolder viewHolder;
        int activeIconRes;// highlighted icon resource id
        int inactiveIconRes;// gray icon resource id
        List<LightPoint> points;// randomly generated points for light effect.
        String name;
        private boolean started;// category start

        public Category() {
            id = -1;
            count = 0;
            state = -1;
            started = false;
        }

        void start() {
            started = true;
        }

        boolean isStarted() {
            return started;
        }
    }

    class LightPoint {
        int x;
        int y;
    }

    class ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView countView;
        ImageView lightBgView;
    }

    /**
     * Only tile views carry a Category tag, because the close and view-more views have their own
     * listeners. Clicks do nothing until a location exists. Categories marked started during the
     * scan search radius 500, and the rest search 2000.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Category) {
            if (!hasLocation()) {
                return;
            }
            final Category category = (Category) tag;
            if (!category.isStarted()) {
                radarManager.reportSearch(category.name);
                searchNearby(category.name, 2000);
            } else {
                radarManager.reportSearch(category.name);
                searchNearby(category.name, 500);
            }

        }
    }

    /**
     * A location counts as present only when both x and y are nonzero, so a last point with either
     * coordinate at 0 is treated as no location.
     */
    private boolean hasLocation() {
        return radarManager.getLastPoint().x != 0 && radarManager.getLastPoint().y != 0;
    }

    /**
     * The rapid-click check runs first, so a rapid click never reaches radarManager.searchNearby.
     * After that, its boolean result picks the failure toast or the opening toast.
     */
    private void searchNearby(String name, int radius) {
        if (ClickGuard.isRapidClick()) {
            Toast.makeText(this, getString(R.string.component_radar_tips_fask_click), Toast.LENGTH_SHORT).show();
        } else if (!radarManager.searchNearby(name, radius)) {
            Toast.makeText(this, getString(R.string.component_radar_tips_search_fail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.component_radar_tips_open_baidu_map_ing), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
