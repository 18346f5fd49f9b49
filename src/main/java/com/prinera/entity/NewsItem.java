/*
 * Holds one news entry: category, body, image path, source, string dates, headline flag and
 * summary line.
 */
package com.prinera.entity;

public class NewsItem extends BaseItem {
    public String CategoryTitle;
    public int CategoryId;
    public String Body;
    public String ImagePath;
    public String NewsSource;
    public String EndDate;
    public String StartDate;
    public boolean Headline;
    public String SummaryLine;
}
