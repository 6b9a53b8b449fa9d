/*
 * Backs a list of intercepted SMS records: each row shows the record's number, time and a message
 * summary that depends on its read state, and each row wires three actions. Tapping a row either
 * expands it and marks the record read, or, in selection mode, opens the SMS page instead. The
 * action button either lifts a block through a dialog or opens a block dialog whose callbacks
 * remove matching records from the shared list. The delete button removes the record once its
 * dialog is dismissed. All rows share selectedPosition, so at most one row is expanded, and each
 * list change ends with notifyDataSetChanged so rows rebind with current positions.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import android.content.Context;
import android.text.Html;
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

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageDetailReport;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.util2.SmsRuleMatcher;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.telfirewall.check.CallCheckManager;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.components.RefreshListener;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.numbers.NumberMatcher;
import blocker.ks.cm.antivirus.antiharass.smsblock.BlockCallback;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockDialogs;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BlockListAdapter3 extends BaseAdapter {
   Context context;
   /**
    * The caller's list is held by reference, not copied, and the block and delete callbacks remove
    * records from it in place, so the caller's list shrinks too.
    */
   List<SmsRecord> records;
   /**
    * Index of the single expanded row, or -1 when no row is expanded.
    */
   int selectedPosition = -1;
   private LayoutInflater inflater;
   RefreshListener changeListener;
   /**
    * Holds the most recent unblock dialog, so the next action tap can clear its buttons before the
    * field is replaced.
    */
   DialogWrapper dialog = null;
   /**
    * Filled from NumberMatcher in the constructor; the unblock confirmation removes the unblocked
    * number from this set.
    */
   Set<String> blockedNumbers = null;
   /**
    * Starts at 0 and becomes 1 once enableSelectionMode runs. A value of 1 hides row dividers and
    * sends row taps to the SMS page instead of expanding the row.
    */
   int selectionMode = 0;
   /**
    * Scene code sent with each TelFirewallStats block-page report from this adapter. It is 1 when
    * AntiharassSettings says this is the first visit to the intercept page, otherwise 2, and is
    * set once in the constructor.
    */
   byte scene = 1;

   public BlockListAdapter3(Context context, List<SmsRecord> list) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.records = list;
      this.blockedNumbers = NumberMatcher.getBlockedNumbers();
      if (!AntiharassSettings.isFirstEnterInterceptPage()) {
         this.scene = (byte)2;
      } else {
         this.scene = (byte)1;
      }

   }

   /**
    * Rows pick up the change only when getView runs for them again; this method does not call
    * notifyDataSetChanged.
    */
   public final void enableSelectionMode() {
      this.selectionMode = 1;
   }

   public final void setChangeListener(RefreshListener listener) {
      this.changeListener = listener;
   }

   /**
    * The list is read live, so records removed by the callbacks are reflected in the count on the
    * next layout pass.
    */
   public final int getCount() {
      return this.records.size();
   }

   public final Object getItem(int position) {
      return this.records.get(position);
   }

   /**
    * Ids are positions, so they shift after a removal and do not identify a record.
    */
   public final long getItemId(int position) {
      return (long)position;
   }

   /**
    * Every call rebinds all listeners, so each handler's captured position and record fields match
    * the data the row was last bound to.
    */
   public final View getView(final int position, View convertView, ViewGroup parent) {
      final ViewHolder2 holder;
      // A new row is inflated with a null parent and its child views are cached in a ViewHolder2
      // tag, so recycled rows skip findViewById.
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.a9, (ViewGroup)null);
         holder = new ViewHolder2();
         holder.container = (RelativeLayout)convertView.findViewById(R.id.gz);
         holder.nameView = (TextView)convertView.findViewById(R.id.h1);
         holder.numberView = (TextView)convertView.findViewById(R.id.h2);
         holder.timeView = (TextView)convertView.findViewById(R.id.h3);
         holder.typeIcon = (ImageView)convertView.findViewById(R.id.h7);
         holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.h5);
         holder.actionText = (TextView)convertView.findViewById(R.id.b5);
         holder.actionIcon = (ImageView)convertView.findViewById(R.id.b4);
         holder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.h6);
         holder.deleteText = (TextView)convertView.findViewById(R.id.b7);
         holder.divider = convertView.findViewById(R.id.h4);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder2)convertView.getTag();
      }

      // No branch ever makes the divider visible again, so in selection mode every bound row keeps
      // it hidden.
      if (this.selectionMode == 1) {
         holder.divider.setVisibility(View.GONE);
      }

      SmsRecord record = this.records.get(position);
      if (record != null) {
         // nameView receives the number and numberView receives the time.
         holder.nameView.setText(record.number);
         holder.nameView.setTextColor(this.context.getResources().getColor(R.color.a2));
         holder.numberView.setText(record.time);
         holder.numberView.setTextColor(this.context.getResources().getColor(R.color.z));
         // Each type picks a pair of strings: readState 0 selects the first, any other value the
         // second. Only type 2 shows the type icon.
         // The formatted string is parsed as HTML; the message body is escaped so its own angle
         // brackets stay text.
         String content = TextUtils.htmlEncode(String.valueOf(record.content));
         if (record.type == 0) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.d3:R.string.d2, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 2) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.cz:R.string.cy, new Object[]{content})));
            holder.typeIcon.setVisibility(View.VISIBLE);
         } else if (record.type == 1) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.cu:R.string.ct, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 3) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.cw:R.string.cv, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 4) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.d1:R.string.d0, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 5) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.bz:R.string.by, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 6) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.bv:R.string.bu, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 7) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.bx:R.string.bw, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 8) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.c6:R.string.c5, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         } else if (record.type == 9) {
            holder.timeView.setText(Html.fromHtml(this.context.getResources().getString(record.readState == 0?R.string.db:R.string.da, new Object[]{content})));
            holder.typeIcon.setVisibility(View.GONE);
         }
      }

      // The expanded row gets the highlighted background and up to 20 lines of message; every
      // other row is clipped to 2 lines. Both branches are needed so a recycled view does not
      // carry a highlight over to another position.
      if (this.selectedPosition == position) {
         holder.container.setBackgroundResource(R.color.a1);
         holder.timeView.setMaxLines(20);
      } else {
         holder.container.setBackgroundResource(R.color.a0);
         holder.timeView.setMaxLines(2);
      }

      holder.container.setOnClickListener(new OnClickListener() {
         public final void onClick(View view) {
            TelFirewallStats.reportBlockPage(BlockListAdapter3.this.scene, (byte)8);
            // In selection mode the tap only reports and navigates; selection and read state stay
            // untouched.
            if (BlockListAdapter3.this.selectionMode == 1) {
               CheatBlockMainpageReport.reportMainpage((byte)11, (byte)2);
               Hold1Activity.gotoSmsPage(BlockListAdapter3.this.context);
            } else {
               // Example: with selectedPosition 3, tapping row 3 sets it to -1 and collapses the
               // row; tapping row 5 sets it to 5, and row 3 collapses when it rebinds.
               if (BlockListAdapter3.this.selectedPosition == position) {
                  BlockListAdapter3.this.selectedPosition = -1;
               } else {
                  BlockListAdapter3.this.selectedPosition = position;
               }

               if (BlockListAdapter3.this.records != null && BlockListAdapter3.this.records.size() > 0) {
                  // Only an unread record (readState 0) is written to storage. The in-memory flag
                  // is changed first so the rebind below shows the read variant of the string.
                  if (((SmsRecord)BlockListAdapter3.this.records.get(position)).readState == 0) {
                     ((SmsRecord)BlockListAdapter3.this.records.get(position)).readState = 1;
                     BlockListAdapter3.markAsRead((SmsRecord)BlockListAdapter3.this.records.get(position));
                  }

                  BlockListAdapter3.this.notifyDataSetChanged();
               }
            }

         }
      });
      // These are copied into final locals for the listeners below; callerName holds
      // record.content.
      final String phoneNumber = record.number;
      final String callerName = record.content;
      final String lookupKey = record.lookupKey;
      // The number counts as blocked only when the session result, its settings and a
      // getInterceptSms result of 1 are all present; every other path leaves it false.
      boolean isBlocked = false;
      RuleStore ruleStore = SmsSessionState.obtain().getResult();
      if (ruleStore != null) {
         BlacklistStore blacklistStore = ruleStore.getSettings();
         if (blacklistStore != null) {
            if (blacklistStore.getInterceptSms(new CallInfo(phoneNumber, "")) == 1) {
               isBlocked = true;
            } else {
               isBlocked = false;
            }
         } else {
            isBlocked = false;
         }
      } else {
         isBlocked = false;
      }

      if (isBlocked) {
         holder.actionText.setText(AntiharassApplication.getContext().getString(R.string.dn));
         holder.actionIcon.setImageResource(R.drawable.fg);
      } else {
         holder.actionText.setText(AntiharassApplication.getContext().getString(R.string.df));
         holder.actionIcon.setImageResource(R.drawable.g7);
      }

      // Final copy so the anonymous listener can capture the value; isBlocked is reassigned, so it
      // cannot be captured directly.
      final boolean blockedNow = isBlocked;
      holder.actionLayout.setOnClickListener(new OnClickListener() {
         public final void onClick(View view) {
            // Clears the buttons of any earlier dialog before the field is reused or reassigned.
            if (BlockListAdapter3.this.dialog != null) {
               BlockListAdapter3.this.dialog.clearButtons();
            }

            // Unblock path. The dialog's positive button clears the number's flag in
            // CallCheckManager, removes it from blockedNumbers, reports, shows a toast and rebinds
            // so the action label switches back to the block wording.
            if (blockedNow) {
               TelFirewallStats.reportBlockPage(BlockListAdapter3.this.scene, (byte)10);
               BlockListAdapter3.this.dialog = new DialogWrapper(BlockListAdapter3.this.context, 1);
               BlockListAdapter3.this.dialog.setWindowGravity(R.string.pd);
               BlockListAdapter3.this.dialog.setThemeResource(R.string.oy);
               BlockListAdapter3.this.dialog.setHeightResource(4);
               BlockListAdapter3.this.dialog.setTopIconResource(R.string.ox);
               BlockListAdapter3.this.dialog.setPositiveButtonListener(new OnClickListener() {
                  public final void onClick(View view) {
                     BlockListAdapter3.this.dialog.clearButtons();
                     RuleStore store = SmsSessionState.obtain().getResult();
                     if (store != null) {
                        store.isBlocked(phoneNumber);
                     }

                     CallCheckManager.getInstance().setFlagged(phoneNumber, false);
                     BlockListAdapter3.this.blockedNumbers.remove(phoneNumber);
                     TelFirewallStats.reportBlacklist((byte)2, phoneNumber, (byte)2);
                     Toast.makeText(AntiharassApplication.getContext(), AntiharassApplication.getContext().getText(R.string.dm), Toast.LENGTH_LONG).show();
                     BlockListAdapter3.this.notifyDataSetChanged();
                  }
               });
               BlockListAdapter3.this.dialog.setOnClickListener(new OnClickListener() {
                  public final void onClick(View view) {
                     BlockListAdapter3.this.dialog.clearButtons();
                  }
               });
               BlockListAdapter3.this.dialog.clearContent();
            } else {
               // Block path: a dialog is chosen depending on whether the record has a block key.
               TelFirewallStats.reportBlockPage(BlockListAdapter3.this.scene, (byte)9);
               SmsBlockDialogs blockDialogs = new SmsBlockDialogs(BlockListAdapter3.this.context);
               // Block key: the record's lookupKey if it is non-empty, otherwise
               // SmsRuleMatcher.classify(content, number). An empty result means there is no key,
               // and the plain confirm dialog is shown instead of the subscribe dialog.
               boolean hasKey = !TextUtils.isEmpty(lookupKey);
               String blockKey;
               if (!hasKey) {
                  blockKey = SmsRuleMatcher.classify(callerName, phoneNumber);
                  if (!TextUtils.isEmpty(blockKey)) {
                     hasKey = true;
                  } else {
                     hasKey = false;
                  }
               } else {
                  blockKey = lookupKey;
               }

               // The number is read again from the list at the captured position; it matches
               // phoneNumber only while the list is unchanged since this row was bound.
               String number = ((SmsRecord)BlockListAdapter3.this.records.get(position)).number;
               if (hasKey) {
                  blockDialogs.showSubscribeDialog(number, blockKey, new BlockCallback() {
                     public final void onDismissed() {
                     }

                     // Removes every record whose key equals the given key, deriving each record's
                     // key with the same lookupKey-or-classify rule as above and saving it with
                     // saveBlockedSms before removal. Removing through the iterator keeps the loop
                     // from throwing ConcurrentModificationException.
                     public final void onNumberBlocked(String key) {
                        SmsBlockDialogs.removeBlockedNumber(key);
                        if (BlockListAdapter3.this.records != null && !BlockListAdapter3.this.records.isEmpty()) {
                           Iterator iterator = BlockListAdapter3.this.records.iterator();

                           while(iterator.hasNext()) {
                              SmsRecord item = (SmsRecord)iterator.next();
                              String itemLookupKey = item.lookupKey;
                              String itemKey;
                              if (TextUtils.isEmpty(itemLookupKey)) {
                                 itemKey = SmsRuleMatcher.classify(item.content, item.number);
                              } else {
                                 itemKey = itemLookupKey;
                              }

                              if (key.equals(itemKey)) {
                                 SmsBlockDialogs.saveBlockedSms(item);
                                 iterator.remove();
                              }
                           }
                        }

                     }

                     // Same pruning, but records are matched by exact number.
                     public final void onNumberUnblocked(String blockedNumber) {
                        SmsBlockDialogs.addBlockedNumber(blockedNumber);
                        if (BlockListAdapter3.this.records != null && !BlockListAdapter3.this.records.isEmpty()) {
                           Iterator iterator = BlockListAdapter3.this.records.iterator();

                           while(iterator.hasNext()) {
                              SmsRecord item = (SmsRecord)iterator.next();
                              if (blockedNumber.equals(item.number)) {
                                 SmsBlockDialogs.saveBlockedSms(item);
                                 iterator.remove();
                              }
                           }
                        }

                     }

                     // Only rebinds; unlike the confirm-dialog path, it leaves selectedPosition as
                     // it is and does not call the refresh listener.
                     public final void onFinished() {
                        BlockListAdapter3.this.notifyDataSetChanged();
                     }
                  });
               } else {
                  // Without a key, onNumberBlocked does nothing here, so only matching by number
                  // removes records.
                  blockDialogs.showBlockConfirmDialog(number, new BlockCallback() {
                     public final void onDismissed() {
                     }

                     public final void onNumberBlocked(String key) {
                     }

                     public final void onNumberUnblocked(String blockedNumber) {
                        SmsBlockDialogs.addBlockedNumber(blockedNumber);
                        if (BlockListAdapter3.this.records != null && !BlockListAdapter3.this.records.isEmpty()) {
                           Iterator iterator = BlockListAdapter3.this.records.iterator();

                           while(iterator.hasNext()) {
                              SmsRecord item = (SmsRecord)iterator.next();
                              if (blockedNumber.equals(item.number)) {
                                 SmsBlockDialogs.saveBlockedSms(item);
                                 iterator.remove();
                              }
                           }
                        }

                     }

                     public final void onFinished() {
                        // Expansion is cleared because the removals may have moved another record
                        // to the expanded index; then rows rebind and the listener is told.
                        BlockListAdapter3.this.selectedPosition = -1;
                        BlockListAdapter3.this.notifyDataSetChanged();
                        if (BlockListAdapter3.this.changeListener != null) {
                           BlockListAdapter3.this.changeListener.onRefresh();
                        }

                     }
                  });
               }
            }

            // Sent on each action tap, whichever branch ran.
            MessageDetailReport.send(phoneNumber, callerName, (byte)7, (byte)2, (byte)2);
         }
      });
      holder.deleteText.setText(AntiharassApplication.getContext().getString(R.string.c7));
      holder.deleteLayout.setOnClickListener(new OnClickListener() {
         public final void onClick(View view) {
            TelFirewallStats.reportBlockPage(BlockListAdapter3.this.scene, (byte)11);
            // The captured position can be stale if the list shrank after binding; the size check
            // keeps get from throwing.
            if (BlockListAdapter3.this.records != null && !BlockListAdapter3.this.records.isEmpty() && position < BlockListAdapter3.this.records.size()) {
               SmsRecord item = (SmsRecord)BlockListAdapter3.this.records.get(position);
               (new SmsBlockDialogs(BlockListAdapter3.this.context)).onBlockedSmsAction(item, new BlockCallback() {
                  public final void onDismissed() {
                     // Checked again because the list may change while the dialog is open. The
                     // record is removed by position, not by identity.
                     if (BlockListAdapter3.this.records != null && !BlockListAdapter3.this.records.isEmpty() && position < BlockListAdapter3.this.records.size()) {
                        BlockListAdapter3.this.selectedPosition = -1;
                        BlockListAdapter3.this.records.remove(position);
                        BlockListAdapter3.this.notifyDataSetChanged();
                        if (BlockListAdapter3.this.changeListener != null) {
                           BlockListAdapter3.this.changeListener.onRefresh();
                        }
                     }

                     // The toast is shown even when the removal was skipped.
                     Toast.makeText(BlockListAdapter3.this.context, R.string.pb, Toast.LENGTH_LONG).show();
                  }

                  public final void onFinished() {
                  }

                  public final void onNumberBlocked(String key) {
                  }

                  public final void onNumberUnblocked(String blockedNumber) {
                  }
               });
            }

         }
      });
      return convertView;
   }

   /**
    * Same toggle as a row tap outside selection mode, but the record is marked read and storage is
    * written every time, even when it was already read. When the list is non-empty, position must
    * be in range.
    */
   public final void toggleSelection(int position) {
      if (this.selectedPosition == position) {
         this.selectedPosition = -1;
      } else {
         this.selectedPosition = position;
      }

      if (this.records != null && this.records.size() > 0) {
         ((SmsRecord)this.records.get(position)).readState = 1;
         markAsRead((SmsRecord)this.records.get(position));
         this.notifyDataSetChanged();
      }

   }

   /**
    * Persists read_state = 1 for the stored row with record.id; it does not change the in-memory
    * readState, so callers set that themselves.
    */
   static void markAsRead(SmsRecord record) {
      SmsRuleStore.updateFieldBySysId(AntiharassApplication.getContext(), record.id, "read_state", 1);
   }
}
