/*
 * Receives the id of a content view clicked among those registered through setContentClickViews.
 */
package com.common.controls.window;

public interface OnViewClickListener {

    void onViewClick(int viewid);
}
