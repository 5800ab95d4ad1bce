/*
 * Adds tree behaviour to the grid by turning the first column's indent values into a tree of
 * nodes, one per shown row, kept in treeSnap by row number. The first column is drawn by an inner
 * renderer that adds dotted connector lines, a plus/minus box and text indented by tree level.
 * Mouse handlers find whether the pointer is on that box. Clicking the box, or double-clicking a
 * tree row, flips the node's expanded flag and hides or shows the descendant rows through the
 * model's row visibility. setModel and refreshTree must run after the model's rows or indents
 * change, because the tree is only a snapshot built from the model.
 */
package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.widgets.grid.cellrenderers.DefaultCellRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.ICellRenderer;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * <p>网格表格视图控件</p>
 * 树形显示的GridView控件，该控件全部继承GridView控件，增加树形功能；<br>
 * <p>第一列渲染为树的效果，树的层次取自第一列单元格的缩进</p>
 * <p>Grid数据由顶至下为树从上至下各节点的遍历</P>
 */

public class TreeGridView extends GridView {

    /**
     * Pixels per tree level. The line slot, the box position and the text offset are all multiples
     * of this.
     */
    private static final int indentWidth = 21;

    /**
     * Side length in pixels of the square expand box.
     */
    private static final int spiderWidth = 9;

    private TreeCellRenderer treeRenderer;

    /**
     * whether a node is expanded or collapsed on double-click.
     **/
    private boolean expandOnDoubleClick = true;

    private boolean lineVisible = true;

    private TreeNode root = new TreeNode(null);

    /**
     * Maps an Integer row number to its TreeNode. Rows skipped by buildTree have no entry.
     */
    private Map treeSnap = new HashMap();

    /**
     * 构造函数
     *
     * @param parent 父容器
     * @param style  风格
     */
    public TreeGridView(Composite parent, int style) {
        super(parent, style);
        // Bit 1 of the style decides whether rows with children are drawn bold.
        treeRenderer = new TreeCellRenderer(this, (style & 1) == 1);
    }

    /*
     * 重写设置模型方法，设置模型后重建树
     */
    public void setModel(IGridModel gridModel) {
        super.setModel(gridModel);
        // buildTree only adds entries, so the map is cleared first to drop nodes for rows that no
        // longer exist.
        treeSnap.clear();
        buildTree();
    }

    /**
     * 双击节点（不在蜘蛛上）时是否展开收缩该节点；点击蜘蛛始终会展开收缩节点。
     */
    public boolean isExpandOnDoubleClick() {
        return this.expandOnDoubleClick;
    }

    public void setExpandOnDoubleClick(boolean dbClick) {
        this.expandOnDoubleClick = dbClick;

    }

    public boolean isLineVisible() {
        return this.lineVisible;
    }

    /**
     * 设置树连线是否可见
     *
     * @param lineVisible
     */
    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    /**
     * 构建树
     */
    private void buildTree() {
        int rowCount = gridModel.getRowCount();
        // Rows and the tree column are numbered from 1. treeLevel is the level of the most recent
        // node, and insertParent is the node new siblings attach to.
        int treeLevel = 1, i = 1;
        TreeNode root = new TreeNode(null);
        TreeNode insertParent = root;
        TreeNode sibling = null;
        while (i <= rowCount) {
            ICellModel model = gridModel.getCellModel(1, i);
            // Rows whose first-column cell has a row span of 0 get no node.
            if (model.getRowSpan() == 0) {
                i++;
                continue;
            }
            int targetLevel = model.getIndent();
            // Rows with indent 0 that come before the first node are skipped. After the first node
            // they are clamped to level 1 further down.
            if (targetLevel == 0 && sibling == null) {
                i++;
                continue;
            }

            TreeNode curNode = new TreeNode(model);
            curNode.setRowNum(i);
            treeSnap.put(new Integer(i), curNode);
            // The first node always goes to level 1 under the root, whatever its indent.
            if (sibling == null) {
                curNode.level = treeLevel;
                insertParent.addChild(curNode);
                sibling = curNode;
                i++;
                continue;
            }

            // The indent is compared with the current tree level. Example with indents 1,2,2,1:
            // row 1 is at level 1, row 2 becomes level 2 under row 1, row 3 matches level 2 and
            // becomes row 2's sibling, and row 4 climbs back to level 1.
            if (treeLevel == targetLevel) {
                curNode.level = treeLevel;
                insertParent.addChild(curNode);
                sibling = curNode;
                i++;
                continue;
            }

            // A deeper indent goes down exactly one level, making the row a child of the previous
            // row, however large the jump in indent.
            if (treeLevel < targetLevel) {
                curNode.level = ++treeLevel;
                sibling.addChild(curNode);
                insertParent = sibling;
                sibling = curNode;
                i++;
                continue;
            }

            if (targetLevel < 1) {
                targetLevel = 1;
            }

            // Climbs up one parent per level until the target level is reached or the root is the
            // parent.
            while (treeLevel > targetLevel && insertParent != root) {
                sibling = insertParent;
                insertParent = insertParent.getParent();
                --treeLevel;
            }
            curNode.level = treeLevel;
            insertParent.addChild(curNode);
            sibling = curNode;
            i++;
        }
        // The field is replaced only after the new tree is complete.
        this.root = root;

    }

