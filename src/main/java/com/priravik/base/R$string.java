/*
 * Maps names to the int identifiers of string resources, one public static final int per name,
 * with no methods, state or logic. A caller reads a field and passes the int to an Android
 * resource lookup such as Context.getString. That lookup returns the text for the current locale
 * and configuration, so no text is stored here. The fields are declared in character-code order of
 * their names, and their values rise in the same order. As a result no two fields share a value,
 * and a field's position says nothing exact about its number.
 */
package com.priravik.base;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated, and every member is reached statically. Each field is static, final, a primitive
 * and set from a literal, which makes it a constant variable under the Java rules. Any of them can
 * therefore serve as a case label in a switch over an int, or appear inside another constant
 * expression. Being public and final, each is readable from anywhere, but its value can't be
 * reassigned at run time.
 */
public final class R$string {
   /**
    * In hex, 2131886080 is 0x7F120000. In the Android resource id layout the top byte (0x7F) is
    * the package, the next byte (0x12) is the type, and the low 16 bits are the entry index, so
    * this field is entry 0. Every value in the class keeps the 0x7F12 prefix. The largest,
    * zoom_out at 2131886666, is 0x7F12024A, which is entry 586 (2131886666 minus 2131886080).
    */
   public static final int AboutApplication = 2131886080;
   /**
    * javac copies each literal value into every class that reads the field, because a static final
    * int set from a literal is a compile-time constant. Editing a number here therefore changes
    * nothing in callers that were already compiled until they are compiled again. A stale caller
    * keeps sending its old number to the resource lookup and gets whatever entry now sits there,
    * or a lookup failure if none does.
    */
   public static final int AboutText = 2131886081;
   public static final int Activate = 2131886082;
   /**
    * Add and add (2131886249) are separate fields with separate values, because Java identifiers
    * are case-sensitive. Picking the wrong one still compiles and quietly yields the other
    * resource. The same kind of pair exists for Call and call, Clear and clear, Delete and delete,
    * Name and name, and Today and today.
    */
   public static final int Add = 2131886083;
   public static final int AddPoint = 2131886084;
   public static final int AddRide = 2131886085;
   /**
    * AddToFavorites sits before Address because the order goes by character code, not by
    * dictionary. At the fourth character, 'T' (84) is below 'r' (114). Upper-case letters all come
    * before lower-case ones under this rule, which is why every capitalized name precedes the
    * names that start with a lower-case letter.
    */
   public static final int AddToFavorites = 2131886086;
   public static final int Address = 2131886087;
   public static final int AddressEdit = 2131886088;
   public static final int AddressIsInvalidMsg = 2131886089;
   public static final int Addresses = 2131886090;
   public static final int Attention = 2131886091;
   public static final int BackRoute = 2131886092;
   public static final int ByAlphabet = 2131886093;
   /**
    * Call precedes CallError, and Add precedes AddPoint, because a name that is a whole prefix of
    * another always sorts first. CanNotLogin then follows CallError because 'N' (78) is above 'l'
    * (108)? No: at the fourth character 'N' (78) is below 'l' (108), so CanNotLogin would sort
    * before CallError if only that position counted; it comes after because the third character
    * already differs, and 'l' (108) is below 'n' (110).
    */
   public static final int Call = 2131886094;
   public static final int CallError = 2131886095;
   public static final int CanNotLogin = 2131886096;
   public static final int Cancel = 2131886097;
   public static final int CancelRide = 2131886098;
   public static final int CancellingOrderMsg = 2131886099;
   public static final int Cash = 2131886100;
   public static final int ChangeEmail = 2131886101;
   public static final int ChangePhoneNumber = 2131886102;
   public static final int Chat = 2131886103;
   public static final int CheckPhoneNumber = 2131886105;
   public static final int Choose = 2131886106;
   public static final int Clear = 2131886107;
   public static final int Close = 2131886108;
   public static final int Comment = 2131886109;
   public static final int ConfirmDriver = 2131886111;
   public static final int ConfirmRemoveRoutePoint = 2131886112;
   public static final int Connecting = 2131886113;
   public static final int ConnectionErrorMsg = 2131886114;
   /**
    * Continue and continue_btn (2131886331) differ in more than case. A field spelled plain
    * lower-case continue could not exist, because continue is a reserved Java keyword and can't be
    * used as an identifier.
    */
   public static final int Continue = 2131886115;
   public static final int CreateFavorite = 2131886116;
   public static final int CreateTicket = 2131886117;
   public static final int DarkTheme = 2131886118;
   public static final int Default = 2131886119;
   public static final int Delete = 2131886120;
   public static final int Destination = 2131886121;
   public static final int DoCancel = 2131886122;
   public static final int DoOrder = 2131886123;
   public static final int DoQuery = 2131886124;
   public static final int Done = 2131886125;
   public static final int DoubleRestoreArrow = 2131886126;
   public static final int EditFavorite = 2131886127;
   public static final int EditOrder = 2131886128;
   public static final int EditRide = 2131886129;
   public static final int EditTicket = 2131886130;
   public static final int Editing = 2131886131;
   public static final int EmailSubscription = 2131886132;
   public static final int Exit = 2131886133;
   public static final int ExtraOptions = 2131886134;
   /**
    * An all-capitals name still sorts among the capitalized ones. FALLBACK_URL lands between
    * ExtraOptions and FeedBack because its second character 'A' (65) is below 'e' (101). Like
    * every other field, the int names a string resource, and the text it resolves to is not held
    * in this class.
    */
   public static final int FALLBACK_URL = 2131886135;
   public static final int FeedBack = 2131886136;
   public static final int FillEmail = 2131886137;
   public static final int FillName = 2131886138;
   public static final int FollowSystem = 2131886139;
   public static final int ForgetPhoneNumber = 2131886141;
   public static final int HomeScreen = 2131886142;
   public static final int InnerWebView = 2131886143;
   public static final int InputCodeMsg = 2131886144;
   public static final int LabelHouseNumber = 2131886145;
   public static final int LabelLoading = 2131886146;
   public static final int Language = 2131886147;
   public static final int LightTheme = 2131886148;
   public static final int Location = 2131886149;
   public static final int Login = 2131886150;
   public static final int LoginConnectionErrorMsg = 2131886151;
   public static final int LoginProblemsContent = 2131886152;
   public static final int LoginProblemsTitle = 2131886153;
   public static final int Logout = 2131886154;
   public static final int Map = 2131886155;
   public static final int MarkerColorNotSelected = 2131886156;
   /**
    * MessageFromFmt (2131886157) and MessagesFromFmt (2131886158) differ by one letter and have
    * neighbouring values. A typo between them still compiles and silently selects the other
    * resource.
    */
   public static final int MessageFromFmt = 2131886157;
   public static final int MessagesFromFmt = 2131886158;
   public static final int Name = 2131886159;
   public static final int NegativeReview = 2131886160;
   public static final int No = 2131886161;
   public static final int NotIndicated = 2131886162;
   public static final int Now = 2131886163;
   public static final int Ok = 2131886164;
   public static final int Options = 2131886165;
   public static final int OrderWithOperator = 2131886166;
   public static final int Payment = 2131886167;
   public static final int PaymentAccountDetails = 2131886168;
   public static final int PaymentForTrip = 2131886169;
   public static final int PickCountry = 2131886170;
   public static final int PointOfDeparture = 2131886171;
   public static final int Port = 2131886172;
   public static final int PositiveReview = 2131886173;
   public static final int Preferences = 2131886174;
   public static final int ProgramErrorMsg = 2131886175;
   public static final int PromoCode = 2131886176;
   public static final int Reconnecting = 2131886177;
   public static final int Region = 2131886178;
   public static final int Repeat = 2131886179;
   public static final int RequestCodeAgain = 2131886180;
   public static final int ResendTimerFmt = 2131886181;
   public static final int RestoreArrow = 2131886182;
   public static final int Ride = 2131886183;
   public static final int RideDetails = 2131886184;
   public static final int RideList = 2131886185;
   public static final int Rides = 2131886186;
   /**
    * The all-capitals SMS sorts after Rides, since 'S' (83) is above 'R' (82). It sorts before
    * Save, since at the second character 'M' (77) is below 'a' (97).
    */
   public static final int SMS = 2131886187;
   public static final int Save = 2131886188;
   public static final int SavingRide = 2131886189;
   public static final int SelectAddress = 2131886190;
   public static final int SelectContact = 2131886191;
   public static final int SelectDestinationMsg = 2131886192;
   public static final int SelectPoint = 2131886193;
   public static final int SelectPointOfDepartureMsg = 2131886194;
   public static final int SelectSendCodeType = 2131886195;
   public static final int SelectTariffMsg = 2131886196;
   public static final int SelectingCity = 2131886197;
   public static final int Share = 2131886198;
   public static final int ShareLink = 2131886199;
   public static final int Slash = 2131886200;
   public static final int Tariff = 2131886201;
   /**
    * TariffDescription and tariff_description (2131886614) are distinct constants written in two
    * naming styles. Nothing in this class links them, so a caller must pick each one by its exact
    * name.
    */
   public static final int TariffDescription = 2131886202;
   public static final int TariffDetails = 2131886203;
   public static final int Tariffs = 2131886204;
   public static final int Theme = 2131886205;
   public static final int TitleRide = 2131886206;
   public static final int Today = 2131886207;
   /**
    * Trips is 2131886209 while Today just above it is 2131886207. Values rise down the list but
    * don't always step by one, so a field's value can't be computed from its position and has to
    * be read from the field itself.
    */
   public static final int Trips = 2131886209;
   public static final int Type = 2131886210;
   public static final int WriteToChat = 2131886211;
   public static final int X = 2131886212;
   public static final int Yes = 2131886213;
   /**
    * Values keep rising across the switch from capitalized to lower-case names. Yes is 2131886213
    * and abc_action_bar_home_description is 2131886214, so the whole class forms one continuous
    * numbering within a single resource type.
    */
   public static final int abc_action_bar_home_description = 2131886214;
   public static final int abc_action_bar_up_description = 2131886215;
   public static final int abc_action_menu_overflow_description = 2131886216;
   public static final int abc_action_mode_done = 2131886217;
   public static final int abc_activity_chooser_view_see_all = 2131886218;
   public static final int abc_activitychooserview_choose_application = 2131886219;
   public static final int abc_capital_off = 2131886220;
   public static final int abc_capital_on = 2131886221;
   public static final int abc_menu_alt_shortcut_label = 2131886222;
   public static final int abc_menu_ctrl_shortcut_label = 2131886223;
   public static final int abc_menu_delete_shortcut_label = 2131886224;
   public static final int abc_menu_enter_shortcut_label = 2131886225;
   public static final int abc_menu_function_shortcut_label = 2131886226;
   public static final int abc_menu_meta_shortcut_label = 2131886227;
   public static final int abc_menu_shift_shortcut_label = 2131886228;
   public static final int abc_menu_space_shortcut_label = 2131886229;
   public static final int abc_menu_sym_shortcut_label = 2131886230;
   public static final int abc_prepend_shortcut_label = 2131886231;
   public static final int abc_search_hint = 2131886232;
   public static final int abc_searchview_description_clear = 2131886233;
   public static final int abc_searchview_description_query = 2131886234;
   public static final int abc_searchview_description_search = 2131886235;
   public static final int abc_searchview_description_submit = 2131886236;
   public static final int abc_searchview_description_voice = 2131886237;
   public static final int abc_shareactionprovider_share_with = 2131886238;
   public static final int abc_shareactionprovider_share_with_application = 2131886239;
   public static final int abc_toolbar_collapse_description = 2131886240;
   public static final int accept = 2131886241;
   public static final int account_and_card_title = 2131886242;
   public static final int account_replenishment = 2131886243;
   public static final int account_title = 2131886244;
   public static final int account_title_with_number_sign = 2131886245;
   public static final int action_select_city = 2131886246;
   public static final int action_sign_in = 2131886247;
   public static final int action_sign_in_short = 2131886248;
   public static final int add = 2131886249;
   /**
    * 'D' (68) is below '_' (95), so camel-case names such as addDestinationPointSubtitle sort
    * ahead of snake-case names that share a prefix, such as add_address. The same rule puts
    * canGoFaster before cancel_order, and speedUpSearch before speed_up.
    */
   public static final int addDestinationPointSubtitle = 2131886250;
   public static final int add_address = 2131886251;
   public static final int add_bank_card = 2131886252;
   public static final int add_contact = 2131886253;
   public static final int add_destination_point_title = 2131886254;
   public static final int additional_information = 2131886255;
   public static final int address_deleted = 2131886256;
   public static final int address_name = 2131886257;
   public static final int address_saving_error = 2131886258;
   public static final int address_search_hint = 2131886259;
   public static final int address_voice_error = 2131886260;
   public static final int address_voice_hint = 2131886261;
   public static final int addresses_from_history = 2131886262;
   public static final int advanceOrder = 2131886263;
   public static final int alert_low_battery = 2131886264;
   /**
    * alert_low_battery_and_volume falls between alert_low_battery and alert_low_volume. The
    * shorter name comes first as a prefix, and at the first position where the longer two differ,
    * '_' (95) is below 'v' (118).
    */
   public static final int alert_low_battery_and_volume = 2131886265;
   public static final int alert_low_volume = 2131886266;
   public static final int allow = 2131886267;
   public static final int app_name = 2131886268;
   public static final int app_name_long = 2131886269;
   public static final int appbar_scrolling_view_behavior = 2131886270;
   /**
    * The _in_date month constants are spread through the list by name order, not calendar order:
    * april_in_date comes first and september_in_date last. A caller that needs them by month
    * number has to map each month to its field explicitly, because no value can be derived from
    * another.
    */
   public static final int april_in_date = 2131886271;
   public static final int august_in_date = 2131886272;
   public static final int auth_button = 2131886273;
   public static final int auth_for_order = 2131886274;
   public static final int auth_with_phone = 2131886275;
   public static final int authorization = 2131886276;
   public static final int back = 2131886277;
   public static final int bank_cards_title = 2131886278;
   public static final int bind_ride = 2131886279;
   public static final int birthday_warning = 2131886280;
   public static final int bottom_sheet_behavior = 2131886281;
   public static final int bottomsheet_action_expand_halfway = 2131886282;
   public static final int bound_ride = 2131886283;
   public static final int call = 2131886284;
   public static final int call_to_operator = 2131886286;
   public static final int call_unavailable = 2131886287;
   public static final int canGoFaster = 2131886288;
   public static final int canSearchFaster = 2131886289;
   public static final int cancel_order = 2131886290;
   public static final int change = 2131886291;
   public static final int change_emergency_contact = 2131886292;
   public static final int changing_order = 2131886293;
   public static final int character_counter_content_description = 2131886294;
   public static final int character_counter_overflowed_content_description = 2131886295;
   public static final int character_counter_pattern = 2131886296;
   public static final int chat_unavailable = 2131886297;
   public static final int chip_text = 2131886298;
   public static final int choose_browser = 2131886299;
   public static final int clear = 2131886300;
   public static final int clear_history_addresses = 2131886301;
   public static final int clear_text_end_icon_content_description = 2131886302;
   /**
    * The common_google_play_services_ group runs consecutively from 2131886304 to 2131886318,
    * fifteen fields for fifteen values. Their shared long prefix keeps them together in the sort,
    * but the prefix affects only that order and means nothing to the compiler.
    */
   public static final int common_google_play_services_enable_button = 2131886304;
   public static final int common_google_play_services_enable_text = 2131886305;
   public static final int common_google_play_services_enable_title = 2131886306;
   public static final int common_google_play_services_install_button = 2131886307;
   public static final int common_google_play_services_install_text = 2131886308;
   public static final int common_google_play_services_install_title = 2131886309;
   public static final int common_google_play_services_notification_channel_name = 2131886310;
   public static final int common_google_play_services_notification_ticker = 2131886311;
   public static final int common_google_play_services_unknown_issue = 2131886312;
   public static final int common_google_play_services_unsupported_text = 2131886313;
   public static final int common_google_play_services_update_button = 2131886314;
   public static final int common_google_play_services_update_text = 2131886315;
   public static final int common_google_play_services_update_title = 2131886316;
   public static final int common_google_play_services_updating_text = 2131886317;
   public static final int common_google_play_services_wear_update_text = 2131886318;
   public static final int common_open_on_phone = 2131886319;
   public static final int common_signin_button_text = 2131886320;
   public static final int common_signin_button_text_long = 2131886321;
   public static final int confirm_remove_emergency_contact = 2131886322;
   public static final int contact_chat_description = 2131886323;
   public static final int contact_chat_name = 2131886324;
   public static final int contact_driver = 2131886325;
   public static final int contact_methods_title = 2131886326;
   public static final int contact_ticket_description = 2131886327;
   public static final int contact_ticket_name = 2131886328;
   public static final int contacts = 2131886329;
   public static final int contacts_not_found = 2131886330;
   public static final int continue_btn = 2131886331;
   public static final int copied_text = 2131886332;
   public static final int copyright = 2131886333;
   public static final int create_bind_card = 2131886334;
   public static final int currentCity = 2131886335;
   public static final int custom_login = 2131886336;
   public static final int date_and_time = 2131886337;
   public static final int date_birth = 2131886338;
   public static final int date_of_creation_ticket_fmt = 2131886339;
   public static final int day = 2131886340;
   public static final int december_in_date = 2131886341;
   public static final int decline = 2131886342;
   public static final int delete = 2131886344;
   public static final int delete_address_from_favorites = 2131886345;
   public static final int delete_bind_card = 2131886346;
   public static final int delete_ride_from_favorites = 2131886347;
   public static final int delete_ride_warning = 2131886348;
   public static final int deleted_ride_from_favorites = 2131886349;
   public static final int deleting_address = 2131886350;
   public static final int deleting_ride = 2131886351;
   public static final int describe = 2131886352;
   public static final int determine_address = 2131886353;
   public static final int do_auth = 2131886354;
   public static final int do_auth_caps = 2131886355;
   public static final int do_not_add = 2131886356;
   public static final int driver_location = 2131886357;
   public static final int driver_not_found = 2131886358;
   public static final int driver_photo = 2131886359;
   public static final int edit_address = 2131886360;
   public static final int editing_order = 2131886361;
   public static final int ellipsis = 2131886362;
   public static final int email = 2131886363;
   public static final int email_can_save = 2131886364;
   public static final int email_for_receipt = 2131886365;
   public static final int emergency_phones = 2131886366;
   public static final int emptyAddressStr = 2131886367;
   public static final int enter_message = 2131886368;
   public static final int enter_valid_phone = 2131886369;
   public static final int error = 2131886370;
   public static final int error_connection = 2131886371;
   public static final int error_connection_message = 2131886372;
   public static final int error_email = 2131886373;
   public static final int error_icon_content_description = 2131886374;
   public static final int error_invalid_phone_number = 2131886375;
   public static final int exposed_dropdown_menu_content_description = 2131886376;
   public static final int fab_transformation_scrim_behavior = 2131886377;
   public static final int fab_transformation_sheet_behavior = 2131886378;
   public static final int fcm_fallback_notification_channel_label = 2131886379;
   public static final int february_in_date = 2131886380;
   public static final int feed_back_auth_text = 2131886381;
   public static final int female = 2131886382;
   public static final int field_empty = 2131886383;
   public static final int fill = 2131886384;
   public static final int fill_profile = 2131886385;
   public static final int filled_addresses_dialog_message = 2131886386;
   public static final int fio_and_birthday_warning = 2131886387;
   public static final int for_order_need_auth = 2131886389;
   public static final int fromBalance = 2131886390;
   public static final int gender = 2131886392;
   public static final int gps_disabled_warning = 2131886397;
   public static final int hide_bottom_view_on_scroll_behavior = 2131886398;
   public static final int history_balance_empty = 2131886399;
   public static final int history_balance_title = 2131886400;
   public static final int hour = 2131886401;
   public static final int icon_content_description = 2131886402;
   public static final int identity_card = 2131886403;
   public static final int info = 2131886404;
   public static final int item_view_role_description = 2131886405;
   public static final int january_in_date = 2131886406;
   public static final int july_in_date = 2131886407;
   public static final int june_in_date = 2131886408;
   public static final int lang_changed3 = 2131886409;
   public static final int link_fmt = 2131886410;
   public static final int loadingData = 2131886411;
   public static final int location_explanation_global = 2131886412;
   public static final int location_explanation_prefs = 2131886413;
   public static final int location_explanation_prefs_search_address = 2131886414;
   public static final int location_explanation_search_address = 2131886415;
   public static final int male = 2131886416;
   public static final int map_title = 2131886417;
   public static final int march_in_date = 2131886418;
   public static final int material_clock_display_divider = 2131886419;
   public static final int material_clock_toggle_content_description = 2131886420;
   public static final int material_hour_selection = 2131886421;
   public static final int material_hour_suffix = 2131886422;
   public static final int material_minute_selection = 2131886423;
   public static final int material_minute_suffix = 2131886424;
   public static final int material_slider_range_end = 2131886425;
   public static final int material_slider_range_start = 2131886426;
   public static final int material_timepicker_am = 2131886427;
   public static final int material_timepicker_clock_mode_description = 2131886428;
   public static final int material_timepicker_hour = 2131886429;
   public static final int material_timepicker_minute = 2131886430;
   public static final int material_timepicker_pm = 2131886431;
   public static final int material_timepicker_select_time = 2131886432;
   public static final int material_timepicker_text_input_mode_description = 2131886433;
   public static final int may_in_date = 2131886434;
   public static final int mdash = 2131886435;
   public static final int meet_point_hint = 2131886436;
   public static final int meeting_point_empty = 2131886437;
   public static final int meeting_point_hint = 2131886438;
   public static final int message_apply_new_settings = 2131886439;
   public static final int message_elps = 2131886440;
   public static final int message_from_driver = 2131886441;
   public static final int messages = 2131886442;
   public static final int minus = 2131886443;
   public static final int minute = 2131886444;
   public static final int more_than_9 = 2131886445;
   /**
    * The mtrl_ names form another unbroken run, 2131886446 through 2131886480, thirty-five fields
    * for thirty-five values. Each is still an independent constant, so a loop stepping from the
    * first value can't tell where the run ends except by comparing against these fields.
    */
   public static final int mtrl_badge_numberless_content_description = 2131886446;
   public static final int mtrl_chip_close_icon_content_description = 2131886447;
   public static final int mtrl_exceed_max_badge_number_content_description = 2131886448;
   public static final int mtrl_exceed_max_badge_number_suffix = 2131886449;
   public static final int mtrl_picker_a11y_next_month = 2131886450;
   public static final int mtrl_picker_a11y_prev_month = 2131886451;
   public static final int mtrl_picker_announce_current_selection = 2131886452;
   public static final int mtrl_picker_cancel = 2131886453;
   public static final int mtrl_picker_confirm = 2131886454;
   public static final int mtrl_picker_date_header_selected = 2131886455;
   public static final int mtrl_picker_date_header_title = 2131886456;
   public static final int mtrl_picker_date_header_unselected = 2131886457;
   public static final int mtrl_picker_day_of_week_column_header = 2131886458;
   public static final int mtrl_picker_invalid_format = 2131886459;
   public static final int mtrl_picker_invalid_format_example = 2131886460;
   public static final int mtrl_picker_invalid_format_use = 2131886461;
   public static final int mtrl_picker_invalid_range = 2131886462;
   public static final int mtrl_picker_navigate_to_year_description = 2131886463;
   public static final int mtrl_picker_out_of_range = 2131886464;
   public static final int mtrl_picker_range_header_only_end_selected = 2131886465;
   public static final int mtrl_picker_range_header_only_start_selected = 2131886466;
   public static final int mtrl_picker_range_header_selected = 2131886467;
   public static final int mtrl_picker_range_header_title = 2131886468;
   public static final int mtrl_picker_range_header_unselected = 2131886469;
   public static final int mtrl_picker_save = 2131886470;
   public static final int mtrl_picker_text_input_date_hint = 2131886471;
   public static final int mtrl_picker_text_input_date_range_end_hint = 2131886472;
   public static final int mtrl_picker_text_input_date_range_start_hint = 2131886473;
   public static final int mtrl_picker_text_input_day_abbr = 2131886474;
   public static final int mtrl_picker_text_input_month_abbr = 2131886475;
   public static final int mtrl_picker_text_input_year_abbr = 2131886476;
   public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886477;
   public static final int mtrl_picker_toggle_to_day_selection = 2131886478;
   public static final int mtrl_picker_toggle_to_text_input_mode = 2131886479;
   public static final int mtrl_picker_toggle_to_year_selection = 2131886480;
   public static final int multitariff_subtitle = 2131886481;
   public static final int my_favorites_auth_text = 2131886482;
   public static final int my_location = 2131886483;
   public static final int name = 2131886484;
   public static final int nav_app_bar_navigate_up_description = 2131886485;
   public static final int nav_app_bar_open_drawer_description = 2131886486;
   public static final int nav_title_favorites = 2131886487;
   public static final int nav_title_menu = 2131886488;
   public static final int nav_title_order = 2131886489;
   public static final int nav_title_trips = 2131886490;
   public static final int need_auth = 2131886493;
   public static final int new_offers = 2131886494;
   public static final int next = 2131886495;
   public static final int no_chat_messages = 2131886496;
   public static final int no_internet_access = 2131886497;
   public static final int no_network_connection = 2131886498;
   public static final int no_thanks_button = 2131886499;
   public static final int non_cash_method = 2131886500;
   public static final int not_enter_code = 2131886501;
   public static final int not_enter_phone_number = 2131886502;
   public static final int not_found_fmt = 2131886503;
   public static final int nothing_found = 2131886504;
   public static final int november_in_date = 2131886505;
   public static final int october_in_date = 2131886506;
   public static final int offers_empty = 2131886507;
   public static final int offers_not_empty = 2131886508;
   public static final int open_update_link = 2131886509;
   public static final int options_max_value_error = 2131886510;
   public static final int options_min_max_value_error = 2131886511;
   public static final int options_min_value_error = 2131886512;
   public static final int orderMoreAttractiveForWorkers = 2131886513;
   public static final int orderTimeFmt = 2131886514;
   public static final int orderTimeNow = 2131886515;
   public static final int order_accepted = 2131886516;
   public static final int order_save_error = 2131886517;
   /**
    * order_save_error (2131886517) comes before ordersMoreAttractiveForCouriers (2131886519)
    * because '_' (95) is below 's' (115). orderMoreAttractiveForWorkers (2131886513) sits ahead of
    * both, since 'M' (77) is below '_'.
    */
   public static final int ordersMoreAttractiveForCouriers = 2131886519;
   public static final int ordersMoreAttractiveForDrivers = 2131886520;
   public static final int osm_copyright_link = 2131886521;
   public static final int other_city = 2131886522;
   public static final int other_phone_description = 2131886523;
   public static final int other_phone_hint = 2131886524;
   public static final int password_toggle_content_description = 2131886525;
   public static final int path_password_eye = 2131886526;
   public static final int path_password_eye_mask_strike_through = 2131886527;
   public static final int path_password_eye_mask_visible = 2131886528;
   public static final int path_password_strike_through = 2131886529;
   public static final int patronymic = 2131886530;
   public static final int payment_method_auth_text = 2131886531;
   public static final int payment_method_copied = 2131886532;
   public static final int personal_data = 2131886533;
   public static final int phone_number_copied = 2131886534;
   public static final int platform = 2131886535;
   public static final int plus = 2131886536;
   public static final int plus_minus = 2131886537;
   public static final int possible_driver_awaits = 2131886538;
   public static final int possible_driver_found = 2131886539;
   public static final int premial_balance_title = 2131886540;
   public static final int premium_program = 2131886541;
   public static final int preparation_elps = 2131886542;
   public static final int price = 2131886543;
   public static final int privacy_policy = 2131886544;
   public static final int privacy_policy_fmt = 2131886545;
   public static final int privacy_policy_fmt_simple = 2131886546;
   public static final int processing = 2131886547;
   public static final int profile = 2131886548;
   public static final int promo_auth_text = 2131886550;
   public static final int promocode_if_any = 2131886551;
   public static final int prompt_country = 2131886552;
   public static final int prompt_password = 2131886553;
   public static final int prompt_phone = 2131886554;
   public static final int real_balance_title = 2131886555;
   public static final int receipt_button = 2131886556;
   public static final int recipient_info = 2131886557;
   public static final int registration_reminder = 2131886558;
   public static final int replenishment = 2131886559;
   public static final int required_fields = 2131886560;
   public static final int review = 2131886561;
   public static final int review_label_cln = 2131886563;
   public static final int review_ride_title = 2131886565;
   public static final int ride_deleted_from_history = 2131886566;
   public static final int ride_saving_error = 2131886567;
   public static final int ride_tab_auth_text = 2131886568;
   public static final int savingData = 2131886570;
   public static final int saving_address = 2131886571;
   public static final int saving_review = 2131886572;
   public static final int searchHint = 2131886573;
   public static final int search_menu_title = 2131886574;
   public static final int selectCancelReason = 2131886575;
   public static final int selectTypeTicket = 2131886576;
   public static final int select_address_on_map = 2131886577;
   public static final int select_city = 2131886578;
   public static final int select_country = 2131886579;
   public static final int select_offer = 2131886580;
   public static final int selected_tariffs = 2131886581;
   public static final int self_recipient = 2131886582;
   public static final int self_sender = 2131886583;
   public static final int send = 2131886584;
   public static final int sender_info = 2131886585;
   public static final int september_in_date = 2131886586;
   public static final int service_rules = 2131886587;
   public static final int services_and_tariffs = 2131886588;
   public static final int settings = 2131886589;
   public static final int share_string = 2131886590;
   public static final int share_track = 2131886591;
   public static final int shortcut_creation = 2131886592;
   public static final int shortcut_creation_confirm = 2131886593;
   public static final int sos_button = 2131886594;
   public static final int specify = 2131886595;
   public static final int specify_address = 2131886596;
   public static final int specify_emergency_contact = 2131886597;
   public static final int specify_favorite_address = 2131886598;
   public static final int specify_favorite_address_and_meet_point = 2131886599;
   public static final int specify_favorite_field_3 = 2131886600;
   public static final int specify_favorite_meet_point = 2131886601;
   public static final int specify_favorite_name = 2131886602;
   public static final int specify_favorite_name_and_address = 2131886603;
   public static final int specify_favorite_name_and_meet_point = 2131886604;
   public static final int specify_gender = 2131886605;
   public static final int specify_identity_card = 2131886606;
   public static final int speedUpSearch = 2131886607;
   public static final int speed_up = 2131886608;
   public static final int speeddial_scrolling_view_snackbar_behavior = 2131886609;
   public static final int speeddial_snackbar_behavior = 2131886610;
   public static final int status_bar_notification_info_overflow = 2131886611;
   public static final int street = 2131886612;
   public static final int surname = 2131886613;
   public static final int tariff_description = 2131886614;
   public static final int tariff_empty = 2131886615;
   public static final int template_add_notification = 2131886616;
   public static final int terms_of_service = 2131886617;
   public static final int thank_you_for_your_feedback = 2131886618;
   public static final int thank_you_for_your_positive_review = 2131886619;
   public static final int ticket_closed = 2131886620;
   public static final int ticket_was_created = 2131886621;
   public static final int time_zone_text = 2131886623;
   /**
    * today (2131886626) and Today (2131886207) are 419 apart. The case of the first letter alone
    * decides which resource a caller receives.
    */
   public static final int today = 2131886626;
   public static final int tos_active_default_order_title = 2131886628;
   public static final int tos_active_default_subtitle = 2131886629;
   public static final int tos_active_orders_title = 2131886630;
   public static final int tos_get_orders_error_subtitle = 2131886631;
   public static final int tos_get_orders_error_title = 2131886632;
   public static final int trip_protected = 2131886633;
   public static final int try_again = 2131886634;
   public static final int turn_on = 2131886635;
   public static final int update_app = 2131886636;
   public static final int update_downloaded = 2131886637;
   public static final int use_voip_title = 2131886638;
   /**
    * versionFmt1 (2131886639) and versionFmt2 (2131886640) are two unrelated constants that happen
    * to be adjacent. The trailing digit is part of the name, not an index that code can compute
    * with.
    */
   public static final int versionFmt1 = 2131886639;
   public static final int versionFmt2 = 2131886640;
   public static final int voice_search = 2131886641;
   public static final int voip_audio_route_bluetooth = 2131886642;
   public static final int voip_audio_route_earpiece = 2131886643;
   public static final int voip_audio_route_speaker = 2131886644;
   public static final int voip_call_answer = 2131886645;
   public static final int voip_call_direction_in = 2131886646;
   public static final int voip_call_hangup = 2131886647;
   public static final int voip_call_reject = 2131886648;
   public static final int voip_mic_permission = 2131886649;
   public static final int wait_confirm = 2131886650;
   public static final int wait_time = 2131886651;
   public static final int wait_time_free = 2131886652;
   public static final int wait_time_pay = 2131886653;
   public static final int wait_time_pay_start = 2131886654;
   public static final int wallet_buy_button_place_holder = 2131886655;
   public static final int we_need_more_points = 2131886656;
   public static final int wear_capability_name = 2131886657;
   public static final int wear_msg_action = 2131886658;
   public static final int wear_noti_tag_ignore = 2131886659;
   public static final int wear_path_toast = 2131886660;
   public static final int wear_path_trips = 2131886661;
   public static final int webview_loading = 2131886662;
   public static final int your_location = 2131886663;
   public static final int your_promocode = 2131886664;
   public static final int zoom_in = 2131886665;
   /**
    * zoom_out holds the largest value, 2131886666. That is still below Integer.MAX_VALUE
    * (2147483647), so every id here fits in a positive int.
    */
   public static final int zoom_out = 2131886666;

   /**
    * The empty private constructor stops outside code from creating instances. Since every field
    * is static, an instance would hold nothing anyway.
    */
   private R$string() {
   }
}
