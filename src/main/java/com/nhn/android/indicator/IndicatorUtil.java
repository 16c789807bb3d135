package com.nhn.android.indicator;

public final class IndicatorUtil {
}
