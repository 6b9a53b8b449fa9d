/*
 * Lays photo views out in a horizontal LinearLayout with the add button kept as the last child.
 * Every view gets the same square size, worked out from the screen width minus the side padding
 * and the gaps between five slots. After each insert or removal, the add button is hidden once
 * five photos are present and shown again below that.
 */
package blocker.ks.cm.antivirus.antifraud.accusation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.common.device.DisplayUtil;

/**
 * 
 * 照片集管理器
 *
 */
public final class PhotoStrip {
    
    /**
     * Used both as the slot count for the size calculation and as the maximum number of photos.
     */
    private int columnCount = 5;
    private int itemMargin;  // 照片的外边距
    private int itemSize;  // 照片的宽高
    private int sidePadding;  // 照片左右内边距
    private LinearLayout container; // 照片集
    
    public PhotoStrip(LinearLayout container, Context context) {
        this.container = container;
        container.setOrientation(LinearLayout.HORIZONTAL);
        
        DisplayUtil.init(context);
        itemMargin = DisplayUtil.dp2px(context, 5.0f);
        sidePadding = DisplayUtil.dp2px(context, 20.0f);
    }
    
    // 添加照片
    public int addPhoto(View view) {
        if (itemSize == 0) {
            // Worked out once, on the first add. For example, a screen width of 1080px with a 15px
            // margin and 60px padding gives (1080 − 4·15 − 120) / 5 = 180px.
            itemSize = (DisplayUtil.getScreenWidth() - (columnCount - 1) 
                    * itemMargin - sidePadding * 2) / columnCount;
        }
        
        // 使用 LinearLayout.LayoutParam 例如： new LinearLayout.LayoutParam(width,height)，
        // 而不要使用 new LayoutParam(width,height)
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        params.leftMargin = itemMargin;
        view.setLayoutParams(params);
        
        int index = container.getChildCount();
        // The first view added goes to index 0 and becomes the add button. Later views go in
        // before the last child, so the button stays at the end.
        int insertIndex = index == 0 ? index : index - 1;
        container.addView(view, insertIndex);
        
        View imageAdd = container.getChildAt(index);
        // After the insert, the old count is the add button's index. The count reaches 5 when four
        // photos and the button become five photos and the button, and the button is then hidden.
        if (index >= columnCount && imageAdd != null && imageAdd.getVisibility() != View.GONE) {
            // 达到上件上限时，添加按钮隐藏
            imageAdd.setVisibility(View.GONE);
        }
        
        return index;
    }
    
    // 移除照片
    public int removePhoto(View view) {
        container.removeView(view);
        
        int index = container.getChildCount();
        // After removal, the add button is the last child. With five photos, a delete leaves a
        // count of 5, which is at most columnCount, so the button shows again.
        View imageAdd = container.getChildAt(index - 1);
        if (index <= columnCount && imageAdd != null 
                && imageAdd.getVisibility() != View.VISIBLE) {
            // 未达到最大张数时，显示添加按钮
            imageAdd.setVisibility(View.VISIBLE);
        }
        
        return index;
    }
}
