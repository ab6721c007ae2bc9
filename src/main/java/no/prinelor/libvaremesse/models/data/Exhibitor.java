/*
 * Empty class with no fields or methods.
 */
package no.prinelor.libvaremesse.models.data;

public class Exhibitor {
}
