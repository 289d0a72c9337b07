/*
 * Shows the user's offline-map download list and lets them pause, resume, update, delete or open
 * each city's map. The fragment builds the layout and action bar in onCreateView, and an inner
 * adapter serves as both the list adapter and the one click listener for every control. The
 * adapter's loadData reads the downloading and downloaded cities from OfflineMapManager, puts them
 * into one list with two header strings, and counts how many cities can be updated, started or
 * paused. isEmpty then uses those counts to enable the bulk buttons. Data reloads on resume and
 * whenever the observed manager notifies update, and onAttach must run before onCreateView because
 * the adapter it creates is wired in there.
 */
package com.baidu.baidumaps.base.localmap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.SimpleListAdapter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.LocalMapResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * LocalMapDownloadListFragment 下载列表视图.
 */
public class LocalMapDownloadListFragment extends Fragment implements Observer {

    /**
     * Methods
     */

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        context = activity;
        // The adapter is built here, not in onCreateView, because onCreateView registers it as
        // list adapter and click listener. Its constructor already runs loadData, so the list has
        // data before the first layout.
        adapter = new DownloadListAdapter(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        
        View root = inflater.inflate(R.layout.local_map_download_list, container, false);
        
        View emptyHintView = root.findViewById(R.id.local_map_download_list_empty);
        // 更新提示
        this.updateHintView = root.findViewById(R.id.local_map_download_list_update_hint);
        // Both hint controls go to the adapter's onClick, which picks the action by view id: the
        // text opens the help page and the close control only hides the hint.
        root.findViewById(R.id.local_map_download_list_update_hint_text).setOnClickListener(adapter);
        root.findViewById(R.id.local_map_download_list_update_hint_close).setOnClickListener(adapter);
        // 离线地图PC端下载帮助
        View footerView = inflater.inflate(R.layout.local_map_download_list_pc_tip, null, false);
        TextView pcTipTextView = (TextView)footerView.findViewById(R.id.local_map_download_list_empty_pc_tip);

        DisplayMetrics dispMetrics = getResources().getDisplayMetrics();
        // Screens at 180 dpi or more get the high-density tip text. For example, a 160 dpi screen
        // falls to the low-density string.
        if (dispMetrics.densityDpi >= 180) { // 180 高清
            pcTipTextView.setText(R.string.off_map_tip_hdpi);
        } else {
            pcTipTextView.setText(R.string.off_map_tip_ldpi);
        }

        // Tapping the footer tip opens the PC download help dialog through the adapter.
        pcTipTextView.setOnClickListener(adapter);

        // 操作栏
        this.actionBar = root.findViewById(R.id.local_map_download_list_action_bar);
        this.updateAllButton = root.findViewById(R.id.local_map_download_list_update_all);
        this.updateAllButton.setOnClickListener(adapter);
        this.updateAllText = root.findViewById(R.id.local_map_download_list_update_all_text);
        this.canUpdateCountView = (TextView) root.findViewById(R.id.local_map_can_update_count);
        this.startAllButton = root.findViewById(R.id.local_map_download_list_start_all);
        this.startAllButton.setOnClickListener(adapter);
        this.startAllText = root.findViewById(R.id.local_map_download_list_start_all_text);
        this.pauseAllButton = root.findViewById(R.id.local_map_download_list_pause_all);
        this.pauseAllButton.setOnClickListener(adapter);
        this.pauseAllText = root.findViewById(R.id.local_map_download_list_pause_all_text);
        // 下载列表
        this.listView = (ListView) root.findViewById(R.id.local_map_download_list);
        // ListView asks the adapter's isEmpty to decide between the list and this empty hint.
        // Because isEmpty also shows or hides the action bar, these calls keep the bar in step
        // with the data.
        this.listView.setEmptyView(emptyHintView);
        // The footer is added before setAdapter, which older Android versions require. It sits
        // after the last city row, so adapter positions are the same with or without it.
        this.listView.addFooterView(footerView);
        this.listView.setFooterDividersEnabled(false);
        this.listView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The adapter is null only if onAttach has not run. Reloading before refresh lets status
        // changes made while the page was hidden show up on return.
        if(adapter!=null){
            adapter.loadData();
            adapter.refresh();
        }
    }

