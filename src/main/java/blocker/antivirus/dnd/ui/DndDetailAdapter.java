/*
 * Flattens a list of DndDetailList groups into one ListView sequence in which each group's first
 * row is a header (type 0) and the rest are entry rows (type 1). getCount sums the groups' item
 * counts and also caches per-group detail counts for the header titles. getItem and
 * getItemViewType map a flat position to a group by walking the cumulative counts. A tapped entry
 * opens the dialer, a PendingIntent or the app. The handler then removes every detail with the
 * same package from all groups and drops empty groups. It tells DndContentListener when nothing is
 * left and posts a mode change to DndNotifier.
 */
package blocker.antivirus.dnd.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.antivirus.dnd.DndManager;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailList;
import blocker.ks.cm.antivirus.dnd.notify.DndNotifier;

import com.alterel.security_cn.cluster.account.HostManagerDefine;
import com.alterel.security_cn.cluster.host.IHostManager;
import com.cms.plugin.antiharass.R;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public final class DndDetailAdapter extends BaseAdapter {
  // 电话总数、聊天消息总数、短信通知总数
  private int callCount, chatCount, smsCount;
  private LayoutInflater inflater;
  private IHostManager hostManager;
  Context context;
  /**
   * Shared with the click handlers, which remove entries from it in place; callers holding the
   * same list see those removals.
   */
  List<DndDetailList> infoList;
  DndContentListener contentListener;
  /**
   * Formats only same-day times as hours and minutes, using the default locale and time zone.
   */
  private SimpleDateFormat timeFormat;

  public DndDetailAdapter(Context context, List<DndDetailList> infoList, DndContentListener contentListener) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.infoList = infoList;
    this.contentListener = contentListener;
    hostManager = AntiharassHostApi.getHostManager();
    timeFormat = new SimpleDateFormat("HH:mm");
  }

  /**
   * 更新数据（仅在当前无数据时替换列表）
   */
  public final void updateData(List<DndDetailList> infoList) {
    // A new list is taken only when the current one is null or empty; otherwise the argument is
    // ignored. onNormalContent and the redraw still run either way, even for a null or empty
    // argument.
    if(this.infoList == null || this.infoList.isEmpty()) {
      this.infoList = infoList;
    }
    contentListener.onNormalContent();
    notifyDataSetChanged();
  }

  // 返回列表显示的项总数
  @Override
  public final int getCount() {
    // Example: groups with item counts 3 and 2 give 5 rows.
    int count = 0;
    if (infoList != null && !infoList.isEmpty()) {
      for (DndDetailList list : infoList) {
        count += list.getItemCount();
          
        // The cached counts use getDetailCount rather than getItemCount, so they can differ from
        // the row count. They are only overwritten, so a group type absent from the list keeps the
        // value from an earlier call.
        int type = list.getGroupType();
        int size = list.getDetailCount();
        switch (type) {
          case 1:
            // 电话
            callCount = size;
            break;
          case 2:
            // 聊天消息
            chatCount = size;
            break;
          case 3:
            // 短信和通知
            smsCount = size;
            break;
        }
      }
    }
    return count;
  }

  // 返回指定位置的数据
  @Override
  public final Object getItem(int position) {
    // position == getCount() passes this guard, but the loop below then finds no group and returns
    // null.
    if (infoList == null || position < 0 || position > getCount()) {
      return null;
    }
    int tmpPosition = 0;
    int listCount = 0;
    for (DndDetailList list : infoList) {
      listCount = list.getItemCount();
      // Example: groups of 3 and 2 with position 4. The first group gives relative 4, which is not
      // below 3, so the offset becomes 3. The second gives relative 1, which is below 2, so the
      // result is the second group's getItem(1).
      int relativePosition = position - tmpPosition;
      if (relativePosition < listCount) {
        return list.getItem(relativePosition);
      }
      tmpPosition += listCount;
    }
    return null;
  }

  // 这里不用
  @Override
  public final long getItemId(int position) {
    return position;
  }

  // 返回当前item的类型
  @Override
  public final int getItemViewType(int position) {
    if (infoList == null || position < 0 || position > getCount()) {
      return 1;
    }
    int tmpPosition = 0;
    int listCount = 0;
    for (DndDetailList list : infoList) {
      listCount = list.getItemCount();
      // A row is a header exactly when it lands on a group's starting offset. Example: groups of 3
      // and 2 with position 3 reach offset 3 at the second group, giving type 0.
      if (position - tmpPosition == 0) {
        return 0;
      }
      tmpPosition += listCount;
    }
    return 1;
  }

  // 2种类型item，分别是列表项和分类栏
  @Override
  public final int getViewTypeCount() {
    return 2;
  }

  // 并非所有项都可点击
  @Override
  public final boolean areAllItemsEnabled() {
    return false;
  }

  // 分类栏不可点击，列表项可点击
  @Override
  public final boolean isEnabled(int position) {
    // Header rows report disabled, so the list does not treat them as clickable.
    return getItemViewType(position) == 1;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    DndDetailInfo info = (DndDetailInfo) getItem(position);
    if (info == null) {
      // When no item maps to the position, the recycled view is handed back as is, which may be
      // null.
      return convertView;
    }

    DndItemViewHolder itemHolder = null;
    DndHeaderViewHolder headerHolder = null;
    int resType = getItemViewType(position);
    // getViewTypeCount returns 2, so ListView recycles only views of the same type here, and the
    // tag casts below match the holder created for that type.
    switch (resType) {
      // 分类栏
      case 0:
        String title = "";
        if (convertView == null) {
          headerHolder = new DndHeaderViewHolder();
          convertView = inflater.inflate(R.layout.bh, parent, false);
          headerHolder.headerTitle = (TextView) convertView.findViewById(R.id.js);
          headerHolder.divider = convertView.findViewById(R.id.jr);
          convertView.setTag(headerHolder);
        } else {
          headerHolder = (DndHeaderViewHolder) convertView.getTag();
        }

        //根据不同的mode设置不同title的显示，电话模式，聊天消息模式或者是短信通知模式
        int mappedGroupType = DndDetailList.mapGroupType(info.getGroupType());
        switch (mappedGroupType) {
          case 1:
            title = "电话";
            break;
          case 2:
            title = "聊天消息";
            break;
          case 3:
            title = "短信和通知";
            break;
        }
        
        // 根据不同的mode值设置不同的显示模式
        switch (mappedGroupType) {
          case 1:
            headerHolder.divider.setVisibility(View.GONE);
            // Example: a cached callCount of 4 gives "电话(4)". The counts come from the last
            // getCount call.
            title = title + "(" + String.valueOf(callCount) + ")";
            break;
          case 2:
            headerHolder.divider.setVisibility(View.VISIBLE);
            title = title + "(" + String.valueOf(chatCount) + ")";
            break;
          case 3:
            headerHolder.divider.setVisibility(View.VISIBLE);
            title = title + "(" + String.valueOf(smsCount) + ")";
            break;
        }

        if (!TextUtils.isEmpty(title)) {
          headerHolder.headerTitle.setText(title);
        }
        break;
      case 1:
        if (convertView == null) {
          itemHolder = new DndItemViewHolder();
          convertView = inflater.inflate(R.layout.bg, parent, false);
          itemHolder.container = (LinearLayout) convertView.findViewById(R.id.jk);
          itemHolder.titleView = (TextView) convertView.findViewById(R.id.jm);
          itemHolder.subtitleView = (TextView) convertView.findViewById(R.id.jo);
          itemHolder.iconView = (ImageView) convertView.findViewById(R.id.jl);
          itemHolder.tagView = (TextView) convertView.findViewById(R.id.jn);
          itemHolder.timeView = (TextView) convertView.findViewById(R.id.jp);
          convertView.setTag(itemHolder);
        } else {
          itemHolder = (DndItemViewHolder) convertView.getTag();
        }

        // 不同模式下，分别做一些处理
        mappedGroupType = DndDetailList.mapGroupType(info.getGroupType());
        switch (mappedGroupType) {
          case 1:
            // 来电信息
            final View temp = itemHolder.container;
            final String pkgName = info.getPkgName();
            if (null != temp) {
                // Call rows get their own handler. The other row types use setIntentClickListener,
                // which runs the same cleanup after its own launch step.
                temp.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick (final View v)
                    {
                        // 打开电话拨号盘
                        Intent intent = new Intent ();
                        try
                        {
                            // 先尝试拨号键动作，失败时改用拨号盘
                            intent.setAction (Intent.ACTION_CALL_BUTTON);
                            // If startActivity throws, for example when no activity handles the
                            // action, the dialer action is tried next. A second failure is only
                            // logged.
                            context.startActivity (intent);
                        }
                        catch (final Exception e)
                        {
                            try
                            {
                               intent.setAction(Intent.ACTION_DIAL);
                               context.startActivity(intent);
                            }
                            catch (Exception e2)
                            {
                                AntiharassLogger.logInfo ("DND", e2.getMessage());
                            }
                        }

                        // Every detail whose package equals the tapped one is removed from every
                        // group and passed to updateDndDetail. Removal goes through the iterators
                        // so the lists can change during the walk.
                        if (null != DndDetailAdapter.this.infoList && !DndDetailAdapter.this.infoList.isEmpty())
                        {
                            Iterator <DndDetailList> iterator = DndDetailAdapter.this.infoList.iterator();
                            while (iterator.hasNext())
                            {
                                final DndDetailList list = iterator.next();
                                final Iterator <DndDetailInfo> details = list.getDetails().iterator();
                                while (details.hasNext()) {
                                    final DndDetailInfo detailInfo = details.next();
                                    if (pkgName.equals(detailInfo.getPkgName()))
                                    {
                                        AntiharassLogger.logInfo ("DND", "delete dnd msg " + DndManager.getInstance().updateDndDetail (detailInfo));
                                        details.remove();
                                    }
                                }

                                // A group left with no details is dropped so no header row remains
                                // without entries.
                                if (list.isEmpty()) {
                                    iterator.remove();
                                }
                            }

                            // When the list is now empty only onEmptyContent runs, with no redraw
                            // here; otherwise the list is redrawn to reflect the removals.
                            if (DndDetailAdapter.this.infoList.isEmpty()) {
                                DndDetailAdapter.this.contentListener.onEmptyContent();
                            } else {
                                DndDetailAdapter.this.notifyDataSetChanged();
                            }
                        }
                        
                        byte tmpMode = 0;
                        // This uses the raw group type: 1..4 map to 7..10, and any other type
                        // posts 0.
                        switch (info.getGroupType())
                        {
                            case 1:
                            {
                                tmpMode = 7;
                                break;
                            }
                            case 2:
                            {
                                tmpMode = 8;
                                break;
                            }
                            case 3:
                            {
                                tmpMode = 9;
                                break;
                            }
                            case 4:
                            {
                                tmpMode = 10;
                                break;
                            }
                        }
                        
                        DndNotifier.notifyModeChange (tmpMode);
                    }
                });
            }
            // Tag and subtitle are hidden first, so a recycled row never shows leftovers; the tag
            // becomes visible again only when a call tag is present.
            itemHolder.subtitleView.setVisibility(View.GONE);
            itemHolder.tagView.setVisibility(View.GONE);


            itemHolder.iconView.setImageResource(R.drawable.eg);


            //标题后附加内容，内容为"1"时不附加
            title = info.getTitle();
            // Example: title "A" with content "3" shows "A(3)"; content "1" or empty shows just
            // "A".
            if(!TextUtils.isEmpty(info.getContent())) {
              if(!"1".equals(info.getContent())) {
                title = title + "(" + info.getContent() + ")";
              }
            }
            itemHolder.titleView.setText(title);
            itemHolder.timeView.setText(formatTime(info.getTime()));

            if(!TextUtils.isEmpty(info.getCallTag())) {
              itemHolder.tagView.setVisibility(View.VISIBLE);
              itemHolder.tagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
              itemHolder.tagView.setText(info.getCallTag());
            }

            break;
          case 2:
            // 聊天消息
            setIntentClickListener(itemHolder.container, info);
            itemHolder.subtitleView.setVisibility(View.VISIBLE);
            itemHolder.tagView.setVisibility(View.GONE);
            loadIcon(itemHolder.iconView, info.getPkgName());
            itemHolder.titleView.setText(info.getTitle());
            itemHolder.subtitleView.setText(info.getContent());
            itemHolder.timeView.setText(formatTime(info.getTime()));
            break;
          case 3:
            // 短信通知
            setIntentClickListener(itemHolder.container, info);
            itemHolder.subtitleView.setVisibility(View.VISIBLE);
            itemHolder.tagView.setVisibility(View.GONE);
            loadIcon(itemHolder.iconView, info.getPkgName());
            itemHolder.titleView.setText(info.getTitle());
            itemHolder.subtitleView.setText(info.getContent());
            itemHolder.timeView.setText(formatTime(info.getTime()));
            // -1 means no tag. tagView was already set to GONE above, so every early exit leaves
            // the tag hidden.
            if(info.getSmsTag() != -1) {
              int smsTag = info.getSmsTag();
              TextView textView = itemHolder.tagView;

              if(context == null || smsTag == -1) {
                itemHolder.tagView.setVisibility(View.GONE);
                // This break leaves the group switch, skipping the tag lookup.
                break;
              }

              String text = "";
              // A smsTag value not listed leaves text empty, so the tag stays hidden. Only value 2
              // uses the second background drawable.
              switch (smsTag) {
                case 1:
                  text = context.getResources().getString(R.string.r2);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
                case 11:
                  text = context.getResources().getString(R.string.r6);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
                case 3:
                  text = context.getResources().getString(R.string.r3);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
                case 2:
                  text = context.getResources().getString(R.string.r4);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.aa));
                  break;
                case 5:
                  text = context.getResources().getString(R.string.r5);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
                case 9:
                  text = context.getResources().getString(R.string.qz);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
                case 8:
                  text = context.getResources().getString(R.string.qy);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
                case 7:
                  text = context.getResources().getString(R.string.r0);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
                case 10:
                  text = context.getResources().getString(R.string.r1);
                  textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_));
                  break;
              }

              if(!TextUtils.isEmpty(text)) {
                itemHolder.tagView.setVisibility(View.VISIBLE);
                itemHolder.tagView.setText(text);
              }
            }
            break;
        }
        break;
    }
    return convertView;
  }
  
  /**
   * A null view gets no listener. The info values are captured now, so a later click uses the
   * PendingIntent and package name from bind time.
   */
  private void setIntentClickListener(final View view, final DndDetailInfo info) {
    if(view == null) {
      return;
    }
    final PendingIntent intent = info.getPendingIntent();
    final String pkgName = info.getPkgName();
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View arg0) {
        try {
          // With neither a PendingIntent nor a package name nothing is launched, but the removal
          // and mode notification below still run.
          if(intent != null || (!TextUtils.isEmpty(pkgName))){
            if(intent != null) {
              intent.send();
            } else {
              launchApp(pkgName);
            }
          }
        } catch (PendingIntent.CanceledException e) {
          // A cancelled PendingIntent falls back to launching the app by package name.
          launchApp(pkgName);
        }
        
        if (null != DndDetailAdapter.this.infoList && !DndDetailAdapter.this.infoList.isEmpty())
        {
            final Iterator <DndDetailList> iterator = DndDetailAdapter.this.infoList.iterator();
            while (iterator.hasNext())
            {
                final DndDetailList list = iterator.next();
                final Iterator <DndDetailInfo> details = list.getDetails ().iterator ();
                while (details.hasNext())
                {
                    final DndDetailInfo detailInfo = details.next();
                    // Matching is by package, so tapping one message clears every entry from that
                    // app, in every group.
                    if (pkgName.equals (detailInfo.getPkgName ()))
                    {
                        AntiharassLogger.logInfo ("DND", "delete dnd msg " + DndManager.getInstance().updateDndDetail (detailInfo));
                        details.remove();
                    }
                }
                
                if (list.isEmpty())
                {
                    iterator.remove();
                }
            }
            
            if (DndDetailAdapter.this.infoList.isEmpty())
            {
                DndDetailAdapter.this.contentListener.onEmptyContent ();
            }
            else
            {
                DndDetailAdapter.this.notifyDataSetChanged ();
            }
        }
        
        byte tmpMode = 0;
        // Same raw-type mapping as for call rows: 1..4 become 7..10, and anything else posts 0.
        switch (info.getGroupType())
        {
            case 1:
            {
                tmpMode = 7;
                break;
            }
            case 2:
            {
                tmpMode = 8;
                break;
            }
            case 3:
            {
                tmpMode = 9;
                break;
            }
            case 4:
            {
                tmpMode = 10;
                break;
            }
        }
        
        DndNotifier.notifyModeChange (tmpMode);
      }
    });
  }
  
  private void launchApp(String packageName) {
    if(!TextUtils.isEmpty(packageName)) {
      try {
        // getLaunchIntentForPackage returns null for a package with no launcher activity. The
        // resulting exception from setFlags is caught below and only logged.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e) {
        AntiharassLogger.logInfo ("DND", e.getMessage());
      }
    }
  }
  
  private void loadIcon(final ImageView imageIcon, String packageName) {
    // Without a host manager every row shows the default drawable.
    if(hostManager == null) {
      imageIcon.setImageResource(R.drawable.f5);
    } else {
      String innerUrl = "package_icon://" + packageName;
      hostManager.displayImageByImageLoader(imageIcon, innerUrl, packageName, new HostManagerDefine.IImageLoadCallBack() {
        @Override
        public final void onImageLoad(boolean isInnerImage, ImageView imageView, String packageName, String className, String imgUrl) {
          if(!isInnerImage) {
            imageIcon.setImageResource(R.drawable.f5);
          }
        }
      });
    }
  }
  
  private String formatTime(long time) {
    String timeText = "";
    long cur = System.currentTimeMillis();
    // The products fit in int: 7*24*3600*1000 is 604,800,000. The comparisons are strict. Example:
    // 2 days ago gives "一天前", while exactly 24 hours ago or any future time falls through to hours
    // and minutes.
    if(cur - time > (7*24*3600*1000)) {
      timeText = "一周前";
    } else if(cur - time > (3*24*3600*1000)) {
      timeText = "三天前";
    } else if(cur - time > (24*3600*1000)) {
      timeText = "一天前";
    } else {
      timeText = timeFormat.format(time);
    }
    
    return timeText;
  }
}
