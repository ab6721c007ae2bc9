package no.prinelor.libvaremesse.models.map;

/**
 * Gson model of the "Properties" object of the block and hall responses. No caller reads any of
 * its values, so none are mapped.
 */
public class HallProperty {
}
