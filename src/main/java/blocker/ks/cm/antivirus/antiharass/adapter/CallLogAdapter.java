/*
 * Binds a list of call-log row beans to row views and handles the actions on each row. Each bind
 * picks the row background, subtitle, label and status texts from the bean's contact name, the
 * class of its number and the spam tag returned by CallLogUtils.getDisplayName. In full mode it
 * also wires three per-row taps: a position callback, a block or unblock confirmation dialog that
 * writes to the rule store and reports stats, and a tap that marks the stored call item and passes
 * it to the CallItemListener. In simple mode the whole row opens the call detail activity through
 * openCallDetail instead. The row dialog and the blockEnabled flag are shared by all rows.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.caller.CallerInfoCache;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.telfirewall.NumberClassifier;
import blocker.com.alterel.security.callblock.ui.telfirewall.TelFirewallViewBean;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.components.CallLogUtils;
import blocker.ks.cm.antivirus.antiharass.components.CallLogViewPagerItemViewBean;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.antivirus.antiharass.ui.AntiharassCallDetailActivity;
import blocker.ks.cm.antivirus.common.colortransition.TimeFormatter;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;
import com.common.controls.dialog.DialogController;
import com.common.device.DisplayUtil;
import com.common.device.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 主要用于进入通话详情页面和加入黑名单
 */
public final class CallLogAdapter extends BaseAdapter
{
        /**
         * Row beans in display order. getCount, getItem, getView and the click handlers all read
         * this same list. setItems only swaps the reference, so rows are redrawn from a new list
         * only once notifyDataSetChanged runs.
         */
        List<CallLogViewPagerItemViewBean> items = null;
        
        /**
         * One dialog shared by all rows. Each bottom-row tap clears the buttons of the previous
         * dialog and then replaces it. The button handlers read this field rather than a local, so
         * they act on whichever dialog is current when they fire.
         */
        DialogController dialog = null;
        
        /**
         * Used only in simple mode, as the activity that starts the detail page for a result.
         */
        Activity activity;
        
        /**
         * Text placed before one of the three type labels in the count text. It is a string
         * resource with a space appended, resolved once in the constructor.
         */
        private String labelPrefix;
        /**
         * Label for tagType 2. It is also shown without the prefix for a blocked row whose tagType
         * is none of 1, 2 or 3.
         */
        private String labelTypeTwo;
        /**
         * Label for tagType 3.
         */
        private String labelTypeThree;
        /**
         * Label for tagType 1.
         */
        private String labelTypeOne;
        
        /**
         * Maximum width, in pixels, of the action text when a user tag is shown. It is converted
         * from 120 dp once, in the constructor.
         */
        private int narrowWidth;
        /**
         * Maximum width of the status text when it shows a plain tag name with no vote count (160
         * dp).
         */
        private int mediumWidth;
        /**
         * Maximum width of the status text when it shows the vote-count span (240 dp), which is
         * the widest of the three.
         */
        private int wideWidth;
        
        /**
         * Listener callback that's triggered when a call item of the list is updated.
         */
        CallItemListener infoListener;
        
        /**
         * 0 means full mode with the per-row action views wired. 1 is set only by enableSimpleMode
         * and is never reset.
         */
        private int simpleMode = 0;
        
        /**
         * Listener callback that's triggered when the call log button of an item is clicked.
         */
        PositionListener positionListener;
        
        /**
         * State of the toggle shown in the block dialog.
         */
        boolean blockEnabled = true;
        
        /**
         * Source of strings, colors and the dialog. The subtitle step checks it for null, but
         * other steps of getView use it without a check.
         */
        Context context;
        
        /**
         * First argument of every reportBlockPage call from this adapter. It is fixed at
         * construction: 1 if isFirstEnterInterceptPage was true then, otherwise 2.
         */
        byte sourceType = 1;
        
        /**
         * Created once from the constructor's context and reused for every row inflation.
         */
        private LayoutInflater inflater;
        
