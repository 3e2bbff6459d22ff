/*
 * Device running states keyed by an int code (OnLine 1, Stop 0, OffLine 2), each mapped by a
 * switch to a display colour parsed from a hex string, a Chinese label and a drawable resource.
 * The Companion turns a raw code back into a constant, and the static getTypeFromValue forwards to
 * it.
 */
package com.minevik.hosekeeper.bean.enumeration;

import android.graphics.Color;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.minevik.manager315.R;

import kotlin.NoWhenBranchMatchedException;

public enum DeviceStateEnum {
    OnLine(1),
    Stop(0),
    OffLine(2);
    /**
     * The code compared by getTypeFromValue; it does not follow declaration order, since Stop is
     * declared second but has code 0.
     */
    private final int value;

    public static final Companion Companion = new Companion(null);

    // Kotlin reaches the Companion's lookups only through these static forms.
    public static DeviceStateEnum getTypeFromValue(int value) {
        return Companion.getTypeFromValue(value);
    }

    DeviceStateEnum(int value) {
        this.value = value;
    }

    /**
     * Color.parseColor turns the chosen "#RRGGBB" string into an opaque ARGB int.
     */
    public final int getColor() {
        String color;
        switch (this) {
            case OnLine: {
                color = "#55FFCB";
                break;
            }
            case Stop: {
                color = "#FF9D00";
                break;
            }
            case OffLine: {
                color = "#FF1D2F";
                break;
            }
            // Unreachable for the three declared constants; like the defaults in getDesc and
            // getImgDrawable, it only fires if a constant is added without a branch.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return Color.parseColor(color);
    }

    public final String getDesc() {
        String desc;
        switch (this) {
            case OnLine: {
                desc = "运行";
                break;
            }
            case Stop: {
                desc = "停止";
                break;
            }
            case OffLine: {
                // OffLine is labelled as having no data yet rather than as offline.
                desc = "暂无数据";
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return desc;
    }

    public final int getImgDrawable() {
        int drawable;
        switch (this) {
            case OnLine: {
                drawable = R.drawable.ic_device_online;
                break;
            }
            case Stop: {
                drawable = R.drawable.ic_device_stop;
                break;
            }
            case OffLine: {
                drawable = R.drawable.ic_device_offline;
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return drawable;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Checks OnLine, then Stop, and falls back to OffLine for anything else: 1 gives OnLine, 0
         * gives Stop, and both 2 and an unknown code such as 7 give OffLine.
         */
        public final DeviceStateEnum getTypeFromValue(int value) {
            DeviceStateEnum deviceStateEnum;
            if (value != DeviceStateEnum.OnLine.getValue()) {
                deviceStateEnum = DeviceStateEnum.Stop;
                if (value != deviceStateEnum.getValue()) {
                    deviceStateEnum = DeviceStateEnum.OffLine;
                }
            } else {
                deviceStateEnum = DeviceStateEnum.OnLine;
            }
            return deviceStateEnum;
        }
    }
}
