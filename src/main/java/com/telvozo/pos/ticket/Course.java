/*
 * Plain mutable holder for one purchase entry, with a product name, quantity, price, creation time
 * and validation time; the getters and setters do no checking.
 */
package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * One purchase entry of the day's list.
 */
public class Course {

    private int id;
    private String product;
    /**
     * Quantity; the tests expect 0.0 to be stored when the quantity field is left empty.
     */
    private double unit;
    private double price;
    private Date created;
    /**
     * The tests give every entry the same creation time and vary only this time, so this is the
     * time the day lists depend on: an entry at 23:59 yesterday is left out of today's list.
     */
    private Date date_validation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public double getUnit() {
        return unit;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getDate_validation() {
        return date_validation;
    }

    public void setDate_validation(Date date_validation) {
        this.date_validation = date_validation;
    }
}
