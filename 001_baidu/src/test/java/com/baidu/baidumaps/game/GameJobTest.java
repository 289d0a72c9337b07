package com.baidu.baidumaps.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.baidumaps.game.model.Treasure;
import com.baidu.baidumaps.game.view.GameResultPage;
import com.baidu.baidumaps.game.view.TreasureDetailPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import com.baidu.baidumaps.game.api.GameHttpClient;
import com.baidu.baidumaps.game.api.RequestTag;
import com.baidu.baidumaps.game.api.ResponseParser;
import com.baidu.baidumaps.game.model.TreasureList;
import com.baidu.baidumaps.game.treasure.TreasureListController;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The treasure game: a treasure-list reply, newest first, and a failure, as the list page hears them; a dug treasure's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameJobTest {

    private final List<Object> heard = new ArrayList<Object>();

    public void onEvent(GameData event) {
        heard.add(event.code);
        heard.add(event.data);
    }

    @Test
    public void theListPageHearsTheTreasuresNewestFirstOrTheFailureMessage() throws Exception {
        ResponseParser reply = GameHttpClient.parseResponse(7, new JSONObject(
                "{'result':[{'treasure_id':'old','create_time':100},{'treasure_id':'new','create_time':200}]}"));
        RequestTag tag = new RequestTag();
        tag.tag = 7;

        EventBus.getDefault().register(this);
        try {
            TreasureListController.getInstance().onSuccess(reply, tag);
            assertEquals(2001, heard.get(0));
            assertSame(reply, heard.get(1));
            assertEquals("new", ((TreasureList) heard.get(1)).getTreasures().get(0).getTreasureId());

            TreasureListController.getInstance().onError(500, "网络错误", tag);
            assertEquals(2002, heard.get(2));
            assertEquals("网络错误", heard.get(3));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    @Config(application = BaiduMapApplication.class)
    public void aDugTreasureOpensAsAResultDetailToCollect() throws Exception {
        MapsActivity maps = Steps.startMap();
        Treasure found = new Treasure();
        found.parse(new JSONObject("{'treasure_id':'t1','treasure_type':2,'title':'金币'}"));
        Bundle bundle = new Bundle();  // as the game page hands on a dig's result
        bundle.putString("page_tag", "TreasureMainPG");
        bundle.putSerializable("treasure_info", found);
        TaskManagerFactory.getTaskManager().navigateTo(maps, GameResultPage.class.getName(), bundle);
        Steps.idle();
        Steps.withText(Steps.top(maps).getView(), "查看宝物").performClick();
        Steps.idle();
        assertSame(TreasureDetailPage.class, Steps.top(maps).getClass());
        assertEquals("Treasure detail", Steps.text(Steps.top(maps).getView(), "bnav_rg_btn_location"));
    }
}
