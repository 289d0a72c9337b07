/*
 * Shows the same scene rows as the list adapter, but each row is drawn by a TableC view. The
 * constructor orders rows the same way: the last travel row goes first during the travel window
 * and last otherwise. For each new item view, getView creates a holder with two table rows, eight
 * buttons, eight dividers and one separator line. On every bind it passes the primary title, color
 * resource id, secondary list and that holder to TableC, then calls drawTable.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.nearby.hot.NearbyPrefs;
import com.baidu.baidumaps.nearby.view.ButtonBC;
import com.baidu.baidumaps.nearby.view.TableC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SceneTableAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context = null;
    private View.OnClickListener clickListener = null;

    public SceneTableAdapter(Context context, ArrayList<HashMap<String, Object>> sceneData,
                             ArrayList<HashMap<String, Object>> travelData, int cityId) {

        this.context = context;
        // A null sceneData gives an empty adapter, and only the last travelData row is ever used.
        if (sceneData != null) {

            for (HashMap<String, Object> item : sceneData) {

                this.data.add(item);
            }

            if (travelData != null) {
                HashMap<String, Object> travel = null;
                for (HashMap<String, Object> item : travelData) {
                    travel = item;
                }
                if (travel != null) {
                    boolean duringTravel = NearbyPrefs.isWithinTravelWindow();
                    if (duringTravel) {
                        this.data.add(0, travel);
                    } else {
                        this.data.add(travel);
                    }
                }
            }


        }
    }

    @Override
    public int getCount() {
        return (data != null) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (data != null && data.size() > position) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> itemData = (HashMap<String, Object>) getItem(position);
        if (itemData == null) {
            return null;
        }

        // using a ViewHolder pattern
        SceneTableViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.scene_list_c_item, parent, false);

            holder = new SceneTableViewHolder();

            holder.table = (TableC) convertView.findViewById(R.id.scene_listitem_ab_tablelayout);

            // Built once per convertView and kept in the holder, so rebinding a recycled view
            // reuses the same row, button and divider objects.
            holder.rows = new ArrayList<TableRow>();
            holder.rows.add((TableRow) View.inflate(context, R.layout.table_row_poi, null));
            holder.rows.add((TableRow) View.inflate(context, R.layout.table_row_poi, null));

            holder.buttons = new ArrayList<ButtonBC>();
            holder.dividers = new ArrayList<ImageView>();
            // Pairs each of the eight buttons with its own divider image.
            for (int i = 0; i < 8; i++) {
                holder.buttons.add(new ButtonBC(context));

                ImageView img = new ImageView(context);
                img.setBackgroundResource(R.drawable.table_vertical);
                holder.dividers.add(img);
            }


            holder.line = new ImageView(context);
            // Full-width, wrap-height line with 10 dp margins on both sides, centered
            // horizontally.
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                           ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dpToPx(10);
            params.rightMargin = dpToPx(10);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            holder.line.setLayoutParams(params);
            holder.line.setBackgroundResource(R.drawable.table_line);

            convertView.setTag(holder);
        } else {
            holder = (SceneTableViewHolder) convertView.getTag();
        }
        //更改button文字内容
        String primarybtnTitle = ((HashMap<String, String>) itemData.get("primary")).get("title");


        //添加颜色
        String colorIdStr = ((HashMap<String, String>) itemData.get("primary")).get("color");
        // The primary map must hold a numeric "color" string; a missing one makes Integer.parseInt
        // throw NumberFormatException.
        int primarycolorId = Integer.parseInt(colorIdStr);


        //生成二级button
        ArrayList<Map<String, String>> arr = (ArrayList<Map<String, String>>) itemData.get("secondary");

        // The secondary list is passed through as is, null included. This runs on every bind, so
        // the table is redrawn from the current row's data each time.
        holder.table.setData(primarybtnTitle, primarycolorId, arr, holder);
        holder.table.setOnNearbySearchListener(clickListener);
        holder.table.drawTable();

        return convertView;
    }

    /**
     * Read in getView on each bind, so set it before the list shows rows.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Rounds half up: at density 1.5, 10 dp gives 10 * 1.5 + 0.5 = 15.5, cast down to 15; at
     * density 2 it gives 20.
     */
    private int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * ViewHolder pattern for SceneTableAdapter.
     */
    public static class SceneTableViewHolder {

        /**
         * The TableC found in the inflated item layout; the other fields are views created in code
         * and handed to it.
         */
        public TableC table;
        public ArrayList<ButtonBC> buttons;
        public ArrayList<ImageView> dividers;
        public ArrayList<TableRow> rows;
        public ImageView line;

    }

}
