package com.common.controls.color;

public final class R {
}
