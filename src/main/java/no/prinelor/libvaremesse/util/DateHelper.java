/*
 * Converts between Date and the "yyyy-MM-dd'T'HH:mm:ss" text form in the device's default time
 * zone, and builds Norwegian countdown text for an event from Joda DateTime values. The parse and
 * format helpers return null on failure instead of throwing. getDateFromString and
 * fromDateToString share one static formatter, while the other conversion methods create their own
 * on each call.
 */
package no.prinelor.libvaremesse.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class DateHelper {

    private static final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Locale.ENGLISH keeps the formatted digits ASCII whatever the device locale is.
     */
    private static final SimpleDateFormat timeAndMinuteFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);


    public static Date getDateFromString(String date) {
        Date dateToReturn;
        try{
            // The pattern has no offset, so "2015-06-02T09:00:00" is read as 09:00 in the device's
            // current zone.
            timeAndMinuteFormat.setTimeZone(TimeZone.getDefault());
            dateToReturn = timeAndMinuteFormat.parse(date);
        }
        catch(Exception ex){
            // Any failure, including text that does not match the pattern, is logged and gives
            // null.
            Log.e("GI", ex.getMessage() + " - " + ex.getCause());
            dateToReturn = null;
        }
        return dateToReturn;
    }

    public static String fromDateToString(Date dateTime)
    {
        String newDate = null;
        try{
            newDate = timeAndMinuteFormat.format(dateTime);
        }
        catch (Exception ignored) {}
        return newDate;
    }

    public static Date GetUTCdatetimeAsDate()
    {
        // Round-trips through text, so the result is cut to whole seconds: 12:00:05.789 comes back
        // as 12:00:05.000.
        return StringDateToDate(GetUTCdatetimeAsString());
    }

    public static String GetUTCdatetimeAsString()
    {
        // The current instant is formatted in the device's default zone and default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date());
    }

    public static Date StringDateToDate(String StrDate)
    {
        Date dateToReturn = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try
        {
            dateToReturn = simpleDateFormat.parse(StrDate);
        }
        catch (ParseException e)
        {
            // Only ParseException is caught here; the method then returns null.
            e.printStackTrace();
        }

        return dateToReturn;
    }

    /**
     * Builds the countdown text. If now is before start with its hour set to 0, the day count is
     * rounded up: 3 full days plus 2 hours shows "4 dager". On the start day, more than 60 minutes
     * shows whole hours (90 min gives "1 time"); otherwise it shows minutes. After end, it shows
     * the whole days from now to the start one year later. A now exactly
     * equal to start or end gets "Velkommen!".
     */
    public static String dynamicCounter(DateTime now, DateTime start, DateTime end){
        String text = "";
        if(now.isBefore(start)){
            // withHourOfDay(0) keeps the minutes and seconds, so a start at 09:30 gives 00:30 on
            // the start day, not true midnight.
            DateTime startTimeMidnight = start.withHourOfDay(0);
            // d measures up to start itself and drives the hour and minute text on the start day;
            // daysTillStart measures only up to the start day's hour 0.
            Duration d = new Duration(now.getMillis(), start.getMillis());
            Duration daysTillStart = new Duration(now.getMillis(), startTimeMidnight.getMillis());
            if(now.isBefore(startTimeMidnight)) {
                long days = daysTillStart.getStandardDays();
                // Under one full day before hour 0, say 20 hours, gives 0 days and falls to "1
                // dag", while exactly one day shows "2 dager".
                if(days >= 1){
                    days = days+1;
                    text = days + "\ndager\nigjen";
                }else{
                    text = "1\ndag\nigjen";
                }
            }else{
                long hours = d.getStandardHours();
                long minutes = d.getStandardMinutes();
                // Exactly 60 minutes takes the minutes branch and shows "60 minutter"; 61 to 119
                // minutes truncate to 1 hour and show "1 time".
                if(minutes > 60) {
                    if(hours > 1){
                        text = hours + "\ntimer\nigjen";
                    }else {
                        text = "1\ntime\nigjen"; // Hours is 1.
                    }
                }else{
                    // getStandardMinutes truncates, so anything under 120 seconds, for example 90
                    // seconds, shows "1 minutt".
                    if(minutes > 1){
                        text = minutes + "\nminutter\nigjen";
                    }else {
                        text = "1\nminutt\nigjen";
                    }
                }
            }
        }else if(now.isAfter(start) && now.isBefore(end)) {
            Duration daysSinceStart = new Duration(start.withHourOfDay(0).getMillis(), now.getMillis());
            // Days are counted from the start day's hour 0 plus one, so the start day is "Dag 1"
            // and 30 hours after hour 0 is "Dag 2".
            text = "Dag\n" + (daysSinceStart.getStandardDays() + 1);
        }else if(now.isAfter(end)){
            // The next start is taken as exactly one year after start, and the truncated day count
            // is shown without the +1 used before start.
            Duration daysTillNextStart = new Duration(now.getMillis(), start.plusYears(1).getMillis());
            text = daysTillNextStart.getStandardDays() + "\ndager\nigjen";
        }else{
            text = "Velkommen!";
        }
        return text;
    }
}
