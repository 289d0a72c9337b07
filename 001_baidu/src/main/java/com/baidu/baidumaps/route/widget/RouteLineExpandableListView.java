/*
 * An ExpandableListView that, after its normal drawing, paints a vertical route rail at a fixed
 * left x: one icon centred on each visible row and tiled line pieces joining each icon to the one
 * before. Each visible child is mapped from its flat position to a packed group and child
 * position. Group rows take their icon from busDetailList[group]["ItemType"], and child rows from
 * that group's "incitydetails"[child]["ItemType"]; the type is an index into iconBitmaps. The data
 * must be set through setBusDetailList and match the adapter's groups. The tile used for each gap
 * follows the type of the row above it.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteLineExpandableListView extends ExpandableListView {
    /**
     * The x centre of the rail, 22dp.
     */
    private int leftCenterX;

    /**
     * Tiled down the gaps after rows of any type except 5.
     */
    private Bitmap dashBitmap;

    private ArrayList<HashMap<String, Object>> busDetailList;

    // 缓存图标
    private List<Bitmap> iconBitmaps = new ArrayList<Bitmap>();

    /**
     * Tiled down the gap after a type 5 row.
     */
    private Bitmap turnBitmap;

    /**
     * Its size sets the icon box of every row, whatever icon is drawn in it.
     */
    private Bitmap nodeBitmap;

    Paint paint = new Paint();

    public RouteLineExpandableListView(Context context) {
        super(context);

        // 初始化画笔
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        // The dp conversion uses MapSdk.getContext(), not the constructor's context.
        leftCenterX = DisplayUtils.dipToPx(22, MapSdk.getContext());
        loadBitmaps();
    }

    public RouteLineExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化画笔
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        leftCenterX = DisplayUtils.dipToPx(22, MapSdk.getContext());
        loadBitmaps();

    }

    public RouteLineExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化画笔
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(DisplayUtils.dipToPx(2, MapSdk.getContext()));
        paint.setStyle(Paint.Style.STROKE);
        leftCenterX = DisplayUtils.dipToPx(22, MapSdk.getContext());
        loadBitmaps();

    }

    /**
     * Each drawable is cast to BitmapDrawable, so these resources must be plain bitmaps.
     */
    private void loadBitmaps() {
    	nodeBitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.icon_nav_node))
        .getBitmap();
        
    	iconBitmaps.add(nodeBitmap);
    	iconBitmaps.add(((BitmapDrawable) this.getResources().getDrawable(R.drawable.route_detail_train))
                .getBitmap());
    	iconBitmaps.add(((BitmapDrawable) this.getResources().getDrawable(R.drawable.route_detail_aircraft))
                .getBitmap());
    	iconBitmaps.add(((BitmapDrawable) this.getResources().getDrawable(R.drawable.route_detail_bus))
                .getBitmap());
    	iconBitmaps.add(((BitmapDrawable) this.getResources().getDrawable(R.drawable.route_detail_car))
                .getBitmap());
    	iconBitmaps.add(((BitmapDrawable) this.getResources().getDrawable(R.drawable.route_detail_walk))
                .getBitmap());

 
        // The turn and dash tiles come from the navisdk resources, not this module's R.
        turnBitmap = ((BitmapDrawable) this.getResources().getDrawable(
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back_s)).getBitmap();
       
        dashBitmap = ((BitmapDrawable) this.getResources().getDrawable(
                com.baidu.navisdk.R.drawable.nsdk_drawable_rg_cruise_overtakeforbidden)).getBitmap();

    }

    public void setBusDetailList(ArrayList<HashMap<String, Object>> busDetailListItem) {
        busDetailList = busDetailListItem;
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the rail is painted on top of the rows.
        super.draw(canvas);
        // Holds the type of the last row that anchored the rail and picks the tile for the next
        // gap. itemType keeps its old value when a row has no readable type.
        int type = 0;
        int itemType = 0 ;
        int count = this.getChildCount();
        // The bottom of the last anchored icon box; 0 until a row anchors.
        int lastIconBottom = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);

            // This is the flat position, so it counts group and child rows alike.
            int pos = getPositionForView(v);

        	//每个条目的中间y
            int vCenterY = (v.getTop() + v.getBottom()) / 2;
            //左边固定x
            int leftPanCenterX = leftCenterX;

            //画图标
            int iconLeft = leftPanCenterX - (nodeBitmap.getWidth() / 2);
            // Centres the nodeBitmap-sized box on the row, so each icon is placed in the same box
            // whatever its own size.
            int iconTop = vCenterY - (nodeBitmap.getHeight() / 2);
            
            //所属group
            int gp = getPackedPositionGroup( getExpandableListPosition(pos) );
            //不属于任何group的条目跳过
            if( gp != -1 )
            {
                // group: 按类型画图标
                if(getPackedPositionType( getExpandableListPosition(pos)) == 0)
                {
                	//判断是否超过集合大小
                    if(busDetailList!= null && busDetailList.size() > gp){
                    	
                    	//获取对应的group
	                    HashMap<String,Object> groups = (HashMap<String,Object>)busDetailList.get(gp);
	                    if(groups!= null && groups.containsKey("ItemType") && null != groups.get("ItemType")) {
	                    	
	                    	//获取类型,画对应的图标
	                    	itemType = (Integer)groups.get("ItemType");
	                    	
	                    	if(iconBitmaps != null && iconBitmaps.size() > itemType){
	                    		Bitmap bitmap = iconBitmaps.get(itemType);
	                    		
		                    	if(bitmap != null ){ 
		                    		// Drawn 7px below the box top.
		                    		canvas.drawBitmap(bitmap, iconLeft, iconTop+7, null);
		                        }
	                    	}
	                    	
		                }
                    }
                }
                // child: 按子项类型画图标
                else if(getPackedPositionType( getExpandableListPosition(pos)) == 1
                        && busDetailList!= null && busDetailList.size() > gp && busDetailList.get(gp)!= null
                        && busDetailList.get(gp).containsKey("incitydetails"))
                {
    	            ArrayList<HashMap<String, Object>> incitydetails = (ArrayList<HashMap<String,Object>>)busDetailList.get(gp).get("incitydetails");
    	            int pc = getPackedPositionChild(getExpandableListPosition(pos));
    	            
    	            //非children跳过
    	            if(pc==-1){
    	            	// A child row with no child index neither draws nor anchors the rail.
    	            	continue ;
    	            }
    	            
    	            if(incitydetails!=null && incitydetails.size() > pc){
    	            	
    	            	HashMap<String,Object> itemMap = (HashMap<String, Object>) incitydetails.get(pc);
    	            	if(itemMap!= null && itemMap.containsKey("ItemType") && null != itemMap.get("ItemType")){
	    	            	itemType = (Integer)itemMap.get("ItemType");
	    	            	//类型为4的条目不画图标和线
	    	            	if(itemType == 4){
	    	            		// Type 4 children skip the type and lastIconBottom updates too, so
	    	            		// the next gap is drawn from the row above straight across this
	    	            		// one.
	    	            		continue;
	    	            	}
	    	            	
	    	            	if(iconBitmaps != null && iconBitmaps.size() > itemType){
	    	            		Bitmap bitmap = iconBitmaps.get(itemType);
	    	            		
		                    	if(bitmap != null ){ 
		                    		canvas.drawBitmap(bitmap, iconLeft, iconTop+7 , null);
		                        }
	    	            	}
    	            	}
    	            }
                }

                
                // The first visible child only anchors the rail. Each later row draws from 10px
                // below the previous icon box to 10px above its own. For example, a previous
                // bottom of 120 and an iconTop of 200 place tiles from 130 while top < 190, one
                // bitmap height apart, and the last tile may run past 190.
                if(i != 0)
                {
                	//画上一个图标到当前图标之间的线
                    int lineTop = lastIconBottom + 10;
                    int lineBottom = iconTop - 10;
                    // After a type 5 row the turn tile is drawn 3dp left of centre; otherwise the
                    // dash tile is drawn 1dp left.
                    if (type == 5) {
                        for (int top = lineTop; top < lineBottom; top += turnBitmap.getHeight()) {
                            canvas.drawBitmap(turnBitmap, leftPanCenterX - DisplayUtils.dipToPx(3, MapSdk.getContext()),
                                    top, null);
                        }
                    } else {
                        for (int top = lineTop; top < lineBottom; top += dashBitmap.getHeight()) {
                            // 画虚线
                            canvas.drawBitmap(dashBitmap, leftPanCenterX - DisplayUtils.dipToPx(1, MapSdk.getContext()),
                                    top, null);
                        }
                    }
                }
                
                //记录当前类型, 画下一段线时判断用
                type = itemType;
                // This row is now the anchor, even if no icon was drawn for it because data was
                // missing.
                lastIconBottom = iconTop + nodeBitmap.getHeight();
            }
        }
    }
}