    @Override
    public void onDestroy(){
        try {
            // The dialog field holds the last tip or delete dialog. Dismissing it avoids leaking
            // its window when the fragment is destroyed while it is still shown, and the finally
            // block makes super.onDestroy run even if dismiss throws.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Observer 接口实现
     */
    @Override
    public void update(Observable observable, Object data) {
        // Same reload-and-refresh path as onResume. It runs each time OfflineMapManager notifies,
        // and LocalMapPage keeps this fragment registered only between its onStart and onStop.
        if (adapter != null) {
            adapter.loadData();
            adapter.refresh();
        }
    }

    /**
     * LocalMapDownloadListFragment 数据适配器.
     */
    private class DownloadListAdapter extends SimpleListAdapter implements View.OnClickListener{

        /**
         * Methods
         */

        private DownloadListAdapter(Activity activity){
            // data is a raw list that mixes header Strings with LocalMapResource rows. loadData
            // fills it here so that getCount and isEmpty give real values from the start.
            this.inflater = activity.getLayoutInflater();
            loadData();
        }

        /**
         * ListView calls this when the data set changes, so the override is also where the action
         * bar and bulk buttons are synced with the counts from the last loadData. It needs the
         * fragment's views, so onCreateView must have assigned them before the first call.
         */
        @Override
        public boolean isEmpty(){
            // 设置操作栏的可用状态
            if (getCount() == 0) {
                updateHintView.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
                return true;
            } else {
                if (this.updatableCount > 0) {
                    // The update hint shows only while the shared mainProcessFlag is true.
                    // closeUpdateHint and openOfflineMapHelp set it false, so the hint stays
                    // hidden from then on while the flag is false.
                    updateHintView.setVisibility(BaiduMapApplication.mainProcessFlag?View.VISIBLE:View.GONE);
                    updateAllButton.setEnabled(true);
                    updateAllText.setEnabled(true);
                    canUpdateCountView.setText(Integer.toString(this.updatableCount));
                    canUpdateCountView.setVisibility(View.VISIBLE);
                } else {
                    updateHintView.setVisibility(View.GONE);
                    updateAllButton.setEnabled(false);
                    updateAllText.setEnabled(false);
                    // INVISIBLE keeps the count badge's space, so the bar layout does not shift
                    // when the count disappears.
                    canUpdateCountView.setVisibility(View.INVISIBLE);
                }
                // Each bulk button and its label follow one counter. For example, startableCount 0
                // disables both start-all views, while pausableCount 2 enables both pause-all
                // views.
                startAllButton.setEnabled(this.startableCount > 0);
                startAllText.setEnabled(this.startableCount > 0);
                pauseAllButton.setEnabled(this.pausableCount > 0);
                pauseAllText.setEnabled(this.pausableCount > 0);
                actionBar.setVisibility(View.VISIBLE);
                return false;
            }
        }

        @Override
        public int getCount(){
            // Returns 0 while data is null, so an adapter with no data reads as empty.
            return this.data!=null?this.data.size():0;
        }

        @Override
        public Object getItem(int position){
            return this.data.get(position);
        }

        @Override
        public int getViewTypeCount(){
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position){
            // City resources use the city row layout; anything else (the header strings) uses the
            // title layout. Both values must stay below VIEW_TYPE_COUNT so that ListView recycles
            // each row only into a row of the same type.
            return LocalMapResource.class.isInstance(getItem(position))?ITEM_VIEW_TYPE_CITY:ITEM_VIEW_TYPE_GROUP_TITLE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // The row type picks the builder, so a recycled convertView always comes from the
            // matching layout. getItemViewType returns only the two handled values.
            switch(getItemViewType(position)){
            case ITEM_VIEW_TYPE_GROUP_TITLE:
                view = createGroupTitleView(convertView, parent, (String)getItem(position));
                break;
            case ITEM_VIEW_TYPE_CITY:
                view = createCityView(convertView, parent, position, (LocalMapResource)getItem(position));
                break;
            default:
                throw new IllegalStateException();
            }
            return view;
        }

        /**
         * View.OnClickListener 接口实现
         */

        @Override
        public void onClick(View view){
            // Every click listener the adapter sets lands here, and the view id picks the action.
            // City buttons carry their LocalMapResource in the tag set by createCityView. Ids with
            // no case are ignored.
            switch(view.getId()){
            case R.id.local_map_download_list_city_info:
                onCityInfoClick(view);
                break;
            case R.id.local_map_download_list_city_view_map:
                openCityMap((LocalMapResource)view.getTag());
                break;
            case R.id.local_map_download_list_city_download:
                toggleDownload((LocalMapResource)view.getTag());
                break;
            case R.id.local_map_download_list_city_delete:
                confirmDelete((LocalMapResource)view.getTag());
                break;
            case R.id.local_map_download_list_update_all:
                updateAll();
                break;
            case R.id.local_map_download_list_pause_all:
                pauseAll();
                break;
            case R.id.local_map_download_list_start_all:
                downloadAll();
                break;
            case R.id.local_map_download_list_update_hint_text:
                openOfflineMapHelp();
                break;
            case R.id.local_map_download_list_update_hint_close:
                closeUpdateHint();
                break;
            case R.id.local_map_download_list_empty_pc_tip:
                showPcTipDialog();
                break;
            }
        }

        /**
         * 自定义方法
         */

        /**
         * 加载下载列表，并对data赋值
         */
        private void loadData(){
            // 清空计数器
            this.updatableCount = 0;
            this.startableCount = 0;
            this.pausableCount = 0;
            // 加载数据
            List<LocalMapResource> downloadingCityItems = OfflineMapManager.getInstance().getDownloadingList();
            List<LocalMapResource> downloadedCityItems = OfflineMapManager.getInstance().getDownloadedList();
            // 计算正在下载城市项的计数器
            for(LocalMapResource city : downloadingCityItems){
                if (LocalMapUtil.canUpdate(city)) {
                    this.updatableCount += 1;
                }
                if (LocalMapUtil.canStart(city)) {
                    this.startableCount += 1;
                }
                if (LocalMapUtil.isWaiting(city) || LocalMapUtil.isDownloading(city)) {
                    this.pausableCount += 1;
                }
            }
            // 计算已下载城市项的计数器
            for(LocalMapResource city : downloadedCityItems){
                // Downloaded cities add only to the update count, so update-all can be enabled
                // while nothing is downloading.
                if (LocalMapUtil.canUpdate(city)) {
                    this.updatableCount += 1;
                }
            }
            // 填充列表数据
            List dataList = new ArrayList();
            // A header is added only for a group that has cities. For example, two downloading and
            // no downloaded cities give three items: the header and then the two cities. List
            // positions include these header rows.
            if(downloadingCityItems.size()>0){
                dataList.add("正在下载");
                dataList.addAll(downloadingCityItems);
            }
            if(downloadedCityItems.size()>0){
                dataList.add("下载完成");
                dataList.addAll(downloadedCityItems);
            }
            // The list is swapped out whole, and nothing is redrawn here; every caller pairs
            // loadData with refresh.
            this.data = dataList;
        }

        /**
         * 创建下载列表“分组标题”列表项视图，用户“正在下载”与“下载完成”列表项
         * @param convertView 
         * @param parent 
         * @param heading 标题
         * @return 分组标题视图
         */
        private View createGroupTitleView(View convertView, ViewGroup parent, String heading){
            TextView view;
            // 注意：这里重用了convertView，可以尝试优化
            if(convertView!=null && TextView.class.isInstance(convertView)){
                view = (TextView) convertView;
            }else{
                view = (TextView) this.inflater.inflate(R.layout.local_map_download_list_group_title, parent, false);
            }
            view.setText(heading);
            return view;
        }

        /**
         * 创建城市列表项视图，用于“正在下载”与“下载完成”分组下的城市详情视图
         * @param convertView City Item 视图
         * @param parent 
         * @param position 城市所在列表中的位置
         * @param city City 资源数据
         * @return 城市列表项视图
         */
        private View createCityView(View convertView, ViewGroup parent, int position, LocalMapResource city){
            // 创建视图并绑定视图持有者
            if(convertView==null){
                // A row is inflated only when ListView has none to recycle. The holder caches the
                // child lookups, and the listeners are set once because this adapter is the
                // listener and each row's data travels in tags.
                convertView = this.inflater.inflate(R.layout.local_map_download_list_city, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.infoView = convertView.findViewById(R.id.local_map_download_list_city_info);
                holder.infoView.setOnClickListener(this);
                holder.nameView = (TextView) convertView.findViewById(R.id.local_map_download_list_city_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.local_map_download_list_city_size);
                holder.statusView = (TextView) convertView.findViewById(R.id.local_map_download_list_city_status);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.local_map_download_list_city_progress);
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.local_map_download_list_city_expand);
                holder.cityActionBar = convertView.findViewById(R.id.local_map_download_list_city_action_bar);
                holder.viewMapButton = convertView.findViewById(R.id.local_map_download_list_city_view_map);
                holder.viewMapButton.setOnClickListener(this);
                holder.downloadButton = (TextView) convertView.findViewById(R.id.local_map_download_list_city_download);
                holder.downloadButton.setOnClickListener(this);
                holder.deleteButton = convertView.findViewById(R.id.local_map_download_list_city_delete);
                holder.deleteButton.setOnClickListener(this);
                convertView.setTag(holder);
            }
            
            // 绑定视图持有者到子元素
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled row may have shown another city, so position and cityId are rebound on
            // each call. onCityInfoClick reads them back through the info view's tag.
            holder.position = position;
            holder.cityId = city.id;
            holder.infoView.setTag(holder);
            holder.nameView.setText(city.name); // 城市名称
            // Cities with an update package show the update label before the size, in another
            // colour; others show only the size in brackets.
            if (city.needUpdate) {
                holder.sizeView.setText("(有更新包-" + LocalMapUtil.formatSize(city.dataSize) + ")"); // 城市地图大小
                holder.sizeView.setTextColor(0xFF0093EE);
            } else  {
                holder.sizeView.setText("(" + LocalMapUtil.formatSize(city.dataSize) + ")"); // 城市地图大小
                holder.sizeView.setTextColor(0xFF3B3B3B);
            }
            
            // States are checked in order: waiting, downloading, paused, downloaded, then a
            // fallback. Waiting and downloading both offer pause, which matches the pause branch
            // in toggleDownload.
            if (LocalMapUtil.isWaiting(city)) { // 等待下载状态
                holder.statusView.setText("等待下载"); // 下载信息
                holder.statusView.setTextColor(0xFF0093EE);
                holder.progressBar.setProgress(city.downloadProgress);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadButton.setText("暂停下载");
                holder.downloadButton.setEnabled(true);
            } else if (LocalMapUtil.isDownloading(city)) { // 正在下载状态
                holder.statusView.setText("正在下载"+city.downloadProgress+"%"); // 下载信息
                holder.statusView.setTextColor(0xFF0093EE);
                holder.progressBar.setProgress(city.downloadProgress);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadButton.setText("暂停下载");
                holder.downloadButton.setEnabled(true);
            } else if (LocalMapUtil.isPaused(city)) { // 非 Wi-Fi 网络暂停、网络错误、手动暂停下载
                // Status 8 shows the non-Wi-Fi paused label and status 6 the network-error label;
                // any other paused status shows plain paused. Each label ends with the progress
                // percentage.
                if (city.downloadStatus == 8) {
                    holder.statusView.setText("非WiFi，已暂停"+city.downloadProgress+"%"); // 下载信息
                } else if (city.downloadStatus == 6) {
                    holder.statusView.setText("网络异常"+city.downloadProgress+"%"); // 下载信息
                } else {
                    holder.statusView.setText("已暂停"+city.downloadProgress+"%"); // 下载信息
                }
                holder.statusView.setTextColor(0xFFF10000);
                holder.progressBar.setProgress(city.downloadProgress);
                holder.progressBar.setVisibility(View.VISIBLE);
                // needsRetry changes only the button text. The button stays enabled either way,
                // and toggleDownload picks updateCity or resumeDownload when it is tapped.
                if (LocalMapUtil.needsRetry(city)) { // 下载失败重试状态
                    holder.downloadButton.setText("重新下载");
                    holder.downloadButton.setEnabled(true);
                } else { // 其他暂停状态
                    holder.downloadButton.setText("开始下载");
                    holder.downloadButton.setEnabled(true);
                }
            } else if (LocalMapUtil.isDownloaded(city)) { // 下载完成状态
                holder.statusView.setText("已下载"); // 下载信息
                holder.statusView.setTextColor(0xFF3B3B3B);
                holder.progressBar.setProgress(city.downloadProgress);
                // The progress value is still set, but the bar is hidden for finished cities.
                holder.progressBar.setVisibility(View.GONE);
                // 设置操作按钮
                holder.downloadButton.setText("下载更新");
                // A downloaded row offers an update, and the button works only when canUpdate
                // holds.
                holder.downloadButton.setEnabled(LocalMapUtil.canUpdate(city));
            } else { // 异常状态
                // Any other state clears the status text and disables the button, so a recycled
                // row keeps no stale state.
                holder.statusView.setText(""); // 下载信息
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadButton.setText("");
                holder.downloadButton.setEnabled(false);
            }
            
            // Only the row whose id equals expandedId shows its action bar and the up arrow.
            // expandedId 0 means no row is expanded.
            if(city.id==this.expandedId){
                holder.expandIcon.setImageResource(R.drawable.icon_arrow_up);
                holder.cityActionBar.setVisibility(View.VISIBLE);
            }else{
                holder.expandIcon.setImageResource(R.drawable.sort_arrow_down_normal);
                holder.cityActionBar.setVisibility(View.GONE);
            }
            // The city object goes into each button's tag and is read back by onClick. Doing this
            // on every call keeps recycled rows tied to their current city.
            holder.viewMapButton.setTag(city);
            holder.downloadButton.setTag(city);
            holder.deleteButton.setTag(city);
            return convertView;
        }

        /**
         * Opens the offline-map help page in the web shell, passing the address under the
         * webview_url key.
         */
        private void openOfflineMapHelp() {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", "http://help.maps.example/ugc/webzt/offline_map.html");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
            // Clearing the flag and then refreshing makes isEmpty run again, which hides the
            // update hint.
            BaiduMapApplication.mainProcessFlag = false;
            refresh();
            ControlLogStatistics.getInstance().addLog("offlinemap_knowmore");
        }

        private void closeUpdateHint() {
            BaiduMapApplication.mainProcessFlag = false;
            // The redraw makes isEmpty hide the hint now that the flag is false.
            refresh();
        }

        private void showPcTipDialog() {

            Activity activity = getActivity();
            // No dialog is shown for a detached or finishing activity, since showing one on a
            // window that is going away fails.
            if(activity==null || activity.isFinishing()){
                return;
            }

            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(activity);
            builder.setTitle(R.string.off_map_tip_title);
            builder.setMessage(getResources().getString(R.string.off_map_tipdetail));
            // The positive button needs no action of its own; tapping it just closes the dialog.
            builder.setPositiveButton(getResources().getString(R.string.off_map_button_i_know), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /* do nothing */
                }
            });

            // Saved in the fragment's field so onDestroy can dismiss it. This replaces any earlier
            // dialog reference.
            dialog = builder.create();
            dialog.show();

            StatisticsManager.getInstance().addLog("offlinemap_knowmore");
        }

