/*
 * Shows a list of AntiFraudInfo items as rows and wires each row's tap, action and delete
 * controls. Status-1 items go through SmsBlockDialogs: they are turned into SmsRecord objects,
 * blocked or unblocked by sender, and matching rows are dropped. Other statuses get a confirmation
 * dialog that removes matching rules from AntiFraudDataManager and from the list, then records the
 * pair in IMRulesFileDB. Handlers change the shared rules list in place and refresh the adapter.
 * The SMS and delete paths also pass the list to the hosting AntiFraudActivity, so the context
 * must be that activity. Each action is reported to AntiFraudReporter with a byte code.
 */
package blocker.ks.cm.antivirus.antifraud.list;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.util2.SmsRuleMatcher;
import blocker.ks.cm.antivirus.antifraud.db.IMRulesFileDB;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.smsblock.BlockCallback;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockDialogs;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;

import java.util.Iterator;
import java.util.List;

public final class RuleListAdapter extends BaseAdapter {
   /**
    * Loaded once from R.string.a1 and passed to pullArticleDefault when a row's container is
    * tapped.
    */
   String emptyText;
   Context context;
   /**
    * At most one dialog is kept; each action click on a non-status-1 row replaces it.
    */
   DialogWrapper dialog;
   AntiFraudDataManager ruleStore;
   /**
    * The caller's list itself, not a copy; click handlers remove entries from it directly.
    */
   List<AntiFraudInfo> rules;
   private LayoutInflater inflater;

   public RuleListAdapter(Context context, List<AntiFraudInfo> rules) {
      this.context = context;
      this.rules = rules;
      this.inflater = LayoutInflater.from(context);
      emptyText = context.getResources().getString(R.string.a1);
      ruleStore = AntiFraudDataManager.getInstance();
   }

   /**
    * Later removals act on this new list, and the refresh redraws from it.
    */
   public final void setRules(List<AntiFraudInfo> list) {
      this.rules = list;
      this.notifyDataSetChanged();
   }

   public final int getCount() {
      // rules must be non-null here and in getItem.
      return this.rules.size();
   }

