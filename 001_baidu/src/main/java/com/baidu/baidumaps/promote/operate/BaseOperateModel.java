/*
 * Holds the fields shared by every promotion entry. OperateManager fills one per Ads content and
 * groups them by type. OperateModelParser then attaches each to an OperateModel subclass, which
 * parses the JSON in data. OperatePromoter reads the times, interval, id and order to decide what
 * to show and in what sequence.
 */
package com.baidu.baidumaps.promote.operate;

class BaseOperateModel {
    private String type;

    private String data;

    /**
     * Minimum seconds that must pass after this id was last shown before it is showable again.
     */
    private int interval;

    /**
     * Start and end of the showing window in Unix seconds; isShowable requires now to lie strictly
     * between them.
     */
    private int starttime;

    private int endtime;

    private String id;

    private int updatetime;

    /**
     * Sort key: each type's list is sorted ascending by it, so OperatePromoter tries lower values
     * first.
     */
    private int order;

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
