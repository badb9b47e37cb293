/*
 * Defines the string keys and int codes that screens share, in a top-level class and five nested
 * classes grouped by area. Of the shown code, BaseActivity uses KEY_TOKEN as a stored-preference
 * key and RegisterKeys.KEY_MOBILE_NUMBER as an intent extra key. Many names repeat across the
 * nested classes, mostly with the same string, but each is a separate constant, so editing one
 * copy leaves the others unchanged. All are compile-time constants, which Java copies into the
 * classes that use them, so a changed value reaches those classes only after they are recompiled.
 */
package cn.dorredor.lawpa.ui.session;

/**
 * 常量.
 */
public class Constants {

    /**
     * message.
     */
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";
    /**
     * forceLogout removes the entry stored under this key; it differs from KEY_USER_TOKEN,
     * "usertoken", so the two name separate entries.
     */
    public static final String KEY_TOKEN = "token";
    /**
     * Same string as RegisterKeys.KEY_USER_TOKEN, so either constant reaches the same entry.
     */
    public static final String KEY_USER_TOKEN = "usertoken";
    /**
     * KEY_ID and KEY_IDS differ by one letter and are separate keys, as are KEY_UID, KEY_TUID and
     * KEY_TOUID.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_IDS = "ids";
    public static final String KEY_UID = "uid";
    /**
     * The string "0" and the int 0 are different types: VALUE_ZERO is compared to strings with
     * equals, VALUE_INT_ZERO to ints with ==. UserSession's default user type "0" equals
     * VALUE_ZERO.
     */
    public static final String VALUE_ZERO = "0";
    public static final int VALUE_INT_ZERO = 0;
    public static final int VALUE_INT_ONE = 1;


    public static final String KEY_CASE_PUSH = "casePush";
    public static final String KEY_INFO = "info";
    public static final String KEY_SCHEME_ID = "scheme_id";
    /**
     * "tuid" and "touid" are different strings; AdviceKeys.KEY_TOUID repeats "touid".
     */
    public static final String KEY_TUID = "tuid";
    public static final String KEY_TOUID = "touid";

    /**
     * KEY_AMOUNT and KEY_PRICE hold the same strings as the KEY_AMOUNT and KEY_PRICE constants in
     * IntentKeys, OrderKeys and AdviceKeys.
     */
    public static final String KEY_AMOUNT= "amount";
    public static final String KEY_PRICE = "price";
    /**
     * "hide_price" is a separate key from the "is_hide" key in AdviceKeys and SearchKeys.
     */
    public static final String KEY_HIDE_PRICE = "hide_price";
    public static final String KEY_MIN_PRICE= "min_price";
    public static final String KEY_TYPE = "type";

    public static final String KEY_COORDINATE = "coordinate";

        /**
         * STATUS_ZERO to STATUS_FIVE run 0 to 5 and continue with STATUS_SIX and STATUS_SEVEN
         * below, giving one run of 0 to 7.
         */
        public static final int STATUS_ZERO =0;
        public static final int STATUS_ONE =1;
        public static final int STATUS_TWO =2;
        public static final int STATUS_THREE =3;
        public static final int STATUS_FOUR =4;
        public static final int STATUS_FIVE =5;
        public static final String KEY_AUTHENTICATE_STATUS ="authenticate_status";
        /**
         * Same string as IntentKeys.KEY_STATUS and OrderKeys.KEY_STATUS.
         */
        public static final String KEY_STATUS ="status";
        public static final String KEY_CHECK_LAWYER_INFO_STATUS ="check_lawyer_info_status";
        public static final String KEY_PERSONAL_INFO ="personal_info";

        public static final int STATUS_SIX =6;
        public static final int STATUS_SEVEN =7;
        public static final String KEY_RESULT ="result";

    /**
     * 用户类型
     */
    public static final String KEY_USER_TYPE = "usertype";
    /**
     * These user types are ints, while UserSession keeps the type as a String with default "0";
     * comparing them needs a conversion, for example String.valueOf(USER_TYPE_ZERO) gives "0".
     * RegisterKeys.KEY_USER_TYPE repeats "usertype".
     */
    public static final int USER_TYPE_ZERO = 0;
    public static final int USER_TYPE_ONE = 1;
    public static final int USER_TYPE_TWO = 2;

