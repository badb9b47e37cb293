/*
 * Holds only string constants, grouped into four nested static classes: login, advice, user and
 * lawyer. There are no methods or state, so the whole contract is the exact text of each value.
 * Every constant is a compile-time constant, so Java copies its value into each class that reads
 * it; after a value is edited here, those classes must be recompiled to see the change. Several
 * values occur more than once, within a group or across groups, so equal strings can come from
 * differently named constants.
 */
package cn.dorredor.lawpa.endpoints;

public class ApiPaths {
    /**
     * Twelve values; all but SEND_VCODE are camel case with a lowercase first letter.
     */
    public static class LoginApi {
        /**
         * The value is entirely lowercase, not "sendVcode"; Java string comparison is
         * case-sensitive, so the spelling has to be copied exactly wherever it is matched.
         */
        public static final String SEND_VCODE = "sendvcode";
        public static final String REGISTER_BY_MOB = "registerByMob";
        public static final String RESET_PASSWORD = "resetPassword";
        public static final String LOGIN_BY_MOB = "loginByMob";
        public static final String CHECK_MOBILE = "checkMobile";
        public static final String SET_USER_TYPE = "setUserType";
        public static final String LOGIN_BY_TOKEN = "loginByToken";
        public static final String SUBMIT_AUTH_INFO = "submitAuthInfo";
        public static final String START = "start";
        public static final String CHECK_BIND = "checkBind";
        public static final String AUTH_BIND = "authBind";
        public static final String BIND_MOBILE = "bindMobile";
    }
    /**
     * The largest group. GET_REGION_2 repeats GET_REGION's text, and the free and paid advice info
     * values and the order info values also appear in UserApi or LawyerApi.
     */
    public static class AdviceApi {
        public static final String GET_REGION = "getRegion";
        public static final String SCHEME_INFO = "schemeInfo";
        public static final String LAWYER_LIST = "lawyerList";
        public static final String HOT_LIST = "hotList";
        public static final String FOCUS = "focus";
        public static final String USER_FOCUS_LIST = "userfocusList";
        public static final String LAWYER_MINDFLOWER = "lawyerMindflower";
        public static final String ORDER_PAY_INFO = "orderPayInfo";
        public static final String ORDER_PAY = "orderPay";
        public static final String LAWYER_JUDGEMENT = "lawyerJudgement";
        public static final String USER_BLOCK = "userBlock";
        public static final String RANKLIST = "ranklist";

        public static final String QUICK_LIST = "quickList";
        public static final String SELECT_SERVICE_LIST = "selectServiceList";
        public static final String SUBMIT_QUICK_BID_ADVICE = "submitQuickBidAdvice";
        public static final String BID_QUICK_ASK = "bidQuickAsk";
        public static final String PUSH_LAWYER_COUNT = "pushLawyerCount";
        public static final String GET_AREAS = "getAreas";
        public static final String HOT_CASE_TYPES = "hotCaseTypes";
        public static final String CASE_TYPES = "caseTypes";
        public static final String GET_MY_REPLY_LIST = "getMyReplyList";

        public static final String GET_LAWYER_BID_LIST = "getLawyerBidList";
        /**
         * This value and the next three start with an uppercase letter, and the two Payadvice
         * values lowercase the second word; equals would not match a differently capitalised copy.
         */
        public static final String FREE_ADVICE_LIST = "FreeAdviceList";
        public static final String FREE_ADVICE_INFO = "FreeAdviceInfo";
        public static final String REPLY_ADVICE = "replyAdvice";
        public static final String PAY_ADVICE_LIST = "PayadviceList";
        public static final String PAY_ADVICE_INFO = "PayadviceInfo";
        public static final String SUBMIT_BID = "submitBid";
        public static final String LAWYER_BANNER = "lawyerBanner";
        public static final String USER_BANNER = "userBanner";
        /**
         * GET_ORDER_INFO and ORDER_INFO are distinct strings, "getOrderInfo" versus "orderInfo";
         * LawyerApi repeats the same pair.
         */
        public static final String GET_ORDER_INFO = "getOrderInfo";
        public static final String ORDER_INFO = "orderInfo";
        public static final String LAWYER_ORDER_LIST = "lawyerOrderList";
        public static final String USER_ORDER_LIST = "userOrderList";
        /**
         * Same text as GET_REGION, so the two constants are equal by value, and a switch on
         * strings could not list both as separate case labels.
         */
        public static final String GET_REGION_2 = "getRegion";
        public static final String GET_RECOMMEND_LIST = "getRecommendList";
        public static final String ADVICE_ACTION_LIST = "adviceActionList";
        public static final String AGREE_NOT_BID_ADVICE = "agreeNotBidAdvice";
        public static final String CHECK_LAWYER_INFO = "checkLawyerInfo";
        public static final String PUBLISH_FREE_ADVICE = "publishFreeAdvice";
        public static final String SUBMIT_BID_ADVICE = "submitBidAdvice";
        public static final String REQUEST_NOT_BID_ADVICE = "requestNotBidAdvice";
        public static final String GET_NOT_BID_ADVICE_PROCESS = "getNotBidAdviceProcess";



    }
    /**
     * Six values here repeat values in LawyerApi (submitLawyerInfo, LawyerAuthStatus, lawyerInfo,
     * feedback, lawyerJudgementList, LawyerMindflowerList), and two repeat AdviceApi's advice info
     * values; each copy is separate, so changing one leaves the others as they were.
     */
    public static class UserApi {
        public static final String INTEGRAL_RULES = "integralRules" ;
        public static final String INVITE_NUM = "inviteNum" ;
        public static final String SUBMIT_INVITE = "submitInvite" ;
        public static final String LAWYER_SERVICE_ITEM_LIST = "lawyerServiceItemList" ;
        public static final String SUBMIT_LAWYER_SERVICE_PRICE = "submitLawyerServicePrice" ;
        public static final String SUBMIT_LAWYER_INFO = "submitLawyerInfo";
        /**
         * Starts with a capital letter, like LAWYER_MINDFLOWER_LIST below; LawyerApi repeats both
         * spellings.
         */
        public static final String LAWYER_AUTH_STATUS = "LawyerAuthStatus";
        public static final String LAWYER_INFO = "lawyerInfo";
        public static final String FEEDBACK = "feedback";
        public static final String LAWYER_JUDGEMENT_LIST = "lawyerJudgementList";
        public static final String NEW_LIST = "newList";
        public static final String LAWYER_MINDFLOWER_LIST = "LawyerMindflowerList";
        public static final String USER_BALANCE = "userBalance";
        public static final String USER_BALANCE_LOG = "userBalanceLog";
        /**
         * "useraInfo" differs from USER_INFO's "userInfo" by one letter, so the two are separate
         * values.
         */
        public static final String USERA_INFO = "useraInfo";
        public static final String USER_WITHDRAW_INFO = "userWithdrawInfo" ;
        public static final String WITHDRAW = "withdraw" ;
        public static final String USER_WITHDRAW_LOG = "userWithdrawLog" ;
        /**
         * Spelled with a lowercase "advice", unlike FREE_ADVICE_INFO's "FreeAdviceInfo".
         */
        public static final String GET_MY_FREE_ADVICE_LIST = "getMyFreeadviceList" ;
        public static final String FREE_ADVICE_INFO = "FreeAdviceInfo";
        public static final String PAY_ADVICE_INFO = "PayadviceInfo";
        public static final String ADOPT_REPLY = "adoptReply";
        public static final String ADOPT_SCHEME = "adoptScheme" ;

