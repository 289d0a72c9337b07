/*
 * Builds home-screen shortcuts that open the app into a route home or to the company, and decides
 * when to offer one through a prompt dialog. showHomeCompanyDialog reads click, sent and show
 * flags from Preferences, shows a prompt at most once per kind, and gives its positive button to
 * ShortcutClickListener. That listener looks up the current vehicle name with getVehicleTypeName
 * and passes it to addShortcut. addShortcut either shows a tip toast when isFlyme matches or sends
 * a launcher INSTALL_SHORTCUT broadcast whose embedded launch intent carries the route target and
 * vehicle as extras. The show flags written after the dialog appears are what keep the prompt from
 * coming back.
 */
package com.baidu.baidumaps.personalcenter.commonplace;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.route.util.RoutePreferences;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;

import java.lang.ref.WeakReference;

/**
 * Desc: 添加快捷键 设置类
 */
public class CommonPlaceShortcut {

    /**
     * Takes the first space-separated token of Build.DISPLAY, lowercases it and compares it to a
     * fixed literal; a display string "Abc 1.0" gives the token "abc". The length check covers the
     * case where split returns an empty array, as it does for a string made only of spaces.
     */
    public static boolean isFlyme() {
        String[] version = Build.DISPLAY.split(" ");
        if(version != null && version.length>=1){
            String platform = version[0].toLowerCase();
            if(platform != null && platform.equals("flyme"))
                return true;
        }

        return false;
    }

    /**
     * 发送快捷键到桌面
     *
     * @param type    “home” or “company”
     */
    public static void addShortcut(Context context, String name, String type, String currentVehicle) {

        // On a matching build no broadcast is sent, and the user only sees the tip string.
        if(isFlyme()){
            Toast.makeText(context, context.getString(R.string.flyme_tip), Toast.LENGTH_LONG).show();
        } else {

            //创建快捷图标
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            //名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

            //快捷键不重复
            shortcut.putExtra("duplicate", false);

            //图标
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_home_launcher);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);


            Intent intent = EntryUtils.createLaunchIntent();

            // NEW_TASK together with CLEAR_TASK makes a tap on the shortcut start a fresh task
            // instead of resuming the app's existing back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // A null or empty vehicle leaves the vehicle key out of the bundle. The nav_short_cut
            // value is the only extra that tells the two shortcut kinds apart.
            Bundle bundle = new Bundle();

            //交通类型
            if (currentVehicle != null && currentVehicle.length() > 0)
                bundle.putString(ShortcutSettingPage.vehicleTypeKey, currentVehicle);

            //回家还是回公司
            if (type != null && type.equals("company")) {
                bundle.putString("nav_short_cut", "nav_company");
                intent.putExtras(bundle);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                //type为HOME
            } else if (type !=null && type.equals("home")) {
                bundle.putString("nav_short_cut", "nav_home");
                intent.putExtras(bundle);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            } else {
                // Any type other than the two exact, case-sensitive strings aborts here with a
                // toast and no broadcast; this includes null and also "Home".
                Toast.makeText(context, "信息不足，无法发送到桌面", Toast.LENGTH_LONG).show();
                return;
            }

            // The success toast is shown before sendBroadcast runs, so it reports that the request
            // was sent, not that the launcher accepted it.
            Toast.makeText(context, "成功发送到桌面", Toast.LENGTH_LONG).show();

