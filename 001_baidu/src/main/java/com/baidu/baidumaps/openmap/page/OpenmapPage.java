/*
 * Shows the open-map entries held by OpenMapListStore in a list, and when a row is tapped it shows
 * a progress dialog and asks an OpenlistLoader to load that entry's list. The loader answers
 * through PageHandler messages: on success the page opens OpenmapDetailMapPage, and otherwise it
 * dismisses the dialog and shows a toast. initData runs in onCreate before initViews runs in
 * onViewCreated, because the adapter is built on the entries list. The tapped row index lives in
 * selectedPosition between the tap and the loader's answer.
 */
package com.baidu.baidumaps.openmap.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.openmap.adapter.OpenmapEntryListAdapter;
import com.baidu.baidumaps.openmap.data.OpenMapListStore;
import com.baidu.baidumaps.openmap.list.OpenlistLoader;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.lang.ref.WeakReference;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapPage extends BaseGPSOffPage {

    private View rootView;
    private ImageView backButton;
    private TextView hintView;
    private TextView titleView;
    private ListView listView;

    private OpenmapEntryListAdapter adapter;
    private List<Openmap.Info> entries;
    private OpenlistLoader searcher;
    private Handler handler;
    /**
     * Index of the last tapped row, set on tap and handed to the detail page once the loader
     * reports success.
     */
    private int selectedPosition = 0;

	private TextView describeView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageArguments();
        boolean fromCached = isNavigateBack();
        if (fromCached){
        }

        // Must run here, before onViewCreated, since initViews passes entries to the adapter.
        initData();
        if (null == entries) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // onDestroyView clears rootView, so a fresh layout is inflated each time the view is
        // rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_openmap_list, container, false);
            // Setting a listener makes the root clickable, so taps on empty areas stop at this
            // page and do not reach views behind it.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    private void initViews(){
    	// These ids come from com.baidu.walknavi.R, so page_openmap_list must contain views with
    	// those ids or the casts and setters below fail.
    	backButton=(ImageView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        hintView=(TextView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        // INVISIBLE hides the hint but keeps its space in the layout.
        hintView.setVisibility(View.INVISIBLE);

        titleView=(TextView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        titleView.setText(R.string.tools_openmap);
        
        listView=(ListView)rootView.findViewById(R.id.el_list);
        adapter=new OpenmapEntryListAdapter(getActivity(), R.layout.openmap_center_item, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        
        describeView = (TextView)rootView.findViewById(R.id.tv_describe);
        // The description shows only when the store returned at least one entry, and it is also
        // hidden when entries is null.
        if(entries != null && entries.size() > 0){
        	describeView.setVisibility(View.VISIBLE);
        }else{
        	describeView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference forces onCreateView to inflate a new view instead of reusing one
        // that was attached to the old parent.
        rootView = null;
    }

    private void initData(){
    	entries = OpenMapListStore.getInstance().getInfos();
        searcher = new OpenlistLoader();
        // The loader posts its results to this handler, which calls back into the page.
        handler = new PageHandler(this);
        searcher.setHandler(handler);
    }

    /**
     * Holds the page weakly, so a pending message does not keep a destroyed page alive, and such
     * messages are dropped at the null check.
     */
    static class PageHandler extends Handler {

        WeakReference<OpenmapPage> pageRef;

        PageHandler(OpenmapPage page) {
            pageRef = new WeakReference<OpenmapPage>(page);
        }
        
        // 0: request failed, 1: list loaded, 2: no data nearby
        @Override
        public void handleMessage(Message message) {
            OpenmapPage thisPage = pageRef.get();
            if (thisPage == null) {
                return;
            }
            switch (message.what) {
            case 1:
                thisPage.openDetailPage();
                break;
            case 0:
                thisPage.showStatusToast(0);
                break;
            case 2:
                thisPage.showStatusToast(2);
                break;
            default:
                break;
            }
        }
        
    }

    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// A null item does nothing: no dialog and no request.
        	Openmap.Info info = (Openmap.Info) adapter.getItem(position);
        	// Both ids stay empty strings when the matching field is absent from the entry.
        	String id_str = "";
        	String geot_id = "";
        	if(info != null){
        		if(info.hasId()){
        			id_str = info.getId();
        		}
        		if(info.hasDefaultGeotableId()){
        			geot_id = info.getDefaultGeotableId();
        		}
        		// The dialog stays up until openDetailPage or showStatusToast dismisses it.
        		MProgressDialog.show(OpenmapPage.this.getActivity(),
        				null, "正在搜索您所需的信息...", searcher.cancelListener);
        		searcher.requestOpenlist(id_str,geot_id,info.getBrand());
        		selectedPosition = position;
        	}
        }
    };

    private void openDetailPage() {
        MProgressDialog.dismiss();
        Bundle arguments = new Bundle();
        arguments.putInt("current_page", 0);
        arguments.putInt("current_index", 0);
        // The selected row index reaches the detail page through the shared store's errorCode
        // field.
        OpenMapListStore.getInstance().errorCode = selectedPosition;
        TaskManagerFactory.getTaskManager().navigateTo(
                getActivity(), OpenmapDetailMapPage.class.getName(), arguments);
    }

    private void showStatusToast(int type) {
        MProgressDialog.dismiss();
        // Any type other than 0 shows the "no data nearby" toast; the handler passes only 0 or 2.
        if (type == 0) {
            MToast.show(getActivity(), "获取数据失败，请稍后重试");
        } else {
            MToast.show(getActivity(), "抱歉，您附近暂无有效数据");
        }
    }

}
