package com.dravovel.zjyt.view;

/**
 * The same as FlowIndicator, but it binds to a ViewFlow1.
 */
public interface FlowIndicator1 extends ViewFlow.ViewSwitchListener { 

/** 
 * Bind the indicator to a ViewFlow. 
 * 
 * @param view1 
 */ 
public void setViewFlow(ViewFlow1 view1); 

public void onScrolled(int h, int v, int oldh, int oldv); 

}
