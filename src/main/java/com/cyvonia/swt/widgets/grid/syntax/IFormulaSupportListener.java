package com.cyvonia.swt.widgets.grid.syntax;

import org.eclipse.swt.widgets.Event;

/**
 * 为前台表格控件(Grid)增加监听器接口，为前台做好语法检查准备。如增加鼠标按下和键盘按下控件监听器
 * 以便在用户改变表格内容后，系统能及时给出监听信号，进行相应的也安能力。
 * <p class="detail">
 * 例如：用户对前台表格控件Grid进行编辑，在单元格1（A1）中填写单元格的内容；当第一个单元格编辑完，如何给用户发出停止单元格编辑
 * 的信号呢，在离开该单元格的瞬间，可以通过控件触发鼠标按下监听器接口实现该动作，也可以通过键盘事件，如回车或Tab键，表示用户已
 * 经完成了相应单单元格的格式表达式填写工作。
 * <p class="detial">
 * 总结起来，对于前台语法检查编辑器的表格控件，我们需要增加鼠标按下和键盘按下这两个基本的
 * 控件<b>监听器</b>接口。
 */
public interface IFormulaSupportListener {
    /**
     * 鼠标按下事件
     */
    public void onMouseDown(Event e);

        //鼠标放开按钮
    public void onMouseUp(Event e) ;
        //鼠标移动事件
    public void onMouseMove(Event e) ;
        //鼠标双击事件
    public void onMouseDoubleClick(Event e);

    /**
     * 键盘按键事件
     */
    public void onKeyDown(Event e);
        //键盘放开事件
    public void onKeyUp(Event e) ;

        //画表格事件
    public void onPaint(Event e) ;

}
