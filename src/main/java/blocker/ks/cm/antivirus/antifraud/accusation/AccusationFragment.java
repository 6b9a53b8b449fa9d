/*
 * Shows the fraud-report form, checks its fields, and sends the report to the uploader behind a
 * progress dialog. The submit click copies the form text into fields, validates five of them, and
 * checks the network. It then packs the text into a report file through FraudReportData and passes
 * the returned path to the shared UploadManager. The upload callbacks post message 3 (success) or
 * 2 (failure) to a main-looper handler, which closes the progress dialog and shows a result dialog
 * or a toast. Photos picked from the gallery are decoded through AddViewThread's handler, then
 * added to a PhotoStrip and to photoViews, keyed by their thumbnail view. Back during upload, and
 * onDestroy, both go through cancelRequest, which shuts the uploader down at most once per
 * fragment.
 */
package blocker.ks.cm.antivirus.antifraud.accusation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.plugin.antiharass.R;
import com.common.upload.CosUploader;
import com.common.upload.UploadCallback;
import com.common.upload.UploadManager;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.ImageCompressor;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.report.UploadFileReport;
import blocker.ks.cm.antivirus.security.Md5Hash;
import blocker.ks.cm.antivirus.antifraud.model.UploadImage;
import blocker.ks.cm.antivirus.antifraud.FraudReportData;
import blocker.ks.cm.antivirus.antiharass.panel.AddViewThread;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 举报诈骗--填写内容
 *
 */
public final class AccusationFragment extends Fragment implements View.OnClickListener {
    
    // 时间
    TextView dateText;
    // 时间--日期选择框
    DatePickerView datePicker;
    // 诈骗金额
    private EditText lossAmountInput;
    // 对方联系方式
    private EditText contactInput;
    // 案件简单描述
    private EditText descriptionInput;
    // 举报人姓名
    private EditText nameInput;
    // 举报人联系方式
    private EditText reporterContactInput;
    // 提交按钮
    private Button submitButton;
    // 照片列表
    PhotoStrip photoStrip; 
    // 上传照片列表
    Map<View, UploadImage> photoViews;
    // 照片容器
    private LinearLayout photoContainer;
    
    /** 输入内容 */
    private String fraudTime; // 被骗时间
    private String lossAmount; // 损失金额
    private String contact; // 骗子联系方式
    private String description; // 案件详情描述
    private String reporterName; // 举报人姓名
    private String reporterContact; // 举报人联系方式
    
    /** 错误提示 */
    private TextView fraudTimeError; // 被骗时间
    private TextView lossAmountError; // 损失金额
    private TextView descriptionError; // 案件详情描述
    private TextView reporterNameError; // 举报人姓名
    private TextView reporterContactError; // 举报人联系方式
    
    // 举报结果弹窗
    TipDialog resultDialog;
    /**
     * Set by the first cancelRequest call, so UploadManager.shutdown runs at most once per
     * fragment instance.
     */
    private boolean cancelRequested;
    // 进度对话框
    AlertDialog progressDialog;
    /**
     * Read from FraudReportData after packing; the success dialog shows it to the user.
     */
    String reportId;

    @Override
    public View onCreateView(LayoutInflater inflater, 
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.o, container, false);
        
        // 案件信息表单
        dateText = (TextView) view.findViewById(R.id.dg);

        lossAmountInput = (EditText) view.findViewById(R.id.dj);
        contactInput = (EditText) view.findViewById(R.id.dl);
        descriptionInput = (EditText) view.findViewById(R.id.dm);
        nameInput = (EditText) view.findViewById(R.id.dp);
        reporterContactInput = (EditText) view.findViewById(R.id.dr);
        photoContainer = (LinearLayout) view.findViewById(R.id.du);
        submitButton = (Button) view.findViewById(R.id.hw);
        
        // 错误提示
        fraudTimeError = (TextView) view.findViewById(R.id.di);
        lossAmountError = (TextView) view.findViewById(R.id.dk);
        descriptionError = (TextView) view.findViewById(R.id.dn);
        reporterNameError = (TextView) view.findViewById(R.id.dq);
        reporterContactError = (TextView) view.findViewById(R.id.ds);
        
        // 标题
        TextView title = (TextView) view.findViewById(R.id.dt);
        title.setText(R.string.w);
        title.setOnClickListener(this);
        
        // 提交
        submitButton.setText(R.string.t);
        submitButton.setOnClickListener(this);
        
        dateText.setOnClickListener(this);
        
