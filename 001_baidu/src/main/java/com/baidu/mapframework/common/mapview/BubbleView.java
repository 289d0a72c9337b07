/*
 * Builds a map pop-up bubble from an inflated Android layout and snapshots it off-screen into
 * bitmaps, so the base map's popup layer can draw it. showBubble fills the title, description and
 * place fields through updateMemberVar, arms an optional auto-hide timer, then calls updateLayers.
 * updateLayers measures and captures the view and pushes a Bundle to the map controller; the
 * Bundle holds the position, the size and raw pixel buffers for each button state. The anchor
 * point, offset, button visibility and icon width kept in fields are shared between these steps,
 * so they must be set before updateLayers runs. hide clears and hides the same layer, and the
 * timer's Runnable calls it.
 */
package com.baidu.mapframework.common.mapview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.Overlay;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.nio.ByteBuffer;

public class BubbleView implements View.OnClickListener {

    /**
     * Values in dp, multiplied by density in setScrPos to reserve horizontal room; e.g. at density
     * 2 with buttons shown, (80 + 70) * 2 = 300 px are taken off the parent width.
     */
    private static int BTN_WIDTH = 80;
    private static int BTN_MARGIN = 70;
    /**
     * Wrap-content params with top-left gravity, handed out by getLayoutParams for whoever adds
     * the root view to a FrameLayout.
     */
    private FrameLayout.LayoutParams mBubbleLp = null;

    private ImageButton mBtnLeft, mBtnRight;
    private LinearLayout mBody;
    private LinearLayout mPlaceLinearLayout;
    private TextView mTitle, mDesc;
    private TextView mPlacePriceTextView;
    private ImageButton mMylocBtn;
    /**
     * Receives left, right and body clicks from onClick; while null, clicks are ignored.
     */
    private IBubbleClickListener mListener;

    /**泡泡样式的枚举类型**/
    private BubbleViewType mType;

    /**
     * Fetched once in the constructor; showBubble does nothing while it is null.
     */
    private Projection mProj;

    /**泡泡显示与隐藏的回调**/
    private BubleViewCallback mCallback;
    private MapController mMapController;

    /**泡泡的左右button是否显示**/
    private boolean mShowBtn = true;
    /**泡泡body区域是否可以点击**/
    private boolean mCanClick = true;

    /**偏移量**/
    private int mOffset = 0;
    /**泡泡是否显示**/
    private boolean mIsShow = false;

    /**泡泡图标宽度**/
    private int mIconWidth = 88;
    /**
     * Starts at (0, 0) so getGeoPoint has a value before the first show; setGeoPos later stores
     * the caller's own object here.
     */
    private GeoPoint mGeoPoint = new GeoPoint(0, 0);
    /**泡泡显示的屏幕坐标**/
    private Point mScrPt = new Point(0, 0);

    private View mRootView;

    /**
     * Wires all four clickable views to this listener and starts the root INVISIBLE, since the map
     * draws the bitmap copy rather than this view. A map view must already exist in
     * MapViewFactory, because its projection and controller are read here without a null check.
     */
    public BubbleView() {
        mRootView = View.inflate(MapSdk.getContext(),R.layout.bubbleview, null);
        mBubbleLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mBubbleLp.gravity = Gravity.LEFT | Gravity.TOP;
        if (mRootView != null) {
            mBtnLeft = (ImageButton) (mRootView.findViewById(R.id.leftBtn));
            mBtnRight = (ImageButton) (mRootView.findViewById(R.id.rightBtn));
            mBody = (LinearLayout) (mRootView.findViewById(R.id.mainView));
            mTitle = (TextView) (mRootView.findViewById(R.id.titleTV));
            mDesc = (TextView) (mRootView.findViewById(R.id.descTV));
            float density = SysOSAPIv2.getInstance().getDensity();
            // 10 dp of side padding; e.g. at density 3 this is 30 px. The same padding is
            // reapplied before every snapshot.
            mBtnLeft.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
            mBtnRight.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
            mBtnLeft.setOnClickListener(this);
            mBtnRight.setOnClickListener(this);
            mBody.setOnClickListener(this);
            mRootView.setOnClickListener(this);
            mRootView.setVisibility(View.INVISIBLE);
            mPlaceLinearLayout = (LinearLayout) (mRootView.findViewById(R.id.place_layout));
            mPlacePriceTextView = (TextView) (mRootView.findViewById(R.id.bubble_price_textview));
            mMylocBtn = (ImageButton) (mRootView.findViewById(R.id.mylocal_btn));
        }

        // The projection and controller are cached here and reused by later calls, so the bubble
        // stays bound to the map view that existed at construction.
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        mProj = mapView.getProjection();
        mMapController = mapView.getController();
    }