            context.sendBroadcast(shortcut);
        }
    }

    /**
     * 获取当前的交通工具类型的字符串。
     */
    public static String getVehicleTypeName() {
        // When RoutePreferences.getInstance() returns null the value stays 1, which gives the bus
        // label. Any stored value other than 0, 1 or 2, for example 3, yields an empty string.
        String typeName = "";

        int mCurrentVehicleType = 1;

        //获取当前交通工具类型。
        RoutePreferences config = RoutePreferences.getInstance();

        if (null != config) {
            mCurrentVehicleType = config.getLastVehicleType();
        }

        switch (mCurrentVehicleType) {
            case 0:
                typeName = "驾车";
                break;

            case 1:
                typeName = "公交";
                break;

            case 2:
                typeName = "步行";
                break;

            default:
                break;
        }
        return typeName;
    }


    /**
     * The dialog appears only if context is non-null and, for home or for company, the place was
     * clicked, its shortcut was not yet sent and its dialog is still allowed. Title, message and
     * listener follow home whenever home_addr_click is true, and company otherwise. The cast
     * further down requires context to be an Activity.
     */
    public void showHomeCompanyDialog(Context context) {

        boolean bIsHomeClick = false;
        boolean bIsCompanyClick = false;

        boolean bIsHomeDlgShow = true;
        boolean bIsCompanyDlgShow = true;
        boolean bIsHomeShortcutSend = false;
        boolean bIsCompanyShortcutSend = false;

        BMAlertDialog.Builder bmBuilder = null;

        String content = "将";

        // The flags live in application-wide Preferences, so they persist across calls. Each read
        // falls back to the local default above when its key is absent.
        Preferences preferences = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());

        bIsHomeClick = preferences.getBoolean("home_addr_click", bIsHomeClick);
        bIsCompanyClick = preferences.getBoolean("company_addr_click", bIsCompanyClick);

        bIsHomeShortcutSend = preferences.getBoolean(ShortcutSettingPage.homeShortcutSendKey, bIsHomeShortcutSend);
        bIsCompanyShortcutSend = preferences.getBoolean(ShortcutSettingPage.companyShortcutSendKey, bIsCompanyShortcutSend);

        bIsHomeDlgShow = preferences.getBoolean("show_home_shortcut_dlg", bIsHomeDlgShow);
        bIsCompanyDlgShow = preferences.getBoolean("show_company_shortcut_dlg", bIsCompanyDlgShow);

        if (context != null && ((!bIsHomeShortcutSend && bIsHomeClick && bIsHomeDlgShow) || (!bIsCompanyShortcutSend && bIsCompanyClick && bIsCompanyDlgShow))) {

            bmBuilder = new BMAlertDialog.Builder(context);
            if (bIsHomeClick) {
                bmBuilder.setTitle(context.getString(R.string.commonplace_dlg_home_title));
                content += ("\"" + "家" + "\"" + context.getString(R.string.home_dlg_content));
                bmBuilder.setMessage(content);
            } else if (bIsCompanyClick) {
                bmBuilder.setTitle(context.getString(R.string.commonplace_dlg_company_title));
                content += ("\"" + "公司" + "\"" + context.getString(R.string.company_dlg_content));
                bmBuilder.setMessage(content);
            }

            ShortcutClickListener listener = null;
            if (bIsHomeClick) {
                listener = new ShortcutClickListener(1, context);
            } else if (bIsCompanyClick) {
                listener = new ShortcutClickListener(2, context);
            }

            bmBuilder.setNegativeButton("稍后尝试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            bmBuilder.setPositiveButton("立即添加", listener);

            // If the activity is finishing, nothing is shown and no flag changes, so a later call
            // can try again.
            if (context != null && !((Activity) context).isFinishing()) {
                BMAlertDialog dlg = bmBuilder.create();
                dlg.show();

                //显示log
                ControlLogStatistics.getInstance().addLog("quick_route_tips");

                // After showing, the chosen kind's show flag is switched off so that prompt never
                // returns. Both click flags are cleared, so any further prompt needs a fresh
                // click.
                if (bIsHomeClick) {
                    preferences.putBoolean("show_home_shortcut_dlg", false);
                } else if (bIsCompanyClick) {
                    preferences.putBoolean("show_company_shortcut_dlg", false);
                }

                preferences.putBoolean("home_addr_click", false);
                preferences.putBoolean("company_addr_click", false);

            }
        }
    }


    /**
     * Positive-button handler: type 1 is home, 2 is company, and any other value does nothing. The
     * context is held only weakly, so if it has been collected by click time no shortcut is added.
     */
    private class ShortcutClickListener implements DialogInterface.OnClickListener {
        public int type = 0;
        public WeakReference<Context> contextRef;

        public ShortcutClickListener(int type, Context context) {
            this.type = type;
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            //显示log
            ControlLogStatistics.getInstance().addLog("quick_route_add");
            // The name is used both inside the label and as the vehicle extra. With last vehicle 1
            // and type 1 the label is "回家(公交)". An empty name gives "回家()" and leaves the vehicle
            // extra out.
            String vehicle = getVehicleTypeName();
            switch (type) {
                case 1:
                    if (contextRef.get() != null) {//回家的
                        addShortcut(contextRef.get(), "回家(" + vehicle + ")", "home", vehicle);
                    }
                    break;
                case 2:
                    if (contextRef.get() != null) {//去公司的
                        addShortcut(contextRef.get(), "去公司(" + vehicle + ")", "company", vehicle);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
