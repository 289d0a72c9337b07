/*
 * Offers login before monitoring: the login button starts the host login flow with this page as
 * its response handler. When the response arrives and the user is logged in, MonitorRegistry
 * registers the master, and on success the pupil list is requested and MonitorMainPage is opened
 * with its entry flags. Back pops one task entry, or two when the page came from the guide.
 */
package com.baidu.components.monitor.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.MonitorRegistry;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSettingsApi;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

public class MonitorWelcomePage extends MonitorBasePage implements
        View.OnClickListener, ComResponseHandler<Object> {
    private View rootView;
    private Button backButton, loginButton;
    private ComSettingsApi settingsApi2 = ComAPIManager.getComAPIManager()
            .getSettingsAPI();
    /**
     * Passed on to the main page as isFromGuide, and also decides how many entries back pops.
     */
    private boolean fromGuide = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = APIProxy.res().inflate(R.layout.monitor_welcome_page, null);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("isFromGuide")) {
            fromGuide = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        backButton = (Button) rootView
                .findViewById(R.id.monitor_welcome_page_back);
        loginButton = (Button) rootView
                .findViewById(R.id.monitor_welcome_page_btnLogin);
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monitor_welcome_page_back:
                onBackPressed();
                break;
            case R.id.monitor_welcome_page_btnLogin:
                settingsApi2.goToLogin(this);
                break;
            default:
                break;
        }
    }

    /**
     * Always consumes the back press and resets MonitorEntity.initialized to true, as the main
     * page's goBack2 does.
     */
    public boolean onBackPressed() {
        if (fromGuide) {
            getTask().goBack(null);
            getTask().goBack(null);
        } else {
            getTask().goBack(null);
        }
        MonitorEntity.initialized = true;
        return true;
    }

    @Override
    public Object handleResponse(ComResponse arg0) {
        // 从登录页面返回后调用，已登录时登记监护人并进入主页面
        if (settingsApi2.isLogin()) {
            MonitorRegistry.getInstance().loginMaster(
                    new MonitorRegistry.Listener() {

                        @Override
                        public void onSuccess() {
                            // isFirstLogin makes the main page pop one extra entry on leaving,
                            // which skips this page.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFirstLogin", true);
                            if (fromGuide) {
                                bundle.putBoolean("isFromGuide", true);
                            }
                            // The list is requested before navigating so that the main page can
                            // receive it through its listeners.
                            PupilDataManager.getInstance().requestPupilList();
                            MonitorEntity.navigateTo(getComId(),
                                    MonitorMainPage.class.getName(), null,
                                    bundle);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        }
        return null;
    }
}