    /**
     * Same as OrderKeys.KEY_GROUP_ID; "userInfo" here differs from RegisterKeys.KEY_USER_INFO,
     * "user_info".
     */
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_USER_INFO = "userInfo";

    /**
     * UserSession's default role "2" equals String.valueOf(ROLE_TWO); RegisterKeys repeats
     * ROLE_ONE and ROLE_TWO with the same values and adds ROLE_ZERO.
     */
    public static final int ROLE_ONE = 1;
    public static final int ROLE_TWO = 2;


    /**
     * 开始界面是否首次进入标识
     */
    public static final String KEY_IS_FIRST_START = "isFirstStart";

    /**
     * Same string as the KEY_CONTENT constants in IntentKeys, OrderKeys, AdviceKeys and
     * SearchKeys.
     */
    public static final String KEY_CONTENT ="content";
    /**
     * FLAG_ONE to FLAG_FIVE are 1 to 5; AdviceKeys redefines FLAG_TWO to FLAG_FIVE with equal
     * values.
     */
    public static final int FLAG_ONE =1;
    public static final int FLAG_TWO =2;
    public static final int FLAG_THREE =3;
    public static final int FLAG_FOUR =4;
    public static final int FLAG_FIVE =5;

    /**
     *  建议单号
     */

    public static final String KEY_ADVICE_NO= "advice_no";
    /**
     * KEY_MOBILE equals RegisterKeys.KEY_MOBILE, but not RegisterKeys.KEY_MOBILE_NUMBER.
     */
    public static final String KEY_NAME="name";
    public static final String KEY_MOBILE="mobile";
    public static final String KEY_ADVICE_NO_FROM= "advice_no_from";
    public static final int ADVICE_ONE=1;
    public static final int ADVICE_TWO=2;

    /**
     * Same strings as SearchKeys.KEY_PAGE_NUM and SearchKeys.KEY_PAGE_SIZE.
     */
    public static final String KEY_PAGE_NUM= "pageNum";
    public static final String KEY_PAGE_SIZE= "pageSize";
    /**
     * Equal to SearchKeys.LIST_PAGE_SIZE, 20, but a separate constant, so changing one leaves the
     * other at 20.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final String KEY_LAWYER_SERVICE_ITEM_LIST= "lawyer_service_item_list";
    public static final int MODE_ONE= 1;

    public static final String KEY_FAIL_MESSAGE= "fail_message";
    public static final String KEY_ACTIVITY_FROM= "activity_from";

    public static final String KEY_OBJECT_ENTITY = "object_entity";

    /**
     * Same as RegisterKeys.KEY_CODE, and KEY_TITLE equals OrderKeys.KEY_TITLE.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_TEXT = "text";
    public static final String KEY_TITLE = "title";
    public static final String KEY_IS_SELECT = "is_select";

    /**
     * Codes run 100 to 102 in steps of one, above every other int constant here, the largest of
     * which is 20.
     */
    public static class Codes {
        public static final int CODE_FIRST = 100;
        public static final int CODE_SECOND = 101;
        public static final int CODE_THIRD = 102;
    }

    /**
     * intent 常量.
     */
    public static class IntentKeys {

        /**
         * Inside IntentKeys the simple name KEY_CONTENT resolves to this field, hiding the outer
         * one; both hold "content", so the result is the same.
         */
        public static final String KEY_CONTENT ="content";
        public static final String KEY_FEEDBACK ="feedback";

        public static final String KEY_USER_BALANCE_INFO ="userbalanceInfo";

        /**
         * Same string as AdviceKeys.KEY_PAYMENT_ID.
         */
        public static final String KEY_PAYMENT_ID = "payment_id";
        public static final String KEY_PAYEE_UNAME = "payee_uname";
        public static final String KEY_PAYEE_ACCOUNT = "payee_account";

        public static final String KEY_AMOUNT = "amount";
        public static final String KEY_EXTRACT_MONEY = "extract_money";
        public static final String KEY_EXTRACT_NAME = "extract_name";
        public static final String KEY_EXTRACT_ACCOUNT = "extract_account";
        public static final String KEY_EXTRACT_TIME = "extract_time";
        public static final String KEY_RULE = "rule";
        public static final String KEY_RULE_LAWYER = "rule_lawyer";
        public static final String KEY_RULE_USER = "rule_user";

