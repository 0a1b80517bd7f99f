package aero.geosystems.rv.shared;

public final class R
{
  public static final class id
  {
    public static final int dl_tv_info_about_hive = 2131361855;
    public static final int dl_cb_do_not_show_again = 2131361856;

  }

  public static final class drawable
  {
    public static final int ic_launcher = 2130837515;
  }

  public static final class layout
  {
    public static final int dl_tv_and_checkbox = 2130903052;
  }

  public static final class raw
  {
    public static final int sound_fixed_lost = 2131034112;
    public static final int sound_fixed_obtained = 2131034113;
  }

  public static final class string
  {
    public static final int unknown = 2131165543;

    // name & app
    public static final int app_name = 2131165203;

    // dialogs
    public static final int dl_tv_do_not_show = 2131165264;
    public static final int dl_hive_ads_dialog_msg = 2131165262;

    // log
    public static final int log_csd_modem_state = 2131165361;

    public static final int bad_settings = 2131165206;

    public static final int cs_sk_42 = 2131165241;
    public static final int cs_sk_95 = 2131165242;
    public static final int cs_msk_55 = 2131165238;
    public static final int cs_pz_90 = 2131165239;
    public static final int cs_pz_9002 = 2131165240;

    public static final int cs_wgs_84 = 2131165570;

    public static final int corr_type_rctm2 = 2131165568;
    public static final int corr_type_rctm3 = 2131165569;

    public static final int igs_gr = 2131165572;
    public static final int igs_gr_110 = 2131165573;
    public static final int igs_gr_111 = 2131165574;
    public static final int igs_gr_220 = 2131165575;

    public static final int javad = 2131165576;
    public static final int javad_maxor = 2131165578;
    public static final int novatel = 2131165585;
    public static final int novatel_dlv3 = 2131165586;
    public static final int novatel_oemv = 2131165588;
    public static final int novatel_oem6 = 2131165587;

    public static final int pref_key_base_antenna_descriptor = 2131165591;
    public static final int pref_key_base_antenna_calibration_params = 2131165590;

    public static final int pref_key_caster_mountpoint_correction_type = 2131165593;
    public static final int pref_key_caster_mountpoint_format = 2131165594;
    public static final int pref_key_caster_mountpoint_identifier = 2131165595;
    public static final int pref_key_caster_mountpoint_mountpoint = 2131165596;

    public static final int pref_key_caster_address = 2131165592;
    public static final int pref_key_caster_port= 2131165597;
    public static final int pref_key_caster_user_password = 2131165598;
    public static final int pref_key_caster_username = 2131165599;

    public static final int pref_key_com_receiver_port_name = 2131165600;
    public static final int pref_key_com_receiver_port_speed = 2131165601;

    public static final int pref_key_correction_receive_com_receiver = 2131165602;
    public static final int pref_key_correction_receive_csd_controller = 2131165603;
    public static final int pref_key_correction_receive_csd_receiver = 2131165604;
    public static final int pref_key_correction_receive_ntrip_controller = 2131165605;

    public static final int pref_key_csd_controller_number = 2131165606;
    public static final int pref_key_csd_receiver_number = 2131165607;

    public static final int pref_key_current_antenna_params_g01var = 2131165609;
    public static final int pref_key_current_antenna_params_g02var = 2131165611;
    public static final int pref_key_current_antenna_params_g01 = 2131165608;
    public static final int pref_key_current_antenna_params_g02 = 2131165610;

    public static final int pref_key_edit_text_fix_position_rms = 2131165612;

    public static final int pref_key_elevation_mask = 2131165613;
    public static final int pref_key_is_compass_active = 2131165614;
    public static final int pref_key_is_glo_enable = 2131165615;

    public static final int pref_key_last_successful_bt_address = 2131165616;
    public static final int pref_key_last_successful_bt_name = 2131165617;

    public static final int pref_key_list_antenna_models = 2131165618;
    public static final int pref_key_list_antenna_vendors = 2131165619;
    public static final int pref_key_list_fix_position_solution = 2131165620;
    public static final int pref_key_list_receiver_models = 2131165621;
    public static final int pref_key_list_receiver_vendors = 2131165622;

    public static final int pref_key_switch_rtk_mode = 2131165626;
    public static final int pref_key_switch_autonomous_mode = 2131165625;
    public static final int pref_key_switch_auto_switch_mode_over_to_precise_navi = 2131165624;

    public static final int pref_key_switch_static_mode = 2131165627;

