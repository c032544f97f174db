/*
 * Carries a company details answer as read-only text: a status code, a message and one nested Data
 * with the company's name, slug, floor, profile, contacts and building name. There are no setters
 * or constructors, so the values can only be filled by reflection, as Gson does.
 */
package com.zenroren.companyowner.models;

/**
 * Answer of the company details call for a company owner: code, message and the company.
 */
public class GetCompanyDetailsModel {

    private String code;
    private String message;
    /**
     * Null when the answer carries no data object, so check it before reading the company.
     */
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
     * The owner's company.
     */
    public static class Data {

        /**
         * The id is kept as text, so no number parsing happens here.
         */
        private String id;
        private String companyName;
        private String companySlug;
        private String floor;
        private String companyProfile;
        private String contactName;
        private String contactPhone;
        private String contactPhone1;
        private String contactEmail;
        private String buildingName;

        public String getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanySlug() {
            return companySlug;
        }

        public String getFloor() {
            return floor;
        }

        public String getCompanyProfile() {
            return companyProfile;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getContactPhone1() {
            return contactPhone1;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public String getBuildingName() {
            return buildingName;
        }
    }
}
