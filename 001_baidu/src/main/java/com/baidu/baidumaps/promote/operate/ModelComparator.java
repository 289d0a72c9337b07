/*
 * Orders OperateModel objects ascending by their base model's order value. It is a raw Comparator,
 * so a non-OperateModel argument fails with ClassCastException.
 */
package com.baidu.baidumaps.promote.operate;

import java.util.Comparator;

class ModelComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareModels((OperateModel)lhs, (OperateModel)rhs);
    }

    public int compareModels(OperateModel lhs, OperateModel rhs) {
        // Compares explicitly instead of subtracting, so large values cannot overflow. Entries
        // with equal order keep their list order because Collections.sort is stable.
        return lhs.getBaseModel().getOrder() > rhs.getBaseModel().getOrder() ? 1
                : (lhs.getBaseModel().getOrder() < rhs.getBaseModel().getOrder() ? -1 : 0);
    }
}
