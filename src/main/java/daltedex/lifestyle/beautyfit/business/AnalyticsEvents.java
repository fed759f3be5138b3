/*
 * Maps each analytics event to its fixed name string. Every method takes no input and returns one
 * string literal. The same event therefore always gets the same name, and nothing here is computed
 * or stored. The events cover programs, purchases, actions, challenge stages, notifications, the
 * user page and achievement badges.
 */
package daltedex.lifestyle.beautyfit.business;

/**
 * All members are static and there is no state, so callers never need an instance.
 */
public class AnalyticsEvents {
    /**
     * Java interns string literals, so repeated calls return the same String instance. Callers
     * should still compare names with equals rather than relying on identity.
     */
    public static String myselfTimeEvent() {
        return "Myself_Time";
    }
    public static String programItemClickEvent() {
        return "Program_Item_Click";
    }
    public static String purchaseGoClickEvent() {
        return "Purchase_Go_Click";
    }
    public static String purchaseDialogShowEvent() {
        // The PV-suffixed names below are passed through exactly as written, including case, so
        // renaming one changes what is reported.
        return "Purchase_Dialog_Show_PV";
    }
    public static String purchaseSuccessEvent() {
        return "Purchase_Success";
    }
    public static String purchaseFailureEvent() {
        return "Purchase_Failure";
    }
    public static String paidProgramItemClickEvent() {
        return "Paid_Program_Item_Click";
    }
    public static String unpaidProgramItemClickEvent() {
        return "Unpaid_Program_Item_Click";
    }
    public static String paidProgramGoPlayEvent() {
        return "Paid_Program_Go_Play";
    }
    public static String paidProgramGoDownloadEvent() {
        return "Paid_Program_Go_Download";
    }
    public static String actionItemClickEvent() {
        return "Action_Item_Click";
    }
    public static String unpaidFirstActionClickEvent() {
        return "Unpaid_First_Action_Click";
    }
    public static String actionActivityPvEvent() {
        return "Action_Activity_PV";
    }
    public static String unpaidActionPreviewPvEvent() {
        return "Unpaid_Action_Preview_PV";
    }
    public static String challengeStageDayEvent() {
        return "Challenge_Stage_Day";
    }
    public static String completeStagePvEvent() {
        return "Complete_Stage_PV";
    }
    /**
     * The notification names come in new and old variants (show, start, snooze, dismiss, click),
     * each as its own method.
     */
    public static String notiNewShowEvent() {
        return "Noti_New_Show";
    }
    public static String notiOldShowEvent() {
        return "Noti_Old_Show";
    }
    public static String loginFailPvEvent() {
        return "Login_Fail_PV";
    }
    public static String userPagePvEvent() {
        return "User_Page_PV";
    }
    public static String likeUserEvent() {
        return "Like_User";
    }
    public static String notiNewStartEvent() {
        return "Noti_New_Start";
    }
    public static String notiOldDismissEvent() {
        return "Noti_Old_Dismiss";
    }
    public static String notiNewSnoozeEvent() {
        return "Noti_New_Snooze";
    }
    public static String notiOldClickEvent() {
        return "Noti_Old_Click";
    }
    public static String achiBadgeOkEvent() {
        return "Achi_Badge_OK";
    }
    public static String achiBadgeClickEvent() {
        return "Achi_Badge_Click";
    }
    public static String guideListProgramClickEvent() {
        return "Guide_List_Program_Click";
    }


}
