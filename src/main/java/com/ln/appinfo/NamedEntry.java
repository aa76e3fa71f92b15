/*
 * Holds an id, title, url and subtitle set by the constructor; the id has no getter and only the
 * title, url and subtitle can be read back.
 */
package com.ln.appinfo;

public class NamedEntry {
	private String title;
	private String url;
	String subtitle;
	private long id;
	

	public NamedEntry (long id,String title, String url, String subtitle)
			
	{
		this.id=id;
		this.title=title;
		this.url=url;
		this.subtitle= subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getSubtitle() {
		return subtitle;
	}


	
	
}
