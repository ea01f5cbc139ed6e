/*
 * Declares a single operation, calcState, taking no arguments and returning nothing.
 */
package firefly;

public interface StateUpdater {
	
	public void calcState();

}
