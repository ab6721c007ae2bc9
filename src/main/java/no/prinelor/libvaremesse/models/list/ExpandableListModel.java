package no.prinelor.libvaremesse.models.list;

import java.util.List;

/**
 * One group of an expandable list: a header and the items shown under it.
 */
public class ExpandableListModel<T> {

    private final String header;
    private final List<T> items;

    public ExpandableListModel(String header, List<T> items) {
        this.header = header;
        this.items = items;
    }

    public String getHeader() {
        return header;
    }

    public List<T> getItems() {
        return items;
    }
}
