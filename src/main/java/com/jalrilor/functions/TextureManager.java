/*
 * Lists the drawable resource IDs the game's screens draw, grouped by screen, each paired with an
 * _ID int that starts at 0. Each value is the int ID Android generated for a drawable, not the
 * image itself; this class loads no image. The particle star fields take their IDs from the libs
 * package's R class, the rest from the app's own R. No code in this class writes the _ID fields,
 * and initialize and emptyVariables have empty bodies.
 */
package com.jalrilor.functions;

import com.jalrilor.wordbrain.R;

/**
 * Only instance fields, so each TextureManager has its own copies and _ID values stored on one
 * instance are not seen on another.
 */
public class TextureManager {

	//////////////////////////////////////////
	///// ~~ BACKGROUNDS
	
	public int menu_title = R.drawable.menu_title;
	/**
	 * Each _ID field is public and non-final with 0 as its start value, so holders of this object
	 * can store a value for the resource named in the field just above it.
	 */
	public int menu_title_ID = 0;
	public int menu_logo = R.drawable.logo_small;
	public int menu_logo_ID = 0;
	public int menu_help = R.drawable.help;
	public int menu_help_ID = 0;
	public int menu_help2 = R.drawable.help2;
	public int menu_help2_ID = 0;
	public int menu_brain = R.drawable.brain_border;
	public int menu_brain_ID = 0;
	/**
	 * Uses the same drawable as game_ctrl_exit in the game controls group, so the two pairs refer
	 * to one image; changing the resource here leaves the other unchanged.
	 */
	public int menu_control_exit = R.drawable.game_control_exit;
	public int menu_control_exit_ID = 0;
	public int menu_control_settings = R.drawable.game_control_settings;
	public int menu_control_settings_ID = 0;
	
	
	//////////////////////////////////////////
	///// ~~ BUTTONS
	
	// MENU
	public int menu_button_play = R.drawable.menu_button_play;
	public int menu_button_play_ID = 0;
	public int menu_button_stats = R.drawable.menu_button_stats;
	public int menu_button_stats_ID = 0;
	public int menu_button_tutorial = R.drawable.menu_button_tutorial;
	public int menu_button_tutorial_ID = 0;
	public int menu_button_account = R.drawable.menu_button_account;
	public int menu_button_account_ID = 0;
	public int menu_button_leaders = R.drawable.menu_button_leaderboard;
	public int menu_button_leaders_ID = 0;
	/**
	 * The field name differs from its resource, which is menu_button_remove_adverts, so searching
	 * by resource name will not find this field.
	 */
	public int menu_button_upgrade = R.drawable.menu_button_remove_adverts;
	public int menu_button_upgrade_ID = 0;
	public int menu_button_premium = R.drawable.menu_button_premium;
	public int menu_button_premium_ID = 0;
	public int menu_rank = R.drawable.menu_rank;
	public int menu_rank_ID = 0;
	public int trophies_crown = R.drawable.trophies_crown;
	public int trophies_crown_ID = 0;
	public int menu_rank_up = R.drawable.rank_up;
	public int menu_rank_up_ID = 0;
	public int menu_rank_down = R.drawable.rank_down;
	public int menu_rank_down_ID = 0;
	
	// GENERAL INFORMATION
	public int general_info_box = R.drawable.general_info_box;
	public int general_info_box_ID = 0;
	public int general_text_box = R.drawable.general_text_box;
	public int general_text_box_ID = 0;
	public int general_text_box_sml = R.drawable.general_text_box_small;
	public int general_text_box_sml_ID = 0;
	public int general_edit_button = R.drawable.general_edit_button;
	public int general_edit_button_ID = 0;
	public int general_help_button = R.drawable.general_help_button;
	public int general_help_button_ID = 0;
	public int general_upgrade_btn = R.drawable.general_upgrade_button;
	public int general_upgrade_btn_ID = 0;
	
	// SETTINGS
	public int setup_bg = R.drawable.settings_bg;
	public int setup_bg_ID = 0;
	public int setup_tick = R.drawable.settings_tick;
	public int setup_tick_ID = 0;
	
	// STATS SCREEN
	public int stats_bg = R.drawable.stats_bg;
	public int stats_bg_ID = 0;
	public int stats_button_scores = R.drawable.stats_button_high_scores;
	public int stats_button_scores_ID = 0;
	public int stats_button_ranks = R.drawable.stats_button_ranks;
	public int stats_button_ranks_ID = 0;
	
	// DICTIONARY POPUP
	public int dictionary_def = R.drawable.dictionary_def;
	public int dictionary_def_ID = 0;
	public int dictionary_close = R.drawable.dictionary_close;
	public int dictionary_close_ID = 0;
	
	// ACCOUNT
	public int account_recover = R.drawable.account_recover;
	public int account_recover_ID = 0;
	public int account_import = R.drawable.account_import;
	public int account_import_ID = 0;
	
	public int menu_button_info = R.drawable.menu_button_info;
	public int menu_button_info_ID = 0;
	
	// GOOGLE
	public int menu_google_signin = R.drawable.google_signin;
	public int menu_google_signin_ID = 0;
	public int menu_google_button = R.drawable.menu_google;
	public int menu_google_button_ID = 0;
	public int menu_google_login = R.drawable.menu_google_login;
	public int menu_google_login_ID = 0;
	
	
	//MISC
	public int google_play_box = R.drawable.google_play_box;
	public int google_play_box_ID = 0;
	/**
	 * Unlike every other _ID field here, this one has no resource field paired with it.
	 */
	public int google_icon_ID = 0;
	// GOOGLE PLAY Achievements
	public int achivement_found = R.drawable.achivement_found;
	public int achivement_found_ID = 0;
	public int achivement_notfound = R.drawable.achivement_notfound;
	public int achivement_notfound_ID = 0;
	

