package com.common.controls.window;

import android.content.DialogInterface.OnDismissListener;
import android.view.View.OnClickListener;

import java.util.ArrayList;

/**
 * Popup settings plus show() and dismiss(). PopupDelegate forwards these calls to a chosen popup.
 * PopupBase instead records them into a Bundle. There, setContentLayoutId and setContentViewLayout
 * write the same layout id key, so the later call decides the id. Listener setters in PopupBase
 * only record that a listener was set.
 */
public interface PopupController {

    /**
     * 设置标题资源ID
     * 
     * @param resid 标题资源ID
     */
    void setTitleRes(int resid);
    
  
    /**
     * 设置标题文本
     * 
     * @param title 对话框标题文本
     */
    void setTitleText(CharSequence title);
    
    /**
     * 设置对话框标题显示的背景类型
     * 
     * @param type 标题类型
     */
    void setTitleBgType(int type);
    
    /**
     * 设置内容view的资源ID
     * 
     * @param layoutId view的layout的资源ID
     */
    void setContentLayoutId(int layoutId);
    
    /**
     * 去掉内容区的外边距
     */
    void setClearContentMargin();
    
    /**
     * 设置内容view
     * 
     * @param layoutId view的layout的资源ID。
     * @param layoutWidth    对话框的Layout_width。
     * @param layoutHeight   对话框的Layout_height。
     */
    void setContentViewLayout(int layoutId, int layoutWidth, int layoutHeight);
    
    /**
     * 设置内容中为TextView类型的资源ID和Text
     * 
     * @param ids   view的资源ID数组
     * @param texts view的文本数组
     */
    void setContentTextViews(ArrayList<Integer> ids, ArrayList<CharSequence> texts);
    
    
    /**
     * 设置弹窗背景View
     * 
     * @param bgIds     背景View控件的ID数组
     * @param bgResIds  背景资源ID数组
     * @param bgAppPkgs 包名
     */
    void setContentBgViews(ArrayList<Integer> bgIds, ArrayList<Integer> bgResIds,
            ArrayList<String> bgAppPkgs);
    
    /**
     * 设置内容View中可点击的View
     * 
     * @param clickableViewIds 要设置的View·ID数组
     * @param selectListener 回调接口，返回被点击控件的ID值
     */
    void setContentClickViews(ArrayList<Integer> clickableViewIds,
            OnViewClickListener selectListener);
    
  
    /**
     * 设置可滚动内容View的ID
     * 
     * @param contentScrollViewId 可滚动内容view的ID值
     */
    void setContentScrollViewId(int contentScrollViewId);
    
      /**
     * 设置取消button的位置对应字符串的ID
     * 
     * @param resid 字符串的ID
     */
    void setCancelRes(int resid);
    
    /**
     * 设置确认button的位置对应字符串的ID
     * 
     * @param resid 字符串ID
     */
    void setOkRes(int resid);
    
    /**
     * 设置确认button的样式
     * 
     * @param type 样式的类型
     */
    void setOkStyleType(int type);
    
    
    /**
     * 取消（Cancel）按钮事件监听器
     * 
     * @param listener 监听器
     */
    void setOnCancelListener(OnClickListener listener);
    
    /**
     * 确认（OK）按钮事件监听器
     * 
     * @param listener 监听器
     */
    void setOnOkListener(OnClickListener listener);
    
    /**
     * 对话框取消（dismiss）事件监听器
     * 
     * @param listener 监听器
     */
    void setOnDismissListener(OnDismissListener listener);
    
    /**
     * 显示对话框
     */
    void show();
    
    
    /**
     * 取消对话框显示 
     */
    void dismiss();
    



}
