/*
 * Workbench integration tests for the model language, sharing one Java project named demo and one
 * injector that the class-level setup creates. Setup gives the project the Java and Xtext natures,
 * writes a.model and b.model (b extends p.A from a) and builds once, so several tests only read
 * markers or generated output left by that build. Tests that add files write them under src with
 * names of their own and build again before looking at markers.
 */
package org.brivetia.tests;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.stream.Stream;

import com.google.inject.Injector;
import com.google.inject.Key;

import org.brivetia.model.ModelPackage;
import org.brivetia.ui.internal.ModelActivator;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.xtext.IGrammarAccess;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.ui.XtextProjectHelper;
import org.eclipse.xtext.ui.codetemplates.ui.AccessibleCodetemplatesActivator;
import org.eclipse.xtext.ui.compare.DefaultMergeViewer;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.outline.IOutlineNode;
import org.eclipse.xtext.ui.editor.outline.IOutlineTreeProvider;
import org.eclipse.xtext.ui.refactoring.ui.IRenameElementContext;
import org.eclipse.xtext.ui.refactoring.ui.IRenameSupport;
import org.eclipse.xtext.ui.resource.ResourceServiceDescriptionLabelProvider;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the plug-in's jobs in the workbench, on .model files of a Java project with the Xtext nature.
 */
public class ModelPluginTest {

	static IProject project;

	static Injector injector;

	@BeforeClass
	public static void createJavaProject() throws Exception {
		// The injector is fetched by language name and reused by every test to obtain the
		// language's services.
		injector = ModelActivator.getInstance().getInjector("org.brivetia.Model");
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		// create throws if the workspace already holds a project named demo, so this setup assumes
		// a fresh workspace.
		project.create(null);
		project.open(null);
		// The description is a copy; the natures take effect only once it is passed back through
		// setDescription.
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID, XtextProjectHelper.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		// src as the only source folder plus the JRE container, so that java.lang.String and
		// java.util.List in the model files can resolve.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFolder("src").getFullPath()),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null);
		write("a.model", "package p\nelement A {\n\tname : java.lang.String\n}\n");
		write("b.model", "package q\nelement B extends p.A {\n\titems : java.util.List\n}\n");
		// Building here lets the generator test find src-gen output without building itself.
		build();
	}

	static IFile write(String name, String text) throws CoreException {
		IFile file = project.getFile("src/" + name);
		// create fails on an existing file, which is why every test writes under a different name.
		file.create(new ByteArrayInputStream(text.getBytes(UTF_8)), true, null);
		return file;
	}

	static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		// Joining the auto-build family waits for triggered build jobs, so markers and generated
		// files exist when this returns.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
	}

	static XtextEditor open(IFile file) throws Exception {
		// The cast holds only if .model files open in an XtextEditor.
		return (XtextEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
	}

	@Test
	public void openingAModelFileOpensTheModelEditor() throws Exception {
		assertEquals("org.brivetia.Model", open(project.getFile("src/a.model")).getLanguageName());
	}

	@Test
	public void keywordsAreHighlighted() throws Exception {
		StyledText text = open(project.getFile("src/a.model")).getInternalSourceViewer().getTextWidget();
		// In "package p", offset 0 falls in the keyword and offset 8 on the name p, which must
		// stay unstyled.
		assertEquals(SWT.BOLD, text.getStyleRangeAtOffset(0).fontStyle);
		assertEquals(SWT.NORMAL, text.getStyleRangeAtOffset(8).fontStyle);
	}

	@Test
	public void contentAssistProposesElementsByTheirLastSegment() throws Exception {
		XtextEditor editor = open(write("assist.model", "package q\nelement C extends A {}\n"));
		ISourceViewer viewer = editor.getInternalSourceViewer();
		ICompletionProposal[] proposals = editor.getXtextSourceViewerConfiguration().getContentAssistant(viewer)
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, 29);
		// Proposals show the element's last segment followed by its qualified name.
		assertTrue(Stream.of(proposals).anyMatch(proposal -> proposal.getDisplayString().equals("A - p.A")));
	}

	@Test
	public void outlineShowsPackageElementsAndProperties() throws Exception {
		IOutlineNode root = injector.getInstance(IOutlineTreeProvider.class).createRoot(open(project.getFile("src/a.model")).getDocument());
		// The tree nests package, then element, then property, giving the texts p, A and name.
		IOutlineNode pkg = root.getChildren().get(0);
		IOutlineNode element = pkg.getChildren().get(0);
		assertEquals("p A name", pkg.getText() + " " + element.getText() + " " + element.getChildren().get(0).getText());
	}

	@Test
	public void indexedElementsAreDescribed() {
		IEObjectDescription description = injector.getInstance(IResourceDescriptions.class)
				.getExportedObjects(ModelPackage.Literals.ELEMENT, QualifiedName.create("p", "A"), false).iterator().next();
		// The label provider is bound under the annotation, so the key must carry it as well.
		assertEquals("p.A - Element", injector.getInstance(Key.get(ILabelProvider.class, ResourceServiceDescriptionLabelProvider.class)).getText(description));
	}

	@Test
	public void quickFixChangesAnUnresolvedReference() throws Exception {
		IFile file = write("fix.model", "package f\nelement F extends p.X {}\n");
		build();
		// Takes the first problem marker, which assumes the unresolved p.X is the only problem in
		// the file.
		IMarker marker = file.findMarkers(IMarker.PROBLEM, true, 0)[0];
		// get() throws if no resolution offers exactly this label, failing the test.
		Stream.of(IDE.getMarkerHelpRegistry().getResolutions(marker)).filter(resolution -> resolution.getLabel().equals("Change to 'p.A'")).findFirst().get().run(marker);
		assertTrue(open(file).getDocument().get().contains("extends p.A {"));
	}

	@Test
	public void renameUpdatesReferencesInOtherFiles() throws Exception {
		IFile target = write("r1.model", "package r\nelement R {}\n");
		IFile referrer = write("r2.model", "package s\nelement S extends r.R {}\n");
		build();
		URI uri = URI.createPlatformResourceURI(target.getFullPath().toString(), true);
		// The fragment //@elements.0 addresses the first element of the model root, R in r1.model,
		// and T is its new name.
		injector.getInstance(IRenameSupport.Factory.class).create(new IRenameElementContext.Impl(uri.appendFragment("//@elements.0"),
				ModelPackage.Literals.ELEMENT, open(target), null, uri), "T").startDirectRefactoring();
		// The referrer is read from disk, so this passes only if the refactoring saved its change
		// to r2.model.
		assertTrue(new String(referrer.getContents().readAllBytes(), UTF_8).contains("extends r.T {"));
	}

	@Test
	public void templatesOfTheLanguageAreRegistered() {
		ContextTypeRegistry contextTypes = AccessibleCodetemplatesActivator.getLanguageRegistry().get()
				.getContextTypeRegistry(injector.getInstance(IGrammarAccess.class).getGrammar());
		// A context type is looked up by language name plus rule name, here the Element rule.
		assertNotNull(contextTypes.getContextType("org.brivetia.Model.Element"));
	}

	@Test
	public void compareUsesTheXtextMergeViewer() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// The viewer creator is taken from the language injector, so this checks the language's
		// own binding.
		assertTrue(injector.getInstance(IViewerCreator.class).createViewer(shell, new CompareConfiguration()) instanceof DefaultMergeViewer);
	}

	@Test
	public void buildWritesAJavaClassForEachElement() throws Exception {
		IFile java = project.getFile("src-gen/q/B.java");
		// Matches the generator's output exactly: the qualified supertype, a tab before each field
		// and protected field declarations.
		assertEquals("package q;\n\npublic class B extends p.A {\n\tprotected java.util.List items;\n}\n", new String(java.getContents().readAllBytes(), UTF_8));
	}

	@Test
	public void referencesToOtherFilesAndJavaTypesResolve() throws Exception {
		// No problem markers on b.model means p.A from a.model and java.util.List both resolved.
		assertEquals(0, project.getFile("src/b.model").findMarkers(IMarker.PROBLEM, true, 0).length);
	}

	@Test
	public void unknownElementsAndJavaTypesAreErrors() throws Exception {
		IFile file = write("bad.model", "package z\nelement Z extends p.Nope {\n\tx : java.lang.Nope\n}\n");
		build();
		// Markers without a severity count as 0, which is not an error; the two errors are p.Nope
		// and java.lang.Nope.
		assertEquals(2, Stream.of(file.findMarkers(IMarker.PROBLEM, true, 0)).filter(marker -> marker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR).count());
	}
}
