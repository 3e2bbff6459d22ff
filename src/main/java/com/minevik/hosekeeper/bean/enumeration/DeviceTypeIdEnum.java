/*
 * Device models identified by fixed numeric-string IDs. Each constant maps by switch to a map icon
 * through getDrawableRes and to a state-dependent icon through getDrawableResFromDeviceState,
 * which takes DeviceStateEnum codes. The Companion turns a raw ID string back into a constant and
 * tests whether an ID belongs to the Air set, the Tsp set or their union, with static wrappers
 * forwarding to it. The ID field is mutable through setValue, and every lookup reads the current
 * IDs, so changing one alters how IDs resolve for the whole process.
 */
package com.minevik.hosekeeper.bean.enumeration;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.minevik.manager315.R;

import java.util.Arrays;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

public enum  DeviceTypeIdEnum {
    // 检测仪
    Air("1539730672078001"),
    Tsp("1539730699168001"),
    Cems("1539730750575002"),

    Vdm50("1539730750575006"),
    Vdm90("1539730750575007"),
    Vdm100("1539730750575003"),
    Vdm150("1539730750575004"),
    Vdm15000("1539730750575005"),

    // 除尘器
    Duster("1539730887855001"),

    DusterBag("1539730887855002"),

    DusterNone("1539730887855003"),
    // 雾炮
    FogGun("1539730825110001"),
    TianWu("1539730870055001"),
    Nano("1539730800534001"),

    VdmAir1("1539730672078002"),
    VdmAir2("1539730672078004"),
    VdmAir3("1539730672078006"),

    VdmTsp1("1539730672078003"),
    VdmTsp2("1539730672078005"),
    VdmTsp3("1539730672078007");

    /**
     * Not final: setValue can rewrite a constant's ID at run time.
     */
    private String value;

    public static final Companion Companion = new Companion(null);

    // Kotlin reaches the Companion's lookups only through these static forms.
    public static DeviceTypeIdEnum getEnumFromValue(String value) {
        return Companion.getEnumFromValue(value);
    }

    public static boolean isAir(String value) {
        return Companion.isAir(value);
    }

    public static boolean isTsp(String value) {
        return Companion.isTsp(value);
    }

    public static boolean isTspOrAir(String value) {
        return Companion.isTspOrAir(value);
    }

    DeviceTypeIdEnum(String value) {
        this.value = value;
    }

