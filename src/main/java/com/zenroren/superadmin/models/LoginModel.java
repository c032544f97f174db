package com.zenroren.superadmin.models;

/**
 * Answer of the login call: code, message and the signed-in user. The user object is also saved
 * whole as the "spuser" JSON, so its field names are the keys the screens read back.
 */
public class LoginModel {

    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The signed-in user. Ids are kept as text so they are written back as strings.
     */
    public static class Data {

        private String id;
        private String userName;
        private String email;
        private String userProfileImage;
        private String securityHash;
        private String businessId;
        private String roleSlug;
        private String companyId;

        public String getRoleSlug() {
            return roleSlug;
        }
    }
}
