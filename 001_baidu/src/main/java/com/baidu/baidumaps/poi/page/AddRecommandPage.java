/*
 * Shows a grid of RecommandHolder entries, lets the user pick or type names and returns the choice
 * to the previous page. With page_flag 1002, taps toggle checks and confirm returns all checked
 * entries as checked_recommand_list. With 1001, a tap or confirm returns one name as
 * checked_recommand_name. Entries come from RecommandListManager when it already holds some, or
 * else from a fetch by uid through CardDetailClient, which answers via onDataLoaded or
 * onDataFailed. checkPassedIn re-marks the caller's items as checked, and onDestroyView hands the
 * working list back to RecommandListManager.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.adapter.AddRecommandGridAdapter;
import com.baidu.baidumaps.poi.detail.PoiSearchListener;
import com.baidu.baidumaps.poi.model.RecommandDishCallback;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.baidumaps.poi.model.RecommandListManager;
import com.baidu.baidumaps.poi.search.CardDetailClient;
import com.baidu.baidumaps.poi.search.PoiSearchResponseHandler;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.util.common.Utils;

import java.util.ArrayList;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class AddRecommandPage extends BaseGPSOffPage implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PoiSearchListener {

    private View rootView;
    private EditText inputEdit;
    private GridView gridView;
    private ImageView addButton;
    private AddRecommandGridAdapter gridAdapter;

    /**
     * Read from page_flag. With a value other than 1001 or 1002, grid taps do nothing and confirm
     * goes back with a null bundle.
     */
    private int pageFlag;
    private ArrayList<RecommandHolder> recommands = new ArrayList<RecommandHolder>();
    /**
     * A single preselected name from checked_recommand_name. In 1001 mode it also pre-fills the
     * input field.
     */
    private String checkedName = "";
    private ArrayList<RecommandHolder> checkedRecommands = new ArrayList<RecommandHolder>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        String uidString = null;
        if (bundle != null) {
            pageFlag = bundle.getInt("page_flag");
            uidString = bundle
                    .getString("uid");
            if(bundle.containsKey("checked_recommand_name"))
            {
                checkedName = bundle.getString("checked_recommand_name", "");
                if(!TextUtils.isEmpty(checkedName))
                {
                    RecommandHolder holder = new RecommandHolder(checkedName);
                    checkedRecommands.add(holder);
                }
            }
            // When both keys are present, this list replaces the one that already holds the single
            // name.
            if(bundle.containsKey("checked_recommand_list"))
            {
                checkedRecommands = bundle.getParcelableArrayList("checked_recommand_list");
            }
        }
        // With a non-empty cache, recommands is refilled from copy() of each cached entry. A fetch
        // with a progress dialog starts only when the cache is empty and a uid was given; with
        // neither, the grid starts empty.
        ArrayList<RecommandHolder> saveData = RecommandListManager.getInstance().getRecommandList();
        if(saveData.isEmpty())
        {
            if(!TextUtils.isEmpty(uidString)) {
                CardDetailClient mController = new CardDetailClient();
                mController.fetchRecommandDishes(uidString, new PoiSearchResponseHandler(this));
                MProgressDialog.show(getActivity(), "正在加载", "");
            }
        }
        else
        {
            if(recommands != null) {
                recommands.clear();
                for(int i = 0; i < saveData.size(); i++) {
                    recommands.add(saveData.get(i).copy());
                }
            }
        }
        // Runs after the cached entries are loaded, so checkPassedIn marks them before the adapter
        // is built. A fetched list is marked later, in onDataLoaded.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses a root kept from an earlier call. If that root still has a parent, it is detached
        // first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.poi_add_recommand_page,
                    container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        addButton = (ImageView) rootView.findViewById(R.id.iv_add_btn);
        addButton.setOnClickListener(this);
        
        TextView title = (TextView) rootView
                .findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_input);

        if (1002 == pageFlag) {
            title.setText("选择菜名");
        }
        else if(1001 == pageFlag){
            title.setText("输入菜名");
            addButton.setVisibility(View.GONE);
            inputEdit.setText(checkedName);
        }
        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(
                this);

        TextView rightBtn = (TextView) rootView
                .findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        rightBtn.setText("确定");
        rightBtn.setOnClickListener(this);

        gridView = (GridView) rootView.findViewById(R.id.gridview);

        checkPassedIn();

        gridAdapter = new AddRecommandGridAdapter(getActivity(), recommands);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Marks each entry whose name matches a passed-in item and copies that item's new flag. For
     * example, recommands [A, B] with passed-in [B] leaves only B checked. Does nothing when
     * checkedRecommands is null.
     */
    private void checkPassedIn() {
        if(checkedRecommands != null) {
            for(int i = 0; i < recommands.size(); i++) {
                for(int j = 0; j < checkedRecommands.size(); j++) {
                    if(recommands.get(i).getName().equals(checkedRecommands.get(j).getName())) {
                        recommands.get(i).setChecked(true);
                        recommands.get(i).setNew(checkedRecommands.get(j).isNew());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
            getTask().goBack();
            break;

        // Confirm returns the checked list in 1002 mode or the typed text in 1001 mode. The bundle
        // is stored as backward arguments and also passed to goBack.
        case com.baidu.walknavi.R.id.bnav_rg_location_layout:
            Bundle bundle = null;
            if (1002 == pageFlag)
            {
                bundle = buildCheckedListBundle();
            }
            else if(1001 == pageFlag)
            {
                bundle = buildResultBundle(true, -1);
            }
            
            if (bundle != null) {
                setBackwardArguments(bundle);
            }

            Utils.hideInputMethod(getActivity());
            getTask().goBack(bundle);
            break;

        case R.id.iv_add_btn:
            String name = inputEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                MToast.show(getActivity(), "请输入菜名");
                return;
            }
            // An existing entry with the same name is checked instead of added again; if several
            // match, the last one wins. A new name is appended as checked and new.
            int size = recommands.size();
            boolean isExist = false;
            int position = 0;
            for (int i = 0; i < size; i++) {
                if (name.equals(recommands.get(i).getName())) {
                    isExist = true;
                    position = i;
                }
            }
            if(isExist)
            {
                recommands.get(position).setChecked(true);
            }
            else
            {
                recommands.add(size, new RecommandHolder(name, true, true));
            }
            
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
            inputEdit.setText("");

            // Scrolls the grid to its end so the added or checked entry comes into view.
            gridView.setSelection(gridAdapter.getCount());

            Utils.hideInputMethod(getActivity());
            break;
        }
    }

    private Bundle buildCheckedListBundle() {
        Bundle bundle = new Bundle();
        // getCheckedItems returns null for an empty list, so an empty grid stores a null list
        // under the key.
        ArrayList<RecommandHolder> list = getCheckedItems(recommands);
        bundle.putParcelableArrayList("checked_recommand_list", list);
        return bundle;
    }
    
    /**
     * When isInput is true, the typed text is used and position is ignored, which is why confirm
     * passes -1. When it is false, the name of the grid item at position is used.
     */
    private Bundle buildResultBundle(boolean isInput, int position) {
        Bundle bundle = new Bundle();
        String name = "";
        if(isInput)
            name = inputEdit.getText().toString();
        else
        {
            RecommandHolder holder = (RecommandHolder)gridAdapter.getItem(position);
            name = holder.getName();
        }
        
        bundle.putString("checked_recommand_name", name);


        return bundle;
    }
    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Stores the working list in the shared manager, so the next visit can fill the grid
        // without a fetch, then calls resetFlagsAndGet on it.
        RecommandListManager.getInstance().setRecommandList(recommands);
        RecommandListManager.getInstance().resetFlagsAndGet();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (1002 == pageFlag) {
            recommands.get(position).setChecked(
                    !recommands.get(position).isChecked());
            gridAdapter.notifyDataSetChanged();
        }
        else if(1001 == pageFlag){
            Bundle bundle = null;
            // In 1001 mode the tapped item's check is toggled, then its name is returned and the
            // page closes.
            Utils.hideInputMethod(getActivity());
            recommands.get(position).setChecked(
                    !recommands.get(position).isChecked());
            gridAdapter.notifyDataSetChanged();
            bundle = buildResultBundle(false, position);
            
            if (bundle != null) {
                setBackwardArguments(bundle);
            }

            getTask().goBack(bundle);
        }
    }
    
    /**
     * Returns null for a null or empty list. Otherwise it keeps the original order and skips null
     * entries; for example, [A checked, B, C checked] gives [A, C].
     */
    private ArrayList<RecommandHolder> getCheckedItems(ArrayList<RecommandHolder> list) {
        
        if(list == null || list.isEmpty())
            return null;
        ArrayList<RecommandHolder> checkedItems = new ArrayList<RecommandHolder>();
        for(int i = 0; i < list.size(); i++) {
            RecommandHolder recommandModel = list.get(i);
            if(recommandModel != null && recommandModel.isChecked()) {
                checkedItems.add(recommandModel);
            }
        }
        return checkedItems;
    }
    
    @Override
    public void onDataLoaded(BaseObject result) {
        RecommandDishCallback backResult = (RecommandDishCallback)result;
        MProgressDialog.dismiss();
        // A null result or a nonzero errCode shows a failure toast and leaves the grid unchanged.
        if (backResult == null || backResult.errCode != 0) {
            MToast.show(getActivity(), "数据获取失败");
            return;
        }
        ArrayList<RecommandHolder> backResultDishList = backResult.recommandDishList;
        if (backResultDishList != null) {
            // recommands is cleared and refilled rather than reassigned, so it stays the same list
            // object passed to the adapter in initViews. It is then re-marked and saved to the
            // manager.
            if(recommands == null)
            {
                recommands = new ArrayList<RecommandHolder>();
            }
            else
            {
                recommands.clear();
            }
            recommands.addAll(backResultDishList);
            checkPassedIn();
            gridAdapter.notifyDataSetChanged();
            RecommandListManager.getInstance().setRecommandList(recommands);
        }
    }

    @Override
    public void onDataFailed(BaseObject result) {
        // On failure the grid is left unchanged and the progress dialog is closed.
        MToast.show(getActivity(), "数据获取失败");
        MProgressDialog.dismiss();
    }

}
