/* Stand-in for EMF's org.eclipse.emf.edit.ui, which no registry here serves: only what Xtext 2.10 calls. */
package org.eclipse.emf.edit.ui.provider;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/** Turns the images of item providers (images, descriptors, URLs) into images, each made once. */
public class ExtendedImageRegistry {

	private static final ExtendedImageRegistry INSTANCE = new ExtendedImageRegistry();

	private final Map<ImageDescriptor, Image> images = new HashMap<>();

	public static ExtendedImageRegistry getInstance() {
		return INSTANCE;
	}

	public Image getImage(Object object) {
		if (object instanceof Image image) {
			return image;
		}
		// Unlike EMF's registry, this stub returns null for composed images.
		ImageDescriptor descriptor = object instanceof URL url ? ImageDescriptor.createFromURL(url) : object instanceof ImageDescriptor given ? given : null;
		return descriptor == null ? null : images.computeIfAbsent(descriptor, ImageDescriptor::createImage);
	}
}
