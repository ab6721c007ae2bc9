package no.prinelor.libvaremesse.models.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson shape of the symbol response. Its symbols arrive under "Symbols".
 */
public class Symbols {

    @SerializedName("Symbols")
    private List<Symbol> symbols;

    public List<Symbol> getSymbols() {
        return symbols;
    }
}
