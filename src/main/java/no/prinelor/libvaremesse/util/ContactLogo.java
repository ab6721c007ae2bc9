/*
 * Builds a logo URL by putting the contact id into a fixed template.
 */
package no.prinelor.libvaremesse.util;

public class ContactLogo {
    private static final String LOGO_URL = "http://logos.example/logo?contact_id=%s";

    public static String getContactLogoUrl(Long id) {
        return String.format(LOGO_URL, id.toString());
    }
}