    public void refreshTree() {
        this.treeSnap.clear();
        this.buildTree();
    }

    /**
     * 单元格渲染器，只针对第一列（树列）使用treeRenderer
     */
    protected ICellRenderer getCellRenderer(int col, int row, ICellModel model) {
        // Column 1 is the tree column. Every other column keeps the grid's normal renderer.
        if (col == 1) {
            return treeRenderer;
        }
        return super.getCellRenderer(col, row, model);
    }

    protected void onMouseMove(Event evt) {
        if (gridModel != null) {
            // Only when the left button is not held. Over the box the cursor becomes an arrow and
            // the grid's own move handling is skipped.
            if ((evt.stateMask & SWT.BUTTON1) == 0) {
                TreeNode[] treeNodes = new TreeNode[1];
                if (isOnSpider(evt.x, evt.y, treeNodes)) {
                    // cursorState is checked so the cursor is set only once while the pointer
                    // stays over the box.
                    if (this.cursorState != 10) {
                        this.cursorState = 10;
                        setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
                    }
                    return;
                }
            }
        }
        super.onMouseMove(evt);
    }

    protected void onMouseDown(Event evt) {
        if (gridModel != null) {
            // isOnSpider is true only for a row whose node has children, so treeNode is found
            // here. The event is consumed, so the grid does not also handle the press.
            if (isOnSpider(evt.x, evt.y) && evt.button == 1) {
                Point cell = getCell(evt.x, evt.y);
                TreeNode treeNode = (TreeNode) treeSnap.get(new Integer(cell.y));
                setExpand(cell.y, !treeNode.isExpanded());
                return;
            }
        }
        super.onMouseDown(evt);
    }

    public void setExpand(int row, boolean expand) {
        TreeNode treeNode = (TreeNode) this.treeSnap.get(new Integer(row));
        // Does nothing if the node is already in the requested state.
        if (treeNode.isExpanded() == expand) {
            return;
        }

        if (treeNode.isExpanded()) {
            treeNode.setExpanded(!treeNode.isExpanded());
            hideSubTreeNode(treeNode);
        } else {
            // The flag must be set before showSubTreeNode, which reads it to decide whether the
            // children become visible.
            treeNode.setExpanded(!treeNode.isExpanded());
            showSubTreeNode(treeNode);
        }
    }

    private void hideSubTreeNode(TreeNode treeNode) {
        for (int i = 0, size = treeNode.getChildren().size(); i < size; i++) {
            TreeNode subNode = (TreeNode) treeNode.getChildren().get(i);
            int row = subNode.getRowNum();
            gridModel.setRowVisible(row, false);
            hideSubTreeNode(subNode);
        }
    }

    private void showSubTreeNode(TreeNode treeNode) {
        for (int i = 0, size = treeNode.getChildren().size(); i < size; i++) {
            TreeNode subNode = (TreeNode) treeNode.getChildren().get(i);
            int row = subNode.getRowNum();
            // Visibility follows the parent's flag, so a collapsed descendant keeps its own
            // children hidden. Children's flags are not changed by hiding, so the nested expand
            // state comes back on expand.
            gridModel.setRowVisible(row, treeNode.isExpanded);
            if (treeNode.isExpanded) {
                showSubTreeNode(subNode);
            }
        }
    }

    protected void onMouseUp(Event e) {
        super.onMouseUp(e);
        // Restores the arrow cursor when the button is released over the box, after the grid has
        // handled the release.
        if (isOnSpider(e.x, e.y)) {
            if (this.cursorState != 10) {
                this.cursorState = 10;
                setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
            }
            return;
        }
    }

