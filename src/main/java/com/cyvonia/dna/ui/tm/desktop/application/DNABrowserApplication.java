/*
 * Keeps a list of BrowserPages and the index of the active one. open only appends a page and makes
 * it active; its view is built later, when reconnect or refresh reaches the page. reconnect,
 * refresh, stop and processException each forward to the active page and do nothing while the list
 * is empty. exit closes and removes the active page, resets the index to 0, and clears the shared
 * color, font, cursor, image and GIF caches when the inherited isEmpty() reports true.
 */
package com.cyvonia.dna.ui.tm.desktop.application;

import com.cyvonia.dna.ui.platform.application.AbstractDNAApplication;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ColorManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.CursorManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FontManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.GifMovieManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;

import java.util.ArrayList;
import java.util.List;

public class DNABrowserApplication
        extends AbstractDNAApplication {

    private List<BrowserPage> browserPageList;
    private int browserPageIndex;

    public DNABrowserApplication(String name) {
        super(name);
        this.browserPageList = new ArrayList<BrowserPage>();
    }

    @Override
    protected void open(String argument) {
        // The argument is not stored here. BrowserPage receives it through reconnect.
        BrowserPage browserPage = new BrowserPage(this.platform);
        this.browserPageList.add(browserPage);
        this.browserPageIndex = this.browserPageList.size() - 1;
    }

    @Override
    protected void reconnect(String argument) {
        if (this.browserPageList.size() > 0) {
            BrowserPage browserPage = this.browserPageList.get(this.browserPageIndex);
            browserPage.reconnect(argument);
        }
    }

    @Override
    protected void refresh() {
        if (this.browserPageList.size() > 0) {
            BrowserPage browserPage = this.browserPageList.get(this.browserPageIndex);
            browserPage.refresh();
        }
    }

    @Override
    protected void stop() {
        if (this.browserPageList.size() > 0) {
            BrowserPage browserPage = this.browserPageList.get(this.browserPageIndex);
            browserPage.stop();
        }
    }

    @Override
    protected void exit() {
        if (this.browserPageList.size() > 0) {
            BrowserPage browserPage = this.browserPageList.get(this.browserPageIndex);
            browserPage.close();
            // Example: with three pages and index 2, page 2 is closed and removed, and index 0 now
            // points at the first remaining page. After the last page goes, index 0 is out of
            // range, which is why getActiveBrowser checks bounds.
            this.browserPageList.remove(this.browserPageIndex);
            this.browserPageIndex = 0;
        }
        // The resource managers are singletons shared by every page, so they are cleared only
        // here, after a page has been removed.
        if (isEmpty()) {
            ColorManager.getInstance().clear();
            FontManager.getInstance().clear();
            CursorManager.getInstance().clear();
            ImageSetHelper.clear();
            GifMovieManager.getInstance().clear();
        }
    }

    @Override
    public String getTitle() {
        return "D&A界面浏览器";
    }

    public BrowserPage getActiveBrowser() {
        // Returns null for an empty list or a stale index instead of throwing.
        if (this.browserPageIndex >= 0 && this.browserPageIndex < this.browserPageList.size()) {
            return this.browserPageList.get(this.browserPageIndex);
        }
        return null;
    }

    public void processException() {
        if (this.browserPageList.size() > 0) {
            BrowserPage browserPage = this.browserPageList.get(this.browserPageIndex);
            browserPage.processException();
        }
    }
}
