/*
 * Extends FailureResult and holds one AddrResult, given to the constructor and returned unchanged
 * by getAddrResult.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.platform.comapi.search.AddrResult;

public class AddrSearchResult extends FailureResult {

    private AddrResult addrResult;

    public AddrSearchResult(AddrResult addrResult) {
        this.addrResult = addrResult;
    }

    public AddrResult getAddrResult() {
        return addrResult;
    }
}