   public final Object getItem(int position) {
      return this.rules.get(position);
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   /**
    * Reuses a recycled row through its ViewHolder tag and binds the item at position. Listeners
    * are set again on every bind, so they capture the current item and position.
    */
   public final View getView(final int position, View view, ViewGroup parent) {
      ViewHolder viewHolder;
      if(view == null) {
         viewHolder = new ViewHolder();
         view = this.inflater.inflate(R.layout.h, (ViewGroup)null);
         viewHolder.container = (RelativeLayout)view.findViewById(R.id.az);
         viewHolder.icon = (ImageView)view.findViewById(R.id.av);
         viewHolder.nameView = (TextView)view.findViewById(R.id.aw);
         viewHolder.timeView = (TextView)view.findViewById(R.id.ax);
         viewHolder.numberView = (TextView)view.findViewById(R.id.ay);
         viewHolder.reasonView = (TextView)view.findViewById(R.id.b0);
         view.findViewById(R.id.b1);
         viewHolder.actionButton = (LinearLayout)view.findViewById(R.id.b3);
         viewHolder.deleteButton = (LinearLayout)view.findViewById(R.id.b6);
         view.findViewById(R.id.b8);
         view.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder)view.getTag();
      }

      final AntiFraudInfo item = this.rules.get(position);
      ImageView iconView = viewHolder.icon;
      // Status 2 and 3 get their own icons; every other status, including 1, keeps df.
      int iconRes = R.drawable.df;
      switch(item.getStatus()) {
      case 2:
         iconRes = R.drawable.dg;
         break;
      case 3:
         iconRes = R.drawable.dc;
         break;
      default:
         break;
      }

      iconView.setImageResource(iconRes);
      viewHolder.nameView.setText(item.getTitle());
      TextView timeView = viewHolder.timeView;
      long time = item.getTime();
      timeView.setText(AntiFraudInfo.dateFormat.format(Long.valueOf(time)));
      TextView numberView = viewHolder.numberView;
      String levelRiskString = "";
      String levelRiskString1 = "";
      String content = item.getContent();
      // Only levels 1 and 2 pick a string pair; any other level leaves both strings empty in the
      // templates below.
      if(item.getFraudLevel() == 1) {
         levelRiskString = this.context.getResources().getString(R.string.l2);
         levelRiskString1 = this.context.getResources().getString(R.string.l1);
      } else if(item.getFraudLevel() == 2) {
         levelRiskString = this.context.getResources().getString(R.string.rn);
         levelRiskString1 = this.context.getResources().getString(R.string.rm);
      }

      // The status picks a three-argument template built from the two level strings and the
      // original content. For example, status 2 with level 1 formats R.string.l7 with l2, l1 and
      // content. Other statuses show the raw content.
      switch(item.getStatus()) {
      case 1:
         content = this.context.getResources().getString(R.string.l6, new Object[]{levelRiskString, levelRiskString1, content});
         break;
      case 2:
         content = this.context.getResources().getString(R.string.l7, new Object[]{levelRiskString, levelRiskString1, content});
         break;
      case 3:
         content = this.context.getResources().getString(R.string.l5, new Object[]{levelRiskString, levelRiskString1, content});
         break;
      default:
         break;
      }

      // Parsed as HTML, so the templates and content may carry markup.
      numberView.setText(Html.fromHtml(content));
      // Status-1 rows hide the tappable container. Other rows fill it with extraInfo, also parsed
      // as HTML.
      if(item.getStatus() == 1) {
         viewHolder.container.setVisibility(View.GONE);
      } else {
         viewHolder.reasonView.setText(Html.fromHtml(item.getExtraInfo()));
         viewHolder.container.setVisibility(View.VISIBLE);
      }

      viewHolder.container.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            // Opens the item's url and urlTitle, then reports code 10 with the item's fraud and
            // rule ids.
            AntiharassHostApi.pullArticleDefault(0, item.getUrl(), item.getUrlTitle(), 10, context, emptyText);
            AntiFraudReporter.reportList(rules, (byte)10, "", "", item.getFraudId(), item.getRulesId());
         }
      });
      viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            if(item.getStatus() == 1) {
               String sourceName = item.getSourceName();
               String content = item.getContent();
               String titleName = item.getTitle();
               // Uses the stored source name if set, otherwise the
               // SmsRuleMatcher.classify(content, title) result. A non-empty name selects the
               // subscribe dialog; otherwise the block-confirm dialog is shown.
               boolean flag = !TextUtils.isEmpty(sourceName);
               if(!flag) {
                  sourceName = SmsRuleMatcher.classify(content, titleName);
                  flag = !TextUtils.isEmpty(sourceName);
               }

               SmsBlockDialogs smsBlockDialogs = new SmsBlockDialogs(context);
               if(flag) {
                  smsBlockDialogs.showSubscribeDialog(titleName, sourceName, new BlockCallback() {
                     // Calls removeBlockedNumber with the name, then drops every status-1 row
                     // whose source name matches and saves each one through saveBlockedSms.
                     public final void onNumberBlocked(String name) {
                        SmsBlockDialogs.removeBlockedNumber(name);
                        if(rules != null && !rules.isEmpty()) {
                           // Iterator.remove lets rows be deleted during the scan without a
                           // ConcurrentModificationException.
                           Iterator iterator = rules.iterator();
                           while(true) {
                              if(!iterator.hasNext()) {
                                 break;
                              }

                              AntiFraudInfo info = (AntiFraudInfo)iterator.next();
                              String sourceName = null;
                              SmsRecord smsRecord;
                              if(info.getStatus() == 1) {
                                 smsRecord = AntiFraudInfo.toSmsRecord(info);
                              } else {
                                 smsRecord = null;
                              }

                              if(smsRecord != null) {
                                 String title = smsRecord.sourceName;
                                 boolean flag = TextUtils.isEmpty(title);
                                 if(flag) {
                                    // Uses the same fallback as the click handler, so rows are
                                    // matched by the same rule that produced name.
                                    sourceName = SmsRuleMatcher.classify(smsRecord.content, smsRecord.title);
                                 } else {
                                    sourceName = title;
                                 }

                                 // A null source name never equals name, so those rows stay.
                                 if(name.equals(sourceName)) {
                                    SmsBlockDialogs.saveBlockedSms(smsRecord);
                                    iterator.remove();
                                 }
                              }
                           }
                        }

                     }

                     @Override
                     public void onNumberUnblocked(String number) {
                        // Calls addBlockedNumber, then removes status-1 rows whose SMS title
                        // equals the number, saving each one first.
                        SmsBlockDialogs.addBlockedNumber(number);
                        if(rules != null && !rules.isEmpty()) {
                           Iterator iterator = rules.iterator();
                           while(true) {
                              if(!iterator.hasNext()) {
                                 break;
                              }

                              AntiFraudInfo info = (AntiFraudInfo)iterator.next();
                              SmsRecord smsRecord = null;
                              if(info.getStatus() == 1) {
                                 smsRecord = AntiFraudInfo.toSmsRecord(info);
                              }

                              if(smsRecord != null && number.equals(smsRecord.title)) {
                                 SmsBlockDialogs.saveBlockedSms(smsRecord);
                                 iterator.remove();
                              }
                           }
                        }

                     }

                     @Override
                     public void onFinished() {
                        // The removals in the callbacks above do not refresh anything themselves;
                        // this refreshes the adapter and the activity once they finish.
                        notifyDataSetChanged();
                        notifyActivity();
                     }

                     @Override
                     public void onDismissed() {
                     }
                  });
               } else {
                  smsBlockDialogs.showBlockConfirmDialog(titleName, new BlockCallback() {
                     // Left empty: in the confirm dialog, only the unblock callback changes the
                     // list.
                     public final void onNumberBlocked(String name) {
                     }

                     @Override
                     public void onNumberUnblocked(String number) {
                        SmsBlockDialogs.addBlockedNumber(number);
                        if(rules != null && !rules.isEmpty()) {
                           Iterator iterator = rules.iterator();
                           while(true) {
                              if(!iterator.hasNext()) {
                                 break;
                              }

                              AntiFraudInfo info = (AntiFraudInfo)iterator.next();
                              SmsRecord smsRecord = null;
                              if(info.getStatus() == 1) {
                                 smsRecord = AntiFraudInfo.toSmsRecord(info);
                              }

                              if(smsRecord != null && number.equals(smsRecord.title)) {
                                 SmsBlockDialogs.saveBlockedSms(smsRecord);
                                 iterator.remove();
                              }
                           }
                        }

                     }

                     @Override
                     public void onFinished() {
                        notifyDataSetChanged();
                        notifyActivity();
                     }

                     @Override
                     public void onDismissed() {
                     }
                  });
               }

               // Reported with code 4 whichever dialog was shown.
               AntiFraudReporter.reportList(rules, (byte)4, item.getTitle(), item.getContent(), 0, 0);
            } else {
               // Clears the buttons of an earlier dialog that is still showing before the
               // reference is replaced.
               if(dialog != null) {
                  if(dialog.isShowing()) {
                     dialog.clearButtons();
                  }

                  dialog = null;
               }

               dialog = new DialogWrapper(context, 13);
               dialog.setTitle(context.getResources().getString(R.string.bq));
               dialog.setMessage(context.getResources().getString(R.string.fu));
               dialog.setButtonText(context.getResources().getString(R.string.bo));
               // This button only clears the dialog's buttons and changes no data.
               dialog.setOnClickListener(new View.OnClickListener() {
                  public final void onClick(View v) {
                     dialog.clearButtons();
                  }
               });
               dialog.setSubtitle(context.getResources().getString(R.string.bp));
               dialog.setHeightResource(5);
               dialog.setPositiveButtonListener(new View.OnClickListener() {
                  public final void onClick(View v) {
                     dialog.clearButtons();
                     // Removes every non-status-1 row with the same rulesId and fraudId from both
                     // the store and the list, refreshing after each removal.
                     if(rules != null && !rules.isEmpty() && item != null) {
                        Iterator iterator = rules.iterator();

                        while(iterator.hasNext()) {
                           AntiFraudInfo info = (AntiFraudInfo)iterator.next();
                           if(info.getStatus() != 1 && info.getRulesId() == item.getRulesId() && info.getFraudId() == item.getFraudId()) {
                              ruleStore.remove(info);
                              iterator.remove();
                              notifyDataSetChanged();
                           }
                        }
                     }

                     // The pair is whitelisted even when no row matched or the list was empty.
                     IMRulesFileDB rulesFileDB = IMRulesFileDB.getInstance();
                     rulesFileDB.addWhiteRule(item);
                  }
               });
               dialog.clearContent();
               // Code 6 by default and 8 for status 2; for example, a status-3 item reports 6.
               int i = 6;
               if(item.getStatus() == 2) {
                  i = 8;
               }

               AntiFraudReporter.reportList(rules, (byte)i, item.getTitle(), item.getContent(), item.getFraudId(), item.getRulesId());
            }

         }
      });
      viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            // Status-1 rows go through onBlockedSmsAction. The row is removed only when that
            // dialog reports onDismissed, and the toast shows even when the bounds check skips the
            // removal.
            if(item.getStatus() == 1) {
               SmsRecord smsRecord = AntiFraudInfo.toSmsRecord(item);
               SmsBlockDialogs smsBlockDialogs = new SmsBlockDialogs(context);
               smsBlockDialogs.onBlockedSmsAction(smsRecord, new BlockCallback() {
                  public final void onNumberBlocked(String name) {
                  }

                  @Override
                  public void onNumberUnblocked(String number) {
                  }

                  @Override
                  public void onFinished() {
                  }

                  @Override
                  public void onDismissed() {
                     // position was captured at bind time, so the bounds check stops a shrunken
                     // list from throwing.
                     if(rules != null && position < rules.size()) {
                        rules.remove(position);
                        notifyDataSetChanged();
                        notifyActivity();
                     }

                     Toast.makeText(context, R.string.pb, Toast.LENGTH_LONG).show();
                  }
               });
               AntiFraudReporter.reportList(rules, (byte)5, "", "", 0, 0);
            } else {
               // Removes the row by position but removes the item itself from the store.
               if(rules != null && position < rules.size()) {
                  rules.remove(position);
                  notifyDataSetChanged();
                  notifyActivity();
               }

               ruleStore.remove(item);
               // Code 7 by default and 9 for status 2, mirroring the 6/8 choice on the action
               // path.
               int i = 7;
               if(item.getStatus() == 2) {
                  i = 9;
               }

               AntiFraudReporter.reportList(rules, (byte)i, "", "", item.getFraudId(), item.getRulesId());
            }

         }
      });
      return view;
   }

   /**
    * Casts the context, so an adapter built with any other Context fails with ClassCastException
    * here.
    */
   final void notifyActivity() {
      ((AntiFraudActivity)this.context).updateDataSetChange(this.rules);
   }
}
