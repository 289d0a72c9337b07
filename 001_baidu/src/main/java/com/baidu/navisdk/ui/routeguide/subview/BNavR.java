/*
 * Holds fixed lookup tables that turn integer codes into Android drawable resource IDs for route
 * guidance. There are turn icons in a large and a small size, driver-assist icons, and icons for
 * each state of several assist hint types. Callers index straight into the arrays, so every index
 * they pass must lie within the table's length or an ArrayIndexOutOfBoundsException is thrown. The
 * two turn tables run in parallel. The first entry of each per-state table is the same drawable as
 * one ASSIST_ICON_ID entry.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.R;

/**
 * Has only static fields and no methods, and reads its values from the imported generated resource
 * class. ASSIST_ICON_ID has 19 entries, so valid indexes run from 0 to 18, and indexes 10 and 11
 * both give n_assist_overtakingprohibited_left.
 */
public class BNavR {

    /**
     * Maps a turn code at index 0 to 59 to a large turn drawable. Several codes share one
     * drawable: indexes 0 and 5 both give n_main_turn10, 25 to 28 give n_main_turn36, 50 to 54
     * give n_main_turn2 and 55 to 59 give n_main_turn6. Adding or removing an entry shifts every
     * later index, so gTurnIconIDSmall must change at the same position to keep both tables at 60
     * entries with matching suffixes.
     */
    public final static int[] gTurnIconID = {
            R.drawable.n_main_turn10,
            R.drawable.n_main_turn0,
            R.drawable.n_main_turn5,
            R.drawable.n_main_turn6, R.drawable.n_main_turn7,
            R.drawable.n_main_turn10,
            R.drawable.n_main_turn1, R.drawable.n_main_turn2,
            R.drawable.n_main_turn3, R.drawable.n_main_turn18,
            R.drawable.n_main_turn19, R.drawable.n_main_turn16,
            R.drawable.n_main_turn9, R.drawable.n_main_turn17,
            R.drawable.n_main_turn20, R.drawable.n_main_turn21,
            R.drawable.n_main_turn28, R.drawable.n_main_turn22,
            R.drawable.n_main_turn13, R.drawable.n_main_turn14,
            R.drawable.n_main_turn24, R.drawable.n_main_turn25,
            R.drawable.n_main_turn22, R.drawable.n_main_turn26,
            R.drawable.n_main_turn15, R.drawable.n_main_turn36,
            R.drawable.n_main_turn36, R.drawable.n_main_turn36,
            R.drawable.n_main_turn36, R.drawable.n_main_turn23,
            R.drawable.n_main_turn23, R.drawable.n_main_turn34,
            R.drawable.n_main_turn17, R.drawable.n_main_turn21,
            R.drawable.n_main_turn17, R.drawable.n_main_turn21,
            R.drawable.n_main_turn20, R.drawable.n_main_turn22,
            R.drawable.n_main_turn28, R.drawable.n_main_turn24,
            R.drawable.n_main_turn22, R.drawable.n_main_turn25,
            R.drawable.n_main_turn20, R.drawable.n_main_turn22,
            R.drawable.n_main_turn28, R.drawable.n_main_turn17,
            R.drawable.n_main_turn21, R.drawable.n_main_turn20,
            R.drawable.n_main_turn22, R.drawable.n_main_turn28,
            R.drawable.n_main_turn2, R.drawable.n_main_turn2, R.drawable.n_main_turn2, R.drawable.n_main_turn2, R.drawable.n_main_turn2,
            R.drawable.n_main_turn6, R.drawable.n_main_turn6, R.drawable.n_main_turn6, R.drawable.n_main_turn6, R.drawable.n_main_turn6};
    //与gTurnIconID按下标一一对应的小图标
    public final static int[] gTurnIconIDSmall = {R.drawable.n_small_turn10,
            R.drawable.n_small_turn0, R.drawable.n_small_turn5,
            R.drawable.n_small_turn6, R.drawable.n_small_turn7,
            R.drawable.n_small_turn10, R.drawable.n_small_turn1,
            R.drawable.n_small_turn2, R.drawable.n_small_turn3,
            R.drawable.n_small_turn18, R.drawable.n_small_turn19,
            R.drawable.n_small_turn16, R.drawable.n_small_turn9,
            R.drawable.n_small_turn17, R.drawable.n_small_turn20,
            R.drawable.n_small_turn21, R.drawable.n_small_turn28,
            R.drawable.n_small_turn22, R.drawable.n_small_turn13,
            R.drawable.n_small_turn14, R.drawable.n_small_turn24,
            R.drawable.n_small_turn25, R.drawable.n_small_turn22,
            R.drawable.n_small_turn26, R.drawable.n_small_turn15,
            R.drawable.n_small_turn36, R.drawable.n_small_turn36,
            R.drawable.n_small_turn36, R.drawable.n_small_turn36,
            R.drawable.n_small_turn23, R.drawable.n_small_turn23,
            R.drawable.n_small_turn34, R.drawable.n_small_turn17,
            R.drawable.n_small_turn21, R.drawable.n_small_turn17, R.drawable.n_small_turn21,
            R.drawable.n_small_turn20, R.drawable.n_small_turn22,
            R.drawable.n_small_turn28, R.drawable.n_small_turn24,
            R.drawable.n_small_turn22, R.drawable.n_small_turn25,
            R.drawable.n_small_turn20, R.drawable.n_small_turn22,
            R.drawable.n_small_turn28, R.drawable.n_small_turn17,
            R.drawable.n_small_turn21, R.drawable.n_small_turn20,
            R.drawable.n_small_turn22, R.drawable.n_small_turn28,
            R.drawable.n_small_turn2, R.drawable.n_small_turn2,
            R.drawable.n_small_turn2, R.drawable.n_small_turn2, R.drawable.n_small_turn2,
            R.drawable.n_small_turn6, R.drawable.n_small_turn6, R.drawable.n_small_turn6,
            R.drawable.n_small_turn6, R.drawable.n_small_turn6};
    //自车周边辅助提示图标
    public final static int[] ASSIST_ICON_ID = {
            R.drawable.n_car_ahead,
            R.drawable.n_assist_jam_left,
            R.drawable.n_assist_broadside_left,
            R.drawable.n_assist_crossing_left,
            R.drawable.n_tunnel_overtake,
            R.drawable.n_braking,
            R.drawable.n_soil_collapse_environment,
            R.drawable.n_assist_managed_left,
            R.drawable.n_assist_slowcar_left,
            R.drawable.n_assist_bumpy_left,
            R.drawable.n_assist_overtakingprohibited_left,
            R.drawable.n_assist_overtakingprohibited_left,
            R.drawable.n_assist_safedistance_left,
            R.drawable.n_assist_detourpants_left,
            R.drawable.n_enter_narrow,
            R.drawable.n_assist_keepspace_left,
            R.drawable.n_assist_carsinfront_left,
            R.drawable.n_assist_curve_left,
            R.drawable.n_assist_congestion_left
    };
    //各提示类型按状态下标对应的图标
    public static final int JointTypeIResID[] = {
            R.drawable.n_car_ahead, R.drawable.n_car_ahead_and_on_the_matrix,
            R.drawable.n_car_ahead_and_on_the_center, R.drawable.n_car_ahead};

