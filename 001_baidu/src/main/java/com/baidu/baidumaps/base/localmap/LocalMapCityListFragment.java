/*
 * Shows an expandable list of offline-map cities under section titles, filters it by the search
 * box, and starts a download when a city row is tapped. One inner adapter is the list adapter, the
 * search box's TextWatcher and the click listener for city rows, and it reads all data and
 * download states from OfflineMapManager. The adapter is created in onAttach, so it exists before
 * onCreateView wires it to the views. onResume rebinds the rows so their statuses are current, and
 * the Observer callback update first drops the cached list so the next build reads fresh lists
 * from the manager.
 */
package com.baidu.baidumaps.base.localmap;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.LocalMapResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LocalMapCityListFragment extends Fragment implements Observer {

    /**
     * Null until onAttach runs, which is why onResume and update check it before use.
     */
    private LocalMapCityListAdapter adapter;

    private ExpandableListView cityListView;

    /**
     * Every edit reaches the adapter's afterTextChanged, which re-filters the list.
     */
    private EditText searchText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter constructor calls updateData, so the full cached list is already built when
        // the fragment attaches.
        adapter = new LocalMapCityListAdapter(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.local_map_city_list, container, false);
        searchText = (EditText) contentView.findViewById(R.id.local_map_search_text);
        searchText.addTextChangedListener(adapter);

        cityListView = (ExpandableListView) contentView.findViewById(R.id.local_map_city_list);
        // The empty view appears whenever getGroupCount returns 0, for example when a search
        // returns no items or returns null.
        cityListView.setEmptyView(contentView.findViewById(R.id.local_map_city_list_empty));

        cityListView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The cached list is kept here, so this mostly reapplies the current keyword;
            // notifyDataSetChanged makes every visible row re-read its download status from the
            // manager.
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // The finally block makes sure super.onPause still runs even if hiding the keyboard
        // throws; a Fragment must call through to super.
        try {
            LocalMapUtil.hideSoftInput(getView());
        } finally {
            super.onPause();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (adapter != null) {
            // Clearing the cache is what makes updateData rebuild from the manager; without it the
            // old current, hot and all-city lists would keep being shown.
            adapter.cities = null;
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
    }

    private class LocalMapCityListAdapter extends BaseExpandableListAdapter implements TextWatcher, View.OnClickListener {

        private final LayoutInflater inflater;

        /**
         * Raw list mixing String section titles with LocalMapResource entries in display order;
         * getGroupType tells them apart by class.
         */
        private List cities;

        /**
         * Either the same instance as cities, when there is no keyword, or the list returned by
         * the manager's search.
         */
        private List displayedItems;

        /**
         * The trimmed search text; it is null until the first edit, and both null and empty show
         * the full list.
         */
        private String keyword;

        /**
         * One holder type serves both row layouts; province rows never fill sizeView or
         * downloadView.
         */
        private class CityListViewHolder {
            private LocalMapResource city;

            private TextView nameView;
            private TextView sizeView;
            private TextView statusView;
            private View downloadView;

            private ImageView expandIcon;
        }

        private LocalMapCityListAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            updateData();
        }

        @Override
        public int getGroupTypeCount() {
            // Declaring three types makes the list recycle a convertView only into a row of the
            // same type, which getProvinceView and getCityView rely on when they reuse any
            // non-null convertView.
            return 3;
        }

        // 0: section title, 1: province with children, 2: single city
        @Override
        public int getGroupType(int groupPosition) {
            final Class<LocalMapResource> CITY_LIST_ITEM = LocalMapResource.class;
            Object object = getGroup(groupPosition);
            // Any non-LocalMapResource item, that is, a String title, is type 0; a resource is
            // type 1 when LocalMapUtil.isProvince says so and type 2 otherwise.
            if (CITY_LIST_ITEM.isInstance(object)) {
                LocalMapResource city = (LocalMapResource) object;
                return LocalMapUtil.isProvince(city) ? 1 : 2;
            } else {
                return 0;
            }
        }

        @Override
        public int getGroupCount() {
            // Guards against a null search result, which would otherwise throw here.
            return displayedItems != null ? displayedItems.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // May return a String title as well as a LocalMapResource, so callers check the type
            // before casting.
            return displayedItems.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // A city or province is known by its id and a title by its text, so an expanded
            // province stays expanded wherever it moves and no other group takes its state.
            Object group = getGroup(groupPosition);
            return group instanceof LocalMapResource ? ((LocalMapResource) group).id : group.hashCode();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            int type = getGroupType(groupPosition);
            View view = null;

            switch (type) {
                case 0:
                    view = getTitleView(convertView, parent, (String) getGroup(groupPosition));
                    break;
                case 1:
                    view = getProvinceView(convertView, parent, (LocalMapResource) getGroup(groupPosition), isExpanded);
                    break;
                case 2:
                    view = getCityView(convertView, parent, (LocalMapResource) getGroup(groupPosition));
                    break;
                default:
                    // Unreachable while getGroupType only returns 0, 1 or 2 and getGroupTypeCount
                    // stays at 3.
                    throw new IllegalStateException();
            }
            return view;
        }

        @Override
        public int getChildTypeCount() {
            // Every child is drawn as a single-city row, so one child type is enough.
            return 1;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            final Class<LocalMapResource> CITY_LIST_ITEM = LocalMapResource.class;
            Object object = getGroup(groupPosition);
            // Only province groups have children; titles and single cities report 0, so they
            // cannot expand.
            if (CITY_LIST_ITEM.isInstance(object)) {
                LocalMapResource province = (LocalMapResource) object;
                if (LocalMapUtil.isProvince(province)) {
                    count = province.children.size();
                }
            }

            return count;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The cast holds because the list only asks for children of groups whose
            // getChildrenCount is above 0, and only provinces qualify.
            LocalMapResource province = (LocalMapResource) getGroup(groupPosition);
            return province.children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int type = getChildType(groupPosition, childPosition);

            switch (type) {
                case 0:
                    return getCityView(convertView, parent, (LocalMapResource)getChild(groupPosition, childPosition));
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public boolean hasStableIds() {
            // Returning true lets the list match groups by getGroupId across data changes, so
            // expansion state follows a province rather than a position.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View view) {
            // Only city rows register this listener, in getCityView, so province and title rows
            // never reach this method.
            switch (view.getId()) {
                case R.id.local_map_city_list_city:
                    final CityListViewHolder holder = (CityListViewHolder) view.getTag();
                    // A non-empty status means the city is already waiting, downloading, paused or
                    // downloaded, so the user is taken to the download tab instead of adding the
                    // city again.
                    if (holder.statusView.getText() != null && holder.statusView.getText().length() != 0) {
                        // The page on top of the task must be a LocalMapPage.
                        LocalMapPage page = (LocalMapPage) ((BaseTask) getActivity()).getPageStack().peek();
                        page.selectDownloadTab();
                    } else {
                        // The first listener runs when the user accepts the mobile-network prompt,
                        // and the second when they cancel it.
                        LocalMapUtil.confirmMobileNetwork(getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The toast appears only when addDownloadTask returns
                                        // true; the statistics below are logged either way.
                                        if (OfflineMapManager.getInstance().addDownloadTask(holder.city.id)) {
                                            Toast.makeText(MapSdk.getContext(), "已添加到下载任务", Toast.LENGTH_SHORT).show();
                                        }
                                        // The accept statistic is logged only when a dialog
                                        // instance is passed in, which separates a real prompt
                                        // from a call made with no dialog.
                                        if (dialog != null) {
                                            ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_ok");
                                        }
                                        ControlLogStatistics.getInstance().addLog("offlinemap_citylist_download_button");
                                        LocalMapResource currentCity = OfflineMapManager.getInstance().getCurrentCity();
                                        // A type 1 city is logged as a province download.
                                        // Otherwise the current-city download is logged only when
                                        // the tapped city's id equals the current city's id.
                                        if (holder.city.type == 1) {
                                            ControlLogStatistics.getInstance().addLog("offlinemap_province_download");
                                        } else if (currentCity != null && currentCity.id == holder.city.id) {
                                            ControlLogStatistics.getInstance().addLog("offlinemap_curcity_download");
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ControlLogStatistics.getInstance().addLog("offlinemap_2gtip_cancel");
                                    }
                                });
                    }
                    break;

                default:

                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means a keyword of only spaces counts as empty and brings back the full
            // list with its titles.
            keyword = s.toString().trim();
            updateData();
            notifyDataSetChanged();
        }

        private void updateData() {
            // The full list is built when the cache is empty and then cached. Later calls only switch
            // between it and search results; update clears the cache so changes to the current, hot
            // or all-city lists are picked up. Each section is added with its title only when it has
            // entries. For example, with no current city and 5 hot cities, the list starts with the
            // hot-cities title followed by 5 cities.
            if (cities == null) {
                cities = new ArrayList();

                LocalMapResource currentyCity = OfflineMapManager.getInstance().getCurrentCity();
                if (currentyCity != null) {
                    cities.add("当前城市");
                    cities.add(currentyCity);
                }
                List<LocalMapResource> cityList = OfflineMapManager.getInstance().getHotCities();
                if (cityList != null && cityList.size() > 0) {
                    cities.add("热门城市");
                    cities.addAll(cityList);
                }
                cityList = OfflineMapManager.getInstance().getAllCities();
                if (cityList != null && cityList.size() > 0) {
                    cities.add("全国");
                    cities.addAll(cityList);
                }
            }

            // With no keyword the cached list is shown as is; otherwise the manager's search
            // results replace it, and getGroupType classifies their items in the same way.
            if (keyword == null || keyword.length() == 0) {
                displayedItems = cities;
            } else if (keyword != null && keyword.length() > 0) {
                displayedItems = OfflineMapManager.getInstance().search(keyword);
            }
        }

        private View getTitleView(View convertView, ViewGroup parent, String title) {
            TextView groupTitleView;
            // A recycled view is reused only if it is a TextView; otherwise a new title view is
            // inflated.
            if (convertView != null && TextView.class.isInstance(convertView)) {
                groupTitleView = (TextView) convertView;
            } else {
                groupTitleView = (TextView) inflater.inflate(R.layout.local_map_city_list_group_title, parent, false);
            }
            groupTitleView.setText(title);
            return groupTitleView;
        }

        private View getProvinceView(View convertView, ViewGroup parent, LocalMapResource city, boolean isExpanded) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.local_map_city_list_province, parent, false);

                final CityListViewHolder holder = new CityListViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.local_map_city_list_city_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.local_map_city_list_city_status);
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.local_map_city_list_province_expand);

                convertView.setTag(holder);
            }

            CityListViewHolder holder = (CityListViewHolder) convertView.getTag();
            holder.city = city;
            holder.nameView.setText(city.name);
            // The arrow icon follows the isExpanded flag the list passes in, so it flips each time
            // the row is rebound after expanding or collapsing.
            holder.expandIcon.setImageResource(isExpanded ? R.drawable.icon_arrow_up : R.drawable.sort_arrow_down_normal);

            // The province's status is recomputed before the checks below, so they see its current
            // state rather than the state it had when the list was built.
            LocalMapUtil.updateProvinceStatus(city);
            // The checks run in a fixed order and the first match wins, so a province that is both
            // waiting and paused shows as waiting.
            if (LocalMapUtil.isWaiting(city)) {
                holder.statusView.setText("(等待下载)");
                holder.statusView.setTextColor(0xFF0093EE);
            } else if (LocalMapUtil.isDownloading(city)) {
                holder.statusView.setText("(正在下载)");
                holder.statusView.setTextColor(0xFF0093EE);
            } else if (LocalMapUtil.isPaused(city)) {
                holder.statusView.setText("(已暂停)");
                holder.statusView.setTextColor(0xFFF10000);
            } else if (LocalMapUtil.isDownloaded(city)) {
                holder.statusView.setText("(已下载)");
                holder.statusView.setTextColor(0xFF3B3B3B);
            } else {
                // An empty status also tells onClick that nothing is queued, though onClick only
                // ever sees city rows.
                holder.statusView.setText("");
            }

            return convertView;
        }

        private View getCityView(View convertView, ViewGroup parent, LocalMapResource city) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.local_map_city_list_city, parent, false);
                final CityListViewHolder holder = new CityListViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.local_map_city_list_city_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.local_map_city_list_city_size);
                holder.statusView = (TextView) convertView.findViewById(R.id.local_map_city_list_city_status);
                holder.downloadView = convertView.findViewById(R.id.local_map_city_list_city_download);

                convertView.setTag(holder);
                // The listener is attached only when the row is inflated; recycled rows keep it,
                // because the city view type only recycles city rows.
                convertView.setOnClickListener(this);
            }

            CityListViewHolder holder = (CityListViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new CityListViewHolder();
                convertView.setTag(holder);
            }

            holder.city = city;
            holder.nameView.setText(city.name);
            // Name and size come from the entry passed in, before it may be replaced by the
            // manager's copy below.
            holder.sizeView.setText(LocalMapUtil.formatSize(city.dataSize));

            // An entry whose type is not 1 is looked up again by id, so its status is taken from
            // the manager's current object instead of the one stored in the list. A type 1 entry
            // is used as passed.
            if (city.type != 1) {
                city = OfflineMapManager.getInstance().getLocalMapResource(city.id);
            }

            // When the manager has no resource for that id, the row shows no status and the
            // download control stays enabled.
            if (city == null) {
                holder.statusView.setText("");
                holder.downloadView.setEnabled(true);
                return convertView;
            }

            // Every waiting, active, paused or finished state disables the download control; only
            // the final branch, with no state, enables it.
            if (LocalMapUtil.isWaiting(city)) {
                holder.statusView.setText("(等待下载)");
                holder.statusView.setTextColor(0xFF0093EE);
                holder.downloadView.setEnabled(false);
            } else if (LocalMapUtil.isDownloading(city)) {
                holder.statusView.setText("(正在下载)");
                holder.statusView.setTextColor(0xFF0093EE);
                holder.downloadView.setEnabled(false);
            } else if (LocalMapUtil.isPaused(city)) {
                holder.statusView.setText("(已暂停)");
                holder.statusView.setTextColor(0xFFF10000);
                holder.downloadView.setEnabled(false);
            } else if (LocalMapUtil.isDownloaded(city)) {
                holder.statusView.setText("(已下载)");
                holder.statusView.setTextColor(0xFF3B3B3B);
                holder.downloadView.setEnabled(false);
            } else {
                holder.statusView.setText("");
                holder.downloadView.setEnabled(true);
            }

            return convertView;
        }
    }
}
