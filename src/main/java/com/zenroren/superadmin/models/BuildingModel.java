/*
 * Holds a building list answer: a status code, a message and a list of Datum, one per building.
 * Each Datum holds an id, name, slug, address, images, city and image URL, all as text. Datum has
 * both getters and setters, so a screen can also build one by hand.
 */
package com.zenroren.superadmin.models;

import java.util.List;

/**
 * Answer of the building list call: code, message and one Datum per building.
 */
public class BuildingModel {

    private String code;
    private String message;
    /**
     * Null when the answer carries no data list; an empty list in the answer gives an empty list
     * instead.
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
     * One building. The screens copy each one into a new Datum through the setters.
     */
    public static class Datum {

        private String id;
        private String buildingName;
        private String buldingSlug;
        private String buildingAddress;
        /**
         * buildingImages and imageUrl are each a single string, and nothing here splits or checks
         * them.
         */
        private String buildingImages;
        private String city;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getBuldingSlug() {
            return buldingSlug;
        }

        public void setBuldingSlug(String buldingSlug) {
            this.buldingSlug = buldingSlug;
        }

        public String getBuildingAddress() {
            return buildingAddress;
        }

        public void setBuildingAddress(String buildingAddress) {
            this.buildingAddress = buildingAddress;
        }

        public String getBuildingImages() {
            return buildingImages;
        }

        public void setBuildingImages(String buildingImages) {
            this.buildingImages = buildingImages;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
