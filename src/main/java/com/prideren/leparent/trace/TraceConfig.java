/*
 * Defines the string ids for tracked pages and user events and maps fragment classes to their page
 * id. pageIdMap is filled in the static initializer when TraceConfig is first used, so a lookup
 * such as pageIdMap.get(MapTabFragment.class) returns "busMapPage", while a class without an entry
 * returns null. Keys are exact Class objects, so a subclass of a listed fragment does not match
 * its parent's entry.
 */
package com.prideren.leparent.trace;

import com.prideren.leparent.module.baby.BabyAddAutoFragment;
import com.prideren.leparent.module.baby.BabyAddManualFragment;
import com.prideren.leparent.module.baby.BabyBusRouteFragment;
import com.prideren.leparent.module.baby.BabyCalenderFragment;
import com.prideren.leparent.module.baby.BabyInfoFragment;
import com.prideren.leparent.module.baby.BabyMainFragment;
import com.prideren.leparent.module.baby.BabyMeFragment;
import com.prideren.leparent.module.baby.BabyRecordFragment;
import com.prideren.leparent.module.login.FindPwdFragment;
import com.prideren.leparent.module.login.LoginParentFragment;
import com.prideren.leparent.module.login.RegisterFragment;
import com.prideren.leparent.module.map.MapTabFragment;
import com.prideren.leparent.module.map.SearchFragment;
import com.prideren.leparent.module.map.MessageCenterFragment;
import com.prideren.leparent.module.my.AddBusCounselFragment;
import com.prideren.leparent.module.my.MyAuthFragment;
import com.prideren.leparent.module.my.MyFeedbackFragment;
import com.prideren.leparent.module.my.MyFocusFragment;
import com.prideren.leparent.module.my.MyInfoFragment;
import com.prideren.leparent.module.my.MyMainFragment;
import com.prideren.leparent.module.my.SearchSchoolBusListFragment;
import com.prideren.leparent.module.parent.AroundTabFragment;

import java.util.HashMap;

public class TraceConfig {

    /**
     * Page ids, each value a lower camel-case string. Code refers to the constant, so changing a
     * value changes the id that readers of pageIdMap receive, while renaming a constant does not.
     */
    public static class TracePageId {

        public static final String LOGIN_PAGE = "loginPage";
        public static final String REGISTER_PAGE = "registerPage";
        public static final String FIND_PASSWORD_PAGE = "findPasswordPage";
        public static final String MY_IMPOWER_PAGE = "myImpowerPage";
        public static final String BUS_MAP_PAGE = "busMapPage";
        public static final String SCHOOL_AROUND_PAGE = "schoolAroundPage";
        public static final String STUDENT_MAIN_PAGE = "studentMainPage";
        public static final String ADD_STUDENT_PAGE = "addStudentPage";
        public static final String STUDENT_INFO_PAGE = "studentInfoPage";
        public static final String STUDENT_BUS_PAGE = "studentBusPage";
        public static final String RECORD_MONTH_PAGE = "recordMonthPage";
        public static final String RECORD_DAY_PAGE = "recordDayPage";
        public static final String RELATION_PAGE = "relationPage";
        public static final String MY_MAIN_PAGE = "myMainPage";
        public static final String MY_ATTENTION_PAGE = "myAttentionPage";
        public static final String FEEDBACK_PAGE = "feedbackPage";
        public static final String MY_INFO_PAGE = "myInfoPage";
        public static final String SEARCH_SCHOOL_PAGE = "searchSchoolPage";
        public static final String BUS_COMPANY_PAGE = "busCompanyPage";
        public static final String EDIT_CONSULT_PAGE = "editConsultPage";
        public static final String MESSAGE_CENTER_PAGE = "messageCenterPage";
        public static final String EDIT_STUDENT_PAGE = "editStudentPage";

        /**
         * SPLASH_PAGE is the only page id with no fragment entry in pageIdMap, so it is reachable
         * only through this constant.
         */
        public static final String SPLASH_PAGE = "splashPage";
    }

    /**
     * Event ids, grouped by shared name prefix such as BUS_MAP_* and BUS_COMPANY_*; their values
     * follow the same camel-case pattern as the page ids.
     */
    public static class TraceEventId {

        public static final String LOGIN_BY_PASSWORD = "loginByPassword";
        public static final String LOGIN_BY_AUTH_CODE = "loginByAuthCode";