    /**
     * 获取泡泡坐标点
     *
     * @return
     */
    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * 设置泡泡的左右图标是否显示
     *
     * @param bBtnShow true 显示左右图标
     *                 false 不显示左右图标
     */
    public void setBtnShow(boolean bBtnShow) {
        // Besides visibility, this flag narrows the text width in setScrPos, sets showLR and
        // chooses 4 or 2 state images in buildBundle.
        mShowBtn = bBtnShow;
        if (mShowBtn) {
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnRight.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
        } else {
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
            mRootView.findViewById(R.id.leftdivider).setVisibility(View.GONE);
            mRootView.findViewById(R.id.rightdivider).setVisibility(View.GONE);
        }
    }

    /**
     * 显示泡泡，可支持多行，
     *
     * @param geoPt        锚点
     * @param title        主标题
     * @param desc         次级标题描述
     * @param offSet       大头针偏移高度
     * @param bSingleLine  true 单行显示
     *                     false 支持多行显示
     * @param placeBundle  客户端传入的地点属性内容
     * @param type         泡泡样式类型
     */
    public void showBubble(GeoPoint geoPt, String title, String desc, int offSet, boolean bSingleLine, Bundle placeBundle, BubbleViewType type) {
        MapGLSurfaceView view = MapViewFactory.getInstance().getMapView();
        // Skips everything in street-road mode, without a projection, or without a point. Content
        // and position are set before the snapshot in updateLayers, so the bitmap matches the new
        // text.
        if ((view == null || !view.isStreetRoad()) && mProj != null && geoPt != null) {
            updateMemberVar(geoPt, title, desc, offSet, bSingleLine, placeBundle, type);
            addShowControl(0);
            setmCanClick(true);
            updateLayers(placeBundle);
        }
    }

    /**
     * 显示泡泡，可支持多行，
     *
     * @param geoPt        锚点
     * @param title        主标题
     * @param desc         次级标题描述
     * @param offSet       大头针偏移高度
     * @param bSingleLine  true 单行显示
     *                     false 支持多行显示
     * @param placeBundle  客户端传入的地点属性内容
     * @param type         泡泡样式类型
     * @param delaySecond  泡泡的自动关闭时间，delaySecond≤0时不自动关闭
     */
    public void showBubble(GeoPoint geoPt, String title, String desc, int offSet, boolean bSingleLine, Bundle placeBundle, BubbleViewType type,
                           int delaySecond) {
        MapGLSurfaceView view = MapViewFactory.getInstance().getMapView();
        if ((view == null || !view.isStreetRoad()) && mProj != null && geoPt != null) {
            updateMemberVar(geoPt, title, desc, offSet, bSingleLine, placeBundle, type);
            // With delaySecond ≤ 0, any pending hide is cancelled and the bubble stays up until
            // hide is called.
            addShowControl(delaySecond);
            setmCanClick(true);
            updateLayers(placeBundle);
        }
    }

