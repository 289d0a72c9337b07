package com.baidu.baidumaps.component;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withHint;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.components.monitor.MonitorRegistry;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.model.message.IMessage;
import com.baidu.components.monitor.model.message.SOSMessage;
import com.baidu.components.monitor.page.AddPupilPage;
import com.baidu.components.monitor.page.GuideScreenPage;
import com.baidu.components.monitor.page.MessageBoxPage;
import com.baidu.components.monitor.page.MonitorMainPage;
import com.baidu.components.monitor.page.MonitoredPage;
import com.baidu.components.monitor.qrcode.CapturePage;
import com.baidu.components.monitor.qrcode.camera.CameraManager;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapStatus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The location monitor, a component the app loads: the user centre's entry dispatches it through
 * the component manager; the pupil's page shows the code to pair, the people who monitor it and its
 * messages, and its login button signs in. Signed in, the monitor's main page shows its pupils, a
 * scan of that code adds the pupil (an unregistered device's is refused), and the user centre opens
 * a pupil's details and sends a call for help that the monitor's messages then show.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorComponentJobTest {

    private MapsActivity maps;

    /** One test: the app and the component start once per process. */
    @Test
    public void theUserCentreOpensTheMonitorWhosePairingCodeAMonitorScans() throws Exception {
        maps = startMap();
        tap(maps, "to_personal");
        assertTrue(top(maps) instanceof UserCenterPage);

        // the first time the guide comes first; its last page goes on to the pupil's page
        tapShown(find(top(maps).getView(), "monitor_location"));
        waitFor(() -> top(maps) instanceof GuideScreenPage);
        ((ViewPager) find(top(maps).getView(), "guide_view_page")).setCurrentItem(3, false);
        idle(2);
        tap(maps, "start_map");
        waitFor(() -> top(maps) instanceof MonitoredPage);
        String sessionId = MonitorRegistry.getInstance().getSessionId();
        Bitmap code = ((BitmapDrawable) ((ImageView) find(top(maps).getView(), "qrcode_img")).getDrawable()).getBitmap();
        assertEquals(sessionId, decode(code));
        GridView monitors = (GridView) find(top(maps).getView(), "monitor_grid");
        waitFor(() -> monitors.getAdapter().getCount() > 0);
        assertEquals("妈妈", text(monitors.getAdapter().getView(0, null, monitors), "monitor_nick"));

        // the pupil's messages: the request to monitor it
        tap(maps, "monitored_page_msgbox");
        assertTrue(top(maps) instanceof MessageBoxPage);
        ListView messages = (ListView) find(top(maps).getView(), "msg_box_timeline");
        waitFor(() -> messages.getCount() > 0);
        assertEquals(1, messages.getCount());
        assertEquals("妈妈申请关注你的位置\n附加消息：hi",
                text(messages.getAdapter().getView(0, null, messages), "msg_box_des"));
        // a request of the last half hour is accepted from the box
        tapOn(find(messages.getChildAt(0), "msg_box_des"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "positiveButton");
        waitFor(() -> "接受关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // pushed, a request's dialog still answers it once a newer call for help has come
        SOSMessage help = new SOSMessage();
        ReflectionHelpers.setField(help, "ts", (int) (System.currentTimeMillis() / 1000));
        for (Object pushed : new Object[] {messages.getAdapter().getItem(0), help}) {
            maps.sendBroadcast(new Intent("com.baidu.components.monitor.ACTION_PUSH_MESSAGE")
                    .putExtra("message", (IMessage) pushed));
            idle();
        }
        ShadowToast.reset();
        click(ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2)
                .getWindow().getDecorView(), "positiveButton");
        waitFor(() -> "接受关注成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(maps, "monitored_page_back");
        // help called before the signed-in monitor has this device as its pupil doesn't reach it;
        // the grid drawn again for the choice keeps the heads it shows
        GridView mine = (GridView) find(top(maps).getView(), "monitor_grid");
        ((ImageView) find(mine.getChildAt(0), "monitor_head"))
                .setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        tap(maps, "sendhelp_btn");
        assertNotNull(((ImageView) find(mine.getChildAt(0), "monitor_head")).getDrawable());
        tapOn(find(mine.getChildAt(0), "monitor_nick"));
        tap(maps, "sendhelp_btn");

        // the pupil's page signs in; signed in, the monitor's main page shows the pupils, the
        // selected one where it is
        tap(maps, "login_btn");
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(maps);
        Activity login = next(LoginActivity.class);
        View form = login.getWindow().getDecorView();
        ((TextView) withHint(form, "Account")).setText("monitor");
        ((TextView) withHint(form, "Password")).setText("secret");
        tapOn(withText(form, "Log in"));
        assertTrue(login.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(maps);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(login);
        waitFor(() -> top(maps) instanceof MonitorMainPage);
        int listening = layoutListeners(top(maps).getView());
        ViewGroup pupils = (ViewGroup) find(top(maps).getView(), "rgPupils");
        waitFor(() -> pupils.getChildCount() > 0);
        assertEquals("小明", text(pupils.getChildAt(0), "tvPupilNick"));
        MapStatus map = waitFor(2, () -> {
            MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
            return status.centerPtX == 12958160 ? status : null;
        });
        assertEquals(4825907, map.centerPtY, 1);

        // back leaves the monitor's pages in one go; the user centre opens the monitor again
        maps.onBackPressed();
        idle();
        assertTrue(top(maps) instanceof UserCenterPage);
        tapShown(find(top(maps).getView(), "monitor_location"));
        waitFor(() -> top(maps) instanceof MonitorMainPage);
        // the page shown again listens to the window's layout passes as the first one did, no more
        assertEquals(listening, layoutListeners(top(maps).getView()));

        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the pupils fill their row (nine); the add button beside it still takes a finger
        assertEquals(9, ((ViewGroup) find(top(maps).getView(), "rgPupils")).getChildCount());
        // a code that isn't a monitor's is refused with a hint
        capture(bitmap(new QRCodeWriter().encode("not a monitor's", BarcodeFormat.QR_CODE, 400, 400)));
        waitFor(() -> "请扫描位置监护程序生成的二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(maps) instanceof MonitorMainPage);

        // a monitor scans the pupil's code and asks to monitor it; an unregistered device's code is refused
        scan(code, "小红");
        waitFor(() -> top(maps) instanceof MonitorMainPage);
        assertEquals("申请成功，请等待对方同意", ShadowToast.getTextOfLatestToast());
        List<Pupil> added = MonitorPlatformClient.getInstance().getPupilList();
        assertEquals(sessionId, added.get(9).getId());
        assertEquals("小红", added.get(9).getNick());
        scan(bitmap(new QRCodeWriter().encode("0123456789abcdef0123456789abcdef", BarcodeFormat.QR_CODE, 800, 800)), "小刚");
        waitFor(() -> "该设备还未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(maps) instanceof AddPupilPage);
        tap(maps, "page_back");

        // the user centre: a pupil's details, the last pupil swiped to
        tap(maps, "go_to_setting");
        tapOn(withText(top(maps).getView(), "User center pupil item"));
        tapShown(withText(find(top(maps).getView(), "navigation_pupil"), "果果"));
        assertTrue(withText(top(maps).getView(), "果果详细信息").getGlobalVisibleRect(new Rect()));
        tap(maps, "personal_info_page_back");
        // the pupil there calls a monitor for help
        tapOn(withText(top(maps).getView(), "User center monitor item"));
        tap(maps, "user_center_monitor_send_bt");
        tapShown(withText(find(top(maps).getView(), "navigation_monitor"), "外婆"));
        tap(maps, "user_center_monitor_send_bt");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // the monitor's messages, newest first: the call for help comes first, the one before isn't there
        tap(maps, "user_center_msgbox_item");
        ListView all = (ListView) find(top(maps).getView(), "msg_box_timeline");
        waitFor(() -> all.getCount() > 0);
        assertEquals(4, all.getCount());
        assertEquals("小红向你发出了求助", text(all.getAdapter().getView(0, null, all), "msg_box_des"));
        assertEquals("小明离开围栏", text(all.getAdapter().getView(2, null, all), "msg_box_des"));
        assertEquals("小明向你发出了求助", text(all.getAdapter().getView(3, null, all), "msg_box_des"));
    }

    /** From the main page: scans the code with the camera and asks for the pupil under the nick. */
    private void scan(Bitmap code, String nick) throws Exception {
        capture(code);
        // the code is read on the decoding thread
        waitFor(() -> top(maps) instanceof AddPupilPage);
        ((EditText) find(top(maps).getView(), "add_pupil_etNick")).setText(nick);
        tap(maps, "add_pupil_btnSend");
    }

    /** From the main page: the camera's preview shows the code. */
    private void capture(Bitmap code) throws Exception {
        tap(maps, "btnAddPupil");
        assertTrue(top(maps) instanceof CapturePage);
        SurfaceView preview = (SurfaceView) find(top(maps).getView(), "preview_view");
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        shadowOf(camera).invokePreviewCallback(frame(code, camera.getParameters().getPreviewSize()));
    }

    private static int layoutListeners(View view) {
        Object listeners = ReflectionHelpers.getField(view.getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : (Integer) ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    private static Bitmap bitmap(BitMatrix matrix) {
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return bitmap;
    }

    /** The camera's preview frame (YUV) with the code in its middle */
    private static byte[] frame(Bitmap code, Camera.Size size) {
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        int side = Math.min(size.width, size.height);
        int left = (size.width - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean inside = x >= left && x < left + side && y < side;
                int pixel = inside ? code.getPixel((x - left) * code.getWidth() / side, y * code.getHeight() / side)
                        : 0xffffffff;
                yuv[y * size.width + x] = (byte) (pixel & 0xff);
            }
        }
        return yuv;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