    public static final int pref_key_send_nmea_to_caster = 2131165623;

    public static final int none = 2131165392;
    public static final int other = 2131165399;

    public static final int trimble_navigation = 2131165642;
    public static final int trimble_bd970 = 2131165542;
    public static final int trimble_r8 = 2131165643;

    public static final int topcon_hiper_v = 2131165640;
    public static final int topcon_gr5 = 2131165636;
    public static final int topcon_positioning_systems = 2131165641;
    public static final int topcon_gsm_module_name_generic = 2131165541;
    public static final int topcon_gsm_module_name_tps = 2131165639;
    public static final int topcon_gsm_module_name_arwest = 2131165637;
    public static final int topcon_gsm_module_name_satel = 2131165638;

    public static final int error_svc_runtime = 2131165325;
    public static final int error_svc_system = 2131165333;
    public static final int error_svc_null_pointer = 2131165310;
    public static final int error_svc_io = 2131165302;
    public static final int error_svc_decoder = 2131165298;
    public static final int error_svc_unknown = 2131165341;

    public static final int error_svc_ntrip = 2131165306;
    public static final int error_svc_ntrip_bad_response = 2131165307;
    public static final int error_svc_ntrip_sourcetable_received = 2131165308;
    public static final int error_svc_ntrip_unauthorized = 2131165309;

    public static final int error_svc_csd = 2131165297;

    public static final int error_svc_receiver = 2131165311;
    public static final int error_svc_receiver_invalid = 2131165313;
    public static final int error_svc_receiver_gsm_modem_invalid = 2131165312;

    public static final int error_svc_bluetooth = 2131165291;
    public static final int error_svc_bluetooth_not_supported = 2131165294;
    public static final int error_svc_bluetooth_not_enabled = 2131165293;
    public static final int error_svc_bluetooth_write_failed = 2131165296;
    public static final int error_svc_bluetooth_read_faield = 2131165295;
    public static final int error_svc_bluetooth_connect_failed = 2131165292;

    public static final int error_svc_novatel_bad_response = 2131165303;
    public static final int error_svc_novatel_decoder = 2131165304;
    public static final int error_svc_novatel_receiver = 2131165305;

    public static final int error_svc_tcp = 2131165334;
    public static final int error_svc_tcp_connect_failed = 2131165335;
    public static final int error_svc_tcp_read_failed = 2131165336;
    public static final int error_svc_tcp_read_timeout = 2131165337;
    public static final int error_svc_tcp_unknown_host = 2131165338;
    public static final int error_svc_tcp_write_faied = 2131165339;

    public static final int error_svc_topcon_receiver = 2131165340;

    public static final int error_svc_rtcm3_decoder = 2131165324;

    public static final int error_svc_settings_lack = 2131165331;
    public static final int error_svc_settings_csd_via_external_modem = 2131165326;
    public static final int error_svc_settings_csd_via_rcv = 2131165327;
    public static final int error_svc_settings_ntrip_via_contrl = 2131165332;

    public static final int error_svc_index_oob = 2131165301;
    public static final int error_svc_unsupported_operation = 2131165342;
    public static final int error_svc_illegal_state = 2131165300;
    public static final int error_svc_illegal_argument = 2131165299;

    public static final int error_svc_registration = 2131165314;
    public static final int error_svc_registration_io_exception = 2131165320;
    public static final int error_svc_registration_bad_cryptocontainer = 2131165315;
    public static final int error_svc_registration_communication_base = 2131165319;
    public static final int error_svc_registration_bad_request = 2131165316;
    public static final int error_svc_registration_protocol_base = 2131165322;
    public static final int error_svc_registration_bad_response = 2131165317;
    public static final int error_svc_registration_code_taked_or_invalid = 2131165318;
    public static final int error_svc_registration_no_longer_valid = 2131165321;
    public static final int error_svc_registration_server_error = 2131165323;

    public static final int setting_correction_connection = 2131165511;
    public static final int setting_csd = 2131165512;
    public static final int setting_licence = 2131165513;
    public static final int setting_ntrip = 2131165514;
    public static final int setting_occupation_mode = 2131165515;
    public static final int setting_receiver = 2131165516;
    public static final int setting_receiver_bluetooth = 2131165517;
    public static final int setting_rms_restriction = 2131165518;
    public static final int setting_solution_type_restriction = 2131165519;

    public static final int gsm_module_error = 2131165352;

  }

  public static final class xml
  {
    public static final int antennas = 2130968576;
  }
}
