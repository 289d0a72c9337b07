/*
 * Fixes five sections sized 2, 2, 3, 1 and 2 (ten positions); any other row index also returns 2.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

public class UserCenterListAdapter extends UserCenterBaseAdapter {

    @Override
    public int getRowCount() {
        return 5;
    }

    @Override
    public int getRowItemCount(int row) {
        if (row == 0 || row == 1)
            return 2;
        else if (row == 2)
            return 3;
        else if (row == 3)
            return 1;
        return 2;
    }
}
