/*
 * Generates Java source from parsed model resources: each element of every Model root becomes one
 * class in the package named by its model. The supertype name comes from the injected name
 * provider, and each field type comes from the property type's own dot-separated qualified name.
 */
package org.brivetia.generator;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;

import org.brivetia.model.Element;
import org.brivetia.model.Model;
import org.brivetia.model.Property;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.generator.IFileSystemAccess;
import org.eclipse.xtext.generator.IGenerator;
import org.eclipse.xtext.naming.IQualifiedNameProvider;

/**
 * Writes one Java class for each element: it extends the element's super element and has one field
 * for each property, of the property's Java type.
 */
public class ModelGenerator implements IGenerator {

	@Inject
	private IQualifiedNameProvider qualifiedNames;

	@Override
	public void doGenerate(Resource input, IFileSystemAccess fsa) {
		for (Model model : Iterables.filter(input.getContents(), Model.class)) {
			for (Element element : model.getElements()) {
				StringBuilder java = new StringBuilder("package " + model.getName() + ";\n\npublic class " + element.getName());
				if (element.getSuperType() != null) {
					java.append(" extends ").append(qualifiedNames.getFullyQualifiedName(element.getSuperType()));
				}
				java.append(" {\n");
				for (Property property : element.getProperties()) {
					java.append("\tprotected ").append(property.getType().getQualifiedName('.')).append(' ').append(property.getName()).append(";\n");
				}
				// Dots in the model name become folders, so model q with element B is written to
				// q/B.java; the class's closing brace is appended only here, after all fields.
				fsa.generateFile(model.getName().replace('.', '/') + "/" + element.getName() + ".java", java.append("}\n"));
			}
		}
	}
}
