/*
 * Lists the keys for translated text. AppStrings uses each constant's name exactly as written as
 * the key into a language's string map, so renaming a constant changes which entry it finds.
 * Prefixes group the entries by screen or feature.
 */
package com.fenrivex.showcase.dev.newmodel

/**
 * Names stay in lowercase snake case because they must equal the translation keys, and this
 * suppression keeps the enum naming inspection from flagging every entry.
 */
@Suppress("EnumEntryName")
enum class TranslationId {
    /**
     * A constant with no matching key in the server or bundled maps resolves to an empty string
     * rather than failing.
     */
    more_title,

    menu_title,
    menu_login_button,
    menu_settings_button,
    menu_synchronize_button,
    menu_scan_code_button,
    menu_synchronizing_message,
    menu_search_button,
    menu_subscriptions_button,

    /**
     * Search screen keys; further search error keys follow the settings group.
     */
    search_title,
    search_input_hint,
    search_document_not_downloaded_error_message,
    /**
     * Login screen keys, including the labels for the username and password fields.
     */
    login_title,
    login_message,

    login_username_textfield_label,
    login_password_textfield_label,
    login_login_button,
    login_logout_button,

    /**
     * Subscription screen keys, with one duration text per billing period plus an unknown-duration
     * fallback.
     */
    subscriptions_title,
    subscriptions_purchase_successful_message,
    subscriptions_already_subscribed_error_message,
    subscriptions_unknown_duration_text,
    subscriptions_weekly_duration_text,
    subscriptions_monthly_duration_text,
    subscriptions_two_month_duration_text,
    subscriptions_three_month_duration_text,
    subscriptions_six_month_duration_text,
    subscriptions_yearly_duration_text,
    subscriptions_restore_button,
    subscriptions_terms_button,
    subscriptions_privacy_button,
    subscriptions_header_text,
    subscriptions_legal_text_android,

    /**
     * Settings screen keys; each copyable value has a matching _copied_label entry.
     */
    settings_title,
    settings_connection_label,
    settings_login_label,
    settings_loaded_publications_label,
    settings_available_publications_label,
    settings_version_label,
    settings_apns_token_label,
    settings_apns_token_copied_label,
    settings_server_host_label,
    settings_server_host_copied_label,
    settings_kiosk_uuid_label,
    settings_kiosk_uuid_copied_label,
    settings_advanced_button,
    settings_save_button,
    settings_reset_setting_button,
    settings_reset_setting_message_title,
    settings_reset_setting_message_message,
    settings_reset_setting_message_reset_btn,
    settings_reset_setting_message_cancel_btn,

    search_error_no_search_results_title,
    search_error_no_search_results_message,
    search_error_invalid_search_term_title,
    menu_scan_title,

    /**
     * Document list keys for actions and the delete confirmation dialog.
     */
    documents_preview_button,
    documents_delete_button,
    documents_download_button,
    documents_na_button,
    documents_access_restricted_error_title,
    documents_access_restricted_error_message,
    documents_delete_alert_title,
    documents_delete_alert_message,
    documents_delete_alert_dismiss_button,
    documents_delete_alert_delete_button,
    documents_no_collections_error_message,

    /**
     * PDF viewer keys for menus, search, text selection, bookmarks and page transitions.
     */
    pdf_player_bookmarks_menu_title,
    pdf_player_page_direction_title,
    pdf_player_page_direction_vertical,
    pdf_player_search_results,
    pdf_player_search_item_header,
    pdf_player_search_item_page,
    pdf_player_search_enter_term,
    pdf_player_search_two_chars_term,
    pdf_player_search_hint,
    pdf_player_search_no_results,
    pdf_player_search_menu_title,
    pdf_player_settings_menu_title,
    pdf_player_thumbnails_menu_title,
    pdf_player_extract_text_menu_title,
    pdf_player_extract_text_no_text_found_title,
    pdf_player_extract_text_page_number,
    pdf_player_transition_scroll,
    pdf_player_transition_swipe,
    pdf_player_page_direction_horizontal,
    pdf_player_text_sel_pop_up_copy,
    pdf_player_text_sel_pop_up_share,
    pdf_player_text_sel_pop_up_sel_all,
    pdf_player_text_sel_pop_up_web_search,
    pdf_player_last_page_title,
    pdf_player_bookmarked_page_title,
    pdf_player_empty_bookmarks_message,
    pdf_player_media_elements_unsupported_title,
    pdf_player_media_elements_unsupported_message,
    pdf_player_media_elements_unsupported_positive_btn,
    pdf_player_media_elements_unsupported_negative_btn,
    pdf_player_bookmark_add_error,
    pdf_player_bookmark_remove_error,
    pdf_player_bookmark_exists_message,
    pdf_player_blurred_page_buy_publication_message,


    /**
     * Shared error keys used across screens.
     */
    error_no_activeplan_title,
    error_no_activeplan_text,
    error_no_network_message,
    error_try_again_button,
    error_synchronization_failed,
    error_empty_subscription,
    error_google_store_required,
    error_no_data_title,
    error_no_data_message,
    error_no_data_toast_title,
    error_ok_button
}