        private void onCityInfoClick(View view){
            // The info view's tag is the ViewHolder set in createCityView. Tapping the expanded
            // row collapses it, and tapping another row moves the expansion there, so at most one
            // row is open. For example, with expandedId 12, tapping city 12 sets 0 and tapping
            // city 7 sets 7.
            DownloadListAdapter.ViewHolder holder = (DownloadListAdapter.ViewHolder)view.getTag();
            // 重置或切换展开城市
            if(holder.cityId==this.expandedId){
                this.expandedId=0;
            }else{
                this.expandedId=holder.cityId;
            }

            refresh();

            // If the tapped row is the last visible row, the one above it, or further down, the
            // list scrolls to it so the newly shown action bar is visible. For example, with last
            // visible position 10, taps on rows 9 or 10 scroll.
            if(holder.position >= LocalMapDownloadListFragment.this.listView.getLastVisiblePosition() - 1){
                scrollToPosition(holder.position);
            }

            // The holder keeps only the city id, so the resource is read from the map button's tag
            // to log downloading or downloaded.
            LocalMapResource mapItem = (LocalMapResource) holder.viewMapButton.getTag();
            if(!LocalMapUtil.isDownloaded(mapItem)) {
                // 正在下载
                ControlLogStatistics.getInstance().addLog("offlinemap_downloadingcell_click");

            } else {
                // 已下载
                ControlLogStatistics.getInstance().addLog("offlinemap_downloadedcell_click");
                
            }
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        private void scrollToPosition(int position){
            // smoothScrollToPosition 需要 API 8
            if (Build.VERSION.SDK_INT >= 8) {
                LocalMapDownloadListFragment.this.listView.smoothScrollToPosition(position);
            }
        }

        /**
         * 跳转至当前城市地图
         * @param city 城市资源数据
         */
        private void openCityMap(LocalMapResource city) {
            Bundle mapArgs = new Bundle();
            // The map page gets the city centre and zoom level under the keys ptx, pty and level.
            // Navigation uses the SDK context rather than this fragment's activity.
            mapArgs.putInt("ptx", city.center.x);
            mapArgs.putInt("pty", city.center.y);
            mapArgs.putInt("level", city.level);
            TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getContext(), MapFramePage.class.getName(), mapArgs);

            LocalMapResource mapItem = city;
            if(!LocalMapUtil.isDownloaded(mapItem)) {
                // 正在下载
                ControlLogStatistics.getInstance().addLog("offlinemap_downloadingcell_map_jump");
            } else {
                // 已下载
                ControlLogStatistics.getInstance().addLog("offlinemap_downloadedcell_map_jump");
            }
        }

