/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * Gives a link edit part its connection figure.
 */
package com.cyvonia.dna.ide.designer.connection;

import com.cyvonia.dna.ide.designer.elements.ILinkElement;

import org.eclipse.draw2d.Connection;

public interface IConnectionProvider {

	Connection getConnection(ILinkElement link);
}
