package no.prinelor.libvaremesse.models.data;

/**
 * This class represents Instagram Pictures
 */
public class InstagramPicture {

    public String thumbnail;
    public String standard;

    /**
     * No-argument constructor. The fields are set directly.
     */
    public InstagramPicture() {
    }

}
