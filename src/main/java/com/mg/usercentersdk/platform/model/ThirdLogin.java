package com.mg.usercentersdk.platform.model;

import com.mg.usercentersdk.util.android.BitmapLoader;

/**
 * One entry of the init answer's ThirdLoginList: a provider id ("QQ", "Google_40X40"), its name
 * and its icon, loaded on demand.
 */
public class ThirdLogin {
    private String id = "";
    private String name = "";
    private String icon = "";
    private String used = "";
    private BitmapLoader iconLoader;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        iconLoader = null;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * The loader of the icon URI, created (and its load started) on first use.
     */
    public BitmapLoader getIconLoader() {
        if (iconLoader == null) {
            iconLoader = new BitmapLoader();
            iconLoader.setUri(icon);
        }
        return iconLoader;
    }
}
