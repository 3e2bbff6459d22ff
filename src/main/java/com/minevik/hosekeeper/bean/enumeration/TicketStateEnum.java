/*
 * Four ticket states keyed by int codes that do not follow declaration order (Created 1, Complete
 * 2, Assigned 3, Doing 4). Each state has a Chinese description and a display color.
 * getEnumFromValue maps an int code back to a state, after which callers read getDesc and getColor
 * from it.
 */
package com.minevik.hosekeeper.bean.enumeration;

import android.graphics.Color;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.NoWhenBranchMatchedException;

public enum TicketStateEnum {
        Created(1),
        Doing(4),
        Complete(2),
        Assigned(3);

        TicketStateEnum(int value) {
            this.value = value;
        }

        /**
         * The code for the state; ordinal() differs from it (Doing has ordinal 1 but value 4), so
         * compare codes with getValue and never with ordinal().
         */
        private final int value;

        public final int getValue() {
            return value;
        }

        public final String getDesc() {
            switch (this) {
                case Created:
                    return "已创建";
                case Doing:
                    return "处理中";
                case Complete:
                    return "已处理";
                case Assigned:
                    return "已分配";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Created and Doing return the same color, so color alone does not tell those two states
         * apart; only getDesc does.
         */
        public final int getColor() {
            switch (this) {
                case Created:
                case Doing:
                    return Color.parseColor("#33FFFF");
                case Complete:
                    return Color.parseColor("#4295FD");
                case Assigned:
                    return Color.parseColor("#cccccc");
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public static final Companion Companion = new Companion(null);

        // Kotlin reaches the Companion's lookups only through these static forms.
        public static TicketStateEnum getEnumFromValue(int value) {
            return Companion.getEnumFromValue(value);
        }

        public static final class Companion {
            /**
             * Doing is never tested; it is returned for code 4 and for any other unmatched code.
             * Example: 2 gives Complete, while 0, 4 or 7 all give Doing.
             */
            public final TicketStateEnum getEnumFromValue(int value) {
                TicketStateEnum ticketStateEnum;
                if (value == TicketStateEnum.Created.getValue()) {
                    ticketStateEnum = TicketStateEnum.Created;
                } else if (value == TicketStateEnum.Complete.getValue()) {
                    ticketStateEnum = TicketStateEnum.Complete;
                } else if (value == TicketStateEnum.Assigned.getValue()) {
                    ticketStateEnum = TicketStateEnum.Assigned;
                } else {
                    ticketStateEnum = TicketStateEnum.Doing;
                }
                return ticketStateEnum;
            }

            private Companion() {
            }

            public /*synthetic*/ Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }
