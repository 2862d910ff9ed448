package com.Pelretor.modal;

/**
 * One client record of the client database: id, name, date of birth, recording file name, notes,
 * deleted flag and the id of the user who added it.
 */
public class ClientDataModal {

    private String userId;
    private String name;
    private String date_birth;
    private String file;
    private String notes;
    private String is_delete;
    private int clientAddedBy;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate_birth() {
        return date_birth;
    }

    public void setDate_birth(String date_birth) {
        this.date_birth = date_birth;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public void setClientAddedBy(int clientAddedBy) {
        this.clientAddedBy = clientAddedBy;
    }
}
