/*
 * Three ordering choices for exhibitors: alphabetical, by country, and by stand number.
 */
package no.prinelor.libvaremesse.services.util;

public enum OrderExhibitors {
    Alphabetically,
    ByCountry,
    ByStandNumber
}
