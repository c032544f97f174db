package com.zenroren.superadmin.models;

/**
 * Answer of the change password call, with the new password data.
 */
public class ChangePasswordModel {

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
     * The updated password, its new security hash and the time of the change.
     */
    public static class Data {

        private String password;
        private String securityHash;
        private String userUpdatedAt;

        public String getPassword() {
            return password;
        }

        public String getSecurityHash() {
            return securityHash;
        }

        public String getUserUpdatedAt() {
            return userUpdatedAt;
        }
    }
}
