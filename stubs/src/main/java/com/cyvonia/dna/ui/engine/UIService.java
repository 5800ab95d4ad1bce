/*
 * Stand-in for the UI server engine, which this repository doesn't hold: the default service of a
 * client kind, the one that holds the client's sessions.
 */
package com.cyvonia.dna.ui.engine;

public interface UIService extends Service {
}
