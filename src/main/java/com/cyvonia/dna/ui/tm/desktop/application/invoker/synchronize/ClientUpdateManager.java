/*
 * Collects pending widget property changes, grouped by widget eid and then by property name, along
 * with a focus target and a validation code. Callers add updates with putWidgetUpdate, walk them
 * with iteratorUpdateWidgets and getWidgetUpdates, and clear them with reset.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClientUpdateManager {

    private Map<String, Map<String, OutputPropertyUpdate>> allUpdates = new HashMap<String, Map<String, OutputPropertyUpdate>>();

    private String focusEid;

    private String validationCode;

    /**
     * A second update for the same eid and property replaces the first, so only the latest value
     * for each property is kept.
     */
    public void putWidgetUpdate(String eid, String propertyName, Object value) {
        OutputPropertyUpdate update = new OutputPropertyUpdate(propertyName, value);
        Map<String, OutputPropertyUpdate> widgetUpdates = allUpdates.get(eid);
        if (widgetUpdates == null) {
            widgetUpdates = new HashMap<String, OutputPropertyUpdate>();
            allUpdates.put(eid, widgetUpdates);
        }
        widgetUpdates.put(propertyName, update);
    }

    public void setFocusEid(String focusEid) {
        this.focusEid = focusEid;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    /**
     * validationCode is not cleared here and keeps its value until it is set again.
     */
    public void reset() {
        this.focusEid = null;
        allUpdates.clear();
    }

    public String getFocusEid() {
        return focusEid;
    }

    public String getValidationCode() {
        return validationCode;
    }

    /**
     * The iterator walks the live HashMap key set in no fixed order. Calling putWidgetUpdate for a
     * new eid during iteration makes the iterator fail.
     */
    public Iterator<String> iteratorUpdateWidgets() {
        return allUpdates.keySet().iterator();
    }

    /**
     * Returns null for an eid that has no updates.
     */
    public Map<String, OutputPropertyUpdate> getWidgetUpdates(String eid) {
        return allUpdates.get(eid);
    }
}
