/*
 * Keeps a list of merged cell regions for a grid, each stored as a Rectangle whose x and y are the
 * starting column and row and whose width and height are the number of merged columns and rows.
 * Callers add or remove regions through addSpanRect and removeSpanRect, and look up the region
 * covering a cell through getSpanRect. The insert and delete methods for rows and columns shift,
 * stretch or shrink the stored rectangles in place. A region that shrinks to a single cell or to
 * nothing is dropped. The list holds copies, and every getter returns a copy, so only these
 * methods change the stored regions.
 */
package com.cyvonia.swt.widgets.grid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * <p>扩展的矩形类</p>
 * 格表合并区域的矩形链表类。
 * 该类主要用于GridView中对合并区域的管理，与业务无关；提供对链表的增删查的方法；提供了针对行列的插入和删除
 * 的修改合并区域的方法，操作于Rectangle的本身。
 * 需要注意的是：
 * 之所以使用Rectangle，是为了利用Rectangle的良好的特性，其原有的width和height为整型也刚好表示了合并的列数和行数；
 * Rectangle的x和y也刚好表示合并区域的起点列号和行号；而且Rectangle具有很多位置处理的方法，如intersects；
 * 本类中span rect的width≥2 或 height≥2，width和height表示合并的本来含义（width-> 合并列数，height-> 合并行数）；
 * 因此在此类中用到的一些Rectangle的方法时需要注意这个问题。
 * <br>该类的私有域{@link #spanList}保存Rectangle，合并原则：
 * <ol>
 * <li>该链表中的合并区域不相交</li>
 * <li>无合并区域等效于区域内各自占格</li>
 * <li>合并只以矩形的形式，但可以用不同的矩形来以拼小矩形的方式来拼凑满足条件的区域</li>
 * </ol>
 * <b>合并时需要注意几点</b><br>
 * <ol>
 * <li>每次调用 addSpanRect 时并不一定将传入的矩形放入链表中；当传入链表中已有的矩形时，不插入并返回true；
 * 当传入合并区域与链表中某个合并区域部分相交时，不插入并返回false；当传入合并区域包含链表中的某些合并区域时，
 * 移除这些被包含的区域后再放入传入的区域</li>
 * </ol>
 * <b>外界所有与合并相关的控制应该利用此合并list</b><br>
 * 涉及到的用户操作有：
 * <ol>
 * <li>设置、取消合并（工作表模型）</li>
 * <li>插入、删除行列（编辑器）</li>
 * </ol>
 */
public class SpanRectList {

    /**
     * 合并矩形数组
     */
    private List spanList = new ArrayList();

    /**
     * 获得合并矩形的数量
     *
     * @return
     */
    public int getCount() {
        return this.spanList.size();
    }

    /**
     * 根据序号获得合并矩形
     *
     * @param index
     * @return
     */
    public Rectangle getSpanRect(int index) {
        // Returns a copy, so a caller that changes the result does not move or resize the stored
        // region.
        return SpanRectList.cloneRectangle((Rectangle) this.spanList.get(index));
    }

    /**
     * 根据提供的单元格坐标获得矩形合并区域
     *
     * @param x 列坐标
     * @param y 行坐标
     * @return 包含该单元格的合并区域的副本，不在任何合并区域内时返回null
     */
    public Rectangle getSpanRect(int x, int y) {
        Rectangle rect = null;
        for (Iterator iterator = spanList.iterator(); iterator.hasNext(); ) {
            rect = (Rectangle) iterator.next();
            // Rectangle.contains covers columns x to x+width-1, so a span at x=2 with width 3
            // matches cells in columns 2, 3 and 4.
            if (rect.contains(x, y)) {
                return SpanRectList.cloneRectangle(rect);
            }
        }
        return null;
    }

    /**
     * 判断合并是否有效
     *
     * @param rect
     * @return
     */
    private boolean isValidSpan(Rectangle rect) {
        // A span must cover at least two cells; for example 1x1 is rejected, and so is any
        // rectangle with zero or negative width or height.
        return rect != null && !rect.isEmpty() && (rect.width > 1 || rect.height > 1);
    }

    /**
     * 新增合并矩形，规则见类描述
     *
     * @param rect
     * @return
     */
    public boolean addSpanRect(Rectangle rect) {
        if (!isValidSpan(rect)) {
            return false;
        }
        Rectangle innerRect;
        Iterator iterator = spanList.iterator();
        // The copy is what gets stored, so later changes to the caller's rectangle cannot break
        // the non-overlap rule.
        Rectangle cloneRect = SpanRectList.cloneRectangle(rect);
        List willDelRecNumList = new ArrayList();
        while (iterator.hasNext()) {
            innerRect = (Rectangle) iterator.next();

            /**
             * 相等则不提供区域矩形实质的合并操作 返回true
             */
            if (cloneRect.equals(innerRect)) {
                return true;
            }

            // Example: the list holds (1,1,2,2). Adding (0,0,4,4) fully contains it, so it is
            // queued for removal. Adding (2,2,3,3) overlaps only in (2,2,1,1), which is not the
            // stored rectangle, so the method returns false.
            if (cloneRect.intersects(innerRect)) {
                Rectangle intersect = cloneRect.intersection(innerRect);

                /**
                 * 若增加合并区域与旧合并区域相交，且旧区域为当前需合并区域的子集，则移除旧区域
                 */
                if (intersect.equals(innerRect)) {
                    willDelRecNumList.add(innerRect);
                } else {
                    /**
                     * 若只是部分相交，则不合并，返回false
                     */
                    return false;
                }
            }
        }
        // Removal waits until every stored span has been checked, so a partial overlap found later
        // returns false and leaves the list unchanged.
        for (int i = 0; i < willDelRecNumList.size(); i++) {
            spanList.remove(willDelRecNumList.get(i));
        }
        spanList.add(cloneRect);
        return true;
    }

    /**
     * 从链表中移除Rectangle
     *
     * @param rect Rectangle
     * @return 若未有移除任何数据则返回 false 否则成功移除则返回 true
     */
    public boolean removeSpanRect(Rectangle rect) {
        if (!isValidSpan(rect)) {
            return false;
        }
        // List.remove matches by Rectangle.equals, so any rectangle with the same x, y, width and
        // height removes the stored one.
        return this.spanList.remove(rect);
    }

    /**
     * 清空所有合并
     */
    public void clearSpanRects() {
        this.spanList.clear();
    }

    /**
     * 插入列
     *
     * @param colNum
     * @param count
     */
    public void insertCols(int colNum, int count) {
        for (Iterator iterator = spanList.iterator(); iterator.hasNext(); ) {
            Rectangle rec = (Rectangle) iterator.next();
            // Spans that end before colNum are untouched. A span that straddles colNum grows, and
            // one that starts at or after it shifts right. Example: span x=2, width=3 (columns
            // 2–4); insertCols(3,2) makes the width 5, while insertCols(2,2) moves x to 4.
            if (rec.x + rec.width > colNum) {
                if (rec.x < colNum) {
                    rec.width += count;
                } else {
                    rec.x += count;
                }
            }
        }
    }

    /**
     * 删除列
     *
     * @param colNum
     * @param count
     */
    public void deleteCols(int colNum, int count) {
        List willDelList = new ArrayList();
        for (Iterator iterator = spanList.iterator(); iterator.hasNext(); ) {
            Rectangle rec = (Rectangle) iterator.next();
            if (rec.x + rec.width > colNum) {
                // Columns colNum to colNum+count-1 are removed. Example: span x=1, width=4 with
                // deleteCols(3,5) keeps only columns 1–2, so the width becomes 4-(5-3)=2.
                if (rec.x < colNum) {
                    if (rec.x + rec.width <= colNum + count) {
                        rec.width -= (rec.x + rec.width - colNum);
                    } else {
                        rec.width -= count;
                    }
                } else if (rec.x >= colNum && rec.x < colNum + count) {
                    if (rec.x + rec.width <= colNum + count) {
                        rec.width = 0;
                    } else {
                        rec.width -= (colNum + count - rec.x);
                        rec.x = colNum;
                    }
                } else {
                    rec.x -= count;
                }
                // Spans reduced to nothing or to one cell no longer merge anything, so they are
                // dropped.
                if ((rec.isEmpty()) || (rec.width == 1 && rec.height == 1)) {
                    willDelList.add(rec);
                }
            }
        }
        // Removal happens after the loop because removing from an ArrayList while its iterator is
        // in use throws ConcurrentModificationException.
        for (Iterator iterator = willDelList.iterator(); iterator.hasNext(); ) {
            spanList.remove(iterator.next());
        }
    }

    /**
     * 插入行
     *
     * @param rowNum
     * @param count
     */
    public void insertRows(int rowNum, int count) {
        for (Iterator iterator = spanList.iterator(); iterator.hasNext(); ) {
            Rectangle rec = (Rectangle) iterator.next();
            // Same rules as insertCols, applied to y and height.
            if (rec.y + rec.height > rowNum) {
                if (rec.y < rowNum) {
                    rec.height += count;
                } else {
                    rec.y += count;
                }
            }
        }
    }

    /**
     * 删除行
     *
     * @param rowNum
     * @param count
     */
    public void deleteRows(int rowNum, int count) {
        List willDelList = new ArrayList();
        for (Iterator iterator = spanList.iterator(); iterator.hasNext(); ) {
            Rectangle rec = (Rectangle) iterator.next();
            // Same case analysis as deleteCols, applied to y and height.
            if (rec.y + rec.height > rowNum) {
                if (rec.y < rowNum) {
                    if (rec.y + rec.height <= rowNum + count) {
                        rec.height -= (rec.y + rec.height - rowNum);
                    } else {
                        rec.height -= count;
                    }
                } else if (rec.y >= rowNum && rec.y < rowNum + count) {
                    if (rec.y + rec.height <= rowNum + count) {
                        rec.height = 0;
                    } else {
                        rec.height -= (rowNum + count - rec.y);
                        rec.y = rowNum;
                    }
                } else {
                    rec.y -= count;
                }
                if ((rec.isEmpty()) || (rec.width == 1 && rec.height == 1)) {
                    willDelList.add(rec);
                }
            }
        }
        for (Iterator iterator = willDelList.iterator(); iterator.hasNext(); ) {
            spanList.remove(iterator.next());
        }
    }

    private static Rectangle cloneRectangle(Rectangle rect) {
        // Null input gives null, so getSpanRect(int) passes on whatever the list holds unchanged.
        if (rect == null) {
            return null;
        }
        return new Rectangle(rect.x, rect.y, rect.width, rect.height);
    }

}
