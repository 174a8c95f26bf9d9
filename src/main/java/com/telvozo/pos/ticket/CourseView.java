/*
 * Immutable row of the courses table, holding a product name, a quantity and a price; the tests
 * read the table's items back through getProduct.
 */
package com.telvozo.pos.ticket;

/**
 * One row of the courses table.
 */
public class CourseView {

    private final String product;
    private final Double unit;
    private final Double price;

    public CourseView(String product, Double unit, Double price) {
        this.product = product;
        this.unit = unit;
        this.price = price;
    }

    public String getProduct() {
        return product;
    }

    public Double getUnit() {
        return unit;
    }

    public Double getPrice() {
        return price;
    }
}
