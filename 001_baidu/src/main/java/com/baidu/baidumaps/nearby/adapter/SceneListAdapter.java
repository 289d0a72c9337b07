/*
 * Binds scene cards to list rows. Each data row is a map holding a "primary" map (title, plus icon
 * and color as resource-id strings) and a "secondary" list of button maps (title, style). The
 * constructor copies the scene rows and adds the last travel row at the front during the travel
 * window, or at the end otherwise. getView fills six fixed secondary buttons and, when there are
 * more than six, rebuilds a table of extra buttons in rows of three. Every clickable view gets the
 * one listener from setClickListener and carries its title as its tag.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.baidumaps.nearby.hot.NearbyPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SceneListAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context = null;
    private View.OnClickListener clickListener = null;

    /**
     * Nothing is added when sceneData is null, even if travelData has rows. Only the last
     * travelData row is used, because the loop keeps overwriting travel.
     */
    public SceneListAdapter(Context context, ArrayList<HashMap<String, Object>> sceneData,
                            ArrayList<HashMap<String, Object>> travelData, int cityId) {

        this.context = context;
        if (sceneData != null) {

            for (HashMap<String, Object> item : sceneData) {
                this.data.add(item);
            }

            if (travelData != null) {
                HashMap<String, Object> travel = null;
                for (HashMap<String, Object> item : travelData) {
                    travel = item;
                }
                // isWithinTravelWindow compares the current time with a fixed range, so the travel
                // row's position can differ between constructions.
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
        // Positions past the end give null, which getView turns into a null view.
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
        SceneListViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against parent without attaching it, so the root keeps its XML layout
            // params.
            convertView = inflater.inflate(R.layout.scene_list_item, parent, false);

            holder = new SceneListViewHolder();
            holder.primaryButton = convertView.findViewById(R.id.scene_primary_button);
            holder.primaryText = (TextView) convertView.findViewById(R.id.tv_scene_primary_text);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_scene_arrow);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_scene_photo);
            // Six fixed buttons in index order. The binding loop reads slots 0 to 5 by index, so
            // this list must stay this length.
            holder.secondaryButtons = new ArrayList<>();
            holder.secondaryButtons.add((Button) convertView.findViewById(R.id.scene_secondary_button0));
            holder.secondaryButtons.add((Button) convertView.findViewById(R.id.scene_secondary_button1));
            holder.secondaryButtons.add((Button) convertView.findViewById(R.id.scene_secondary_button2));
            holder.secondaryButtons.add((Button) convertView.findViewById(R.id.scene_secondary_button3));
            holder.secondaryButtons.add((Button) convertView.findViewById(R.id.scene_secondary_button4));
            holder.secondaryButtons.add((Button) convertView.findViewById(R.id.scene_secondary_button5));
            //more than 6 buttons
            holder.secondaryTable = (TableLayout) convertView.findViewById(R.id.scene_listitem_tablelayout);
            convertView.setTag(holder);
        } else {
            holder = (SceneListViewHolder) convertView.getTag();
        }

        // A row without a "primary" map throws NullPointerException here.
        String btnTitle = ((HashMap<String, String>) itemData.get("primary")).get("title");
        // When the title is null the whole primary block is skipped, so a recycled view keeps the
        // previous row's text, icon, color and listener.
        if (btnTitle != null) {
            // Breaks the title into lines of two characters. Each pass inserts a newline at i, and
            // i steps by 3 to skip the two characters plus the inserted newline. For a
            // five-character title, newlines go in at 2 and then 5, giving three lines of 2, 2 and
            // 1 characters. Titles of two or fewer characters stay as they are.
            if (btnTitle.length() > 2) {
                StringBuilder titleEditBuffer = new StringBuilder(btnTitle);
                for (int i = 2; titleEditBuffer.length() > i; i += 3) {
                    titleEditBuffer.insert(i, "\n");
                }
                btnTitle = titleEditBuffer.toString();
            }
            holder.primaryText.setText(btnTitle);
            // The listener receives the wrapped title, newlines included, as the tag.
            holder.primaryButton.setTag(btnTitle);

            String iconId = ((HashMap<String, String>) itemData.get("primary")).get("icon");
            if (iconId != null) {
                // The icon value is a drawable resource id in decimal; non-numeric text throws
                // NumberFormatException.
                holder.photo.setImageResource(Integer.parseInt(iconId));
            }

            String colorIdStr = ((HashMap<String, String>) itemData.get("primary")).get("color");
            if (colorIdStr != null) {
                int colorId = Integer.parseInt(colorIdStr);
                // colorId is a color resource id, resolved to an actual color through the
                // resources.
                holder.primaryText.setTextColor(context.getResources().getColor(colorId));
                int arrowId = getArrowForColor(colorId);
                // An unmapped color returns 0, which leaves whatever arrow a recycled view already
                // shows.
                if (arrowId > 0) {
                    holder.arrow.setImageResource(arrowId);
                }

            }

            holder.primaryButton.setOnClickListener(clickListener);
        }

        //6 fixed secondary buttons
        ArrayList<Map<String, String>> arr = (ArrayList<Map<String, String>>) itemData.get("secondary");
        // A missing list is treated as empty, so all six fixed slots are cleared.
        if (arr == null) {
            arr = new ArrayList<Map<String, String>>();
        }
        for (int i = 0; i < 6; i++) {
            Button btn = holder.secondaryButtons.get(i);
            // Slots past the list size are emptied but left VISIBLE with no background, so they
            // keep their layout space.
            if (i < arr.size()) {
                Map<String, String> secondaryItem = arr.get(i);
                String textString = secondaryItem.get("title");

                // The style sets only the text color, which the background call below does not
                // change.
                applyButtonStyle(btn, secondaryItem);

                btn.setText(textString);
                btn.setTag(textString);
                btn.setOnClickListener(clickListener);
                btn.setBackgroundResource(R.drawable.scene_btn_bg);
                btn.setVisibility(Button.VISIBLE);

            } else {
                btn.setText(null);
                btn.setTag(null);
                btn.setOnClickListener(null);
                btn.setBackgroundDrawable(null);
                btn.setVisibility(Button.VISIBLE);
            }
        }
        // The table is shown and rebuilt only past six entries. Otherwise it is GONE, which hides
        // rows left on a recycled view.
        if (arr.size() > 6) {
            holder.secondaryTable.setVisibility(TableLayout.VISIBLE);
            // Cleared on each bind because a recycled view still holds the previous row's table
            // rows.
            holder.secondaryTable.removeAllViews();

            //more than 6 buttons: the rest go into table rows of 3
            int itemCount = arr.size() - 6;
            if (itemCount > 0) {
                // With 11 entries, itemCount is 5. The first row takes entries 6, 7 and 8, and
                // rowStart moves to 3. The second row takes entries 9 and 10, then the inner loop
                // stops at i = 2 and rowStart jumps to 5.
                int rowStart = 0;
                while (rowStart < itemCount) {
                    if (rowStart % 3 == 0) {
                        TableRow row = (TableRow) TableRow.inflate(context, R.layout.table_row, null);
                        int i = 0;
                        while (i < 3) {
                            Map<String, String> secondaryItem;
                            String text;
                            Button btn = null;
                            // Breaks out early when the last row has fewer than three entries,
                            // leaving its remaining buttons as inflated.
                            if (i < itemCount - rowStart) {
                                secondaryItem = arr.get(i + rowStart + 6);
                                text = secondaryItem.get("title");
                            } else {
                                break;
                            }
                            switch (i) {
                                case 0:
                                    btn = (Button) row.findViewById(R.id.table_row_btn1);
                                    break;
                                case 1:
                                    btn = (Button) row.findViewById(R.id.table_row_btn2);
                                    break;
                                case 2:
                                    btn = (Button) row.findViewById(R.id.table_row_btn3);
                                    break;
                                default:
                                    break;
                            }
                            if (btn != null) {
                                // applyButtonStyle a few lines down overwrites this color, so the
                                // highlight red or the default gray is what shows.
                                btn.setTextColor(context.getResources().getColor(R.color.main_map_scene_button_color));
                                btn.setText(text);
                                btn.setTag(text);
                                // Fixed 45 dp height, converted to pixels for the current density.
                                btn.setHeight(DisplayUtils.dipToPx(45, context));
                                btn.setOnClickListener(clickListener);
                                btn.setVisibility(Button.VISIBLE);
                                applyButtonStyle(btn, secondaryItem);
                            }
                            i++;
                        }
                        holder.secondaryTable.addView(row);
                        // After a full row with more entries left, rowStart advances by 3, keeping
                        // rowStart % 3 == 0 for the next row. Otherwise rowStart jumps to itemCount and
                        // the loop ends.
                        if (i < itemCount - rowStart) {
                            rowStart += i;

                        } else {
                            rowStart = itemCount;

                        }
                    }
                }
            }
        } else {
            holder.secondaryTable.setVisibility(TableLayout.GONE);
        }

        return convertView;
    }

    /**
     * Only a "style" value of exactly "highlight" picks the red color resource. Any other or
     * missing style gives opaque dark gray 0xff333333.
     */
    private void applyButtonStyle(Button btn, Map<String, String> secondaryItem) {
        if ("highlight".equals(secondaryItem.get("style"))) {
            btn.setTextColor(context.getResources().getColor(R.color.poi_scene_secondary_red));
        } else {
            btn.setTextColor(0xff333333);       // default
        }
    }


    /**
     * Maps a primary color resource id to the arrow drawable of the same color. 0 means no match,
     * and the caller then leaves the arrow unchanged.
     */
    private int getArrowForColor(int color) {
        switch (color) {
            case R.color.poi_scene_primary_orange:
                return R.drawable.scene_arrow_orange;

            case R.color.poi_scene_primary_green:
                return R.drawable.scene_arrow_green;

            case R.color.poi_scene_primary_pink:
                return R.drawable.scene_arrow_pink;

            case R.color.poi_scene_primary_blue:
                return R.drawable.scene_arrow_blue;

            default:
                return 0;
        }

    }

    /**
     * getView copies the current listener onto views as it binds them, so a listener set later
     * reaches only rows bound afterwards. It is null until set.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * ViewHolder pattern for SceneListAdapter.
     */
    public static class SceneListViewHolder {

        View primaryButton;
        TextView primaryText;
        ImageView arrow;
        ImageView photo;

        //6 fixed secondary buttons
        ArrayList<Button> secondaryButtons;

        //more than 6 buttons
        TableLayout secondaryTable;

    }

}
