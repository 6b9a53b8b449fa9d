/*
 * Runs the family account binding flow. bindAccount either builds a bind dialog around a supplied
 * invite code, sends a role-1 account to an already-bound dialog, or opens the manual code-entry
 * dialog. Both dialogs end in doBind. doBind posts a loading view to the handler, sends a register
 * request through FamilyManager, and from the callback reports action codes, posts toasts and may
 * open the guard activity. The singleton holds one set of dialogs, one loadingView, isMainAccount
 * and bindType, and each new flow overwrites them. bindAccount or showCodeInputDialog must
 * therefore run before doBind so that the callbacks read that flow's values.
 */
package blocker.ks.cm.antivirus.family.callback;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.family.listener.StatusCallback;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;
import blocker.ks.cm.antivirus.family.ui.CenterDialog;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;

public class FamilyBindingManager {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static FamilyBindingManager instance = null;
    static final String TAG = FamilyBindingManager.class.getSimpleName();

    /**
     * The three dialog fields are replaced by each new flow. dismissDialogs and isDialogShowing
     * consult all three, and none is ever reset to null.
     */
    DialogWrapper inputDialog;
    DialogWrapper confirmDialog;
    DialogWrapper bindDialog;
    CenterDialog loadingView;
    /**
     * Set by bindAccount and read inside click and register callbacks through
     * FamilyBindingManager.this. It is separate from doBind's parameter of the same name, and the
     * two together choose the report codes.
     */
    boolean isMainAccount;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that first calls
     * getInstance. Every toast and loadingView change goes through it.
     */
    Handler handler = new Handler();
    /**
     * Set by showCodeInputDialog to 0 or 1. doBind reads it only when its own isMainAccount
     * argument is false.
     */
    int bindType;

    private FamilyBindingManager() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static FamilyBindingManager getInstance() {
        if (instance == null) {
            synchronized (FamilyBindingManager.class) {
                if (instance == null) {
                    instance = new FamilyBindingManager();
                }
            }
        }
        return instance;
    }

