package com.baidu.baidumaps.sharelocation;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.DeviceProvider;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.sharelocation.ShareLocationConstants;
import com.baidu.baidumaps.sharelocation.controller.ShareLocationController;
import com.baidu.baidumaps.sharelocation.object.model.EventInfo;
import com.baidu.baidumaps.sharelocation.page.AddFriendPage;
import com.baidu.baidumaps.sharelocation.page.ModifyPage;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;
import com.baidu.baidumaps.sharelocation.page.SharelocationMapPage;
import com.baidu.location.LocationClient;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Share location from the user centre's tools: the sharing list, a new sharing with a contact
 * (the nickname asked first), its map page waiting for the friend, a friend's invitation declined
 * and another joined, its messages shown under the map and one sent there, a sharing's
 * invitation withdrawn, and one begun after a deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationFlowTest {

    private MapsActivity maps;

    @Test
    public void aSharingIsCreatedWithAContactAndAFriendsInvitationJoinedShowsItsMessages() throws Exception {
        System.setProperty(LocationClient.FIX_PROPERTY, "39.9151,116.4040,25");
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        maps = startMap();

        // personal centre, more tools, share position: the list holds a friend's invitation
        click(find(top(maps).getView(), "to_personal"));
        tapShown(find(top(maps).getView(), "more_tools"));
        click(text(maps.getString(R.string.tools_share_position)));
        assertEquals(SharelocationMainPage.class, top(maps).getClass());
        assertNotNull(text("等待你加入"));

        // a new sharing: a contact picked, the nickname given, the sharing made and its map opened
        click(text("发起位置共享"));
        assertEquals(AddFriendPage.class, top(maps).getClass());
        pickAndShare("小李");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, "input")).setText("我");
        click(find(dialog, "btn_confirm"));
        waitFor(2, () -> top(maps) instanceof SharelocationMapPage);
        assertNotNull(text("我发起的共享位置邀请"));
        assertNotNull(text("取消邀请"));
        // another friend invited from the page that changes it joins this sharing: no new sharing
        // is made, the invitations are sent, and back on its map its panel is there again
        click(text("修改"));
        String aid = top(maps).getArguments().getString(ShareLocationConstants.KEY_ACTIVITY_ID);
        int sharings = ShareLocationController.getInstance().getEventList().getActivities().size();
        click(text("邀请更多好友"));
        // the friend looked for in the search field over the list: the list shows what it finds
        View search = find(top(maps).getView(), "editText1");
        click(search);
        ((EditText) search).setText("zhang");
        waitFor(() -> find(top(maps).getView(), "btn_share") == null);
        pickAndShare("小张");
        assertEquals(ModifyPage.class, top(maps).getClass());
        assertEquals(maps.getString(R.string.shared_sendsms_sus), ShadowToast.getTextOfLatestToast());
        assertEquals(sharings, ShareLocationController.getInstance().getEventList().getActivities().size());
        assertEquals("小张", ShareLocationController.getInstance().getInvitees(aid).friends.get(1).name);
        maps.onBackPressed();
        idle(2);
        assertNotNull(text("取消邀请"));

        // back in the list it waits for the friend; another friend's invitation, declined, has ended
        // (the sharing's map, changed, marks it read off the main thread before it leaves)
        maps.onBackPressed();
        waitFor(2, () -> top(maps) instanceof SharelocationMainPage);
        assertNotNull(text("等待对方接受"));
        click(text("小赵发起的共享位置邀请"));
        click(text("拒绝"));
        assertEquals(SharelocationMainPage.class, top(maps).getClass());
        assertEnded("a3");
        // the friend's invitation, joined, shows the chat
        click(text("小王发起的共享位置邀请"));
        click(text("加入"));
        assertEquals("a1", top(maps).getArguments().getString("aid"));
        assertNotNull(text("我在天安门"));
        // the map dragged away, locate-me brings it back to the device; view all frames the sharing
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus away = map.getMapStatus();
        away.centerPtX += 20000;
        map.setMapStatus(away);
        click(find(top(maps).getView(), "locateBtn"));
        assertEquals((int) LocationManager.getInstance().getCurLocation(null).longitude, map.getMapStatus().centerPtX, 1);
        click(text("View All Btn"));
        MapBound bound = ShareLocationController.getInstance().getMapBound();
        assertEquals((bound.leftBottomPt.x + bound.rightTopPt.x) / 2, map.getMapStatus().centerPtX, 1);
        // expand gives the chat two thirds of the screen
        click(text("Expend Btn"));
        assertEquals(470 * 2 / 3, find(top(maps).getView(), "fragmentLayout").getHeight());
        // a text sent in the chat shows there, sent, and again when the chat is opened anew; an empty one isn't sent
        View send = text("发送");
        ListView chat = (ListView) ((ViewGroup) send.getParent().getParent()).getChildAt(0);
        int messages = chat.getCount();
        click(send);
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("我快到了");
        click(send);
        assertEquals(messages + 1, chat.getCount());
        assertEquals(View.GONE, chat.getAdapter().getView(messages, null, chat).findViewById(R.id.chat_progessbar).getVisibility());
        maps.onBackPressed();
        waitFor(2, () -> top(maps) instanceof SharelocationMainPage);
        click(text("小王发起的共享位置邀请"));
        assertNotNull(text("我快到了"));

        // a sharing begun anew from the list is a new one, not the one more friends were invited to
        int joined = ShareLocationController.getInstance().getEventList().getActivities().size();
        maps.onBackPressed();
        waitFor(2, () -> top(maps) instanceof SharelocationMainPage);
        click(text("发起位置共享"));
        pickAndShare("小李");
        waitFor(2, () -> top(maps) instanceof SharelocationMapPage);
        assertEquals(joined + 1, ShareLocationController.getInstance().getEventList().getActivities().size());
        // its invitation withdrawn, the sharing ends
        String withdrawn = top(maps).getArguments().getString("aid");
        click(text("取消邀请"));
        assertEquals(SharelocationMainPage.class, top(maps).getClass());
        assertEnded(withdrawn);

        // the withdrawn sharing deleted, a sharing begun then takes an id of its own
        click(text("已结束"));
        click(find(top(maps).getView(), "btnFinishStateInviteCancel"));
        click(text("发起位置共享"));
        pickAndShare("小李");
        waitFor(2, () -> top(maps) instanceof SharelocationMapPage);
        assertNotEquals(withdrawn, top(maps).getArguments().getString("aid"));
    }

    /** The sharing of that id has ended, at the time it ended, not the time it was planned to. */
    private static void assertEnded(String aid) {
        EventInfo event = ShareLocationController.getInstance().getEventList().getActivities().stream()
                .filter(e -> e.aid.equals(aid)).findFirst().get();
        assertEquals("已结束", event.statusText);
        assertTrue(event.tsEnd <= System.currentTimeMillis() / 1000);
    }

    /** On the add-friend page: the contact picked by its name and the share button tapped. */
    private void pickAndShare(String contact) {
        waitFor(2, () -> text(contact) != null);
        click(text(contact));
        click(waitFor(() -> find(top(maps).getView(), "btn_share")));
    }

    private TextView text(String text) {
        return text(top(maps).getView(), text);
    }

    private static TextView text(View view, String text) {
        return (TextView) find(view, text);
    }

    /** The first shown view with the id name or text given. */
    private static View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && what.equals(((TextView) view).getText().toString())
                || view.getId() >>> 24 == 0x7f && what.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the view (on a list row's words, the row's), and the work it starts finished. */
    static void click(View view) {
        tapOn(view);
    }

    /** The phone's address book: two contacts with a mobile number; its filter finds them by their names' letters. */
    public static class Contacts extends DeviceProvider {
        private static final String[] COLUMNS = {"_id", "display_name", "photo_id", "data1", "mimetype", "sort_key", "contact_id"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] contact : new Object[][] {
                    {1, "小李", null, "13800000001", "vnd.android.cursor.item/phone_v2", "xiao li", 1},
                    {2, "小张", null, "13800000002", "vnd.android.cursor.item/phone_v2", "xiao zhang", 2}}) {
                if (!uri.getPathSegments().contains("filter") || contact[5].toString().contains(uri.getLastPathSegment())) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    for (int i = 0; i < COLUMNS.length; i++) {
                        row.add(COLUMNS[i], contact[i]);
                    }
                }
            }
            return cursor;
        }
    }
}
