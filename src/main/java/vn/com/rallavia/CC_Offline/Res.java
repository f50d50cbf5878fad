/*
 * Defines the integer constants that name the program's resources, plus the file-name table they
 * index. The image and sound constants form one chain that starts at 0 and adds 1 each step, so
 * each value equals the position of its file in k_strFileName, and k_iRESOURCE_NUM gives the
 * length of that table. The clock-number frame constants form a separate chain, also starting at
 * 0. The text IDs are written as literals from 0 to 266, and k_iTEXT_NUM is one past the last of
 * them. All fields of an interface are implicitly public, static and final, and the int fields are
 * compile-time constants. Java copies such constants into each class that reads them, so after
 * changing a value every class that uses it must be recompiled.
 */
package vn.com.rallavia.CC_Offline;

public interface Res
{

	/**
	 * Frame indices inside the clock number sprite sheet
	 */
	int k_iCLOCKNUMBER_0_SPRITE_0 = 0;
	/**
	 * Each frame index is the previous one plus 1. Frame 0 is 0, frame 1 is 1, and so on, so a
	 * frame's index always equals the digit in its name.
	 */
	int k_iCLOCKNUMBER_1_SPRITE_1 = k_iCLOCKNUMBER_0_SPRITE_0 + 1;
	int k_iCLOCKNUMBER_2_SPRITE_2 = k_iCLOCKNUMBER_1_SPRITE_1 + 1;
	int k_iCLOCKNUMBER_3_SPRITE_3 = k_iCLOCKNUMBER_2_SPRITE_2 + 1;
	int k_iCLOCKNUMBER_4_SPRITE_4 = k_iCLOCKNUMBER_3_SPRITE_3 + 1;
	int k_iCLOCKNUMBER_5_SPRITE_5 = k_iCLOCKNUMBER_4_SPRITE_4 + 1;
	int k_iCLOCKNUMBER_6_SPRITE_6 = k_iCLOCKNUMBER_5_SPRITE_5 + 1;
	int k_iCLOCKNUMBER_7_SPRITE_7 = k_iCLOCKNUMBER_6_SPRITE_6 + 1;
	int k_iCLOCKNUMBER_8_SPRITE_8 = k_iCLOCKNUMBER_7_SPRITE_7 + 1;
	int k_iCLOCKNUMBER_9_SPRITE_9 = k_iCLOCKNUMBER_8_SPRITE_8 + 1;
	/**
	 * This is the last frame index, with value 10. The chain from 0 through 10 gives eleven frames
	 * in all.
	 */
	int k_iCLOCKNUMBER_10_SPRITE_10 = k_iCLOCKNUMBER_9_SPRITE_9 + 1;

