package com.baidu.baidumaps.sharelocation;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.first;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static com.baidu.baidumaps.sharelocation.ShareLocationFlowTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.sharelocation.object.ContactInfo;
import com.baidu.baidumaps.sharelocation.object.DestinationInfo;
import com.baidu.baidumaps.sharelocation.page.AddFriendPage;
import com.baidu.baidumaps.sharelocation.page.DestinationSelectPage;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Share location, an ended sharing invited again: its new destination is searched by the
 * personal-centre engine, and the place found goes with the invitation to its friends; the ended
 * sharing deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationSearchJobTest {

    @Test
    public void anEndedSharingInvitedAgainTakesADestinationFoundBySearch() {
        MapsActivity maps = startMap();
        tap(maps, "to_personal");
        tapShown(find(top(maps).getView(), "more_tools"));
        click(withText(top(maps).getView(), maps.getString(R.string.tools_share_position)));
        scrollToEnd(maps);
        click(withText(top(maps).getView(), "去天安门的共享位置"));
        tap(maps, "btnFinishStateInviteAgain");
        assertEquals(DestinationSelectPage.class, top(maps).getClass());

        // the one place found is the new sharing's destination, handed to the friends' page
        ((EditText) find(top(maps).getView(), "edittext_destination_search")).setText("西单");
        tap(maps, "search");
        assertEquals(AddFriendPage.class, top(maps).getClass());
        Bundle invitation = top(maps).getArguments().getBundle("com.baidu.BaiduMap.ADDFREIND_BUNDLE");
        DestinationInfo destination = invitation.getParcelable("destination_info");
        assertEquals("西单", destination.keyword);
        assertEquals(new Point(12956000, 4825950), destination.pt);
        // with the ended sharing's friend
        ArrayList<ContactInfo> friends = invitation.getParcelableArrayList(ShareLocationConstants.KEY_PARTICIPANT_LIST);
        assertEquals("小李", friends.get(0).getDisplayName());

        // the ended sharing deleted leaves the list
        maps.onBackPressed();
        idle(2);
        maps.onBackPressed();
        idle(2);
        scrollToEnd(maps);
        click(withText(top(maps).getView(), "去天安门的共享位置"));
        tap(maps, "btnFinishStateInviteCancel");
        waitFor(() -> top(maps) instanceof SharelocationMainPage);
        scrollToEnd(maps);
        assertNull(withText(top(maps).getView(), "去天安门的共享位置"));
    }

    /** The sharing list scrolled to its end, where the ended sharings are. */
    private static void scrollToEnd(MapsActivity maps) {
        ListView sharings = first(top(maps).getView(), ListView.class);
        sharings.setSelection(sharings.getCount() - 1);
        idle(2);
    }
}
