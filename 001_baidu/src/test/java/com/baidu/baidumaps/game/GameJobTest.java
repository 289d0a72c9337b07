package com.baidu.baidumaps.game;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.baidumaps.game.standin.GameServerStandIn;
import com.baidu.baidumaps.game.view.GamePage;
import com.baidu.baidumaps.game.view.GameResultPage;
import com.baidu.baidumaps.game.view.TreasureDetailPage;
import com.baidu.baidumaps.game.view.TreasureListPage;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The treasure game from the location bar, signed in: the game syncs its shovels, a dig finds a treasure, collected it is among my treasures. */
@RunWith(RobolectricTestRunner.class)
public class GameJobTest {

    @Test
    public void theTreasureButtonOpensTheGameAndADugTreasureCollectedIsAmongMine() throws Exception {
        GameServerStandIn.start();
        System.setProperty(LocationClient.FIX_PROPERTY, "39.7239,116.4051,25");
        MapsActivity maps = startMap();
        Steps.signIn(maps, "digger");
        View root = maps.getWindow().getDecorView();
        // the map follows the first fix; a touch in the middle of the map, away from its buttons,
        // stops that, and the button then marks my location
        Steps.touchMap(maps);
        click(maps, "location");
        View treasure = Steps.find(root, "btn_digging_up_treasure");
        // the game's switch comes from the cloud's "treasure" command
        assertTrue(treasure.isShown());
        // a new player's shovels are new things: the red dot on the button
        waitFor(() -> Steps.find(root, "redpoint").isShown());
        tapOn(treasure);
        assertEquals(GamePage.class, top(maps).getClass());
        waitFor(() -> text(top(maps).getView(), "tv_shovel").endsWith("(3)"));

        click(top(maps).getView(), "tv_magic_find");
        waitFor(1, () -> top(maps) instanceof GameResultPage);
        View result = top(maps).getView();
        assertTrue(withText(result, "恭喜！挖到了咖啡团购券\n一杯咖啡的团购券") != null);
        tapOn(withText(result, "查看宝物"));
        assertEquals(TreasureDetailPage.class, top(maps).getClass());
        assertEquals("Treasure detail", text(top(maps).getView(), "bnav_rg_btn_location"));
        assertEquals("Collect treasures", text(top(maps).getView(), "set_padding_image"));

        // collected, it is among my treasures, with the place where it was dug
        click(top(maps).getView(), "btn_collect_treasures");
        waitFor(1, () -> top(maps) instanceof GamePage);
        assertTrue(Steps.find(top(maps).getView(), "iv_add_one").isShown());
        assertTrue(text(top(maps).getView(), "tv_shovel").endsWith("(2)"));
        click(top(maps).getView(), "tv_my_treasures");
        waitFor(1, () -> top(maps) instanceof TreasureListPage);
        // the list the page holds is written as Android writes a page's state when the app is left
        Parcel.obtain().writeBundle(top(maps).getArguments());
        ListView mine = (ListView) Steps.find(top(maps).getView(), "listview_treasure");
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("咖啡团购券", text(mine.getChildAt(0), "tv_title"));
        assertEquals("北京市", text(mine.getChildAt(0), "tv_place"));

        // thrown away, it is gone from my treasures when they open again
        tapOn(Steps.find(mine.getChildAt(0), "tv_title"));
        click(top(maps).getView(), "btn_put_back");
        waitFor(1, () -> top(maps) instanceof TreasureListPage);
        maps.onBackPressed();
        idle();
        click(top(maps).getView(), "tv_my_treasures");
        waitFor(1, () -> top(maps) instanceof TreasureListPage);
        assertEquals(0, ((ListView) Steps.find(top(maps).getView(), "listview_treasure")).getAdapter().getCount());
    }
}
