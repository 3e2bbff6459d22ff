/*
 * Six PM10 grade constants, each carrying a Chinese label string, with two matching sets of six
 * drawables. getEnumFromValue turns a label back into a constant by comparing it against the
 * labels and falls back to Excellent when nothing matches. The drawable getters then pick an image
 * by the constant's position, from 1 for Excellent to 6 for Serious.
 */
package com.minevik.hosekeeper.bean.enumeration;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.minevik.manager315.R;

import kotlin.NoWhenBranchMatchedException;

    public enum PM10LevelEnum {
        Excellent("优"),
        Good("良"),
        Light("轻度"),
        Moderate("中度"),
        Severe("重度"),
        Serious("严重");

        PM10LevelEnum(String value) {
            this.value = value;
        }

        /**
         * Label that getEnumFromValue matches by equality; if two constants shared a label, the
         * one tested first would always win.
         */
        private final String value;

        public final String getValue() {
            return value;
        }

        /**
         * Picks the pm10 level image by declaration position: Excellent gets image 1, Good 2 and
         * so on up to Serious with 6.
         */
        public final int getDrawableRes() {
            switch (this) {
                case Excellent: {
                    return R.drawable.ic_pm10_level_1;
                }
                case Good: {
                    return R.drawable.ic_pm10_level_2;
                }
                case Light: {
                    return R.drawable.ic_pm10_level_3;
                }
                case Moderate: {
                    return R.drawable.ic_pm10_level_4;
                }
                case Severe: {
                    return R.drawable.ic_pm10_level_5;
                }
                case Serious: {
                    return R.drawable.ic_pm10_level_6;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Parallel to getDrawableRes but with the tsp image set, numbered 1 to 6 in the same
         * order, so both getters must be kept in step when a grade is added.
         */
        public final int getDrawableTspRes() {
            switch (this) {
                case Excellent: {
                    return R.drawable.ic_tsp_1;
                }
                case Good: {
                    return R.drawable.ic_tsp_2;
                }
                case Light: {
                    return R.drawable.ic_tsp_3;
                }
                case Moderate: {
                    return R.drawable.ic_tsp_4;
                }
                case Severe: {
                    return R.drawable.ic_tsp_5;
                }
                case Serious: {
                    return R.drawable.ic_tsp_6;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public static final Companion Companion = new Companion(null);

        // Kotlin reaches the Companion's lookups only through these static forms.
        public static PM10LevelEnum getEnumFromValue(String value) {
            return Companion.getEnumFromValue(value);
        }

        public static final class Companion {
            /**
             * Excellent is never compared: it is the result both for its own label and for any
             * unmatched string. A null value equals no label under Intrinsics.areEqual and so also
             * yields Excellent. Example: passing Severe's label returns Severe, while an unknown
             * label returns Excellent.
             */
            public final PM10LevelEnum getEnumFromValue(String value) {
                if (Intrinsics.areEqual(value, Good.getValue())) {
                    return Good;
                }
                if (Intrinsics.areEqual(value, Light.getValue())) {
                    return Light;
                }
                if (Intrinsics.areEqual(value, Moderate.getValue())) {
                    return Moderate;
                }
                if (Intrinsics.areEqual(value, Severe.getValue())) {
                    return Severe;
                }
                if (Intrinsics.areEqual(value, Serious.getValue())) {
                    return Serious;
                }
                return Excellent;
            }

            private Companion() {
            }

            /**
             * The static Companion field passes a null marker here; it is ignored and only the
             * private constructor runs.
             */
            public /*synthetic*/ Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }
