package com.baidu.baidumaps.ugc.favourite;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.home;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiJobTest;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favourites page from the user centre: kept places listed by name, the batch bar in edit mode,
 * renamed, the routes tab, a place opened on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritePageJobTest {

    private MapsActivity maps;

    @Test
    public void keptPlacesAreListedRenamedAndOpened() throws Exception {
        maps = startMap();
        // two places kept from their pages
        for (String keyword : new String[] {"故宫", "天安门"}) {
            PoiJobTest.keepPlace(maps, keyword);
        }

        click(maps, "to_personal");
        click(maps, "btn_user_center_favourite");
        final ListView rows = (ListView) top(maps).getView().findViewById(R.id.ListView_favorite);
        waitFor(() -> titles(rows).size() == 2);
        assertEquals(Arrays.asList("天安门", "故宫博物院"), titles(rows));
        // the batch bar (select all, delete all) shows in edit mode only; the edit button says so
        View page = top(maps).getView();
        assertEquals(maps.getString(R.string.favorite_edit), text(page, "btn_fav_edit"));
        assertFalse(find(page, "btnDelAll").isShown());
        click(page, "btn_fav_edit");
        assertTrue(find(page, "btnDelAll").isShown());
        click(page, "btn_fav_edit");

        // a name another kept place has is refused; a new one is taken
        rename(rows, "故宫博物院");
        assertEquals("同名或名称为空", ShadowToast.getTextOfLatestToast());
        rename(rows, "紫禁城");
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("紫禁城", "故宫博物院"), titles(rows));

        // the routes tab: no route kept yet; the places tab lists them again
        click(top(maps).getView(), "btn_favorite_route");
        assertEquals(Arrays.asList(), titles(rows));
        assertEquals(maps.getString(com.baidu.navisdk.R.string.nsdk_string_dl_tip_cost),
                text(top(maps).getView(), "fav_empty_hint_text"));
        click(top(maps).getView(), "btn_favorite_addr");
        assertEquals(Arrays.asList("紫禁城", "故宫博物院"), titles(rows));

        tapOn(withText(rows, "故宫博物院"));
        assertEquals(PoiDetailMapPage.class, top(maps).getClass());
        assertEquals("故宫博物院", ((TextView) top(maps).getView().findViewById(R.id.tv_poidetail_itemtitle)).getText().toString());

        // a place kept from the map with no address, the newest: the favourites opened anew list it
        FavSyncPoi noAddress = new FavSyncPoi();
        noAddress.pt = new Point(12958160, 4825907);
        FavoritePois.getPoiInstance().addFavPoiInfo("地图上的点", noAddress);
        home(maps);
        click(maps, "to_personal");
        click(maps, "btn_user_center_favourite");
        ListView again = (ListView) top(maps).getView().findViewById(R.id.ListView_favorite);
        waitFor(() -> titles(again).size() == 3);
        assertEquals("地图上的点", titles(again).get(0));
    }

    /** The first row's menu: rename, the new name typed and confirmed. */
    private void rename(ListView rows, String name) throws Exception {
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        top(maps).onContextItemSelected(new RoboMenuItem(0));
        BMAlertDialog dialog = (BMAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.customPanel)).getChildAt(0)).setText(name);
        int toasts = ShadowToast.shownToastCount();
        tapOn(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The names the rows show. */
    private static List<String> titles(ListView rows) {
        idle();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.ItemTitle);
            if (title != null && rows.getChildAt(i).isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
