/*
 * Top-level object Gson builds from the fair response, each list filled from the key in its
 * annotation; a list whose key is missing stays null. Getters expose the lists directly, and only
 * programDays can be replaced, through setProgramDays.
 */
package no.prinelor.libvaremesse.models.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The whole fair as the backend sends it.
 */
public class Fair {
    @SerializedName("stands")
    private List<Stand> stands;
    @SerializedName("contacts")
    private List<Contact> contacts;
    @SerializedName("countries")
    private List<Country> countries;
    @SerializedName("products")
    private List<Product> products;
    @SerializedName("product_groups")
    private List<ProductGroup> productGroups;
    @SerializedName("program_days")
    private List<ProgramDay> programDays;
    @SerializedName("messages")
    private List<Message> messages;

    public List<Stand> getStands() {
        return stands;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<ProductGroup> getProductGroups() {
        return productGroups;
    }

    public List<ProgramDay> getProgramDays() {
        return programDays;
    }

    /**
     * Replaces the list reference itself; since getters hand out the live lists, the new list is
     * what every later caller sees.
     */
    public void setProgramDays(List<ProgramDay> programDays) {
        this.programDays = programDays;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