    /**
     * Like JointTypeIResID, whose index 0 matches ASSIST_ICON_ID[0] and repeats at index 3, this
     * table starts with the drawable at ASSIST_ICON_ID[4]. Indexes 0 and 1 give the same tunnel
     * drawable, so those two states show one icon, while indexes 2 and 3 select the bridge and
     * tunnel pictures.
     */
    public static final int BlindBendTypeIResID[] = {
            R.drawable.n_tunnel_overtake, R.drawable.n_tunnel_overtake,
            R.drawable.n_car_crossing_bridge, R.drawable.n_car_in_tunnel};

    /**
     * Index 0 equals ASSIST_ICON_ID[14] and index 3 repeats it, so the first and last states look
     * alike. Indexes 1 and 2 give the drive-through and leave drawables.
     */
    public static final int NarrowTypeIResID[] = {R.drawable.n_enter_narrow,
            R.drawable.n_drive_through_the_narrow, R.drawable.n_leave_narrow,
            R.drawable.n_enter_narrow};

    /**
     * Index 0 equals ASSIST_ICON_ID[5] and index 3 repeats it, while indexes 1 and 2 give the
     * hill-climbing and downhill drawables.
     */
    public static final int SlopTypeIResID[] = {R.drawable.n_braking,
            R.drawable.n_hill_climbing, R.drawable.n_downhill_warning,
            R.drawable.n_braking};

    /**
     * Has three entries, unlike the four in the tables above, so only indexes 0 to 2 are valid.
     * Index 0 equals ASSIST_ICON_ID[6] and index 1 repeats it, leaving index 2 as the only
     * different icon.
     */
    public static final int RockFallTypeIResID[] = {
            R.drawable.n_soil_collapse_environment,
            R.drawable.n_soil_collapse_environment,
            R.drawable.n_earthquake
    };



}