	/**
	 * Image resources: indices into k_strFileName
	 */
	int k_iIMG_AIM = 0;
	/**
	 * Each constant in this chain is the one before it plus 1, so the order of the declarations
	 * sets the values. Inserting a new constant here moves every later image and sound index up by
	 * one. The matching file name must then go into k_strFileName at the same position, or every
	 * later lookup would get the wrong file.
	 */
	int k_iIMG_AIM_ZOOM = k_iIMG_AIM + 1;
	int k_iIMG_BOARD = k_iIMG_AIM_ZOOM + 1;
	int k_iIMG_BOARD_ZOOM = k_iIMG_BOARD + 1;
	int k_iIMG_CAPSIZE_PIECE = k_iIMG_BOARD_ZOOM + 1;
	int k_iIMG_CAPSIZE_PIECE_ZOOM = k_iIMG_CAPSIZE_PIECE + 1;
	int k_iIMG_CHECK_EFF = k_iIMG_CAPSIZE_PIECE_ZOOM + 1;
	int k_iIMG_CHECK_EFF_ZOOM = k_iIMG_CHECK_EFF + 1;
	int k_iIMG_CLOCK = k_iIMG_CHECK_EFF_ZOOM + 1;
	int k_iIMG_CLOCKNUMBER = k_iIMG_CLOCK + 1;
	/**
	 * This has value 10 and selects "clocknumber.sprites", the only entry in the table that is not
	 * a .png or .mp3 file. It sits between the clock-number image at 9 and k_iIMG_CURR at 11, so
	 * it belongs to the same index chain as the images.
	 */
	int k_iSPRITE_CLOCKNUMBER = k_iIMG_CLOCKNUMBER + 1;
	int k_iIMG_CURR = k_iSPRITE_CLOCKNUMBER + 1;
	int k_iIMG_CURR_ZOOM = k_iIMG_CURR + 1;
	int k_iIMG_FLIP = k_iIMG_CURR_ZOOM + 1;
	int k_iIMG_FLIP_ZOOM = k_iIMG_FLIP + 1;
	int k_iIMG_GAME_TITLE = k_iIMG_FLIP_ZOOM + 1;
	int k_iIMG_LOADING = k_iIMG_GAME_TITLE + 1;
	int k_iIMG_PATTERN = k_iIMG_LOADING + 1;
	int k_iIMG_PIECES = k_iIMG_PATTERN + 1;
	int k_iIMG_PIECES_ZOOM = k_iIMG_PIECES + 1;
	int k_iIMG_PRE = k_iIMG_PIECES_ZOOM + 1;
	int k_iIMG_PRE_ZOOM = k_iIMG_PRE + 1;
	int k_iIMG_SELECT = k_iIMG_PRE_ZOOM + 1;
	int k_iIMG_SELECT_ZOOM = k_iIMG_SELECT + 1;
	int k_iIMG_TITLE = k_iIMG_SELECT_ZOOM + 1;
	/**
	 * This has value 25 and is the last image index. The sound chain below continues from it
	 * instead of restarting at 0, so images and sounds share one index range into k_strFileName.
	 */
	int k_iIMG_TITLE_HD = k_iIMG_TITLE + 1;

	/**
	 * Sound resources
	 */
	int k_iMSC_ENDGAME = k_iIMG_TITLE_HD + 1;
	/**
	 * The sound constants run from 26 to 31. k_iMSC_ENDGAME is 26 and selects "msc_endgame.mp3",
	 * and k_iSND_SELECT is 31 and selects "snd_select.mp3".
	 */
	int k_iMSC_MAINMENU = k_iMSC_ENDGAME + 1;
	int k_iSND_CHECK = k_iMSC_MAINMENU + 1;
	int k_iSND_MOVE = k_iSND_CHECK + 1;
	int k_iSND_NEWGAME = k_iSND_MOVE + 1;
	int k_iSND_SELECT = k_iSND_NEWGAME + 1;

	/**
	 * This is one more than the last sound index. Tracing the chain gives 31 + 1 = 32, which
	 * matches the 32 names in k_strFileName. It can size arrays that hold one slot per image and
	 * sound resource, and it moves on its own when a constant is added to the chain. The file-name
	 * table does not grow with it, so the table must be extended by hand to keep the two lengths
	 * equal.
	 */
	int k_iRESOURCE_NUM = k_iSND_SELECT + 1;

