package com.common.controls.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogWrapperTest {

    @Test
    public void twoButtonDialogShowsItsTextsFromThePinnedLayoutAndClicksReachTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogWrapper dialog = new DialogWrapper(activity, 13);
        dialog.setTitle("标题");
        dialog.setMessage("内容");
        dialog.setButtonText("取消");
        dialog.setSubtitle("确定");
        final int[] clicks = new int[2];
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[1]++;
            }
        });
        dialog.clearContent();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        View root = dialog.getDialog().getContentView();
        assertEquals("标题", text(root, DialogIds.common_dialog_title_text));
        assertEquals("内容", text(root, DialogIds.common_dialog_content_text));
        assertEquals("取消", text(root, DialogIds.common_dialog_cancel_btn));
        assertEquals("确定", text(root, DialogIds.common_dialog_ok_btn));

        root.findViewById(DialogIds.common_dialog_ok_btn).performClick();
        root.findViewById(DialogIds.common_dialog_cancel_btn).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);

        dialog.clearButtons();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