        /**
         * The value is upper case, and bundle and map keys are case-sensitive, so "setting" would
         * be a different key.
         */
        public static final String KEY_SETTING = "SETTING";
        /**
         * CODE_TWO and CODE_ONE are 2 and 1; CODE_ZERO and CODE_ONE_ALT below are 0 and 1.
         */
        public static final int CODE_TWO = 2;
        public static final int CODE_ONE = 1;

        public static final String KEY_ORDER_FROM = "order_from";
        public static final String KEY_LAWYER_ORDER_LIST = "lawyerOrderList";
        public static final String KEY_USER_ORDER_LIST = "userOrderList";

        public static final String KEY_REPLY_ID = "reply_id";
        public static final String KEY_FROM_ACTIVITY = "from_activity";
        public static final String KEY_FROM_ACTIVITY_USER_ORDER = "from_activity_user_order";
        public static final String KEY_FROM_ACTIVITY_WXPAY_ENTRY = "from_activity_wxpay_entry";

        /**
         * 消息推送是否打开
         */
        public static final String KEY_IS_PUSH_OPEN = "is_push_open";

        public static final String KEY_BALANCE_DETAIL = "balance_detail";

        /**
         * 修改类型
         */
        public static final String KEY_MODIFY_TYPE = "modify_type";
        public static final int CODE_ZERO=0;
        /**
         * Equal to CODE_ONE, so one switch cannot list both as case labels; Java rejects duplicate
         * case constants.
         */
        public static final int CODE_ONE_ALT=1;

        public static final String KEY_INTRODUCE_INFO = "introduce_info";
        public static final String KEY_INTRODUCE_HONOR = "introduce_honor";
        /**
         * The value matches OrderKeys.KEY_INTRODUCE_EXPERIENCE letter for letter, so extras
         * written with one are found with the other.
         */
        public static final String KEY_INTRODUCE_EXPERIENCE = "introduce_experence";

        /**
         * Same strings as in OrderKeys; KEY_SERVICE_ITEM_ID also appears in AdviceKeys and
         * SearchKeys.
         */
        public static final String KEY_SERVICE_ITEM_ID = "serviceitemid";
        public static final String KEY_SERVICE_ITEM_NAME = "serviceitemname";
        public static final String KEY_STATUS = "status";
        public static final String KEY_PRICE = "price";

        /**
         * Of the profile keys from here to KEY_PRACTICE_LICENSE_OBJECT2, all but KEY_USER_NAME
         * also appear in OrderKeys with equal strings, and RegisterKeys repeats eight of them.
         */
        public static final String KEY_REAL_NAME = "realname";
        public static final String KEY_USER_NAME = "username";
        public static final String KEY_SEX = "sex";
        public static final String KEY_PROVINCE_ID = "provinceid";
        public static final String KEY_CITY_ID = "cityid";
        public static final String KEY_WORKPLACE = "workplace";
        public static final String KEY_AT_CASE_TYPES = "atcasetypes";
        public static final String KEY_PRACTICE_LICENSE_NO = "practicelicenseno";
        public static final String KEY_ISSUE_DATE = "issuedate";
        public static final String KEY_ID_CARD_NO = "idcardno";
        public static final String KEY_PROFILE = "profile";
        public static final String KEY_CAREER_AND_HONORS = "careerandhonors";
        public static final String KEY_EXPERIENCE = "experience";
        public static final String KEY_AVATAR_OBJ = "avatarobj";
        public static final String KEY_PRACTICE_LICENSE_OBJECT1 = "practicelicenseobject1";
        public static final String KEY_PRACTICE_LICENSE_OBJECT2 = "practicelicenseobject2";

        public static final String KEY_AGE = "age";
        /**
         * Same string as OrderKeys.KEY_FEEDBACK_TYPE_ID.
         */
        public static final String KEY_FEEDBACK_TYPE_ID = "feedback_typeid";
    }

