/*
 * Maps six numbered home levels, 1 through 6, to display resources: a solid color, a translucent
 * progress end color and a progress drawable. Callers turn a stored int into a constant with
 * getLevel(int), which falls back to One for any number outside 1..6. They then read the resource
 * getters from the returned constant, so every lookup ends in a valid level.
 */
package com.minevik.hosekeeper.bean.enumeration;

import android.graphics.Color;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.minevik.manager315.R;

import kotlin.NoWhenBranchMatchedException;

public enum HomeLevelEnum {
        One(1),
        Two(2),
        Three(3),
        Four(4),
        Five(5),
        Six(6);

    HomeLevelEnum(int level) {
            this.level = level;
        }

        /**
         * The number each constant was built with; the Companion lookup compares against it, so
         * the numbers must stay distinct or the earlier constant would shadow the later one.
         */
        private final int level;

        public final int getLevel() {
            return level;
        }

        /**
         * Same hues as getColor with an alpha byte of 33 in front, so the progress end is a faint
         * version of the level color; Four and Five share one red, so levels 4 and 5 look alike
         * here.
         */
        public final int getProgressEndColor() {
            switch (this) {
                case One:
                    return Color.parseColor("#3300B709");
                case Two:
                    return Color.parseColor("#33FFD112");
                case Three:
                    return Color.parseColor("#33E68E0A");
                case Four:
                case Five:
                    return Color.parseColor("#33F64747");
                case Six:
                    return Color.parseColor("#33CB0606");
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }


        /**
         * Solid color parsed from its hex string on each call; as in getProgressEndColor, Four and
         * Five return the same value.
         */
        public final int getColor() {
            switch (this) {
                case One:
                    return Color.parseColor("#00B709");
                case Two:
                    return Color.parseColor("#FFD112");
                case Three:
                    return Color.parseColor("#E68E0A");
                case Four:
                case Five:
                    return Color.parseColor("#F64747");
                case Six:
                    return Color.parseColor("#CB0606");
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Each level has its own drawable, and unlike the color getters the default branch returns
         * the level 1 image instead of throwing.
         */
        public final int getImgRes() {
            switch (this) {
                case One:
                    return R.drawable.ic_home_progress_1;
                case Two:
                    return R.drawable.ic_home_progress_2;
                case Three:
                    return R.drawable.ic_home_progress_3;
                case Four:
                    return R.drawable.ic_home_progress_4;
                case Five:
                    return R.drawable.ic_home_progress_5;
                case Six:
                    return R.drawable.ic_home_progress_6;
                default:
                    return R.drawable.ic_home_progress_1;
            }
        }

        public static final Companion Companion = new Companion(null);

        // Kotlin reaches the Companion's lookups only through these static forms.
        public static HomeLevelEnum getLevel(int level) {
            return Companion.getLevel(level);
        }

        public static final class Companion {

            /**
             * Tests One to Six in order against their stored numbers and returns the first match;
             * any other int falls through to One instead of null. Example: getLevel(4) returns
             * Four, while getLevel(0), getLevel(9) or a negative value all return One, so an
             * out-of-range level is shown as level 1.
             */
            public final HomeLevelEnum getLevel(int level) {
                if (level == One.getLevel()) {
                    return One;
                }
                if (level == Two.getLevel()) {
                    return Two;
                }
                if (level == Three.getLevel()) {
                    return Three;
                }
                if (level == Four.getLevel()) {
                    return Four;
                }
                if (level == Five.getLevel()) {
                    return Five;
                }
                if (level == Six.getLevel()) {
                    return Six;
                }
                return One;
            }

            private Companion() {
            }

            /**
             * The static Companion field is built through this constructor with a null marker; the
             * marker is ignored and only the private constructor runs.
             */
            public /*synthetic*/ Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }
