package com.baidu.platform.comapi.basestruct;

import com.baidu.platform.comapi.location.LocationMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 复杂点（线、面）：若干段点列及其外接矩形。
 * 路径数组（spath）依次存放各点的 x、y；坐标按原样保存。
 */
public class ComplexPt {

    /** 外接矩形左下角 */
    public Point mLL = new Point();
    /** 外接矩形右上角 */
    public Point mRu = new Point();
    /** 各段的点列 */
    public ArrayList<ArrayList<Point>> mGeoPt = new ArrayList<ArrayList<Point>>();

    /**
     * 由路径数组构造，数组为空或不足一个点时返回 null
     */
    public static ComplexPt createComplexPt(List<Integer> path) {
        if (path == null || path.size() < 2) {
            return null;
        }
        ArrayList<Point> part = new ArrayList<Point>();
        for (int i = 0; i + 1 < path.size(); i += 2) {
            part.add(new Point(path.get(i), path.get(i + 1)));
        }
        ComplexPt cp = new ComplexPt();
        cp.addPart(part);
        return cp;
    }

    private void addPart(ArrayList<Point> part) {
        boolean first = isEmpty();
        for (Point p : part) {
            if (first) {
                mLL = new Point(p.x, p.y);
                mRu = new Point(p.x, p.y);
                first = false;
            } else {
                mLL.x = Math.min(mLL.x, p.x);
                mLL.y = Math.min(mLL.y, p.y);
                mRu.x = Math.max(mRu.x, p.x);
                mRu.y = Math.max(mRu.y, p.y);
            }
        }
        mGeoPt.add(part);
    }

    public boolean isEmpty() {
        return mGeoPt.isEmpty() || mGeoPt.get(0).isEmpty();
    }

    /**
     * 将 GCJ02 坐标（放大 100000 倍保存）转为墨卡托坐标；无法转换的点原样保留
     */
    public ComplexPt toComplexPtGCJ2MC() {
        ComplexPt cp = new ComplexPt();
        for (ArrayList<Point> part : mGeoPt) {
            ArrayList<Point> converted = new ArrayList<Point>();
            for (Point p : part) {
                Point mc = LocationMgr.getInstance().Coordinate_encryptEx(p.x / 100000.0f, p.y / 100000.0f, "gcj02");
                converted.add(mc != null ? mc : new Point(p.x, p.y));
            }
            cp.addPart(converted);
        }
        return cp;
    }

    /**
     * 还原为路径数组（各点 x、y 依次排列）
     */
    public List<Integer> toIntArray() {
        List<Integer> path = new ArrayList<Integer>();
        for (ArrayList<Point> part : mGeoPt) {
            for (Point p : part) {
                path.add(p.x);
                path.add(p.y);
            }
        }
        return path;
    }
}
