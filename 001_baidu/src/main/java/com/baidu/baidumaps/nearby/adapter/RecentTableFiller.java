/*
 * Fills a table with the recent search words from the persistent recent-search cache, three
 * buttons per row, with a non-clickable header label in the first cell. The words come from
 * RecentSearchCache.loadWords(), which reads the cache file on each call. The listener given
 * through setClickListener is attached to each word button while fillRecent builds it, so it must
 * be set before fillRecent runs. Each button carries its word as its tag, so a listener can read
 * the chosen word with getTag().
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.nearby.cache.RecentSearchCache;
import com.baidu.baidumaps.nearby.cache.RecentWordList;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;

public class RecentTableFiller {
    /**
     * Handed to word buttons when fillRecent builds them; replacing it later does not change
     * buttons already built.
     */
    private View.OnClickListener clickListener;

    /**
     * Returns without changes when there is no context or container, no cached list, or an empty
     * list; in those cases the table keeps whatever rows it had before.
     */
    public void fillRecent(View container) {
        Context context = MapSdk.getContext();
        if (context == null || container == null) {
            return;
        }
        // 最近使用
        TableLayout recentlyLayout = (TableLayout) container.findViewById(R.id.nearby_recentlyused_tablelayout);
        RecentWordList info = RecentSearchCache.getInstance().loadWords();
        if (info != null) {
            ArrayList<String> recentries = info.getWords();
            if (recentries == null || recentries.size() == 0) {
                return;
            }
            int count = recentries.size();
            // Clears rows from an earlier fill, since each call inflates fresh rows.
            recentlyLayout.removeAllViews();
            if (count <= 0) {
                container.setVisibility(View.GONE);
                return;
            }
            container.setVisibility(View.VISIBLE);
            container.findViewById(R.id.table).setVisibility(View.VISIBLE);
            // 添加最近使用button
            recentries.add(0, "\u6700\u8fd1\u4f7f\u7528:");
            count = recentries.size();
            Button btn = null;
            // Each pass fills one row with entries i to i+2. With five words plus the header,
            // count is 6: the first pass fills entries 0 to 2 and the second fills 3 to 5, then
            // the loop stops.
            for (int i = 0; i < count; i += 3) {
                int j = 0;
                // 每次生成一行，每一行可容纳3个条目
                TableRow tableRow = (TableRow) TableRow.inflate(context, R.layout.table_row,
                        null);
                for (; j < 3; j++) {
                    // Cells past the end of the list are skipped and keep their inflated state;
                    // with four words (count 5) the second row fills only its first two buttons.
                    if (j < count - i) {
                        switch (j) {
                            case 0:
                                btn = (Button) tableRow.findViewById(R.id.table_row_btn1);
                                break;
                            case 1:
                                btn = (Button) tableRow.findViewById(R.id.table_row_btn2);
                                break;
                            case 2:
                                btn = (Button) tableRow.findViewById(R.id.table_row_btn3);
                                break;
                            default:
                                break;
                        }
                        String name = recentries.get(i + j);
                        btn.setText(name);
                        btn.setTag(name);
                        // Only the very first cell is the header: larger text, the primary blue,
                        // and not clickable.
                        if (i == 0 && j == 0) {
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                            btn.setTextColor(context.getResources().getColor(R.color.poi_scene_primary_blue));
                            btn.setClickable(false);
                        } else {
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            btn.setTextColor(context.getResources().getColor(
                                    R.color.main_map_scene_button_color));
                            btn.setOnClickListener(clickListener);
                        }
                    }
                }
                recentlyLayout.addView(tableRow);
                // j is always 3 here, so this stops after the row that reaches the end of the
                // list.
                if (j >= count - i) {
                    break;
                }
            }
            recentries.remove(0);
        }
    }

    public void setClickListener(View.OnClickListener mClickListener) {
        this.clickListener = mClickListener;
    }
}
