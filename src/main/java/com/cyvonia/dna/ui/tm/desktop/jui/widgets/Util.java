/*
 * Static geometry helpers working on the flat integer vectors regions store: x, y, width, height
 * for rectangles and ovals, and x1, y1, x2, y2, ... for polygons. The hit tests decide whether a
 * point lies inside each shape, and the polygon test uses getBounds as a quick rejection first.
 * The remaining methods compute a bounding box or size and convert between vectors and SWT Point
 * arrays.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.Vector;

import org.eclipse.swt.graphics.Point;

public class Util {
    /**
     * 判断点是否在矩形内
     * @param x 点的X坐标
     * @param y 点的Y坐标
     * @param rec 矩形区域坐标，结构:x, y, width, height
     * @return
     */
    public static boolean isPointInRectangle(int x, int y, Vector<Integer> rec){
        int px = rec.get(0);
        int py = rec.get(1);
        int width = rec.get(2);
        int height = rec.get(3);
        // Inclusive on all four edges: for rec (10,10,5,5) the point (15,15) is inside and (16,15)
        // is not.
        if(x >= px && x <= px + width && y >= py && y <= py + height){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 判断点是否在椭圆内
     * @param x 点的X坐标
     * @param y 点的Y坐标
     * @param oval 椭圆外切矩形坐标，结构：x, y, width, height
     * @return
     */
    public static boolean isPointInOval(int x, int y, Vector<Integer> oval){
        int px = oval.get(0);
        int py = oval.get(1);
        int width = oval.get(2);
        int height = oval.get(3);
        
        double ellw = width;
        
        // A zero or negative width or height counts as empty, which also keeps the division below
        // from dividing by zero.
        if (ellw <= 0.0) {
            return false;
        }
        
        // Maps the point into a unit box and shifts by 0.5, so the ellipse becomes a circle of
        // radius 0.5 around the origin.
        double normx = (x - px) / ellw - 0.5;
        
        double ellh = height;
        
        if (ellh <= 0.0) {
            return false;
        }
        
        double normy = (y - py) / ellh - 0.5;
        
        // Strictly inside only: for oval (0,0,10,10) the point (5,5) gives 0 and is inside, while
        // (0,5) gives exactly 0.25 and is outside.
        if ((normx * normx + normy * normy) < 0.25) {
            return true;
        }else {
            return false;
        }
        
    }
    
    /**
     * 判断点是否在多边形内
     * @param x 点的X坐标
     * @param y 点的Y坐标
     * @param bound 多边形坐标，结构：x1, y1, x2, y2...
     * @return
     */
    public static boolean isPointInPolygon(int x, int y, Vector<Integer> bound){
        int npoints = bound.size()/2;
        Vector<Integer> recBound = getBounds(bound);
        // Fewer than three points cannot enclose an area, and points outside the bounding box are
        // rejected before the edge walk; a trailing unpaired value is ignored.
        if (npoints <= 2 || !isPointInRectangle(x, y, recBound)) {
            return false;
        }
        
        int hits = 0;

        int xpoints[] = new int[npoints];
        int ypoints[] = new int[npoints];
        for (int i = 0; i < npoints; i++) {
            xpoints[i] = bound.get(i * 2);
            ypoints[i] = bound.get(i * 2 + 1);
        }

        // Starting from the last point makes the first edge the closing one, from the last point
        // back to the first.
        int lastx = xpoints[npoints - 1];
        int lasty = ypoints[npoints - 1];
        int curx, cury;

        // Walk the edges of the polygon
        for (int i = 0; i < npoints; i++) {
            curx = xpoints[i];
            cury = ypoints[i];
            
            // Horizontal edges cannot cross a horizontal ray, and skipping them keeps lasty - cury
            // below from being zero.
            if (cury == lasty) {
                lastx = curx;
                lasty = cury;
                continue;
            }
            
            //判断x轴方向右边交点是否有奇数个
            int leftx;
            // An edge lying entirely at or left of the point cannot cross the ray cast to the
            // right; leftx keeps the edge's smaller x.
            if (curx < lastx) {
                if (x >= lastx) {
                    lastx = curx;
                    lasty = cury;
                    continue;
                }
                leftx = curx;
            } else {
                if (x >= curx) {
                    lastx = curx;
                    lasty = cury;
                    continue;
                }
                leftx = lastx;
            }

            //判断x右方向是否有交点，有hits++
            double test1, test2;
            if (cury < lasty) {
                // The y range is half-open, lower end included and upper excluded, so a vertex
                // shared by two edges is counted once.
                if (y < cury || y >= lasty) {
                    lastx = curx;
                    lasty = cury;
                    continue;
                }
                // When the point is left of both endpoints, the edge surely crosses the ray.
                if (x < leftx) {
                    hits++;
                    lastx = curx;
                    lasty = cury;
                    continue;
                }
                test1 = x - curx;
                test2 = y - cury;
            } else {
                if (y < lasty || y >= cury) {
                    lastx = curx;
                    lasty = cury;
                    continue;
                }
                if (x < leftx) {
                    hits++;
                    lastx = curx;
                    lasty = cury;
                    continue;
                }
                test1 = x - lastx;
                test2 = y - lasty;
            }
            // Compares the point's x offset from the lower endpoint with the edge's x offset at
            // that height. For edge (0,0)-(10,10) and point (2,5), 2 < 5, so a crossing to the
            // right is counted.
            if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
                hits++;
            }

            lastx = curx;
            lasty = cury;
        }

        // An odd number of crossings means the point is inside.
        if ((hits & 1) != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 从一组多边形的点中获取矩形框信息
     * @param bound 多边形区域坐标，结构：x1, y1, x2, y2...
     * @return
     */
    public static Vector<Integer> getBounds(Vector<Integer> bound) {
        // Extreme sentinels let the first point set every minimum and maximum.
        int boundsMinX = Integer.MAX_VALUE, boundsMinY = Integer.MAX_VALUE,
        boundsMaxX = Integer.MIN_VALUE, boundsMaxY = Integer.MIN_VALUE;
        int nPoint = bound.size() / 2;
        
        for (int i = 0; i < nPoint; i++) {
          int x = bound.get(2 * i);
          boundsMinX = Math.min(boundsMinX, x);
          boundsMaxX = Math.max(boundsMaxX, x);
          int y = bound.get(2 * i + 1);
          boundsMinY = Math.min(boundsMinY, y);
          boundsMaxY = Math.max(boundsMaxY, y);
        }
        
        Vector<Integer> bounds = new Vector<Integer>(4);
        bounds.add(boundsMinX);
        bounds.add(boundsMinY);
        // Width and height are max minus min: points (2,3), (8,1), (5,9) give 2, 1, 6, 8.
        bounds.add(boundsMaxX - boundsMinX);
        bounds.add(boundsMaxY - boundsMinY);
        return bounds;
      }
    
    /**
     * 从一组多边形的点中获取宽高信息
     * @param bound 多边形区域坐标，结构：x1, y1, x2, y2...
     * @return
     */
    public static Point calculateBounds(Vector<Integer> bound) {
        int boundsMinX = Integer.MAX_VALUE, boundsMinY = Integer.MAX_VALUE,
        boundsMaxX = Integer.MIN_VALUE, boundsMaxY = Integer.MIN_VALUE;
        int nPoint = bound.size() / 2;
        for (int i = 0; i < nPoint; i++) {
          int x = bound.get(2 * i);
          boundsMinX = Math.min(boundsMinX, x);
          boundsMaxX = Math.max(boundsMaxX, x);
          int y = bound.get(2 * i + 1);
          boundsMinY = Math.min(boundsMinY, y);
          boundsMaxY = Math.max(boundsMaxY, y);
        }
        // Same scan as getBounds, but it returns only width and height, as the Point's x and y.
        return new Point(boundsMaxX - boundsMinX, boundsMaxY - boundsMinY);
      }
    /**
     * 从一组多边形的点中获取Point组
     * @param bound 多边形区域坐标，结构：x1, y1, x2, y2...
     * @return
     */
    public static Point[] vectorToPoint(Vector<Integer> bound){
        // An odd count cannot form whole pairs, so null is returned instead of an array.
        if((bound.size() % 2) != 0) {
            return null;
        }
        
        int size = bound.size() / 2;
        Point[] points = new Point[size];
        for (int i = 0; i < size; i++) {
            int x = bound.get(i * 2);
            int y = bound.get(i * 2 + 1);
            Point point = new Point(x, y);
            points[i] = point;
        }
        
        return points;
    }
    
    /**
     * 从一组多边形的点中获取结构为x1, y1, x2, y2...的Vector
     * @param points 多边形的点
     * @return
     */
    public static Vector<Integer> pointToVector(Point[] points){
        // Reverse of vectorToPoint: each point adds its x, then its y.
        Vector<Integer> v = new Vector<Integer>();
        
        for(int i = 0; i < points.length; i++){
            Point point = points[i];
            v.add(point.x);
            v.add(point.y);
        }
        return v;
    }
}
