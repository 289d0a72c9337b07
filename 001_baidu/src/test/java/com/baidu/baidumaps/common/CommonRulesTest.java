package com.baidu.baidumaps.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.baidumaps.common.util.BundleHelper;
import com.baidu.baidumaps.common.util.SegmentFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Rules the pages share: optional bundle values, contact name keys, clicks on sectioned lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRulesTest {

    @Test
    public void anOptionalNumberIsPutOnlyWhenGiven() {
        Bundle bundle = new Bundle();
        assertTrue(BundleHelper.putIntIfAbsent(bundle, "nearby_search_radius", 1000));
        assertFalse(BundleHelper.putIntIfAbsent(bundle, "MapLevel", 0));
        assertEquals(1000, bundle.getInt("nearby_search_radius"));
        assertFalse(bundle.containsKey("MapLevel"));
    }

    @Test
    public void aContactNameSortsByItsPinyin() {
        assertEquals("ZHANGSANAB", SegmentFormatter.formatUpper("张三ab"));
        assertEquals("", SegmentFormatter.formatUpper(null));
    }

    @Test
    public void aClickOnASectionedListTellsTheSectionAndTheRowInIt() {
        SeparatedListAdapter separated = new SeparatedListAdapter();
        separated.addSection("history", adapter("a", "b"));
        separated.addSection("route", adapter("c", "d"));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        list.setAdapter(separated);
        final List<String> clicks = new ArrayList<String>();
        OnSeparatedListItemClickListener listener = new OnSeparatedListItemClickListener() {
            @Override
            public void onSeparatedItemClick(AdapterView<?> parent, View view, int positionInAll,
                    String section, int positionInSection, long id) {
                clicks.add(section + positionInSection + "@" + positionInAll);
            }
        };
        // list rows: header view, head space, a, b, section space, c, d, tail space
        for (int position = 0; position < 8; position++) {
            listener.onItemClick(list, null, position, position);
        }
        assertEquals("[history0@1, history1@2, route0@4, route1@5]", clicks.toString());
    }

    private static ArrayAdapter<String> adapter(String... items) {
        return new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, items);
    }
}
