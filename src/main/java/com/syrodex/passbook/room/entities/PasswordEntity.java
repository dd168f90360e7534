/*
 * One row of the passwords table, with a column for each field. Room builds these through the
 * constructor, whose parameters match the column names, and fills id through setId. A new object
 * keeps id 0 until it is inserted, and Room treats that 0 as a request to generate the key.
 */
package com.syrodex.passbook.room.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One record of a group (personal, business, others); order is its place in the group's list.
 */
@Entity(tableName = "passwords")
public class PasswordEntity {

    /**
     * 0 on a new object means no id yet; insert assigns the next row id, and that is the number
     * PasswordDao.insert returns.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Group key string, matched exactly in PasswordDao's WHERE clauses.
     */
    private String group;
    private String name;
    private String username;
    private String password;
    private String description;
    /**
     * Stored through DateConverter, since SQLite has no date column type.
     */
    private Date lastUpdate;
    /**
     * Starts at 1 within a group: PassListAdapter rewrites it as position + 1 after a drag, and
     * getGroup sorts by it.
     */
    private int order;
    /**
     * Packed ARGB color int, drawn as the background of the row's swatch.
     */
    private int color;

    public PasswordEntity(String group, String name, String username, String password, String description, Date lastUpdate, int order, int color) {
        this.group = group;
        this.name = name;
        this.username = username;
        this.password = password;
        this.description = description;
        this.lastUpdate = lastUpdate;
        this.order = order;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDescription() {
        return description;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getColor() {
        return color;
    }
}
