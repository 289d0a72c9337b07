package com.baidu.components.monitor.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The user centre shows the session id as a QR code that another device scans to pair.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private Bitmap qrOf(String code) throws Exception {
        Method create = UserCenterPage.class.getDeclaredMethod("createQrBitmap", String.class);
        create.setAccessible(true);
        return (Bitmap) create.invoke(new UserCenterPage(), code);
    }

    @Test
    public void sessionIdEncodesToAScannableCode() throws Exception {
        Bitmap bitmap = qrOf("sid-4f2a");
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();

        assertEquals("sid-4f2a", text);
    }

    @Test
    public void noSessionIdGivesNoCode() throws Exception {
        assertNull(qrOf(""));
        assertNull(qrOf(null));
    }
}
