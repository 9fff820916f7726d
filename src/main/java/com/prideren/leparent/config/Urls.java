/*
 * Endpoint addresses of the server, kept as public static strings that are built once, during
 * class initialization, by joining BASE_URL, "api/" and a snake_case path segment. Java runs
 * static initializers in declaration order, so BASE_URL is fixed first and every endpoint below
 * copies its value at that moment. Nothing recomputes the endpoints afterwards. Because the fields
 * are not final, any code can still reassign them one by one at runtime, and each such change
 * stays local to that one field.
 */
package com.prideren.leparent.config;

/**
 * Server addresses. Every path sits under BASE_URL + "api/", named by the constant in lower case.
 * BASE_URL comes from the system property leparent.base.url, so a run or a test can point the app
 * at another server before this class is loaded.
 */
public class Urls {

    public static String BASE_URL = System.getProperty("leparent.base.url", "http://localhost:8080/");

    /**
     * Each endpoint is a snapshot. Assigning a new BASE_URL after this class has loaded changes
     * none of these strings, so reaching another server needs either the property set before first
     * access or each endpoint field reassigned as well.
     */
    public static String ADD_STUDENT_MANUAL = BASE_URL + "api/" + "add_student_manual";
    public static String ADD_VEHICLE = BASE_URL + "api/" + "add_vehicle";
    public static String APP_WIDGET_LIST = BASE_URL + "api/" + "app_widget_list";
    public static String BIND_CHILDREN = BASE_URL + "api/" + "bind_children";
    public static String CHECK_UPGRADE = BASE_URL + "api/" + "check_upgrade";
    public static String CHECK_VERIFICATION_CODE = BASE_URL + "api/" + "check_verification_code";
    public static String DELETE_AUTH = BASE_URL + "api/" + "delete_auth";
    public static String DELETE_VEHICLE = BASE_URL + "api/" + "delete_vehicle";
    public static String FEEDBACK = BASE_URL + "api/" + "feedback";
    public static String FIND_PASSWORD = BASE_URL + "api/" + "find_password";
    public static String FOCUS_COMPANY = BASE_URL + "api/" + "focus_company";
    public static String GET_ACTIVITY = BASE_URL + "api/" + "get_activity";
    public static String GET_AUTHORIZATIONS = BASE_URL + "api/" + "get_authorizations";
    public static String GET_BABY_BUS = BASE_URL + "api/" + "get_baby_bus";
    public static String GET_BIND_CHILDREN_CODE = BASE_URL + "api/" + "get_bind_children_code";
    public static String GET_BUS_LIST = BASE_URL + "api/" + "get_bus_list";
    public static String GET_CHILDREN = BASE_URL + "api/" + "get_children";
    public static String GET_CN_CITY = BASE_URL + "api/" + "get_cn_city";
    public static String GET_COUNSEL_DATA = BASE_URL + "api/" + "get_counsel_data";
    public static String GET_MESSAGE_CENTER_DATA = BASE_URL + "api/" + "get_message_center_data";
    public static String GET_ME_AND_BABY = BASE_URL + "api/" + "get_me_and_baby";
    public static String GET_MY_FOCUS = BASE_URL + "api/" + "get_my_focus";
    public static String GET_PARENTS = BASE_URL + "api/" + "get_parents";
    public static String GET_RIDING_RECORD_BY_DAY = BASE_URL + "api/" + "get_riding_record_by_day";
    public static String GET_RIDING_RECORD_BY_MONTH = BASE_URL + "api/" + "get_riding_record_by_month";
    public static String GET_ROUTES = BASE_URL + "api/" + "get_routes";
    public static String GET_ROUTES_BY_CHILD = BASE_URL + "api/" + "get_routes_by_child";
    public static String GET_ROUTE_VEHICLE_INFO_FOR_STUDENT = BASE_URL + "api/" + "get_route_vehicle_info_for_student";
    public static String GET_SCHOOLS_BY_AREAID = BASE_URL + "api/" + "get_schools_by_areaid";
    public static String GET_SCHOOL_BY_COMPANY = BASE_URL + "api/" + "get_school_by_company";
    public static String GET_STUDENT_INFO_BY_ID = BASE_URL + "api/" + "get_student_info_by_id";
    public static String GET_STUDENT_LIST = BASE_URL + "api/" + "get_student_list";
    public static String GET_TRAVEL_RECORD_INFO = BASE_URL + "api/" + "get_travel_record_info";
    public static String GET_USER_INFO = BASE_URL + "api/" + "get_user_info";
    public static String GET_VERIFICATION_CODE = BASE_URL + "api/" + "get_verification_code";
    public static String INIT_PASSWORD = BASE_URL + "api/" + "init_password";
    /**
     * Callers use the constant name and the server sees only the quoted segment, so changing a
     * route means editing just the segment string and leaves every caller untouched.
     */
    public static String LOGIN = BASE_URL + "api/" + "login";
    public static String LOGOUT = BASE_URL + "api/" + "logout";
    public static String MATCH_ADCODE = BASE_URL + "api/" + "match_adcode";
    public static String REGIST = BASE_URL + "api/" + "regist";
    public static String SET_GET_ON_SITE = BASE_URL + "api/" + "set_get_on_site";
    public static String SET_ME_AND_BABY = BASE_URL + "api/" + "set_me_and_baby";
    public static String UN_BINGDING = BASE_URL + "api/" + "un_bingding";
    public static String UPDATE_PASSWORD = BASE_URL + "api/" + "update_password";
    public static String UPDATE_PUSH_TOKEN = BASE_URL + "api/" + "update_push_token";
    public static String UPDATE_STUDENT_SIGN = BASE_URL + "api/" + "update_student_sign";
    public static String UPDATE_USER_HEAD = BASE_URL + "api/" + "update_user_head";
    public static String UPDATE_USER_NICKNAME = BASE_URL + "api/" + "update_user_nickname";
    public static String UPDATE_USER_SEX = BASE_URL + "api/" + "update_user_sex";
    public static String URL_TRACE = BASE_URL + "api/" + "url_trace";
    public static String VERIFY_COMPANY_NO = BASE_URL + "api/" + "verify_company_no";
}
