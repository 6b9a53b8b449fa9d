/*
 * Holds attribute id arrays for custom views, each one followed by int constants that index into
 * it. A view passes an array to obtainStyledAttributes and reads the returned TypedArray at these
 * indices, so each constant must equal the position of its attribute within its array. SlotView's
 * constructor reads its five entries this way. Only constants are declared here, with no methods
 * or mutable fields of its own.
 */
package com.cm.antivirus.res;

/**
 * Styleable attribute arrays and the indices of their attributes.
 */
public final class StyleableAttrs {

    /** Attributes that can be used with a AddFloatingActionButton. */
        public static final int[] AddFloatingActionButton = new int[]{0x6e010001};

        /**
         * Index of the only entry in AddFloatingActionButton.
         */
        public static final int
                AddFloatingActionButton_fab_plusIconColor = 0;

        /**
         * Attributes that can be used with a AutoFitTextView.
         */
        public static final int[] AutoFitTextView = new int[]{0x6e010002};

        /**
         * Index 0, the single entry of AutoFitTextView.
         */
        public static final int AutoFitTextView_minTextSize = 0;

        /**
         * A single-entry array like AutoFitTextView, with its own index constant below it.
         */
        public static final int[] CBFitTextView = new int[]{0x6e010003};
        public static final int CBFitTextView_cb_minTextSize = 0;

        /**
         * Two ids: the font is read at index 0 and the bold setting at index 1.
         */
        public static final int[] CBTypefacedTextView = new int[]{0x6e010004, 0x6e010005};
        public static final int CBTypefacedTextView_cb_text_font = 0;
        public static final int CBTypefacedTextView_cb_text_bold = 1;

        // custom attrs define
        public static final int[] CircleImageView = new int[]{0x6e010006};

        /**
         * Index of the sole CircleImageView entry.
         */
        public static final int CircleImageView_xfermode = 0;

        /**
         * Seven ids, and the index constants below run from 0 to 6 in the same order.
         */
        public static final int[] CmsTitleBarView = new int[]{
                0x6e010007,
                0x6e010008,
                0x6e010009,
                0x6e01000a,
                0x6e01000b,
                0x6e01000c,
                0x6e01000d
        };

        /**
         * Reordering these without reordering the array would make each lookup read a different
         * attribute.
         */
        public static final int CmsTitleBarView_styleMode = 0;
        public static final int CmsTitleBarView_titleTexts = 1;
        public static final int CmsTitleBarView_isLabelShow = 2;
        public static final int CmsTitleBarView_labelText = 3;
        public static final int CmsTitleBarView_backgroundColor = 4;
        public static final int CmsTitleBarView_rightIcon = 5;
        public static final int CmsTitleBarView_leftIcon = 6;

        /**
         * Seven ids, matched by indices 0 to 6 below.
         */
        public static final int[] FloatingActionButton = new int[]{
                0x6e01000e,
                0x6e01000f,
                0x6e010010,
                0x6e010011,
                0x6e010012,
                0x6e010013,
                0x6e010014
        };

        /**
         * One position per array entry, from 0 to 6, in declaration order.
         */
        public static final int FloatingActionButton_fab_colorPressed = 0;
        public static final int FloatingActionButton_fab_colorDisabled = 1;
        public static final int FloatingActionButton_fab_colorNormal = 2;
        public static final int FloatingActionButton_fab_icon = 3;
        public static final int FloatingActionButton_fab_size = 4;
        public static final int FloatingActionButton_fab_title = 5;
        public static final int FloatingActionButton_fab_stroke_visible = 6;

        /**
         * Eight ids, indexed 0 to 7 by the constants that follow.
         */
        public static final int[] FloatingActionsMenu = new int[]{
                0x6e010015,
                0x6e010016,
                0x6e010017,
                0x6e010018,
                0x6e010019,
                0x6e01001a,
                0x6e01001b,
                0x6e01001c
        };

        /**
         * Each index must stay in step with its position in the array above.
         */
        public static final int FloatingActionsMenu_fab_addButtonColorPressed = 0;
        public static final int FloatingActionsMenu_fab_addButtonColorNormal = 1;
        public static final int FloatingActionsMenu_fab_addButtonSize = 2;
        public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 3;
        public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
        public static final int FloatingActionsMenu_fab_labelStyle = 5;
        public static final int FloatingActionsMenu_fab_labelsPosition = 6;
        public static final int FloatingActionsMenu_fab_expandDirection = 7;

        /**
         * Nine ids, indexed 0 to 8 by the IconFontTextView constants.
         */
        public static final int[] IconFontTextView = new int[]{
                0x6e01001d,
                0x6e01001e,
                0x6e01001f,
                0x6e010020,
                0x6e010021,
                0x6e010022,
                0x6e010023,
                0x6e010024,
                0x6e010025
        };