    public final int getDrawableRes() {
        // Starts as the dust-collector map icon, which the Duster, DusterBag and DusterNone branch
        // keeps by breaking without assigning; every other constant overwrites it.
        int drawable = R.drawable.ic_map_chuchenqi2;
        switch (this) {
            case Air: {
                drawable = R.drawable.ic_map_jianceyi;
                break;
            }
            case Tsp: {
                drawable = R.drawable.ic_map_tsp;
                break;
            }
            // These twelve constants (VdmAir1-3, VdmTsp1-3, the five Vdm models and Cems) share
            // one map icon, a different resource from the Air and Tsp icons.
            case VdmAir1: case VdmAir2: case VdmAir3: case VdmTsp1: case VdmTsp2:
            case Vdm150: case VdmTsp3: case Vdm15000: case Vdm50: case Vdm90:
            case Vdm100: case Cems: {
                drawable = R.drawable.ic_map_jianceyi2;
                break;
            }
            case Nano: {
                drawable = R.drawable.ic_map_namo2;
                break;
            }
            case FogGun: {
                drawable = R.drawable.ic_map_wupao2;
                break;
            }
            case TianWu: {
                drawable = R.drawable.ic_map_tianwu2;
                break;
            }
            case Duster: case DusterBag: case DusterNone: {
                break;
            }
            // Every declared constant has a branch above, so this, like the default in
            // getDrawableResFromDeviceState, only fires if a constant is added without updating
            // the switch.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return drawable;
    }

    /**
     * state is a DeviceStateEnum value. OffLine (2) gives the offline icon and Stop (0) the "online"
     * icon; 1 and any unknown value give the work icon. For example, Air with 0 returns
     * ic_jianceyi_online2.
     */
    public final int getDrawableResFromDeviceState(int state) {
        // Assigned only by the TianWu branch; every other branch returns directly.
        int drawable;
        switch (this) {
            case Air: {
                if (state == DeviceStateEnum.OffLine.getValue()) {
                    return R.drawable.ic_jianceyi_offline2;
                }
                if (state == DeviceStateEnum.Stop.getValue()) {
                    return R.drawable.ic_jianceyi_online2;
                  }
                return R.drawable.ic_jianceyi_work2;
            }
            case Tsp: {
                if (state == DeviceStateEnum.OffLine.getValue()) {
                    return R.drawable.ic_jianceyi_offline2;
                }
                if (state == DeviceStateEnum.Stop.getValue()) {
                    return R.drawable.ic_jianceyi_online2;
                }
                return R.drawable.ic_jianceyi_work2;
            }
            // These constants reuse exactly the Air and Tsp icons, so the three detector branches
            // give the same result for any state.
            case VdmAir1: case VdmAir2: case VdmAir3: case VdmTsp1: case VdmTsp2:
            case VdmTsp3: case Vdm150: case Vdm15000: case Vdm50: case Vdm90:
            case Vdm100: case Cems: {
                if (state == DeviceStateEnum.OffLine.getValue()) {
                    return R.drawable.ic_jianceyi_offline2;
                }
                if (state == DeviceStateEnum.Stop.getValue()) {
                    return R.drawable.ic_jianceyi_online2;
                }
                return R.drawable.ic_jianceyi_work2;
            }
            // Duster, DusterBag and DusterNone share one set of dust-collector offline, online and
            // work icons.
            case DusterNone: case DusterBag: case Duster: {
                if (state == DeviceStateEnum.OffLine.getValue()) {
                    return R.drawable.ic_chuchenqi_offline2;
                }
                if (state == DeviceStateEnum.Stop.getValue()) {
                    return R.drawable.ic_chuchenqi_online2;
                }
                return R.drawable.ic_chuchenqi_work2;
            }
            // FogGun, like Nano below, keeps three separate state icons.
            case FogGun: {
                if (state == DeviceStateEnum.OffLine.getValue()) {
                    return R.drawable.ic_wupao_offline2;
                }
                if (state == DeviceStateEnum.Stop.getValue()) {
                    return R.drawable.ic_wupao_online2;
                }
                return R.drawable.ic_wupao_work2;
            }
            case TianWu: {
                // TianWu has no separate stop icon: both OffLine (2) and Stop (0) give the offline
                // icon, so TianWu with 0 returns ic_tianwu_offline2, while 1 or an unknown state
                // returns the work icon.
                if (state == DeviceStateEnum.OffLine.getValue() || state == DeviceStateEnum.Stop.getValue()) {
                    drawable = R.drawable.ic_tianwu_offline2;
                } else {
                    drawable = R.drawable.ic_tianwu_work2;
                }
                return drawable;
            }
            case Nano: {
                if (state == DeviceStateEnum.OffLine.getValue()) {
                    return R.drawable.ic_namo_offline2;
                }
                if (state == DeviceStateEnum.Stop.getValue()) {
                    return R.drawable.ic_namo_online2;
                }
                return R.drawable.ic_namo_work2;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Changes the ID of the shared constant for the whole process, so getEnumFromValue, isAir,
     * isTsp and isTspOrAir all see the new ID on their next call.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Tests the IDs one by one in a fixed order (Air, Tsp, Cems, Vdm100, Vdm90, Vdm150,
         * Vdm15000, Vdm50, Duster, DusterBag, DusterNone, FogGun, Nano, TianWu, VdmAir1-3,
         * VdmTsp1-3) and returns the first whose value equals the argument under Objects.equals,
         * which compares a null argument without throwing. All twenty constants are tested, and
         * the declared IDs all differ, so the order affects only how many comparisons a lookup
         * takes.
         */
        public final DeviceTypeIdEnum getEnumFromValue(String value) {
            // Holds the candidate for the first six tests; a matching test skips its nested block
            // and the candidate is returned at the end, so Cems's ID fails the Air and Tsp tests
            // and returns Cems.
            DeviceTypeIdEnum deviceTypeIdEnum = DeviceTypeIdEnum.Air;
            if (!Objects.equals(value, deviceTypeIdEnum.getValue())) {
                deviceTypeIdEnum = DeviceTypeIdEnum.Tsp;
                if (!Objects.equals(value, deviceTypeIdEnum.getValue())) {
                    deviceTypeIdEnum = DeviceTypeIdEnum.Cems;
                    if (!Objects.equals(value, deviceTypeIdEnum.getValue())) {
                        deviceTypeIdEnum = DeviceTypeIdEnum.Vdm100;
                        if (!Objects.equals(value, deviceTypeIdEnum.getValue())) {
                            deviceTypeIdEnum = DeviceTypeIdEnum.Vdm90;
                            if (!Objects.equals(value, deviceTypeIdEnum.getValue())) {
                                deviceTypeIdEnum = DeviceTypeIdEnum.Vdm150;
                                if (!Objects.equals(value, deviceTypeIdEnum.getValue())) {
                                    // From Vdm15000 onward the candidate moves through this second
                                    // variable, and each failed test replaces it with the next
                                    // constant.
                                    DeviceTypeIdEnum deviceTypeIdEnum2 = DeviceTypeIdEnum.Vdm15000;
                                    if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                        deviceTypeIdEnum2 = DeviceTypeIdEnum.Vdm50;
                                        if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                            deviceTypeIdEnum2 = DeviceTypeIdEnum.Duster;
                                            if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                deviceTypeIdEnum2 = DeviceTypeIdEnum.DusterBag;
                                                if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                    deviceTypeIdEnum2 = DeviceTypeIdEnum.DusterNone;
                                                    if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                        deviceTypeIdEnum2 = DeviceTypeIdEnum.FogGun;
                                                        if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                            deviceTypeIdEnum2 = DeviceTypeIdEnum.Nano;
                                                            if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                deviceTypeIdEnum2 = DeviceTypeIdEnum.TianWu;
                                                                if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                    deviceTypeIdEnum2 = DeviceTypeIdEnum.VdmAir1;
                                                                    if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                        deviceTypeIdEnum2 = DeviceTypeIdEnum.VdmAir2;
                                                                        if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                            deviceTypeIdEnum2 = DeviceTypeIdEnum.VdmAir3;
                                                                            if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                                deviceTypeIdEnum2 = DeviceTypeIdEnum.VdmTsp1;
                                                                                if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                                    deviceTypeIdEnum2 = DeviceTypeIdEnum.VdmTsp2;
                                                                                    if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                                        deviceTypeIdEnum2 = DeviceTypeIdEnum.VdmTsp3;
                                                                                        if (!Objects.equals(value, deviceTypeIdEnum2.getValue())) {
                                                                                            return deviceTypeIdEnum;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reached when one of the tests from Vdm15000 through VdmTsp3
                                    // matched; that constant becomes the result.
                                    deviceTypeIdEnum = deviceTypeIdEnum2;
                                }
                            }
                        }
                    }
                }
            }
            return deviceTypeIdEnum;
        }

        /**
         * Builds the list on each call from the current IDs of VdmAir1-3 and Air, so only these
         * four IDs give true; Cems, the Vdm and VdmTsp models and all other types give false.
         */
        public final boolean isAir(String value) {
            return Arrays.asList(new String[]{DeviceTypeIdEnum.VdmAir1.getValue(),
                    DeviceTypeIdEnum.VdmAir2.getValue(), DeviceTypeIdEnum.VdmAir3.getValue(),
                    DeviceTypeIdEnum.Air.getValue()}).contains(value);
        }

        /**
         * Nine IDs give true: Tsp, Vdm50, Vdm90, Vdm100, Vdm150, Vdm15000 and VdmTsp1-3; Cems, the
         * Air group, dust collectors, FogGun, TianWu and Nano give false.
         */
        public final boolean isTsp(String value) {
            return Arrays.asList(new String[]{DeviceTypeIdEnum.Vdm90.getValue(),
                    DeviceTypeIdEnum.Vdm100.getValue(), DeviceTypeIdEnum.Vdm150.getValue(),
                    DeviceTypeIdEnum.Vdm15000.getValue(), DeviceTypeIdEnum.Vdm50.getValue(),
                    DeviceTypeIdEnum.VdmTsp1.getValue(), DeviceTypeIdEnum.VdmTsp2.getValue(),
                    DeviceTypeIdEnum.VdmTsp3.getValue(), DeviceTypeIdEnum.Tsp.getValue()}).contains(value);
        }

        /**
         * The list holds exactly the four isAir IDs and the nine isTsp IDs, so the result equals
         * isAir(value) || isTsp(value).
         */
        public final boolean isTspOrAir(String value) {
            return Arrays.asList(new String[]{
                    DeviceTypeIdEnum.Vdm50.getValue(), DeviceTypeIdEnum.Vdm90.getValue(),
                    DeviceTypeIdEnum.Vdm100.getValue(), DeviceTypeIdEnum.Vdm150.getValue(),
                    DeviceTypeIdEnum.Vdm15000.getValue(), DeviceTypeIdEnum.VdmTsp1.getValue(),
                    DeviceTypeIdEnum.VdmTsp2.getValue(), DeviceTypeIdEnum.VdmTsp3.getValue(),
                    DeviceTypeIdEnum.Tsp.getValue(), DeviceTypeIdEnum.Air.getValue(),
                    DeviceTypeIdEnum.VdmAir1.getValue(), DeviceTypeIdEnum.VdmAir2.getValue(),
                    DeviceTypeIdEnum.VdmAir3.getValue()}).contains(value);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
