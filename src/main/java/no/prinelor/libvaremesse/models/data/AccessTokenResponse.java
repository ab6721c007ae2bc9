/*
 * Plain holder for token response fields, public for direct deserialization.
 */
package no.prinelor.libvaremesse.models.data;

public class AccessTokenResponse {
    public String access_token;
    public String token_type;
    public long expires_in;
    public String refresh_token;
}