    /**
     * A non-null inviteCode leads to the bind dialog, unless the stored login account has role 1,
     * which leads to the already-bound dialog. A null inviteCode opens the code-entry dialog as
     * type 0.
     */
    public final void bindAccount(final Activity activity, final String inviteCode, final String errorMessage, final boolean isMainAccount) {
        this.isMainAccount = isMainAccount;
        if (inviteCode != null) {
            // 绑定码方式
            boolean isBound = RoleHelper.getRole(HostPrefs.getGlobalString("account_plugin_anum_login_account_id", "")) == 1;
            if (isBound) {
                FamilyActionCodes.reportAction(FamilyActionCodes.scanFailed);
                showAlreadyBoundDialog(activity);
            } else {
                if (isMainAccount) {
                    FamilyActionCodes.reportAction(FamilyActionCodes.inviteCodeFetched);
                } else {
                    FamilyActionCodes.reportAction(FamilyActionCodes.licenseViewed);
                }
                // Earlier dialogs held by this singleton get clearButtons before the bindDialog
                // field is overwritten.
                dismissDialogs();
                bindDialog = new DialogWrapper(activity, 11);
                bindDialog.setThemeResource(R.string.im);
                bindDialog.setWidthResource(0);
                bindDialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field rather than the captured parameter, so the report
                        // follows the latest bindAccount call at click time.
                        if (FamilyBindingManager.this.isMainAccount) {
                            FamilyActionCodes.reportAction(FamilyActionCodes.inviteCodeRetry);
                        } else {
                            FamilyActionCodes.reportAction(FamilyActionCodes.inviteProcessFinished);
                        }
                        // Without a network, the click only toasts and reports, and leaves the
                        // dialog and its buttons as they are.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.iu, Toast.LENGTH_SHORT).show();
                            if (FamilyBindingManager.this.isMainAccount) {
                                FamilyActionCodes.reportAction(FamilyActionCodes.inviteError, FamilyActionCodes.networkUnavailable);
                            } else {
                                FamilyActionCodes.reportAction(FamilyActionCodes.pairRetried, FamilyActionCodes.networkUnavailable);
                            }
                        } else {
                            // Passing true as doBind's isMainAccount makes its callbacks choose
                            // codes by the field, not by bindType.
                            doBind(activity, inviteCode, errorMessage, true);
                            bindDialog.clearButtons();
                        }
                    }
                });
                bindDialog.setNegativeButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDialog.clearButtons();
                    }
                });
                bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The clipboard is emptied on every dismissal. Before Honeycomb this uses
                        // android.text.ClipboardManager.setText; later versions set an empty
                        // plain-text clip. Any exception is printed and swallowed so it does not
                        // escape the dismiss callback.
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                android.text.ClipboardManager clip = (android.text.ClipboardManager) activity
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText("");
                            } else {
                                android.content.ClipboardManager clip = (android.content.ClipboardManager) activity
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setPrimaryClip(ClipData.newPlainText("text", "")); // 清空
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Html.fromHtml renders markup inside the string resource as styled text.
                bindDialog.setTitle(Html.fromHtml(activity.getString(R.string.io)));
                bindDialog.setMessage(Html.fromHtml(activity.getString(R.string.is)));
                showDialog(bindDialog);
            }
        } else {
            FamilyActionCodes.reportAction(FamilyActionCodes.licenseAccepted);
            // The code-entry path always uses type 0 here, so the hint ig and title io are shown.
            showCodeInputDialog(activity, 0);
        }
    }

    /**
     * Builds a one-off confirmation dialog in the same style as the bind dialog. The positive
     * button reports permissionViewed, and each dismissal empties the clipboard and reports
     * notifyAccepted.
     */
    public final void showAlreadyBoundDialog(final Activity activity) {
        dismissDialogs();
        confirmDialog = new DialogWrapper(activity, 11);
        confirmDialog.setWindowGravity(R.string.j3);
        confirmDialog.setButtonTextResource(R.string.j2);
        confirmDialog.setThemeResource(R.string.ii);
        confirmDialog.setWidthResource(0);
        confirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyActionCodes.reportAction(FamilyActionCodes.permissionViewed);
                confirmDialog.clearButtons();
            }
        });
        confirmDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.clearButtons();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clip = (android.text.ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText("");
                    } else {
                        android.content.ClipboardManager clip = (android.content.ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setPrimaryClip(ClipData.newPlainText("text", "")); // 清空
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reported after the clipboard attempt, so it is sent even when clearing the
                // clipboard threw.
                FamilyActionCodes.reportAction(FamilyActionCodes.notifyAccepted);
            }
        });
        showDialog(confirmDialog);
    }

    public final void showCodeInputDialog(final Activity activity, final int type) {
        // bindType is stored before the network check, so an early return still changes the value
        // later bind callbacks read.
        bindType = type;
        // With no network this returns before dismissDialogs, so dialogs from an earlier flow are
        // left untouched.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.iu, Toast.LENGTH_SHORT).show();
            return;
        }
        dismissDialogs();
        inputDialog = new DialogWrapper(activity, 12);
        inputDialog.setThemeResource(R.string.im);
        inputDialog.setWidthResource(0);
        inputDialog.dismiss();
        // Height resource 6 matches the branch the text watcher takes for any length other than 8,
        // such as the empty start.
        inputDialog.setHeightResource(6);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bs, null);
        final EditText editText = (EditText) linearLayout.findViewById(R.id.l4);
        editText.addTextChangedListener(new TextWatcher() {
           @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // an input of exactly 8 characters is accepted
                if (s.toString().length() == 8) {
                    // Every edit re-evaluates the length. Going from 7 to 8 characters switches to
                    // height 2 and hide(); a 9th character, or deleting one, switches back to
                    // height 6 and dismiss().
                    inputDialog.setHeightResource(2);
                    inputDialog.hide();
                } else {
                    inputDialog.setHeightResource(6);
                    inputDialog.dismiss();
                }
            }
        });

        TextView errorMessage = (TextView) linearLayout.findViewById(R.id.hn);
        errorMessage.setText(Html.fromHtml(activity.getString(R.string.is)));
        // Type 0 keeps the errorMessage view and uses hint ig; type 1 uses hint ih and hides that
        // view. Any other type sets no hint or title, and its button reports nothing.
        if (type == 0) {
            editText.setHint(R.string.ig);
        } else if (type == 1) {
            editText.setHint(R.string.ih);
            errorMessage.setVisibility(View.GONE);
        }
        if (type == 0) {
            inputDialog.setTitle(Html.fromHtml(activity.getString(R.string.io)));
        } else if (type == 1) {
            inputDialog.setTitle(Html.fromHtml(activity.getString(R.string.ip)));
        }
        inputDialog.setCustomView(linearLayout);
        inputDialog.setWidthResource(0);
        inputDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    FamilyActionCodes.reportAction(FamilyActionCodes.actionSucceed);
                } else if (type == 1) {
                    FamilyActionCodes.reportAction(FamilyActionCodes.inviteCodeRetried);
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.iu, Toast.LENGTH_SHORT).show();
                    if (type == 0) {
                        FamilyActionCodes.reportAction(FamilyActionCodes.sticker_stored, FamilyActionCodes.networkUnavailable);
                    } else if (type == 1) {
                        FamilyActionCodes.reportAction(FamilyActionCodes.inviteCodeRetrieved, FamilyActionCodes.networkUnavailable);
                    }
                } else {
                    // The text is passed unchecked, with no length test here. errorMessage is null
                    // and isMainAccount is false, so doBind's callbacks choose report codes by
                    // bindType.
                    doBind(activity, editText.getText().toString(), null, false);
                }
            }
        });
        inputDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.clearButtons();
            }
        });
        showDialog(inputDialog);
    }

    /**
     * Only dialogs that exist and are showing get clearButtons, and the log line is written on
     * every call.
     */
    public final void dismissDialogs() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.clearButtons();
        }
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.clearButtons();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.clearButtons();
        }
        if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo(TAG, "【绑定关系】 弹窗隐藏");
    }

    /**
     * Two handler posts bracket the request. One creates and shows loadingView, and the callback
     * later posts its dismissal. Posts without delay run in order on one looper, so the dismissal
     * runs after the creation. The register request is sent at once and does not wait for the
     * first post.
     */
    final void doBind(final Activity activity, final String code, String errorMessage, final boolean isMainAccount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Made for the activity of this bind, as an earlier bind's activity may be
                // finished.
                loadingView = new CenterDialog(activity);
                loadingView.showText("");
                if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo(TAG, "【绑定关系】 loading展示");
            }
        });
        // uid is read once and reused both for the request and for openGuardActivity.
        final String uid = FamilyManager.getInstance(activity).getUserId();
        FamilyManager.getInstance(AntiharassApplication.getContext()).requestRegister(uid, errorMessage, code, new StatusCallback() {
            @Override
            public void onStatus(int status) {
                if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo(TAG, "【绑定关系】 成功：状态为" + status);
                // Status 1 or 3 counts as success. Any other value, e.g. 2, reports
                // unexpectedStatus and posts toast iz.
                if (status != 1 && status != 3) {
                    // The parameter picks the code family: the bind dialog passes true, the input
                    // dialog false. The field then picks within the true family, and bindType 0
                    // versus any other value picks within the false family.
                    if (isMainAccount) {
                        if (FamilyBindingManager.this.isMainAccount) {
                            FamilyActionCodes.reportAction(FamilyActionCodes.inviteError, FamilyActionCodes.unexpectedStatus);
                        } else {
                            FamilyActionCodes.reportAction(FamilyActionCodes.pairRetried, FamilyActionCodes.unexpectedStatus);
                        }
                    } else {
                        if (bindType == 0) {
                            FamilyActionCodes.reportAction(FamilyActionCodes.sticker_stored, FamilyActionCodes.unexpectedStatus);
                        } else {
                            FamilyActionCodes.reportAction(FamilyActionCodes.inviteCodeRetrieved, FamilyActionCodes.unexpectedStatus);
                        }
                    }
                    // Toasts are raised only through handler posts, so they run on the handler's
                    // looper whatever thread delivers the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.iz, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if (isMainAccount) {
                        if (FamilyBindingManager.this.isMainAccount) {
                            FamilyActionCodes.reportAction(FamilyActionCodes.permissionRequested);
                        } else {
                            FamilyActionCodes.reportAction(FamilyActionCodes.scanCancelled);
                        }
                    } else {
                        if (bindType == 0) {
                            FamilyActionCodes.reportAction(FamilyActionCodes.codeBindSucceeded);
                        } else {
                            FamilyActionCodes.reportAction(FamilyActionCodes.retryCodeBindSucceeded);
                        }
                    }
                    // On success the dialogs lose their buttons before the guard activity opens
                    // with arguments 2 and false. Error -104 opens it with 1 and true instead.
                    dismissDialogs();

                    blocker.ks.cm.antivirus.family.main.FamilyManager.openGuardActivity(activity, 2, uid, (byte) 9, false);
                }
                // This dismisses whatever loadingView the field holds when the post runs. It runs
                // for both success and failure statuses.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.dismissDialog();
                            if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo(TAG, "【绑定关系】 loading隐藏");
                        }
                    }
                });
                // The role report runs on a background thread, and only on this status path, not
                // on the error path below.
                FamilyStatsReporter.reportRoleAsync();
            }

            @Override
            public void onStatus(int errorCode, String errorMessage) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo(TAG, "【绑定关系】 错误码为：" + errorCode + ",信息为：" + errorMessage);
                }
                // Example: -104 clears dialogs and opens the guard activity with no toast, -102
                // toasts iz, and any other code such as -1 toasts ix.
                switch (errorCode) {
                    case -104:
                        dismissDialogs();
                        blocker.ks.cm.antivirus.family.main.FamilyManager.openGuardActivity(activity, 1, uid, (byte) 9, true);
                        break;
                    case -102:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.iz, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    default:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.ix, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.dismissDialog();
                            if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo(TAG, "【绑定关系】 loading隐藏");
                        }
                    }
                });

                // Report codes are chosen the same way as in the status path, but the raw
                // errorCode is sent as the second value.
                if (isMainAccount) {
                    if (FamilyBindingManager.this.isMainAccount) {
                        FamilyActionCodes.reportAction(FamilyActionCodes.inviteError, errorCode);
                    } else {
                        FamilyActionCodes.reportAction(FamilyActionCodes.pairRetried, errorCode);
                    }
                } else if (bindType == 0) {
                    FamilyActionCodes.reportAction(FamilyActionCodes.sticker_stored, errorCode);
                } else {
                    FamilyActionCodes.reportAction(FamilyActionCodes.inviteCodeRetrieved, errorCode);
                }
            }
        });
    }

    /**
     * Called last by every builder, after its listeners and text are set. It calls clearContent on
     * the controller and logs.
     */
    private static void showDialog(DialogController dialog) {
        dialog.clearContent();
        if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo(TAG, "【绑定关系】 弹窗展示");
    }

    /**
     * True when at least one of the three dialogs exists and is showing.
     */
    public final boolean isDialogShowing() {
        return (bindDialog != null && bindDialog.isShowing())
                || (inputDialog != null && inputDialog.isShowing())
                || (confirmDialog != null && confirmDialog.isShowing());
    }
}
