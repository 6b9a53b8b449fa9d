package com.common.controls.dialog;

public final class R {
}
