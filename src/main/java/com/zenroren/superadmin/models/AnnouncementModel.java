/*
 * Holds one announcement as plain text fields set one by one: its building name, title,
 * description, creation time, and the building and company ids.
 */
package com.zenroren.superadmin.models;

/**
 * One announcement row, filled through the setters from the announcements answer.
 */
public class AnnouncementModel {

    private String id;
    private String buildingName;
    private String title;
    private String description;
    /**
     * The creation time is stored as the answer's text, with no date parsing or formatting here.
     */
    private String createdAt;
    /**
     * Ids are text, not numbers, so they are stored exactly as given.
     */
    private String buildingId;
    private String companyId;

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
