/*
 * Shared constants for string keys and int request codes passed between screens, services and
 * broadcasts: intent extra names, SharedPreferences keys, broadcast actions, floating-window type
 * tags and activity request codes. Senders and receivers must use the same constant, since only
 * the string or int value is matched at runtime. Most keys have a value equal to their own name,
 * while most broadcast actions carry the package name as a prefix.
 */
package com.elrebex.callshow;

public class Const {
    /**
     * As a static final boolean, branches that test it are fixed at build time, so changing it
     * requires a rebuild.
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * Intent extra names; a mismatch between the key used to put an extra and the one used to read
     * it yields a missing value rather than an error.
     */
    public static final String EXTRA_BOTTOM_MARGIN_VALUE = "EXTRA_BOTTOM_MARGIN_VALUE";
    public static final String EXTRA_CATEGORY_LIST = "EXTRA_CATEGORY_LIST";
    public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    public static final String EXTRA_MATERIAL_ID = "EXTRA_MATERIAL_ID";
    public static final String EXTRA_MATERIAL_LIST = "EXTRA_MATERIAL_LIST";
    public static final String EXTRA_SEARCH_KEYWORD = "EXTRA_SEARCH_KEYWORD";
    public static final String EXTRA_PAGE_NUMBER = "EXTRA_PAGE_NUMBER";
    /**
     * SharedPreferences keys for stored publish info of the all and special variants.
     */
    public static final String PREF_CALLSHOW_ALL_PUBLISH_INFO = "PREF_CALLSHOW_ALL_PUBLISH_INFO";
    public static final String PREF_CALLSHOW_SPECIAL_PUBLISH_INFO = "PREF_CALLSHOW_SPECIAL_PUBLISH_INFO";
    public static final String EXTRA_MATERIAL_CONTENT = "EXTRA_MATERIAL_CONTENT";
    public static final String EXTRA_MATERIAL_POSITION = "EXTRA_MATERIAL_POSITION";
    public static final String EXTRA_MATERIAL_USAGE_TYPE = "EXTRA_MATERIAL_USAGE_TYPE";
    public static final String EXTRA_MATERIAL_USAGE_PARAM = "EXTRA_MATERIAL_USAGE_PARAM";
    public static final String EXTRA_PHONE_TOTAL_CALL_ID_LIST = "EXTRA_PHONE_TOTAL_CALL_ID_LIST";
    public static final String EXTRA_PHONE_CURRENT_CALL_ID = "EXTRA_PHONE_CURRENT_CALL_ID";
    public static final String EXTRA_PHONE_CALL_RESOURCE = "EXTRA_PHONE_CALL_RESOURCE";
    public static final String EXTRA_GUIDE_AUTHORIZE_PROMPT = "EXTRA_GUIDE_AUTHORIZE_PROMPT";


    /**
     * Extra and actions used to signal API status, a logged-out user and a too-low app version.
     */
    public static final String EXTRA_API_STATUS = "EXTRA_API_STATUS";
    public static final String ACTION_USER_UN_LOGIN = "ACTION_USER_UN_LOGIN";
    public static final String ACTION_APP_VERSION_TOO_LOW = "ACTION_APP_VERSION_TOO_LOW";
    /**
     * Tags that pick which kind of floating window is shown: alert, click or slide lock.
     */
    public static final String TYPE_WINDOW_ALERT = "TYPE_WINDOW_ALERT";
    public static final String TYPE_WINDOW_CLICK = "TYPE_WINDOW_CLICK";
    public static final String TYPE_WINDOW_SLIDE_LOCK = "TYPE_WINDOW_SLIDE_LOCK";
    /**
     * Setting keys for the alert text, the countdown and the top margin of the click view.
     */
    public static final String KEY_SETTING_ALERT_TEXT = "KEY_SETTING_ALERT_TEXT";
    public static final String KEY_SETTING_TIME_COUNT_DOWN_MILLIONS = "KEY_SETTING_TIME_COUNT_DOWN_MILLIONS";
    public static final String KEY_SETTING_CLICK_VIEW_MARGIN_TOP = "KEY_SETTING_CLICK_VIEW_MARGIN_TOP";

