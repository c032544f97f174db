/*
 * Holds a company list answer: a status code, a message and a list of Datum, one per company.
 * Datum has the same text fields as the company owner's company details Data, plus companyLogo.
 * Unlike that Data, it has setters, so screens can fill rows by hand as well as from the answer.
 */
package com.zenroren.superadmin.models;

import java.util.List;

/**
 * Answer of the company list call: code, message and one Datum per company.
 */
public class CompanyModel {

    private String code;
    private String message;
    /**
     * Null when the answer carries no data list, and empty when the list in the answer is empty.
     */
    private List<Datum> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One company. The screens also build these by hand and fill them through the setters.
     */
    public static class Datum {

        /**
         * Every field is text, ids and phone numbers included, so leading zeros or a plus sign in
         * a phone number are kept as given.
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
        /**
         * Only the building's name is held, with no building id.
         */
        private String buildingName;
        /**
         * companyLogo is kept as text, and loading any image it names is left to the screen.
         */
        private String companyLogo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanySlug() {
            return companySlug;
        }

        public void setCompanySlug(String companySlug) {
            this.companySlug = companySlug;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getCompanyProfile() {
            return companyProfile;
        }

        public void setCompanyProfile(String companyProfile) {
            this.companyProfile = companyProfile;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getContactPhone1() {
            return contactPhone1;
        }

        public void setContactPhone1(String contactPhone1) {
            this.contactPhone1 = contactPhone1;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public void setCompanyLogo(String companyLogo) {
            this.companyLogo = companyLogo;
        }
    }
}
