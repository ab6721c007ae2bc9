/*
 * Callback interface taking the Stand a click was reported for.
 */
package no.prinelor.libvaremesse.map.layers.stands;

import no.prinelor.libvaremesse.models.map.Stand;

public interface StandClickedListener {
    void onStandClicked(Stand stand);
}