        // 图集管理
        ImageView imageAdd = new ImageView(getActivity());
        imageAdd.setImageResource(R.drawable.f8);
        // The add button is the strip's first child, and PhotoStrip inserts each later photo
        // before the last child, so the button always stays at the end.
        photoStrip = new PhotoStrip(photoContainer, getActivity());
        photoStrip.addPhoto(imageAdd);
        imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    // startActivityForResult throws if no app handles ACTION_PICK; the exception
                    // is printed and the click does nothing.
                    try {
                        // 跳转到系统的图库中
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        return view;
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.dt:
            // 返回
            getActivity().finish();
            break;
        case R.id.dg:
            // The picker and its two listeners are built on the first click only and reused
            // afterwards.
            if (datePicker == null) {
                datePicker = new DatePickerView(getActivity());
                datePicker.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        datePicker.dismiss();
                    }
                });
                datePicker.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDay();
                        
                        // Writes the picker's values as they are returned, with no zero-padding,
                        // for example 2020, 5, 3 gives "2020年5月3日".
                        dateText.setText(year + "年" + month + "月" + day + "日");
                        datePicker.dismiss();
                    }
                });
            }
            datePicker.show();
            
            break;
        case R.id.hw:
            fraudTime = dateText.getText().toString();
            lossAmount = lossAmountInput.getText().toString();
            contact = contactInput.getText().toString();
            description = descriptionInput.getText().toString();
            reporterName = nameInput.getText().toString();
            reporterContact = reporterContactInput.getText().toString();
            
            // Each of the five checks runs without short-circuiting, so every error hint is
            // refreshed on each submit. The contact field is not checked.
            int checkedField = 0;
            // 验证输入
            if(updateFieldHint(fraudTime, fraudTimeError)) {
                checkedField++;
            }
            if(updateFieldHint(lossAmount, lossAmountError)) {
                checkedField++;
            }
            if(updateFieldHint(description, descriptionError)) {
                checkedField++;
            }
            if(updateFieldHint(reporterName, reporterNameError)) {
                checkedField++;
            }
            if(updateFieldHint(reporterContact, reporterContactError)) {
                checkedField++;
            }
            final int totalField = 5;
            boolean allChecked = checkedField == totalField;
            
            if (allChecked) {
                /*
                 * 输入完成,上传诈骗信息到COS
                 */
                // 1、判断网络是否可用
                boolean network = NetworkUtils.isNetworkAvailable(getActivity());
                // With no network the report is never packed and no dialog appears.
                if (!network) {
                    showToast(R.string.rh);
                    return;
                }
                
                // Adds all six text fields, including the unchecked contact field, as labelled
                // lines; packReport below turns them into a file.
                final FraudReportData data = new FraudReportData();
                data.addRecord("被骗时间：" + fraudTime);
                data.addRecord("损失金额：" + lossAmount);
                data.addRecord("骗子联系方式：" + contact);
                data.addRecord("案件详情描述：" + description);
                data.addRecord("举报人姓名：" + reporterName);
                data.addRecord("举报人联系方式：" + reporterContact);
                
                // The dialog is created once and shown again on later submits. The key listener
                // and the custom layout are attached only on that first creation.
                if (progressDialog == null) {
                    progressDialog = new AlertDialog.Builder(getActivity()).create();
                    progressDialog.setCanceledOnTouchOutside(false);
                    // show() must come before getWindow().setContentView, because an AlertDialog
                    // builds its window content when it is first shown.
                    progressDialog.show();

                    final Window window = progressDialog.getWindow();
                    if (window != null) {
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                    KeyEvent keyEvent) {
                                // Back drops any pending result messages so no result dialog
                                // appears, then shuts the uploader down.
                                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    if(handler != null) {
                                        handler.removeCallbacksAndMessages(null);
                                    }
                                    cancelRequest();
                                }
                                // Returning false lets the dialog's own back handling run as well.
                                return false;
                            }
                        });
                        window.setContentView(R.layout.b7);
                    }
                } else {
                    progressDialog.show();
                }
                
                /*-------异步上传诈骗信息到COS--------*/
                
                String filePath = data.packReport();
                // 报告编号
                reportId = data.getReportId();
                // The callbacks may run off the main thread, so they only send handler messages;
                // all view work happens in handleMessage.
                UploadManager.getInstance().upload(filePath, new UploadCallback() {
                    @Override
                    public void onSuccess(String path, String fileMD5, String xCosRequestId) {
                        if(AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("AccusationContentFragment",
                                    "path:" + path + ", fileMD5:" + fileMD5 
                                    + ", xCosRequestId:" + xCosRequestId + "。"
                                    + "文件下载地址：" 
                                    + String.format(CosUploader.downloadUrlFormat, 
                                            URLEncoder.encode(path)));
                        }
                        
                        // save upload report
                        UploadFileReport uploadFileReport = new UploadFileReport("antifraud",
                                xCosRequestId, path, fileMD5);
                        CallRecordReporter.saveCallRecord(uploadFileReport, false);
                        handler.sendEmptyMessage(3);
                        // Success clears every temp directory, while failure below clears only the
                        // zip and info directories.
                        FraudReportData.clearAllTempDirs();
                    }
                    @Override
                    public void onFailure() {
                        handler.sendEmptyMessage(2);
                        FraudReportData.clearZipDir();
                        FraudReportData.clearInfoDir();
                    }
                });
            }
            
            break;
        }
    }

    /**
     * Bound to the main looper so upload callbacks can reach views. Message 2 is upload failure
     * and 3 is success.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                // 上传异常
                progressDialog.dismiss();
                showToast(R.string.o_);
                break;
            case 3:
                // 上传成功
                progressDialog.dismiss();
                
                // The TipDialog is created once; its listeners are replaced on every success.
                if (resultDialog == null) {
                    // 弹出提示框
                    resultDialog = new TipDialog(getActivity());
                }
                // Both the button and any other dismissal finish the activity, so the form closes
                // however the dialog is left.
                resultDialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultDialog.dismiss();
                        ((Activity) getActivity()).finish();
                    }
                });
                resultDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((Activity) getActivity()).finish();
                    }
                });
                resultDialog.showMessage(reportId);
                
                break;
            }
        }
    };
    
    /**
     * Returns true when the input passes. Hidden hints use INVISIBLE rather than GONE, so the
     * layout keeps their space. For example, a 20-character description fails, while 30 characters
     * passes.
     */
    private boolean updateFieldHint(String input, View errView) {
        boolean checked = false;
        if (TextUtils.isEmpty(input) || (errView == descriptionError && input.length() < 30)) {
            if (errView.getVisibility() != View.VISIBLE) {
                errView.setVisibility(View.VISIBLE);
            }
        } else {
            checked = true;
            if (errView.getVisibility() == View.VISIBLE) {
                errView.setVisibility(View.INVISIBLE);
            }
        }
        return checked;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent i) {
        // requestCode is not checked, so any successful result that carries an Intent is handled
        // as a gallery pick.
        if (resultCode == Activity.RESULT_OK && i != null) {
            // 图片路径
            final String path = getImagePath(i.getData());
            if (path == null) {
                showToast(R.string.an);
                return;
            }
            // Created lazily on the first pick with room for five photos, which matches
            // PhotoStrip's photo limit.
            if (photoViews == null) {
                photoViews = new HashMap<View, UploadImage>(5);
            }
            // Compares the MD5-based file name of the picked path with each stored UploadImage
            // path; on a match it shows the duplicate toast and adds nothing.
            for (Map.Entry<View, UploadImage> entry : photoViews.entrySet()) {
                String fileName = Md5Hash.md5Hex(path) + ".jpg";
                if (fileName == null || fileName.equalsIgnoreCase(entry.getValue().getPath())) {
                    showToast(R.string.ak);
                    return;
                }
            }
            // Decoding and scaling happen on AddViewThread's handler. Building the view is then
            // posted back through the main-looper handler.
            AddViewThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 压缩保存
                        final Bitmap bitmap = ImageCompressor.loadScaledBitmap(path);
                        if (bitmap == null) {
                            showToast(R.string.an);
                        } else {
                            // The inflate, the map update and the strip insert all run on the main
                            // looper.
                            handler.post(new Runnable() {
                                public void run() {
                                    final String fileName = Md5Hash.md5Hex(path) + ".jpg";
                                    
                                    final View itemView = LayoutInflater.from(getActivity())
                                            .inflate(R.layout.c9, null);
                                    ImageView imageView = (ImageView) itemView
                                            .findViewById(R.id.nf);
                                    // The thumbnail view is the map key, so the delete click below
                                    // can remove its own entry.
                                    photoViews.put(itemView, new UploadImage(bitmap, fileName));
                                    // 删除已添加的图片
                                    ((ImageView) itemView.findViewById(R.id.ng)).setOnClickListener(
                                            new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // 从容器中移除
                                            photoStrip.removePhoto(itemView);
                                            // A delete keeps the strip, the map and the cached
                                            // image file in step.
                                            photoViews.remove(itemView);
                                            ImageCompressor.deleteCachedImage(fileName);
                                        }
                                    });
                                    imageView.setImageBitmap(bitmap);
                                    photoStrip.addPhoto(itemView);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.an);
                    }
                }
            });
        }
        
        super.onActivityResult(requestCode, resultCode, i);
    }
    
    // 获取图片路径
    private String getImagePath(Uri fileUri) {
        String imgPath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;

        try {
            cursor = getActivity().getContentResolver().query(
                    fileUri, filePathColumn, null, null, null);
            if (cursor != null) {
                // Reads the first row only; a picked Uri names one image.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imgPath = cursor.getString(columnIndex);
            } else {
                final String fileUriStr = fileUri.toString();
                if (fileUriStr != null && fileUriStr.startsWith("file://")) {
                    imgPath = fileUriStr.replace("file://", "");
                }
            }

            // Callers only test for null, so an empty string is turned into null.
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imgPath;
    }
    
    private void showToast(final int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Clears temp files, closes a showing progress dialog and stops any upload when the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        FraudReportData.clearAllTempDirs();
        
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        
        cancelRequest();
    }
    
    /**
     * Shuts down the UploadManager singleton, which affects every upload it runs, not only this
     * fragment's.
     */
    void cancelRequest() {
        if(!cancelRequested) {
            cancelRequested = true;
            
            // 取消上传
            UploadManager.getInstance().shutdown();
        }
    }

}
