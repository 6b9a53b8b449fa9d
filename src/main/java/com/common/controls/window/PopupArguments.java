/*
 * Typed accessors over one Bundle that holds a popup's settings under fixed string keys, so the
 * whole configuration can be passed on as a plain bundle. Most settings have a setter, a getter
 * and a has- check; the has- check tests only whether the key is present, which separates an unset
 * value from the Bundle default of 0, false or null. Several keys are only read in this class, so
 * whatever else writes the bundle must fill them. Listener settings store just a true flag, never
 * the listener itself.
 */
package com.common.controls.window;

import android.os.Bundle;

import java.util.ArrayList;

public final class PopupArguments {
    /**
     * The caller's bundle is kept and changed in place, not copied; a null bundle makes every
     * method throw NullPointerException.
     */
    private Bundle bundle;
    
    public PopupArguments(Bundle arguments) {
        this.bundle = arguments;
    }
    
    public final Bundle getBundle() {
        return bundle;
    }

    public final void setTitleBgType(int type) {
        bundle.putInt("key_title_bg_type", type);
    }
    
    /**
     * getInt returns 0 when the key is absent, so call hasTitleBgType first if 0 is a valid type.
     */
    public final int getTitleBgType() {
        return bundle.getInt("key_title_bg_type");
    }
    
    public final boolean hasTitleBgType() {
        return bundle.containsKey("key_title_bg_type");
    }
    
    /**
     * Content text has two separate keys, a resource id and literal text, each with its own
     * presence check.
     */
    public final int getContentTextResId() {
        return bundle.getInt("key_content_text_res_id");
    }
    
    public final boolean hasContentTextResId() {
        return bundle.containsKey("key_content_text_res_id");
    }
    
    public final CharSequence getContentText() {
        return bundle.getCharSequence("key_content_text");
    }
    
    public final boolean hasContentText() {
        return bundle.containsKey("key_content_text");
    }
    
    public final void setContentViewLayoutId(int layoutId) {
        bundle.putInt("key_content_view_layout_id", layoutId);
    }
    
    public final int getContentViewLayoutId() {
        return bundle.getInt("key_content_view_layout_id");
    }
    
    /**
     * Width and height are written only by setContentViewLayout; setContentViewLayoutId alone
     * leaves them absent, so hasContentViewLayoutWidth shows which setter ran.
     */
    public final int getContentViewLayoutWidth() {
        return bundle.getInt("key_content_view_layout_width");
    }
    
    public final int getContentViewLayoutHeight() {
        return bundle.getInt("key_content_view_layout_height");
    }
    
    public final boolean hasContentViewLayoutId() {
        return bundle.containsKey("key_content_view_layout_id");
    }
    
    public final boolean hasContentViewLayoutWidth() {
        return bundle.containsKey("key_content_view_layout_width");
    }
    
    public final boolean hasContentViewLayoutHeight() {
        return bundle.containsKey("key_content_view_layout_height");
    }
    
    /**
     * Writes the id, width and height keys together; the id key is the same one
     * setContentViewLayoutId writes.
     */
    public final void setContentViewLayout(int layoutId, int layoutWidth, int layoutHeight) {
        bundle.putInt("key_content_view_layout_id", layoutId);
        bundle.putInt("key_content_view_layout_width", layoutWidth);
        bundle.putInt("key_content_view_layout_height", layoutHeight);
    }
    
    /**
     * Only true is ever stored, so for bundles written here hasClearContentMargin and
     * isClearContentMargin agree.
     */
    public final void setClearContentMargin() {
        bundle.putBoolean("key_is_clear_content_margin", true);
    }
    
    public final void setContentScrollViewId(int contentScrollViewId) {
        bundle.putInt("key_content_scroll_view_id", contentScrollViewId);
    }
    
    public final boolean hasContentScrollViewId() {
        return bundle.containsKey("key_content_scroll_view_id");
    }
    
    public final int getContentScrollViewId() {
        return bundle.getInt("key_content_scroll_view_id");
    }
    
    /**
     * The ids and texts go in as two parallel lists under separate keys; nothing checks that their
     * lengths match.
     */
    public final void setContentTextViews(ArrayList<Integer> ids, ArrayList<CharSequence> texts) {
        bundle.putIntegerArrayList("key_content_text_views_id", ids);
        bundle.putCharSequenceArrayList("key_content_text_views_text", texts);
    }
    
    /**
     * Three parallel lists stored under separate keys with no length check between them.
     */
    public final void setContentBgViews(ArrayList<Integer> bgIds, ArrayList<Integer> bgResIds,
            ArrayList<String> bgAppPkgs) {
        bundle.putIntegerArrayList("key_content_bg_views_id", bgIds);
        bundle.putIntegerArrayList("key_content_bg_views_res_id", bgResIds);
        bundle.putStringArrayList("key_content_bg_views_app_pkg", bgAppPkgs);
    }
    
    /**
     * Only the ids are stored; the click listener stays outside the bundle.
     */
    public final void setContentClickViews(ArrayList<Integer> clickableViewIds) {
        bundle.putIntegerArrayList("key_content_click_views_id", clickableViewIds);
    }
    
    /**
     * These presence checks look only at the id list key of each group.
     */
    public final boolean hasContentTextViews() {
        return bundle.containsKey("key_content_text_views_id");
    }
    

