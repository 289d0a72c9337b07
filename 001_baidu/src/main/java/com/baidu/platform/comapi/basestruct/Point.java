package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 地图点：墨卡托坐标（整数）
 */
public class Point implements Serializable {

    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setTo(Point other) {
        setTo(other.x, other.y);
    }

    /** 请求参数形式，如 "(100,200)" */
    public String toQuery() {
        return "(" + x + "," + y + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        Point p = (Point) o;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