	/**
	 * Unlike the resource indices, the text IDs are written as fixed literals and are not chained.
	 * Adding an ID in the middle of this list means renumbering every ID after it by hand. Two IDs
	 * given the same value would silently point at the same slot.
	 */
	int k_iTEXT_APPNAME_ID = 0;
	int k_iTEXT_WIN_ID = 1;
	int k_iTEXT_LOSE_ID = 2;
	int k_iTEXT_DRAW_ID = 3;
	int k_iTEXT_UNKNOWN_ERROR_ID = 4;
	int k_iTEXT_FRIEND_DELETE_ID = 5;
	int k_iTEXT_LEVEL_1_ID = 6;
	int k_iTEXT_LEVEL_2_ID = 7;
	int k_iTEXT_LEVEL_3_ID = 8;
	int k_iTEXT_LEVEL_4_ID = 9;
	int k_iTEXT_LEVEL_5_ID = 10;
	int k_iTEXT_LEVEL_6_ID = 11;
	int k_iTEXT_LEVEL_7_ID = 12;
	int k_iTEXT_LEVEL_8_ID = 13;
	int k_iTEXT_LEVEL_9_ID = 14;
	int k_iTEXT_LEVEL_10_ID = 15;
	int k_iTEXT_LEVEL_11_ID = 16;
	int k_iTEXT_LEVEL_12_ID = 17;
	int k_iTEXT_RATING_0_ID = 18;
	int k_iTEXT_RATING_1_ID = 19;
	int k_iTEXT_RATING_2_ID = 20;
	int k_iTEXT_RATING_3_ID = 21;
	int k_iTEXT_RATING_4_ID = 22;
	int k_iTEXT_RATING_5_ID = 23;
	int k_iTEXT_TOUCH_TO_PLAY_ID = 24;
	int k_iTEXT_WATCH_REPLAY_ID = 25;
	int k_iTEXT_SD_CARD_ID = 26;
	int k_iTEXT_SD_CARD_NOT_FOUND_ID = 27;
	int k_iTEXT_CHOOSE_YOUR_FILE_ID = 28;
	int k_iTEXT_LOAD_REPLAY_ID = 29;
	int k_iTEXT_FILE_WRONG_FORMAT_ID = 30;
	int k_iTEXT_RESULT_MSG_ID = 31;
	int k_iTEXT_STATISTICS_RESULT_ID = 32;
	int k_iTEXT_RESULT_TITLE_ID = 33;
	int k_iTEXT_VOTE_MSG_ID = 34;
	int k_iTEXT_VOTE_TITLE_ID = 35;
	int k_iTEXT_RED_SIDE_ID = 36;
	int k_iTEXT_BLACK_SIDE_ID = 37;
	int k_iTEXT_SAVE_REPLAY_ID = 38;
	int k_iTEXT_TYPE_FILE_NAME_TO_SAVE_ID = 39;
	int k_iTEXT_ASK_REQUEST_DRAW_ID = 40;
	int k_iTEXT_REQUEST_DRAW_DENIED_ID = 41;
	int k_iTEXT_GAME_OVER_ID = 42;
	int k_iTEXT_VSCOM_ID = 43;
	int k_iTEXT_VSPLAYER_ID = 44;
	int k_iTEXT_CONTINUE_GAME_ID = 45;
	int k_iTEXT_ASK_CONTINUE_CAPSIZEGAME_ID = 46;
	int k_iTEXT_ASK_CONTINUE_GAME_ID = 47;
	int k_iTEXT_PLAY_BEFORE_ID = 48;
	int k_iTEXT_PLAYER_ID = 49;
	int k_iTEXT_COM_BEFORE_ID = 50;
	int k_iTEXT_COM_LEVEL_ID = 51;
	int k_iTEXT_EASY_ID = 52;
	int k_iTEXT_NORMAL_ID = 53;
	int k_iTEXT_HARD_ID = 54;
	int k_iTEXT_PLAY_ID = 55;
	int k_iTEXT_TITLE_OPTION_ID = 56;
	int k_iTEXT_GO_TO_MAINMENU_ID = 57;
	int k_iTEXT_QUIT_ID = 58;
	int k_iTEXT_LEADERBOARD_ID = 59;
	int k_iTEXT_ACHIEVEMENTS_ID = 60;
	int k_iTEXT_AGAIN_ID = 61;
	int k_iTEXT_PLAY_OFFLINE_ID = 62;
	int k_iTEXT_PLAY_ONLINE_ID = 63;

