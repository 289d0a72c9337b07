package com.baidu.baidumaps.ugc;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.adapter.FootmarkListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.ResultWrapper;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterData;
import com.baidu.baidumaps.ugc.usercenter.parser.UserCenterInfoParser;
import com.baidu.baidumaps.ugc.usercenter.parser.UserCenterParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** User centre: the user's footprints (own comments) and profile read from the server's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterJobTest {

    @Test
    public void aCommentIsListedUnderThePlaceItWasWrittenFor() throws Exception {
        UserCenterData data = new UserCenterParser().parseJson(new JSONObject(
                "{'comments':{'list':[{'poi':{'name':'西单','address':'西城区'},"
                + "'comment':{'content':'不错','averagePay':80,'createTime':'86400','recomType':'1'}}]}}"));
        FootmarkListAdapter adapter = new FootmarkListAdapter(RuntimeEnvironment.getApplication(),
                data.comments.getItems());

        View row = adapter.getGroupView(0, false, null, null);
        assertEquals("西单", text(row, R.id.item_name));
        assertEquals("西城区", text(row, R.id.item_address));
        assertEquals("不错", text(row, R.id.item_comment));
        assertEquals("￥80", text(row, R.id.item_average_pay));
    }

    @Test
    public void theProfileGivesTheNicknameAndHeadImageTheHeaderShows() throws Exception {
        ResultWrapper info = new UserCenterInfoParser().parseJson(new JSONObject(
                "{'err_no':0,'err_msg':'','result':{'user':{'username':'小明','portrait':'http%3A%2F%2Fh%2F1.png'}}}"));
        assertEquals("小明", info.status.nickName);
        assertEquals("http://h/1.png", info.status.headImageUrl);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
