/*
 * Plugin extensions create their classes through this factory. The base class gets the bundle for
 * class loading and the Guice injector named org.brivetia.Model, both from the ModelActivator
 * singleton.
 */
package org.brivetia.ui;

import com.google.inject.Injector;

import org.eclipse.xtext.ui.guice.AbstractGuiceAwareExecutableExtensionFactory;
import org.osgi.framework.Bundle;
import org.brivetia.ui.internal.ModelActivator;

public class ModelExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

	@Override
	protected Bundle getBundle() {
		return ModelActivator.getInstance().getBundle();
	}

	@Override
	protected Injector getInjector() {
		return ModelActivator.getInstance().getInjector("org.brivetia.Model");
	}
}