    /**
     * 建议（订单）相关参数.
     */
    public static class OrderKeys {
        /**
         * These repeat the IntentKeys profile keys with equal strings, but as separate constants.
         */
        public static final String KEY_WORKPLACE = "workplace";
        public static final String KEY_AT_CASE_TYPES = "atcasetypes";
        public static final String KEY_PRACTICE_LICENSE_NO = "practicelicenseno";
        public static final String KEY_ISSUE_DATE = "issuedate";
        public static final String KEY_ID_CARD_NO = "idcardno";
        public static final String KEY_PROFILE = "profile";
        public static final String KEY_CAREER_AND_HONORS = "careerandhonors";
        public static final String KEY_EXPERIENCE = "experience";
        public static final String KEY_AVATAR_OBJ = "avatarobj";
        public static final String KEY_PRACTICE_LICENSE_OBJECT1 = "practicelicenseobject1";
        public static final String KEY_PRACTICE_LICENSE_OBJECT2 = "practicelicenseobject2";

        public static final String KEY_FEEDBACK_TYPE_ID = "feedback_typeid";
        public static final String KEY_CONTENT = "content";
        public static final String KEY_FEEDBACK = "feedback";

        /**
         * TYPE_ONE to TYPE_THREE are 1 to 3; TYPE_ONE_ALT below is also 1, so the two cannot be
         * separate case labels of one switch.
         */
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;

        public static final String KEY_TYPE = "type";
        public static final int TYPE_ZERO = 0;
        public static final int TYPE_ONE_ALT = 1;

        public static final String KEY_EXPECTED_TIME = "expectedtime";
        public static final String KEY_CHECK_TYPE = "check_type";
        /**
         * CHECK_ONE is 1 and CHECK_ZERO is 0.
         */
        public static final int CHECK_ONE = 1;
        public static final int CHECK_ZERO = 0;
        public static final String KEY_NUM = "num";

        public static final String KEY_ADVICE_NO = "advice_no";
        /**
         * "order_no" and "order_nos" differ by one letter and name separate entries, as do
         * "groupId" and "groupIds" below.
         */
        public static final String KEY_ORDER_NO = "order_no";
        public static final String KEY_ORDER_NOS = "order_nos";
        public static final String KEY_REFUND_NO= "refund_no";

        // 延迟订单时间
        public static final String KEY_DELAY_TIME = "delay_time";
        public static final String KEY_GROUP_ID = "groupId";
        public static final String KEY_GROUP_IDS = "groupIds";
        /**
         * Uses camelCase like KEY_GROUP_ID, unlike the snake_case or run-together keys around it.
         */
        public static final String KEY_TARGET_ID = "targetId";

        public static final String KEY_TITLE = "title";
        public static final String KEY_AMOUNT = "amount";
        public static final String KEY_SUMMARY = "summary";
        public static final String KEY_EXTRA = "extra";
        public static final String KEY_MSG_SYSTEM = "msg_system";
        public static final String KEY_ACTION = "action";
        public static final String KEY_DESC = "desc";

        public static final String KEY_IMG_OBJECT = "imgobject";
        public static final String KEY_INTRODUCE_HONOR = "introduce_honor";
        public static final String KEY_INTRODUCE_EXPERIENCE = "introduce_experence";
        public static final String KEY_SERVICE_ITEM_ID = "serviceitemid";
        public static final String KEY_SERVICE_ITEM_NAME = "serviceitemname";
        public static final String KEY_STATUS = "status";
        public static final String KEY_PRICE = "price";
        public static final String KEY_REAL_NAME = "realname";
        public static final String KEY_SEX = "sex";
        public static final String KEY_PROVINCE_ID = "provinceid";
        public static final String KEY_CITY_ID = "cityid";
    }

    /**
     * 建议（订单）相关参数.
     */
    public static class AdviceKeys {
        /**
         * Repeats the outer KEY_UID and OrderKeys.KEY_ORDER_NO with the same strings.
         */
        public static final String KEY_UID = "uid";
        public static final String KEY_ORDER_NO = "order_no";
        public static final String KEY_PAYMENT_ID = "payment_id";
        public static final String KEY_PRODEGREE = "prodegree";
        public static final String KEY_RESPONSE_SPEED = "responsespeed";
        public static final String KEY_ATTITUDE = "attitude";
        public static final String KEY_ADVICE_CONTENT = "advice_content";
        public static final String KEY_INTEGRAL = "integral";
        public static final String KEY_IS_HIDE = "is_hide";
        public static final String KEY_IS_QUICK_ADVICE = "is_quick_advice";
        public static final String KEY_ADVICE_TYPE = "advice_type";
        public static final String KEY_LOCATION = "location";
        public static final String KEY_CASE_TYPE_ID = "casetypeid";
        public static final String KEY_CONTENT = "content";
        public static final String KEY_TOUID = "touid";
        public static final String KEY_SERVICE_ITEM_ID = "serviceitemid";
        public static final String KEY_AMOUNT = "amount";