    // 广播action
    public static final String ACTION_SHOW_FIX_TOAST_WINDOW = "com.elrebex.callshow.ACTION_SHOW_FIX_TOAST_WINDOW";
    /**
     * The package prefix keeps these action strings apart from broadcasts sent by other apps.
     */
    public static final String ACTION_FIX_TASKS_FINISH = "com.elrebex.callshow.ACTION_FIX_TASKS_FINISH";
    public static final String ACTION_FIX_TASKS_BEGIN = "com.elrebex.callshow.ACTION_FIX_TASKS_BEGIN";
    /**
     * Its string value is not simply the constant's name, so receivers must match on this constant
     * rather than on a hand-typed name.
     */
    public static final String ACTION_FIX_TASKS_IN_PROGRESS = "com.elrebex.callshow.ACTION_FIX_TASKS_FINISH_IN_PROGRESS";
    public static final String KEY_TOAST_TYPE = "KEY_TOAST_TYPE";
    public static final String KEY_IS_TASK_WAITTING = "KEY_IS_TASK_WAITTING";
    public static final String ACTION_AUTO_FIX_CURRENT_TASK_FINISH = "com.elrebex.callshow.ACTION_AUTO_FIX_CURRENT_TASK_FINISH";
    public static final String KEY_OF_AUTO_FIX_COMPLETE = "KEY_OF_AUTO_FIX_COMPLETE";
    public static final String ACTION_AUTO_FIX = "com.elrebex.callshow.ACTION_AUTO_FIX";
    public static final String KEY_OF_AUTO_FIX_TIMER = "KEY_OF_AUTO_FIX_TIMER";

    /**
     * A short dotted name, not a package-qualified one.
     */
    public static final String FIXTASKABSERVICE_NAME = "manager.FixTaskService";

    //调整广播的key-value常量
    public static final String KEY_BROADCAST_EXTRAS_INT_PARAM1 = "KEY_BROADCAST_EXTRAS_INT_PARAM1";
    /**
     * Generic numbered extras that let one broadcast carry an int, string or boolean payload
     * without a dedicated key per message.
     */
    public static final String KEY_BROADCAST_EXTRAS_STRING_PARAM1 = "KEY_BROADCAST_EXTRAS_STRING_PARAM1";
    public static final String KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1 = "KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1";
    public static final String KEY_BROADCAST_EXTRAS_INT_PARAM2 = "KEY_BROADCAST_EXTRAS_INT_PARAM2";

    /**
     * Flags recording whether each novice guide step has been shown.
     */
    public static final String PREF_NOVICE_GUIDE_SET_CALLSHOW = "PREF_NOVICE_GUIDE_SET_CALLSHOW";
    public static final String PREF_NOVICE_GUIDE_LOOKUP_CALLSHOW = "PREF_NOVICE_GUIDE_LOOKUP_CALLSHOW";

    /**
     * Stored login identity, VIP flag, agreement-popup flag and first-entry flag.
     */
    public static final String PREF_NEED_USER_AGREEMENT_POPUPWINDOW = "PREF_NEED_USER_AGREEMENT_POPUPWINDOW";
    public static final String PREF_LAST_LOGIN_USER_ID = "PREF_LAST_LOGIN_USER_ID";
    public static final String PREF_LAST_LOGIN_USER_TOKEN = "PREF_LAST_LOGIN_USER_TOKEN";
    public static final String PREF_IS_VIP = "PREF_IS_VIP";
    public static final String PREF_IS_FIRST_ENTER_CALLSHOW = "PREF_IS_FIRST_ENTER_CALLSHOW";

    /**
     * Request codes must be distinct so onActivityResult and permission callbacks can tell which
     * request returned; two requests sharing a code could not be told apart.
     */
    public static final int REQUEST_CODE_SET_CALLSHOW_CONTACT = 2001;
    public static final int REQUEST_CODE_MODIFY_CALLSHOW_CONTACT = 2002;
    public static final int REQUEST_CODE_SET_DEFAULT_CALLAPP = 8888;
    /**
     * Extras carrying the chosen contacts and the set option to the call-show setup screen.
     */
    public static final String EXTRA_CALLSHOW_SET_CONTACT_LIST = "EXTRA_CALLSHOW_SET_CONTACT_LIST";
    public static final String EXTRA_CALLSHOW_SET_OPTION = "EXTRA_CALLSHOW_SET_OPTION";
    /**
     * Photo editing, picking and capture use 1001 to 1003, and storage and recording permissions
     * use 1004 and 1005.
     */
    public static final int REQUEST_CODE_TO_EDIT_PHOTO = 1001;
    public static final int REQUEST_CODE_TO_PICK_PHOTO = 1002;
    public static final int REQUEST_CODE_TO_TAKE_PHOTO = 1003;
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 1004;
    public static final int REQUEST_CODE_RECORD_PERMISSION = 1005;

    //隐藏导航栏广播
    public static final String ACTION_HOME_FRAGMENT_TAB_BAR_GONE = "com.elrebex.callshow.ACTION_HOME_FRAGMENT_TAB_BAR_GONE";
    //底部导航栏消失
    public static final String ACTION_MAIN_ACTIVITY_BOTTOM_BAR_GONE = "com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_GONE";
    //底部导航栏透明
    public static final String ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT = "com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT";
}
