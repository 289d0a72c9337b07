package com.baidu.baidumaps.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.MonitorRegistry;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.page.AddPupilPage;
import com.baidu.components.monitor.page.GuideScreenPage;
import com.baidu.components.monitor.page.MessageBoxPage;
import com.baidu.components.monitor.page.MonitorMainPage;
import com.baidu.components.monitor.page.MonitoredPage;
import com.baidu.components.monitor.qrcode.CapturePage;
import com.baidu.components.monitor.qrcode.camera.CameraManager;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The location monitor, a component the app loads: the user centre's entry dispatches it through
 * the component manager; the pupil's page shows the code to pair, the people who monitor it and its
 * messages; a monitor scans that code and asks to monitor the pupil, and reads its own messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorComponentJobTest {

    private MapsActivity maps;

    /** One test: the app and the component start once per process. */
    @Test
    public void theUserCentreOpensTheMonitorWhosePairingCodeAMonitorScans() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        click(top().getView(), "to_personal");
        assertTrue(top() instanceof UserCenterPage);

        // the first time the guide comes first; its last page goes on to the pupil's page
        click(top().getView(), "monitor_location");
        assertTrue(top() instanceof GuideScreenPage);
        ((ViewPager) find(top().getView(), "guide_view_page")).setCurrentItem(3);
        idle();
        click(top().getView(), "start_map");
        assertTrue(top() instanceof MonitoredPage);
        String sessionId = MonitorRegistry.getInstance().getSessionId();
        Bitmap code = ((BitmapDrawable) ((ImageView) find(top().getView(), "qrcode_img")).getDrawable()).getBitmap();
        assertEquals(sessionId, decode(code));
        GridView monitors = (GridView) find(top().getView(), "monitor_grid");
        assertEquals("妈妈", text(monitors.getAdapter().getView(0, null, monitors), "monitor_nick"));

        // the pupil's messages: the request to monitor it
        click(top().getView(), "monitored_page_msgbox");
        assertTrue(top() instanceof MessageBoxPage);
        ListView messages = (ListView) find(top().getView(), "msg_box_timeline");
        assertEquals(1, messages.getCount());
        assertEquals("妈妈申请关注你的位置\n附加消息：hi",
                text(messages.getAdapter().getView(0, null, messages), "msg_box_des"));
        click(top().getView(), "monitored_page_back");

        // back to the user centre; the next time the pupil's page opens at once
        click(top().getView(), "monitored_page_back");
        assertTrue(top() instanceof UserCenterPage);
        click(top().getView(), "monitor_location");
        assertTrue(top() instanceof MonitoredPage);

        // a signed-in monitor's main page, as the component opens it after signing in
        PupilDataManager.getInstance().requestPupilList();
        MonitorEntity.navigateTo(MonitorEntity.comId, MonitorMainPage.class.getName(), null, null);
        idle();
        assertTrue(top() instanceof MonitorMainPage);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        click(top().getView(), "btnAddPupil");
        assertTrue(top() instanceof CapturePage);
        SurfaceView preview = (SurfaceView) find(top().getView(), "preview_view");
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        shadowOf(camera).invokePreviewCallback(frame(code, camera.getParameters().getPreviewSize()));
        idle();

        assertTrue(top() instanceof AddPupilPage);
        ((EditText) find(top().getView(), "add_pupil_etNick")).setText("小红");
        click(top().getView(), "add_pupil_btnSend");
        assertTrue(top() instanceof MonitorMainPage);
        List<Pupil> pupils = MonitorPlatformClient.getInstance().getPupilList();
        assertEquals(sessionId, pupils.get(1).getId());
        assertEquals("小红", pupils.get(1).getNick());

        // the monitor's messages, newest first, down to the pupil's call for help
        click(top().getView(), "go_to_setting");
        click(top().getView(), "user_center_msgbox_item");
        messages = (ListView) find(top().getView(), "msg_box_timeline");
        assertEquals(3, messages.getCount());
        assertEquals("小明离开围栏", text(messages.getAdapter().getView(1, null, messages), "msg_box_des"));
        assertEquals("小明向你发出了求助", text(messages.getAdapter().getView(2, null, messages), "msg_box_des"));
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

    private Fragment top() {
        return (Fragment) maps.getPageStack().peek();
    }

    /** Two seconds on the main looper, with time for the decoding and polling threads to post */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static View find(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static void click(View root, String id) throws InterruptedException {
        find(root, id).performClick();
        idle();
    }
}
