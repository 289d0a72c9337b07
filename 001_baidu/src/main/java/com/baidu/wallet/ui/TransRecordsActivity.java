package com.baidu.wallet.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.baidu.android.pay.cache.CacheManager;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.ResMethod;
import com.baidu.android.pay.cache.ResType;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.request.WalletRequests;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.wallet.ui.view.OnRefreshListener2;
import com.baidu.wallet.ui.view.PullDownListView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's transactions, a page at a time, newest first: pulling down reloads the first page,
 * scrolling to the end loads the next.
 */
public class TransRecordsActivity extends BdWalletBaseActivity implements OnRefreshListener2,
        CacheManager.Listener {

    static final String RECORDS_URL = WalletRequests.secureBaseUrl + "/_u/wireless/trans_records";

    /**
     * A page of the record list.
     */
    public static class RecordsResponse extends BaseResponse {

        private static final long serialVersionUID = 1L;

        public Record[] content;
        public int has_more;
    }

    public static class Record implements Serializable {

        private static final long serialVersionUID = 1L;

        public String create_time;
        public String goods_name;
        /** Fen. */
        public long amount;
        public String state_desc;
    }

    private PullDownListView listView;
    private ArrayAdapter<String> adapter;
    private CacheManager cacheManager;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "bd_wallet_trans_records_layout"));
        initActionBar("bd_wallet_trans_records");
        listView = (PullDownListView) findViewById(ResourceUtil.getViewId(this, "bd_wallet_pull_down_view"));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.mListView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        cacheManager = new CacheManager(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    @Override
    public void onLoadMore() {
        load(page + 1);
    }

    private void load(int pageNo) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("page", String.valueOf(pageNo)));
        cacheManager.request(pageNo, new CacheRequest(ResType.api, RECORDS_URL).setMethod(ResMethod.post)
                .setParams(params).setRetryCount(2), this);
    }

    @Override
    public void onCacheSuccess(int requestId, CacheRequest request, Object resObj) {
        RecordsResponse response;
        try {
            response = JsonUtil.fromJson((String) resObj, RecordsResponse.class);
        } catch (JSONException e) {
            onCacheFailed(requestId, request, new CacheException(CacheException.RESOLVE_ERROR, e.getMessage()));
            return;
        }
        page = requestId;
        if (page == 0) {
            adapter.clear();
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
        }
        if (response != null && response.content != null) {
            for (Record record : response.content) {
                adapter.add(record.create_time + "  " + record.goods_name + "  " + record.amount / 100.0 + "  "
                        + record.state_desc);
            }
        }
        listView.hasMoreData = response != null && response.has_more == 1;
        if (!listView.hasMoreData) {
            listView.onNoMore();
        }
    }

    @Override
    public void onCacheFailed(int requestId, CacheRequest request, CacheException exception) {
        if (requestId == 0) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreError(exception.getMessage());
        }
        showToast(exception.getErrorCode() == CacheException.NO_NETWORK
                ? ResourceUtil.getString(this, "ebpay_no_network") : exception.getMessage());
    }
}
