/*
 * Holds the child views of one member row, stored as the row's tag by FamilyMemberAdapter.getView
 * so a recycled row needs no new findViewById lookups.
 */
package blocker.ks.cm.antivirus.family.main;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blocker.ks.cm.antivirus.common.ui.IconFontTextView;

/**
 * <pre>
 *  PackageName：blocker.ks.cm.antivirus.family.main
 *  描          述:  成员持有类封装各种视图
 * </pre>
 */
final class MemberViewHolder {
    IconFontTextView iconView;
    TextView nameView;
    TextView descriptionView;
    TextView unbindView;
    TextView detailButton;
    ImageView editButton;
    LinearLayout itemLayout;
}