    /**
     * 更新成员变量
     *
     * @param geoPt        锚点
     * @param title        标题
     * @param desc         描述
     * @param offSet       偏移量
     * @param bSingleLine  单行多行设置
     * @param placeBundle  地点属性内容
     * @param type         泡泡样式类型
     */
    private void updateMemberVar(GeoPoint geoPt, String title, String desc, int offSet, boolean bSingleLine, Bundle placeBundle, BubbleViewType type) {
        // type must not be null, as the switch below reads it; MYPOSLOCATION shows the location
        // button and uses the mixed-size title.
        mType = type;
        switch (mType) {
            case MYPOSLOCATION:
                mMylocBtn.setVisibility(View.VISIBLE);
                setMyLocationTitle(title, bSingleLine);
                setDesc(desc);
                break;
            default:
                mMylocBtn.setVisibility(View.GONE);
                setTitle(title, bSingleLine);
                setDesc(desc);
                break;
        }
        setOffset(offSet);
        setGeoPos(geoPt);
        setPlaceBundle(placeBundle);
        // Set before the layer push; the auto-hide Runnable checks this flag.
        mIsShow = true;
    }

    /**
     * 泡泡自动关闭时间控制
     *
     * @param delaySecond 时间秒数
     */
    private void addShowControl(int delaySecond) {
        // Cancelling the previous callback lets a repeated show restart the countdown; e.g. 3
        // gives a hide after 3000 ms.
        if (mCallback != null) {
            mRootView.removeCallbacks(mCallback);
        }
        if (delaySecond > 0) {
            mCallback = new BubleViewCallback();
            mRootView.postDelayed(mCallback, delaySecond * 1000);
        }
    }