        /**
         * This run has no 1 or 9; FLAG_TWO to FLAG_FIVE equal the outer constants of the same
         * names.
         */
        public static final int FLAG_TWO = 2;
        public static final int FLAG_THREE = 3;
        public static final int FLAG_FOUR = 4;
        public static final int FLAG_FIVE = 5;
        public static final int FLAG_SIX = 6;
        public static final int FLAG_SEVEN =7;
        public static final int FLAG_EIGHT = 8;
        public static final int FLAG_TEN = 10;

        public static final String KEY_CONTACT_WAY = "contactway";
        public static final String KEY_EXPECTED_TIME = "expectedtime";
        public static final String KEY_DOCUMENT_PAGES = "documentpages";
        public static final String KEY_MEET_PLACE = "meetplace";
        public static final String KEY_SERVICE = "service";
        public static final String KEY_PRICE = "price";

        public static final String KEY_ADVICE_DETAIL = "adviceDetail";
        public static final String KEY_LAWYER_NAME = "lawyer_name";

        /**
         * Three area keys differ: "areaid" here and in SearchKeys.KEY_AREA_ID, "area" in
         * SearchKeys.KEY_AREA, and "area_id" in AreaConstants.KEY_AREA_ID.
         */
        public static final String KEY_AREA_ID = "areaid";
        public static final String KEY_SEARCH = "search";
        /**
         * Same as SearchKeys.KEY_ORDER_BY, and KEY_SEARCH equals SearchKeys.KEY_SEARCH.
         */
        public static final String KEY_ORDER_BY = "orderby";
    }

    public static class SearchKeys {

        // 提交查询的内容
        public static final String KEY_SEARCH = "search";
        // 用这个城市名称显示搜索的城市
        public static final String KEY_CURRENT_CITY_NAME = "current_city_name";
        // 获取这个定位的城市区域码
        public static final String KEY_CURRENT_CITY_ADCODE = "current_city_adcode";
        // 获取这个定位的区域省份
        public static final String KEY_CURRENT_PROVINCE = "current_province";
        /**
         * Same string as OrderKeys.KEY_ACTION.
         */
        public static final String KEY_ACTION = "action";
        public static final String KEY_ORDER_SN = "order_sn";


        /**
         * "bid_detail" and "bidDetail" (KEY_BID_DETAIL_CAMEL) are different keys despite the
         * shared words.
         */
        public static final String KEY_BID_FROM = "bid_from";
        public static final String KEY_BID_DETAIL = "bid_detail";
        public static final String KEY_BID_MY = "bid_my";
        public static final String KEY_ANSWER_DETAIL = "answerDetail";
        public static final String KEY_BID_DETAIL_CAMEL = "bidDetail";
        public static final String KEY_MY_ORDER_DETAIL = "myOrderDetail";
        public static final String KEY_IS_MY_ANSWER = "isMyAnswer";
        public static final String KEY_MY_BID_INFO = "myBidInfo";
        /**
         * Equal to the outer DEFAULT_PAGE_SIZE, but a separate constant.
         */
        public static final int LIST_PAGE_SIZE = 20;

        /**
         * 区域id
         */
        public static final String KEY_AREA="area";
        /**
         * 案件类型id
         */
        public static final String KEY_CASE_TYPE_ID = "casetypeid";
        /**
         * 排序
         */
        public static final String KEY_ORDER_BY = "orderby";
        /**
         * 分页
         */
        public static final String KEY_PAGE_NUM = "pageNum";
        public static final String KEY_PAGE_SIZE = "pageSize";


        /**
         * Same as the outer KEY_ADVICE_NO and OrderKeys.KEY_ADVICE_NO.
         */
        public static final String KEY_ADVICE_NO = "advice_no";

        public static final String KEY_AREA_ID = "areaid";
        public static final String KEY_SERVICE_ITEM_ID = "serviceitemid";

        /**
         * "is_touid" is a different key from "touid" in the outer class and in AdviceKeys.
         */
        public static final String KEY_IS_TOUID ="is_touid";
        public static final String KEY_IS_HIDE = "is_hide";
        public static final String KEY_BID_JSONOBJECT_ITEM = "bid_jsonobject_item";