    protected void onMouseDoubleClick(Event evt) {
        TreeNode[] treeNodes = new TreeNode[1];
        if (gridModel != null) {
            // A double-click on the box is ignored because the preceding mouse-down already
            // toggled the node. Otherwise treeNodes[0] holds the node of the clicked first-column
            // row, if any.
            if (isOnSpider(evt.x, evt.y, treeNodes) == true) {
                return;
            }
        }
        // When a node is found and expandOnDoubleClick is set, the node toggles and the grid's own
        // double-click handling is skipped.
        if (expandOnDoubleClick && treeNodes[0] != null) {
            setExpand(treeNodes[0].getModel().getRowIndex(), !treeNodes[0].isExpanded);
        } else {
            super.onMouseDoubleClick(evt);
        }
    }

    private boolean isOnSpider(int x, int y) {
        return isOnSpider(x, y, null);
    }

    private boolean isOnSpider(int x, int y, TreeNode[] treeNodes) {
        Point cell = getCell(x, y);
        if (cell.x == 1 && cell.y < gridModel.getRowCount()) {
            TreeNode treeNode = getTreeNode(cell.y);
            if (treeNodes != null && treeNodes.length >= 1) {
                treeNodes[0] = treeNode;
            }
            if (treeNode != null && treeNode.hasChildren()) {
                Rectangle rect = getCellAreaIgnoreHeader(cell.x, cell.y);
                // Hit box for level 2 with a cell at x=100, y=40, height 20: left is 100+21+8=129,
                // right 138, top 40+(20-9)/2=45, bottom 54, with all bounds inclusive. The offsets
                // here must track where drawSpider draws the box, since the two are computed
                // separately.
                int spiderLeft = rect.x + getIndentWidth(treeNode.getLevel())
                        + 6 + 2;
                int spiderRight = spiderLeft + TreeGridView.spiderWidth;
                int spiderTop = rect.y + (rect.height - TreeGridView.spiderWidth) / 2;
                int spiderBottom = spiderTop + TreeGridView.spiderWidth;
                return x >= spiderLeft && x <= spiderRight && y >= spiderTop && y <= spiderBottom;
            }
        }
        return false;
    }

    // 树的节点
    static class TreeNode {
        // 树的节点parent
        private TreeNode parent;

        // 列出儿子节点
        private List children = new ArrayList();

        // 前兄弟节点
        private TreeNode prevSibling;

        // 后兄弟节点
        private TreeNode nextSibling;
        //是否展开
        private boolean isExpanded = true;

        /**
         * The node's first-column cell model. It is null only for the root.
         */
        private ICellModel model;

        public TreeNode(ICellModel model) {
            this.model = model;
        }

        /**
         * Grid row of the node, or -1 until setRowNum is called.
         */
        private int row = -1;

        /**
         * Level 0 is the root, and its direct children are level 1.
         */
        private int level = 0;

        public int getRowNum() {
            return this.row;
        }

        public void setRowNum(int row) {
            this.row = row;
        }

        public ICellModel getModel() {
            return this.model;
        }

        public int getLevel() {
            return this.level;
        }

        public TreeNode getNextSibling() {
            return this.nextSibling;
        }

        public TreeNode getPrevSibling() {
            return this.prevSibling;
        }

        public boolean isExpanded() {
            return this.isExpanded;
        }

        /**
         * here just represent the boolean state of current node whether it is expanded or not
         * <b>don't</b> including logical processing of expand tree.
         *
         * @param expanded
         */
        public void setExpanded(boolean expanded) {
            this.isExpanded = expanded;
        }

        public boolean hasChildren() {
            return this.children.size() != 0;
        }

        public TreeNode getParent() {
            return this.parent;
        }

        /**
         * Appends the node and links it after the current last child, keeping the sibling chain in
         * step with the children list.
         */
        public void addChild(TreeNode node) {
            node.parent = this;
            node.nextSibling = null;
            int sz = this.children.size();
            if (sz != 0) {
                TreeNode sibling = (TreeNode) this.children.get(sz - 1);
                node.prevSibling = sibling;
                sibling.nextSibling = node;
            }
            this.children.add(node);
        }

        public void addChildBehindNode(TreeNode node, TreeNode sibling) {
            if (this.children.indexOf(sibling) == -1) {
                return;
            }
            node.parent = this;
            node.prevSibling = sibling;
            TreeNode nextSibling = sibling.nextSibling;
            sibling.nextSibling = node;
            node.nextSibling = nextSibling;
            if (nextSibling != null) {
                nextSibling.prevSibling = node;
            }
        }

