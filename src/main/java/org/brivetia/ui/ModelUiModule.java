package org.brivetia.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Use this class to register components to be used within the IDE.
 */
public class ModelUiModule extends AbstractModelUiModule {
	/**
	 * Bindings declared here override the same-named methods in the abstract module.
	 */
	public ModelUiModule(AbstractUIPlugin plugin) {
		super(plugin);
	}
}