        public static final String KEY_REPLY_ID = "reply_id";

        public static final String KEY_CONTENT = "content";
        public static final String KEY_STRONG_BRIEF = "strongbrief";
        public static final String KEY_PRICE_MODE = "pricemode";
        public static final String KEY_PRICE1 = "price1";
        public static final String KEY_PRICE2 = "price2";

        /**
         * Same string as the outer KEY_SCHEME_ID.
         */
        public static final String KEY_SCHEME_ID = "scheme_id";

        /**
         * TAB_ONE to TAB_FIVE are 1 to 5 and TAB_ZERO to TAB_TWO_ALT are 0 to 2, so TAB_ONE_ALT
         * and TAB_TWO_ALT equal TAB_ONE and TAB_TWO and cannot share a switch with them.
         */
        public static final int TAB_ONE = 1;
        public static final int TAB_TWO = 2;
        public static final int TAB_THREE = 3;
        public static final int TAB_FOUR = 4;
        public static final int TAB_FIVE = 5;

        public static final int TAB_ZERO = 0;
        public static final int TAB_ONE_ALT = 1;
        public static final int TAB_TWO_ALT = 2;

    }


    /**
     * 注册登录通用key.
     */
    public static class RegisterKeys {
        /**
         * REGISTER_TYPE_ONE to REGISTER_TYPE_THREE are 1 to 3.
         */
        public static final String KEY_REGISTER_STATUS = "register_status";
        public static final int REGISTER_TYPE_ONE = 1;
        public static final int REGISTER_TYPE_TWO = 2;
        public static final int REGISTER_TYPE_THREE = 3;

        public static final String KEY_TYPE = "type";
        /**
         * VALUE_REGISTER and VALUE_LOGIN are strings, so checks against them use equals.
         */
        public static final String VALUE_REGISTER = "register";
        public static final String VALUE_LOGIN = "login";
        /**
         * "user_info" differs from the outer KEY_USER_INFO, "userInfo".
         */
        public static final String KEY_USER_INFO = "user_info";

        /**
         * forceLogout puts the session mobile number into the login intent under this key; it
         * holds "moble_number", not "mobile" like KEY_MOBILE, so readers of that extra must use
         * this constant.
         */
        public static final String KEY_MOBILE_NUMBER = "moble_number";
        public static final String KEY_MOBILE = "mobile";
        public static final String KEY_PASSWORD = "pwd";
        public static final String KEY_CODE = "code";

        /**
         * Same as the outer KEY_USER_TOKEN, and not the "token" key that forceLogout removes.
         */
        public static final String KEY_USER_TOKEN = "usertoken";
        public static final String KEY_REAL_NAME = "realname";
        public static final String KEY_WORKPLACE = "workplace";
        public static final String KEY_PRACTICE_LICENSE_NO = "practicelicenseno";
        public static final String KEY_ISSUE_DATE = "issuedate";
        public static final String KEY_ID_CARD_NO = "idcardno";
        public static final String KEY_AVATAR_OBJ = "avatarobj";
        public static final String KEY_PRACTICE_LICENSE_OBJECT1 = "practicelicenseobject1";
        public static final String KEY_PRACTICE_LICENSE_OBJECT2 = "practicelicenseobject2";
        public static final String KEY_USER_TYPE = "usertype";
        /**
         * ROLE_ZERO to ROLE_TWO are 0 to 2; ROLE_ONE and ROLE_TWO equal the outer ones.
         */
        public static final int ROLE_ZERO = 0;
        public static final int ROLE_ONE = 1;
        public static final int ROLE_TWO = 2;

        public static final String ACTION_SUBMIT_AUTH_INFO = "submitAuthInfo";
        /**
         * RESULT_ONE is 1 and RESULT_ZERO is 0.
         */
        public static final int RESULT_ONE = 1;
        public static final int RESULT_ZERO = 0;
        public static final String KEY_SMS_CODE = "sms_code";

        /**
         * "regcode" and "sms_code" are separate keys from KEY_CODE, "code".
         */
        public static final String KEY_REG_CODE = "regcode";
        public static final String ACTION_RESET_PWD = "resetpwd";
        public static final String KEY_OAUTH_INFO = "oauth_info";
        public static final String KEY_OAUTH_ID = "oauth_id";
    }

}
