/*
 * Holds a widget broker, an action name and a JSON value, none of which can be replaced after
 * construction. SynchronizeEvent carries a list of these.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;

import org.json.JSONObject;

public class OutputWidgetAction {

    private WidgetBroker broker;

    private String name;

    private JSONObject value;

    public OutputWidgetAction(WidgetBroker broker, String name, JSONObject value) {
        this.broker = broker;
        this.name = name;
        this.value = value;
    }

    public WidgetBroker getBroker() {
        return broker;
    }

    public String getName() {
        return name;
    }

    public JSONObject getValue() {
        return value;
    }

}