        /**
         * Constructor.
         * 
         * @param context
         * @param activity
         * @param list
         * @param listener
         */
        public CallLogAdapter(final Context context, final Activity activity, final List<CallLogViewPagerItemViewBean> list,
                final CallItemListener listener)
        {
                // Strings, colors and widths below all come from this context, so it must be
                // non-null.
                this.context = context;
                // The inflater is taken here, once, rather than on every getView call.
                this.inflater = LayoutInflater.from(context);
                // The icon-frame tap calls this listener without a null check whenever a stored
                // call is found, so a listener must be supplied if the full mode is used.
                this.infoListener = listener;
                
                this.items = list;
                this.activity = activity;
                
                // The label strings are resolved once here, so a change of locale while the
                // adapter lives does not update them.
                labelPrefix = this.context.getString(R.string.eo) + " ";
                labelTypeTwo = this.context.getString(R.string.ep);
                labelTypeThree = this.context.getString(R.string.er);
                labelTypeOne = this.context.getString(R.string.eq);
                
                // The three widths are converted to pixels for this context's display once and
                // reused for every row.
                narrowWidth = DisplayUtil.dp2px(context, 120.0F);
                mediumWidth = DisplayUtil.dp2px(context, 160.0F);
                wideWidth = DisplayUtil.dp2px(context, 240.0F);
                sourceType =
                        AntiharassSettings.isFirstEnterInterceptPage() ? (byte) 1
                                : (byte) 2;
                
        }
        
        /**
         * May be null. The separator tap checks for null before calling it and still reports the
         * tap to stats.
         */
        public final void setPositionListener(final PositionListener listener)
        {
                positionListener = listener;
        }
        
        /**
         * Call this before the first rows are inflated. The divider margin is zeroed only when a
         * row view is created, while the row click and the hidden content layout are applied on
         * every bind.
         */
        public final void enableSimpleMode()
        {
                simpleMode = 1;
        }
        
        /**
         * Replaces the backing list without refreshing. Handlers bound earlier still capture their
         * bean and position, and the icon-frame handler re-reads the new list with a bounds check.
         */
        public final void setItems(final List<CallLogViewPagerItemViewBean> list)
        {
                this.items = list;
        }
        
        // from interface BaseAdapter
        
        @Override
        public final int getCount()
        {
                // Requires a non-null list. Every row of the ListView comes from this count.
                return this.items.size();
        }
        
        @Override
        public final Object getItem(final int position)
        {
                // Returns the bean at that position. An out-of-range position throws, as List.get
                // does.
                return this.items.get(position);
        }
        