	// GAME CONTROLS
	public int game_ctrl_exit = R.drawable.game_control_exit;
	public int game_ctrl_exit_ID = 0;
	public int game_ctrl_audio_on = R.drawable.game_control_audio_on;
	public int game_ctrl_audio_on_ID= 0;
	public int game_ctrl_audio_off = R.drawable.game_control_audio_off;
	public int game_ctrl_audio_off_ID = 0;
	
	//////////////////////////////////////////
	///// ~~ MENUS
	
	// GENERAL MENUS
	public int menu_msg = R.drawable.menu_msg;
	public int menu_msg_ID = 0;
	
	// GAME
	public int game_end = R.drawable.game_end;
	public int game_end_ID = 0;
	public int game_preview = R.drawable.game_preview;
	public int game_preview_ID = 0;
	
	// RESULTS
	public int game_results_score = R.drawable.game_results_scores;
	public int game_results_score_ID = 0;
	public int game_results_words = R.drawable.game_results_words;
	public int game_results_words_ID = 0;
	public int game_results_menu = R.drawable.game_results_menu;
	public int game_results_menu_ID = 0;
	public int game_results_record = R.drawable.game_result_newrecord;
	public int game_results_record_ID = 0;
	public int game_results_trophy = R.drawable.game_results_trophy;
	public int game_results_trophy_ID = 0;
	
	// RESULTS BUTTONS
	public int game_resbtn_menubck = R.drawable.game_resbtn_menub;
	public int game_resbtn_menubck_ID = 0;
	public int game_resbtn_menufwd = R.drawable.game_resbtn_menuf;
	public int game_resbtn_menufwd_ID = 0;
	public int game_resbtn_topscorebck = R.drawable.game_resbtn_topscoreb;
	public int game_resbtn_topscorebck_ID = 0;
	public int game_resbtn_topscorefwd = R.drawable.game_resbtn_topscoref;
	public int game_resbtn_topscorefwd_ID = 0;
	public int game_resbtn_wordlistbck = R.drawable.game_resbtn_wordb;
	public int game_resbtn_wordlistbck_ID = 0;
	public int game_resbtn_wordlistfwd = R.drawable.game_resbtn_wordf;
	public int game_resbtn_wordlistfwd_ID = 0;
	public int game_resbtn_yourscorebck = R.drawable.game_resbtn_yourscoreb;
	public int game_resbtn_yourscorebck_ID = 0;
	public int game_resbtn_yourscorefwd = R.drawable.game_resbtn_yourscoref;
	public int game_resbtn_yourscorefwd_ID = 0;
	
	//////////////////////////////////////////
	///// ~~ GAME
	
	public int game_brain = R.drawable.brain;
	public int game_brain_ID = 0;
	
	// GREEN BLOCKS
	public int game_bk_grn = R.drawable.game_block_green;
	public int game_bk_grn_ID = 0;
	public int game_bk_grn_on = R.drawable.game_block_green_on;
	public int game_bk_grn_on_ID = 0;
	
	/**
	 * s1 and s2 variants exist for both the plain and the on green block, six green block images
	 * in all.
	 */
	public int game_bk_grn_s1 = R.drawable.game_block_green_s1;
	public int game_bk_grn_s1_ID = 0;
	public int game_bk_grn_s2 = R.drawable.game_block_green_s2;
	public int game_bk_grn_s2_ID = 0;
	
	public int game_bk_grn_on_s1 = R.drawable.game_block_green_on_s1;
	public int game_bk_grn_on_s1_ID = 0;
	public int game_bk_grn_on_s2 = R.drawable.game_block_green_on_s2;
	public int game_bk_grn_on_s2_ID = 0;
	
	/**
	 * The prefixes differ within these pairs: game_block_correct pairs with game_bk_correct_ID and
	 * game_block_wrong with game_bk_wrong_ID, so a search on one prefix misses the other half.
	 */
	public int game_block_correct = R.drawable.game_block_correct;
	public int game_bk_correct_ID = 0;
	
	public int game_block_wrong = R.drawable.game_block_wrong;
	public int game_bk_wrong_ID = 0;

	public int game_txt_bar = R.drawable.game_text_bar;
	public int game_txt_bar_ID = 0;
	
	public int game_txt_bar_cancel = R.drawable.game_text_bar_cancel;
	public int game_txt_bar_cancel_ID = 0;
	
	public int game_split_notifier = R.drawable.split_notifier;
	public int game_split_notifier_ID = 0;
	
	// BLOCK PARTICLE EFFECTS
	public int pfx_star = com.zaldedex.libs.R.drawable.pfx_star;
	public int pfx_star_ID = 0;
	
	public int pfx_star_silver = com.zaldedex.libs.R.drawable.pfx_star_silver;
	public int pfx_star_silver_ID = 0;
	
	public int pfx_star_bronze = com.zaldedex.libs.R.drawable.pfx_star_bronze;
	public int pfx_star_bronze_ID = 0;
	
	public int pfx_star_red = com.zaldedex.libs.R.drawable.pfx_star_red;
	public int pfx_star_red_ID = 0;
	
	public int pfx_star_purple = com.zaldedex.libs.R.drawable.pfx_star_purple;
	public int pfx_star_purple_ID = 0;
	
	/**
	 * Grouped with the particle effects but taken from the app's own R class.
	 */
	public int pfx_bubble = R.drawable.bubble;
	public int pfx_bubble_ID = 0;

	
	/**
	 * Empty body: calling it assigns no _ID field and loads nothing.
	 */
	public void initialize(){}
	/**
	 * Also empty, so the resource and _ID fields keep whatever values they hold.
	 */
	public void emptyVariables(){}
}
