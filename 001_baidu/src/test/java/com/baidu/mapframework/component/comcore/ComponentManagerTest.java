package com.baidu.mapframework.component.comcore;

import static com.baidu.baidumaps.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.support.v4.app.FragmentActivity;

import com.baidu.components.monitor.MonitorEntity;
import com.baidu.mapframework.component.comcore.exception.ComLaunchException;
import com.baidu.mapframework.component.comcore.impl.manager.ComEntityManager;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.IComponentManager;
import com.baidu.mapframework.component.comcore.manager.ManagerInitCallback;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.webview.ComWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * The monitor ships as a component package in the app's assets. The component manager copies
 * and loads it, installs it on first use and creates its entry class by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentManagerTest {

    private IComponentManager manager;
    private boolean initialized;

    @Before
    public void initManager() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComponentManager.initComponentManager(activity, new ManagerInitCallback() {
            @Override
            public void onInnerComponentInitOk() {
                initialized = true;
            }
        });
        manager = ComponentManager.getComponentManager();
        waitFor(() -> initialized);
    }

    @After
    public void releaseMonitor() {
        ComEntityManager.releaseEntity("monitor");
    }

    @Test
    public void monitorPackageIsLoadedAndItsEntityCreatedByClassName() throws Exception {
        assertEquals(Collections.singletonList("monitor"), manager.queryComponentIds("monitor"));
        assertFalse(manager.queryComponentEntity("monitor"));

        ComRequest request = new DefaultComRequestFactory().newComRequest("monitor", "QUERY");
        Session session = manager.request(request, new ComResponseHandler<Object>() {
            @Override
            public Object handleResponse(ComResponse response) {
                return null;
            }
        });

        assertNotNull(session);
        waitFor(() -> manager.queryComponentEntity("monitor"));
        assertEquals(1, ComEntityManager.getRefCount("monitor"));
        assertEquals("monitor", MonitorEntity.comId);

        // a request waiting behind the first goes to the component once the first is cancelled
        ComEntityManager.releaseEntity("monitor");
        ComModel recording = new ComModel();
        recording.id = "monitor";
        recording.comEntityClassName = RecordingEntity.class.getName();
        recording.setClassLoader(getClass().getClassLoader());
        ComEntityManager.createEntity(recording);
        ComRequest next = new DefaultComRequestFactory().newComRequest("monitor", "QUERY");
        manager.request(next, response -> null);
        assertNull(RecordingEntity.handled);
        manager.cancelRequest(session);
        assertSame(next, RecordingEntity.handled);
    }

    /** a component that keeps the request it was handed */
    public static class RecordingEntity extends ComEntity {
        static ComRequest handled;

        @Override
        public Session handleRequest(ComRequest request, ComResponseHandler<?> responseHandler, Session session) {
            handled = request;
            return session;
        }

        @Override
        public boolean handleCancelRequest(Session session) {
            return true;
        }

        @Override
        public boolean handleDispatch(ComRequest request) {
            return false;
        }

        @Override
        public Object handleInvoke(ComRequest request) {
            return null;
        }

        @Override
        public void doRelease() {
        }
    }

    @Test
    public void invokeNeedsAnEntityAndUnknownCategoriesAreNotDispatched() throws Exception {
        try {
            manager.invoke(new DefaultComRequestFactory().newComRequest("monitor", "INVOKE"));
            fail();
        } catch (ComLaunchException expected) {
        }
        assertFalse(manager.dispatch(new DefaultComRequestFactory().newComRequest("nosuch", "DISPATCH")));
    }

    @Test
    public void aWebPageLaunchedWithoutParameterGetsAnEmptyEntranceParameter() {
        ComWebView webView = new ComWebView(RuntimeEnvironment.getApplication());
        webView.launch("monitor", "file:///index.html", false);
        webView.sendEntranceParam(null); // as the page's webSdkReady does
        assertEquals("javascript:BMapComBridge.notify({\"invokeEvent\":\"entranceParam\",\"param\":{}});",
                Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