	/**
	 * The literal numbering carries on from k_iTEXT_PLAY_ONLINE_ID, which is 63, with no gap or
	 * restart across the blank line. The IDs stay one unbroken range from 0 upward.
	 */
	int k_iTEXT_LANGUAGE_ID = 64;
	int k_iTEXT_SOUND_ID = 65;
	int k_iTEXT_L_VN_ID = 66;
	int k_iTEXT_L_EN_ID = 67;
	int k_iTEXT_ABOUT_TITLE_ID = 68;
	int k_iTEXT_EXIT_ID = 69;
	int k_iTEXT_QUESTION_EXIT_ID = 70;
	int k_iTEXT_S_ON_ID = 71;
	int k_iTEXT_S_OFF_ID = 72;
	int k_iTEXT_GAME_DESCRIPTION_ID = 73;
	int k_iTEXT_ABOUT_ID = 74;
	int k_iTEXT_GAME_DESCRIPTION_TITLE_ID = 75;
	int k_iTEXT_END_GAME_ID = 76;
	int k_iTEXT_QUESTION_ENDGAME_ID = 77;
	int k_iTEXT_MINUTES_ID = 78;
	int k_iTEXT_TIME_PER_GAME_ID = 79;
	int k_iTEXT_BET_MONEY_ID = 80;
	int k_iTEXT_TYPE_CHESS_ID = 81;
	int k_iTEXT_OK_ID = 82;
	int k_iTEXT_CANCEL_ID = 83;
	int k_iTEXT_CHESS_TUONG_ID = 84;
	int k_iTEXT_CHESS_UP_ID = 85;
	int k_iTEXT_NOT_FILL_INFO_ID = 86;
	int k_iTEXT_EMOTION_ID = 87;
	int k_iTEXT_CHANGE_EMOTION_ID = 88;
	int k_iTEXT_YIELD_ID = 89;
	int k_iTEXT_QUESTION_GOOUT_ID = 90;
	int k_iTEXT_TO_DRAW_ID = 91;
	int k_iTEXT_CANNOT_PLAY_ID = 92;
	int k_iTEXT_CANNOT_START_GAME_ID = 93;
	int k_iTEXT_UPDATE_REQUIRED_ID = 94;
	int k_iTEXT_HELP_ID = 95;
	int k_iTEXT_BACK_ID = 96;
	int k_iTEXT_GAME_HELP_ID = 97;
	int k_iTEXT_VSHUMAN_HELP_ID = 98;
	int k_iTEXT_REPLAY_HELP_ID = 99;
	int k_iTEXT_CAPSIZE_GAME_HELP_ID = 100;
	int k_iTEXT_VSHUMAN_CAPSIZE_HELP_ID = 101;
	int k_iTEXT_GUI_HELP_ID = 102;
	int k_iTEXT_OPTIONHELPTITLE_ID = 103;
	int k_iTEXT_OPTIONHELPCONTENT_ID = 104;
	int k_iTEXT_LEVELHELPTITLE_ID = 105;
	int k_iTEXT_LEVELHELPCONTENT_ID = 106;
	int k_iTEXT_UNDOHELPTITLE_ID = 107;
	int k_iTEXT_UNDOHELPCONTENT_ID = 108;
	int k_iTEXT_FIRSTMOVEHELPTITLE_ID = 109;
	int k_iTEXT_FIRSTMOVEHELPCONTENT_ID = 110;
	int k_iTEXT_PREMOVEHELPTITLE_ID = 111;
	int k_iTEXT_PREMOVEHELPCONTENT_ID = 112;
	int k_iTEXT_NEXTMOVEHELPTITLE_ID = 113;
	int k_iTEXT_NEXTMOVEHELPCONTENT_ID = 114;
	int k_iTEXT_LASTMOVEHELPTITLE_ID = 115;
	int k_iTEXT_LASTMOVEHELPCONTENT_ID = 116;
	int k_iTEXT_LOADHELPTITLE_ID = 117;
	int k_iTEXT_LOADHELPCONTENT_ID = 118;
	int k_iTEXT_NEVER_LIFT_ID = 119;
	int k_iTEXT_INVALID_MOVE_INDEX_ID = 120;
	int k_iTEXT_INPUT_NAME_ID = 121;
	int k_iTEXT_INPUT_HOST_NAME_ID = 122;
	int k_iTEXT_INPUT_OPP_NAME_ID = 123;
	int k_iTEXT_NEWEST_ID = 124;
	int k_iTEXT_SEARCH_ID = 125;
	int k_iTEXT_ORDER_BY_ID = 126;
	int k_iTEXT_TXTDESCSEARCH_ID = 127;
	int k_iTEXT_SEARCH_INFO_ID = 128;
	int k_iTEXT_CHALLENGING_REPLAY_ID = 129;
	int k_iTEXT_REPLAY_NOT_FOUND_ID = 130;
	int k_iTEXT_DESCRIPTION_ID = 131;
	int k_iTEXT_SAVE_CHALLENGING_REPLAY_ID = 132;
	int k_iTEXT_INVALID_CHALLENGING_REPLAY_ID = 133;
	int k_iTEXT_CHALLENGING_REPLAY_NAME_ID = 134;
	int k_iTEXT_GENERAL_FACE_OFF_ID = 135;
	int k_iTEXT_GENERAL_IS_MISSING_ID = 136;
	int k_iTEXT_CREATE_CHALLENGING_REPLAY_ID = 137;
	int k_iTEXT_SOLVE_CHALLENGING_REPLAY_ID = 138;
	int k_iTEXT_FILE_NAME_ID = 139;
	int k_iTEXT_UPLOAD_REPLAY_ID = 140;
	int k_iTEXT_DETAILS_ID = 141;
	int k_iTEXT_INVALID_FORMAT_ID = 142;
	int k_iTEXT_UPLOAD_REPLAY_SUCCESSFULLY_ID = 143;
	int k_iTEXT_UPLOAD_REPLAY_FAILED_ID = 144;
	int k_iTEXT_GAME_NAME_ID = 145;
	int k_iTEXT_REPLAY_INFO_ID = 146;
	int k_iTEXT_NOT_HAVE_COMMENT_YET_ID = 147;
	int k_iTEXT_COMMENTATOR_INFO_ID = 148;
	int k_iTEXT_WATCH_ATTACH_MOVE_ID = 149;
	int k_iTEXT_FIRST_PLAYER_ID = 150;
	int k_iTEXT_SECOND_PLAYER_ID = 151;
	int k_iTEXT_ALL_TYPE_OF_CHESS_ID = 152;
	int k_iTEXT_SEARCH_RESULT_ID = 153;
	int k_iTEXT_REPLAYTUBE_ID = 154;
	int k_iTEXT_FIND_RANK_NAME_ID = 155;
	int k_iTEXT_FIND_RANK_INFO_ID = 156;
	int k_iTEXT_NOT__FOUND_PLAYER_NAME_ID = 157;
	int k_iTEXT_NO_RANK_ID = 158;
	int k_iTEXT_TXTINFOTABHELPCONTENT_ID = 159;
	int k_iTEXT_TXTRANKTABHELPTITLE_ID = 160;
	int k_iTEXT_TXTRANKTABHELPCONTENT_ID = 161;
	int k_iTEXT_TXTCREATECHALLENGINGREPLAYHELP_ID = 162;
	int k_iTEXT_TXTREMOVEHELPTITLE_ID = 163;
	int k_iTEXT_TXTREMOVEHELPCONTENT_ID = 164;
	int k_iTEXT_TXTSAVEHELPTITLE_ID = 165;
	int k_iTEXT_TXTSAVEHELPCONTENT_ID = 166;
	int k_iTEXT_TXTSOLVECHALLENGINGREPLAYHELP_ID = 167;
	int k_iTEXT_TXTREPLAYTUBEHELP_ID = 168;
	int k_iTEXT_TXTUPLOADHELPTITLE_ID = 169;
	int k_iTEXT_TXTUPLOADHELPCONTENT_ID = 170;
	int k_iTEXT_TXTREFRESHHELPTITLE_ID = 171;
	int k_iTEXT_TXTREFRESHHELPCONTENT_ID = 172;
	int k_iTEXT_TXTREPLAYLISTHELPTITLE_ID = 173;
	int k_iTEXT_TXTREPLAYLISTHELPCONTENT_ID = 174;
	int k_iTEXT_TXTSEARCHHELPTITLE_ID = 175;
	int k_iTEXT_TXTSEARCHHELPCONTENT_ID = 176;
	int k_iTEXT_TXTBOOKMARKHELPTITLE_ID = 177;
	int k_iTEXT_TXTBOOKMARKHELPCONTENT_ID = 178;
	int k_iTEXT_TXTREPLAYHELPTITLE_ID = 179;
	int k_iTEXT_TXTREPLAYHELPCONTENT_ID = 180;
	int k_iTEXT_TXTONLINEREPLAYHELP_ID = 181;
	int k_iTEXT_TXTRECORDHELPTITLE_ID = 182;
	int k_iTEXT_TXTRECORDHELPCONTENT_ID = 183;
	int k_iTEXT_TXTBTNBOOKMARKHELPTITLE_ID = 184;
	int k_iTEXT_TXTBTNBOOKMARKHELPCONTENT_ID = 185;
	int k_iTEXT_TXTLIKEHELPTITLE_ID = 186;
	int k_iTEXT_TXTLIKEHELPCONTENT_ID = 187;
	int k_iTEXT_TXTRECORDSTATUSHELPTITLE_ID = 188;
	int k_iTEXT_TXTRECORDSTATUSHELPCONTENT_ID = 189;
	int k_iTEXT_TXTSAVEDSTATUSHELPTITLE_ID = 190;
	int k_iTEXT_TXTSAVEDSTATUSHELPCONTENT_ID = 191;
	int k_iTEXT_TXTATTACHHELPTITLE_ID = 192;
	int k_iTEXT_TXTATTACHHELPCONTENT_ID = 193;
	int k_iTEXT_TXTRESETHELPTITLE_ID = 194;
	int k_iTEXT_TXTRESETHELPCONTENT_ID = 195;
	int k_iTEXT_TXTSAVEREPLAYHELPTITLE_ID = 196;
	int k_iTEXT_TXTSAVEREPLAYHELPCONTENT_ID = 197;
	int k_iTEXT_REPLAY_HAS_BEEN_SAVED_TO_SDCARD_ID = 198;
	int k_iTEXT_END_REPLAY_ID = 199;
	int k_iTEXT_OPPONENT_ID = 200;
	int k_iTEXT_CHOOSE_TYPE_CHESS_ID = 201;
	int k_iTEXT_UPDATE_CONFIRM_ID = 202;
	int k_iTEXT_TOUCH_SUPPPORT_ID = 203;
	int k_iTEXT_RUN_OUT_OF_MOVE_TIME_ID = 204;
	int k_iTEXT_RUN_OUT_OF_GAME_TIME_ID = 205;
	int k_iTEXT_GO_OUT_OF_GAME_ID = 206;
	int k_iTEXT_REQUEST_LOSE_ID = 207;
	int k_iTEXT_TRAIN_ID = 208;
	int k_iTEXT_NOT_ALLOW_LOGIN_TRAIN_ROOM_ID = 209;
	int k_iTEXT_LAW_TRAIN_ROOM_ID = 210;
	int k_iTEXT_RECONNECT_ID = 211;
	int k_iTEXT_CANNOT_REQUEST_DRAW_ID = 212;
	int k_iTEXT_CANNOT_PLAY_GAME_ID = 213;
	int k_iTEXT_CANNOT_GO_OUT_ID = 214;
	int k_iTEXT_HOW_TO_MOVE_ID = 215;
	int k_iTEXT_FAST_MOVE_ID = 216;
	int k_iTEXT_CONFIRMED_MOVE_ID = 217;
	int k_iTEXT_QUICK_PLAY_ID = 218;
	int k_iTEXT_MORE_THAN_1000_ID = 219;
	int k_iTEXT_MORE_THAN_10000_ID = 220;
	int k_iTEXT_MORE_THAN_20000_ID = 221;
	int k_iTEXT_MORE_THAN_50000_ID = 222;
	int k_iTEXT_MORE_THAN_100000_ID = 223;
	int k_iTEXT_ALL_ID = 224;
	int k_iTEXT_TABLE_NOT_FOUND_ID = 225;
	int k_iTEXT_CAPTURED_PIECES_ID = 226;
	int k_iTEXT_CHARIOT_ID = 227;
	int k_iTEXT_CANNON_ID = 228;
	int k_iTEXT_HORSE_ID = 229;
	int k_iTEXT_ELEPHANT_ID = 230;
	int k_iTEXT_ADVISOR_ID = 231;
	int k_iTEXT_GENERAL_ID = 232;
	int k_iTEXT_PAWN_ID = 233;
	int k_iTEXT_VIBRATE_ID = 234;
	int k_iTEXT_SIGN_UP_ONCE_PER_DAY_ID = 235;
	int k_iTEXT_INTO_TABLE_ID = 236;
	int k_iTEXT_INTO_ROOM_ID = 237;
	int k_iTEXT_CONFIGURATION_ID = 238;
	int k_iTEXT_HIGHLY_CAPABLE_ID = 239;
	int k_iTEXT_GIANT_ID = 240;
	int k_iTEXT_ROOM_1_ID = 241;
	int k_iTEXT_ROOM_2_ID = 242;
	int k_iTEXT_ROOM_3_ID = 243;
	int k_iTEXT_ROOM_4_ID = 244;
	int k_iTEXT_ROOM_5_ID = 245;
	int k_iTEXT_ROOM_LEVEL_ID = 246;
	int k_iTEXT_PID_ID = 247;
	int k_iTEXT_ADDRESS_ID = 248;
	int k_iTEXT_GAME_ID = 249;
	int k_iTEXT_CHECK_DATA_ID = 250;
	int k_iTEXT_DOWNLOAD_DATA_ID = 251;
	int k_iTEXT_LOGGING_IN_ID = 252;
	int k_iTEXT_TIMES_ID = 253;
	int k_iTEXT_UNLIMITED_ID = 254;
	int k_iTEXT_QUESTION_PLAY_SOLVE_CHALLENGING_REPLAY_ID = 255;
	int k_iTEXT_PLAYER_PLAYER_ID = 256;
	int k_iTEXT_PLAYER_COM_ID = 257;
	int k_iTEXT_COM_PLAYER_ID = 258;
	int k_iTEXT_COM_COM_ID = 259;
	int k_iTEXT_GAME_MODE_ID = 260;
	int k_iTEXT_FRIEND_INFO_CONTENT_ID = 261;
	int k_iTEXT_STATISTICS_ID = 262;
	int k_iTEXT_GAME_RESULT_ID = 263;
	int k_iTEXT_SAVE_SUCCESSFUL_ID = 264;
	int k_iTEXT_ASK_RESET_STATISTICS_ID = 265;
	int k_iTEXT_RESET_STATISTICS_ID = 266;

