/*
 * Carries a page position and a screen ID, both fixed at construction, and sortBy and price
 * strings that setters may replace afterwards.
 */
package com.velronix.events;

public class SeeAllCategoryEvent {
    private final int pagePosition;
    private final String screenID;
    /**
     * Non-final, unlike the two fields above, so a receiver holding this instance sees any later
     * setSortBy or setPrice change.
     */
    private String sortBy;
    private String price;

    public SeeAllCategoryEvent(int pagePosition, String screenID, String sortBy, String price) {
        this.pagePosition = pagePosition;
        this.screenID = screenID;
        this.sortBy = sortBy;
        this.price = price;

    }

    public int getPagePosition() {
        return pagePosition;
    }

    public String getScreenID() {
        return screenID;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
}
