package no.prinelor.libvaremesse.models.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One item of the TradeWinds RSS feed, filled by TradeWindNewsParser. pubDate keeps the feed's
 * RFC 822 text, e.g. "Mon, 16 Nov 2020 08:30:00 +0100".
 */
public class NewsItem {

    private static final String RSS_PUB_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    private String title;
    private String link;
    private String description;
    private String author;
    private String guid;
    private String pubDate;
    private String category;
    private String body;
    private String imageUrl;

    public NewsItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * The pubDate as a Date (English day and month names, numeric zone). Null when it is missing
     * or does not parse.
     */
    public Date getPubDateAsDate() {
        if (pubDate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(RSS_PUB_DATE_FORMAT, Locale.ENGLISH).parse(pubDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
