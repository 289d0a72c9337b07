package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 地图矩形范围：左下角与右上角
 */
public class MapBound implements Serializable {

    public Point leftBottomPt;
    public Point rightTopPt;

    public MapBound() {
        leftBottomPt = new Point();
        rightTopPt = new Point();
    }

    public MapBound(int left, int bottom, int right, int top) {
        leftBottomPt = new Point(left, bottom);
        rightTopPt = new Point(right, top);
    }

    public Point getLeftBottomPt() {
        return leftBottomPt;
    }

    public Point getRightTopPt() {
        return rightTopPt;
    }

    public void setLeftBottomPt(Point pt) {
        leftBottomPt = pt;
    }

    public void setRightTopPt(Point pt) {
        rightTopPt = pt;
    }

    public void setLeftBottomPt(int x, int y) {
        leftBottomPt = new Point(x, y);
    }

    public void setRightTopPt(int x, int y) {
        rightTopPt = new Point(x, y);
    }

    /** 请求参数形式：左下角在前，如 "(100,200;300,400)" */
    public String toQuery() {
        return "(" + leftBottomPt.x + "," + leftBottomPt.y + ";" + rightTopPt.x + "," + rightTopPt.y + ")";
    }
}
