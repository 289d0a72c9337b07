/*
 * Shows the user's favourite places in a list and returns the chosen place to the calling page as
 * an activity result. onCreate reads the request bundle, which holds a node type and the names of
 * the current start and end points. It then builds the title bar and list and loads the
 * favourites. For node types 0 to 2, favourites whose name matches the start or end name are
 * hidden. favPois and itemData are filled in the same order, so a row's position indexes its
 * FavSyncPoi. Tapping a row packs that place's data into a bundle whose key and fields depend on
 * the node type, then finishes the page.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;

import java.util.ArrayList;
import java.util.HashMap;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class FavSelectTask extends BaseGPSOffTask implements View.OnClickListener {
    private ListView listView = null;
    private ArrayList<HashMap<String, Object>> itemData = null;
    private SimpleAdapter adapter = null;
    /**
     * Id of the last tapped row; -1 until the first tap.
     */
    private int selectedIndex = -1;
    /**
     * Node type from the request. Types 0 and 1 return a navigation-search bundle and type 2
     * returns a nearby bundle. For other values a tap does nothing and no filtering is applied.
     */
    private int mapType;
    /**
     * Name of an already chosen endpoint; set to "noselect" when the request has none.
     */
    private String startName;
    private String endName;
    private ArrayList<String> favPoiIds = null;
    /**
     * Parallel to itemData: entry i backs list row i.
     */
    private ArrayList<FavSyncPoi> favPois = null;
    private View emptyView = null;
    private View titleView = null;
    private View rootView;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // SimpleAdapter reports a row's id as its position, so the id directly indexes
            // favPois.
            selectedIndex = (int)id;

            switch (mapType) {
                // Types 0 and 1 share one result: name, x and y coordinates, uid, city id and POI
                // style.
                case 0:
                case 1:
                    Intent intent00 = new Intent();
                    Bundle bundle00 = new Bundle();
                    bundle00.putString("NearByName", favPois.get(selectedIndex).poiName);
                    bundle00.putInt("CenterPtX", favPois.get(selectedIndex).pt.x);
                    bundle00.putInt("CenterPtY", favPois.get(selectedIndex).pt.y);
                    bundle00.putString("uid", favPois.get(selectedIndex).poiId);
                    bundle00.putInt("CityId", favPois.get(selectedIndex).cityid);
                    bundle00.putInt("poiStyle", favPois.get(selectedIndex).poiStyle);

                    intent00.putExtra("com.baidu.BaiduMap.NAV_SEARCH_BUNDLE", bundle00);

                    // The result is set before finish so the caller receives RESULT_OK together
                    // with the bundle.
                    setResult(RESULT_OK, intent00);
                    finish();
                    break;

                // The nearby result omits uid and style but adds the place's content text as the
                // address.
                case 2:// favorite for nearby
                    Intent intent01 = new Intent();
                    Bundle bundle01 = new Bundle();
                    bundle01.putString("NearByName", favPois.get(selectedIndex).poiName);
                    bundle01.putInt("CenterPtX", favPois.get(selectedIndex).pt.x);
                    bundle01.putInt("CenterPtY", favPois.get(selectedIndex).pt.y);
                    bundle01.putInt("CityId", favPois.get(selectedIndex).cityid);
                    bundle01.putString("poi_addr", favPois.get(selectedIndex).content);

                    intent01.putExtra("com.baidu.BaiduMap.NEARBY_BUNDLE", bundle01);

                    setResult(RESULT_OK, intent01);
                    finish();
                    break;
                default :
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent, a missing extra or a null bundle each leave through goBack before any
        // view is built, so the later steps can rely on having a bundle.
        Intent intent = getIntent();
        if (intent == null) {
            goBack();
            return;
        }
        if (!intent.hasExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE")) {
            goBack();
            return;
        }
        Bundle bundle = intent.getBundleExtra("com.baidu.BaiduMap.FAV_SELECT_BUNDLE");
        if (bundle == null) {
            goBack();
            return;
        }
        // Order matters: the views must exist before loadFavorites fills the adapter, and the
        // arguments must be read before its filter runs.
        readArguments(bundle);
        initViews();
        loadFavorites();
    }

    private void readArguments(final Bundle bundle) {
        // getInt yields 0 when "nodeType" is absent, so a request without a type behaves like type
        // 0.
        mapType = bundle.getInt("nodeType");
        startName = bundle.getString("nodeStartName");
        endName = bundle.getString("nodeEndName");
        // The placeholder keeps the equals calls in loadFavorites from being made on a null name.
        if (startName == null) {
            startName = "noselect";
        }
        if (endName == null) {
            endName = "noselect";
        }
    }

    private void initViews() {
        rootView = View.inflate(this, R.layout.favoriteselect, null);
        setContentView(rootView);
        //title bar
        titleView = findViewById(R.id.LinearLayout01);
        // When the title container is absent, setting the title, hiding the right button and
        // wiring the back button are all skipped.
        if (titleView != null) {
            final TextView titleText = (TextView) titleView.findViewById(R.id.title);
            titleText.setText("收藏夹");
            final View rightButton = titleView.findViewById(R.id.title_btn_right);
            rightButton.setVisibility(View.INVISIBLE);
            final Button leftButton = (Button) titleView.findViewById(R.id.title_btn_left);
            leftButton.setOnClickListener(this);
        }
        emptyView = rootView.findViewById(R.id.emptyList);
        listView = (ListView) rootView.findViewById(R.id.ListView_favoriteselect);

        // The adapter keeps a reference to itemData, so loadFavorites fills this same list in
        // place and then notifies the adapter.
        itemData = new ArrayList<HashMap<String, Object>>();
        adapter = new SimpleAdapter(this, itemData, R.layout.list_items_sug,
                new String[] { "ItemTitle", "ItemText" },
                new int[] {  R.id.ItemTitle, R.id.ItemText });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private FavoritePois favoritePois = null;
    private void loadFavorites() {
        // Obtains the shared favourites source once for each page instance.
        if (favoritePois == null) {
            favoritePois = FavoritePois.getPoiInstance();
        }
        // Only ids that the source reports as valid are listed.
        favPoiIds = favoritePois.getFavPoiValidGenInfo(); //get available poi
        // A null or empty id list shows the empty view and adds no rows, so there is nothing to
        // tap.
        if (favPoiIds == null || favPoiIds.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            favPois = new ArrayList<>();
            itemData.clear();
            for (int i = 0; i < favPoiIds.size(); i++) {
                // Ids without a stored record are skipped, and neither list grows for them.
                FavSyncPoi mpoiInfo = favoritePois.getFavPoiInfo(favPoiIds.get(i));
                if (mpoiInfo != null) {
                    //add check filter
                    switch (mapType) {
                        case 0:
                        case 1:
                        case 2:// favorite for nearby
                            // For example, with startName "A" and endName "noselect", a favourite
                            // named "A" is left out of both lists.
                            if (!startName.equals(mpoiInfo.poiName) && !endName.equals(mpoiInfo.poiName)) {
                                favPois.add(mpoiInfo);
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("ItemTitle", mpoiInfo.poiName);
                                String tmpStr = mpoiInfo.content;
                                // Only the text before the first "<br/>" is used as the subtitle:
                                // "Street 1<br/>Phone" becomes "Street 1". Content without the
                                // marker is shown in full.
                                int endIndex = tmpStr.indexOf("<br/>");
                                if (endIndex >= 0) {
                                    tmpStr = tmpStr.substring(0, endIndex);
                                    map.put("ItemText", tmpStr);
                                } else {
                                    map.put("ItemText", mpoiInfo.content);
                                }
                                itemData.add(map);
                            }
                            break;

                        // Any other node type keeps every favourite and shows its full content.
                        default :
                            favPois.add(mpoiInfo);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("ItemTitle", mpoiInfo.poiName);
                            map.put("ItemText", mpoiInfo.content);
                            itemData.add(map);
                            break;
                    }

                }
            }
        }
        // Runs on both branches so the list redraws even when it is empty.
        adapter.notifyDataSetChanged();
    }

    @Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(final View view) {
        // Only the title bar's left button is handled; it leaves through goBack without setting a
        // result here.
        switch (view.getId()) {
        case R.id.title_btn_left:
            goBack();
            break;
        default:
            break;
        }
    }
}
