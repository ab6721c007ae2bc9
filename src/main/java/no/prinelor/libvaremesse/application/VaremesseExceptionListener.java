/*
 * Declares one callback that hands a Throwable to a handler.
 */
package no.prinelor.libvaremesse.application;

public interface VaremesseExceptionListener {
	void handleException(Throwable ex);
}