	/**
	 * This equals the highest text ID, 266, plus one. An array sized by it has exactly one slot
	 * for each ID from 0 to 266. Unlike k_iRESOURCE_NUM it is a literal, so it must be raised by
	 * hand whenever a text ID is added at the end of the list.
	 */
	int k_iTEXT_NUM = 267;


	/**
	 * The position of each file name in this table must match its constant above. For example,
	 * index 0 (k_iIMG_AIM) is "aim.png", index 10 (k_iSPRITE_CLOCKNUMBER) is
	 * "clocknumber.sprites", and index 31 (k_iSND_SELECT) is "snd_select.mp3". The extension shows
	 * what kind of file each entry is: .png files first, then one .sprites file, then the .mp3
	 * sounds from index 26 on. The names are bare file names with no folder, so any path has to be
	 * added by whatever code opens them.
	 */
	String[] k_strFileName = {
			"aim.png",
			"aim_zoom.png",
			"board.png",
			"board_zoom.png",
			"capsize_piece.png",
			"capsize_piece_zoom.png",
			"check_eff.png",
			"check_eff_zoom.png",
			"clock.png",
			"clocknumber.png",
			"clocknumber.sprites",
			"curr.png",
			"curr_zoom.png",
			"flip.png",
			"flip_zoom.png",
			"game_title.png",
			"loading.png",
			"pattern.png",
			"pieces.png",
			"pieces_zoom.png",
			"pre.png",
			"pre_zoom.png",
			"select.png",
			"select_zoom.png",
			"title.png",
			"title_hd.png",
			"msc_endgame.mp3",
			"msc_mainmenu.mp3",
			"snd_check.mp3",
			"snd_move.mp3",
			"snd_newgame.mp3",
			"snd_select.mp3"
	};
}