        /**
         * Only acts if the node was a child. It then unlinks the node and joins its former
         * neighbours to each other.
         */
        public void removeChild(TreeNode node) {
            if (this.children.remove(node)) {
                node.parent = null;
                TreeNode nextSibling = node.nextSibling;
                TreeNode prevSibling = node.prevSibling;
                node.nextSibling = null;
                node.prevSibling = null;
                if (prevSibling != null) {
                    prevSibling.nextSibling = nextSibling;
                }
                if (nextSibling != null) {
                    nextSibling.prevSibling = prevSibling;
                }
            }
        }

        public TreeNode getChild(int index) {
            return (TreeNode) this.children.get(index);
        }

        public List getChildren() {
            return this.children;
        }

        public String toString() {
            // Prints null for the root, whose model is null.
            return "LEVEL : " + this.level + " {TREENODE : " + (this.model == null ? "null" : this.model.getContent().getShowString()) + "}";
        }
    }

    // 树蜘蛛渲染类
    class TreeCellRenderer extends DefaultCellRenderer {

        /**
         * The grid is used here to reach its colour manager.
         */
        private TreeGridView grid;

        private boolean isBoldOnParentNode;

        /**
         * Set by each drawCell call and read by drawContent, drawTreeLine and drawSpider, so those
         * rely on drawCell running first for the same row.
         */
        private TreeNode currentTreeNode;

        public TreeCellRenderer(TreeGridView grid, boolean isB) {
            super(grid);
            this.grid = grid;
            this.isBoldOnParentNode = isB;
        }

        /**
         * 绘制单元格；不属于树节点的行交给父类的渲染器绘制
         *
         * @param gc         画布
         * @param cellRect   单元格区域
         * @param styleModel 样式模型
         * @param col        列号
         * @param row        行号
         */
        public void drawCell(GC gc, Rectangle cellRect, ICellModel styleModel, int col, int row) {
            currentTreeNode = (TreeNode) treeSnap.get(new Integer(row));

            if (currentTreeNode == null) {
                // Asks the grid's own renderer lookup for rows without a node, because this
                // class's getCellRenderer would return this renderer again for column 1.
                ICellRenderer render = TreeGridView.super.getCellRenderer(col, row, styleModel);
                render.drawCell(gc, cellRect, styleModel, col, row);
                return;
            }
            // 加粗有子节点的父项节点
            FontData fd = styleModel.getFontData();
            // Sets or clears the bold bit before drawing, so boldness follows whether the node
            // currently has children.
            if (isBoldOnParentNode && currentTreeNode.hasChildren()) {
                fd.setStyle(fd.getStyle() | SWT.BOLD);
            } else {
                fd.setStyle(fd.getStyle() & ~SWT.BOLD);//去掉粗体
            }
            super.drawCell(gc, cellRect, styleModel, col, row);
        }

        protected void drawContent() {
            String szContent = content.getShowString();
            if (szContent != null && szContent.length() != 0) {
                // draw content....
                setUpGC(szContent);
                FontMetrics fm = gc.getFontMetrics();
                int tx = contentRect.x;
                int ty = contentRect.y + (contentRect.height - fm.getHeight()) / 2;

                int nLastEndX = tx;
                // Lines and box go in the slot for the node's level, starting at (level-1)*21.
                // Example: level 2 with contentRect.x 100 uses the slot from 121 to 142.
                drawTreeLine(nLastEndX + (currentTreeNode.getLevel() - 1) * indentWidth, contentRect.y,
                        indentWidth, contentRect.height);

                if (currentTreeNode.getLevel() != -1) {
                    drawSpider(nLastEndX + (currentTreeNode.getLevel() - 1) * indentWidth, contentRect.y,
                            indentWidth, contentRect.height);
                }

                Color colorBG = grid.getColorManager().getColor(currentTreeNode.getModel().getBackground().backColor);
                Color colorFG = grid.getColorManager().getColor(currentTreeNode.getModel().getForeground());

                gc.setBackground(colorBG);
                gc.setForeground(colorFG);

                // Text starts after the node's own slot at level*21+1, which is 143 for the level
                // 2 example.
                gc.drawString(szContent, nLastEndX + currentTreeNode.getLevel() * TreeGridView.indentWidth + 1, ty);
            }
        }