        public static final String BUS_MAP_CLICKBUS = "busMapClickBus";
        public static final String BUS_MAP_CALL_TEACHER = "busMapCallTeacher";
        public static final String BUS_MAP_BIND_STUDENT = "busMapBindStudent";

        /**
         * ADD_STUDENT_MANUAL and ADD_STUDENT_SUBMIT share a prefix with the addStudentPage id but
         * are separate event strings, not page ids.
         */
        public static final String ADD_STUDENT_MANUAL = "addStudentManual";
        public static final String ADD_STUDENT_SUBMIT = "addStudentSubmit";

        public static final String STUDENT_SWITCH = "studentSwitch";

        public static final String STUDENT_BUS_CALL_TEACHER = "studentBusCallTeacher";

        public static final String LOGOUT = "logout";

        public static final String ADD_BUS = "addBus";


        /**
         * Each value must stay distinct from the others, since events can only be told apart by
         * their string.
         */
        public static final String BUS_COMPANY_ATTENTION = "busCompanyAttention";
        public static final String BUS_COMPANY_CANCLE_ATTENTION = "busCompanyCancleAttention";
        public static final String BUS_COMPANY_CLICK_CONSULT = "busCompanyClickConsult";
        public static final String BUS_COMPANY_CONTACT_US = "busCompanyContactUs";

        public static final String CONSULT_SUBMIT = "consultSubmit";

    }

    /**
     * Public, static and mutable, so any caller can add or replace entries at runtime. The static
     * block supplies 22 entries, one for each page id except SPLASH_PAGE.
     */
    public static HashMap<Class, String> pageIdMap = new HashMap<>();

    static {
        // Each put maps one fragment to one page id; putting the same class twice would keep only
        // the later id.
        pageIdMap.put(LoginParentFragment.class, TracePageId.LOGIN_PAGE);
        pageIdMap.put(RegisterFragment.class, TracePageId.REGISTER_PAGE);
        pageIdMap.put(FindPwdFragment.class, TracePageId.FIND_PASSWORD_PAGE);
        // Fragment names and page ids do not always match: MyAuthFragment maps to myImpowerPage,
        // and BabyMeFragment to relationPage.
        pageIdMap.put(MyAuthFragment.class, TracePageId.MY_IMPOWER_PAGE);
        pageIdMap.put(MapTabFragment.class, TracePageId.BUS_MAP_PAGE);
        pageIdMap.put(AroundTabFragment.class, TracePageId.SCHOOL_AROUND_PAGE);
        pageIdMap.put(BabyMainFragment.class, TracePageId.STUDENT_MAIN_PAGE);
        pageIdMap.put(BabyAddAutoFragment.class, TracePageId.ADD_STUDENT_PAGE);
        pageIdMap.put(BabyInfoFragment.class, TracePageId.STUDENT_INFO_PAGE);
        pageIdMap.put(BabyBusRouteFragment.class, TracePageId.STUDENT_BUS_PAGE);
        // BabyCalenderFragment takes the month-record id and BabyRecordFragment the day-record id.
        pageIdMap.put(BabyCalenderFragment.class, TracePageId.RECORD_MONTH_PAGE);
        pageIdMap.put(BabyRecordFragment.class, TracePageId.RECORD_DAY_PAGE);
        pageIdMap.put(BabyMeFragment.class, TracePageId.RELATION_PAGE);
        pageIdMap.put(MyMainFragment.class, TracePageId.MY_MAIN_PAGE);
        pageIdMap.put(MyFocusFragment.class, TracePageId.MY_ATTENTION_PAGE);
        pageIdMap.put(MyFeedbackFragment.class, TracePageId.FEEDBACK_PAGE);
        pageIdMap.put(MyInfoFragment.class, TracePageId.MY_INFO_PAGE);
        pageIdMap.put(SearchFragment.class, TracePageId.SEARCH_SCHOOL_PAGE);
        pageIdMap.put(SearchSchoolBusListFragment.class, TracePageId.BUS_COMPANY_PAGE);
        pageIdMap.put(AddBusCounselFragment.class, TracePageId.EDIT_CONSULT_PAGE);
        pageIdMap.put(MessageCenterFragment.class, TracePageId.MESSAGE_CENTER_PAGE);
        // BabyAddManualFragment gets editStudentPage, not addStudentPage, which belongs to
        // BabyAddAutoFragment, so a lookup for the manual form returns the edit page id.
        pageIdMap.put(BabyAddManualFragment.class, TracePageId.EDIT_STUDENT_PAGE);
    }
}
