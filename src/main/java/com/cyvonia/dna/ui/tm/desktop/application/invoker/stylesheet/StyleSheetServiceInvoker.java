/*
 * Loads one style sheet by ID and registers its style definitions on the browser view.
 * processResponse reads the whole response into memory, parses it as a JSON array and turns each
 * element into a CssStylesDefine, stored by name in the browser's definitions map.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.stylesheet;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.platform.invoker.AbstractServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStyles;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStylesDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StyleSheetServiceInvoker extends AbstractServiceInvoker {

    private String sheetId;

    private BrowserPageView browser;

    public StyleSheetServiceInvoker(String sheetId, BrowserPageView browser) {
        this.sheetId = sheetId;
        this.browser = browser;
    }

    @Override
    public void prepareRequest(Request request) {
        request.setParameter("sheetId", sheetId);
    }

    @Override
    public void processResponse(Response response) throws Exception {
        // The stream is read in 1 KB chunks until read returns zero or less. A read error ends the
        // loop silently, so parsing uses whatever bytes arrived, and the stream is closed in both
        // cases.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = response.getResponseAsStream();
        byte[] buffer = new byte[1024];

        int n = 0;
        try {
            do {
                n = in.read(buffer);
                if (n > 0) {
                    baos.write(buffer, 0, n);
                }
            } while (n > 0);
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        // The bytes are decoded with the platform default charset. Each element uses short keys:
        // "p" for an int type, "i" for the name, an optional "et" array of extended names, and an
        // optional "v" style value.
        JSONArray defineObjects = new JSONArray(new String(baos.toByteArray()));
        for (int i = 0; i < defineObjects.length(); i++) {
            CssStylesDefine cssStyelsDefine = new CssStylesDefine();
            JSONObject defineObject = defineObjects.getJSONObject(i);
            cssStyelsDefine.setType(defineObject.getInt("p"));
            cssStyelsDefine.setName(defineObject.getString("i"));

            if (defineObject.has("et")) {
                JSONArray array = defineObject.getJSONArray("et");
                String[] extendNames = new String[array.length()];
                for (int j = 0; j < extendNames.length; j++) {
                    extendNames[j] = array.getString(j);
                }
                cssStyelsDefine.setExtendNames(extendNames);
            }

            // Only definitions with a "v" value reach the map; one without it is built and then
            // dropped. A later element with the same name replaces an earlier one.
            if (defineObject.has("v")) {
                cssStyelsDefine.setValue(new CssStyles(defineObject.get("v")));
                browser.getCssStylesDefines().put(cssStyelsDefine.getName(), cssStyelsDefine);
            }
        }
    }

    @Override
    public String getServiceId() {
        return "desktop-stylesheet";
    }

}
