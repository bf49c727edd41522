/* Stand-in for EMF's org.eclipse.emf.edit.ui, which no registry here serves: only what Xtext 2.10 calls. */
package org.eclipse.emf.common.ui;

import org.eclipse.emf.common.util.URI;

/**
 * Unlike EMF's class, this stub implements no editor input interface; it only holds the URI.
 */
public class URIEditorInput {

	private final URI uri;

	public URIEditorInput(URI uri) {
		this.uri = uri;
	}

	public URI getURI() {
		return uri;
	}
}
