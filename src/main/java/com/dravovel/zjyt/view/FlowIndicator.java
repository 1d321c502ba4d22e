package com.dravovel.zjyt.view;

/**
 * A view-flow indicator that also receives view-switch events.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener { 

/** 
 * Bind the indicator to a ViewFlow. 
 * 
 * @param view 
 */ 
public void setViewFlow(ViewFlow view); 

public void onScrolled(int h, int v, int oldh, int oldv); 

}