        public static final String USER_INFO = "userInfo" ;
        public static final String SUBMIT_USER_INFO = "submitUserInfo" ;
        public static final String CASE_PUSH = "casePush" ;
        public static final String CANCEL_NOT_BID_ADVICE = "cancelNotBidAdvice" ;
        public static final String INTEGRAL_LIST = "integralList" ;
        public static final String SUBMIT_INTEGRAL = "submitIntegral" ;

    }

    /**
     * Covers chat groups, saved phrases, orders, settlement, refunds and arbitration, plus the
     * lawyer profile values shared with UserApi.
     */
    public static class LawyerApi {
        public static final String LAWYER_MINDFLOWER_LIST = "LawyerMindflowerList";
        public static final String ENTER_GROUP = "enterGroup";
        public static final String INS_CHAT_ROUND = "insChatRound" ;
        public static final String ADD_CHAT_ROUND = "addChatRound" ;
        public static final String USER_PHRASE = "userPhrase";
        public static final String ADD_USER_PHRASE = "addUserPhrase" ;
        public static final String DEL_USER_PHRASE = "delUserPhrase";
        public static final String EDIT_USER_PHRASE= "editUserPhrase";
        public static final String SUBMIT_SERVICE_PAY_ADVICE_ORDER = "submitServicePayAdviceOrder";
        public static final String CHECK_CHAT_MOB_PAY = "checkChatMobPay";
        public static final String BEFORE_CHECK_CHAT_MOB_PAY = "beforeCheckChatMobPay";
        public static final String DELAY_SERVICE_TIME = "delayServiceTime";
        public static final String CHAT_GROUP_INFO = "chatGroupInfo";
        public static final String SUBMIT_IN_PAY_ADVICE_ORDER = "submitInPayAdviceOrder";
        /**
         * Same text as SUBMIT_SERVICE_PAY_ADVICE_ORDER, so either constant yields the identical
         * string.
         */
        public static final String SUBMIT_SERVICE_PAY_ADVICE_ORDER_2 = "submitServicePayAdviceOrder";
        public static final String SUMMARY_CASE =  "summaryCase";
        public static final String CAN_SETTLE_LIST = "canSettleList" ;
        public static final String CAN_REFUND_ORDER_LIST = "canRefundOrderList" ;
        public static final String APPLY_SETTLE_LIST = "applySettleList" ;
        public static final String REFUND_INFO = "refundInfo" ;
        public static final String AGREE_REFUND = "agreeRefund" ;
        public static final String APPLY_SETTLE = "applySettle" ;
        public static final String APPLY_REFUND = "applyRefund" ;
        public static final String GET_ORDER_INFO = "getOrderInfo" ;
        public static final String ORDER_INFO = "orderInfo" ;
        public static final String CALL_CHAT_USER = "callChatUser" ;
        public static final String APPLY_ARBITRATION = "applyArbitration" ;
        public static final String SUBMIT_ARBITRATION = "submitArbitration" ;
        public static final String ARBITRATION_INFO = "arbitrationInfo" ;
        public static final String CANCEL_ARBITRATION = "cancelArbitration" ;
        public static final String AGREE_SETTLE = "agreeSettle";
        public static final String SERVICE_FINISHED = "serviceFinished";
        public static final String SUBMIT_LAWYER_INFO = "submitLawyerInfo";
        public static final String LAWYER_AUTH_STATUS = "LawyerAuthStatus";
        public static final String LAWYER_INFO = "lawyerInfo";
        public static final String FEEDBACK = "feedback";
        public static final String LAWYER_JUDGEMENT_LIST = "lawyerJudgementList";


    }
}
