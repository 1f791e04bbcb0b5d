package com.solladex.game1.tools.util;

//定义状态的形式
public interface IState{
    /**
     * Called once when the state becomes active, before any update.
     */
    public void enter();    //状态计算前
    public void update(int dt);//状态更新
    public void exit();     //状态计算后
}
