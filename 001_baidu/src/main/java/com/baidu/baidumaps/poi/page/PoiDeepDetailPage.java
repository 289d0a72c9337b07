/*
 * Builds the detail screen for a point of interest. onCreateView inflates the layout and sets up
 * the title bar, then fillContent picks one renderer from PoiDetailData.type. fillSubwayTable
 * turns parallel station arrays into a striped timetable and then an exit list. fillHotelInfo
 * lists non-empty title/value pairs and HTML links, and shows a fallback message when neither is
 * present. Both renderers clear the same container first and write their formatting back into
 * detailData, so that object is mutable state shared across the page.
 */
package com.baidu.baidumaps.poi.page;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * Shows POI detail content: hotel information or a subway timetable.
 */

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiDeepDetailPage extends BaseGPSOffPage implements TitleBar.TitleBarClickListener {
    private View rootView;

    private TitleBar titleBar = null;

    /**
     * Recreated on each onCreateView; the fill methods read its arrays and also rewrite some of
     * them while rendering.
     */
    private PoiDetailData detailData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.poideepdetail, container, false);

        // A new PoiDetailData keeps Java defaults: type is 0 and every array is null. So
        // fillContent takes the hotel branch, and fillHotelInfo ends with its no-details message.
        detailData = new PoiDetailData();

        initTitleBar();
        fillContent();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        // Title-bar clicks go to onLeftClick and onRightClick below; the right button is hidden
        // and its handler is empty.
        titleBar.setClickListener(this);
        titleBar.setRightVisible(false);
        titleBar.setTitle("详情");
    }

    private void fillContent() {
        switch(detailData.type) { // 0:酒店 5:地铁
        case 0:
            fillHotelInfo();
            break;
        case 5:
            fillSubwayTable();
            break;
        default:
            break;
        }
    }

    private void fillSubwayTable() {
        LinearLayout deeplayout = (LinearLayout) rootView.findViewById(R.id.POIDeep_LinearLayout01);
        deeplayout.removeAllViews();
        TableLayout subwaytable = (TableLayout) View.inflate(getActivity(), R.layout.poibusresult_subway_table, null);
        // rowreal counts rows actually shown, which drifts from row once entries are skipped; it
        // drives the header choice and the striping.
        int rowreal = 0;
        TableRow lasttablerow = null;
        for(int row = 0; row < detailData.subwayNames.length; ++row) {
            // A station with neither time is dropped. A station with only one time gets "--:--"
            // for the other, and that value is stored back into detailData. All subway arrays are
            // read at index row, so lineNames, firstTimes, lastTimes and colors need at least
            // subwayNames.length entries.
            if((detailData.firstTimes[row] == null || detailData.firstTimes[row].length() == 0) &&
                    (detailData.lastTimes[row] == null || detailData.lastTimes[row].length() == 0))
                continue;
            if(detailData.firstTimes[row] == null || detailData.firstTimes[row].length() == 0)
                detailData.firstTimes[row] = "--:--";
            if(detailData.lastTimes[row] == null || detailData.lastTimes[row].length() == 0)
                detailData.lastTimes[row] = "--:--";

            TableRow tablerow;
            // The first shown row uses the header layout. Later rows alternate by parity: rows 1,
            // 3, … are gray and rows 2, 4, … are white. Padding is zeroed after
            // setBackgroundResource because a background drawable can impose its own padding.
            if(rowreal == 0) {
                tablerow = (TableRow) View.inflate(getActivity(), R.layout.poibusresult_subway_table_top_row, null);
            }
            else {
                tablerow = (TableRow) View.inflate(getActivity(), R.layout.poibusresult_subway_table_row, null);
                if((rowreal & 1) == 1) {
                    tablerow.setBackgroundResource(R.drawable.table_deep_content_edge_gray);
                    tablerow.setPadding(0, 0, 0, 0);
                } else {
                    tablerow.setBackgroundResource(R.drawable.table_deep_content_edge_white);
                    tablerow.setPadding(0, 0, 0, 0);
                }
            }
            // Incremented before the columns are filled, so the ImageView id below is the row's
            // 1-based position.
            ++rowreal;

            TextView txview = null;
            for(int col = 0; col < 4; ++col) {
                switch (col) {
                    case 0:
                        // Only a row whose layout contains RelativeLayout01 gets a name label;
                        // otherwise txview stays null for column 0 and the hide check is skipped.
                        RelativeLayout rlayout = (RelativeLayout) tablerow.findViewById(R.id.RelativeLayout01);
                        if (rlayout != null) {
                            // The ImageView is never added to the layout. It only supplies the
                            // drawable that becomes the label's background, and setImageBitmap
                            // wraps the bitmap in a new drawable per row, so tints stay separate.
                            ImageView imgview = new ImageView(getActivity());
                            // The OR forces full alpha, e.g. 0x123456 becomes 0xFF123456, so a
                            // color stored without alpha still shows once MULTIPLY tints the tag.
                            int color = detailData.colors[row] | 0xff000000;
                            imgview.setImageBitmap(((BitmapDrawable) this.getResources().getDrawable(
                                    R.drawable.table_deep_tag)).getBitmap());
                            imgview.setId(rowreal);
                            Drawable img = imgview.getDrawable();
                            img.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

                            txview = new TextView(getActivity());
                            txview.setText(detailData.subwayNames[row]);
                            txview.setTextColor(Color.WHITE);
                            txview.setTextSize(14);
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.FILL_PARENT);
                            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            params2.addRule(RelativeLayout.CENTER_VERTICAL);
                            txview.setBackgroundDrawable(img);
                            txview.setGravity(Gravity.CENTER);
                            rlayout.addView(txview, params2);
                        }
                        break;
                    case 1:
                        txview = (TextView) tablerow.findViewById(R.id.table02);
                        txview.setText(detailData.lineNames[row]);
                        break;
                    case 2:
                        txview = (TextView) tablerow.findViewById(R.id.table03);
                        txview.setText(detailData.firstTimes[row]);
                        break;
                    case 3:
                        txview = (TextView) tablerow.findViewById(R.id.table04);
                        txview.setText(detailData.lastTimes[row]);
                        break;
                    default:
                        break;
                }

                // This tests the data index, not rowreal, so the label is hidden only when entry 0
                // was kept. INVISIBLE keeps its space in the header row.
                if (row == 0 && col == 0 && txview != null) {
                    txview.setVisibility(View.INVISIBLE);
                }
            }
            lasttablerow = tablerow;
            subwaytable.addView(tablerow);
        }

         // Turns the count into the last row's stripe index. For example, three shown rows give 2,
         // which is even, so the white footer replaces the white stripe. With no rows, rowreal
         // becomes -1 but lasttablerow is null, so neither branch runs.
         rowreal--;
        if((rowreal & 1) == 1 && lasttablerow != null)
            lasttablerow.setBackgroundResource(R.drawable.table_deep_footer_gray);
        else if(lasttablerow != null)
            lasttablerow.setBackgroundResource(R.drawable.table_deep_footer_white);

        deeplayout.addView(subwaytable);

        if(detailData.exitNames == null)
            return;
        for(int i = 0; i < detailData.exitNames.length; ++i) {
            LinearLayout liview = (LinearLayout) View.inflate(getActivity(), R.layout.poideepdetail_listitems_subway, null);
            TextView ltitle = (TextView) liview.findViewById(R.id.POIDeep_TextView01);
            TextView lvalue = (TextView) liview.findViewById(R.id.POIDeep_TextView02);

            // Inserts a line break before each "出口" and turns every comma of exitRounds into a
            // line break. The results are stored back, so a second run on the same data adds more
            // breaks. exitRounds must be at least as long as exitNames.
            detailData.exitNames[i] = detailData.exitNames[i].replace("出口", "\n出口");
            detailData.exitRounds[i] = detailData.exitRounds[i].replace(',', '\n');
            TextPaint tp = ltitle.getPaint();
            tp.setFakeBoldText(true);
            ltitle.setText(detailData.exitNames[i]);
            lvalue.setText(detailData.exitRounds[i]);
            deeplayout.addView(liview);
        }
    }

    private void fillHotelInfo() {
        LinearLayout deeplayout = (LinearLayout) rootView.findViewById(R.id.POIDeep_LinearLayout01);
        deeplayout.removeAllViews();

        if(detailData.hotelTitles != null) {
            for (int i = 0; i < detailData.hotelTitles.length; ++i) {
                // Entries with a null or empty value are left out; hotelValues is read at the same
                // index as hotelTitles.
                if (detailData.hotelValues[i] == null || detailData.hotelValues[i].length() == 0)
                    continue;
                LinearLayout liview = (LinearLayout) View.inflate(getActivity(), R.layout.poideepdetail_listitems_hotel, null);
                TextView ltitle = (TextView) liview.findViewById(R.id.POIDeep_Title);
                TextView lvalue = (TextView) liview.findViewById(R.id.POIDeep_Value);
                // The colon is appended to the stored title, not just the shown text.
                detailData.hotelTitles[i] += ":";
                ltitle.setText(detailData.hotelTitles[i]);
                ltitle.getPaint().setFakeBoldText(true);
                lvalue.setAutoLinkMask(Linkify.WEB_URLS);
                lvalue.setText(detailData.hotelValues[i]);
                deeplayout.addView(liview);
            }
        }

        if(detailData.linkTitles != null) {
            TextView showlink = new TextView(getActivity());
            showlink.setTextColor(0xFF60A4D4);
            showlink.setTextSize(16);
            // Each title/URL pair becomes an anchor followed by two line breaks; linkUrls must
            // cover every index of linkTitles.
            StringBuffer sb = new StringBuffer(128);
            for(int i = 0; i < detailData.linkTitles.length; ++i) {
                sb.append("<a href=\"");
                sb.append(detailData.linkUrls[i]);
                sb.append("\">");
                sb.append(detailData.linkTitles[i]);
                sb.append("</a><br><br>");
            }
            showlink.setText(Html.fromHtml(sb.toString()));
            // Without LinkMovementMethod the anchors from Html.fromHtml would render but ignore
            // taps.
            showlink.setMovementMethod(LinkMovementMethod.getInstance());
            // Converts 12 dp to pixels: at density 1.5 the sum is 18.5, which the int cast
            // truncates to 18.
            showlink.setPadding((int)(12 * SysOSAPIv2.getInstance().getDensity() + 0.5f), 0, 0, 0);
            deeplayout.addView(showlink);
        }
        // A null first element marks the array as absent, and the array is set to null in
        // detailData. Rows added above do not affect this test.
        if(detailData.hotelTitles != null)
            if(detailData.hotelTitles[0] == null)
                detailData.hotelTitles = null;
        if(detailData.linkTitles != null)
            if(detailData.linkTitles[0] == null)
                detailData.linkTitles = null;
        // The fallback reuses the hotel row layout with its title view removed, so only the
        // message text shows.
        if(detailData.hotelTitles == null && detailData.linkTitles == null) {
            LinearLayout liview = (LinearLayout) View.inflate(getActivity(), R.layout.poideepdetail_listitems_hotel, null);
            TextView ltitle = (TextView) liview.findViewById(R.id.POIDeep_Title);
            TextView lvalue = (TextView) liview.findViewById(R.id.POIDeep_Value);
            liview.removeView(ltitle);
            lvalue.setText("抱歉，暂无详细信息。");
            deeplayout.addView(liview);
        }
    }

    /**
     * A plain holder of parallel arrays. The subway fields share one index per station, the exit
     * fields one per exit, the link fields one per link, and the hotel fields one per entry.
     */
    static class PoiDetailData {
        public int type;

        public String[] subwayNames;
        public String[] lineNames;
        public String[] firstTimes;
        public String[] lastTimes;
        public String[] exitNames;
        public String[] exitRounds;
        public int[] colors;

        public String[] linkTitles;
        public String[] linkUrls;

        public String[] hotelTitles;
        public String[] hotelValues;
    }

    @Override
    public String getPageLogTag() {
        return "PoiDSubPG";
    }

    @Override
    public void onLeftClick(View v) {
        this.getTask().goBack();
    }

    @Override
    public void onRightClick(View v) {}
}
