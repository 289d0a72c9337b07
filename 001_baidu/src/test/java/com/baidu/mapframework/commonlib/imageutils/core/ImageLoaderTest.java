package com.baidu.mapframework.commonlib.imageutils.core;

import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.platform.comapi.MapSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Icons on the component and list pages: downloaded once through the app's HttpClient
 * downloader, then served from the caches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {
    private HttpServer server;
    private String base;
    private final AtomicInteger downloads = new AtomicInteger();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc().showImageForEmptyUri(R.drawable.ic_launcher).build();

    @Before
    public void start() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Bitmap display(ImageLoader loader, String url, ImageView view) throws Exception {
        final AtomicReference<Bitmap> loaded = new AtomicReference<>();
        loader.displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                loaded.set(bitmap);
            }
        });
        return waitFor(loaded::get);
    }

    @Test
    public void imageIsDownloadedOnceThenTakenFromTheCaches() throws Exception {
        ImageLoader loader = ImageLoaderFactory.getImageLoader(RuntimeEnvironment.getApplication());
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap bitmap = display(loader, base + "/icon.png", first);

        assertNotNull(bitmap);
        assertEquals(4, bitmap.getWidth());
        assertNotNull(first.getDrawable());

        assertNotNull(display(loader, base + "/icon.png", new ImageView(RuntimeEnvironment.getApplication())));
        assertEquals(1, downloads.get());
    }

    @Test
    public void emptyAddressShowsThePlaceholderWithoutRequest() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoaderFactory.getImageLoader(RuntimeEnvironment.getApplication()).displayImage("", view, options, null);
        assertEquals(R.drawable.ic_launcher, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertTrue(downloads.get() == 0);
    }
}