        private void drawTreeLine(int x, int y, int width, int height) {
            if (!lineVisible) {
                return;
            }
            // The previous line style and foreground are saved here and restored at the end, so
            // later drawing with the same GC is unaffected.
            int nOldStyle = gc.getLineStyle();
            gc.setLineStyle(SWT.LINE_CUSTOM);
            gc.setLineDash(new int[]{1, 1});
            Color oldColor = gc.getForeground();
            gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

            // verticalX is the slot's centre. With a width of 21 it is x+11, and middleY is the
            // cell's vertical middle.
            int verticalX = x + ((width + 1) / 2);
            int startY = y + height;
            int rightX = x + width;
            int middleY = y + ((height + 1) / 2);

            // The upper half-line is left out only for the first top-level node, which has nothing
            // above it.
            if (!(currentTreeNode.getLevel() == 1 && root.getChildren().indexOf(currentTreeNode) == 0)) {
                gc.drawLine(verticalX, y, verticalX, middleY); // shang
            }

            // The lower half continues down to the next sibling, so the last child's line stops at
            // the middle.
            if (currentTreeNode.nextSibling != null) {
                gc.drawLine(verticalX, middleY, verticalX, startY); // xia
            }
            gc.drawLine(verticalX, middleY, rightX, middleY); // you

            // Starts the children's vertical line one slot to the right, below an expanded
            // parent's box.
            if (currentTreeNode.isExpanded() && currentTreeNode.hasChildren()) {
                gc.drawLine(verticalX + indentWidth, middleY, verticalX + indentWidth, startY); // ye zi hang
            }
            TreeNode parentCurrentNode = currentTreeNode.getParent();
            // For each ancestor that has a later sibling, a full-height line is drawn one slot
            // further left, passing through this row.
            while (parentCurrentNode != root && parentCurrentNode != null) {
                verticalX -= indentWidth;
                if (parentCurrentNode.nextSibling != null) {
                    gc.drawLine(verticalX, y, verticalX, startY);
                }
                parentCurrentNode = parentCurrentNode.getParent();
            }
            gc.setLineStyle(nOldStyle);
            gc.setForeground(oldColor);
        }

        protected Point getContentPreferredSize() {
            Point size = super.getContentPreferredSize();

            TreeNode node = (TreeNode) treeSnap.get(new Integer(row));
            if (node != null) {
                // Adds level*21 pixels to the content's preferred width, matching the text offset
                // used in drawContent.
                int indentWidth = TreeGridView.getIndentWidth(node.level + 1);
                size.x += indentWidth;
            }
            return size;
        }

        private void drawSpider(int x, int y, int width, int height) {
            if (!currentTreeNode.hasChildren()) {
                return;
            }
            // Centres the 9-pixel box in the slot. With a width of 21 the box starts at
            // x+11-4=x+7.
            int midX = x + ((width + 1) / 2) - spiderWidth / 2;
            int midY = y + ((height + 1) / 2) - spiderWidth / 2;

            Color oldBgColor = gc.getBackground();
            Color oldFGColor = gc.getForeground();
            gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

            // SWT's drawRectangle spans width+1 pixels, so 8 gives a 9-pixel outline, and the 7x7
            // fill sits inside it.
            gc.drawRectangle(midX, midY, spiderWidth - 1, spiderWidth - 1);
            gc.fillRectangle(midX + 1, midY + 1, spiderWidth - 2, spiderWidth - 2);

            gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
            // The horizontal bar is always drawn. The vertical bar is added only when collapsed,
            // so the box shows plus for collapsed and minus for expanded.
            gc.drawLine(midX + 2, midY + spiderWidth / 2, midX + spiderWidth - 3, midY + spiderWidth / 2); // heng
            if (!currentTreeNode.isExpanded) {
                gc.drawLine(midX + spiderWidth / 2, midY + 2, midX + spiderWidth / 2, midY + spiderWidth - 3); // shu
            }

            gc.setBackground(oldBgColor);
            gc.setForeground(oldFGColor);
        }
    }

    private TreeNode getTreeNode(int row) {
        // Returns null for rows that have no tree node.
        return (TreeNode) treeSnap.get(new Integer(row));
    }

    private static int getIndentWidth(int treeLevel) {
        // Level 1 gives 0 and level 3 gives 42. Callers pass level+1 to get the text offset.
        return (treeLevel - 1) * indentWidth;
    }

}
