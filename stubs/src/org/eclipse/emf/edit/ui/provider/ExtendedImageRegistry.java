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
		ImageDescriptor descriptor = object instanceof URL ? ImageDescriptor.createFromURL((URL) object) : object instanceof ImageDescriptor ? (ImageDescriptor) object : null;
		return descriptor == null ? object instanceof Image ? (Image) object : null : images.computeIfAbsent(descriptor, ImageDescriptor::createImage);
	}
}
