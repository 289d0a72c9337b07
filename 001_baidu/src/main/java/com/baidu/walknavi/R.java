package com.baidu.walknavi;

public final class R {
    public static final class attr {
    }
    public static final class anim {
        public static final int nsdk_anim_cycle_interpolator=0x7f040000;
        public static final int nsdk_anim_rg_down_in=0x7f040001;
        public static final int nsdk_anim_rg_down_out=0x7f040002;
        public static final int nsdk_anim_rg_menu_enter=0x7f040003;
        public static final int nsdk_anim_rg_menu_exit=0x7f040004;
    }
    public static final class color {
        public static final int bnav_newer_guide_dialog=0x7f050000;
        public static final int nsdk_color_common_black=0x7f050001;
        public static final int nsdk_color_download_btn_text_selector=0x7f050002;
        public static final int nsdk_color_download_list_selector_bg=0x7f050003;
        public static final int nsdk_color_download_tab_bar=0x7f050004;
    }
    public static final class dimen {
        public static final int nsdk_header_footer_left_right_padding=0x7f060003;
        public static final int nsdk_header_footer_top_bottom_padding=0x7f060004;
        public static final int nsdk_indicator_corner_radius=0x7f060001;
        public static final int nsdk_indicator_internal_padding=0x7f060002;
        public static final int nsdk_indicator_right_padding=0x7f060000;
    }
    public static final class drawable {
        public static final int bingo=0x7f020000;
        public static final int nsdk_drawable_common_bg_card_normal=0x7f020001;
        public static final int nsdk_drawable_common_bg_card_projection_normal=0x7f020002;
        public static final int nsdk_drawable_common_bg_card_projection_press=0x7f020003;
        public static final int nsdk_drawable_common_bg_prj_card_selector=0x7f020004;
        public static final int nsdk_drawable_common_btn_white_normal=0x7f020005;
        public static final int nsdk_drawable_common_btn_white_pressed=0x7f020006;
        public static final int nsdk_drawable_common_btn_white_selector=0x7f020007;
        public static final int nsdk_drawable_common_loading_box=0x7f020008;
        public static final int nsdk_drawable_rg_bg_fullview_prj_right_normal=0x7f020009;
        public static final int nsdk_drawable_rg_bg_fullview_prj_right_normal_night=0x7f02000a;
        public static final int nsdk_drawable_rg_bg_fullview_prj_right_pressed=0x7f02000b;
        public static final int nsdk_drawable_rg_bg_fullview_prj_right_pressed_night=0x7f02000c;
        public static final int nsdk_drawable_rg_bg_projection_card_selector=0x7f02000d;
        public static final int nsdk_drawable_rg_bg_zoomin_prj_left_normal=0x7f02000e;
        public static final int nsdk_drawable_rg_bg_zoomin_prj_left_pressed=0x7f02000f;
        public static final int nsdk_drawable_rg_bg_zoomout_prj_center_normal=0x7f020010;
        public static final int nsdk_drawable_rg_bg_zoomout_prj_center_pressed=0x7f020011;
        /**  开关按钮 关 
         */
        public static final int nsdk_drawable_rg_btn_switch_off_normal=0x7f020012;
        public static final int nsdk_drawable_rg_btn_switch_off_pressed=0x7f020013;
        /**  开关按钮 开 
         */
        public static final int nsdk_drawable_rg_btn_switch_on_normal=0x7f020014;
        public static final int nsdk_drawable_rg_btn_switch_on_pressed=0x7f020015;
        public static final int nsdk_drawable_rg_demogps_pause=0x7f020016;
        public static final int nsdk_drawable_rg_demogps_play=0x7f020017;
        public static final int nsdk_drawable_rg_gps_progress_bar=0x7f020018;
        public static final int nsdk_drawable_rg_ic_car3d=0x7f020019;
        public static final int nsdk_drawable_rg_ic_locate_car_point=0x7f02001a;
        public static final int nsdk_drawable_rg_ic_locate_loading=0x7f02001b;
        public static final int nsdk_drawable_rg_ic_more=0x7f02001c;
        public static final int nsdk_drawable_rg_ic_north2d=0x7f02001d;
        public static final int nsdk_drawable_rg_ic_quit_guidance=0x7f02001e;
        public static final int nsdk_drawable_rg_ic_scale_indicator=0x7f02001f;
        public static final int nsdk_drawable_rg_ic_speed_1=0x7f020020;
        public static final int nsdk_drawable_rg_ic_speed_2=0x7f020021;
        public static final int nsdk_drawable_rg_ic_speed_3=0x7f020022;
        public static final int nsdk_drawable_rg_line_horizontal=0x7f020023;
        public static final int nsdk_drawable_rg_line_vertical=0x7f020024;
        public static final int nsdk_drawable_rg_loc_progress=0x7f020025;
        public static final int nsdk_drawable_rg_loc_progress_bar=0x7f020026;
        public static final int nsdk_drawable_rg_next_road_progressbar=0x7f020027;
        public static final int nsdk_drawable_rg_pull_x=0x7f020028;
        public static final int nsdk_drawable_rg_switch_bottom=0x7f020029;
        public static final int nsdk_drawable_rg_switch_frame=0x7f02002a;
        public static final int nsdk_drawable_rg_switch_mask=0x7f02002b;
        /**  分割线 
         */
        public static final int sdk_divider_line=0x7f02002c;
        public static final int sdk_drawable_rg_newer_close=0x7f02002d;
        public static final int sdk_multiline_bottom_normal=0x7f02002e;
        public static final int sdk_multiline_middle_normal=0x7f02002f;
        public static final int sdk_multiline_top_normal=0x7f020030;
        public static final int sl_arror=0x7f020031;
        public static final int wn_car=0x7f020032;
        public static final int wn_compass=0x7f020033;
        public static final int wn_compass_arrow=0x7f020034;
        public static final int wn_compass_arrowout_route=0x7f020035;
        public static final int wn_compass_pull=0x7f020036;
        public static final int wn_compass_push=0x7f020037;
        public static final int wn_compass_top=0x7f020038;
        public static final int wn_dest=0x7f020039;
        public static final int wn_faraway_route=0x7f02003a;
        public static final int wn_gps=0x7f02003b;
        public static final int wn_ladder=0x7f02003c;
        public static final int wn_overline_bridge=0x7f02003d;
        public static final int wn_park=0x7f02003e;
        public static final int wn_reroute=0x7f02003f;
        public static final int wn_ring=0x7f020040;
        public static final int wn_square=0x7f020041;
        public static final int wn_start=0x7f020042;
        public static final int wn_turn_front=0x7f020043;
        public static final int wn_turn_goto_leftroad_front=0x7f020044;
        public static final int wn_turn_goto_leftroad_uturn=0x7f020045;
        public static final int wn_turn_goto_rightroad_front=0x7f020046;
        public static final int wn_turn_goto_rightroad_uturn=0x7f020047;
        public static final int wn_turn_left=0x7f020048;
        public static final int wn_turn_left_back=0x7f020049;
        public static final int wn_turn_left_diagonal_passroad_front=0x7f02004a;
        public static final int wn_turn_left_diagonal_passroad_left=0x7f02004b;
        public static final int wn_turn_left_diagonal_passroad_left_back=0x7f02004c;
        public static final int wn_turn_left_diagonal_passroad_left_front=0x7f02004d;
        public static final int wn_turn_left_diagonal_passroad_right=0x7f02004e;
        public static final int wn_turn_left_diagonal_passroad_right_front=0x7f02004f;
        public static final int wn_turn_left_front=0x7f020050;
        public static final int wn_turn_left_front_straight=0x7f020051;
        public static final int wn_turn_left_passroad_front=0x7f020052;
        public static final int wn_turn_left_passroad_uturn=0x7f020053;
        public static final int wn_turn_passroad_left=0x7f020054;
        public static final int wn_turn_passroad_right=0x7f020055;
        public static final int wn_turn_right=0x7f020056;
        public static final int wn_turn_right_back=0x7f020057;
        public static final int wn_turn_right_diagonal_passroad_front=0x7f020058;
        public static final int wn_turn_right_diagonal_passroad_left=0x7f020059;
        public static final int wn_turn_right_diagonal_passroad_left_front=0x7f02005a;
        public static final int wn_turn_right_diagonal_passroad_right=0x7f02005b;
        public static final int wn_turn_right_diagonal_passroad_right_back=0x7f02005c;
        public static final int wn_turn_right_diagonal_passroad_right_front=0x7f02005d;
        public static final int wn_turn_right_front=0x7f02005e;
        public static final int wn_turn_right_front_straight=0x7f02005f;
        public static final int wn_turn_right_passroad_front=0x7f020060;
        public static final int wn_turn_right_passroad_uturn=0x7f020061;
        public static final int wn_underground_passage=0x7f020062;
        public static final int wn_uturn=0x7f020063;
    }
    public static final class id {
        public static final int bnav_rg_bingo_view=0x7f07002f;
        public static final int bnav_rg_btn_location=0x7f07003c;
        public static final int bnav_rg_btn_more=0x7f070039;
        public static final int bnav_rg_btn_quit=0x7f070038;
        public static final int bnav_rg_btn_speed_set=0x7f07003a;
        public static final int bnav_rg_checkbox_satellite=0x7f070018;
        public static final int bnav_rg_checkbox_shake=0x7f070014;
        public static final int bnav_rg_checkbox_voice=0x7f070010;
        public static final int bnav_rg_compass_arrow=0x7f07002c;
        public static final int bnav_rg_compass_bg=0x7f07002b;
        public static final int bnav_rg_compass_top=0x7f070029;
        public static final int bnav_rg_flcompass=0x7f070027;
        public static final int bnav_rg_left_progress=0x7f070037;
        public static final int bnav_rg_location_layout=0x7f07003b;
        public static final int bnav_rg_location_progress=0x7f07003d;
        public static final int bnav_rg_main_layout=0x7f07000c;
        public static final int bnav_rg_map_scale_layout=0x7f07003e;
        public static final int bnav_rg_menu_line3=0x7f070011;
        public static final int bnav_rg_menu_line4=0x7f070015;
        public static final int bnav_rg_menu_line5=0x7f070019;
        public static final int bnav_rg_menu_satellite=0x7f070016;
        public static final int bnav_rg_menu_shake=0x7f070012;
        public static final int bnav_rg_menu_tv_satellite=0x7f070017;
        public static final int bnav_rg_menu_tv_shake=0x7f070013;
        public static final int bnav_rg_menu_tv_voice=0x7f07000f;
        public static final int bnav_rg_menu_voice=0x7f07000e;
        public static final int bnav_rg_next_road_name_first=0x7f070024;
        public static final int bnav_rg_next_road_name_second=0x7f070025;
        public static final int bnav_rg_pull=0x7f070035;
        public static final int bnav_rg_pulldiv=0x7f070036;
        public static final int bnav_rg_recalc=0x7f070021;
        public static final int bnav_rg_remain_info_panel=0x7f070031;
        public static final int bnav_rg_remain_total_dist=0x7f070033;
        public static final int bnav_rg_remain_total_time=0x7f070034;
        public static final int bnav_rg_rlcompass=0x7f070028;
        public static final int bnav_rg_rlcompass_arrow=0x7f07002a;
        public static final int bnav_rg_scale_indicator=0x7f070040;
        public static final int bnav_rg_scale_title=0x7f07003f;
        public static final int bnav_rg_sp2=0x7f070030;
        public static final int bnav_rg_spcalc=0x7f070022;
        public static final int bnav_rg_spleft=0x7f070020;
        public static final int bnav_rg_sptop=0x7f070026;
        public static final int bnav_rg_street_view=0x7f07002e;
        public static final int bnav_rg_text_left=0x7f070032;
        public static final int bnav_rg_turn_icon=0x7f07001f;
        public static final int bnav_rg_turn_info_panel=0x7f07001e;
        public static final int bnav_rg_turn_text_panel=0x7f070023;
        public static final int bnav_rg_txt_compass=0x7f07002d;
        public static final int bnav_rg_ui_container=0x7f07001d;
        public static final int bnav_route_details=0x7f07001a;
        public static final int bnav_route_details_btn=0x7f07001c;
        public static final int bnav_route_details_tv=0x7f07001b;
        public static final int bnavi_rg_node_more=0x7f07000d;
        public static final int bottom_bar=0x7f070005;
        public static final int content=0x7f07000a;
        public static final int content_message=0x7f070004;
        public static final int first_btn=0x7f070007;
        public static final int left_div=0x7f070006;
        public static final int nsdk_ptr_gridview=0x7f070001;
        public static final int nsdk_ptr_scrollview=0x7f070000;
        public static final int nsdk_ptr_webview=0x7f070002;
        public static final int right_div=0x7f070009;
        public static final int second_btn=0x7f070008;
        public static final int text_view=0x7f07000b;
        public static final int title_bar=0x7f070003;
    }
    public static final class layout {
        public static final int nsdk_layout_common_dialog=0x7f030000;
        public static final int nsdk_layout_dialog=0x7f030001;
        /**  消息对话框 
         */
        public static final int nsdk_layout_message_dialog=0x7f030002;
        public static final int nsdk_layout_rg_exitdialog_text=0x7f030003;
        public static final int nsdk_layout_rg_main_layout=0x7f030004;
        public static final int nsdk_layout_rg_menu_port=0x7f030005;
        public static final int nsdk_layout_rg_ui_layout=0x7f030006;
    }
    public static final class string {
        public static final int nsdk_string_alert_iknown=0x7f080045;
        public static final int nsdk_string_nav_node_company=0x7f080021;
        public static final int nsdk_string_nav_node_home=0x7f080020;
        public static final int nsdk_string_navi_destination_bubble_format=0x7f08001f;
        public static final int nsdk_string_navi_destination_desc_format=0x7f080019;
        public static final int nsdk_string_navi_destination_desc_format_night=0x7f08001a;
        public static final int nsdk_string_navi_from_node_bubble_format=0x7f08001d;
        public static final int nsdk_string_navi_from_node_desc_format=0x7f080015;
        public static final int nsdk_string_navi_from_node_desc_format_night=0x7f080016;
        public static final int nsdk_string_navi_no_name_road=0x7f08001b;
        public static final int nsdk_string_navi_route_node_bubble_format=0x7f08001c;
        public static final int nsdk_string_navi_route_node_desc_format=0x7f080013;
        public static final int nsdk_string_navi_route_node_desc_format_night=0x7f080014;
        public static final int nsdk_string_navi_to_node_bubble_format=0x7f08001e;
        public static final int nsdk_string_navi_to_node_desc_format=0x7f080017;
        public static final int nsdk_string_navi_to_node_desc_format_night=0x7f080018;
        public static final int nsdk_string_negative=0x7f080049;
        public static final int nsdk_string_rg_alert_setting=0x7f080009;
        public static final int nsdk_string_rg_compass=0x7f080050;
        public static final int nsdk_string_rg_compass_fail=0x7f080055;
        public static final int nsdk_string_rg_compass_txt=0x7f080054;
        public static final int nsdk_string_rg_exit_check=0x7f080002;
        public static final int nsdk_string_rg_faraway=0x7f080056;
        public static final int nsdk_string_rg_gps_not_open_and_set=0x7f080008;
        public static final int nsdk_string_rg_kilometer=0x7f080011;
        public static final int nsdk_string_rg_last_more_than_twohours=0x7f080010;
        public static final int nsdk_string_rg_left=0x7f08004e;
        public static final int nsdk_string_rg_meter=0x7f080012;
        public static final int nsdk_string_rg_minute=0x7f08000f;
        public static final int nsdk_string_rg_nav_dialog_cancel=0x7f080006;
        public static final int nsdk_string_rg_nav_gps_demo_exit=0x7f080004;
        public static final int nsdk_string_rg_nav_gps_demo_over=0x7f08000e;
        public static final int nsdk_string_rg_nav_gps_exit=0x7f080003;
        public static final int nsdk_string_rg_nav_gps_over=0x7f08000d;
        public static final int nsdk_string_rg_nav_title_tip=0x7f080005;
        public static final int nsdk_string_rg_no_gps=0x7f08000b;
        public static final int nsdk_string_rg_no_name_road=0x7f080000;
        public static final int nsdk_string_rg_open_gps=0x7f08000a;
        public static final int nsdk_string_rg_push=0x7f08004f;
        public static final int nsdk_string_rg_recalc=0x7f080051;
        public static final int nsdk_string_rg_recalc_cancel=0x7f080053;
        public static final int nsdk_string_rg_recalc_ok=0x7f080057;
        public static final int nsdk_string_rg_recalcing=0x7f080052;
        public static final int nsdk_string_rg_search_gps=0x7f080058;
        public static final int nsdk_string_rg_tip_voice_safe=0x7f080007;
        public static final int nsdk_string_rg_unknown_road=0x7f080001;
        public static final int nsdk_string_rg_yawing=0x7f08000c;
        public static final int nsdk_string_route_plan_map_point=0x7f080023;
        public static final int nsdk_string_route_plan_node_my_pos=0x7f080022;
        public static final int nsdk_string_rp_alert_confirm=0x7f08003f;
        public static final int nsdk_string_rp_alert_notification=0x7f08003e;
        public static final int nsdk_string_rp_avoid_trafficjam=0x7f080043;
        public static final int nsdk_string_rp_avoid_trafficjam_error=0x7f080026;
        public static final int nsdk_string_rp_avoid_trafficjam_iknow=0x7f080044;
        public static final int nsdk_string_rp_confirm=0x7f080042;
        public static final int nsdk_string_rp_lack_data_tips=0x7f08003d;
        public static final int nsdk_string_rp_lack_of_some_data=0x7f08003c;
        public static final int nsdk_string_rp_network_tip=0x7f080040;
        public static final int nsdk_string_rp_on2off_network_error=0x7f080027;
        public static final int nsdk_string_rp_online_network_error=0x7f080041;
        public static final int nsdk_string_rp_start_or_dest_invalid=0x7f080024;
        public static final int nsdk_string_rp_toast_calc_route_failed=0x7f08002d;
        public static final int nsdk_string_rp_toast_fail_calc_cancel=0x7f080034;
        public static final int nsdk_string_rp_toast_fail_calc_fail=0x7f080033;
        public static final int nsdk_string_rp_toast_fail_dest1_deviate=0x7f080036;
        public static final int nsdk_string_rp_toast_fail_dest2_deviate=0x7f080037;
        public static final int nsdk_string_rp_toast_fail_dest3_deviate=0x7f080038;
        public static final int nsdk_string_rp_toast_fail_dest4_deviate=0x7f080039;
        public static final int nsdk_string_rp_toast_fail_dest5_deviate=0x7f08003a;
        public static final int nsdk_string_rp_toast_fail_low_version=0x7f08002e;
        public static final int nsdk_string_rp_toast_fail_no_start=0x7f080030;
        public static final int nsdk_string_rp_toast_fail_no_stop=0x7f080031;
        public static final int nsdk_string_rp_toast_fail_start_deviate=0x7f080035;
        public static final int nsdk_string_rp_toast_fail_too_close=0x7f08003b;
        public static final int nsdk_string_rp_toast_fail_wrong_coord=0x7f080032;
        public static final int nsdk_string_rp_toast_fail_wrong_version=0x7f08002f;
        public static final int nsdk_string_rp_toast_loc_invalid=0x7f080028;
        public static final int nsdk_string_rp_toast_network_unconnected=0x7f080025;
        public static final int nsdk_string_rp_toast_offline_avoid_tafficjam_error=0x7f080029;
        public static final int nsdk_string_rp_toast_route_node_not_complete=0x7f08002a;
        public static final int nsdk_string_rp_toast_set_end_failed=0x7f08002c;
        public static final int nsdk_string_rp_toast_set_start_failed=0x7f08002b;
        /**  搜索 
         */
        public static final int nsdk_string_search_download_offline_data=0x7f080047;
        public static final int nsdk_string_search_network_tip=0x7f080048;
        public static final int nsdk_string_search_online=0x7f080046;
        public static final int setting_route_details=0x7f08004d;
        public static final int setting_satellite_imagery=0x7f08004c;
        public static final int setting_vibration_remind=0x7f08004b;
        public static final int setting_voice_broadcast=0x7f08004a;
    }
    public static final class style {
        public static final int BNDialog=0x7f090002;
        public static final int LocationProgressStyle=0x7f090001;
        public static final int RGAnimationMenu=0x7f090000;
        public static final int WalkNav_Dialog_FullScreen=0x7f090005;
        public static final int comm_progressdlg=0x7f090003;
        public static final int theme_comm_progressdlg=0x7f090004;
    }
}
