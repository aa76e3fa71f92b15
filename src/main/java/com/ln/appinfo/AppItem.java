package com.ln.appinfo;

/**
 * A related app in the settings list: its name, icon resource and store address.
 */
public class AppItem {
	private String name;
	private int icon;
	private String url;

	/**
	 * icon is a drawable resource id, which AppListAdapter passes to setImageResource.
	 */
	public AppItem(String name, int icon, String url) {
		this.name = name;
		this.icon = icon;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}
}