        @Override
        public final long getItemId(final int position)
        {
                // The row id is just the position, so an id changes whenever items before it are
                // added or removed.
                return position;
        }
        
        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent)
        {
                // Holds the child views found once per inflated row, so rebinding a recycled row
                // skips findViewById.
                CallDetailViewHolder holder;
                
                // code to create or reuse the views
                if(convertView == null)
                {
                        // create layout from XML resource
                        convertView = this.inflater.inflate(R.layout.cf, null);
                        ViewUtil.applyAccessibilityDelegate(convertView);
                        // prepare the view holder pattern
                        holder = new CallDetailViewHolder();
                        // All lookups happen only on inflation. The casts assume the layout's view
                        // types match these fields.
                        holder.titleText = (TextView)convertView.findViewById(R.id.od);
                        holder.subtitleText = (TextView)convertView.findViewById(R.id.o7);
                        holder.timeText = (TextView)convertView.findViewById(R.id.o9);
                        holder.countText = (TextView)convertView.findViewById(R.id.o_);
                        holder.statusText = (TextView)convertView.findViewById(R.id.oa);
                        holder.actionText = (TextView)convertView.findViewById(R.id.ob);
                        holder.labelText = (TextView)convertView.findViewById(R.id.oe);
                        
                        holder.container = (RelativeLayout)convertView.findViewById(R.id.o6);
                        holder.divider = convertView.findViewById(R.id.ia);
                        // The divider is assumed to sit in a RelativeLayout. Its left margin is
                        // removed only for rows inflated while simple mode is on.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.divider.getLayoutParams();
                        if(simpleMode == 1)
                        {
                                lp.leftMargin = 0;
                        }
                        holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.of);
                        holder.separatorView = convertView.findViewById(R.id.og);
                        holder.bottomView = convertView.findViewById(R.id.oh);
                        holder.badgeText = (TextView)convertView.findViewById(R.id.oj);
                        holder.iconView = (ImageView)convertView.findViewById(R.id.oi);
                        holder.iconFrame = convertView.findViewById(R.id.ok);
                        
                        // associate the holder with the view for later reuse
                        convertView.setTag(holder);
                }
                else
                {
                        // A recycled row always carries the holder set when it was inflated,
                        // because every inflated row gets one.
                        holder = (CallDetailViewHolder)convertView.getTag();
                        
                }
                
                // apply content
                final CallLogViewPagerItemViewBean bean = items.get(position);
                if(bean != null) // 为null会出现空指针的异常
                {
                        TextView titleView = holder.titleText;
                        // The relative time is written only while the title is not GONE. Nothing
                        // in this adapter changes that visibility.
                        if(titleView.getVisibility() != View.GONE)
                        {
                                titleView.setText(TimeFormatter.formatRelativeTime(bean.timeStamp));
                        }
                        
                        TextView labelView = holder.labelText;
                        // Visibility is set on both branches so that a recycled row does not keep
                        // the previous row's location.
                        if(TextUtils.isEmpty(bean.location))
                        {
                                labelView.setVisibility(View.GONE);
                        }
                        else
                        {
                                labelView.setVisibility(View.VISIBLE);
                                labelView.setText(bean.location);
                        }
                        
                        // background of the item depends on the tag of the number
                        int backgroundRes = R.drawable.a4;
                        // Background chain. With no displayable info it is a5. With a contact
                        // name, or a hidden, unknown or special number, it stays a4. Otherwise an
                        // empty tag gives a5, a fraud, harassment or advertisement tag gives a3,
                        // and any other tag gives a4. For example, an unnamed ordinary number
                        // tagged as delivery gives a4.
                        if(!CallLogUtils.hasDisplayableInfo(bean))
                        {
                                backgroundRes = R.drawable.a5;
                        }
                        else if(TextUtils.isEmpty(bean.name))
                        {
                                boolean hidden = NumberClassifier.isHiddenNumber(bean.number);
                                boolean unknown = NumberClassifier.isUnknownNumber(bean.number);
                                if(!hidden && !unknown && !NumberClassifier.isSpecialNumber(bean.number))
                                {
                                        String tagName = CallLogUtils.getDisplayName(bean);
                                        if(TextUtils.isEmpty(tagName))
                                        {
                                                backgroundRes = R.drawable.a5;
                                        }
                                        else if(SpamKeywords.isFraudTag(tagName) || SpamKeywords.isHarassmentTag(tagName))
                                        {
                                                backgroundRes = R.drawable.a3;
                                        }
                                        else if(SpamKeywords.isAgencyTag(tagName) || SpamKeywords.isDeliveryTag(tagName)
                                                || SpamKeywords.isTaxiTag(tagName))
                                        {
                                                backgroundRes = R.drawable.a4;
                                        }
                                        else if(SpamKeywords.isAdvertisementTag(tagName))
                                        {
                                                backgroundRes = R.drawable.a3;
                                        }
                                        else
                                        {
                                                backgroundRes = R.drawable.a4;
                                        }
                                }
                        }
                        // Set on every bind, so recycled rows never keep an old background.
                        holder.container.setBackgroundResource(backgroundRes);
                        
                        // subtitle describing the kind of the number
                        if(context != null)
                        {
                                // Subtitle chain. The default ny stays when there is no
                                // displayable info, when a contact name exists, or when the tag
                                // matches none of the six checks. Hidden or unknown numbers give
                                // mv and special numbers give mw. A fraud tag takes precedence
                                // over harassment, then agency, delivery, taxi and advertisement.
                                int subtitleRes = R.string.ny;
                                if(CallLogUtils.hasDisplayableInfo(bean) && TextUtils.isEmpty(bean.name))
                                {
                                        boolean hidden = NumberClassifier.isHiddenNumber(bean.number);
                                        boolean unknown = NumberClassifier.isUnknownNumber(bean.number);
                                        if(hidden || unknown)
                                        {
                                                subtitleRes = R.string.mv;
                                        }
                                        else if(NumberClassifier.isSpecialNumber(bean.number))
                                        {
                                                subtitleRes = R.string.mw;
                                        }
                                        else
                                        {
                                                String tagName = CallLogUtils.getDisplayName(bean);
                                                if(!TextUtils.isEmpty(tagName))
                                                {
                                                        if(SpamKeywords.isFraudTag(tagName))
                                                        {
                                                                subtitleRes = R.string.nn;
                                                        }
                                                        else if(SpamKeywords.isHarassmentTag(tagName))
                                                        {
                                                                subtitleRes = R.string.no;
                                                        }
                                                        else if(SpamKeywords.isAgencyTag(tagName))
                                                        {
                                                                subtitleRes = R.string.nc;
                                                        }
                                                        else if(SpamKeywords.isDeliveryTag(tagName))
                                                        {
                                                                subtitleRes = R.string.nm;
                                                        }
                                                        else if(SpamKeywords.isTaxiTag(tagName))
                                                        {
                                                                subtitleRes = R.string.o4;
                                                        }
                                                        else if(SpamKeywords.isAdvertisementTag(tagName))
                                                        {
                                                                subtitleRes = R.string.np;
                                                        }
                                                }
                                        }
                                }
                                // The subtitle is written on every bind, which overwrites recycled
                                // text.
                                holder.subtitleText.setText(context.getString(subtitleRes));
                        }
                        
                        if(bean != null)
                        {
                                
                                // All four texts are cleared first, because the branches below
                                // fill only some of them and a recycled row would otherwise show
                                // the previous row's values.
                                holder.timeText.setText("");
                                holder.countText.setText("");
                                holder.statusText.setText("");
                                holder.actionText.setText("");
                                
                                // Hidden by default and shown only by the branches below. For
                                // example, tagType 3 gives labelPrefix followed by labelTypeThree.
                                holder.countText.setVisibility(View.GONE);
                                if(bean.tagType == 2)
                                {
                                        holder.countText.setText(labelPrefix + labelTypeTwo);
                                        holder.countText.setVisibility(View.VISIBLE);
                                }
                                else if(bean.tagType == 3)
                                {
                                        holder.countText.setText(labelPrefix + labelTypeThree);
                                        holder.countText.setVisibility(View.VISIBLE);
                                }
                                else if(bean.tagType == 1)
                                {
                                        holder.countText.setText(labelPrefix + labelTypeOne);
                                        holder.countText.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                        // With no known tagType, a blocked number still gets the
                                        // bare tagType-2 label with no prefix, and an unblocked
                                        // one leaves the count text hidden.
                                        if(bean.isBlocked)
                                        {
                                                holder.countText.setText(labelTypeTwo);
                                                holder.countText.setVisibility(View.VISIBLE);
                                        }
                                }
                                
                                // A named contact shows the name as the main line and the number
                                // below it in the neutral color, with no action text.
                                if(!TextUtils.isEmpty(bean.name))
                                {
                                        holder.timeText.setText(bean.name);
                                        holder.statusText.setText(bean.number);
                                        holder.statusText.setTextColor(context.getResources().getColor(R.color.bs));
                                        holder.actionText.setVisibility(View.GONE);
                                }
                                else
                                {
                                        // Unnamed numbers show the number as the main line. The
                                        // second line comes from the tag name, the vote count or a
                                        // user tag.
                                        holder.timeText.setText(bean.number);
                                        String str = CallLogUtils.getDisplayName(bean);
                                        // No tag: the second line shows the fixed string dg in the
                                        // neutral color.
                                        if(TextUtils.isEmpty(str))
                                        {
                                                holder.statusText.setText(context.getString(R.string.dg));
                                                holder.statusText.setTextColor(context.getResources().getColor(R.color.bs));
                                        }
                                        else
                                        {
                                                holder.statusText.setText(str);
                                                int colorRes;
                                                // The same lookup is repeated here. Fraud,
                                                // harassment and advertisement tags get color bv and
                                                // every other tag gets bs. colorRes is reused below
                                                // for the action text.
                                                String colorTagName = CallLogUtils.getDisplayName(bean);
                                                if(TextUtils.isEmpty(colorTagName))
                                                {
                                                        colorRes = R.color.bs;
                                                }
                                                else if(SpamKeywords.isFraudTag(colorTagName)
                                                        || SpamKeywords.isHarassmentTag(colorTagName)
                                                        || SpamKeywords.isAdvertisementTag(colorTagName))
                                                {
                                                        colorRes = R.color.bv;
                                                }
                                                else
                                                {
                                                        colorRes = R.color.bs;
                                                }
                                                holder.statusText.setTextColor(context.getResources().getColor(colorRes));
                                                
                                                // vote count of the first cloud tag followed by the tag name
                                                Spanned spanString = null;
                                                if(!TextUtils.isEmpty(bean.number) && context != null)
                                                {
                                                        // Finds the vote count of the first default cloud
                                                        // tag of the cached caller info. voteCount is -1
                                                        // when the cache entry, its search response, its tag
                                                        // list or its first tag is missing or the list is
                                                        // empty, so no span is built.
                                                        CallerInfo callerInfo = CallerInfoCache.getCached(bean.number);
                                                        QuerySearchTask.SearchResponse response;
                                                        List<Tag> tags;
                                                        Tag tag;
                                                        int voteCount;
                                                        if(callerInfo != null && (response = callerInfo.searchResponse) != null
                                                                && (tags = response.defaultTags) != null && tags.size() > 0
                                                                && (tag = tags.get(0)) != null)
                                                        {
                                                                voteCount = tag.vote;
                                                        }
                                                        else
                                                        {
                                                                voteCount = -1;
                                                        }
                                                        // Only a positive count builds a span. A count of 0
                                                        // or -1 leaves spanString null and falls to the
                                                        // plain-tag branch.
                                                        if(voteCount > 0)
                                                        {
                                                                String tagName = CallLogUtils.getDisplayName(bean);
                                                                if(!TextUtils.isEmpty(tagName))
                                                                {
                                                                        // For example, 12 votes on a fraud tag render as
                                                                        // "12" plus string dk, a space, then the tag name in
                                                                        // #ff7673. A tag outside the fraud, harassment and
                                                                        // advertisement groups uses #9d9d9d instead.
                                                                        String countStr = voteCount + context.getString(R.string.dk);
                                                                        if(!SpamKeywords.isFraudTag(tagName)
                                                                                && !SpamKeywords.isHarassmentTag(tagName)
                                                                                && !SpamKeywords.isAdvertisementTag(tagName))
                                                                        {
                                                                                spanString = Html.fromHtml(countStr
                                                                                        + " <font color='#9d9d9d'>" + tagName + "</font>");
                                                                        }
                                                                        else
                                                                        {
                                                                                spanString = Html.fromHtml(countStr
                                                                                        + " <font color='#ff7673'>" + tagName + "</font>");
                                                                        }
                                                                }
                                                        }
                                                }
                                                
                                                // A user tag wins over the vote span. The status
                                                // line shows the fixed string dl, and the tag text
                                                // moves to the action text, capped at the narrow
                                                // width and using the tag color.
                                                if(!TextUtils.isEmpty(bean.userTagName))
                                                {
                                                        holder.statusText.setText(context.getString(R.string.dl));
                                                        holder.statusText.setTextColor(context.getResources().getColor(R.color.bs));
                                                        holder.actionText.setVisibility(View.VISIBLE);
                                                        holder.actionText.setMaxWidth(narrowWidth);
                                                        holder.actionText.setText(str);
                                                        holder.actionText.setTextColor(context.getResources().getColor(colorRes));
                                                }
                                                else if(spanString != null)
                                                {
                                                        // The span carries its own font colors, so the base
                                                        // status color is reset to neutral and the width is
                                                        // widened to fit the count.
                                                        holder.statusText.setText(spanString);
                                                        holder.actionText.setVisibility(View.GONE);
                                                        holder.statusText.setTextColor(context.getResources().getColor(R.color.bs));
                                                        holder.statusText.setMaxWidth(wideWidth);
                                                }
                                                else
                                                {
                                                        // A plain tag name with no votes keeps the tag color
                                                        // from above, limited to the medium width.
                                                        holder.actionText.setVisibility(View.GONE);
                                                        holder.statusText.setMaxWidth(mediumWidth);
                                                }
                                        }
                                }
                        }
                        
                        // Full mode: the badge and icon reflect the block state. New listeners
                        // replace the old ones on every bind, each capturing this bind's position
                        // and bean.
                        if(simpleMode != 1) // not simple mode
                        {
                                // apply content
                                if(bean.isBlocked)
                                {
                                        // set blocked label text
                                        holder.badgeText.setText(context.getString(R.string.c4));
                                        holder.iconView.setImageResource(R.drawable.fg);
                                }
                                else
                                {
                                        // set unblock label text
                                        holder.badgeText.setText(context.getString(R.string.c0));
                                        holder.iconView.setImageResource(R.drawable.fe);
                                }
                                
                                // setup views and listeners if neccessary
                                holder.separatorView.setOnClickListener(new OnClickListener()
                                {
                                        @Override
                                        public void onClick(final View view)
                                        {
                                                // The stats report is sent whether or not a position
                                                // listener is set.
                                                if(positionListener != null)
                                                {
                                                        positionListener.onPositionClicked(position);
                                                }
                                                
                                                // 3 records a tap on the separator view.
                                                TelFirewallStats.reportBlockPage(sourceType, (byte) 3);
                                        }
                                        
                                });
                                
                                // Opens the block or unblock confirmation for this row's bean. It
                                // only configures the dialog and changes nothing until the
                                // positive button is tapped.
                                holder.bottomView.setOnClickListener(new OnClickListener()
                                {
                                        @Override
                                        public void onClick(final View view)
                                        {
                                                // only fires if bean is not null
                                                if(bean != null)
                                                {
                                                        
                                                        final CallLogViewPagerItemViewBean dialogBean = bean;
                                                        
                                                        if(dialog != null)
                                                        {
                                                                // Clears the dialog left over from an earlier tap
                                                                // before the field is replaced.
                                                                dialog.clearButtons();
                                                        }
                                                        
                                                        dialog = new DialogWrapper(context, 14);
                                                        
                                                        if(dialogBean.isBlocked)
                                                        {
                                                                // show unblock dialog
                                                                dialog.setWindowGravity(R.string.pd);
                                                        }
                                                        else
                                                        {
                                                                // show block dialog
                                                                dialog.setWindowGravity(R.string.pa);
                                                                // Only the block dialog inflates the notification
                                                                // toggle. It starts checked, which matches
                                                                // blockEnabled being reset to true when the dialog
                                                                // is set up.
                                                                View layout = LayoutInflater.from(context).inflate(R.layout.cg, null);
                                                                dialog.setCustomView(layout);
                                                                final ToggleButton toggle = (ToggleButton)layout.findViewById(R.id.ol);
                                                                toggle.setChecked(true);
                                                                toggle.setOnClickListener(new OnClickListener()
                                                                {
                                                                        @Override
                                                                        public void onClick(final View view)
                                                                        {
                                                                                // The toggle writes the shared flag. The positive
                                                                                // button reads it later to set the CallInfo status,
                                                                                // the dialog report and SmsRuleStore.initialized.
                                                                                blockEnabled = toggle.isChecked();
                                                                        }
                                                                });
                                                        }
                                                        // The same theme, height and top icon apply to both
                                                        // the block and the unblock dialog.
                                                        dialog.setThemeResource(R.string.oy);
                                                        dialog.setHeightResource(4);
                                                        dialog.setTopIconResource(R.string.ox);
                                                        
                                                        dialog.setPositiveButtonListener(new OnClickListener()
                                                        {
                                                                @Override
                                                                public void onClick(final View view)
                                                                {
                                                                        // Runs once per confirmation. The branch is chosen
                                                                        // from the bean's state at tap time, and the bean's
                                                                        // flag is flipped in place so the redraw below shows
                                                                        // the new badge.
                                                                        dialog.clearButtons();
                                                                        
                                                                        // Switches between the dialogs according to the current
                                                                        // block state
                                                                        if(dialogBean.isBlocked)
                                                                        {
                                                                                // Unblock the number and report it
                                                                                dialogBean.isBlocked = false;
                                                                                
                                                                                RuleStore rc = SmsSessionState.obtain().getResult();
                                                                                if(rc != null)
                                                                                {
                                                                                        rc.isBlocked(dialogBean.number);
                                                                                }
                                                                                
                                                                                // The first argument is 2 for unblock and 1 for
                                                                                // block. The number is sent with the report.
                                                                                TelFirewallStats.reportBlacklist((byte) 2, dialogBean.number,
                                                                                        (byte) 3);
                                                                                // show toast
                                                                                Toast.makeText(
                                                                                        AntiharassApplication.getContext(),
                                                                                        AntiharassApplication.getContext().getText(R.string.dm),
                                                                                        Toast.LENGTH_LONG).show();
                                                                        }
                                                                        else
                                                                        {
                                                                                // Block the number and report it
                                                                                dialogBean.isBlocked = true;
                                                                                // The flag is read at confirmation, after any toggle
                                                                                // taps. Its value is true unless the toggle was
                                                                                // switched off after the dialog opened.
                                                                                boolean showNotification = blockEnabled;
                                                                                
                                                                                // If the rule store is not available, the bean is
                                                                                // still marked blocked and the stats are still sent,
                                                                                // but no rule is added.
                                                                                RuleStore rc = SmsSessionState.obtain().getResult();
                                                                                if(rc != null)
                                                                                {
                                                                                        // The stored name prefers the contact name, then the
                                                                                        // tag name, and otherwise stays empty.
                                                                                        String name = "";
                                                                                        if(!TextUtils.isEmpty(dialogBean.name))
                                                                                        {
                                                                                                name = dialogBean.name;
                                                                                        }
                                                                                        else if(!TextUtils.isEmpty(CallLogUtils
                                                                                                .getDisplayName(dialogBean)))
                                                                                        {
                                                                                                name = CallLogUtils.getDisplayName(dialogBean);
                                                                                        }
                                                                                        // status becomes 1 when the toggle is on and 0 when
                                                                                        // it is off. For example, a block confirmed with the
                                                                                        // toggle untouched stores status 1.
                                                                                        CallInfo info =
                                                                                                new CallInfo(dialogBean.number, name, "2");
                                                                                        info.status = showNotification ? 1 : 0;
                                                                                        rc.addCallback(info);
                                                                                }
                                                                                
                                                                                TelFirewallStats.reportBlacklist((byte) 1, dialogBean.number,
                                                                                        (byte) 3);
                                                                                // The third argument is 3 when the toggle is on and
                                                                                // 4 when it is off.
                                                                                TelFirewallStats.reportDialog((byte) 2, (byte) 2,
                                                                                        blockEnabled ? 3 : 4);
                                                                                
                                                                                Toast.makeText(
                                                                                        AntiharassApplication.getContext(),
                                                                                        AntiharassApplication.getContext().getText(R.string.de),
                                                                                        Toast.LENGTH_LONG).show();
                                                                                // Runs only on the block path, after the toast.
                                                                                NightModeHelper.start(context);
                                                                        }
                                                                        // A static flag shared beyond this adapter. It is
                                                                        // written on both paths; on unblock, blockEnabled
                                                                        // still holds its reset value of true unless a block
                                                                        // dialog's toggle changed it.
                                                                        SmsRuleStore.initialized = blockEnabled;
                                                                        // refresh adapter
                                                                        CallLogAdapter.this.notifyDataSetChanged();
                                                                }
                                                        });
                                                        
                                                        // cancel button
                                                        dialog.setOnClickListener(new OnClickListener()
                                                        {
                                                                @Override
                                                                public void onClick(final View view)
                                                                {
                                                                        // Cancel clears the dialog's buttons and changes no
                                                                        // state.
                                                                        dialog.clearButtons();
                                                                }
                                                        });
                                                        // The open report and the reset of blockEnabled
                                                        // follow this call.
                                                        dialog.clearContent();
                                                        
                                                        // report analysis data
                                                        TelFirewallStats.reportDialog((byte) 2, (byte) 1, 0);
                                                        
                                                        // reset the notification toggle state
                                                        blockEnabled = true;
                                                }
                                                
                                                // This uses the bean's state at the time of the tap,
                                                // before any confirmation: 5 if it is already
                                                // blocked, 4 if not.
                                                if(bean.isBlocked)
                                                {
                                                        TelFirewallStats.reportBlockPage(sourceType, (byte) 5);
                                                }
                                                else
                                                {
                                                        TelFirewallStats.reportBlockPage(sourceType, (byte) 4);
                                                }
                                                
                                        }
                                        
                                });
                                
                                // Marks the stored call for this row and notifies the listener.
                                holder.iconFrame.setOnClickListener(new OnClickListener()
                                {
                                        @Override
                                        public void onClick(final View v)
                                        {
                                                // Re-checks the index against the current list,
                                                // since setItems may have replaced the list after
                                                // this row was bound.
                                                if(!items.isEmpty() && position < items.size())
                                                {
                                                        CallLogViewPagerItemViewBean bean = items.get(position);
                                                        // Looks the call up by number, so all stored entries
                                                        // are matched by number rather than by position.
                                                        // When no call is found, nothing is marked but the
                                                        // tap is still reported.
                                                        CallItemInfo call =
                                                                CallLogDataStore.getInstance().getCallByNumber(bean.number);
                                                        if(call != null)
                                                        {
                                                                // markFlags is set to 1 on the stored object, then
                                                                // the listener receives that same object.
                                                                call.markFlags = 1;
                                                                // notify the listener about the updated item
                                                                infoListener.onCallItemUpdated(call);
                                                        }
                                                        
                                                        // 6 records a tap on the icon frame.
                                                        TelFirewallStats.reportBlockPage(sourceType, (byte) 6);
                                                }
                                        }
                                });
                                
                        }
                }
                
                // Simple mode: the whole row opens the detail page and the action row is hidden.
                // This is applied on every bind, so recycled rows stay consistent.
                if(simpleMode == 1)
                {
                        // simple mode, clicking the item opens the call detail page
                        convertView.setOnClickListener(new View.OnClickListener()
                        {
                                
                                @Override
                                public void onClick(final View arg0)
                                {
                                        // Reads the list at tap time rather than the bean bound
                                        // earlier.
                                        openCallDetail(items.get(position), activity);
                                        CheatBlockMainpageReport.reportMainpage((byte) 8, (byte) 2);
                                }
                        });
                        
                        // hide the action row
                        if(holder.contentLayout != null)
                        {
                                // The null check allows layouts without this view.
                                holder.contentLayout.setVisibility(View.GONE);
                        }
                }
                // Returned with its holder attached, so ListView can pass it back as convertView.
                return convertView;
        }
        
        /**
         * Opens the detail page for a specific call item.
         * 
         * @param bean
         *            The call item that should be displayed on the detail page
         * @param activity
         *            The current activity
         */
        public static void openCallDetail(final CallLogViewPagerItemViewBean bean, final Activity activity)
        {
                // A null bean starts nothing. A non-null activity is required, since it creates
                // the intent and starts the activity.
                if(bean != null)
                {
                        // Copies the bean's fields into the detail view bean, with the block state
                        // as the intercepted flag and the status as the number type.
                        TelFirewallViewBean detailsItem = new TelFirewallViewBean();
                        detailsItem.setHome(bean.location);
                        detailsItem.setName(bean.name);
                        detailsItem.setNumber(bean.number);
                        detailsItem.setRecordDuring(bean.callTime);
                        detailsItem.setRecordTag(bean.callType);
                        detailsItem.setIntercepted(bean.isBlocked);
                        detailsItem.setNumberType(bean.status);
                        detailsItem.setUserTagName(bean.userTagName);
                        detailsItem.setCloudTagName(bean.cloudTagName);
                        detailsItem.setLocalTagName(bean.localTagName);
                        
                        long time = bean.timeStamp;
                        // The pattern letters M and d give the month and day without zero padding,
                        // and HH:mm gives 24-hour time. For example, a call at 9:07 on 5 March
                        // gives month 3, day 5 and 09:07. The pattern uses the default locale.
                        detailsItem.setCallTime(new SimpleDateFormat("M\u6708d\u65e5 HH:mm").format(new Date(time)));
                        
                        // create new intent and add selected list entry
                        Intent intent = new Intent(activity, AntiharassCallDetailActivity.class);
                        
                        // Both the converted view bean and the original row bean are sent. The
                        // detail activity reads them under these two keys.
                        intent.putExtra("extra_call_log_item", detailsItem);
                        // The row bean is sent as an extra as well, so it must be a type that
                        // Intent extras accept.
                        intent.putExtra("extra_call_log_item_1", bean);
                        // start the detail activity
                        activity.startActivityForResult(intent, 9);
                        
                }
        }
        
}
