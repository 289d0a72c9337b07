/*
 * An about page in the page stack for the MapsActivity task, built from the set_about layout.
 * setupViews wires a long press on the icon to open a components debug page and sets up the title
 * bar. It shows or hides the update button, the build number row, the OEM number row and the
 * public testing row according to flags from DialogStyleDefaults and NaviResourceDefaults, and
 * fills in the version name. Button taps come to onClick, which logs a statistics key and then
 * posts an update event, opens a share chooser, or starts the service terms screen. The context
 * saved in onAttach is used for every lookup and for starting activities.
 */
package com.baidu.baidumaps.setting.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.update.UpdateEvent;
import com.baidu.baidumaps.setting.task.ServiceItemsTask;
import com.baidu.baidumaps.ugc.usercenter.page.ComponentsDebugInfoPage;
import com.baidu.baidumaps.ugc.usercenter.params.UserLoginHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.defaults.DialogStyleDefaults;
import com.baidu.mapframework.common.customize.defaults.NaviResourceDefaults;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class AboutPage extends BaseGPSOffPage implements View.OnClickListener, TitleBar.TitleBarClickListener {
    private Button checkUpdateButton = null;
    private Button recommendButton = null;
    private Button serviceTermsButton = null;

    private TitleBar titleBar;

    /**
     * Set in onAttach, so it is null before the page is attached.
     */
    private Context context = null;
    private View rootView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.setClickable(true);
        rootView = inflater.inflate(R.layout.set_about, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    private void setupViews() {

        // This listener is set before the finishing check, so the long press works even when the
        // rest of setup is skipped. Returning false leaves the long press unconsumed.
        rootView.findViewById(R.id.baidu_icon1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TaskManagerFactory.getTaskManager().navigateTo(context, ComponentsDebugInfoPage.class.getName());
                return false;
            }
        });

        // For a finishing activity, setup stops here, leaving the title, buttons, rows and version
        // text as the layout has them.
        if (context == null || ((Activity)context).isFinishing()) {
            return;
        }

        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle("关于");
        titleBar.setRightVisible(false);
        titleBar.setClickListener(this);

        checkUpdateButton = (Button) rootView.findViewById(R.id.check_version_update);
        // The button is only hidden, not removed, and it still gets the click listener below.
        if (!DialogStyleDefaults.isSettingTitleMainEnabled(context)) {
            checkUpdateButton.setVisibility(View.GONE);
        }
        // The flag from isBuildNumVisible shows the build number row, and its text comes from
        // getBuildNum. The layout's own text stays when that value is null or empty.
        if (NaviResourceDefaults.isBuildNumVisible(context)) {
            LinearLayout build_num_layout = (LinearLayout) rootView.findViewById(R.id.build_num_layout);
            build_num_layout.setVisibility(View.VISIBLE);
            String num = NaviResourceDefaults.getBuildNum(context);
            if (num != null && !TextUtils.isEmpty(num)) {
                TextView build_num = (TextView) rootView.findViewById(R.id.build_num);
                build_num.setText(num);
            }
        }

        // The flag from isOemNumVisible shows the OEM number row, with text from
        // getOemNum under the same empty rule.
        if (NaviResourceDefaults.isOemNumVisible(context)) {
            LinearLayout oem_num_layout = (LinearLayout) rootView.findViewById(R.id.oem_num_layout);
            oem_num_layout.setVisibility(View.VISIBLE);
            String num = NaviResourceDefaults.getOemNum(context);
            if (num != null && !TextUtils.isEmpty(num)) {
                TextView oem_num = (TextView) rootView.findViewById(R.id.oem_num);
                oem_num.setText(num);
            }
        }

        // This row is only made visible. Its text comes from the layout.
        if (NaviResourceDefaults.isPublicTestingDescVisible(context)) {
            rootView.findViewById(R.id.public_testing_desc).setVisibility(View.VISIBLE);
        }

        recommendButton = (Button) rootView.findViewById(R.id.recommend_to_friends);
        serviceTermsButton = (Button) rootView.findViewById(R.id.service_terms);


        checkUpdateButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        serviceTermsButton.setOnClickListener(this);

        TextView textView = (TextView) rootView.findViewById(R.id.set_about_version);
        // The version name comes from SysOSAPIv2 and is appended after the fixed prefix.
        textView.setText("Android版本-" + SysOSAPIv2.getInstance().getVersionName());
    }

    @Override
    public void onLeftClick(View v) {
        // onRightClick is left empty because the right side of the title bar is hidden in
        // setupViews.
        goBack();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Each case logs its statistics key before acting, so a tap is logged even when the update
        // check is skipped as too frequent. Other ids fall to default and do nothing.
        int id = v.getId();

        switch (id) {
            case R.id.check_version_update:
                ControlLogStatistics.getInstance().addLog("AboutPG.examUpdateBtn");
                checkVersionUpdate();
                break;
            case R.id.recommend_to_friends:
                ControlLogStatistics.getInstance().addLog("AboutPG.toFriendsBtn");
                shareApp();
                break;
            case R.id.service_terms:
                ControlLogStatistics.getInstance().addLog("AboutPG.serviceDocBtn");
                openServiceTerms();
                break;
            default:
                break;
        }
    }

    private void openServiceTerms() {
        // ServiceItemsTask is started as an Activity from the hosting activity.
        Intent intent = new Intent(getActivity(), ServiceItemsTask.class);
        startActivity(intent);
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        // Add data to the intent, the receiving app will decide what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "推荐示例手机地图");

        shareIntent.putExtra(Intent.EXTRA_TEXT, "我正在用示例手机地图，很方便啊，推荐推荐，点这里可以下载：http://mo.maps.example/map");
        // createChooser shows the system picker, titled with the string resource, rather than
        // sending straight to a default app. This needs the context from onAttach.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.remcommend_friends)));
    }

    private void checkVersionUpdate() {
        // The event is not posted within a second of the last check, so repeated taps do not start
        // overlapping checks. EventBus subscribers handle UpdateEvent.
        if (!UserLoginHelper.isFrequentCall()) {
            // 检查版本升级
            EventBus.getDefault().post(new UpdateEvent());
        }
    }
}
