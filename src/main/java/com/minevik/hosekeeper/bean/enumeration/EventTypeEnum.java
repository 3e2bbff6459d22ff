/*
 * Event types keyed by int codes 1 to 4, each with a Chinese label from getDesc. The Companion
 * maps a code back to a constant, and the static getEnumFromValue forwards to it.
 */
package com.minevik.hosekeeper.bean.enumeration;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.NoWhenBranchMatchedException;

public enum EventTypeEnum {
    Over(1),
    Low(2),
    SynchronizationRate(3),
    Offline(4);
    /**
     * Here the code equals ordinal plus one, but lookups compare this field, so reordering the
     * constants leaves decoding intact.
     */
    private final int value;
    public static final Companion Companion = new Companion(null);

    // Kotlin reaches the Companion's lookups only through these static forms.
    public static EventTypeEnum getEnumFromValue(int value) {
        return Companion.getEnumFromValue(value);
    }

    EventTypeEnum(int value) {
        this.value = value;
    }

    public final String getDesc() {
        String desc;
        switch (this) {
            case Over: {
                desc = "超标";
                break;
            }
            case Low: {
                desc = "超低";
                break;
            }
            case SynchronizationRate: {
                desc = "同步率";
                break;
            }
            case Offline: {
                desc = "离线";
                break;
            }
            default:
                // Unreachable for the four declared constants; it only fires if a constant is
                // added without a label here.
                throw new NoWhenBranchMatchedException();
        }
        return desc;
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
         * Tests Over, Low and SynchronizationRate in turn and falls back to Offline, so 3 gives
         * SynchronizationRate, while 4 and any other code, such as 0 or 9, give Offline.
         */
        public final EventTypeEnum getEnumFromValue(int value) {
            EventTypeEnum eventTypeEnum;
            if (value != EventTypeEnum.Over.getValue()) {
                eventTypeEnum = EventTypeEnum.Low;
                if (value != eventTypeEnum.getValue()) {
                    eventTypeEnum = EventTypeEnum.SynchronizationRate;
                    if (value != eventTypeEnum.getValue()) {
                        eventTypeEnum = EventTypeEnum.Offline;
                    }
                }
            } else {
                eventTypeEnum = EventTypeEnum.Over;
            }
            return eventTypeEnum;
        }
    }
}