    /**
     * 更新泡泡layer ：1. 生成数据，2.showLayer和UpdateLayer
     *
     * @param placeBundle 地点属性内容
     */
    public void updateLayers(Bundle placeBundle) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            Overlay popup = mapView.getPopupOverlay();
            if (popup != null) {
                int layerId = popup.mLayerID;
                // A layer id of 0 means no popup layer, and then nothing is pushed.
                if (layerId != 0) {
                    // Status-0 snapshot, used only for its width and height in the Bundle; the
                    // call also refreshes mIconWidth from the left button.
                    Bitmap bmp = getBubbleBmpCache(0);
                    if (bmp != null) {
                        // Data is added first, then the layer is shown, then refreshed, so the
                        // refresh draws the new popup.
                        mMapController.getBaseMap().AddPopupData(buildBundle(placeBundle, bmp));
                        mMapController.getBaseMap().ShowLayers(layerId, true);
                        mMapController.getBaseMap().UpdateLayers(layerId);
                        bmp.recycle();
                    }
                }
            }
        }
    }

    /**
     * 生成数据，并进行数据的封装
     *
     * @param placeBundle 地点属性会内容
     * @param bmp         泡泡背景的bitmap
     * @return
     */
    private Bundle buildBundle(Bundle placeBundle, Bitmap bmp) {
        int layerId = 0;
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            Overlay popup = mapView.getPopupOverlay();
            if (popup != null) {
                layerId = popup.mLayerID;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("layeraddr", layerId);
        bundle.putInt("bshow", 1);
        // Longitude and latitude are truncated to int before being sent as x and y.
        bundle.putInt("x", (int) (mGeoPoint.getLongitude()));
        bundle.putInt("y", (int) (mGeoPoint.getLatitude()));
        bundle.putInt("imgW", bmp.getWidth());
        bundle.putInt("imgH", bmp.getHeight());
        bundle.putInt("showLR", mShowBtn ? 1 : 0);
        bundle.putInt("iconwidth", mIconWidth);
        bmp.recycle();
        String placeTag = "place";
        if (placeBundle != null) {
            // This tag feeds the popname hash, so changing the place source or discount gives a
            // different popup name.
            placeTag += placeBundle.getString("src_name");
            String discount_title = placeBundle.getString("discount_title");
            if (discount_title != null) {
                placeTag += discount_title;
            }
        }
        //使用文字拼接通过hashcode算法确定唯一性。
        bundle.putInt("popname", (mTitle.getText().toString() + mDesc.getText() + (mShowBtn ? "1" : "0") + placeTag).hashCode());

        // With buttons, four states 0–3 are rendered; without, only 0 and 1. An entry can be null
        // when the snapshot is not ARGB_8888.
        int imgCnt = 4;
        if (!mShowBtn) {
            imgCnt = 2;
        }
        for (int i = 0; i < imgCnt; i++) {
            byte[] bmpData = getPopupBmpCacheData(i);
            bundle.putByteArray("imgdata" + i, bmpData);
        }
        // Pin offset scaled by the DPI ratio; e.g. an offset of 20 at ratio 1.5 becomes 30.
        bundle.putInt("yoffset", (int) (mOffset * SysOSAPIv2.getInstance().getDpiRatio()));

        return bundle;
    }

    /**
     * 設置地点属性会内容
     *
     * @param bundle 地点属性会内容
     */
    private void setPlaceBundle(Bundle bundle) {
        // The place row is hidden when there is no bundle or it has no src_name.
        if (bundle == null || bundle.getString("src_name") == null) {
            mPlaceLinearLayout.setVisibility(View.GONE);
            return;
        }
        mPlaceLinearLayout.setVisibility(View.VISIBLE);

        String strDiscount_Title = bundle.getString("discount_title");
        // Discount text wins only when it is non-empty and d_data_type equals "discount", ignoring
        // case; otherwise a non-empty price is shown with a yen sign, else the price view is
        // hidden.
        if (strDiscount_Title != null && strDiscount_Title.length() > 0
                && "discount".equalsIgnoreCase(bundle.getString("d_data_type"))) {
            mPlacePriceTextView.setVisibility(View.VISIBLE);
            mPlacePriceTextView.setText(strDiscount_Title);
        } else {
            bundle.getString("placerate");
            String strPrice = bundle.getString("price");
            if (strPrice != null && !"".equals(strPrice)) {
                mPlacePriceTextView.setVisibility(View.VISIBLE);
                mPlacePriceTextView.setText("￥" + strPrice);
            } else {
                mPlacePriceTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 泡泡的偏移量
     *
     * @param offset
     */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    /**
     * 泡泡的坐标点，会把GeoPoint转成Point类型，设置到mScrPt中
     *
     * @param pt 泡泡的地图坐标点
     */
    public void setGeoPos(GeoPoint pt) {
        mGeoPoint = pt;
        // Converts the map point into screen pixels written into mScrPt.
        mProj.toPixels(mGeoPoint, mScrPt);

        setScrPos(mScrPt.x, mScrPt.y);
    }

    /**
     * 根据父View宽度设置标题和描述的最大宽度，并测量泡泡View
     *
     * @param x
     * @param y
     */
    private void setScrPos(int x, int y) {
        // x and y do not place the view here; the method only caps the text width and re-measures.
        // The root must already have a parent. A parent width of 0 (not laid out yet) falls back
        // to screen width; e.g. 1080 px at density 3 with buttons gives 1080 - 450 = 630 px.
        View v = (View) mRootView.getParent();
        int pw = v.getWidth();
        if (pw <= 0) {
            pw = SysOSAPIv2.getInstance().getScreenWidth();
        }
        float density = SysOSAPIv2.getInstance().getDensity();
        int maxWidth = pw - (int) ((BTN_WIDTH + BTN_MARGIN) * density);
        if (!mShowBtn) {
            maxWidth = pw - (int) ((BTN_MARGIN) * density);
        }
        mTitle.setMaxWidth(maxWidth);
        mDesc.setMaxWidth(maxWidth);

        // Both measure specs of 0 mean UNSPECIFIED, so the view sizes to its content.
        mRootView.measure(0, 0);
    }

    /**
     * 设置点击Listener
     *
     * @param listener
     */
    public void setClickListener(IBubbleClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置主标题
     *
     * @param title      标题文字
     * @param bSingleLine 单行多行设置
     */
    public void setTitle(CharSequence title, boolean bSingleLine) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setSingleLine(bSingleLine);
        mTitle.setText(title);
    }

    /**
     * 设置主标题--POS标题
     *
     * @param title 显示的文字
     * @param bSingleLine 单行多行设置
     */
    private void setMyLocationTitle(CharSequence title, boolean bSingleLine) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setSingleLine(bSingleLine);

        // The first three characters get 16 sp and characters from index 4 to the end get 12 sp,
        // while index 3 keeps the TextView's size. The title needs at least 4 characters for these
        // ranges.
        int stringLength = title.length();
        SpannableString spannableString = new SpannableString(title);
        AbsoluteSizeSpan bigSize_zh = new AbsoluteSizeSpan(16, true); // 大小不写单位sp，代表像素；写单位sp，就是代表根据用户的设置自动缩放的
        AbsoluteSizeSpan smallSize_en = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(bigSize_zh, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(smallSize_en, 4, stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(spannableString);
    }

    /**
     * 泡泡是否显示
     *
     * @return
     */
    public boolean isShow() {
        return mIsShow;
    }

    /****
     * 泡泡的显示
     */
    private void show() {
        mRootView.setVisibility(View.VISIBLE);
        mRootView.requestLayout();
    }

    /**
     * 更新泡泡的坐标点，然后view开始绘制
     */
    public void update() {
        // Recomputes the pixel position after the map moves, then asks the parent to lay out
        // again.
        mProj.toPixels(mGeoPoint, mScrPt);
        setScrPos(mScrPt.x, mScrPt.y);

        mRootView.getParent().requestLayout();
    }

    /**
     * 泡泡View的隐藏
     */
    public void hide() {
        // Cleared first, so isShow reports hidden even when no popup layer exists to clear.
        mIsShow = false;
        if (mMapController != null) {
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            Overlay popupOverlay = mapView.getPopupOverlay();

            if (popupOverlay != null) {
                int layerId = popupOverlay.mLayerID;

                if (layerId != 0 && mMapController.getBaseMap() != null) {
                    mMapController.getBaseMap().ClearLayer(layerId);
                    mMapController.getBaseMap().ShowLayers(layerId, false);
                }
            }
        }
    }

    /**
     * 获取泡泡展开的view
     *
     * @return view
     */
    public View getView() {
        return mRootView;
    }

    /**
     * 是否能点击body
     *
     * @return true 可点击
     * false 不可以点击
     */
    public boolean ismCanClick() {
        return mCanClick;
    }

    public void setmCanClick(boolean mCanClick) {
        this.mCanClick = mCanClick;
    }

    /**
     * 获取泡泡的布局参数
     *
     * @return
     */
    public FrameLayout.LayoutParams getLayoutParams() {
        return mBubbleLp;
    }

    /**
     * 设置描述
     *
     * @param desc 描述内容
     */
    public void setDesc(CharSequence desc) {
        if (desc == null) {
            mDesc.setVisibility(View.GONE);
        } else {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(desc);
        }
    }

    /**
     * 点击事件的处理
     *
     * @param v view
     */
    @Override
    @Deprecated
    public void onClick(View v) {
        // Clicks on the body and on the root both go to onClickBody.
        if (mListener != null) {
            if (v == mBtnLeft) {
                mListener.onClickLeft(v);
            }
            if (v == mBtnRight) {
                mListener.onClickRight(v);
            }
            if (v == mBody) {
                mListener.onClickBody(v);
            }
            if (v == mRootView) {
                mListener.onClickBody(v);
            }
        }
    }

    /**
     * 获取泡泡背景的Bitmap
     *
     * @param popupStatus 不同的button状态
     * @return 泡泡背景的bitmap
     */
    private Bitmap getBubbleBmpCache(int popupStatus) {
        // Restyles the root for the given status, lays it out at its content size and returns its
        // drawing cache; returns null if building the cache throws.
        Bitmap bmpTemp = null;
        changeMainBubbleStyleByType(popupStatus);

        mBtnLeft.setBackgroundResource(0);
        // Read from the button's current width before restyling; it is sent as iconwidth in
        // buildBundle.
        mIconWidth = mBtnLeft.getWidth();
        mBtnRight.setBackgroundResource(0);

        if (mShowBtn) {
            switch (popupStatus) {
                case 0:
                case 1:
                    mBtnLeft.setBackgroundResource(0);
                    mBtnRight.setBackgroundResource(0);
                    break;
                case 2:
                    mBtnLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_vector_map_car);
                    mBtnRight.setBackgroundResource(0);
                    break;
                case 3:
                    mBtnLeft.setBackgroundResource(0);
                    mBtnRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_vector_map_car);
                    break;
                default:
                    mBtnLeft.setBackgroundResource(0);
                    mBtnRight.setBackgroundResource(0);
                    break;
            }
        }

        float density = SysOSAPIv2.getInstance().getDensity();
        mBtnLeft.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
        mBtnRight.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

        // The cache must be enabled before building, and measure plus layout at the origin give it
        // a real size; without layout the cache would be empty.
        mRootView.setDrawingCacheEnabled(true);
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mRootView.layout(0, 0, mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight());
        try {
            mRootView.buildDrawingCache();
            bmpTemp = mRootView.getDrawingCache();
            mRootView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
        }
        return bmpTemp;
    }

    /**
     * 获取泡泡背景的数据信息
     *
     * @param popupStatus 不同的button状态
     * @return 背景数据信息
     */
    private byte[] getPopupBmpCacheData(int popupStatus) {
        Bitmap bmpTemp = null;
        byte[] buff = null;
        changeMainBubbleStyleByType(popupStatus);

        mBtnLeft.setBackgroundResource(0);
        mBtnRight.setBackgroundResource(0);

        if (mShowBtn) {
            switch (popupStatus) {
                case 0:
                case 1:
                case 4:
                    mBtnLeft.setBackgroundResource(0);
                    mBtnRight.setBackgroundResource(0);
                    break;
                case 2:
                    mBtnLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_vector_map_car);
                    mBtnRight.setBackgroundResource(0);
                    break;
                case 3:
                    mBtnLeft.setBackgroundResource(0);
                    mBtnRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_vector_map_car);
                    break;
                default:
                    mBtnLeft.setBackgroundResource(0);
                    mBtnRight.setBackgroundResource(0);
                    break;
            }
        }

        float density = SysOSAPIv2.getInstance().getDensity();
        mBtnLeft.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
        mBtnRight.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

        mRootView.setDrawingCacheEnabled(true);
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mRootView.layout(0, 0, mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight());

        mRootView.buildDrawingCache();
        bmpTemp = mRootView.getDrawingCache();

        if (bmpTemp == null) {
            mRootView.setDrawingCacheEnabled(false);
        } else {
            Bitmap.Config cfg = bmpTemp.getConfig();
            if (cfg == Bitmap.Config.ARGB_8888) {
                // Four bytes per ARGB_8888 pixel; e.g. a 200×80 bubble needs 64,000 bytes.
                ByteBuffer dstBuffer = ByteBuffer.allocate(bmpTemp.getWidth() * bmpTemp.getHeight() * 4);
                bmpTemp.copyPixelsToBuffer(dstBuffer);
                // Pixels are copied before the cache is disabled and the bitmap recycled, since
                // recycling frees them.
                mRootView.setDrawingCacheEnabled(false);
                bmpTemp.recycle();
                buff = dstBuffer.array();
            } else {
                mRootView.setDrawingCacheEnabled(false);
                bmpTemp.recycle();
            }
        }
        return buff;
    }

    /**
     * 根据泡泡不同类型来设置不同的背景
     * @param popupStatus 类型
     */
    private void changeMainBubbleStyleByType(int popupStatus) {
        // For MYPOSLOCATION, status 1 picks a different location-button image than the other
        // statuses, and the root gets the pointer-button background; every other type gets
        // popup_bg.
        switch (mType) {
            case MYPOSLOCATION:
                if (popupStatus == 1) {
                    mMylocBtn.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ar_turn_branch_right);
                } else {
                    mMylocBtn.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ar_turn_branch_right_straight);
                }
                mRootView.setBackgroundResource(R.drawable.popup_pointer_button);
                break;
            default:
                mRootView.setBackgroundResource(R.drawable.popup_bg);
                break;
        }
    }

    //Getters

    /**
     * 获取泡泡样式的枚举
     *
     * @return
     */
    public BubbleViewType getBubbleViewType() {
        return mType;
    }

    /**
     * 泡泡view的显示和隐藏的回调
     */
    private final class BubleViewCallback implements Runnable {
        @Override
        public void run() {
            if (BubbleView.this.isShow()) {
                BubbleView.this.hide();
            }
        }
    }

}
