/*
 * Builds in code a vertical two-row selector. The upper row holds one text label per entry of the
 * shared itemTitles list. Below it, a frame stacks a horizontal line image behind a row of icon
 * frames, each holding a small dot and a larger marker. One item is selected at a time, shown by a
 * larger bold label and a visible marker. Tapping an item's label or icon frame goes through one
 * ItemClickListener, which finds the index, restyles all items and reports the index to the shared
 * selectListener. onLayout trims the line to run between the end icons' centers.
 */
package com.baidu.baidumaps.poi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoilistDisSelectBar extends LinearLayout{
    public static interface OnItemSelectedListener{
        public void onItemSelected(int id);
    }

    /**
     * Shared by every bar. The constructor builds children only when this list is non-null, and
     * its size sets itemCount.
     */
    private static List<String> itemTitles=null;
    /**
     * This listener is static, so it is shared by every bar. onClick calls it only when it is
     * set.
     */
    private static OnItemSelectedListener selectListener;

    private int screenWidth;
    /**
     * Pixel sizes set by initDimensions: label height 25dp, label top margin 15dp, line end margin
     * 5dp and icon frame side 50dp.
     */
    private int textHeight;
    private int textTopMargin;
    private int itemCount;
    private int itemSize;
    private int lineMargin;
    /**
     * Starts at 0, so the first item is built in the selected style. ItemClickListener moves it.
     */
    private int selectedIndex=0;

    /**
     * One map per item, keyed by "text", "big_icon" and "icon_container". Entry i belongs to
     * itemTitles entry i.
     */
    private ArrayList<HashMap<String,View>> itemViews;
    private ItemClickListener clickListener;
    private Context context;
    /**
     * Set by createIconContainer. onLayout reads lastIcon's width to place the line.
     */
    private View firstIcon,lastIcon;
    private ImageView lineView;



    public PoilistDisSelectBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        if(itemTitles!=null){
            // initDimensions must run first because buildLayout sizes every child from those
            // values.
            initDimensions();
            buildLayout();
        }
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 25dp
     * at density 1.5 is 37.5 + 0.5 = 38 px.
     */
    public static int dpToPx(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    void initDimensions(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager  wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getMetrics(dm);
        textHeight=dpToPx(context, 25);
        textTopMargin=dpToPx(context, 15);
        lineMargin=dpToPx(context,5);
        itemSize=dpToPx(context, 50);
    }

    /**
     * Order matters. itemCount and the empty maps must exist before the create methods store views
     * into them, and bindClickListeners runs last because it reads those maps.
     */
    @SuppressLint("NewApi")
    void buildLayout(){
        clickListener=new ItemClickListener();
        itemCount=itemTitles.size();
        initItemMaps();

        LinearLayout upLinearLayout=createTextLayout();

        // Returning true consumes any touch that no clickable child handles, so it does not reach
        // this bar's parents.
        upLinearLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        FrameLayout lowerFrameLayoutframe=createIndicatorFrame();

        lowerFrameLayoutframe.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.addView(upLinearLayout);
        this.addView(lowerFrameLayoutframe);

        // Vertical orientation puts the label row above the indicator frame.
        this.setOrientation(LinearLayout.VERTICAL);

        bindClickListeners();
    }

    /**
     * The maps must exist before the views are created, because createTextView and createIconFrame
     * skip storing a view whose index is out of range.
     */
    void initItemMaps(){
        itemViews=new ArrayList<HashMap<String,View>>();
        for(int i=0;i<itemCount;i++){
            itemViews.add(new HashMap<String,View>());
        }
    }

    void bindClickListeners(){
        for(int i=0;i<itemViews.size();i++){
            // An item's label and its icon frame share one listener, so tapping either selects the
            // item.
            TextView tView=(TextView) itemViews.get(i).get("text");
            if(tView!=null){
                tView.setOnClickListener(clickListener);
            }
            FrameLayout iconContainer=(FrameLayout) itemViews.get(i).get("icon_container");
            if(iconContainer!=null){
                iconContainer.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * create a linear layout, which contains a text view for each item
     * */
    LinearLayout createTextLayout(){
        LinearLayout textLayout=new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        textLayout.setLayoutParams(params);
        textLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        TextView tvView;
        for(int i=0;i<itemCount;i++){
            tvView=createTextView(i,itemTitles.get(i));
            textLayout.addView(tvView);
        }
        return textLayout;
    }

    /**
     * create a single text view
     * @param index index of item
     * @param strItem text of item
     * @return text view
     * */
    TextView createTextView(int index,String strItem){
        TextView tv=new TextView(context);

        // Width itemSize with weight 1 gives each label 50dp plus an equal share of the leftover
        // width. The icon frames use the same width and weight, so labels line up above their
        // icons.
        LayoutParams params=new LayoutParams(itemSize,textHeight,1);
        params.setMargins(0, textTopMargin, 0, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(params);

        // The same two styles are applied later by onClick (14sp, bold, #333333) and resetOthers
        // (12sp, #737373).
        if(index==selectedIndex){
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.getPaint().setFakeBoldText(true);
        }else{
            tv.setTextSize(12);
            tv.setTextColor(Color.parseColor("#737373"));
        }

        tv.setText(strItem);

        if(index<itemViews.size()){
            itemViews.get(index).put("text", tv);
        }

        return tv;
    }

    FrameLayout createIndicatorFrame(){
        FrameLayout frame=new FrameLayout(context);
        frame.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        frame.setBackgroundColor(Color.parseColor("#ffffff"));

        // The line container is added to the frame before the icons, so the line is drawn behind
        // the dots. Both are centered vertically.
        LinearLayout bgLineContainer=createLineContainer();
        LinearLayout bgIconContainer=createIconContainer();

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        bgLineContainer.setLayoutParams(params);
        bgIconContainer.setLayoutParams(params);

        frame.addView(bgLineContainer);
        frame.addView(bgIconContainer);
        return frame;
    }

    /**
     *create background line layout
     */
    LinearLayout createLineContainer(){
        LinearLayout bgLineContainer=new LinearLayout(context);
        lineView=new ImageView(context);
        lineView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon_poilist_dis_line));

        // The line is 10 raw pixels tall, not dp. Its horizontal extent from these params is
        // replaced in onLayout.
        LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,10);
        params.gravity=Gravity.CENTER;
        params.setMargins(lineMargin, 0, lineMargin, 0);
        lineView.setLayoutParams(params);

        bgLineContainer.addView(lineView);

        return bgLineContainer;
    }

    /**
     * create icon layout
     * */
    LinearLayout createIconContainer(){
        // One params object is shared by all frames, giving each the same 50dp square with weight
        // 1.
        LayoutParams params=new LayoutParams(itemSize,itemSize,1);
        params.setMargins(0, 0, 0, 0);

        LinearLayout bgIconContainer=new LinearLayout(context);
        for(int i=0;i<itemCount;i++){
            FrameLayout iconFrame=createIconFrame(i);
            iconFrame.setLayoutParams(params);

            bgIconContainer.addView(iconFrame);

            // With one item, the same frame is both ends, so onLayout still has a lastIcon to
            // measure.
            if(itemCount==1){
                firstIcon=lastIcon=iconFrame;
            }else if(i==0){
                firstIcon=iconFrame;
            }else if(i==itemCount-1){
                lastIcon=iconFrame;
            }
        }

        return bgIconContainer;
    }

    /*
    * create single icon frame layout
    * @param index index of item
    * */
    FrameLayout createIconFrame(final int index){
        FrameLayout iconFrame=new FrameLayout(context);

        // Each frame stacks the small dot and, centered above it, the big marker. The marker stays
        // visible only on the selected item.
        ImageView small=new ImageView(context);
        small.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon_poilist_dis_dot));
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        small.setLayoutParams(params);
        small.setScaleType(ScaleType.CENTER_INSIDE);

        ImageView big=new ImageView(context);
        big.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon_poilist_seekbar_index));
        FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.gravity=Gravity.CENTER;
        big.setLayoutParams(params1);
        big.setScaleType(ScaleType.CENTER_INSIDE);
        if(index!=selectedIndex){
            big.setVisibility(View.GONE);
        }

        iconFrame.addView(small);
        iconFrame.addView(big);

        if(index<itemViews.size()){
            HashMap<String, View> map=itemViews.get(index);
            map.put("big_icon", big);
            map.put("icon_container", iconFrame);
        }
        return iconFrame;
    }

    class ItemClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            // index stays 0 when v matches none of the stored views.
            int index=0;
            for(int i=0;i<itemViews.size();i++){
                if(v==itemViews.get(i).get("icon_container")){
                    index=i;
                }else if(v==itemViews.get(i).get("text")){
                    index=i;
                }
            }

            // Tapping the item that is already selected does nothing, so the listener fires only
            // on a real change of selection.
            if(index!=selectedIndex){
                TextView tView=(TextView) itemViews.get(index).get("text");
                if(tView!=null){
                    tView.setTextSize(14);
                    tView.getPaint().setFakeBoldText(true);
                    tView.setTextColor(Color.parseColor("#333333"));
                }
                ImageView imageView=(ImageView) itemViews.get(index).get("big_icon");
                if(imageView!=null){
                    imageView.setVisibility(View.VISIBLE);
                }
                // selectedIndex is updated before resetOthers, which restyles every item except
                // the new one.
                selectedIndex=index;
                resetOthers(index);

                if(selectListener!=null){
                    selectListener.onItemSelected(index);
                }
            }
        }
    }

    /**
     * Undoes the selected styling on every other item: 12sp, no fake bold, gray text and a hidden
     * big marker.
     */
    private void resetOthers(int currentItem){
        for(int i=0;i<itemViews.size();i++){
            if(i!=currentItem){
                TextView tView=(TextView) itemViews.get(i).get("text");
                if(tView!=null){
                    tView.setTextSize(12);
                    tView.getPaint().setFakeBoldText(false);
                    tView.setTextColor(Color.parseColor("#737373"));
                }
                ImageView imageView=(ImageView) itemViews.get(i).get("big_icon");
                if(imageView!=null){
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // nothing was built when no item titles were set
        if(lineView==null){
            return;
        }

        // The line runs from the center of the first icon frame to the center of the last, given
        // equal frame widths. For example, a 600 px bar with 4 frames of 150 px gives cutOff 75
        // and a line from 75 to 525. An empty title list leaves lastIcon null, so the bar's width
        // is used instead.
        int cutOff;
        if(itemCount!=0){
            cutOff=lastIcon.getWidth()/2;
        }else{
            cutOff=this.getWidth();
        }

        // This runs after super.onLayout, so it replaces the horizontal position the line's
        // container gave it while keeping its top and bottom. r - l is the bar's own width.
        lineView.layout(cutOff, lineView.getTop(), r-l-cutOff, lineView.getBottom());
    }
}
