/*
 * Shows one pupil's details (avatar, nickname, battery, last report time, reverse-geocoded address
 * and accuracy) with its geofence list, and lets the user add, switch or delete fences. onCreate
 * looks up the pupil by the "pupilId" argument in PupilDataManager's pupil list and its location
 * state in the slave list. onViewCreated binds the views and then fills them. The fence adapter
 * gets messageHandler, which opens GeofencePage or sends fence requests to MonitorPlatformClient
 * with this page as listener. onResult then closes the waiting dialog, shows a toast and re-reads
 * the fences from the cached list.
 */
package com.baidu.components.monitor.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.adapter.PersonalMenuItemAdapter;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.model.GEOFence;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.view.WatingDialog;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ICallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PersonalInfoPage
 * @Description: 个人信息页面
 */
public class PersonalInfoPage extends MonitorBasePage implements OnClickListener, ResultListener {

    private View rootView;
    private ImageView photoIcon;
    private TextView nickText;
    private TextView locationText;
    private ExpandableListView fenceListView;
    private Button addFenceButton;// 无数据时出现、
    private Button addFenceTopButton;// 有数据时出现、
    private PersonalMenuItemAdapter fenceAdapter;
    private LinearLayout noFenceLayout;
    /**
     * Profile, power and fences come from this object; it stays an empty Pupil when no cached
     * pupil matches the requested id.
     */
    private Pupil pupil = new Pupil();
    /**
     * Location, timestamp and accuracy come from this slave-list entry rather than from pupil.
     */
    private Pupil pupilState = new Pupil();
    private TextView titleText;
    private TextView timeText;
    private TextView accuracyText;
    private TextView powerText;
    private ImageView batteryIcon;
    private int[] batteryIcons;
    private Button backButton;
    private ComSearchApi searchApi = ComAPIManager.getComAPIManager().getSearchAPI();
    /**
     * A missing "address" key makes get throw JSONException, which is caught and shows the
     * fallback text; an empty address shows the "not yet obtained" text; cancel and error leave
     * locationText as it is.
     */
    private ICallBack reverseGeoCallback = new ICallBack() {
        public void onCancel() {

        }

        public void onComplete(String result, Object extra) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String address = (String) jsonObject.get("address");
                Log.d("LocationMonitor", "arg0:" + address);
                if (address != null && !address.equals("")) {
                    locationText.setText(address);
                } else {
                    locationText.setText("暂未获取位置信息");
                }
            } catch (JSONException e) {
                locationText.setText("暂未或得位置信息");
                e.printStackTrace();
            }
        }

        public void onError(String message) {

        }
    };

    private WatingDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle pupilbundle = getArguments();
        String pupilId = pupilbundle.getString("pupilId");
        Log.d("LocationMonitor", "pupilid:" + pupilId);
        // Linear scan by id; on no match both pupil and pupilState keep their empty defaults.
        for (int i = 0; i < PupilDataManager.getInstance().fetchPupilList().size(); i++) {
            Log.d("LocationMonitor",
                    "cache pupilId:" + PupilDataManager.getInstance().fetchPupilList().get(i).getId());
            if (PupilDataManager.getInstance().fetchPupilList().get(i).getId().equals(pupilId)) {
                pupil = PupilDataManager.getInstance().fetchPupilList().get(i);
                pupilState = findPupilState(pupil);
                break;
            }
        }
        Log.d("LocationMonitor", "Personal page onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent through the component's own resource inflater; initViews later
        // finds every child view through rootView.
        rootView = APIProxy.res().getInflater().inflate(R.layout.user_center_contac_info, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first, because updateView writes into the widgets and batteryIcons
        // that initViews assigns.
        initViews();
        updateView();
        super.onViewCreated(view, savedInstanceState);
    }

    private void updateView() {
        // The address arrives asynchronously through reverseGeoCallback; locationText is blanked
        // below until then.
        searchApi.reverseGeoCode(pupilState.getLocX(), pupilState.getLocY(), reverseGeoCallback);
        titleText.setText(pupil.getNick() + "详细信息");
        nickText.setText(pupil.getNick());
        powerText.setText(pupil.getPower() + "%");
        updateBattery();
        timeText.setText(formatTime(pupilState.getTs()));
        locationText.setText("");
        accuracyText.setText("精确到" + pupilState.getAccuracy() + "米");
        // 囤栏
        if (pupil.getFence() != null) {
            Log.d("LocationMonitor", "fence size" + pupil.getFence().size());
            // The adapter gets messageHandler, so fence rows report add, switch and delete actions
            // as messages with what 1, 2 or 3.
            fenceAdapter = new PersonalMenuItemAdapter(pupil.getFence(), messageHandler);
            fenceListView.setAdapter(fenceAdapter);
            fenceListView.setGroupIndicator(null);
        } else {
            // With a null fence list, fenceAdapter is never created here and the empty layout with
            // addFenceButton is shown instead.
            fenceListView.setVisibility(View.GONE);
            noFenceLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        waitingDialog = new WatingDialog(getActivity());
        noFenceLayout = (LinearLayout) rootView.findViewById(R.id.geofence_noitem);
        addFenceButton = (Button) rootView.findViewById(R.id.personal_add_fence);

        photoIcon = (ImageView) rootView.findViewById(R.id.personal_icon);
        // The avatar index is stored in MonitorStore preferences under the pupil id; a negative or
        // too-large index falls back to the default photo.
        int imageName = MonitorStore.getInstance(getActivity()).getPrefInt(pupil.getId());
        if (imageName < 0 || imageName >= HeadAndNickPage.portraitResIds.length) {
            photoIcon.setImageResource(R.drawable.monitor_default_photo);
        } else {
            photoIcon.setImageResource(HeadAndNickPage.portraitResIds[MonitorStore.getInstance(getActivity())
                    .getPrefInt(pupil.getId())]);
        }
        photoIcon.setOnClickListener(this);
        addFenceButton.setOnClickListener(this);

        addFenceTopButton = (Button) rootView.findViewById(R.id.personal_add_fence_top);
        addFenceTopButton.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.personalinfo_page_title);
        nickText = (TextView) rootView.findViewById(R.id.personal_nick);
        powerText = (TextView) rootView.findViewById(R.id.power);
        batteryIcon = (ImageView) rootView.findViewById(R.id.personal_battery_icon);
        timeText = (TextView) rootView.findViewById(R.id.personnal_time);
        locationText = (TextView) rootView.findViewById(R.id.personnal_location);
        accuracyText = (TextView) rootView.findViewById(R.id.personnal_location_accuracy);
        fenceListView = (ExpandableListView) rootView.findViewById(R.id.geofence_list);
        // Works as an accordion: expanding one group collapses every other group, so at most one
        // fence is open.
        fenceListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                final int len = fenceAdapter.getGroupCount();
                for (int i = 0; i < len; i++) {
                    if (i != groupPosition) {
                        fenceListView.collapseGroup(i);
                    }
                }
            }
        });

        backButton = (Button) rootView.findViewById(R.id.personal_info_page_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getTask().goBack();
            }
        });
        // Eleven icons, indexed by power / 10, so a power of 0–100 maps to battery_0 … battery_10.
        batteryIcons = new int[] { R.drawable.battery_0, R.drawable.battery_1, R.drawable.battery_2,
                R.drawable.battery_3, R.drawable.battery_4, R.drawable.battery_5, R.drawable.battery_6,
                R.drawable.battery_7, R.drawable.battery_8, R.drawable.battery_9, R.drawable.battery_10 };

    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long timestamp) {
        String formats = "yyyy-MM-dd HH:mm:ss";
        // The timestamp is in seconds; times 1000 gives Date its milliseconds, e.g. 60 becomes
        // 60000 ms, formatted in the device's default time zone.
        return new SimpleDateFormat(formats).format(new Date(timestamp * 1000));
    }

    /**
     * Case 1 forwards the message's bundle plus "sid" to GeofencePage. Case 2 resends every field
     * of the "geofence" extra unchanged with the new "closeOrOpen" value. Case 3 deletes by "gid".
     * Cases 2 and 3 show the waiting dialog, which onResult dismisses.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 增加圈
                Bundle b = msg.getData();
                b.putString("sid", pupil.getId());
                MonitorEntity.navigateTo(MonitorEntity.comId, GeofencePage.class.getName(), null, b);
                break;
            case 2:// 改变开关
                   Log.d("LocationMonitor", "关闭/打开围栏");
                   Bundle closeBundle = msg.getData();
                   GEOFence fence = (GEOFence) closeBundle.getSerializable("geofence");
                   int closeOrOpen = closeBundle.getInt("closeOrOpen");
                   MonitorPlatformClient.getInstance().updateFence(pupil.getId(), fence.getGid(), fence.getName(), fence.getX(),
                        fence.getY(), fence.getAddr(), fence.getRadius(), fence.getStime(), fence.getEtime(),
                        fence.getTrigger(), closeOrOpen, PersonalInfoPage.this);
                   waitingDialog.show();
                break;
            case 3:// 删除围栏
                Bundle del = msg.getData();
                int gid = del.getInt("gid");
                MonitorPlatformClient.getInstance().deleteFence(pupil.getId(), gid, PersonalInfoPage.this);
                waitingDialog.show();
                break;
            }
        };
    };

    @Override
    public void onResult(RequestResult result) {
        waitingDialog.dismiss();
        // Result type 31 answers a delete and 30 answers an update; the fence list is refreshed
        // whether the error code is 0 or not.
        if (result.getResultType() == 31) {
            if (result.getErrorCode() == 0) {
                Toast.makeText(MonitorEntity.baseActivity, "围栏删除成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MonitorEntity.baseActivity, "围栏删除失败,请重试", Toast.LENGTH_SHORT).show();
            }
            refreshFences(31);
        } else if (result.getResultType() == 30) {
            if (result.getErrorCode() == 0) {
                Toast.makeText(MonitorEntity.baseActivity, "围栏修改成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MonitorEntity.baseActivity, "围栏修改失败,请重试", Toast.LENGTH_SHORT).show();
            }
            refreshFences(30);
        }
    }

    /**
     * Re-reads the pupil from PupilDataManager's cached list by id and rebinds the adapter. This
     * method makes no network call, so it shows whatever that cache holds. After a delete, type
     * 31, every group is collapsed, because the remaining fences move to new group positions.
     */
    private void refreshFences(int type) {
        Log.d("LocationMonitor", "刷新围栏数据");
        for (int i = 0; i < PupilDataManager.getInstance().fetchPupilList().size(); i++) {
            Log.d("LocationMonitor",
                    "cache pupilId:" + PupilDataManager.getInstance().fetchPupilList().get(i).getId());
            if (PupilDataManager.getInstance().fetchPupilList().get(i).getId().equals(pupil.getId())) {
                pupil = PupilDataManager.getInstance().fetchPupilList().get(i);
                break;
            }
        }
        // 囤栏
        if (pupil.getFence() != null) {
            Log.d("LocationMonitor", "fence size" + pupil.getFence().size());
            fenceAdapter.setFences(pupil.getFence());
            fenceAdapter.notifyDataSetChanged();
            if (type == 31) {
                final int len = fenceAdapter.getGroupCount();
                for (int i = 0; i < len; i++) {
                    fenceListView.collapseGroup(i);
                }
            }
        } else {
            fenceListView.setVisibility(View.GONE);
            noFenceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both add buttons open GeofencePage with the pupil id as "sid"; the avatar opens
        // HeadAndNickPage with the whole serialized pupil.
        switch (v.getId()) {
        case R.id.personal_add_fence_top:
        case R.id.personal_add_fence:
            Bundle b = new Bundle();
            b.putString("sid", pupil.getId());
            MonitorEntity.navigateTo(MonitorEntity.comId, GeofencePage.class.getName(), null, b);
            break;
        case R.id.personal_icon:
            Bundle bundle = new Bundle();
            bundle.putSerializable("pupil", pupil);
            MonitorEntity.navigateTo(MonitorEntity.comId, HeadAndNickPage.class.getName(), null, bundle);
        default:
            break;
        }
    }

    /**
     * Never returns null: a null slave list or no id match gives a new empty Pupil.
     */
    private Pupil findPupilState(Pupil pupil) {
        Pupil pupil2 = new Pupil();
        if (PupilDataManager.getInstance().getSlaveList() != null) {
            for (int i = 0; i < PupilDataManager.getInstance().getSlaveList().size(); i++) {
                if (pupil.getId().equals(PupilDataManager.getInstance().getSlaveList().get(i).getId())) {
                    pupil2 = PupilDataManager.getInstance().getSlaveList().get(i);
                    break;
                }
            }
        }
        return pupil2;
    }

    private void updateBattery() {
        // Example: power 57 gives 5 and battery_5, and 100 gives 10 and battery_10; values from
        // 110 up fall back to battery_0.
        int each = pupil.getPower() / 10;
        if (each < batteryIcons.length) {
            batteryIcon.setBackgroundResource(batteryIcons[each]);
        } else {
            batteryIcon.setBackgroundResource(batteryIcons[0]);
        }
    }

}
