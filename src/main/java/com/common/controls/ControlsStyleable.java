/*
 * Holds two integer arrays of resource identifiers, each paired with named index constants that
 * give a position within that array.
 */
package com.common.controls;

public final class ControlsStyleable {
    
    /**
     * Each CmsTitleBarView_ constant indexes the seven-entry CmsTitleBarView array, and together
     * they use every value from 0 to 6 once; for example styleMode, 0, picks its first element.
     */
    public static final int CmsTitleBarView_backgroundColor = 4;
    public static final int CmsTitleBarView_isLabelShow = 2;
    public static final int CmsTitleBarView_labelText = 3;
    public static final int CmsTitleBarView_leftIcon = 6;
    public static final int CmsTitleBarView_rightIcon = 5;
    public static final int CmsTitleBarView_styleMode = 0;
    public static final int CmsTitleBarView_titleTexts = 1;
    public static final int[] CmsTitleBarView = { 0x6e010007, 0x6e010008,
        0x6e010009, 0x6e01000a, 0x6e01000b, 0x6e01000c, 0x6e01000d };
    /**
     * ProgressWheel_ constants index the ten-entry ProgressWheel array below, covering 0 through 9
     * with no gaps or repeats.
     */
    public static final int ProgressWheel_barColor = 1;
    public static final int ProgressWheel_barSpinCycleTime = 5;
    public static final int ProgressWheel_barWidth = 8;
    public static final int ProgressWheel_circleRadius = 6;
    public static final int ProgressWheel_fillRadius = 7;
    public static final int ProgressWheel_linearProgress = 9;
    public static final int ProgressWheel_progressIndeterminate = 0;
    public static final int ProgressWheel_rimColor = 2;
    public static final int ProgressWheel_rimWidth = 3;
    public static final int ProgressWheel_spinSpeed = 4;
    public static final int[] ProgressWheel = { 0x6e010027, 0x6e010028, 0x6e010029, 0x6e01002a, 0x6e01002b, 0x6e01002c, 0x6e01002d,
        0x6e01002e, 0x6e01002f, 0x6e010030 };
}
