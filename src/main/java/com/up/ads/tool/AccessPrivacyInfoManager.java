package com.up.ads.tool;

import android.content.Context;

/**
 * The user's privacy (GDPR) choice. It is stored under "key_gdpr_status" as the m_status that
 * GdprManager exchanges with the server: 0 unknown, 1 accepted, 2 defined (refused).
 * "key_gdpr_check" is GdprManager's copy of the server's need_validated flag.
 */
public class AccessPrivacyInfoManager {
    private static final String KEY_GDPR_STATUS = "key_gdpr_status";
    private static final String KEY_GDPR_CHECK = "key_gdpr_check";
    /**
     * A missing key reads as 0 through SpHelper.getInt, so a fresh install starts as unknown.
     */
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_ACCEPTED = 1;
    private static final int STATUS_DEFINED = 2;

    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusAccepted,
        UPAccessPrivacyInfoStatusDefined,
        UPAccessPrivacyInfoStatusUnkown
    }

    public static boolean isPrivacyInfoAccepted(Context context) {
        return SpHelper.getInt(context, KEY_GDPR_STATUS) == STATUS_ACCEPTED;
    }

    public static boolean isPrivacyInfoDefined(Context context) {
        return SpHelper.getInt(context, KEY_GDPR_STATUS) == STATUS_DEFINED;
    }

    /**
     * The user must be asked when the server requires validation and no choice is stored yet.
     */
    public static boolean isPrivacyInfoNeedAsk(Context context) {
        // With no stored flag this is false, so the user is only asked after the server has asked
        // for validation.
        return SpHelper.getBooleanWithDefault(context, KEY_GDPR_CHECK, false)
                && SpHelper.getInt(context, KEY_GDPR_STATUS) == STATUS_UNKNOWN;
    }

    public static UPAccessPrivacyInfoStatusEnum getPrivacyInfoStatus(Context context) {
        int status = SpHelper.getInt(context, KEY_GDPR_STATUS);
        // Any stored value other than 1 or 2 is reported as unknown.
        if (status == STATUS_ACCEPTED) {
            return UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted;
        } else if (status == STATUS_DEFINED) {
            return UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined;
        }
        return UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown;
    }

    /**
     * Stores the choice and returns it as the m_status number to report to the server.
     */
    public static int setPrivacyInfoStatus(Context context, UPAccessPrivacyInfoStatusEnum status) {
        // Unkown, or a null status, stores 0 and so clears any earlier choice.
        int value = STATUS_UNKNOWN;
        if (status == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            value = STATUS_ACCEPTED;
        } else if (status == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            value = STATUS_DEFINED;
        }
        SpHelper.putInt(context, KEY_GDPR_STATUS, value);
        return value;
    }
}