        /**
         * Positions 0 to 8; adding an id to the array needs a new constant at its position.
         */
        public static final int IconFontTextView_bgSize = 0;
        public static final int IconFontTextView_bgColor = 1;
        public static final int IconFontTextView_bgPressColor = 2;
        public static final int IconFontTextView_bgShape = 3;
        public static final int IconFontTextView_strokeColor = 4;
        public static final int IconFontTextView_strokeWidth = 5;
        public static final int IconFontTextView_flip_horizontal = 6;
        public static final int IconFontTextView_central_transparent = 7;
        public static final int IconFontTextView_central_bgcolor = 8;

        /**
         * One id, and maxHeight reads it at index 0.
         */
        public static final int[] ListViewMaxHeight = new int[]{0x6e010026};
        public static final int ListViewMaxHeight_maxHeight = 0;

        /**
         * Ten ids, and the hexadecimal indices below are simply 0 through 9.
         */
        public static final int[] ProgressWheel = new int[]{
                0x6e010027,
                0x6e010028,
                0x6e010029,
                0x6e01002a,
                0x6e01002b,
                0x6e01002c,
                0x6e01002d,
                0x6e01002e,
                0x6e01002f,
                0x6e010030
        };

        /**
         * Written in hexadecimal, but 0x0 to 0x9 are the plain positions 0 to 9.
         */
        public static final int ProgressWheel_progressIndeterminate = 0x0;
        public static final int ProgressWheel_barColor = 0x1;
        public static final int ProgressWheel_rimColor = 0x2;
        public static final int ProgressWheel_rimWidth = 0x3;
        public static final int ProgressWheel_spinSpeed = 0x4;
        public static final int ProgressWheel_barSpinCycleTime = 0x5;
        public static final int ProgressWheel_circleRadius = 0x6;
        public static final int ProgressWheel_fillRadius = 0x7;
        public static final int ProgressWheel_barWidth = 0x8;
        public static final int ProgressWheel_linearProgress = 0x9;

        /**
         * Two ids: border width at index 0 and border colour at index 1.
         */
        public static final int[] ScreenCircleImageView = new int[]{0x6e010031, 0x6e010032};

        public static final int ScreenCircleImageView_border_width = 0x0;
        public static final int ScreenCircleImageView_border_color = 0x1;

        /**
         * Five ids read by SlotView's constructor: value, size, colour, duration and the animation
         * flag, in that index order.
         */
        public static final int[] SlotView = new int[]{0x6e010033, 0x6e010034, 0x6e010035, 0x6e010036, 0x6e010037};

        /**
         * textValue is read with getInt, textSize with getDimension, textColor with getColor,
         * animatorDuration with getInt and enableAnimator with getBoolean.
         */
        public static final int SlotView_textValue = 0x0;
        public static final int SlotView_textSize = 0x1;
        public static final int SlotView_textColor = 0x2;
        public static final int SlotView_animatorDuration = 0x3;
        public static final int SlotView_enableAnimator = 0x4;

        /**
         * Three ids: font at index 0, bold at index 1 and all caps at index 2.
         */
        public static final int[] TypefacedButton = new int[]{0x6e010038, 0x6e010039, 0x6e01003a};
        public static final int TypefacedButton_button_font = 0x0;
        public static final int TypefacedButton_button_bold = 0x1;
        public static final int TypefacedButton_button_all_caps = 0x2;

        /**
         * Same three-entry layout as TypedefacedButton's neighbour above, with font, bold and all
         * caps at indices 0, 1 and 2.
         */
        public static final int[] TypefacedTextView = new int[]{0x6e01003b, 0x6e01003c, 0x6e01003d};
        public static final int TypefacedTextView_text_font = 0x0;
        public static final int TypefacedTextView_text_bold = 0x1;
        public static final int TypefacedTextView_text_all_caps = 0x2;

        /**
         * Ten ids; the trailing comma after the last entry is allowed in Java array initializers.
         */
        public static final int[] lk_NumberPicker = new int[]{
                0x6e01003e,
                0x6e01003f,
                0x6e010040,
                0x6e010041,
                0x6e010042,
                0x6e010043,
                0x6e010044,
                0x6e010045,
                0x6e010046,
                0x6e010047,
        };

        /**
         * A single declaration defines ten indices, 0 through 9, matching the ten entries above.
         */
        public static final int
                lk_NumberPicker_lk_solidColor = 0,
                lk_NumberPicker_lk_selectionDivider = 1,
                lk_NumberPicker_lk_selectionDividerHeight = 2,
                lk_NumberPicker_lk_selectionDividersDistance = 3,
                lk_NumberPicker_lk_internalMinHeight = 4,
                lk_NumberPicker_lk_internalMaxHeight = 5,
                lk_NumberPicker_lk_internalMinWidth = 6,
                lk_NumberPicker_lk_internalMaxWidth = 7,
                lk_NumberPicker_lk_internalLayout = 8,
                lk_NumberPicker_lk_virtualButtonPressedDrawable = 9;

}
