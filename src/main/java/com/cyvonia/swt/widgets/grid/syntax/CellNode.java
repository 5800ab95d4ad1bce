/*
 * Mutable holder for one grid cell's syntax data: its GridView, formula expression, cell position
 * and area rectangle. Values set through the constructors or setters are stored and returned as
 * given, with no checks.
 */
package com.cyvonia.swt.widgets.grid.syntax;

import com.cyvonia.swt.widgets.grid.GridView;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 单元格节点信息，用来存放与语法相关的单元格信息数据，如单元格表达式、位置和大小等
 * 
 */
final class CellNode{
    //视图
    private GridView gridView;
    //大小区域
    private Rectangle size;
    //公式表达式
    private String formulas;
    //单元格位置
    private Point location;

    /**
     * Leaves the area null until setCellArea is called.
     */
    public CellNode(GridView gridView,String formulas,Point location){
        this.gridView = gridView;
        this.formulas = formulas;
        this.location = location;
    }

    /**
     * Only the view is set; formulas, location and area stay null until their setters run.
     */
    public CellNode(GridView gridView){
        this.gridView = gridView;
    }

    public void setLocation(Point location){
        this.location = location;
    }

    /**
     * 设置公式表达式
     * @param formulas 公式表达式
     */
    public void setFormula(String formulas){
        this.formulas = formulas;
    }

    public void setCellArea(Rectangle size){
        this.size = size;
    }

    /**
     * 返回所属视图
     * @return GridView
     */
    public GridView getGridView(){
        return this.gridView;
    }

    /**
     * 返回默认的公式表达式信息，或者说获取当前单元格格式表达式信息
     * @return String
     */
    public String getFormulas(){
        return this.formulas;
    }

    public Point getLocation(){
        return this.location;
    }

    public Rectangle getCellArea(){ return this.size;}

    /**
     * 返回该单元格格式表达式信息
     * @return String
     */
    @Override
    public String toString(){
        // Null fields print as "null"; the view and the area are not included.
        StringBuffer buf = new StringBuffer();
        buf.append("公式表达式：").append(formulas).append("; 位置：")
                .append(location).append("节点信息：");
        return buf.toString();
    }


}