    public final boolean hasContentBgViews() {
        return bundle.containsKey("key_content_bg_views_id");
    }
    

    public final boolean hasContentClickViews() {
        return bundle.containsKey("key_content_click_views_id");
    }
    
    /**
     * The list getters return null when nothing was stored.
     */
    public final ArrayList<Integer> getContentTextViewIds() {
        return bundle.getIntegerArrayList("key_content_text_views_id");
    }
    
    public final ArrayList<CharSequence> getContentTextViewTexts() {
        return bundle.getCharSequenceArrayList("key_content_text_views_text");
    }
    
    public final ArrayList<Integer> getContentBgViewIds() {
        return bundle.getIntegerArrayList("key_content_bg_views_id");
    }
    
    public final ArrayList<Integer> getContentBgViewResIds() {
        return bundle.getIntegerArrayList("key_content_bg_views_res_id");
    }
    
    public final ArrayList<String> getContentBgViewAppPkgs() {
        return bundle.getStringArrayList("key_content_bg_views_app_pkg");
    }
    
    public final ArrayList<Integer> getContentClickViewIds() {
        return bundle.getIntegerArrayList("key_content_click_views_id");
    }
    
    public final boolean isClearContentMargin() {
        return bundle.getBoolean("key_is_clear_content_margin");
    }
    
    public final boolean hasClearContentMargin() {
        return bundle.containsKey("key_is_clear_content_margin");
    }
    
    public final void setCancelRes(int resid) {
        bundle.putInt("key_cancel_res_id", resid);
    }
    
    public final int getCancelRes() {
        return bundle.getInt("key_cancel_res_id");
    }
    
    public final boolean hasCancelRes() {
        return bundle.containsKey("key_cancel_res_id");
    }
    
    public final CharSequence getCancelText() {
        return bundle.getCharSequence("key_cancel_text");
    }
    
    public final boolean hasCancelText() {
        return bundle.containsKey("key_cancel_text");
    }
    
    public final void setOkRes(int resid) {
        bundle.putInt("key_ok_res_id", resid);
    }
    
    public final int getOkRes() {
        return bundle.getInt("key_ok_res_id");
    }
    
    public final boolean hasOkRes() {
        return bundle.containsKey("key_ok_res_id");
    }
    
    public final CharSequence getOkText() {
        return bundle.getCharSequence("key_ok_text");
    }
    
    public final boolean hasOkText() {
        return bundle.containsKey("key_ok_text");
    }
    
    public final void setOkStyleType(int type) {
        bundle.putInt("key_ok_style_type", type);
    }
    
    public final int getOkStyleType() {
        return bundle.getInt("key_ok_style_type");
    }
    
    public final boolean hasOkStyleType() {
        return bundle.containsKey("key_ok_style_type");
    }
    
    public final void setTitleRes(int resid) {
        bundle.putInt("key_title_res_id", resid);
    }
    
    public final int getTitleRes() {
        return bundle.getInt("key_title_res_id");
    }
    
    public final boolean hasTitleRes() {
        return bundle.containsKey("key_title_res_id");
    }
    
    public final void setTitleText(CharSequence title) {
        bundle.putCharSequence("key_title_text", title);
    }
    
    public final CharSequence getTitleText() {
        return bundle.getCharSequence("key_title_text");
    }
    
    public final boolean hasTitleText() {
        return bundle.containsKey("key_title_text");
    }
    
    public final int getTitleColorType() {
        return bundle.getInt("key_title_color_type");        
    }
    
    public final boolean hasTitleColorType() {
        return bundle.containsKey("key_title_color_type");
    }
    
    /**
     * The mark methods store a true flag, and the matching has- methods test only key presence.
     */
    public final void markCancelListenerSet() {
        bundle.putBoolean("key_is_set_cancel_click_listener", true);
    }
    
    public final boolean hasCancelListener() {
        return bundle.containsKey("key_is_set_cancel_click_listener");
    }
    
    public final void markOkListenerSet() {
        bundle.putBoolean("key_is_set_ok_click_listener", true);
    }
    
    public final boolean hasOkListener() {
        return bundle.containsKey("key_is_set_ok_click_listener");
    }
    
    public final void markDismissListenerSet() {
        bundle.putBoolean("key_is_set_dismiss_listener", true);
    }
    
    public final boolean hasBackPressListener() {
        return bundle.containsKey("key_is_set_back_press_listener");
    }
    
    /**
     * getBoolean returns false when the key is absent, so unset means not cancelled on outside
     * touch.
     */
    public final boolean isCanceledOnTouchOutside() {
        return bundle.getBoolean("key_canceled_on_touch_outside");
    }
    
    public final boolean hasCanceledOnTouchOutside() {
        return bundle.containsKey("key_canceled_on_touch_outside");
    }
    
    /**
     * Written by DialogPopup.show just before the activity route launches.
     */
    public final void setActivityShowDlgType(int type) {
        bundle.putInt("key_activity_show_dlg_type", type);
    }
    
    public final int getActivityShowDlgType() {
        return bundle.getInt("key_activity_show_dlg_type");
    }
    
    public final void setActivityDlgUniqueId(long uniqueId) {
        bundle.putLong("key_activity_dlg_unique_id_code", uniqueId);
    }
    
    /**
     * getLong returns 0 when no id was written.
     */
    public final long getActivityDlgUniqueId() {
        return bundle.getLong("key_activity_dlg_unique_id_code");
    }
}
