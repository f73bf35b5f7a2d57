package org.springframework.boot;

/**
 * Implementations receive a BootstrapRegistry through intitialize to set it up.
 */
public interface Bootstrapper {

	/**
	 * Initialize the given {@link BootstrapRegistry}.
	 * @param registry the registry to initialize
	 */
	void intitialize(BootstrapRegistry registry);

}