        /**
         * 切换下载/停止下载
         * @param city 城市资源数据
         */
        private void toggleDownload(LocalMapResource city) {
            // Waiting or downloading cities are paused at once with no prompt. Any other state
            // goes through confirmMobileNetwork, whose positive listener does the work. Inside it,
            // canUpdate or needsRetry comes before isPaused, so a paused city that needs a retry
            // goes through updateCity instead of resumeDownload. A city in none of these states
            // only logs.
            if (LocalMapUtil.isWaiting(city) || LocalMapUtil.isDownloading(city)) {
                OfflineMapManager.getInstance().pauseDownload(city.id);
                ControlLogStatistics.getInstance().addLog("offlinemap_downloadingcell_suppend");
            } else {
                LocalMapUtil.confirmMobileNetwork(LocalMapDownloadListFragment.this.getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (LocalMapUtil.canUpdate(city) || LocalMapUtil.needsRetry(city)) {
                            OfflineMapManager.getInstance().updateCity(city.id);
                            ControlLogStatistics.getInstance().addLog("offlinemap_downloadedcell_update");
                        } else if (LocalMapUtil.isPaused(city)) {
                            OfflineMapManager.getInstance().resumeDownload(city.id);
                            ControlLogStatistics.getInstance().addLog("offlinemap_downloadingcell_continue_download");
                        }
                        // The confirm log is written only when the callback gets a non-null
                        // dialog.
                        if (dialog != null) {
                            ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_ok");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_cancel");
                    }
                });
            }
        }

        /**
         * 显示删除确认对话框
         * @param city 城市资源数据
         */
        private void confirmDelete(final LocalMapResource city){

            Activity activity = getActivity();
            // Same guard as the tip dialog: no confirmation is shown without a live activity.
            if(activity==null || activity.isFinishing()){
                return;
            }

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    // 第一个按钮，表示确定删除
                    OfflineMapManager.getInstance().deleteCity(city.id); // 删除该城市的全部离线地图数据
                    DownloadListAdapter.this.expandedId = 0;
                    loadData();
                    refresh();

                    LocalMapResource mapItem = city;
                    if(!LocalMapUtil.isDownloaded(mapItem)) {
                        // 正在下载
                        ControlLogStatistics.getInstance().addLog("offlinemap_downloadingcell_delete");
                    } else {
                        // 已下载
                        ControlLogStatistics.getInstance().addLog("offlinemap_downloadedcell_delete");
                    }
                }
            };

            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("离线地图能为你节省流量，删除之后将无法恢复，确定要删除？");
            builder.setPositiveButton("确定", onClickListener);
            // A null listener means cancel just closes the dialog.
            builder.setNegativeButton("取消", null);

            // Saved so onDestroy can dismiss the confirmation if the fragment is destroyed while
            // it is open.
            LocalMapDownloadListFragment.this.dialog = builder.create();
            LocalMapDownloadListFragment.this.dialog.show();
        }

        private void updateAll(){
            // 更新全部离线地图
            LocalMapUtil.confirmMobileNetwork(LocalMapDownloadListFragment.this.getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OfflineMapManager.getInstance().updateAll();
                    if (dialog != null) {
                        ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_ok");
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_cancel");
                }
            });
            ControlLogStatistics.getInstance().addLog("OffLMapPG.allUpdate");
        }

        private void downloadAll(){
            // 下载全部已暂停的离线地图
            LocalMapUtil.confirmMobileNetwork(LocalMapDownloadListFragment.this.getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OfflineMapManager.getInstance().startAll(0);
                    if (dialog != null) {
                        ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_ok");
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_cancel");
                }
            });
            ControlLogStatistics.getInstance().addLog("OffLMapPG.allDownload");
        }

        private void pauseAll(){
            // 暂停全部正在下载的离线地图
            OfflineMapManager.getInstance().pauseAll(0);
            refresh();
            ControlLogStatistics.getInstance().addLog("OffLMapPG.allPause");
        }

        /**
         * Inner Classes
         */

        /**
         * 城市列表中一个可折叠列表项的视图持有者
         */
        private class ViewHolder{
            /**
             * The adapter position of the row, header rows included; used to decide whether to
             * scroll after expanding.
             */
            private int position;
            /**
             * Compared with expandedId to toggle expansion.
             */
            private int cityId;
            private View infoView;
            private TextView nameView;
            private TextView sizeView;
            private TextView statusView;
            private ProgressBar progressBar;
            private ImageView expandIcon;
            private View cityActionBar;
            private View viewMapButton;
            private TextView downloadButton;
            private View deleteButton;
        }

        /**
         * Fields
         */

        private static final int VIEW_TYPE_COUNT = 2;
        /**
         * The two view type values must stay within 0 to VIEW_TYPE_COUNT - 1 for ListView
         * recycling.
         */
        private static final int ITEM_VIEW_TYPE_GROUP_TITLE = 0;
        private static final int ITEM_VIEW_TYPE_CITY = 1;

        private final LayoutInflater inflater;
        /**
         * The id of the one expanded city, or 0 when no row is expanded.
         */
        private int expandedId;
        /**
         * A raw list of header Strings and LocalMapResource items in display order;
         * getItemViewType tells them apart by type.
         */
        private List data;
        // 计数器
        private int updatableCount;
        /**
         * These counts are reset and recomputed in each loadData and read only by isEmpty.
         */
        private int startableCount;
        private int pausableCount;
    }

    /**
     * Fields
     */

    private Context context;
    /**
     * Views assigned in onCreateView and updated by the adapter's isEmpty whenever the list
     * redraws.
     */
    private View updateHintView;
    private View actionBar;
    private View updateAllButton;
    private View updateAllText;
    private TextView canUpdateCountView;
    private View startAllButton;
    private View startAllText;
    private View pauseAllButton;
    private View pauseAllText;
    private ListView listView;
    /**
     * The last dialog shown, kept so onDestroy can dismiss it.
     */
    private BMAlertDialog dialog;
    private DownloadListAdapter adapter;
}
