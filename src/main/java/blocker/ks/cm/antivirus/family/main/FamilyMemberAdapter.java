/*
 * Backs a list of bind members, either family (roleType 1) or guardians (roleType 2). The type
 * applies to the whole adapter, so every row is drawn the same way. getView fills a recycled row
 * through MemberViewHolder and wires its buttons: family rows open the detail page, guardian rows
 * start an unbind through FamilyManager's second confirm dialog, and both kinds of edit button
 * open a nickname dialog. A new nickname appears in the row at once, but it is written into the
 * model only when the service callback's onStart fires. Results reach the UI through handler.
 */
package blocker.ks.cm.antivirus.family.main;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;
import blocker.ks.cm.antivirus.family.listener.ProgressCallback;
import blocker.ks.cm.antivirus.family.listener.StatusListener;
import blocker.ks.cm.antivirus.family.model.BindInfo;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  PackageName：blocker.ks.cm.antivirus.family.main
 *  描          述:  家庭成员列表适配器
 * </pre>
 */
public final class FamilyMemberAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the members. The constructor and updateMembers copy the caller's
     * list into it, so later changes to that list show only after updateMembers. A null list makes
     * addAll throw NullPointerException.
     */
    private List<BindInfo> members = new ArrayList<BindInfo>();
    private LayoutInflater inflater;
    /**
     * 1 for family rows, 2 for guardian rows. getView casts every member to the matching model
     * type, so the list must hold only that type.
     */
    private int roleType;

    /**
	 * 上下文
	 */
    Context context;
    
    /**
	 * 用于投递界面更新
	 */
    Handler handler;
    
    /**
	 * 家庭服务类 
	 */
    FamilyManager manager;
    
    /**
	 * openID 
	 */
    String guardOpenId;
    
    /**
	 * 昵称修改对话框
	 */
    DialogWrapper dialog;

    public FamilyMemberAdapter(final Context context, final Handler handler, final int roleType, final String guardOpenId, final List<BindInfo> members) {
        this.context = context;
        this.handler = handler;
        this.roleType = roleType;
        this.guardOpenId = guardOpenId;
        this.members.clear();
        this.members.addAll(members);
        this.inflater = LayoutInflater.from(context);
        // Each adapter owns its own FamilyManager, so its confirm dialogs are separate from those
        // of any other instance.
        this.manager = new FamilyManager(context);
    }

    /**
     * 更新成员信息
     */
    public void updateMembers(final int roleType, final List<BindInfo> members) {
        // roleType and the list are replaced together before the redraw, because getView reads
        // roleType to choose the cast.
        this.roleType = roleType;
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(final int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids do not follow a member across updateMembers.
        return position;
    }
    

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View ret = convertView;
        MemberViewHolder holder;
        // A new row is inflated and its child views are cached in a MemberViewHolder tag; a
        // recycled row reuses that tag. Anything one branch sets stays on the row unless that
        // branch sets it again, and for a roleType other than 1 or 2 the row is returned
        // unchanged.
        if (ret == null) {
            ret = inflater.inflate(R.layout.bv, null);
            holder = new MemberViewHolder();
            holder.iconView = (IconFontTextView) ret.findViewById(R.id.lk);
            holder.nameView = (TextView) ret.findViewById(R.id.ll);
            holder.descriptionView = (TextView) ret.findViewById(R.id.ln);
            holder.unbindView = (TextView) ret.findViewById(R.id.lp);
            holder.detailButton = (TextView) ret.findViewById(R.id.lo);
            holder.editButton = (ImageView) ret.findViewById(R.id.lm);
            holder.itemLayout = (LinearLayout) ret.findViewById(R.id.lj);
            ret.setTag(holder);
        } else {
            holder = (MemberViewHolder) ret.getTag();
        }
        // 1: 家人列表, 2: 守护者列表
        if (roleType == 1) {
            // Family branch: shows the nickname and description, and wires the edit button with
            // guardOpenId as openId and the family id as userId. It shows the detail button and
            // hides unbind.
            final FamilyInfo finfo = (FamilyInfo) members.get(position);
            holder.iconView.setTypeface("CMS_IconFonts_New.ttf");
            holder.iconView.setText(R.string.jh);

            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Family", "家人nickName: " + finfo.getFamilyNickname());
            }

            holder.nameView.setText(finfo.getFamilyNickname());
            holder.nameView.setVisibility(View.VISIBLE);

            holder.descriptionView.setText(FamilyManager.describeMember(context, finfo));
            holder.descriptionView.setVisibility(View.VISIBLE);

            final TextView nameView = holder.nameView;
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    TelFirewallStats.reportFamilyProtection((byte) 17, (byte) 0);
                    showNicknameDialog(FamilyMemberAdapter.this, guardOpenId, finfo.getFamilyId(), 1, nameView, finfo);
                }
            });
            holder.detailButton.setVisibility(View.VISIBLE);
            holder.unbindView.setVisibility(View.GONE);

            holder.detailButton.setTextColor(getAccentColor());
            holder.detailButton.setText(R.string.kj);
            holder.detailButton.setClickable(true);
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    TelFirewallStats.reportFamilyProtection((byte) 3, (byte) 0);
                    // The value of getRole is passed in the interceptCount slot, with source 4.
                    FamilyManager.openDetailActivity(context, guardOpenId, finfo.getFamilyId(), finfo
                            .getFamilyNickname(), finfo.getBindTime(), finfo.getRole(), (byte) 4);
                }
            });

            // Reported on every getView call in this branch, so it is reported again each time a
            // row is rebound.
            TelFirewallStats.reportFamilyProtection((byte) 16, (byte) 0);
        } else if (roleType == 2) {
            // Guardian branch: the edit button passes the guardian id as openId and guardOpenId as
            // userId, the reverse of the family branch. The unbind button replaces the detail
            // button.
            final GuardianInfo finfo = (GuardianInfo) members.get(position);
            holder.itemLayout.setClickable(true);
            holder.unbindView.setVisibility(View.VISIBLE);
            holder.detailButton.setVisibility(View.GONE);

            holder.iconView.setTypeface("CMS_IconFonts_New.ttf");
            holder.iconView.setText(R.string.jh);

            holder.unbindView.setTextColor(getAccentColor());
            holder.unbindView.setBackgroundResource(R.drawable.bx);
            holder.unbindView.setText(R.string.kh);

            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Family", "守护者nickName: " + finfo.getGuardianNickname());
            }
            holder.nameView.setText(finfo.getGuardianNickname());

            holder.descriptionView.setText(FamilyManager.describeMember(context, finfo));
            holder.descriptionView.setVisibility(View.VISIBLE);

            final TextView nameView = holder.nameView;
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    TelFirewallStats.reportFamilyProtection((byte) 19, (byte) 0);
                    showNicknameDialog(FamilyMemberAdapter.this, finfo.getGuardianId(), guardOpenId, 2, nameView, finfo);
                }
            });

            // Both outcomes are posted to handler, so the refresh or the toast runs on the
            // handler's thread. Success calls onResume on context cast to FamilyGuardActivity, and
            // the cast fails for any other context.
            final StatusListener listener = new StatusListener() {

                @Override
                public void onStatus(final int status) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "被守护者解绑关系成功 status: " + status);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((FamilyGuardActivity) context).onResume();
                        }
                    });
                }

                @Override
                public void onStatus(final int code, final String msg) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "被守护者解绑关系失败 code: " + code + " msg: " + msg);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.kl, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            };

            final View unbindView = holder.unbindView;
            final String guardianId = finfo.getGuardianId();
            final String bindCode = finfo.getBindCode();
            unbindView.setClickable(true);
            unbindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    TelFirewallStats.reportFamilyProtection((byte) 11, (byte) 0);
                    // Passes guardianId as openId and bindCode as userId; the type 2 bind request
                    // is sent only when the dialog's request listener is clicked.
                    manager.showSecondConfirmDialog(guardianId, bindCode, listener);
                }
            });
            // Like the family stat, reported again on every rebind of a guardian row.
            TelFirewallStats.reportFamilyProtection((byte) 9, (byte) 0);
        }

        return ret;
    }

    /**
     * 强调色
     */
    private int getAccentColor() {
        return context.getResources().getColor(R.color.at);
    }

    /**
     * 设置成员昵称
     */
    static void updateNickname(final String nickname, final BindInfo finfo) {
        // Writes the new name into the model so the next getView shows it. Other BindInfo types
        // are left unchanged.
        if (finfo instanceof FamilyInfo) {
            ((FamilyInfo) finfo).setFamilyNickname(nickname);
        } else if (finfo instanceof GuardianInfo) {
            ((GuardianInfo) finfo).setGuardianNickname(nickname);
        }
    }

    /**
     * 上报昵称修改点击
     */
    static void reportRoleClick(final int roleType) {
        // Chooses the confirm-click stat by role; any other role value reports nothing.
        if (roleType == 1) {
            TelFirewallStats.reportFamilyProtection((byte) 18, (byte) 0);
        } else if (roleType == 2) {
            TelFirewallStats.reportFamilyProtection((byte) 20, (byte) 0);
        }
    }

    /**
     * 设置昵称对话框
     * 
     * @param adapter
     *            适配器
     * @param roleType
     *            角色类型（1 为 家人，2 为 守护者）
     * @param nameView
     *            昵称视图
     * @param memberInfo
     *            绑定信息
     */
    static void showNicknameDialog(final FamilyMemberAdapter adapter, final String openId, final String userId, final int roleType, final TextView nameView,
            final BindInfo memberInfo) {
        // One dialog is reused per adapter, with clearButtons called first if it is already
        // showing. A fresh content view is inflated on every call, so earlier input is not kept.
        if (adapter.dialog != null) {
            if (adapter.dialog.isShowing()) {
                adapter.dialog.clearButtons();
            }
        } else {
            adapter.dialog = new DialogWrapper(adapter.context, 12);
        }
        adapter.dialog.setWindowGravity(R.string.ke);
        adapter.dialog.setThemeResource(R.string.qw);

        LayoutInflater inflater = LayoutInflater.from(adapter.context);
        View contentView = inflater.inflate(R.layout.bw, null);
        final EditText input = (EditText) contentView.findViewById(R.id.lq);

        adapter.dialog.setCustomView(contentView);
        adapter.dialog.setCancelable(true);

        adapter.dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                reportRoleClick(roleType);
                adapter.dialog.clearButtons();
                // Empty input sends nothing. Longer input is cut to maxNicknameLength characters,
                // so "abcdef" becomes "abcd" with the default of 4. The row text changes before
                // the result arrives, so a failed request leaves the new name on screen until the
                // row is rebound from the unchanged model.
                String value = input.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    if (value.length() > FamilyManager.maxNicknameLength) {
                        value = value.substring(0, FamilyManager.maxNicknameLength);
                    }
                    nameView.setText(value);
                    adapter.manager.modifyNickname(openId, userId, value, roleType, createNicknameCallback(adapter, roleType, value, memberInfo));
                }
            }
        });

        adapter.dialog.clearContent();
    }

    /**
     * 修改昵称结果回调
     */
    static ProgressCallback createNicknameCallback(final FamilyMemberAdapter adapter, final int roleType, final String nickname, final BindInfo finfo) {
        // onStart is treated as success and onProgress as failure, as the log texts show. Only
        // success updates the model, and it does so directly on the calling thread, while both
        // toasts go through handler.
        return new ProgressCallback() {
            @Override
            public void onStart() {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Family", "修改昵称成功: roleType: " + roleType);
                }
                updateNickname(nickname, finfo);
                adapter.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(adapter.context, R.string.kd, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, final String msg) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Family", "修改昵称失败: roleType: " + roleType + " code: " + progress + " resultMsg: " + msg);
                }
                adapter.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(adapter.context, R.string.kb, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }
}
