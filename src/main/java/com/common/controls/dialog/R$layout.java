package com.common.controls.dialog;

public final class R$layout {
    public static final int cn_common_dialog_layout_type1 = 0x6e03002b;
    public static final int cn_common_dialog_layout_type11 = 0x6e03002c;
    public static final int cn_common_dialog_layout_type12 = 0x6e03002d;
    public static final int cn_common_dialog_layout_type13 = 0x6e03002e;
    public static final int cn_common_dialog_layout_type14 = 0x6e03002f;
    public static final int cn_common_dialog_layout_type15 = 0x6e030030;
    public static final int cn_common_dialog_layout_type16 = 0x6e030031;
    public static final int cn_common_dialog_layout_type17 = 0x6e030032;
    public static final int cn_common_dialog_layout_type18 = 0x6e030033;
    public static final int cn_common_dialog_layout_type19 = 0x6e030034;
    public static final int cn_common_dialog_layout_type2 = 0x6e030035;
    public static final int cn_common_dialog_layout_type21 = 0x6e030036;
    public static final int cn_common_dialog_layout_type22 = 0x6e030037;
    public static final int cn_common_dialog_layout_type23 = 0x6e030038;
    public static final int cn_common_dialog_layout_type24 = 0x6e030039;    
    public static final int cn_common_dialog_layout_type25 = 0x6e03003a;
    public static final int cn_common_dialog_layout_type3 = 0x6e03003b;
    public static final int cn_common_dialog_layout_type4 = 0x6e03003c;
    public static final int cn_common_dialog_layout_type5 = 0x6e03003d;
    public static final int cn_common_dialog_layout_type6 = 0x6e03003e;
    public static final int cn_common_windowpop_layout_type1 = 0x6e03003f;
    public static final int cn_common_windowpop_layout_type2 = 0x6e030040;
    public static final int cn_common_windowpop_layout_type3 = 0x6e030041;
        
}
