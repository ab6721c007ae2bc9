/*
 * Caches a fair's contacts in a static map keyed by contact id. The map is built once through
 * optimizeContactsIfNotAlreadyOptimized or rebuilt by setContactMap, and is read by
 * getContactById, which returns null until a map exists or for an unknown id.
 */
package no.prinelor.libvaremesse.services.util;

import java.util.HashMap;
import java.util.Map;

import no.prinelor.libvaremesse.models.data.Contact;
import no.prinelor.libvaremesse.models.data.Fair;

public class ContactHelper {
    private static Map<Long, Contact> contactMap = null;

    public static void setContactMap(Fair fair) {
        // A null fair leaves any existing map untouched.
        if (fair != null) {
            // Replaces any earlier map, so calling again with another fair discards the first
            // fair's contacts.
            contactMap = new HashMap<>(fair.getContacts().size());
            for (Contact contact : fair.getContacts()) {
                // When two contacts share an id, the first one in the fair's list is kept.
                if (!contactMap.containsKey(contact.getContactId())) {
                    contactMap.put(contact.getContactId(), contact);
                }
            }
        }
    }

    public static void optimizeContactsIfNotAlreadyOptimized(Fair fair) {
        if (contactMap == null) {
            setContactMap(fair);
        }
    }

    public static Map<Long, Contact> getContactMap() {
        return contactMap;
    }

    public static Contact getContactById(Long index) {
        return contactMap == null ? null : contactMap.containsKey(index) ? contactMap.get(index) : null;
    }
}
