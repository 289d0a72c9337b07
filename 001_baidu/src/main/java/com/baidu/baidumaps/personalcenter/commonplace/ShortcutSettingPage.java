/*
 * A settings page for the home and company common places. It loads both addresses from
 * Preferences, builds two entries from them and lists them in a ListView with a tip footer. Each
 * row can delete its address after a confirm dialog, add a desktop shortcut for a chosen travel
 * mode through CommonPlaceShortcut, or open ShortcutPoiSearchPage to pick a place. The entries
 * list is shared by reference with SpecialAdapter, so buildEntries refills it in place. initData
 * runs before createContentView, and createContentView runs before onResume because
 * refreshTipVisibility uses the footer views.
 */
package com.baidu.baidumaps.personalcenter.commonplace;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.TitleBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ShortcutSettingPage extends BaseGPSOffPage implements TitleBar.TitleBarClickListener,
        Observer {
    public static String shortcutIntentKey = "shortcut_intent";

    public static String vehicleTypeKey = "vechile";

    /**
     * Set to true once a home shortcut has been added from this page.
     */
    public static String homeShortcutSendKey = "home_shortcut_send";

    /**
     * Set to true once a company shortcut has been added from this page.
     */
    public static String companyShortcutSendKey = "company_shortcut_send";

    private Context context;

    private View rootView = null;

    private TitleBar titleBar = null;

    private ListView listView = null;

    private ArrayList<ShortcutEntry> entries = null;

    private SpecialAdapter adapter = null;

    /**
     * Empty until loadAddresses reads Preferences, and it also serves as the default when no
     * address is stored.
     */
    private String homeAddress = "";

    private String companyAddress = "";

    /**
     * Parallel to routeNames: the dialog lists routeNames, and the chosen index picks the mode
     * from this array for the shortcut.
     */
    final String[] modeNames = {"导航", "公交", "驾车", "步行"};

    final String[] routeNames = {"导航", "公交路线", "驾车路线", "步行路线"};
    
    /**
     * Reset to the first mode right after the mode dialog is shown.
     */
    private String selectedMode = "导航";

    private LinearLayout tipContainer;

    private FrameLayout deleteButton;

    private TextView tipTitle;

    private TextView tipContent;

    private Preferences preferences;

    private BMAlertDialog modifyDialog = null;

    private BMAlertDialog deleteDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Data must exist before the view, because createContentView builds the adapter on
        // entries.
        initData();
        return createContentView();
    }

    // 初始化数据
    private void initData() {
        context = getActivity();
        // Built from the application context, so it does not depend on this page's activity.
        preferences = com.baidu.mapframework.common.config.Preferences.build(BaiduMapApplication
                .getInstance().getApplicationContext());

        entries = new ArrayList<ShortcutEntry>();
        buildEntries();
    }

    // 创建实体
    private void buildEntries() {
        // Addresses are reread on every rebuild, so a delete shows up at once.
        loadAddresses();
        // The list is cleared in place rather than replaced, because the adapter holds this same
        // list and a new one would leave it on stale data.
        entries.clear();
        // 创建home实体
        ShortcutEntry entry = new ShortcutEntry();
        // Both branches set the same type and address; only the title differs, "modify" when an
        // address exists and "set" when it is empty.
        if (homeAddress.length() > 0) {
            entry.title = context.getString(R.string.modify_home);
            entry.type = "home";
            entry.address = homeAddress;
        } else {
            entry.title = context.getString(R.string.set_home);
            entry.type = "home";
            entry.address = homeAddress;
        }
        // order gives the row position and is also returned as the adapter's item id: home 0,
        // company 1.
        entry.order = 0;
        entries.add(entry);

        // 创建company实体
        ShortcutEntry entry1 = new ShortcutEntry();
        if (companyAddress.length() > 0) {
            entry1.title = context.getString(R.string.modify_company);
            entry1.type = "company";
            entry1.address = companyAddress;
        } else {
            entry1.title = context.getString(R.string.set_company);
            entry1.type = "company";
            entry1.address = companyAddress;
        }
        entry1.order = 1;
        entries.add(entry1);
    }

    // 加载地址
    private void loadAddresses() {
        // 从preference读取地址;如果没有记录则保留默认值
        homeAddress = preferences
                .getString("shortcut_home_address", homeAddress);
        companyAddress = preferences.getString("shortcut_company_address",
                companyAddress);
    }

    // 创建Shortcut设置内容布局
    private View createContentView() {
        rootView = (RelativeLayout) View.inflate(context, R.layout.shortcutsetting_layout, null);
        // Setting a listener makes the root clickable, so touches on empty areas stay on this
        // page.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 创建titlebar
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setClickListener(this);
            titleBar.setRightVisible(false);
            titleBar.setTitle("设置常用地点");
        }

        // 创建listView
        listView = (ListView) rootView.findViewById(R.id.listView_option);
        final View tip = View.inflate(context, R.layout.shortcutsetting_tip_layout, null);
        // The tip is added as a footer, so it scrolls as the last row after the two entries.
        listView.addFooterView(tip);
        // The last two arguments are ignored by the SpecialAdapter constructor.
        adapter = new SpecialAdapter(context, entries,
                R.layout.shortcut_entry_setting_item, null, null);
        listView.setAdapter(adapter);

        tipContainer = (LinearLayout) tip.findViewById(R.id.tip_container);
        tipTitle = (TextView) tip.findViewById(R.id.title_text);
        tipContent = (TextView) tip.findViewById(R.id.context_text);

        deleteButton = (FrameLayout) tip.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (tipContainer != null) {
                    tipContainer.setVisibility(View.GONE);
                }
                deleteButton.setVisibility(View.GONE);
                // Storing false keeps the tip hidden on later resumes, because
                // refreshTipVisibility checks this key first.
                preferences.putBoolean("shortcut_tip_visible", false);
            }
        });

        return rootView;
    }

    @Override
    public void onLeftClick(View v) {
        getTask().goBack();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void update(Observable arg0, Object arg1) {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTipVisibility();
    }

    /**
     * Both views are hidden first and shown again only while the stored flag is true; the text
     * then depends on whether any address is set.
     */
    private void refreshTipVisibility() {
        boolean isVisibleforever = preferences.getBoolean("shortcut_tip_visible", true);

        tipContainer.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        if (isVisibleforever) {
            // Example: home set and company empty gives tip_title and tip_content, while both
            // empty gives the setting texts. The addresses come from the last buildEntries, so the
            // text changes on the next resume after a delete.
            if ((homeAddress != null && homeAddress.length() > 0)
                    || (companyAddress != null && companyAddress.length() > 0)) {

                tipContainer.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                tipTitle.setText(getString(R.string.tip_title));
                tipContent.setText(getString(R.string.tip_content));
            } else {
                tipContainer.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                tipTitle.setText(getString(R.string.tip_title_setting));
                tipContent.setText(getString(R.string.tip_content_setting));
            }
        }
    }

    @Override
    public String getPageLogTag() {
        return "ShortcutSettingPG";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open dialog so that it does not outlive the page's view.
        dismissModifyDialog();
        dismissDeleteDialog();
    }

    // shortcut实体
    public class ShortcutEntry {
        public String title;

        public String type;

        public String address;

        public int order;
    }

    // 列表中各项内容
    public class ViewHolder {
        ImageView icon;

        TextView title;

        TextView address;

        Button shortcutButton;

        LinearLayout itemContainer;

        ImageView deleteIcon;
    }

    // 列表适配器
    public class SpecialAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<ShortcutEntry> items;

        private int layoutResId;

        public SpecialAdapter(Context context, ArrayList<ShortcutEntry> items, int layoutResId,
                String[] items_key, int[] resId_key) {
            this.items = items;
            this.layoutResId = layoutResId;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShortcutEntry map;
            // A position outside items leaves map null, and convertView is then returned as
            // passed.
            if (items.size() > position) {
                map = items.get(position);
            } else {
                map = null;
            }

            if (null != map) {
                // All binding and listener setup happens only for a newly inflated row; a recycled
                // convertView is returned without rebinding to this position.
                if (convertView == null) {
                    convertView = inflater.inflate(layoutResId, null);
                    final ViewHolder holder = new ViewHolder();
                    // =========== icon =====================
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    // Captured as final so the listeners below can use the type the row was built
                    // with.
                    final String type = map.type;
                    if (null != type && type.length() > 0) {
                        if (type.equals("home")) {
                            holder.icon.setImageResource(R.drawable.ic_route_home);
                        } else if (type.equals("company")) {
                            holder.icon.setImageResource(R.drawable.ic_route_work);
                        }
                    }
                    // ============== title =========================
                    final String title = map.title;
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    if (title != null && title.length() > 0) {
                        holder.title.setText(title);
                        holder.title.setVisibility(View.VISIBLE);
                    }
                    // ============== delete =====================
                    holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ivShortDelete);
                    // The delete icon shows only for rows that have an address.
                    if (TextUtils.isEmpty(map.address)) {
                        holder.deleteIcon.setVisibility(View.GONE);
                    } else {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                    }
                    holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String tip = "";
                            if (!TextUtils.isEmpty(type)) {
                                if (type.equals("home")) {
                                    tip = "确定要删除“家”的当前地址吗？";
                                } else if (type.equals("company")) {
                                    tip = "确定要删除“公司”的当前地址吗？";
                                }
                            }
                            // Any earlier delete dialog is closed first, so at most one is held in
                            // deleteDialog.
                            dismissDeleteDialog();
                            deleteDialog = new BMAlertDialog.Builder(context).setTitle("提示：")
                                    .setMessage(tip)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (!TextUtils.isEmpty(type)) {
                                                if (type.equals("home")) {
                                                    // Both the address and the geo key are cleared;
                                                    // buildEntries then reads "" and the row reverts to
                                                    // its "set" title.
                                                    preferences.putString(
                                                            "shortcut_home_address", "");
                                                    preferences.putString(
                                                            "shortcut_home_geo", "");
                                                } else if (type.equals("company")) {
                                                    preferences.putString(
                                                            "shortcut_company_address", "");
                                                    preferences.putString(
                                                            "shortcut_company_geo", "");
                                                }
                                            }
                                            buildEntries();
                                            // Setting the adapter again drops recycled rows, so
                                            // getView inflates and binds fresh ones;
                                            // notifyDataSetChanged alone would reuse rows that
                                            // getView never rebinds.
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    }).create();
                            deleteDialog.show();
                        }
                    });

                    // ============= add button ========================
                    holder.shortcutButton = (Button) convertView.findViewById(R.id.shortcut_btn);
                    holder.shortcutButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs which shortcut button was used before the mode dialog opens.
                            if (null != type) {
                                if (type.equals("home")) {
                                    ControlLogStatistics.getInstance().addLog("ShortcutSettingPG.mHomeShortcut");
                                } else if (type.equals("company")) {
                                    ControlLogStatistics.getInstance().addLog("ShortcutSettingPG.mOfficeShortcut");
                                }
                            }
                            dismissModifyDialog();
                            modifyDialog = new BMAlertDialog.Builder(context).setTitle("请选择图标类型：")
                                    .setItems(routeNames, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 添加了桌面快捷方式之后，储存一个标识
                                            selectedMode = modeNames[which];
                                            if (type != null && type.length() > 0) {
                                                if (type.equals("home")) {
                                                    CommonPlaceShortcut.addShortcut(context,
                                                            "回家" + "(" + selectedMode + ")",
                                                            "home", selectedMode);
                                                    // Preferences is rebuilt if missing, so the flag
                                                    // below can always be stored.
                                                    if (null == preferences) {
                                                        preferences = com.baidu.mapframework.common.config.Preferences
                                                                .build(BaiduMapApplication.getInstance()
                                                                        .getApplicationContext());
                                                    }
                                                    preferences.putBoolean(homeShortcutSendKey,
                                                            true);

                                                } else if (type.equals("company")) {
                                                    CommonPlaceShortcut.addShortcut(context,
                                                            "去公司" + "(" + selectedMode + ")",
                                                            "company", selectedMode);
                                                    if (null == preferences) {
                                                        preferences = com.baidu.mapframework.common.config.Preferences
                                                                .build(BaiduMapApplication.getInstance()
                                                                        .getApplicationContext());
                                                    }
                                                    preferences.putBoolean(companyShortcutSendKey,
                                                            true);
                                                }
                                            }
                                            dialog.dismiss();

                                        }
                                    }).create();
                            modifyDialog.show();
                            // This runs as soon as the dialog shows, before any choice, and the
                            // item click sets selectedMode again from which.
                            selectedMode = "导航";
                        }
                    });

                    // ============== address ================
                    final String add = map.address;
                    holder.address = (TextView) convertView.findViewById(R.id.address);
                    if (add != null && add.length() > 0) {
                        holder.address.setText(add);
                        holder.address.setVisibility(View.VISIBLE);
                        // This must come after setOnClickListener above, which would make the
                        // button clickable again; with no address the button stays unclickable and
                        // grey.
                        holder.shortcutButton.setClickable(true);
                        holder.shortcutButton.setTextColor(0xFF000000);// 黑色
                        holder.shortcutButton.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.shortcut_seting_add, 0, 0, 0);
                    } else {
                        holder.address.setVisibility(View.GONE);
                        // With the address line gone, the title is centered vertically in the row.
                        holder.title.setGravity(Gravity.CENTER_VERTICAL);
                        holder.shortcutButton.setClickable(false);
                        holder.shortcutButton.setTextColor(0xFF999999);// 灰色
                        holder.shortcutButton.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.shortcut_seting_add_disabled, 0, 0, 0);
                    }
                    // ===============itemClick===================
                    holder.itemContainer = (LinearLayout) convertView
                            .findViewById(R.id.item_info_container);
                    holder.itemContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The entry is read again at click time by position, and the click is
                            // ignored if the position is now out of range.
                            if (position < items.size() && items.get(position) != null) {
                                String type = items.get(position).type;
                                if (type != null && type.length() > 0) {
                                    if (type.equals("home")) {
                                        ControlLogStatistics.getInstance().addLog(
                                                "myCommonPlacePG.modifyhome");
                                    } else if (type.equals("company")) {
                                        ControlLogStatistics.getInstance().addLog(
                                                "myCommonPlacePG.modifycomp");
                                    }
                                }

                                Bundle bundle = new Bundle();
                                // The search page receives the row type under "from", so it knows
                                // whether home or company is being set.
                                bundle.putString("from", type);
                                getTask().navigateTo(ShortcutPoiSearchPage.class.getName(), null,
                                        bundle);
                            }
                        }
                    });
                    convertView.setTag(holder);
                } else {
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the entry's order field, not the list index, though the two match for
            // the two built entries.
            return items.get(position).order;
        }
    }

    /**
     * Closing and clearing the reference lets the next shortcut tap and onDestroyView call this
     * safely even if no dialog exists.
     */
    public void dismissModifyDialog() {
        if (modifyDialog != null) {
            modifyDialog.dismiss();
            modifyDialog = null;
        }
    }

    public void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }
}
